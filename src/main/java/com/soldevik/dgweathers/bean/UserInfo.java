/*
 * Holds the signed-in user's identity, unit, phone numbers and credentials in mutable fields. All
 * fields except user_photo start null, and clearUserInfo puts each one back to that starting
 * value. A field added later must also be reset there, or its value survives clearUserInfo.
 */
package com.soldevik.dgweathers.bean;

import java.util.ArrayList;

/**
 * The signed-in user (WeatherAppContext.USER). A guest has no userNum and no userId; user_photo
 * is "" when there is none, because callers trim it unchecked.
 */
public class UserInfo {
	private String userNum;
	private String userId;
	private String userName;
	private String user_photo = "";
	private String headName;
	private String passWord;
	private String userType;
	private String unitCode;
	private String unitName;
	/**
	 * The getter returns this list itself, not a copy. It is null until setPhoneNum is called and
	 * again after clearUserInfo.
	 */
	private ArrayList<String> phoneNum;

	public String getUserNum() {
		return userNum;
	}
	public void setUserNum(String userNum) {
		this.userNum = userNum;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUser_photo() {
		return user_photo;
	}
	public void setUser_photo(String user_photo) {
		this.user_photo = user_photo;
	}
	public String getHeadName() {
		return headName;
	}
	public void setHeadName(String headName) {
		this.headName = headName;
	}
	public String getPassWord() {
		return passWord;
	}
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public String getUnitCode() {
		return unitCode;
	}
	public void setUnitCode(String unitCode) {
		this.unitCode = unitCode;
	}
	public String getUnitName() {
		return unitName;
	}
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
	public ArrayList<String> getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(ArrayList<String> phoneNum) {
		this.phoneNum = phoneNum;
	}
	/**
	 * Back to a guest: all fields as a new UserInfo has them.
	 */
	public void clearUserInfo() {
		// Each assignment mirrors a field's initializer; leaving one out would keep the earlier
		// value in place.
		userNum = null;
		userId = null;
		userName = null;
		// Reset to "" rather than null, to match its initializer.
		user_photo = "";
		headName = null;
		passWord = null;
		userType = null;
		unitCode = null;
		unitName = null;
		phoneNum = null;
	}
}
