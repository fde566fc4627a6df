/*
 * Shows a start screen: a logo AppStartView is added to the frame and started with move(), city
 * data is loaded on the first run, and after one second MainActivity opens and this activity
 * finishes.
 */
package com.soldevik.dgweathers.activity.bootanimation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.activity.MainActivity;
import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.utils.MPreferencesUtil;
import com.soldevik.dgweathers.view.weatherbg.AppStartView;

public class Appstart extends Activity {

	private Context context = this;
	
	private FrameLayout fllayout;
	
	private MPreferencesUtil preferencesUtil;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appstart);
		fllayout = (FrameLayout) findViewById(R.id.fllayout);
		
		WindowManager wm = ((Activity)context).getWindowManager();  
		int width = wm.getDefaultDisplay().getWidth();  
		int height = wm.getDefaultDisplay().getHeight();  
		
		//动态添加View
		AppStartView start = new AppStartView(context,R.drawable.appstart_logo,width/2-200,200,100);
		fllayout.addView(start);
		start.move();
		
		preferencesUtil = MPreferencesUtil.getInstance();
		
		//第一次启用程序，加载城市数据
		if(-1 == preferencesUtil.getValue("city_bean_save", -1))
		{
			WeatherAppContext.saveCityRange();
		}

		// The handler is created on the main thread, so the runnable runs there. Finishing
		// afterwards means back from MainActivity does not return to this screen.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent mIntent = new Intent(Appstart.this, MainActivity.class);
				startActivity(mIntent);
				Appstart.this.finish();
			}
		}, 1000);
	}

	@Override
	protected void onDestroy() {
		// Removing the views drops the frame's reference to the animated logo view before the
		// activity goes away.
		if(fllayout != null)	fllayout.removeAllViews();
		super.onDestroy();
	}
}
