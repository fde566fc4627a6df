/*
 * Adds a hidden view at the top of the window's decor view, with the height of the system status
 * bar. It stays invisible until setStatusBarTintEnabled(true) is called, and setStatusBarTintColor
 * only changes its background, so both calls are needed to show a color.
 */
package com.soldevik.dgweathers.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 给透明状态栏着色：在窗口顶部放一块与状态栏等高的色块。
 */
public class SystemBarTintManager {

	private final View mStatusBarTintView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		mStatusBarTintView = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity.getResources()));
		params.gravity = Gravity.TOP;
		mStatusBarTintView.setLayoutParams(params);
		mStatusBarTintView.setVisibility(View.GONE);
		// The view is added last to the decor FrameLayout, so with TOP gravity it is drawn over
		// the top edge of the content.
		decorView.addView(mStatusBarTintView);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintColor(int color) {
		mStatusBarTintView.setBackgroundColor(color);
	}

	private static int getStatusBarHeight(Resources res) {
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		// The height comes from the platform dimension resource. If that resource is missing, the
		// view is 0 px tall and shows nothing.
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}
}
