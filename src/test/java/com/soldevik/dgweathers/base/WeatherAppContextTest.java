/*
 * Checks the application's start-up work under Robolectric. The bundled areas are already present
 * after launch, and the area outlines get stored. The background downloads of shelters, danger
 * sites, sites and per-site readings finish, as shown by preference flags reading 1 and by the
 * readings table matching the sites table row for row. Both count helpers open the same "citydb"
 * database through DatabaseHelper at a chosen version, so passing version 2 runs the helper's
 * upgrade. The second test relies on that: opening at version 2 empties the tables and resets the
 * first-run and download marks, so the next start repeats every import.
 */
package com.soldevik.dgweathers.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soldevik.dgweathers.AppHost;
import com.soldevik.dgweathers.bean.CityBean;
import com.soldevik.dgweathers.database.DatabaseHelper;
import com.soldevik.dgweathers.db.CityDao;
import com.soldevik.dgweathers.utils.CityRangeUtil;
import com.soldevik.dgweathers.utils.MPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The application's start: the bundled areas are imported once, and the sites, shelters, danger
 * sites and the sites' latest readings are downloaded from the server into the local tables.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherAppContextTest {

	private static int count(String table) {
		return count(table, 1);
	}

	/**
	 * Opens a fresh readable handle on each call and closes it together with the cursor, so a
	 * count can be polled from inside waitUntil while background downloads are still writing; the
	 * version argument decides whether DatabaseHelper's upgrade runs on open.
	 */
	private static int count(String table, int version) {
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication(), "citydb", version).getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from " + table, null);
		cursor.moveToFirst();
		int n = cursor.getInt(0);
		cursor.close();
		db.close();
		return n;
	}

	@Test
	public void startImportsTheAreasAndDownloadsTheServersRecordsOnce() {
		// The application's onCreate has already run under Robolectric, so the six bundled areas
		// are in the table before the test does anything, with the city-level code first.
		List<CityBean> cities = new CityDao(RuntimeEnvironment.getApplication()).getAllCity();
		assertEquals(6, cities.size());
		assertEquals("441900", cities.get(0).getId());
		WeatherAppContext.saveCityRange();
		// A stored outline holds its points joined by "|", so finding a separator shows the
		// street's range was saved by saveCityRange.
		assertTrue(CityRangeUtil.getCityById(RuntimeEnvironment.getApplication(), "441900101").getAreaRange().contains("|"));

		final MPreferencesUtil flags = MPreferencesUtil.getInstance();
		// Downloads run off the test thread, so this polls until every flag reads 1 and each site
		// has its reading row.
		AppHost.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return flags.getValue("shelter_save", -1) == 1 && flags.getValue("danger_save", -1) == 1
						&& flags.getValue("downsite_save", -1) == 1
						&& count("dzs_info_detection_data") == count("dzs_info_detection_site");
			}
		});
		int shelters = count("dzs_info_shelter");
		assertTrue(shelters > 0);
		assertTrue(count("dzs_info_danger") > 0);
		assertTrue(count("dzs_info_detection_data") > 0);

		// A second download replaces the stored rows.
		((WeatherAppContext) RuntimeEnvironment.getApplication()).DownloadInfo_shelter_file();
		assertEquals(shelters, count("dzs_info_shelter"));

		// A later start, with the sites saved, fetches their readings again.
		new DatabaseHelper(RuntimeEnvironment.getApplication(), "citydb", 1).getWritableDatabase()
				.execSQL("delete from dzs_info_detection_data");
		RuntimeEnvironment.getApplication().onCreate();
		AppHost.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return count("dzs_info_detection_data") == count("dzs_info_detection_site");
			}
		});
	}

	@Test
	public void anUpgradeRebuildsEveryTableAndLoadsTheWarningTypesAgain() {
		AppHost.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return MPreferencesUtil.getInstance().getValue("downsite_save", -1) == 1 && count("dzs_info_detection_data") > 0
						&& count("dzs_info_detection_data") == count("dzs_info_detection_site");
			}
		});
		new DatabaseHelper(RuntimeEnvironment.getApplication(), "citydb", 1).getWritableDatabase()
				.execSQL("insert into circle_message (message_id) values ('1')");
		// the next version of the app opens the database
		assertEquals(0, count("dzs_info_detection_data", 2));
		assertEquals(0, count("circle_message", 2));
		assertEquals(0, count("warn_type_level", 2));
		// so the next start loads the warning types again, and downloads the sites, shelters and dangers
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("globalData", 0).getBoolean("isFirstRun", false));
		// -1 is the default returned for an absent key, so each download flag has been removed or
		// reset to it.
		for (String flag : new String[] { "downsite_save", "shelter_save", "danger_save" }) {
			assertEquals(flag, -1, MPreferencesUtil.getInstance().getValue(flag, -1));
		}
	}
}
