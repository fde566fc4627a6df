package com.soldevik.dgweathers.bean;

import java.util.List;

/**
 * Gson wrapper of assets/getAreas.json: {"data":[CityBean, …]}.
 */
public class BaseCityBean {
	private List<CityBean> data;

	public List<CityBean> getData() {
		return data;
	}
}
