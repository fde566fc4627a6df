/*
 * Binds early-warning rows showing area, content, a classification icon and an optional start
 * time, reusing rows through a ViewHolder. The begin time arrives as a millisecond timestamp
 * string and is formatted by DateUtils only after checkData accepts it.
 */
package com.soldevik.dgweathers.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.bean.EarlyWarning;
import com.soldevik.dgweathers.utils.DateUtils;

import java.util.ArrayList;

public class EarlyWarningListAdapter extends BaseAdapter {
	private static final String TAG = "EarlyWarningListAdapter";
	private Context context;
	private ArrayList<EarlyWarning> earlyWarningList = new ArrayList<EarlyWarning>();

	public EarlyWarningListAdapter(Context context,ArrayList<EarlyWarning> earlyWarningList) {
		this.context = context;
		this.earlyWarningList = earlyWarningList;
		// Calls toString on the list, so the constructor needs a non-null list.
		Log.i(TAG,earlyWarningList.toString());
	}
	
	public void setEarlyWarningList(ArrayList<EarlyWarning> earlyWarningList) {
		// Replaces the list reference and refreshes the ListView; the passed list is used as is,
		// not copied.
		this.earlyWarningList = earlyWarningList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return earlyWarningList.size();
	}

	@Override
	public Object getItem(int position) {
		return earlyWarningList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder viewHolder;
		if(convertView==null) {
			view = LayoutInflater.from(context).inflate(R.layout.early_warning_item, null);
			viewHolder = new ViewHolder();
			viewHolder.area = (TextView)view.findViewById(R.id.area);
			viewHolder.content = (TextView)view.findViewById(R.id.content);
			viewHolder.time=(TextView)view.findViewById(R.id.time);
			viewHolder.imageView = (ImageView)view.findViewById(R.id.early_warning_classify_iv);
			view.setTag(viewHolder);
		}else {
			view = convertView;
			viewHolder = (ViewHolder)view.getTag();
		}
		viewHolder.content.setText(earlyWarningList.get(position).getContent());;
		viewHolder.area.setText(earlyWarningList.get(position).getArea());
		// getImageResource must return a valid drawable resource id for the icon to be set.
		viewHolder.imageView.setImageResource(earlyWarningList.get(position).getImageResource());
		
		// The time is shown only when the begin time is present; null, blank or the text "null"
		// clear it, so a recycled row shows no earlier warning's time.
		if(checkData(earlyWarningList.get(position).getBeginTime()))
		{
			viewHolder.time.setText(getTime(earlyWarningList.get(position).getBeginTime()));
		}else {
			viewHolder.time.setText("");
		}
				
		return view;
	}
	
     private boolean checkData(String data){
			
			boolean chkData=true;
			// Example: null, "null" and "   " (trimmed to empty) all return false; any other text
			// returns true, even text that is not a number.
			if (data==null||data.equals("null")||data.trim().equals("")){
				chkData=false;
			}
			return chkData;
		}
     
     /**
      * 将毫秒时间戳转换为日期字符串
      */
     private String getTime(String time)
     {
    	 // Throws NumberFormatException when the text passes checkData but is not a whole number,
    	 // such as "abc".
    	 long timeL=Long.parseLong(time);
    	 return DateUtils.getDateToString(timeL);
     }
	
	class ViewHolder {
		/**
		 * 预警区域
		 */
		TextView area;
		/**
		 * 预警内容
		 */
		TextView content;
		/**
		 * 预警时间
		 */
		TextView time;
		/**
		 * 预警分类图标
		 */
		ImageView imageView;		
	}
}
