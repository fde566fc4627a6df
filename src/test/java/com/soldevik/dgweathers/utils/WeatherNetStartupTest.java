/*
 * Runs WeatherNet's calls against a local WeatherServer started by ServerFixture and checks that
 * each answer has the shape and the figures the app reads. The first test uses the
 * ServerFixture.SHIPPED data. The other two write their own sites, readings, areas and warnings
 * into a temporary folder, so every expected figure can be traced by hand. parse checks the keys
 * of an answer and params builds the POST body. Each test stops its server in a finally block, so
 * a failed assertion still stops it.
 */
package com.soldevik.dgweathers.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.annotation.Config;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/** The start-up downloads and the warning download of WeatherAppContext, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WeatherNetStartupTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Reads an answer as WeatherAppContext does: code, msg, data (parsed again), every key with getString. */
	private static JSONArray parse(String result, String... keys) throws Exception {
		// getString throws JSONException when a key is absent. A missing code, msg or data, or any
		// asked-for key missing from any element, therefore fails the test. With no keys given,
		// only the envelope is checked.
		JSONObject json = new JSONObject(result);
		json.getString("code");
		json.getString("msg");
		// data is read as text and then parsed a second time into an array.
		JSONArray data = new JSONArray(json.getString("data"));
		for (int i = 0; i < data.length(); i++) {
			for (String key : keys) {
				data.getJSONObject(i).getString(key);
			}
		}
		return data;
	}

	/**
	 * Arguments come as name, value pairs: params("siteId", "A", "lastSiteTime", "null") gives
	 * siteId=A and lastSiteTime=null. An odd count would read past the end of the array.
	 */
	private static List<NameValuePair> params(String... nameValue) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < nameValue.length; i += 2) {
			params.add(new BasicNameValuePair(nameValue[i], nameValue[i + 1]));
		}
		return params;
	}

	@Test
	public void startUpDownloadsCarryEveryKeyTheAppReads() throws Exception {
		WeatherServer server = ServerFixture.start(ServerFixture.SHIPPED);
		try {
			JSONArray sites = parse(WeatherNet.connServerForJspResult("getSites", null), "id", "latitude", "longitude",
					"address", "area", "areaName", "contactNumber", "description", "isAssess", "isIndex", "pic", "name",
					"siteType", "picture");
			// Shelters and dangers must also be non-empty, because a key check over zero elements
			// would pass without checking anything.
			assertTrue(parse(WeatherNet.connServerForJspResult("getShelters", null), "id", "name", "description",
					"latitude", "longitude", "areaCode", "type", "pic", "address", "belongUnit", "dutyPhone").length() > 0);
			assertTrue(parse(WeatherNet.connServerForJspResult("getDangers", null), "id", "name", "description",
					"latitude", "longitude", "areaCode", "type", "address", "level", "belongUnit", "dutyPhone", "desInfo",
					"desType", "range", "detWay", "governAction", "desLinkSet", "desCharacter", "takeAction",
					"curMaxRainfall", "maxWaterDepth", "waterDischarge", "aveWaterDepth").length() > 0);
			// Load_detection_data asks for the readings of all stored sites at once.
			String ids = "";
			for (int i = 0; i < sites.length(); i++) {
				// Joins the ids with commas and no trailing comma, so ids A and B give "A,B".
				ids += (i > 0 ? "," : "") + sites.getJSONObject(i).getString("id");
			}
			// lastSiteTime is sent as the four-letter text "null", not as an absent value.
			JSONArray readings = parse(WeatherNet.connServerPostForResult("getSiteDatas", null,
					params("siteId", ids, "lastSiteTime", "null")), "airTemp", "area", "city", "dataTime", "dayRain",
					"hourRain", "maxPressure", "maxTemp", "maxWet", "minWet", "wet", "maxWindDirect", "maxWindSpeed", "id",
					"windSpeed", "siteCode", "minTemp", "windDirect", "pressure", "relativeWet");
			// Exactly one reading comes back per requested site.
			assertEquals(sites.length(), readings.length());
			// dataTime is epoch milliseconds as text, and it must not lie in the future.
			assertTrue(Long.parseLong(readings.getJSONObject(0).getString("dataTime")) <= System.currentTimeMillis());
		} finally {
			server.stop();
		}
	}

	@Test
	public void siteDatasGiveTheLatestReadingWithTheFiguresOfItsDay() throws Exception {
		File dir = tmp.newFolder();
		// d is the instant ServerFixture.day(-1) gives, and h is one hour in milliseconds. The
		// readings are placed at hour offsets from d.
		long d = ServerFixture.day(-1), h = 3600000;
		ServerFixture.write(dir, "sites.json", "[{'id':'A','area':'441900004'},{'id':'B','area':'441900102'}]");
		// The rows are not in time order (d+2h comes before d+h), so the latest reading must be
		// picked by time, not by position. The row at d-2h and the row at day(2) lie outside the
		// day the figures cover.
		ServerFixture.write(dir, "readings.json", "["
				+ "{'siteId':'A','time':" + (d - 2 * h) + ",'airTemp':10,'hourRain':5},"
				+ "{'siteId':'A','time':" + d + ",'airTemp':12,'wet':80,'hourRain':1,'windSpeed':2,'windDirect':45},"
				+ "{'siteId':'A','time':" + (d + 2 * h) + ",'airTemp':11,'wet':90,'hourRain':0,'windSpeed':3,'windDirect':90},"
				+ "{'siteId':'A','time':" + (d + h) + ",'airTemp':14,'wet':70,'hourRain':2.5,'windSpeed':5,'windDirect':180},"
				+ "{'siteId':'A','time':" + ServerFixture.day(2) + ",'airTemp':30},"
				+ "{'siteId':'B','time':" + d + ",'airTemp':20}]");
		WeatherServer server = ServerFixture.start(dir);
		try {
			JSONArray data = parse(WeatherNet.connServerPostForResult("getSiteDatas", null,
					params("siteId", "A", "lastSiteTime", "null")));
			// Only site A was asked for, so B's reading is left out.
			assertEquals(1, data.length());
			JSONObject a = data.getJSONObject(0);
			assertEquals("A", a.getString("siteCode"));
			// city is the first six digits of A's area, 441900004.
			assertEquals("441900", a.getString("city"));
			// The latest in-day reading is the one at d+2h, so airTemp 11 and relativeWet 90 both
			// come from it.
			assertEquals(String.valueOf(d + 2 * h), a.getString("dataTime"));
			assertEquals("11", a.getString("airTemp"));
			assertEquals("90", a.getString("relativeWet"));
			// dayRain sums hourRain over d, d+h and d+2h: 1 + 2.5 + 0 = 3.5. The 5 at d-2h is not
			// counted.
			assertEquals("3.5", a.getString("dayRain"));
			// The extremes are taken over the same three rows. Temperatures 12, 14 and 11 give max
			// 14 and min 11; wet 80, 70 and 90 gives min 70.
			assertEquals("14", a.getString("maxTemp"));
			assertEquals("11", a.getString("minTemp"));
			assertEquals("70", a.getString("minWet"));
			// The direction 180 belongs to the row whose windSpeed, 5, is the greatest.
			assertEquals("5", a.getString("maxWindSpeed"));
			assertEquals("180", a.getString("maxWindDirect"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void warningsForAStreetAreItsOwnAndTheCitysPublishedAfterTheLastDownload() throws Exception {
		File dir = tmp.newFolder();
		long d = ServerFixture.day(-1), h = 3600000;
		// The area ids name the city 441900 and two streets under it. The answer's area field
		// shows these names.
		ServerFixture.write(dir, "areas.json", "[{'id':'441900','name':'东莞市'},{'id':'441900004','name':'南城街道'},"
				+ "{'id':'441900102','name':'虎门镇'}]");
		// validAreaId is written both as an array and as comma-wrapped text. W3 belongs to the
		// other street, and W4 is published 48 hours before d with isValid '0'.
		ServerFixture.write(dir, "warnings.json", "["
				+ "{'id':'W1','beginTime':" + (d + 10 * h) + ",'publishTime':" + (d + 10 * h) + ",'warnTypeId':'baoyu','warnLevelId':'3','validAreaId':['441900']},"
				+ "{'id':'W2','beginTime':" + (d + 11 * h) + ",'publishTime':" + (d + 11 * h) + ",'warnTypeId':'dawu','warnLevelId':'3','validAreaId':',441900004,'},"
				+ "{'id':'W3','beginTime':" + (d + 12 * h) + ",'publishTime':" + (d + 12 * h) + ",'warnTypeId':'dawu','warnLevelId':'3','validAreaId':['441900102']},"
				+ "{'id':'W4','beginTime':" + (d - 48 * h) + ",'publishTime':" + (d - 48 * h) + ",'warnTypeId':'cold','warnLevelId':'3','isValid':'0','validAreaId':['441900']}]");
		WeatherServer server = ServerFixture.start(dir);
		try {
			// The cut-off is d minus 24 hours, formatted in the JVM's default time zone.
			String lastWarnTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d - 24 * h);
			// Downloadwarn_warnData reads "data" as a real array with every key present.
			JSONArray street = new JSONObject(WeatherNet.connServerPostForResult("getWarnData", null, params(
					"cityId", "441900", "streetId", "441900004", "lastWarnTime", lastWarnTime))).getJSONArray("data");
			// The street gets the city-wide W1 and its own W2. W3 belongs to 441900102, and W4
			// stays out.
			assertEquals(2, street.length());
			JSONObject w2 = street.getJSONObject(1);
			// Each key must be present, because getString throws on a missing one.
			for (String key : new String[]{"id", "isValid", "beginTime", "warnTypeId", "warnLevelId", "tittle", "content",
					"area", "publishTime", "publishSugg", "warnStatus", "validAreaId"}) {
				w2.getString(key);
			}
			// W1, published first, comes before W2.
			assertEquals("W1", street.getJSONObject(0).getString("id"));
			// Both input forms come back as comma-wrapped text, so W1's array ['441900'] reads
			// ",441900,".
			assertEquals(",441900,", street.getJSONObject(0).getString("validAreaId"));
			assertEquals("W2", w2.getString("id"));
			assertEquals(",441900004,", w2.getString("validAreaId"));
			assertEquals("南城街道", w2.getString("area"));
			// W2 sets no isValid in the file, yet the answer gives "1".
			assertEquals("1", w2.getString("isValid"));
			assertEquals(d + 11 * h, Long.parseLong(w2.getString("beginTime")));
			JSONArray city = new JSONObject(WeatherNet.connServerPostForResult("getWarnData", null, params(
					"cityId", "441900", "streetId", "", "lastWarnTime", lastWarnTime))).getJSONArray("data");
			assertEquals(3, city.length());
		} finally {
			server.stop();
		}
	}
}
