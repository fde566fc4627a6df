package com.soldevik.dgweathers.bean;

/**
 * A city the user added to the home screen (table added_city); mainId is its row number.
 */
public class AddedCityBean extends CityBean {
	private int mainId = 0;

	public int getMainId() {
		return mainId;
	}
	public void setMainId(int mainId) {
		this.mainId = mainId;
	}
}
