package com.soldevik.dgweathers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.soldevik.dgweathers.base.WeatherAppContext;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import dgweatherweb.WeatherServer;

/**
 * The app as installed on a device (the manifest's permissions granted at install) whose server
 * setting points at the server stand-in, started on stubs/server/data, and whose location stand-in
 * has a position, with its storage mounted and a media provider that scans the file an app hands
 * to the camera. robolectric.properties makes it the application of every test.
 *
 * The pages that embed activities (LocalActivityManager) ask the SDK-sandbox check for the system
 * context that Robolectric's ActivityThread lacks while the sandbox-activity flag is on; no
 * activity of this app runs in an SDK sandbox, so the flag is off here.
 */
public class StubbedWeatherApp extends WeatherAppContext {
	private static WeatherServer server;

	public static synchronized WeatherServer server() {
		if (server == null) {
			try {
				server = WeatherServer.start(new File("stubs/server/data"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return server;
	}

	@Override
	public void onCreate() {
		getSharedPreferences("webservice", MODE_PRIVATE).edit()
				.putString("webservice_ip", "127.0.0.1:" + server().port()).commit();
		if (System.getProperty("stub.latitude") == null) {
			System.setProperty("stub.latitude", "23.0205");
			System.setProperty("stub.longitude", "113.7518");
			System.setProperty("stub.address", "广东省东莞市莞城街道");
		}
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
			Shadows.shadowOf(this).grantPermissions(info.requestedPermissions);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		allowEmbeddedActivities();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		super.onCreate();
	}

	private static void allowEmbeddedActivities() {
		try {
			Field field = Flags.class.getDeclaredField("FEATURE_FLAGS");
			field.setAccessible(true);
			if (!(field.get(null) instanceof FakeFeatureFlagsImpl)) {
				field.set(null, new FakeFeatureFlagsImpl((FeatureFlags) field.get(null)));
			}
			((FakeFeatureFlagsImpl) field.get(null)).setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The media provider's scan of a file: the file itself. */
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
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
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
