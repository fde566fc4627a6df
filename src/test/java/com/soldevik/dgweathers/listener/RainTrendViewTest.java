/*
 * Renders rainTrendView into a bitmap with native graphics and checks both its computed scale
 * fields and its pixel colours. The bar with the largest rainfall is drawn red and the others
 * grey, and a missing reading of -1 counts as zero. The second test inflates the temperature,
 * wind-speed and rainfall statistics layouts and confirms their chart views draw nothing before
 * any data is set.
 */
package com.soldevik.dgweathers.listener;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.bean.rainFallBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class RainTrendViewTest {

	/**
	 * Builds one reading with its time label and rainfall value.
	 */
	private static rainFallBean rain(String time, double mm) {
		rainFallBean b = new rainFallBean();
		b.setTempTime(time);
		b.setRainfall(mm);
		return b;
	}

	@Test
	public void peaksCountMissingAsZeroAndTallestBarIsRed() {
		rainTrendView view = new rainTrendView(RuntimeEnvironment.getApplication());
		ArrayList<rainFallBean> list = new ArrayList<rainFallBean>();
		list.add(rain("01", -1));
		list.add(rain("02", 2.5));
		list.add(rain("03", 4));
		view.setData(RuntimeEnvironment.getApplication(), list);

		// -1 is taken as 0, so the range is 0 to 4, and index 2, the "03" entry, holds the peak.
		assertEquals(4f, view.rmax, 0f);
		assertEquals(0f, view.rmin, 0f);
		assertEquals(4f, view.max, 0f);
		assertEquals(2, view.MaxIndex);

		view.layout(0, 0, 800, 400);
		Bitmap bmp = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bmp));
		// third bar: left = dip2px(120) + 30, bottom lifted 30 px above the time labels
		int left = (int) (120 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density + 0.5f) + 30;
		// 10 px into the bar and 40 px above the bottom falls inside the bar body.
		assertEquals(Color.RED, bmp.getPixel(left + 10, 400 - 40));
		// The second bar, 2.5 against the peak of 4, is drawn in the grey bar colour.
		assertEquals(Color.parseColor("#AFB1B7"), bmp.getPixel((int) (60 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density) + 40, 400 - 40));
	}

	@Test
	public void statisticsChartsInflatedFromTheirPagesDrawNothingBeforeTheirData() {
		int[][] pages = { { R.layout.layout_tempstatistics, R.id.tempTreand },
				{ R.layout.layout_windspeed, R.id.windSTreand }, { R.layout.layout_rainfall, R.id.rainTrend } };
		for (int[] page : pages) {
			View chart = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(page[0], null).findViewById(page[1]);
			chart.layout(0, 0, 800, 400);
			Bitmap bmp = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
			chart.draw(new Canvas(bmp));
			// The centre stays transparent, so no axes or background are painted without data.
			assertEquals(Color.TRANSPARENT, bmp.getPixel(400, 200));
		}
	}
}
