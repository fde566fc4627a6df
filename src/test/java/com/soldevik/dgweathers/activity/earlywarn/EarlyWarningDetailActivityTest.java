/*
 * Tests the warning detail screen as a user reaches it: each test opens the warnings tab through
 * EarlyWarnHost, taps the first listed warning, and starts the intent the list sent as
 * EarlyWarningDetailActivity. The guidance text and the map outline appear asynchronously, so each
 * test polls with AppHost.waitUntil before asserting. Polygons and the map centre are read by
 * reflection through EarlyWarnHost.overlays and EarlyWarnHost.field.
 */
package com.soldevik.dgweathers.activity.earlywarn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Polygon;
import com.baidu.mapapi.model.LatLng;
import com.soldevik.dgweathers.AppHost;
import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/** A warning's detail: its text, the guidance for its type and level, and its areas on the map. */
@RunWith(RobolectricTestRunner.class)
public class EarlyWarningDetailActivityTest {

	@Test
	public void tappedWarningShowsTextGuidanceAndItsAreaOnTheMap() {
		View page = EarlyWarnHost.openWarnings(EarlyWarnHost.launch());
		ListView list = (ListView) page.findViewById(android.R.id.list);
		// Position 0 is the first warning row; with a null view, performItemClick only fires the
		// list's item listener, and the intent it starts is then taken by nextStarted.
		list.performItemClick(null, 0, 0);
		final EarlyWarningDetailActivity detail = AppHost.startNext(EarlyWarnHost.nextStarted(), EarlyWarningDetailActivity.class);
		final MapView map = (MapView) detail.findViewById(R.id.map_view_warn);
		// Waits for both the description and at least one polygon, because they fill in
		// separately; waiting on only one could leave the other still empty when the asserts run.
		AppHost.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((TextView) detail.findViewById(R.id.earlywarning_detail_description)).length() > 0
						&& EarlyWarnHost.overlays(map, Polygon.class).size() > 0;
			}
		});
		assertEquals("东莞市气象台发布暴雨黄色预警信号", text(detail, R.id.earlywarning_detail_title));
		assertTrue(text(detail, R.id.earlywarning_detail_sendTime).endsWith("发布"));
		// Guidance of the bundled type table for 暴雨 level 3.
		assertEquals("6小时内本地将可能有暴雨发生，或者强降水将可能持续。", text(detail, R.id.earlywarning_detail_description));
		assertTrue(text(detail, R.id.earlywarning_detail_defense).startsWith("1、家长、学生、学校要特别关注天气变化"));
		// The whole city's outline (bundled area 441900), in the level's yellow; the map is centred on it.
		List<Polygon> polygons = EarlyWarnHost.overlays(map, Polygon.class);
		assertEquals(1, polygons.size());
		// Eight points is the outline expected for area 441900; the second test checks the same
		// count to show that the same outline was drawn.
		assertEquals(8, ((List<?>) EarlyWarnHost.field(polygons.get(0), "points")).size());
		assertEquals(0xAAF6E731, EarlyWarnHost.field(polygons.get(0), "fillColor"));
		LatLng centre = (LatLng) EarlyWarnHost.field(map.getMap(), "center");
		assertEquals(23.0205, centre.latitude, 1e-6);
		assertEquals(113.7518, centre.longitude, 1e-6);
	}

	@Test
	public void anAreaIdWithoutOutlineIsSkippedAndTheNextIsDrawn() {
		MainActivity main = EarlyWarnHost.launch();
		// Puts an id with no outline ahead of 441900 in the comma-wrapped list, so ',441900,'
		// becomes ',000000,441900,'; the detail must skip 000000 and still draw 441900.
		EarlyWarnHost.db().execSQL("update dzs_warn_warn set valid_area_id = ',000000,441900,' where valid_area_id like '%,441900,%'");
		ListView list = (ListView) EarlyWarnHost.openWarnings(main).findViewById(android.R.id.list);
		list.performItemClick(null, 0, 0);
		EarlyWarningDetailActivity detail = AppHost.startNext(EarlyWarnHost.nextStarted(), EarlyWarningDetailActivity.class);
		final MapView map = (MapView) detail.findViewById(R.id.map_view_warn);
		AppHost.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return EarlyWarnHost.overlays(map, Polygon.class).size() > 0;
			}
		});
		List<Polygon> polygons = EarlyWarnHost.overlays(map, Polygon.class);
		// Exactly one polygon means that the unknown id added nothing and 441900 added its one
		// outline.
		assertEquals(1, polygons.size());
		assertEquals(8, ((List<?>) EarlyWarnHost.field(polygons.get(0), "points")).size());
	}

	/**
	 * Returns a detail view's text as shown, without trimming, so the exact strings above must
	 * match character for character.
	 */
	private static String text(EarlyWarningDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}
}
