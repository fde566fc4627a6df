/*
 * Builds the weather service address and sends the home forecast request through the shared Volley
 * queue. Each call's URL is the service root plus the web method name. getForecast posts the area
 * id as a form field and parses the reply with Gson into a HomeForecastBaseBean. It then hands the
 * bean, or the parse error, to the caller's listeners.
 */
package com.soldevik.dgweathers.utils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.soldevik.dgweathers.bean.HomeForecastBaseBean;
import com.soldevik.dgweathers.net.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页预报等经 Volley 队列（VolleySingleton）发出的请求所用的服务器地址。
 */
public class WeatherNetUtils {

	/**
	 * This field is public and can be changed, but jwebUrl is built from it only once, when the
	 * class loads. After changing it, call setUrlBase, or requests keep going to the old root.
	 */
	public static String URL_BASE = "http://203.0.113.10";
	/** 服务根地址，方法名直接拼在后面 */
	public static String jwebUrl = URL_BASE + "/dgweatherweb/webservice/";

	/** 由 URL_BASE 重新得出服务根 */
	public static void setUrlBase() {
		jwebUrl = URL_BASE + "/dgweatherweb/webservice/";
	}

	/**
	 * 首页预报：向服务器 getForecast 请求一个地区的十天预报、今日数据和未来几小时，在主线程交给 listener。
	 */
	public static void getForecast(final String areaId, final Response.Listener<HomeForecastBaseBean> listener,
			final Response.ErrorListener errorListener) {
		StringRequest request = new StringRequest(Request.Method.POST, jwebUrl + "getForecast",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						HomeForecastBaseBean forecast;
						try {
							// A JsonSyntaxException is wrapped in a VolleyError, so the caller
							// deals with an unparsable body through the same error listener as a
							// network failure.
							forecast = new Gson().fromJson(response, HomeForecastBaseBean.class);
						} catch (JsonSyntaxException e) {
							// 出错时 data 不是预报（如 400 的 ""）
							errorListener.onErrorResponse(new VolleyError(e));
							return;
						}
						listener.onResponse(forecast);
					}
				}, errorListener) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("areaId", areaId);
				return params;
			}
		};
		VolleySingleton.getRequestQueue().add(request);
	}
}
