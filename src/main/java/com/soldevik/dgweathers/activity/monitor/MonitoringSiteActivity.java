/*
 * Shows monitoring sites in two tabs: a map screen run as an embedded child activity, and a
 * searchable, paged list read from a local SQLite database. initView sets up the pager, tab icons,
 * refresh button, search box, footer and scroll listener, then loads the first page. LoadData
 * queries 20 joined rows at offset rowCount, builds JczdEntity objects, sorts them and posts a
 * message to handler, which hides the progress bar and appends the rows to the adapter. rowCount
 * is the shared paging offset: search resets it, and each load advances it. Scrolling to the
 * bottom loads again only while the adapter count equals it.
 */
package com.soldevik.dgweathers.activity.monitor;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.adapter.jczdListAdapter;
import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.bean.JczdEntity;
import com.soldevik.dgweathers.database.DatabaseHelper;
import com.soldevik.dgweathers.utils.Commonmethod;
import com.soldevik.dgweathers.utils.ExitAppUtils;
import com.soldevik.dgweathers.utils.WeatherNet;
import com.soldevik.dgweathers.view.NoScrollViewPager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 监测站点
 * 
 */
public class MonitoringSiteActivity extends ActivityGroup {

	private jczdListAdapter adapter; // 自定义适配器
	private ImageView backButton; // 返回按钮
	private ListView listView;
	private View footView;
	private ArrayList<JczdEntity> jczdList; // jczd的数据列表
	private LayoutInflater inflater;
	/**
	 * Page that was selected before the current change; onPageSelected uses it to decide whether
	 * the other tab icon must be switched back to its unselected image.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int zero = 0;
	private int one;
	private int two;
	private View view1;
	private NoScrollViewPager mTabPager;// 页卡内容
	private ImageView mTab1, mTab2;// 页卡标题
	private EditText searchContent;// 搜索内容
	private ProgressBar refresh;// 刷新
	private ImageView searchIcon; // 搜索按钮
	private Button headRightBtn = null;// 刷新
	private TextView txt_title;// 标题
	private MonitoringSiteMapActivity mapActivity;// 地图
	private Context context = this;
	/**
	 * Offset for the next query. It grows by 20 after any non-empty page and by 1 after an empty
	 * one. Example: a first page of 20 gives 20 and 20 rows, so scrolling loads again. A second
	 * page of 7 gives 40 against 27 rows, so the footer shows the finished text.
	 */
	private int rowCount = 0;// 分页偏移量，每页20条数据
	private Boolean isQuery = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_shelter);
		this.initView();
	}

	/**
	 * 初始化按钮和TAB
	 */
	public void initView() {
		mTabPager = (NoScrollViewPager) findViewById(R.id.tabpager);
		mTabPager.setNoScroll(true);
		// With two pages and a limit of 1, both the map and the list page stay attached while the
		// other is shown.
		mTabPager.setOffscreenPageLimit(1);
		mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mTab1 = (ImageView) findViewById(R.id.img_map);
		mTab2 = (ImageView) findViewById(R.id.img_list);
		mTab1.setOnClickListener(new MyOnClickListener(0));
		mTab2.setOnClickListener(new MyOnClickListener(1));
		LayoutInflater mLi = LayoutInflater.from(this);
		refresh = (ProgressBar) findViewById(R.id.refresh);
		refresh.setVisibility(View.VISIBLE);
		headRightBtn = (Button) findViewById(R.id.logo);
		headRightBtn.setText(""); // 设置标题栏右侧按钮
		headRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 刷新动画
				refresh.setVisibility(View.VISIBLE);
				// mapActivity is assigned further down in initView, before the button can be
				// pressed, so both tabs reload together.
				mapActivity.LoadData();// 地图刷新
				MonitoringSiteActivity.this.LoadData();// 列表刷新

			}
		});
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("监测站点");
		// 设置Activity为代表Activity启动
		view1 = getLocalActivityManager().startActivity("search",
				new Intent(context, MonitoringSiteMapActivity.class))
				.getDecorView();
		mapActivity = (MonitoringSiteMapActivity) getLocalActivityManager()
				.getActivity("search");// 监测站点，地图
		View view2 = mLi.inflate(R.layout.layout_shelter_list, null);// 监测站点，列表
		inflater = mLi;
		// 各个页面列表
		final ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		// Because instantiateItem returns the page view itself, isViewFromObject can match by
		// identity.
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));

			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
		};
		mTabPager.setAdapter(mPagerAdapter);
		// 返回
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MonitoringSiteActivity.this.finish();
			}
		});
		// 初始化监测站点
		listView = (ListView) view2.findViewById(R.id.list1);
		adapter = new jczdListAdapter(this, new ArrayList<JczdEntity>());
		listView.setAdapter(adapter);

		searchIcon = (ImageView) view2.findViewById(R.id.disaster_search_icon);
		searchContent = (EditText) view2
				.findViewById(R.id.disaster_search_content);

		searchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resetting the offset and emptying the adapter first makes a new search start at
				// row 0. Otherwise its results would be appended after the old ones.
				rowCount = 0;// 从第一页开始
				adapter.setjczdList(new ArrayList<JczdEntity>());// 清空列表数据
				// 读取数据
				LoadData();
			}
		});

		addListFoot();// 底部添加
		// 读取数据
		LoadData();
		// 打开站点详情
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,
						MonitorSiteDetailsActivity.class);
				intent.putExtra("jczd",
						(JczdEntity) adapter.getItem(position));
				startActivity(intent);
			}
		});
		// 搜索数据列表
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 是否滚动到最后一行
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount > 0) {
					if (adapter.getCount() == rowCount)
					{
						LoadData();
					} else {
						if (footView != null) {
							ProgressBar pg = (ProgressBar) footView
									.findViewById(R.id.loading_more_bar);
							TextView tv = (TextView) footView
									.findViewById(R.id.loading_more_text);
							pg.setVisibility(View.GONE);
							tv.setText("加载完成");
						}
					}
				}

			}

		});

	}

	private void addListFoot() {

		footView = inflater.inflate(R.layout.loading_more, null);
		listView.addFooterView(footView);
	}

	// 读取数据
	public void LoadData() {
		// Must run after initView has assigned searchContent; an empty box yields "%%", matching
		// any non-null name or area.
		String searchStr = searchContent.getText().toString().trim();
		jczdList = new ArrayList<JczdEntity>();
		try {
			DatabaseHelper dbHelper = new DatabaseHelper(context,
					"citydb", 1);
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// Sites are filtered by name or area, then left-joined to their detection data on
			// site_code = orderId. A site with no data row still appears, with null data columns.
			// Rows are ordered by _id so offsets page consistently.
			String sql = "Select A.*,data_time,wind_speed,wind_direct,air_temp,wet,pressure,hour_rain,day_rain,tf_hour_rain,min_temp,max_temp,min_wet,max_wet,relative_wet,picture from(select * from dzs_info_detection_site where  name like ? or area_name like ?)A  left join dzs_info_detection_data B on B.site_code=A.orderId  order by A._id limit 20 offset "
					+ rowCount;
			String likeStr = "%" + searchStr + "%";
			Cursor cursor = db.rawQuery(sql, new String[] { likeStr, likeStr });
			while (cursor.moveToNext()) {
				JczdEntity jczdEntity = new JczdEntity();
				String id = cursor.getString(cursor.getColumnIndex("_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String description = cursor.getString(cursor
						.getColumnIndex("description"));
				String siteType = cursor.getString(cursor
						.getColumnIndex("site_type"));
				String latitude = cursor.getString(cursor
						.getColumnIndex("latitude"));
				String longitude = cursor.getString(cursor
						.getColumnIndex("longitude"));
				String area = cursor.getString(cursor
						.getColumnIndex("area_name"));
				String type = cursor.getString(cursor.getColumnIndex("type"));
				String pic = cursor.getString(cursor.getColumnIndex("pic"));
				String contactNumber = cursor.getString(cursor
						.getColumnIndex("contact_number"));
				String address = cursor.getString(cursor
						.getColumnIndex("address"));
				String dataTime = cursor.getString(cursor
						.getColumnIndex("data_time"));
				String windSpeed = cursor.getString(cursor
						.getColumnIndex("wind_speed"));
				String windDirect = cursor.getString(cursor
						.getColumnIndex("wind_direct"));
				String airTemp = cursor.getString(cursor
						.getColumnIndex("air_temp"));
				cursor.getString(cursor.getColumnIndex("wet"));
				String relative_wet = cursor.getString(cursor
						.getColumnIndex("relative_wet"));
				String pressure = cursor.getString(cursor
						.getColumnIndex("pressure"));
				String hourRain = cursor.getString(cursor
						.getColumnIndex("hour_rain"));
				String dayRain = cursor.getString(cursor
						.getColumnIndex("day_rain"));
				String tfHourRain = cursor.getString(cursor
						.getColumnIndex("tf_hour_rain"));
				String minTemp = cursor.getString(cursor
						.getColumnIndex("min_temp"));
				String max_temp = cursor.getString(cursor
						.getColumnIndex("max_temp"));
				String min_wet = cursor.getString(cursor
						.getColumnIndex("min_wet"));
				String max_wet = cursor.getString(cursor
						.getColumnIndex("max_wet"));
				String siteId = cursor.getString(cursor
						.getColumnIndex("orderId"));
				String picture = cursor.getString(cursor
						.getColumnIndex("picture"));
				jczdEntity.setSiteId(siteId);
				// Each setter is guarded by checkData, so null, the text "null" or blank columns
				// leave the entity's own defaults in place.
				if (checkData(min_wet))
					jczdEntity.setMinWet(min_wet);
				if (checkData(max_wet))
					jczdEntity.setMaxWet(max_wet);
				if (checkData(name))
					jczdEntity.setName(name);
				if (checkData(id))
					jczdEntity.setId(id);
				if (checkData(name))
					jczdEntity.setName(name);
				if (checkData(description))
					jczdEntity.setDescription(description);
				if (checkData(siteType))
					jczdEntity.setSiteType(siteType);
				if (checkData(latitude))
					jczdEntity.setLatitude(latitude);
				if (checkData(longitude))
					jczdEntity.setLongitude(longitude);
				if (checkData(area))
					jczdEntity.setArea(area);
				if (checkData(type))
					jczdEntity.setType(type);
				if (checkData(pic))
					jczdEntity.setPic(pic);
				if (checkData(contactNumber))
					jczdEntity.setTel(contactNumber);
				if (checkData(address))
					jczdEntity.setAddress(address);
				if (checkData(dataTime)) {
					jczdEntity.setTime(Commonmethod.getFormatTime(dataTime,
							"yyyy-MM-dd HH:mm"));
				}
				if (checkData(windSpeed))
					jczdEntity.setWs(Commonmethod
							.getwind_speedLevel(windSpeed));

				if (checkData(windDirect))
					jczdEntity.setWd(Commonmethod.getwind_direct(windDirect));

				if (checkData(picture)) {
					jczdEntity.setPicture(picture);
				}
				if (checkData(airTemp)) {
					// Readings of 100 or more are taken as tenths of a degree. Example: "253"
					// becomes 25.3 through the "0.0" format; smaller values are kept as read.
					double airTempD = Double.parseDouble(airTemp);
					if (airTempD >= 100) {
						DecimalFormat df = new DecimalFormat("0.0");
						airTemp = String.valueOf(df.format(airTempD / 10));
					}
					jczdEntity.setAirTemp(airTemp);
				}
				if (checkData(relative_wet))
					jczdEntity.setWet(relative_wet);
				if (checkData(pressure))
					jczdEntity.setPressure(pressure);
				if (checkData(hourRain))
					jczdEntity.setHourRain(hourRain);
				if (checkData(dayRain))
					jczdEntity.setDayRain(dayRain);
				if (checkData(tfHourRain))
					jczdEntity.setTfHourRain(tfHourRain);
				if (checkData(minTemp)) {
					double tfHourMinTempD = Double.parseDouble(minTemp);
					if (tfHourMinTempD >= 100) {
						DecimalFormat df = new DecimalFormat("0.0");
						minTemp = String
								.valueOf(df.format(tfHourMinTempD / 10));
					}
					jczdEntity.setMinTemp(minTemp);
				}
				// Distance is computed only when the app holds a non-zero position and the site
				// coordinates are not empty. Any parse failure is caught, which leaves the
				// distance unset.
				if (WeatherAppContext.latitude != 0.0
						&& WeatherAppContext.longitude != 0.0
						&& !"".equals(jczdEntity.getLatitude())
						&& !"".equals(jczdEntity.getLongitude())) {
					try {
						double lat = Double.valueOf(jczdEntity.getLatitude());
						double lng = Double.valueOf(jczdEntity.getLongitude());
						double distance = WeatherNet.GetDistance(lat, lng,
								WeatherAppContext.latitude,
								WeatherAppContext.longitude);
						DecimalFormat df = new DecimalFormat("#.0");
						jczdEntity.setDistance(distance);
					} catch (Exception ex) {

					}

				}
				if (checkData(max_temp)) {
					double tfHourMaxTempD = Double.parseDouble(max_temp);
					if (tfHourMaxTempD >= 100) {
						DecimalFormat df = new DecimalFormat("0.0");
						max_temp = String
								.valueOf(df.format(tfHourMaxTempD / 10));
					}
					jczdEntity.setMaxTemp(max_temp);
				}
				jczdList.add(jczdEntity);
			}
			cursor.close();
			db.close();
			// Sorting covers only this page's rows; the adapter appends them after earlier pages.
			if (jczdList.size() != 0) {
				Collections.sort(jczdList, comparator);
				rowCount += 20;// 下一页
				handler.sendEmptyMessage(9);
			} else {
				rowCount += 1;// 最后一页
				handler.sendEmptyMessage(10);
			}
		} catch (Exception e) {
			// A failed query reports completion but leaves rowCount unchanged, so a later scroll
			// can retry at the same offset.
			handler.sendEmptyMessage(10);
		}

	}

	/**
	 * Created while the activity is built on the main thread, so its messages are handled there
	 * and may touch views. What 9 means is that rows were loaded; 10 means none or an error.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			refresh.setVisibility(View.GONE);
			headRightBtn.setBackgroundResource(R.color.earn_title_bg);
			headRightBtn.setText(" 刷  新  ");
			switch (msg.what) {
			case 9:
				Toast.makeText(context, "正在加载数据", Toast.LENGTH_SHORT).show();
				// Adds the list held in the field when the message is handled; each LoadData call
				// replaces that field with a fresh list.
				adapter.addjczdList(jczdList);// 添加数据
				break;
			case 10:
				Toast.makeText(context, "数据加载完成", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 检查数据是否有效
	private boolean checkData(String data) {
		// Valid means not null, not the literal text "null", and not only whitespace.
		if (data != null && !data.equals("null") && !data.trim().equals(""))
			return true;
		else
			return false;
	}

	// 列表按照距离从小到大排序，距离相同按名称排序
	Comparator<JczdEntity> comparator = new Comparator<JczdEntity>() {
		public int compare(final JczdEntity j1, final JczdEntity j2) {
			// Ordering uses the whole-number part of each distance, so 3.9 sorts level with 3.1
			// and ahead of 4.0. Names decide only when both distances are exactly equal, such as
			// two sites with no computed distance.
			if (j1.getDistance() != j2.getDistance()) {
				return (int) j1.getDistance() - (int) j2.getDistance();
			} else {
				return j1.getName().compareTo(j2.getName());
			}
		}
	};

	protected void onDestroy() {
		super.onDestroy();
		setContentView(R.layout.viewxml);
		System.gc();
		// Runs after the content view is swapped, passing this activity to ExitAppUtils so it is
		// dropped there on destruction.
		ExitAppUtils.getInstance().delActivity(this);
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Shows the chosen tab's selected icon and, when coming from the other page, restores that
		 * page's unselected icon. currIndex is updated last so the comparison sees the previous
		 * page.
		 */
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				mTab1.setImageDrawable(getResources().getDrawable(
						R.drawable.img_map_select));
				if (currIndex == 1) {
					mTab2.setImageDrawable(getResources().getDrawable(
							R.drawable.img_list_noselect));
				}
				break;
			case 1:
				mTab2.setImageDrawable(getResources().getDrawable(
						R.drawable.img_list_select));
				if (currIndex == 0) {
					mTab1.setImageDrawable(getResources().getDrawable(
							R.drawable.img_map_noselect));
				}
				break;

			}
			currIndex = arg0;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Page index this tab header switches the pager to: 0 for the map, 1 for the list.
		 */
		private int index = 0;

		public MyOnClickListener(int position) {
			index = position;
		}

		public void onClick(View v) {
			mTabPager.setCurrentItem(index);
		}
	}
}
