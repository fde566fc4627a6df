package com.soldevik.dgweathers.activity.Interaction;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.soldevik.dgweathers.AppHost;
import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.activity.MainActivity;

import org.robolectric.Robolectric;

import java.io.File;

/** The device's part for the real-scene screens: the media scanner, the embedded page, taps on the map. */
class RealWeatherHost {

	/** Starts the app. A camera intent's file is scanned by the media provider first, which a device has. */
	static MainActivity launch() {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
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

	/** The media provider's scan of a file that an app hands to the camera: the file itself. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
