/*
 * Draws a chart of daily high and low temperatures and shows a value popup when a point is
 * long-pressed. setData stores the list, and sortArray derives the extremes, their indices and
 * range, which onDraw then uses to place each point. onDraw writes every point's screen position
 * back into its TempTrendBean, and onLongPress hit-tests against those stored positions. That
 * means a long press can only match points that have been drawn at least once. Touches go through
 * a GestureDetector, and only its long-press callback does any work.
 */
package com.soldevik.dgweathers.listener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.bean.TempTrendBean;
import com.soldevik.dgweathers.utils.DensityUtil;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class TempTrendView extends View implements GestureDetector.OnGestureListener {
	private Paint mPaint;
	private Paint mbackLinePaint;// 背景的线条
	private Paint mPointPaint;// 点
	private Paint mLinePaint;// 分割线
	private Paint mLinePaint1;// 线的曲线
	private Paint mLinePaint2;// 线的曲线
	private Context c;
	private GestureDetector detector; // 监听手势类

	private ArrayList<TempTrendBean> tempList;
	/**
	 * Holds 50 until sortArray replaces it with max - min. onDraw divides by it and skips the
	 * lines and points when it is 0.
	 */
	private int range = 50; // 最高温与最低温之差

	/**
	 * max is the highest getMaxTemp and min the lowest getMinTemp, both truncated to int. onDraw
	 * uses min as the zero line of the y scale.
	 */
	int max = 0;
	int min = 0;
	int MaxIndex = 0;
	int MinIndex = 0;
	/**
	 * -1 means the last long press hit no point.
	 */
	int popIndex = -1;
	private Paint mTextPaint;
	private Paint mTextPaint1;

	public TempTrendView(Context context) {
		super(context);
		c = context;
		init();
		detector = new GestureDetector(this); // 将手势交给检测类进行监听
	}

	public TempTrendView(Context context, AttributeSet attr) {
		super(context, attr);
		c = context;
		detector = new GestureDetector(this); // 将手势交给检测类进行监听
		init();
	}

	/**
	 * 初始化画笔
	 */
	public void init() {
		mPaint = new Paint();
		mbackLinePaint = new Paint();
		mbackLinePaint.setColor(Color.WHITE);

		mPointPaint = new Paint();
		mPointPaint.setAntiAlias(true); // 抗锯齿 设成true弧度效果好
		mPointPaint.setColor(Color.WHITE);

		mLinePaint = new Paint();
		mLinePaint.setColor(Color.WHITE); // 白色的分割线
		mLinePaint.setAntiAlias(true);

		mLinePaint.setStrokeWidth(1); // 分割线细的
		mLinePaint.setStyle(Paint.Style.FILL);

		mLinePaint1 = new Paint();
		mLinePaint1.setColor(Color.RED);
		mLinePaint1.setAntiAlias(true);
		mLinePaint1.setStrokeWidth(2); // 线细 稍微粗点
		mLinePaint1.setStyle(Paint.Style.FILL);

		mLinePaint2 = new Paint();
		mLinePaint2.setColor(Color.parseColor("#00b7ee"));
		mLinePaint2.setAntiAlias(true);
		mLinePaint2.setStrokeWidth(2); // 线细 稍微粗点
		mLinePaint2.setStyle(Paint.Style.FILL);

		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true); // 设置抗锯齿
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextSize(30);

		mTextPaint1 = new Paint();
		mTextPaint1.setAntiAlias(true); // 设置抗锯齿
		mTextPaint1.setColor(Color.WHITE);
		mTextPaint1.setTextSize(30);

	}

	/**
	 * 设置温度数据
	 * 
	 * @param list
	 */
	public void setData(Context context, ArrayList<TempTrendBean> list) {
		// Call this before the first long press; onLongPress reads tempList without a null check.
		// onDraw draws nothing until then.
		tempList = list;
		// sortArray only moves these indices on a strict improvement, so without this reset an
		// index from a longer earlier list could point past the end of the new list.
		MaxIndex = 0;
		MinIndex = 0;

		sortArray();
	}

	/**
	 * 计算最高温、最低温及其所在下标
	 */
	public void sortArray() {
		// Holds the i-th temperature cast to int.
		int currValue;
		// On an empty list max and min keep their earlier values, and DAYCOUNT becomes 0.
		if (tempList.size() > 0) {
			max = (int) tempList.get(0).getMaxTemp();
			min = (int) tempList.get(0).getMinTemp();
		}

		for (int i = 0; i < tempList.size(); i++) {
			currValue = (int) tempList.get(i).getMaxTemp(); // 第i个点
			// The comparison is strict, so on ties the first index wins. Highs of 28, 31, 31 give
			// MaxIndex 1.
			if (currValue > max) {
				max = currValue;
				MaxIndex = i;
			}
		}

		for (int i = 0; i < tempList.size(); i++) {
			currValue = (int) tempList.get(i).getMinTemp(); // 第i个点
			if (currValue < min) {
				min = currValue;
				MinIndex = i;
			}
		}

		// The range spans the highest high down to the lowest low. A max of 31 and a min of 19
		// give a range of 12.
		range = max - min;

		DAYCOUNT = tempList.size();
	}

	/**
	 * Because it is static, every instance shares the count from whichever view last called
	 * sortArray.
	 */
	private static int DAYCOUNT;

	public boolean onTouchEvent(MotionEvent event) {

		detector.onTouchEvent(event); // 将触碰事件交给 GestureDetector 处理
		super.onTouchEvent(event);
		// The view keeps the whole gesture, so the lift after a tap also reaches the detector and
		// cancels its pending long press.
		return true;
	}

	protected void onDraw(Canvas canvas) {
		if (tempList != null && tempList.size() > 0) {
			float f = getWidth();
			float height = getHeight();
			// The divider and time label for entry i sit at dip2px((i+1)*60), and the text starts
			// dip2px 22 units further left so it sits roughly under the divider.
			for (int i = 0; i < tempList.size(); i++) {
	// X轴分割线
				canvas.drawLine(DensityUtil.dip2px(c, (i + 1) * 60), 0, DensityUtil.dip2px(c, (i + 1) * 60),
						height - 30, mLinePaint);

				// 时间
				canvas.drawText(tempList.get(i).getTempTime(), DensityUtil.dip2px(c, ((i + 1) * 60 - 22)),
						height - 5, mTextPaint);

			}

			// When every value is equal, range is 0 and only dividers and times are drawn.
			if (range != 0) { // 最低温和最高温的坐标差不能为0
				// This is integer division, so the fraction is dropped before it becomes float.
				// Height 500 with range 12 gives 250/12 = 20 px per degree.
				float pyStep = getHeight() / 2 / range; // 每度温度对应的高度
				
				// 画过渡线

				for (int i = 0; i < tempList.size() - 1; i++) {
					// Because pyStep comes from integer division, it is 0 whenever range exceeds
					// half the height. A height of 100 with a range of 60 gives 0, and every point
					// is then drawn on the same row.
					float topYMax = ((int) tempList.get(i).getMaxTemp() - min) * pyStep;
					// Maps a temperature to y, with higher values drawn higher up. With height 500
					// and pyStep 20, a value equal to min lands at 500-125-0-30 = 345, and a value
					// 12 above min lands at 345-240 = 105.
					float topMax = getHeight() - getHeight() / 4 - topYMax - 30;

					float topYMax1 = ((int) tempList.get(i + 1).getMaxTemp() - min) * pyStep;
					float topMax1 = getHeight() - getHeight() / 4 - topYMax1 - 30;

					// Joins point i to point i+1, which gives size-1 segments, so a single entry
					// draws no line.
					canvas.drawLine(DensityUtil.dip2px(c, (i + 1) * 60), topMax, DensityUtil.dip2px(c, (i + 2) * 60),
							topMax1, mLinePaint1);
				}

				// Draws the low-temperature line the same way, using the second line paint.
				for (int i = 0; i < tempList.size() - 1; i++) {
					float topYMin = ((int) tempList.get(i).getMinTemp() - min) * pyStep;
					float topMin = getHeight() - getHeight() / 4 - topYMin - 30;

					float topYMin1 = ((int) tempList.get(i + 1).getMinTemp() - min) * pyStep;
					float topMin1 = getHeight() - getHeight() / 4 - topYMin1 - 30;

					canvas.drawLine(DensityUtil.dip2px(c, (i + 1) * 60), topMin, DensityUtil.dip2px(c, (i + 2) * 60),
							topMin1, mLinePaint2);

				}

				// 画出每个点的圆
				for (int i = 0; i < tempList.size(); i++) {
					float topYMin = ((int) tempList.get(i).getMinTemp() - min) * pyStep;
					float topMin = getHeight() - getHeight() / 4 - topYMin - 30;

					float topYMax = ((int) tempList.get(i).getMaxTemp() - min) * pyStep;
					float topMax = getHeight() - getHeight() / 4 - topYMax - 30;

					// 记录点的位置，供长按时判断
					tempList.get(i).setMaxleft(DensityUtil.dip2px(c, (i + 1) * 60));
					// Stores the positions in the same view pixel units that MotionEvent.getX and
					// getY report, so onLongPress can compare them directly.
					tempList.get(i).setMaxtop(topMax);
					tempList.get(i).setMinleft(DensityUtil.dip2px(c, (i + 1) * 60));
					tempList.get(i).setMintop(topMin);
					// Each point is drawn as a filled circle of radius 10 px in its line's colour.
					canvas.drawCircle(DensityUtil.dip2px(c, (i + 1) * 60), topMax, 10, mLinePaint1);
					canvas.drawCircle(DensityUtil.dip2px(c, (i + 1) * 60), topMin, 10, mLinePaint2);
				}

				// 在最高点添加温度值
				{
					// Labels only the highest high, 20 px above its point and shifted dip2px 50
					// units to the left.
					float topYMax = ((int) tempList.get(MaxIndex).getMaxTemp() - min) * pyStep;
					float topMax = getHeight() - getHeight() / 4 - topYMax - 30;
					canvas.drawText(
							tempList.get(MaxIndex).getMaxTempTime() + "/" 
									+ tempList.get(MaxIndex).getMaxTemp() + "℃",
							DensityUtil.dip2px(c, ((MaxIndex + 1) * 60 - 50)), topMax - 20, mTextPaint);

				}

				{
					float topYMin = ((int) tempList.get(MinIndex).getMinTemp() - min) * pyStep;
					float topMin = getHeight() - getHeight() / 4 - topYMin - 30;
					// The low label goes 30 px below its point, so it does not overlap the circle.
					canvas.drawText(
							tempList.get(MinIndex).getMinTempTime() + "/" 
									+ tempList.get(MinIndex).getMinTemp() + "℃",
							DensityUtil.dip2px(c, ((MinIndex + 1) * 60 - 50)), topMin + 30, mTextPaint);
				}
			}

		}

		// super.onDraw runs after the chart is drawn, so anything it draws would appear on top.
		super.onDraw(canvas);
	}

	@Override
	public boolean onDown(MotionEvent e) {

		// These return values only feed the detector. onTouchEvent returns true no matter what, so
		// this view still gets the rest of the gesture.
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
	public void onLongPress(MotionEvent e) {
		// Reset so that a press away from every point shows no popup.
		popIndex = -1; 

		int isMax = 0;
		// e.getX 和 e.getY 是TouchEvent中自带的函数，表示点的坐标
		for (int i = 0; i < tempList.size(); i++) {
			// The hit box is 30 px on each side of the stored centre, with strict bounds on both
			// axes. Within a loop a later match overwrites an earlier one.
			if (e.getX() < tempList.get(i).getMaxleft() + 30.0 && e.getX() > tempList.get(i).getMaxleft() - 30.0
					&& e.getY() < tempList.get(i).getMaxtop() + 30.0 && e.getY() > tempList.get(i).getMaxtop() - 30.0

			) {
				popIndex = i; 
				isMax = 1;
			}
		}

		// This loop runs after the high loop, so when a press falls inside both a high box and a
		// low box, the low point wins.
		for (int i = 0; i < tempList.size(); i++) {
			if (e.getX() < tempList.get(i).getMinleft() + 30.0 && e.getX() > tempList.get(i).getMinleft() - 30.0
					&& e.getY() < tempList.get(i).getMintop() + 30.0 && e.getY() > tempList.get(i).getMintop() - 30.0

			) {
				popIndex = i; 
				isMax = 2;
			}
		}

		if (popIndex != -1) {
			 if (isMax == 1) {
				// Raw coordinates are used because showAtLocation with NO_GRAVITY positions the
				// popup in window coordinates rather than view coordinates.
				showPopupWindow(tempList.get(popIndex).getMaxTempTime() + "/" 
						+ tempList.get(popIndex).getMaxTemp() + "℃", (int) e.getRawX(), (int) e.getRawY(),true);	
			} else if (isMax == 2) {
				showPopupWindow(tempList.get(popIndex).getMinTempTime() + "/"
						+ tempList.get(popIndex).getMinTemp() + "℃", (int) e.getRawX(), (int) e.getRawY(), false);
			}
		}

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		return false;
	}

	@SuppressWarnings("deprecation")
	private void showPopupWindow(String text, int x, int y,boolean type) {

		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(c).inflate(R.layout.analysis_temp_popup, null);
		// 设置显示的文字
		TextView tv = (TextView) contentView.findViewById(R.id.analysis_popup_text);
		tv.setText(text);
		// Measuring with 0 for both specs means unspecified size, which makes the measured width
		// and height readable before the popup is shown.
		contentView.measure(0, 0);
		PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		if (type) {
			// A pink background is used for high values and a blue one for low values.
			popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_analysis_pink));
		} else {
			popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_analysis_blue));
		}

		// 设置好参数之后再show
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);// 设置非PopupWindow区域可触摸 注意处理popwindow显示时的其他touch事件
		int popWidth = popupWindow.getContentView().getMeasuredWidth();
		int popHeight = popupWindow.getContentView().getMeasuredHeight();
		// Centres the popup about 8 px left of the touch point and 30 px above it. A touch at
		// (400, 900) with a 120×60 popup gives 400-8-60 = 332 and 900-60-30 = 810.
		popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, x - 8 - popWidth / 2, y - popHeight - 30);
	}

}
