package com.soldevik.dgweathers.activity.Interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.soldevik.dgweathers.AppHost;
import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.activity.MainActivity;
import com.soldevik.dgweathers.activity.minesett.LoginActivity;
import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.bean.RealVersionWeather;
import com.soldevik.dgweathers.utils.DBUtils;
import com.soldevik.dgweathers.utils.WeatherNet;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import dgweatherweb.WeatherServer;

/** Real-scene weather and disaster reports: browse on map and grid, a report's details, post a report. */
@RunWith(RobolectricTestRunner.class)
public class RealWeatherActivityTest {

	@Test
	public void theRealScenePageShowsTheReportsOnTheGridAndTheMap() {
		RealWeatherActivity page = RealWeatherHost.openRealWeather(RealWeatherHost.launch());
		GridView grid = loaded(page, 1);
		assertEquals("实景天气", ((TextView) page.findViewById(R.id.txt_title)).getText().toString());
		assertEquals("东莞市南城街道", cellTitle(grid, grid.getCount() - 1));

		// The map is centred on the page's last report; its marker opens that report.
		RealVersionWeather report = (RealVersionWeather) tapMapCentre(page).getSerializableExtra("RelWea");
		assertEquals("1", report.getId());
	}

	@Test
	public void disasterReportsOpenFromTheWarningsTitleMenu() {
		MainActivity main = RealWeatherHost.launch();
		((RadioGroup) main.findViewById(R.id.main_tabs)).check(R.id.tab_warn);
		shadowOf(Looper.getMainLooper()).idle();
		// The embedded page's window is a root of its own, which the main screen's lookup skips.
		ViewGroup content = (ViewGroup) main.findViewById(R.id.main_content);
		content.getChildAt(content.getChildCount() - 1).findViewById(R.id.popup_button).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.performItemClick(null, 5, 5);
		RealWeatherActivity reports = AppHost.startNext(next(), RealWeatherActivity.class);

		GridView grid = loaded(reports, 1);
		assertEquals("灾情上报", ((TextView) reports.findViewById(R.id.txt_title)).getText().toString());
		assertEquals(1, grid.getCount());
		assertEquals("东莞市石龙镇...", cellTitle(grid, 0));
	}

	@Test
	public void aReportsDetailsShowItsPhotoPlaceTimeAndText() {
		RealWeatherActivity page = RealWeatherHost.openRealWeather(RealWeatherHost.launch());
		GridView grid = loaded(page, 1);
		grid.performItemClick(null, grid.getCount() - 1, 0);
		RealWeatherDetails details = AppHost.startNext(next(), RealWeatherDetails.class);
		final ImageView photo = (ImageView) details.findViewById(R.id.img_photo);
		AppHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return photo.getDrawable() != null;
			}
		});
		assertEquals(Arrays.asList("返回", "实景天气详情", "测试用户"), AppHost.texts(details.getWindow().getDecorView()).subList(0, 3));
		assertTrue(text(details, R.id.txtTime).matches("\\d{4}-\\d\\d-\\d\\d 15:00"));
		assertEquals("南城晴转多云，天空很蓝", text(details, R.id.txtDescribe));
		assertEquals("东莞市南城街道", text(details, R.id.txtAddress));
		// The photo itself (320 px wide), not the grid's thumbnail (160 px).
		assertEquals(320, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void aSignedInUserPostsAPhotoReportThatTheGridThenShows() throws Exception {
		final MainActivity main = RealWeatherHost.launch();
		WeatherAppContext.USER = WeatherNet.LoginJava(main, "13800138000", DBUtils.MD5Encrypt("666666"));
		final RealWeatherActivity page = RealWeatherHost.openRealWeather(main);
		final GridView grid = loaded(page, 1);
		final int before = grid.getCount();

		page.findViewById(R.id.btn_Release).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.report_create).performClick();
		Intent camera = next();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera writes its photo where it was asked to, and the system hands the result back.
		Bitmap shot = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);

		Intent sendIntent = next();
		assertNotNull("the camera's result reaches the page embedded in the main screen", sendIntent);
		assertEquals("realWea", sendIntent.getStringExtra("SendType"));
		final SendRealWeatherActivity send = AppHost.startNext(sendIntent, SendRealWeatherActivity.class);
		assertEquals("测试用户", text(send, R.id.txtUserName));
		assertEquals("广东省东莞市莞城街道", text(send, R.id.txtSendAddr));
		// The place is looked up again for the position where the user stands.
		send.findViewById(R.id.imgbtn_addr_refresh).performClick();
		AppHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(send, R.id.txtSendAddr).equals("广东省东莞市");
			}
		});
		send.findViewById(R.id.ll_add_weather).performClick();
		((EditText) send.findViewById(R.id.ext_describe)).setText("东城下雨了");
		send.findViewById(R.id.btn_Release).performClick();
		AppHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return send.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
		shadowOf(main).receiveResult(sendIntent, Activity.RESULT_OK, shadowOf(send).getResultIntent());

		AppHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getCount() == before + 1;
			}
		});
		assertEquals("广东省东莞市", cellTitle(grid, 0));
		String list = WeatherNet.connServerPostForResult("getReportList", main, Arrays.asList(
				new BasicNameValuePair("type", "10"), new BasicNameValuePair("page", "1"), new BasicNameValuePair("pageSize", "1")));
		assertTrue(list, list.contains("\"content\":\"东城下雨了\"") && list.contains("\"weaInfo\":\"东莞市,多云,12℃~22℃,东北风3级\"")
				&& list.contains("\"reporterCode\":\"1\""));
	}

	@Test
	public void aGuestIsAskedToLogInBeforePosting() {
		RealWeatherActivity page = RealWeatherHost.openRealWeather(RealWeatherHost.launch());
		page.findViewById(R.id.btn_Release).performClick();
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定", prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void theGridLoadsTheNextPageAtItsEndAndEachMarkerOpensItsOwnReport() throws Exception {
		// 25 disaster reports, newest first: two pages of 20; each at its own place.
		File data = Files.createTempDirectory("reports").toFile();
		File thumb = new File(data, "files/upfile/report/thumb/report2.png");
		thumb.getParentFile().mkdirs();
		Files.copy(new File("stubs/server/data/files/upfile/report/thumb/report2.png").toPath(), thumb.toPath());
		StringBuilder json = new StringBuilder("[");
		for (int i = 1; i <= 25; i++) {
			json.append(i > 1 ? "," : "").append("{\"id\":\"").append(i).append("\",\"type\":\"20\",\"reporterName\":\"测试用户\",")
					.append("\"reporterCode\":\"1\",\"content\":\"").append(i).append("\",\"weaInfo\":\"\",\"reportAdd\":\"东莞市\",")
					.append("\"latitude\":\"").append(22.8 + i * 0.02).append("\",\"longitude\":\"").append(113.5 + i * 0.02)
					.append("\",\"reportTime\":\"").append(1765951200000L - i * 60000L)
					.append("\",\"files\":[{\"filename\":\"report2.png\",\"relPath\":\"upfile/report\"}]}");
		}
		Files.write(new File(data, "reports.json").toPath(), json.append("]").toString().getBytes("UTF-8"));
		WeatherServer server = WeatherServer.start(data);
		try {
			WeatherNet.URL_BASE = "http://127.0.0.1:" + server.port();
			WeatherNet.setUrlBase();
			RealWeatherActivity page = Robolectric.buildActivity(RealWeatherActivity.class,
					new Intent().putExtra("SendType", "zqsb")).setup().get();
			final GridView grid = loaded(page, 20);
			assertEquals(20, grid.getCount());
			grid.setSelection(19);
			AppHost.waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return grid.getCount() == 25;
				}
			});
			// The map is now centred on page 2's last report, the oldest.
			RealVersionWeather report = (RealVersionWeather) tapMapCentre(page).getSerializableExtra("RelWea");
			assertEquals("25", report.getId());
		} finally {
			server.stop();
		}
	}

	/** The grid once the page has at least the given number of reports. */
	private static GridView loaded(RealWeatherActivity page, final int count) {
		final GridView grid = page.gridview2;
		AppHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getCount() >= count;
			}
		});
		return grid;
	}

	private static String cellTitle(GridView grid, int position) {
		View cell = grid.getAdapter().getView(position, null, grid);
		return ((TextView) cell.findViewById(R.id.txt_title)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Taps the map's centre, once a marker shows there, and returns the details it opened. */
	private static Intent tapMapCentre(RealWeatherActivity page) {
		final View map = page.findViewById(R.id.bmap_view);
		final Intent[] opened = new Intent[1];
		AppHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				RealWeatherHost.tap(map, map.getWidth() / 2f, map.getHeight() / 2f - 10);
				opened[0] = next();
				return opened[0] != null;
			}
		});
		assertEquals(RealWeatherDetails.class.getName(), opened[0].getComponent().getClassName());
		return opened[0];
	}
}
