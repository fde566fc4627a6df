/*
 * Formats epoch milliseconds as local date-time text in two patterns, building a new
 * SimpleDateFormat on each call.
 */
package com.soldevik.dgweathers.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 毫秒时间转文字。
 */
public class DateUtils {

	/** "yyyy-MM-dd HH:mm:ss"，与预警下载记录 lastWarnTime 的格式一致 */
	public static String getDateToString(long time) {
		// A fresh formatter per call means no SimpleDateFormat instance is shared between threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	/** 显示用："yyyy年MM月dd日 HH:mm" */
	public static String getDateToString2(long time) {
		return new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date(time));
	}
}
