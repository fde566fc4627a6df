/*
 * Checks the two preference wrappers under Robolectric: BasePreferencesUtil reads and writes the
 * same SharedPreferences file the platform opens by that name, and MPreferencesUtil.clearData
 * drops what was stored.
 */
package com.soldevik.dgweathers.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	@Test
	public void userInfoIsTheFileLoginWritesDirectly() {
		SharedPreferences direct = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// commit writes synchronously, so the flag is stored before the wrapper reads it.
		direct.edit().putBoolean("ifExit", true).commit();
		BasePreferencesUtil prefs = BasePreferencesUtil.getInstance("userInfo");
		assertTrue(prefs.getValue("ifExit", false));
		prefs.setValue("autoWeatherIntervalHour", 2);
		// The wrapper's write shows through the platform handle, so both views work on one file.
		assertEquals(2, direct.getInt("autoWeatherIntervalHour", 0));
	}

	@Test
	public void clearDataForgetsTheImportFlags() {
		MPreferencesUtil flags = MPreferencesUtil.getInstance();
		flags.setValue("site_save", 1);
		assertEquals(1, flags.getValue("site_save", -1));
		flags.clearData();
		// After clearData the default comes back instead of the stored value.
		assertEquals(-1, flags.getValue("site_save", -1));
	}
}
