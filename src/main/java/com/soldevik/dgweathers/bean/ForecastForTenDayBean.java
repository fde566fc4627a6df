/*
 * Carries one forecast day as a date string, two integer temperatures, and an icon key with its
 * description, with no logic beyond get and set.
 */
package com.soldevik.dgweathers.bean;

/**
 * One day of the home forecast (read with Gson); a temperature of 0 counts as missing.
 */
public class ForecastForTenDayBean {
	private String curDate = "";
	/**
	 * Both temperatures are ints that default to 0, so a day with no value and a reading of
	 * exactly 0 degrees look the same to callers.
	 */
	private int curMinTemp = 0;
	private int curMaxTemp = 0;
	private String weaIcon = "";
	private String weaDesc = "";

	public String getCurDate() {
		return curDate;
	}
	public void setCurDate(String curDate) {
		this.curDate = curDate;
	}
	public int getCurMinTemp() {
		return curMinTemp;
	}
	public void setCurMinTemp(int curMinTemp) {
		this.curMinTemp = curMinTemp;
	}
	public int getCurMaxTemp() {
		return curMaxTemp;
	}
	public void setCurMaxTemp(int curMaxTemp) {
		this.curMaxTemp = curMaxTemp;
	}
	public String getWeaIcon() {
		return weaIcon;
	}
	public void setWeaIcon(String weaIcon) {
		this.weaIcon = weaIcon;
	}
	public String getWeaDesc() {
		return weaDesc;
	}
	public void setWeaDesc(String weaDesc) {
		this.weaDesc = weaDesc;
	}
}
