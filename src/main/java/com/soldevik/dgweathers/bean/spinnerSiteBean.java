package com.soldevik.dgweathers.bean;

/**
 * A site choice of the statistics screen; the spinner shows toString().
 */
public class spinnerSiteBean {
	private int ID = 0;
	private String value = "";
	private String siteId = "";

	public int getID() {
		return ID;
	}
	public void setID(int ID) {
		this.ID = ID;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getSiteId() {
		return siteId;
	}
	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}
	@Override
	public String toString() {
		return value;
	}
}
