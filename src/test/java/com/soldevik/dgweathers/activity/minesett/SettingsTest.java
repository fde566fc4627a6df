/*
 * Drives the settings screens reached from the mine page under Robolectric and checks what each
 * one stores and sets off. The server tests type an address, confirm it in a dialog, and read the
 * "webservice" preferences and the static URL fields of WeatherNet and WeatherNetUtils. The notice
 * and push tests click check boxes, then read the userInfo preferences and the posted
 * notifications. The scheduled-refresh tests write interval and window hours into userInfo, start
 * AutoWeatherService with autoServiceCode 0, and find the alarms it schedules by the
 * autoWeatherCode extra of their broadcast intents. The share screen and the swipeable weather
 * backgrounds close the file.
 */
package com.soldevik.dgweathers.activity.minesett;

import static com.soldevik.dgweathers.MineHost.userInfo;
import static com.soldevik.dgweathers.MineHost.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.soldevik.dgweathers.AppHost;
import com.soldevik.dgweathers.MineHost;
import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.activity.MainActivity;
import com.soldevik.dgweathers.StubbedWeatherApp;
import com.soldevik.dgweathers.receiver.AutoWeatherReceiver;
import com.soldevik.dgweathers.service.AutoWeatherService;
import com.soldevik.dgweathers.utils.BasePreferencesUtil;
import com.soldevik.dgweathers.utils.WeatherNet;
import com.soldevik.dgweathers.utils.WeatherNetUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The settings reached from the mine page: server, notices and pushes, scheduled refresh, share, backgrounds. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {


	/** Opens a time dialog of the screen, sets the time and confirms it. */
	private static void setTime(Activity screen, int row, int hour, int minute) {
		// The row must be clicked first, because getLatestDialog returns whichever dialog was
		// shown last; read before the click, it would give the picker of an earlier dialog.
		screen.findViewById(row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		TimePicker picker = (TimePicker) dialog.findViewById(R.id.tpPicker);
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
		// The tests read the row's text and userInfo right after this, so the screen has to store
		// the picked time on this click.
		dialog.findViewById(R.id.dialog_positive).performClick();
	}

	/** The alarm that sends AutoWeatherReceiver the code, or null. */
	private static ShadowAlarmManager.ScheduledAlarm alarm(ShadowAlarmManager alarms, int code) {
		// Each alarm's PendingIntent is unwrapped to its saved intent, and an alarm without the
		// extra reads as -1. The first match in the shadow's order is returned, so if two alarms
		// carry the same code only one is seen.
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			if (shadowOf(a.operation).getSavedIntent().getIntExtra("autoWeatherCode", -1) == code) return a;
		}
		return null;
	}

	/** Clicks the view under root that shows the text. */
	private static boolean clickText(View root, String text) {
		// The search is depth-first and tests the root before its children. The result is
		// performClick's own, so a matching view with no click listener returns false and the
		// search goes on to later siblings.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root.performClick();
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (clickText(((ViewGroup) root).getChildAt(i), text)) return true;
			}
		}
		return false;
	}

	private static void waitForDialog(final String title) {
		AppHost.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// A dialog that is missing or already dismissed counts as none, so the title of an
				// earlier, closed dialog cannot satisfy the wait.
				TextView shown = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.command_dialog_title);
				return shown != null && title.equals(shown.getText().toString());
			}
		});
	}


	/** A finger's swipe across the screen. */
	private static void swipe(Activity screen, float fromX, float toX) {
		// All three events share one down time so they read as a single gesture on y = 300. For
		// example, swipe(browse, 100, 400) sends the down at x 100, a move at x 250 after 20 ms
		// and the up at x 400 after 40 ms.
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	@Test
	public void aNewServerAddressIsCheckedSavedAndPutInForce() {
		MainActivity main = MineHost.openMine();
		ServerSettingActivity setting = MineHost.open(main, R.id.rl_serviceSetting, ServerSettingActivity.class);
		EditText ip = (EditText) setting.findViewById(R.id.edit_serviceSrc);
		String address = "localhost:" + StubbedWeatherApp.server().port();
		assertEquals("127.0.0.1:" + StubbedWeatherApp.server().port(), ip.getText().toString());
		ip.setText(address);
		// Saving only raises a confirmation dialog; nothing is written until its OK button is
		// clicked.
		clickText(setting.getWindow().getDecorView(), "保存");
		waitForDialog("保存服务器设置？");
		ShadowDialog.getLatestDialog().findViewById(R.id.command_dialog_ok).performClick();
		// After OK the address is stored and both static base URLs are rebuilt from it, so later
		// requests use the new server.
		assertEquals(address, setting.getSharedPreferences("webservice", Context.MODE_PRIVATE).getString("webservice_ip", null));
		assertEquals("http://" + address + "/dgweatherweb/webservice/", WeatherNet.jwebUrl);
		assertEquals("http://" + address, WeatherNetUtils.URL_BASE);
		assertEquals("保存配置成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theServerAddressStaysWhenTheCheckFailsOrNothingChanged() {
		MainActivity main = MineHost.openMine();
		ServerSettingActivity setting = MineHost.open(main, R.id.rl_serviceSetting, ServerSettingActivity.class);
		EditText ip = (EditText) setting.findViewById(R.id.edit_serviceSrc);
		String address = ip.getText().toString();
		// Port 1 on the loopback address is expected to be unreachable, so the check fails with a
		// toast and the stored address stays as it was.
		ip.setText("127.0.0.1:1");
		clickText(setting.getWindow().getDecorView(), "保存");
		waitForToast("IP地址或端口不正确，请重新输入");
		assertEquals(address, setting.getSharedPreferences("webservice", Context.MODE_PRIVATE).getString("webservice_ip", null));
		// Restoring the stored address makes the input equal to it, which leads to the
		// unchanged-settings dialog instead of a new check.
		ip.setText(address);
		clickText(setting.getWindow().getDecorView(), "保存");
		waitForDialog("设置并没有改动，是否确认退出？");
	}

	@Test
	public void theNoticeAndPushSwitchesAreKept() {
		MainActivity main = MineHost.openMine();
		NoticeSettingActivity notice = MineHost.open(main, R.id.notice_setting, NoticeSettingActivity.class);
		final NotificationManager nm = (NotificationManager) notice.getSystemService(Context.NOTIFICATION_SERVICE);
		// Each click toggles the box and writes isNoticeWeather at once, with no separate save
		// step.
		notice.findViewById(R.id.cb_switch_weathernotice).performClick();
		assertTrue(userInfo().getBoolean("isNoticeWeather", false));
		// the home forecast, loaded again, posts today's weather
		main.mForecastFragment.mForecastFirstView.refresh();
		// The notice is posted under id 2 only once the forecast has loaded again, which does not
		// finish within the refresh call, hence the polling.
		AppHost.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(nm).getNotification(2) != null;
			}
		});
		Notification weather = shadowOf(nm).getNotification(2);
		assertEquals("东莞市", weather.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The content intent names MainActivity, so tapping the notice opens the app's main
		// screen.
		assertEquals(MainActivity.class.getName(), shadowOf(weather.contentIntent).getSavedIntent().getComponent().getClassName());
		notice.findViewById(R.id.cb_switch_weathernotice).performClick();
		assertFalse(userInfo().getBoolean("isNoticeWeather", true));
		// Switching off also cancels the posted notice, not only the stored flag.
		assertNull(shadowOf(nm).getNotification(2));

		PushSettingActivity push = MineHost.open(main, R.id.push_setting, PushSettingActivity.class);
		// For a fresh user push is on, the alert voice off and shock on; one click on each box
		// inverts all three, and the stored flags must follow.
		assertTrue(((CheckBox) push.findViewById(R.id.cb_switch_isPush)).isChecked());
		assertFalse(((CheckBox) push.findViewById(R.id.cb_switch_alertvoice)).isChecked());
		assertTrue(((CheckBox) push.findViewById(R.id.cb_switch_shock)).isChecked());
		push.findViewById(R.id.cb_switch_isPush).performClick();
		push.findViewById(R.id.cb_switch_alertvoice).performClick();
		push.findViewById(R.id.cb_switch_shock).performClick();
		assertFalse(userInfo().getBoolean("isPushOpen", true));
		assertTrue(userInfo().getBoolean("isPushAlertVoice", false));
		assertFalse(userInfo().getBoolean("isPushShock", true));
	}

	@Test
	public void theScheduledRefreshSetsItsAlarmsAndRefreshesTheHomeForecast() {
		final MainActivity main = MineHost.openMine();
		MineHost.logIn(main, "13800138000", "666666");
		// With a user logged in, this entry opens the personal settings screen, where the
		// scheduled-refresh row sits.
		SettingPersonInfoActivity info = MineHost.open(main, R.id.btn_loginReg, SettingPersonInfoActivity.class);
		info.findViewById(R.id.rl_auto_update_weather).performClick();
		// The row starts its screen for a result. That intent is started by hand here, and its
		// result is handed back later with receiveResult, because the shadow only records the
		// request.
		Intent request = shadowOf(info).getNextStartedActivityForResult().intent;
		SettingAutoUpdateWeather auto = AppHost.startNext(request, SettingAutoUpdateWeather.class);
		// switched on and off before: the stopped service's onDestroy left requests 0 and 2 with code 2
		// (made here one intent each, as Robolectric's PendingIntents share the intent they are given)
		for (int requestCode : new int[]{0, 2}) {
			PendingIntent.getBroadcast(main, requestCode, new Intent(main, AutoWeatherReceiver.class).putExtra("autoWeatherCode", 2), 0);
		}
		// An interval of 1:00 and a window of 00:00 to 23:59 keep nearly any current time inside
		// the window. The service then sets the refresh alarm (code 1) rather than a wait for the
		// window's begin (code 3).
		setTime(auto, R.id.tv_task_interval, 1, 0);
		setTime(auto, R.id.tv_begin_time, 0, 0);
		setTime(auto, R.id.tv_end_time, 23, 59);
		// The interval row shows hours and minutes, and the end row shows its time after a fixed
		// label. The hours are also stored under their own userInfo keys.
		assertEquals("1小时0分钟", ((TextView) auto.findViewById(R.id.tv_task_interval)).getText().toString());
		assertEquals("结束时间:   23:59", ((TextView) auto.findViewById(R.id.tv_end_time)).getText().toString());
		assertEquals(23, userInfo().getInt("autoWeatherEndHour", -1));
		assertEquals(1, userInfo().getInt("autoWeatherIntervalHour", -1));

		auto.findViewById(R.id.cb_switch_weather).performClick();
		assertTrue(userInfo().getBoolean("isAutoWeather", false));
		// The personal screen ticks its auto-update box only after this result arrives.
		shadowOf(info).receiveResult(request, shadowOf(auto).getResultCode(), shadowOf(auto).getResultIntent());
		assertTrue(((CheckBox) info.findViewById(R.id.cb_switch_autoupdate)).isChecked());
		// The shadow application only records started services, so the recorded intent is used to
		// build and start the service by hand.
		Intent start = shadowOf(main.getApplication()).getNextStartedService();
		assertEquals(0, start.getIntExtra("autoServiceCode", -1));
		Robolectric.buildService(AutoWeatherService.class, start).create().startCommand(0, 1);

		ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm refresh = alarm(alarms, 1);
		// With a 1-hour interval, the refresh alarm is due 3 600 000 ms after now on the
		// elapsed-realtime clock. The code 4 alarm, the window's end, must exist as well.
		assertEquals(3600000, refresh.triggerAtTime - SystemClock.elapsedRealtime());
		assertNotNull(alarm(alarms, 4));
		final TextView city = (TextView) main.findViewById(R.id.txtCityName);
		// Clearing the city name lets the wait below tell that the fired alarm reloaded the home
		// forecast.
		city.setText("");
		alarms.fireAlarm(refresh);
		AppHost.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "东莞市".equals(city.getText().toString());
			}
		});
		// The fired alarm's receiver starts the service again, this time with code 1.
		assertEquals(1, shadowOf(main.getApplication()).getNextStartedService().getIntExtra("autoServiceCode", -1));
	}

	@Test
	public void outsideTheWindowTheRefreshWaitsForItsBegin() {
		MainActivity main = MineHost.openMine();
		// The window begins one hour ahead and ends two hours ahead, so now is just before it; %
		// 24 wraps hour 23 to a begin of 0 and an end of 1. For example, at 14:25 the begin is 15
		// and the end is 16.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		BasePreferencesUtil settings = BasePreferencesUtil.getInstance("userInfo");
		settings.setValue("autoWeatherIntervalHour", 1);
		settings.setValue("autoWeatherBeginHour", (hour + 1) % 24);
		settings.setValue("autoWeatherEndHour", (hour + 2) % 24);
		Intent start = new Intent(main, AutoWeatherService.class).putExtra("autoServiceCode", 0);
		Robolectric.buildService(AutoWeatherService.class, start).create().startCommand(0, 1);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
		// No refresh alarm is set. The wait alarm (code 3) is due at the begin hour instead,
		// within the next hour and on a whole minute; at 14:25 the wait is 35 minutes, or 2 100
		// 000 ms.
		assertNull(alarm(alarms, 1));
		long wait = alarm(alarms, 3).triggerAtTime - SystemClock.elapsedRealtime();
		assertTrue(wait > 0 && wait <= 3600000 && wait % 60000 == 0);
	}

	@Test
	public void afterTheWindowTheRefreshWaitsForTomorrowAndEndsWithIt() {
		MainActivity main = MineHost.openMine();
		TimeZone zone = TimeZone.getDefault();
		// the device's clock shows a time past noon
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY))));
		try {
			BasePreferencesUtil settings = BasePreferencesUtil.getInstance("userInfo");
			settings.setValue("autoWeatherIntervalHour", 1);
			// A window of 08 to 10 is already past at 12:xx, so the begin alarm (code 3) falls on
			// the next day's 08:00. The end alarm (code 4) comes two hours after it.
			settings.setValue("autoWeatherBeginHour", 8);
			settings.setValue("autoWeatherEndHour", 10);
			Intent start = new Intent(main, AutoWeatherService.class).putExtra("autoServiceCode", 0);
			Robolectric.buildService(AutoWeatherService.class, start).create().startCommand(0, 1);
		} finally {
			TimeZone.setDefault(zone);
		}
		ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
		assertNull(alarm(alarms, 1));
		assertEquals(2 * 3600000, alarm(alarms, 4).triggerAtTime - alarm(alarms, 3).triggerAtTime);
	}

	@Test
	public void aWindowOverMidnightEndsAndBeginsAgainOnTime() {
		MainActivity main = MineHost.openMine();
		BasePreferencesUtil settings = BasePreferencesUtil.getInstance("userInfo");
		settings.setValue("autoWeatherIntervalHour", 1);
		// A begin of 22 and an end of 2 make a four-hour window that crosses midnight.
		settings.setValue("autoWeatherBeginHour", 22);
		settings.setValue("autoWeatherEndHour", 2);
		Intent start = new Intent(main, AutoWeatherService.class).putExtra("autoServiceCode", 0);
		ServiceController<AutoWeatherService> service = Robolectric.buildService(AutoWeatherService.class, start).create().startCommand(0, 1);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
		// at 02:00 the refresh stops and waits 20 hours for 22:00
		alarms.fireAlarm(alarm(alarms, 4));
		// Idling the main looper delivers the alarm's broadcast, and its receiver starts the
		// service again. That recorded intent is then passed to the same service instance with the
		// next start id.
		shadowOf(Looper.getMainLooper()).idle();
		service.withIntent(shadowOf(main.getApplication()).getNextStartedService()).startCommand(0, 2);
		assertEquals(20 * 3600000, alarm(alarms, 5).triggerAtTime - SystemClock.elapsedRealtime());
		// at 22:00 it starts and ends 4 hours later
		alarms.fireAlarm(alarm(alarms, 5));
		shadowOf(Looper.getMainLooper()).idle();
		service.withIntent(shadowOf(main.getApplication()).getNextStartedService()).startCommand(0, 3);
		assertEquals(4 * 3600000, alarm(alarms, 4).triggerAtTime - SystemClock.elapsedRealtime());
	}

	@Test
	public void theServiceRestartedByTheSystemCanBeStopped() {
		MineHost.openMine();
		// the system restarts the killed sticky service with no intent, then the switch turns it off
		ServiceController<AutoWeatherService> service = Robolectric.buildService(AutoWeatherService.class).create();
		// onStartCommand is called directly with a null intent, and the service is then destroyed;
		// the test passes if neither call throws.
		service.get().onStartCommand(null, 0, 1);
		service.destroy();
	}

	@Test
	public void theAppIsSharedByItsQrCodeWeChatAndSms() {
		MainActivity main = MineHost.openMine();
		ShareActivity share = MineHost.open(main, R.id.rl_share, ShareActivity.class);
		// The QR code is set on the ImageView as a bitmap 400 pixels wide.
		Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.qrCode)).getDrawable()).getBitmap();
		assertEquals(400, qr.getWidth());
		share.findViewById(R.id.share_wechat).performClick();
		waitForToast("分享成功");
		share.findViewById(R.id.share_contacts).performClick();
		// The contacts share opens an SMS composer with no recipient and a body holding the
		// download link built from WeatherNet.URL_BASE.
		Intent sms = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals("东莞气象下载地址：" + WeatherNet.URL_BASE + "/dgweatherweb/upfile/version/dgweather.apk", sms.getStringExtra("sms_body"));
	}

	@Test
	public void theWeatherBackgroundsChangeWithASwipeAndWrapAround() {
		MainActivity main = MineHost.openMine();
		WeatherBgBrowseActivity browse = MineHost.open(main, R.id.rl_weather_bg, WeatherBgBrowseActivity.class);
		TextView name = (TextView) browse.findViewById(R.id.txtBgDesc);
		ViewGroup layer = (ViewGroup) browse.findViewById(R.id.weatherfayout);
		// The browser starts on "多云" with one layer. A swipe to the right steps to "雷雨", and
		// swipes to the left step the other way; the layer count changes with the background (one,
		// three, then two).
		assertEquals("多云", name.getText().toString());
		assertEquals(1, layer.getChildCount());
		swipe(browse, 100, 400);
		assertEquals("雷雨", name.getText().toString());
		assertEquals(3, layer.getChildCount());
		// the lightning flashes every 3 seconds while its background is shown, and no longer after it
		View lightning = layer.getChildAt(0);
		// Idling 3100 ms passes the first 3-second flash, so the lightning layer is visible. After
		// swiping away, another 3000 ms must leave it invisible, which shows its timer stopped
		// when the background left the screen.
		shadowOf(Looper.getMainLooper()).idleFor(3100, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, lightning.getVisibility());
		swipe(browse, 400, 100);
		shadowOf(Looper.getMainLooper()).idleFor(3000, TimeUnit.MILLISECONDS);
		assertEquals(View.INVISIBLE, lightning.getVisibility());
		swipe(browse, 400, 100);
		assertEquals("大雾", name.getText().toString());
		assertEquals(2, layer.getChildCount());
	}
}
