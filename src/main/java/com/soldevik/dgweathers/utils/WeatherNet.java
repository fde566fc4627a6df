/*
 * A synchronous HTTP client for the weather server. The post helpers build a UTF-8 form; load
 * returns the body bytes only for status 200; request decodes them as UTF-8; and data unwraps the
 * code/msg/data envelope for the typed calls that Gson maps into beans. Failed requests come back
 * as null, while LoginJava throws on a malformed reply.
 */
package com.soldevik.dgweathers.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldevik.dgweathers.bean.KnowledgeEvent;
import com.soldevik.dgweathers.bean.PublicPhone;
import com.soldevik.dgweathers.bean.UserInfo;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 访问天气服务器（dgweatherweb）的客户端。所有方法都是同步的，由调用者在自己的线程里调用。
 * 服务方法位于 jwebUrl + 方法名，表单参数以 UTF-8 POST；文件位于 jspFileUrl + 相对路径。
 * 除 "code"/"msg"/"data" 外壳的调用外，本类自己的调用：
 * login(name, password), getEventKnldgDat(eventId), getPubPhoneTitle(),
 * getPubPhoneDetail(type), getFeedbackAttachment(filePath), getLonLatAddress(location)。
 */
public class WeatherNet {

	/**
	 * Changing URL_BASE has no effect on requests until setUrlBase runs, because both roots are
	 * derived from it.
	 */
	public static String URL_BASE = "http://203.0.113.10";
	/** 服务根地址，方法名直接拼在后面 */
	public static String jwebUrl;
	/** 文件根地址，服务器上的相对路径直接拼在后面 */
	public static String jspFileUrl;

	static {
		// The static initialiser derives both roots from the default base when the class is first
		// used.
		setUrlBase();
	}

	/** 由 URL_BASE 重新得出服务根与文件根 */
	public static void setUrlBase() {
		jwebUrl = URL_BASE + "/dgweatherweb/webservice/";
		jspFileUrl = URL_BASE + "/dgweatherweb/";
	}

	/** POST 表单到 jwebUrl + method，返回响应正文，失败返回 null */
	public static String connServerPostForResult(String method, Context context, List<NameValuePair> params) {
		StringBuilder form = new StringBuilder();
		try {
			if (params != null) {
				for (NameValuePair p : params) {
					if (form.length() > 0) {
						form.append('&');
					}
					form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=');
					// Names and values are URL-encoded as UTF-8, and a null value is sent as empty
					// text, for example "type=".
					form.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
				}
			}
			// Even with no parameters the form is an empty, non-null byte array, so load still
			// sends a POST. This is how connServerForJspResult ends up posting.
			return request(jwebUrl + method, form.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 不带参数 GET jwebUrl + method */
	public static String connServerForResult(String method, Context context) {
		return getContent(jwebUrl + method);
	}

	/** 不带参数 POST jwebUrl + name（启动时下载站点、避难场所、隐患点） */
	public static String connServerForJspResult(String name, Context context) {
		return connServerPostForResult(name, context, null);
	}

	/** GET 一个完整地址，返回正文，失败返回 null */
	public static String getContent(String url) {
		try {
			return request(url, null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String request(String url, byte[] form) throws Exception {
		byte[] body = load(url, form);
		// A status other than 200 gives null bytes and therefore a null string. The body is always
		// decoded as UTF-8, whatever charset the response declares.
		return body == null ? null : new String(body, "UTF-8");
	}

	private static byte[] load(String url, byte[] form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// The connect timeout is 10 s and each read may wait up to 30 s. Either timeout
			// throws, and the public callers turn that into null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setUseCaches(false);
			if (form != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				// The form is written in full and closed before the status is read;
				// getResponseCode then waits for the reply.
				OutputStream os = conn.getOutputStream();
				os.write(form);
				os.close();
			}
			// Any status other than 200, including 204, returns null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Copies the body in 4 KB chunks until the end of the stream, keeping all of it in
			// memory.
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			is.close();
			return out.toByteArray();
		} finally {
			// Because disconnect is in finally, the connection is released both on success and
			// when an exception is thrown.
			conn.disconnect();
		}
	}

	/** 有可用网络连接时返回 true */
	public static boolean isNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 两点间的球面距离，单位公里 */
	public static double GetDistance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		// Haversine formula: s is the central angle in radians, computed from the sines of half
		// the latitude and longitude differences.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		// The result is the angle times the equatorial radius in km. For example, one degree of
		// longitude on the equator is 0.017453 × 6378.137 ≈ 111.32 km.
		return s * 6378.137;
	}

	/** 取 {"code","msg","data"} 外壳中 code 为 200 时的 data 文本，否则 null */
	private static String data(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// With a null result (a failed request), the JSONObject constructor throws inside the
			// try, so data also returns null. On success, data returns the raw JSON text for Gson
			// to parse.
			return "200".equals(json.getString("code")) ? json.getString("data") : null;
		} catch (Exception e) {
			return null;
		}
	}

	private static List<NameValuePair> param(String name, String value) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(name, value));
		return params;
	}

	/**
	 * 账号登录，password 为 MD5。服务器无应答返回 null；用户名或密码错误返回 userNum 为 null 的 UserInfo。
	 */
	public static UserInfo LoginJava(Context context, String name, String password) throws Exception {
		List<NameValuePair> params = param("name", name);
		params.add(new BasicNameValuePair("password", password));
		String result = connServerPostForResult("login", context, params);
		if (result == null) {
			return null;
		}
		JSONObject json = new JSONObject(result);
		UserInfo user = new UserInfo();
		// Any code other than "200" means rejected credentials; returning an empty UserInfo lets
		// callers tell this apart from no reply at all.
		if (!"200".equals(json.getString("code"))) {
			return user;
		}
		JSONObject data = json.getJSONObject("data");
		user.setUserId(data.getString("id"));
		// The mobile number is used as the user number and is also the only entry in the phone
		// list.
		user.setUserNum(data.getString("mobilePhone"));
		user.setUserName(data.getString("name"));
		String photo = data.getString("userPhoto");
		user.setUser_photo(photo);
		// The head file name is the last path segment of userPhoto, for example ".../a/b.jpg"
		// gives "b.jpg". If there is no slash, lastIndexOf returns -1 and the whole string is
		// kept.
		user.setHeadName(photo.substring(photo.lastIndexOf('/') + 1));
		ArrayList<String> phones = new ArrayList<String>();
		phones.add(data.getString("mobilePhone"));
		user.setPhoneNum(phones);
		return user;
	}

	/** 防灾知识树中 eventId 节点的下级条目，失败返回 null */
	public static ArrayList<KnowledgeEvent> getEventKnldgDat(Context context, String eventId) {
		// A failed request gives null text, which data also maps to null, so this one check covers
		// both cases.
		String data = data(connServerPostForResult("getEventKnldgDat", context, param("eventId", eventId)));
		if (data == null) {
			return null;
		}
		// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
		// KnowledgeEvent items rather than raw maps.
		return new Gson().fromJson(data, new TypeToken<ArrayList<KnowledgeEvent>>() {
		}.getType());
	}

	/** 紧急通讯录的分类，phoneNumber 中是分类代码，失败返回 null */
	public static ArrayList<PublicPhone> getPubPhoneTitle(Context context) {
		return phones(connServerPostForResult("getPubPhoneTitle", context, null));
	}

	/** 一个分类下的电话，多个号码以 "/" 分隔，失败返回 null */
	public static ArrayList<PublicPhone> getPubPhoneDetail(Context context, String type) {
		return phones(connServerPostForResult("getPubPhoneDetail", context, param("type", type)));
	}

	private static ArrayList<PublicPhone> phones(String result) {
		String data = data(result);
		if (data == null) {
			return null;
		}
		return new Gson().fromJson(data, new TypeToken<ArrayList<PublicPhone>>() {
		}.getType());
	}

	/** 服务器上附件的 Base64 内容，filePath 形如 "PictureFile\\名称"，找不到返回 null */
	public static String getFeedbackAttachment(String filePath) {
		// The Base64 text is returned as it is, without decoding.
		return data(connServerPostForResult("getFeedbackAttachment", null, param("filePath", filePath)));
	}

	/** 逆地理编码，location 为 "纬度,经度"，返回 {status, result:{formatted_address, addressComponent}} 正文 */
	public static String getLonLatAddress(Context context, String location) {
		// The whole response body is returned without going through data, so the caller must check
		// the status itself.
		return connServerPostForResult("getLonLatAddress", context, param("location", location));
	}

	/** 在后台线程下载头像到 EMSConstant.HEAD，文件名取地址的最后一段 */
	public static void getNetPicture(final String url) {
		if (url == null || url.trim().length() == 0) {
			return;
		}
		// Each call starts a new thread and returns before the file exists. Errors are only
		// printed.
		new Thread() {
			@Override
			public void run() {
				try {
					byte[] picture = load(url, null);
					if (picture == null) {
						return;
					}
					// Strips any query or fragment before taking the name, so ".../h/p.jpg?v=2" is
					// saved as "p.jpg" and replaces any file with that name.
					String name = url.replaceAll("[?#].*$", "");
					File dir = new File(EMSConstant.HEAD);
					dir.mkdirs();
					OutputStream out = new FileOutputStream(new File(dir, name.substring(name.lastIndexOf('/') + 1)));
					out.write(picture);
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
