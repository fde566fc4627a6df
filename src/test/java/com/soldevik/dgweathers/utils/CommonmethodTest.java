/*
 * Exercises Commonmethod's time formatting, wind naming, navigation intent and save helpers under
 * a plain Application. Time formatting depends on the default zone, so the first test pins it and
 * restores the saved zone in finally. The save test writes the same warning and the same site
 * twice and checks that each table keeps one row carrying the second write's values.
 */
package com.soldevik.dgweathers.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soldevik.dgweathers.bean.info_detection_siteBean;
import com.soldevik.dgweathers.bean.warn_warnBean;
import com.soldevik.dgweathers.database.DBsiteManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonmethodTest {

	@Test
	public void formatsEpochMillisecondText() {
		TimeZone saved = TimeZone.getDefault();
		// The expected clock text holds only in this zone; restoring it in finally keeps the other
		// tests unaffected.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			assertEquals("12/17 14:00", Commonmethod.getFormatTime("1765951200000", "MM/dd HH:mm"));
			assertEquals("2025-12-17 14:00", Commonmethod.getFormatTime("1765951200000"));
			// Text that is no epoch time is shown as it is; a missing one as "".
			assertEquals("2025-12-17", Commonmethod.getFormatTime("2025-12-17", "HH:mm"));
			assertEquals("", Commonmethod.getFormatTime(null, "HH:mm"));
			// The literal text "null" is treated like a missing value.
			assertEquals("", Commonmethod.getFormatTime("null", "HH:mm"));
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void namesWindLevelsAndDirections() {
		// The level changes between 7.9 and 8.0, 60 reaches level 13, and a non-numeric "-" gives
		// empty text.
		assertEquals("0级", Commonmethod.getwind_speedLevel("0.2"));
		assertEquals("4级", Commonmethod.getwind_speedLevel("7.9"));
		assertEquals("5级", Commonmethod.getwind_speedLevel("8.0"));
		assertEquals("13级", Commonmethod.getwind_speedLevel("60"));
		assertEquals("和风", Commonmethod.getwind_speed("5.5"));
		assertEquals("", Commonmethod.getwind_speedLevel("-"));

		// 359 still reads north and 44 north-east, so the eight sectors are centred on the compass
		// points; "225.0" shows decimal text is accepted.
		assertEquals("北", Commonmethod.getwind_direct("359"));
		assertEquals("东北", Commonmethod.getwind_direct("44"));
		assertEquals("西南", Commonmethod.getwind_direct("225.0"));
		// The sixteen-point names: 22.5 falls on north-north-east and 340 on north-north-west.
		assertEquals("北东北", Commonmethod.getwind_alldirect("22.5"));
		assertEquals("北西北", Commonmethod.getwind_alldirect("340"));
		assertEquals("", Commonmethod.getwind_direct(""));
	}

	@Test
	public void navigationFallsBackToTheWebRouteWithoutTheMapApp() {
		Application app = RuntimeEnvironment.getApplication();
		// Start and destination, each as latitude then longitude.
		Commonmethod.startNavi(app, 23.02, 113.75, 22.81, 113.67);
		// No map app is installed under Robolectric, so a web VIEW intent is started instead.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getData().getQueryParameter("origin").startsWith("latlng:23.02,113.75"));
		assertTrue(intent.getData().getQueryParameter("destination").startsWith("latlng:22.81,113.67"));
		// NEW_TASK is required because the start comes from an application context rather than an
		// activity.
		assertNotEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Test
	public void aSecondDownloadReplacesTheStoredRows() {
		Application app = RuntimeEnvironment.getApplication();
		ArrayList<warn_warnBean> warns = new ArrayList<warn_warnBean>();
		warn_warnBean warn = new warn_warnBean();
		warn.setOrderId("w1");
		warn.setIs_valid("1");
		warn.setValid_area_id(",441900,");
		warns.add(warn);
		Commonmethod.savewarn_warnBeanData(app, warns);
		warn.setIs_valid("0");
		// The same orderId saved twice replaces the row, so is_valid ends as "0".
		Commonmethod.savewarn_warnBeanData(app, warns);

		info_detection_siteBean site = new info_detection_siteBean();
		site.setId("G1999");
		site.setOrderId("G1999");
		site.setName("旧名");
		new DBsiteManager(app).insert(site);
		site.setName("东莞国家基本气象站");
		// The same id inserted twice keeps one row holding the later name.
		new DBsiteManager(app).insert(site);

		SQLiteDatabase db = new DBsiteManager(app).getDatabase();
		Cursor cursor = db.rawQuery("select is_valid, sus_time, publisher from dzs_warn_warn", null);
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		assertEquals("0", cursor.getString(0));
		// The warning list reads these unchecked, so they are stored as "" rather than NULL.
		assertEquals("", cursor.getString(1));
		assertEquals("", cursor.getString(2));
		cursor.close();
		cursor = db.rawQuery("select name from dzs_info_detection_site", null);
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		assertEquals("东莞国家基本气象站", cursor.getString(0));
		cursor.close();
		db.close();
	}
}
