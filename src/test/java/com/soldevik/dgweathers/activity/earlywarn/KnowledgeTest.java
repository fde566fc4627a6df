/*
 * Walks the knowledge screens in order: the host reached from title-menu item 3, its category
 * page, the second and third levels, an entry's detail, and the picture viewer. Each step starts
 * the intent the previous screen sent through AppHost.startNext. Lists and picture files fill in
 * from downloads after a screen is shown, so the test polls with waitForRows or waitForFile before
 * asserting. Pictures are stored under EMSConstant.EVENT_PATH in a folder named by the entry id,
 * and the second picture is compared byte for byte with the server's copy.
 */
package com.soldevik.dgweathers.activity.earlywarn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.soldevik.dgweathers.AppHost;
import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.utils.EMSConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Disaster-prevention knowledge: the tree from the server, an entry, and its pictures. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest {

	@Test
	public void treeLeadsToAnEntryAndItsPicturesFromTheServer() throws Exception {
		hedgeComsenseActivity host = EarlyWarnHost.fromMenu(3, hedgeComsenseActivity.class);
		host.findViewById(R.id.img_list).performClick();
		// Page 1 (the pager's second child) lists the top of the tree ("10000").
		final ListView categories = (ListView) ((ViewGroup) host.findViewById(R.id.tabpager)).getChildAt(1);
		// Waits for exactly two top-level rows; the first, 气象灾害 (3), carries in brackets the count
		// of the three events its next level lists.
		waitForRows(categories, 2);
		assertEquals("气象灾害 (3)", row(categories, 0));
		categories.performItemClick(null, 0, 0);

		SecondKnLegDatActivity level = AppHost.startNext(EarlyWarnHost.nextStarted(), SecondKnLegDatActivity.class);
		ListView events = (ListView) level.findViewById(R.id.list1);
		waitForRows(events, 3);
		assertEquals("暴雨", row(events, 0));
		events.performItemClick(null, 0, 0);

		KnowledgeDetailActivity detail = AppHost.startNext(EarlyWarnHost.nextStarted(), KnowledgeDetailActivity.class);
		assertEquals("1小时降雨量16毫米以上或24小时降雨量50毫米以上的降雨。", text(detail, R.id.definition));
		assertEquals("强对流天气与台风带来大量水汽。", text(detail, R.id.factor));
		assertEquals("远离低洼地带，不在积水中行走，注意防范山洪与内涝。", text(detail, R.id.measure));
		// The count 2 matches the two pictures that the viewer later shows as 1/2 and 2/2.
		assertEquals("2", text(detail, R.id.knowledge_num));
		// The first picture is downloaded into the entry's folder.
		String folder = EMSConstant.EVENT_PATH + "knowledge/11100/";
		// File.length() is 0 both for a missing file and for an empty one, so the wait ends only
		// once bytes have been written.
		waitForFile(new File(folder, "baoyu1.png"));
		detail.findViewById(R.id.picture).performClick();

		KnowledgeImgExplorerActivity viewer = AppHost.startNext(EarlyWarnHost.nextStarted(), KnowledgeImgExplorerActivity.class);
		// The counter is 1-based: page 0 shows 1/2, and setCurrentItem(1) below gives 2/2; the
		// shown name drops the .png suffix.
		assertEquals("1/2", text(viewer, R.id.photo_number));
		assertEquals("baoyu1", text(viewer, R.id.photo_name));
		((ViewPager) viewer.findViewById(R.id.viewPager)).setCurrentItem(1);
		assertEquals("2/2", text(viewer, R.id.photo_number));
		// The second picture comes as the server's attachment (Base64), saved beside the first.
		File second = new File(folder, "baoyu2.png");
		waitForFile(second);
		// The path is relative to the test's working directory; equal bytes show that the Base64
		// attachment was decoded and written whole.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/files/upfile/knowledge/11100/baoyu2.png").toPath()),
				Files.readAllBytes(second.toPath()));
	}

	@Test
	public void thirdLevelListsTheEntriesOfItsCategory() {
		EarlyWarnHost.launch();
		// No screen of the app opens this one; it is started as the second level starts its own.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdKnLegDatActivity.class);
		// The level reads its category from the "id" and "name" extras; category 11000 has three
		// entries here.
		intent.putExtra("id", "11000");
		intent.putExtra("name", "气象灾害");
		ThirdKnLegDatActivity level = AppHost.startNext(intent, ThirdKnLegDatActivity.class);
		ListView events = (ListView) level.findViewById(R.id.list1);
		waitForRows(events, 3);
		assertEquals("台风", row(events, 1));
		// On this level the refresh control stays hidden.
		assertEquals(View.GONE, level.findViewById(R.id.refresh).getVisibility());
		events.performItemClick(null, 0, 0);
		KnowledgeDetailActivity detail = AppHost.startNext(EarlyWarnHost.nextStarted(), KnowledgeDetailActivity.class);
		assertEquals("1小时降雨量16毫米以上或24小时降雨量50毫米以上的降雨。", text(detail, R.id.definition));
	}

	/**
	 * Polls until the adapter holds exactly the given number of rows; a list that settles at any
	 * other count never meets the condition.
	 */
	private static void waitForRows(final ListView list, final int rows) {
		AppHost.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == rows;
			}
		});
	}

	private static void waitForFile(final File file) {
		AppHost.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return file.length() > 0;
			}
		});
	}

	/**
	 * Binds a new row with a null convertView and reads its event_name text.
	 */
	private static String row(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.event_name)).getText().toString();
	}

	/**
	 * Trims the text, so spaces around a shown value do not break the equality checks.
	 */
	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString().trim();
	}
}
