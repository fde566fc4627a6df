/*
 * Shows DoubleDatePickerDialog in a bare activity and checks its listener. On the positive button
 * it receives both pickers' dates, and on the negative one it is not called at all. The dialog is
 * shown twice, so the start date set before cancelling must survive to the second showing.
 */
package com.soldevik.dgweathers.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.DatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DoubleDatePickerDialogTest {

	/**
	 * Stays null until the listener fires, so null after cancelling proves it was never called.
	 */
	private String picked;

	@Test
	public void okHandsBackStartAndEndCancelHandsBackNothing() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DoubleDatePickerDialog.OnDateSetListener listener = new DoubleDatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker s, int sy, int sm, int sd, DatePicker e, int ey, int em, int ed) {
				picked = sy + "-" + sm + "-" + sd + "/" + ey + "-" + em + "-" + ed;
			}
		};
		// The given year, month and day seed the pickers; the end picker keeps them, which the
		// final assert reads back as 2026-11-17.
		DoubleDatePickerDialog dialog = new DoubleDatePickerDialog(activity, 0, listener, 2026, 11, 17, true);
		dialog.show();
		((DatePicker) dialog.findViewById(com.soldevik.dgweathers.R.id.datePickerStart)).updateDate(2026, 10, 1);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Button clicks dispatch through the main looper, so idle runs any pending callback before
		// the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(picked);

		dialog.show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// months are 0-based, as from DatePicker
		assertEquals("2026-10-1/2026-11-17", picked);
	}
}
