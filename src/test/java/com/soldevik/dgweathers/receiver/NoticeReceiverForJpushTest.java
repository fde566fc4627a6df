/*
 * Simulates JPush broadcasts to the app's receiver and follows them through OnlineService to the
 * notification manager and the warning detail screen. Each push builds a custom-message intent
 * whose extra carries a warning JSON with a chosen area list. The receiver queues the service,
 * which the test then creates and runs by hand. Notification id 1 is read and every notification
 * cancelled, so the next push starts clean. The tests cover the user's city being notified, other
 * areas and switched-off pushes being dropped, the sound switch, a null restart intent and the
 * opened-notification path.
 */
package com.soldevik.dgweathers.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.soldevik.dgweathers.AppHost;
import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.activity.MainActivity;
import com.soldevik.dgweathers.activity.earlywarn.EarlyWarningDetailActivity;
import com.soldevik.dgweathers.activity.minesett.PushSettingActivity;
import com.soldevik.dgweathers.service.OnlineService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/**
 * Pushed warnings: the push service's broadcast reaches the receiver, OnlineService shows a
 * notification for the user's cities when pushes are on, and the notification opens the detail.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeReceiverForJpushTest {
	/**
	 * Written with single quotes so it fits a Java string; push swaps them for double quotes
	 * before sending, and %s takes the comma-delimited area list such as ",441900,".
	 */
	private static final String WARNING = "{'tittle':'东莞市气象台发布雷雨大风黄色预警信号','validAreaId':'%s','warnTypeId':'leiyu',"
			+ "'warnLevelId':'3','content':'全市将出现雷雨大风。','beginTime':'1797467400000','area':'东莞市'}";
	private final Application app = RuntimeEnvironment.getApplication();

	/** The push service's broadcast for a custom message, then the service the receiver started. */
	private Notification push(String areas) {
		Intent broadcast = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
				.addCategory(app.getPackageName()).putExtra(JPushInterface.EXTRA_TITLE, "东莞天气")
				.putExtra(JPushInterface.EXTRA_MESSAGE, "雷雨大风黄色预警")
				.putExtra(JPushInterface.EXTRA_EXTRA, String.format(WARNING, areas).replace('\'', '"'));
		// Delivery is queued on the main looper; idle runs the receiver, which records a started
		// service instead of running it.
		app.sendBroadcast(broadcast);
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric does not run started services itself, so the intent the receiver started is
		// replayed into a real OnlineService.
		Robolectric.buildService(OnlineService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(1);
		// Cancelling clears id 1 but leaves the returned object usable, so a later push that posts
		// nothing reads back null.
		manager.cancelAll();
		return notification;
	}

	@Test
	public void warningForTheCityIsNotifiedAndOpensItsDetail() throws Exception {
		AppHost.launch();
		Notification notification = push(",441900,");
		assertEquals("雷雨大风黄色预警", shadowOf(notification).getContentText().toString());
		// Robolectric does not fire PendingIntents, so the saved intent is started by hand to
		// reach the detail screen.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		EarlyWarningDetailActivity detail = AppHost.startNext(open, EarlyWarningDetailActivity.class);
		assertEquals("东莞市气象台发布雷雨大风黄色预警信号",
				((TextView) detail.findViewById(R.id.earlywarning_detail_title)).getText().toString());
	}

	@Test
	public void otherAreasAndPushesTurnedOffAreNotNotified() {
		MainActivity main = AppHost.launch();
		// 440300 is not among the user's cities, so nothing is posted.
		assertNull(push(",440300,"));
		PushSettingActivity settings = openPushSettings(main);
		// Switching pushes off makes even a matching area post nothing.
		settings.findViewById(R.id.cb_switch_isPush).performClick();
		assertNull(push(",441900,"));
	}

	@Test
	public void soundSwitchOfThePushSettingsTurnsTheSoundOn() {
		MainActivity main = AppHost.launch();
		openPushSettings(main).findViewById(R.id.cb_switch_alertvoice).performClick();
		// Vibration is on by default, so sound and vibration together.
		assertEquals(Notification.DEFAULT_ALL, push(",441900,").defaults);
	}

	@Test
	public void serviceRestartedByTheSystemWithNoPushShowsNothing() {
		AppHost.launch();
		// the system restarts the killed sticky service with no intent
		Robolectric.buildService(OnlineService.class).create().get().onStartCommand(null, 0, 1);
		assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
	}

	@Test
	public void openedNotificationOpensTheDetail() {
		AppHost.launch();
		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
				.addCategory(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"data\":" + org.json.JSONObject.quote(String.format(WARNING, ",441900,").replace('\'', '"')) + "}");
		app.sendBroadcast(opened);
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver starts the detail activity itself; AppHost.startNext builds it from that
		// intent.
		EarlyWarningDetailActivity detail = AppHost.startNext(shadowOf(app).getNextStartedActivity(), EarlyWarningDetailActivity.class);
		assertEquals("全市将出现雷雨大风。",
				((TextView) detail.findViewById(R.id.earlywarning_detail_content)).getText().toString());
	}

	/** The mine tab's push settings entry. */
	private static PushSettingActivity openPushSettings(MainActivity main) {
		((RadioGroup) main.findViewById(R.id.main_tabs)).check(R.id.tab_mine);
		// Checking the mine tab swaps fragments through the main looper; idle runs it before
		// push_setting is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.push_setting).performClick();
		return AppHost.startNext(shadowOf(main).getNextStartedActivity(), PushSettingActivity.class);
	}
}
