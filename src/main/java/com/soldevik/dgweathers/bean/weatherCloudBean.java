/*
 * Holds one record with area, town, position, picture names and input time as text, together with
 * a numeric input time, the Baidu map Marker placed for it and an in-memory Bitmap. Getters and
 * setters only read or write their own field, and no field is derived from another.
 */
package com.soldevik.dgweathers.bean;

import android.graphics.Bitmap;

import com.baidu.mapapi.map.Marker;

import java.io.Serializable;

public class weatherCloudBean implements Serializable {

	
	/**
	 * These three start as empty strings, so their getters return "" rather than null until set;
	 * the other String fields start as null.
	 */
	private String areaCode="";
	private String date="";
	private String dgLoacl="";
	private String id;
	private String inputTime;
	private String lat;
	private String lng;
	private String pictureName;
	private String power;
	private String townName;
	private String weaTownId;
	private String webPicName;
	/**
	 * Starts at 0 and is independent of inputTime: setting the text time never updates this value,
	 * or the reverse.
	 */
	private double inputTimedouble=0;
	private Marker mMarker;
	private Bitmap bit;
	
	
	
	public Marker getmMarker() {
		return mMarker;
	}
	public void setmMarker(Marker mMarker) {
		this.mMarker = mMarker;
	}
	public double getInputTimedouble() {
		return inputTimedouble;
	}
	public void setInputTimedouble(double inputTimedouble) {
		this.inputTimedouble = inputTimedouble;
	}
	public Bitmap getBit() {
		return bit;
	}
	public void setBit(Bitmap bit) {
		this.bit = bit;
	}
	public String getAreaCode() {
		return areaCode;
	}
	/**
	 * A setter can still store null here, so the empty-string default holds only until a null is
	 * passed in.
	 */
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getDgLoacl() {
		return dgLoacl;
	}
	public void setDgLoacl(String dgLoacl) {
		this.dgLoacl = dgLoacl;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getInputTime() {
		return inputTime;
	}
	public void setInputTime(String inputTime) {
		this.inputTime = inputTime;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getPictureName() {
		return pictureName;
	}
	public void setPictureName(String pictureName) {
		this.pictureName = pictureName;
	}
	public String getPower() {
		return power;
	}
	public void setPower(String power) {
		this.power = power;
	}
	public String getTownName() {
		return townName;
	}
	public void setTownName(String townName) {
		this.townName = townName;
	}
	public String getWeaTownId() {
		return weaTownId;
	}
	public void setWeaTownId(String weaTownId) {
		this.weaTownId = weaTownId;
	}
	public String getWebPicName() {
		return webPicName;
	}
	public void setWebPicName(String webPicName) {
		this.webPicName = webPicName;
	}
	
	
	
}
