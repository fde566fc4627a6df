/*
 * Wraps a private preferences file that holds int flags. getInstance builds a new wrapper over the
 * application context on every call, and each write commits synchronously before it returns.
 */
package com.soldevik.dgweathers.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.soldevik.dgweathers.base.WeatherAppContext;

/**
 * 应用数据标记（文件 "appData"）：site_save、city_save、city_bean_save、downsite_save、
 * shelter_save、danger_save 等一次性导入/下载的完成标记。clearData 清空它们，下次启动重新导入。
 */
public class MPreferencesUtil {

	public static final String FILE_NAME = "appData";

	private final SharedPreferences sp;

	private MPreferencesUtil(Context context) {
		sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static MPreferencesUtil getInstance() {
		return new MPreferencesUtil(WeatherAppContext.getAppContext());
	}

	public int getValue(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void setValue(String key, int value) {
		// commit blocks until the value is written, so a flag set just before a restart is not
		// lost.
		sp.edit().putInt(key, value).commit();
	}

	public void clearData() {
		// Clearing removes every key in the file, not only the flags listed above.
		sp.edit().clear().commit();
	}
}
