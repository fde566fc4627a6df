/*
 * Holds one shelter row as strings named after its columns, with no logic beyond get and set. All
 * fields start as "", and each setter stores its argument unchanged, so null can replace that
 * default.
 */
package com.soldevik.dgweathers.bean;

import java.io.Serializable;

/**
 * 避难场所 row of dzs_info_shelter, named like its columns.
 */
public class info_shelterBean implements Serializable {
	private String id = "";
	private String name = "";
	private String description = "";
	/**
	 * Coordinates are text and start empty, so a point can only be placed after both of them parse
	 * as numbers.
	 */
	private String latitude = "";
	private String longitude = "";
	private String area_code = "";
	private String type = "";
	private String pic = "";
	private String address = "";
	/**
	 * belong_unit is free text; nothing links it to area_code.
	 */
	private String belong_unit = "";
	/**
	 * duty_phone is one string; nothing here splits it or checks it.
	 */
	private String duty_phone = "";
	/**
	 * Compared as text, "10" sorts before "2", so parse orderId when rows must be ordered by
	 * number.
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
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getBelong_unit() {
		return belong_unit;
	}
	public void setBelong_unit(String belong_unit) {
		this.belong_unit = belong_unit;
	}
	public String getDuty_phone() {
		return duty_phone;
	}
	public void setDuty_phone(String duty_phone) {
		this.duty_phone = duty_phone;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
