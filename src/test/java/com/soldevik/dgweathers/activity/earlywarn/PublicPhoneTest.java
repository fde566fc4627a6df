/*
 * Drives the phone book reached from title-menu item 4. It waits for the categories, switches
 * between the two tabs that split them, opens one category's numbers, and checks the ACTION_CALL
 * intents the app sends. A row with one number dials at once; a row holding two numbers first
 * opens a chooser dialog, and the item picked there decides which number is dialled.
 */
package com.soldevik.dgweathers.activity.earlywarn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.soldevik.dgweathers.AppHost;
import com.soldevik.dgweathers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** The emergency phone book: the categories, the numbers of one, and dialling. */
@RunWith(RobolectricTestRunner.class)
public class PublicPhoneTest {

	@Test
	public void categoryListsItsNumbersAndOneOfSeveralIsChosenToDial() {
		PublicPhoneActivity book = EarlyWarnHost.fromMenu(4, PublicPhoneActivity.class);
		final ListView categories = (ListView) book.findViewById(R.id.listview);
		AppHost.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return categories.getAdapter().getCount() > 0;
			}
		});
		// The first category (the met bureau) on the first tab, the others on the second.
		assertEquals(1, categories.getAdapter().getCount());
		book.findViewById(R.id.img_list).performClick();
		// img_list shows the second tab, which lists the three other categories; img_map then
		// switches back, so row 0 is the met bureau again before it is tapped.
		assertEquals(3, categories.getAdapter().getCount());
		book.findViewById(R.id.img_map).performClick();
		categories.performItemClick(null, 0, 0);

		PublicPhoneDetailActivity numbers = AppHost.startNext(EarlyWarnHost.nextStarted(), PublicPhoneDetailActivity.class);
		final ListView list = (ListView) numbers.findViewById(R.id.listview);
		AppHost.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		});
		list.performItemClick(null, 0, 0);
		assertEquals("tel:12121", call().getDataString());

		// "0769-22003001/0769-22003002": the user picks one of the two.
		list.performItemClick(null, 1, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("选择电话", shadowOf(dialog).getTitle().toString());
		// clickOnItem(1) picks the second of the two numbers split at the slash; the positive
		// button starts the call, and idling the main looper runs the queued work before the
		// intent is read.
		shadowOf(dialog).clickOnItem(1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("tel:0769-22003002", call().getDataString());
	}

	/**
	 * Takes the next started intent and fails unless its action is ACTION_CALL, so an intent that
	 * only opens the dialler would not pass.
	 */
	private static Intent call() {
		Intent intent = EarlyWarnHost.nextStarted();
		assertEquals(Intent.ACTION_CALL, intent.getAction());
		return intent;
	}
}
