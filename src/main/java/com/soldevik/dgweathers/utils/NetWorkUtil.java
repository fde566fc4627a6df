package com.soldevik.dgweathers.utils;

import android.content.Context;

/**
 * Reports whether any connection is up, using NetUtil's classification.
 */
public class NetWorkUtil {

	public static boolean isNetworkAvailable(Context context) {
		return NetUtil.getNetworkState(context) != NetUtil.NETWORN_NONE;
	}
}
