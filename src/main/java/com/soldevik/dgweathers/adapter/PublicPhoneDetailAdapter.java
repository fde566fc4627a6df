/*
 * Lists the phone entries of one category, reusing the parent's list, count and item lookup and
 * changing only the row to the stock two-line layout.
 */
package com.soldevik.dgweathers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldevik.dgweathers.bean.PublicPhone;

import java.util.ArrayList;

/**
 * 某一分类下的电话：每行显示单位名称和号码(多个号码以 "/" 分隔)。
 */
public class PublicPhoneDetailAdapter extends PublicPhoneAdapter {

	public PublicPhoneDetailAdapter(Context context, ArrayList<PublicPhone> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// text1 takes the unit name, and text2 the phone number string as stored, separators
			// included.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(getItem(position).getPhoneNumber());
		return convertView;
	}
}
