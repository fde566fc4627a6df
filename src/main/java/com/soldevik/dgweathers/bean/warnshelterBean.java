/*
 * Holds one shelter for the map and its detail screen: its descriptive fields and coordinates as
 * strings, plus the map marker drawn for it. The marker links a bean to what is shown on the map;
 * being transient, it is dropped when the bean is serialized, so a copy passed to another screen
 * has mMarker null.
 */
package com.soldevik.dgweathers.bean;

import com.baidu.mapapi.map.Marker;
import java.io.Serializable;

/**
 * A shelter (避难场所) of the map and the detail screen. The marker only lives on the map,
 * so it is not serialized.
 */
public class warnshelterBean implements Serializable {
	private String id = "";
	private String name = "";
	private String description = "";
	/**
	 * Latitude and longitude are text; they must be parsed to numbers, for example with
	 * Double.parseDouble, before building a map position, and the default "" would fail to parse.
	 */
	private String latitude = "";
	private String longitude = "";
	private String area_code = "";
	private String type = "";
	private String pic = "";
	private String contact_number = "";
	private String address = "";
	private String dutyPhone = "";
	private String department = "";
	/**
	 * Distance is only stored here; nothing in this class computes or formats it.
	 */
	private String distance = "";
	private transient Marker mMarker;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getArea_code() {
		return area_code;
	}
	public void setArea_code(String area_code) {
		this.area_code = area_code;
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
	public String getContact_number() {
		return contact_number;
	}
	public void setContact_number(String contact_number) {
		this.contact_number = contact_number;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDutyPhone() {
		return dutyPhone;
	}
	public void setDutyPhone(String dutyPhone) {
		this.dutyPhone = dutyPhone;
	}
	public String getDepartment() {
		return department;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	/**
	 * Null until setmMarker is called, and again in any deserialized copy.
	 */
	public Marker getmMarker() {
		return mMarker;
	}
	public void setmMarker(Marker mMarker) {
		this.mMarker = mMarker;
	}
}
