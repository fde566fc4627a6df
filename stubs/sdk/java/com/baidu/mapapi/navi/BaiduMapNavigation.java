/*
 * Stand-in for the Baidu map SDK (not served by any registry here). Navigation is done by the
 * Baidu map app, which is not installed here: it throws as the SDK does without that app, so the
 * caller's own fallback runs.
 */
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {
	public static void openBaiduMapNavi(NaviParaOption para, Context context) throws BaiduMapAppNotSupportNaviException {
		throw new BaiduMapAppNotSupportNaviException("Baidu map app not installed");
	}
}
