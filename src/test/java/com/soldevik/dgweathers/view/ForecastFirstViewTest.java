/*
 * Drives MainActivity's home screen under Robolectric. homeWithWarnings launches the activity and
 * waits until it shows a city name and a warning icon; the tests then work the warning popup and
 * the animation setting. The first test checks that opening a warning from the popup starts
 * EarlyWarningDetailActivity and hides that warning's spot, and that setWarnIcon does not bring
 * the spot back. The second checks that LoadUserSet re-reads isAutoAnimation and fills or empties
 * the background.
 */
package com.soldevik.dgweathers.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soldevik.dgweathers.AppHost;
import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.activity.MainActivity;
import com.soldevik.dgweathers.activity.earlywarn.EarlyWarningDetailActivity;
import com.soldevik.dgweathers.utils.BasePreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ForecastFirstViewTest {

	private static MainActivity homeWithWarnings() {
		final MainActivity main = AppHost.launch();
		AppHost.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both the first warning icon and the city name must be shown, so the tests start
				// only after both have been filled in.
				return main.findViewById(R.id.imgWarn1).getVisibility() == View.VISIBLE
						&& ((TextView) main.findViewById(R.id.txtCityName)).getText().length() > 0;
			}
		});
		return main;
	}

	@Test
	public void aWarningReadFromThePopupLosesItsSpotForGood() {
		MainActivity main = homeWithWarnings();
		ForecastFirstView home = main.mForecastFragment.mForecastFirstView;
		assertEquals(View.VISIBLE, home.getWarnSpot1().getVisibility());

		main.findViewById(R.id.ll_warn_icons).performClick();
		// The popup opened by the click is found through the application's shadow, as the latest
		// one shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView grid = (GridView) popup.getContentView().findViewById(R.id.gv_warn_icon);
		// Clicks the first grid cell, using a view made by the adapter for position 0.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(EarlyWarningDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(View.GONE, home.getWarnSpot1().getVisibility());
		// Redrawing the icons keeps the icon but not the spot, so the read state outlasts a
		// refresh.
		home.setWarnIcon();
		assertEquals(View.VISIBLE, main.findViewById(R.id.imgWarn1).getVisibility());
		assertEquals(View.GONE, home.getWarnSpot1().getVisibility());
	}

	@Test
	public void theAnimationSettingMovesTheHomeBackground() {
		MainActivity main = homeWithWarnings();
		ViewGroup background = (ViewGroup) main.findViewById(R.id.fl_weather_bg);
		// The background starts empty while animation is off.
		assertEquals(0, background.getChildCount());
		BasePreferencesUtil.getInstance("userInfo").setValue("isAutoAnimation", true);
		main.LoadUserSet();
		assertTrue(background.getChildCount() > 0);
		BasePreferencesUtil.getInstance("userInfo").setValue("isAutoAnimation", false);
		main.LoadUserSet();
		assertEquals(0, background.getChildCount());
	}
}
