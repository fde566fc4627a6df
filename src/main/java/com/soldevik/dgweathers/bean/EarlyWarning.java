/*
 * Holds one weather warning as plain strings plus an image id and a read flag, with no logic
 * beyond get and set. Every setter stores its argument as given, so a null passed in replaces the
 * empty default that the unchecked calls rely on. No serialVersionUID is declared, so Java derives
 * one from the class shape, and adding, removing or retyping a field makes copies written before
 * the change unreadable.
 */
package com.soldevik.dgweathers.bean;

import java.io.Serializable;

/**
 * A weather warning as the lists, the detail screen and the push notices show it. Text fields
 * default to "" because the detail screen calls methods on them unchecked; readStatus is
 * "unReaded" until the user opens it ("readed").
 */
public class EarlyWarning implements Serializable {
	private String id = "";
	private String title = "";
	private String type = "";
	private String level = "";
	private String content = "";
	private String area = "";
	private String beginTime = "";
	private String areaId = "";
	private String susTime = "";
	private String sendPeople = "";
	private String sendTime = "";
	/**
	 * Stays 0 until setImageResource is called; nothing here maps level or type to an image, so
	 * whoever fills the bean chooses it.
	 */
	private int imageResource = 0;
	/**
	 * Compared as text, so the exact spellings "unReaded" and "readed" matter; any other string is
	 * simply stored.
	 */
	private String readStatus = "unReaded";

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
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
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public String getAreaId() {
		return areaId;
	}
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public String getSusTime() {
		return susTime;
	}
	public void setSusTime(String susTime) {
		this.susTime = susTime;
	}
	public String getSendPeople() {
		return sendPeople;
	}
	public void setSendPeople(String sendPeople) {
		this.sendPeople = sendPeople;
	}
	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	public int getImageResource() {
		return imageResource;
	}
	public void setImageResource(int imageResource) {
		this.imageResource = imageResource;
	}
	public String getReadStatus() {
		return readStatus;
	}
	public void setReadStatus(String readStatus) {
		this.readStatus = readStatus;
	}
}
