package com.soldevik.dgweathers.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soldevik.dgweathers.bean.AddedCityBean;
import com.soldevik.dgweathers.database.DBsiteManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The cities the user added to the home screen (table added_city in "citydb": the city ids in
 * the order they were added; names and codes come from table city).
 */
public class AddedCityDao {
	private static final String CREATE = "create table if not exists added_city (main_id integer primary key autoincrement, id text unique)";
	private DBsiteManager manager;

	public AddedCityDao(Context context) {
		manager = new DBsiteManager(context);
	}

	/**
	 * Adds a city by its id; a city added before keeps its place.
	 */
	public void add(String id) {
		SQLiteDatabase db = manager.getDatabase();
		db.execSQL(CREATE);
		db.execSQL("insert or ignore into added_city (id) values (?)", new Object[]{id});
		db.close();
	}

	public List<AddedCityBean> getAllCity() {
		SQLiteDatabase db = manager.getDatabase();
		db.execSQL(CityDao.CREATE);
		db.execSQL(CREATE);
		Cursor cursor = db.rawQuery("select a.main_id, c.* from added_city a join city c on c.id = a.id order by a.main_id", null);
		List<AddedCityBean> list = new ArrayList<AddedCityBean>();
		while (cursor.moveToNext()) {
			AddedCityBean city = new AddedCityBean();
			city.setMainId(cursor.getInt(cursor.getColumnIndex("main_id")));
			CityDao.read(cursor, city);
			list.add(city);
		}
		cursor.close();
		db.close();
		return list;
	}
}
