/*
 * Stand-in for the app's web server (dgweatherweb), which is not part of this repository: the store
 * of records that WeatherServer answers from. It is loaded at start from the JSON files of a data
 * folder (each file optional, see WeatherServer's top comment); writes stay in memory and uploaded
 * files go to a folder of their own, so the data folder is never changed.
 *
 * Times in the data files are epoch milliseconds or local "yyyy-MM-dd[ HH:mm[:ss]]" text. When
 * meta.json names a "baseDate", every stored time is moved by whole days so that the base date
 * becomes today: the shipped sample data then always looks current.
 */
package dgweatherweb;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class Store {

	final File dataDir;
	final File uploadDir;
	final JsonArray areas, sites, readings, shelters, dangers, warnings, typhoons, clouds, lightnings,
			hnt, users, feedbacks, reports, knowledge, phoneTypes, phones, forecastDays, forecastHours;
	private final long shiftDays;

	Store(File dataDir, File uploadDir) throws IOException {
		this.dataDir = dataDir;
		this.uploadDir = uploadDir;
		JsonObject meta = object("meta.json");
		shiftDays = meta.has("baseDate")
				? ChronoUnit.DAYS.between(LocalDate.parse(meta.get("baseDate").getAsString()), LocalDate.now()) : 0;
		areas = array("areas.json");
		sites = array("sites.json");
		readings = times(array("readings.json"), "time");
		shelters = array("shelters.json");
		dangers = array("dangers.json");
		warnings = times(array("warnings.json"), "beginTime", "publishTime");
		typhoons = array("typhoons.json");
		for (JsonElement t : typhoons) {
			times(list(t.getAsJsonObject(), "details"), "nowTime");
		}
		clouds = times(array("clouds.json"), "time");
		lightnings = times(array("lightnings.json"), "time");
		hnt = times(array("hnt.json"), "time");
		users = array("users.json");
		feedbacks = times(array("feedbacks.json"), "createTime");
		reports = times(array("reports.json"), "reportTime");
		knowledge = array("knowledge.json");
		JsonObject book = object("phonebook.json");
		phoneTypes = list(book, "types");
		phones = list(book, "phones");
		JsonObject forecast = object("forecast.json");
		forecastDays = times(list(forecast, "days"), "date");
		forecastHours = times(list(forecast, "hours"), "time");
	}

	private JsonElement read(String name) throws IOException {
		File f = new File(dataDir, name);
		return f.isFile() ? JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)) : null;
	}

	private JsonArray array(String name) throws IOException {
		JsonElement e = read(name);
		return e == null ? new JsonArray() : e.getAsJsonArray();
	}

	private JsonObject object(String name) throws IOException {
		JsonElement e = read(name);
		return e == null ? new JsonObject() : e.getAsJsonObject();
	}

	static JsonArray list(JsonObject o, String key) {
		if (!o.has(key) || !o.get(key).isJsonArray()) {
			o.add(key, new JsonArray());
		}
		return o.getAsJsonArray(key);
	}

	/** Turns the named time fields of each record into (shifted) epoch milliseconds. */
	private JsonArray times(JsonArray records, String... keys) {
		for (JsonElement e : records) {
			JsonObject o = e.getAsJsonObject();
			for (String k : keys) {
				if (!str(o, k).isEmpty()) {
					long t = parseTime(str(o, k));
					o.addProperty(k, shiftDays == 0 ? t : Instant.ofEpochMilli(t).atZone(ZoneId.systemDefault())
							.plusDays(shiftDays).toInstant().toEpochMilli());
				}
			}
		}
		return records;
	}

	/** Epoch milliseconds from digits or local "yyyy-M-d[ H:m[:s]]" text; -1 if neither. */
	static long parseTime(String s) {
		s = s.trim();
		if (s.matches("\\d+")) {
			return Long.parseLong(s);
		}
		for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
			try {
				SimpleDateFormat f = new SimpleDateFormat(pattern);
				f.setLenient(false);
				return f.parse(s).getTime();
			} catch (ParseException e) {
				// next pattern
			}
		}
		return -1;
	}

	static String format(long t, String pattern) {
		return new SimpleDateFormat(pattern).format(t);
	}

	static long startOfDay(long t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** A field as text, "" when absent or null. */
	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** A numeric field, NaN when absent, empty or not a number. */
	static double num(JsonObject o, String key) {
		try {
			return Double.parseDouble(str(o, key));
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	static long time(JsonObject o, String key) {
		return o.get(key).getAsLong();
	}

	/** A number as the app shows it: one decimal at most, "" for none. */
	static String fmt(double v) {
		if (Double.isNaN(v)) {
			return "";
		}
		return java.math.BigDecimal.valueOf(Math.round(v * 10) / 10.0).stripTrailingZeros().toPlainString();
	}

	static JsonObject find(JsonArray records, String key, String value) {
		for (JsonElement e : records) {
			if (value != null && value.equals(str(e.getAsJsonObject(), key))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static List<JsonObject> where(JsonArray records, String key, String value) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : records) {
			if (value.equals(str(e.getAsJsonObject(), key))) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	static void sortByTime(List<JsonObject> records, final String key) {
		Collections.sort(records, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(time(a, key), time(b, key));
			}
		});
	}

	/** The next free numeric id of a collection. */
	static String newId(JsonArray records, String key) {
		long max = 0;
		for (JsonElement e : records) {
			try {
				max = Math.max(max, Long.parseLong(str(e.getAsJsonObject(), key)));
			} catch (NumberFormatException ignored) {
				// ids that are not numbers take no part
			}
		}
		return String.valueOf(max + 1);
	}

	/** A site's readings with from <= time <= to, oldest first. */
	List<JsonObject> readings(String siteId, long from, long to) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject r : where(readings, "siteId", siteId)) {
			if (time(r, "time") >= from && time(r, "time") <= to) {
				out.add(r);
			}
		}
		sortByTime(out, "time");
		return out;
	}

	/** Kilometres between two points. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.toRadians(lat1 - lat2), b = Math.toRadians(lng1 - lng2);
		double h = Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(b / 2), 2);
		return 2 * Math.asin(Math.sqrt(h)) * 6378.137;
	}

	/** The area with a centre nearest to a point, or null. */
	JsonObject nearestArea(double lat, double lng) {
		JsonObject best = null;
		double bestKm = Double.MAX_VALUE;
		for (JsonElement e : areas) {
			JsonObject a = e.getAsJsonObject();
			if (!Double.isNaN(num(a, "lat")) && !Double.isNaN(num(a, "lng"))) {
				double km = distance(lat, lng, num(a, "lat"), num(a, "lng"));
				if (km < bestKm) {
					bestKm = km;
					best = a;
				}
			}
		}
		return best;
	}

	String areaName(String id) {
		JsonObject a = find(areas, "id", id);
		return a == null ? "" : str(a, "name");
	}
}
