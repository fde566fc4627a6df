package com.soldevik.dgweathers.activity.Interaction;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.soldevik.dgweathers.AppHost;
import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.activity.MainActivity;



/** The device's part for the real-scene screens: the embedded page, taps on the map. */
class RealWeatherHost {

	/** Starts the app. */
	static MainActivity launch() {
		return AppHost.launch();
	}

	/** Chooses the real-scene tab and returns its page, the embedded RealWeatherActivity. */
	static RealWeatherActivity openRealWeather(MainActivity main) {
		((RadioGroup) main.findViewById(R.id.main_tabs)).check(R.id.tab_real);
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = (ViewGroup) main.findViewById(R.id.main_content);
		for (int i = 0; i < content.getChildCount(); i++) {
			View pager = content.getChildAt(i).findViewById(R.id.tabpager);
			if (pager != null) return (RealWeatherActivity) pager.getContext();
		}
		throw new AssertionError("no real-scene page");
	}

	/** A finger's tap at a point of a view. */
	static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
