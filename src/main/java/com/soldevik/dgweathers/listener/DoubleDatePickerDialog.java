/*
 * Shows two DatePickers in an AlertDialog and, on the positive button, reads both pickers and
 * passes their values to the callback in one call. Cancelling reports nothing; the dialog closes
 * as it does for any AlertDialog button.
 */
package com.soldevik.dgweathers.listener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.soldevik.dgweathers.R;

/**
 * 选择起止日期的对话框：上面是开始日期，下面是结束日期，两者都从给定的日期开始。
 * 点"确定"后把两个日期交给 OnDateSetListener（月份从 0 开始，与 DatePicker 相同）。
 */
public class DoubleDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	public interface OnDateSetListener {
		void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth,
				DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth);
	}

	private final DatePicker mDatePicker_start;
	private final DatePicker mDatePicker_end;
	private final OnDateSetListener mCallBack;

	/**
	 * @param theme 0 为默认主题
	 * @param isDayVisible false 时隐藏"日"一栏
	 */
	public DoubleDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year,
			int monthOfYear, int dayOfMonth, boolean isDayVisible) {
		super(context, theme);
		mCallBack = callBack;
		setTitle(R.string.double_date_title);
		// Both buttons call this class's onClick, which ignores everything but BUTTON_POSITIVE.
		setButton(BUTTON_POSITIVE, context.getString(R.string.dialog_ok), this);
		setButton(BUTTON_NEGATIVE, context.getString(R.string.dialog_cancel), this);

		View view = LayoutInflater.from(context).inflate(R.layout.double_date_picker, null);
		setView(view);
		mDatePicker_start = (DatePicker) view.findViewById(R.id.datePickerStart);
		mDatePicker_end = (DatePicker) view.findViewById(R.id.datePickerEnd);
		// No change listener is set; the values are only read when the user confirms.
		mDatePicker_start.init(year, monthOfYear, dayOfMonth, null);
		mDatePicker_end.init(year, monthOfYear, dayOfMonth, null);
		if (!isDayVisible) {
			hideDay(mDatePicker_start);
			hideDay(mDatePicker_end);
		}
	}

	private static void hideDay(DatePicker picker) {
		// Looks up the framework's own id named "day"; when the platform has none the id is 0 and
		// the picker is left whole, and a layout without that view is also left unchanged.
		int id = Resources.getSystem().getIdentifier("day", "id", "android");
		View day = id == 0 ? null : picker.findViewById(id);
		if (day != null) {
			day.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE && mCallBack != null) {
			// Clearing focus first commits a value still being typed into a picker field, so the
			// callback gets what is shown.
			mDatePicker_start.clearFocus();
			mDatePicker_end.clearFocus();
			mCallBack.onDateSet(mDatePicker_start, mDatePicker_start.getYear(), mDatePicker_start.getMonth(),
					mDatePicker_start.getDayOfMonth(), mDatePicker_end, mDatePicker_end.getYear(),
					mDatePicker_end.getMonth(), mDatePicker_end.getDayOfMonth());
		}
	}
}
