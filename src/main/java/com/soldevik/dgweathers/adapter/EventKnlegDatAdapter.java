/*
 * Binds knowledge-event rows, each showing the event name, with its count in brackets when
 * positive, and an icon looked up by drawable name. Rows are reused, but their views are found
 * again on each bind rather than held in a ViewHolder.
 */
package com.soldevik.dgweathers.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.bean.KnowledgeEvent;
import com.soldevik.dgweathers.utils.AsyncImageLoader;
import com.soldevik.dgweathers.utils.CallbackImpl;
import com.soldevik.dgweathers.utils.ScreenCapUtils;
import com.soldevik.dgweathers.utils.ThumbnailShowUtils;

import java.util.ArrayList;

public class EventKnlegDatAdapter extends BaseAdapter {
	private static final String TAG = "EventKnlegDatAdapter";
	private Context context;
	/**
	 * The one-argument constructor keeps this empty list, so rows appear only after setEventList.
	 */
	private ArrayList<KnowledgeEvent> eventList = new ArrayList<KnowledgeEvent>();
	private AsyncImageLoader loader = new AsyncImageLoader();
	private ThumbnailShowUtils  showUtils;
	
	public EventKnlegDatAdapter(Context context){
		this.context = context;
		this.showUtils = new ThumbnailShowUtils(context);
	}

	public EventKnlegDatAdapter(Context context,ArrayList<KnowledgeEvent> eventList) {
		this.context = context;
		this.eventList = eventList;
		this.showUtils = new ThumbnailShowUtils(context);
		// Calls toString on the list, so this constructor needs a non-null list.
		Log.i(TAG,eventList.toString());
	}

	@Override
	public int getCount() {
		return eventList.size();
	}

	@Override
	public Object getItem(int position) {
		return eventList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View contentView;
		if (convertView == null) {
			contentView = LayoutInflater.from(context).inflate(R.layout.event_knleg_dat_item, null);
		}else {
			contentView = convertView;
		}
		KnowledgeEvent event = eventList.get(position);
		ImageView eventIcon = (ImageView) contentView.findViewById(R.id.event_icon);
		TextView msgName = (TextView) contentView.findViewById(R.id.event_name);
		
		String name = "";
		// Example: name "Flood" with num 3 shows "Flood (3)"; num 0 or below shows just "Flood".
		if(event.getNum() > 0){
			name = event.getName()+" ("+event.getNum()+")";
		}else{
			name = event.getName();
		}
		msgName.setText(name);
		
		// The icon is resolved at run time by drawable name. getIdentifier returns 0 when no such
		// drawable exists, and the view then shows the default icon.
		int rid = context.getResources().getIdentifier(event.getIconName(), "drawable", context.getPackageName());
		if(rid != 0){
			eventIcon.setImageResource(rid);			
		}else {
			eventIcon.setImageResource(R.drawable.default_event_icon);
		}
		return contentView;
	}
	
	public void setEventList(ArrayList<KnowledgeEvent> eventList) {
		// Replaces the list reference and refreshes the ListView; the list is not copied.
		this.eventList = eventList;
		this.notifyDataSetChanged();
	}
	
	private void loadImage(String path,String imageName,ImageView imageView){
		CallbackImpl callbackImpl = new CallbackImpl(imageView);
		Drawable cacheImage = loader.loadDrawable(path, 
				imageName, 
				callbackImpl,
				R.drawable.default_event_icon);
		
		if(cacheImage != null){
			imageView.setImageBitmap(ScreenCapUtils.zoomIn(context,((BitmapDrawable)cacheImage).getBitmap(), R.drawable.default_event_icon));
		}
	}
}
