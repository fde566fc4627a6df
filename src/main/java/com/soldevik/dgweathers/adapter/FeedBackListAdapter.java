/*
 * Binds a list of feedback beans to list rows, reusing each inflated row through a ViewHolder kept
 * in its tag. setDataList swaps the whole list and addDataList appends to it; both call
 * notifyDataSetChanged so the view reads getCount and getView again. For each row, getView maps
 * the public flag and status codes to fixed labels, formats the creation time, and turns the gap
 * since the last reply into a coarse relative label.
 */
package com.soldevik.dgweathers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.bean.UserFeedBackBean;
import com.soldevik.dgweathers.utils.Commonmethod;
import com.soldevik.dgweathers.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Date;

public class FeedBackListAdapter extends BaseAdapter {
	private ArrayList<UserFeedBackBean> feedBackList = new ArrayList<UserFeedBackBean>();
	private Context context;

	public FeedBackListAdapter(Context context,
			ArrayList<UserFeedBackBean> feedBackList) {
		this.context = context;
		// The adapter holds the caller's list object itself, not a copy, so addDataList appends
		// into that same object and getCount reads it directly.
		this.feedBackList = feedBackList;
	}

	public void setDataList(ArrayList<UserFeedBackBean> dataList) {
		this.feedBackList = dataList;
		notifyDataSetChanged();
	}

	public void addDataList(ArrayList<UserFeedBackBean> addList) {
		// A null or empty batch returns before notifying, so nothing is redrawn when there is
		// nothing to add.
		if (addList == null || addList.size() == 0) {
			return;
		}
		this.feedBackList.addAll(addList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return feedBackList.size();
	}

	@Override
	public Object getItem(int position) {
		return feedBackList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		View currentView = null;
		// A recycled row already carries its ViewHolder in its tag, so the six findViewById
		// lookups run only once per inflated row.
		if (convertView == null) {
			currentView = LayoutInflater.from(context).inflate(
					R.layout.layout_feedbacklist_item, null);
			viewHolder = new ViewHolder();
			viewHolder.txtfbContent = (TextView) currentView
					.findViewById(R.id.txtfbContent);
			viewHolder.txtfeedBackTime = (TextView) currentView
					.findViewById(R.id.txtfeedBackTime);
			viewHolder.txtIsPublic = (TextView) currentView
					.findViewById(R.id.txtIsPublic);
			viewHolder.txtStatus = (TextView) currentView
					.findViewById(R.id.txtStatus);
			viewHolder.txtReplyNum = (TextView) currentView
					.findViewById(R.id.txtReplyNum);
			viewHolder.lastReplyTime = (TextView) currentView
					.findViewById(R.id.tv_last_reply_time);
			currentView.setTag(viewHolder);

		} else {
			currentView = convertView;
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.txtfbContent.setText(feedBackList.get(position).getContent());

		String ispublic = feedBackList.get(position).getIsPublic();

		// Only the exact strings "1" and "0" get a yes or no label, and any other value shows the
		// bare prefix. The flag must be non-null, because equals is called on it.
		if (ispublic.equals("1")) {
			viewHolder.txtIsPublic.setText("公开：是");
		} else if (ispublic.equals("0")) {
			viewHolder.txtIsPublic.setText("公开：否");
		} else {
			viewHolder.txtIsPublic.setText("公开：");
		}

		String txtfeedBackTime = TimeUtil.formatDate4(TimeUtil.longToDate(feedBackList.get(
				position).getCreateTime()));
		viewHolder.txtfeedBackTime.setText(txtfeedBackTime);

		// Status codes "0", "1" and "2" map to three labels and anything else to the bare prefix.
		// Like the public flag, the status must be non-null.
		String status = feedBackList.get(position).getStatus();
		if (status.equals("0")) {
			viewHolder.txtStatus.setText("状态：已反馈");
		} else if (status.equals("1")) {
			viewHolder.txtStatus.setText("状态：回复中");
		} else if (status.equals("2")) {
			viewHolder.txtStatus.setText("状态：已完结");
		} else {
			viewHolder.txtStatus.setText("状态：");
		}

		viewHolder.txtReplyNum.setText(feedBackList.get(position)
				.getReplyCount() + "条回复");
		long dataTime = feedBackList.get(position).getLastReplyTime();
		// A stored last-reply time of 0 shows a dash instead of a relative time.
		if (dataTime == 0) {
			viewHolder.lastReplyTime.setText("-");
		} else {
			Date currentDate = new Date();
			Date lastReplyDate = new Date(dataTime);

			long longDiff = Commonmethod.CompartTimeHours(currentDate,
					lastReplyDate);
			// The divisors treat the difference as milliseconds: a minute is 60000, an hour
			// 3600000, a day 86400000, a month 30 days and a year 360 days. The largest unit is
			// tested first. For example, a gap of 7200000 fails the year, month and day tests and
			// gives 7200000 / 3600000 = 2, shown as 2小时前. Exactly 30 days falls in the day branch
			// (30天前), and exactly 360 days falls in the month branch (12月前).
			if (longDiff > 31104000000L) {
				int year = (int) (longDiff / 31104000000L);
				viewHolder.lastReplyTime.setText(year + "年前");
			} else if (2592000000L < longDiff && longDiff <= 31104000000L) {
				int month = (int) (longDiff / 2592000000L);
				viewHolder.lastReplyTime.setText(month + "月前");
			} else if (86400000L <= longDiff && longDiff <= 2592000000L) {
				int day = (int) (longDiff / 86400000L);
				viewHolder.lastReplyTime.setText(day + "天前");
			} else if (3600000L <= longDiff && longDiff < 86400000L) {
				int hour = (int) (longDiff / 3600000L);
				viewHolder.lastReplyTime.setText(hour + "小时前");
			} else if (60000L <= longDiff && longDiff < 3600000L) {
				int minute = (int) (longDiff / 60000L);
				viewHolder.lastReplyTime.setText(minute + "分钟前");
			} else if (longDiff < 60000L) {
				viewHolder.lastReplyTime.setText("现在");
			}
		}
		return currentView;
	}

	/**
	 * Holds the row's text views so getView can rebind a recycled row without calling findViewById
	 * again.
	 */
	class ViewHolder {
		TextView txtfbContent;
		TextView txtfeedBackTime;
		TextView txtIsPublic;
		TextView txtStatus;
		TextView txtReplyNum;
		TextView lastReplyTime;
	}

}
