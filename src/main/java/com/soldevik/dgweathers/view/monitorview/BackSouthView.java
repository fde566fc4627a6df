package com.soldevik.dgweathers.view.monitorview;

import android.content.Context;
import android.util.AttributeSet;

import com.soldevik.dgweathers.bean.HntBean;

import java.util.ArrayList;
import java.util.Date;

/**
 * 回南天 chart: the inside and outside temperature and their difference (inside minus outside) over
 * time. A reading whose difference is -1000 (a value missing) leaves a gap in all three lines.
 * Inside colder than outside (a difference below 0) is when walls and floors sweat.
 */
public class BackSouthView extends HourChartView<HntBean> {

	private static final int[] COLORS = { 0xfff28c1e, 0xff2e7dd1, 0xffd9261e };
	private static final String[] NAMES = { "室内温度", "室外温度", "温差" };
	private ArrayList<HntBean> hntList = new ArrayList<HntBean>();

	public BackSouthView(Context context) {
		super(context, COLORS, NAMES);
		step = 5;
	}

	public BackSouthView(Context context, AttributeSet attrs) {
		super(context, attrs, COLORS, NAMES);
		step = 5;
	}

	/**
	 * Takes the readings and the start of the time axis, fits the scale to them and redraws.
	 */
	public void setData(Context context, ArrayList<HntBean> list, Date start) {
		hntList = list;
		fit(start);
	}

	protected ArrayList<HntBean> readings() {
		return hntList;
	}

	protected String dataTime(HntBean bean) {
		return bean.getDataTime();
	}

	protected float value(HntBean bean, int s) {
		return s == 0 ? bean.getInsideTemp() : s == 1 ? bean.getOutsideTemp() : bean.getTempDiff();
	}
}
