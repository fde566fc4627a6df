/*
 * Builds a one-button message dialog on the CustomDialog layout. The Builder stores a title, a
 * message and a positive button. create fills the layout's title and message views and wires the
 * button through CustomDialog.bindButton with BUTTON_POSITIVE.
 */
package com.soldevik.dgweathers.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.soldevik.dgweathers.R;

/**
 * 提示对话框：标题、一段文字和一个按钮（与 CustomDialog 同一布局）。
 */
public class AlterSystemDialog extends CustomDialog {

	public AlterSystemDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private String title, message, positiveText;
		private DialogInterface.OnClickListener positiveListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public AlterSystemDialog create() {
			AlterSystemDialog dialog = new AlterSystemDialog(context);
			((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
			TextView msg = (TextView) dialog.findViewById(R.id.dialog_message);
			msg.setText(message);
			// The message view is made visible here. The negative button is never bound, so it
			// keeps whatever state the layout gives it.
			msg.setVisibility(View.VISIBLE);
			dialog.bindButton(R.id.dialog_positive, positiveText, positiveListener, BUTTON_POSITIVE);
			return dialog;
		}
	}
}
