package com.soldevik.dgweathers.utils;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.soldevik.dgweathers.bean.info_dangerBean;
import com.soldevik.dgweathers.bean.info_detection_dataBean;
import com.soldevik.dgweathers.bean.info_shelterBean;
import com.soldevik.dgweathers.bean.warn_warnBean;
import com.soldevik.dgweathers.database.DBsiteManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 公共方法：数据检查、时间格式、风力风向名称、导航、图片，以及下载数据的保存
 */
public class Commonmethod {
	/** 8 方位，从北起每 45 度一个 */
	private static final String[] DIRECT = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
	/** 16 方位，从北起每 22.5 度一个 */
	private static final String[] ALL_DIRECT = {"北", "北东北", "东北", "东东北", "东", "东东南", "东南", "南东南",
			"南", "南西南", "西南", "西西南", "西", "西西北", "西北", "北西北"};
	/** 风力等级 1 级到 13 级的最小风速（米/秒）；13 级以上也算 13 级，与等级图标 level0 至 level13 一致 */
	private static final double[] LEVEL_SPEED = {0.3, 1.6, 3.4, 5.5, 8.0, 10.8, 13.9, 17.2, 20.8, 24.5, 28.5, 32.7, 37.0};
	/** 0 级到 13 级的名称 */
	private static final String[] LEVEL_NAME = {"无风", "软风", "轻风", "微风", "和风", "清劲风", "强风", "疾风", "大风",
			"烈风", "狂风", "暴风", "飓风", "飓风"};

	/**
	 * False for null, the text "null" and blank text.
	 */
	public static boolean checkData(String data) {
		return data != null && !data.equals("null") && !data.trim().equals("");
	}

	/**
	 * "" for null and the text "null", else the text itself.
	 */
	public static String ClearNull(String data) {
		if (data == null || data.equals("null")) {
			return "";
		}
		return data;
	}

	/**
	 * Epoch milliseconds as text, shown as "yyyy-MM-dd HH:mm".
	 */
	public static String getFormatTime(String time) {
		return getFormatTime(time, "yyyy-MM-dd HH:mm");
	}

	/**
	 * Epoch milliseconds as text (e.g. "1765951200000"), shown in the given pattern in local
	 * time. Text that is no number comes back as it is ("" for null).
	 */
	public static String getFormatTime(String time, String pattern) {
		if (!checkData(time)) {
			return ClearNull(time);
		}
		try {
			return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(time.trim())));
		} catch (NumberFormatException e) {
			return time;
		}
	}

	/**
	 * a - b in milliseconds.
	 */
	public static long CompartTimeHours(Date a, Date b) {
		return a.getTime() - b.getTime();
	}

	/**
	 * 风力等级: wind speed in m/s → "N级" (0 to 13); "" when it is no number.
	 */
	public static String getwind_speedLevel(String speed) {
		int level = windLevel(speed);
		return level < 0 ? "" : level + "级";
	}

	/**
	 * 风力名称: wind speed in m/s → the name of its level (e.g. 5.5 → "和风"); "" when it is no
	 * number.
	 */
	public static String getwind_speed(String speed) {
		int level = windLevel(speed);
		return level < 0 ? "" : LEVEL_NAME[level];
	}

	private static int windLevel(String speed) {
		Double value = parse(speed);
		if (value == null) {
			return -1;
		}
		int level = 0;
		while (level < LEVEL_SPEED.length && value >= LEVEL_SPEED[level]) {
			level++;
		}
		return level;
	}

	/**
	 * 风向: degrees from north → one of 8 directions (e.g. 225 → "西南"); "" when it is no number.
	 */
	public static String getwind_direct(String degree) {
		return direct(degree, DIRECT);
	}

	/**
	 * 风向: degrees from north → one of 16 directions (e.g. 30 → "北东北"); "" when it is no
	 * number.
	 */
	public static String getwind_alldirect(String degree) {
		return direct(degree, ALL_DIRECT);
	}

	private static String direct(String degree, String[] names) {
		Double value = parse(degree);
		if (value == null) {
			return "";
		}
		long index = Math.round(value / (360.0 / names.length)) % names.length;
		return names[(int) (index < 0 ? index + names.length : index)];
	}

	private static Double parse(String number) {
		if (!checkData(number)) {
			return null;
		}
		try {
			return Double.valueOf(number.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Navigates from the start to the end point (Baidu coordinates) in the Baidu map app. Without
	 * the app, the same route opens as Baidu's web navigation in a browser.
	 */
	public static void startNavi(Context context, double startLat, double startLng, double endLat, double endLng) {
		NaviParaOption para = new NaviParaOption().startPoint(new LatLng(startLat, startLng))
				.endPoint(new LatLng(endLat, endLng)).startName("我的位置").endName("目的地");
		try {
			BaiduMapNavigation.openBaiduMapNavi(para, context);
		} catch (BaiduMapAppNotSupportNaviException e) {
			Uri uri = Uri.parse("http://api.map.baidu.com/direction").buildUpon()
					.appendQueryParameter("origin", "latlng:" + startLat + "," + startLng + "|name:我的位置")
					.appendQueryParameter("destination", "latlng:" + endLat + "," + endLng + "|name:目的地")
					.appendQueryParameter("mode", "driving")
					.appendQueryParameter("output", "html")
					.appendQueryParameter("src", context.getPackageName()).build();
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// Callers also pass the application context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e1) {
				Toast.makeText(context, "没有可以导航的应用", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The bitmap scaled to width × height.
	 */
	public static Bitmap resizeImage(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * A new bitmap of the view at its own size; the view need not be laid out.
	 */
	public static Bitmap createViewBitmap(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
				Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * 保存避难场所 into dzs_info_shelter.
	 */
	public static void saveshelter_fileData(Context context, ArrayList<info_shelterBean> list) {
		List<ContentValues> rows = new ArrayList<ContentValues>();
		for (info_shelterBean bean : list) {
			ContentValues values = new ContentValues();
			values.put("_id", bean.getOrderId());
			values.put("name", bean.getName());
			values.put("description", bean.getDescription());
			values.put("latitude", bean.getLatitude());
			values.put("longitude", bean.getLongitude());
			values.put("area_code", bean.getArea_code());
			values.put("type", bean.getType());
			values.put("pic", bean.getPic());
			values.put("address", bean.getAddress());
			values.put("belong_unit", bean.getBelong_unit());
			values.put("duty_phone", bean.getDuty_phone());
			values.put("orderId", bean.getOrderId());
			rows.add(values);
		}
		save(context, "dzs_info_shelter", rows);
	}

	/**
	 * 保存隐患点 into dzs_info_danger.
	 */
	public static void saveinfo_dangerBeanData(Context context, ArrayList<info_dangerBean> list) {
		List<ContentValues> rows = new ArrayList<ContentValues>();
		for (info_dangerBean bean : list) {
			ContentValues values = new ContentValues();
			values.put("_id", bean.getOrderId());
			values.put("name", bean.getName());
			values.put("description", bean.getDescription());
			values.put("latitude", bean.getLatitude());
			values.put("longitude", bean.getLongitude());
			values.put("area_code", bean.getArea_code());
			values.put("type", bean.getType());
			values.put("address", bean.getAddress());
			values.put("level", bean.getLevel());
			values.put("belong_unit", bean.getBelong_unit());
			values.put("duty_phone", bean.getDuty_phone());
			values.put("des_info", bean.getDes_info());
			values.put("des_type", bean.getDes_type());
			values.put("range", bean.getRange());
			values.put("det_way", bean.getDet_way());
			values.put("govern_action", bean.getGovern_action());
			values.put("des_link_set", bean.getDes_link_set());
			values.put("des_character", bean.getDes_character());
			values.put("take_action", bean.getTake_action());
			values.put("cur_max_rainfall", bean.getCur_max_rainfall());
			values.put("max_water_depth", bean.getMax_water_depth());
			values.put("water_discharge", bean.getWater_discharge());
			values.put("ave_water_depth", bean.getAve_water_depth());
			values.put("orderId", bean.getOrderId());
			rows.add(values);
		}
		save(context, "dzs_info_danger", rows);
	}

	/**
	 * 保存预警 into dzs_warn_warn; the warning id is the key.
	 */
	public static void savewarn_warnBeanData(Context context, ArrayList<warn_warnBean> list) {
		List<ContentValues> rows = new ArrayList<ContentValues>();
		for (warn_warnBean bean : list) {
			ContentValues values = new ContentValues();
			values.put("_id", bean.getOrderId());
			values.put("begin_time", bean.getBegin_time());
			values.put("sus_time", bean.getSus_time());
			values.put("warn_type", bean.getWarn_type());
			values.put("warn_level", bean.getWarn_level());
			values.put("icon", bean.getIcon());
			values.put("tittle", bean.getTittle());
			values.put("content", bean.getContent());
			values.put("area", bean.getArea());
			values.put("publisher", bean.getPublisher());
			values.put("publish_time", bean.getPublish_time());
			values.put("publish_sugg", bean.getPublish_sugg());
			values.put("warn_status", bean.getWarn_status());
			values.put("is_valid", bean.getIs_valid());
			values.put("valid_area_id", bean.getValid_area_id());
			rows.add(values);
		}
		save(context, "dzs_warn_warn", rows);
	}

	/**
	 * 保存监测数据 into dzs_info_detection_data, one row per site code.
	 */
	public static void saveDetection_data(Context context, ArrayList<info_detection_dataBean> list) {
		List<ContentValues> rows = new ArrayList<ContentValues>();
		for (info_detection_dataBean bean : list) {
			ContentValues values = new ContentValues();
			values.put("_id", bean.getSite_code());
			values.put("site_code", bean.getSite_code());
			values.put("data_time", bean.getData_time());
			values.put("air_temp", bean.getAir_temp());
			values.put("area", bean.getArea());
			values.put("city", bean.getCity());
			values.put("day_rain", bean.getDay_rain());
			values.put("hour_rain", bean.getHour_rain());
			values.put("max_pressure", bean.getMax_pressure());
			values.put("max_temp", bean.getMax_temp());
			values.put("min_temp", bean.getMin_temp());
			values.put("max_wet", bean.getMax_wet());
			values.put("min_wet", bean.getMin_wet());
			values.put("wet", bean.getWet());
			values.put("relative_wet", bean.getRelative_wet());
			values.put("max_wind_direct", bean.getMax_wind_direct());
			values.put("max_wind_speed", bean.getMax_wind_speed());
			values.put("wind_speed", bean.getWind_speed());
			values.put("wind_direct", bean.getWind_direct());
			values.put("pressure", bean.getPressure());
			values.put("orderId", bean.getOrderId());
			rows.add(values);
		}
		save(context, "dzs_info_detection_data", rows);
	}

	/**
	 * Writes the rows in one transaction; a row whose _id is stored already replaces it, so a
	 * second download updates instead of failing.
	 */
	private static void save(Context context, String table, List<ContentValues> rows) {
		SQLiteDatabase db = new DBsiteManager(context).getDatabase();
		db.beginTransaction();
		try {
			for (ContentValues values : rows) {
				db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
}
