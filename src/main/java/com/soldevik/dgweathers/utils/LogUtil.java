package com.soldevik.dgweathers.utils;

import android.util.Log;

/**
 * Sends error messages to the system log under one fixed tag.
 */
public class LogUtil {

	private static final String TAG = "dgweather";

	public static void e(String msg) {
		Log.e(TAG, msg == null ? "null" : msg);
	}
}
