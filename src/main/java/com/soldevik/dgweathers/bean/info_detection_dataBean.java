/*
 * Carries one record of station readings as flat text fields: site and time, wind values,
 * temperature, wet and pressure values, rainfall over several windows, extremes with their times,
 * place names and an order id. Every field is a String whose setter stores the value and whose
 * getter returns it unchanged, so no parsing, unit handling or range checks happen here. No field
 * has an initializer, so each getter returns null until its setter runs. The class is
 * Serializable, so a whole record can be written to an object stream as one object.
 */
package com.soldevik.dgweathers.bean;

import java.io.Serializable;

/**
 * 气象数据Bean类
 */
public class info_detection_dataBean implements Serializable{

	/**
	 * site_code and data_time are free text with no format check. If callers sort records by
	 * data_time, they compare strings, and lexical order matches time order only when every value
	 * uses the same fixed-width layout.
	 */
	private String site_code;
	private String data_time;
	/**
	 * wind_speed and wind_direct sit beside wind_level_id and wind_dir_id, and nothing here
	 * derives one from the other. A caller that changes a raw value must also set the matching id,
	 * or the two will disagree.
	 */
	private String wind_speed;
	private String wind_direct;
	private String wind_level_id;
	private String wind_dir_id;
	/**
	 * speed_dir is one String with no structure imposed here. How it relates to the separate speed
	 * and direction fields is decided by whoever sets it.
	 */
	private String speed_dir;
	/**
	 * These values are text, so an empty string and null are both possible and stay distinct.
	 * Parsing them with Double.parseDouble throws NumberFormatException for an empty string and
	 * NullPointerException for null.
	 */
	private String air_temp;
	private String wet;
	private String pressure;
	/**
	 * hour_rain, now_min_rain and day_rain are separate from the windowed rainfall fields further
	 * down. Setting one never updates another, so keeping them consistent is up to the code that
	 * fills the record.
	 */
	private String hour_rain;
	private String now_min_rain;
	private String day_rain;
	/**
	 * The three tf_ fields are independent of the current readings above and of max_temp and
	 * min_temp below. No getter falls back to another field when its own value is null.
	 */
	private String tf_hour_rain;
	private String tf_hour_min_temp;
	private String tf_hour_max_temp;
	/**
	 * Each ext_wind and max_wind group stores a value, a direction and a time as three separate
	 * strings. Nothing requires all three to be set together, so a record can hold a speed with a
	 * null time.
	 */
	private String ext_wind_speed;
	private String ext_wind_direct;
	private String ext_wind_time;
	private String max_wind_speed;
	private String max_wind_direct;
	private String max_wind_time;
	/**
	 * Extremes follow a value-then-time pattern, as in max_temp with max_temp_time. A value such
	 * as "12.5" paired with a null time is accepted without complaint.
	 */
	private String max_temp;
	private String max_temp_time;
	private String min_temp;
	private String min_temp_time;
	/**
	 * relative_wet sits beside wet with no conversion or consistency check between them.
	 */
	private String relative_wet;
	private String max_wet;
	private String max_wet_time;
	private String min_wet;
	private String min_wet_time;
	/**
	 * The pressure extremes use max_pre_time and min_pre_time instead of the longer naming used
	 * for temperature and wet. Their accessors are therefore getMax_pre_time and getMin_pre_time,
	 * and callers must use those exact names.
	 */
	private String max_pressure;
	private String max_pre_time;
	private String min_pressure;
	private String min_pre_time;
	/**
	 * sea_lev_pressure is independent of pressure, and no adjustment between the two happens here.
	 */
	private String sea_lev_pressure;
	/**
	 * The rainfall windows run from min_5_rain through hour_72_rain as eleven separate strings.
	 * They are never summed or compared here, so any ordering between windows, such as min_5_rain
	 * not exceeding min_10_rain, is not enforced.
	 */
	private String min_5_rain;
	private String min_10_rain;
	private String min_30_rain;
	private String hour_1_rain;
	private String hour_2_rain;
	private String hour_3_rain;
	private String hour_6_rain;
	private String hour_12_rain;
	private String hour_24_rain;
	private String hour_48_rain;
	private String hour_72_rain;
	/**
	 * weather_bureau, area, city and province are stored exactly as given, with no trimming or
	 * case change. Two records match on these fields only if the strings are identical.
	 */
	private String weather_bureau;
	private String area;
	private String city;
	private String province;

	/**
	 * orderId is the only camel-case field, so its accessors are getOrderId and setOrderId rather
	 * than following the underscore pattern of the rest.
	 */
	private String orderId;

	public String getSite_code() {
		return site_code;
	}
	/**
	 * This setter stores the reference as passed, including null or an empty string, and replaces
	 * any earlier value. The other setters below behave the same way.
	 */
	public void setSite_code(String site_code) {
		this.site_code = site_code;
	}
	public String getData_time() {
		return data_time;
	}
	public void setData_time(String data_time) {
		this.data_time = data_time;
	}
	public String getWind_speed() {
		return wind_speed;
	}
	public void setWind_speed(String wind_speed) {
		this.wind_speed = wind_speed;
	}
	public String getWind_direct() {
		return wind_direct;
	}
	public void setWind_direct(String wind_direct) {
		this.wind_direct = wind_direct;
	}
	public String getWind_level_id() {
		return wind_level_id;
	}
	public void setWind_level_id(String wind_level_id) {
		this.wind_level_id = wind_level_id;
	}
	public String getWind_dir_id() {
		return wind_dir_id;
	}
	public void setWind_dir_id(String wind_dir_id) {
		this.wind_dir_id = wind_dir_id;
	}
	public String getSpeed_dir() {
		return speed_dir;
	}
	public void setSpeed_dir(String speed_dir) {
		this.speed_dir = speed_dir;
	}
	public String getAir_temp() {
		return air_temp;
	}
	public void setAir_temp(String air_temp) {
		this.air_temp = air_temp;
	}
	public String getWet() {
		return wet;
	}
	public void setWet(String wet) {
		this.wet = wet;
	}
	public String getPressure() {
		return pressure;
	}
	public void setPressure(String pressure) {
		this.pressure = pressure;
	}
	public String getHour_rain() {
		return hour_rain;
	}
	public void setHour_rain(String hour_rain) {
		this.hour_rain = hour_rain;
	}
	public String getNow_min_rain() {
		return now_min_rain;
	}
	public void setNow_min_rain(String now_min_rain) {
		this.now_min_rain = now_min_rain;
	}
	public String getDay_rain() {
		return day_rain;
	}
	public void setDay_rain(String day_rain) {
		this.day_rain = day_rain;
	}
	public String getTf_hour_rain() {
		return tf_hour_rain;
	}
	public void setTf_hour_rain(String tf_hour_rain) {
		this.tf_hour_rain = tf_hour_rain;
	}
	public String getTf_hour_min_temp() {
		return tf_hour_min_temp;
	}
	public void setTf_hour_min_temp(String tf_hour_min_temp) {
		this.tf_hour_min_temp = tf_hour_min_temp;
	}
	public String getTf_hour_max_temp() {
		return tf_hour_max_temp;
	}
	public void setTf_hour_max_temp(String tf_hour_max_temp) {
		this.tf_hour_max_temp = tf_hour_max_temp;
	}
	public String getExt_wind_speed() {
		return ext_wind_speed;
	}
	public void setExt_wind_speed(String ext_wind_speed) {
		this.ext_wind_speed = ext_wind_speed;
	}
	public String getExt_wind_direct() {
		return ext_wind_direct;
	}
	public void setExt_wind_direct(String ext_wind_direct) {
		this.ext_wind_direct = ext_wind_direct;
	}
	public String getExt_wind_time() {
		return ext_wind_time;
	}
	public void setExt_wind_time(String ext_wind_time) {
		this.ext_wind_time = ext_wind_time;
	}
	public String getMax_wind_speed() {
		return max_wind_speed;
	}
	public void setMax_wind_speed(String max_wind_speed) {
		this.max_wind_speed = max_wind_speed;
	}
	public String getMax_wind_direct() {
		return max_wind_direct;
	}
	public void setMax_wind_direct(String max_wind_direct) {
		this.max_wind_direct = max_wind_direct;
	}
	public String getMax_wind_time() {
		return max_wind_time;
	}
	public void setMax_wind_time(String max_wind_time) {
		this.max_wind_time = max_wind_time;
	}
	public String getMax_temp() {
		return max_temp;
	}
	public void setMax_temp(String max_temp) {
		this.max_temp = max_temp;
	}
	public String getMax_temp_time() {
		return max_temp_time;
	}
	public void setMax_temp_time(String max_temp_time) {
		this.max_temp_time = max_temp_time;
	}
	public String getMin_temp() {
		return min_temp;
	}
	public void setMin_temp(String min_temp) {
		this.min_temp = min_temp;
	}
	public String getMin_temp_time() {
		return min_temp_time;
	}
	public void setMin_temp_time(String min_temp_time) {
		this.min_temp_time = min_temp_time;
	}
	public String getRelative_wet() {
		return relative_wet;
	}
	public void setRelative_wet(String relative_wet) {
		this.relative_wet = relative_wet;
	}
	public String getMax_wet() {
		return max_wet;
	}
	public void setMax_wet(String max_wet) {
		this.max_wet = max_wet;
	}
	public String getMax_wet_time() {
		return max_wet_time;
	}
	public void setMax_wet_time(String max_wet_time) {
		this.max_wet_time = max_wet_time;
	}
	public String getMin_wet() {
		return min_wet;
	}
	public void setMin_wet(String min_wet) {
		this.min_wet = min_wet;
	}
	public String getMin_wet_time() {
		return min_wet_time;
	}
	public void setMin_wet_time(String min_wet_time) {
		this.min_wet_time = min_wet_time;
	}
	public String getMax_pressure() {
		return max_pressure;
	}
	public void setMax_pressure(String max_pressure) {
		this.max_pressure = max_pressure;
	}
	public String getMax_pre_time() {
		return max_pre_time;
	}
	public void setMax_pre_time(String max_pre_time) {
		this.max_pre_time = max_pre_time;
	}
	public String getMin_pressure() {
		return min_pressure;
	}
	public void setMin_pressure(String min_pressure) {
		this.min_pressure = min_pressure;
	}
	public String getMin_pre_time() {
		return min_pre_time;
	}
	public void setMin_pre_time(String min_pre_time) {
		this.min_pre_time = min_pre_time;
	}
	public String getSea_lev_pressure() {
		return sea_lev_pressure;
	}
	public void setSea_lev_pressure(String sea_lev_pressure) {
		this.sea_lev_pressure = sea_lev_pressure;
	}
	public String getMin_5_rain() {
		return min_5_rain;
	}
	public void setMin_5_rain(String min_5_rain) {
		this.min_5_rain = min_5_rain;
	}
	public String getMin_10_rain() {
		return min_10_rain;
	}
	public void setMin_10_rain(String min_10_rain) {
		this.min_10_rain = min_10_rain;
	}
	public String getMin_30_rain() {
		return min_30_rain;
	}
	public void setMin_30_rain(String min_30_rain) {
		this.min_30_rain = min_30_rain;
	}
	public String getHour_1_rain() {
		return hour_1_rain;
	}
	public void setHour_1_rain(String hour_1_rain) {
		this.hour_1_rain = hour_1_rain;
	}
	public String getHour_2_rain() {
		return hour_2_rain;
	}
	public void setHour_2_rain(String hour_2_rain) {
		this.hour_2_rain = hour_2_rain;
	}
	public String getHour_3_rain() {
		return hour_3_rain;
	}
	public void setHour_3_rain(String hour_3_rain) {
		this.hour_3_rain = hour_3_rain;
	}
	public String getHour_6_rain() {
		return hour_6_rain;
	}
	public void setHour_6_rain(String hour_6_rain) {
		this.hour_6_rain = hour_6_rain;
	}
	public String getHour_12_rain() {
		return hour_12_rain;
	}
	public void setHour_12_rain(String hour_12_rain) {
		this.hour_12_rain = hour_12_rain;
	}
	public String getHour_24_rain() {
		return hour_24_rain;
	}
	public void setHour_24_rain(String hour_24_rain) {
		this.hour_24_rain = hour_24_rain;
	}
	public String getHour_48_rain() {
		return hour_48_rain;
	}
	public void setHour_48_rain(String hour_48_rain) {
		this.hour_48_rain = hour_48_rain;
	}
	public String getHour_72_rain() {
		return hour_72_rain;
	}
	public void setHour_72_rain(String hour_72_rain) {
		this.hour_72_rain = hour_72_rain;
	}
	public String getWeather_bureau() {
		return weather_bureau;
	}
	public void setWeather_bureau(String weather_bureau) {
		this.weather_bureau = weather_bureau;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}




}
