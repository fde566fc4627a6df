/*
 * Holds one three-hour forecast slot: an hour label, a description, an icon string, a float
 * temperature and a long hour difference. Each has a getter and setter with no logic, and the
 * class is not Serializable.
 */
package com.soldevik.dgweathers.bean;

/**
 *@描述 3小时预报Bean
 */
public class ThreeHourWeatherBean {
	private String weatherHour = "";
	private String weatherDesc = "";
	private float weatherTemp = 0;
	private long hourDiff =0 ;
	
	public long getHourDiff() {
		return hourDiff;
	}
	public void setHourDiff(long hourDiff) {
		this.hourDiff = hourDiff;
	}
	public String getWeaIcon() {
		return weaIcon;
	}
	public void setWeaIcon(String weaIcon) {
		this.weaIcon = weaIcon;
	}
	/**
	 * This field is declared after its accessors, which Java allows. It starts as an empty string.
	 */
	private String weaIcon = "";
	
	public String getWeatherHour() {
		return weatherHour;
	}
	public void setWeatherHour(String weatherHour) {
		this.weatherHour = weatherHour;
	}
	public String getWeatherDesc() {
		return weatherDesc;
	}
	public void setWeatherDesc(String weatherDesc) {
		this.weatherDesc = weatherDesc;
	}
	public float getWeatherTemp() {
		return weatherTemp;
	}
	public void setWeatherTemp(float weatherTemp) {
		this.weatherTemp = weatherTemp;
	}
	
	 
}
