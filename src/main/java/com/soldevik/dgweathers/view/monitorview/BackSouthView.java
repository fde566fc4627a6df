package com.soldevik.dgweathers.view.monitorview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.soldevik.dgweathers.bean.HntBean;
import com.soldevik.dgweathers.utils.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 回南天 chart: the inside and outside temperature and their difference (inside minus outside) over
 * time. The x axis starts at the start date, one hour every 25dp; a reading's time is its dataTime
 * in epoch milliseconds. A reading whose difference is -1000 (a value missing) leaves a gap in all
 * three lines. Inside colder than outside (a difference below 0) is when walls and floors sweat.
 */
public class BackSouthView extends View {

	private static final int[] COLORS = { 0xfff28c1e, 0xff2e7dd1, 0xffd9261e };
	private static final String[] NAMES = { "室内温度", "室外温度", "温差" };
	private Context c;
	private Paint mLinePaint;
	private Paint mTextPaint;
	private Paint[] mSeriesPaint = new Paint[3];
	private ArrayList<HntBean> hntList = new ArrayList<HntBean>();
	private Date startDate = new Date();
	private int fx = 25;
	/** Degrees per 30dp grid step and the value of the lowest grid line. */
	private int step = 5;
	private float base = 0;

	public BackSouthView(Context context) {
		super(context);
		c = context;
		init();
	}

	public BackSouthView(Context context, AttributeSet attrs) {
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
		for (int s = 0; s < 3; s++) {
			mSeriesPaint[s] = new Paint(mTextPaint);
			mSeriesPaint[s].setColor(COLORS[s]);
			mSeriesPaint[s].setStrokeWidth(3);
		}
	}

	/**
	 * Takes the readings and the start of the time axis, fits the scale to them and redraws.
	 */
	public void setData(Context context, ArrayList<HntBean> list, Date start) {
		hntList = list;
		startDate = start;
		float lo = 0, hi = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getTempDiff() == -1000) {
				continue;
			}
			for (int s = 0; s < 3; s++) {
				lo = Math.min(lo, value(list.get(i), s));
				hi = Math.max(hi, value(list.get(i), s));
			}
		}
		step = Math.max(1, (int) Math.ceil((hi - lo) / 8));
		base = (float) Math.floor(lo / step) * step;
		requestLayout();
		invalidate();
	}

	private float value(HntBean bean, int s) {
		return s == 0 ? bean.getInsideTemp() : s == 1 ? bean.getOutsideTemp() : bean.getTempDiff();
	}

	/** Hours from the start date to the reading, or -1 when its time can't be read. */
	private float hours(HntBean bean) {
		try {
			return (Long.parseLong(bean.getDataTime()) - startDate.getTime()) / 3600000f;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float last = 24;
		for (int i = 0; i < hntList.size(); i++) {
			last = Math.max(last, hours(hntList.get(i)));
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
		for (int s = 0; s < 3; s++) {
			canvas.drawText(NAMES[s], x0 + 380 + 160 * s, 30, mSeriesPaint[s]);
			float px = -1, py = 0;
			for (int i = 0; i < hntList.size(); i++) {
				float h = hours(hntList.get(i));
				if (hntList.get(i).getTempDiff() == -1000 || h < 0) {
					px = -1;
					continue;
				}
				float x = x0 + hx * h;
				float y = bottom - (value(hntList.get(i), s) - base) * f / step;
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
