package com.soldevik.dgweathers.activity.minesett;

import static com.soldevik.dgweathers.MineHost.waitForFinish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soldevik.dgweathers.AppHost;
import com.soldevik.dgweathers.MineHost;
import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.activity.MainActivity;
import com.soldevik.dgweathers.bean.UserFeedBackBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Feedback from the mine page: the list, a new item, a thread with its replies and a reply. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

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
		assertEquals("---", ((TextView) list.findViewById(R.id.tv_user_name)).getText().toString());
		final FeedbackAddActivity add = MineHost.open(list, R.id.logo, FeedbackAddActivity.class);
		((EditText) add.findViewById(R.id.edit_suggest)).setText("希望增加台风路径提醒");
		add.findViewById(R.id.rb_public).performClick();
		add.findViewById(R.id.btnCommit).performClick();
		waitForFinish(add);
		assertEquals("反馈提交完成", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		Intent request = shadowOf(list).getNextStartedActivityForResult().intent;
		shadowOf(list).receiveResult(request, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		final Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		AppHost.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !loading.isShowing();
			}
		});
	}

	@Test
	public void aUsersThreadShowsTheStaffReplyAndTakesANewReply() {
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
		assertEquals("1条回复", ((TextView) row.findViewById(R.id.txtReplyNum)).getText().toString());

		rows.performItemClick(row, position, position);
		FeedbackActivity thread = AppHost.startNext(shadowOf(list).getNextStartedActivity(), FeedbackActivity.class);
		ListView messages = (ListView) thread.findViewById(R.id.list1);
		waitForRows(messages, 2);
		View staff = messages.getAdapter().getView(1, null, messages);
		assertEquals(View.VISIBLE, staff.findViewById(R.id.rl_feedback_left).getVisibility());
		assertEquals("感谢建议，我们会在后续版本考虑。",
				((TextView) staff.findViewById(R.id.txtfbContent_left)).getText().toString());

		((EditText) thread.findViewById(R.id.et_suggest_again)).setText("什么时候上线？");
		thread.findViewById(R.id.bt_send_suggest).performClick();
		waitForRows(messages, 3);
		View mine = messages.getAdapter().getView(2, null, messages);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_feedback_right).getVisibility());
		assertEquals("什么时候上线？", ((TextView) mine.findViewById(R.id.txtfbContent_right)).getText().toString());
		assertEquals("", ((EditText) thread.findViewById(R.id.et_suggest_again)).getText().toString());
	}
}
