/*
 * Lists the knowledge entries under the category whose id comes in the "id" extra, titled with the
 * "name" extra. A DownloadThread fetches the entries from WeatherNet into eventList and posts
 * message 9. The handler then hides the progress bar, restores the refresh button's text and
 * passes eventList to the adapter. onCreate starts one load, and the refresh button starts another
 * when a network is available. Tapping an entry with class code "3" opens KnowledgeDetailActivity.
 * Any other code opens a new instance of this activity for that entry's id, so categories can be
 * entered level by level.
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

public class SecondKnLegDatActivity extends BaseActivity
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
	 * Created while the activity is built on the main thread, so its messages are handled there
	 * and may update views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9:
				refreshBar.setVisibility(View.GONE);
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
				if (WeatherNet.isNetwork(v.getContext())) {
					refreshBar.setVisibility(View.VISIBLE);
					// The label is cleared while the progress bar shows, and the handler puts it
					// back when data arrives.
					refreshBtn.setText("");
					thread = new DownloadThread();
					thread.start();
				} else {
					Toast.makeText(v.getContext(), "无法连接网络，请检查网络设置",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// The thread starts before refreshBar is looked up. This works because the handler's
		// message can only be processed after onCreate returns on the same main thread.
		thread = new DownloadThread();
		thread.start();
		refreshBar = (ProgressBar) this.findViewById(R.id.refresh);
		refreshBar.setVisibility(View.VISIBLE);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				KnowledgeEvent ledge = (KnowledgeEvent) adapter.getItem(position);
				if (!ledge.getClassCode().equals("3")) {
					Intent intent = new Intent(context, SecondKnLegDatActivity.class);
					intent.putExtra("id", ((KnowledgeEvent) adapter.getItem(position)).getEventId());
					intent.putExtra("name", ((KnowledgeEvent) adapter.getItem(position)).getName());
					startActivity(intent);
				} else {
					// The whole entry goes along as the "Event" extra together with its id and
					// name.
					KnowledgeEvent event=(KnowledgeEvent) adapter.getItem(position);
					Intent intent = new Intent(context, KnowledgeDetailActivity.class);
					intent.putExtra("id", ((KnowledgeEvent) adapter.getItem(position)).getEventId());
					intent.putExtra("name", ((KnowledgeEvent) adapter.getItem(position)).getName());
					intent.putExtra("Event", event);
					startActivity(intent);
					}
			}
		});
	}
	private class DownloadThread extends Thread {
		public void run() {
			eventList = WeatherNet.getEventKnldgDat(context, id);
			// A null result posts nothing, so the progress bar stays visible and the list keeps
			// what it showed before.
			if (eventList == null)
				return;
			handler.sendEmptyMessage(9);
		}
	}
}
