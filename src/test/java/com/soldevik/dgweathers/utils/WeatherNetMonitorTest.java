/*
 * Writes readings, typhoons, pictures, lightnings and site files into a temporary folder at times
 * relative to fixed midnights, starts a local WeatherServer on it and checks the values its
 * monitoring calls derive, in the shapes the monitoring screens read. post sends name-value pairs
 * through WeatherNet.connServerPostForResult, and data unpacks the data member as an array. The
 * expected numbers follow from the written data: hourly readings whose temperature equals the hour
 * index, typhoon points out of time order, and pictures of several types and times. Each test
 * stops its server in a finally block.
 */
package com.soldevik.dgweathers.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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
import java.util.Calendar;
import java.util.List;

/** The monitoring screens' calls, read as those screens read them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WeatherNetMonitorTest {

	/**
	 * One hour in milliseconds.
	 */
	private static final long H = 3600000;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The whole answer is parsed so callers can also read members beside data, such as summary,
	 * pages or time.
	 */
	private static JSONObject post(String method, String... nameValue) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < nameValue.length; i += 2) {
			params.add(new BasicNameValuePair(nameValue[i], nameValue[i + 1]));
		}
		return new JSONObject(WeatherNet.connServerPostForResult(method, null, params));
	}

	private static JSONArray data(JSONObject answer) throws Exception {
		// data holds a JSON array as a string, so it is parsed a second time.
		return new JSONArray(answer.getString("data"));
	}

	@Test
	public void siteHistoryAndStatisticsAreComputedFromTheReadings() throws Exception {
		File dir = tmp.newFolder();
		// Midnight two days ago.
		long d = ServerFixture.day(-2);
		StringBuilder readings = new StringBuilder("[");
		// Thirty hourly readings: airTemp i, windSpeed i mod 10 and hourRain 1 each, so the second
		// day holds hours 24 to 29 only.
		for (int i = 0; i < 30; i++) {
			readings.append(i > 0 ? "," : "").append("{'siteId':'S','time':").append(d + i * H).append(",'airTemp':").append(i)
					.append(",'windSpeed':").append(i % 10).append(",'windDirect':90,'hourRain':1}");
		}
		ServerFixture.write(dir, "readings.json", readings + "]");
		WeatherServer server = ServerFixture.start(dir);
		try {
			JSONArray history = data(post("getSiteHistoryData", "siteId", "S"));
			// The history holds the last 24 readings, i = 6 to 29, so it begins at hour 06.
			assertEquals(24, history.length());
			assertEquals("06", history.getJSONObject(0).getString("hour"));
			assertEquals("29", history.getJSONObject(23).getString("airTemp"));
			// dayRain sums hourRain since midnight of the latest day: six readings of 1 give 6.
			assertEquals("6", history.getJSONObject(23).getString("dayRain"));

			// The custom range comes unpadded ("%d-%d-%d 00:00:00"), the presets as yyyy-MM-dd HH:mm:ss.
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(d);
			String start = String.format("%d-%d-%d 00:00:00", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
					c.get(Calendar.DAY_OF_MONTH));
			// The end is two days on less one hour, which takes in all 30 readings.
			String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d + 47 * H);
			JSONObject temp = post("getTempStatistics", "siteId", "S", "startTime", start, "endTime", end);
			JSONObject summary = new JSONArray(temp.getString("summary")).getJSONObject(0);
			assertEquals("0", summary.getString("minTemp"));
			assertEquals("29", summary.getString("maxTemp"));
			// Across all readings temperatures run 0 to 29, and the mean is 435 / 30 = 14.5.
			assertEquals("14.5", summary.getString("aveTemp"));
			JSONArray days = data(temp);
			// One row per day: the first holds 0 to 23, with its maximum at d + 23 h, and the
			// second starts at 24.
			assertEquals(2, days.length());
			// curTime is the day's midnight, d, in epoch milliseconds.
			assertEquals(String.valueOf(d), days.getJSONObject(0).getString("curTime"));
			assertEquals("23", days.getJSONObject(0).getString("maxTemp"));
			assertEquals(String.valueOf(d + 23 * H), days.getJSONObject(0).getString("maxTempTime"));
			assertEquals("24", days.getJSONObject(1).getString("minTemp"));

			JSONObject wind = data(post("getWindStatistics", "siteId", "S", "startTime", start, "endTime", end)).getJSONObject(0);
			assertEquals("9", wind.getString("maxWindSpeed"));
			// Speeds repeat 0 to 9 and the first 9 comes at i = 9, so the maximum's time is d + 9
			// h.
			assertEquals(String.valueOf(d + 9 * H), wind.getString("maxWindSpeedTime"));
			// Direction 90 is named east, and a speed of 9 is given as level 5.
			assertEquals("东", wind.getString("dirName"));
			assertEquals("5级", wind.getString("maxWindSpeedLevel"));

			JSONObject rain = post("getRainStatistics", "siteId", "S", "startTime", start, "endTime", end);
			// The summary's maxRain is the largest daily total, 24 on the first day; the second
			// day's row sums 6.
			assertEquals("24", new JSONArray(rain.getString("summary")).getJSONObject(0).getString("maxRain"));
			assertEquals("6", data(rain).getJSONObject(1).getString("maxRain"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void typhoonsActiveOrAskedWithTheirTrackOldestFirstAndAPagedList() throws Exception {
		File dir = tmp.newFolder();
		// Midnight yesterday; the two older typhoons sit 900 and 500 hours before it.
		long d = ServerFixture.day(-1);
		// Only 2603 is marked active, and its three points are written out of time order.
		ServerFixture.write(dir, "typhoons.json", "["
				+ "{'id':'2601','nameCn':'甲','nameEn':'A','details':[{'nowTime':" + (d - 900 * H) + ",'midLat':'10','midLng':'130','typeId':'TS'}]},"
				+ "{'id':'2602','nameCn':'乙','nameEn':'B','details':[{'nowTime':" + (d - 500 * H) + ",'midLat':'12','midLng':'128','typeId':'TS'}]},"
				+ "{'id':'2603','nameCn':'丙','nameEn':'C','active':true,'details':["
				+ "{'nowTime':" + (d + 12 * H) + ",'midLat':'18','midLng':'122','typeId':'TY','maxWindSpeed':'35'},"
				+ "{'nowTime':" + d + ",'midLat':'16','midLng':'126','typeId':'TS','maxWindSpeed':'20'},"
				+ "{'nowTime':" + (d + 6 * H) + ",'midLat':'17','midLng':'124','typeId':'STS','maxWindSpeed':'28'}]}]");
		WeatherServer server = ServerFixture.start(dir);
		try {
			JSONArray active = data(post("getTyphoons"));
			// Without ids only active typhoons come back.
			assertEquals(1, active.length());
			JSONObject t = active.getJSONObject(0);
			assertEquals("2603", t.getString("typId"));
			assertEquals("18", t.getString("lat"));
			assertEquals("TY", t.getString("typeId"));
			// The summary takes lat, type and time from the latest point, d + 12 h.
			assertEquals(String.valueOf(d + 12 * H), t.getString("happenedTime"));
			JSONArray track = new JSONArray(t.getString("details"));
			assertEquals("TS", track.getJSONObject(0).getString("typeId"));
			assertEquals("STS", track.getJSONObject(1).getString("typeId"));
			// The track runs oldest first: TS at d, STS at d + 6 h, then TY, each point carrying
			// the typhoon's name.
			assertEquals("丙", track.getJSONObject(2).getString("nameCn"));

			// typhoonHistoryList pages the list; TyphoonMapActivity then asks for the chosen ids.
			JSONObject page2 = post("getTyphoonList", "page", "2", "pageSize", "2");
			assertEquals("2", new JSONObject(page2.getString("pages")).getString("totalPages"));
			// Three typhoons at two per page give two pages; the second holds 2601 alone, so it
			// sorts after the other two.
			assertEquals("2601", data(page2).getJSONObject(0).getString("id"));
			// With ids, the named typhoons come back whether active or not, 2601 then 2602.
			JSONArray asked = data(post("getTyphoons", "ids", "2601,2602"));
			assertEquals("2601", asked.getJSONObject(0).getString("id"));
			assertEquals("乙", asked.getJSONObject(1).getString("nameCn"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void picturesNewestFirstLightningsPlacedAndIndices() throws Exception {
		File dir = tmp.newFolder();
		long d = ServerFixture.day(-1);
		// Two areas for placing lightnings by the nearest coordinates.
		ServerFixture.write(dir, "areas.json", "[{'id':'441900004','name':'南城街道','lat':23.0111,'lng':113.7359},"
				+ "{'id':'441900102','name':'虎门镇','lat':22.8146,'lng':113.6720}]");
		// Four type-1 pictures, one of them two days ahead, and one type-2; only c2's file is
		// written.
		ServerFixture.write(dir, "clouds.json", "["
				+ "{'id':'c1','pictureType':'1','time':" + (d + H) + ",'pictureName':'c1.png','webPicName':'upfile/yt'},"
				+ "{'id':'c2','pictureType':'1','time':" + (d + 3 * H) + ",'pictureName':'c2.png','webPicName':'upfile/yt'},"
				+ "{'id':'c3','pictureType':'1','time':" + (d + 2 * H) + ",'pictureName':'c3.png','webPicName':'upfile/yt'},"
				+ "{'id':'c4','pictureType':'2','time':" + (d + 2 * H) + ",'pictureName':'c4.png','webPicName':'upfile/ld'},"
				+ "{'id':'c5','pictureType':'1','time':" + ServerFixture.day(2) + ",'pictureName':'c5.png','webPicName':'upfile/yt'}]");
		new File(dir, "files/upfile/yt").mkdirs();
		ServerFixture.write(new File(dir, "files/upfile/yt"), "c2.png", "picture");
		ServerFixture.write(dir, "lightnings.json", "[{'id':'L1','time':" + d + ",'lat':'22.82','lng':'113.68','power':'-30'}]");
		ServerFixture.write(dir, "hnt.json", "[{'time':" + (d + H) + ",'inside':18,'outside':20},{'time':" + d + ",'inside':17}]");
		ServerFixture.write(dir, "sites.json", "[{'id':'X'},{'id':'I','isIndex':'1'}]");
		ServerFixture.write(dir, "readings.json", "[{'siteId':'I','time':" + d + ",'airTemp':20,'wet':60,'windSpeed':2}]");
		WeatherServer server = ServerFixture.start(dir);
		try {
			// radarChartSateActivity reads the array from its end, so the newest comes first.
			JSONArray clouds = data(post("getClouds", "pictureType", "1"));
			// c5, dated two days ahead, is left out, as is c4 of type 2.
			assertEquals(3, clouds.length());
			assertEquals("c2", clouds.getJSONObject(0).getString("id"));
			// Newest first: c2 at d + 3 h, c3, then c1.
			assertEquals("c1", clouds.getJSONObject(2).getString("id"));
			assertEquals(String.valueOf(d + 3 * H), clouds.getJSONObject(0).getString("date"));
			JSONObject c2 = clouds.getJSONObject(0);
			assertNotNull(WeatherNet.getContent(WeatherNet.jspFileUrl + c2.getString("webPicName") + "/" + c2.getString("pictureName")));

			JSONObject lightning = data(post("getLightnings")).getJSONObject(0);
			// 22.82, 113.68 lies nearer the second area than the first, so the lightning takes its
			// name and code.
			assertEquals("虎门镇", lightning.getString("townName"));
			assertEquals("441900102", lightning.getString("areaCode"));

			JSONObject hnt = post("getHntTest");
			// time is d, and rows run oldest first: the row at d has no outside value, so o is
			// empty, and the later row shows 20.
			assertEquals(String.valueOf(d), hnt.getString("time"));
			JSONArray rows = data(hnt);
			assertEquals("", rows.getJSONObject(0).getString("o"));
			assertEquals("20", rows.getJSONObject(1).getString("o"));

			// (1.818t+18.18)(0.88+0.002f)+(t-32)/(45-t)-3.2v+18.2 at 20 ℃, 60 %, 2 m/s
			JSONObject comfort = data(post("getComfort")).getJSONObject(0);
			assertEquals(String.valueOf(d), comfort.getString("dataTime"));
			// 1.818 × 20 + 18.18 = 54.54, times 0.88 + 0.12 = 1.00 gives 54.54; then −12 / 25 =
			// −0.48, −3.2 × 2 = −6.4 and +18.2 sum to 65.86, printed as 65.9.
			assertEquals("65.9", comfort.getString("value"));
		} finally {
			server.stop();
		}
	}
}
