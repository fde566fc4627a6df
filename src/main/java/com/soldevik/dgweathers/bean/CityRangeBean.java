package com.soldevik.dgweathers.bean;

/**
 * An area with its outline (assets/getAreaRange.json, table city_range): areaRange is
 * "lat,lng|lat,lng|…" around the centre lat/lng.
 */
public class CityRangeBean extends CityBean {
	private String areaRange = "";

	public String getAreaRange() {
		return areaRange;
	}
	public void setAreaRange(String areaRange) {
		this.areaRange = areaRange;
	}
}
