package com.soldevik.dgweathers.activity.earlywarn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soldevik.dgweathers.AppHost;
import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** The warnings tab: the selected city's active warnings, and pulling down to download new ones. */
@RunWith(RobolectricTestRunner.class)
public class EarlyWarningActivityTest {

	@Test
	public void pullDownloadsTheCitysWarningsAndListsThemAtOnce() {
		MainActivity main = EarlyWarnHost.launch();
		// As before the first download: nothing stored, nothing downloaded yet.
		EarlyWarnHost.db().execSQL("delete from dzs_warn_warn");
		EarlyWarnHost.db().execSQL("delete from warn_load_record");
		View page = EarlyWarnHost.openWarnings(main);
		final ListView list = (ListView) page.findViewById(android.R.id.list);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, page.findViewById(R.id.warn_load_tip).getVisibility());

		((PtrFrameLayout) page.findViewById(R.id.store_house_ptr_frame)).autoRefresh(true, 0);
		AppHost.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() > 0;
			}
		});
		// Of the server's warnings only the valid one for the whole city (441900) is listed.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("预计未来6小时内全市将出现50毫米以上降雨，请注意防范。",
				((TextView) row.findViewById(R.id.content)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.time)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(View.GONE, page.findViewById(R.id.warn_load_tip).getVisibility());
		assertTrue(AppHost.texts(page.findViewById(R.id.store_house_ptr_frame)).contains("√ 刷新成功"));

		// once the warning is lifted, the next pull leaves no row to tap
		EarlyWarnHost.db().execSQL("update dzs_warn_warn set is_valid = '0'");
		final PtrFrameLayout frame = (PtrFrameLayout) page.findViewById(R.id.store_house_ptr_frame);
		AppHost.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !frame.isRefreshing();
			}
		});
		frame.autoRefresh(true, 0);
		final View tip = page.findViewById(R.id.warn_load_tip);
		AppHost.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tip.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void rowsStoredWithoutDurationPublisherOrBeginTimeAreListed() {
		MainActivity main = EarlyWarnHost.launch();
		EarlyWarnHost.db().execSQL("update dzs_warn_warn set sus_time = null, publisher = null");
		EarlyWarnHost.db().execSQL("insert into dzs_warn_warn (_id, warn_type, warn_level, content, area, is_valid, valid_area_id)"
				+ " values ('T1', 'dawu', '3', '全市大雾', '东莞', '1', ',441900,')");
		View page = EarlyWarnHost.openWarnings(main);
		ListView list = (ListView) page.findViewById(android.R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		// A row recycled for the warning without a begin time shows no time of the earlier one.
		View row = list.getAdapter().getView(0, null, list);
		list.getAdapter().getView(1, row, list);
		assertEquals("全市大雾", ((TextView) row.findViewById(R.id.content)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.time)).getText().toString());
	}
}
