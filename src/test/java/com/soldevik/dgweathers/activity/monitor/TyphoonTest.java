/*
 * Exercises the typhoon map screen: the active typhoon's info window, the map type switch, past
 * typhoons picked from a paged list, and teardown. Track data loads in the background, so tests
 * wait for the window title read from a private field. The pick helper runs the history list as a
 * real started activity and passes its result back into the map as the answer to the map's
 * request. The map's look is checked by drawing the MapView into a bitmap and sampling one pixel.
 */
package com.soldevik.dgweathers.activity.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.soldevik.dgweathers.AppHost;
import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.bean.TyphoonBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Typhoon tracks: the active typhoon, past typhoons picked page by page, and their windows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TyphoonTest {

	/** The title of the info window that the map shows last. */
	private static String windowTitle(TyphoonMapActivity map) {
		// The window's title view is a single field reused for each window, so this reads
		// whichever was filled last.
		return ((TextView) ReflectionHelpers.getField(map, "txtDTitle")).getText().toString();
	}

	private static void waitForWindow(final TyphoonMapActivity map, final String title) {
		AppHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return windowTitle(map).equals(title);
			}
		});
	}

	/**
	 * Draws the whole view into an ARGB bitmap and returns the pixel at (2, 2), near the top-left
	 * corner.
	 */
	private static int mapColour(MapView view) {
		Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bmp));
		return bmp.getPixel(2, 2);
	}

	/** Taps the map at the point (centred first), where a marker stands on it. */
	private static void tapMarkerAt(MapView view, LatLng point) {
		// Centring on the point puts its marker at a known screen spot without projecting
		// coordinates; the touch lands 5 px above centre.
		view.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(point));
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f - 5;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Opens the picker, checks each row as soon as scrolling on has loaded it, and confirms. */
	private static void pick(TyphoonMapActivity map, int... rows) {
		map.findViewById(R.id.btnHistory).performClick();
		// getNextStartedActivity also removes the intent from Robolectric's queue, so later checks
		// see only new starts.
		Intent request = shadowOf(map).getNextStartedActivity();
		typhoonHistoryList picker = AppHost.startNext(request, typhoonHistoryList.class);
		final ListView list = (ListView) picker.findViewById(R.id.list1);
		for (final int row : rows) {
			AppHost.waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					// If the row is not loaded yet, scrolling to the last row asks for the next
					// page, and the poll repeats.
					if (list.getAdapter().getCount() > row) return true;
					list.setSelection(list.getAdapter().getCount() - 1);
					return false;
				}
			});
			// Clicks the checkbox on a freshly built view of the row, so rows off screen can be
			// checked too.
			list.getAdapter().getView(row, null, list).findViewById(R.id.chkTypn).performClick();
		}
		picker.findViewById(R.id.logo).performClick();
		// Confirm must finish with RESULT_OK; its result intent is then handed to the map for the
		// same request.
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		shadowOf(map).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	@Test
	public void activeTyphoonTrackWithItsLatestPointOnEitherMapType() {
		TyphoonMapActivity map = MonitorHost.open(R.id.img_typhoon, TyphoonMapActivity.class);
		waitForWindow(map, "海鸥Haiou");
		View popView = ReflectionHelpers.getField(map, "popView");
		System.out.println(AppHost.texts(popView));
		assertEquals("北纬：19.0度", ((TextView) popView.findViewById(R.id.txtLng)).getText().toString());
		MapView mapView = (MapView) map.findViewById(R.id.bmap_view);
		// Sampled colour of the default map type: the first tap changes it, the second restores
		// it.
		assertEquals(0xFFF2EFE9, mapColour(mapView));
		map.findViewById(R.id.imgChange).performClick();
		assertEquals(0xFF3E5641, mapColour(mapView));
		map.findViewById(R.id.imgChange).performClick();
		assertEquals(0xFFF2EFE9, mapColour(mapView));
	}

	@Test
	public void pastTyphoonsPickedOnTwoPagesAreDrawnAndReplaced() {
		TyphoonMapActivity map = MonitorHost.open(R.id.img_typhoon, TyphoonMapActivity.class);
		waitForWindow(map, "海鸥Haiou");
		// newest first: row 13 is 圣帕 (one track point), row 15 on the second page is 红霞
		pick(map, 13, 15);
		waitForWindow(map, "红霞Penha");
		// Drawn history keeps pick order: 圣帕 first, 红霞 second.
		ArrayList<TyphoonBean> drawn = ReflectionHelpers.getField(map, "historyTpsList");
		assertEquals("圣帕", drawn.get(0).getNameCN());
		assertEquals("红霞", drawn.get(1).getNameCN());

		// the active typhoon's marker opens its own window
		tapMarkerAt((MapView) map.findViewById(R.id.bmap_view), new LatLng(19.0, 122.8));
		assertEquals("海鸥Haiou", windowTitle(map));

		// a new pick takes the earlier ones, 圣帕 without a path among them, off the map
		pick(map, 16);
		waitForWindow(map, "玉兰Yulan");
		drawn = ReflectionHelpers.getField(map, "historyTpsList");
		// Only the newly picked typhoon remains drawn.
		assertEquals(1, drawn.size());
	}

	@Test
	public void leavingTheMapStopsItsLocation() {
		MonitorHost.page();
		MonitorHost.main.findViewById(R.id.img_typhoon).performClick();
		// Built by hand so the test can drive pause, stop and destroy after the back button.
		ActivityController<TyphoonMapActivity> screen = Robolectric.buildActivity(TyphoonMapActivity.class,
				shadowOf(MonitorHost.main).getNextStartedActivity()).setup();
		TyphoonMapActivity map = screen.get();
		waitForWindow(map, "海鸥Haiou");
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmap_view)).getMap();
		map.findViewById(R.id.back).performClick();
		screen.pause().stop().destroy();
		// later fixes no longer reach the closed screen's map
		ReflectionHelpers.setField(baiduMap, "myLocationData", null);
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertNull(ReflectionHelpers.getField(baiduMap, "myLocationData"));
	}
}
