/*
 * Shows one shelter, passed as the serializable "shelter" extra, on a detail page. onCreate looks
 * up the views and fills the text fields from the entity. It also wires two icons: the phone icon
 * dials the shelter's duty phone, and the guide icon starts navigation from the stored current
 * location to the shelter. Both ways back, the title-bar button and the system back key, simply
 * finish the activity.
 */
package com.soldevik.dgweathers.activity.earlywarn;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.base.BaseActivity;
import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.bean.warnshelterBean;
import com.soldevik.dgweathers.utils.Commonmethod;

/**
 * 显示单个避难所的信息
 */
public class ShelterDetailActivity extends BaseActivity {

	private Button backButton;
	private Button barButton;
	private Button rightButtion;
	private TextView nameTV;
	private TextView typeTV;
	private TextView picTV;
	private TextView addressTV;
	private  ImageView shelterPhoneIconIV;
	private TextView distanceTV;
	private TextView descriptionTV;
	private TextView measure;
	private TextView telTV;
	private TextView departmentTV;
	private ImageView guideIV;
	private warnshelterBean entity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.shelter_detail);
		backButton = (Button) this.findViewById(R.id.back);
		rightButtion = (Button) this.findViewById(R.id.popup_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 ShelterDetailActivity.this.finish();
			}
		});
		// Resource 0 removes the right button's background, so it shows no image on this page.
		rightButtion.setBackgroundResource(0);
		barButton = (Button) this.findViewById(R.id.bar);
		barButton.setText("避难场所详情");
		nameTV = (TextView) findViewById(R.id.shelter_detail_name);
		typeTV = (TextView) findViewById(R.id.shelter_detail_type);
		descriptionTV = (TextView) findViewById(R.id.shelter_detail_description);
		picTV = (TextView) findViewById(R.id.shelter_detail_pic);
		telTV = (TextView) findViewById(R.id.shelter_detail_number);
		addressTV = (TextView) findViewById(R.id.shelter_detail_address);
		distanceTV = (TextView) findViewById(R.id.shelter_detail_distance);
		departmentTV = (TextView) findViewById(R.id.shelter_detail_department);
		guideIV = (ImageView) findViewById(R.id.shelter_guide_icon);
		shelterPhoneIconIV = (ImageView) findViewById(R.id.shelter_phone_icon);
		// The listener reads entity when clicked, which is after onCreate has assigned it further
		// down.
		shelterPhoneIconIV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Spaces at the ends and dashes are stripped before dialing, so " 12-34 " becomes
				// tel:1234.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ entity.getDutyPhone().trim().replace("-","")));
				startActivity(intent);
			}
		});
		Intent it = getIntent();
		entity = (warnshelterBean) it.getSerializableExtra("shelter");
		nameTV.setText(entity.getName());
		typeTV.setText(entity.getType());
		descriptionTV.setText(entity.getDescription());
		picTV.setText(entity.getPic());
		addressTV.setText(entity.getAddress());
		distanceTV.setText(entity.getDistance());
		departmentTV.setText(entity.getDepartment());
		// The number text and the phone icon are set only when the duty phone is non-blank after
		// trimming.
		if(!"".equals(entity.getDutyPhone().trim())){
			telTV.setText(entity.getDutyPhone());
			shelterPhoneIconIV.setVisibility(View.VISIBLE);
		}
		
		guideIV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Navigation starts from the location held in WeatherAppContext. The shelter's
				// coordinates are strings; a shelter without them has no way there, so the click
				// does nothing.
				if (entity.getLatitude().isEmpty() || entity.getLongitude().isEmpty()) {
					return;
				}
				// The shelter's coordinates are parsed from their strings into doubles only at
				// click time.
				Commonmethod.startNavi(ShelterDetailActivity.this, WeatherAppContext.latitude, WeatherAppContext.longitude,
						Double.parseDouble(entity.getLatitude()), Double.parseDouble(entity.getLongitude()));
			}
		});
	}
	/**
	 * 复写onBackPressed方法，点击后退按钮时，结束当前Activity
	 */
	@Override
	public void onBackPressed() {
		// super is not called; finishing here has the same effect as the title-bar back button.
		this.finish();
	}
}
