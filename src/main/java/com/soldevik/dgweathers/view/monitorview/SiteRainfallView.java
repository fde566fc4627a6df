/*
 * Draws a site's hourly and daily rain as two lines over a fixed grid of 24 columns and 8 rows,
 * and shows a value popup on long press. setData keeps the caller's list and picks the
 * millimetres-per-row scale. onDraw computes each point's pixel position and stores it in the bean
 * itself. onLongPress compares the touch with those stored positions, so hits are judged against
 * the last draw. Touches pass through a GestureDetector whose only acting callback is onLongPress.
 */
package com.soldevik.dgweathers.view.monitorview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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

/**
 * Rain chart of a site's last 24 hours: the hourly rain (blue) and the day's rain (pink) of the same
 * readings, on the 24-hour axis of the sibling charts. Hourly points are kept in left/top, day points
 * in left1/top1, so that a long press near one shows its value.
 */
@SuppressLint("ResourceAsColor")
public class SiteRainfallView extends View implements OnGestureListener {

	private static final int HOUR_COLOR = 0xff2e7dd1;
	private static final int DAY_COLOR = 0xffe0669e;
	private Context c;
	private GestureDetector detector;
	private Paint mLinePaint;
	private Paint mHourPaint;
	private Paint mDayPaint;
	private Paint mTextPaint;
	/**
	 * The column width in dp. Readings are spaced one column per list index, not by their
	 * timestamps.
	 */
	private int fx = 25;
	/** Millimetres per 30dp grid step, so that the largest reading fits the 8 steps. */
	private int RainStep = 1;
	private ArrayList<SiteHistoryBean> siteList = new ArrayList<SiteHistoryBean>();

	public SiteRainfallView(Context context) {
		super(context);
		c = context;
		detector = new GestureDetector(this);
		init();
	}

	public SiteRainfallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		c = context;
		detector = new GestureDetector(this);
		init();
	}

	/**
	 * Keeps the caller's list, so onDraw writes the point positions into its beans.
	 */
	public void setData(Context context, ArrayList<SiteHistoryBean> siteList) {
		this.siteList = siteList;
		float max = 0;
		for (int i = 0; i < siteList.size(); i++) {
			max = Math.max(max, Math.max(siteList.get(i).getHourRainValue(), siteList.get(i).getDayRainValue()));
		}
		// Both series share one scale, set by the largest value of either. For example, a largest
		// value of 20mm gives ceil(2.5) = 3, so the labels run from 3 to 24. An empty or all-zero
		// list keeps a step of 1.
		RainStep = Math.max(1, (int) Math.ceil(max / 8));
	}

	private void init() {
		mLinePaint = new Paint();
		mLinePaint.setColor(Color.BLACK);
		mLinePaint.setAntiAlias(true);
		mLinePaint.setStrokeWidth(1);
		mHourPaint = new Paint();
		mHourPaint.setColor(HOUR_COLOR);
		mHourPaint.setAntiAlias(true);
		mHourPaint.setStrokeWidth(3);
		mHourPaint.setTextSize(30);
		mDayPaint = new Paint(mHourPaint);
		mDayPaint.setColor(DAY_COLOR);
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextSize(30);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		// The whole gesture is taken, so the detector sees a short tap end and opens no popup.
		return true;
	}

	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		float height = getHeight();
		float x0 = DensityUtil.dip2px(c, 40);
		float step = DensityUtil.dip2px(c, fx);
		float gridHeight = DensityUtil.dip2px(c, 30);
		// The baseline sits 100px above the bottom, which leaves room for the ticks and time
		// labels drawn beneath it.
		canvas.drawLine(x0, 0, x0, height - 100, mLinePaint);
		canvas.drawLine(x0, height - 100, width, height - 100, mLinePaint);
		for (int i = 0; i < 24; i++) {
			canvas.drawLine(x0 + step * (i + 1), height - 100, x0 + step * (i + 1), height - 85, mLinePaint);
		}
		for (int i = 0; i < 8; i++) {
			float Fheight = height - 100 - gridHeight * (i + 1);
			canvas.drawLine(DensityUtil.dip2px(c, 30), Fheight, width, Fheight, mLinePaint);
			// Labels are multiples of RainStep starting at the first line above the baseline. The
			// baseline itself stands for zero and has no label.
			canvas.drawText(String.valueOf((i + 1) * RainStep), 10, Fheight + 10, mTextPaint);
		}
		canvas.drawText("小时雨量", width - 260, 30, mHourPaint);
		canvas.drawText("日雨量", width - 120, 30, mDayPaint);
		for (int i = 0; i < siteList.size(); i++) {
			SiteHistoryBean bean = siteList.get(i);
			// A reading past the 24th column is still drawn, further right, although the ticks
			// stop at 24.
			float x = x0 + step * i;
			bean.setLeft(x);
			// y is the baseline minus value × gridHeight / RainStep. With gridHeight 60px,
			// RainStep 3 and 6mm of rain, the point sits 120px above the baseline.
			bean.setTop(height - 100 - bean.getHourRainValue() * gridHeight / RainStep);
			bean.setLeft1(x);
			bean.setTop1(height - 100 - bean.getDayRainValue() * gridHeight / RainStep);
			// The previous bean's position was stored earlier in this same pass, so each segment
			// joins the points just drawn.
			if (i > 0) {
				SiteHistoryBean prev = siteList.get(i - 1);
				canvas.drawLine(prev.getLeft(), prev.getTop(), x, bean.getTop(), mHourPaint);
				canvas.drawLine(prev.getLeft1(), prev.getTop1(), x, bean.getTop1(), mDayPaint);
			}
			canvas.drawCircle(x, bean.getTop(), 8, mHourPaint);
			canvas.drawCircle(x, bean.getTop1(), 8, mDayPaint);
			// Times are written only at odd indices and shifted toward the next column, so each
			// label has two columns of room.
			if (i % 2 != 0) {
				canvas.drawText(bean.getValueTime(), x + step - 80, height - 40, mTextPaint);
			}
		}
		super.onDraw(canvas);
	}

	@Override
	public void onLongPress(MotionEvent e) {
		for (int i = 0; i < siteList.size(); i++) {
			SiteHistoryBean bean = siteList.get(i);
			// A hit means within 30px on both axes. The hourly point is checked first, so where
			// both points are close only the hourly value is shown.
			if (Math.abs(e.getX() - bean.getLeft()) < 30 && Math.abs(e.getY() - bean.getTop()) < 30) {
				showPopupWindow("小时雨量" + bean.getHourRainValue() + "mm", (int) e.getRawX(), (int) e.getRawY(), false);
			} else if (Math.abs(e.getX() - bean.getLeft1()) < 30 && Math.abs(e.getY() - bean.getTop1()) < 30) {
				showPopupWindow("日雨量" + bean.getDayRainValue() + "mm", (int) e.getRawX(), (int) e.getRawY(), true);
			}
		}
	}

	private void showPopupWindow(String text, int x, int y, boolean type) {
		View contentView = LayoutInflater.from(c).inflate(R.layout.analysis_temp_popup, null);
		TextView tv = (TextView) contentView.findViewById(R.id.analysis_popup_text);
		tv.setText(text);
		// Measuring with unspecified specs gives the content's size before it is shown, which the
		// placement below needs.
		contentView.measure(0, 0);
		PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// true selects the pink background that matches the day series; false selects the blue one
		// for the hourly series.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(type ? R.drawable.ic_analysis_pink : R.drawable.ic_analysis_blue));
		popupWindow.setOutsideTouchable(true);
		// Uses screen coordinates from getRawX and getRawY. The popup is centred 8px left of the
		// touch, with its bottom 30px above the touch point.
		popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, x - 8 - contentView.getMeasuredWidth() / 2,
				y - contentView.getMeasuredHeight() - 30);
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
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
}
