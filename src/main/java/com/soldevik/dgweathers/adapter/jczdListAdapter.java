/*
 * Shows a list of JczdEntity stations with name, address, air temperature, distance, daily rain,
 * humidity and wind, plus a navigation button. setjczdList replaces the list, addjczdList appends
 * to it in place, and clearData drops it. getView reuses rows through a ViewHolder stored as the
 * view tag. It also reads the device position from the shared static WeatherAppContext.latitude
 * and longitude to decide whether distance and navigation are offered. The button hands both
 * positions to Commonmethod.startNavi.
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
import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.bean.JczdEntity;
import com.soldevik.dgweathers.utils.Commonmethod;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class jczdListAdapter extends BaseAdapter {

	private ArrayList<JczdEntity> jczdList = new ArrayList<JczdEntity>();
	private Context context;
	private static final String TAG = "jczdListAdapter";

	public jczdListAdapter(Context context, ArrayList<JczdEntity> jczdList) {
		this.context = context;
		this.jczdList = jczdList;
	}

	public void setjczdList(ArrayList<JczdEntity> jczdList) {
		this.jczdList = jczdList;
		this.notifyDataSetChanged();
	}
	public void clearData() {
		// After this the list is null, so addjczdList does nothing until setjczdList supplies a
		// new list.
		this.jczdList = null;
	}
	public void addjczdList(ArrayList<JczdEntity> addList) {
		if(jczdList != null ) {
			// Appends into the list object that was last handed in, so the caller's list grows
			// too.
			jczdList.addAll(addList);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return jczdList.size();
	}

	@Override
	public Object getItem(int position) {

		return jczdList.get(position);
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
					R.layout.jczd_item, null);
			viewHolder = new ViewHolder();
			viewHolder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			viewHolder.txtAddress = (TextView) convertView
					.findViewById(R.id.txtAddress);
			viewHolder.txtDistance = (TextView) convertView
					.findViewById(R.id.txtDistance);
			viewHolder.txtAirTemp = (TextView) convertView
					.findViewById(R.id.txtAirTemp);
			viewHolder.txtWet = (TextView) convertView
					.findViewById(R.id.txtWet);
			viewHolder.txtWswd = (TextView) convertView.findViewById(R.id.txtWswd);
			viewHolder.txtHourRain = (TextView) convertView.findViewById(R.id.txtHourRain);
			viewHolder.btnMap_Gohere = (ImageView)convertView.findViewById(R.id.btnMap_Gohere);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.txtName.setText(jczdList.get(position).getName());
		viewHolder.txtAddress.setText(jczdList.get(position).getAddress());
		viewHolder.txtAirTemp.setText(jczdList.get(position).getAirTemp() + "℃");
		// Distance and navigation are shown only when the device position is known (nonzero
		// latitude and longitude) and the station has non-empty coordinates. A reused row first
		// drops those of its earlier station.
		viewHolder.txtDistance.setText("");
		viewHolder.btnMap_Gohere.setOnClickListener(null);
		if(WeatherAppContext.latitude != 0.0 && WeatherAppContext.longitude != 0.0 && 
				!"".equals(jczdList.get(position).getLatitude()) && !"".equals(jczdList.get(position).getLongitude())) {
			// Double.valueOf throws on coordinates that are not numbers; the catch then leaves the
			// row as reset above, with blank distance and no click action.
			try {
				final double lat = Double.valueOf(jczdList.get(position).getLatitude());
				final double lng = Double.valueOf(jczdList.get(position).getLongitude());
				// "#.0" keeps one decimal place, e.g. 12.36 becomes "12.4".
				DecimalFormat df=new DecimalFormat("#.0");
				// Distances under 1 are shown in metres, e.g. 0.4567 → Math.round(456.7) = 457 →
				// "457m"; 1 and above use the km format.
				if(jczdList.get(position).getDistance() < 1) {
					int distance = (int)Math.round(jczdList.get(position).getDistance() * 1000);
					viewHolder.txtDistance.setText(String.valueOf(distance)+"m");
				}else {
					viewHolder.txtDistance.setText(df.format(jczdList.get(position).getDistance())+"km");
				}
				// lat and lng are captured at bind time, but the device position is read from
				// WeatherAppContext only when the button is clicked.
				viewHolder.btnMap_Gohere.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Commonmethod.startNavi(context, WeatherAppContext.latitude, WeatherAppContext.longitude, lat, lng);

					}
				});
			}catch(Exception e) {
				
			}
			
		}
		// The length check guards charAt below against an empty string.
		String dayRain = jczdList.get(position).getDayRain();
		if(dayRain.length() > 0) {
			String daynum = String.valueOf(dayRain.charAt(dayRain.length()-1));
			// A zero rainfall shows "-", e.g. "0.0"; "10" is shown.
			if(dayRain.equals("") || dayRain.equals("0") || dayRain.matches("[0.]+")) {
				viewHolder.txtHourRain.setText("-");
			}else {
				viewHolder.txtHourRain.setText(jczdList.get(position).getDayRain()+"mm");
			}
		}else {
			viewHolder.txtHourRain.setText("-");
		}
		// Only an empty string or exactly "0" counts as missing humidity, e.g. "65" shows "65%".
		if(jczdList.get(position).getWet().equals("") || jczdList.get(position).getWet().equals("0")) {
			viewHolder.txtWet.setText("-");
		}else {
			viewHolder.txtWet.setText(jczdList.get(position).getWet()+"%");
		}
		// With a direction, the text is the direction, "风" and the speed. With an empty or "0"
		// direction, it is "- " and the speed.
		if(!jczdList.get(position).getWd().equals("") && !jczdList.get(position).getWd().equals("0")) {
			viewHolder.txtWswd.setText(jczdList.get(position).getWd()+"风 "+jczdList.get(position).getWs());
		}else {
			viewHolder.txtWswd.setText("- "+jczdList.get(position).getWs());
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView txtName;
		TextView txtAddress;
		TextView txtDistance;
		TextView txtAirTemp;
		TextView txtWet;
		TextView txtWswd;
		TextView txtHourRain;
		ImageView btnMap_Gohere;
	}

}
