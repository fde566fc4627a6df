/*
 * Lists typhoon entries as rows with a title and a checkbox, keeping each row's checked state in
 * mChecked, which is indexed like typhList. The constructor and setDataList reset every flag to
 * false. addDataList appends rows and adds false flags only for the new ones. getView restores a
 * recycled row's checkbox from mChecked, and its click listener writes the user's choice back, so
 * other code can read mChecked to learn which positions are selected.
 */
package com.soldevik.dgweathers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.bean.TyphoonBean;

import java.util.ArrayList;
import java.util.List;

public class typhoonHistoryAdapter extends BaseAdapter {

	private ArrayList<TyphoonBean> typhList = new ArrayList<TyphoonBean>();
	private Context context;
	/**
	 * Kept the same length as typhList; index i holds whether row i is checked.
	 */
	public   List<Boolean> mChecked;
	
	public typhoonHistoryAdapter(Context context, ArrayList<TyphoonBean> dataList) {
		this.context = context;
		this.typhList = dataList;
		mChecked = new ArrayList<Boolean>();
		for(int i=0;i<typhList.size();i++) {
			mChecked.add(false);
		}
	}

	public void setDataList(ArrayList<TyphoonBean> dataList) {
		this.typhList = dataList;
		mChecked = new ArrayList<Boolean>();
		for(int i=0;i<typhList.size();i++) {
			mChecked.add(false);
		}	
		this.notifyDataSetChanged();
	}
	public void addDataList(ArrayList<TyphoonBean> AdataList) {
		// A null or empty list returns early, so no flags are added and no redraw is requested.
		if(AdataList== null || AdataList.size()==0) {
			return;
		}
		// addAll changes, in place, the list given to the constructor or setDataList.
		this.typhList.addAll(AdataList);
		// Only the added rows start unchecked; earlier selections stay.
		for(int i=mChecked.size();i<typhList.size();i++) {
			mChecked.add(false);
		}
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return typhList.size();
	}

	@Override
	public Object getItem(int position) {
		return typhList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_typh_item, null);
			viewHolder = new ViewHolder();
			viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			viewHolder.chkTypn = (CheckBox)convertView.findViewById(R.id.chkTypn);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The title is the id, two spaces, the Chinese name, a space and the English name; without
		// a Chinese name it is the id, two spaces and the English name.
		if(!typhList.get(position).getNameCN().equals("")) { 
			viewHolder.txtTitle.setText(typhList.get(position).getTypId()+ "  "+typhList.get(position).getNameCN()+" "+typhList.get(position).getNameEN());
		}else {
			viewHolder.txtTitle.setText(typhList.get(position).getTypId()+"  "+typhList.get(position).getNameEN()); 
		}
		// Each bind installs a new listener holding this position, so a recycled checkbox writes
		// to the row it now shows.
		final int p=position;
		// restore the saved state, since the row view may be recycled
		if (p < mChecked.size()) {
			viewHolder.chkTypn.setChecked(mChecked.get(p));
		}
		// A click listener fires only on user clicks, so the setChecked call above does not write
		// back into mChecked during binding.
		viewHolder.chkTypn.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	                  CheckBox cb = (CheckBox)v;
	                  //保存每个checkbox的选中状态
	                  mChecked.set(p, cb.isChecked());
	          }
	    });
		return convertView;
	}

	class ViewHolder {
		TextView txtTitle;
		CheckBox chkTypn;
		
	}

}
