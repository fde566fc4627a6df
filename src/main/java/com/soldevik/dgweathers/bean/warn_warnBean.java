/*
 * Holds one warning as plain strings, one field per column of dzs_warn_warn;
 * Commonmethod.savewarn_warnBeanData copies each getter into the column of the same name, except
 * orderId, which goes into _id. Being Serializable, a bean can be passed whole between screens,
 * and because every field starts as "" a getter returns null only after a setter was given null.
 */
package com.soldevik.dgweathers.bean;

import java.io.Serializable;

/**
 * 预警 row of dzs_warn_warn, named like its columns (orderId is its _id). sus_time and
 * publisher are not sent by the server; they are stored as "" because the warning screens read
 * them unchecked.
 */
public class warn_warnBean implements Serializable {
	/**
	 * Key of the stored row: saving a second bean with the same orderId replaces the stored
	 * warning instead of adding another one.
	 */
	private String orderId = "";
	/**
	 * Times are kept as text; when one holds epoch milliseconds, Commonmethod.getFormatTime
	 * renders it as a date, and any other text comes back from it unchanged.
	 */
	private String begin_time = "";
	private String sus_time = "";
	private String warn_type = "";
	private String warn_level = "";
	private String icon = "";
	private String tittle = "";
	private String content = "";
	private String area = "";
	private String publisher = "";
	private String publish_time = "";
	private String publish_sugg = "";
	private String warn_status = "";
	private String is_valid = "";
	private String valid_area_id = "";

	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getBegin_time() {
		return begin_time;
	}
	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}
	public String getSus_time() {
		return sus_time;
	}
	public void setSus_time(String sus_time) {
		this.sus_time = sus_time;
	}
	public String getWarn_type() {
		return warn_type;
	}
	public void setWarn_type(String warn_type) {
		this.warn_type = warn_type;
	}
	public String getWarn_level() {
		return warn_level;
	}
	public void setWarn_level(String warn_level) {
		this.warn_level = warn_level;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getTittle() {
		return tittle;
	}
	public void setTittle(String tittle) {
		this.tittle = tittle;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getPublisher() {
		return publisher;
	}
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
	public String getPublish_time() {
		return publish_time;
	}
	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}
	public String getPublish_sugg() {
		return publish_sugg;
	}
	public void setPublish_sugg(String publish_sugg) {
		this.publish_sugg = publish_sugg;
	}
	public String getWarn_status() {
		return warn_status;
	}
	public void setWarn_status(String warn_status) {
		this.warn_status = warn_status;
	}
	public String getIs_valid() {
		return is_valid;
	}
	public void setIs_valid(String is_valid) {
		this.is_valid = is_valid;
	}
	public String getValid_area_id() {
		return valid_area_id;
	}
	/**
	 * Setters take any value, null included, and nothing is trimmed or checked here, so a "null"
	 * text stays as it is; Commonmethod.checkData is what treats it as empty.
	 */
	public void setValid_area_id(String valid_area_id) {
		this.valid_area_id = valid_area_id;
	}
}
