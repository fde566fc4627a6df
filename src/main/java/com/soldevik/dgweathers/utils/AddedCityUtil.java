package com.soldevik.dgweathers.utils;

import android.content.Context;

import com.soldevik.dgweathers.bean.CityBean;
import com.soldevik.dgweathers.db.AddedCityDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The cities the user added to the home screen.
 */
public class AddedCityUtil {
	/**
	 * All added cities in the order they were added; empty, never null, when there are none.
	 */
	public static List<CityBean> getAllCity(Context context) {
		return new ArrayList<CityBean>(new AddedCityDao(context).getAllCity());
	}
}
