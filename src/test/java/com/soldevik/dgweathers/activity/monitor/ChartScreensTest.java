/*
 * Opens the damp-weather and comfort screens from the monitoring page and waits until each chart
 * view holds 24 hourly values and has been laid out. Each view is then drawn into a bitmap under
 * native graphics, and pixels of given colours are counted. The damp-weather test also checks each
 * difference against inside minus outside, and the view's width against its hour spacing. The last
 * test builds a comfort view by hand with one missing value and checks that the line breaks there.
 */
package com.soldevik.dgweathers.activity.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.soldevik.dgweathers.AppHost;
import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.bean.HntBean;
import com.soldevik.dgweathers.utils.DensityUtil;
import com.soldevik.dgweathers.view.monitorview.BackSouthView;
import com.soldevik.dgweathers.view.monitorview.DegreeNewView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;

/** Damp weather (回南天) and comfort (舒适度) over the last 24 hours. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartScreensTest {

	/**
	 * createBitmap needs a non-zero width and height, which is why callers first wait until the
	 * view is laid out.
	 */
	private static Bitmap drawn(View view) {
		Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bmp));
		return bmp;
	}

	/**
	 * Only exact ARGB matches count, so anti-aliased edge pixels are missed; the tests therefore
	 * ask for more than 100 pixels rather than an exact number.
	 */
	private static int count(Bitmap bmp, int colour) {
		int n = 0;
		for (int x = 0; x < bmp.getWidth(); x++) {
			for (int y = 0; y < bmp.getHeight(); y++) {
				if (bmp.getPixel(x, y) == colour) n++;
			}
		}
		return n;
	}

	@Test
	public void dampWeatherDrawsInsideOutsideAndTheirDifference() {
		BackSouthActivity screen = MonitorHost.open(R.id.img_back_south, BackSouthActivity.class);
		assertEquals("回南天", ((TextView) screen.findViewById(R.id.bar)).getText().toString());
		final BackSouthView view = (BackSouthView) screen.findViewById(R.id.backSouthView);
		AppHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// hntList is private and read by reflection; the wait ends once all 24 hours are
				// in and the view has a size.
				return ReflectionHelpers.<ArrayList<HntBean>>getField(view, "hntList").size() == 24 && view.getWidth() > 0;
			}
		});
		for (HntBean bean : ReflectionHelpers.<ArrayList<HntBean>>getField(view, "hntList")) {
			assertEquals(bean.getTempDiff(), bean.getInsideTemp() - bean.getOutsideTemp(), 0.01);
		}
		// 24 hours from the start, one every 25dp
		assertEquals(DensityUtil.dip2px(screen, 40 + 25 * 26), view.getWidth());
		Bitmap bmp = drawn(view);
		assertTrue(count(bmp, 0xfff28c1e) > 100);
		assertTrue(count(bmp, 0xff2e7dd1) > 100);
		assertTrue(count(bmp, 0xffd9261e) > 100);
	}

	@Test
	public void comfortDrawsTheIndexOverTime() {
		DegreeActivity screen = MonitorHost.open(R.id.img_degree, DegreeActivity.class);
		assertEquals("舒适度", ((TextView) screen.findViewById(R.id.bar)).getText().toString());
		final DegreeNewView view = (DegreeNewView) screen.findViewById(R.id.degreeView);
		AppHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ReflectionHelpers.<ArrayList<?>>getField(view, "comfortList").size() == 24 && view.getWidth() > 0;
			}
		});
		assertTrue(count(drawn(view), 0xff3fa34d) > 100);
	}

	@Test
	public void comfortLeavesAGapWhereAValueIsMissing() {
		DegreeActivity outer = Robolectric.buildActivity(DegreeActivity.class).get();
		ArrayList<DegreeActivity.ComfortBean> list = new ArrayList<DegreeActivity.ComfortBean>();
		long start = 1765951200000L;
		// Three hourly values with -1000 in the middle standing for a missing reading.
		float[] values = { 50, -1000, 50 };
		for (int i = 0; i < values.length; i++) {
			DegreeActivity.ComfortBean bean = outer.new ComfortBean();
			bean.setDataTime(String.valueOf(start + i * 3600000L));
			bean.setValue(values[i]);
			list.add(bean);
		}
		DegreeNewView view = new DegreeNewView(RuntimeEnvironment.getApplication());
		view.setData(RuntimeEnvironment.getApplication(), list, new Date(start));
		// The height is fixed at 400 px, and a width spec of 0 (unspecified) lets the view choose
		// its own width. The axis sits at y = 300, 100 px above the bottom.
		view.measure(0, View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, view.getMeasuredWidth(), 400);
		Bitmap bmp = drawn(view);
		// the scale runs 0..50 in steps of 7 over 8 lines of 30dp; 50 sits 50*30/7 dp above the axis
		int y = Math.round(300 - 50 * DensityUtil.dip2px(view.getContext(), 30) / 7f);
		int x0 = DensityUtil.dip2px(view.getContext(), 40), hour = DensityUtil.dip2px(view.getContext(), 25);
		// The first and third hours lie two 25dp steps apart at the same height. The pixel halfway
		// between them must not be the line's colour, so the gap is left open rather than bridged.
		assertEquals(0xff3fa34d, bmp.getPixel(x0, y));
		assertEquals(0xff3fa34d, bmp.getPixel(x0 + 2 * hour, y));
		assertNotEquals(0xff3fa34d, bmp.getPixel(x0 + hour, y));
	}
}
