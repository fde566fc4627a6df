/*
 * Wraps one SharedPreferences file with typed getters and setters for booleans and ints; each
 * getInstance call makes a new wrapper around the file the platform returns for that name.
 */
package com.soldevik.dgweathers.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.soldevik.dgweathers.base.WeatherAppContext;

/**
 * 按文件名打开的 SharedPreferences（MODE_PRIVATE）。"userInfo" 与 LoginActivity 等直接
 * getSharedPreferences("userInfo", ...) 打开的是同一个文件。
 */
public class BasePreferencesUtil {

	private final SharedPreferences sp;

	private BasePreferencesUtil(SharedPreferences sp) {
		this.sp = sp;
	}

	public static BasePreferencesUtil getInstance(String fileName) {
		return new BasePreferencesUtil(WeatherAppContext.getAppContext().getSharedPreferences(fileName,
				Context.MODE_PRIVATE));
	}

	public boolean getValue(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public int getValue(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void setValue(String key, boolean value) {
		// commit writes synchronously on the calling thread; its success result is ignored.
		sp.edit().putBoolean(key, value).commit();
	}

	public void setValue(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}
}
