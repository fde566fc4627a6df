package com.soldevik.dgweathers.bean;

import java.util.ArrayList;

/**
 * The home forecast of one area (read with Gson): ten days, today's site values and the coming
 * hours (hourDiff in ms after the request time).
 */
public class HomeForecastBean {
	private String cityName = "";
	private ArrayList<ForecastForTenDayBean> days = new ArrayList<ForecastForTenDayBean>();
	private Site site = new Site();
	private ArrayList<ThreeHourWeatherBean> hours = new ArrayList<ThreeHourWeatherBean>();

	public String getCityName() {
		return cityName;
	}
	public ArrayList<ForecastForTenDayBean> getDays() {
		return days;
	}
	public Site getSite() {
		return site;
	}
	public ArrayList<ThreeHourWeatherBean> getHours() {
		return hours;
	}

	/**
	 * Today's temperatures and wind, e.g. "12", "22", "东北风3级".
	 */
	public static class Site {
		private String minTemp = "";
		private String maxTemp = "";
		private String speedDir = "";

		public String getMinTemp() {
			return minTemp;
		}
		public String getMaxTemp() {
			return maxTemp;
		}
		public String getSpeedDir() {
			return speedDir;
		}
	}
}
