/*
 * Builds the title-bar popup shared by the warning and prevention screens. Tapping a position
 * starts the screen at the same index in SCREENS, found by class name at run time.
 */
package com.soldevik.dgweathers.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.soldevik.dgweathers.view.TitlePopup;

/**
 * 预警与防灾各页面标题栏右上角的菜单，用来在这些页面之间跳转。
 */
public class GroupViewUtil {

	/**
	 * TITLES and SCREENS are parallel arrays: each index must name a menu entry and its screen, so
	 * both must be edited together.
	 */
	private static final String[] TITLES = { "预警信息", "易灾点", "避难场所", "防灾常识", "紧急通讯录", "灾情上报" };

	/** 预警信息是主界面的一页，回到主界面(singleTask)即回到该页；灾情上报是实景天气界面的另一种类型 */
	private static final String[] SCREENS = { "activity.MainActivity", "activity.earlywarn.warndisasterActivity",
			"activity.earlywarn.warnshelterActivity", "activity.earlywarn.hedgeComsenseActivity",
			"activity.earlywarn.PublicPhoneActivity", "activity.Interaction.RealWeatherActivity" };

	public static TitlePopup initTitlePopup(final Activity activity) {
		return new TitlePopup(activity, TITLES, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The class name is checked only at startActivity, so a misspelled entry fails
				// when tapped rather than at build time.
				Intent intent = new Intent().setClassName(activity, "com.soldevik.dgweathers." + SCREENS[position]);
				if (position == SCREENS.length - 1) {
					// 除 "realWea"(实景天气)以外的类型即灾情上报
					intent.putExtra("SendType", "zqsb");
				}
				activity.startActivity(intent);
			}
		});
	}
}
