/*
 * Checks that each of the six title-menu items on the warnings page sends an intent to its own
 * screen, by comparing component class names in menu order, then starts the last one to check its
 * title.
 */
package com.soldevik.dgweathers.activity.earlywarn;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.soldevik.dgweathers.AppHost;
import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.activity.MainActivity;
import com.soldevik.dgweathers.activity.Interaction.RealWeatherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The title menu of the warnings page: how the area's screens are reached. */
@RunWith(RobolectricTestRunner.class)
public class TitleMenuTest {

	@Test
	public void menuItemsStartTheAreasScreens() {
		View page = EarlyWarnHost.openWarnings(EarlyWarnHost.launch());
		Class<?>[] screens = {MainActivity.class, warndisasterActivity.class, warnshelterActivity.class,
				hedgeComsenseActivity.class, PublicPhoneActivity.class, RealWeatherActivity.class};
		for (int i = 0; i < screens.length; i++) {
			// The index i serves both as the menu position and as the index into screens, so this
			// array must follow the menu's order; item 0 leads back to MainActivity.
			assertEquals(screens[i].getName(), EarlyWarnHost.menu(page, i).getComponent().getClassName());
		}
		// The last item is the real-scene screen as disaster reports.
		Intent reports = EarlyWarnHost.menu(page, 5);
		// Started with the menu's intent, this screen shows 灾情上报 as its title.
		RealWeatherActivity real = AppHost.startNext(reports, RealWeatherActivity.class);
		assertEquals("灾情上报", ((TextView) real.findViewById(R.id.txt_title)).getText().toString());
	}
}
