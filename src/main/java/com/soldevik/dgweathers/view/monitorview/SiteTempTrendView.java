/*
 * Draws a 24-slot temperature line chart and shows a reading in a popup when one of its points is
 * long-pressed. A caller passes the readings to setData and may call sortArray to find the
 * extremes. onDraw then draws the axes, a grid labelled 5 to 40 and the polyline, and writes each
 * point's pixel position back into its bean. onTouchEvent sends every event to a GestureDetector,
 * whose onLongPress hit-tests those stored positions, so popups depend on an earlier draw.
 */
package com.soldevik.dgweathers.view.monitorview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.bean.SiteHistoryBean;
import com.soldevik.dgweathers.utils.DensityUtil;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class SiteTempTrendView extends View implements OnGestureListener{

	private Context c;
	private Paint mLinePaint;
	private Paint mLinePaint1;
	private Paint mLinePaint2;
	private Paint mTextPaint;
	private Paint mbackLinePaint;
	private Paint mPointPaint;
	private GestureDetector detector;
	int MaxIndex = 0;
	int MinIndex = 0;
	private	int xx = 50;
	int max = 0, min = 0;
	private Paint mTextPaint1	;
	private Paint mPaint;
	/**
	 * Horizontal step in dp between ticks and between points; the x axis starts 40 dp from the
	 * left, so point i sits at 40 + fx*i dp.
	 */
	private int fx = 25;
	private static int DAYCOUNT = 0; 
	/**
	 * Holds the caller's list itself, and onDraw writes positions into those same beans.
	 */
	private ArrayList<SiteHistoryBean> siteList = new ArrayList<SiteHistoryBean>();
	
	public SiteTempTrendView(Context context) { 
		super(context);
		c = context;
		detector = new GestureDetector(this);
		init();
	}

	public SiteTempTrendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		c = context;
		detector = new GestureDetector(this);
		init();
	}

	/**
	 * Swaps in the caller's list and resets the extreme indices; it does not request a redraw, and
	 * the context argument is not read.
	 */
	public void setData(Context context, ArrayList<SiteHistoryBean> siteList){
		this.siteList = siteList;
		this.MaxIndex = 0;
		this.MinIndex = 0;
	}
	/**
	 * Finds the largest and smallest readings after truncating each to int, and the strict
	 * comparisons keep the first index on ties. Example: 3.7, 5.2 and 5.9 become 3, 5 and 5, so
	 * max is 5 at index 1 and min is 3 at index 0. With an empty list, max and min keep their
	 * earlier values.
	 */
	public void sortArray(){
		
		int i;
		if(siteList.size() > 0){
			this.max = (int)this.siteList.get(0).getValue();
			this.min = (int)this.siteList.get(0).getValue();
		}
		
		for (i = 0; i < this.siteList.size(); i++) {   
			int Currindex = (int) this.siteList.get(i).getValue(); 
			if (Currindex > max) {   
				max = Currindex;   
				MaxIndex = i;   
			}             
		}   
		
		for (i = 0; i < this.siteList.size(); i++) {   
			int Currindex = (int) this.siteList.get(i).getValue();   
			if (Currindex < min) {   
				min = Currindex;   
				MinIndex = i;   
			}   
		}
		xx = max - min; 
		DAYCOUNT = siteList.size();
	}
	
	/**
	 * Builds the paints once; the text size of 30 and the stroke widths are raw pixels, not dp.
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
		mLinePaint.setStyle(Style.FILL);
		mLinePaint1 = new Paint();
		mLinePaint1.setColor(Color.BLACK);
		mLinePaint1.setAntiAlias(true);
		mLinePaint1.setStrokeWidth(3);
		mLinePaint1.setStyle(Style.FILL);
		mLinePaint2 = new Paint();
		mLinePaint2.setColor(Color.GREEN);
		mLinePaint2.setAntiAlias(true);
		mLinePaint2.setStrokeWidth(2);
		mLinePaint2.setStyle(Style.FILL);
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
		detector.onTouchEvent(event);
		// The whole gesture is taken, so the detector sees a short tap end and opens no popup.
		return true;
	}

	/**
	 * The plot baseline is 100 px above the bottom edge, which leaves room below it for tick marks
	 * and time labels.
	 */
	protected void onDraw(Canvas canvas) {
		float mscreenWidth  = getWidth();
		float mscreenHeight  = getHeight();
		//y轴
		canvas.drawLine(DensityUtil.dip2px(c, 40), 0, DensityUtil.dip2px(c, 40), mscreenHeight - 100, mLinePaint);
		//x轴
		canvas.drawLine(DensityUtil.dip2px(c, 40), mscreenHeight - 100, mscreenWidth, mscreenHeight - 100, mLinePaint);
		//x轴 刻度
		for (int i = 0; i < 24; i++) {
			// Tick i+1 lands at 40 + 25*(i+1) dp, so the 24 ticks run from 65 dp to 640 dp
			// whatever the view width.
			float Fwidth = DensityUtil.dip2px(c, 40) + (DensityUtil.dip2px(c, fx) * (i+1));
			canvas.drawLine(Fwidth, mscreenHeight - 100, Fwidth, mscreenHeight - 85, mLinePaint);
			if (i%2 != 0) {
				
			}
		}
		
		for(int i = 0; i < 8; i++){
			// Grid lines sit every 30 dp above the baseline and are labelled 5, 10 … 40, which
			// matches the 6 dp per degree used for the data below.
			float Fheight = (mscreenHeight - 100)- DensityUtil.dip2px(c, 30)*(i+1);
			canvas.drawLine(DensityUtil.dip2px(c, 30), Fheight, mscreenWidth, Fheight, mLinePaint);
			int yValue = (i+1)*5;
			canvas.drawText(String.valueOf(yValue), 20, Fheight + 10, mTextPaint);
		}
		
		if (siteList.size() > 0) {
			// Each pass draws the segment from point i to i+1 and the dot at i, and the last dot
			// is added when i reaches size-2. A list with one reading therefore draws nothing and
			// stores no position.
			for (int i = 0; i < siteList.size() - 1; i++) {
				float topX = DensityUtil.dip2px(c, 40) + DensityUtil.dip2px(c, fx) * i;
				float topX1 = DensityUtil.dip2px(c, 40) + DensityUtil.dip2px(c, fx) * (i + 1);
				float degreeHeight = DensityUtil.dip2px(c, 6);
				// Example: a reading of 10 sits 60 dp above the baseline, level with the grid line
				// labelled 10; readings below zero fall under the baseline.
				float topY = mscreenHeight - 100 - siteList.get(i).getValue() * degreeHeight;
				float topY1 = mscreenHeight - 100 - siteList.get(i + 1).getValue() * degreeHeight;
				canvas.drawLine(topX, topY, topX1, topY1, mLinePaint1);
				canvas.drawCircle(topX, topY, 10, mPointPaint);
				// Stores the dot centre so that onLongPress can hit-test it later.
				siteList.get(i).setLeft(topX);
				siteList.get(i).setTop(topY);
				if (i == siteList.size()-2) {
					canvas.drawCircle(topX1, topY1, 10, mPointPaint);
					siteList.get(i + 1).setLeft(topX1);
					siteList.get(i + 1).setTop(topY1);
				}
				
				float Fwidth = DensityUtil.dip2px(c, 40) + (DensityUtil.dip2px(c, fx) * (i+1));
				// Only odd indices get a time label, drawn starting 80 px left of tick i+1.
				if (i%2 != 0) {
					canvas.drawText(siteList.get(i).getValueTime(), Fwidth - 80, mscreenHeight - 40, mTextPaint);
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

	/**
	 * Each point whose stored centre lies inside a 60 by 60 px box around the press opens its own
	 * popup, because the loop does not stop at the first hit. The popup is placed from screen
	 * (raw) coordinates, not view coordinates.
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		for (int i = 0; i < siteList.size(); i++) {
			if (e.getX() < siteList.get(i).getLeft() + 30 && e.getX() > siteList.get(i).getLeft() - 30 && e.getY() < siteList.get(i).getTop() + 30 && e.getY() > siteList.get(i).getTop() - 30) {
				showPopupWindow(siteList.get(i).getValue()+"℃", (int)e.getRawX(), (int)e.getRawY(), false);
			}
		}
	}



	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	/**
	 * Measuring the content with unspecified specs (0, 0) gives its natural size before it is
	 * shown. That size then centres the popup on x, shifted 8 px left, and puts its bottom 30 px
	 * above y. type picks the pink or the blue background, and the only caller passes false.
	 */
	private void showPopupWindow(String text, int x, int y, boolean type){

		View contentView = LayoutInflater.from(c).inflate(R.layout.analysis_temp_popup, null);
		TextView tv = (TextView)contentView.findViewById(R.id.analysis_popup_text);
		tv.setText(text);
		contentView.measure(0, 0);
		PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);
		if (type) {
			popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.ic_analysis_pink));
		}else {
			popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.ic_analysis_blue));
		}
		// With a background drawable set, touches outside the popup dismiss it.
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		int popWidth = popupWindow.getContentView().getMeasuredWidth();  
		int popHeight = popupWindow.getContentView().getMeasuredHeight(); 
		popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, x - 8 - popWidth/2, y - popHeight - 30);
	}
}
