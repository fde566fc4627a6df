/*
 * Drives the mine tab of MainActivity through MineHost and checks the sign-in display, the
 * head-photo retry, the update check and install, and cache clearing. Several tests reroute
 * network access by writing WeatherNet's static URLs and then calling setUrlBase, which rebuilds
 * the derived addresses; the write must come first. Background work is awaited by polling with
 * AppHost.waitUntil, while main-looper work is flushed with idle(). The update test puts a local
 * delaying proxy in front of the configured server and sets the package manager's view of the
 * downloaded archive so that the install intent is started.
 */
package com.soldevik.dgweathers.fragment;

import static com.soldevik.dgweathers.MineHost.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevik.dgweathers.AppHost;
import com.soldevik.dgweathers.MineHost;
import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.activity.MainActivity;
import com.soldevik.dgweathers.utils.EMSConstant;
import com.soldevik.dgweathers.utils.MPreferencesUtil;
import com.soldevik.dgweathers.utils.ScreenCapUtils;
import com.soldevik.dgweathers.utils.WeatherNet;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {


	/**
	 * Toasts are posted from background callbacks, so the latest toast is polled for instead of
	 * being read at once.
	 */
	private static void waitForToast() {
		AppHost.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
	}

	@Test
	public void minePageShowsTheGuestThenTheSignedInUser() {
		MainActivity main = MineHost.openMine();
		assertEquals("未登录", text(main, R.id.txtUserName));
		assertEquals("当前版本号：1.0", text(main, R.id.txtVercodeName));
		// Before sign-in the login/register button is visible; after sign-in below it is hidden.
		assertTrue(main.findViewById(R.id.btnLoginReg).getVisibility() == View.VISIBLE);

		MineHost.logIn(main, "13800138000", "666666");
		assertEquals("测试用户", text(main, R.id.txtUserName));
		assertEquals("欢迎你.测试用户", text(main, R.id.txtWelcome));
		assertFalse(main.findViewById(R.id.btnLoginReg).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aHeadPhotoThatFailedToLoadIsFetchedAgain() {
		final MainActivity main = MineHost.openMine();
		final Drawable.ConstantState layoutPhoto = main.getResources().getDrawable(R.drawable.default_photo).getConstantState();
		// the link is down while the signed-in page asks for the head photo: the loader hands the default
		WeatherNet.jspFileUrl = "http://127.0.0.1:1/dgweatherweb/";
		MineHost.logIn(main, "13800138000", "666666");
		AppHost.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ImageView) main.findViewById(R.id.circleBtn_pic)).getDrawable().getConstantState() != layoutPhoto;
			}
		});
		// Rebuilds the derived URLs from URL_BASE, replacing the unreachable address so the reload
		// can reach the server.
		WeatherNet.setUrlBase();
		// The server's photo file goes through the same ScreenCapUtils.zoomIn with the default
		// photo resource, so sameAs compares against what the view is expected to show.
		final Bitmap photo = ScreenCapUtils.zoomIn(main,
				BitmapFactory.decodeFile("stubs/server/data/files/upfile/head/13800138000_.png"), R.drawable.default_photo);
		// A second LoadUserData has to request the photo again rather than keep the failed
		// fallback.
		main.LoadUserData();
		AppHost.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((BitmapDrawable) ((ImageView) main.findViewById(R.id.circleBtn_pic)).getDrawable()).getBitmap().sameAs(photo);
			}
		});
	}

	/** The server stand-in behind a slow link: each answer comes 300 ms late, as over a network. */
	private static HttpServer slowLink() throws IOException {
		// Captured before URL_BASE is overwritten, so the proxy forwards to the configured server
		// rather than to itself.
		final String target = WeatherNet.URL_BASE;
		// Port 0 lets the system pick a free port, read back later through getAddress.
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				InputStream in = new URL(target + exchange.getRequestURI()).openStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				// Copies byte by byte until -1, buffering the whole body so its length is known
				// before the headers are sent.
				for (int b; (b = in.read()) != -1; ) body.write(b);
				in.close();
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				// Sending the exact length before writing gives a fixed-length response rather
				// than a chunked one.
				exchange.sendResponseHeaders(200, body.size());
				exchange.getResponseBody().write(body.toByteArray());
				exchange.close();
			}
		});
		slow.start();
		return slow;
	}

	@Test
	public void aNewerVersionIsDownloadedFromTheServerAndInstalled() throws Exception {
		final MainActivity main = MineHost.openMine();
		HttpServer slow = slowLink();
		// The app now talks to the proxy; setUrlBase must follow so every derived address uses the
		// new base.
		WeatherNet.URL_BASE = "http://127.0.0.1:" + slow.getAddress().getPort();
		WeatherNet.setUrlBase();
		// The device's package parser would read the downloaded archive as this app, same signer.
		PackageManager pm = main.getPackageManager();
		// Giving the installed package and the archive the same signature makes the archive read
		// as this app from the same signer.
		Signature[] signer = {new Signature("0a0b0c")};
		shadowOf(pm).getInternalMutablePackageInfo(main.getPackageName()).signatures = signer;
		PackageInfo archive = new PackageInfo();
		archive.packageName = main.getPackageName();
		archive.signatures = signer;
		File apk = new File(EMSConstant.MAIN_PATH, "dgweather_1.1.apk");
		// Robolectric returns this PackageInfo when the app parses the file at that path after
		// download.
		shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive);

		main.findViewById(R.id.rl_check_update).performClick();
		AppHost.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本", ((TextView) offer.findViewById(R.id.command_dialog_title)).getText().toString());
		offer.findViewById(R.id.command_dialog_ok).performClick();
		// The OK click queues work on the main looper; idle runs it so the download is under way
		// before the wait.
		shadowOf(main.getMainLooper()).idle();
		AppHost.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(main).peekNextStartedActivity() != null;
			}
		});
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file must equal the server's apk byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/files/upfile/version/dgweather.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
		slow.stop(0);
	}

	@Test
	public void theSameVersionOffersNoUpdate() {
		MainActivity main = MineHost.openMine();
		// With the installed versionCode raised to 2, the check finds nothing newer and answers
		// with a toast instead of a dialog.
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionCode = 2;
		main.findViewById(R.id.rl_check_update).performClick();
		waitForToast();
		assertEquals("没有最新更新包", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearingRemovesTheDataMarksAndFilesOlderThanTwoDays() throws Exception {
		File dir = new File(EMSConstant.MAIN_PATH);
		dir.mkdirs();
		File old = new File(dir, "old.dat");
		RandomAccessFile big = new RandomAccessFile(old, "rw");
		// An 11 MB file makes the cache size large enough to be shown in MB.
		big.setLength(11 * 1024 * 1024);
		big.close();
		// 49 hours back puts the file just past the two-day cut-off; recent.dat, created now,
		// stays within it.
		old.setLastModified(System.currentTimeMillis() - 49 * 3600 * 1000L);
		File recent = new File(dir, "recent.dat");
		recent.createNewFile();
		MainActivity main = MineHost.openMine();
		String before = text(main, R.id.txtCacheSize);
		assertTrue(before.endsWith("MB"));

		// Seeding site_save lets the clear-data click show that it removes the flag, read back as
		// the -1 default.
		MPreferencesUtil.getInstance().setValue("site_save", 1);
		main.findViewById(R.id.rl_clearData).performClick();
		assertEquals(-1, MPreferencesUtil.getInstance().getValue("site_save", -1));

		main.findViewById(R.id.rl_clearFileData).performClick();
		// Deletion reports back through the main looper; idle runs it before the files, toast and
		// size label are checked.
		shadowOf(main.getMainLooper()).idle();
		assertFalse(old.exists());
		assertTrue(recent.exists());
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(before.equals(text(main, R.id.txtCacheSize)));
	}
}
