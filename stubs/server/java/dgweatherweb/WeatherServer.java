/*
 * Stand-in for the app's web server (dgweatherweb), which is not part of this repository and can't
 * be had: a plain JDK HTTP server on 127.0.0.1 (free port) answering every call the app makes from
 * the records of a Store (see Store.java), in the shapes the app's code parses.
 *
 * Use: WeatherServer s = WeatherServer.start(dataDir); the app reaches it with preferences file
 * "webservice" key "webservice_ip" = "127.0.0.1:" + s.port(); s.stop() ends it.
 *
 * Service calls: POST (or GET) /dgweatherweb/webservice/<name>, form (or multipart) parameters;
 * answers {"code":"200"|"400","msg":...,"data":...}, times as epoch-millisecond text.
 *   alive                                  body "OK" with the quotes
 *   getSites, getShelters, getDangers      all records
 *   getSiteDatas siteId(a,b,..) lastSiteTime   latest reading of each site, day figures computed
 *   getWarnData cityId streetId lastWarnTime   warnings for the city/street published after the time
 *   getSiteHistoryData siteId               last 24 readings, oldest first
 *   getTempStatistics/getWindStatistics/getRainStatistics siteId startTime endTime   per day + summary
 *   getTyphoons [ids]                      the active typhoons, or those asked; track oldest first
 *   getTyphoonList page pageSize           all typhoons, newest first, pages.totalPages
 *   getClouds pictureType                  pictures of the type, newest first
 *   getLightnings, getHntTest, getComfort  (comfort computed from the index site's readings)
 *   register password name mobilePhone email        400 when the phone or name is taken
 *   login name password                    (WeatherNet.LoginJava) data = the user
 *   thirdPartyLogin password name userType email weixin qq weibo   data {id, userPhoto}
 *   changPwd userId oldPassword newPassword; updateUser id password name, or multipart id etd1 file
 *   feedback content equiCode type status [isPublic feedback userIcon userName userId]
 *   getFeedbacks equiCode [userId]; getFeedbackDialog id
 *   report (multipart, file + fields); getReportList type page pageSize
 *   getEventKnldgDat eventId               children of a knowledge node
 *   getFeedbackAttachment filePath         ("Folder\\name") data = Base64 of the file
 *   getPubPhoneTitle; getPubPhoneDetail type
 *   getLonLatAddress location("lat,lng")   {status, result:{formatted_address, addressComponent}}
 *   getForecast areaId                     ten days, today's figures, the next three hours
 * Files: GET /dgweatherweb/<path> from the upload folder, then from <dataDir>/files.
 *
 * Data folder (JSON, each optional): meta, areas, sites, readings, shelters, dangers, warnings,
 * typhoons, clouds, lightnings, hnt, users, feedbacks, reports, knowledge, phonebook, forecast
 * (.json), files/.
 */
package dgweatherweb;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import static dgweatherweb.Store.find;
import static dgweatherweb.Store.fmt;
import static dgweatherweb.Store.num;
import static dgweatherweb.Store.str;
import static dgweatherweb.Store.time;
import static dgweatherweb.Store.where;

/**
 * Every request to the service path is decoded by handle: its parameters are merged from the query
 * string and the body (URL-encoded or multipart, where a later value of the same name replaces an
 * earlier one), then passed to call under a lock on the Store, so no two calls ever read or change
 * the in-memory records at once. call picks a builder method by name; each builder returns its
 * JSON text, and an unknown name yields null, which becomes a 404 with an empty body, while any
 * exception becomes a 500 carrying its text. Uploaded head photos and report pictures, with their
 * thumbnails, are written under the temporary upload folder that start creates, and file requests
 * look there before the data folder's files. stop halts the server and its thread pool and then
 * deletes that folder, so everything uploaded is gone afterwards, and no call can be answered once
 * stop has run.
 */
public class WeatherServer implements HttpHandler {

	private static final String SERVICE = "/dgweatherweb/webservice/";
	private static final String FILES = "/dgweatherweb/";
	private static final String[] SITE_KEYS = {"id", "latitude", "longitude", "address", "area", "areaName",
			"contactNumber", "description", "isAssess", "isIndex", "pic", "name", "siteType", "picture"};
	private static final String[] SHELTER_KEYS = {"id", "name", "description", "latitude", "longitude", "areaCode",
			"type", "pic", "address", "belongUnit", "dutyPhone"};
	private static final String[] DANGER_KEYS = {"id", "name", "description", "latitude", "longitude", "areaCode",
			"type", "address", "level", "belongUnit", "dutyPhone", "desInfo", "desType", "range", "detWay",
			"governAction", "desLinkSet", "desCharacter", "takeAction", "curMaxRainfall", "maxWaterDepth",
			"waterDischarge", "aveWaterDepth"};
	private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
	/** Upper bounds (m/s) of Beaufort levels 0..12. */
	private static final double[] BEAUFORT = {0.3, 1.6, 3.4, 5.5, 8.0, 10.8, 13.9, 17.2, 20.8, 24.5, 28.5, 32.7, 37.0};
	private static final Map<String, String> ATTACHMENT_FOLDERS = new HashMap<String, String>();

	static {
		ATTACHMENT_FOLDERS.put("PictureFile", "upfile/knowledge");
		ATTACHMENT_FOLDERS.put("head", "upfile/head");
		ATTACHMENT_FOLDERS.put("XXBS", "upfile/report");
		ATTACHMENT_FOLDERS.put("Event", "upfile/event");
		ATTACHMENT_FOLDERS.put("FeedBack", "upfile/feedback");
	}

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Store store;
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();

	private WeatherServer(Store store) throws IOException {
		this.store = store;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this);
		http.setExecutor(pool);
		http.start();
	}

	/** Loads the data folder and starts answering on a free port of 127.0.0.1. */
	public static WeatherServer start(File dataDir) throws IOException {
		return new WeatherServer(new Store(dataDir, Files.createTempDirectory("dgweatherweb").toFile()));
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Stops answering and drops the uploaded files. */
	public void stop() {
		http.stop(0);
		pool.shutdownNow();
		delete(store.uploadDir);
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}

	// ---------------------------------------------------------------- HTTP

	/** One part of a request: a form value, or an uploaded file with its name. */
	static class Part {
		String filename;
		byte[] data;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8").replaceAll("/{2,}", "/");
			if (path.startsWith(SERVICE)) {
				Map<String, Part> parts = parts(ex);
				Map<String, String> p = new HashMap<String, String>();
				for (Map.Entry<String, Part> e : parts.entrySet()) {
					p.put(e.getKey(), new String(e.getValue().data, StandardCharsets.UTF_8));
				}
				String answer;
				synchronized (store) {
					answer = call(path.substring(SERVICE.length()), p, parts, System.currentTimeMillis());
				}
				send(ex, answer == null ? 404 : 200, "application/json;charset=UTF-8",
						(answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith(FILES) && file(path.substring(FILES.length())) != null) {
				File f = file(path.substring(FILES.length()));
				send(ex, 200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private static String contentType(String name) {
		if (name.endsWith(".json")) return "application/json;charset=UTF-8";
		if (name.endsWith(".png")) return "image/png";
		if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
		if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
		return "application/octet-stream";
	}

	/** A file under the upload folder or the data folder's files/, or null. */
	private File file(String relPath) throws IOException {
		for (File root : new File[]{store.uploadDir, new File(store.dataDir, "files")}) {
			File f = new File(root, relPath);
			if (f.isFile() && f.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
				return f;
			}
		}
		return null;
	}

	/** The query's and the body's parameters: url-encoded or multipart. */
	private static Map<String, Part> parts(HttpExchange ex) throws IOException {
		Map<String, Part> parts = new HashMap<String, Part>();
		form(ex.getRequestURI().getRawQuery(), parts);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/")) {
			multipart(body, type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"), parts);
		} else {
			form(new String(body, StandardCharsets.ISO_8859_1), parts);
		}
		return parts;
	}

	private static void form(String query, Map<String, Part> parts) throws IOException {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			Part p = new Part();
			p.data = URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), "UTF-8").getBytes(StandardCharsets.UTF_8);
			parts.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), p);
		}
	}

	private static void multipart(byte[] body, String boundary, Map<String, Part> parts) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, headStart);
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
			String name = head.replaceAll("(?is).*\\bname=\"([^\"]*)\".*", "$1");
			Part p = new Part();
			if (head.matches("(?is).*filename=\"([^\"]*)\".*")) {
				p.filename = head.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1");
			}
			int dataStart = headEnd + 4;
			p.data = new byte[Math.max(0, next - 2 - dataStart)];
			System.arraycopy(body, dataStart, p.data, 0, p.data.length);
			parts.put(name, p);
			start = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- calls

	private String call(String name, Map<String, String> p, Map<String, Part> parts, long now) throws IOException {
		switch (name) {
			case "alive":
				return "\"OK\"";
			case "getSites":
				return sites();
			case "getShelters":
				return ok(all(store.shelters, SHELTER_KEYS));
			case "getDangers":
				return ok(all(store.dangers, DANGER_KEYS));
			case "getSiteDatas":
				return siteDatas(v(p, "siteId"), v(p, "lastSiteTime"), now);
			case "getWarnData":
				return warnings(v(p, "cityId"), v(p, "streetId"), v(p, "lastWarnTime"));
			case "getSiteHistoryData":
				return history(v(p, "siteId"), now);
			case "getTempStatistics":
			case "getWindStatistics":
			case "getRainStatistics":
				return statistics(name, v(p, "siteId"), v(p, "startTime"), v(p, "endTime"));
			case "getTyphoons":
				return typhoons(v(p, "ids"));
			case "getTyphoonList":
				return typhoonList(v(p, "page"), v(p, "pageSize"));
			case "getClouds":
				return clouds(v(p, "pictureType"), now);
			case "getLightnings":
				return lightnings(now);
			case "getHntTest":
				return hnt(now);
			case "getComfort":
				return comfort(now);
			case "register":
				return register(p);
			case "login":
				return login(v(p, "name"), v(p, "password"));
			case "thirdPartyLogin":
				return thirdPartyLogin(p);
			case "changPwd":
				return changePassword(v(p, "userId"), v(p, "oldPassword"), v(p, "newPassword"));
			case "updateUser":
				return updateUser(p, parts.get("file"));
			case "feedback":
				return feedback(p, now);
			case "getFeedbacks":
				return feedbacks(v(p, "equiCode"), p.get("userId"));
			case "getFeedbackDialog":
				return feedbackDialog(v(p, "id"));
			case "report":
				return report(p, parts.get("file"), now);
			case "getReportList":
				return reportList(v(p, "type"), v(p, "page"), v(p, "pageSize"));
			case "getEventKnldgDat":
				return knowledge(v(p, "eventId"));
			case "getFeedbackAttachment":
				return attachment(v(p, "filePath"));
			case "getPubPhoneTitle":
				return phoneTitles();
			case "getPubPhoneDetail":
				return phones(v(p, "type"));
			case "getLonLatAddress":
				return address(v(p, "location"));
			case "getForecast":
				return forecast(v(p, "areaId"), now);
			default:
				return null;
		}
	}

	private static String v(Map<String, String> p, String key) {
		String value = p.get(key);
		return value == null ? "" : value.trim();
	}

	private String ok(JsonElement data) {
		JsonObject o = envelope("200", "ok");
		o.add("data", data);
		return gson.toJson(o);
	}

	private String fail(String msg) {
		JsonObject o = envelope("400", msg);
		o.addProperty("data", "");
		return gson.toJson(o);
	}

	private static JsonObject envelope(String code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("msg", msg);
		return o;
	}

	/** Copies of the records with every listed key present ("" when the record has none). */
	private static JsonArray all(JsonArray records, String[] keys) {
		JsonArray out = new JsonArray();
		for (JsonElement e : records) {
			out.add(pick(e.getAsJsonObject(), keys));
		}
		return out;
	}

	private static JsonObject pick(JsonObject record, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			o.addProperty(k, str(record, k));
		}
		return o;
	}

	private static JsonArray page(List<JsonObject> records, String page, String pageSize, JsonObject pages) {
		int size = Math.max(1, parseInt(pageSize, 20));
		int index = Math.max(1, parseInt(page, 1));
		JsonArray out = new JsonArray();
		for (int i = (index - 1) * size; i < Math.min(records.size(), index * size); i++) {
			out.add(records.get(i));
		}
		pages.addProperty("page", String.valueOf(index));
		pages.addProperty("pageSize", String.valueOf(size));
		pages.addProperty("total", String.valueOf(records.size()));
		pages.addProperty("totalPages", String.valueOf((records.size() + size - 1) / size));
		return out;
	}

	private static int parseInt(String s, int otherwise) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static double parseDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	// ---------------------------------------------------------------- sites and readings

	private String sites() {
		JsonArray out = all(store.sites, SITE_KEYS);
		for (JsonElement e : out) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "areaName").isEmpty()) {
				o.addProperty("areaName", store.areaName(str(o, "area")));
			}
		}
		return ok(out);
	}

	private String siteDatas(String siteIds, String lastSiteTime, long now) {
		long after = Store.parseTime(lastSiteTime);
		JsonArray out = new JsonArray();
		for (String id : siteIds.split(",")) {
			JsonObject site = find(store.sites, "id", id.trim());
			List<JsonObject> rs = site == null ? Collections.<JsonObject>emptyList() : store.readings(str(site, "id"), 0, now);
			if (!rs.isEmpty() && time(rs.get(rs.size() - 1), "time") > after) {
				out.add(reading(site, rs.get(rs.size() - 1)));
			}
		}
		return ok(out);
	}

	/** A reading with the figures of its day up to it. */
	private JsonObject reading(JsonObject site, JsonObject r) {
		long t = time(r, "time");
		List<JsonObject> day = store.readings(str(site, "id"), Store.startOfDay(t), t);
		JsonObject o = new JsonObject();
		o.addProperty("id", str(r, "id").isEmpty() ? str(site, "id") + "-" + t : str(r, "id"));
		o.addProperty("siteCode", str(site, "id"));
		o.addProperty("area", str(site, "area"));
		o.addProperty("city", str(site, "area").length() >= 6 ? str(site, "area").substring(0, 6) : str(site, "area"));
		o.addProperty("dataTime", String.valueOf(t));
		for (String k : new String[]{"airTemp", "wet", "pressure", "windSpeed", "windDirect", "hourRain"}) {
			o.addProperty(k, fmt(num(r, k)));
		}
		o.addProperty("relativeWet", fmt(num(r, "wet")));
		o.addProperty("dayRain", fmt(sum(day, "hourRain")));
		o.addProperty("maxTemp", fmt(num(extreme(day, "airTemp", true), "airTemp")));
		o.addProperty("minTemp", fmt(num(extreme(day, "airTemp", false), "airTemp")));
		o.addProperty("maxWet", fmt(num(extreme(day, "wet", true), "wet")));
		o.addProperty("minWet", fmt(num(extreme(day, "wet", false), "wet")));
		o.addProperty("maxPressure", fmt(num(extreme(day, "pressure", true), "pressure")));
		JsonObject windiest = extreme(day, "windSpeed", true);
		o.addProperty("maxWindSpeed", fmt(num(windiest, "windSpeed")));
		o.addProperty("maxWindDirect", fmt(num(windiest, "windDirect")));
		return o;
	}

	private static double sum(List<JsonObject> rs, String key) {
		double total = 0;
		for (JsonObject r : rs) {
			total += Double.isNaN(num(r, key)) ? 0 : num(r, key);
		}
		return total;
	}

	/** The record with the highest (or lowest) value of key; an empty record when none has one. */
	private static JsonObject extreme(List<JsonObject> rs, String key, boolean highest) {
		JsonObject best = new JsonObject();
		for (JsonObject r : rs) {
			double value = num(r, key);
			if (!Double.isNaN(value) && (Double.isNaN(num(best, key)) || (highest ? value > num(best, key) : value < num(best, key)))) {
				best = r;
			}
		}
		return best;
	}

	private String history(String siteId, long now) {
		List<JsonObject> rs = store.readings(siteId, 0, now);
		JsonArray out = new JsonArray();
		for (JsonObject r : rs.subList(Math.max(0, rs.size() - 24), rs.size())) {
			long t = time(r, "time");
			JsonObject o = new JsonObject();
			o.addProperty("hour", Store.format(t, "HH"));
			o.addProperty("dataTime", String.valueOf(t));
			for (String k : new String[]{"airTemp", "windSpeed", "windDirect", "hourRain"}) {
				o.addProperty(k, fmt(num(r, k)));
			}
			o.addProperty("dayRain", fmt(sum(store.readings(siteId, Store.startOfDay(t), t), "hourRain")));
			out.add(o);
		}
		return ok(out);
	}

	private String statistics(String call, String siteId, String startTime, String endTime) {
		long start = Store.parseTime(startTime), end = Store.parseTime(endTime);
		if (start < 0 || end < 0) {
			return fail("时间格式错误");
		}
		List<JsonObject> rs = store.readings(siteId, start, end);
		Map<Long, List<JsonObject>> days = new LinkedHashMap<Long, List<JsonObject>>();
		for (JsonObject r : rs) {
			long day = Store.startOfDay(time(r, "time"));
			if (!days.containsKey(day)) {
				days.put(day, new ArrayList<JsonObject>());
			}
			days.get(day).add(r);
		}
		JsonArray data = new JsonArray();
		JsonObject summary = new JsonObject();
		if (call.equals("getTempStatistics")) {
			for (Map.Entry<Long, List<JsonObject>> d : days.entrySet()) {
				JsonObject max = extreme(d.getValue(), "airTemp", true), min = extreme(d.getValue(), "airTemp", false);
				JsonObject o = new JsonObject();
				o.addProperty("curTime", String.valueOf(d.getKey()));
				o.addProperty("maxTemp", fmt(num(max, "airTemp")));
				o.addProperty("minTemp", fmt(num(min, "airTemp")));
				o.addProperty("maxTempTime", max.has("time") ? String.valueOf(time(max, "time")) : "");
				o.addProperty("minTempTime", min.has("time") ? String.valueOf(time(min, "time")) : "");
				data.add(o);
			}
			summary.addProperty("minTemp", fmt(num(extreme(rs, "airTemp", false), "airTemp")));
			summary.addProperty("maxTemp", fmt(num(extreme(rs, "airTemp", true), "airTemp")));
			summary.addProperty("aveTemp", fmt(mean(rs, "airTemp")));
		} else if (call.equals("getWindStatistics")) {
			for (Map.Entry<Long, List<JsonObject>> d : days.entrySet()) {
				JsonObject max = extreme(d.getValue(), "windSpeed", true);
				JsonObject o = new JsonObject();
				o.addProperty("curTime", String.valueOf(d.getKey()));
				o.addProperty("maxWindSpeed", fmt(num(max, "windSpeed")));
				o.addProperty("maxWindSpeedTime", max.has("time") ? String.valueOf(time(max, "time")) : "");
				o.addProperty("dirName", direction(num(max, "windDirect")));
				o.addProperty("maxWindSpeedLevel", level(num(max, "windSpeed")));
				data.add(o);
			}
			summary.addProperty("maxWindSpeed", fmt(num(extreme(rs, "windSpeed", true), "windSpeed")));
			summary.addProperty("aveWindSpeed", fmt(mean(rs, "windSpeed")));
		} else {
			double maxRain = Double.NaN;
			for (Map.Entry<Long, List<JsonObject>> d : days.entrySet()) {
				double rain = sum(d.getValue(), "hourRain");
				maxRain = Double.isNaN(maxRain) ? rain : Math.max(maxRain, rain);
				JsonObject o = new JsonObject();
				o.addProperty("curTime", String.valueOf(d.getKey()));
				o.addProperty("maxRain", fmt(rain));
				data.add(o);
			}
			summary.addProperty("maxRain", fmt(maxRain));
		}
		JsonObject o = envelope("200", "ok");
		JsonArray summaries = new JsonArray();
		if (!rs.isEmpty()) {
			summaries.add(summary);
		}
		o.add("summary", summaries);
		o.add("data", data);
		return gson.toJson(o);
	}

	private static double mean(List<JsonObject> rs, String key) {
		double total = 0;
		int n = 0;
		for (JsonObject r : rs) {
			if (!Double.isNaN(num(r, key))) {
				total += num(r, key);
				n++;
			}
		}
		return n == 0 ? Double.NaN : total / n;
	}

	private static String direction(double degrees) {
		return Double.isNaN(degrees) ? "" : DIRECTIONS[(int) Math.round(degrees / 45) % 8];
	}

	private static String level(double speed) {
		if (Double.isNaN(speed)) {
			return "";
		}
		int level = 0;
		while (level < BEAUFORT.length && speed >= BEAUFORT[level]) {
			level++;
		}
		return level + "级";
	}

	// ---------------------------------------------------------------- warnings

	private String warnings(String cityId, String streetId, String lastWarnTime) {
		long after = Store.parseTime(lastWarnTime);
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : store.warnings) {
			JsonObject w = e.getAsJsonObject();
			if (time(w, "publishTime") > after && covers(areaIds(w), cityId, streetId)) {
				found.add(w);
			}
		}
		Store.sortByTime(found, "publishTime");
		JsonArray out = new JsonArray();
		for (JsonObject w : found) {
			JsonObject o = pick(w, "id", "isValid", "beginTime", "warnTypeId", "warnLevelId", "tittle", "content",
					"area", "publishTime", "publishSugg", "warnStatus");
			List<String> ids = areaIds(w);
			StringBuilder names = new StringBuilder();
			for (String id : ids) {
				names.append(names.length() > 0 ? "、" : "").append(store.areaName(id));
			}
			if (str(o, "area").isEmpty()) {
				o.addProperty("area", names.toString());
			}
			if (str(o, "isValid").isEmpty()) {
				o.addProperty("isValid", "1");
			}
			StringBuilder valid = new StringBuilder(",");
			for (String id : ids) {
				valid.append(id).append(',');
			}
			o.addProperty("validAreaId", valid.toString());
			out.add(o);
		}
		return ok(out);
	}

	/** A warning's area ids, from a list or a comma-separated text. */
	private static List<String> areaIds(JsonObject w) {
		List<String> ids = new ArrayList<String>();
		JsonElement e = w.get("validAreaId");
		if (e != null && e.isJsonArray()) {
			for (JsonElement id : e.getAsJsonArray()) {
				ids.add(id.getAsString());
			}
		} else {
			for (String id : str(w, "validAreaId").split(",")) {
				if (!id.trim().isEmpty()) {
					ids.add(id.trim());
				}
			}
		}
		return ids;
	}

	/** A street is covered by its own warnings and the city's; a city by its own and its streets'. */
	private static boolean covers(List<String> ids, String cityId, String streetId) {
		for (String id : ids) {
			if (streetId.isEmpty() ? !cityId.isEmpty() && id.startsWith(cityId) : id.equals(streetId) || id.equals(cityId)) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- typhoons, pictures, indices

	private JsonObject typhoon(JsonObject t, boolean withTrack) {
		List<JsonObject> points = new ArrayList<JsonObject>();
		for (JsonElement e : Store.list(t, "details")) {
			points.add(e.getAsJsonObject());
		}
		Store.sortByTime(points, "nowTime");
		JsonObject last = points.isEmpty() ? new JsonObject() : points.get(points.size() - 1);
		JsonObject o = pick(t, "id", "name", "nameCn", "nameEn");
		o.addProperty("typId", str(t, "id"));
		o.addProperty("happenedTime", str(last, "nowTime"));
		o.addProperty("lat", str(last, "midLat"));
		o.addProperty("lng", str(last, "midLng"));
		o.addProperty("typeId", str(last, "typeId"));
		if (withTrack) {
			JsonArray details = new JsonArray();
			for (int i = 0; i < points.size(); i++) {
				JsonObject d = pick(points.get(i), "maxWindSpeed", "midLat", "midLng", "midPressure", "moveDir",
						"moveSpeed", "nowTime", "sevenLevelRad", "tenLevelRad", "typeId");
				d.addProperty("id", str(t, "id") + "-" + (i + 1));
				d.addProperty("nameCn", str(t, "nameCn"));
				d.addProperty("nameEn", str(t, "nameEn"));
				details.add(d);
			}
			o.add("details", details);
		}
		return o;
	}

	private String typhoons(String ids) {
		JsonArray out = new JsonArray();
		if (ids.isEmpty()) {
			for (JsonElement e : store.typhoons) {
				JsonObject t = e.getAsJsonObject();
				if (t.has("active") && t.get("active").getAsBoolean()) {
					out.add(typhoon(t, true));
				}
			}
		} else {
			for (String id : ids.split(",")) {
				JsonObject t = find(store.typhoons, "id", id.trim());
				if (t != null) {
					out.add(typhoon(t, true));
				}
			}
		}
		return ok(out);
	}

	private String typhoonList(String page, String pageSize) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonElement e : store.typhoons) {
			all.add(typhoon(e.getAsJsonObject(), false));
		}
		Collections.sort(all, new java.util.Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(Store.parseTime(str(b, "happenedTime")), Store.parseTime(str(a, "happenedTime")));
			}
		});
		JsonObject pages = new JsonObject();
		JsonObject o = envelope("200", "ok");
		o.add("data", page(all, page, pageSize, pages));
		o.add("pages", pages);
		return gson.toJson(o);
	}

	/** Records with time <= now, oldest first. */
	private static List<JsonObject> until(JsonArray records, long now) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : records) {
			if (time(e.getAsJsonObject(), "time") <= now) {
				out.add(e.getAsJsonObject());
			}
		}
		Store.sortByTime(out, "time");
		return out;
	}

	private String clouds(String pictureType, long now) {
		List<JsonObject> pictures = until(store.clouds, now);
		Collections.reverse(pictures);
		JsonArray out = new JsonArray();
		for (JsonObject c : pictures) {
			if (str(c, "pictureType").equals(pictureType)) {
				JsonObject o = pick(c, "id", "pictureName", "webPicName");
				o.addProperty("date", String.valueOf(time(c, "time")));
				o.addProperty("inputTime", String.valueOf(time(c, "time")));
				out.add(o);
			}
		}
		return ok(out);
	}

	private String lightnings(long now) {
		JsonArray out = new JsonArray();
		for (JsonObject l : until(store.lightnings, now)) {
			JsonObject o = pick(l, "id", "lat", "lng", "power", "pictureName", "webPicName");
			JsonObject area = store.nearestArea(num(l, "lat"), num(l, "lng"));
			boolean local = area != null && Store.distance(num(l, "lat"), num(l, "lng"), num(area, "lat"), num(area, "lng")) <= 20;
			o.addProperty("areaCode", area == null ? "" : str(area, "id"));
			o.addProperty("weaTownId", area == null ? "" : str(area, "id"));
			o.addProperty("townName", area == null ? "" : str(area, "name"));
			o.addProperty("dgLoacl", local ? "1" : "0");
			o.addProperty("date", String.valueOf(time(l, "time")));
			o.addProperty("inputTime", Store.format(time(l, "time"), "yyyy-MM-dd HH:mm:ss"));
			out.add(o);
		}
		return ok(out);
	}

	private static <T> List<T> last24(List<T> list) {
		return list.subList(Math.max(0, list.size() - 24), list.size());
	}

	private String hnt(long now) {
		List<JsonObject> rows = last24(until(store.hnt, now));
		JsonArray out = new JsonArray();
		for (JsonObject r : rows) {
			JsonObject o = new JsonObject();
			o.addProperty("t", String.valueOf(time(r, "time")));
			o.addProperty("i", fmt(num(r, "inside")));
			o.addProperty("o", fmt(num(r, "outside")));
			out.add(o);
		}
		JsonObject o = envelope("200", "ok");
		o.add("data", out);
		o.addProperty("time", rows.isEmpty() ? "" : String.valueOf(time(rows.get(0), "time")));
		return gson.toJson(o);
	}

	/** Comfort index of the index site's last 24 readings: (1.818t+18.18)(0.88+0.002f)+(t-32)/(45-t)-3.2v+18.2. */
	private String comfort(long now) {
		JsonObject site = find(store.sites, "isIndex", "1");
		if (site == null && store.sites.size() > 0) {
			site = store.sites.get(0).getAsJsonObject();
		}
		JsonArray out = new JsonArray();
		if (site != null) {
			for (JsonObject r : last24(store.readings(str(site, "id"), 0, now))) {
				double t = num(r, "airTemp"), f = num(r, "wet"), v = num(r, "windSpeed");
				double value = (1.818 * t + 18.18) * (0.88 + 0.002 * f) + (t - 32) / (45 - t)
						- 3.2 * (Double.isNaN(v) ? 0 : v) + 18.2;
				JsonObject o = new JsonObject();
				o.addProperty("dataTime", String.valueOf(time(r, "time")));
				o.addProperty("value", fmt(value));
				out.add(o);
			}
		}
		return ok(out);
	}

	// ---------------------------------------------------------------- accounts

	private JsonObject user(JsonObject u) {
		return pick(u, "id", "name", "mobilePhone", "email", "userPhoto", "userType");
	}

	private String register(Map<String, String> p) {
		String phone = v(p, "mobilePhone"), name = v(p, "name");
		if (phone.isEmpty() || find(store.users, "mobilePhone", phone) != null || find(store.users, "name", name) != null) {
			return fail("用户已存在");
		}
		JsonObject u = new JsonObject();
		u.addProperty("id", Store.newId(store.users, "id"));
		u.addProperty("name", name);
		u.addProperty("mobilePhone", phone);
		u.addProperty("email", v(p, "email"));
		u.addProperty("password", v(p, "password"));
		u.addProperty("userType", "Hand");
		u.addProperty("userPhoto", "");
		store.users.add(u);
		return ok(user(u));
	}

	/** A hand-registered account by phone or name whose password (MD5) matches. */
	private String login(String name, String password) {
		for (JsonElement e : store.users) {
			JsonObject u = e.getAsJsonObject();
			boolean hand = str(u, "userType").isEmpty() || str(u, "userType").equals("Hand");
			if (hand && !name.isEmpty() && (name.equals(str(u, "mobilePhone")) || name.equals(str(u, "name")))
					&& password.equalsIgnoreCase(str(u, "password"))) {
				return ok(user(u));
			}
		}
		return fail("用户名或密码错误");
	}

	/** Finds the platform's account by its uid (or by name when no uid is sent), making it on first use. */
	private String thirdPartyLogin(Map<String, String> p) {
		String type = v(p, "userType");
		String uidKey = type.equals("QQ") ? "qq" : type.equals("Wechat") ? "weixin" : "weibo";
		String uid = v(p, uidKey);
		if (type.isEmpty()) {
			return fail("缺少登录类型");
		}
		JsonObject found = null;
		for (JsonElement e : store.users) {
			JsonObject u = e.getAsJsonObject();
			if (type.equals(str(u, "userType"))
					&& (uid.isEmpty() ? v(p, "name").equals(str(u, "name")) : uid.equals(str(u, uidKey)))) {
				found = u;
			}
		}
		if (found == null) {
			found = new JsonObject();
			found.addProperty("id", Store.newId(store.users, "id"));
			for (String k : new String[]{"name", "password", "userType", "email", "qq", "weixin", "weibo"}) {
				found.addProperty(k, v(p, k));
			}
			found.addProperty("mobilePhone", "");
			found.addProperty("userPhoto", "");
			store.users.add(found);
		}
		return ok(user(found));
	}

	private String changePassword(String userId, String oldPassword, String newPassword) {
		JsonObject u = find(store.users, "id", userId);
		if (u == null || !oldPassword.equalsIgnoreCase(str(u, "password")) || newPassword.isEmpty()) {
			return fail("原密码错误");
		}
		u.addProperty("password", newPassword);
		return ok(user(u));
	}

	/** The form changes the name (password checked when sent); the multipart form stores a head photo. */
	private String updateUser(Map<String, String> p, Part file) throws IOException {
		JsonObject u = find(store.users, "id", v(p, "id"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (file != null && file.filename != null) {
			String name = new File(v(p, "etd1").isEmpty() ? file.filename : v(p, "etd1")).getName();
			save("upfile/head/" + name, file.data);
			u.addProperty("userPhoto", "upfile/head/" + name);
			return ok(user(u));
		}
		if (p.containsKey("password") && !v(p, "password").equalsIgnoreCase(str(u, "password"))) {
			return fail("密码错误");
		}
		if (!v(p, "name").isEmpty()) {
			u.addProperty("name", v(p, "name"));
		}
		return ok(user(u));
	}

	private void save(String relPath, byte[] data) throws IOException {
		File f = new File(store.uploadDir, relPath);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
	}

	// ---------------------------------------------------------------- feedback

	/** A feedback item as UserFeedBackBean reads it, with its replies counted. */
	private JsonObject feedbackItem(JsonObject f) {
		JsonObject o = pick(f, "id", "type", "content", "isPublic", "status", "userId", "userName", "userIcon",
				"equiCode", "feedback");
		o.addProperty("createTime", String.valueOf(time(f, "createTime")));
		List<JsonObject> replies = where(store.feedbacks, "feedback", str(f, "id"));
		long last = 0;
		for (JsonObject r : replies) {
			last = Math.max(last, time(r, "createTime"));
		}
		o.addProperty("replyCount", replies.size());
		o.addProperty("lastReplyTime", String.valueOf(last));
		return o;
	}

	private String feedback(Map<String, String> p, long now) {
		JsonObject parent = null;
		if (!v(p, "feedback").isEmpty()) {
			parent = find(store.feedbacks, "id", v(p, "feedback"));
			if (parent == null) {
				return fail("反馈不存在");
			}
		}
		if (v(p, "content").isEmpty()) {
			return fail("内容为空");
		}
		JsonObject f = new JsonObject();
		f.addProperty("id", Store.newId(store.feedbacks, "id"));
		for (String k : new String[]{"type", "content", "status", "userId", "userName", "userIcon", "equiCode", "feedback"}) {
			f.addProperty(k, v(p, k));
		}
		f.addProperty("isPublic", v(p, "isPublic").isEmpty() ? "0" : v(p, "isPublic"));
		f.addProperty("createTime", now);
		store.feedbacks.add(f);
		if (parent != null && !v(p, "status").isEmpty()) {
			parent.addProperty("status", v(p, "status"));
		}
		return ok(feedbackItem(f));
	}

	/** The device's (or the user's) own feedback items, newest first. */
	private String feedbacks(String equiCode, String userId) {
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject f : where(store.feedbacks, "feedback", "")) {
			if (userId != null && !userId.isEmpty() && userId.equals(str(f, "userId")) || !equiCode.isEmpty() && equiCode.equals(str(f, "equiCode"))) {
				mine.add(f);
			}
		}
		Store.sortByTime(mine, "createTime");
		Collections.reverse(mine);
		JsonArray out = new JsonArray();
		for (JsonObject f : mine) {
			out.add(feedbackItem(f));
		}
		return ok(out);
	}

	private String feedbackDialog(String id) {
		List<JsonObject> replies = where(store.feedbacks, "feedback", id);
		Store.sortByTime(replies, "createTime");
		JsonArray out = new JsonArray();
		for (JsonObject r : replies) {
			out.add(feedbackItem(r));
		}
		return find(store.feedbacks, "id", id) == null ? fail("反馈不存在") : ok(out);
	}

	// ---------------------------------------------------------------- reports

	private String report(Map<String, String> p, Part file, long now) throws IOException {
		if (file == null || file.filename == null || file.data.length == 0) {
			return fail("缺少图片");
		}
		JsonObject r = new JsonObject();
		String id = Store.newId(store.reports, "id");
		r.addProperty("id", id);
		for (String k : new String[]{"type", "reporterName", "reporterCode", "content", "weaInfo", "reportAdd",
				"longitude", "latitude", "reportEquip", "title", "reportAreaCode"}) {
			r.addProperty(k, v(p, k));
		}
		long t = Store.parseTime(v(p, "reportTime"));
		r.addProperty("reportTime", t < 0 ? now : t);
		String ext = file.filename.contains(".") ? file.filename.substring(file.filename.lastIndexOf('.')) : ".jpg";
		String name = "report" + id + ext;
		save("upfile/report/" + name, file.data);
		save("upfile/report/thumb/" + name, thumbnail(file.data, ext.substring(1)));
		JsonObject f = new JsonObject();
		f.addProperty("filename", name);
		f.addProperty("relPath", "upfile/report");
		JsonArray files = new JsonArray();
		files.add(f);
		r.add("files", files);
		store.reports.add(r);
		return ok(reportItem(r));
	}

	/** The picture scaled to 160 px wide, or the same bytes when it can't be read as an image. */
	private static byte[] thumbnail(byte[] picture, String format) throws IOException {
		BufferedImage image = ImageIO.read(new java.io.ByteArrayInputStream(picture));
		if (image == null || image.getWidth() <= 160) {
			return picture;
		}
		int h = Math.max(1, image.getHeight() * 160 / image.getWidth());
		BufferedImage small = new BufferedImage(160, h, format.equalsIgnoreCase("png")
				? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = small.createGraphics();
		g.drawImage(image, 0, 0, 160, h, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		return ImageIO.write(small, format.equalsIgnoreCase("jpg") ? "jpeg" : format, out) ? out.toByteArray() : picture;
	}

	private JsonObject reportItem(JsonObject r) {
		JsonObject o = pick(r, "id", "type", "reporterName", "reporterCode", "content", "weaInfo", "reportAdd",
				"longitude", "latitude");
		o.addProperty("reportTime", String.valueOf(time(r, "reportTime")));
		o.add("files", Store.list(r, "files"));
		return o;
	}

	private String reportList(String type, String page, String pageSize) {
		List<JsonObject> found = where(store.reports, "type", type);
		Store.sortByTime(found, "reportTime");
		Collections.reverse(found);
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject r : found) {
			items.add(reportItem(r));
		}
		JsonObject pages = new JsonObject();
		JsonObject o = envelope("200", "ok");
		o.add("data", page(items, page, pageSize, pages));
		o.add("pages", pages);
		return gson.toJson(o);
	}

	// ---------------------------------------------------------------- knowledge, phones, places

	private String knowledge(String eventId) {
		JsonArray out = new JsonArray();
		for (JsonObject k : where(store.knowledge, "parentId", eventId)) {
			JsonObject o = pick(k, "eventId", "parentId", "name", "classCode", "iconName", "definition", "causes", "measure");
			o.addProperty("num", where(store.knowledge, "parentId", str(k, "eventId")).size());
			o.add("attachments", Store.list(k, "attachments"));
			out.add(o);
		}
		return ok(out);
	}

	/** "Folder\\name": the first file of that name under the folder that the app's folder name stands for. */
	private String attachment(String filePath) throws IOException {
		String[] split = filePath.split("[\\\\/]", 2);
		String folder = split.length == 2 ? ATTACHMENT_FOLDERS.get(split[0]) : null;
		File f = null;
		for (File root : new File[]{store.uploadDir, new File(store.dataDir, "files")}) {
			if (folder != null && f == null) {
				f = search(new File(root, folder), new File(split[1]).getName());
			}
		}
		return f == null ? fail("文件不存在") : ok(new com.google.gson.JsonPrimitive(
				Base64.getEncoder().encodeToString(Files.readAllBytes(f.toPath()))));
	}

	private static File search(File dir, String name) {
		File[] children = dir.listFiles();
		if (children == null) {
			return null;
		}
		for (File c : children) {
			File f = c.isDirectory() ? (c.getName().equals("thumb") ? null : search(c, name)) : c.getName().equals(name) ? c : null;
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	private String phoneTitles() {
		JsonArray out = new JsonArray();
		for (JsonElement e : store.phoneTypes) {
			JsonObject o = new JsonObject();
			o.addProperty("name", str(e.getAsJsonObject(), "name"));
			o.addProperty("phoneNumber", str(e.getAsJsonObject(), "code"));
			out.add(o);
		}
		return ok(out);
	}

	private String phones(String type) {
		JsonArray out = new JsonArray();
		for (JsonObject p : where(store.phones, "type", type)) {
			out.add(pick(p, "name", "phoneNumber"));
		}
		return ok(out);
	}

	/** The nearest known place to "lat,lng", named with its city and province. */
	private String address(String location) {
		String[] latLng = location.split(",");
		JsonObject place = latLng.length == 2
				? store.nearestArea(parseDouble(latLng[0]), parseDouble(latLng[1])) : null;
		JsonObject o = new JsonObject();
		if (place == null) {
			o.addProperty("status", "1");
			o.addProperty("result", "");
			return gson.toJson(o);
		}
		JsonObject city = str(place, "id").length() > 6 ? find(store.areas, "id", str(place, "parentCode")) : place;
		String cityName = city == null ? "" : str(city, "name");
		String province = city == null ? "" : store.areaName(str(city, "parentCode"));
		String district = place == city ? "" : str(place, "name");
		JsonObject component = new JsonObject();
		component.addProperty("province", province);
		component.addProperty("city", cityName);
		component.addProperty("district", district);
		component.addProperty("street", "");
		JsonObject result = new JsonObject();
		result.addProperty("formatted_address", province + cityName + district);
		result.add("addressComponent", component);
		o.addProperty("status", "0");
		o.add("result", result);
		return gson.toJson(o);
	}

	// ---------------------------------------------------------------- forecast

	/** The area's forecast (or its city's): ten days from today, today's figures, the next three hours. */
	private String forecast(String areaId, long now) {
		JsonObject area = find(store.areas, "id", areaId);
		if (area == null) {
			return fail("区域不存在");
		}
		String owner = areaId;
		if (where(store.forecastDays, "areaId", owner).isEmpty() && areaId.length() > 6) {
			owner = areaId.substring(0, 6);
		}
		List<JsonObject> days = where(store.forecastDays, "areaId", owner);
		Store.sortByTime(days, "date");
		long today = Store.startOfDay(now);
		JsonArray dayOut = new JsonArray();
		JsonObject site = new JsonObject();
		site.addProperty("minTemp", "");
		site.addProperty("maxTemp", "");
		site.addProperty("speedDir", "");
		for (JsonObject d : days) {
			long date = time(d, "date");
			if (date >= today && dayOut.size() < 10) {
				JsonObject o = new JsonObject();
				o.addProperty("curDate", Store.format(date, "yyyy-MM-dd"));
				o.addProperty("curMinTemp", (int) Math.round(num(d, "minTemp")));
				o.addProperty("curMaxTemp", (int) Math.round(num(d, "maxTemp")));
				o.addProperty("weaIcon", str(d, "weaIcon"));
				o.addProperty("weaDesc", str(d, "weaDesc"));
				dayOut.add(o);
			}
			if (Store.startOfDay(date) == today) {
				site.addProperty("minTemp", fmt(num(d, "minTemp")));
				site.addProperty("maxTemp", fmt(num(d, "maxTemp")));
				site.addProperty("speedDir", str(d, "wind"));
			}
		}
		List<JsonObject> hours = where(store.forecastHours, "areaId", owner);
		Store.sortByTime(hours, "time");
		JsonArray hourOut = new JsonArray();
		for (JsonObject h : hours) {
			long diff = time(h, "time") - now;
			if (diff >= 0 && diff <= 3 * 3600000L) {
				JsonObject o = new JsonObject();
				o.addProperty("weatherHour", Store.format(time(h, "time"), "HH:mm"));
				o.addProperty("weatherDesc", str(h, "weaDesc"));
				o.addProperty("weatherTemp", num(h, "temp"));
				o.addProperty("hourDiff", diff);
				o.addProperty("weaIcon", str(h, "weaIcon"));
				hourOut.add(o);
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("cityName", str(area, "name"));
		data.add("days", dayOut);
		data.add("site", site);
		data.add("hours", hourOut);
		return ok(data);
	}
}
