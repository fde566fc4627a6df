/*
 * Holds one row as strings, one field per column with the column's name, and no logic beyond get
 * and set. Every field starts as "", the numeric ones included, and each setter stores what it is
 * given, so a null from the row replaces that default. No serialVersionUID is declared, so
 * changing the field list makes copies serialized earlier unreadable.
 */
package com.soldevik.dgweathers.bean;

import java.io.Serializable;

/**
 * 隐患点 row of dzs_info_danger, named like its columns.
 */
public class info_dangerBean implements Serializable {
	private String id = "";
	private String name = "";
	private String description = "";
	/**
	 * Coordinates are text, and Double.parseDouble needs a non-empty value, so check for the empty
	 * default before placing the point.
	 */
	private String latitude = "";
	private String longitude = "";
	private String area_code = "";
	private String type = "";
	private String address = "";
	/**
	 * level and type keep whatever codes or labels the row holds; nothing here checks them against
	 * a fixed set.
	 */
	private String level = "";
	private String belong_unit = "";
	/**
	 * A single string; nothing here splits it into several numbers or checks its format.
	 */
	private String duty_phone = "";
	private String des_info = "";
	private String des_type = "";
	/**
	 * range is an ordinary column value here, with no bounds logic attached.
	 */
	private String range = "";
	private String det_way = "";
	private String govern_action = "";
	private String des_link_set = "";
	private String des_character = "";
	private String take_action = "";
	/**
	 * orderId is text, so a string sort puts "10" before "9"; parse it to an integer when rows
	 * must be ordered by number.
	 */
	private String orderId = "";
	/**
	 * The four rain and water measures are text too: Float.parseFloat("35.2") gives 35.2, while
	 * the empty default throws NumberFormatException.
	 */
	private String cur_max_rainfall = "";
	private String max_water_depth = "";
	private String water_discharge = "";
	private String ave_water_depth = "";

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
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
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
	public String getDes_info() {
		return des_info;
	}
	public void setDes_info(String des_info) {
		this.des_info = des_info;
	}
	public String getDes_type() {
		return des_type;
	}
	public void setDes_type(String des_type) {
		this.des_type = des_type;
	}
	public String getRange() {
		return range;
	}
	public void setRange(String range) {
		this.range = range;
	}
	public String getDet_way() {
		return det_way;
	}
	public void setDet_way(String det_way) {
		this.det_way = det_way;
	}
	public String getGovern_action() {
		return govern_action;
	}
	public void setGovern_action(String govern_action) {
		this.govern_action = govern_action;
	}
	public String getDes_link_set() {
		return des_link_set;
	}
	public void setDes_link_set(String des_link_set) {
		this.des_link_set = des_link_set;
	}
	public String getDes_character() {
		return des_character;
	}
	public void setDes_character(String des_character) {
		this.des_character = des_character;
	}
	public String getTake_action() {
		return take_action;
	}
	public void setTake_action(String take_action) {
		this.take_action = take_action;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getCur_max_rainfall() {
		return cur_max_rainfall;
	}
	public void setCur_max_rainfall(String cur_max_rainfall) {
		this.cur_max_rainfall = cur_max_rainfall;
	}
	public String getMax_water_depth() {
		return max_water_depth;
	}
	public void setMax_water_depth(String max_water_depth) {
		this.max_water_depth = max_water_depth;
	}
	public String getWater_discharge() {
		return water_discharge;
	}
	public void setWater_discharge(String water_discharge) {
		this.water_discharge = water_discharge;
	}
	public String getAve_water_depth() {
		return ave_water_depth;
	}
	public void setAve_water_depth(String ave_water_depth) {
		this.ave_water_depth = ave_water_depth;
	}
}
