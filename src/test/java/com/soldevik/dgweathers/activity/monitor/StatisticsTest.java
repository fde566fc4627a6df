/*
 * Checks the statistics screen of one site against the same server calls the screen makes, so
 * expected figures come from live responses, not fixed numbers. The helpers post siteId G1999 with
 * a start and end time through WeatherNet and reduce the data array to a largest or smallest
 * value. Labels and chart widths are read from the activity's fields by reflection. The tests
 * expect each chart's width to be a fixed margin (50 dp, or 30 for rain) plus 60 dp per day, so a
 * width also counts the days drawn.
 */
package com.soldevik.dgweathers.activity.monitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.TextView;

import com.soldevik.dgweathers.AppHost;
import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.utils.DensityUtil;
import com.soldevik.dgweathers.utils.WeatherNet;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/** Statistics of the default site: temperature, wind and rain over 7 days, and rain over a picked range. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatisticsTest {

	/** The days the server gives for the site and range. */
	private static JSONArray days(String call, String start, String end) throws Exception {
		// The same form fields the screen is expected to send; a reply without a data array makes
		// JSONObject throw and fails the test.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("siteId", "G1999"));
		params.add(new BasicNameValuePair("startTime", start));
		params.add(new BasicNameValuePair("endTime", end));
		return new JSONObject(WeatherNet.connServerPostForResult(call, RuntimeEnvironment.getApplication(), params))
				.getJSONArray("data");
	}

	/** The day figures the server gives for the site and range: the largest (or smallest) of key. */
	private static float extreme(String call, String start, String end, String key, boolean largest) throws Exception {
		JSONArray days = days(call, start, end);
		// Values arrive as strings and go through Float.valueOf; day 0 seeds best, so an empty
		// data array throws instead of yielding a default.
		float best = Float.valueOf(days.getJSONObject(0).getString(key));
		for (int i = 1; i < days.length(); i++) {
			float v = Float.valueOf(days.getJSONObject(i).getString(key));
			// For maxTemp strings 20.5, 23, 21 with largest true, best goes 20.5, 23.0, 23.0;
			// callers append the unit to the float's string form, giving 23.0℃.
			best = largest ? Math.max(best, v) : Math.min(best, v);
		}
		return best;
	}

	private static TextView label(statisticalAnalysisActivity stats, String field) {
		// Reads a private view field by name, so renaming it in the activity breaks the test only
		// at run time.
		return ReflectionHelpers.getField(stats, field);
	}

	private static int chartWidth(statisticalAnalysisActivity stats, String field) {
		// Width comes from the layout params the screen set, not from a measured width.
		return ((android.view.View) ReflectionHelpers.getField(stats, field)).getLayoutParams().width;
	}

	@Test
	public void sevenDaysOfTheDefaultSiteAndRainOverAPickedRange() throws Exception {
		MonitorHost.pageWithReadings();
		final statisticalAnalysisActivity stats = MonitorHost.tap(R.id.img_statistical, statisticalAnalysisActivity.class);
		assertEquals("统计分析", ((TextView) stats.findViewById(R.id.bar)).getText().toString());
		// A chart exceeds its bare margin only once its days are drawn.
		AppHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return chartWidth(stats, "tempTreand") > DensityUtil.dip2px(stats, 50)
						&& chartWidth(stats, "windTreand") > DensityUtil.dip2px(stats, 50)
						&& chartWidth(stats, "rainTrend") > DensityUtil.dip2px(stats, 30);
			}
		});
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c = Calendar.getInstance();
		// Recomputes the rolling seven-day range so the server is asked for the same days the
		// screen shows.
		String now = f.format(c.getTime());
		c.add(Calendar.DATE, -7);
		String weekAgo = f.format(c.getTime());
		assertEquals(extreme("getTempStatistics", weekAgo, now, "maxTemp", true) + "℃", label(stats, "txtmaxTemp").getText().toString());
		assertEquals(extreme("getTempStatistics", weekAgo, now, "minTemp", false) + "℃", label(stats, "txtminTemp").getText().toString());
		assertEquals(extreme("getWindStatistics", weekAgo, now, "maxWindSpeed", true) + "m/s", label(stats, "txtmaxWindSpeed").getText().toString());
		assertEquals(extreme("getRainStatistics", weekAgo, now, "maxRain", true) + "mm", label(stats, "txtMaxRain").getText().toString());

		// the rain page, from the day before yesterday to yesterday (both at midnight): two days
		stats.findViewById(R.id.img_right).performClick();
		// Opens the custom range dialog on the rain page.
		ReflectionHelpers.<android.view.View>getField(stats, "ll_one_more_yq").performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		c = Calendar.getInstance();
		c.add(Calendar.DATE, -2);
		((DatePicker) picker.findViewById(R.id.datePickerStart)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		// Calendar months are zero-based, hence +1, and nothing is zero-padded: the fifth of March
		// prints as 3-5.
		String start = String.format("%d-%d-%d 00:00:00", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		c.add(Calendar.DATE, 1);
		((DatePicker) picker.findViewById(R.id.datePickerEnd)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		String end = String.format("%d-%d-%d 00:00:00", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		((android.app.AlertDialog) picker).getButton(Dialog.BUTTON_POSITIVE).performClick();
		// Two days of rain make the chart 30 + 60 × 2 = 150 dp wide, so an exact match shows the
		// new range was drawn.
		AppHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return chartWidth(stats, "rainTrend") == DensityUtil.dip2px(stats, 30 + 60 * 2);
			}
		});
		assertEquals(extreme("getRainStatistics", start, end, "maxRain", true) + "mm", label(stats, "txtMaxRain").getText().toString());
	}

	@Test
	public void aRangeTappedAgainWhileItLoadsShowsEachDayOnce() throws Exception {
		MonitorHost.pageWithReadings();
		statisticalAnalysisActivity stats = MonitorHost.tap(R.id.img_statistical, statisticalAnalysisActivity.class);
		// on each page the 7-day button twice in a row, the second tap while the first load runs
		for (String button : new String[] { "ll_seven_three", "ll_seven_three_fs", "ll_seven_three_yq" }) {
			// The second tap comes with no wait, while the first tap's load is still running.
			ReflectionHelpers.<android.view.View>getField(stats, button).performClick();
			ReflectionHelpers.<android.view.View>getField(stats, button).performClick();
		}
		// Waits until no thread whose class name starts with the activity's Download inner class
		// is alive, so every load started by the taps has ended.
		AppHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (Thread t : Thread.getAllStackTraces().keySet()) {
					if (t.getClass().getName().startsWith(statisticalAnalysisActivity.class.getName() + "$Download")) return false;
				}
				return true;
			}
		});
		// Runs the UI updates those loads posted, so the widths reflect all of them.
		shadowOf(Looper.getMainLooper()).idle();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c = Calendar.getInstance();
		String now = f.format(c.getTime());
		c.add(Calendar.DATE, -7);
		String weekAgo = f.format(c.getTime());
		// If the server returns 7 days the expected width is 50 + 60 × 7 = 470 dp; a list filled
		// twice would give 890.
		assertEquals(DensityUtil.dip2px(stats, 50 + 60 * days("getTempStatistics", weekAgo, now).length()), chartWidth(stats, "tempTreand"));
		assertEquals(DensityUtil.dip2px(stats, 50 + 60 * days("getWindStatistics", weekAgo, now).length()), chartWidth(stats, "windTreand"));
		assertEquals(DensityUtil.dip2px(stats, 30 + 60 * days("getRainStatistics", weekAgo, now).length()), chartWidth(stats, "rainTrend"));
	}
}
