/*
 * A popup menu that lists the given strings in a ListView. Tapping a row dismisses the popup, then
 * forwards the tap and its position to the caller's listener.
 */
package com.soldevik.dgweathers.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * 标题栏右上角弹出的菜单：一列文字，点中一项后收起菜单并交给监听器处理。
 */
public class TitlePopup extends PopupWindow {

	public TitlePopup(Context context, String[] titles, final AdapterView.OnItemClickListener listener) {
		super(context);
		ListView listView = new ListView(context);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, titles));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The popup is dismissed first, so it is already gone by the time the listener
				// runs and possibly opens another window.
				dismiss();
				listener.onItemClick(parent, view, position, id);
			}
		});
		setContentView(listView);
		// Converts 160dp to pixels; at a density of 2.0 the popup is 320px wide.
		setWidth((int) (160 * context.getResources().getDisplayMetrics().density));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 点菜单外面或按返回键收起
		setFocusable(true);
		setOutsideTouchable(true);
		// A plain white background sits behind the list rows.
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
	}

	/** 在标题栏右侧按钮下方弹出 */
	public void show(View anchor) {
		showAsDropDown(anchor);
	}
}
