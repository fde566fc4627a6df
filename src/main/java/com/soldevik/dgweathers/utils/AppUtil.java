/*
 * Maps forecast weather icon codes to drawables through a fixed table, decoding the chosen image
 * into a new BitmapDrawable on each call.
 */
package com.soldevik.dgweathers.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.base.WeatherAppContext;

import java.util.HashMap;
import java.util.Map;

public class AppUtil {

	/** 预报的天气图标编号 weaIcon → 图标 */
	private static final Map<String, Integer> WEATHER_ICONS = new HashMap<String, Integer>();
	static {
		WEATHER_ICONS.put("00", R.drawable.weather_icon_00); // 晴
		WEATHER_ICONS.put("01", R.drawable.weather_icon_01); // 多云
		WEATHER_ICONS.put("02", R.drawable.weather_icon_02); // 阴
		WEATHER_ICONS.put("03", R.drawable.weather_icon_03); // 阵雨
		WEATHER_ICONS.put("04", R.drawable.weather_icon_04); // 雷阵雨
		WEATHER_ICONS.put("07", R.drawable.weather_icon_07); // 小雨
		WEATHER_ICONS.put("08", R.drawable.weather_icon_08); // 中雨
		WEATHER_ICONS.put("09", R.drawable.weather_icon_09); // 大雨
		WEATHER_ICONS.put("10", R.drawable.weather_icon_10); // 暴雨
		WEATHER_ICONS.put("18", R.drawable.weather_icon_18); // 雾
		WEATHER_ICONS.put("53", R.drawable.weather_icon_53); // 霾
		// Looking up "default" gives the same image that any unknown code falls back to.
		WEATHER_ICONS.put("default", R.drawable.weather_icon_default);
	}

	/**
	 * 天气图标编号对应的图片；"default" 及未知编号给默认图标。context 为 null 时用应用的 context。
	 */
	public static BitmapDrawable getWeathericonDrawableById(String iconId, Context context) {
		// Keys are exact two-digit strings, so "1" finds nothing and falls back to the default
		// even though "01" is listed; a null iconId also finds nothing in a HashMap.
		Integer resId = WEATHER_ICONS.get(iconId);
		if (resId == null) {
			resId = R.drawable.weather_icon_default;
		}
		Resources res = (context != null ? context : WeatherAppContext.getAppContext()).getResources();
		// Decoded from resources every time; the result is not cached.
		return new BitmapDrawable(res, BitmapFactory.decodeResource(res, resId));
	}
}
