/*
 * Shows hazard sites read from a local SQLite table as markers on a Baidu map, alongside the
 * device's live position. onCreate builds the map and starts a background thread that loads the
 * rows (filtered by the search box) and posts message 9 to the handler; the handler then redraws
 * the markers on the UI thread. Tapping a marker fills the info panel and records that site's
 * coordinates and duty phone, which the navigate and call buttons read later. The location
 * listener centers the map on the first fix and saves that camera update for the home-location
 * button.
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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.base.BaseActivity;
import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.bean.DesasterModel;
import com.soldevik.dgweathers.database.DatabaseHelper;
import com.soldevik.dgweathers.utils.Commonmethod;
import com.soldevik.dgweathers.utils.WeatherNet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class warndisasterMapActivity extends BaseActivity {
    // 定位相关
    LocationClient mLocClient;
    /**
     * Registered with mLocClient in onCreate; it keeps receiving fixes until onDestroy stops the
     * client.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    private MyLocationConfiguration.LocationMode mCurrentMode;
    /**
     * Static, so the zoom level outlives this screen and a new instance opens at the last level
     * chosen; the zoom buttons keep it between 3 and 18.
     */
    private static int Mapzoom = 13;
    /**
     * Null until the first location fix arrives; the home-location button does nothing while it is
     * null.
     */
    private MapStatusUpdate mMapStatusUpdate;
    /**
     * Cleared after the first fix so that later fixes move only the location dot, not the camera.
     */
    private boolean isFirstLoc = true;
    /**
     * Each instance of this screen keeps its own map.
     */
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private Button zoomIn;
    private Button zoomOut;
    private ImageView btnMap_Gohere;
    private LinearLayout ll_shelter_info;
    private ImageView img_query;

    private ProgressBar refreshBar;

    private Context context=this;
    private EditText searchContent;
    private List<DesasterModel> listdesasters;
    BitmapDescriptor mCurrentMarker;
    BitmapDescriptor desasterIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.map_desaster_icon);

    private View mPopupView;

    private TextView txtName;
    private TextView txtType;
    private TextView txtDistance;
    private TextView txtDepart;
    private TextView txtContact_number;
    private TextView txtSphereArea;
    private ImageView btnTel;
    /**
     * Coordinates of the site that navigation targets; BindMapData sets them to the last plotted
     * site and OpenView replaces them with the tapped one.
     */
    private double Latitude;
    private double Longitude;
    /**
     * Duty phone of the tapped site, set by OpenView and dialed by the call button; it starts
     * empty so the call button does nothing before any tap.
     */
    private String contact_number="";

    /**
     * Created on the UI thread, so messages sent from the loader threads are handled here, where
     * views and map overlays may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 58) {
                Toast.makeText(warndisasterMapActivity.this, "成功定位",
                        Toast.LENGTH_SHORT).show();
            } else if (msg.what == 33) {

            } else if (msg.what == 9) {
                // Message 9 means the loader thread finished with a list; the dialog is dismissed
                // before redrawing.
                if (progressDialog != null)
                {	progressDialog.dismiss();
                }
                // Clearing first removes the markers of an earlier search, so the map shows only
                // the rows of the current list.
                mBaiduMap.clear();
                BindMapData();
            } else if (msg.what == 10) {
                if (progressDialog != null)
                {	progressDialog.dismiss();
                }
                Toast.makeText(warndisasterMapActivity.this, "没有数据..",
                        Toast.LENGTH_SHORT).show();
            }
            super.handleMessage(msg);
        }

        ;
    };
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_desaster_map);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mMapView = (MapView) findViewById(R.id.bmap_view);
        mBaiduMap = mMapView.getMap();

        // Shown at once and dismissed by the handler when the first load posts its result; it can
        // be cancelled by the user.
        progressDialog = ProgressDialog.show(warndisasterMapActivity.this, "", "正在加载...", true);
        progressDialog.setCancelable(true);

        zoomIn = (Button) findViewById(R.id.coop_zoon_in);
        zoomOut = (Button) findViewById(R.id.coop_zoon_out);
        btnMap_Gohere = (ImageView) findViewById(R.id.btnMap_Gohere);
        ButtonListener buttonListener = new ButtonListener();
        zoomIn.setOnClickListener(buttonListener);
        zoomOut.setOnClickListener(buttonListener);
        btnMap_Gohere.setOnClickListener(buttonListener);
        searchContent = (EditText) findViewById(R.id.searchContent);
        img_query = (ImageView) findViewById(R.id.img_query);
        img_query.setOnClickListener(buttonListener);
        // The same -20 overlook and static zoom are rebuilt by both zoom buttons, so every zoom
        // step keeps this tilt.
        MapStatus ms = new MapStatus.Builder().overlook(-20).zoom(Mapzoom)
                .build();
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
        mBaiduMap.setMapStatus(msu);
        listdesasters = new ArrayList<DesasterModel>();

        findViewById(R.id.iv_home_location).setOnClickListener(buttonListener);
        //加载绑定数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                listdesasters=getlistdesaster();
                if (listdesasters != null){
                    handler.sendEmptyMessage(9);
                }
                else{
                    handler.sendEmptyMessage(10);
                }
            }
        }).start();

        img_query = (ImageView) findViewById(R.id.img_query);
        // 去掉缩放控件
        int count = mMapView.getChildCount();
        View zoom = null;
        for (int i = 0; i < count; i++) {
            View child = mMapView.getChildAt(i);
            if (child instanceof ZoomControls) // inner ZoomControls
            {
                zoom = child;
                break;
            }
        }
        // Hides the first ZoomControls child found; the loop below then hides every direct
        // ZoomControls or ImageView child of the map view.
        zoom.setVisibility(View.GONE);
        // 去掉百度地图Logo
        int childCount = mMapView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mMapView.getChildAt(i);
            if ((child instanceof ZoomControls) || (child instanceof ImageView)) {
                child.setVisibility(View.INVISIBLE);

            }
        }

        // 定位初始化
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap.setMyLocationEnabled(true);
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // bd09ll is Baidu's latitude/longitude system, the one the map overlays use, so fixes line
        // up with the markers without conversion.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A 1000 ms scan span makes the client report a fix about once a second, each one going to
        // MyLocationListenner.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();

        txtName = (TextView) findViewById(R.id.txtName);


        txtDistance = (TextView) findViewById(R.id.txtDistance);
        txtDepart = (TextView) findViewById(R.id.txtDepart);
        txtContact_number = (TextView) findViewById(R.id.txtContact_number);
        txtSphereArea = (TextView) findViewById(R.id.txtSphereArea);


        ll_shelter_info = (LinearLayout) findViewById(R.id.ll_shelter_info);
        ll_shelter_info.setOnClickListener(buttonListener);

        txtType= (TextView) findViewById(R.id.txtType);

        // Markers are matched back to their rows by identity in OpenView, using the references
        // BindMapData stored on each model.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            /**
             * 地图 Marker 覆盖物点击事件监听函数
             *
             * @param marker 被点击的 marker
             */
            @Override
            public boolean onMarkerClick(Marker marker) {
                OpenView(marker);
                return false;
            }
        });
        btnTel= (ImageView) findViewById(R.id.btnTel);
         btnTel.setOnClickListener(new ButtonListener());
    }


    /**
     * Called from background threads; it opens its own helper and database and closes both before
     * returning. The search text is wrapped in % on both sides for LIKE, so "ab" matches "xaby",
     * and an empty box matches every row whose name is not null. The result is always a new list,
     * possibly empty.
     */
    private ArrayList<DesasterModel> getlistdesaster() {
        String searchStr = searchContent.getText().toString().trim();
        ArrayList<DesasterModel> desasterList = new ArrayList<DesasterModel>();
        DatabaseHelper dbHelper = new DatabaseHelper(context, "citydb",
                1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "select * from dzs_info_danger where name like ?";
        Cursor cursor = db.rawQuery(sql, new String[] {"%" + searchStr + "%"});
        while (cursor.moveToNext()) {
            DesasterModel desaster = new DesasterModel();
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String description = cursor.getString(cursor
                    .getColumnIndex("description"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String pic = cursor.getString(cursor.getColumnIndex("pic"));
            String contact_number = cursor.getString(cursor
                    .getColumnIndex("contact_number"));
            String address = cursor.getString(cursor.getColumnIndex("address"));
            String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
            String longitude = cursor.getString(cursor
                    .getColumnIndex("longitude"));
            String range = cursor.getString(cursor.getColumnIndex("range"));
            String dutyPhone = cursor.getString(cursor.getColumnIndex("duty_phone"));
            // The range column is read twice; the check on range further down sets the same value
            // again when it passes.
            String Range = cursor.getString(cursor.getColumnIndex("range"));
            desaster.setRange(Range);
            String belong_unit = cursor.getString(cursor.getColumnIndex("belong_unit"));
            // Each field is set only when checkData accepts it, so a blank or "null" column leaves
            // that model property at its default.
            if(checkData(name)) desaster.setName(name);
            if(checkData(description)) desaster.setDescription(description);
            if(checkData(type)) desaster.setType(type);
            if(checkData(pic)) desaster.setPic(pic);
            if(checkData(contact_number)) desaster.setTel(contact_number);
            if(checkData(range)) desaster.setRange(range);
            if(checkData(address)) desaster.setAddress(address);
            if(checkData(dutyPhone)) desaster.setDutyPhone(dutyPhone);
            // Latitude and longitude are set together or not at all, so a row never holds only one
            // half of a coordinate pair.
            if(checkData(latitude)&&checkData(longitude)){desaster.setLatitude(latitude);desaster.setLongitude(longitude);}
            if(checkData(belong_unit)) desaster.setBelongUnit(belong_unit);
            desasterList.add(desaster);
        }
        cursor.close();
        db.close();
        return desasterList;
    }
    private boolean checkData(String data)
    {
        // Rejects null, the literal text "null" and whitespace-only text; for example "  " and
        // "null" give false, while "0" gives true.
        return (data!=null&&!data.equals("null")&&!data.trim().equals(""));
    }
    /**
     * 地图绑定资料
     */
    private void BindMapData() {
        if (listdesasters == null || listdesasters.size() == 0)
            return;

        // Every marker animates the camera to its own point, so after the loop the map is centered
        // on the last plotted site, whose coordinates are also left in Latitude and Longitude.
        for (DesasterModel warns : listdesasters) {
            if(!warns.getLatitude().isEmpty()) {
                LatLng point = new LatLng(Double.valueOf(warns.getLatitude()),
                        Double.valueOf(warns.getLongitude()));
                Latitude=Double.valueOf(warns.getLatitude());
                Longitude=Double.valueOf(warns.getLongitude());
                OverlayOptions option = new MarkerOptions().position(point)
                        .icon(desasterIcon).zIndex(5);
                // The returned Marker is kept on the model so a later click can be traced to its
                // row.
                Marker mMarker = (Marker) mBaiduMap.addOverlay(option);
                warns.setmMarker(mMarker);
                MapStatusUpdate status = MapStatusUpdateFactory
                        .newLatLng(point);
                mBaiduMap.animateMapStatus(status);//地图动画状态跳到锚点marker
            }
        }
    }
    /**
     * Great-circle distance by the haversine formula on a sphere of radius 6378137 m, with result
     * in meters; note the longitude comes before the latitude in each pair. Example: (0°, 0°) to
     * (1°, 0°) gives b = π/180 ≈ 0.017453, sb2 ≈ 0.0087265, a = 0, so d = 2 × 6378137 ×
     * asin(0.0087265) ≈ 111320 m.
     */
    public static double getDistance(double long1, double lat1, double long2,
                                     double lat2) { // 返回单位是米
        double a, b, R;
        R = 6378137; // 地球半径
        lat1 = lat1 * Math.PI / 180.0;
        lat2 = lat2 * Math.PI / 180.0;
        a = lat1 - lat2;
        b = (long1 - long2) * Math.PI / 180.0;
        double d;
        double sa2, sb2;
        sa2 = Math.sin(a / 2.0);
        sb2 = Math.sin(b / 2.0);
        d = 2 * R
                * Math.asin(Math.sqrt(sa2 * sa2 + Math.cos(lat1) * Math.cos(lat2)
                * sb2 * sb2));
        return d;
    }

    /**
     * Walks the list comparing stored marker references with ==; the matching row fills the panel
     * and becomes the target for the navigate and call buttons.
     */
    public void OpenView(Marker marker) {
        if (listdesasters == null || listdesasters.size() == 0)
            return;
        for (DesasterModel warns : listdesasters) {
            Marker mMarker = warns.getmMarker();
            if (mMarker == marker) {
                txtName.setText(warns.getName());
                txtType.setText(warns.getType());
                txtContact_number.setText("联系电话   " + Commonmethod.ClearNull(warns.getDutyPhone()));
                contact_number=warns.getDutyPhone();
                txtSphereArea.setText("影响范围   " + Commonmethod.ClearNull(warns.getRange()));
                txtDepart.setText("所属部门  " + warns.getBelongUnit());
                double lat = Double.valueOf(warns.getLatitude());
                double lng = Double.valueOf(warns.getLongitude());
                Latitude = lat;
                Longitude = lng;
                // A failure while computing or formatting the distance, such as from WeatherNet,
                // leaves the distance line blank instead of closing the screen.
                try {
                    double distance = WeatherNet.GetDistance(lat, lng,
                            WeatherAppContext.latitude, WeatherAppContext.longitude);
                    // Values of 1 or more use "#.0", so 3.456 shows as "3.5"; values below 1 are
                    // shown unformatted, so 0.4567 shows as "0.4567".
                    DecimalFormat df = new DecimalFormat("#.0");
                    if (distance < 1)
                        txtDistance.setText("距离" + String.valueOf(distance)
                                + "km|" + Commonmethod.ClearNull(warns.getAddress()));
                    else
                        txtDistance.setText("距离" + df.format(distance) + "km|"
                                + Commonmethod.ClearNull(warns.getAddress()));

                } catch (Exception ex) {
                    txtDistance.setText("  ");
                }
                // The panel stays open until it is tapped, which hides it through ButtonListener.
                ll_shelter_info.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 定位SDK监听函数(设置初始化中心点)
     */
    public class MyLocationListenner implements BDLocationListener {
        /**
         * Runs for every fix from mLocClient; the null check on mMapView lets fixes arriving after
         * teardown be ignored.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // The heading is fixed at 100, so the location arrow always points the same way,
            // whatever the device's real bearing.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                // Kept so the home-location button can jump back to this first fix later.
                mMapStatusUpdate = u;
                mBaiduMap.animateMapStatus(u);
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * One shared listener for all buttons on the screen; it branches on the clicked view's id.
     */
    private class ButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                // 定位
                case R.id.iv_home_location:
                    if (mMapStatusUpdate != null) {
                        // setMapStatus moves at once, unlike the animated move made on the first
                        // fix.
                        mBaiduMap.setMapStatus(mMapStatusUpdate);
                    }
                    break;
                case R.id.btnMap_Gohere:
                    //从我的位置导航到点开的灾害点
                    Commonmethod.startNavi(context, WeatherAppContext.latitude, WeatherAppContext.longitude,
                            Latitude, Longitude);
                    break;
                case R.id.ll_shelter_info:
                    ll_shelter_info.setVisibility(View.GONE);

                    break;

                case R.id.btnTel:
                    // Empty is the initial value and "null" can come from a site whose duty phone
                    // was never set; both skip dialing.
                    if (!contact_number.equals("") &&
                            !contact_number.equals("null")) {
                        try {
                            Intent intent = new Intent();
                            // ACTION_CALL dials straight away instead of opening the dialer; any
                            // exception thrown while starting it is caught and ignored, so the tap
                            // then does nothing.
                            intent.setAction(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + contact_number);
                            intent.setData(data);
                            context.startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                    break;

                case R.id.img_query:
                    // The same dialog object from onCreate is reshown here and dismissed again by
                    // the handler once the new search finishes.
                    progressDialog.show();
                    // Repeats the startup load with the current search text; the handler clears
                    // the old markers before drawing the new results.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            listdesasters=getlistdesaster();
                            if (listdesasters != null){
                                handler.sendEmptyMessage(9);
                            }
                            else{
                                handler.sendEmptyMessage(10);
                            }
                        }
                    }).start();
                    break;

                case R.id.coop_zoon_in:
                    // Raises the zoom by one up to 18; for example 13 becomes 14, and a tap at 18
                    // changes nothing.
                    if (Mapzoom < 18) {
                        Mapzoom = Mapzoom + 1;
                        MapStatus ms = new MapStatus.Builder().overlook(-20)
                                .zoom(Mapzoom).build();
                        MapStatusUpdate msu = MapStatusUpdateFactory
                                .newMapStatus(ms);
                        mBaiduMap.setMapStatus(msu);
                    }

                    break;
                case R.id.coop_zoon_out:
                    // Lowers the zoom by one down to 3, the other end of the range that zoom-in
                    // keeps.
                    if (Mapzoom > 3) {
                        Mapzoom = Mapzoom - 1;
                        MapStatus ms = new MapStatus.Builder().overlook(-20)
                                .zoom(Mapzoom).build();
                        MapStatusUpdate msu = MapStatusUpdateFactory
                                .newMapStatus(ms);
                        mBaiduMap.setMapStatus(msu);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        // The map view is told of pause and resume so it can stop and restart its own rendering
        // together with the activity.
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
        // Releases the map's resources, and stopping the location client ends the once-a-second
        // fixes once the screen is gone.
        mMapView.onDestroy();
        mLocClient.stop();
        super.onDestroy();
    }
}
