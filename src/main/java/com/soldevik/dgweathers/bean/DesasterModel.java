/*
 * Holds one disaster-prone site's text fields, a display distance, a numeric distance and a map
 * marker. Every String field starts as "", so getters return "" rather than null unless a setter
 * was given null. Being Serializable, the bean can be put in an Intent extra; after that copy,
 * getmMarker returns null.
 */
package com.soldevik.dgweathers.bean;

import com.baidu.mapapi.map.Marker;
import java.io.Serializable;

/**
 * A disaster-prone site (易灾点) of the list, the map and the detail screen. The marker only
 * lives on the map, so it is not serialized.
 */
public class DesasterModel implements Serializable {
	private String name = "";
	private String description = "";
	private String type = "";
	private String pic = "";
	private String tel = "";
	private String address = "";
	/**
	 * latitude and longitude are text, so any distance calculation must parse them and handle the
	 * "" default.
	 */
	private String latitude = "";
	private String longitude = "";
	private String range = "";
	private String dutyPhone = "";
	private String belongUnit = "";
	private String level = "";
	private String desType = "";
	private String detWay = "";
	private String governAction = "";
	private String desLinkSet = "";
	private String curMaxRainFall = "";
	private String maxWaterDepth = "";
	private String waterDischarge = "";
	private String aveWaterDepth = "";
	private String remarks = "";
	/**
	 * Display text of the distance, kept apart from the numeric distanceSort below.
	 */
	private String distance = "";
	/**
	 * It is 0 until set, which cannot be told apart from a measured distance of 0.
	 */
	private double distanceSort = 0;
	/**
	 * Java serialization skips transient fields, so a copy sent to another screen has no marker.
	 */
	private transient Marker mMarker;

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
	public String getRange() {
		return range;
	}
	public void setRange(String range) {
		this.range = range;
	}
	public String getDutyPhone() {
		return dutyPhone;
	}
	public void setDutyPhone(String dutyPhone) {
		this.dutyPhone = dutyPhone;
	}
	public String getBelongUnit() {
		return belongUnit;
	}
	public void setBelongUnit(String belongUnit) {
		this.belongUnit = belongUnit;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getDesType() {
		return desType;
	}
	public void setDesType(String desType) {
		this.desType = desType;
	}
	public String getDetWay() {
		return detWay;
	}
	public void setDetWay(String detWay) {
		this.detWay = detWay;
	}
	public String getGovernAction() {
		return governAction;
	}
	public void setGovernAction(String governAction) {
		this.governAction = governAction;
	}
	public String getDesLinkSet() {
		return desLinkSet;
	}
	public void setDesLinkSet(String desLinkSet) {
		this.desLinkSet = desLinkSet;
	}
	public String getCurMaxRainFall() {
		return curMaxRainFall;
	}
	public void setCurMaxRainFall(String curMaxRainFall) {
		this.curMaxRainFall = curMaxRainFall;
	}
	public String getMaxWaterDepth() {
		return maxWaterDepth;
	}
	public void setMaxWaterDepth(String maxWaterDepth) {
		this.maxWaterDepth = maxWaterDepth;
	}
	public String getWaterDischarge() {
		return waterDischarge;
	}
	public void setWaterDischarge(String waterDischarge) {
		this.waterDischarge = waterDischarge;
	}
	public String getAveWaterDepth() {
		return aveWaterDepth;
	}
	public void setAveWaterDepth(String aveWaterDepth) {
		this.aveWaterDepth = aveWaterDepth;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	/**
	 * Returns "" until setDistance is called.
	 */
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public double getDistanceSort() {
		return distanceSort;
	}
	public void setDistanceSort(double distanceSort) {
		this.distanceSort = distanceSort;
	}
	/**
	 * Null on a deserialized copy, and until setmMarker is called.
	 */
	public Marker getmMarker() {
		return mMarker;
	}
	/**
	 * Only the reference is stored; setting a new marker leaves any previous one on the map
	 * untouched.
	 */
	public void setmMarker(Marker mMarker) {
		this.mMarker = mMarker;
	}
}
