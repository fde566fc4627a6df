package com.soldevik.dgweathers.bean;

/**
 * Gson wrapper of the home forecast (server call getForecast): {"code","msg","data":HomeForecastBean}.
 */
public class HomeForecastBaseBean {
	private String code = "";
	private String msg = "";
	private HomeForecastBean data;

	public String getCode() {
		return code;
	}
	public String getMsg() {
		return msg;
	}
	public HomeForecastBean getData() {
		return data;
	}
}
