package com.soldevik.dgweathers.bean;

/**
 * An area choice of the statistics screen; the spinner shows toString().
 */
public class spinnerAreaBean {
	private int ID = 0;
	private String value = "";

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
	@Override
	public String toString() {
		return value;
	}
}
