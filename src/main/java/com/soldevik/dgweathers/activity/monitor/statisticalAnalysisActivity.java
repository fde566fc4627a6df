/*
 * Shows temperature, wind speed and rainfall statistics for a monitoring site over a chosen time
 * range, one chart page each in a three-page pager switched by the header tabs. Each page has five
 * range rows (3, 7, 15 or 30 days back from now, or two dates picked in a dialog) and a site
 * spinner; using either writes that page's start/end time or site id field and starts a download
 * thread for that page. The thread posts those fields to the weather service, parses the JSON
 * reply into a list of its own and hands it to the main-thread handler with its load number. The
 * handler drops replies from superseded loads, resizes the chart to the entry count, gives it the
 * list and shows minimum, maximum and average computed from it. Startup runs LoadData once, which
 * sets a 7-day window on all three pages, fills the spinners from the local site table and starts
 * the first loads.
 */
package com.soldevik.dgweathers.activity.monitor;

import android.app.ActivityGroup;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.bean.AddedCityBean;
import com.soldevik.dgweathers.bean.TempTrendBean;
import com.soldevik.dgweathers.bean.rainFallBean;
import com.soldevik.dgweathers.bean.spinnerAreaBean;
import com.soldevik.dgweathers.bean.spinnerSiteBean;
import com.soldevik.dgweathers.database.DatabaseHelper;
import com.soldevik.dgweathers.db.AddedCityDao;
import com.soldevik.dgweathers.listener.DoubleDatePickerDialog;
import com.soldevik.dgweathers.listener.DoubleDatePickerDialog.OnDateSetListener;
import com.soldevik.dgweathers.listener.TempTrendView;
import com.soldevik.dgweathers.listener.rainTrendView;
import com.soldevik.dgweathers.listener.windSpeedTrendView;
import com.soldevik.dgweathers.utils.Commonmethod;
import com.soldevik.dgweathers.utils.DensityUtil;
import com.soldevik.dgweathers.utils.WeatherNet;
import com.soldevik.dgweathers.view.NoScrollViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ActivityGroup that hosts three inflated page layouts; it also implements the gesture callbacks,
 * each of which does nothing or returns false.
 */
public class statisticalAnalysisActivity extends ActivityGroup implements
		GestureDetector.OnGestureListener {
	private Button headRightBtn = null;
	private Button txt_title;
	private Button backButton;
	private ProgressBar refresh;
	private LinearLayout img_center, img_right, img_left;
	private TextView txtCenter, txtLeft, txtRight;
	private NoScrollViewPager mTabPager;
	private int currIndex = 0; // 页卡当前索引
	private Context context = this;
	private ViewPager viewPager;

	/**
	 * Range rows, five per page: names without a suffix belong to the temperature page, _fs to the
	 * wind page and _yq to the rain page. In each set the chosen row gets the border drawable and
	 * the other four a flat 0xffeeeeee background.
	 */
	private LinearLayout ll_near_three, ll_seven_three, ll_near_fifteen,
			ll_one_month, ll_one_more, ll_near_three_fs, ll_seven_three_fs,
			ll_near_fifteen_fs, ll_one_month_fs, ll_one_more_fs,
			ll_near_three_yq, ll_seven_three_yq, ll_near_fifteen_yq,
			ll_one_month_yq, ll_one_more_yq;
	private TextView txtmaxTemp, txtminTemp, txtaveTemp;
	private TextView txtmaxWindSpeed, txtaveWindSpeed, txtminWindSpeed;
	private TextView txtMaxRain, txtMinRain, txtAveRain;
	private TempTrendView tempTreand;
	private windSpeedTrendView windTreand;
	private rainTrendView rainTrend;
	/**
	 * Range sent with the temperature request, as yyyy-MM-dd HH:mm:ss strings; the wind and rain
	 * pairs below play the same role for their pages. The download threads read these fields when
	 * they run, so a range must be written before its thread is started.
	 */
	private String startTime = "";
	private String endTime = "";
	private String startWindTime = "";
	private String endWindTime = "";
	private String startRainTime = "";
	private String endRainTime = "";
	/**
	 * Site sent with the rain request; siteId1 is sent for temperature and siteId2 for wind. Each
	 * starts as G1999 and is replaced by the orderId of the site chosen in that page's spinner.
	 */
	private String siteId = "G1999";
	private String siteId1 = "G1999";
	private String siteId2 = "G1999";
	/**
	 * Lists last handed to each chart; the handler replaces each with the list that an accepted
	 * download sends.
	 */
	private ArrayList<TempTrendBean> tempList;
	private ArrayList<TempTrendBean> windSList;
	private ArrayList<rainFallBean> rainList;
	private Spinner spinner_area, spinner_site, spinner_site_wd, spinner_site_fs;
	/**
	 * Site entries in spinner order; the spinner listeners index it with the selected position, so
	 * it must stay the list the site adapter was built from.
	 */
	private ArrayList<spinnerSiteBean> siteList;
	private ArrayList<spinnerAreaBean> areaList;
	private List<AddedCityBean> list;
	/**
	 * Message codes for the wind and rain results; the temperature result uses the literal 9.
	 */
	public static final int WINSUCCEED = 10;
	public static final int RAINSUCCEED = 11;
	/**
	 * Loads started per page. Each download thread fills its own list and hands it over with its
	 * number; the handler shows it only when no later load of that page has been started since.
	 */
	private int tempLoads, windLoads, rainLoads;

	/**
	 * Summary strings taken from the first element of a reply's summary array, written by the
	 * download threads and read by the handler; they stay empty until a reply with a summary has
	 * arrived.
	 */
	private String minTemp = "";
	private String maxTemp = "";
	private String aveTemp = "";
	private String maxWindSpeed = "";
	private String aveWindSpeed = "";
	private String maxRain = "";
	private String minRain = "";
	private String aveRain = "";

	/**
	 * Created with the activity, so it runs on the main thread. Download threads only set the
	 * summary fields and send a code here with their list, which becomes the page's list; all view
	 * changes happen in this method. Codes: 9 for temperature, WINSUCCEED for wind, RAINSUCCEED for
	 * rain.
	 */
	private Handler handler = new Handler() {
		// Each case first compares the load number in arg1 with the page's current count. For
		// example, if a 3-day load (number 2) finishes after a 15-day load (number 3) was started,
		// 2 != 3 and the older list is dropped.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9:
				if (msg.arg1 != tempLoads)
					break;
				tempList = (ArrayList<TempTrendBean>) msg.obj;
				// The summary strings are shown first; the lines after the chart update set the
				// same three views again from values computed over the list, so the computed
				// values are what stays on screen.
				if (Commonmethod.checkData(maxTemp)) {
					txtmaxTemp.setText(maxTemp + "℃");
				}
				if (Commonmethod.checkData(minTemp)) {
					txtminTemp.setText(minTemp + "℃");
				}
				if (Commonmethod.checkData(aveTemp)) {
					txtaveTemp.setText(aveTemp + "℃");
				}

				LinearLayout.LayoutParams linearParams = (LayoutParams) tempTreand
						.getLayoutParams();
				// Chart width is 50 dip plus 60 dip per entry, e.g. 7 daily entries give 50 + 420
				// = 470 dip; an empty list gives 50 dip.
				linearParams.width = DensityUtil.dip2px(context,
						50 + 10 * 6 * tempList.size());

				tempTreand.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件
				// setData comes before invalidate so the redraw uses the new list.
				tempTreand.setData(context, tempList);
				tempTreand.invalidate();

				// Minimum is taken over daily minima, maximum over daily maxima, and the average
				// is the mean of (max + min) / 2 per entry; an empty list shows 0.0 for all three.
				float tmin = sortTempMinsArray(tempList);
				txtminTemp.setText(String.valueOf(tmin) + "℃");
				float tmax = sortMaxsArray(tempList);
				txtmaxTemp.setText(String.valueOf(tmax) + "℃");
				float tave = sortTempAvesArray(tempList);
				txtaveTemp.setText(String.valueOf(tave) + "℃");
				break;
			case WINSUCCEED:
				if (msg.arg1 != windLoads)
					break;
				windSList = (ArrayList<TempTrendBean>) msg.obj;

				LinearLayout.LayoutParams linearWinParams = (LayoutParams) windTreand
						.getLayoutParams();
				linearWinParams.width = DensityUtil.dip2px(context,
						50 + 10 * 6 * windSList.size());

				windTreand.setLayoutParams(linearWinParams); // 使设置好的布局参数应用到控件
				windTreand.setData(context, windSList);
				windTreand.invalidate();
				if (Commonmethod.checkData(maxWindSpeed)) {
				}
				if (Commonmethod.checkData(aveWindSpeed)) {
				}
				// Wind speeds are stored in the beans' max-temperature field, so all three figures
				// are computed from getMaxTemp.
				float min = sortMinsArray(windSList);
				txtminWindSpeed.setText(String.valueOf(min) + "m/s");
				float max = sortMaxsArray(windSList);
				txtmaxWindSpeed.setText(String.valueOf(max) + "m/s");
				float ave = sortAvesArray(windSList);
				txtaveWindSpeed.setText(String.valueOf(ave) + "m/s");
				break;
			case RAINSUCCEED:
				if (msg.arg1 != rainLoads)
					break;
				rainList = (ArrayList<rainFallBean>) msg.obj;

				LinearLayout.LayoutParams linearRainParams = (LayoutParams) rainTrend
						.getLayoutParams();
				// The rain chart uses a 30 dip base, e.g. 7 entries give 30 + 420 = 450 dip.
				linearRainParams.width = DensityUtil.dip2px(context,
						30 + 10 * 6 * rainList.size());

				rainTrend.setLayoutParams(linearRainParams); // 使设置好的布局参数应用到控件
				rainTrend.setData(context, rainList);
				rainTrend.invalidate();

				// Entries carrying the -1 rainfall marker count as 0 in these three figures.
				float rmin = sortRainMinsArray(rainList);
				txtMinRain.setText(String.valueOf(rmin) + "mm");
				float rmax = sortRainMaxsArray(rainList);
				txtMaxRain.setText(String.valueOf(rmax) + "mm");
				float rave = sortRainAvesArray(rainList);
				txtAveRain.setText(String.valueOf(rave) + "mm");
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView has to run right after setContentView, because it looks up the header views
		// that the lines below configure.
		setContentView(R.layout.layout_staticanalys);
		initView();
		headRightBtn.setText("");
		headRightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}
		});
		txt_title.setText("统计分析");

		backButton
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						statisticalAnalysisActivity.this.finish();
					}
				});

		// 连接ViewPager控件
		mTabPager = (NoScrollViewPager) findViewById(R.id.tabpager);
		mTabPager.setNoScroll(true); // 设置ViewPager不可滑动
		mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());// 页面变化时的监听器

		LayoutInflater mLi = LayoutInflater.from(this);
		// Page views are inflated once with no parent and kept in views; their child views are
		// found through view1 to view3, because they are not in the activity's content layout
		// until the pager adds them.
		final View view1 = mLi.inflate(R.layout.layout_tempstatistics, null);
		final View view2 = mLi.inflate(R.layout.layout_windspeed, null);
		final View view3 = mLi.inflate(R.layout.layout_rainfall, null);
		final ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		// Adapter over the fixed three views: the page key is the view itself, so isViewFromObject
		// is an identity check and instantiateItem and destroyItem add or remove the same instance
		// each time.
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			public boolean isViewFromObject(View arg0, Object arg1) {

				return arg0 == arg1;
			}

			public int getCount() {

				return views.size();
			}

			public void destroyItem(View container, int position, Object object) {

				((ViewPager) container).removeView(views.get(position));

			}

			public Object instantiateItem(View container, int position) {

				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}

		};

		mTabPager.setAdapter(mPagerAdapter);
		// Each clickable view gets its own ButtonListener, which dispatches on the clicked view's
		// id.
		img_center.setOnClickListener(new ButtonListener());
		img_left.setOnClickListener(new ButtonListener());
		img_right.setOnClickListener(new ButtonListener());
		ll_near_three = (LinearLayout) view1.findViewById(R.id.ll_near_three);
		ll_seven_three = (LinearLayout) view1.findViewById(R.id.ll_seven_three);
		ll_near_fifteen = (LinearLayout) view1
				.findViewById(R.id.ll_near_fifteen);
		ll_one_month = (LinearLayout) view1.findViewById(R.id.ll_one_month);
		ll_one_more = (LinearLayout) view1.findViewById(R.id.ll_one_more);
		txtmaxTemp = (TextView) view1.findViewById(R.id.txtmaxTemp);
		txtminTemp = (TextView) view1.findViewById(R.id.txtminTemp);
		txtaveTemp = (TextView) view1.findViewById(R.id.txtaveTemp);

		txtmaxWindSpeed = (TextView) view2.findViewById(R.id.txtmaxWindSpeed);
		txtaveWindSpeed = (TextView) view2.findViewById(R.id.txtaveWindSpeed);
		txtminWindSpeed = (TextView) view2.findViewById(R.id.txtminWindSpeed);

		txtMaxRain = (TextView) view3.findViewById(R.id.txtMaxRain);
		txtMinRain = (TextView) view3.findViewById(R.id.txtMinRain);
		txtAveRain = (TextView) view3.findViewById(R.id.txtAveRain);
		ll_near_three_fs = (LinearLayout) view2
				.findViewById(R.id.ll_near_three_fs);
		ll_seven_three_fs = (LinearLayout) view2
				.findViewById(R.id.ll_seven_three_fs);
		ll_near_fifteen_fs = (LinearLayout) view2
				.findViewById(R.id.ll_near_fifteen_fs);
		ll_one_month_fs = (LinearLayout) view2
				.findViewById(R.id.ll_one_month_fs);
		ll_one_more_fs = (LinearLayout) view2.findViewById(R.id.ll_one_more_fs);

		ll_near_three_yq = (LinearLayout) view3
				.findViewById(R.id.ll_near_three_yq);
		ll_seven_three_yq = (LinearLayout) view3
				.findViewById(R.id.ll_seven_three_yq);
		ll_near_fifteen_yq = (LinearLayout) view3
				.findViewById(R.id.ll_near_fifteen_yq);
		ll_one_month_yq = (LinearLayout) view3
				.findViewById(R.id.ll_one_month_yq);
		ll_one_more_yq = (LinearLayout) view3.findViewById(R.id.ll_one_more_yq);

		spinner_area = (Spinner) view3.findViewById(R.id.spinner_area); // 地区
		spinner_site = (Spinner) view3.findViewById(R.id.spinner_site); // 监测站
		spinner_site_wd = (Spinner) view1.findViewById(R.id.spinner_site_wd);
		spinner_site_fs = (Spinner) view2.findViewById(R.id.spinner_site_fs);

		ll_near_three.setOnClickListener(new ButtonListener());
		ll_seven_three.setOnClickListener(new ButtonListener());
		ll_near_fifteen.setOnClickListener(new ButtonListener());
		ll_one_month.setOnClickListener(new ButtonListener());
		ll_one_more.setOnClickListener(new ButtonListener());
		ll_near_three_fs.setOnClickListener(new ButtonListener());
		ll_seven_three_fs.setOnClickListener(new ButtonListener());
		ll_near_fifteen_fs.setOnClickListener(new ButtonListener());
		ll_one_month_fs.setOnClickListener(new ButtonListener());
		ll_one_more_fs.setOnClickListener(new ButtonListener());

		ll_near_three_yq.setOnClickListener(new ButtonListener());
		ll_seven_three_yq.setOnClickListener(new ButtonListener());
		ll_near_fifteen_yq.setOnClickListener(new ButtonListener());
		ll_one_month_yq.setOnClickListener(new ButtonListener());
		ll_one_more_yq.setOnClickListener(new ButtonListener());

		// Empty lists let LoadData size and draw the temperature and wind charts before any reply
		// arrives; the rain list is created inside LoadData.
		tempList = new ArrayList<TempTrendBean>();
		windSList = new ArrayList<TempTrendBean>();
		tempTreand = (TempTrendView) view1.findViewById(R.id.tempTreand);
		windTreand = (windSpeedTrendView) view2.findViewById(R.id.windSTreand);
		rainTrend = (rainTrendView) view3.findViewById(R.id.rainTrend);
		// LoadData relies on the chart and spinner references found above.
		LoadData();
	}

	/**
	 * Sets all three pages to the last 7 days ending now, builds the area and site spinners, and
	 * starts one download per page. The three start times are formatted from the same Calendar
	 * value, so all pages begin at the same instant.
	 */
	public void LoadData() {
		LinearLayout.LayoutParams linearParams = (LayoutParams) tempTreand
				.getLayoutParams();
		linearParams.width = DensityUtil.dip2px(context, 50 + 10 * 6
				* tempList.size());

		tempTreand.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件
		tempTreand.setData(context, tempList);
		tempTreand.invalidate();

		// The range fields are written before each thread is started because the threads read them
		// when they run.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		endTime = df.format(new Date());
		endWindTime = df.format(new Date());
		endRainTime = df.format(new Date());
		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE, -7);
		startTime = df.format(cal.getTime());
		startWindTime = df.format(cal.getTime());
		startRainTime = df.format(cal.getTime());
		new DownloadTempThread().start();

		// 风速
		LinearLayout.LayoutParams linearWinParams = (LayoutParams) windTreand
				.getLayoutParams();
		linearWinParams.width = DensityUtil.dip2px(context,
				50 + 10 * 6 * windSList.size());

		windTreand.setLayoutParams(linearWinParams); // 使设置好的布局参数应用到控件
		windTreand.setData(context, windSList);
		windTreand.invalidate();
		new DownloadWindThread().start();

		// 雨情
		areaList = new ArrayList<spinnerAreaBean>();
		siteList = new ArrayList<spinnerSiteBean>();
		rainList = new ArrayList<rainFallBean>();
		rainTrend.setData(context, rainList);
		rainTrend.invalidate();
		list = new ArrayList<AddedCityBean>();

		// Area entries take the id and name of each city returned by AddedCityDao.
		AddedCityDao cityDao = new AddedCityDao(context);
		list = cityDao.getAllCity();
		for (AddedCityBean bean : list) {
			spinnerAreaBean areaBean = new spinnerAreaBean();
			areaBean.setID(bean.getMainId());
			areaBean.setValue(bean.getName());
			areaList.add(areaBean);
		}

		// Placeholder site entry; LoadSites replaces siteList once its query has run, so this
		// entry remains only if the query throws before that point.
		spinnerSiteBean siteBean = new spinnerSiteBean();
		siteBean.setValue("1号监测站");
		siteBean.setID(1);
		siteList.add(siteBean);
		ArrayAdapter<spinnerAreaBean> areaAdapter = new ArrayAdapter<spinnerAreaBean>(
				this, android.R.layout.simple_spinner_item, areaList);
		new ArrayAdapter<spinnerSiteBean>(
				this, android.R.layout.simple_spinner_item, siteList);
		spinner_area.setAdapter(areaAdapter);
		// LoadSites runs before the selection listeners are attached, so its setSelection calls
		// are made while no listener is set.
		LoadSites();
		spinner_site.setOnItemSelectedListener(new OnItemSelectedListenerImp());
		spinner_site_wd
				.setOnItemSelectedListener(new OnItemSelectedListenerImp1());
		spinner_site_fs
				.setOnItemSelectedListener(new OnItemSelectedListenerImp2());

		if (siteList.size() > 0) {
		}
		new DownloadRainThread().start();
	}

	/**
	 * Finds the header bar and tab views, which live in the activity's own layout rather than in
	 * the pages.
	 */
	public void initView() {
		refresh = (ProgressBar) this.findViewById(R.id.refresh);
		headRightBtn = (Button) this.findViewById(R.id.logo);
		txt_title = (Button) this.findViewById(R.id.bar);
		backButton = (Button) this.findViewById(R.id.back);

		img_center = (LinearLayout) findViewById(R.id.img_center);
		img_left = (LinearLayout) findViewById(R.id.img_left);
		img_right = (LinearLayout) findViewById(R.id.img_right);

		txtLeft = (TextView) findViewById(R.id.txtLeft);
		txtCenter = (TextView) findViewById(R.id.txtCenter);
		txtRight = (TextView) findViewById(R.id.txtRight);
	}

	public class MyOnPageChangeListener implements OnPageChangeListener {

		/**
		 * Only records the page index; tab colours are changed by ButtonListener, not here.
		 */
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:

				break;
			case 1:
				break;

			case 2:

				break;
			}
			currIndex = arg0;
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * Handles the three tabs and the fifteen range rows. c supplies the default date for the range
	 * dialogs; df, date and cal are scratch values reused by each click.
	 */
	private class ButtonListener implements OnClickListener {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df;
		Date date;
		Calendar cal;

		public void onClick(View v) {

			switch (v.getId()) {

			// Tabs: the chosen tab gets the 0xff4aacf1 background and white text, the other two
			// white backgrounds and 0xffcdcdcd text, then the pager moves to page 0 (left,
			// temperature), 1 (center, wind) or 2 (right, rain).
			case R.id.img_center:
				img_center.setBackgroundColor(0xff4aacf1);
				txtCenter.setTextColor(Color.WHITE);
				txtLeft.setTextColor(0xffcdcdcd);
				txtRight.setTextColor(0xffcdcdcd);
				img_left.setBackgroundColor(Color.WHITE);
				img_right.setBackgroundColor(Color.WHITE);
				mTabPager.setCurrentItem(1);
				break;
			case R.id.img_left:
				img_center.setBackgroundColor(Color.WHITE);
				img_left.setBackgroundColor(0xff4aacf1);

				img_right.setBackgroundColor(Color.WHITE);
				txtCenter.setTextColor(0xffcdcdcd);
				txtLeft.setTextColor(Color.WHITE);
				txtRight.setTextColor(0xffcdcdcd);

				mTabPager.setCurrentItem(0);
				break;
			case R.id.img_right:
				img_center.setBackgroundColor(Color.WHITE);
				img_left.setBackgroundColor(Color.WHITE);

				img_right.setBackgroundColor(0xff4aacf1);
				txtCenter.setTextColor(0xffcdcdcd);
				txtLeft.setTextColor(0xffcdcdcd);
				txtRight.setTextColor(Color.WHITE);

				mTabPager.setCurrentItem(2);
				break;
			// Fixed ranges end now and start that many days earlier through Calendar.add, at the
			// same clock time; this row moves startTime back 3 days, and the seven, fifteen and
			// one-month rows use 7, 15 and 30 days.
			case R.id.ll_near_three:
				// 近三天
				ll_near_three.setBackgroundResource(R.drawable.layout_button_border);
				ll_seven_three.setBackgroundColor(0xffeeeeee);
				ll_near_fifteen.setBackgroundColor(0xffeeeeee);
				ll_one_month.setBackgroundColor(0xffeeeeee);
				ll_one_more.setBackgroundColor(0xffeeeeee);
				df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
				endTime = df.format(new Date());

				date = new Date();
				cal = Calendar.getInstance();
				cal.setTime(date);
				cal.add(Calendar.DATE, -3);
				startTime = df.format(cal.getTime());
				new DownloadTempThread().start();
				break;
			case R.id.ll_seven_three:
				ll_near_three.setBackgroundColor(0xffeeeeee);
				ll_seven_three
						.setBackgroundResource(R.drawable.layout_button_border);
				ll_near_fifteen.setBackgroundColor(0xffeeeeee);
				ll_one_month.setBackgroundColor(0xffeeeeee);
				ll_one_more.setBackgroundColor(0xffeeeeee);
				df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
				endTime = df.format(new Date());

				date = new Date();
				cal = Calendar.getInstance();
				cal.setTime(date);
				cal.add(Calendar.DATE, -7);
				startTime = df.format(cal.getTime());
				new DownloadTempThread().start();
				break;
			case R.id.ll_near_fifteen:
				ll_near_three.setBackgroundColor(0xffeeeeee);
				ll_seven_three.setBackgroundColor(0xffeeeeee);
				ll_near_fifteen
						.setBackgroundResource(R.drawable.layout_button_border);
				ll_one_month.setBackgroundColor(0xffeeeeee);
				ll_one_more.setBackgroundColor(0xffeeeeee);

				df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
				endTime = df.format(new Date());

				date = new Date();
				cal = Calendar.getInstance();
				cal.setTime(date);
				cal.add(Calendar.DATE, -15);
				startTime = df.format(cal.getTime());
				new DownloadTempThread().start();
				break;
			case R.id.ll_one_month:

				ll_near_three.setBackgroundColor(0xffeeeeee);
				ll_seven_three.setBackgroundColor(0xffeeeeee);
				ll_near_fifteen.setBackgroundColor(0xffeeeeee);
				ll_one_month
						.setBackgroundResource(R.drawable.layout_button_border);
				ll_one_more.setBackgroundColor(0xffeeeeee);

				df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
				endTime = df.format(new Date());

				date = new Date();
				cal = Calendar.getInstance();
				cal.setTime(date);
				cal.add(Calendar.DATE, -30);
				startTime = df.format(cal.getTime());

				new DownloadTempThread().start();
				break;
			case R.id.ll_one_more:

				// Custom range: the dialog opens on the date held in c, and the row highlight is
				// set at once, before any dates are chosen; the download starts only when
				// onDateSet is called.
				DoubleDatePickerDialog dialog = new DoubleDatePickerDialog(
						context, 0, new OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker startDatePicker,
									int startYear, int startMonthOfYear,
									int startDayOfMonth,
									DatePicker endDatePicker, int endYear,
									int endMonthOfYear, int endDayOfMonth) {
								String.format("开始时间：%d-%d-%d\n结束时间：%d-%d-%d\n",
										startYear, startMonthOfYear + 1,
										startDayOfMonth, endYear,
										endMonthOfYear + 1, endDayOfMonth);
								// DatePicker months are zero-based, hence the + 1; %d adds no zero
								// padding, so month index 0 is written as 1, and both ends fall at
								// 00:00:00 of the chosen days.
								startTime = String.format("%d-%d-%d 00:00:00",
										startYear, startMonthOfYear + 1,
										startDayOfMonth);
								endTime = String.format("%d-%d-%d 00:00:00",
										endYear, endMonthOfYear + 1,
										endDayOfMonth);
								new DownloadTempThread().start();

							}
						}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
						c.get(Calendar.DAY_OF_MONTH), true);
				dialog.show();
				ll_near_three.setBackgroundColor(0xffeeeeee);
				ll_seven_three.setBackgroundColor(0xffeeeeee);
				ll_one_month.setBackgroundColor(0xffeeeeee);
				ll_near_fifteen.setBackgroundColor(0xffeeeeee);
				ll_one_more.setBackgroundResource(R.drawable.layout_button_border);
				break;

			// Wind rows repeat the temperature logic but write startWindTime and endWindTime and
			// start DownloadWindThread.
			case R.id.ll_near_three_fs:
				// 近三天
				ll_near_three_fs.setBackgroundResource(R.drawable.layout_button_border);
				ll_seven_three_fs.setBackgroundColor(0xffeeeeee);
				ll_near_fifteen_fs.setBackgroundColor(0xffeeeeee);
				ll_one_month_fs.setBackgroundColor(0xffeeeeee);
				ll_one_more_fs.setBackgroundColor(0xffeeeeee);
				df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
				endWindTime = df.format(new Date());

				date = new Date();
				cal = Calendar.getInstance();
				cal.setTime(date);
				cal.add(Calendar.DATE, -3);
				startWindTime = df.format(cal.getTime());
				new DownloadWindThread().start();
				break;
			case R.id.ll_seven_three_fs:
				ll_near_three_fs.setBackgroundColor(0xffeeeeee);
				ll_seven_three_fs
						.setBackgroundResource(R.drawable.layout_button_border);
				ll_near_fifteen_fs.setBackgroundColor(0xffeeeeee);
				ll_one_month_fs.setBackgroundColor(0xffeeeeee);
				ll_one_more_fs.setBackgroundColor(0xffeeeeee);
				df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
				endWindTime = df.format(new Date());

				date = new Date();
				cal = Calendar.getInstance();
				cal.setTime(date);
				cal.add(Calendar.DATE, -7);
				startWindTime = df.format(cal.getTime());
				new DownloadWindThread().start();
				break;
			case R.id.ll_near_fifteen_fs:
				ll_near_three_fs.setBackgroundColor(0xffeeeeee);
				ll_seven_three_fs.setBackgroundColor(0xffeeeeee);
				ll_near_fifteen_fs
						.setBackgroundResource(R.drawable.layout_button_border);
				ll_one_month_fs.setBackgroundColor(0xffeeeeee);
				ll_one_more_fs.setBackgroundColor(0xffeeeeee);

				df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
				endWindTime = df.format(new Date());

				date = new Date();
				cal = Calendar.getInstance();
				cal.setTime(date);
				cal.add(Calendar.DATE, -15);
				startWindTime = df.format(cal.getTime());
				new DownloadWindThread().start();
				break;
			case R.id.ll_one_month_fs:

				ll_near_three_fs.setBackgroundColor(0xffeeeeee);
				ll_seven_three_fs.setBackgroundColor(0xffeeeeee);
				ll_near_fifteen_fs.setBackgroundColor(0xffeeeeee);
				ll_one_month_fs
						.setBackgroundResource(R.drawable.layout_button_border);
				ll_one_more_fs.setBackgroundColor(0xffeeeeee);

				df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
				endWindTime = df.format(new Date());

				date = new Date();
				cal = Calendar.getInstance();
				cal.setTime(date);
				cal.add(Calendar.DATE, -30);
				startWindTime = df.format(cal.getTime());

				new DownloadWindThread().start();
				break;
			case R.id.ll_one_more_fs:

				// c is refreshed here, so the dialog opens on the current date.
				c = Calendar.getInstance();
				DoubleDatePickerDialog dialog1 = new DoubleDatePickerDialog(
						context, 0, new OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker startDatePicker,
									int startYear, int startMonthOfYear,
									int startDayOfMonth,
									DatePicker endDatePicker, int endYear,
									int endMonthOfYear, int endDayOfMonth) {
								String.format("开始时间：%d-%d-%d\n结束时间：%d-%d-%d\n",
										startYear, startMonthOfYear + 1,
										startDayOfMonth, endYear,
										endMonthOfYear + 1, endDayOfMonth);
								startWindTime = String.format(
										"%d-%d-%d 00:00:00", startYear,
										startMonthOfYear + 1, startDayOfMonth);
								endWindTime = String.format(
										"%d-%d-%d 00:00:00", endYear,
										endMonthOfYear + 1, endDayOfMonth);
								new DownloadWindThread().start();

							}
						}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
						c.get(Calendar.DAY_OF_MONTH), true);
				dialog1.show();
				ll_near_three_fs.setBackgroundColor(0xffeeeeee);
				ll_seven_three_fs.setBackgroundColor(0xffeeeeee);
				ll_one_month_fs.setBackgroundColor(0xffeeeeee);
				ll_near_fifteen_fs.setBackgroundColor(0xffeeeeee);
				ll_one_more_fs
						.setBackgroundResource(R.drawable.layout_button_border);
				break;

			// Rain rows write startRainTime and endRainTime and start DownloadRainThread.
			case R.id.ll_near_three_yq:
				// 近三天
				ll_near_three_yq.setBackgroundResource(R.drawable.layout_button_border);
				ll_seven_three_yq.setBackgroundColor(0xffeeeeee);
				ll_one_month_yq.setBackgroundColor(0xffeeeeee);
				ll_one_more_yq.setBackgroundColor(0xffeeeeee);
				ll_near_fifteen_yq.setBackgroundColor(0xffeeeeee);
				df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
				endRainTime = df.format(new Date());

				date = new Date();
				cal = Calendar.getInstance();
				cal.setTime(date);
				cal.add(Calendar.DATE, -3);
				startRainTime = df.format(cal.getTime());
				new DownloadRainThread().start();
				break;
			case R.id.ll_seven_three_yq:
				ll_near_three_yq.setBackgroundColor(0xffeeeeee);
				ll_seven_three_yq
						.setBackgroundResource(R.drawable.layout_button_border);
				ll_near_fifteen_yq.setBackgroundColor(0xffeeeeee);
				ll_one_month_yq.setBackgroundColor(0xffeeeeee);
				ll_one_more_yq.setBackgroundColor(0xffeeeeee);
				df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
				endRainTime = df.format(new Date());

				date = new Date();
				cal = Calendar.getInstance();
				cal.setTime(date);
				cal.add(Calendar.DATE, -7);
				startRainTime = df.format(cal.getTime());
				new DownloadRainThread().start();
				break;
			case R.id.ll_near_fifteen_yq:
				ll_near_three_yq.setBackgroundColor(0xffeeeeee);
				ll_seven_three_yq.setBackgroundColor(0xffeeeeee);
				ll_near_fifteen_yq
						.setBackgroundResource(R.drawable.layout_button_border);
				ll_one_month_yq.setBackgroundColor(0xffeeeeee);
				ll_one_more_yq.setBackgroundColor(0xffeeeeee);

				df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
				endRainTime = df.format(new Date());

				date = new Date();
				cal = Calendar.getInstance();
				cal.setTime(date);
				cal.add(Calendar.DATE, -15);
				startRainTime = df.format(cal.getTime());
				new DownloadRainThread().start();
				break;
			case R.id.ll_one_month_yq:
				ll_near_three_yq.setBackgroundColor(0xffeeeeee);
				ll_seven_three_yq.setBackgroundColor(0xffeeeeee);
				ll_near_fifteen_yq.setBackgroundColor(0xffeeeeee);
				ll_one_month_yq
						.setBackgroundResource(R.drawable.layout_button_border);
				ll_one_more_yq.setBackgroundColor(0xffeeeeee);

				df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
				endRainTime = df.format(new Date());

				date = new Date();
				cal = Calendar.getInstance();
				cal.setTime(date);
				cal.add(Calendar.DATE, -30);
				startRainTime = df.format(cal.getTime());

				new DownloadRainThread().start();
				break;
			case R.id.ll_one_more_yq:

				c = Calendar.getInstance();
				DoubleDatePickerDialog dialog2 = new DoubleDatePickerDialog(
						context, 0, new OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker startDatePicker,
									int startYear, int startMonthOfYear,
									int startDayOfMonth,
									DatePicker endDatePicker, int endYear,
									int endMonthOfYear, int endDayOfMonth) {
								String.format("开始时间：%d-%d-%d\n结束时间：%d-%d-%d\n",
										startYear, startMonthOfYear + 1,
										startDayOfMonth, endYear,
										endMonthOfYear + 1, endDayOfMonth);
								startRainTime = String.format(
										"%d-%d-%d 00:00:00", startYear,
										startMonthOfYear + 1, startDayOfMonth);
								endRainTime = String.format(
										"%d-%d-%d 00:00:00", endYear,
										endMonthOfYear + 1, endDayOfMonth);
								new DownloadRainThread().start();

							}
						}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
						c.get(Calendar.DAY_OF_MONTH), true);
				dialog2.show();
				ll_near_three_yq.setBackgroundColor(0xffeeeeee);
				ll_seven_three_yq.setBackgroundColor(0xffeeeeee);
				ll_one_month_yq.setBackgroundColor(0xffeeeeee);
				ll_near_fifteen_yq.setBackgroundColor(0xffeeeeee);
				ll_one_more_yq
						.setBackgroundResource(R.drawable.layout_button_border);
				break;

			}

		}
	}

	/**
	 * Reads every row of dzs_info_detection_site from the citydb database, builds siteList with
	 * the row's name as label and orderId as site id, and gives one shared adapter to all three
	 * site spinners. Any exception ends the method with nothing reported, keeping whatever state
	 * was reached.
	 */
	private void LoadSites() {
		try {
			DatabaseHelper sqlite = new DatabaseHelper(context, "citydb", 1);
			SQLiteDatabase db = sqlite.getReadableDatabase();
			String sql = "select * from dzs_info_detection_site";
			Cursor cursor = db.rawQuery(sql, new String[] {});
			siteList = new ArrayList<spinnerSiteBean>();
			while (cursor.moveToNext()) {
				cursor.getString(cursor.getColumnIndex("_id"));
				String name = cursor
						.getString(cursor.getColumnIndex("name"));
				String siteCode = cursor.getString(cursor
						.getColumnIndex("orderId"));

				spinnerSiteBean siteBean = new spinnerSiteBean();
				// ID is the position in the list (0, 1, 2, ...), not the row's _id.
				siteBean.setID(siteList.size());
				siteBean.setValue(name);
				siteBean.setSiteId(siteCode);
				siteList.add(siteBean);
			}

			// With no rows the spinners get no adapter and keep their earlier state.
			if (siteList.size() > 0) {

				ArrayAdapter<spinnerSiteBean> siteAdapter = new ArrayAdapter<spinnerSiteBean>(
						this, android.R.layout.simple_spinner_item, siteList);
				spinner_site.setAdapter(siteAdapter);
				spinner_site_wd.setAdapter(siteAdapter);
				spinner_site_fs.setAdapter(siteAdapter);
				// The default selection is the last row whose orderId equals G1999, or row 0 if
				// none matches; all three spinners start on it. A row with a null orderId throws
				// here, and the catch below leaves the selections unset.
				int Index = 0;
				for (int i = 0; i < siteList.size(); i++) {
					if (siteList.get(i).getSiteId().equals("G1999")) {
						Index = i;
					}

				}
				spinner_site.setSelection(Index, true);
				spinner_site_wd.setSelection(Index, true);
				spinner_site_fs.setSelection(Index, true);
			}
		} catch (Exception e) {

		}

	}

	// 获得当前站点信息
	private class OnItemSelectedListenerImp implements OnItemSelectedListener {

		/**
		 * Rain page spinner: stores the chosen site's orderId and starts a rain load; with an
		 * empty siteList the load runs with the previous siteId.
		 */
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			if (siteList.size() > 0) {
				siteId = siteList.get(pos).getSiteId();

			}
			new DownloadRainThread().start();

		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	private class OnItemSelectedListenerImp1 implements OnItemSelectedListener {

		/**
		 * Temperature page spinner: writes siteId1 and starts a temperature load.
		 */
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			if (siteList.size() > 0) {
				siteId1 = siteList.get(pos).getSiteId();

			}
			new DownloadTempThread().start();

		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	private class OnItemSelectedListenerImp2 implements OnItemSelectedListener {

		/**
		 * Wind page spinner: writes siteId2 and starts a wind load.
		 */
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			if (siteList.size() > 0) {
				siteId2 = siteList.get(pos).getSiteId();

			}
			new DownloadWindThread().start();

		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	/**
	 * Gesture callbacks: each one that returns a value returns false, reporting the event as not
	 * consumed.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		double d = tempTreand.getHeight();
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	private class DownloadRainThread extends Thread {
		/**
		 * load is taken when the thread object is created, which happens on the main thread, so
		 * the numbers follow the order in which loads were requested.
		 */
		private final int load = ++rainLoads;

		@Override
		public void run() {
			super.run();
			// Same fill-then-hand-over pattern. RAINSUCCEED is sent whether or not parsing succeeded.
			ArrayList<rainFallBean> rainList = new ArrayList<rainFallBean>();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The site and range fields are read here on the worker thread, not when the thread
			// object was created.
			params.add(new BasicNameValuePair("siteId", siteId));
			params.add(new BasicNameValuePair("startTime", startRainTime));
			params.add(new BasicNameValuePair("endTime", endRainTime));
			// The reply is parsed as an object whose summary and data values are JSON array
			// strings; a reply that fails to parse throws into the catch, and the still empty list
			// is sent.
			String result = WeatherNet.connServerPostForResult("getRainStatistics",
					context, params);
			try {
				JSONObject jsonObject = new JSONObject(result);
				String summary = jsonObject.getString("summary");
				String data = jsonObject.getString("data");
				JSONArray summArray = new JSONArray(summary);
				JSONArray jsonArray = new JSONArray(data);
				if (summArray.length() > 0) {
					JSONObject jsonObj = summArray.getJSONObject(0);

					maxRain = jsonObj.getString("maxRain");

				}
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					rainFallBean rainBean = new rainFallBean();
					// A missing maxRain is stored as -1, which the rain statistics count as 0;
					// e.g. rainfall 2.5, missing, 4.0 gives minimum 0, maximum 4.0 and average 6.5
					// / 3 ≈ 2.17.
					if (Commonmethod.checkData(jsonObj.getString("maxRain"))) {
						rainBean.setRainfall(Double.parseDouble(jsonObj
								.getString("maxRain")));
					}else{
						rainBean.setRainfall(-1);
					}
					if (Commonmethod.checkData(jsonObj.getString("curTime"))) {
						rainBean.setTempTime(Commonmethod.getFormatTime(
								jsonObj.getString("curTime"), "MM/dd"));
					}
					rainList.add(rainBean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// arg1 carries the load number the handler checks; entries parsed before any failure
			// are still sent.
			handler.obtainMessage(RAINSUCCEED, load, 0, rainList).sendToTarget();
		}

	}

	private class DownloadWindThread extends Thread {
		/**
		 * Numbered the same way as the rain loads, against windLoads.
		 */
		private final int load = ++windLoads;

		@Override
		public void run() {
			super.run();
			// Same fill-then-hand-over pattern as the temperature thread. WINSUCCEED is sent
			// whether or not parsing succeeded.
			ArrayList<TempTrendBean> windSList = new ArrayList<TempTrendBean>();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Wind uses siteId2, the site chosen on the wind page.
			params.add(new BasicNameValuePair("siteId", siteId2));
			params.add(new BasicNameValuePair("startTime", startWindTime));
			params.add(new BasicNameValuePair("endTime", endWindTime));
			String result = WeatherNet.connServerPostForResult("getWindStatistics",
					context, params);
			try {
				JSONObject jsonObject = new JSONObject(result);
				String summary = jsonObject.getString("summary");
				String data = jsonObject.getString("data");
				JSONArray summArray = new JSONArray(summary);
				// Only the first summary element is read; if this reply has none, the summary
				// strings keep the values of an earlier load.
				if (summArray.length() > 0) {
					JSONObject jsonObj = summArray.getJSONObject(0);

					maxWindSpeed = jsonObj.getString("maxWindSpeed");
					aveWindSpeed = jsonObj.getString("aveWindSpeed");

				}
				JSONArray jsonArray = new JSONArray(data);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					TempTrendBean trendBean = new TempTrendBean();
					if (Commonmethod.checkData(jsonObj
							.getString("maxWindSpeed"))) {
						// Speeds go into the max-temperature field and the date into tempTime; the
						// wind statistics read the speeds back through getMaxTemp.
						trendBean.setMaxTemp(Double.parseDouble(jsonObj
								.getString("maxWindSpeed")));
					}
					if (Commonmethod.checkData(jsonObj.getString("curTime"))) {
						trendBean.setTempTime(Commonmethod.getFormatTime(
								jsonObj.getString("curTime"), "MM/dd"));
					}
					if (Commonmethod.checkData(jsonObj
							.getString("maxWindSpeedTime"))) {
						trendBean.setMaxTempTime(Commonmethod.getFormatTime(
								jsonObj.getString("maxWindSpeedTime"), "MM/dd"));
					}
					if (Commonmethod.checkData(jsonObj.getString("dirName"))) {
						trendBean.setDirName(jsonObj.getString("dirName"));
					}
					if (Commonmethod.checkData(jsonObj
							.getString("maxWindSpeedLevel"))) {
						trendBean.setMaxWindSpeedLevel(jsonObj
								.getString("maxWindSpeedLevel"));
					}

					windSList.add(trendBean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			handler.obtainMessage(WINSUCCEED, load, 0, windSList).sendToTarget();
		}

	}

	private class DownloadTempThread extends Thread {
		/**
		 * Numbered against tempLoads, which the handler's first case checks.
		 */
		private final int load = ++tempLoads;

		@Override
		public void run() {
			super.run();
			// The thread fills a list of its own and hands it to the handler, which makes it the
			// page's list. A failed or empty response therefore leaves the chart empty instead of
			// keeping the previous range's data.
			ArrayList<TempTrendBean> tempList = new ArrayList<TempTrendBean>();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Temperature uses siteId1, the site chosen on the temperature page.
			params.add(new BasicNameValuePair("siteId", siteId1));
			params.add(new BasicNameValuePair("startTime", startTime));
			params.add(new BasicNameValuePair("endTime", endTime));
			String result = WeatherNet.connServerPostForResult("getTempStatistics",
					context, params);
			try {
				JSONObject jsonObject = new JSONObject(result);
				String summary = jsonObject.getString("summary");
				JSONArray summArray = new JSONArray(summary);
				if (summArray.length() > 0) {
					JSONObject jsonObj = summArray.getJSONObject(0);

					// These writes go to the activity fields; the handler reads them when message
					// 9 arrives.
					minTemp = jsonObj.getString("minTemp");
					maxTemp = jsonObj.getString("maxTemp");
					aveTemp = jsonObj.getString("aveTemp");

				}
				String data = jsonObject.getString("data");
				JSONArray jsonArray = new JSONArray(data);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					TempTrendBean trendBean = new TempTrendBean();

					// These locals shadow the activity fields of the same name, so per-entry
					// values leave the summary strings untouched.
					String maxTemp = jsonObj.getString("maxTemp");
					String minTemp = jsonObj.getString("minTemp");
					String curTime = jsonObj.getString("curTime");
					String maxTempTime = jsonObj.getString("maxTempTime");
					String minTempTime = jsonObj.getString("minTempTime");

					if (Commonmethod.checkData(maxTemp)) {
						trendBean
								.setMaxTemp((Double.parseDouble(maxTemp) > 50) ? 30
										: Double.parseDouble(maxTemp));
					}
					if (Commonmethod.checkData(minTemp)) {
						trendBean
								.setMinTemp((Double.parseDouble(minTemp) > 50) ? 30
										: Double.parseDouble(minTemp));
					}
					if (Commonmethod.checkData(curTime)) {
						trendBean.setTempTime(Commonmethod.getFormatTime(
								curTime, "MM/dd"));
					}
					// Day labels use MM/dd, while the times of the daily extremes use HH:mm.
					if (Commonmethod.checkData(maxTempTime)) {
						trendBean.setMaxTempTime(Commonmethod.getFormatTime(
								maxTempTime, "HH:mm"));
					}
					if (Commonmethod.checkData(minTempTime)) {
						trendBean.setMinTempTime(Commonmethod.getFormatTime(
								minTempTime, "HH:mm"));
					}

					tempList.add(trendBean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 9 is the code the handler's temperature case matches.
			handler.obtainMessage(9, load, 0, tempList).sendToTarget();
		}

	}

	/**
	 * Smallest getMaxTemp value, starting from the first entry; an empty list returns 0. Used for
	 * wind, where speeds sit in the max field, e.g. 3.2, 1.5, 4.0 gives 1.5.
	 */
	public float sortMinsArray(ArrayList<TempTrendBean> tempList) {
		float min = 0;
		if (tempList.size() > 0)
			min = (float) tempList.get(0).getMaxTemp();
		for (int i = 0; i < tempList.size(); i++) {
			float currValue = (float) tempList.get(i).getMaxTemp();
			if (currValue < min)
				min = currValue;
		}
		return min;
	}

	/**
	 * Smallest daily minimum, e.g. minima 10, 12 and 8 give 8; an empty list returns 0.
	 */
	public float sortTempMinsArray(ArrayList<TempTrendBean> tempList) {
		float min = 0;
		if (tempList.size() > 0)
			min = (float) tempList.get(0).getMinTemp();
		for (int i = 0; i < tempList.size(); i++) {
			float currValue = (float) tempList.get(i).getMinTemp();
			if (currValue < min)
				min = currValue;
		}
		return min;
	}

	/**
	 * Largest getMaxTemp value, used for both the temperature and the wind maximum; an empty list
	 * returns 0.
	 */
	public float sortMaxsArray(ArrayList<TempTrendBean> tempList) {
		float max = 0;
		if (tempList.size() > 0)
			max = (float) tempList.get(0).getMaxTemp();
		for (int i = 0; i < tempList.size(); i++) {
			float currValue = (float) tempList.get(i).getMaxTemp();
			if (currValue > max)
				max = currValue;
		}
		return max;
	}

	/**
	 * Mean of getMaxTemp, e.g. 3.0 and 5.0 give 4.0; the size check returns 0 for an empty list
	 * instead of the NaN that 0f / 0 would give.
	 */
	public float sortAvesArray(ArrayList<TempTrendBean> tempList) {
		float ave = 0;
		for (int i = 0; i < tempList.size(); i++) {
			float currValue = (float) tempList.get(i).getMaxTemp();
			ave = ave + currValue;
		}
		return tempList.size() == 0 ? 0 : ave / tempList.size();
	}

	
	
	/**
	 * Mean of each entry's (max + min) / 2, e.g. (20, 10) and (24, 12) sum to 66, divided by 2
	 * entries gives 33, halved gives 16.5.
	 */
	public float sortTempAvesArray(ArrayList<TempTrendBean> tempList) {
		float ave = 0;
		for (int i = 0; i < tempList.size(); i++) {
			float currValue = (float) tempList.get(i).getMaxTemp()
					+ (float) tempList.get(i).getMinTemp();
			ave = ave + currValue;
		}
		return tempList.size() == 0 ? 0 : (ave / tempList.size()) / 2;
	}

	/**
	 * Rain minimum with the -1 marker read as 0, both for the starting value and inside the loop,
	 * so a list with any missing day reports 0.
	 */
	public float sortRainMinsArray(ArrayList<rainFallBean> rainList) {
		float min = 0;
		if (rainList.size() > 0)
			min = (float) rainList.get(0).getRainfall();
		if(min==-1){
			min=0;
		}
		for (int i = 0; i < rainList.size(); i++) {
			float currValue = (float) rainList.get(i).getRainfall();
			if(currValue==-1){
				currValue=0;
			}
			if (currValue < min)
				min = currValue;
		}
		return min;
	}

	/**
	 * Rain maximum with -1 read as 0; a list made only of missing days reports 0.
	 */
	public float sortRainMaxsArray(ArrayList<rainFallBean> rainList) {
		float max = 0;
		if (rainList.size() > 0)
			max = (float) rainList.get(0).getRainfall();
		if(max==-1){
			max=0;
		}
		for (int i = 0; i < rainList.size(); i++) {
			float currValue = (float) rainList.get(i).getRainfall();
			if(currValue==-1){
				currValue=0;
			}
			if (currValue > max)
				max = currValue;
		}
		return max;
	}

	/**
	 * Rain mean over all entries; missing days count as 0 and still add to the divisor.
	 */
	public float sortRainAvesArray(ArrayList<rainFallBean> rainList) {
		float ave = 0;
		for (int i = 0; i < rainList.size(); i++) {
			float currValue = (float) rainList.get(i).getRainfall();
			if(currValue==-1){
				currValue=0;
			}
			ave = ave + currValue;
		}
		return rainList.size() == 0 ? 0 : ave / rainList.size();
	}

}
