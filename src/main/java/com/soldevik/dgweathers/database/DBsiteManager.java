package com.soldevik.dgweathers.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.soldevik.dgweathers.bean.info_detection_siteBean;

/**
 * Writes the downloaded monitoring sites and readings into "citydb", the file that
 * DatabaseHelper(ctx, "citydb", 1) creates, through DatabaseHelper: the start-up downloads may
 * store before anything else has opened the file, and it builds the tables then. Rows are keyed
 * by _id: a row downloaded again replaces the stored one.
 */
public class DBsiteManager {
	public static final String DB_NAME = "citydb";
	private Context context;

	public DBsiteManager(Context context) {
		this.context = context;
	}

	public SQLiteDatabase getDatabase() {
		return new DatabaseHelper(context, DB_NAME, 1).getWritableDatabase();
	}

	/**
	 * 保存一个监测站点到 dzs_info_detection_site
	 */
	public void insert(info_detection_siteBean site) {
		ContentValues values = new ContentValues();
		values.put("_id", site.getId());
		values.put("name", site.getName());
		values.put("description", site.getDescription());
		values.put("site_type", site.getSite_type());
		values.put("latitude", site.getLatitude());
		values.put("longitude", site.getLongitude());
		values.put("area_code", site.getArea_code());
		values.put("area_name", site.getArea_name());
		values.put("contact_number", site.getContact_number());
		values.put("address", site.getAddress());
		values.put("is_assess", site.getIs_assess());
		values.put("is_index", site.getIs_index());
		values.put("pic", site.getPic());
		values.put("picture", site.getPicture());
		values.put("orderId", site.getOrderId());
		insertAll("dzs_info_detection_site", values);
	}

	public void deleteAll(String table) {
		SQLiteDatabase db = getDatabase();
		db.delete(table, null, null);
		db.close();
	}

	/**
	 * Inserts one row, replacing the row with the same key.
	 */
	public void insertAll(String table, ContentValues values) {
		SQLiteDatabase db = getDatabase();
		db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		db.close();
	}
}
