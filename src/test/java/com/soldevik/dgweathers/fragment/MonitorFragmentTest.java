/*
 * Opens the monitor tab of the launched MainActivity and checks that the river and railway station
 * icons each show a not-yet-open alert and start no activity.
 */
package com.soldevik.dgweathers.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.soldevik.dgweathers.AppHost;
import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The monitoring page's stations that are not open yet. */
@RunWith(RobolectricTestRunner.class)
public class MonitorFragmentTest {

	@Test
	public void riverAndRailwayStationsAreNotOpenYet() {
		MainActivity main = AppHost.launch();
		main.findViewById(R.id.tab_monitor).performClick();
		// The tab switch posts to the main looper; idle lets the monitor fragment's views exist
		// before they are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		for (int id : new int[] { R.id.img_RiverStation, R.id.img_RailwayStation }) {
			main.findViewById(id).performClick();
			AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(tip.isShowing());
			assertTrue(shadowOf(tip).getMessage().toString().contains("此功能尚未开放，敬请期待新版本！"));
			tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// getNextStartedActivity returns null when nothing was queued, so dismissing the alert
			// must not have opened a station screen.
			assertEquals(null, shadowOf(main).getNextStartedActivity());
		}
	}
}
