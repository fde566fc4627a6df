/*
 * Shows monitoring sites from the local citydb database as markers on a Baidu map, together with
 * the user's live location and a panel that opens when a marker is tapped. onCreate sets up the
 * views, camera and location updates, then runs LoadData on a worker thread. LoadData queries the
 * sites matching the search box and posts the list to handler, which stores it in listMontSite,
 * clears the map and calls BindMapData to place a marker for each site that has a latitude. Each
 * marker carries its list index, so OpenView can look up the tapped site, fill the panel and set
 * Latitude/Longitude as the go-here navigation target. The search icon repeats the load, and the
 * zoom buttons step the static Mapzoom within 3 to 18.
 */
package com.soldevik.dgweathers.activity.monitor;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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
import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.base.BaseActivity;
import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.bean.MonitoringSite;
import com.soldevik.dgweathers.database.DatabaseHelper;
import com.soldevik.dgweathers.utils.Commonmethod;
import com.soldevik.dgweathers.utils.WeatherNet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonitoringSiteMapActivity extends BaseActivity implements BaiduMap.OnMapLoadedCallback {
	private EditText searchContent;
	private TextView txtType;
	private Context context = this;
	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	/**
	 * Static, so the zoom level is shared by every instance of this activity and survives its
	 * recreation within the same process; the zoom buttons keep it between 3 and 18.
	 */
	private static int Mapzoom = 16;

	MapStatus ms;
	private ImageView img_query;
	private ProgressBar refreshBar;
	BitmapDescriptor mCurrentMarker;

	private TextView txtName;
	private TextView txtSphereArea;
	private TextView txtWind_direc;
	private TextView txtDistance;
	private TextView txtAir_temp;
	private TextView txtHour_rain;

	private ImageView btnMap_Gohere;
	private TextView txtRelative_wet;
	// 气泡布局
	private LinearLayout ll_shelter_info;
	/**
	 * Latitude and Longitude are the destination handed to Commonmethod.startNavi by the go-here
	 * button; BindMapData and OpenView write them.
	 */
	private double Latitude;
	private double Longitude;
	private TextView txtPoint;
	private List<MonitoringSite> listMontSite;
	private Button zoomIn;
	private Button zoomOut;
	/**
	 * Holds the camera update built on the first location fix; stays null until then, so the
	 * location button does nothing before the first fix.
	 */
	private MapStatusUpdate mMapStatusUpdate;
	/**
	 * Created and shown in initView, so the loading dialog is up from the start; handler dismisses
	 * it when LoadData posts message 9 or 10.
	 */
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_monitoring_map);
		Log.i("cgg", "重新加载");

		// initView must run first because every later step uses the views and mBaiduMap that it
		// looks up.
		initView();
		txtPoint.setVisibility(View.INVISIBLE);
		ButtonListener buttonListener = new ButtonListener();
		zoomIn.setOnClickListener(buttonListener);
		zoomOut.setOnClickListener(buttonListener);
		// This local ms shadows the field; the initial camera uses the -20 overlook and the
		// current Mapzoom, the same builder the zoom buttons use, so they keep a consistent tilt.
		MapStatus ms = new MapStatus.Builder().overlook(-20).zoom(Mapzoom).build();
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
		mBaiduMap.setMapStatus(msu);

		listMontSite = new ArrayList<MonitoringSite>();
		findViewById(R.id.iv_home_location).setOnClickListener(buttonListener);

		// The query runs off the main thread; its result only reaches the UI through handler,
		// which runs on the main thread.
		new Thread(new Runnable() {
			public void run() {
				LoadData();
			}
		}).start();

		// Finds the map view's built-in ZoomControls child and hides it, because the layout's own
		// zoomIn/zoomOut buttons drive zooming through Mapzoom.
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
		// 设置百度地图里的LOGO图标隐藏
		int count = mMapView.getChildCount();

		for (int i = 0; i < count; i++) {

			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls || child instanceof ImageView) {
				child.setVisibility(View.INVISIBLE);

			}
		}

		mCurrentMode = com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap.setMyLocationEnabled(true);

		// Location setup: GPS on, bd09ll coordinates to match the Baidu map, and a new fix
		// requested every 1000 ms, each delivered to myListener.
		mLocClient = new LocationClient(this);

		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		ll_shelter_info.setOnClickListener(buttonListener);
		btnMap_Gohere.setOnClickListener(buttonListener);
		img_query.setOnClickListener(buttonListener);

		// Marker taps go to OpenView, which reads the Index bundle that BindMapData attached to
		// the marker.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				OpenView(marker);
				return false;
			}
		});

	}

	// 定位相关
	LocationClient mLocClient;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	/**
	 * One icon descriptor is shared by every site marker.
	 */
	BitmapDescriptor bdB = BitmapDescriptorFactory.fromResource(R.drawable.map_detectionsite_icon);

	/**
	 * 定位监听，更新定位数据，首次定位时把地图移到当前位置
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null)
				return;
			// Each fix moves the my-location dot using the reported accuracy radius and a fixed
			// direction of 100.
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())

					.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			// Only the first fix recentres the camera; the update is also kept in mMapStatusUpdate
			// so the location button can jump back to it later.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mMapStatusUpdate = u;
				mBaiduMap.animateMapStatus(u);
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * A single click handler serves every button, dispatching on the view id.
	 */
	private class ButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.iv_home_location:
				if (null != mMapStatusUpdate) {
					mBaiduMap.setMapStatus(mMapStatusUpdate);
				}
				break;
			case R.id.btnMap_Gohere:// 导航
				// Navigation runs from the app-wide current position in WeatherAppContext to the
				// last site set by BindMapData or OpenView.
				Commonmethod.startNavi(context, WeatherAppContext.latitude, WeatherAppContext.longitude, Latitude,
						Longitude);
				break;
			case R.id.ll_shelter_info:
				// Tapping the info panel itself hides it again.
				ll_shelter_info.setVisibility(View.GONE);
				break;

			case R.id.img_query:

				// Re-querying shows the dialog again; handler dismisses it after LoadData posts
				// its result, and the map is cleared before the new markers are drawn.
				progressDialog.show();

				new Thread(new Runnable() {
					public void run() {
						LoadData();
					}
				}).start();

				break;
			case R.id.coop_zoon_in:
				// Example: at 18 a further zoom-in press does nothing; at 17 it becomes 18 and the
				// camera is rebuilt with the same tilt.
				if (Mapzoom < 18) {

					Mapzoom = Mapzoom + 1;
					MapStatus ms = new MapStatus.Builder().overlook(-20).zoom(Mapzoom).build();

					MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
					mBaiduMap.setMapStatus(msu);

				}
				break;
			case R.id.coop_zoon_out:
				// Example: at 3 zoom-out is ignored; at 4 it drops to 3.
				if (Mapzoom > 3) {

					Mapzoom = Mapzoom - 1;
					MapStatus ms = new MapStatus.Builder().overlook(-20).zoom(Mapzoom).build();

					MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
					mBaiduMap.setMapStatus(msu);
				}
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Set false by the first location fix so that later fixes no longer move the camera.
	 */
	private boolean isFirstLoc = true;// 是否首次定位
	private String TAG = "MonitoringSiteMapActivity";

	public void initView() {
		txtName = (TextView) findViewById(R.id.txtName);
		txtDistance = (TextView) findViewById(R.id.txtDistance);
		txtAir_temp = (TextView) findViewById(R.id.txtAir_temp);
		txtHour_rain = (TextView) findViewById(R.id.txtHour_rain);
		txtWind_direc = (TextView) findViewById(R.id.txtWind_direc);
		txtRelative_wet = (TextView) findViewById(R.id.txtRelative_wet);
		txtSphereArea = (TextView) findViewById(R.id.txtSphereArea);
		ll_shelter_info = (LinearLayout) findViewById(R.id.ll_shelter_info);
		txtPoint = (TextView) findViewById(R.id.txtPoint);
		mMapView = (MapView) findViewById(R.id.bmap_view);

		mBaiduMap = mMapView.getMap();

		// ProgressDialog.show both creates and displays the dialog; being cancelable, the user can
		// dismiss it before the load finishes.
		progressDialog = ProgressDialog.show(this, "", "正在加载...", true);
		progressDialog.setCancelable(true);

		zoomIn = (Button) findViewById(R.id.coop_zoon_in);
		zoomOut = (Button) findViewById(R.id.coop_zoon_out);
		searchContent = (EditText) findViewById(R.id.searchContent);
		txtType = (TextView) findViewById(R.id.txtType);

		btnMap_Gohere = (ImageView) findViewById(R.id.btnMap_Gohere);
		img_query = (ImageView) findViewById(R.id.img_query);

	}

	/**
	 * Parses the "TestStation" server response as a JSON array into sites. Every listed key must
	 * be present, or getString throws; the exception is caught and the list is returned with only
	 * the entries parsed before the failure. A response that is not a JSON array yields an empty
	 * list.
	 */
	private ArrayList<MonitoringSite> getlistsite() {
		ArrayList<MonitoringSite> monitoringSitesList = new ArrayList<MonitoringSite>();
		String result = WeatherNet.connServerForResult("TestStation", context);
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(result);
			if (jsonArray.length() != 0) { // 检查json的长度
				for (int i = 0; i < jsonArray.length(); i++) {
					MonitoringSite msite = new MonitoringSite();
					JSONObject jsonObject = jsonArray.getJSONObject(i);// 得到json第i条数据
					String temp = jsonObject.getString("id");
					msite.setID(temp);
					temp = jsonObject.getString("name");
					msite.setname(temp);
					temp = jsonObject.getString("description");
					msite.setdescription(temp);
					temp = jsonObject.getString("latitude");
					msite.setlatitude(temp);
					temp = jsonObject.getString("longitude");
					msite.setlongitude(temp);
					temp = jsonObject.getString("area_code");
					msite.setarea_code(temp);
					temp = jsonObject.getString("type");
					msite.settype(temp);
					temp = jsonObject.getString("pic");
					msite.setpic(temp);
					temp = jsonObject.getString("contact_number");
					msite.setcontact_number(temp);
					temp = jsonObject.getString("address");
					msite.setaddress(temp);

					temp = jsonObject.getString("air_temp");
					msite.setair_temp(temp);

					// The rain, humidity and wind fields pass through Commonmethod.ClearNull,
					// unlike the fields above, which are stored as received.
					msite.setHour_rain(Commonmethod.ClearNull(jsonObject.getString("hour_rain")));
					msite.setWet(Commonmethod.ClearNull(jsonObject.getString("wet")));
					msite.setWind_speed(Commonmethod.ClearNull(jsonObject.getString("wind_speed")));
					msite.setWind_direct(Commonmethod.ClearNull(jsonObject.getString("wind_direct")));
					monitoringSitesList.add(msite);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return monitoringSitesList;
	}

	public void LoadData() {

		// The search text is trimmed and wrapped in % on both sides. An empty box gives "%%",
		// which matches every site whose name or area_name is not null.
		String searchStr = searchContent.getText().toString().trim();
		DatabaseHelper helper = new DatabaseHelper(context, "citydb", 1);
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "Select A.*,data_time,wind_speed,wind_direct,air_temp,wet,pressure,hour_rain,day_rain,tf_hour_rain,min_temp,max_temp,relative_wet from";
		// The LIKE arguments are bound as parameters, but % or _ typed by the user still act as
		// wildcards.
		sql += "(select * from dzs_info_detection_site where " + " name like ? or area_name like ?)A  ";
		// The left join keeps sites that have no matching data row; their data columns come back
		// null and checkData then skips them, leaving those fields unset.
		sql += "left join dzs_info_detection_data B on B.site_code=A.orderId ";
		String likeArg = "%" + searchStr + "%";
		Cursor cursor = db.rawQuery(sql, new String[] { likeArg, likeArg });
		// A new list is built here and handed to the main thread with the message, which assigns
		// it. Marker indexes bound afterwards refer to this list.
		List<MonitoringSite> list = new ArrayList<MonitoringSite>();
		while (cursor.moveToNext()) {
			MonitoringSite jczdEntity = new MonitoringSite();
			String id = cursor.getString(cursor.getColumnIndex("_id"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String description = cursor.getString(cursor.getColumnIndex("description"));
			String site_type = cursor.getString(cursor.getColumnIndex("site_type"));
			String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
			String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
			String area_code = cursor.getString(cursor.getColumnIndex("area_code"));
			String type = cursor.getString(cursor.getColumnIndex("type"));
			String pic = cursor.getString(cursor.getColumnIndex("pic"));
			String contact_number = cursor.getString(cursor.getColumnIndex("contact_number"));
			String address = cursor.getString(cursor.getColumnIndex("address"));
			String data_time = cursor.getString(cursor.getColumnIndex("data_time"));
			String wind_speed = cursor.getString(cursor.getColumnIndex("wind_speed"));
			String wind_direct = cursor.getString(cursor.getColumnIndex("wind_direct"));
			String air_temp = cursor.getString(cursor.getColumnIndex("air_temp"));
			String wet = cursor.getString(cursor.getColumnIndex("relative_wet"));
			String pressure = cursor.getString(cursor.getColumnIndex("pressure"));
			String hour_rain = cursor.getString(cursor.getColumnIndex("hour_rain"));
			String day_rain = cursor.getString(cursor.getColumnIndex("day_rain"));
			String tf_hour_rain = cursor.getString(cursor.getColumnIndex("tf_hour_rain"));
			String min_temp = cursor.getString(cursor.getColumnIndex("min_temp"));
			String max_temp = cursor.getString(cursor.getColumnIndex("max_temp"));

			if (checkData(hour_rain)) {
				jczdEntity.setHour_rain(hour_rain);
			}
			if (checkData(day_rain)) {
				jczdEntity.setDayRain(day_rain);
			}

			if (checkData(id)) {
				jczdEntity.setID(id);
			}

			if (checkData(name)) {
				jczdEntity.setname(name);
			}
			if (checkData(description)) {
				jczdEntity.setdescription(description);
			}
			if (checkData(latitude)) {
				jczdEntity.setlatitude(latitude);
			}
			if (checkData(longitude)) {
				jczdEntity.setlongitude(longitude);
			}

			if (checkData(type)) {
				jczdEntity.settype(type);
			}
			if (checkData(pic)) {
				jczdEntity.setpic(pic);
			}
			if (checkData(contact_number)) {
				jczdEntity.setcontact_number(contact_number);
			}
			if (checkData(address)) {
				jczdEntity.setaddress(address);
			}
			if (checkData(wind_speed)) {
				jczdEntity.setWind_speed(Commonmethod.getwind_speedLevel(wind_speed));
			}
			if (checkData(wind_direct)) {

				jczdEntity.setWind_direct(Commonmethod.getwind_direct(wind_direct));
			}
			// A reading of 100 or more is taken as tenths of a degree and divided by 10. Example:
			// "253" becomes "25.3" and "100" becomes "10.0", while "35" is kept as it is.
			if (checkData(air_temp)) {
				double temp = Double.parseDouble(air_temp);
				if (temp >= 100) {
					DecimalFormat df = new DecimalFormat("0.0");
					air_temp = String.valueOf(df.format(temp / 10));
				}
				jczdEntity.setair_temp(air_temp);
			}
			if (checkData(wet)) {
				jczdEntity.setWet(wet);
			}

			list.add(jczdEntity);

		}

		cursor.close();
		db.close();

		// The message code tells handler which branch to take: 9 when at least one row matched, 10
		// when none did; both carry the list.
		if (list.size() > 0) {
			handler.obtainMessage(9, list).sendToTarget();
		} else {
			handler.obtainMessage(10, list).sendToTarget();
		}
	}

	/**
	 * A value counts as present only if it is non-null, is not the literal text "null" and is not
	 * blank; for example " " and "null" both return false.
	 */
	private boolean checkData(String data) {
		if (data != null && !data.equals("null") && !data.trim().equals("")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 绑定地图数据
	 */
	private void BindMapData() {

		// Does nothing for an empty list; handler has already cleared the map, so an empty result
		// leaves no markers.
		if (listMontSite == null || listMontSite.size() == 0) {
			return;
		} else {
			for (int i = 0; i < listMontSite.size(); i++) {
				MonitoringSite site = listMontSite.get(i);
				// Only sites with a non-empty latitude get a marker. After the loop, Latitude and
				// Longitude hold the last plotted site, until OpenView sets the tapped one.
				if (!site.getlatitude().isEmpty()) {
					Latitude = Double.valueOf(site.getlatitude());
					Longitude = Double.valueOf(site.getlongitude());
					LatLng latLng = new LatLng(Double.valueOf(site.getlatitude()), Double.valueOf(site.getlongitude()));
					// txtPoint gets the site temperature and is rendered to a bitmap, which is
					// recycled right after; the marker itself uses the shared bdB icon.
					txtPoint.setText(site.getair_temp() + "℃");
					Bitmap newBitmap = Commonmethod.createViewBitmap(txtPoint);

					MarkerOptions option = new MarkerOptions().position(latLng).icon(bdB).zIndex(5);
					Marker mMarker = (Marker) mBaiduMap.addOverlay(option);
					newBitmap.recycle();
					Bundle bundle = new Bundle();
					// The position in listMontSite is stored as text so OpenView can map a tapped
					// marker back to its site.
					bundle.putString("Index", String.valueOf(i));
					mMarker.setExtraInfo(bundle);
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);

					// The camera is animated to each site in turn, so after the loop it ends on
					// the last plotted site.
					mBaiduMap.animateMapStatus(u);
				}
			}

		}

	}

	/**
	 * Haversine great-circle distance with R = 6378137, returning metres; note the longitude-first
	 * argument order. Example: two points one degree of latitude apart on one meridian give a =
	 * π/180 and b = 0, so the distance is R·a ≈ 111319 m.
	 */
	public static double getDistance(double long1, double lat1, double long2, double lat2) {
		double a, b, R;
		R = 6378137; // 地球半径
		// 转成弧度
		lat1 = lat1 * Math.PI / 180.0;
		lat2 = lat2 * Math.PI / 180.0;
		a = lat1 - lat2;
		b = (long1 - long2) * Math.PI / 180.0;
		double sa2, sb2;

		sa2 = Math.sin(a / 2.0);
		sb2 = Math.sin(b / 2.0);

		double distance = 2 * R * Math.asin(Math.sqrt(sa2 * sa2 + Math.cos(lat1) * Math.cos(lat2) * sb2 * sb2));
		return distance;

	}

	/**
	 * 打开气泡
	 * 
	 * @param marker
	 */
	public void OpenView(Marker marker) {
		if (listMontSite == null || listMontSite.size() == 0) {
			return;
		}

		// Index is the list position set by BindMapData. handler clears the map before rebinding,
		// so a marker's index always refers to the list that is current at the time of the tap.
		String Index = marker.getExtraInfo().getString("Index");
		if (!Index.equals("")) {
			MonitoringSite site = listMontSite.get(Integer.parseInt(Index));
			txtName.setText(site.getname());
			double lat = Double.valueOf(site.getlatitude());
			double lng = Double.valueOf(site.getlongitude());
			Latitude = lat; Longitude = lng; // the go-here button navigates to the tapped site
			// The distance from the app's current position is formatted with "0.0" and shown with
			// a km suffix; for example, 0.54 shows as "0.5".
			double distance = WeatherNet.GetDistance(lat, lng, WeatherAppContext.latitude, WeatherAppContext.longitude);
			DecimalFormat df = new DecimalFormat("0.0");
			txtDistance.setText(site.getaddress() + "    距离" + df.format(distance) + "km");
			txtAir_temp.setText(site.getair_temp() + "℃");
			String rain = site.getHour_rain();

			// A dash is shown for no reading, "0" and any other zero value such as "0.0"; "10" is
			// shown.
			if (rain.length() == 0 || site.getHour_rain().equals("0") || rain.matches("[0.]+")) {
				txtHour_rain.setText("实时雨量  -");
			} else {
				txtHour_rain.setText("实时雨量  " + site.getHour_rain() + "mm");
			}

			txtWind_direc.setText("风力风向  " + site.getWind_direct()+ "风 " + site.getWind_speed());

			// Humidity shows a dash for an empty value or exactly "0"; unlike rain, other zero
			// forms such as "0.0" are printed as they are.
			if (!site.getWet().equals("") && !site.getWet().equals("0")) {
				txtRelative_wet.setText("相对湿度   " + site.getWet() + "%");
			} else {
				txtRelative_wet.setText("相对湿度   -");
			}

			ll_shelter_info.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Fills the same panel as OpenView but from a site passed in directly. It does not update
	 * Latitude/Longitude, so the go-here button keeps its previous target, and its "#.0" format
	 * drops the leading zero: 0.54 shows as ".5".
	 */
	public void OpenNewView(MonitoringSite site) {

		txtName.setText(site.getname());
		double lat = Double.valueOf(site.getlatitude());
		double lng = Double.valueOf(site.getlongitude());
		double distance = WeatherNet.GetDistance(lat, lng, WeatherAppContext.latitude, WeatherAppContext.longitude);
		DecimalFormat df = new DecimalFormat("#.0");
		txtDistance.setText(site.getaddress() + "    距离" + df.format(distance) + "km");
		txtAir_temp.setText(site.getair_temp() + "℃");
		String rain = site.getHour_rain();

		if (rain.length() == 0 || site.getHour_rain().equals("0") || rain.matches("[0.]+")) {
			txtHour_rain.setText("实时雨量  -");
		} else {
			txtHour_rain.setText("实时雨量  " + site.getHour_rain() + "mm");
		}

		txtWind_direc.setText("风力风向  " + site.getWind_direct()+ "风 " + site.getWind_speed());

		if (!site.getWet().equals("") && !site.getWet().equals("0")) {
			txtRelative_wet.setText("相对湿度   " + site.getWet() + "%");
		} else {
			txtRelative_wet.setText("相对湿度   -");
		}

		ll_shelter_info.setVisibility(View.VISIBLE);

	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that creates it; this field is set
	 * while the activity is being constructed on the main thread, so handleMessage can touch
	 * views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 更新UI操作
			if (msg.what == 58) {
				Toast.makeText(context, "成功定位", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 33) {
			} else if (msg.what == 9) {
				// Message 9 carries the non-empty result: the list replaces listMontSite before
				// the old overlays are cleared and BindMapData draws the new markers.
				listMontSite = (List<MonitoringSite>) msg.obj;
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				mBaiduMap.clear();
				BindMapData();
			} else if (msg.what == 10) {
				// Message 10 still replaces listMontSite with the empty list, so OpenView and
				// BindMapData then return early.
				listMontSite = (List<MonitoringSite>) msg.obj;
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(context, "没有数据..", Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Registered with mLocClient in onCreate; this field initialiser runs before onCreate, so the
	 * listener already exists when it is registered.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();

	@Override
	public void onMapLoaded() {
		// Animates to zoom 9 without tilt but leaves Mapzoom unchanged, so the next zoom button
		// press steps from Mapzoom, not from 9.
		ms = new MapStatus.Builder().zoom(9).build();
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
	}

	@Override
	protected void onPause() {
		// MapView must be told about pause and resume so the map follows the activity lifecycle.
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
		// Location updates are stopped first, so no new fix reaches the listener while the map
		// view is being destroyed.
		mLocClient.stop();
		mMapView.onDestroy();
		super.onDestroy();
	}

}
