package com.soldevik.dgweathers.view.monitorview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.soldevik.dgweathers.activity.monitor.DegreeActivity;
import com.soldevik.dgweathers.utils.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 舒适度 chart: the comfort value over time. The x axis starts at the start date, one hour every
 * 25dp; a reading's time is its dataTime in epoch milliseconds. A value of -1000 (none) leaves a gap
 * in the line.
 */
public class DegreeNewView extends View {

	private Context c;
	private Paint mLinePaint;
	private Paint mTextPaint;
	private Paint mValuePaint;
	private ArrayList<DegreeActivity.ComfortBean> comfortList = new ArrayList<DegreeActivity.ComfortBean>();
	private Date startDate = new Date();
	private int fx = 25;
	/** Value per 30dp grid step and the value of the lowest grid line. */
	private int step = 1;
	private float base = 0;

	public DegreeNewView(Context context) {
		super(context);
		c = context;
		init();
	}

	public DegreeNewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		c = context;
		init();
	}

	private void init() {
		mLinePaint = new Paint();
		mLinePaint.setColor(Color.BLACK);
		mLinePaint.setAntiAlias(true);
		mTextPaint = new Paint(mLinePaint);
		mTextPaint.setTextSize(30);
		mValuePaint = new Paint(mTextPaint);
		mValuePaint.setColor(0xff3fa34d);
		mValuePaint.setStrokeWidth(3);
	}

	/**
	 * Takes the readings and the start of the time axis, fits the scale to them and redraws.
	 */
	public void setData(Context context, ArrayList<DegreeActivity.ComfortBean> list, Date start) {
		comfortList = list;
		startDate = start;
		float lo = 0, hi = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getValue() != -1000) {
				lo = Math.min(lo, list.get(i).getValue());
				hi = Math.max(hi, list.get(i).getValue());
			}
		}
		step = Math.max(1, (int) Math.ceil((hi - lo) / 8));
		base = (float) Math.floor(lo / step) * step;
		requestLayout();
		invalidate();
	}

	/** Hours from the start date to the reading, or -1 when its time can't be read. */
	private float hours(DegreeActivity.ComfortBean bean) {
		try {
			return (Long.parseLong(bean.getDataTime()) - startDate.getTime()) / 3600000f;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float last = 24;
		for (int i = 0; i < comfortList.size(); i++) {
			last = Math.max(last, hours(comfortList.get(i)));
		}
		setMeasuredDimension(resolveSize(DensityUtil.dip2px(c, 40 + fx * ((int) last + 2)), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		float bottom = getHeight() - 100;
		float x0 = DensityUtil.dip2px(c, 40);
		float hx = DensityUtil.dip2px(c, fx);
		float f = DensityUtil.dip2px(c, 30);
		canvas.drawLine(x0, 0, x0, bottom, mLinePaint);
		for (int i = 0; i <= 8; i++) {
			canvas.drawLine(DensityUtil.dip2px(c, 30), bottom - f * i, width, bottom - f * i, mLinePaint);
			canvas.drawText(String.valueOf((int) base + i * step), 10, bottom - f * i + 10, mTextPaint);
		}
		SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
		for (int h = 0; x0 + hx * h < width; h++) {
			canvas.drawLine(x0 + hx * h, bottom, x0 + hx * h, bottom + 15, mLinePaint);
			if (h % 4 == 0) {
				canvas.drawText(hm.format(new Date(startDate.getTime() + h * 3600000L)), x0 + hx * h - 40, bottom + 60, mTextPaint);
			}
		}
		canvas.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(startDate) + "起", x0 + 10, 30, mTextPaint);
		float px = -1, py = 0;
		for (int i = 0; i < comfortList.size(); i++) {
			float h = hours(comfortList.get(i));
			if (comfortList.get(i).getValue() == -1000 || h < 0) {
				px = -1;
				continue;
			}
			float x = x0 + hx * h;
			float y = bottom - (comfortList.get(i).getValue() - base) * f / step;
			if (px >= 0) {
				canvas.drawLine(px, py, x, y, mValuePaint);
			}
			canvas.drawCircle(x, y, 6, mValuePaint);
			px = x;
			py = y;
		}
		super.onDraw(canvas);
	}
}
