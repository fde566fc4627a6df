package com.soldevik.dgweathers.activity.monitor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;

import com.soldevik.dgweathers.AppHost;
import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.activity.MainActivity;
import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.database.DatabaseHelper;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The way to a monitoring screen: the app's start, the monitoring page, one of its entries.
 */
class MonitorHost {
	static MainActivity main;

	/** Launches the app and shows its monitoring page. */
	static MainActivity page() {
		main = AppHost.launch();
		main.findViewById(R.id.tab_monitor).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The monitoring page once the app has stored the five sites' readings and has a position. */
	static MainActivity pageWithReadings() {
		page();
		AppHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication(), "citydb", 1).getReadableDatabase()
						.rawQuery("select * from dzs_info_detection_data", null);
				int readings = c.getCount();
				c.close();
				return WeatherAppContext.latitude != 0 && readings == 5;
			}
		});
		return main;
	}

	/** Taps an entry of the monitoring page shown and starts what it asks for. */
	static <T extends Activity> T tap(int entryId, Class<T> type) {
		main.findViewById(entryId).performClick();
		return next(main, type);
	}

	static <T extends Activity> T open(int entryId, Class<T> type) {
		page();
		return tap(entryId, type);
	}

	/** Starts the activity that the given one asked for last. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		return AppHost.startNext(shadowOf(from).getNextStartedActivity(), type);
	}
}
