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
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("1", WeatherAppContext.USER.getUserId());
		assertEquals("Hand", WeatherAppContext.USER.getUserType());
		assertEquals("666666", userInfo().getString("password", null));
		assertEquals("13800138000", userInfo().getString("userNum", null));
		assertEquals("1", userInfo().getString("userId", null));
		assertFalse(userInfo().getBoolean("ifExit", true));
	}

	@Test
	public void aWrongPasswordIsRefused() {
		MainActivity main = MineHost.openMine();
		LoginActivity login = MineHost.logIn(main, "13800138000", "654321");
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
		for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
			NetworkInfo none = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED);
			shadowOf(cm).setNetworkInfo(type, none);
			shadowOf(cm).setActiveNetworkInfo(none);
		}

		LoginActivity wrong = MineHost.logIn(main, "13800138000", "654321");
		assertFalse(wrong.isFinishing());
		assertEquals("登录失败！请检查服务器是否存在问题", ShadowToast.getTextOfLatestToast());
		LoginActivity right = MineHost.logIn(main, "13800138000", "666666");
		assertTrue(right.isFinishing());
		assertEquals("13800138000", WeatherAppContext.USER.getUserNum());
		assertEquals("测试用户", text(main, R.id.txtUserName));
	}

	@Test
	public void thirdPartyLogInSignsInWithThePlatformAccount() {
		System.setProperty("stub.share.QQ.userId", "qq-5001");
		System.setProperty("stub.share.QQ.nickname", "企鹅用户");
		System.setProperty("stub.share.QQ.icon", WeatherNet.jspFileUrl + "upfile/head/13800138000_.png");
		try {
			MainActivity main = MineHost.openMine();
			LoginActivity login = MineHost.open(main, R.id.btnLoginReg, LoginActivity.class);
			login.findViewById(R.id.img_qqlogin).performClick();
			waitForFinish(login);
			assertEquals("QQ", WeatherAppContext.USER.getUserType());
			assertNotNull(WeatherAppContext.USER.getUserId());
			assertEquals("企鹅用户", text(main, R.id.txtUserName));
		} finally {
			System.clearProperty("stub.share.QQ.userId");
		}
	}

	@Test
	public void registerMakesTheAccountAndReturnsToTheMainScreen() throws Exception {
		MainActivity main = MineHost.registerOnScreen("13900000001", "新注册用户");
		Intent next = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("register", next.getStringExtra("from"));
		assertEquals("13900000001", WeatherAppContext.USER.getUserNum());
		assertEquals("666666", userInfo().getString("password", null));
		assertNotNull(WeatherNet.LoginJava(main, "13900000001", "f379eaf3c831b04de153469d1bec345e").getUserNum());
	}

	@Test
	public void registerRefusesABadPhoneNumberAndAnExistingUser() {
		MainActivity main = MineHost.openMine();
		LoginActivity login = MineHost.open(main, R.id.btnLoginReg, LoginActivity.class);
		RegisterActivity register = MineHost.open(login, R.id.register, RegisterActivity.class);
		type(register, R.id.name, "另一个用户");
		type(register, R.id.phone_number, "12345");
		register.findViewById(R.id.ok).performClick();
		assertEquals("请输入准确的手机号码", ShadowToast.getTextOfLatestToast());
		type(register, R.id.phone_number, "13800138000");
		register.findViewById(R.id.ok).performClick();
		waitForToast("用户已存在");
		assertFalse(register.isFinishing());
	}
}
