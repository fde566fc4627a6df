package com.soldevik.dgweathers.activity.Interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import dgweatherweb.WeatherServer;

/** Real-scene weather and disaster reports: browse on map and grid, a report's details, post a report. */
@RunWith(RobolectricTestRunner.class)
public class RealWeatherActivityTest {

	@Test
	public void theRealScenePageShowsTheReportsOnTheGridAndTheMap() {
		RealWeatherActivity page = RealWeatherHost.openRealWeather(RealWeatherHost.launch());
		// Blocks until the stub server's reports reach the grid; at least one is enough here.
		GridView grid = loaded(page, 1);
		assertEquals("实景天气", ((TextView) page.findViewById(R.id.txt_title)).getText().toString());
		// The grid's last cell, read through the adapter so it need not be on screen.
		assertEquals("东莞市南城街道", cellTitle(grid, grid.getCount() - 1));

		// The map is centred on the page's last report; its marker opens that report.
		RealVersionWeather report = (RealVersionWeather) tapMapCentre(page).getSerializableExtra("RelWea");
		// Report "1" is the last one the page loaded, so the map should be centred on its marker.
		assertEquals("1", report.getId());
	}

	@Test
	public void disasterReportsOpenFromTheWarningsTitleMenu() {
		MainActivity main = RealWeatherHost.launch();
		((RadioGroup) main.findViewById(R.id.main_tabs)).check(R.id.tab_warn);
		shadowOf(Looper.getMainLooper()).idle();
		// The embedded page's window is a root of its own, which the main screen's lookup skips.
		ViewGroup content = (ViewGroup) main.findViewById(R.id.main_content);
		// The embedded warnings page is the last child added to the main content, so its popup
		// button is looked up under that child.
		content.getChildAt(content.getChildCount() - 1).findViewById(R.id.popup_button).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Position 5, the sixth menu entry, is the one that opens the disaster reports.
		menu.performItemClick(null, 5, 5);
		// startNext() fails unless the menu asked for RealWeatherActivity.
		RealWeatherActivity reports = AppHost.startNext(next(), RealWeatherActivity.class);

		GridView grid = loaded(reports, 1);
		assertEquals("灾情上报", ((TextView) reports.findViewById(R.id.txt_title)).getText().toString());
		assertEquals(1, grid.getCount());
		// The long place name is cut to "...", so the cell shows a shortened title.
		assertEquals("东莞市石龙镇...", cellTitle(grid, 0));
	}

	@Test
	public void aReportsDetailsShowItsPhotoPlaceTimeAndText() {
		RealWeatherActivity page = RealWeatherHost.openRealWeather(RealWeatherHost.launch());
		GridView grid = loaded(page, 1);
		// Opens the details of the same last report whose title the first test checks.
		grid.performItemClick(null, grid.getCount() - 1, 0);
		RealWeatherDetails details = AppHost.startNext(next(), RealWeatherDetails.class);
		final ImageView photo = (ImageView) details.findViewById(R.id.img_photo);
		// The photo loads after the activity starts, so the text checks wait for it.
		AppHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return photo.getDrawable() != null;
			}
		});
		// Only the first three texts are compared: the back button, the title and the reporter's
		// name.
		assertEquals(Arrays.asList("返回", "实景天气详情", "测试用户"), AppHost.texts(details.getWindow().getDecorView()).subList(0, 3));
		// Only the time of day is fixed, so the date part may be any yyyy-MM-dd.
		assertTrue(text(details, R.id.txtTime).matches("\\d{4}-\\d\\d-\\d\\d 15:00"));
		assertEquals("南城晴转多云，天空很蓝", text(details, R.id.txtDescribe));
		assertEquals("东莞市南城街道", text(details, R.id.txtAddress));
		// The photo itself (320 px wide), not the grid's thumbnail (160 px).
		assertEquals(320, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void aSignedInUserPostsAPhotoReportThatTheGridThenShows() throws Exception {
		final MainActivity main = RealWeatherHost.launch();
		// Signs in directly over the network and sets the app's user, skipping the login screen so
		// the release button opens the report dialog instead of a login prompt.
		WeatherAppContext.USER = WeatherNet.LoginJava(main, "13800138000", DBUtils.MD5Encrypt("666666"));
		final RealWeatherActivity page = RealWeatherHost.openRealWeather(main);
		final GridView grid = loaded(page, 1);
		final int before = grid.getCount();

		page.findViewById(R.id.btn_Release).performClick();
		// report_create in the dialog is expected to start the camera intent that next() reads.
		ShadowDialog.getLatestDialog().findViewById(R.id.report_create).performClick();
		Intent camera = next();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera writes its photo where it was asked to, and the system hands the result back.
		Bitmap shot = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
		// Writes a 1280x960 JPEG to the file the app named in EXTRA_OUTPUT, as a camera would.
		FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The result goes to main because the report page runs embedded in it; the assertion below
		// checks that it still reaches the page.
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
		// Adds the current weather to the report; the final list check expects it in weaInfo.
		send.findViewById(R.id.ll_add_weather).performClick();
		((EditText) send.findViewById(R.id.ext_describe)).setText("东城下雨了");
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		HttpServer link = recordingLink(sent);
		String server = WeatherNet.URL_BASE;
		WeatherNet.URL_BASE = "http://127.0.0.1:" + link.getAddress().getPort();
		WeatherNet.setUrlBase();
		send.findViewById(R.id.btn_Release).performClick();
		AppHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return send.isFinishing();
			}
		});
		// URL_BASE is restored before the assertions, so a failing assertion does not leave later
		// requests going to the stopped proxy.
		WeatherNet.URL_BASE = server;
		WeatherNet.setUrlBase();
		link.stop(0);
		assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
		// The report carries the chosen city as its area.
		String form = sent.toString("UTF-8");
		// The multipart form is searched for the reportAreaCode part; its value starts after the
		// blank line (CRLF CRLF, 4 chars) that ends the part headers.
		String area = form.substring(form.indexOf("name=\"reportAreaCode\""));
		area = area.substring(area.indexOf("\r\n\r\n") + 4);
		assertFalse(WeatherAppContext.selectCityId.isEmpty());
		// The value ends at the next CRLF. For example, "...reportAreaCode\"\r\n\r\n441900\r\n--"
		// gives "441900".
		assertEquals(WeatherAppContext.selectCityId, area.substring(0, area.indexOf("\r\n")));
		// Hands the send screen's result back to main, which starts the grid's reload.
		shadowOf(main).receiveResult(sendIntent, Activity.RESULT_OK, shadowOf(send).getResultIntent());

		AppHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getCount() == before + 1;
			}
		});
		// The new report appears in the first cell because reports are listed newest first.
		assertEquals("广东省东莞市", cellTitle(grid, 0));
		String list = WeatherNet.connServerPostForResult("getReportList", main, Arrays.asList(
				new BasicNameValuePair("type", "10"), new BasicNameValuePair("page", "1"), new BasicNameValuePair("pageSize", "1")));
		// A pageSize of 1 returns only the newest report of type 10, which must carry the typed
		// text, the added weather and the signed-in reporter's code.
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
		// The negative button, labelled 确定, leads to the login screen.
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void theGridLoadsTheNextPageAtItsEndAndEachMarkerOpensItsOwnReport() throws Exception {
		// 25 disaster reports, newest first: two pages of 20; each at its own place.
		StringBuilder json = new StringBuilder("[");
		// Report i sits at latitude 22.8+i*0.02 and is i minutes older than the base time. For
		// example, report 1 is at 22.82 and newest, and report 25 is at 23.3 and oldest.
		for (int i = 1; i <= 25; i++) {
			json.append(i > 1 ? "," : "").append("{\"id\":\"").append(i).append("\",\"type\":\"20\",\"reporterName\":\"测试用户\",")
					.append("\"reporterCode\":\"1\",\"content\":\"").append(i).append("\",\"weaInfo\":\"\",\"reportAdd\":\"东莞市\",")
					.append("\"latitude\":\"").append(22.8 + i * 0.02).append("\",\"longitude\":\"").append(113.5 + i * 0.02)
					.append("\",\"reportTime\":\"").append(1765951200000L - i * 60000L)
					.append("\",\"files\":[{\"filename\":\"report2.png\",\"relPath\":\"upfile/report\"}]}");
		}
		// Type 20 reports in a separate server, so this grid holds exactly these 25.
		WeatherServer server = reportServer(json.append("]").toString());
		try {
			WeatherNet.URL_BASE = "http://127.0.0.1:" + server.port();
			WeatherNet.setUrlBase();
			RealWeatherActivity page = Robolectric.buildActivity(RealWeatherActivity.class,
					new Intent().putExtra("SendType", "zqsb")).setup().get();
			// Only the first page of 20 arrives at first.
			final GridView grid = loaded(page, 20);
			assertEquals(20, grid.getCount());
			// The link is down when the grid's end first asks for page 2, and back for the next time.
			WeatherNet.URL_BASE = "http://127.0.0.1:1";
			WeatherNet.setUrlBase();
			// Selecting the last loaded cell brings the grid to its end, which asks for page 2.
			grid.setSelection(19);
			AppHost.waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return "数据加载失败".equals(ShadowToast.getTextOfLatestToast());
				}
			});
			// A failed load adds nothing and leaves the grid at 20.
			assertEquals(20, grid.getCount());
			WeatherNet.URL_BASE = "http://127.0.0.1:" + server.port();
			WeatherNet.setUrlBase();
			// Moving off the end and back to it makes the grid ask again, now with the link
			// restored.
			grid.setSelection(18);
			grid.setSelection(19);
			AppHost.waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return grid.getCount() == 25;
				}
			});
			// The map is now centred on page 2's last report, the oldest.
			RealVersionWeather report = (RealVersionWeather) tapMapCentre(page).getSerializableExtra("RelWea");
			// Page 2 ends with report 25, the oldest, so the map centres on its marker.
			assertEquals("25", report.getId());
		} finally {
			server.stop();
		}
	}

	@Test
	public void aCellViewShownAgainForAnotherReportShowsOnlyThatReportsThumbnail() throws Exception {
		// 20 reports, each with a photo but the 19th, which has none.
		StringBuilder json = new StringBuilder("[");
		// Report 19, at position 18, has an empty files list.
		for (int i = 1; i <= 20; i++) {
			json.append(i > 1 ? "," : "").append("{\"id\":\"").append(i).append("\",\"type\":\"10\",\"reporterName\":\"测试用户\",")
					.append("\"reporterCode\":\"1\",\"content\":\"\",\"weaInfo\":\"\",\"reportAdd\":\"东莞市\",\"latitude\":\"23.0\",")
					.append("\"longitude\":\"113.7\",\"reportTime\":\"").append(1765951200000L - i * 60000L).append("\",\"files\":[")
					.append(i == 19 ? "" : "{\"filename\":\"report2.png\",\"relPath\":\"upfile/report\"}").append("]}");
		}
		WeatherServer server = reportServer(json.append("]").toString());
		try {
			WeatherNet.URL_BASE = "http://127.0.0.1:" + server.port();
			WeatherNet.setUrlBase();
			RealWeatherActivity page = Robolectric.buildActivity(RealWeatherActivity.class,
					new Intent().putExtra("SendType", "realWea")).setup().get();
			final GridView grid = loaded(page, 20);
			// The last cell, scrolled to, shows its thumbnail.
			final ImageView last = thumbnail(grid, 19, null);
			AppHost.waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return photo(last) != null;
				}
			});
			// A view starts loading the 18th thumbnail, then is shown again for the last report.
			ImageView cell = thumbnail(grid, 17, null);
			// The view made for position 17 is reused for position 19 while the 18th's thumbnail
			// may still be loading.
			thumbnail(grid, 19, (View) cell.getParent());
			AppHost.waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					// Waits until the 18th thumbnail has loaded in a fresh view, so any load
					// started for the reused view has also had time to finish.
					return photo(thumbnail(grid, 17, null)) != null;
				}
			});
			// The reused view must end up with the last report's bitmap, not the 18th's.
			assertSame(photo(last), photo(cell));
			// Shown for the report without a photo, it shows none.
			thumbnail(grid, 18, (View) cell.getParent());
			// Reusing the view for the report without a photo must clear the old thumbnail.
			assertNull(photo(cell));
		} finally {
			server.stop();
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theHomeButtonReturnsToTheUsersPlaceAlsoWhenTheReportsCameFirst() {
		MainActivity main = RealWeatherHost.launch();
		// The reports are on the map before the first fix.
		String latitude = System.clearProperty("stub.latitude");
		RealWeatherActivity page;
		try {
			page = RealWeatherHost.openRealWeather(main);
			loaded(page, 1);
		} finally {
			System.setProperty("stub.latitude", latitude);
		}
		// Runs 1.1 s of queued main-thread work before the home button is pressed.
		shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
		page.findViewById(R.id.iv_home_location).performClick();
		View map = page.findViewById(R.id.bmap_view);
		Bitmap drawn = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(drawn));
		// The my-location dot is at the centre.
		assertEquals(0xFF2E7BF6, drawn.getPixel(map.getWidth() / 2, map.getHeight() / 2));
	}

	/** The server stand-in on a data folder of its own with these reports, whose photo is the sample thumbnail. */
	private static WeatherServer reportServer(String reports) throws IOException {
		// Each call gets a new temporary data folder, so tests do not share report lists.
		File data = Files.createTempDirectory("reports").toFile();
		File thumb = new File(data, "files/upfile/report/thumb/report2.png");
		thumb.getParentFile().mkdirs();
		// The reports' relPath upfile/report resolves to this thumb file under the server's files
		// folder.
		Files.copy(new File("stubs/server/data/files/upfile/report/thumb/report2.png").toPath(), thumb.toPath());
		Files.write(new File(data, "reports.json").toPath(), reports.getBytes("UTF-8"));
		return WeatherServer.start(data);
	}

	/** The grid once the page has at least the given number of reports. */
	private static GridView loaded(RealWeatherActivity page, final int count) {
		// Reads the page's grid field directly instead of looking it up by id.
		final GridView grid = page.gridview2;
		AppHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getCount() >= count;
			}
		});
		return grid;
	}

	private static String cellTitle(GridView grid, int position) {
		// A null convertView makes the adapter inflate a new cell.
		View cell = grid.getAdapter().getView(position, null, grid);
		return ((TextView) cell.findViewById(R.id.txt_title)).getText().toString();
	}

	/** The thumbnail of a grid cell as the grid's adapter shows it in a new or a reused view. */
	private static ImageView thumbnail(GridView grid, int position, View reused) {
		return (ImageView) grid.getAdapter().getView(position, reused, grid).findViewById(R.id.weather_img);
	}

	private static Bitmap photo(ImageView view) {
		// Returns null when the view shows no drawable, so a cell without a photo reads as null.
		return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** The server stand-in behind a link that also keeps what the app sends. */
	private static HttpServer recordingLink(final ByteArrayOutputStream sent) throws IOException {
		// Read once here, so the proxy keeps forwarding to this address after URL_BASE is pointed
		// at the proxy.
		final String target = WeatherNet.URL_BASE;
		HttpServer link = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		link.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// The body is recorded first and then sent on unchanged, with the same
				// Content-Type header.
				byte[] body = readAll(exchange.getRequestBody());
				sent.write(body);
				HttpURLConnection to = (HttpURLConnection) new URL(target + exchange.getRequestURI()).openConnection();
				to.setRequestProperty("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
				to.setDoOutput(true);
				to.getOutputStream().write(body);
				byte[] answer = readAll(to.getInputStream());
				exchange.sendResponseHeaders(to.getResponseCode(), answer.length);
				exchange.getResponseBody().write(answer);
				exchange.close();
			}
		});
		link.start();
		return link;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads one byte at a time until read() returns -1 at end of stream.
		for (int b; (b = in.read()) != -1; ) out.write(b);
		in.close();
		return out.toByteArray();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Intent next() {
		// getNextStartedActivity removes the intent it returns, so a second call without a new
		// start returns null.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Taps the map's centre, once a marker shows there, and returns the details it opened. */
	private static Intent tapMapCentre(RealWeatherActivity page) {
		final View map = page.findViewById(R.id.bmap_view);
		final Intent[] opened = new Intent[1];
		AppHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The tap lands 10 px above the centre and is repeated on each poll until a marker
				// there starts an activity.
				RealWeatherHost.tap(map, map.getWidth() / 2f, map.getHeight() / 2f - 10);
				opened[0] = next();
				return opened[0] != null;
			}
		});
		// Only a details screen counts; any other started activity fails here.
		assertEquals(RealWeatherDetails.class.getName(), opened[0].getComponent().getClassName());
		return opened[0];
	}
}
