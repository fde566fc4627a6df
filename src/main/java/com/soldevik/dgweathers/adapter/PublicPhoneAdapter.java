/*
 * Lists emergency-contact categories, one name per row, in the stock one-line layout; setList
 * swaps the backing list and refreshes the view.
 */
package com.soldevik.dgweathers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldevik.dgweathers.bean.PublicPhone;

import java.util.ArrayList;

/**
 * 紧急通讯录的分类列表：每行显示分类名称。
 */
public class PublicPhoneAdapter extends BaseAdapter {
	/**
	 * Protected, so PublicPhoneDetailAdapter can reuse the context and the list with its own row
	 * layout.
	 */
	protected Context context;
	protected ArrayList<PublicPhone> list;

	public PublicPhoneAdapter(Context context, ArrayList<PublicPhone> list) {
		this.context = context;
		this.list = list;
	}

	/** 换成新的列表并刷新；网络取数失败时为 null，按空表显示 */
	public void setList(ArrayList<PublicPhone> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public PublicPhone getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled convertView is reused; only a new row is inflated from
			// simple_list_item_1.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getName());
		return convertView;
	}
}
