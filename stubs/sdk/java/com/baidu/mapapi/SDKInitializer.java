/*
 * Stand-in for the Baidu map SDK (not served by any registry here): the SDK's start-up. The
 * stand-in map needs no key, engine or data, so there is nothing to initialise.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
