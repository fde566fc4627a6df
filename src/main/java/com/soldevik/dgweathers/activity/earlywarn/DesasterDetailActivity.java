/*
 * Shows one DesasterModel received through the "disaster" intent extra, putting each field into
 * its own TextView under a fixed title-bar caption; tapping the phone icon dials the duty phone.
 * The click listeners are attached before the model is read, which works because they only use
 * entity when tapped, after onCreate has finished.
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
import com.soldevik.dgweathers.bean.DesasterModel;

public class DesasterDetailActivity extends BaseActivity {
	
	private Button backButton;
	private Button barButton;
	private Button rightButtion;
	
	private TextView nameTV;	//名称
	private TextView typeTV;	//类型
	private TextView telTV;
	private TextView addressTV;
	private TextView departmentTV;	//所属单位
	private TextView remarksTV;
	private TextView desTypeTV;
	private TextView rangeTV;
	private TextView detWayTV;
	private TextView levelTV;
	private TextView governActionTV;
	private TextView desLinkSetTV;
	private TextView curMaxRainFallTV;
	private TextView maxWaterDepthTV;
	private TextView waterDischargeTV;
	private TextView aveWaterDepthTV; 
	
	private ImageView disasterPhoneIconIV;
	
	/**
	 * Filled from the intent in onCreate and read again by the phone icon's click listener.
	 */
	private DesasterModel entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.desaster_detail);
		
		backButton = (Button) findViewById(R.id.back);
		// The back button only finishes this activity, returning to whichever screen started it.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		barButton = (Button) findViewById(R.id.bar);
		barButton.setText("易灾点详情");
		
		rightButtion = (Button) findViewById(R.id.popup_button);
		// A resource id of 0 clears the right button's background.
		rightButtion.setBackgroundResource(0);
		
		nameTV = (TextView) findViewById(R.id.desaster_detail_name);
		typeTV = (TextView) findViewById(R.id.desaster_detail_type);
		telTV = (TextView) findViewById(R.id.desaster_detail_number);
		addressTV = (TextView) findViewById(R.id.desaster_detail_address);
		departmentTV = (TextView) findViewById(R.id.desaster_detail_department);
		remarksTV = (TextView) findViewById(R.id.desaster_detail_remark);
		desTypeTV = (TextView) findViewById(R.id.desaster_detail_destype);
		rangeTV = (TextView) findViewById(R.id.desaster_detail_fanwei);
		detWayTV = (TextView) findViewById(R.id.desaster_detail_fangshi);
		levelTV = (TextView) findViewById(R.id.desaster_detail_level);
		governActionTV = (TextView) findViewById(R.id.desaster_detail_cuoshi);
		desLinkSetTV = (TextView) findViewById(R.id.desaster_detail_guanlianjihe);
		curMaxRainFallTV = (TextView) findViewById(R.id.desaster_detail_maxDayRain);
		maxWaterDepthTV = (TextView) findViewById(R.id.desaster_detail_maxWaterDepth);
		waterDischargeTV = (TextView) findViewById(R.id.desaster_detail_drainage);
		aveWaterDepthTV = (TextView) findViewById(R.id.desaster_detail_averageWaterDepth);
		
		disasterPhoneIconIV = (ImageView) findViewById(R.id.desaster_phone_icon);
		disasterPhoneIconIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//拨打电话
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+entity.getDutyPhone().trim().replace("-","")));
				startActivity(intent);
			}
		});
		
		// The key "disaster" has to match the key used when the intent was built.
		entity = (DesasterModel) getIntent().getSerializableExtra("disaster");
		
		nameTV.setText(entity.getName());
		// desTypeTV receives getType(), while getDesType() goes to typeTV below.
		desTypeTV.setText(entity.getType());
		telTV.setText(entity.getDutyPhone());
		addressTV.setText(entity.getAddress());
		departmentTV.setText(entity.getBelongUnit());
		remarksTV.setText(entity.getDescription());
		
		typeTV.setText(entity.getDesType());		//灾害类型
		rangeTV.setText(entity.getRange());			//威胁范围
		detWayTV.setText(entity.getDetWay());		//发现方式
		levelTV.setText(entity.getLevel());			//灾害等级
		governActionTV.setText(entity.getGovernAction());	//预防措施
		desLinkSetTV.setText(entity.getDesLinkSet());		//关联集合
		
		curMaxRainFallTV.setText(entity.getCurMaxRainFall());	//警戒降雨量
		maxWaterDepthTV.setText(entity.getMaxWaterDepth());		//警戒积水深度
		waterDischargeTV.setText(entity.getWaterDischarge());	//排水量
		aveWaterDepthTV.setText(entity.getAveWaterDepth());		//警戒平均积水深度
		
		// The icon is made VISIBLE only when the trimmed phone is not empty. Otherwise it keeps
		// the visibility the layout gives it.
		if(!"".equals(entity.getDutyPhone().trim())){
			telTV.setText(entity.getDutyPhone());
			disasterPhoneIconIV.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		// Closes the screen directly instead of calling the superclass.
		finish();
	}

}
