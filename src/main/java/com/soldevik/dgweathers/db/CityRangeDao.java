package com.soldevik.dgweathers.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soldevik.dgweathers.bean.CityRangeBean;
import com.soldevik.dgweathers.database.DBsiteManager;

/**
 * Area outlines (table city_range in "citydb"), imported once from assets/getAreaRange.json.
 */
public class CityRangeDao {
	private static final String CREATE = "create table if not exists city_range (id text primary key, name text, parent_code text, lat text, lng text, area_range text)";
	private DBsiteManager manager;

	public CityRangeDao(Context context) {
		manager = new DBsiteManager(context);
	}

	/**
	 * Saves one area outline; an area imported again replaces the stored one.
	 */
	public void add(CityRangeBean city) {
		ContentValues values = CityDao.values(city);
		values.put("area_range", city.getAreaRange());
		SQLiteDatabase db = manager.getDatabase();
		db.execSQL(CREATE);
		db.insertWithOnConflict("city_range", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		db.close();
	}

	/**
	 * The area with this id, or null.
	 */
	public CityRangeBean getCityById(String id) {
		SQLiteDatabase db = manager.getDatabase();
		db.execSQL(CREATE);
		Cursor cursor = db.rawQuery("select * from city_range where id = ?", new String[]{id});
		CityRangeBean city = null;
		if (cursor.moveToNext()) {
			city = new CityRangeBean();
			CityDao.read(cursor, city);
			city.setAreaRange(cursor.getString(cursor.getColumnIndex("area_range")));
		}
		cursor.close();
		db.close();
		return city;
	}
}
