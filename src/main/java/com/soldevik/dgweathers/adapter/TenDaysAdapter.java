/*
 * Binds a list of daily forecast beans to list rows that show a date, a minimum and a maximum
 * temperature, and a weather icon. setDataList swaps the backing list and tells the list view to
 * redraw. getView inflates layout_tendayslist_item only when no recycled row is offered. It caches
 * that row's child views in a ViewHolder kept as the view's tag, then fills them from the bean at
 * the given position.
 */
package com.soldevik.dgweathers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.bean.ForecastForTenDayBean;
import com.soldevik.dgweathers.utils.AppUtil;
import com.soldevik.dgweathers.utils.Commonmethod;
import com.soldevik.dgweathers.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class TenDaysAdapter extends BaseAdapter {
	/**
	 * The empty list is replaced right away by the constructor's argument, so it only matters if
	 * no list is passed.
	 */
	private List<ForecastForTenDayBean> tenDaysList = new ArrayList<ForecastForTenDayBean>();
	private Context context;
	private View pagerView;

	public TenDaysAdapter(Context context,ArrayList<ForecastForTenDayBean> tenDaysList,View pagerView) {
		this.context = context;
		// Only the reference is stored, so later changes the caller makes to this list show up
		// after the next notifyDataSetChanged.
		this.tenDaysList = tenDaysList;
		this.pagerView = pagerView;
	}

	public void setDataList(List<ForecastForTenDayBean> tenDaysList) {
		this.tenDaysList = tenDaysList;
		// Makes the attached list view ask getCount and getView again for the new contents.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tenDaysList.size();
	}

	@Override
	public Object getItem(int position) {
		return tenDaysList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			// Passing the parent with false lets the row take the parent's layout params without
			// attaching it; the list view attaches the returned view itself.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_tendayslist_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.txtDays = (TextView) convertView.findViewById(R.id.txtDays);
			viewHolder.txtMinTemp = (TextView) convertView.findViewById(R.id.txtMinTemp);
			viewHolder.txtMaxTemp = (TextView) convertView.findViewById(R.id.txtMaxTemp);
			viewHolder.imgWeatherIcon = (ImageView) convertView.findViewById(R.id.imgWeatherIcon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Row text is filled only when the date passes Commonmethod.checkData; otherwise only the
		// icon is set, to the "default" one.
		if(Commonmethod.checkData(tenDaysList.get(position).getCurDate())){
			viewHolder.txtDays.setText(TimeUtil.perDaystrToDateStr(tenDaysList.get(position).getCurDate()));
			// A zero temperature counts as missing, e.g. 0 shows "-" while 18 shows "18℃"; the
			// same rule holds for the maximum below.
			if(tenDaysList.get(position).getCurMinTemp()!=0){
				viewHolder.txtMinTemp.setText(String.valueOf(tenDaysList.get(position).getCurMinTemp())+"℃");
			}else{
				viewHolder.txtMinTemp.setText("-");
			}
			if(tenDaysList.get(position).getCurMaxTemp()!=0){
				viewHolder.txtMaxTemp.setText(String.valueOf(tenDaysList.get(position).getCurMaxTemp())+"℃");
			}else{
				viewHolder.txtMaxTemp.setText("-");
			}
			// An icon id that fails checkData falls back to the "default" drawable.
			if(Commonmethod.checkData(tenDaysList.get(position).getWeaIcon())){
				viewHolder.imgWeatherIcon.setImageDrawable(AppUtil.getWeathericonDrawableById(tenDaysList.get(position).getWeaIcon(),null));
			}else{
				viewHolder.imgWeatherIcon.setImageDrawable(AppUtil.getWeathericonDrawableById("default",null));
			}
		}else {
			viewHolder.imgWeatherIcon.setImageDrawable(AppUtil.getWeathericonDrawableById("default", null));
		}
		
		

		return convertView;
	}

	class ViewHolder {
		TextView txtDays;
		TextView txtMinTemp;
		TextView txtMaxTemp;
		ImageView imgWeatherIcon;
	}

}
