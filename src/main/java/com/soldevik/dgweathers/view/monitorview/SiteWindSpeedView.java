/*
 * Draws a line chart of wind speed for a list of SiteHistoryBean records and shows a popup with
 * the direction and speed of a point held under the finger. setData stores the list and runs
 * sortArray, which finds the largest and smallest speed and picks SpeedLevel, the value step
 * between the five horizontal grid lines. onDraw then draws the axes, grid, connecting lines,
 * point circles, a rotated wind-level icon for each point through CanvasDirect1, and time labels.
 * It also writes each point's screen position back into its bean. onShowPress hit-tests against
 * those stored positions, so points respond to a press only after a draw has placed them.
 */
package com.soldevik.dgweathers.view.monitorview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.bean.SiteHistoryBean;
import com.soldevik.dgweathers.utils.Commonmethod;
import com.soldevik.dgweathers.utils.DensityUtil;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class SiteWindSpeedView extends View implements GestureDetector.OnGestureListener{	
	/**
	 * Static, so the count written by sortArray is shared by every instance of this view.
	 */
	private static int DAYCOUNT = 0;
	private Paint mPaint;			//画笔
	private Paint mPointPaint;
	private Paint mbackLinePaint;
	private Paint mLinePaint1;
	private Paint mLinePaint;
	private Paint mTextPaint;
	private Paint mLinePaint2;
	private Paint mTextPaint1;	
	private Bitmap mbitmap;
	int MaxIndex = 0;
	int MinIndex = 0;
	private int xx = 50;
	int max = 0;
	int min = 0;
	/**
	 * Horizontal spacing in dp between neighbouring points and between neighbouring x-axis ticks.
	 */
	private int fx = 25;
	/**
	 * Speed step between neighbouring grid lines; onDraw divides by it, and sortArray always
	 * leaves it at 1 or more.
	 */
	private int SpeedLevel = 1;
	private int Len = 40;
	private int Len1 = 60;	
	private int LenX = 25;
	private int LenY = 50;	
	/**
	 * setData replaces this reference rather than copying the list, and onDraw writes pixel
	 * positions into these beans through setLeft and setTop.
	 */
	private ArrayList<SiteHistoryBean> siteList = new ArrayList<SiteHistoryBean>();
	private Context c;
	/**
	 * Fed every touch event by onTouchEvent, with this view as its listener.
	 */
	private GestureDetector detector;
	public SiteWindSpeedView(Context context) {
		super(context);
		c = context;
		detector = new GestureDetector(this);
		init();
	}
	public SiteWindSpeedView(Context context, AttributeSet attr) {
		super(context, attr);
		c = context;
		detector = new GestureDetector(this);
		init();
	}
	
	public void setData(Context context,ArrayList<SiteHistoryBean> siteList){
		
		this.siteList = siteList;
		// The indices are reset here because sortArray's loops move them only when a strictly
		// larger or smaller value turns up.
		MaxIndex = 0;
		MinIndex = 0;
		sortArray();
	}	
	
	/**
	 * Speeds are truncated to int before comparing, so 7.9 counts as 7, and ties keep the first
	 * index. With an empty list the loops do nothing and max and min are not reassigned.
	 */
	public void sortArray() {
		if(siteList .size() > 0){
			max = (int) siteList .get(0).getWindSpeedValue();
			min = (int) siteList .get(0).getWindSpeedValue();
		}
		// Example: speeds 3.2, 8.7 and 1.5 give max 8 at MaxIndex 1, min 1 at MinIndex 2, and
		// SpeedLevel 2.
		for (int i = 0; i < siteList.size(); i++) {
			int Currindex = (int) siteList.get(i).getWindSpeedValue();			
			if (Currindex > max) {
				max = Currindex;
				MaxIndex = i;
			}			
		}	
		for (int i = 0; i < siteList.size(); i++) {
			int Currindex = (int) siteList.get(i).getWindSpeedValue();			
			if (Currindex < min) {
				min = Currindex;
				MinIndex = i;
			}			
		}	
		// SpeedLevel is chosen afresh for each list so that the top of the five lines, 5*SpeedLevel,
		// lies above max: 1 below 5, 2 from 5, 4 from 10, 6 from 20, and one more per 5 from 30.
		// max is truncated, so a max of 5 stands for speeds up to 5.9.
		xx = max-min;
		DAYCOUNT = siteList.size();// 气象要素数据点个数
		SpeedLevel = 1;
		if (5<=max && max <10) {
			SpeedLevel = 2;
		}
		if (10<=max && max <20) {
			SpeedLevel = 4;
		}
		if (20<=max && max <30) {
			SpeedLevel = 6;
		}
		if (30<=max) {
			SpeedLevel = max/5+1;
		}
	}
	
	/**
	 * Creates the paints once per instance; the text paints use a fixed size of 30 px that is not
	 * scaled by density.
	 */
	public void init() {
		mPaint = new Paint();
		mbackLinePaint = new Paint();
		mbackLinePaint.setColor(Color.WHITE);
		mPointPaint = new Paint();
		mPointPaint.setAntiAlias(true);
		mPointPaint.setColor(Color.parseColor("#739863"));
		mLinePaint = new Paint();
		mLinePaint.setColor(Color.BLACK);
		mLinePaint.setAntiAlias(true);
		mLinePaint.setStrokeWidth(1);
		mLinePaint.setStyle(Paint.Style.FILL);
		
		mLinePaint1 = new Paint();// 折线
		mLinePaint1.setColor(Color.BLACK);
		mLinePaint1.setAntiAlias(true);
		mLinePaint1.setStrokeWidth(1);
		mLinePaint1.setStyle(Paint.Style.FILL);
		
		mLinePaint2 = new Paint();
		mLinePaint2.setColor(Color.BLACK);
		mLinePaint2.setAntiAlias(true);
		mLinePaint2.setStrokeWidth(3);
		mLinePaint2.setStyle(Paint.Style.FILL);	
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextSize(30);
		mTextPaint1 = new Paint();
		mTextPaint1.setAntiAlias(true);
		mTextPaint1.setColor(Color.WHITE);
		mTextPaint1.setTextSize(30);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event reaches the detector, which times how long the press is held to decide when
		// onShowPress fires.
		detector.onTouchEvent(event);
		// The whole gesture is taken, so the detector sees a short tap end and opens no popup.
		return true;
	}

	/**
	 * The baseline sits at height-100 px and the y-axis at 40 dp; positions mix dp values
	 * converted through DensityUtil with raw pixel offsets such as 100, 57 and 15.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// 获取当前控件的宽度和高度
				float width = getWidth();
				float height = getHeight();	
				// 画底部的时间轴
				canvas.drawLine(DensityUtil.dip2px(c, 40), 57, DensityUtil.dip2px(c, 40),
						height-100, mLinePaint);
				canvas.drawLine(DensityUtil.dip2px(c, 30), height-100,
						width-100, height-100, mLinePaint);	
				// Draws 24 ticks, each 15 px long, below the baseline at 40 dp + 25 dp*(i+1); the
				// count is fixed and does not depend on the list size.
				for (int i = 0; i < 24; i++) {
					float Fwidth = DensityUtil.dip2px(c, 40) + DensityUtil.dip2px(c, fx)
							* (i + 1);
					canvas.drawLine(Fwidth, height-100, Fwidth,height-85, mLinePaint);					
					if(i%2!=0){
					}
				}
				for (int i = 0; i < 5; i++) {
					float Fheight = height-100 - DensityUtil.dip2px(c, 30) * (i + 1);					
					canvas.drawLine(DensityUtil.dip2px(c, 30), Fheight, width-100,Fheight, mLinePaint);		
					int yValue = (i + 1)*SpeedLevel;
					canvas.drawText(String.valueOf(yValue),10,Fheight+10,mTextPaint);
					
				}
				// Each pass draws the segment from point i to point i+1 plus the circle and icon
				// of point i. The last point is handled only in the final pass, so a list with one
				// entry gets axes and grid but no point.
				if(siteList.size() > 0){
					for (int i = 0; i < siteList.size() - 1; i++) {
						// 折线每一个点的横纵坐标
						float topX = DensityUtil.dip2px(c, 40) + DensityUtil.dip2px(c, fx)* i;	
						float topX1 = DensityUtil.dip2px(c, 40) + DensityUtil.dip2px(c, fx)* (i + 1);		
						
						float gridHeight = DensityUtil.dip2px(c, 30);
						// Speed maps linearly onto the grid: a speed of k*SpeedLevel lands on grid
						// line k. For example, 6 m/s with SpeedLevel 2 rests on the third line, 90
						// dp above the baseline.
						float topY = height-100 - siteList.get(i).getWindSpeedValue() * gridHeight / SpeedLevel;
						
						float topY1 = height-100 - siteList.get(i + 1).getWindSpeedValue() * gridHeight / SpeedLevel;
									
						// These stored positions are what onShowPress hit-tests against.
						siteList.get(i).setLeft(topX);
						siteList.get(i).setTop(topY);							
						// Each circle is drawn after the segments that touch it, so it covers the
						// line ends.
						canvas.drawLine(topX, topY, topX1, topY1, mLinePaint1);						
						canvas.drawCircle(topX, topY, 10, mPointPaint);					
						
						String theWindDirect = Commonmethod.getwind_direct(String.valueOf(siteList .get(i).getWindDirectValue()));
						String theWindSpeed = Commonmethod.getwind_speedLevel(String.valueOf(siteList .get(i).getWindSpeedValue()));
						// In the final pass the last point gets its circle, stored position and
						// icon here.
						if(i == siteList .size() - 2){
							canvas.drawCircle(topX1, topY1, 10, mPointPaint);	
							siteList.get(i + 1).setLeft(topX1);
							siteList.get(i + 1).setTop(topY1);		
							String lastWindDirect = Commonmethod.getwind_alldirect(String.valueOf(siteList .get(i+1).getWindDirectValue()));
							String lastWindSpeed = Commonmethod.getwind_speedLevel(String.valueOf(siteList .get(i+1).getWindSpeedValue()));
							CanvasDirect1(canvas,topX1,topY1,lastWindDirect,lastWindSpeed);
						}
						CanvasDirect1(canvas,topX,topY,theWindDirect,theWindSpeed);
						
						
						// For odd i, the time of point i is drawn starting 80 px left of point
						// i+1's x and 40 px above the bottom edge, so every other point is
						// labelled.
						float Fwidth = DensityUtil.dip2px(c, 40) + DensityUtil.dip2px(c, fx)* (i + 1);
						if(i%2!=0){
							canvas.drawText(siteList.get(i).getValueTime(),Fwidth-80,height-40,mTextPaint);
						}
					}	
				}				
		super.onDraw(canvas);
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		// Tests each stored point against a 60 px square centred on it, and every point whose
		// square holds the press opens its own popup. Points are 25 dp apart, so neighbouring
		// squares overlap wherever 25 dp is less than 60 px.
		for (int i = 0; i < siteList.size(); i++) {
			if(e.getX() < siteList.get(i).getLeft()+30 && 
					e.getX() > siteList.get(i).getLeft()-30 && 
					e.getY() < siteList.get(i).getTop()+30 &&
					e.getY() > siteList.get(i).getTop()-30){
						
				String theWindDirect = Commonmethod.getwind_alldirect(String.valueOf(siteList .get(i).getWindDirectValue()));
				Commonmethod.getwind_speedLevel(String.valueOf(siteList .get(i).getWindSpeedValue()));
				showPopupWindow(theWindDirect +"风" + siteList.get(i).getWindSpeedValue()+"米/秒",(int)e.getRawX(),(int)e.getRawY(),false);
			}
		}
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

//弹窗
	private  void showPopupWindow(String text ,int x , int y,boolean type) {  
		View contentView = LayoutInflater.from (  
				c) .inflate (R.layout.analysis_temp_popup,  null);  	
		TextView tv = (TextView) contentView.findViewById(R.id.analysis_popup_text);
		tv .setText(text);
	    // measure(0, 0) asks for an unspecified size, which gives the content's natural width and
	    // height before the popup is shown; the placement below uses those sizes.
	    contentView.measure(0, 0);  
	    PopupWindow popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,  true);	     
	    // The pink background is used when type is true and the blue one when it is false;
	    // onShowPress always passes false.
	    if (type) {
	    	popupWindow .setBackgroundDrawable ( getResources() .getDrawable (R.drawable.ic_analysis_pink));	
		}else {
			popupWindow .setBackgroundDrawable ( getResources() .getDrawable (R.drawable.ic_analysis_blue));	
		}
	    popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		// A touch outside the popup can close it.
		popupWindow.setOutsideTouchable(true);
	    int popWidth = popupWindow.getContentView().getMeasuredWidth();
		int popHeight = popupWindow.getContentView().getMeasuredHeight();
		// Centres the popup on x, shifted 8 px left, and puts its bottom 30 px above y. For
		// example, a popup 200 px wide and 80 px high at (500, 900) opens at (392, 790).
		popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, x-8-popWidth/2,
				y - popHeight-30);
		
	}

	/**
	 * Draws the wind-level icon at a point of the chart and turns it to the given wind direction.
	 */
	public void CanvasDirect1(Canvas canvas,float topX,float topY, String theWindDirect,String theWindSpeed) {
		
		// The level string picks one of the drawables level0 to level13; a string that matches
		// none leaves mbitmap holding the bitmap from the previous call.
		if(theWindSpeed.equals("0级")){
			mbitmap = ((BitmapDrawable)c.getResources().getDrawable(R.drawable.level0)).getBitmap();	
		}
		if (theWindSpeed.equals("1级") ) {
			mbitmap = ((BitmapDrawable)c.getResources().getDrawable(R.drawable.level1)).getBitmap();	
		}else if(theWindSpeed.equals("2级")){
			mbitmap = ((BitmapDrawable)c.getResources().getDrawable(R.drawable.level2)).getBitmap();	
		}else if(theWindSpeed.equals("3级")){
			mbitmap = ((BitmapDrawable)c.getResources().getDrawable(R.drawable.level3)).getBitmap();	
		}else if(theWindSpeed.equals("4级")){
			mbitmap = ((BitmapDrawable)c.getResources().getDrawable(R.drawable.level4)).getBitmap();	
		}else if(theWindSpeed.equals("5级")){
			mbitmap = ((BitmapDrawable)c.getResources().getDrawable(R.drawable.level5)).getBitmap();	
		}else if(theWindSpeed.equals("6级")){
			mbitmap = ((BitmapDrawable)c.getResources().getDrawable(R.drawable.level6)).getBitmap();	
		}else if(theWindSpeed.equals("7级")){
			mbitmap = ((BitmapDrawable)c.getResources().getDrawable(R.drawable.level7)).getBitmap();	
		}else if(theWindSpeed.equals("8级")){
			mbitmap = ((BitmapDrawable)c.getResources().getDrawable(R.drawable.level8)).getBitmap();	
		}else if(theWindSpeed.equals("9级")){
			mbitmap = ((BitmapDrawable)c.getResources().getDrawable(R.drawable.level9)).getBitmap();	
		}else if(theWindSpeed.equals("10级")){
			mbitmap = ((BitmapDrawable)c.getResources().getDrawable(R.drawable.level10)).getBitmap();	
		}if(theWindSpeed.equals("11级")){
			mbitmap = ((BitmapDrawable)c.getResources().getDrawable(R.drawable.level11)).getBitmap();	
		}else if(theWindSpeed.equals("12级")){
			mbitmap = ((BitmapDrawable)c.getResources().getDrawable(R.drawable.level12)).getBitmap();	
		}else if(theWindSpeed.equals("13级")){
			mbitmap = ((BitmapDrawable)c.getResources().getDrawable(R.drawable.level13)).getBitmap();	
		}
		
		// 正北
		int CurAngle = 0;
		if (theWindDirect.equals("北")) {
			CurAngle = 0;
		}
		// 北东北
		if (theWindDirect.equals("北东北")) {
			CurAngle = 25;
		}
		// 北东
		if (theWindDirect.equals("东北")) {
			CurAngle = 45;
		}
		// 东东北
		if (theWindDirect.equals("东东北")) {
			CurAngle = 75;
		}
		// 正东
		if (theWindDirect.equals("东")) {
			CurAngle = 90;
		}
		// 东东南
		if (theWindDirect.equals("东东南")) {
			CurAngle = 115;
		}
		// 南东
		if (theWindDirect.equals("东南")) {
			CurAngle = 135;
		} // 南东南
		if (theWindDirect.equals("南东南")) {
			CurAngle = 155;
		}
		// 正南
		if (theWindDirect.equals("南")) {
			CurAngle = 170;
		}
		// 南西南
		if (theWindDirect.equals("南西南")) {
			CurAngle = 195;
		}
		// 南西
		if (theWindDirect.equals("西南")) {
			CurAngle = 220;
		}
		// 西西南
		if (theWindDirect.equals("西西南")) {
			CurAngle = 245;
		}
		// 西
		if (theWindDirect.equals("西")) {
			CurAngle = 270;
		}
		// 西西北
		if (theWindDirect.equals("西西北")) {
			CurAngle = 295;
		}
		// 西北
		if (theWindDirect.equals("西北")) {
			CurAngle = 315;
		}
		// 北西北
		if (theWindDirect.equals("北西北")) {
			CurAngle = 340;
		}
		
		// Translating first puts the bitmap's bottom-left corner on the point, and rotating
		// afterwards about that same point turns the icon clockwise by CurAngle. For example, 东 at
		// 90 lays the icon out to the right of the point.
		Matrix matrix = new Matrix();
		matrix.postTranslate(topX, topY-mbitmap.getHeight());
		matrix.postRotate(CurAngle, topX, topY);
		canvas.drawBitmap(mbitmap, matrix, mPaint);
	}
	
	
}
