package com.soldevik.dgweathers.utils;

/**
 * 首页预报等经 Volley 队列（VolleySingleton）发出的请求所用的服务器地址。
 */
public class WeatherNetUtils {

	public static String URL_BASE = "http://203.0.113.10";
	/** 服务根地址，方法名直接拼在后面 */
	public static String jwebUrl = URL_BASE + "/dgweatherweb/webservice/";

	/** 由 URL_BASE 重新得出服务根 */
	public static void setUrlBase() {
		jwebUrl = URL_BASE + "/dgweatherweb/webservice/";
	}
}
