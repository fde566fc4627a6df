package com.soldevik.dgweathers.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Converts between epoch milliseconds, Date and date text. Each call builds its own
 * SimpleDateFormat in the default locale and time zone.
 */
public class TimeUtil {

	/**
	 * 预报日期 "yyyy-MM-dd" 转为 "MM月dd日"；不是这个格式的原样返回。
	 */
	public static String perDaystrToDateStr(String dayStr) {
		try {
			// parse reads from the start of the text and ignores anything after the date, so text
			// with a time appended is still converted.
			Date date = new SimpleDateFormat("yyyy-MM-dd").parse(dayStr);
			return new SimpleDateFormat("MM月dd日").format(date);
		} catch (ParseException e) {
			return dayStr;
		}
	}

	public static Date longToDate(long time) {
		return new Date(time);
	}

	/** "yyyy-MM-dd HH:mm" */
	public static String formatDate4(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}
}
