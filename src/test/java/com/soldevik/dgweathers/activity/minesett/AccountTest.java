/*
 * Runs the account flows from the mine page: password log in, logging in again with the kept
 * account, a wrong password, offline log in, QQ and Weibo log in, and registering. MineHost opens
 * screens, types into fields and waits for a finish or a toast. WeatherAppContext.USER holds the
 * signed-in user, and userInfo() reads the preferences where the account is kept. The third-party
 * tests feed the share stub through system properties, set before the login screen is clicked, and
 * clear the user id property in a finally block.
 */
package com.soldevik.dgweathers.activity.minesett;

import static com.soldevik.dgweathers.MineHost.text;
import static com.soldevik.dgweathers.MineHost.type;
import static com.soldevik.dgweathers.MineHost.userInfo;
import static com.soldevik.dgweathers.MineHost.waitForFinish;
import static com.soldevik.dgweathers.MineHost.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.soldevik.dgweathers.MineHost;
import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.activity.MainActivity;
import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.utils.DBUtils;
import com.soldevik.dgweathers.utils.WeatherNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;


/** The account's jobs from the mine page: log in, third-party log in, register, profile, name, password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {






	@Test
	public void logInWithAccountAndPasswordKeepsTheUser() {
		MainActivity main = MineHost.openMine();
		LoginActivity login = MineHost.logIn(main, "13800138000", "666666");
		// A successful log in both finishes the login screen and sets RESULT_OK as its result.
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("1", WeatherAppContext.USER.getUserId());
		assertEquals("Hand", WeatherAppContext.USER.getUserType());
		// The password is kept as its MD5, the form the server takes.
		assertEquals(DBUtils.MD5Encrypt("666666"), userInfo().getString("password", null));
		assertEquals("13800138000", userInfo().getString("userNum", null));
		assertEquals("1", userInfo().getString("userId", null));
		// ifExit false marks a signed-in user; ProfileTest checks that log out stores true.
		assertFalse(userInfo().getBoolean("ifExit", true));
	}

	@Test
	public void onAWifiOnlyTabletTheKeptAccountLogsInAgain() {
		MainActivity main = MineHost.openMine();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Only Wi-Fi is connected and the mobile entry is null, so the log in has to work with no
		// mobile network entry at all.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		MineHost.logIn(main, "13800138000", "666666");
		assertEquals("1", WeatherAppContext.USER.getUserId());

		// After a restart the login screen holds the kept account, and logging in needs no typing.
		WeatherAppContext.USER.clearUserInfo();
		// Nothing is typed on the reopened screen, so only the number and password kept from the
		// first log in can sign the user in.
		LoginActivity again = MineHost.open(main, R.id.btnLoginReg, LoginActivity.class);
		again.findViewById(R.id.login).performClick();
		waitForFinish(again);
		assertEquals("13800138000", WeatherAppContext.USER.getUserNum());
		// The mine page shows the name of the account behind 13800138000.
		assertEquals("测试用户", text(main, R.id.txtUserName));
	}

	@Test
	public void aWrongPasswordIsRefused() {
		MainActivity main = MineHost.openMine();
		LoginActivity login = MineHost.logIn(main, "13800138000", "654321");
		// A refused password shows this toast, keeps the login screen open and leaves no user id
		// set.
		assertEquals("登录失败！用户名或密码不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(WeatherAppContext.USER.getUserId());
	}

	@Test
	public void withoutNetworkTheLogInChecksThePasswordKeptAtTheLastLogIn() {
		MainActivity main = MineHost.openMine();
		MineHost.logIn(main, "13800138000", "666666");
		WeatherAppContext.USER.clearUserInfo();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi and mobile are both marked disconnected, and each is made the active network in
		// turn, so after the loop the active one is the disconnected mobile entry.
		for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
			NetworkInfo none = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED);
			shadowOf(cm).setNetworkInfo(type, none);
			shadowOf(cm).setActiveNetworkInfo(none);
		}

		// Offline, a password whose MD5 differs from the kept one gets the server-problem toast,
		// not the wrong-password one, and the screen stays open.
		LoginActivity wrong = MineHost.logIn(main, "13800138000", "654321");
		assertFalse(wrong.isFinishing());
		assertEquals("登录失败！请检查服务器是否存在问题", ShadowToast.getTextOfLatestToast());
		// The kept password offline restores the number and the name shown on the mine page
		// without the server.
		LoginActivity right = MineHost.logIn(main, "13800138000", "666666");
		assertTrue(right.isFinishing());
		assertEquals("13800138000", WeatherAppContext.USER.getUserNum());
		assertEquals("测试用户", text(main, R.id.txtUserName));
	}

	@Test
	public void thirdPartyLogInSignsInWithThePlatformAccount() {
		// The share stub answers with these values as the QQ account; the icon is a path under the
		// file server's head photo folder.
		System.setProperty("stub.share.QQ.userId", "qq-5001");
		System.setProperty("stub.share.QQ.nickname", "企鹅用户");
		System.setProperty("stub.share.QQ.icon", WeatherNet.jspFileUrl + "upfile/head/13800138000_.png");
		try {
			MainActivity main = MineHost.openMine();
			LoginActivity login = MineHost.open(main, R.id.btnLoginReg, LoginActivity.class);
			login.findViewById(R.id.img_qqlogin).performClick();
			waitForFinish(login);
			// The user type records the platform, "QQ", where an account-and-password log in
			// stores "Hand".
			assertEquals("QQ", WeatherAppContext.USER.getUserType());
			assertNotNull(WeatherAppContext.USER.getUserId());
			assertEquals("企鹅用户", text(main, R.id.txtUserName));
		} finally {
			// Cleared in finally so a failed assertion still removes the stubbed id before the
			// next test.
			System.clearProperty("stub.share.QQ.userId");
		}
	}

	@Test
	public void weiboLogInFindsTheSameAccountByItsUserId() {
		System.setProperty("stub.share.SinaWeibo.userId", "wb-7001");
		System.setProperty("stub.share.SinaWeibo.nickname", "微博用户");
		try {
			MainActivity main = MineHost.openMine();
			LoginActivity login = MineHost.open(main, R.id.btnLoginReg, LoginActivity.class);
			login.findViewById(R.id.img_sinaWeibologin).performClick();
			waitForFinish(login);
			String id = WeatherAppContext.USER.getUserId();
			assertNotNull(id);
			// The same Weibo user, renamed there since, comes back to the same account.
			System.setProperty("stub.share.SinaWeibo.nickname", "微博新名");
			LoginActivity again = MineHost.open(main, R.id.btnLoginReg, LoginActivity.class);
			again.findViewById(R.id.img_sinaWeibologin).performClick();
			waitForFinish(again);
			assertEquals(id, WeatherAppContext.USER.getUserId());
		} finally {
			System.clearProperty("stub.share.SinaWeibo.userId");
		}
	}

	/** The password a new account was given, from the message that tells the user. */
	private static String toldPassword() {
		String told = ShadowToast.getTextOfLatestToast();
		assertTrue(told, told != null && told.startsWith("注册成功，初始密码："));
		return told.substring("注册成功，初始密码：".length());
	}

	@Test
	public void registerMakesTheAccountWithItsOwnPasswordAndReturnsToTheMainScreen() throws Exception {
		// registerOnScreen fills the register form; on success the app starts MainActivity with
		// the extra from set to "register".
		MainActivity main = MineHost.registerOnScreen("13900000001", "新注册用户");
		Intent next = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("register", next.getStringExtra("from"));
		assertEquals("13900000001", WeatherAppContext.USER.getUserNum());
		String password = toldPassword();
		// The device keeps the MD5 of the told password, and LoginJava with that hash returns a
		// user, so device and server hold the same password.
		assertEquals(DBUtils.MD5Encrypt(password), userInfo().getString("password", null));
		assertNotNull(WeatherNet.LoginJava(main, "13900000001", DBUtils.MD5Encrypt(password)).getUserNum());
		// The next account gets a password of its own.
		MineHost.registerOnScreen("13900000005", "又一个新用户");
		// A second registration must tell a different password, so the initial password is not a
		// fixed default.
		assertFalse(password.equals(toldPassword()));
	}

	@Test
	public void registerRefusesABadPhoneNumberAndAnExistingUser() {
		MainActivity main = MineHost.openMine();
		LoginActivity login = MineHost.open(main, R.id.btnLoginReg, LoginActivity.class);
		RegisterActivity register = MineHost.open(login, R.id.register, RegisterActivity.class);
		type(register, R.id.name, "另一个用户");
		// "12345" is refused by the form on the spot, so its toast is read at once; the existing
		// number 13800138000 needs the server's answer, so that toast is waited for.
		type(register, R.id.phone_number, "12345");
		register.findViewById(R.id.ok).performClick();
		assertEquals("请输入准确的手机号码", ShadowToast.getTextOfLatestToast());
		type(register, R.id.phone_number, "13800138000");
		register.findViewById(R.id.ok).performClick();
		waitForToast("用户已存在");
		assertFalse(register.isFinishing());
	}
}
