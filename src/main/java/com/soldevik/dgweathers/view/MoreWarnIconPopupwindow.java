/*
 * Shows a full-screen, semi-transparent popup that lists early warnings as a grid of icons, each
 * marked with a spot while unread. Tapping an icon opens EarlyWarningDetailActivity for that
 * warning. If the warning was unread, the tap also marks it read in the list that was passed in,
 * rebuilds the grid, saves the status through ForecastFirstView and hides the matching spot on the
 * forecast view. Tapping the outer layout or the return button dismisses the popup.
 */
package com.soldevik.dgweathers.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.activity.MainActivity;
import com.soldevik.dgweathers.activity.earlywarn.EarlyWarningDetailActivity;
import com.soldevik.dgweathers.bean.EarlyWarning;

import java.io.Serializable;
import java.util.List;

public class MoreWarnIconPopupwindow extends PopupWindow {

	private View layout;
	private Button bt_return;
	private LinearLayout ll_layout, ll_layout_content;
	private GridView moreWarnIconGV;
	private List<EarlyWarning> earlyWarningList;
	private MainActivity mMainActivity;

	public MoreWarnIconPopupwindow(final Activity context, final List<EarlyWarning> earlyWarningList) {

		super(context);
		// The context must be a MainActivity, because item clicks reach its forecast fragment to
		// hide warning spots.
		mMainActivity = (MainActivity) context;
		// The list is kept by reference, so read-status changes made here show up in the caller's
		// EarlyWarning objects.
		this.earlyWarningList = earlyWarningList;
		
		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = mLayoutInflater.inflate(R.layout.more_warn_icon_popup, null);
		bt_return = (Button)layout.findViewById(R.id.bt_warn_icon_return);	
		ll_layout = (LinearLayout) layout.findViewById(R.id.ll_layout_mapsetting);	
		ll_layout_content = (LinearLayout) layout.findViewById(R.id.ll_layout_mapsetting_content);	
		moreWarnIconGV = (GridView)layout.findViewById(R.id.gv_warn_icon);
		bt_return.setOnClickListener(new MyClickListener());
		ll_layout.setOnClickListener(new MyClickListener());
		// The content area gets a listener with no matching case, so taps inside it are consumed
		// and never reach the outer layout, which would dismiss the popup.
		ll_layout_content.setOnClickListener(new MyClickListener());
		moreWarnIconGV.setAdapter(new MyAdapter(context));
		moreWarnIconGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
				
				if (mMainActivity != null) {
					// 进行页面转跳
					Intent intent = new Intent(mMainActivity,
							EarlyWarningDetailActivity.class);
					// The warning is passed whole under the "earlywarning" key, which requires it
					// to be Serializable.
					intent.putExtra("earlywarning", (Serializable) earlyWarningList.get(position));
					mMainActivity.startActivity(intent);
					// Only entries still marked "unReaded" are updated; opening an already read
					// warning changes nothing here.
					if (earlyWarningList.get(position).getReadStatus().equals("unReaded")) {
						earlyWarningList.get(position).setReadStatus("readed");
						// A new adapter redraws the grid, so getView now hides the tapped icon's
						// spot.
						moreWarnIconGV.setAdapter(new MyAdapter(context));
						ForecastFirstView.saveIconReadStatus(context, earlyWarningList.get(position));
						// Only positions 0, 1 and 2 have matching spots on the forecast view;
						// warnings at later positions leave that view unchanged.
						switch (position) {
						case 0:
							mMainActivity.mForecastFragment.mForecastFirstView.getWarnSpot1().setVisibility(View.GONE);
							break;
						case 1:
							mMainActivity.mForecastFragment.mForecastFirstView.getWarnSpot2().setVisibility(View.GONE);
							break;
						case 2:
							mMainActivity.mForecastFragment.mForecastFirstView.getWarnSpot3().setVisibility(View.GONE);
							break;
						}
					}
				}
			}
		});

		/* 设置弹出窗口特征 */
		// 设置视图
		this.setContentView(this.layout);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);

		// 设置弹出窗体可获得焦点
		this.setFocusable(true);

		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);

		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xA0000000);

		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// Applies the size, focus, animation and background set above to the popup.
		this.update();
	}
	

	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_layout_mapsetting:
				dismiss();
				break;
			case R.id.bt_warn_icon_return:
				dismiss();
				break;
			}

		}
	}

	/**
	 * Reads the outer earlyWarningList directly, so the count and icons always follow that shared
	 * list.
	 */
	class MyAdapter extends BaseAdapter
	{
		private Context context;
		MyAdapter(Context context)
		{
			this.context = context;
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
			View currentView;
			ViewHolder viewHolder;
			// Rows are inflated only when there is no recycled view; recycled rows reuse the
			// holder stored in their tag.
			if (convertView == null) {
				currentView = LayoutInflater.from(context).inflate(R.layout.more_warn_icon_item, null);
				viewHolder = new ViewHolder();
				viewHolder.imageIcon = (ImageView) currentView.findViewById(R.id.more_warn_item_icon);
				viewHolder.imageSpot = (ImageView) currentView.findViewById(R.id.more_warn_item_spot);
				currentView.setTag(viewHolder);
			} else {
				currentView = convertView;
				viewHolder = (ViewHolder) currentView.getTag();
			}
			 
			viewHolder.imageIcon.setImageResource(earlyWarningList.get(position).getImageResource());
			// The spot is set both ways, because a recycled row keeps whatever visibility its
			// previous warning left.
			if (earlyWarningList.get(position).getReadStatus().equals("unReaded")) {
				viewHolder.imageSpot.setVisibility(View.VISIBLE);
			}else {
				viewHolder.imageSpot.setVisibility(View.GONE);
			}
			return currentView;
		}

	}


	/**
	 * Caches the row's two image views so getView avoids repeated findViewById lookups.
	 */
	class ViewHolder {
		ImageView imageIcon;
		ImageView imageSpot;
	}
}
