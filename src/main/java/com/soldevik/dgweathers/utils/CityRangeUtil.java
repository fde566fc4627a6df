package com.soldevik.dgweathers.utils;

import android.content.Context;

import com.soldevik.dgweathers.bean.CityRangeBean;
import com.soldevik.dgweathers.db.CityRangeDao;

/**
 * Looks up the outline of an area by its id.
 */
public class CityRangeUtil {
	/**
	 * The area with this id (e.g. "441900003"), or null when none is stored.
	 */
	public static CityRangeBean getCityById(Context context, String id) {
		return new CityRangeDao(context).getCityById(id);
	}
}
