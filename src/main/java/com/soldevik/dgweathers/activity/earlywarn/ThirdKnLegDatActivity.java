/*
 * Lists the knowledge entries of one category, using the same layout and adapter as the
 * second-level list. A DownloadThread loads the entries from WeatherNet for the "id" extra and
 * posts message 9. The handler hides the progress bar and gives the list to the adapter. While
 * loading, the refresh button shows the logo image with no text, and the handler switches it back
 * to its normal background and label.
 */
package com.soldevik.dgweathers.activity.earlywarn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.adapter.EventKnlegDatAdapter;
import com.soldevik.dgweathers.base.BaseActivity;
import com.soldevik.dgweathers.bean.KnowledgeEvent;
import com.soldevik.dgweathers.utils.WeatherNet;

import java.util.ArrayList;

/**
 * Shows the entries under the category id from the Intent. Every tap opens KnowledgeDetailActivity
 * with the entry's id, name and the entry itself as the "Event" extra.
 */
public class ThirdKnLegDatActivity extends BaseActivity
{
	private Context context = this;
	private EventKnlegDatAdapter adapter;
	private Button barButton;
	private Button refreshBtn;
	private ListView listView;
	private ProgressBar refreshBar;
	private ArrayList<KnowledgeEvent> eventList;

	private DownloadThread thread;

	private String id;
	private String name;
	
	/**
	 * Processes message 9 on the main thread and undoes the loading state set by the refresh
	 * click.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9:
				refreshBar.setVisibility(View.GONE);
				refreshBtn.setBackgroundResource(R.drawable.head_right_btn_bg);
				refreshBtn.setText("刷 新");
				adapter.setEventList(eventList);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.event_knleg_dat);

		barButton = (Button) this.findViewById(R.id.bar);
	
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");

		barButton.setText(name);
		adapter = new EventKnlegDatAdapter(this.context);

		listView = (ListView) this.findViewById(R.id.list1);
		listView.setAdapter(adapter);

		Button backButton = (Button) this.findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		refreshBtn = (Button) this.findViewById(R.id.logo);
		refreshBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Without a network no thread starts, the button keeps its current look, and only
				// a short toast is shown.
				if (WeatherNet.isNetwork(v.getContext())) {
					refreshBar.setVisibility(View.VISIBLE);
					refreshBtn.setBackgroundResource(R.drawable.logo);
					refreshBtn.setText("");
					thread = new DownloadThread();
					thread.start();
				} else {
					Toast.makeText(v.getContext(), "无法连接网络，请检查网络设置",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// The first load starts before refreshBar is assigned. The handler's message runs only
		// after onCreate finishes on the main thread, so the bar is set by then.
		thread = new DownloadThread();
		thread.start();
		refreshBar = (ProgressBar) this.findViewById(R.id.refresh);
		refreshBar.setVisibility(View.VISIBLE);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, KnowledgeDetailActivity.class);
				intent.putExtra("id", ((KnowledgeEvent) adapter.getItem(position)).getEventId());
				intent.putExtra("name", ((KnowledgeEvent) adapter.getItem(position)).getName());
				// Passing the entry itself as an extra requires KnowledgeEvent to be serializable
				// or parcelable, since putExtra has no other overload for an object.
				intent.putExtra("Event", (KnowledgeEvent) adapter.getItem(position));
				startActivity(intent);
			}
		});
	}

	private class DownloadThread extends Thread {
		public void run() {
			eventList = WeatherNet.getEventKnldgDat(context, id);
			// On a null result nothing is posted, so the progress bar stays up and the earlier
			// list stays in place.
			if (eventList == null)
				return;
			handler.sendEmptyMessage(9);
		}
	}
}
