/*
 * Shows shelters from the local "citydb" SQLite table as map markers, filters them by name, and
 * opens a detail panel for a tapped marker with its distance, a call button and a navigation
 * button. onCreate sets up the map, the controls and the location client, then runs LoadData on a
 * background thread. LoadData builds a fresh list, assigns it to listwarns in one step, and posts
 * message 9 or 10 to the main-thread handler. On 9 the handler clears the map and BindMapData adds
 * one marker per shelter, storing each marker on its bean so that OpenView can match a tapped
 * marker by reference.
 */
package com.soldevik.dgweathers.activity.earlywarn;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.base.BaseActivity;
import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.bean.warnshelterBean;
import com.soldevik.dgweathers.database.DatabaseHelper;
import com.soldevik.dgweathers.utils.Commonmethod;
import com.soldevik.dgweathers.utils.WeatherNet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class warnshelterMapActivity extends BaseActivity {
	/**
	 * Each instance of this screen keeps its own map view and map.
	 */
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private ProgressBar refreshBar; // 进度条
	/**
	 * Static, so the zoom level carries over to later instances of this screen. The zoom buttons
	 * keep it between 3 and 18: from 13, five zoom-in taps reach 18 and further taps do nothing.
	 */
	private static int Mapzoom = 13;
	private EditText searchContent;
	private ImageView img_query;

	/**
	 * One descriptor is shared by every shelter marker that BindMapData adds.
	 */
	BitmapDescriptor shelterIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_shelter_icon);

	private Button zoomOut;
	private Button zoomIn;

	private ProgressDialog progressDialog; // 加载数据进度条
	private List<warnshelterBean> listwarns;
	private LinearLayout ll_shelter_info;

	private ImageView btnMap_Gohere;
	private ImageView btnTel; // 拨打电话

	/**
	 * Coordinates of the last tapped shelter, which the navigation button uses as its destination.
	 * Both stay 0 until OpenView runs.
	 */
	private double Latitude, Longitude;

	// 自定义定位图标
	BitmapDescriptor mCurrentMarker;

	/**
	 * Null until the first location fix, so the home-location button does nothing before then.
	 */
	private MapStatusUpdate mMapStatusUpdate;

	private MyLocationConfiguration.LocationMode mCurrentMode;
	LocationClient mLocClient;
	private TextView txtName;
	private TextView txtDistance;
	private TextView txtContact_number;
	private TextView txtType;
	private TextView txtDepart;

	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Cleared on the first fix, so the map is centred on the user only once and not moved on later
	 * fixes.
	 */
	private boolean isFirstLoc = true;
	private View mPopupView;

	private Context context = this;

	/**
	 * Duty phone of the last tapped shelter. An empty value or the text "null" makes the call
	 * button return without dialling.
	 */
	private String contact_number = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_shelter_map);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.bmap_view);
		// 百度地图
		mBaiduMap = mMapView.getMap();

		// Dismissed by the handler on message 9 or 10. Because it is cancelable, the user can also
		// close it by hand.
		progressDialog = ProgressDialog.show(this, "", "正在加载...", true);
		progressDialog.setCancelable(true);
		// 控制地图缩放
		zoomIn = (Button) findViewById(R.id.coop_zoon_in);
		zoomOut = (Button) findViewById(R.id.coop_zoon_out);
		ButtonListener buttonListener = new ButtonListener();
		btnMap_Gohere = (ImageView) findViewById(R.id.btnMap_Gohere);

		zoomIn.setOnClickListener(buttonListener);
		zoomOut.setOnClickListener(buttonListener);
		btnMap_Gohere.setOnClickListener(buttonListener);

		// 地图的初始状态
		MapStatus ms = new MapStatus.Builder().overlook(-20).zoom(Mapzoom).build();
		// 地图的更新状态
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
		mBaiduMap.setMapStatus(msu);

		searchContent = (EditText) findViewById(R.id.searchContent);
		img_query = (ImageView) findViewById(R.id.img_query);
		img_query.setOnClickListener(buttonListener);

		findViewById(R.id.iv_home_location).setOnClickListener(buttonListener);
		// The database query runs off the main thread, and its result comes back through the
		// handler. The search box is still empty here, so the first load uses the pattern "%%" and
		// lists every row whose name is not null.
		new Thread(new Runnable() {
			@Override
			public void run() {
				LoadData();
			}
		}).start();

		// 隐藏百度的LOGO和缩放按钮
		View zoom = null;
		int count = mMapView.getChildCount();

		for (int i = 0; i < count; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		zoom.setVisibility(View.GONE);

		// 去掉百度地图LOGO
		count = mMapView.getChildCount();
		// This second pass sets every ZoomControls or ImageView child of the map view to
		// INVISIBLE, which also covers the logo image.
		for (int i = 0; i < count; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls || child instanceof ImageView) {
				child.setVisibility(View.INVISIBLE);
			}
		}

		mCurrentMode = com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.NORMAL;

		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix about every 1000 ms in bd09ll coordinates. Updates keep arriving until
		// onDestroy stops the client.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		txtName = (TextView) findViewById(R.id.txtName);
		txtDistance = (TextView) findViewById(R.id.txtDistance);
		txtContact_number = (TextView) findViewById(R.id.txtContact_number);
		txtType = (TextView) findViewById(R.id.txtType);
		txtDepart = (TextView) findViewById(R.id.txtDepart);
		btnTel = (ImageView) findViewById(R.id.btnTel);

		ll_shelter_info = (LinearLayout) findViewById(R.id.ll_shelter_info);
		ll_shelter_info.setOnClickListener(buttonListener);
		// 拨打电话
		btnTel.setOnClickListener(new ButtonListener());
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {

				// Fills and shows the detail panel only if the marker belongs to a bean in the
				// current listwarns.
				OpenView(marker);
				return false;
			}
		});
	}

	public static void startNavi(Context context) {
		double mLat1 = 39.915291;
		double mLon1 = 116.403857;
		double mLat2 = 40.056858;
		double mLon2 = 116.308194;
		LatLng pt1 = new LatLng(mLat1, mLon1);
		LatLng pt2 = new LatLng(mLat2, mLon2);
		// 构建 导航参数
		NaviParaOption para = new NaviParaOption().startPoint(pt1).endPoint(pt2).startName("天安门").endName("百度大厦");

		try {
			BaiduMapNavigation.openBaiduMapNavi(para, context);
		} catch (BaiduMapAppNotSupportNaviException e1) {
			e1.printStackTrace();
		}
	}

	// 从网络上获取气象避灾所信息
	private ArrayList<warnshelterBean> getlistwarns() {
		// A JSONException, such as a missing key in one element, stops parsing and returns only
		// the beans read before it.
		ArrayList<warnshelterBean> listwarns = new ArrayList<warnshelterBean>();

		String result = WeatherNet.connServerForResult("warnshelter", this);
		try {
			JSONArray jsonArray = new JSONArray(result);
			if (jsonArray.length() != 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					warnshelterBean bean = new warnshelterBean();

					JSONObject jsonObject = jsonArray.getJSONObject(i);// 拿到JArray中的一个JSObject
					// 赋值
					bean.setId(Commonmethod.ClearNull(jsonObject.getString("id")));
					bean.setName(Commonmethod.ClearNull(jsonObject.getString("name")));
					bean.setDescription(Commonmethod.ClearNull(jsonObject.getString("description")));
					bean.setLatitude(Commonmethod.ClearNull(jsonObject.getString("latitude")));
					bean.setLongitude(Commonmethod.ClearNull(jsonObject.getString("longitude")));
					bean.setArea_code(Commonmethod.ClearNull(jsonObject.getString("area_code")));
					bean.setType(Commonmethod.ClearNull(jsonObject.getString("type")));
					bean.setPic(Commonmethod.ClearNull(jsonObject.getString("pic")));
					bean.setContact_number(Commonmethod.ClearNull(jsonObject.getString("contact_number")));
					bean.setAddress(Commonmethod.ClearNull(jsonObject.getString("address")));

					listwarns.add(bean);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listwarns;
	}

	// 从本地数据库获取气象避灾所信息
	private void LoadData() {
		// The trimmed text is wrapped in % for a substring LIKE match: "ab" becomes "%ab%".
		String searchStr = searchContent.getText().toString().trim();
		DatabaseHelper sqlite = new DatabaseHelper(context, "citydb", 1);
		SQLiteDatabase db = sqlite.getReadableDatabase();
		String sql = "select * from dzs_info_shelter  where name like ?";
		Cursor cursor = db.rawQuery(sql, new String[]{"%" + searchStr + "%"});
		// 将查询赋值给集合
		ArrayList<warnshelterBean> list = new ArrayList<warnshelterBean>();
		while (cursor.moveToNext()) {
			warnshelterBean warns = new warnshelterBean();
			// Column "_id" maps to id, and "belong_unit" maps to department. Values pass through
			// ClearNull before they are stored on the bean.
			warns.setId(Commonmethod.ClearNull(cursor.getString(cursor.getColumnIndex("_id"))));
			warns.setName(Commonmethod.ClearNull(cursor.getString(cursor.getColumnIndex("name"))));
			warns.setDescription(Commonmethod.ClearNull(cursor.getString(cursor.getColumnIndex("description"))));
			warns.setLatitude(Commonmethod.ClearNull(cursor.getString(cursor.getColumnIndex("latitude"))));
			warns.setLongitude(Commonmethod.ClearNull(cursor.getString(cursor.getColumnIndex("longitude"))));
			warns.setArea_code(Commonmethod.ClearNull(cursor.getString(cursor.getColumnIndex("area_code"))));
			warns.setType(Commonmethod.ClearNull(cursor.getString(cursor.getColumnIndex("type"))));
			warns.setPic(Commonmethod.ClearNull(cursor.getString(cursor.getColumnIndex("pic"))));
			warns.setContact_number(Commonmethod.ClearNull(cursor.getString(cursor.getColumnIndex("contact_number"))));
			warns.setAddress(Commonmethod.ClearNull(cursor.getString(cursor.getColumnIndex("address"))));
			warns.setDutyPhone(Commonmethod.ClearNull(cursor.getString(cursor.getColumnIndex("duty_phone"))));
			warns.setDepartment(Commonmethod.ClearNull(cursor.getString(cursor.getColumnIndex("belong_unit"))));
			list.add(warns);
		}
		cursor.close();
		db.close();
		// Filled apart and handed over whole, so a marker tap on the main thread never reads a
		// list still being filled.
		listwarns = list;
		// Message 9 means at least one row matched and the markers should be redrawn. Message 10
		// shows the no-data toast and leaves the current markers in place.
		if (listwarns.size() > 0) {
			handler.sendEmptyMessage(9);
		} else {
			handler.sendEmptyMessage(10);
		}
	}

	/**
	 * Created as a field of the activity, so handleMessage runs on the main thread and can touch
	 * the map and the views.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// Message 58 is checked apart from the chain below, so its toast shows no matter how
			// the other codes are handled.
			if (msg.what == 58) {
				Toast.makeText(warnshelterMapActivity.this, "成功定位", Toast.LENGTH_SHORT).show();
			}
			if (msg.what == 33) {
				// 不做处理
			} else if (msg.what == 9) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// Clearing first makes a new search replace the old markers instead of adding to
				// them.
				mBaiduMap.clear();
				BindMapData();
			} else if (msg.what == 10) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(warnshelterMapActivity.this, "没有数据...", Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		};
	};

	private void BindMapData() {
		if ((listwarns == null) || (listwarns.size() == 0)) {
			return;
		}
		for (warnshelterBean warns : listwarns) {
			// Rows with an empty latitude get no marker, so OpenView can never match them.
			if (warns.getLatitude().isEmpty()) {
				continue;
			}
			LatLng point = new LatLng(Double.valueOf(warns.getLatitude()), Double.valueOf(warns.getLongitude()));

			// 构建MarkerOption，用于在地图上添加Marker
			MarkerOptions option = new MarkerOptions().position(point).icon(shelterIcon).zIndex(5);
			Marker mMarker = (Marker) mBaiduMap.addOverlay(option);
			// The bean keeps its marker so that OpenView can find the bean behind a tapped marker
			// by identity.
			warns.setmMarker(mMarker);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
			// Every added marker animates the map to its own point, so the map ends on the last
			// shelter in the list.
			mBaiduMap.animateMapStatus(u);
		}

	}

	public void OpenView(Marker marker) {
		if ((listwarns == null) || (listwarns.size() == 0)) {
			return;
		}
		// Compares markers by reference and does not stop at the first match.
		for (warnshelterBean warns : listwarns) {
			Marker mMarker = warns.getmMarker();
			if (mMarker == marker) {
				Latitude = Double.valueOf(warns.getLatitude());
				Longitude = Double.valueOf(warns.getLongitude());
				txtName.setText(Commonmethod.ClearNull(warns.getName()));
				txtContact_number.setText("联系电话   " + Commonmethod.ClearNull(warns.getDutyPhone()));
				contact_number = warns.getDutyPhone();
				txtType.setText(Commonmethod.ClearNull(warns.getType()));
				txtDepart.setText("所属部门  " + warns.getDepartment());
				ll_shelter_info.setVisibility(View.VISIBLE);

				double lat = Double.valueOf(warns.getLatitude());
				double lng = Double.valueOf(warns.getLongitude());

				// Distance from the app-wide position in WeatherAppContext to the shelter, shown
				// in km.
				double distance = WeatherNet.GetDistance(lat, lng, WeatherAppContext.latitude, WeatherAppContext.longitude);
				DecimalFormat df = new DecimalFormat("#.0");
				// Distances under 1 km are printed unformatted. Larger ones get one decimal
				// through "#.0": 3.456 becomes "3.5".
				if (distance < 1) {
					txtDistance.setText("距离" + String.valueOf(distance) + "km|" + Commonmethod.ClearNull(warns.getAddress()));
				} else {
					txtDistance.setText("距离" + df.format(distance) + "km|" + Commonmethod.ClearNull(warns.getAddress()));
				}

			}
		}

	}

	@Override
	protected void onPause() {
		// Passes the pause and resume lifecycle to the MapView so the map follows the activity.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		// Stops the one-second location requests started in onCreate.
		mLocClient.stop();
		super.onDestroy();
	}

	private class ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.back : {
					warnshelterMapActivity.this.finish();
					break;
				}
				case R.id.iv_home_location : {
					if (mMapStatusUpdate != null) {
						mBaiduMap.setMapStatus(mMapStatusUpdate);
					}
					break;
				}
				// Navigates from the app-wide position to the last tapped shelter, or to 0,0 if no
				// marker has been tapped yet.
				case R.id.btnMap_Gohere : {
					Commonmethod.startNavi(WeatherAppContext.getAppContext(), WeatherAppContext.latitude,
							WeatherAppContext.longitude, Latitude, Longitude);
					break;
				}
				// 点击详细信息隐藏
				case R.id.ll_shelter_info : {
					ll_shelter_info.setVisibility(View.GONE);
					break;
				}
				case R.id.btnTel : {
					if (contact_number.equals("") || contact_number.equals("null")) {
						return;
					}
					// Any exception from starting the call is caught and ignored, so a failed call
					// leaves the screen unchanged.
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + contact_number));
						context.startActivity(intent);
					} catch (Exception e) {
					}
					break;
				}
				case R.id.img_query : {
					// The same dialog is shown again. The new LoadData replaces listwarns and,
					// through message 9, the markers.
					progressDialog.show(); // 弹出加载数据进度条
					new Thread(new Runnable() {
						@Override
						public void run() {
							LoadData();
						}
					}).start();
					break;
				}
				case R.id.coop_zoon_in : {
					// Each step rebuilds the full map status with the -20 overlook, so a tilt the
					// user changed by gesture is reset on zoom.
					if (Mapzoom < 18) {
						Mapzoom = Mapzoom + 1;
						// 地图的初始状态
						MapStatus ms = new MapStatus.Builder().overlook(-20).zoom(Mapzoom).build();
						// 地图的更新状态
						MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
						mBaiduMap.setMapStatus(msu);
					}
					break;
				}
				case R.id.coop_zoon_out : {
					if (Mapzoom > 3) {
						Mapzoom = Mapzoom - 1;
						// 地图的初始状态
						MapStatus ms = new MapStatus.Builder().overlook(-20).zoom(Mapzoom).build();
						// 地图的更新状态
						MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
						mBaiduMap.setMapStatus(msu);
					}
					break;
				}
			}

		}
	}

	// 定位SDK监听函数
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				return;
			}
			// The accuracy circle uses the fix radius, while the direction is fixed at 100 for
			// every fix.
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// 第一次定位时，将地图位置移动到当前位置
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				// Saved so that the home-location button can later return the map to this first
				// fix.
				mMapStatusUpdate = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(mMapStatusUpdate);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
