/*
 * Starts a local WeatherServer on data files each test writes, or on the shipped data folder, and
 * reads them back through WeatherNet as the app's screens do. The knowledge and phone book test
 * checks parent-child lookup, attachment fetching and the type codes that link phone titles to
 * their numbers. The place and forecast test builds days and hours relative to now, so the
 * server's date windows give fixed counts. The last test checks the shipped forecast and the
 * version files the update check downloads; every test stops its server in a finally block so a
 * failed assert does not leave the port open.
 */
package com.soldevik.dgweathers.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.soldevik.dgweathers.bean.KnowledgeEvent;
import com.soldevik.dgweathers.bean.PublicPhone;

import dgweatherweb.WeatherServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** Knowledge, phone book, places, the update files and the home forecast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WeatherNetInfoTest {

	/**
	 * A province, one city and two of its streets, linked by parentCode; only the last three carry
	 * coordinates, which the nearest-area lookup uses.
	 */
	private static final String AREAS = "[{'id':'440000','name':'广东省'},"
			+ "{'id':'441900','name':'东莞市','parentCode':'440000','lat':23.0205,'lng':113.7518},"
			+ "{'id':'441900004','name':'南城街道','parentCode':'441900','lat':23.0111,'lng':113.7359},"
			+ "{'id':'441900102','name':'虎门镇','parentCode':'441900','lat':22.8146,'lng':113.6720}]";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Robolectric's application, passed to the WeatherNet calls that take a Context.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	private static JSONObject forecast(String areaId) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("areaId", areaId));
		// Posts getForecast for one area id, requires code 200 and returns the data object with
		// cityName, site, days and hours.
		JSONObject answer = new JSONObject(WeatherNet.connServerPostForResult("getForecast", null, params));
		assertEquals("200", answer.getString("code"));
		return answer.getJSONObject("data");
	}

	@Test
	public void knowledgeTreeWithAttachmentsAndThePhoneBook() throws Exception {
		File dir = tmp.newFolder();
		// Two entries: K1 under root 10000, and K11 under K1 with one attachment whose URL points
		// below upfile/knowledge/K11.
		ServerFixture.write(dir, "knowledge.json", "[{'eventId':'K1','parentId':'10000','name':'气象灾害','classCode':'1'},"
				+ "{'eventId':'K11','parentId':'K1','name':'暴雨','classCode':'3','iconName':'default_event_icon',"
				+ "'definition':'强降雨','attachments':[{'attachmentName':'pic1.png','attachmentUrl':'upfile/knowledge/K11'}]}]");
		// Files under the data folder's files subfolder are what jspFileUrl serves, so the
		// attachment has to be written there.
		new File(dir, "files/upfile/knowledge/K11").mkdirs();
		ServerFixture.write(new File(dir, "files/upfile/knowledge/K11"), "pic1.png", "pic");
		ServerFixture.write(dir, "phonebook.json", "{'types':[{'code':'qxj','name':'气象局'},{'code':'xf','name':'消防'}],"
				+ "'phones':[{'type':'xf','name':'火警','phoneNumber':'119'},{'type':'qxj','name':'值班室','phoneNumber':'1/2'}]}");
		WeatherServer server = ServerFixture.start(dir);
		try {
			ArrayList<KnowledgeEvent> top = WeatherNet.getEventKnldgDat(context, "10000");
			assertEquals(1, top.size());
			assertEquals("1", top.get(0).getClassCode());
			// num counts K1's children, here the single child K11.
			assertEquals(1, top.get(0).getNum());
			KnowledgeEvent leaf = WeatherNet.getEventKnldgDat(context, top.get(0).getEventId()).get(0);
			// Asking with K1's id returns its children, the leaf that carries the definition.
			assertEquals("强降雨", leaf.getDefinition());
			// KnowledgeDetailActivity fetches jspFileUrl + url + "/" + name; the viewer asks for "PictureFile\\name".
			String url = leaf.getAttachments().get(0).getAttachmentUrl(), name = leaf.getAttachments().get(0).getAttachmentName();
			assertEquals("pic", WeatherNet.getContent(WeatherNet.jspFileUrl + url + "/" + name));
			assertEquals("pic", new String(Base64.getDecoder().decode(WeatherNet.getFeedbackAttachment("PictureFile\\" + name)), "UTF-8"));
			// A missing attachment yields null, not an empty string.
			assertEquals(null, WeatherNet.getFeedbackAttachment("PictureFile\\none.png"));

			// PublicPhoneActivity hands a title's phoneNumber on as the type of its numbers.
			ArrayList<PublicPhone> titles = WeatherNet.getPubPhoneTitle(context);
			assertEquals(2, titles.size());
			// Titles carry their type code in phoneNumber, in the order the types are listed.
			assertEquals("qxj", titles.get(0).getPhoneNumber());
			// Passing the second title's code, xf, returns only the numbers of that type.
			ArrayList<PublicPhone> fire = WeatherNet.getPubPhoneDetail(context, titles.get(1).getPhoneNumber());
			assertEquals(1, fire.size());
			assertEquals("119", fire.get(0).getPhoneNumber());
		} finally {
			server.stop();
		}
	}

	@Test
	public void placeAndForecastOfTheNearestOrAskedArea() throws Exception {
		File dir = tmp.newFolder();
		ServerFixture.write(dir, "areas.json", AREAS);
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
		StringBuilder days = new StringBuilder("[");
		// Thirteen days from yesterday to eleven days on, each with minTemp 10 + n, so today's is
		// 10.
		for (int n = -1; n <= 11; n++) {
			days.append(n > -1 ? "," : "").append("{'areaId':'441900','date':'").append(date.format(ServerFixture.day(n)))
					.append("','minTemp':").append(10 + n).append(",'maxTemp':20,'weaIcon':'01','weaDesc':'多云','wind':'东北风3级'}");
		}
		// m is one minute in milliseconds.
		long now = System.currentTimeMillis(), m = 60000;
		StringBuilder hours = new StringBuilder("[");
		// Hours one hour back and 30, 90, 150 and 240 minutes ahead; only the three from 30 to 150
		// come back.
		for (long diff : new long[]{-60 * m, 30 * m, 90 * m, 150 * m, 240 * m}) {
			hours.append(hours.length() > 1 ? "," : "").append("{'areaId':'441900','time':").append(now + diff)
					.append(",'temp':21.5,'weaIcon':'01','weaDesc':'多云'}");
		}
		ServerFixture.write(dir, "forecast.json", "{'days':" + days + "],'hours':" + hours + "]}");
		WeatherServer server = ServerFixture.start(dir);
		try {
			// SendRealWeatherActivity reads status, then result's formatted_address and addressComponent.
			JSONObject place = new JSONObject(WeatherNet.getLonLatAddress(context, "22.82,113.68"));
			// Status "0" is the success value the caller checks before reading result.
			assertEquals("0", place.getString("status"));
			JSONObject result = new JSONObject(place.getString("result"));
			// The point lies nearest area 441900102, and the address joins the province, city and
			// street names.
			assertEquals("广东省东莞市虎门镇", result.getString("formatted_address"));
			JSONObject component = new JSONObject(result.getString("addressComponent"));
			assertEquals("东莞市", component.getString("city"));
			assertEquals("虎门镇", component.getString("district"));
			component.getString("province");
			// getString throws when a key is missing, so province and street must be present
			// though not compared.
			component.getString("street");

			// A street without its own forecast gets its city's.
			JSONObject data = forecast("441900102");
			// The name stays the street's own while the days come from its parent city 441900.
			assertEquals("虎门镇", data.getString("cityName"));
			JSONArray tenDays = data.getJSONArray("days");
			// The window starts today and holds ten days, leaving out yesterday and the days past
			// the tenth.
			assertEquals(10, tenDays.length());
			assertEquals(date.format(ServerFixture.day(0)), tenDays.getJSONObject(0).getString("curDate"));
			// Today is n = 0, so 10 + 0 = 10; site repeats today's values as strings.
			assertEquals(10, tenDays.getJSONObject(0).getInt("curMinTemp"));
			assertEquals("10", data.getJSONObject("site").getString("minTemp"));
			assertEquals("东北风3级", data.getJSONObject("site").getString("speedDir"));
			JSONArray next = data.getJSONArray("hours");
			assertEquals(3, next.length());
			long diff = next.getJSONObject(0).getLong("hourDiff");
			// The first hour was 30 minutes ahead when built; the time spent before the request
			// shrinks the difference, hence the lower bound.
			assertTrue(diff <= 30 * m && diff > 25 * m);
			// Each hour carries temp as weatherTemp; the third entry is the one 150 minutes ahead.
			assertEquals(21.5, next.getJSONObject(2).getDouble("weatherTemp"), 1e-6);
		} finally {
			server.stop();
		}
	}

	@Test
	public void shippedDataShowsTheForecastAndTheUpdateFiles() throws Exception {
		// Runs on the project's data folder, not a temporary copy, so the files that ship are
		// checked too.
		WeatherServer server = ServerFixture.start(ServerFixture.SHIPPED);
		try {
			// The shipped data are moved to today, so the home shows ten days and the next hours.
			JSONObject data = forecast("441900");
			assertEquals(10, data.getJSONArray("days").length());
			assertTrue(data.getJSONArray("hours").length() > 0);
			// MineFragment's update check reads verCode and verName of the first entry, then downloads the apk.
			JSONObject version = new JSONArray(WeatherNet.getContent(WeatherNet.jspFileUrl
					+ "upfile/version/dgweather_Ver.json")).getJSONObject(0);
			// verCode must parse as an integer above 1, and verName must be present.
			assertTrue(Integer.parseInt(version.getString("verCode")) > 1);
			version.getString("verName");
			// The apk path must return content.
			assertNotNull(WeatherNet.getContent(WeatherNet.jspFileUrl + "upfile/version/dgweather.apk"));
		} finally {
			server.stop();
		}
	}
}
