/*
 * An eagerly created singleton owns one list of activities. Callers register and unregister
 * through getInstance, and should do so in matching pairs so that destroyed activities are not
 * kept in the list.
 */
package com.soldevik.dgweathers.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开着的界面（各界面 onCreate 加入、onDestroy 移除）。
 */
public class ExitAppUtils {

	private static final ExitAppUtils instance = new ExitAppUtils();
	private final List<Activity> activityList = new LinkedList<Activity>();

	private ExitAppUtils() {
	}

	public static ExitAppUtils getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void delActivity(Activity activity) {
		// remove uses equals and drops the first matching entry. An activity that is not in the
		// list is ignored.
		activityList.remove(activity);
	}
}
