/*
 * Stores the area list in table city and reads it back as CityBean objects, opening and closing
 * the database through DBsiteManager on each call. Its CREATE, values and read are shared with
 * AddedCityDao and CityRangeDao, so the three keep one column layout.
 */
package com.soldevik.dgweathers.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soldevik.dgweathers.bean.CityBean;
import com.soldevik.dgweathers.database.DBsiteManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The city list (table city in "citydb"), imported once from assets/getAreas.json.
 */
public class CityDao {
	/**
	 * The text id is the primary key, which is what makes CONFLICT_REPLACE in add replace an area
	 * by its id.
	 */
	static final String CREATE = "create table if not exists city (id text primary key, name text, parent_code text, lat text, lng text)";
	private DBsiteManager manager;

	public CityDao(Context context) {
		manager = new DBsiteManager(context);
	}

	/**
	 * Saves one area; an area imported again replaces the stored one.
	 */
	public void add(CityBean city) {
		SQLiteDatabase db = manager.getDatabase();
		db.execSQL(CREATE);
		db.insertWithOnConflict("city", null, values(city), SQLiteDatabase.CONFLICT_REPLACE);
		db.close();
	}

	/**
	 * Every stored area, in the order they were imported.
	 */
	public List<CityBean> getAllCity() {
		SQLiteDatabase db = manager.getDatabase();
		db.execSQL(CREATE);
		// REPLACE deletes the old row and inserts a new one with a new rowid, so an area imported
		// again moves to the end of this order.
		Cursor cursor = db.rawQuery("select * from city order by rowid", null);
		List<CityBean> list = new ArrayList<CityBean>();
		while (cursor.moveToNext()) {
			CityBean city = new CityBean();
			read(cursor, city);
			list.add(city);
		}
		cursor.close();
		db.close();
		return list;
	}

	static ContentValues values(CityBean city) {
		ContentValues values = new ContentValues();
		values.put("id", city.getId());
		values.put("name", city.getName());
		values.put("parent_code", city.getParentCode());
		values.put("lat", city.getLat());
		values.put("lng", city.getLng());
		return values;
	}

	/**
	 * Columns are found by name, so the cursor may carry extra columns, as the joined rows of
	 * AddedCityDao do.
	 */
	static void read(Cursor cursor, CityBean city) {
		city.setId(cursor.getString(cursor.getColumnIndex("id")));
		city.setName(cursor.getString(cursor.getColumnIndex("name")));
		city.setParentCode(cursor.getString(cursor.getColumnIndex("parent_code")));
		city.setLat(cursor.getString(cursor.getColumnIndex("lat")));
		city.setLng(cursor.getString(cursor.getColumnIndex("lng")));
	}
}
