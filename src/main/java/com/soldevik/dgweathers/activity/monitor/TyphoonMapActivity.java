/*
 * Shows typhoon tracks on a Baidu map. On creation, a background DownloadThread posts
 * "getTyphoons" for current typhoons ("dq"), parses the JSON into TyphoonBean objects with their
 * detail points, and signals the handler, which draws each track through addTyphoonToMap. Past
 * typhoons ("ls") are picked in another activity started with request code 12; onActivityResult
 * removes the previous past overlays, then downloads the chosen ids, and HISTORYSUCCEED draws
 * them. Markers and polylines are stored back on the beans, which is how marker clicks find their
 * typhoon and how RemoveHistoryTps deletes them; popView is shared and refilled before each info
 * window. A location client also shows the device position and centres the map on the first fix.
 */
package com.soldevik.dgweathers.activity.monitor;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.base.BaseActivity;
import com.soldevik.dgweathers.bean.TyphoonBean;
import com.soldevik.dgweathers.bean.typhoonDetailBean;
import com.soldevik.dgweathers.utils.Commonmethod;
import com.soldevik.dgweathers.utils.WeatherNet;
import com.soldevik.dgweathers.view.AlterSystemDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class TyphoonMapActivity extends BaseActivity {
	
	/**
	 * Message codes that DownloadThread sends to the handler; the literal 10 is sent when the
	 * download or JSON parsing fails.
	 */
	private static final int HISTORYSUCCEED = 3;
	private static final int LoadTypDetailSUCCEED = 2;
	private static final int LoadTypSUCCEED = 1;

	/**
	 * MapView 是地图主控件
	 */
	private static MapView mMapView = null;
	
	/**
	 * Obtained from mMapView in initView; every overlay, info window and map status change goes
	 * through it, so initView must run before any of them.
	 */
	private  static BaiduMap mBaiduMap;

	/**
	 * Zoom level shared by addTyphoonToMap and the zoom buttons, which keep it between 3 and 18
	 * (from 6, one zoom-in gives 7); being static it persists into a later instance of this
	 * activity in the same process.
	 */
	private static int Mapzoom = 6;
	/**
	 * Both maps are keyed by a detail's typeId and are filled in onCreate before the download is
	 * started, so they exist when tracks are drawn.
	 */
	public static Map<String, Integer> mTyphoonIcon; // 存放对应台风类型的图标

	public static Map<String, Integer> mTyphoonColor; // 存放对应台风类型图标的颜色

	/**
	 * 为地图绑定标识物(分当前台风和历史台风)
	 */
	private Marker mMarkerB;

	private static Button coop_zoon_in, coop_zoon_out;
	private Button headRightBtn, btnHistory;
	private static Button back,txtTitle;
	private ImageView imgChange; // 切换卫星图，矢量图
    private Handler handler = null;
	private InfoWindow mInfoWindow;

	private TextView  txtDTitle, txtTime, txtmidPressure, txtLat, txtLng,
			txtmaxWindSpeedLevel, txtmaxWindSpeed,
			txtWindStrength, txtmoveSpeed, txtMoveDir, txtSevenLevelRad,
			txtTenLevelRad;
	private ProgressDialog progressDialog;
	private View popView;

	/**
	 * listTyps holds current typhoons and historyTpsList past ones; addTyphoonToMap and the marker
	 * click listener address beans by their index in these lists, and DownloadThread replaces the
	 * matching list on each run.
	 */
	private ArrayList<TyphoonBean> listTyps, historyTpsList;

    private      Context context=this;
	private int mapStatus = 0; // 标识当地图高亮时矢量图还是卫星图 0:矢量图;1:卫星图
	
	private InfoWindow.OnInfoWindowClickListener listener = null;
	/**
	 * bdB marks a track's last point; bdC is the per-point icon and is reassigned in
	 * addTyphoonToMap whenever a point's typeId has an icon, so a point with an unknown type
	 * reuses the icon last set.
	 */
	BitmapDescriptor bdB = BitmapDescriptorFactory
			.fromResource(R.drawable.typhoon_center_point);
	BitmapDescriptor bdC = BitmapDescriptorFactory
			.fromResource(R.drawable.typhoon_spot);
	
	// 定位相关
	LocationClient mLocClient;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private boolean isFirstLoc = true;// 是否首次定位
	/** 定位，到定位中心点 */
	public MyLocationListenner myListener = new MyLocationListenner();

	
	/**
	 * Holds the polyline last drawn; each one is also stored on its TyphoonBean, which is how it
	 * is found for removal.
	 */
	Polyline mColorfulPolyline;
	BitmapDescriptor mCurrentMarker;
	
	/**
	 * 描绘台风路径以及在台风中心点位置显示Infowindow
	 * 
	 * @param listTypDatails
	 */

	public void addTyphoonToMap(ArrayList<typhoonDetailBean> listTypDatails,
			int index,String Type) {
		// One LatLng and one color are added per usable detail point, so points1 and colorValue
		// stay aligned one to one for the polyline's colorsValues.
		List<LatLng> points1 = new ArrayList<LatLng>();
		List<Integer> colorValue= new ArrayList<Integer>();
		// Overwritten by each valid point, so after the loop it is the last valid point; it is
		// only read inside the points1.size() > 1 branch, where at least two points have replaced
		// this starting value.
		LatLng p51 = new LatLng(4.721084, 172.003239);
		for (int i = 0; i < listTypDatails.size(); i++) {
			typhoonDetailBean detailBean = listTypDatails.get(i);
			// Points whose midLat or midLng fail Commonmethod.checkData get no marker and no
			// color.
			if(!Commonmethod.checkData(detailBean.getMidLat())||
					!Commonmethod.checkData(detailBean.getMidLng()))
			{continue;}
			p51 = new LatLng(Double.valueOf(detailBean.getMidLat()), Double
					.valueOf(detailBean.getMidLng()));
			points1.add(p51);
			if (mTyphoonIcon.containsKey(detailBean.getTypeId())) {
				bdC = BitmapDescriptorFactory.fromResource(mTyphoonIcon.get(detailBean.getTypeId()));
			}
			if (mTyphoonColor.containsKey(detailBean.getTypeId())) {
				colorValue.add(mTyphoonColor.get(detailBean.getTypeId()));
			}else
			{
				colorValue.add(0xAAAAAAAA);//类型为空或不存在时使用默认颜色
			}
			MarkerOptions ooB = new MarkerOptions()
					.position(p51)
					.icon(bdC).zIndex(5);
			ooB.animateType(MarkerOptions.MarkerAnimateType.drop);// 设置动画
			// The point marker is kept on its detail bean so RemoveHistoryTps can remove it;
			// mMarkerB is overwritten again below by the centre marker.
			mMarkerB = (Marker) (mBaiduMap.addOverlay(ooB));
			
			listTypDatails.get(i).setnMarker(mMarkerB);
		}

		// A track needs at least two valid points; with one or none only the point markers are
		// added, with no polyline, centre marker, bean update or info window.
		if (points1.size() > 1) {
			OverlayOptions ooPolyline1 = new PolylineOptions().width(8)
					.color(0xAAAAAAAA).points(points1).colorsValues(colorValue);
			mColorfulPolyline=(Polyline) mBaiduMap.addOverlay(ooPolyline1);
			
			//移动地图到台风当前位置并设置缩放等级
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(p51)); 
			MapStatus ms = new MapStatus.Builder().overlook(-20).zoom(Mapzoom).build();

			MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
			mBaiduMap.setMapStatus(msu);
			
			//在台风当前位置添加中心标识物
			MarkerOptions ooB = new MarkerOptions()
					.position(p51)
					.icon(bdB).zIndex(5);
			ooB.animateType(MarkerOptions.MarkerAnimateType.drop);// 设置动画
			mMarkerB = (Marker) (mBaiduMap.addOverlay(ooB));

			
			// Type selects which list index refers to: "dq" means listTyps and "ls"
			// historyTpsList; the centre marker and polyline are stored on that bean so marker
			// clicks and RemoveHistoryTps can find them.
			TyphoonBean typBean=new  TyphoonBean(); 
		
			if (Type.equals("dq"))
			{
				typBean=listTyps.get(index);
				listTyps.get(index).setnMarker(mMarkerB);
				listTyps.get(index).setmColorfulPolyline(mColorfulPolyline);
			}else if(Type.equals("ls"))
			{
				historyTpsList.get(index).setnMarker(mMarkerB);
				historyTpsList.get(index).setmColorfulPolyline(mColorfulPolyline);
				typBean=historyTpsList.get(index);
			}
			
			// The popup uses the last entry of the bean's full detail list, in the order
			// DownloadThread received them; that entry can differ from p51 when it was skipped for
			// missing coordinates.
			int dsize=typBean.getListTypDatails().size();
			
			typhoonDetailBean detailBean=typBean
					.getListTypDatails().get(dsize-1);
			String TypName=typBean.getNameCN()+typBean.getNameEN();
			txtDTitle.setText(TypName);
			txtTime.setText("定位时间（世界时）："
					+ Commonmethod.getFormatTime(typBean.getHappenedTime()));
			txtLng.setText("北纬：" + Commonmethod.ClearNull(detailBean.getMidLat())
					+ "度");
			txtLat.setText("东经：" + Commonmethod.ClearNull(detailBean.getMidLng())
					+ "度");
			txtmidPressure.setText("中心气压："
					+ Commonmethod.ClearNull(detailBean.getMidPressure()) + "百帕");
			txtmaxWindSpeedLevel.setText("最大风力："
					+ Commonmethod.getwind_speed(Commonmethod.ClearNull(detailBean
							.getMaxWindSpeed())));
			txtmaxWindSpeed.setText("最大风速："
					+ Commonmethod.ClearNull(detailBean.getMaxWindSpeed()) +"米/秒");
			
			txtWindStrength.setText("强力等级："
					+ Commonmethod.getwind_speedLevel(Commonmethod.ClearNull(detailBean
							.getMaxWindSpeed())));
			
			
			txtmoveSpeed.setText("移动速度："
					+ Commonmethod.ClearNull(detailBean.getMoveSpeed())+"公里/小时");
			
			txtMoveDir.setText("移动风向："
					+ Commonmethod.ClearNull(detailBean.getMoveDir()));
			
			txtSevenLevelRad
					.setText("7级风圈半径："
							+ Commonmethod.ClearNull(detailBean.getSLevelRad())
							+ "公里");
			txtTenLevelRad
					.setText("10级风圈半径："
							+ Commonmethod.ClearNull(detailBean.getTlevleRad())
							+ "公里");
			// popView has just been filled with these values and fromView renders it to a bitmap;
			// -47 is the window's y offset from p51, and listener hides the window when it is
			// tapped.
			mInfoWindow = new InfoWindow(
					BitmapDescriptorFactory.fromView(popView), p51, -47,
					listener);

			mBaiduMap.showInfoWindow(mInfoWindow);
	}

	}
	/**
	 * 台风图标
	 */
	private void initTyphoonIconMap() {
		mTyphoonIcon = new HashMap<String, Integer>();
		mTyphoonIcon.put("TD", R.drawable.typhoon_spot01);
		mTyphoonIcon.put("TS", R.drawable.typhoon_spot02);
		mTyphoonIcon.put("TC", R.drawable.typhoon_spot03);
		mTyphoonIcon.put("STS", R.drawable.typhoon_spot04);
		mTyphoonIcon.put("TY", R.drawable.typhoon_spot05);
		mTyphoonIcon.put("STY", R.drawable.typhoon_spot06);
		mTyphoonIcon.put("SUPERTY", R.drawable.typhoon_spot07);
	}
	/**
	 * 台风路径
	 */
	private void initTyphoonColorMap() {

		mTyphoonColor = new HashMap<String, Integer>();

		mTyphoonColor.put("TD", 0xff8b8f8e);// 热带低压

		mTyphoonColor.put("TS", 0xff83cf77);// 热带风暴

		mTyphoonColor.put("TC", 0xAAAAAAAA);// 台风

		mTyphoonColor.put("STS", 0xff3f528d);// 强热带风暴

		mTyphoonColor.put("TY", 0xffffd09b);// 强台风

		mTyphoonColor.put("STY", 0xff945572);// 超强台风

		mTyphoonColor.put("SUPERTY", 0xff98526e);// 超级台风
	}

	/**
	 * 添加信息窗口点击事件
	 */
	public void addCustomElementsDemo() {

		LatLng p51 = new LatLng(10.744611, 160.831703);

		// listener is passed to every InfoWindow built later by addTyphoonToMap and
		// openMarkWindow, so this method must run before any track is drawn; onCreate calls it
		// before starting the download.
		listener = new InfoWindow.OnInfoWindowClickListener() {
			public void onInfoWindowClick() {
				mBaiduMap.hideInfoWindow();
			}
		};
		mInfoWindow = new InfoWindow(
				BitmapDescriptorFactory.fromView(popView), p51, -47, listener);
		mBaiduMap.showInfoWindow(mInfoWindow);
		mBaiduMap.hideInfoWindow();

		// Hides the first ZoomControls child found in the map view.
		int childCount = mMapView.getChildCount();
		View zoom = null;
		for (int i = 0; i < childCount; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		zoom.setVisibility(View.GONE);// 去掉缩放控件

		// Tapping empty map closes any open info window; POI taps are not handled.
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			public void onMapClick(LatLng point) {
				mBaiduMap.hideInfoWindow();
			}

			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				return false;
			}
		});
		/**
		 * 点击台风标志显示相应信息框
		 */
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			// Markers are compared by identity with each bean's stored centre marker, current
			// typhoons first and then past ones; point markers live on detail beans and never
			// match here.
			public boolean onMarkerClick(final Marker marker) {
				mBaiduMap.hideInfoWindow();
				for (int i = 0; i < listTyps.size(); i++) {
					if (listTyps.get(i).getnMarker() == marker) {
						LatLng ll = marker.getPosition();
						openMarkWindow(listTyps,i,ll);
					}
				}

				if (historyTpsList != null) {
					for (int i = 0; i < historyTpsList.size(); i++) {
						if (historyTpsList.get(i).getnMarker() == marker) {
							LatLng ll = marker.getPosition();
							openMarkWindow(historyTpsList,i,ll);
						}
					}
				}

				return false;
			}
		});
	}
	
	/**
	 * Fills popView from the last detail of entry i of the given list (current or past typhoons)
	 * and shows it at ll. Needs i in range and a non-empty detail list.
	 */
	public void openMarkWindow(ArrayList<TyphoonBean> typhoonList,int i,LatLng ll)
	{
		
		TyphoonBean typBean=typhoonList.get(i);
		String TypName=typBean.getNameCN()+typBean.getNameEN();
		txtDTitle.setText(TypName);
		int dsize=typhoonList.get(i).getListTypDatails().size();
		typhoonDetailBean detailBean=typhoonList.get(i)
				.getListTypDatails().get(dsize-1);
		txtTime.setText("定位时间（世界时）："
				+ Commonmethod.getFormatTime(typhoonList.get(i).getHappenedTime()));
		txtLng.setText("北纬:" + Commonmethod.ClearNull(detailBean.getMidLat())
				+ "度");
		txtLat.setText("东经：" + Commonmethod.ClearNull(detailBean.getMidLng())
				+ "度");
		txtmidPressure.setText("中心气压："
				+ Commonmethod.ClearNull(detailBean.getMidPressure()) + "百帕");
		txtmaxWindSpeedLevel.setText("最大风力："
				+ Commonmethod.getwind_speed(Commonmethod.ClearNull(detailBean
						.getMaxWindSpeed())));
		txtmaxWindSpeed.setText("最大风速："
				+ Commonmethod.ClearNull(detailBean.getMaxWindSpeed()) +"米/秒");
		
		txtWindStrength.setText("强力等级："
				+ Commonmethod.getwind_speedLevel(Commonmethod.ClearNull(detailBean
						.getMaxWindSpeed())));
		
		
		txtmoveSpeed.setText("移动速度："
				+ Commonmethod.ClearNull(detailBean.getMoveSpeed())+"公里/小时");
		
		txtMoveDir.setText("移动风向："
				+ Commonmethod.ClearNull(detailBean.getMoveDir()));
		
		txtSevenLevelRad
				.setText("7级风圈半径："
						+ Commonmethod.ClearNull(detailBean.getSLevelRad())
						+ "公里");
		txtTenLevelRad
				.setText("10级风圈半径："
						+ Commonmethod.ClearNull(detailBean.getTlevleRad())
						+ "公里");


		// ll is the tapped marker's position, so the window opens on that marker, not at the last
		// detail's coordinates.
		mInfoWindow = new InfoWindow(
				BitmapDescriptorFactory.fromView(popView), ll, -47,
				listener);

		mBaiduMap.showInfoWindow(mInfoWindow);
		
	}
	/**
	 * 清除已经下载下来的历史台风
	 */
	public void RemoveHistoryTps()
	{
		//清除历史台风路径及标识物
		if (historyTpsList!=null)
		{
			for (int i=0;i<historyTpsList.size();i++)
			{   
				// Removes the path and the centre marker first, when the typhoon had two points or
				// more to get them; each point marker is then removed on its own.
				if (historyTpsList.get(i).getmColorfulPolyline()!=null)
					historyTpsList.get(i).getmColorfulPolyline().remove();
				if (historyTpsList.get(i).getnMarker()!=null)
					historyTpsList.get(i).getnMarker().remove();
				if (historyTpsList.get(i).getListTypDatails()!=null)
				{
					for (int j=0;j<historyTpsList.get(i).getListTypDatails().size();j++)
					{
						// A detail skipped for bad coordinates never had setnMarker called; any
						// exception from such an entry is ignored so the remaining markers are
						// still removed.
						try {
							historyTpsList.get(i).getListTypDatails().get(j)
									.getnMarker().remove();
						} catch(Exception e)
						{
							
						}
					}
				}
			}
			
		}
	}

	/**
	 * 在地图上画出所有台风
	 */
	public void LoadHistoryTps()
	{

		if (historyTpsList!=null)
		{
			// Each bean is drawn with its own index in historyTpsList, so addTyphoonToMap stores
			// the overlays on that same bean; beans whose detail list is null are skipped.
			for (int i=0;i<historyTpsList.size();i++)
			{   
				
				if (historyTpsList.get(i).getListTypDatails()!=null)
					addTyphoonToMap(historyTpsList.get(i).getListTypDatails(),i,"ls");
			}
		}
	}
	
	/**
	 * 获取历史台风列表返回信息 重新绘制台风
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent aintent) {

		super.onActivityResult(requestCode, resultCode, aintent);

		// 12 matches the request code used by the btnHistory click; the result must carry BackSel
		// true and a serializable ArrayList under "DataList".
		if (requestCode == 12) {

			if (resultCode == RESULT_OK) {
				Boolean BackSel = aintent.getBooleanExtra("BackSel", false);
				if (BackSel) {
					
					//如果有之前的地图台风路径，手动删除这些路径
					RemoveHistoryTps();
					ArrayList<TyphoonBean> typhList = (ArrayList<TyphoonBean>) aintent
							.getSerializableExtra("DataList");
					historyTpsList=typhList;
					downLoadHistory(typhList);
					Toast.makeText(context, "已返回结果了", 1000).show();
				}
			}
		}

	}
	/**
	 * 从网上下载台风路径
	 * @param typhList
	 */
	public void downLoadHistory(ArrayList<TyphoonBean> typhList)
	{
		// Joins the ids with commas and drops the trailing comma, e.g. ids A and B give "A,B"; an
		// empty list sends "". The handler hides the dialog again on success or failure.
		String IDS = "";
		for (int i = 0; i < typhList.size(); i++) {
			IDS = IDS + typhList.get(i).getTypId() + ",";
		}
		if (IDS.length() > 0)
			IDS = IDS.substring(0, IDS.length() - 1);
		progressDialog.show();
		new DownloadThread("ls", IDS).start();
	}
	/**
	 * 等待数据加载成功
	 */
	private Handler getHandler() {
		// Built with no looper argument on the UI thread in onCreate, so messages from
		// DownloadThread are handled on that thread, where the map and dialogs are changed.
		return new Handler() {
			@SuppressLint("HandlerLeak") public void handleMessage(Message msg) {
				switch (msg.what) {
				case LoadTypSUCCEED:

					if (progressDialog != null)
						progressDialog.hide();

					// Draws each current typhoon using its index in listTyps; an empty result
					// shows a notice dialog instead.
					if (listTyps != null) {
						for (int i = 0; i < listTyps.size(); i++) {
							if (listTyps.get(i).getListTypDatails() != null)
								addTyphoonToMap(listTyps.get(i)
										.getListTypDatails(), i,"dq");
						}
						if (listTyps.size()==0)
						{
							AlterSystemDialog.Builder builder = new AlterSystemDialog.Builder(
									TyphoonMapActivity.this.context);
							builder.setTitle("提示");
							builder.setMessage("目前没有台风!");
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.cancel();
											
										}
									});
							AlterSystemDialog DeleDialog = builder.create();
							
							DeleDialog.show();	
						}
					}
					break;
					
				case HISTORYSUCCEED:

					if (progressDialog != null)
						progressDialog.hide();
					LoadHistoryTps();
					break;
				case LoadTypDetailSUCCEED:

					break;
				// Sent by DownloadThread when the request or parsing fails; only the progress
				// dialog is hidden and nothing is drawn.
				case 10:
					if (progressDialog != null)
						progressDialog.hide();
					break;
				}
				super.handleMessage(msg);

			}
		};
	}

	/**
	 * Routes every toolbar click by view id; onCreate gives each button its own instance.
	 */
	private class ButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.coop_zoon_in:
				// Zoom changes one level per click and stops at 18 in and 3 out; the rebuilt
				// status always uses overlook -20.
				if (Mapzoom < 18) {
					Mapzoom = Mapzoom + 1;
					MapStatus ms = new MapStatus.Builder().overlook(-20).zoom(Mapzoom).build();
					MapStatusUpdate msu = MapStatusUpdateFactory
							.newMapStatus(ms);
					mBaiduMap.setMapStatus(msu);
				}
				break;
			case R.id.coop_zoon_out:
				if (Mapzoom > 3) {
					Mapzoom = Mapzoom - 1;
					MapStatus ms = new MapStatus.Builder().overlook(-20).zoom(Mapzoom).build();
					MapStatusUpdate msu = MapStatusUpdateFactory
							.newMapStatus(ms);
					mBaiduMap.setMapStatus(msu);
				}
				break;
			case R.id.btnHistory:

				Intent intentTak = new Intent(context, typhoonHistoryList.class);
				// 通过startActivityForResult启动另外一个Activity
				startActivityForResult(intentTak, 12);
				break;
			case R.id.imgChange:

				// 如果是地图为默认(mapStatus=0,为矢量图),切换为卫星图
				if (mapStatus == 0) {
					mBaiduMap.setMapType(mBaiduMap.MAP_TYPE_SATELLITE);
					imgChange.setImageResource(R.drawable.satellite_map);
					mapStatus = 1;
				} else {
					mBaiduMap.setMapType(mBaiduMap.MAP_TYPE_NORMAL);
					mapStatus = 0;
					imgChange.setImageResource(R.drawable.atlas_map);
				}

			}
		}
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * Stops the location client started in onCreate, then forwards the destroy call to the map
	 * view, as the Baidu map SDK expects; the map and its overlays are not used after this.
	 */
	@Override
	protected void onDestroy() {
		mLocClient.stop();
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: initView assigns the views and map used by everything below, the icon and
		// color maps must exist before tracks are drawn, addCustomElementsDemo sets the info
		// window listener, and handler is assigned before DownloadThread starts because the thread
		// sends to it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.typhoon_layout);
		initView();
		initTyphoonIconMap();
		initTyphoonColorMap();
		coop_zoon_in.setOnClickListener(new ButtonListener());	
		coop_zoon_out.setOnClickListener(new ButtonListener());
		btnHistory.setOnClickListener(new ButtonListener());		
		imgChange.setOnClickListener(new ButtonListener());
		txtTitle=(Button) findViewById(R.id.bar);
		back.setOnClickListener(new ButtonListener());
		txtTitle.setText("台风");
		addCustomElementsDemo();
		handler = getHandler();
		new DownloadThread("dq", "").start();

		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps

		option.setCoorType("bd09ll"); // 设置坐标类型

		// Asks the location client for repeated fixes at a 1000 ms interval; fixes arrive at
		// myListener.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		// 影藏百度的控制地图大小的按钮
		int count = mMapView.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls || child instanceof ImageView) {
				child.setVisibility(View.INVISIBLE);
			}
		}

		// ProgressDialog.show already displays the dialog; setCancelable lets the user dismiss it
		// with back.
		progressDialog = ProgressDialog.show(this, "正在加载", "请稍候...");
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	/**
	 * 初始化View控件
	 */
	public void initView() {
		// popView is inflated without a parent; its text views are the ones addTyphoonToMap and
		// openMarkWindow fill before rendering it into an info window.
		mMapView = (MapView) findViewById(R.id.bmap_view);
		mBaiduMap = mMapView.getMap();
		back = (Button) findViewById(R.id.back);
		coop_zoon_in = (Button) findViewById(R.id.coop_zoon_in);
		coop_zoon_out = (Button) findViewById(R.id.coop_zoon_out);
		headRightBtn = (Button) findViewById(R.id.logo);
		btnHistory = (Button) findViewById(R.id.btnHistory);
		popView = getLayoutInflater().inflate(R.layout.typhoon_details, null);

		txtDTitle = (TextView) popView.findViewById(R.id.txtDTitle);
		txtTime = (TextView) popView.findViewById(R.id.txtTime);
		txtmidPressure = (TextView) popView.findViewById(R.id.txtmidPressure);
		txtLat = (TextView) popView.findViewById(R.id.txtLat);
		txtLng = (TextView) popView.findViewById(R.id.txtLng);
		txtmaxWindSpeedLevel = (TextView) popView
				.findViewById(R.id.txtmaxWindSpeedLevel);
		txtmaxWindSpeed = (TextView) popView.findViewById(R.id.txtmaxWindSpeed);
		txtWindStrength = (TextView) popView
				.findViewById(R.id.txtWindStrength);
		txtmoveSpeed = (TextView) popView.findViewById(R.id.txtmoveSpeed);
		txtMoveDir = (TextView) popView.findViewById(R.id.txtMoveDir);
		txtSevenLevelRad = (TextView) popView
				.findViewById(R.id.txtSevenLevelRad);
		txtTenLevelRad = (TextView) popView.findViewById(R.id.txtTenLevelRad);
		imgChange = (ImageView) findViewById(R.id.imgChange);

	}
	
	/**
	 * Runs the network request off the UI thread; TYPE "dq" fetches current typhoons with no
	 * parameters, and "ls" sends the comma-joined IDS as "ids".
	 */
	private class DownloadThread extends Thread {
		
		private String IDS = "";
		private String TYPE="";

		public DownloadThread(String type,String ids) {
			IDS = ids;
			TYPE=type;
		}

		public void run() {
			super.run();
			// 获取台风列表
			
			if (TYPE.equals("dq"))
			{
				// The target list is replaced before parsing, so after a successful run it holds
				// only this download's beans.
				listTyps = new ArrayList<TyphoonBean>();
			}else if (TYPE.equals("ls"))
			{
				historyTpsList=new ArrayList<TyphoonBean>();
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (TYPE.equals("ls"))
				params.add(new BasicNameValuePair("ids", IDS));

			String result = WeatherNet.connServerPostForResult("getTyphoons",
					context, params);

			try {
				JSONObject jsonObject = new JSONObject(result);

				jsonObject.getString("code");
				
				String data = jsonObject.getString("data");

				JSONArray jsonArray = new JSONArray(data);
				for (int i = 0; i < jsonArray.length(); i++) {
					TyphoonBean typbean = new TyphoonBean();

					JSONObject jsonObj = jsonArray.getJSONObject(i);
					typbean.setHappenedTime(jsonObj.getString("happenedTime"));
					typbean.setName(jsonObj.getString("name"));
					typbean.setLat(jsonObj.getString("lat"));
					typbean.setLng(jsonObj.getString("lng"));
					typbean.setNameCN(jsonObj.getString("nameCn"));
					typbean.setNameEN(jsonObj.getString("nameEn"));
					typbean.setTypeId(jsonObj.getString("typeId"));
					typbean.setTypId(jsonObj.getString("typId"));
					typbean.setId(jsonObj.getString("id"));

					
					String details = jsonObj.getString("details");
					// Details are parsed only when Commonmethod.checkData accepts the string;
					// otherwise the bean's detail list is not set, and the drawing loops skip
					// beans whose list is null.
					if (Commonmethod.checkData(details)) {
						JSONArray detalArray = new JSONArray(details);
						ArrayList<typhoonDetailBean> listTypDatails = new ArrayList<typhoonDetailBean>();
						for (int j = 0; j < detalArray.length(); j++) {
							JSONObject detailsObj = detalArray.getJSONObject(j);
							typhoonDetailBean detailBean = new typhoonDetailBean();
							detailBean.setId(detailsObj.getString("id"));
							detailBean.setMaxWindSpeed(detailsObj
									.getString("maxWindSpeed"));

							detailBean.setMidLat(detailsObj.getString("midLat"));

							detailBean.setMidLng(detailsObj.getString("midLng"));

							detailBean.setMidPressure(detailsObj
									.getString("midPressure"));

							detailBean.setMoveDir(detailsObj.getString("moveDir"));

							detailBean.setMoveSpeed(detailsObj
									.getString("moveSpeed"));

							detailBean.setNameCn(detailsObj.getString("nameCn"));
							detailBean.setNameEN(detailsObj.getString("nameEn"));

							detailBean.setNowTime(detailsObj.getString("nowTime"));

							// The JSON keys sevenLevelRad and tenLevelRad are stored through
							// setSLevelRad and setTlevleRad.
							detailBean.setSLevelRad(detailsObj
									.getString("sevenLevelRad"));

							detailBean.setTlevleRad(detailsObj
									.getString("tenLevelRad"));

							detailBean.setTypeId(detailsObj.getString("typeId"));
							listTypDatails.add(detailBean);
						}
						typbean.setListTypDatails(listTypDatails);
					}

					if (TYPE.equals("dq"))
					{
						listTyps.add(typbean);
					}else if(TYPE.equals("ls"))
					{
						historyTpsList.add(typbean);
					}

				}
				
				// The success code depends on TYPE, so the handler draws either listTyps or
				// historyTpsList.
				if (TYPE.equals("dq"))
				{
					handler.sendEmptyMessage(LoadTypSUCCEED);
				}
				else if(TYPE.equals("ls"))
				{
					handler.sendEmptyMessage(HISTORYSUCCEED);
				}

			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(10);
			}

		}
	}
	
	
	
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Called by the location client for each fix; it updates the shown position each time and
		 * moves the map there only on the first fix, guarded by isFirstLoc.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// 位置为空或地图未初始化时不处理
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location
						.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
