/*
 * Holds one monitoring site: its identity and location, contact details, the time of the latest
 * reading, that reading's values as strings, and a distance that the caller supplies. There is no
 * logic beyond get and set, and every setter stores its argument as given, so passing null undoes
 * the empty default. Because it is Serializable and has only String and double fields, a whole
 * entity can be written out in one piece.
 */
package com.soldevik.dgweathers.bean;

import java.io.Serializable;

/**
 * A monitoring site with its latest readings, as the site list and the detail screen show it.
 * Text fields default to "" because both compare and measure them unchecked.
 */
public class JczdEntity implements Serializable {
	/**
	 * id and siteId are separate fields; nothing here keeps them in step or says which one a
	 * lookup uses.
	 */
	private String id = "";
	private String siteId = "";
	private String name = "";
	private String description = "";
	private String siteType = "";
	/**
	 * Coordinates are text, so parse them before use and allow for the empty default:
	 * Double.parseDouble("") throws NumberFormatException, while "23.05" gives 23.05.
	 */
	private String latitude = "";
	private String longitude = "";
	private String area = "";
	private String type = "";
	/**
	 * pic and picture are independent fields; setting one leaves the other as it was.
	 */
	private String pic = "";
	private String tel = "";
	private String address = "";
	/**
	 * time is a free-form string; nothing here parses it or checks its format.
	 */
	private String time = "";
	private String ws = "";
	private String wd = "";
	private String picture = "";
	/**
	 * Each reading below is kept as the text it arrived as, so comparing two values by number
	 * needs parsing first: compared as strings, "9.5" sorts after "10.2".
	 */
	private String airTemp = "";
	private String wet = "";
	private String pressure = "";
	private String hourRain = "";
	private String dayRain = "";
	private String tfHourRain = "";
	private String minTemp = "";
	private String maxTemp = "";
	private String minWet = "";
	private String maxWet = "";
	/**
	 * Starts at 0 and changes only through setDistance; nothing here computes it from latitude and
	 * longitude, so an entity that was never measured reads the same as one at distance 0.
	 */
	private double distance = 0;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSiteId() {
		return siteId;
	}
	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getSiteType() {
		return siteType;
	}
	public void setSiteType(String siteType) {
		this.siteType = siteType;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getWs() {
		return ws;
	}
	public void setWs(String ws) {
		this.ws = ws;
	}
	public String getWd() {
		return wd;
	}
	public void setWd(String wd) {
		this.wd = wd;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getAirTemp() {
		return airTemp;
	}
	public void setAirTemp(String airTemp) {
		this.airTemp = airTemp;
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
	public String getHourRain() {
		return hourRain;
	}
	public void setHourRain(String hourRain) {
		this.hourRain = hourRain;
	}
	public String getDayRain() {
		return dayRain;
	}
	public void setDayRain(String dayRain) {
		this.dayRain = dayRain;
	}
	public String getTfHourRain() {
		return tfHourRain;
	}
	public void setTfHourRain(String tfHourRain) {
		this.tfHourRain = tfHourRain;
	}
	public String getMinTemp() {
		return minTemp;
	}
	public void setMinTemp(String minTemp) {
		this.minTemp = minTemp;
	}
	public String getMaxTemp() {
		return maxTemp;
	}
	public void setMaxTemp(String maxTemp) {
		this.maxTemp = maxTemp;
	}
	public String getMinWet() {
		return minWet;
	}
	public void setMinWet(String minWet) {
		this.minWet = minWet;
	}
	public String getMaxWet() {
		return maxWet;
	}
	public void setMaxWet(String maxWet) {
		this.maxWet = maxWet;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
}
