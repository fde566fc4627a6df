package com.soldevik.dgweathers.bean;

/**
 * An area of the city list (assets/getAreas.json, table city): a city (6-character id) or one of
 * its streets/towns (9-character id starting with the city id), with its centre.
 */
public class CityBean {
	private String id = "";
	private String name = "";
	private String parentCode = "";
	private String lat = "";
	private String lng = "";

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
	public String getParentCode() {
		return parentCode;
	}
	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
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
}
