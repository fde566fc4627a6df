/*
 * Fills a FrameLayout with animated weather backgrounds chosen by a type keyword. startBgAnim
 * clears the layout and hands off to one setup method per keyword. Each setup builds custom views
 * from the weatherbg package, adds them in drawing order, and calls move() to start them. The
 * thunderstorm setup also runs a repeating lightning cycle with Handlers on the calling thread.
 * Most setups cast the context to Activity, so it must be one.
 */
package com.soldevik.dgweathers.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.view.weatherbg.CloudyView;
import com.soldevik.dgweathers.view.weatherbg.DRainView;
import com.soldevik.dgweathers.view.weatherbg.HuiMaiView;
import com.soldevik.dgweathers.view.weatherbg.OvercastView;
import com.soldevik.dgweathers.view.weatherbg.SunshineView;
import com.soldevik.dgweathers.view.weatherbg.WindLdView;

import java.io.InputStream;
import java.util.Random;

public class BackGroundAnim {
	private Context context;
	private FrameLayout fllayout;
	private String Type;
	public BackGroundAnim(Context context,FrameLayout fllayout)
	{
		this.context=context;
		this.fllayout=fllayout;
	}
	/**
	 * type must be non-null. Unknown types, and cold and scorching whose setups are empty, leave
	 * the layout with no views.
	 */
	public void startBgAnim(String type)
	{
		Type=type;
		// Clearing first also ends any running lightning cycle, because that loop stops once its
		// view has no window token.
		fllayout.removeAllViews();
		if(type.equals("leiyu")){
			setLDAnim();
		}else if(type.equals("rain"))
		{
			setRainAnim();
		}else if(type.equals("overcast"))
		{
			setOvercast();
		}else if(type.equals("sunny"))
		{
			setSunny();
		}else if(type.equals("densefog"))
		{
			setDensefog();
		}else if(type.equals("cloudy"))
		{
			setCloudy();
		}else if(type.equals("cold"))
		{
			setCold();
		}else if(type.equals("scorching"))
		{
			setScorching();
		}else if(type.equals("huimai"))
		{
			setHuiMai();
		}
	}
	
	/**
	 * 打雷雨
	 */
	private void setLDAnim()
	{
		WindowManager wm = ((Activity) context).getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		//打雷闪电
		final WindLdView Winview1 = new WindLdView(context, R.drawable.leiyu_leidian2, 0, 0, 0, width);
		// Ids come from GetRandom, three numbers from 0 to 99 joined as text. For example, 7, 42
		// and 13 give "74213", and six digits at most still fit in an int.
		Winview1.setId(Integer.parseInt(GetRandom()));
		// Both flashes start hidden; only the timed runnables below show them.
		Winview1.setVisibility(View.INVISIBLE);
		fllayout.addView(Winview1);
		final WindLdView Winview2 = new WindLdView(context, R.drawable.leiyu_leidian1, 0, 0, 1, width);
		Winview2.setVisibility(View.INVISIBLE);
		Winview2.setId(Integer.parseInt(GetRandom()));
		fllayout.addView(Winview2);
		final Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Each 3-second cycle shows Winview1 for 0 to 300 ms and Winview2 for 1000 to 1300
				// ms. The runnable reposts itself, and its first run comes 3 seconds after setup. It
				// stops once the views have left the window (another type, or the screen closed).
				if(Winview1.getWindowToken()==null)
				{
					return;
				}
				try {
					showView(Winview1);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							hideView(Winview1);
						}
					}, 300);
					
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							showView(Winview2);
						}
					}, 1000);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							hideView(Winview2);
						}
					}, 1300);

					// Reposting inside try keeps the cycle going; an exception before this line is
					// only printed and stops the loop.
					handler.postDelayed(this, 3000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		final Handler handler1 = new Handler();
		Runnable runnable1 = new Runnable() {
			@Override
			public void run() {
				try {
					showView(Winview2);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							hideView(Winview2);
						}
					}, 500);
					handler1.postDelayed(this, 3000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// The first flash comes 3 seconds after setup, not immediately.
		handler.postDelayed(runnable, 3000);
		// 下雨
		DRainView dRainView = new DRainView(context, R.drawable.rain_bg_sucai,0, 0, 300);
		// Added after the lightning views, so in the FrameLayout the rain draws on top of them.
		fllayout.addView(dRainView);
		dRainView.move();
	}
	/**
	 * 下雨
	 */
	private void setRainAnim()
	{
		WindowManager wm = ((Activity) context).getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		DRainView dRainView = new DRainView(context, R.drawable.rain_bg_sucai,0, 0, 100);

		fllayout.addView(dRainView);
		dRainView.move();
	}
	
	/**
	 * 阴天
	 */
	private void setOvercast()
	{
		WindowManager wm = ((Activity) context).getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		OvercastView overcastView = new OvercastView(context,R.drawable.overcast_bg_sucai,0,100,100);
		fllayout.addView(overcastView);
		overcastView.move();
	}
	
	/**
	 * 晴天
	 */
	private void setSunny()
	{
		WindowManager wm = ((Activity) context).getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		// The sun goes in first and the cloud layer after it, so the clouds draw over the sun.
		SunshineView sunshineView = new SunshineView(context,R.drawable.sunshine,200,-200,100,width);
		fllayout.addView(sunshineView);
		sunshineView.move();
		OvercastView overcastView = new OvercastView(context,R.drawable.sunny_yun,0,100,100);
		fllayout.addView(overcastView);
		overcastView.move();
	}
	
	/**
	 * 雾
	 */
	private void setDensefog()
	{
		WindowManager wm = ((Activity) context).getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// Two fog layers from different drawables; the second is added later, so it draws on top.
		OvercastView fogView1 = new OvercastView(context,R.drawable.densefog_suicai_1,0,100,100);
		fllayout.addView(fogView1);
		fogView1.move();
		OvercastView fogView2 = new OvercastView(context,R.drawable.densefog_suicai_2,0,400,100);
		fllayout.addView(fogView2);
		fogView2.move();
	}
	
	/**
	 * 多云
	 */
	private void setCloudy()
	{
		WindowManager wm = ((Activity) context).getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		CloudyView cloudyView = new CloudyView(context,R.drawable.cloudy_sucai,0,0,150);
		fllayout.addView(cloudyView);
		cloudyView.move();
	}
	
	private void setHuiMai()
	{
		WindowManager wm = ((Activity) context).getWindowManager();
		HuiMaiView huiMaiView = new HuiMaiView(context);
		fllayout.addView(huiMaiView);
		huiMaiView.move();
	}
	
	/**
	 * 寒流
	 */
	private void setCold()
	{
		
	}
	
	/**
	 * 酷热
	 */
	private void setScorching()
	{
		
	}
	
	
	
	
	/**
	 * INVISIBLE rather than GONE keeps the view's layout space, so showing it again causes no
	 * relayout.
	 */
	private void showView(WindLdView winview) {
		winview.setVisibility(View.VISIBLE);
	}

	private void hideView(WindLdView winview) {
		winview.setVisibility(View.INVISIBLE);
	}
	
	private String GetRandom() {
		String s = "";
			// Seeded with the current time, so every call starts a new sequence.
			Random ran = new Random(System.currentTimeMillis());
			for (int i = 0; i < 3; i++) {
				s += ran.nextInt(100);
			}
		return s;
	}
	
	/**
	 * Moves the view by margins built from its current layout params, so the view must already
	 * have params. For example, width 100 and x 20 give a left margin of 20 and a right margin of
	 * 120.
	 */
	private static void setLayout(View view, int x, int y) {
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(view
				.getLayoutParams());
		margin.setMargins(x, y, margin.width + x, margin.height + y);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(margin);
		view.setLayoutParams(layoutParams);
	}
	
	/**
	 * Decodes a raw resource in RGB_565, two bytes per pixel with no alpha, and asks for
	 * subsampling by 5. The decoder may round that down to a power of two.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		opt.inJustDecodeBounds = false;
		// 图片长宽尺寸大小
		opt.inSampleSize = 5;
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}

}
