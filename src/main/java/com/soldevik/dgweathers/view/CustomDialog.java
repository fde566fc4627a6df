/*
 * A dialog with a title, an optional custom content view and up to two buttons, on a fixed style
 * and layout. The layout is set in the constructor, so the Builder's create can look up and fill
 * views right after constructing the dialog. Each button is wired by bindButton, which passes the
 * dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE to its listener.
 */
package com.soldevik.dgweathers.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soldevik.dgweathers.R;

/**
 * 带标题、自定义内容和确定/取消按钮的对话框（布局 dialog_normal）。按钮的监听器负责关闭对话框；
 * 没有监听器的按钮点击后直接关闭。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context, R.style.CustomDialogTheme);
		setContentView(R.layout.dialog_normal);
	}

	/** 按钮：文字为 null 时隐藏 */
	void bindButton(int id, String text, final DialogInterface.OnClickListener listener, final int which) {
		Button button = (Button) findViewById(id);
		// With null text the method returns before setting any text, visibility or click handler,
		// so the button stays exactly as the layout defines it.
		if (text == null) {
			return;
		}
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The listener receives this dialog and the which code and is responsible for
					// dismissing it. Nothing here dismisses the dialog after the listener runs.
					listener.onClick(CustomDialog.this, which);
				} else {
					dismiss();
				}
			}
		});
	}

	public static class Builder {
		private final Context context;
		private String title;
		private View contentView;
		private String positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;
		/**
		 * Defaults to true, so a tap outside cancels the dialog unless
		 * setCanceledOnTouchOutside(false) is called before create.
		 */
		private boolean canceledOnTouchOutside = true;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Builder setCanceledOnTouchOutside(boolean cancel) {
			this.canceledOnTouchOutside = cancel;
			return this;
		}

		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context);
			((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
			// A null content view adds nothing, and the content frame stays as the layout defines
			// it.
			if (contentView != null) {
				((FrameLayout) dialog.findViewById(R.id.dialog_content)).addView(contentView);
			}
			dialog.bindButton(R.id.dialog_positive, positiveText, positiveListener, BUTTON_POSITIVE);
			dialog.bindButton(R.id.dialog_negative, negativeText, negativeListener, BUTTON_NEGATIVE);
			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			return dialog;
		}
	}
}
