/*
 * Replays the one-off asset imports the application performs at start. Each bundled JSON asset is
 * read with Gson into its wrapper bean, and its entries are added one by one through the matching
 * DAO. The tests then check the lookups built on those tables. The application is a plain
 * Application here, so nothing is imported before each test runs. The count helper runs a scalar
 * SQL query against the database DBsiteManager opens.
 */
package com.soldevik.dgweathers.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.soldevik.dgweathers.bean.AddedCityBean;
import com.soldevik.dgweathers.bean.BaseCityBean;
import com.soldevik.dgweathers.bean.BaseCityRangeBean;
import com.soldevik.dgweathers.bean.CityBean;
import com.soldevik.dgweathers.bean.CityRangeBean;
import com.soldevik.dgweathers.bean.SiteBean;
import com.soldevik.dgweathers.database.DBsiteManager;
import com.soldevik.dgweathers.utils.AddedCityUtil;
import com.soldevik.dgweathers.utils.CityRangeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;
import java.util.List;

/**
 * The one-time imports of the bundled assets, as WeatherAppContext.saveSite/saveCity/saveCityRange
 * do them (Gson into the wrapper, then one add per entry), and the lookups on what they stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BundledAreasTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Assets are decoded as UTF-8 so the Chinese area names survive; the reader is closed even
	 * when Gson throws on malformed JSON.
	 */
	private <T> T readAsset(String name, Class<T> type) throws Exception {
		InputStreamReader reader = new InputStreamReader(app.getAssets().open(name), "UTF-8");
		try {
			return new Gson().fromJson(reader, type);
		} finally {
			reader.close();
		}
	}

	/**
	 * Expects a single-column count query; moveToFirst goes unchecked because count(*) always
	 * returns exactly one row.
	 */
	private int count(String sql, String... args) {
		SQLiteDatabase db = new DBsiteManager(app).getDatabase();
		Cursor cursor = db.rawQuery(sql, args);
		cursor.moveToFirst();
		int n = cursor.getInt(0);
		cursor.close();
		db.close();
		return n;
	}

	@Test
	public void importsTheAreaOutlinesAndLooksThemUp() throws Exception {
		// Imported twice: the flag that stops a second import is cleared with the preferences.
		for (int i = 0; i < 2; i++) {
			for (CityRangeBean city : readAsset("getAreaRange.json", BaseCityRangeBean.class).getData()) {
				new CityRangeDao(app).add(city);
			}
		}
		// Six rows after two full passes means re-adding an existing outline does not leave a
		// second row for it.
		assertEquals(6, count("select count(*) from city_range"));

		CityRangeBean street = CityRangeUtil.getCityById(app, "441900004");
		assertEquals("南城街道", street.getName());
		double lat = Double.parseDouble(street.getLat());
		double lng = Double.parseDouble(street.getLng());
		// Outline points are "lat,lng" pairs joined by "|"; a polygon needs at least three, and
		// each must lie within 0.1 degree of the street's centre on both axes.
		String[] points = street.getAreaRange().split("\\|");
		assertTrue(points.length >= 3);
		for (String point : points) {
			String[] latLng = point.split(",");
			assertTrue(Math.abs(Double.parseDouble(latLng[0]) - lat) < 0.1);
			assertTrue(Math.abs(Double.parseDouble(latLng[1]) - lng) < 0.1);
		}
		// An unknown id yields null rather than an exception.
		assertNull(CityRangeUtil.getCityById(app, "000000"));
	}

	@Test
	public void addedCitiesComeWithTheirCodesFromTheBundledAreas() throws Exception {
		for (CityBean city : readAsset("getAreas.json", BaseCityBean.class).getData()) {
			new CityDao(app).add(city);
		}
		// Importing areas alone adds nothing to the user's city list; the added_city rows are
		// written directly below.
		assertTrue(AddedCityUtil.getAllCity(app).isEmpty());

		SQLiteDatabase db = new DBsiteManager(app).getDatabase();
		// Only ids go into added_city; the asserts below expect name and parent code to come from
		// the imported areas, e.g. "441900102" gets parent "441900".
		db.execSQL("insert into added_city (id) values (?)", new Object[]{"441900102"});
		db.execSQL("insert into added_city (id) values (?)", new Object[]{"441900"});
		db.close();

		List<CityBean> added = AddedCityUtil.getAllCity(app);
		assertEquals(2, added.size());
		assertEquals("441900102", added.get(0).getId());
		assertEquals("441900", added.get(0).getParentCode());
		assertEquals("东莞市", added.get(1).getName());
		List<AddedCityBean> rows = new AddedCityDao(app).getAllCity();
		// The row inserted first has the smaller mainId, matching the order getAllCity returned
		// the cities in above.
		assertTrue(rows.get(0).getMainId() < rows.get(1).getMainId());
	}

	@Test
	public void importsTheBundledSites() throws Exception {
		// Each site entry is added one at a time through SiteDao, as the start-up import does.
		for (SiteBean.DataEntity site : readAsset("getSites.json", SiteBean.class).getData()) {
			new SiteDao(app).add(site);
		}
		// G1999 is the site the statistics screen selects first.
		assertEquals(1, count("select count(*) from site where id = ? and latitude <> ''", "G1999"));
	}
}
