/*
 * Plots one wind-direction marker per reading on a 24-slot chart. Its left axis counts degrees in
 * steps of 45 and its right side names the eight compass points. setData passes in the readings,
 * and init builds the paints, the direction names and the marker bitmap. onDraw places each marker
 * and stores its position in the reading's bean. A GestureDetector fed by onTouchEvent calls
 * onLongPress, which hit-tests those stored positions and shows the value in a popup, so popups
 * depend on an earlier draw.
 */
package com.soldevik.dgweathers.view.monitorview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.drawable.BitmapDrawable;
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
import com.soldevik.dgweathers.bean.WindDirectBean;
import com.soldevik.dgweathers.utils.DensityUtil;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class SiteWindDirectView extends View implements OnGestureListener{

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
	 * Horizontal step in dp between ticks; reading i is placed on tick i+1.
	 */
	private int fx = 25;
	/**
	 * Marker image, loaded once in init and drawn with its top-left corner at each reading's
	 * position.
	 */
	private Bitmap mbitmap;
	private static int DAYCOUNT = 0; 
	private ArrayList<SiteHistoryBean> siteList = new ArrayList<SiteHistoryBean>();
	/**
	 * Compass names in clockwise order from north; onDraw reads indices 0 to 7, so the list must
	 * keep at least eight entries.
	 */
	private ArrayList<WindDirectBean> directList = new ArrayList<WindDirectBean>();
	
	public SiteWindDirectView(Context context) { 
		super(context);
		c = context;
		detector = new GestureDetector(this);
		init();
	}

	public SiteWindDirectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		c = context;
		detector = new GestureDetector(this);
		init();
	}

	/**
	 * Swaps in the caller's list and resets the extreme indices; it neither copies the list nor
	 * requests a redraw.
	 */
	public void setData(Context context, ArrayList<SiteHistoryBean> siteList){
		this.siteList = siteList;
		this.MaxIndex = 0;
		this.MinIndex = 0;
	}
	/**
	 * Same extreme search as the temperature chart, but over wind-direction values truncated to
	 * int. The strict comparisons keep the first index on ties, and an empty list leaves max and
	 * min unchanged.
	 */
	public void sortArray(){
		
		int i;
		if(siteList.size() > 0){
			this.max = (int)this.siteList.get(0).getWindDirectValue();
			this.min = (int)this.siteList.get(0).getWindDirectValue();
		}
		
		for (i = 0; i < this.siteList.size(); i++) {   
			int Currindex = (int) this.siteList.get(i).getWindDirectValue(); 
			if (Currindex > max) {   
				max = Currindex;   
				MaxIndex = i;   
			}             
		}   
		
		for (i = 0; i < this.siteList.size(); i++) {   
			int Currindex = (int) this.siteList.get(i).getWindDirectValue();   
			if (Currindex < min) {   
				min = Currindex;   
				MinIndex = i;   
			}   
		}
		xx = max - min; 
		DAYCOUNT = siteList.size();
	}
	
	public void init() {
		mPaint = new Paint();
		mbackLinePaint = new Paint();
		mbackLinePaint.setColor(Color.WHITE);
		mPointPaint = new Paint();
		mPointPaint.setAntiAlias(true);
		mPointPaint.setColor(Color.WHITE);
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
		// Name i labels grid line i+1, so north is level with 45, north-east with 90 and
		// north-west with 360.
		directList = new ArrayList<WindDirectBean>();
		WindDirectBean directBean = new WindDirectBean();
		directBean.setName("北");
		directList.add(directBean);
		WindDirectBean directBean1 = new WindDirectBean();
		directBean1.setName("东北");
		directList.add(directBean1);
		WindDirectBean directBean2 = new WindDirectBean();
		directBean2.setName("东");
		directList.add(directBean2);
		WindDirectBean directBean3 = new WindDirectBean();
		directBean3.setName("东南");
		directList.add(directBean3);
		WindDirectBean directBean4 = new WindDirectBean();
		directBean4.setName("南");
		directList.add(directBean4);
		WindDirectBean directBean5 = new WindDirectBean();
		directBean5.setName("西南");
		directList.add(directBean5);
		WindDirectBean directBean6 = new WindDirectBean();
		directBean6.setName("西");
		directList.add(directBean6);
		WindDirectBean directBean7 = new WindDirectBean();
		directBean7.setName("西北");
		directList.add(directBean7);
		
		// The cast needs the resource to be a bitmap drawable; any other drawable type throws
		// ClassCastException here.
		BitmapDrawable drawable = (BitmapDrawable) c.getResources().getDrawable(R.drawable.winddirect_point);
		mbitmap = drawable.getBitmap() ;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		// The whole gesture is taken, so the detector sees a short tap end and opens no popup.
		return true;
	}

	/**
	 * The baseline is 100 px above the bottom edge, and the rightmost 100 to 120 px are kept for
	 * the column of direction names.
	 */
	protected void onDraw(Canvas canvas) {
		float mscreenWidth  = getWidth();
		float mscreenHeight  = getHeight();

		//y轴
		canvas.drawLine(DensityUtil.dip2px(c, 40), 57, DensityUtil.dip2px(c, 40), mscreenHeight - 100, mLinePaint);
		// A second vertical axis 120 px from the right edge, just left of the names.
		canvas.drawLine(mscreenWidth - 120, 57, mscreenWidth - 120, mscreenHeight - 100, mLinePaint);
		//x轴
		canvas.drawLine(DensityUtil.dip2px(c, 30), mscreenHeight - 100, mscreenWidth - 100, mscreenHeight - 100, mLinePaint);
		//x轴 刻度
		for (int i = 0; i < 24; i++) {
			float Fwidth = DensityUtil.dip2px(c, 40) + (DensityUtil.dip2px(c, fx) * (i+1));
			canvas.drawLine(Fwidth, mscreenHeight - 100, Fwidth, mscreenHeight - 85, mLinePaint);
			if (i%2 != 0) {
				
			}
		}
		
		for(int i = 0; i < 8; i++){
			// Each grid line is 30 dp higher and worth 45 more than the one below, so the labels
			// run 45, 90 … 360.
			float Fheight = (mscreenHeight - 100)- DensityUtil.dip2px(c, 30)*(i+1);
			canvas.drawLine(DensityUtil.dip2px(c, 30), Fheight, mscreenWidth - 100, Fheight, mLinePaint);
			int yValue = 45*(i + 1) ;
			canvas.drawText(String.valueOf(yValue), 10, Fheight + 10, mTextPaint);
			String name = directList.get(i).getName();
			// Each name is drawn 35 px below its grid line, in the band between that line and the
			// one beneath.
			canvas.drawText(name, mscreenWidth - 100, Fheight + 35, mTextPaint);
		}
		
		if (siteList.size() > 0) {
			for (int i = 0; i < siteList.size(); i++) {
				// Unlike the temperature chart, reading i sits on tick i+1, so the first marker is
				// 65 dp from the left rather than on the axis.
				float topX = DensityUtil.dip2px(c, 40) + DensityUtil.dip2px(c, fx) * (i+1);
				float gridHeight = DensityUtil.dip2px(c, 30);
				// gridHeight/45 turns degrees into height. Example: 90 is two grid steps, 60 dp
				// above the baseline, level with the line labelled 90 and named north-east.
				float topY = mscreenHeight - 100 - siteList.get(i).getWindDirectValue() * gridHeight/45;
				// The stored position is the bitmap's top-left corner, so the long-press box is
				// centred on that corner, not on the middle of the marker.
				siteList.get(i).setLeft(topX);
				siteList.get(i).setTop(topY);
				canvas.drawBitmap(mbitmap, topX, topY, mPaint);
				float Fwidth = DensityUtil.dip2px(c, 40) + (DensityUtil.dip2px(c, fx) * (i+1));
				// Odd indices get a time label, drawn starting 80 px left of the reading's own
				// tick.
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

	@Override
	public void onLongPress(MotionEvent e) {
		// Hit boxes are 60 px squares around each stored corner. Each matching reading opens its
		// own popup, which shows the raw value with no unit appended.
		for (int i = 0; i < siteList.size(); i++) {
			if (e.getX() < siteList.get(i).getLeft() + 30 && e.getX() > siteList.get(i).getLeft() - 30 && e.getY() < siteList.get(i).getTop() + 30 && e.getY() > siteList.get(i).getTop() - 30) {
				showPopupWindow(siteList.get(i).getWindDirectValue()+"", (int)e.getRawX(), (int)e.getRawY(), false);
			}
		}
	}



	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	/**
	 * Builds the popup from the shared popup layout, measures it at its natural size and shows it
	 * centred on the press, its bottom 30 px above the touch point; false selects the blue
	 * background.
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
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		int popWidth = popupWindow.getContentView().getMeasuredWidth();  
		int popHeight = popupWindow.getContentView().getMeasuredHeight(); 
		popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, x - 8 - popWidth/2, y - popHeight - 30);
	}
}
