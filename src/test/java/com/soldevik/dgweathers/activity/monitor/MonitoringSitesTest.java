/*
 * Opens the monitoring-site screen from a monitoring page that already holds five stored readings
 * and a position. It checks the map tab, the list tab, a site's details and its 24-hour history
 * against the stub server's data. Private fields of the activities are read with
 * ReflectionHelpers, and charts are drawn into bitmaps or into Canvas subclasses that record where
 * labels and arrows land. Some tests first edit the citydb tables so that a site has no reading,
 * round rain values or no latitude. One test serves changed readings from a second WeatherServer
 * started over a temp directory.
 */
package com.soldevik.dgweathers.activity.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soldevik.dgweathers.AppHost;
import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.activity.MainActivity;
import com.soldevik.dgweathers.bean.JczdEntity;
import com.soldevik.dgweathers.bean.MonitoringSite;
import com.soldevik.dgweathers.bean.SiteHistoryBean;
import com.soldevik.dgweathers.database.DatabaseHelper;
import com.soldevik.dgweathers.utils.DensityUtil;
import com.soldevik.dgweathers.utils.WeatherNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import dgweatherweb.WeatherServer;

/** Monitoring sites: the map and its panel, the list, a site's details and its last 24 hours. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MonitoringSitesTest {

	private static MonitoringSiteMapActivity mapOf(MonitoringSiteActivity sites) {
		// The map is a child activity that the sites screen's LocalActivityManager holds under the
		// id "search". It counts as ready once its point text has been filled.
		final MonitoringSiteMapActivity map = (MonitoringSiteMapActivity) sites.getLocalActivityManager().getActivity("search");
		AppHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) map.findViewById(R.id.txtPoint)).getText().length() > 0;
			}
		});
		return map;
	}

	private static MonitoringSite site(MonitoringSiteMapActivity map, String name) {
		// The match is by exact name in the map's own list, so the object returned is the one the
		// map plotted. An unknown name fails the test with that name as the message.
		List<MonitoringSite> all = ReflectionHelpers.getField(map, "listMontSite");
		for (MonitoringSite site : all) {
			if (site.getname().equals(name)) return site;
		}
		throw new AssertionError(name);
	}

	/** Centres the map on the site and taps its marker, which stands on the point. */
	private static void tapSite(MonitoringSiteMapActivity map, MonitoringSite site) {
		MapView view = (MapView) map.findViewById(R.id.bmap_view);
		view.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(
				new LatLng(Double.valueOf(site.getlatitude()), Double.valueOf(site.getlongitude()))));
		// Centring on the site puts its marker in the middle of the view. The tap lands 10 px
		// above the centre because the marker rises above its point, and down and up 50 ms apart
		// make a tap, not a drag.
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f - 10;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The list page once it holds count rows, the footer included. */
	private static ListView listOf(MonitoringSiteActivity sites, final int count) {
		final ListView list = (ListView) sites.findViewById(R.id.list1);
		AppHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The count includes the footer, so five sites give 6.
				return list.getAdapter().getCount() == count;
			}
		});
		return list;
	}

	private static int position(ListView list, String name) {
		// The loop stops before the last adapter position, which is the footer and not a
		// JczdEntity.
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			if (((JczdEntity) list.getAdapter().getItem(i)).getName().equals(name)) return i;
		}
		throw new AssertionError(name);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void mapPanelOfTheTappedSiteNavigatesThere() {
		MonitorHost.pageWithReadings();
		MonitoringSiteActivity sites = MonitorHost.tap(R.id.img_MonitorSite, MonitoringSiteActivity.class);
		assertEquals("监测站点", text(sites.getWindow().getDecorView(), R.id.txt_title));
		MonitoringSiteMapActivity map = mapOf(sites);
		List<MonitoringSite> all = ReflectionHelpers.getField(map, "listMontSite");
		assertEquals(5, all.size());
		// not the site plotted last
		MonitoringSite shilong = site(map, "石龙自动站");
		// A panel that always showed the last plotted site would pass by chance, so a different
		// site is tapped.
		assertTrue(shilong != all.get(all.size() - 1));
		tapSite(map, shilong);
		View panel = map.findViewById(R.id.ll_shelter_info);
		assertEquals(View.VISIBLE, panel.getVisibility());
		System.out.println(AppHost.texts(panel));
		assertEquals("石龙自动站", text(panel, R.id.txtName));
		// The distance is measured from the stored position and shown with one decimal; the
		// temperature may be negative.
		assertTrue(text(panel, R.id.txtDistance).matches(".*距离\\d+\\.\\dkm"));
		assertTrue(text(panel, R.id.txtAir_temp).matches("-?[\\d.]+℃"));
		assertTrue(text(panel, R.id.txtRelative_wet).matches("相对湿度   \\d+%"));

		map.findViewById(R.id.btnMap_Gohere).performClick();
		Intent navi = shadowOf(map).getNextStartedActivity();
		// The navigation intent carries the destination in its query as "latlng:" followed by the
		// site's stub coordinates.
		assertTrue(navi.getDataString(), navi.getData().getQueryParameter("destination").startsWith("latlng:23.108,113.875|"));
	}

	@Test
	public void siteWithoutAReadingShowsDashes() {
		MonitorHost.pageWithReadings();
		// With G1004's reading deleted, the site has no values to show.
		new DatabaseHelper(RuntimeEnvironment.getApplication(), "citydb", 1).getWritableDatabase()
				.execSQL("delete from dzs_info_detection_data where site_code='G1004'");
		MonitoringSiteActivity sites = MonitorHost.tap(R.id.img_MonitorSite, MonitoringSiteActivity.class);
		MonitoringSiteMapActivity map = mapOf(sites);
		tapSite(map, site(map, "虎门自动站"));
		View panel = map.findViewById(R.id.ll_shelter_info);
		assertEquals("虎门自动站", text(panel, R.id.txtName));
		// A missing value is shown as a dash in place of the number and its unit.
		assertEquals("实时雨量  -", text(panel, R.id.txtHour_rain));
		assertEquals("相对湿度   -", text(panel, R.id.txtRelative_wet));
	}

	@Test
	public void rainThatEndsInZeroIsShownOnTheMapListAndDetails() {
		MonitorHost.pageWithReadings();
		new DatabaseHelper(RuntimeEnvironment.getApplication(), "citydb", 1).getWritableDatabase()
				.execSQL("update dzs_info_detection_data set hour_rain='10',day_rain='20' where site_code='G1004'");
		MonitoringSiteActivity sites = MonitorHost.tap(R.id.img_MonitorSite, MonitoringSiteActivity.class);
		MonitoringSiteMapActivity map = mapOf(sites);
		tapSite(map, site(map, "虎门自动站"));
		assertEquals("实时雨量  10mm", text(map.findViewById(R.id.ll_shelter_info), R.id.txtHour_rain));

		sites.findViewById(R.id.img_list).performClick();
		ListView list = listOf(sites, 6);
		int humen = position(list, "虎门自动站");
		// The list row's rain field shows the day's 20mm, while the map panel and the details also
		// show the hour's 10mm.
		assertEquals("20mm", text(list.getAdapter().getView(humen, null, list), R.id.txtHourRain));
		// The item click starts the details screen; MonitorHost.next takes that intent from the
		// sites screen's shadow.
		list.performItemClick(list.getAdapter().getView(humen, null, list), humen, humen);
		View details = MonitorHost.next(sites, MonitorSiteDetailsActivity.class).getWindow().getDecorView();
		assertEquals(" 小时雨量10mm", text(details, R.id.txtHourRain));
		assertEquals(" 日雨量20mm", text(details, R.id.txtDayRain));
	}

	@Test
	public void aReusedRowShowsNoDistanceOrWayForASiteWithoutAPlace() {
		MonitorHost.pageWithReadings();
		new DatabaseHelper(RuntimeEnvironment.getApplication(), "citydb", 1).getWritableDatabase()
				.execSQL("update dzs_info_detection_site set latitude='' where orderId='G1002'");
		MonitoringSiteActivity sites = MonitorHost.tap(R.id.img_MonitorSite, MonitoringSiteActivity.class);
		sites.findViewById(R.id.img_list).performClick();
		ListView list = listOf(sites, 6);
		// A row is first filled for a site that has a place, then handed back as convertView for
		// the site without one. The adapter must clear the old distance and keep the go-here
		// button from starting anything.
		View row = list.getAdapter().getView(position(list, "石龙自动站"), null, list);
		assertTrue(text(row, R.id.txtDistance).matches("\\d+\\.\\dkm"));
		// the list hands the row back for the site without a latitude
		assertTrue(row == list.getAdapter().getView(position(list, "东城自动站"), row, list));
		assertEquals("东城自动站", text(row, R.id.txtName));
		assertEquals("", text(row, R.id.txtDistance));
		row.findViewById(R.id.btnMap_Gohere).performClick();
		assertEquals(null, shadowOf(sites).getNextStartedActivity());
	}

	@Test
	public void listByDistanceSearchDetailsAndLast24Hours() {
		MonitorHost.pageWithReadings();
		MonitoringSiteActivity sites = MonitorHost.tap(R.id.img_MonitorSite, MonitoringSiteActivity.class);
		sites.findViewById(R.id.img_list).performClick();
		final ListView list = (ListView) sites.findViewById(R.id.list1);
		AppHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 6;
			}
		});
		// Items 0 to 4 are the five sites, with the footer left out. Their distances, cut to int,
		// must never decrease down the list.
		for (int i = 1; i < 5; i++) {
			assertTrue((int) ((JczdEntity) list.getAdapter().getItem(i - 1)).getDistance()
					<= (int) ((JczdEntity) list.getAdapter().getItem(i)).getDistance());
		}
		View first = list.getAdapter().getView(0, null, list);
		// Distances under a kilometre show as whole metres, longer ones as kilometres with one
		// decimal.
		assertTrue(text(first, R.id.txtDistance).matches("\\d+m|\\d+\\.\\dkm"));

		((EditText) sites.findViewById(R.id.disaster_search_content)).setText("虎门");
		sites.findViewById(R.id.disaster_search_icon).performClick();
		AppHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The search for "虎门" leaves one site plus the footer.
				return list.getAdapter().getCount() == 2;
			}
		});
		JczdEntity humen = (JczdEntity) list.getAdapter().getItem(0);
		assertEquals("虎门自动站", humen.getName());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

		final MonitorSiteDetailsActivity details = MonitorHost.next(sites, MonitorSiteDetailsActivity.class);
		View screen = details.getWindow().getDecorView();
		System.out.println(AppHost.texts(screen));
		assertEquals("虎门自动站", text(screen, R.id.txtName));
		assertTrue(text(screen, R.id.txtTime).startsWith("数据时间：20"));
		AppHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The background turns into a BitmapDrawable once the site's picture has loaded.
				return details.findViewById(R.id.rl_jczd_bg).getBackground() instanceof BitmapDrawable;
			}
		});

		details.findViewById(R.id.img_siteHistory).performClick();
		final MonitorSiteHistoryActivity history = MonitorHost.next(details, MonitorSiteHistoryActivity.class);
		assertEquals("虎门自动站雨量变化图(单位:毫米)", text(history.getWindow().getDecorView(), R.id.txtRainTitle));
		AppHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ArrayList<SiteHistoryBean> rain = ReflectionHelpers.getField(history, "rainfallList");
				// The progress dialog is checked too, so the chart is drawn only after loading has
				// ended.
				return rain != null && rain.size() == 24 && !((android.app.Dialog) ReflectionHelpers.getField(history, "progressDialog")).isShowing();
			}
		});
		View chart = history.findViewById(R.id.rainfallView);
		Bitmap bmp = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(bmp));
		ArrayList<SiteHistoryBean> rain = ReflectionHelpers.getField(history, "rainfallList");
		for (int i = 0; i < rain.size(); i++) {
			SiteHistoryBean hour = rain.get(i);
			// hourly and day rain of the hour stand on the same 24-hour tick, the day's rain at least as high
			assertEquals(hour.getLeft(), hour.getLeft1(), 0);
			assertTrue(hour.getTop1() <= hour.getTop());
			// For example, 2mm in the hour with 5mm for the day puts the day's top above the
			// hour's, while equal values share one top.
			assertEquals(hour.getTop() - hour.getTop1() > 0, hour.getDayRainValue() > hour.getHourRainValue());
		}
		assertTrue(rain.get(23).getLeft() > rain.get(0).getLeft());

		// the temperature chart's lines are labelled with the degrees that its points are drawn at
		final Map<String, Float> grid = new HashMap<String, Float>();
		View tempChart = history.findViewById(R.id.tempTreand);
		// This Canvas records each text drawn at x = 20 as a grid label, keyed by its text and
		// storing its y less 10 as the height of its line.
		tempChart.draw(new Canvas(Bitmap.createBitmap(tempChart.getWidth(), tempChart.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				if (x == 20) grid.put(text, y - 10);
			}
		});
		ArrayList<SiteHistoryBean> temp = ReflectionHelpers.getField(history, "tempList");
		// The pixels per degree come from the 5 and 10 lines. If 5 is at y 300 and 10 at y 250,
		// that is 10 px per degree, and a point with top 280 reads 5 + 20/10 = 7.
		float perDegree = (grid.get("5") - grid.get("10")) / 5;
		assertEquals(temp.get(0).getValue(), 5 + (grid.get("5") - temp.get(0).getTop()) / perDegree, 0.01);
	}

	@Test
	public void historyKeepsAnHourWithoutDirectionAndDrawsEachArrowAndStrongWindOnItsScale() throws Exception {
		MonitorHost.pageWithReadings();
		MonitoringSiteActivity sites = MonitorHost.tap(R.id.img_MonitorSite, MonitoringSiteActivity.class);
		sites.findViewById(R.id.img_list).performClick();
		ListView list = listOf(sites, 6);
		int humen = position(list, "虎门自动站");
		list.performItemClick(list.getAdapter().getView(humen, null, list), humen, humen);
		MonitorSiteDetailsActivity details = MonitorHost.next(sites, MonitorSiteDetailsActivity.class);

		// the server's readings of the site: east wind at even hours, west at odd ones, no direction
		// at 12:00 and 10.5 m/s at 06:00
		File data = Files.createTempDirectory("history").toFile();
		// Only readings.json is changed and only for G1004; the hour is read from characters 11 to
		// 13 of a time shaped like yyyy-MM-dd HH:...
		Files.copy(new File("stubs/server/data", "meta.json").toPath(), new File(data, "meta.json").toPath());
		JsonArray readings = JsonParser.parseString(new String(Files.readAllBytes(
				new File("stubs/server/data", "readings.json").toPath()), "UTF-8")).getAsJsonArray();
		for (JsonElement e : readings) {
			JsonObject r = e.getAsJsonObject();
			if (!r.get("siteId").getAsString().equals("G1004")) continue;
			int hour = Integer.parseInt(r.get("time").getAsString().substring(11, 13));
			r.addProperty("windDirect", hour == 12 ? "" : hour % 2 == 0 ? "90" : "270");
			if (hour == 6) r.addProperty("windSpeed", 10.5);
		}
		Files.write(new File(data, "readings.json").toPath(), readings.toString().getBytes("UTF-8"));
		WeatherServer server = WeatherServer.start(data);
		try {
			WeatherNet.URL_BASE = "http://127.0.0.1:" + server.port();
			// Pointing URL_BASE at the new server and calling setUrlBase rebuilds the derived
			// URLs, so the history screen loads from it.
			WeatherNet.setUrlBase();
			details.findViewById(R.id.img_siteHistory).performClick();
			final MonitorSiteHistoryActivity history = MonitorHost.next(details, MonitorSiteHistoryActivity.class);
			AppHost.waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return !((android.app.Dialog) ReflectionHelpers.getField(history, "progressDialog")).isShowing();
				}
			});
			// The hour with an empty direction is still kept, so both lists hold all 24 hours.
			assertEquals(24, ReflectionHelpers.<ArrayList<SiteHistoryBean>>getField(history, "tempList").size());
			ArrayList<SiteHistoryBean> wind = ReflectionHelpers.getField(history, "windSpeedList");
			assertEquals(24, wind.size());

			// each arrow turns to its own hour's direction; each point stands on the chart's five lines
			final Map<Float, Integer> arrows = new HashMap<Float, Integer>();
			View chart = history.findViewById(R.id.windSpeedTreand);
			chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
				@Override
				public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
					// For each arrow drawn through a matrix, the bottom-left corner is mapped to
					// find its x. The turn comes from atan2(skewY, scaleX) and is brought into 0
					// to 359. A 90° turn gives skewY 1 and scaleX 0, so 90, and -90 becomes 270.
					// Keys are rounded x positions, so each hour's arrow is found from its bean's
					// rounded left.
					float[] foot = { 0, bitmap.getHeight() }, m = new float[9];
					matrix.mapPoints(foot);
					matrix.getValues(m);
					arrows.put((float) Math.round(foot[0]), ((int) Math.round(Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]))) + 360) % 360);
				}
			});
			// The five 30dp lines sit above a 100 px bottom margin. Every point, the 10.5 m/s at
			// 06:00 included, must stay at or below the top line.
			float top = chart.getHeight() - 100 - DensityUtil.dip2px(chart.getContext(), 30) * 5;
			for (SiteHistoryBean hour : wind) {
				assertEquals(hour.getValueTime(), (int) hour.getWindDirectValue(), (int) arrows.get((float) Math.round(hour.getLeft())));
				assertTrue(hour.getValueTime() + " " + hour.getTop(), hour.getTop() >= top);
			}
		} finally {
			// The server is stopped in finally so that a failed assertion does not leave it
			// running.
			server.stop();
		}
	}

	@Test
	public void aClosedSitesScreenStopsItsLocationAndEachScreenMovesItsOwnMap() {
		MainActivity main = MonitorHost.pageWithReadings();
		// a quick double tap on the entry opens two screens
		main.findViewById(R.id.img_MonitorSite).performClick();
		main.findViewById(R.id.img_MonitorSite).performClick();
		ActivityController<MonitoringSiteActivity> first = Robolectric.buildActivity(MonitoringSiteActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		MonitorHost.next(main, MonitoringSiteActivity.class);
		MonitoringSiteMapActivity map = mapOf(first.get());
		BaiduMap firstMap = ((MapView) map.findViewById(R.id.bmap_view)).getMap();
		float zoom = ReflectionHelpers.<Float>getField(firstMap, "zoom");
		// Zooming out on the first screen's map lowers that map's own zoom by exactly 1.
		map.findViewById(R.id.coop_zoon_out).performClick();
		assertEquals(zoom - 1, ReflectionHelpers.<Float>getField(firstMap, "zoom"), 0);

		first.get().findViewById(R.id.back).performClick();
		first.pause().stop().destroy();
		// After destroy, the location field is sampled and 3 seconds are idled. Finding the same
		// object still there shows that no new location reached the closed screen's map.
		Object located = ReflectionHelpers.getField(firstMap, "myLocationData");
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertTrue(located == ReflectionHelpers.getField(firstMap, "myLocationData"));
	}
}
