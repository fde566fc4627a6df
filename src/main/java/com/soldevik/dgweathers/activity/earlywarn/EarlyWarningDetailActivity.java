/*
 * Shows one weather warning passed in the launching Intent: title, content, area, an icon, a
 * header tinted by warning level and, when present, the publish time. Two worker threads then fill
 * in the rest. DownloadThread reads guidance text from a local SQLite table and reports to the
 * main thread through the handler with message 9 (success) or 10 (failure); either message also
 * dismisses the loading dialog. DrawMapThread turns the warning's area ids into polygons on the
 * Baidu map and centers the map on the first area. A location client feeds the device position
 * into the map's location layer, and tapping the map switches between an embedded map and a
 * full-screen map.
 */
package com.soldevik.dgweathers.activity.earlywarn;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.base.BaseActivity;
import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.bean.CityRangeBean;
import com.soldevik.dgweathers.bean.EarlyWarning;
import com.soldevik.dgweathers.database.DatabaseHelper;
import com.soldevik.dgweathers.utils.CityRangeUtil;
import com.soldevik.dgweathers.utils.DateUtils;
import com.soldevik.dgweathers.utils.NetWorkUtil;
import com.soldevik.dgweathers.utils.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

public class EarlyWarningDetailActivity extends BaseActivity{
	private TextView titleTV,contentTV,sendTimeTV,areaTV,descriptionTV,defenseTV;
	private Button backButton, rightButtion, barButton;
	private RelativeLayout relativeLayout;
	private ImageView imageView;
	private EarlyWarning entity;
	private ProgressDialog progressDialog;
	private String descriptionStr = "",defenseStr = "";
	private MapView mMapView;
	private MapStatusUpdate mMapStatusUpdate;
	private LocationClient mLocClient;
	private BaiduMap mBaiduMap;
	private CityRangeBean cityRangeBean;
	/**
	 * Static, so it is shared by every instance of this activity; the shown code only ever reads
	 * or writes index 0.
	 */
	private static LatLng[] mCurrentLng = new LatLng[10];
	private List<LatLng> latLngList;
	private BitmapDescriptor warnDescriptor;
	private ViewGroup.MarginLayoutParams headerLayoutParams;
	/**
	 * isFull starts false, so the first map tap expands the map to full screen.
	 */
	private boolean isFirstLoc = true,isFull = false;
	private LinearLayout ll_warnDetailText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.earlywarning_detail);
		// Must run before mMapView.getLayoutParams() below, because initMap is what assigns
		// mMapView.
		initMap();
		setStatusBarTint(this, getResources().getColor(R.color.common_bg_color));

		// Stays up until the handler receives message 9 or 10 from DownloadThread.
		progressDialog = ProgressDialog.show(this, "", "正在加载...", true);

		backButton = (Button) findViewById(R.id.back);
		rightButtion = (Button) findViewById(R.id.popup_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rightButtion.setBackgroundResource(0);
		barButton = (Button) findViewById(R.id.bar);
		barButton.setText("预警信息详情");
		headerLayoutParams = (ViewGroup.MarginLayoutParams) mMapView.getLayoutParams();

		ll_warnDetailText = (LinearLayout) findViewById(R.id.ll_warn_detail_text);
		relativeLayout = (RelativeLayout) findViewById(R.id.earlywarning_detail_layout);
		titleTV = (TextView) findViewById(R.id.earlywarning_detail_title);
		contentTV = (TextView) findViewById(R.id.earlywarning_detail_content);
		areaTV = (TextView) findViewById(R.id.earlywarning_detail_area);
		sendTimeTV = (TextView) findViewById(R.id.earlywarning_detail_sendTime);
		descriptionTV = (TextView) findViewById(R.id.earlywarning_detail_description);
		defenseTV = (TextView) findViewById(R.id.earlywarning_detail_defense);

		imageView = (ImageView) findViewById(R.id.earlywarning_detail_iv);

		// Requires the Intent extra "earlywarning" to hold an EarlyWarning; the cast fails on any
		// other Serializable type.
		entity = (EarlyWarning) getIntent().getSerializableExtra("earlywarning");
		titleTV.setText(entity.getTitle());
		contentTV.setText(entity.getContent());
		areaTV.setText(entity.getArea());

		imageView.setImageResource(entity.getImageResource());

		setHeadBG(entity.getLevel());

		// checkData calls beginTime.equals, so a null begin time throws here, while the literal
		// text "null" or a blank string just leaves the send time empty.
		if (checkData(entity.getBeginTime())) {
			sendTimeTV.setText(getTime(entity.getBeginTime())+"发布");
		}

		// Both threads start only after every view and the entity are set, because they read
		// entity and write to fields that the handler and map use.
		new DrawMapThread().start();
		new DownloadThread(entity.getType(), entity.getLevel()).start();
	}

	/**
	 * 设置地图绘制
	 *
	 * @param latLngList
	 */
	public void warnAreaMapDraw(List<LatLng> latLngList) {
		// Every polygon drawn for this warning uses the same level colour, and the stroke and the
		// fill share that colour.
		int color = getMapDrawColor(entity.getLevel());
		//构建用户绘制多边形的Option对象
		OverlayOptions ooPolygon = new PolygonOptions()
				.points(latLngList)
				.stroke(new Stroke(5, color))
				.fillColor(color);
		mBaiduMap.addOverlay(ooPolygon);
	}

	private void initMap(){
		mMapView = (MapView)findViewById(R.id.map_view_warn);
		mBaiduMap = mMapView.getMap();
		//设置地图类型
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		//开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		mMapView.showScaleControl(false);
		//不显示地图缩放按钮
		mMapView.showZoomControls(false);
		//去除百度logo
		mMapView.removeViewAt(1);
		// Initial zoom; DrawMapThread later moves the center without changing this zoom.
		mMapStatusUpdate = MapStatusUpdateFactory.zoomTo(10.5f);
		mBaiduMap.setMapStatus(mMapStatusUpdate);

		//定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// With a 3000 ms scan span the client keeps delivering fixes about every three seconds
		// until onDestroy stops it.
		option.setScanSpan(3000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// Gestures stay off while the map is embedded; the click listener switches them on only in
		// full-screen mode.
		mBaiduMap.getUiSettings().setAllGesturesEnabled(false);
		mBaiduMap.setOnMapClickListener(mapClicklistener);
	}
	
	public static void setStatusBarTint(Activity activity,int color){
		// KITKAT is API 19, which matches the @TargetApi(19) on setTranslucentStatus.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			setTranslucentStatus(activity,true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(activity);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintColor(color);
	}
	
	@TargetApi(19)
	private static void setTranslucentStatus(Activity activity, boolean on) {
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Sets or clears only this one bit and leaves the other window flags untouched; the
		// attributes take effect only once they are written back with setAttributes.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	private void setHeadBG(String earnLevel) {
		// Tests run from "1" to "5" and the first substring match wins, so a level such as "15"
		// gets the level-1 colour, and a level with none of these digits leaves the background
		// unchanged.
		if (earnLevel.contains("1")) {
			relativeLayout.setBackgroundResource(R.color.warn_icon_white);
		} else if (earnLevel.contains("2")) {
			relativeLayout.setBackgroundResource(R.color.warn_icon_blue);
		} else if (earnLevel.contains("3")) {
			relativeLayout.setBackgroundResource(R.color.warn_icon_yellow);
		} else if (earnLevel.contains("4")) {
			relativeLayout.setBackgroundResource(R.color.warn_icon_orange);
		} else if (earnLevel.contains("5")) {
			relativeLayout.setBackgroundResource(R.color.warn_icon_red);
		}
	}

	/*根据预警颜色设置地图多边形填充的颜色*/
	private int getMapDrawColor(String earnLevel) {
		// Follows the same first-match order as setHeadBG.
		if(earnLevel.contains("1")) {
			return 0xAAF0F0F0;
		} else if(earnLevel.contains("2")) {
			return 0xAA0E0EF3;
		} else if(earnLevel.contains("3")) {
			return 0xAAF6E731;
		} else if(earnLevel.contains("4")) {
			return 0xAAEFA521;
		} else if(earnLevel.contains("5")) {
			return 0xAABD1022;
		}
		// The fallback has a zero alpha byte, so a level matching none of the digits draws an
		// invisible polygon.
		return 0x00FFFFFF;
	}
	
	/**
	 * Maps a warning type and level to the orderId key of the warn_type_level table by substring
	 * tests in a fixed order; the first matching branch wins. For example ("baoyu", "4") returns
	 * "baoyu4", while ("hail", "3") matches no branch and returns "".
	 */
	public String earnResourceID(String earnType, String earnLevel){
		String idStr = "";
		if (earnType.contains("gaowen") && earnLevel.contains("3")) {
			idStr = "gaowen3";
		} else if (earnType.contains("gaowen") && earnLevel.contains("4")) {
			idStr = "gaowen4";
		} else if (earnType.contains("gaowen") && earnLevel.contains("5")) {
			idStr = "gaowen5";
		} else if (earnType.contains("baoyu") && earnLevel.contains("3")) {
			idStr = "baoyu3";
		} else if (earnType.contains("baoyu") && earnLevel.contains("4")) {
			idStr = "baoyu4";
		} else if (earnType.contains("baoyu") && earnLevel.contains("5")) {
			idStr = "baoyu5";
		} else if (earnType.contains("cold") && earnLevel.contains("3")) {
			idStr = "cold3";
		} else if (earnType.contains("cold") && earnLevel.contains("4")) {
			idStr = "cold4";
		} else if (earnType.contains("cold") && earnLevel.contains("5")) {
			idStr = "cold5";
		} else if (earnType.contains("forest") && earnLevel.contains("3")) {
			idStr = "hail6";
		} else if (earnType.contains("forest") && earnLevel.contains("4")) {
			idStr = "forest4";
		} else if (earnType.contains("forest") && earnLevel.contains("5")) {
			idStr = "forest5";
		} else if (earnType.contains("dawu") && earnLevel.contains("3")) {
			idStr = "dawu3";
		} else if (earnType.contains("dawu") && earnLevel.contains("4")) {
			idStr = "dawu4";
		} else if (earnType.contains("dawu") && earnLevel.contains("5")) {
			idStr = "dawu5";
		} else if (earnType.contains("hail") && earnLevel.contains("4")) {
			idStr = "hail4";
		} else if (earnType.contains("hail") && earnLevel.contains("5")) {
			idStr = "hail5";
		} else if (earnType.contains("wumai") && earnLevel.contains("3")) {
			idStr = "wumai3";
		} else if (earnType.contains("daolu") && earnLevel.contains("3")) {
			idStr = "daolu3";
		} else if (earnType.contains("daolu") && earnLevel.contains("4")) {
			idStr = "daolu4";
		} else if (earnType.contains("daolu") && earnLevel.contains("5")) {
			idStr = "daolu5";
		} else if (earnType.contains("leiyu") && earnLevel.contains("3")) {
			idStr = "leiyu3";
		} else if (earnType.contains("leiyu") && earnLevel.contains("2")) {
			idStr = "leiyu2";
		} else if (earnType.contains("leiyu") && earnLevel.contains("4")) {
			idStr = "leiyu4";
		} else if (earnType.contains("leiyu") && earnLevel.contains("5")) {
			idStr = "leiyu5";
		} else if (earnType.contains("wind") && earnLevel.contains("1")) {
			idStr = "wind1";
		} else if (earnType.contains("wind") && earnLevel.contains("3")) {
			idStr = "wind3";
		} else if (earnType.contains("wind") && earnLevel.contains("2")) {
			idStr = "wind2";
		} else if (earnType.contains("wind") && earnLevel.contains("4")) {
			idStr = "wind4";
		} else if (earnType.contains("wind") && earnLevel.contains("5")) {
			idStr = "wind5";
		}
		// An empty result makes DownloadThread report failure without opening the database.
		return idStr;
	}

	private boolean checkData(String data) {
		if (data.equals("null")||data.trim().equals("")) {
			return false;
		}
		return true;
	}
	
	private String getTime(String time) {
		// Long.parseLong throws NumberFormatException on text that is not a whole number, so
		// callers must pass checkData first and the value must be numeric.
		long timeL = Long.parseLong(time);
	   return DateUtils.getDateToString2(timeL);
	}
	
	/**
	 * Created by a field initializer on the main thread, so handleMessage runs there and can touch
	 * views that the worker threads must not.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// 9 means both guidance strings were loaded, and 10 means the lookup key, the row, or
			// one of its texts was missing.
			if (msg.what == 9) {
				progressDialog.cancel();
				// descriptionStr and defenseStr are written by DownloadThread before it sends
				// message 9, so the values shown here are the ones it just read.
				descriptionTV.setText(descriptionStr);
				defenseTV.setText(defenseStr);
			} else if (msg.what == 10) {
				progressDialog.cancel();
				Toast.makeText(EarlyWarningDetailActivity.this, "加载指引失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private class DownloadThread extends Thread {
		private String earnType = "", earnLevel = "";

		public DownloadThread(String earnType,String earnLevel) {
			this.earnType = earnType;
			this.earnLevel = earnLevel;
		}

		@Override
		public void run() {
			super.run();
			String id = earnResourceID(earnType, earnLevel);
			// No known type/level pair, so the database is skipped and failure is reported right
			// away.
			if ("".equals(id)) {
				handler.sendEmptyMessage(10);
			} else {
				DatabaseHelper sqlite = new DatabaseHelper(WeatherAppContext.getAppContext(), "citydb", 1);
				SQLiteDatabase db = sqlite.getReadableDatabase();
				String sql = "select * from warn_type_level where orderId = '" + id + "'";
				Cursor cursor = db.rawQuery(sql, new String[]{});
				// If several rows share the orderId, the last one overwrites the earlier ones;
				// with no rows both strings keep their "" defaults and message 10 follows.
				while (cursor.moveToNext()) {
					descriptionStr = cursor.getString(cursor.getColumnIndex("description"));
					defenseStr = cursor.getString(cursor.getColumnIndex("defense"));
				}
				cursor.close();
				db.close();
				// Both texts must be non-blank for success; one blank text is enough to show the
				// failure toast.
				if ("".equals(descriptionStr.trim()) || "".equals(defenseStr.trim())) {
					handler.sendEmptyMessage(10);
				} else {
					handler.sendEmptyMessage(9);
				}
			}
		}
	}

	private class DrawMapThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Entry 0 of the comma-separated list is skipped because the loop starts at 1. For
			// example "x,101,102" looks up 101 and 102 and never x.
			String[] areaIdArr = entity.getAreaId().split(",");
			for(int i = 1; i < areaIdArr.length ; i++) {
				CityRangeBean cityBean = CityRangeUtil.getCityById(EarlyWarningDetailActivity.this, areaIdArr[i]);
				// Only the first looked-up id moves the map center, and only if the lookup finds
				// it; later ids just add polygons.
				if ( i == 1) {
					cityRangeBean = cityBean;
					if(cityRangeBean != null){
						LatLng latLng = new LatLng(Double.parseDouble(cityRangeBean.getLat()), Double.parseDouble(cityRangeBean.getLng()));

						mCurrentLng[0] = latLng;
						mMapStatusUpdate = MapStatusUpdateFactory.newLatLng(mCurrentLng[0]);
						mBaiduMap.animateMapStatus(mMapStatusUpdate);
					}
				}

				if (cityBean != null) {
				// A new list for each area, so each id becomes its own polygon rather than one
				// shape joining them all.
				latLngList = new ArrayList<LatLng>();
				String latLngsStr = cityBean.getAreaRange();
				// The area range is expected as "lat,lng" pairs separated by "|"; blank segments,
				// such as the one after a trailing "|", are skipped.
				String[] latLngsArr = latLngsStr.split("\\|");
				for(String str : latLngsArr){
					if(!str.trim().equals("")){
						String[] latLngArr = str.split(",");
						double lat = Double.parseDouble(latLngArr[0]);
						double lng = Double.parseDouble(latLngArr[1]);
						LatLng latLng = new LatLng(lat, lng);
						latLngList.add(latLng);
					}
				}
				// Runs once for every id that the lookup finds; an id it does not find draws
				// nothing.
				warnAreaMapDraw(latLngList);
				}
			}
		}
	}

	//实现BDLocationListener接口,BDLocationListener为结果监听接口，异步获取定位结果
	public MyLocationListenner myListener = new MyLocationListenner();

	private class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			//mapView 销毁后不在处理新接收的位置
			if (location == null || mMapView == null){
				// After onDestroy sets mMapView to null, any fix that still arrives ends up here
				// and shows the failure toast instead of touching the destroyed map.
				Toast.makeText(WeatherAppContext.getAppContext(), "定位失败", Toast.LENGTH_SHORT).show();
			}else{
				int[] locations = new int[2];
				mMapView.getLocationOnScreen(locations);
				// Overwrites the same shared slot that DrawMapThread uses for the first warning
				// area.
				mCurrentLng[0] = new LatLng(location.getLatitude(),location.getLongitude());
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(mCurrentLng[0].latitude)
						.longitude(mCurrentLng[0].longitude).build();
				mBaiduMap.setMyLocationData(locData);

				// isFirstLoc makes this block run on the first successful fix only.
				if (isFirstLoc) {
					isFirstLoc = false;

					// Recenters on the device only when no map status update is stored.
					if (mMapStatusUpdate == null) {
						LatLng ll = new LatLng(mCurrentLng[0].latitude,mCurrentLng[0].longitude);
						MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
						mBaiduMap.animateMapStatus(u);
					}
				}

				if(!NetWorkUtil.isNetworkAvailable(EarlyWarningDetailActivity.this)){}

			}
		}
		public void onReceivePoi(BDLocation poiLocation) {}
	}


	private BaiduMap.OnMapClickListener mapClicklistener = new BaiduMap.OnMapClickListener() {
		/**
		 * 地图单击事件回调函数
		 * @param latLng 点击的地理坐标
		 */
		public void onMapClick(LatLng latLng){
			// Restores the embedded layout: gestures off, text shown, a fixed height of 400 pixels
			// and margins of 20 top and 40 left and right.
			if (isFull) {
				isFull = false;
				mBaiduMap.getUiSettings().setAllGesturesEnabled(false);
				ll_warnDetailText.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams maplayoutParams = mMapView.getLayoutParams();
				maplayoutParams.height = 400;
				mMapView.setLayoutParams(maplayoutParams);
				headerLayoutParams.topMargin = 20;
				headerLayoutParams.leftMargin = 40;
				headerLayoutParams.rightMargin = 40;
				mMapView.setLayoutParams(headerLayoutParams);
			} else {
				// Expands to full screen: gestures on, text hidden, height MATCH_PARENT and all
				// three margins set to 0.
				isFull = true;
				mBaiduMap.getUiSettings().setAllGesturesEnabled(true);
				ll_warnDetailText.setVisibility(View.GONE);
				ViewGroup.LayoutParams maplayoutParams = mMapView.getLayoutParams();
				maplayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
				mMapView.setLayoutParams(maplayoutParams);
				headerLayoutParams.topMargin = 0;
				headerLayoutParams.leftMargin = 0;
				headerLayoutParams.rightMargin = 0;
				mMapView.setLayoutParams(headerLayoutParams);
			}
		}
		/**
		 * 地图内 Poi 单击事件回调函数
		 * @param poi 点击的 poi 信息
		 */
		public boolean onMapPoiClick(MapPoi poi) {
			// Returning false leaves POI taps unhandled by this listener.
			return false;
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Must run while mMapView is still set; it is nulled right after, which the location
		// listener checks for.
		mMapView.onDestroy();
		// Stops the repeating three-second fixes started in initMap.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView = null;
		recycle();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The map view follows the activity lifecycle, so it is resumed and paused together with
		// the activity.
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	/**
	 * Turns the map's location layer off; onDestroy calls it after it has already done the same
	 * step itself.
	 */
	public void recycle(){
		mBaiduMap.setMyLocationEnabled(false);
	}
}
