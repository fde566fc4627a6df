/*
 * Checks WeatherNet's plain helpers. The service URLs must follow the port of the running
 * WeatherServer, and the alive call, the network check and unknown or unreachable calls must
 * answer as callers expect. GetDistance must return kilometres.
 */
package com.soldevik.dgweathers.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import dgweatherweb.WeatherServer;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WeatherNetTest {

	@Test
	public void serviceRootFollowsTheSettingAndAnswersTheAliveCheck() throws Exception {
		WeatherServer server = ServerFixture.start(ServerFixture.SHIPPED);
		try {
			// After start, the static URLs carry the server's port, so later calls reach this
			// server.
			assertEquals("http://127.0.0.1:" + server.port() + "/dgweatherweb/webservice/", WeatherNet.jwebUrl);
			assertEquals("http://127.0.0.1:" + server.port() + "/dgweatherweb/", WeatherNet.jspFileUrl);
			// ServerSettingActivity accepts a server whose alive call answers "OK" with the quotes.
			assertEquals("\"OK\"", WeatherNet.getContent(WeatherNet.jwebUrl + "alive").trim());
			assertTrue(WeatherNet.isNetwork(RuntimeEnvironment.getApplication()));
			// An unknown call name gives null, not an error text.
			assertNull(WeatherNet.connServerPostForResult("noSuchCall", null, new ArrayList<NameValuePair>()));
		} finally {
			server.stop();
		}
		// A server that is gone gives null, which every caller treats as a failed download.
		assertNull(WeatherNet.connServerForJspResult("getSites", null));
	}

	@Test
	public void distanceIsInKilometres() {
		// One degree of longitude on the equator is about 111.32 km, and identical points give 0.
		assertEquals(111.32, WeatherNet.GetDistance(0, 0, 0, 1), 0.01);
		assertEquals(0, WeatherNet.GetDistance(23.0205, 113.7518, 23.0205, 113.7518), 1e-9);
		// 南城街道 to 虎门镇
		assertEquals(22.83, WeatherNet.GetDistance(23.0111, 113.7359, 22.8146, 113.6720), 0.01);
	}
}
