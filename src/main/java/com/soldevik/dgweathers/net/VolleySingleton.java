/*
 * Holds one Volley RequestQueue in a static field, created on the first init call and reused after
 * that.
 */
package com.soldevik.dgweathers.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全应用共用的 Volley 请求队列，应用启动时由 init 建立。
 */
public class VolleySingleton {

	private static RequestQueue mRequestQueue;

	public static void init(Context context) {
		if (mRequestQueue == null) {
			// The application context keeps the queue from holding on to an activity.
			mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
	}

	/**
	 * Null until init has run.
	 */
	public static RequestQueue getRequestQueue() {
		return mRequestQueue;
	}
}
