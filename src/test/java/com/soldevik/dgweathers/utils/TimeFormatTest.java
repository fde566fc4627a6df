/*
 * Formats one fixed epoch time with DateUtils and TimeUtil in a pinned time zone, and checks how
 * TimeUtil labels a forecast day.
 */
package com.soldevik.dgweathers.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.TimeZone;

public class TimeFormatTest {

	/**
	 * The default zone before each test, put back afterwards so later tests in the same JVM see
	 * their usual zone.
	 */
	private TimeZone saved;

	@Before
	public void chinaTime() {
		saved = TimeZone.getDefault();
		// Pinning the zone makes one epoch value always format to the same wall-clock text.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
	}

	@After
	public void restore() {
		TimeZone.setDefault(saved);
	}

	@Test
	public void epochMillisFormatForRecordsAndDisplay() {
		// warn_load_record keeps this form, parsed back as "yyyy-MM-dd HH:mm:ss"
		assertEquals("2025-12-17 14:00:00", DateUtils.getDateToString(1765951200000L));
		assertEquals("2025年12月17日 14:00", DateUtils.getDateToString2(1765951200000L));
		assertEquals("2025-12-17 14:00", TimeUtil.formatDate4(TimeUtil.longToDate(1765951200000L)));
	}

	@Test
	public void forecastDayShownAsMonthAndDayElseAsGiven() {
		assertEquals("12月17日", TimeUtil.perDaystrToDateStr("2026-12-17"));
		// Text that is not a yyyy-MM-dd date is returned unchanged.
		assertEquals("明天", TimeUtil.perDaystrToDateStr("明天"));
	}
}
