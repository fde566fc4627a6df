/*
 * Serializable holder for one monitoring site: its identity, type, timestamps, coordinates,
 * contact details and latest readings, all kept as Strings, plus an attached map Marker. Every
 * String field starts as an empty string, so each getter returns "" rather than null until a
 * setter stores something else. Nothing here parses, validates or converts values, so coordinates
 * and readings reach callers as raw text.
 */
package com.soldevik.dgweathers.bean;

import com.baidu.mapapi.map.Marker;

import java.io.Serializable;

public class MonitoringSite implements Serializable{
	/**
	 * The key is read and written through getID/setID, unlike the lowercase accessor names used
	 * for most other fields.
	 */
	private String id = "";
	private String name = "";
	private String site_type = "";
	private String sitecreate_time = "";
	private String datacreate_time = "";
	/**
	 * Day rain reading as text; an empty string means nothing was set, not a reading of zero.
	 */
	private String dayRain = "";

	public String getDayRain() {
		return dayRain;
	}

	public void setDayRain(String dayRain) {
		this.dayRain = dayRain;
	}

	public String getSitecreate_time() {
		return sitecreate_time;
	}

	public void setSitecreate_time(String sitecreate_time) {
		this.sitecreate_time = sitecreate_time;
	}

	public String getDatacreate_time() {
		return datacreate_time;
	}

	public void setDatacreate_time(String datacreate_time) {
		this.datacreate_time = datacreate_time;
	}

	public String getSite_type() {
		return site_type;
	}

	public void setSite_type(String site_type) {
		this.site_type = site_type;
	}

	/**
	 * Unlike the String fields it has no default, so it stays null until setmMarker is called.
	 */
	private Marker mMarker;
	
	public Marker getmMarker() {
		return mMarker;
	}
	
	public void setmMarker(Marker mMarker) {
		this.mMarker = mMarker;
	}
	
	/**
	 * Coordinates are stored as text, so any numeric use needs a parse, and parsing the empty
	 * default with Double.parseDouble throws NumberFormatException.
	 */
	private String latitude = "";
	private String longitude = "";
	private String area_code = "";
	private String type = "";
	private String pic = "";
	private String contact_number = "";
	private String address = "";
	private String description = "";
	/**
	 * Latest readings are raw text; no unit, range or number format is enforced here.
	 */
	private String air_temp = "";
	private String wind_speed = "";
	private String wind_direct = "";
	private String wet = "";
	private String hour_rain = "";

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

	public String getWet() {
		return wet;
	}

	public void setWet(String wet) {
		this.wet = wet;
	}

	public String getHour_rain() {
		return hour_rain;
	}

	public void setHour_rain(String hour_rain) {
		this.hour_rain = hour_rain;
	}

	public String getID(){
		return id;
	}
	
	public void setID(String id){
		this.id = id;
	}
	
	/**
	 * Accessors from here on use lowercase spellings such as getname and setlatitude, and callers
	 * must use exactly these names.
	 */
	public String getname(){
		return name;
	}
	
	public void setname(String name){
		this.name = name;
	}
	public String getlatitude(){
		return latitude;
	}
	
	public void setlatitude(String latitude){
		this.latitude = latitude;
	}
	
	public String getlongitude(){
		return longitude;
	}
	
	public void setlongitude(String longitude){
		this.longitude = longitude;
	}
	public String getarea_code(){
		return area_code;
	}
	
	public void setarea_code(String area_code){
		this.area_code = area_code;
	}
	public String gettype(){
		return type;
	}
	
	public void settype(String type){
		this.type = type;
	}
	public String getpic(){
		return pic;
	}
	
	public void setpic(String pic){
		this.pic = pic;
	}
	public String getcontact_number(){
		return contact_number;
	}
	
	public void setcontact_number(String contact_number){
		this.contact_number = contact_number;
	}
	public String getaddress(){
		return address;
	}
	
	public void setaddress(String address){
		this.address = address;
	}
	public String getdescription(){
		return description;
	}
	
	public void setdescription(String description){
		this.description = description;
	}
	public String getair_temp(){
		return air_temp;
	}
	
	public void setair_temp(String air_temp){
		this.air_temp = air_temp;
	}
	
	

}
