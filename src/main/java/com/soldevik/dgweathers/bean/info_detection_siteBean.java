/*
 * Holds one site row as strings named after its columns, with no logic beyond get and set; each
 * setter keeps whatever it is given, null included.
 */
package com.soldevik.dgweathers.bean;

import java.io.Serializable;

/**
 * 监测站点 row of dzs_info_detection_site, named like its columns.
 */
public class info_detection_siteBean implements Serializable {
	private String id = "";
	private String name = "";
	private String description = "";
	private String site_type = "";
	/**
	 * Latitude and longitude are text and start empty, so parse and check them before any map use.
	 */
	private String latitude = "";
	private String longitude = "";
	/**
	 * area_code and area_name are stored apart; nothing here keeps the name in step with the code.
	 */
	private String area_code = "";
	private String area_name = "";
	private String contact_number = "";
	private String address = "";
	/**
	 * is_assess and is_index are flags held as text, so test them with equals against the row's
	 * exact value rather than treating them as booleans.
	 */
	private String is_assess = "";
	private String is_index = "";
	/**
	 * pic and picture are two independent fields; setting one does not touch the other.
	 */
	private String pic = "";
	private String picture = "";
	/**
	 * orderId is a string, so ordering rows by it compares text: "10" comes before "9" unless the
	 * value is parsed first.
	 */
	private String orderId = "";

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
	public String getSite_type() {
		return site_type;
	}
	public void setSite_type(String site_type) {
		this.site_type = site_type;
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
	public String getArea_name() {
		return area_name;
	}
	public void setArea_name(String area_name) {
		this.area_name = area_name;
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
	public String getIs_assess() {
		return is_assess;
	}
	public void setIs_assess(String is_assess) {
		this.is_assess = is_assess;
	}
	public String getIs_index() {
		return is_index;
	}
	public void setIs_index(String is_index) {
		this.is_index = is_index;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
