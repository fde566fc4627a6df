/*
 * Drives the account calls of WeatherNet against a local WeatherServer, which is started on an
 * empty temporary folder before each test and stopped after it. Requests go through
 * connServerPostForResult and LoginJava as the app's screens send them, with each password hashed
 * by DBUtils.MD5Encrypt first; the head photo goes up as a synchronous multipart post. The tests
 * cover duplicate registration, log in, password and name changes, where an uploaded photo is kept
 * and how it is read back, and third-party log in keeping one account per platform user id.
 */
package com.soldevik.dgweathers.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.soldevik.dgweathers.bean.UserInfo;

import dgweatherweb.WeatherServer;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** Register, log in, password, name, head photo and third-party log in, as the "mine" screens call them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WeatherNetAccountTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private WeatherServer server;

	@Before
	public void start() throws Exception {
		// ServerFixture.start also points WeatherNet's URLs at the new server, so every call below
		// reaches it; a fresh folder per test keeps registered users from carrying over.
		server = ServerFixture.start(tmp.newFolder());
	}

	@After
	public void stop() {
		// Stopping frees the server's port before the next test starts another.
		server.stop();
	}

	private static String md5(String s) {
		return DBUtils.MD5Encrypt(s);
	}

	private static String code(String method, String... nameValue) throws Exception {
		// getString("data") throws when the answer has no data member, so each call checked here
		// must carry one; only the code is returned.
		JSONObject json = new JSONObject(WeatherNet.connServerPostForResult(method, null, list(nameValue)));
		json.getString("data");
		return json.getString("code");
	}

	private static UserInfo login(String name, String password) throws Exception {
		// The password goes over as its MD5 hash, the same form register stores.
		return WeatherNet.LoginJava(RuntimeEnvironment.getApplication(), name, md5(password));
	}

	@Test
	public void registerLogInChangePasswordAndName() throws Exception {
		// RegisterActivity: the default password 666666, the phone as the e-mail.
		String[] register = {"password", md5("666666"), "name", "小明", "mobilePhone", "13900000000", "email", "13900000000"};
		assertEquals("200", code("register", register));
		// The same registration a second time is refused with code 400.
		assertEquals("400", code("register", register));

		UserInfo user = login("13900000000", "666666");
		assertEquals("13900000000", user.getUserNum());
		assertEquals("小明", user.getUserName());
		assertNotNull(user.getUserId());
		// A wrong password yields a UserInfo with no number rather than null, so callers test
		// getUserNum.
		assertNull(login("13900000000", "wrong").getUserNum());

		// ModifyPswActivity, then PersonNameUpdateActivity with the MD5 of the password in force.
		assertEquals("400", code("changPwd", "userId", user.getUserId(), "oldPassword", md5("wrong"), "newPassword", md5("abc123")));
		assertEquals("200", code("changPwd", "userId", user.getUserId(), "oldPassword", md5("666666"), "newPassword", md5("abc123")));
		// Once the change succeeds, the old password no longer logs in.
		assertNull(login("13900000000", "666666").getUserNum());
		// updateUser checks the hash of the password in force, so the old one is refused.
		assertEquals("400", code("updateUser", "password", md5("666666"), "id", user.getUserId(), "name", "小红"));
		assertEquals("200", code("updateUser", "password", md5("abc123"), "id", user.getUserId(), "name", "小红"));
		// After the rename, the new name works as a log-in name.
		assertEquals("小红", login("小红", "abc123").getUserName());
	}

	@Test
	public void headPhotoUploadIsKeptUnderTheNameSent() throws Exception {
		// Registration here has an empty email and its result is not checked.
		code("register", "password", md5("666666"), "name", "小明", "mobilePhone", "13900000000", "email", "");
		String id = login("13900000000", "666666").getUserId();
		File photo = tmp.newFile("head.jpg");
		byte[] bytes = "head photo bytes".getBytes("UTF-8");
		Files.write(photo.toPath(), bytes);
		// SettingPersonInfoActivity.postFile's request, sent synchronously.
		RequestParams params = new RequestParams();
		params.put("file", photo);
		params.put("id", id);
		// etd1 gives the file name the server stores the photo under.
		params.put("etd1", "13900000000_.jpg");
		// A one-element array lets the anonymous handler record the status; SyncHttpClient returns
		// only after the handler has run.
		final int[] status = {0};
		new SyncHttpClient().post(WeatherNet.jwebUrl + "updateUser", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int code, Header[] headers, byte[] body) {
				status[0] = code;
			}

			@Override
			public void onFailure(int code, Header[] headers, byte[] body, Throwable error) {
				status[0] = -1;
			}
		});
		assertEquals(200, status[0]);

		UserInfo user = login("13900000000", "666666");
		// The photo path is relative to jspFileUrl and ends in the name sent as etd1.
		assertEquals("upfile/head/13900000000_.jpg", user.getUser_photo());
		assertEquals("13900000000_.jpg", user.getHeadName());
		// Fetching jspFileUrl plus that path returns the very bytes uploaded.
		assertEquals("head photo bytes", WeatherNet.getContent(WeatherNet.jspFileUrl + user.getUser_photo()));
		// getFeedbackAttachment takes a folder and file name joined by a backslash and answers the
		// file as Base64.
		assertArrayEquals(bytes, Base64.getDecoder().decode(WeatherNet.getFeedbackAttachment("head\\13900000000_.jpg")));
	}

	@Test
	public void thirdPartyLogInKeepsOneAccountPerPlatformUser() throws Exception {
		String[] qq = {"password", md5("666666"), "name", "QQ用户", "userType", "QQ", "email", "", "weixin", "", "qq", "uid-1", "weibo", ""};
		String first = new JSONObject(WeatherNet.connServerPostForResult("thirdPartyLogin", null, list(qq))).getString("data");
		String again = new JSONObject(WeatherNet.connServerPostForResult("thirdPartyLogin", null, list(qq))).getString("data");
		// The same platform user id gives the same account id both times.
		assertEquals(new JSONObject(first).getString("id"), new JSONObject(again).getString("id"));
		// getString throws if userPhoto is missing, so the answer must carry one.
		new JSONObject(first).getString("userPhoto");
		// Index 11 holds the value paired with the "qq" key, so this posts a different platform
		// user.
		qq[11] = "uid-2";
		String other = new JSONObject(WeatherNet.connServerPostForResult("thirdPartyLogin", null, list(qq))).getString("data");
		// A different platform user id gets a different account.
		assertNotEquals(new JSONObject(first).getString("id"), new JSONObject(other).getString("id"));
	}

	private static List<NameValuePair> list(String... nameValue) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Arguments are read as name, value pairs; an odd count makes the last lookup run past the
		// array and throw.
		for (int i = 0; i < nameValue.length; i += 2) {
			params.add(new BasicNameValuePair(nameValue[i], nameValue[i + 1]));
		}
		return params;
	}
}
