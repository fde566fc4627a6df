/*
 * Shows shelters in a list with name, distance, type and address. In the name and the address, the
 * first match of a search string is underlined in red. Rows are reused through a ViewHolder kept
 * in the view tag. The search string set by setUserInput is read on each bind. The navigation icon
 * on each row starts routing from the app's stored location to the shelter's coordinates.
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
import com.soldevik.dgweathers.bean.warnshelterBean;
import com.soldevik.dgweathers.utils.Commonmethod;

import java.util.ArrayList;

/**
 * 避难所列表数据适配器
 * 
 */
public class ShelterListAdapter extends BaseAdapter {
	private static final String TAG = "ShelterListAdapter";
	/**
	 * Starts empty. Every string contains "", so each non-null name and address goes through
	 * highWord, which then inserts empty highlight tags at index 0.
	 */
	private String userInput = "";
	private ArrayList<warnshelterBean> shelterList = new ArrayList<warnshelterBean>();
	private Context context;

	public ShelterListAdapter(Context context, ArrayList<warnshelterBean> shelterList) {
		this.context = context;
		// Keeps the caller's list object, not a copy.
		this.shelterList = shelterList;
	}

	public void setshelterList(ArrayList<warnshelterBean> shelterList) {
		this.shelterList = shelterList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return shelterList.size();
	}

	@Override
	public Object getItem(int position) {
		return shelterList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		View currentView = null;
		if (convertView == null) {
			currentView = LayoutInflater.from(context).inflate(R.layout.shelter_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) currentView.findViewById(R.id.title);
			viewHolder.distance = (TextView) currentView.findViewById(R.id.distance);
			viewHolder.type = (TextView) currentView.findViewById(R.id.type);
			viewHolder.address = (TextView) currentView.findViewById(R.id.address);
			viewHolder.goHereIV = (ImageView) currentView.findViewById(R.id.icon_gohere);
			currentView.setTag(viewHolder);
		} else {
			currentView = convertView;
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.distance.setText(shelterList.get(position).getDistance());
		viewHolder.type.setText(shelterList.get(position).getType());
		String name = shelterList.get(position).getName();
		// Only the first occurrence is marked. A null name or address skips highlighting and is
		// set as it is.
		if (name != null && name.contains(userInput)) {
			viewHolder.title.setText(highWord(name));
		} else {
			viewHolder.title.setText(name);
		}
		String address = shelterList.get(position).getAddress();
		if (address != null && address.contains(userInput)) {
			viewHolder.address.setText(highWord(address));
		} else {
			viewHolder.address.setText(address);
		}
		// The listener is set on every bind, so the captured position always matches the row now
		// shown. The coordinate strings are parsed only on click; a shelter without them has no
		// way there, so the click does nothing.
		viewHolder.goHereIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shelterList.get(position).getLatitude().isEmpty() || shelterList.get(position).getLongitude().isEmpty()) {
					return;
				}
				// The origin is the location stored in WeatherAppContext's static fields.
				// Non-empty coordinate strings must parse as doubles, or parseDouble throws.
				Commonmethod.startNavi(WeatherAppContext.getAppContext(), WeatherAppContext.latitude, WeatherAppContext.longitude,
						Double.parseDouble(shelterList.get(position).getLatitude()), Double.parseDouble(shelterList.get(position).getLongitude()));
			}
		});
		return currentView;
	}

	/**
	 * Holds the row's views so a recycled row is rebound without new lookups.
	 */
	class ViewHolder {
		TextView title;
		TextView distance;
		TextView type;
		TextView address;
		ImageView goHereIV;
	}

	/**
	 * Example: for text "North Park" with input "Park", index is 6 and length is 4, so "Park" is
	 * wrapped in underline and red font tags after "North ". The whole text goes through
	 * Html.fromHtml, so any < or & in a name or address is read as markup. Both callers check
	 * contains first, so index is not -1 here.
	 */
	private Spanned highWord(String text) {
		int index = text.indexOf(userInput);
		int len = userInput.length();
		Spanned temp = Html.fromHtml(text.substring(0, index) + "<u><font color=#FF0000>" + text.substring(index, index + len) + "</font></u>"
				+ text.substring(index + len, text.length()));
		return temp;
	}
	public void setUserInput(String userInput){
		// Takes effect on the next getView. It does not call notifyDataSetChanged, so the caller
		// must refresh the list. A null value would make contains throw during binding.
		this.userInput=userInput;
	}
}
