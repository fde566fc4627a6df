/*
 * Runs the feedback and real-scene report calls of WeatherNet against a local WeatherServer on a
 * fresh temporary folder per test. Feedback is posted and read through connServerPostForResult,
 * with its data decoded into UserFeedBackBean by Gson; reports go up as synchronous multipart
 * posts carrying a photo and are read back one per page. The checks cover filtering by device
 * code, how a reply joins its thread and updates the thread's counters, the order and paging of
 * the report list, and the thumbnail and full picture kept for each report.
 */
package com.soldevik.dgweathers.utils;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.soldevik.dgweathers.bean.UserFeedBackBean;

import dgweatherweb.WeatherServer;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Feedback threads and real-scene reports, as the feedback and report screens call them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WeatherNetFeedbackReportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private WeatherServer server;

	@Before
	public void start() throws Exception {
		// ServerFixture.start also points WeatherNet's URLs at this server; the fresh folder keeps
		// feedback and reports from earlier tests out.
		server = ServerFixture.start(tmp.newFolder());
	}

	@After
	public void stop() {
		server.stop();
	}

	private static String data(String method, String... nameValue) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < nameValue.length; i += 2) {
			params.add(new BasicNameValuePair(nameValue[i], nameValue[i + 1]));
		}
		JSONObject json = new JSONObject(WeatherNet.connServerPostForResult(method, null, params));
		// Every call made through this helper must succeed; the data member comes back as a string
		// for the caller to decode.
		assertEquals("200", json.getString("code"));
		return json.getString("data");
	}

	private static List<UserFeedBackBean> beans(String data) {
		// The anonymous TypeToken subclass keeps the list's element type, so Gson builds
		// UserFeedBackBean items instead of maps.
		return new Gson().fromJson(data, new TypeToken<List<UserFeedBackBean>>() {
		}.getType());
	}

	@Test
	public void feedbackThreadCountsItsReplies() throws Exception {
		// FeedbackAddActivity, as a guest: only the device code tells whose it is.
		data("feedback", "isPublic", "1", "content", "希望增加空气质量预报", "equiCode", "dev-1", "type", "0", "status", "0");
		data("feedback", "isPublic", "0", "content", "别的设备", "equiCode", "dev-2", "type", "0", "status", "0");
		List<UserFeedBackBean> mine = beans(data("getFeedbacks", "equiCode", "dev-1"));
		// Only the dev-1 item comes back; the other device's feedback is filtered out by equiCode.
		assertEquals(1, mine.size());
		UserFeedBackBean item = mine.get(0);
		assertEquals("1", item.getIsPublic());
		assertEquals(0, item.getReplyCount());
		// With no replies yet, the reply count and the last reply time are both zero.
		assertEquals(0, item.getLastReplyTime());

		// FeedbackActivity's reply comes back as one bean and joins the thread.
		UserFeedBackBean reply = new Gson().fromJson(data("feedback", "content", "补充一下", "equiCode", "dev-1",
				"type", "2", "status", "1", "feedback", item.getId()), UserFeedBackBean.class);
		// Passing the thread's id as "feedback" makes the post a reply; the server answers with
		// the stored reply, typed "2".
		assertEquals("2", reply.getType());
		List<UserFeedBackBean> thread = beans(data("getFeedbackDialog", "id", item.getId()));
		// The dialog holds the replies only, not the opening item.
		assertEquals(1, thread.size());
		assertEquals("补充一下", thread.get(0).getContent());
		item = beans(data("getFeedbacks", "equiCode", "dev-1")).get(0);
		assertEquals(1, item.getReplyCount());
		assertEquals("1", item.getStatus());
		// The thread now counts one reply, shows status "1" as sent with the reply, and takes the
		// reply's createTime as its last reply time.
		assertEquals(reply.getCreateTime(), item.getLastReplyTime());
	}

	@Test
	public void reportUploadShowsInTheListWithAThumbnail() throws Exception {
		File photo = tmp.newFile("IrealWeather.png");
		// A real 400 × 300 PNG, so the server can decode it and make a thumbnail.
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", photo);
		// Two reports with the same photo; the second content is sent last.
		for (String content : new String[]{"第一张", "第二张"}) {
			// SendRealWeatherActivity.postFile's request, sent synchronously.
			RequestParams params = new RequestParams();
			params.put("reportAreaCode", "");
			params.put("reporterCode", "7");
			params.put("reporterName", "小明");
			params.put("reportTime", "2026-12-17 10:00:00");
			params.put("type", "10");
			params.add("reportAdd", "东莞市南城街道");
			params.add("weaInfo", "");
			params.add("latitude", "23.0111");
			params.add("longitude", "113.7359");
			params.put("file", photo);
			params.put("reportEquip", "imei");
			params.put("title", "");
			params.put("content", content);
			final int[] status = {0};
			// The post is synchronous, and the one-element array carries the status out of the
			// handler.
			new SyncHttpClient().post(WeatherNet.jwebUrl + "report", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int code, Header[] headers, byte[] body) {
					status[0] = code;
				}

				@Override
				public void onFailure(int code, Header[] headers, byte[] body, Throwable error) {
					status[0] = -1;
				}
			});
			// Each upload has to finish with HTTP 200 before the list is read.
			assertEquals(200, status[0]);
		}
		// RealWeatherActivity pages type 10 ("realWea"); type 20 holds the disaster reports.
		JSONObject list = new JSONObject(WeatherNet.connServerPostForResult("getReportList", null, paged("10", "1")));
		// With pageSize 1, two type-10 reports make two pages.
		assertEquals("2", new JSONObject(list.getString("pages")).getString("totalPages"));
		JSONObject row = new JSONArray(list.getString("data")).getJSONObject(0);
		// The first row of page 1 is the report sent last, so the list runs newest first.
		assertEquals("第二张", row.getString("content"));
		assertEquals("23.0111", row.getString("latitude"));
		assertEquals("东莞市南城街道", row.getString("reportAdd"));
		// reportTime comes back as epoch milliseconds though it was sent as date text; parseLong
		// throws otherwise.
		Long.parseLong(row.getString("reportTime"));
		JSONObject file = new JSONArray(row.getString("files")).getJSONObject(0);
		BufferedImage thumb = ImageIO.read(new URL(WeatherNet.jspFileUrl + file.getString("relPath") + "/thumb/"
				+ file.getString("filename")));
		// The thumbnail sits in a thumb folder beside the stored file and is 160 pixels wide, made
		// from the 400-pixel original.
		assertEquals(160, thumb.getWidth());
		// The full picture is reachable under the "XXBS" folder name through getFeedbackAttachment
		// and keeps its 400-pixel width.
		assertEquals(400, ImageIO.read(new ByteArrayInputStream(java.util.Base64.getDecoder().decode(
				WeatherNet.getFeedbackAttachment("XXBS\\" + file.getString("filename"))))).getWidth());
		// Both reports went up as type 10, so the type-20 list is empty.
		assertEquals(0, new JSONArray(new JSONObject(WeatherNet.connServerPostForResult("getReportList", null,
				paged("20", "1"))).getString("data")).length());
	}

	private static List<NameValuePair> paged(String type, String page) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("page", page));
		// One row per page is what makes two reports span two pages.
		params.add(new BasicNameValuePair("pageSize", "1"));
		return params;
	}
}
