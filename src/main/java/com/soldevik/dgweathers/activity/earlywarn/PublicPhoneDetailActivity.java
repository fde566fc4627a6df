/*
 * Loads the public phone entries of one category, passed in as the "type" extra, and lets the user
 * dial them. onCreate shows a progress dialog, binds an adapter to the still-empty phoneList and
 * starts a thread that fetches the list from WeatherNet. The thread replaces phoneList and posts
 * message 9. The handler on the main thread then closes the dialog and hands the new list to the
 * adapter. Tapping a row that has a number goes through ringUp. It dials directly, or first asks
 * which number to dial when the number field holds several numbers separated by '/'.
 */
package com.soldevik.dgweathers.activity.earlywarn;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.adapter.PublicPhoneDetailAdapter;
import com.soldevik.dgweathers.base.BaseActivity;
import com.soldevik.dgweathers.bean.PublicPhone;
import com.soldevik.dgweathers.utils.WeatherNet;

import java.util.ArrayList;

public class PublicPhoneDetailActivity extends BaseActivity
{
	/**
	 * 公共电话具体信息页面
	 */
	
	private Context context = this;         //上下文
	private String type = "";	            //从Intent传过来的数值，为公共电话的类别
	private ListView listView;              //显示公共电话列表
	private Button backBtn;                 //后退按钮
	private Button barBtn;                  //页面标题
	private Button rightButtion;            //右侧按钮
	
	private PublicPhoneDetailAdapter adapter;    //数据适配器
	private ProgressDialog progressDialog = null;//显示正在加载的提示框													 
	
	//存放初次请求时的公共电话对象集合
	private ArrayList<PublicPhone> phoneList = new ArrayList<PublicPhone>();
	
	//负责UI的处理.
	private Handler handler = new Handler()
	{
		// Runs on the thread that built the activity, so the dialog and adapter are only touched
		// there; any other message code is ignored.
		public void handleMessage(Message msg)
		{
			if (msg.what == 9)
			{
				progressDialog.dismiss(); //取消正在加载
				adapter.setList(phoneList); //为ListView添加数据
			}
		}
	};
	
	/**
	 * 初始化页面，取出Intent传过来的值，设置页面标题，<br>
	 * 启动窗口正在加载，启动线程通过WeatherNet.getPubPhoneDetail(Context context, String infoType)<br>
	 * 方法获取网络数据，初始化ListView的数据适配器。
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_phone_details_layout);
		backBtn = (Button) this.findViewById(R.id.back);
		barBtn = (Button) this.findViewById(R.id.bar);
		rightButtion = (Button) this.findViewById(R.id.popup_button);
		rightButtion.setBackgroundResource(0);
		
		type =getIntent().getStringExtra("type");
		barBtn.setText(getIntent().getStringExtra("title"));
		
		//显示正在加载
		progressDialog = ProgressDialog.show(PublicPhoneDetailActivity.this,"正在加载", "请稍候...");
		// Cancelable means the user can close the dialog with the back key while loading goes on
		// in the background.
		progressDialog.setCancelable(true);
		listView = (ListView) this.findViewById(R.id.listview);
		
		//初始化数据适配器
		adapter = new PublicPhoneDetailAdapter(this, phoneList);
		listView.setAdapter(adapter);
		
		//为后退按钮和ListView添加监听器
		initListener();
		
		//启动线程通过网络读取数据
		new Thread()
		{
			public void run()
			{
				// The field is reassigned rather than filled in place, so the adapter only sees
				// the fetched data once the handler passes it through setList.
				phoneList = WeatherNet.getPubPhoneDetail(context, type);
				handler.sendEmptyMessage(9);
			}
		}.start();
	}
	
	/**
	 * 为后退按钮和ListView设置监听器，点击后退按钮时执行后退，<br>
	 * ListView的监听器实现，如果点击的ListView项没有公共电话，则不执行任何操作，<br>
	 * 否则通过调用方法ringUp(int position)实现打电话的动作。
	 */
	private void initListener()
	{
		/**
		 * 监听后退按钮，点击意味着后退。
		 */
		backBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		
		/**
		 * 监听ListView项，电话号码不为空时拨打电话，为空时不触发任何动作。
		 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				// position indexes phoneList, which after loading is the same list the adapter
				// shows, so the row and the entry match.
				if(!phoneList.get(position).getPhoneNumber().equals("")){
					ringUp(position);
				}
			}
		});
	}

	/**
	 * 当phoneList中的位置上的电话号码字符串存在'/'时通过选择dialog选择
	 * 要拨打的电话，不存在则直接拨打电话
	 * @param position phoneList中的位置
	 */
	private void ringUp(int position)
	{
		// Example: "12/34" splits into ["12","34"] and opens the chooser, while "12" gives one
		// element and is dialed at once.
		String[] numberArr = phoneList.get(position).getPhoneNumber().split("/");
		if(numberArr.length==1){
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phoneList.get(position).getPhoneNumber()));
			startActivity(intent);
		}else{
			Dialog dialog;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.icon_phone);//图标
			builder.setTitle("选择电话");//标题
			ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
			// Item 0 is preselected to match the listener's default of 0, so confirming without
			// touching the list dials the first number.
			builder.setSingleChoiceItems(numberArr, 0, choiceListener);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface arg0, int arg1) {
					// The choice is read when the user confirms, so the last item they tapped
					// wins.
					String number = numberArr[choiceListener.getWhich()];
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
							+ number));
					startActivity(intent);
				}
			});
			dialog= builder.create();
			dialog.show();
		}
		
	}
	/**
	 * dialog的事件监听器，目的在于记录用户选择的电话号码的位置。
	 */
	private class ChoiceOnClickListener implements DialogInterface.OnClickListener{
		/**
		 * Starts at 0 to agree with the preselected item.
		 */
		private int which = 0;
		public void onClick(DialogInterface dialogInterface, int which) {
			this.which = which;
		}
		public int getWhich(){
			return which;
		}
	}
}
