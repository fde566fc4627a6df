package com.soldevik.dgweathers.view.monitorview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.soldevik.dgweathers.utils.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * A chart of readings over time, one line per colour (the part BackSouthView and DegreeNewView
 * share). The x axis starts at the start date, one hour every 25dp; a reading's time is its dataTime
 * in epoch milliseconds. A reading whose last value is -1000 (a value missing) leaves a gap in every
 * line.
 */
abstract class HourChartView<T> extends View {

	private Context c;
	private Paint mLinePaint;
	private Paint mTextPaint;
	private Paint[] mSeriesPaint;
	private String[] mNames;
	private Date startDate = new Date();
	private int fx = 25;
	/** Value per 30dp grid step and the value of the lowest grid line. */
	protected int step = 1;
	private float base = 0;

	HourChartView(Context context, int[] colors, String[] names) {
		super(context);
		init(context, colors, names);
	}

	HourChartView(Context context, AttributeSet attrs, int[] colors, String[] names) {
		super(context, attrs);
		init(context, colors, names);
	}

	/** names, if given, are drawn above the chart in the colours of their lines. */
	private void init(Context context, int[] colors, String[] names) {
		c = context;
		mNames = names;
		mLinePaint = new Paint();
		mLinePaint.setColor(Color.BLACK);
		mLinePaint.setAntiAlias(true);
		mTextPaint = new Paint(mLinePaint);
		mTextPaint.setTextSize(30);
		mSeriesPaint = new Paint[colors.length];
		for (int s = 0; s < colors.length; s++) {
			mSeriesPaint[s] = new Paint(mTextPaint);
			mSeriesPaint[s].setColor(colors[s]);
			mSeriesPaint[s].setStrokeWidth(3);
		}
	}

	/** The readings, a reading's time (epoch-ms text) and its value in line s. */
	protected abstract ArrayList<T> readings();

	protected abstract String dataTime(T bean);

	protected abstract float value(T bean, int s);

	/**
	 * Takes the start of the time axis, fits the scale to the readings and redraws.
	 */
	protected void fit(Date start) {
		startDate = start;
		float lo = 0, hi = 0;
		for (T bean : readings()) {
			if (missing(bean)) {
				continue;
			}
			for (int s = 0; s < mSeriesPaint.length; s++) {
				lo = Math.min(lo, value(bean, s));
				hi = Math.max(hi, value(bean, s));
			}
		}
		step = Math.max(1, (int) Math.ceil((hi - lo) / 8));
		base = (float) Math.floor(lo / step) * step;
		requestLayout();
		invalidate();
	}

	private boolean missing(T bean) {
		return value(bean, mSeriesPaint.length - 1) == -1000;
	}

	/** Hours from the start date to the reading, or -1 when its time can't be read. */
	private float hours(T bean) {
		try {
			return (Long.parseLong(dataTime(bean)) - startDate.getTime()) / 3600000f;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float last = 24;
		for (T bean : readings()) {
			last = Math.max(last, hours(bean));
		}
		setMeasuredDimension(resolveSize(DensityUtil.dip2px(c, 40 + fx * ((int) last + 2)), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		float bottom = getHeight() - 100;
		float x0 = DensityUtil.dip2px(c, 40);
		float hx = DensityUtil.dip2px(c, fx);
		float gridHeight = DensityUtil.dip2px(c, 30);
		canvas.drawLine(x0, 0, x0, bottom, mLinePaint);
		for (int i = 0; i <= 8; i++) {
			canvas.drawLine(DensityUtil.dip2px(c, 30), bottom - gridHeight * i, width, bottom - gridHeight * i, mLinePaint);
			canvas.drawText(String.valueOf((int) base + i * step), 10, bottom - gridHeight * i + 10, mTextPaint);
		}
		SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
		for (int h = 0; x0 + hx * h < width; h++) {
			canvas.drawLine(x0 + hx * h, bottom, x0 + hx * h, bottom + 15, mLinePaint);
			if (h % 4 == 0) {
				canvas.drawText(hm.format(new Date(startDate.getTime() + h * 3600000L)), x0 + hx * h - 40, bottom + 60, mTextPaint);
			}
		}
		canvas.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(startDate) + "起", x0 + 10, 30, mTextPaint);
		for (int s = 0; s < mSeriesPaint.length; s++) {
			if (mNames != null) {
				canvas.drawText(mNames[s], x0 + 380 + 160 * s, 30, mSeriesPaint[s]);
			}
			float px = -1, py = 0;
			for (T bean : readings()) {
				float h = hours(bean);
				if (missing(bean) || h < 0) {
					px = -1;
					continue;
				}
				float x = x0 + hx * h;
				float y = bottom - (value(bean, s) - base) * gridHeight / step;
				if (px >= 0) {
					canvas.drawLine(px, py, x, y, mSeriesPaint[s]);
				}
				canvas.drawCircle(x, y, 6, mSeriesPaint[s]);
				px = x;
				py = y;
			}
		}
		super.onDraw(canvas);
	}
}
