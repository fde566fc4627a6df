/*
 * Lets the user preview the weather background animations by swiping left or right. onCreate fills
 * a fixed list of five code/description pairs and shows the first one. Touch events go to a
 * GestureDetector whose onFling moves a wrapping index and calls setBgAnim, which starts the
 * BackGroundAnim for that code and shows the matching description.
 */
package com.soldevik.dgweathers.activity.minesett;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.base.BaseActivity;
import com.soldevik.dgweathers.utils.BackGroundAnim;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 天气背景浏览
 *
 */
public class WeatherBgBrowseActivity extends BaseActivity implements GestureDetector.OnGestureListener{

	private Context context = this;
	private FrameLayout weatherfayout;
	BackGroundAnim bgAnim;
	private TextView txtBgDesc;
	//手势
	private static final int FLING_MIN_DISTANCE = 50;
	private static final int FLING_MIN_VELOCITY = 0;
	private GestureDetector gd;
	
	/**
	 * Always kept in 0..imgNum-1 by onFling's wrap-around.
	 */
	private int CurrentIndex = 0;
	private int imgNum = 0; //图片数量
	
	private ArrayList<WeatherBgInfo> weatherBgInfos=new ArrayList<WeatherBgInfo>();
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_weather_bgbrowse);
            initUi();
            
            // The activity itself is the gesture listener, so onFling below receives the detected
            // flings.
            gd = new GestureDetector(this);
            
            WeatherBgInfo weatherBg = new WeatherBgInfo();
            weatherBg.setBgCode("cloudy");
            weatherBg.setBgDesc("多云");
            weatherBgInfos.add(weatherBg);
            
            WeatherBgInfo weatherBg1 = new WeatherBgInfo();
            weatherBg1.setBgCode("leiyu");
            weatherBg1.setBgDesc("雷雨");
            weatherBgInfos.add(weatherBg1);
            
            WeatherBgInfo weatherBg2 = new WeatherBgInfo();
            weatherBg2.setBgCode("rain");
            weatherBg2.setBgDesc("下雨");
            weatherBgInfos.add(weatherBg2);
            
            WeatherBgInfo weatherBg3 = new WeatherBgInfo();
            weatherBg3.setBgCode("sunny");
            weatherBg3.setBgDesc("晴天");
            weatherBgInfos.add(weatherBg3);
            
            WeatherBgInfo weatherBg4 = new WeatherBgInfo();
            weatherBg4.setBgCode("densefog");
            weatherBg4.setBgDesc("大雾");
            weatherBgInfos.add(weatherBg4);
            
            // Fixed at 5 here; onFling uses it for wrapping.
            imgNum = weatherBgInfos.size();
            
            setBgAnim();
    }
    
    public void initUi(){
    	 weatherfayout = (FrameLayout)findViewById(R.id.weatherfayout);
         bgAnim = new BackGroundAnim(context, weatherfayout);
         
         txtBgDesc = (TextView)findViewById(R.id.txtBgDesc);
    }
    
    public void setBgAnim(){
    	
    	// Guards the get() calls against an empty list.
    	if(weatherBgInfos.size()>0){
    		bgAnim.startBgAnim(weatherBgInfos.get(CurrentIndex).getBgCode());
    		txtBgDesc.setText(weatherBgInfos.get(CurrentIndex).getBgDesc());
    	}
    }


	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that reach the activity are fed to the detector, and its result is what
		// this method returns.
		return gd.onTouchEvent(event);
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		try {
			// A finger moving right to left steps back one entry, wrapping from 0 to the last;
			// with 5 entries, a swipe at index 0 lands on index 4.
			if ((e1.getX()-e2.getX()) > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY){
				if(CurrentIndex>0){
					CurrentIndex--;
				}else{
					CurrentIndex = imgNum - 1;
				}
				
				setBgAnim();
			}
			else if ((e2.getX()-e1.getX()) > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				if(CurrentIndex<imgNum - 1){
					CurrentIndex++;
				}else{
					CurrentIndex = 0;
				}
				setBgAnim();
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * Pairs the code passed to BackGroundAnim.startBgAnim with the text shown under it; both
	 * default to empty strings.
	 */
	public class WeatherBgInfo implements Serializable{
		
		private String bgDesc = "";
		private String bgCode = "";
		
		public String getBgDesc() {
			return bgDesc;
		}
		public void setBgDesc(String bgDesc) {
			this.bgDesc = bgDesc;
		}
		public String getBgCode() {
			return bgCode;
		}
		public void setBgCode(String bgCode) {
			this.bgCode = bgCode;
		}
		
		
	}
	
	
}
