package com.soldevik.dgweathers.activity.monitor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.soldevik.dgweathers.AppHost;
import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.activity.MainActivity;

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
