package com.soldevik.dgweathers.view.monitorview;

import android.content.Context;
import android.util.AttributeSet;

import com.soldevik.dgweathers.activity.monitor.DegreeActivity;

import java.util.ArrayList;
import java.util.Date;

/**
 * 舒适度 chart: the comfort value over time. A value of -1000 (none) leaves a gap in the line.
 */
public class DegreeNewView extends HourChartView<DegreeActivity.ComfortBean> {

	private static final int[] COLORS = { 0xff3fa34d };
	private ArrayList<DegreeActivity.ComfortBean> comfortList = new ArrayList<DegreeActivity.ComfortBean>();

	public DegreeNewView(Context context) {
		super(context, COLORS, null);
	}

	public DegreeNewView(Context context, AttributeSet attrs) {
		super(context, attrs, COLORS, null);
	}

	/**
	 * Takes the readings and the start of the time axis, fits the scale to them and redraws.
	 */
	public void setData(Context context, ArrayList<DegreeActivity.ComfortBean> list, Date start) {
		comfortList = list;
		fit(start);
	}

	protected ArrayList<DegreeActivity.ComfortBean> readings() {
		return comfortList;
	}

	protected String dataTime(DegreeActivity.ComfortBean bean) {
		return bean.getDataTime();
	}

	protected float value(DegreeActivity.ComfortBean bean, int s) {
		return bean.getValue();
	}
}
