/*
 * Measures its children but never positions them, leaving placement to the code that moves the
 * text.
 */
package com.soldevik.dgweathers.listener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * 随进度条移动的文字的容器：子控件的位置由调用者用 layout() 直接设定，这里不重新摆放。
 */
public class TextMoveLayout extends ViewGroup {

	public TextMoveLayout(Context context) {
		super(context);
	}

	public TextMoveLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Measured so callers know each child's size before placing it.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Left empty so a layout pass does not undo positions set by callers.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
}
