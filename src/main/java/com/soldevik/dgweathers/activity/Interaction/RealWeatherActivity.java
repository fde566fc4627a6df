/*
 * Shows server-side weather or disaster reports, chosen by the "SendType" extra, as a paged grid
 * and as photo markers on a Baidu map, and lets a logged-in user photograph or pick a picture to
 * file a new report. onCreate starts a DownloadThread, which parses one page into listRelWea and
 * posts SUCCEED to the handler on the main thread. The handler either replaces or extends the grid
 * and listAllWea, then calls BindMapData, which starts one ImgAsyncTask per located report to
 * download a thumbnail and add a marker. Paging state (CurrentIndex, PageCount, isLoading,
 * MapAllRelCount) is shared between the scroll listener, the thread and the handler. A new photo
 * passes through onActivityResult and fixImage to SendRealWeatherActivity, and a successful send
 * reloads from page 1.
 */
package com.soldevik.dgweathers.activity.Interaction;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.activity.minesett.LoginActivity;
import com.soldevik.dgweathers.adapter.RealWeatherAdapter;
import com.soldevik.dgweathers.base.BaseActivity;
import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.bean.RealVersionWeather;
import com.soldevik.dgweathers.utils.AttachmentUtils;
import com.soldevik.dgweathers.utils.Commonmethod;
import com.soldevik.dgweathers.utils.EMSConstant;
import com.soldevik.dgweathers.utils.ExitAppUtils;
import com.soldevik.dgweathers.utils.ScreenCapUtils;
import com.soldevik.dgweathers.utils.WeatherNet;
import com.soldevik.dgweathers.view.NoScrollViewPager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RealWeatherActivity extends BaseActivity {
	static final String TAG = "RealWeatherActivity";
	private long exitTime = 0;
	/**
	 * Static, so every instance of this activity shares the map and its view; each onCreate
	 * reassigns them, and the listener, handler and marker tasks use whichever was assigned last.
	 */
	private static BaiduMap mBaiduMap = null;
	/**
	 * Applied once, in the initial map status built in onCreate.
	 */
	private static int Mapzoom = 13;// 地图的缩放级别
	private static MapView mMapView = null;
	/**
	 * Page shown before the latest switch, so onPageSelected knows which tab icon to reset.
	 */
	private int currIndex = 0;
	public GridView gridview2; //实况天气最新
	private RealWeatherAdapter adapter;
	private ImageView mTab1, mTab2, backButton, btn_Release, img_relPic;
	private RelativeLayout rl_relpic;
	private TextView txtTitle, txtRelWea;
	private NoScrollViewPager mTabPager;
	private Button zoomIn, zoomOut;
	private ProgressDialog progressDialog;
	private AlertDialog.Builder build;
	/**
	 * sendimagePath is fixed once in onCreate from a timestamp, so every camera shot in this
	 * activity's life targets the same file.
	 */
	private String imagePath = "", sendimagePath = "";
	private Context context = this;
	/**
	 * Path of the taken or picked photo; fixImage repoints it at a scaled copy before it is passed
	 * to SendRealWeatherActivity.
	 */
	private String photoPath = "";
	private String photoPath1 = "";
	private String szImei, SendType;
	/**
	 * CurrentIndex is the 1-based page most recently asked for; PageCount is the total the server
	 * last reported.
	 */
	private int PageCount = 1, CurrentIndex = 1;
	/**
	 * Set when the scroll listener starts a fetch and cleared by the handler, so scrolling starts
	 * only one page request at a time.
	 */
	private boolean isLoading = false;
	/**
	 * Holds only the newest page: written by DownloadThread, then read by the handler and
	 * BindMapData.
	 */
	private ArrayList<RealVersionWeather> listRelWea; // 实景天气列表
	/**
	 * Every report shown so far, in the grid's order; grid positions and marker indexes both point
	 * into it.
	 */
	private ArrayList<RealVersionWeather> listAllWea; // 实景天气列表

	private static final int SUCCEED = 1;
	private ArrayList<RealVersionWeather> listMapWea;
	/**
	 * Recentring on the device's position, replayed by the home-location button.
	 */
	private MapStatusUpdate mMapStatusUpdate;
	BitmapDescriptor mCurrentMarker;

	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_4_real_weather);
		ExitAppUtils.getInstance().addActivity(this);
		txtTitle = (TextView) findViewById(R.id.txt_title);
		// Picks the title here, the "type" sent to the server in DownloadThread, and is forwarded
		// to the details and send screens.
		SendType = getIntent().getStringExtra("SendType");
		if (SendType.equals("realWea"))
			txtTitle.setText("实景天气");
		else
			txtTitle.setText("灾情上报");
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mTabPager = (NoScrollViewPager) findViewById(R.id.tabpager);
		mTabPager.setNoScroll(true);
		// With only two pages, a limit of one keeps both views attached, so the map is not torn
		// down when the list is shown.
		mTabPager.setOffscreenPageLimit(1);
		mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mTab1 = (ImageView) findViewById(R.id.img_map);
		mTab2 = (ImageView) findViewById(R.id.img_list);
		mTab1.setOnClickListener(new MyOnClickListener(0));
		mTab2.setOnClickListener(new MyOnClickListener(1));

		LayoutInflater inflater = LayoutInflater.from(this);
		// Both pages are inflated once and kept in views; the pager adds and removes these same
		// instances, so the fields found inside them stay valid.
		final View view1 = inflater.inflate(R.layout.real_weather_map, null);
		
		final View view2 = inflater.inflate(R.layout.real_weather_list, null);

		// 回到当前定位点
		view1.findViewById(R.id.iv_home_location).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mMapStatusUpdate != null)
							mBaiduMap.setMapStatus(mMapStatusUpdate);
					}
				});

		// 缓存地图当前的图片
		rl_relpic = (RelativeLayout) view1.findViewById(R.id.rl_relpic);
		img_relPic = (ImageView) view1.findViewById(R.id.img_relPic);
		txtRelWea = (TextView) view1.findViewById(R.id.txtRelWea);

		final ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);

		// Position 0 is the map and 1 the list; instantiateItem returns the view itself, which is
		// why isViewFromObject can compare by identity.
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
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
		// 设备id
		TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);

		szImei = tm.getDeviceId();

		gridview2 = (GridView) view2.findViewById(R.id.gridview2);
		// The position indexes listAllWea, which matches the grid because the handler adds each
		// page to both in the same order. Twelve fields are copied into a fresh bean for the
		// intent; the stored marker is not among them.
		gridview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent Pintent = new Intent(RealWeatherActivity.this,
						RealWeatherDetails.class);
				RealVersionWeather relBean = new RealVersionWeather();
				relBean.setAddress(listAllWea.get(position).getAddress());
				relBean.setCreate_time(listAllWea.get(position).getCreate_time());
				relBean.setDescription(listAllWea.get(position).getDescription());
				relBean.setId(listAllWea.get(position).getId());
				relBean.setLatitude(listAllWea.get(position).getLatitude());
				relBean.setLongitude(listAllWea.get(position).getLongitude());
				relBean.setRelPath(listAllWea.get(position).getRelPath());
				relBean.setSend_photo(listAllWea.get(position).getSend_photo());
				relBean.setSender_code(listAllWea.get(position).getSender_code());
				relBean.setSender(listAllWea.get(position).getSender());
				relBean.setUser_photo(listAllWea.get(position).getUser_photo());
				relBean.setWeather_descript(listAllWea.get(position).getWeather_descript());
				Pintent.putExtra("RelWea", relBean);
				Pintent.putExtra("SendType", SendType);
				startActivity(Pintent);
			}
		});
		gridview2.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last grid item is visible. Example with PageCount 3: scrolls
				// fetch page 2 and then 3; the next time the end is reached CurrentIndex equals 3,
				// the toast shows and CurrentIndex becomes 4, so neither branch matches again and
				// the toast is not repeated.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount
						&& totalItemCount > 0) {
					if (isLoading == false
							&& CurrentIndex < PageCount) {
						CurrentIndex++;
						isLoading = true;
						progressDialog.show();
						new DownloadThread().start();
					} else if (CurrentIndex == PageCount) {
						Toast.makeText(context, "数据加载完成", Toast.LENGTH_SHORT).show();
						CurrentIndex++;
					}
				}
			}
		});
		listAllWea = new ArrayList<RealVersionWeather>();
		adapter = new RealWeatherAdapter(this, new ArrayList<RealVersionWeather>());
		gridview2.setAdapter(adapter);

		// 本地上传
		btn_Release = (ImageView) findViewById(R.id.btn_Release);
		// A camera return is read back from this path in onActivityResult under request code 1.
		sendimagePath = EMSConstant.CACHE_IMAGE + DateFormat.format("yyyyMMddhhmmss", new Date()) + ".jpg";
		btn_Release.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A null user id means no login. The positive button, labelled "取消", only closes
				// the dialog; the negative one, "确定", opens LoginActivity.
				if (WeatherAppContext.USER.getUserId() == null) {
					build = new android.app.AlertDialog.Builder(
							RealWeatherActivity.this);
					build.setTitle("提示");
					build.setMessage("你还未登录，请先登录！");
					build.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
						}
					}).setNegativeButton("确定",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									Intent Pintent = new Intent(
											RealWeatherActivity.this,
											LoginActivity.class);
									startActivity(Pintent);
									dialog.cancel();
								}
							});
					build.show();
				} else {
					final ImageView view = (ImageView) v;
					View inflate = getLayoutInflater().inflate(R.layout.report_dialog,null);
					TextView report_location = (TextView) inflate.findViewById(R.id.report_location);
					// The gallery choice is hidden, so of the two options only the camera one is
					// shown.
					report_location.setVisibility(View.GONE);
					final Dialog reportDialog = new Dialog(context,	R.style.CustomDialogTheme);
					reportDialog.setContentView(inflate);
					reportDialog.show();
					TextView report_create = (TextView) inflate.findViewById(R.id.report_create);
					report_create.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							AttachmentUtils.photoMethod(context, sendimagePath);
							reportDialog.dismiss();
						}
					});
					report_location = (TextView) inflate.findViewById(R.id.report_location);
					report_location.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							AttachmentUtils.choosePhoto(context);
							reportDialog.dismiss();
						}
					});
				}
			}
		});

		// 进度条
		progressDialog = ProgressDialog.show(this, "正在加载", "请稍候...");
		progressDialog.setCancelable(true);
		// CurrentIndex is still 1 here, so the handler takes its replace branch for this first
		// page.
		new DownloadThread().start();

		 mMapView = (MapView) view1.findViewById(R.id.bmap_view);
		 mBaiduMap = mMapView.getMap();
		zoomIn = (Button) view2.findViewById(R.id.coop_zoon_in);
		zoomOut = (Button) view2.findViewById(R.id.coop_zoon_out);

		// Starting view: tilted by an overlook of -20 at zoom level 13.
		MapStatusUpdate msu = MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().overlook(-20)
						.zoom(Mapzoom).build());
		mBaiduMap.setMapStatus(msu);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 1000 ms; each fix reaches myListener.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		// Taps on a marker are resolved to their report by OpenView.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				OpenView(marker);
				return false;
			}
		});
		
		// 隐藏缩放控件
		int childCount = mMapView.getChildCount();
		View zoom = null;
		for (int i = 0; i < childCount; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		 zoom.setVisibility(View.GONE);
		// 设置百度地图缩放控件和logo不可见
			int count = mMapView.getChildCount();
			for( int  K = 0 ; K<count ; K++){
				View childAt = mMapView.getChildAt(K);
				if( childAt instanceof ZoomControls || childAt instanceof ImageView){
					childAt.setVisibility(View.INVISIBLE);
				}
			}
	}

	// 在地图上标注实景天气
	public void BindMapData() {

		// Adds markers only for the newest page; listRelWea is null only when that page failed to
		// load.
		if (listRelWea == null)
			return;

		LatLng ll=null;
		for (int i = 0; i < listRelWea.size(); i++) { // 标注位置
			if (Commonmethod.checkData(listRelWea.get(i).getLatitude())
					&& Commonmethod.checkData(listRelWea.get(i).getLongitude())) {
				 ll = new LatLng(Double.valueOf(listRelWea.get(i).getLatitude()),
								Double.valueOf(listRelWea.get(i).getLongitude()));
				// Turns the page position into a listAllWea position. Example: with 20 reports
				// already shown, MapAllRelCount is 20, so i = 3 gives Index 23.
				final int Index = MapAllRelCount+i;
				ImgAsyncTask task = new ImgAsyncTask(mMapView, ll, Index);
				// The download URL becomes jspFileUrl + relPath + "/thumb/" + filename. Reports
				// without files carry empty values for both parts.
				String webPicName = listRelWea.get(i).getRelPath()+"/thumb";
				String fileName = listRelWea.get(i).getSend_photo();
				task.execute(webPicName, fileName);
			}
		}
		
		// ll is the last report with coordinates; the map pans there, and clearing isFirstLoc
		// keeps the first location fix from panning away again.
		if(ll!=null){
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
			isFirstLoc = false;
		}
	}

	// 导航到实景天气的详情页面
	public void OpenView(Marker marker) {
		// Matches by object identity against the marker each ImgAsyncTask stored; a report whose
		// thumbnail never loaded has no marker and cannot be reached from the map.
		if (listAllWea == null || listAllWea.size() == 0) {
			return;
		}
		for (RealVersionWeather realWea : listAllWea) {
			Marker mMarker = realWea.getnMarker();
			if (mMarker == marker) {
				Intent Pintent = new Intent(RealWeatherActivity.this,
						RealWeatherDetails.class);
				RealVersionWeather relBean = new RealVersionWeather();
				relBean.setAddress(realWea.getAddress());
				relBean.setCreate_time( realWea.getCreate_time());
				relBean.setDescription(realWea.getDescription());
				relBean.setId(realWea.getId());
				relBean.setLatitude(realWea.getLatitude());
				relBean.setLongitude(realWea.getLongitude());
				relBean.setRelPath(realWea.getRelPath());
				relBean.setSend_photo(realWea.getSend_photo());
				relBean.setSender_code(realWea.getSender_code());
				relBean.setSender(realWea.getSender());
				relBean.setUser_photo(realWea.getUser_photo());
				relBean.setWeather_descript(realWea.getWeather_descript());
				Pintent.putExtra("RelWea", relBean);
				Pintent.putExtra("SendType", SendType);
				startActivity(Pintent);
			}
		}
	}

	/**
	 * Runs the network request and parsing off the main thread and hands the outcome to the
	 * handler via SUCCEED.
	 */
	private class DownloadThread extends Thread {
		public void run() {
			super.run();
			// Each run builds a fresh list, and the handler reads it after the message arrives. On
			// a failure it is null.
			listRelWea = new ArrayList<RealVersionWeather>();
			RealVersionWeather relBean=null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Type 10 is asked for when SendType is "realWea" and 20 otherwise; the page is
			// CurrentIndex, with 20 reports per page.
			if (SendType.equals("realWea"))
				params.add(new BasicNameValuePair("type", "10"));
			else
				params.add(new BasicNameValuePair("type", "20"));
			params.add(new BasicNameValuePair("page",CurrentIndex + ""));
			params.add(new BasicNameValuePair("pageSize", "20"));
			String result = WeatherNet.connServerPostForResult("getReportList", RealWeatherActivity.this, params);
			try {
				JSONObject jsonObject = new JSONObject(result);
				String code = jsonObject.getString("code");
				String data = jsonObject.getString("data");
				// "pages" carries totalPages, which updates PageCount so the scroll listener knows
				// where to stop.
				String pages = jsonObject.getString("pages");
				if (Commonmethod.checkData(pages)) {
					JSONObject jsonPage = new JSONObject(pages);
					String totalPages = jsonPage.getString("totalPages");
					if (Commonmethod.checkData(totalPages)) {
						PageCount = Integer.parseInt(totalPages);
					}
				}
				// Each element becomes one bean. A missing key throws, which discards the whole
				// page through the catch below.
				JSONArray jsonArray=new JSONArray(data);
				for (int i = 0; i < jsonArray.length(); i++) {
					relBean=new RealVersionWeather();
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					String id = jsonObj.getString("id");
					String sender = jsonObj.getString("reporterName");
					String sender_code = jsonObj.getString("reporterCode");
					String description = jsonObj.getString("content");
					String send_photo = "";
					String weather_descript = jsonObj.getString("weaInfo");
					String address = jsonObj.getString("reportAdd");
					String longitude = jsonObj.getString("longitude");
					String latitude = jsonObj.getString("latitude");
					String create_time = jsonObj.getString("reportTime");
					String relPath="";
				
					String files = jsonObj.getString("files");
					JSONArray jsonArrayFile = new JSONArray(files);
					// Only the first attached file is used; a report with none keeps an empty
					// filename and relPath.
					if (jsonArrayFile.length() > 0) {
						JSONObject myjObject = jsonArrayFile.getJSONObject(0);
						send_photo = myjObject.getString("filename");
						relPath = myjObject.getString("relPath");
					}
					relBean.setSender(sender);
					relBean.setSender_code(sender_code);
					relBean.setDescription(description);
					relBean.setSend_photo(send_photo);
					relBean.setWeather_descript(weather_descript);
					relBean.setAddress(address);
					relBean.setLatitude(latitude);
					relBean.setLongitude(longitude);
					relBean.setCreate_time(create_time);
					relBean.setId(id);
					relBean.setRelPath(relPath);
					listRelWea.add(relBean);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failed load shows nothing of this page, and the handler keeps what is shown.
				listRelWea = null;
			}
			// Sent outside the try, so the handler runs after a failure too and can dismiss the
			// progress dialog.
			handler.sendEmptyMessage(SUCCEED);
		}
	}

	/**
	 * Index in listAllWea at which the newest page begins; BindMapData adds it to each page
	 * position.
	 */
	private int MapAllRelCount=0;
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SUCCEED:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					if (listRelWea == null) {
						// The same page is asked for again the next time the grid's end shows.
						if (CurrentIndex > 1) {
							CurrentIndex--;
						}
						Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
					} else if (CurrentIndex == 1) {
						adapter.setlistRelWea(listRelWea);
						listAllWea.clear();
						MapAllRelCount=0;
						listAllWea.addAll(listRelWea);
						mBaiduMap.clear();
						BindMapData();
					} else {
						// The offset is taken before appending. Example: 40 reports shown and page
						// 3 arrives, so MapAllRelCount is 40 and the new reports take indexes 40
						// onward.
						adapter.addlistRelWea(listRelWea);
						MapAllRelCount=listAllWea.size();
						listAllWea.addAll(listRelWea);
						//在地图上加载数据
						BindMapData();
					}
					// Cleared on every outcome, so a failed page can be requested again.
					isLoading = false;
					break;
			}
			super.handleMessage(msg);
		}
	};

	public Bitmap createViewBitmap(View v) {
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		v.draw(canvas);
		return bitmap;
	}


	/**
	 * Connects with a 6000 ms timeout, decodes the stream and crops it to 100 by 100; any
	 * exception leaves the method returning whatever bitmap had been assigned so far, possibly
	 * null.
	 */
	public static Bitmap getHttpBitmap(String url) {
		URL myFileURL;
		Bitmap bitmap = null;
		try {
			myFileURL = new URL(url);
			// 获得连接
			HttpURLConnection conn = (HttpURLConnection) myFileURL
					.openConnection();
			conn.setConnectTimeout(6000);// 设置超时时间为6000毫秒
			conn.setDoInput(true);
			conn.setUseCaches(false);// 不缓存
			InputStream is = conn.getInputStream();// 得到数据流
			bitmap = BitmapFactory.decodeStream(is);// 解析得到图片
			Bitmap resizedBitmap = ThumbnailUtils.extractThumbnail(bitmap, 100,
					100);
			bitmap = resizedBitmap;
			is.close();// 关闭数据流
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	// 定位SDK监听函数
	public MyLocationListenner myListener = new MyLocationListenner();

	LocationClient mLocClient;
	private MyLocationConfiguration.LocationMode mCurrentMode;

	private boolean isFirstLoc = true;// 是否首次定位

	/**
	 * Forwards the pause to the map view, which the Baidu map needs in order to follow the
	 * activity's lifecycle.
	 */
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * Request code 1 is the camera, 2 the gallery, and 24 the send screen.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult");
		switch (requestCode) {
			// 拍照返回
			case 1:
				if (resultCode == RESULT_OK) {
					// The camera has written its image to sendimagePath, chosen in onCreate.
					photoPath = sendimagePath;
					fixImage();
					Intent Pintent = new Intent(RealWeatherActivity.this,	SendRealWeatherActivity.class);
					Pintent.putExtra("SendType", SendType);
					Pintent.putExtra("photoPath", photoPath);
					startActivityForResult(Pintent, 24);
				}
				break;
			// 相册选图返回
			case 2:
				if (data == null) {
					return;
				}
				File tempFile = new File(EMSConstant.TEMP_IMAGE);
				if (!tempFile.exists()) {
					tempFile.mkdirs();
				}
				if (resultCode == RESULT_OK) {
					if (data != null && data.getDataString() != null) {
						try {
							Uri photoUri = data.getData();
							photoPath = AttachmentUtils.uriToString(this, photoUri);
							Log.i(TAG, " PhotoTaken:" + photoPath);
						} catch (Exception e) {
							photoPath = data.getDataString();
							photoPath = photoPath.substring(7,photoPath.length());
						}
					} else {
						// With no Uri, a bitmap in the "data" extra is written as a quality-100
						// JPEG to temp.jpg under TEMP_IMAGE.
						Bundle extras = data.getExtras();
						if (extras != null) {
							Bitmap photo = extras.get("data") == null ? null: (Bitmap) extras.get("data");
							photoPath = EMSConstant.TEMP_IMAGE + "temp.jpg";
							FileOutputStream tempWriteFile = null;
							try {
								tempWriteFile = new FileOutputStream(photoPath);
								photo.compress(Bitmap.CompressFormat.JPEG, 100, tempWriteFile);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} finally {
								if (tempWriteFile != null) {
									try {
										tempWriteFile.flush();
										tempWriteFile.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
					// Both branches scale the image before handing it to the send screen, whose
					// result returns under code 24.
					fixImage();
					Intent task_intent = new Intent(RealWeatherActivity.this,	SendRealWeatherActivity.class);
					task_intent.putExtra("SendType", SendType);
					task_intent.putExtra("photoPath", photoPath);
					startActivityForResult(task_intent, 24);
				}
				break;
			// 详情页面回应
			case 24:
				if (resultCode == RESULT_OK) {
					// After a successful send the list restarts at page 1 with a fresh adapter;
					// listAllWea and the map are reset when the handler takes its page-1 branch.
					CurrentIndex = 1;
					PageCount = 0;
					adapter= new RealWeatherAdapter(this, new ArrayList<RealVersionWeather>());
					gridview2.setAdapter(adapter);
					new DownloadThread().start();
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * URL-decodes photoPath (so "%20" becomes a space), loads it at up to 720 by 720, scales it
	 * and saves it as IrealWeather.jpg under TEMP_IMAGE, then points photoPath at that copy. If
	 * decoding yields no bitmap, photoPath stays the decoded original. Each call overwrites the
	 * same file.
	 */
	public void fixImage() {
		File tempFile = new File(EMSConstant.TEMP_IMAGE);
		if (!tempFile.exists()) {
			tempFile.mkdirs();
		}
		try {
			photoPath = URLDecoder.decode(photoPath, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Date date = new Date();
		SimpleDateFormat formater = new SimpleDateFormat("yyyyMMddHHmmss");
		String tempName = "IrealWeather.jpg";
		int mDstWidth =720;
		int mDstHeight = 720;
		Bitmap bitmap = ScreenCapUtils.decodeResource(photoPath, mDstWidth,mDstHeight);
		if (bitmap != null) {
			Bitmap newbitmap = null;
			newbitmap = ScreenCapUtils.createScaledBitmap(bitmap, mDstWidth,mDstHeight);
			ScreenCapUtils.savePic(newbitmap, mDstWidth,EMSConstant.TEMP_IMAGE + tempName);
			bitmap.recycle();
			newbitmap.recycle();
			photoPath = EMSConstant.TEMP_IMAGE + tempName;
		}
	}

	/**
	 * The location client is stopped before the map view is destroyed, so it is no longer running
	 * when the map goes away.
	 */
	protected void onDestroy() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mMapView.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);
		super.onDestroy();
	}

	/**
	 * Each fix moves the my-location dot, using the fix's radius as accuracy and a fixed direction
	 * of 100.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix pans the map, and it also becomes the home-button target.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mMapStatusUpdate = u;
				mBaiduMap.animateMapStatus(u);
			}
			// Reports shown before the first fix have taken its recentring, but not the button's place.
			if (mMapStatusUpdate == null) {
				mMapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(location.getLatitude(),
						location.getLongitude()));
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	private String checkData(String str) {
		if (str.equals("null") || str.trim().equals("")) {
			return "";
		}
		return str;
	}

	/**
	 * Downloads one report's thumbnail in the background and, on the main thread, turns it into a
	 * map marker tied to that report's index in listAllWea.
	 */
	class ImgAsyncTask extends AsyncTask<String, Void, Bitmap> {

		private MapView mMapView;
		private LatLng latLng;
		private int Index;

		public ImgAsyncTask(MapView mMapView, LatLng latLng,int Index) {
			this.mMapView = mMapView;
			this.latLng = latLng;
			this.Index=Index;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			try {
				// params[0] is relPath plus "/thumb" and params[1] is the file name, both passed
				// in by BindMapData.
				bitmap = getHttpBitmap(WeatherNet.jspFileUrl+params[0]+"/"+params[1]);
			} catch (Exception e) {

			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null) {
				try {
					// listAllWea may have been shortened by a reload while the download ran; an
					// index beyond its size adds no marker.
					if(Index<listAllWea.size()){
						Bitmap resizedBitmap = ThumbnailUtils.extractThumbnail(result, 90, 90);
						// Filling the shared template and snapshotting it happen together on the
						// main thread, so each marker keeps its own picture and time even though
						// the template is reused.
						txtRelWea.setText(Commonmethod.getFormatTime(
								listAllWea.get(Index).getCreate_time(),
								"MM/dd HH:mm"));
						img_relPic.setImageBitmap(resizedBitmap);
						BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(rl_relpic);
						MarkerOptions option = new MarkerOptions().position(latLng).icon(bitmapDescriptor).zIndex(5);
						Marker mMarker = (Marker) mBaiduMap.addOverlay(option);
						// Stored so OpenView can find this report when its marker is tapped.
						listAllWea.get(Index).setnMarker(mMarker);
					}else{
						Log.i("dd", "index溢出了");
					}
				}catch (Exception e) {
					Log.i("图片的内存溢出了", e.toString());
				}
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Index 0 shows the map page and 1 the list page.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			mTabPager.setCurrentItem(index);
		}
	}

	// function: 点击切换
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Highlights the chosen tab and dims the other one only when the previous page was the
		 * other tab.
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
					if (currIndex == 0)
						mTab1.setImageDrawable(getResources().getDrawable(
								R.drawable.img_map_noselect));
					break;
			}
			currIndex = arg0;
		}
	}
}
