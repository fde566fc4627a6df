/*
 * Stand-in for the iFlytek speech SDK (not served by any registry here): its set-up, which the app
 * only calls once at start. No speech engine is here.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
