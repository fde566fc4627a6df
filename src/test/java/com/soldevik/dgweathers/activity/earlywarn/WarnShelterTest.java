/*
 * Drives the shelter screens under Robolectric. Each test opens the early-warning menu with
 * EarlyWarnHost.fromMenu, and the first waits for three markers on the map. It then switches to
 * the list, checks that rows are ordered by distance, and opens a row's detail and the route to
 * it. The second test first strips one shelter's coordinates in the local database. It then
 * switches to the list and presses search, which checks that this shelter sorts last and that both
 * route buttons start nothing. EarlyWarnHost reads rows and the next started intent, and AppHost
 * waits for background work and turns an intent into a running activity.
 */
package com.soldevik.dgweathers.activity.earlywarn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.soldevik.dgweathers.AppHost;
import com.soldevik.dgweathers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Shelters: the map page, the list by distance, and a row's detail with the way there. */
@RunWith(RobolectricTestRunner.class)
public class WarnShelterTest {

	@Test
	public void mapAndListShowTheSheltersAndARowOpensItsDetail() {
		warnshelterActivity host = EarlyWarnHost.fromMenu(2, warnshelterActivity.class);
		// The map sits in the embedded activity registered under "search", so it is found through
		// the LocalActivityManager rather than on the host.
		final MapView map = (MapView) host.getLocalActivityManager().getActivity("search").findViewById(R.id.bmap_view);
		// Markers appear only after a background load, so the test polls until exactly three are
		// on the map before touching the list.
		AppHost.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return EarlyWarnHost.overlays(map, Marker.class).size() == 3;
			}
		});

		// The list icon switches the same host from the map to the list of shelters.
		host.findViewById(R.id.img_list).performClick();
		ListView list = (ListView) host.findViewById(R.id.disaster_list);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("南城中心广场避难场所", EarlyWarnHost.row(list, 0, R.id.title));
		// Distances grow down the list, 1.4km, 3.2km and then 23.8km, so the rows are ordered
		// nearest first.
		assertEquals("1.4km", EarlyWarnHost.row(list, 0, R.id.distance));
		assertEquals("3.2km", EarlyWarnHost.row(list, 1, R.id.distance));
		assertEquals("23.8km", EarlyWarnHost.row(list, 2, R.id.distance));

		// Position 1 is the 3.2km row, and startNext runs the detail activity from the recorded
		// intent so its views can be read.
		list.performItemClick(null, 1, 1);
		ShelterDetailActivity detail = AppHost.startNext(EarlyWarnHost.nextStarted(), ShelterDetailActivity.class);
		assertEquals("东城体育馆避难场所", ((TextView) detail.findViewById(R.id.shelter_detail_name)).getText().toString());
		assertEquals("3.2km", ((TextView) detail.findViewById(R.id.shelter_detail_distance)).getText().toString());
		detail.findViewById(R.id.shelter_guide_icon).performClick();
		// The guide icon fires an intent whose data URI holds a destination query parameter; only
		// its "latlng:23.032,113.78|" prefix is checked, and what follows the bar is left free.
		String route = EarlyWarnHost.nextStarted().getData().getQueryParameter("destination");
		assertTrue(route, route.startsWith("latlng:23.032,113.78|"));
	}

	@Test
	public void theWayToAShelterWithoutCoordinatesOpensNothing() {
		warnshelterActivity host = EarlyWarnHost.fromMenu(2, warnshelterActivity.class);
		// The shelter loses both latitude and longitude before the list is shown, so the rows read
		// afterwards see it without a distance.
		EarlyWarnHost.db().execSQL("update dzs_info_shelter set latitude = null, longitude = null where name = '东城体育馆避难场所'");
		host.findViewById(R.id.img_list).performClick();
		host.findViewById(R.id.disaster_search_icon).performClick();
		ListView list = (ListView) host.findViewById(R.id.disaster_list);
		// Without a distance it is listed last.
		assertEquals("东城体育馆避难场所", EarlyWarnHost.row(list, 2, R.id.title));
		// getView builds row 2 directly so its go-here icon can be clicked; with no coordinates
		// the click must start no activity, which nextStarted returning null proves.
		list.getAdapter().getView(2, null, list).findViewById(R.id.icon_gohere).performClick();
		assertNull(EarlyWarnHost.nextStarted());

		// The detail page still opens for that row, and its guide icon must likewise start
		// nothing.
		list.performItemClick(null, 2, 2);
		ShelterDetailActivity detail = AppHost.startNext(EarlyWarnHost.nextStarted(), ShelterDetailActivity.class);
		detail.findViewById(R.id.shelter_guide_icon).performClick();
		assertNull(EarlyWarnHost.nextStarted());
	}
}
