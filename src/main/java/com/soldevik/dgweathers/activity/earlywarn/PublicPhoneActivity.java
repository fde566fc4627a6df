/*
 * Emergency phone directory split across two tabs. onCreate shows a cancellable progress dialog,
 * binds the adapter to an empty list, and fetches the entries on a background thread. The handler
 * then receives message 9, splits the result, and shows the first tab. The first fetched entry
 * goes to one tab and all the others to the second. Tapping a row opens PublicPhoneDetailActivity
 * with that item's phone number as "type" and its name as "title".
 */
package com.soldevik.dgweathers.activity.earlywarn;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.adapter.PublicPhoneAdapter;
import com.soldevik.dgweathers.base.BaseActivity;
import com.soldevik.dgweathers.bean.PublicPhone;
import com.soldevik.dgweathers.utils.GroupViewUtil;
import com.soldevik.dgweathers.utils.WeatherNet;
import com.soldevik.dgweathers.view.TitlePopup;

import java.util.ArrayList;

public class PublicPhoneActivity extends BaseActivity {

	private ImageView backBtn;
	private Button barBtn;
	private TextView mTab1, mTab2, txt_title;
	private ListView listView;// 定义一个普通的列表视图
	private PublicPhoneAdapter adapter;// 定义列表适配器
	private ProgressDialog progressDialog = null;
	private Context context = this;
	private ArrayList<PublicPhone> phoneList = new ArrayList<PublicPhone>();

	private ArrayList<PublicPhone> qxjList = new ArrayList<PublicPhone>();

	private ArrayList<PublicPhone> otherList = new ArrayList<PublicPhone>();

	/**
	 * Runs on the main thread, so the tab lists are filled and handed to the adapter only on the
	 * UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 9) {
				progressDialog.dismiss();
				setPhoneData();
				adapter.setList(qxjList);
			}
		}
	};
	private Button rightButtion;
	private TitlePopup titlePopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_phone_layout);
		backBtn = (ImageView) findViewById(R.id.back);
		rightButtion = (Button) findViewById(R.id.popup_button);

		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("紧急通讯录");

		mTab1 = (TextView) findViewById(R.id.img_map);
		mTab2 = (TextView) findViewById(R.id.img_list);

		mTab1.setOnClickListener(new ButtonListener());
		mTab2.setOnClickListener(new ButtonListener());

		rightButtion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				titlePopup.show(findViewById(R.id.head_right));

			}
		});
		// The popup is assigned after its click listener is registered. Taps are not handled until
		// onCreate returns, so it is set by then.
		titlePopup = GroupViewUtil.initTitlePopup(this);
		progressDialog = ProgressDialog.show(PublicPhoneActivity.this,
				"正在加载", "请稍候...");
		// Cancelling only closes the dialog; the background fetch still runs and posts its
		// message.
		progressDialog.setCancelable(true);
		listView = (ListView) findViewById(R.id.listview);// 从布局文件中获取名为listview的列表视图
		adapter = new PublicPhoneAdapter(this, phoneList);// 创建列表项适配器对象
		listView.setAdapter(adapter);// 为列表视图设置列表适配器
		initListener();
		new Thread() {
			public void run() {
				// This reassigns phoneList from the worker thread. The adapter keeps the original
				// empty list until the handler calls setList.
				phoneList = WeatherNet.getPubPhoneTitle(context);

				handler.sendEmptyMessage(9);
			};
		}.start();

	}

	private void initListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PublicPhoneActivity.this,
						PublicPhoneDetailActivity.class);
				// The item comes from whichever tab list the adapter currently holds.
				intent.putExtra("type", adapter.getItem(position)
						.getPhoneNumber());
				intent.putExtra("title", adapter.getItem(position).getName());

				startActivity(intent);

			}
		});

	}

	@Override
	public void onBackPressed() {

		finish();
		super.onBackPressed();
	}

	/**
	 * Highlights the tapped tab, resets the other tab's colors, and swaps the adapter's list.
	 */
	private class ButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_map:
				mTab1.setTextColor(getResources().getColor(R.color.white));
				mTab1.setBackgroundResource(R.color.earn_title_bg);

				mTab2.setTextColor(getResources().getColor(
						R.color.normal_text_color));
				mTab2.setBackgroundResource(R.color.white);
				adapter.setList(qxjList);
				break;

			case R.id.img_list:
				mTab2.setTextColor(getResources().getColor(R.color.white));
				mTab2.setBackgroundResource(R.color.earn_title_bg);
				mTab1.setTextColor(getResources().getColor(
						R.color.normal_text_color));
				mTab1.setBackgroundResource(R.color.white);
				adapter.setList(otherList);
				break;

			}

		}
	}

	/**
	 * With four entries, index 0 goes to qxjList and indexes 1 to 3 to otherList. A null list
	 * leaves both empty, and entries are appended, not replaced.
	 */
	public void setPhoneData() {
		if (phoneList != null) {
			for (int i = 0; i < phoneList.size(); i++) {
				if (i == 0) {
					qxjList.add(phoneList.get(0));
				} else {
					otherList.add(phoneList.get(i));
				}
			}
		}

	}

}
