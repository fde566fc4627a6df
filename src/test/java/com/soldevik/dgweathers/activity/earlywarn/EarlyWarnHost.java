package com.soldevik.dgweathers.activity.earlywarn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.soldevik.dgweathers.AppHost;
import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.activity.MainActivity;
import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.database.DatabaseHelper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reaching this area's screens as a user does: the app's start, the warnings tab of the main
 * screen, and the title menu; and looking at what the map stand-in holds.
 */
class EarlyWarnHost {

	/** Starts the app and waits until the start-up downloads (warnings, shelters, disaster sites) are saved. */
	static MainActivity launch() {
		MainActivity main = AppHost.launch();
		AppHost.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return count("select count(*) from warn_load_record") > 0 && count("select count(*) from dzs_info_danger") > 0
						&& count("select count(*) from dzs_info_shelter") > 0;
			}
		});
		return main;
	}

	/** Starts the app and the screen of item N of the warnings page's title menu. */
	static <T extends Activity> T fromMenu(int item, Class<T> type) {
		return AppHost.startNext(menu(openWarnings(launch()), item), type);
	}

	/**
	 * Chooses the warnings tab and returns its page: EarlyWarningActivity's window, embedded in the
	 * main screen (its own root, so the main screen's findViewById does not look inside).
	 */
	static View openWarnings(MainActivity main) {
		((RadioGroup) main.findViewById(R.id.main_tabs)).check(R.id.tab_warn);
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = (ViewGroup) main.findViewById(R.id.main_content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i).findViewById(R.id.store_house_ptr_frame) != null) return content.getChildAt(i);
		}
		throw new AssertionError("no warnings page");
	}

	/** Taps item N of the title menu under the screen's head_right and returns the intent it sent. */
	static Intent menu(View screen, int item) {
		screen.findViewById(R.id.popup_button).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView();
		list.performItemClick(null, item, item);
		return nextStarted();
	}

	/** The next activity the app asked to start (from any of its activities). */
	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The text of a view of a list's row, as the list's adapter binds it. */
	static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	static SQLiteDatabase db() {
		return new DatabaseHelper(WeatherAppContext.getAppContext(), "citydb", 1).getWritableDatabase();
	}

	static int count(String sql) {
		SQLiteDatabase db = db();
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		int n = cursor.getInt(0);
		cursor.close();
		db.close();
		return n;
	}

	/** The overlays of a type on the map stand-in's map. */
	static <T extends Overlay> List<T> overlays(MapView mapView, Class<T> type) {
		try {
			Field field = BaiduMap.class.getDeclaredField("overlays");
			field.setAccessible(true);
			List<T> found = new ArrayList<T>();
			for (Object o : (List<?>) field.get(mapView.getMap())) {
				if (type.isInstance(o)) found.add(type.cast(o));
			}
			return found;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A field of a stand-in object, read as the map stand-in draws it. */
	static Object field(Object owner, String name) {
		try {
			Class<?> c = owner.getClass();
			while (true) {
				try {
					Field field = c.getDeclaredField(name);
					field.setAccessible(true);
					return field.get(owner);
				} catch (NoSuchFieldException e) {
					c = c.getSuperclass();
					if (c == null) throw e;
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
