package com.soldevik.dgweathers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.soldevik.dgweathers.activity.MainActivity;
import com.soldevik.dgweathers.activity.minesett.LoginActivity;
import com.soldevik.dgweathers.activity.minesett.RegisterActivity;
import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.utils.DBUtils;
import com.soldevik.dgweathers.utils.WeatherNet;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The mine page's part of the host: opening the page, following its screens, signing in. */
public class MineHost {

	/** Starts the app and chooses the mine tab. */
	public static MainActivity openMine() {
		MainActivity main = AppHost.launch();
		((RadioGroup) main.findViewById(R.id.main_tabs)).check(R.id.tab_mine);
		main.getSupportFragmentManager().executePendingTransactions();
		return main;
	}

	/** Clicks a view of the screen and starts the activity that the click asked for. */
	public static <T extends Activity> T open(Activity from, int viewId, Class<T> type) {
		from.findViewById(viewId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return AppHost.startNext(shadowOf(from).getNextStartedActivity(), type);
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The "userInfo" settings the account screens keep. */
	public static SharedPreferences userInfo() {
		return WeatherAppContext.getAppContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	public static void waitForToast(final String text) {
		AppHost.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	public static void waitForFinish(final Activity screen) {
		AppHost.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing();
			}
		});
	}

	/** Makes an account on the server (password 666666, as the register screen sends). */
	public static void register(String phone, String name) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("password", DBUtils.MD5Encrypt("666666")));
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("mobilePhone", phone));
		params.add(new BasicNameValuePair("email", phone));
		WeatherNet.connServerPostForResult("register", null, params);
	}

	/** Starts the app and makes an account on the register screen, as a new user does. */
	public static MainActivity registerOnScreen(String phone, String name) {
		MainActivity main = openMine();
		LoginActivity login = open(main, R.id.btnLoginReg, LoginActivity.class);
		RegisterActivity register = open(login, R.id.register, RegisterActivity.class);
		type(register, R.id.phone_number, phone);
		type(register, R.id.name, name);
		register.findViewById(R.id.ok).performClick();
		waitForFinish(register);
		main.LoadUserData();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Makes an account, starts the app and logs in with it from the mine page. */
	public static MainActivity signIn(String phone, String name) {
		register(phone, name);
		MainActivity main = openMine();
		logIn(main, phone, "666666");
		return main;
	}

	/** Logs in from the mine page's button with an account and password, as a user types them. */
	public static LoginActivity logIn(MainActivity main, String name, String password) {
		final LoginActivity login = open(main, R.id.btnLoginReg, LoginActivity.class);
		ShadowToast.reset();
		((EditText) login.findViewById(R.id.login_username_edit)).setText(name);
		((EditText) login.findViewById(R.id.login_password_edit)).setText(password);
		login.findViewById(R.id.login).performClick();
		AppHost.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.isFinishing() || ShadowToast.getLatestToast() != null;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		return login;
	}
}
