package com.soldevik.dgweathers.utils;

import dgweatherweb.WeatherServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

/** Starts the server stand-in on a data folder and points WeatherNet at it, as the "webservice_ip" setting does. */
class ServerFixture {

	static final File SHIPPED = new File("stubs/server/data");

	static WeatherServer start(File dataDir) throws IOException {
		WeatherServer server = WeatherServer.start(dataDir);
		WeatherNet.URL_BASE = "http://127.0.0.1:" + server.port();
		WeatherNet.setUrlBase();
		return server;
	}

	/** Writes a data file; single quotes stand for double quotes. */
	static void write(File dir, String name, String json) throws IOException {
		Files.write(new File(dir, name).toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
	}

	/** Midnight of the day n days from today, in epoch milliseconds. */
	static long day(int n) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DATE, n);
		return c.getTimeInMillis();
	}
}
