/*
 * Shows one real-scene weather or disaster report, passed in as a serialized RealVersionWeather
 * under extra "RelWea". onCreate picks the title from extra "SendType" and fills the text views
 * from the report's fields. When the report names a photo, it loads that photo asynchronously into
 * img_photo. The screen registers with ExitAppUtils on create and unregisters on destroy, so the
 * app-wide exit list stays in step.
 */
package com.soldevik.dgweathers.activity.Interaction;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.base.BaseActivity;
import com.soldevik.dgweathers.bean.RealVersionWeather;
import com.soldevik.dgweathers.utils.AsyncImageLoader;
import com.soldevik.dgweathers.utils.Commonmethod;
import com.soldevik.dgweathers.utils.ExitAppUtils;
import com.soldevik.dgweathers.utils.WeatherNet;

/**
 * 实景天气/灾情上报详情：显示 RealWeatherActivity 传来的一条上报（extra "RelWea"），
 * 标题随 "SendType" 而定。
 */
public class RealWeatherDetails extends BaseActivity {
	private ImageView backButton, img_photo;
	private TextView txtTitle, txtSender, txtTime, txtDescribe, txtAddress, txtWeather;
	/**
	 * One loader per screen; its callback writes into img_photo, so that view must be found before
	 * loadDrawable is called.
	 */
	private AsyncImageLoader loader = new AsyncImageLoader();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.real_weather_details);
		ExitAppUtils.getInstance().addActivity(this);
		RealVersionWeather relWea = (RealVersionWeather) getIntent().getSerializableExtra("RelWea");
		String SendType = getIntent().getStringExtra("SendType");
		txtTitle = (TextView) findViewById(R.id.txt_title);
		// Only the exact value "realWea" gives the real-scene title; any other value, or a missing
		// extra (null), gives the disaster title.
		if ("realWea".equals(SendType))
			txtTitle.setText("实景天气详情");
		else
			txtTitle.setText("灾情上报详情");
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		txtSender = (TextView) findViewById(R.id.txtSender);
		txtTime = (TextView) findViewById(R.id.txtTime);
		txtDescribe = (TextView) findViewById(R.id.txtDescribe);
		txtAddress = (TextView) findViewById(R.id.txtAddress);
		txtWeather = (TextView) findViewById(R.id.txtWeather);
		img_photo = (ImageView) findViewById(R.id.img_photo);
		txtSender.setText(relWea.getSender());
		// create_time is rendered to the minute by Commonmethod.getFormatTime.
		txtTime.setText(Commonmethod.getFormatTime(relWea.getCreate_time(), "yyyy-MM-dd HH:mm"));
		txtDescribe.setText(relWea.getDescription());
		txtAddress.setText(relWea.getAddress());
		txtWeather.setText(relWea.getWeather_descript());
		// 原图在 relPath 下，列表和地图用的缩略图在 relPath/thumb 下
		if (Commonmethod.checkData(relWea.getSend_photo())) {
			// The full-size photo URL is jspFileUrl + relPath + "/" + send_photo; with relPath
			// "up" and send_photo "a.jpg" it ends in "up/a.jpg". R.drawable.default_photo is
			// passed to the loader as the default image id.
			loader.loadDrawable(WeatherNet.jspFileUrl + relWea.getRelPath() + "/" + relWea.getSend_photo(),
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable, int defaultImageId) {
							img_photo.setImageDrawable(imageDrawable);
						}

						// Left empty: only imageLoaded updates the view here.
						public void imageLoadedWithFramer(Context context, Drawable imageDrawable) {
						}
					}, R.drawable.default_photo);
		}
	}

	protected void onDestroy() {
		ExitAppUtils.getInstance().delActivity(this);
		super.onDestroy();
	}
}
