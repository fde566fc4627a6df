/*
 * Keeps one reading as a time string and three floats, with no logic beyond get and set.
 */
package com.soldevik.dgweathers.bean;

/**
 * 回南天 reading: time, inside and outside temperature and their difference (-1000 = no value).
 */
public class HntBean {
	private String dataTime = "";
	private float insideTemp = 0;
	private float outsideTemp = 0;
	/**
	 * Stored, not derived: nothing here recomputes it when either temperature changes, so whoever
	 * fills the bean must set all three.
	 */
	private float tempDiff = 0;

	public String getDataTime() {
		return dataTime;
	}
	public void setDataTime(String dataTime) {
		this.dataTime = dataTime;
	}
	public float getInsideTemp() {
		return insideTemp;
	}
	public void setInsideTemp(float insideTemp) {
		this.insideTemp = insideTemp;
	}
	public float getOutsideTemp() {
		return outsideTemp;
	}
	public void setOutsideTemp(float outsideTemp) {
		this.outsideTemp = outsideTemp;
	}
	public float getTempDiff() {
		return tempDiff;
	}
	public void setTempDiff(float tempDiff) {
		this.tempDiff = tempDiff;
	}
}
