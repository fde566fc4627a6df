/*
 * Tests the disaster-prone sites screen reached from title-menu item 1, whose list and map pages
 * are activities embedded in warndisasterActivity. The list test checks the order by distance, the
 * search, and a site's detail with its call. The map tests fetch the embedded page registered as
 * "search", read its markers through EarlyWarnHost.overlays, and fire the map's marker listener,
 * which is read by reflection. The last test opens a second copy over the first, closes it, and
 * checks that the second copy stopped its location client while the first copy's map still takes
 * searches.
 */
package com.soldevik.dgweathers.activity.earlywarn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.soldevik.dgweathers.AppHost;
import com.soldevik.dgweathers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.Callable;

/** Disaster-prone sites: the list by distance, search, the detail with its call, and the map page. */
@RunWith(RobolectricTestRunner.class)
public class WarnDisasterTest {

	@Test
	public void listIsByDistanceSearchableAndARowOpensItsDetailWithACall() {
		warndisasterActivity host = EarlyWarnHost.fromMenu(1, warndisasterActivity.class);
		// img_list shows the list page; its rows arrive once the sites are loaded, so the test
		// waits for exactly two.
		host.findViewById(R.id.img_list).performClick();
		final ListView list = (ListView) host.findViewById(R.id.disaster_list);
		AppHost.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		});
		// From the position 23.0205,113.7518: 石龙 15.7 km, 虎门 22.1 km.
		assertEquals("石龙江边低洼地", EarlyWarnHost.row(list, 0, R.id.title));
		// Distances are shown with one decimal and a km suffix, for example 15.7km for 石龙.
		assertEquals("15.7km", EarlyWarnHost.row(list, 0, R.id.distance));
		assertEquals("22.1km", EarlyWarnHost.row(list, 1, R.id.distance));

		((EditText) host.findViewById(R.id.disaster_search_content)).setText("虎门");
		host.findViewById(R.id.disaster_search_icon).performClick();
		// Idling the main looper runs the queued work before the rows are counted; only the 虎门
		// site matches.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("东莞市虎门镇白沙村", EarlyWarnHost.row(list, 0, R.id.address));

		list.performItemClick(null, 0, 0);
		DesasterDetailActivity detail = AppHost.startNext(EarlyWarnHost.nextStarted(), DesasterDetailActivity.class);
		assertEquals("虎门山体边坡", ((TextView) detail.findViewById(R.id.desaster_detail_name)).getText().toString());
		assertEquals("连续降雨易滑坡", ((TextView) detail.findViewById(R.id.desaster_detail_remark)).getText().toString());
		detail.findViewById(R.id.desaster_phone_icon).performClick();
		Intent call = EarlyWarnHost.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The detail's phone icon dials the site's number with no separator, as tel:076922002002.
		assertEquals("tel:076922002002", call.getDataString());
	}

	@Test
	public void goHereOfATappedMarkerNavigatesToThatSite() {
		warndisasterActivity host = EarlyWarnHost.fromMenu(1, warndisasterActivity.class);
		// "search" is the id under which the map page is held in the host's local activity
		// manager.
		final warndisasterMapActivity mapPage = (warndisasterMapActivity) host.getLocalActivityManager().getActivity("search");
		final MapView map = (MapView) mapPage.findViewById(R.id.bmap_view);
		AppHost.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return EarlyWarnHost.overlays(map, Marker.class).size() == 2;
			}
		});
		// The first site's marker (石龙), not the last one drawn.
		List<Marker> markers = EarlyWarnHost.overlays(map, Marker.class);
		((BaiduMap.OnMarkerClickListener) EarlyWarnHost.field(map.getMap(), "markerClickListener")).onMarkerClick(markers.get(0));
		// The marker click shows the info panel filled in with the tapped site's name.
		assertEquals(View.VISIBLE, mapPage.findViewById(R.id.ll_shelter_info).getVisibility());
		assertEquals("石龙江边低洼地", ((TextView) mapPage.findViewById(R.id.txtName)).getText().toString());

		mapPage.findViewById(R.id.btnMap_Gohere).performClick();
		// The navigation stand-in has no map app, so the route opens as a web page to the site.
		String route = EarlyWarnHost.nextStarted().getData().getQueryParameter("destination");
		// The destination starts with the site's coordinates 23.11,113.87 and has more text after
		// the bar; route is passed as the failure message so that the actual value is shown.
		assertTrue(route, route.startsWith("latlng:23.11,113.87|"));
	}

	@Test
	public void aSecondScreenOpenedOverTheFirstAndClosedLeavesTheFirstItsMapAndStopsLocating() {
		warndisasterActivity first = EarlyWarnHost.fromMenu(1, warndisasterActivity.class);
		warndisasterMapActivity firstMapPage = (warndisasterMapActivity) first.getLocalActivityManager().getActivity("search");
		final MapView map = (MapView) firstMapPage.findViewById(R.id.bmap_view);
		// Both sites' markers must be drawn on the first copy before the second copy is opened.
		waitForMarkers(map, 2);
		// The title menu's 易灾点 opens another one over it, and the user goes back from that one.
		ActivityController<warndisasterActivity> second = Robolectric.buildActivity(warndisasterActivity.class,
				EarlyWarnHost.menu(first.getWindow().getDecorView(), 1)).setup();
		// The second copy's map page is taken before the copy is destroyed, so its location client
		// can still be read afterwards.
		warndisasterMapActivity secondMapPage = (warndisasterMapActivity) second.get().getLocalActivityManager().getActivity("search");
		// Runs the lifecycle of leaving a screen, in order: pause, stop, destroy.
		second.pause().stop().destroy();
		// A false started field on the second page's client shows that it stopped locating when it
		// was destroyed.
		assertEquals(false, EarlyWarnHost.field(secondMapPage.mLocClient, "started"));

		// A search on the first one marks its own map.
		((EditText) firstMapPage.findViewById(R.id.searchContent)).setText("虎门");
		// A single 虎门 marker on the first copy's own map shows that its search still draws there
		// after the second copy closed.
		firstMapPage.findViewById(R.id.img_query).performClick();
		waitForMarkers(map, 1);
	}

	/**
	 * Polls for an exact marker count, for example 2 after loading and 1 after a search; any other
	 * final count never meets the condition.
	 */
	private static void waitForMarkers(final MapView map, final int markers) {
		AppHost.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return EarlyWarnHost.overlays(map, Marker.class).size() == markers;
			}
		});
	}
}
