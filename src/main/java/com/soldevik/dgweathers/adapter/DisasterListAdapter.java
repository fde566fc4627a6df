/*
 * Binds shelter-style rows (name, distance, type, address and a navigate icon) for a list of
 * DesasterModel items, reusing rows through a ViewHolder. Text matching userInput in the name or
 * address is shown with its first match underlined in red. Tapping the icon starts navigation from
 * the app's current coordinates to the item's coordinates.
 */
package com.soldevik.dgweathers.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.bean.DesasterModel;
import com.soldevik.dgweathers.utils.Commonmethod;

import java.util.ArrayList;

public class DisasterListAdapter extends BaseAdapter {
	
	private static final String TAG = "ShelterListAdapter";
	private Context context;
	/**
	 * Text to highlight. setUserInput changes it without refreshing the list, so the new highlight
	 * appears only when rows are next bound, for example after setDisasterList.
	 */
	private String userInput = "";
	
	
	private ArrayList<DesasterModel> disasterList = new ArrayList<DesasterModel>();

	/**
	 * 初始化DisasterListAdapter
	 * @param context 上下文环境
	 * @param disasterList 设置ArrayList<DesasterModel>类型的列表
	 */
	public DisasterListAdapter(Context context, ArrayList<DesasterModel> disasterList) {
		this.context = context;
		this.disasterList = disasterList;
	}
	
	/**
	 * 设置列表，并刷新ListView
	 * @param disasterList 设置ArrayList<DesasterModel>类型的列表
	 */
	public void setDisasterList(ArrayList<DesasterModel> disasterList) {
		// Replaces the list reference rather than copying items, so later changes to the passed
		// list show up in the adapter.
		this.disasterList = disasterList;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return disasterList.size();
	}

	@Override
	public Object getItem(int position) {
		return disasterList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder viewHolder;
		if(convertView==null) {
			view = LayoutInflater.from(context).inflate(R.layout.shelter_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView)view.findViewById(R.id.title);
			viewHolder.distance = (TextView)view.findViewById(R.id.distance);
			viewHolder.type = (TextView)view.findViewById(R.id.type);
			viewHolder.address = (TextView)view.findViewById(R.id.address);
			viewHolder.goHereIV = (ImageView)view.findViewById(R.id.icon_gohere);
			view.setTag(viewHolder);
		}else {
			view = convertView;
			viewHolder = (ViewHolder)view.getTag();
		}
		
		
		viewHolder.distance.setText(disasterList.get(position).getDistance());
		viewHolder.type.setText(disasterList.get(position).getType());
		// ARGB colour with alpha ff, so the type text is fully opaque.
		viewHolder.type.setTextColor(0xfff9f900);
		
		String title = disasterList.get(position).getName();
		// Only the first occurrence is highlighted, since highWord uses indexOf.
		if(title!=null && title.contains(userInput)) {
			viewHolder.title.setText(highWord(title));
		}else {
			viewHolder.title.setText(title);
		}
		
		String address = disasterList.get(position).getAddress();
		if(address!=null && address.contains(userInput)) {
			viewHolder.address.setText(highWord(address));
		}else {
			viewHolder.address.setText(address);
		}
		//去这里
		viewHolder.goHereIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Commonmethod.startNavi(WeatherAppContext.getAppContext(), WeatherAppContext.latitude, WeatherAppContext.longitude,Double.parseDouble(disasterList.get(position).getLatitude()),Double.parseDouble(disasterList.get(position).getLongitude()));
				
			}
		});
		
		return view;
	}

	
	
	/**
	 * 高亮显示ListView的TextView中的文字
	 * @param str 需要高亮的文本
	 * @return Spanned返回给TextView的setText()
	 */
	@SuppressWarnings("deprecation")
	private Spanned highWord(String str) {
		// Example: str "North Park Shelter" and userInput "Park" give index 6 and len 4, producing
		// "North " + "<u><font color=#FF0000>Park</font></u>" + " Shelter". The whole string goes
		// through Html.fromHtml, so markup characters in it are read as HTML. Callers check
		// contains first, so index is never -1 here.
		int index = str.indexOf(userInput);
		int len = userInput.length();
		
		Spanned sp = Html.fromHtml(str.substring(0, index)
				+ "<u><font color=#FF0000>" + str.substring(index, index + len) + "</font></u>"
				+ str.substring(index + len, str.length()));
		return sp;
	}

	/**
	 * 设置用户输入高亮文字
	 * @param userInput 设置高亮文字
	 */
	public void setUserInput(String userInput) {
		this.userInput = userInput;
	}
	
	class ViewHolder {
		TextView title;
		TextView distance;
		TextView type;
		TextView address;
		ImageView goHereIV;
	}
	
}
