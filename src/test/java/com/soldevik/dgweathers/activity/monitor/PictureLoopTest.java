/*
 * Drives the monitoring page's picture screens under Robolectric with native graphics. Most checks
 * go through what the user sees: counters, names and the bitmap on screen. The loops are stepped
 * by advancing the main looper's clock with tick. Background loads are awaited by polling through
 * AppHost.waitUntil, comparing the shown bitmap by identity against an earlier one. Private state
 * such as the loop's handlers, loading flag and picture list is read by reflection. Two tests
 * point WeatherNet.jspFileUrl at FailingLink, a loopback server that stalls or cuts off replies,
 * and restore it in finally so later tests see the usual host.
 */
package com.soldevik.dgweathers.activity.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soldevik.dgweathers.AppHost;
import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.bean.weatherCloudBean;
import com.soldevik.dgweathers.utils.WeatherNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Satellite, radar and lightning pictures, visibility and lightning location, from the monitoring page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureLoopTest {

	/**
	 * Returns the bitmap the view draws, or null when it has no drawable or one of another kind;
	 * callers compare results by identity, so a fresh decode counts as a new picture even if its
	 * pixels match.
	 */
	static Bitmap shown(ImageView image) {
		return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
	}

	/**
	 * Polls until the text equals the given string exactly; the wait limit and the outcome on
	 * timeout belong to AppHost.waitUntil.
	 */
	private static void waitFor(final TextView view, final String text) {
		AppHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return view.getText().toString().equals(text);
			}
		});
	}

	/**
	 * Waits for any bitmap that is not the same object as other: null waits for the first picture,
	 * the current bitmap waits for its replacement.
	 */
	private static void waitForPicture(final ImageView image, final Bitmap other) {
		AppHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shown(image) != null && shown(image) != other;
			}
		});
	}

	/**
	 * Runs main-looper tasks due within the next ms of Robolectric's clock, which is what advances
	 * a play loop; background threads are untouched, so a tick alone never finishes a download.
	 */
	private static void tick(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
	}

	@Test
	public void satelliteLoopPlaysPausesSeeksFlingsAndOpensThePictureWhole() {
		radarChartSateActivity loop = MonitorHost.open(R.id.img_Satellite, radarChartSateActivity.class);
		assertEquals("卫星云图", ((TextView) loop.findViewById(R.id.bar)).getText().toString());
		TextView number = (TextView) loop.findViewById(R.id.photo_number);
		TextView name = (TextView) loop.findViewById(R.id.photo_name);
		ImageView picture = (ImageView) loop.findViewById(R.id.img_picture);
		SeekBar seekBar = (SeekBar) loop.findViewById(R.id.seekBar);
		// Pictures decode off the main thread, so the counter and name are read only once a bitmap
		// is actually shown.
		waitForPicture(picture, null);
		// the server sends the newest first; the loop starts with the oldest
		assertEquals("1/4", number.getText().toString());
		assertEquals("yt_202612162000.png", name.getText().toString());
		// The seek bar stays disabled while the loop plays and is enabled by the auto button
		// below.
		assertFalse(seekBar.isEnabled());

		Bitmap first = shown(picture);
		// Two seconds of looper time move the loop exactly one step here, from 1/4 to 2/4.
		tick(2000);
		waitForPicture(picture, first);
		assertEquals("2/4", number.getText().toString());
		assertEquals("yt_202612162100.png", name.getText().toString());

		loop.findViewById(R.id.btnAuto).performClick();
		assertTrue(seekBar.isEnabled());
		// Paused after the click: four seconds pass and the counter is still 2/4.
		tick(4000);
		assertEquals("2/4", number.getText().toString());

		Bitmap second = shown(picture);
		// Calls the listener directly as a user drag (fromUser true); progress 3 is the zero-based
		// index of the fourth picture, so counter and name change at once while the bitmap follows
		// later.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 3, true);
		assertEquals("4/4", number.getText().toString());
		assertEquals("yt_202612162300.png", name.getText().toString());
		waitForPicture(picture, second);

		// a fling to the left goes back one picture
		long t = SystemClock.uptimeMillis();
		// A move from x 500 to 200 with negative x velocity goes from the fourth picture to the
		// third; the name updates before its bitmap.
		loop.onFling(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 300, 0),
				MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 300, 0), -2000, 0);
		assertEquals("yt_202612162200.png", name.getText().toString());
		// fourth is still the fourth picture's bitmap, so waiting for a different object means the
		// third has replaced it.
		Bitmap fourth = shown(picture);
		waitForPicture(picture, fourth);
		Bitmap looped = shown(picture);

		// Tapping the shown picture starts the full-view screen, passing the folder path and file
		// name as extras.
		picture.performClick();
		Intent intent = shadowOf(loop).getNextStartedActivity();
		assertEquals("upfile/cloud/yt", intent.getStringExtra("webPicName"));
		assertEquals("yt_202612162200.png", intent.getStringExtra("fileName"));
		weatherDescPicActivity whole = AppHost.startNext(intent, weatherDescPicActivity.class);
		ImageView image = (ImageView) whole.findViewById(R.id.img_image);
		// The full view also loads in the background, hence the wait before reading its bitmap.
		waitForPicture(image, null);
		assertEquals("yt_202612162200.png", ((TextView) whole.findViewById(R.id.bar)).getText().toString());
		// the loop shows the picture at half size
		assertEquals(looped.getWidth() * 2, shown(image).getWidth(), 1);
	}

	@Test
	public void loopKeepsThePictureOnScreenUntilTheNextReplacesIt() throws Exception {
		radarChartSateActivity loop = MonitorHost.open(R.id.img_Radar, radarChartSateActivity.class);
		assertEquals("雷达图", ((TextView) loop.findViewById(R.id.bar)).getText().toString());
		ImageView picture = (ImageView) loop.findViewById(R.id.img_picture);
		waitForPicture(picture, null);
		loop.findViewById(R.id.btnAuto).performClick();
		Bitmap first = shown(picture);
		long t = SystemClock.uptimeMillis();
		// A move from x 200 to 500 with positive velocity steps forward; the counter reads 2/4
		// before any bitmap changes.
		loop.onFling(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0),
				MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 500, 300, 0), 2000, 0);
		assertEquals("2/4", ((TextView) loop.findViewById(R.id.photo_number)).getText().toString());
		// the next picture is read in the background while the first is still shown
		Thread.sleep(1000);
		// After a second of real time the old bitmap is still shown and not recycled, so the view
		// never draws a recycled bitmap while the next one loads.
		assertTrue(shown(picture) == first && !first.isRecycled());
		waitForPicture(picture, first);
		// Only once replaced is the old bitmap recycled, and the new one on screen is live.
		assertTrue(first.isRecycled());
		assertFalse(shown(picture).isRecycled());
	}

	@Test
	public void visibilityShowsItsOwnPictures() {
		WeatherSeeingActivity loop = MonitorHost.open(R.id.img_profile, WeatherSeeingActivity.class);
		assertEquals("能见度", ((TextView) loop.findViewById(R.id.bar)).getText().toString());
		ImageView picture = (ImageView) loop.findViewById(R.id.img_picture);
		waitForPicture(picture, null);
		// The name prefix shows this screen loaded its own picture set rather than another loop's.
		assertTrue(((TextView) loop.findViewById(R.id.photo_name)).getText().toString().startsWith("njd_"));
	}

	@Test
	public void lightningLocationPagesThroughTheStrokesWithTheirTowns() {
		LightningLocActivity pager = MonitorHost.open(R.id.img_LightningLoc, LightningLocActivity.class);
		final ViewPager viewPager = (ViewPager) pager.findViewById(R.id.viewPager);
		// Waits for an adapter, at least one page, and a bitmap in the first page's image view
		// before reading the labels.
		AppHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return viewPager.getAdapter() != null && viewPager.getChildCount() > 0
						&& shown((ImageView) viewPager.getChildAt(0).findViewById(R.id.img_image)) != null;
			}
		});
		// Three strokes give three pages; the time labels are checked on the first page.
		assertEquals(3, viewPager.getAdapter().getCount());
		assertEquals("1/3", ((TextView) pager.findViewById(R.id.photo_number)).getText().toString());
		assertEquals("21:10:00", ((TextView) pager.findViewById(R.id.start_time)).getText().toString());
		assertEquals("22:20:00", ((TextView) pager.findViewById(R.id.end_time)).getText().toString());
		// By seven seconds of looper time the pager has moved on, so the counter reaches 2/3 and
		// the town and name labels show the second stroke.
		tick(7000);
		TextView town = (TextView) pager.findViewById(R.id.txtTownName);
		waitFor((TextView) pager.findViewById(R.id.photo_number), "2/3");
		assertEquals("所在镇街：石龙镇", town.getText().toString());
		assertEquals("sd_202612162140.png", ((TextView) pager.findViewById(R.id.photo_name)).getText().toString());
	}

	/** Whether the screen's play loop still has a tick to come. */
	private static boolean ticking(Activity screen) {
		// The pending tick may sit on either handler, so both are asked for the same runnable; all
		// three fields are found by name, and renaming one breaks this helper at run time, not at
		// compile time.
		Runnable loop = ReflectionHelpers.getField(screen, "runnable");
		return ReflectionHelpers.<Handler>getField(screen, "handler").hasCallbacks(loop)
				|| ReflectionHelpers.<Handler>getField(screen, "Palsyhandler").hasCallbacks(loop);
	}

	@Test
	public void loopsEndWhenTheirScreensAreLeftWithBack() {
		// Opens the monitoring page so its entries can be clicked; each screen is then built by
		// hand from the started intent so its lifecycle can be driven step by step.
		MonitorHost.page();
		Class<?>[] screens = { radarChartSateActivity.class, LightningLocActivity.class };
		int[] entries = { R.id.img_Satellite, R.id.img_LightningLoc };
		for (int i = 0; i < screens.length; i++) {
			MonitorHost.main.findViewById(entries[i]).performClick();
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(
					screens[i].asSubclass(Activity.class), shadowOf(MonitorHost.main).getNextStartedActivity()).setup();
			// the system back key leaves the screen without pausing its loop first
			tick(8000);
			// The loop must still be pending after eight seconds, or the check after destroy would
			// prove nothing.
			assertTrue(ticking(screen.get()));
			screen.get().onBackPressed();
			screen.pause().stop().destroy();
			// After destroy neither handler may hold the runnable.
			assertFalse(ticking(screen.get()));
		}
	}

	/**
	 * A picture host on a failing link: it never answers the first requests (as many as stalls),
	 * and sends each later one the first half of the data folder's picture before the link drops.
	 */
	private static class FailingLink extends Thread {
		/**
		 * Bound to an ephemeral port (0) on loopback, with a backlog of 50.
		 */
		final ServerSocket server;
		/**
		 * Holds every accepted socket, stalled ones included, so close can end them; copy-on-write
		 * because the server thread adds while the test thread iterates.
		 */
		final List<Socket> accepted = new CopyOnWriteArrayList<Socket>();
		/**
		 * Counts requests whose headers were read in full; tests read it from their own thread.
		 */
		final AtomicInteger requests = new AtomicInteger();
		/**
		 * Number of first requests that get no answer at all.
		 */
		final int stalls;

		FailingLink(int stalls) throws IOException {
			this.stalls = stalls;
			server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
			// Accepting starts in the constructor, so the URL works as soon as it returns.
			start();
		}

		String url() {
			// The request path read in run is resolved under stubs/server/data/files, so whatever
			// the app appends to this base must name a file there.
			return "http://127.0.0.1:" + server.getLocalPort() + "/";
		}

		public void run() {
			try {
				while (true) {
					Socket s = server.accept();
					accepted.add(s);
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
					// The request target is the second word of the request line: GET /a.png
					// HTTP/1.1 gives /a.png.
					String path = in.readLine().split(" ")[1];
					while (!in.readLine().isEmpty()) {
					}
					// A stalled request keeps its socket open and unanswered while the loop moves
					// on to the next accept.
					if (requests.incrementAndGet() <= stalls) continue;
					byte[] picture = Files.readAllBytes(new File("stubs/server/data/files" + path).toPath());
					// For a 1001-byte file half is 500: the first chunk declares 1f4 and carries
					// 500 bytes, then a header declares 1f5 (501) and the socket closes before any
					// of them, so the client sees a truncated body.
					int half = picture.length / 2;
					OutputStream out = s.getOutputStream();
					out.write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n" + Integer.toHexString(half) + "\r\n").getBytes("US-ASCII"));
					out.write(picture, 0, half);
					out.write(("\r\n" + Integer.toHexString(picture.length - half) + "\r\n").getBytes("US-ASCII"));
					s.close();
				}
			} catch (IOException e) {
				// closed
			}
		}

		/**
		 * Closing the server socket makes accept throw, which ends the thread; the accepted
		 * sockets are closed so stalled clients see the link drop.
		 */
		void close() throws IOException {
			server.close();
			for (Socket s : accepted) s.close();
		}
	}

	/**
	 * Waits until at least the given number of requests arrived and the screen's isLoading flag is
	 * false, meaning the screen finished or gave up on them.
	 */
	private static void waitUntilLoaded(final radarChartSateActivity loop, final FailingLink link, final int requests) {
		AppHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return link.requests.get() >= requests && !ReflectionHelpers.<Boolean>getField(loop, "isLoading");
			}
		});
	}

	/**
	 * Length of the cached copy under the wtimage folder of external storage; File.length gives 0
	 * for both an empty file and no file, so 0 covers either.
	 */
	private static long cached(String name) {
		return new File(Environment.getExternalStorageDirectory(), "wtimage/" + name).length();
	}

	@Test
	public void picturesCutOffByADroppedLinkLeaveNothingOfThemInTheCache() throws Exception {
		MonitorHost.page();
		// With no stalls, every request gets half a picture and then a drop.
		FailingLink link = new FailingLink(0);
		String files = WeatherNet.jspFileUrl;
		WeatherNet.jspFileUrl = link.url();
		try {
			// the loop paused on its first picture; a later visit downloads what the cache lacks
			// (the test host's decoder leaves an empty file where it finds none)
			radarChartSateActivity loop = MonitorHost.tap(R.id.img_Radar, radarChartSateActivity.class);
			// Pausing right away keeps the loop on its first picture.
			loop.findViewById(R.id.btnAuto).performClick();
			waitUntilLoaded(loop, link, 1);
			// The first picture's download was cut off, so its cache entry must be empty or
			// absent.
			assertEquals(0, cached(ReflectionHelpers.<ArrayList<weatherCloudBean>>getField(loop, "listweaCloud").get(0).getPictureName()));

			LightningLocActivity pager = MonitorHost.tap(R.id.img_LightningLoc, LightningLocActivity.class);
			final ViewPager viewPager = (ViewPager) pager.findViewById(R.id.viewPager);
			// Every page's progress view gone means each page's load has ended, whether or not it
			// succeeded.
			AppHost.waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					for (int i = 0; i < viewPager.getChildCount(); i++) {
						if (viewPager.getChildAt(i).findViewById(R.id.img_progress).getVisibility() != View.GONE) return false;
					}
					return viewPager.getChildCount() > 0;
				}
			});
			assertEquals(0, cached(ReflectionHelpers.<ArrayList<weatherCloudBean>>getField(pager, "listweaCloud").get(0).getPictureName()));
		} finally {
			WeatherNet.jspFileUrl = files;
			link.close();
		}
	}

	@Test
	public void aStalledPictureGivesWayToTheNext() throws Exception {
		MonitorHost.page();
		// One stall: the first request hangs unanswered, and later ones would get half pictures.
		FailingLink link = new FailingLink(1);
		String files = WeatherNet.jspFileUrl;
		WeatherNet.jspFileUrl = link.url();
		try {
			radarChartSateActivity loop = MonitorHost.tap(R.id.img_Satellite, radarChartSateActivity.class);
			// the first picture's server never answers; the loop gives up on it and goes on
			waitUntilLoaded(loop, link, 1);
			// Restoring the real base lets the next picture load in full, so a picture shows only
			// if the loop moved past the stalled one.
			WeatherNet.jspFileUrl = files;
			waitForPicture((ImageView) loop.findViewById(R.id.img_picture), null);
		} finally {
			WeatherNet.jspFileUrl = files;
			link.close();
		}
	}
}
