/*
 * Exercises the feedback screens reached from the mine page. The tests cover sending an item as a
 * guest, reloading the list when the add screen returns RESULT_OK, reading a thread with staff
 * replies and posting a reply. They also check that the screens stay usable while the server
 * fails. Loads run in the background, so the tests poll with AppHost.waitUntil, through
 * waitForRows and waitForClosed, for a row count or for the loading dialog to close. The failing
 * case points WeatherNet at a local HttpServer that answers every request with a code 500 body,
 * and stops that server in a finally block.
 */
package com.soldevik.dgweathers.activity.minesett;

import static com.soldevik.dgweathers.MineHost.waitForFinish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldevik.dgweathers.AppHost;
import com.soldevik.dgweathers.MineHost;
import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.activity.MainActivity;
import com.soldevik.dgweathers.bean.UserFeedBackBean;
import com.soldevik.dgweathers.utils.EMSConstant;
import com.soldevik.dgweathers.utils.WeatherNet;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Feedback from the mine page: the list, a new item, a thread with its replies and a reply. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	/**
	 * Polls until the adapter holds exactly count rows, since rows arrive from background loads
	 * and an early read would see the old count.
	 */
	private static void waitForRows(final ListView list, final int count) {
		AppHost.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == count;
			}
		});
	}

	@Test
	public void aGuestSendsAPublicFeedbackAndTheListReloads() {
		MainActivity main = MineHost.openMine();
		FeedbackListActivity list = MineHost.open(main, R.id.rl_Feedback, FeedbackListActivity.class);
		// With nobody logged in the list header shows "---" in place of a user name.
		assertEquals("---", ((TextView) list.findViewById(R.id.tv_user_name)).getText().toString());
		final FeedbackAddActivity add = MineHost.open(list, R.id.logo, FeedbackAddActivity.class);
		((EditText) add.findViewById(R.id.edit_suggest)).setText("希望增加台风路径提醒");
		add.findViewById(R.id.rb_public).performClick();
		add.findViewById(R.id.btnCommit).performClick();
		waitForFinish(add);
		assertEquals("反馈提交完成", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		// The list started the add screen for a result; the test hands that result back itself
		// with receiveResult, which is what triggers the reload.
		Intent request = shadowOf(list).getNextStartedActivityForResult().intent;
		shadowOf(list).receiveResult(request, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		// The reload shows a loading dialog at once, and the test passes only when it closes
		// again.
		final Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		AppHost.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !loading.isShowing();
			}
		});
	}

	/**
	 * Polls until the given dialog is no longer showing, whether its load succeeded or failed.
	 */
	private static void waitForClosed(final Dialog dialog) {
		AppHost.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !dialog.isShowing();
			}
		});
	}

	/** A server that answers every call with an error code, as one does while it fails. */
	private static HttpServer failingServer() throws IOException {
		// Port 0 lets the system pick a free port, read back through getAddress() when URL_BASE is
		// built.
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		failing.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = "{\"code\":\"500\",\"msg\":\"服务器内部错误\",\"data\":\"\"}".getBytes("UTF-8");
				// The HTTP status is 200 and the failure sits only in the JSON code field, so the
				// app sees the error only by reading the body.
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		failing.start();
		return failing;
	}

	@Test
	public void whileTheServerFailsTheShownItemsStillOpenAndEveryLoadingCloses() throws Exception {
		MainActivity main = MineHost.openMine();
		MineHost.logIn(main, "13800138000", "666666");
		FeedbackListActivity list = MineHost.open(main, R.id.rl_Feedback, FeedbackListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.list1);
		// Waiting for the first load's dialog to close makes sure row 0 exists before it is kept
		// as the shown item.
		waitForClosed(ShadowDialog.getLatestDialog());
		UserFeedBackBean shown = (UserFeedBackBean) rows.getAdapter().getItem(0);
		FeedbackAddActivity add = MineHost.open(list, R.id.logo, FeedbackAddActivity.class);
		((EditText) add.findViewById(R.id.edit_suggest)).setText("雷达图能否放大？");
		add.findViewById(R.id.rb_private).performClick();
		add.findViewById(R.id.btnCommit).performClick();
		waitForFinish(add);

		HttpServer failing = failingServer();
		WeatherNet.URL_BASE = "http://127.0.0.1:" + failing.getAddress().getPort();
		WeatherNet.setUrlBase();
		try {
			// The reload after the new item fails: the rows shown before stay, and open their threads.
			Intent request = shadowOf(list).getNextStartedActivityForResult().intent;
			shadowOf(list).receiveResult(request, Activity.RESULT_OK, shadowOf(add).getResultIntent());
			waitForClosed(ShadowDialog.getLatestDialog());
			// The row shown before the failure must still open its thread; the id in the
			// "feedBack" extra is compared with the item read earlier.
			rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
			Intent open = shadowOf(list).getNextStartedActivity();
			assertEquals(shown.getId(), ((UserFeedBackBean) open.getSerializableExtra("feedBack")).getId());

			// The thread's lookup fails: the item itself is shown, and a reply that fails says so.
			FeedbackActivity thread = AppHost.startNext(open, FeedbackActivity.class);
			waitForClosed(ShadowDialog.getLatestDialog());
			// A single row means the thread shows just the item itself, with no replies from the
			// failed lookup.
			assertEquals(1, ((ListView) thread.findViewById(R.id.list1)).getAdapter().getCount());
			((EditText) thread.findViewById(R.id.et_suggest_again)).setText("还在吗？");
			thread.findViewById(R.id.bt_send_suggest).performClick();
			MineHost.waitForToast("发送失败");
			// After the failed send, the toast has appeared and the loading dialog must already be
			// closed.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			failing.stop(0);
		}
	}

	@Test
	public void aUsersThreadShowsTheStaffReplyAndTakesANewReply() throws Exception {
		// The staff answer once more, now with their icon, which the device already keeps.
		File icon = new File(EMSConstant.HEAD, "staff.png");
		icon.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(icon);
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		List<NameValuePair> staff = new ArrayList<NameValuePair>();
		staff.add(new BasicNameValuePair("content", "已记录。"));
		staff.add(new BasicNameValuePair("type", "1"));
		staff.add(new BasicNameValuePair("status", "1"));
		staff.add(new BasicNameValuePair("feedback", "1"));
		staff.add(new BasicNameValuePair("userIcon", "staff.png"));
		// Posted straight to the server for feedback 1 before the app opens, so the list counts
		// two replies and the thread holds three messages.
		WeatherNet.connServerPostForResult("feedback", null, staff);
		MainActivity main = MineHost.openMine();
		MineHost.logIn(main, "13800138000", "666666");
		FeedbackListActivity list = MineHost.open(main, R.id.rl_Feedback, FeedbackListActivity.class);
		assertEquals("测试用户", ((TextView) list.findViewById(R.id.tv_user_name)).getText().toString());
		final ListView rows = (ListView) list.findViewById(R.id.list1);
		AppHost.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getAdapter().getCount() > 0;
			}
		});
		int position = 0;
		while (!"1".equals(((UserFeedBackBean) rows.getAdapter().getItem(position)).getId())) position++;
		View row = rows.getAdapter().getView(position, null, rows);
		assertEquals("公开：是", ((TextView) row.findViewById(R.id.txtIsPublic)).getText().toString());
		assertEquals("状态：回复中", ((TextView) row.findViewById(R.id.txtStatus)).getText().toString());
		// The two replies are the earlier staff answer and the one posted at the start of this
		// test.
		assertEquals("2条回复", ((TextView) row.findViewById(R.id.txtReplyNum)).getText().toString());

		rows.performItemClick(row, position, position);
		FeedbackActivity thread = AppHost.startNext(shadowOf(list).getNextStartedActivity(), FeedbackActivity.class);
		ListView messages = (ListView) thread.findViewById(R.id.list1);
		waitForRows(messages, 3);
		// Message 1 is the earlier staff answer, drawn on the left side.
		View answer = messages.getAdapter().getView(1, null, messages);
		assertEquals(View.VISIBLE, answer.findViewById(R.id.rl_feedback_left).getVisibility());
		assertEquals("感谢建议，我们会在后续版本考虑。",
				((TextView) answer.findViewById(R.id.txtfbContent_left)).getText().toString());
		// A row view shown again for the answer without an icon drops the other answer's icon.
		View withIcon = messages.getAdapter().getView(2, null, messages);
		ImageView avatar = (ImageView) withIcon.findViewById(R.id.circleUser_pic_left);
		Drawable.ConstantState byDefault = thread.getResources().getDrawable(R.drawable.message_default_photo).getConstantState();
		// Message 2 carries staff.png, so its drawable differs from the default photo; reusing
		// that view for message 1 must reset it, which the shared ConstantState shows.
		assertNotSame(byDefault, avatar.getDrawable().getConstantState());
		messages.getAdapter().getView(1, withIcon, messages);
		assertSame(byDefault, avatar.getDrawable().getConstantState());

		((EditText) thread.findViewById(R.id.et_suggest_again)).setText("什么时候上线？");
		thread.findViewById(R.id.bt_send_suggest).performClick();
		// Sending adds the reply as a fourth message on the right and empties the input field.
		waitForRows(messages, 4);
		View mine = messages.getAdapter().getView(3, null, messages);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_feedback_right).getVisibility());
		assertEquals("什么时候上线？", ((TextView) mine.findViewById(R.id.txtfbContent_right)).getText().toString());
		assertEquals("", ((EditText) thread.findViewById(R.id.et_suggest_again)).getText().toString());
	}
}
