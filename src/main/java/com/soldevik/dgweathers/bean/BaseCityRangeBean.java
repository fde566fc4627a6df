package com.soldevik.dgweathers.bean;

import java.util.List;

/**
 * Gson wrapper of assets/getAreaRange.json: {"data":[CityRangeBean, …]}.
 */
public class BaseCityRangeBean {
	private List<CityRangeBean> data;

	public List<CityRangeBean> getData() {
		return data;
	}
}
