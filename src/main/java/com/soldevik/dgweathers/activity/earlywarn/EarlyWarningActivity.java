/*
 * Lists the valid weather warnings for the city id kept under showWarnCityId in the globalData
 * preferences. loadData runs a SQLite query on the main thread, turns each row into an
 * EarlyWarning and posts message 9 or 10; the handler then gives the new list to the adapter and
 * ends any pull gesture. A pull-down starts a background thread that downloads fresh warning data
 * when a network is available and then reloads from the database. Tapping a row opens
 * EarlyWarningDetailActivity with that row's EarlyWarning.
 */
package com.soldevik.dgweathers.activity.earlywarn;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.adapter.EarlyWarningListAdapter;
import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.bean.EarlyWarning;
import com.soldevik.dgweathers.database.DatabaseHelper;
import com.soldevik.dgweathers.utils.DateUtils;
import com.soldevik.dgweathers.utils.ExitAppUtils;
import com.soldevik.dgweathers.utils.GroupViewUtil;
import com.soldevik.dgweathers.utils.NetUtil;
import com.soldevik.dgweathers.view.PullRefreshHeader;
import com.soldevik.dgweathers.view.TitlePopup;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

/**
 * 预警信息，，显示所有的预警信息
 * @File: EarlyWarningActivity.java 
 * @Package com.soldevik.dgweathers.activity.earlywarn 
 */
public class EarlyWarningActivity extends ListActivity {

	private static final String TAG = "EarlyWarningActivity";
	/**
	 * Doubles as the network state treated as offline and as the handler message code for that
	 * case, so it must stay different from 9 and 10.
	 */
	private static final int No_NETWORN = 0;
	
	private Button barButton = null;
	private Button backButton = null;
	private Button rightButtion;
	private ListView listView;

	private EarlyWarningListAdapter adapter;

	private ArrayList<EarlyWarning> earlyWarningList;
	private TextView tipTV;
	private TitlePopup titlePopup;

	private WeatherAppContext application; // 应用上下文对象
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.early_warning);
		// Registered with ExitAppUtils here and removed in onDestroy, so the two calls stay
		// paired.
		ExitAppUtils.getInstance().addActivity(this);
		application = (WeatherAppContext) WeatherAppContext.getAppContext();
		
		tipTV = (TextView) findViewById(R.id.warn_load_tip);

		pullHeader = new PullRefreshHeader(this);
		pullToRefreshFrame = (PtrFrameLayout) this.findViewById(R.id.store_house_ptr_frame);
		// header
		pullToRefreshFrame.setHeaderView(pullHeader);
		pullToRefreshFrame.addPtrUIHandler(pullHeader);
		// While a refresh is running, touches are not passed on to the list, and a mostly
		// horizontal drag does not start a pull.
		pullToRefreshFrame.setInterceptEventWhileWorking(true);
		pullToRefreshFrame.disableWhenHorizontalMove(true);
		pullToRefreshFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				 // The download runs off the main thread. It posts its save to the main thread, so the
				 // list is re-read there after that save; results reach the UI through messages 9, 10
				 // or No_NETWORN.
				 new Thread(){
					public void run() {
						//先检测更新警容数据
						if(NetUtil.getNetworkState(application) != No_NETWORN){
							// The last refresh time is recorded before the download starts.
							application.setlastWarnTime();
							application.Downloadwarn_warnData();
							runOnUiThread(new Runnable() {
								public void run() {
									loadData();
								}
							});
						}else{
							handler.sendEmptyMessage(No_NETWORN);
						}
					}
				}.start();
			}
			
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,View header) {
				boolean canListScrollUp = true;// 是否能够向上滑动，若不能，则需要刷新
				View firstChild = listView.getChildAt(0);
				if (firstChild != null) {
					int firstVisiblePos = listView.getFirstVisiblePosition();
					if (firstVisiblePos == 0) {
						if (firstChild.getTop() == 0) {
							canListScrollUp = true;
						} else {
							canListScrollUp = false;
						}
					} else {
						canListScrollUp = false;
					}
				}
				return canListScrollUp;
			}
		});
		
		barButton = (Button) findViewById(R.id.bar);
		barButton.setText("预警信息");
		backButton = (Button) findViewById(R.id.back);
		
		rightButtion = (Button)findViewById(R.id.popup_button);

		// ListActivity supplies the ListView that the layout declares with the android:id/list id.
		listView = getListView();

		adapter = new EarlyWarningListAdapter(this,
				new ArrayList<EarlyWarning>());

		listView.setAdapter(adapter);
		backButton.setBackgroundResource(0);
		
		rightButtion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// titlePopup is only assigned further down, which works because a click cannot
				// arrive until onCreate has returned.
				titlePopup.show(findViewById(R.id.head_right));
			}
		});

		titlePopup = GroupViewUtil.initTitlePopup(this);
		
		// 点击查看预警详情
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(EarlyWarningActivity.this,
						EarlyWarningDetailActivity.class);
				// Positions index the list handed to the adapter on message 9 or 10, so both must refer
				// to the same list.
				intent.putExtra("earlywarning", earlyWarningList.get(position));
				startActivity(intent);
			}
		});
		
		// The first load runs synchronously on the main thread, and its result message is handled
		// after onCreate returns.
		loadData();
	}
	
	/** 下拉刷新布局 */
	private PullRefreshHeader pullHeader;
	/** 下拉界面 */
	private PtrFrameLayout pullToRefreshFrame;

	/**
	 * Returns false for every key without calling the Activity implementation, so that
	 * implementation's key handling is skipped.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);
	}
	
	/**
	 * 下拉刷新完成提示
	 * 
	 * @Title: setPullCompleteMsg
	 * @param bFlag
	 */
	private void setPullCompleteMsg(boolean bFlag) {
		// The header shows the success or failure text at once. refreshComplete is delayed by 1000
		// ms so that text stays visible for a second before the header closes.
		if (bFlag) {
			pullHeader.setSuccessRefreshingText();
		} else {
			pullHeader.setFailRefreshingText();
		}

		// 下拉刷新1秒后提示
		pullToRefreshFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				pullToRefreshFrame.refreshComplete();
			}
		}, 1000);
	}
	
	/**
	 * Created on the main thread, so handleMessage runs there. 9 means rows were found. 10 hands
	 * the adapter the empty list and shows the empty tip. No_NETWORN only ends the pull with a
	 * toast.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 9){
				setPullCompleteMsg(true);
				tipTV.setVisibility(View.GONE);
				adapter.setEarlyWarningList(earlyWarningList);
			}else if(msg.what == 10){
				setPullCompleteMsg(false);
				tipTV.setVisibility(View.VISIBLE);
				adapter.setEarlyWarningList(earlyWarningList);
			}else if(msg.what == No_NETWORN){
				setPullCompleteMsg(false);
				Toast.makeText(EarlyWarningActivity.this.application, "没有网络", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void loadData() {
		// A new helper for the citydb database, version 1, is created on every load.
		DatabaseHelper dbHelper = new DatabaseHelper(WeatherAppContext.getAppContext(), "citydb", 1);
		SQLiteDatabase dbRead = dbHelper.getReadableDatabase();
		
		SharedPreferences sharedPreferences = getSharedPreferences("globalData", Context.MODE_PRIVATE);
		
		// When the key is absent, the id is empty and the single pattern in the else branch
		// becomes "%,,%".
		String warnCtiyId = sharedPreferences.getString("showWarnCityId", "");
		
		String sql ;
		String[] args;
		
		// valid_area_id is matched as a comma-wrapped list, so each pattern looks for the id
		// between commas. Ids longer than six characters also match on their first six: "12345678"
		// searches for ",123456," or ",12345678,". Only rows with is_valid = '1' are returned.
		if(warnCtiyId.length() > 6){
			String cityId = warnCtiyId.substring(0, 6);
			sql = "select * from dzs_warn_warn where (valid_area_id like ? "+
				"or valid_area_id like ?) "+
				"and is_valid = '1'";
			args = new String[]{"%,"+cityId+",%", "%,"+warnCtiyId+",%"};
		}else{
			sql = "select * from dzs_warn_warn where valid_area_id like ? "+
				"and is_valid = '1'";
			args = new String[]{"%,"+warnCtiyId+",%"};
		}
		
		// The ids are bound as query arguments, so their text is not spliced into the SQL string.
		Cursor cursor = dbRead.rawQuery(sql, args);
		
		// A new list is built on every load; the adapter keeps its earlier list until message 9
		// or 10 delivers this one.
		earlyWarningList = new ArrayList<EarlyWarning>();
		while (cursor.moveToNext()) {
			EarlyWarning earlyWarning = new EarlyWarning();
			
			String tittle = cursor.getString(cursor.getColumnIndex("tittle"));
			String warnType = cursor.getString(cursor.getColumnIndex("warn_type"));
			String warnLevel = cursor.getString(cursor
					.getColumnIndex("warn_level"));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			String area = cursor.getString(cursor.getColumnIndex("area"));
			String beginTime = cursor.getString(cursor.getColumnIndex("begin_time"));
			String susTime = cursor.getString(cursor.getColumnIndex("sus_time"));
			String publisher = cursor.getString(cursor.getColumnIndex("publisher"));
			String publishTime = cursor.getString(cursor.getColumnIndex("publish_time"));
			String areaId = cursor.getString(cursor.getColumnIndex("valid_area_id"));
			
			// Called with the raw type and level before checkData. A result of 0 means no icon
			// matched, and then no image is set.
			int imageResource = earnResourceID(warnType, warnLevel);

			// Columns that are null, the text "null" or blank are skipped, leaving the
			// EarlyWarning's own value for that field.
			if(checkData(tittle))	earlyWarning.setTitle(tittle);
			if(checkData(warnType))	earlyWarning.setType(warnType);
			if(checkData(warnLevel)) earlyWarning.setLevel(warnLevel);
			if(checkData(content))	earlyWarning.setContent(content);
			if(checkData(area)) earlyWarning.setArea(area);
			if(checkData(beginTime)) earlyWarning.setBeginTime(beginTime);
			// The duration gets the hours suffix, so "6" is stored as "6小时".
			if(checkData(susTime)) earlyWarning.setSusTime(susTime+"小时");
			if(checkData(publisher)) earlyWarning.setSendPeople(publisher);
			if(checkData(publishTime)) earlyWarning.setSendTime(publishTime);
			if(imageResource != 0) earlyWarning.setImageResource(imageResource);
			if(checkData(areaId)) earlyWarning.setAreaId(areaId);
			
			earlyWarningList.add(earlyWarning);
		}
		dbRead.close();
		
		// A non-empty list sends 9 and an empty one sends 10. The handler then updates the adapter
		// and the empty tip.
		if (earlyWarningList.size() > 0) {
			handler.sendEmptyMessage(9);
		} else {
			handler.sendEmptyMessage(10);
		}
			
	}

	/**
	 * True unless the value is null, the text "null" or whitespace only.
	 */
	public static boolean checkData(String data) {
		return !((data == null) || (data.equals("null")) || (data.trim().equals("")));
	}
	
	/**
	 * 日期转换
	 */
	private String getTime(String time) {
		// Long.parseLong throws NumberFormatException for text that is not a plain integer.
		long timeL = Long.parseLong(time);
		return DateUtils.getDateToString(timeL);
	}
	
	/**
	 * Picks a warning icon by substring tests, and the first matching branch wins. A level text
	 * holding several digits therefore takes the lowest listed one: "34" with "baoyu" gives the
	 * yellow rainstorm icon. Type and level pairs that are not listed, such as "hail" with "3" or
	 * "wumai" with "4", return 0.
	 */
	public static int earnResourceID(String earnType, String earnLevel) {
		if (earnType.contains("gaowen") && (earnLevel.contains("3"))) // 高温黄色
		{
			return R.drawable.icon_warn_heatwave_yellow;
		} else if (earnType.contains("gaowen") && (earnLevel.contains("4"))) // 高温橙色
		{
			return R.drawable.icon_warn_heatwave_orange;
		} else if (earnType.contains("gaowen") && (earnLevel.contains("5"))) // 高温红色
		{
			return R.drawable.icon_warn_heatwave_red;
		} else if (earnType.contains("baoyu") && (earnLevel.contains("3"))) // 暴雨黄色
		{
			return R.drawable.icon_warn_rainstorm_yellow;
		} else if (earnType.contains("baoyu") && (earnLevel.contains("4"))) // 暴雨橙色
		{
			return R.drawable.icon_warn_rainstorm_orange;
		} else if (earnType.contains("baoyu") && (earnLevel.contains("5"))) // 暴雨红色
		{
			return R.drawable.icon_warn_rainstorm_red;
		} else if (earnType.contains("cold") && (earnLevel.contains("3"))) // 寒潮黄色
		{
			return R.drawable.icon_warn_cold_yellow;
		} else if (earnType.contains("cold") && (earnLevel.contains("4")))// 寒潮橙色
		{
			return R.drawable.icon_warn_cold_orange;
		} else if (earnType.contains("cold") && (earnLevel.contains("5")))// 寒潮红色
		{
			return R.drawable.icon_warn_cold_red;
		} else if (earnType.contains("forest") && (earnLevel.contains("3")))// 森林火灾黄色
		{
			return R.drawable.icon_warn_wildfire_yellow;
		} else if (earnType.contains("forest") && (earnLevel.contains("4")))// 森林火灾橙色
		{
			return R.drawable.icon_warn_wildfire_orange;
		} else if (earnType.contains("forest") && (earnLevel.contains("5")))// 森林火灾红色
		{
			return R.drawable.icon_warn_wildfire_red;
		} else if (earnType.contains("dawu") && (earnLevel.contains("3")))// 大雾黄色
		{
			return R.drawable.icon_warn_heavyfog_yellow;
		} else if (earnType.contains("dawu") && (earnLevel.contains("4")))// 大雾橙色
		{
			return R.drawable.icon_warn_heavyfog_orange;
		} else if (earnType.contains("dawu") && (earnLevel.contains("5")))// 大雾红色
		{
			return R.drawable.icon_warn_heavyfog_red;
		} else if (earnType.contains("hail") && (earnLevel.contains("4")))// 冰雹橙色
		{
			return R.drawable.icon_warn_hail_orange;
		} else if (earnType.contains("hail") && (earnLevel.contains("5")))// 冰雹红色
		{
			return R.drawable.icon_warn_hail_red;
		} else if (earnType.contains("wumai") && (earnLevel.contains("3")))// 雾霾黄色
		{
			return R.drawable.icon_warn_haze_yellow;
		} else if (earnType.contains("daolu") && (earnLevel.contains("3")))// 道路结冰黄色
		{
			return R.drawable.icon_warn_roadice_yellow;
		} else if (earnType.contains("daolu") && (earnLevel.contains("4")))// 道路结冰橙色
		{
			return R.drawable.icon_warn_roadice_orange;
		} else if (earnType.contains("daolu") && (earnLevel.contains("5")))// 道路结冰红色
		{
			return R.drawable.icon_warn_roadice_red;
		} else if (earnType.contains("leiyu") && (earnLevel.contains("2")))// 雷雨蓝色
		{
			return R.drawable.icon_warn_thundergust_blue;
		} else if (earnType.contains("leiyu") && (earnLevel.contains("3")))// 雷雨黄色
		{
			return R.drawable.icon_warn_thundergust_yellow;
		} else if (earnType.contains("leiyu") && (earnLevel.contains("4")))// 雷雨橙色
		{
			return R.drawable.icon_warn_thundergust_orange;
		} else if (earnType.contains("leiyu") && (earnLevel.contains("5")))// 雷雨红色
		{
			return R.drawable.icon_warn_thundergust_red;
		} else if (earnType.contains("wind") && (earnLevel.contains("1")))// 风力白色
		{
			return R.drawable.icon_warn_typhoon_white;
		} else if (earnType.contains("wind") && (earnLevel.contains("2")))// 风力蓝色
		{
			return R.drawable.icon_warn_typhoon_blue;
		} else if (earnType.contains("wind") && (earnLevel.contains("3")))// 风力黄色
		{
			return R.drawable.icon_warn_typhoon_yellow;
		} else if (earnType.contains("wind") && (earnLevel.contains("4")))// 风力橙色
		{
			return R.drawable.icon_warn_typhoon_orange;
		} else if (earnType.contains("wind") && (earnLevel.contains("5")))// 风力红色
		{
			return R.drawable.icon_warn_typhoon_red;
		}  
    // 0 is the no-match value, and loadData then sets no image.
    return 0;
	}
}
