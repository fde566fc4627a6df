package com.soldevik.dgweathers.bean;

/**
 * A wind-direction label of the direction chart.
 */
public class WindDirectBean {
	private String name = "";

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
