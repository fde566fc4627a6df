package com.soldevik.dgweathers.bean;

/**
 * An emergency phone-book entry. In the category list phoneNumber holds the category key
 * that the detail list is asked for; in a detail list it holds the numbers, several joined by "/".
 */
public class PublicPhone {
	private String name = "";
	private String phoneNumber = "";

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
