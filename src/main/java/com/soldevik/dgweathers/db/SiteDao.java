/*
 * Saves bundled monitoring sites into table site, creating the table on first use; each call opens
 * and closes its own database through DBsiteManager.
 */
package com.soldevik.dgweathers.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.soldevik.dgweathers.bean.SiteBean;
import com.soldevik.dgweathers.database.DBsiteManager;

/**
 * The bundled monitoring sites (table site in "citydb"), imported once from
 * assets/getSites.json.
 */
public class SiteDao {
	/**
	 * id is the primary key, so the replace in add matches sites by id.
	 */
	private static final String CREATE = "create table if not exists site (id text primary key, name text, site_type text, latitude text, longitude text, area text, area_name text, address text)";
	private DBsiteManager manager;

	public SiteDao(Context context) {
		manager = new DBsiteManager(context);
	}

	/**
	 * Saves one site; a site imported again replaces the stored one.
	 */
	public void add(SiteBean.DataEntity site) {
		// Camel-case getters map to snake-case columns, e.g. getSiteType to site_type and
		// getAreaName to area_name.
		ContentValues values = new ContentValues();
		values.put("id", site.getId());
		values.put("name", site.getName());
		values.put("site_type", site.getSiteType());
		values.put("latitude", site.getLatitude());
		values.put("longitude", site.getLongitude());
		values.put("area", site.getArea());
		values.put("area_name", site.getAreaName());
		values.put("address", site.getAddress());
		SQLiteDatabase db = manager.getDatabase();
		// Run on every call so the insert works even on a fresh database file.
		db.execSQL(CREATE);
		db.insertWithOnConflict("site", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		db.close();
	}
}
