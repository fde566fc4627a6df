package com.soldevik.dgweathers.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import java.lang.reflect.Method;
import java.util.List;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.bean.CityBean;
import com.soldevik.dgweathers.db.AddedCityDao;
import com.soldevik.dgweathers.db.CityDao;
import com.soldevik.dgweathers.fragment.ForecastFragment;
import com.soldevik.dgweathers.utils.ApplicationUtils;

/**
 * The main screen: a tab bar over the five pages. Fragments are added and shown by the fragment
 * manager; the warning and real-scene pages are activities embedded as views, as an ActivityGroup
 * does. Every page is made when its tab is first chosen.
 */
public class MainActivity extends FragmentActivity {

	/** The pages in tab order: class name, and whether it is an embedded activity. */
	private static final String[] PAGES = {
			"com.soldevik.dgweathers.fragment.ForecastFragment",
			"com.soldevik.dgweathers.activity.earlywarn.EarlyWarningActivity",
			"com.soldevik.dgweathers.fragment.MonitorFragment",
			"com.soldevik.dgweathers.activity.Interaction.RealWeatherActivity",
			"com.soldevik.dgweathers.fragment.MineFragment"};
	private static final boolean[] EMBEDDED = {false, true, false, true, false};
	private static final int[] TABS = {R.id.tab_forecast, R.id.tab_warn, R.id.tab_monitor, R.id.tab_real, R.id.tab_mine};

	public ForecastFragment mForecastFragment;
	private LocalActivityManager mLocalActivityManager;
	private FrameLayout mainContent;
	private View[] embeddedPages = new View[PAGES.length];
	private WeatherAppContext application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WeatherAppContext.mMainActivity = this;
		application = (WeatherAppContext) getApplication();
		setContentView(R.layout.activity_main);
		mLocalActivityManager = new LocalActivityManager(this, true);
		mLocalActivityManager.dispatchCreate(savedInstanceState);
		mainContent = (FrameLayout) findViewById(R.id.main_content);
		ApplicationUtils.initFolder();
		selectCity();

		RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < TABS.length; i++) {
					if (TABS[i] == checkedId) showPage(i);
				}
			}
		});
		tabs.check(R.id.tab_forecast);
		// The download's answer reaches the forecast page (application.forecastFirstView), whose
		// view is made when this activity starts, before the answer is handled.
		application.downLoadWarnData();
	}

	/**
	 * The selected city is the one saved before, else the first bundled area. The warning
	 * download and the warning list read it from "globalData", and it is kept as an added city.
	 */
	private void selectCity() {
		SharedPreferences data = getSharedPreferences("globalData", MODE_PRIVATE);
		String cityId = data.getString("showWarnCityId", "");
		List<CityBean> cities = new CityDao(this).getAllCity();
		CityBean selected = cities.size() > 0 ? cities.get(0) : null;
		for (CityBean city : cities) {
			if (city.getId().equals(cityId)) selected = city;
		}
		if (selected != null) {
			cityId = selected.getId();
			new AddedCityDao(this).add(cityId);
		}
		WeatherAppContext.selectCityId = cityId;
		data.edit().putString("downLoadWarnCityId", cityId).putString("showWarnCityId", cityId).commit();
	}

	public void showPage(int index) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < PAGES.length; i++) {
			Fragment fragment = fm.findFragmentByTag(PAGES[i]);
			if (fragment != null) {
				if (i == index) ft.show(fragment); else ft.hide(fragment);
			}
			if (embeddedPages[i] != null) {
				embeddedPages[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
			}
		}
		if (EMBEDDED[index] && embeddedPages[index] == null) {
			Intent intent = new Intent().setClassName(this, PAGES[index]);
			intent.putExtra("SendType", "realWea");
			embeddedPages[index] = mLocalActivityManager.startActivity(PAGES[index], intent).getDecorView();
			mainContent.addView(embeddedPages[index]);
		} else if (!EMBEDDED[index] && fm.findFragmentByTag(PAGES[index]) == null) {
			Fragment fragment = Fragment.instantiate(this, PAGES[index]);
			if (index == 0) mForecastFragment = (ForecastFragment) fragment;
			ft.add(R.id.main_content, fragment, PAGES[index]);
		}
		// Now, not later: RadioGroup.check() tells its listener twice, and the second call must find
		// the page that the first one added.
		ft.commitNowAllowingStateLoss();
	}

	/** Refreshes the views that show the user: the mine page is made again from the user data. */
	public void LoadUserData() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment mine = fm.findFragmentByTag(PAGES[4]);
		if (mine != null) {
			fm.beginTransaction().detach(mine).attach(mine).commitAllowingStateLoss();
		}
	}

	/**
	 * Applies the user's settings from "userInfo": "isAutoAnimation" moves the home's weather
	 * background. "isAutoVoice" is read there too, but nothing speaks the weather.
	 */
	public void LoadUserSet() {
		if (mForecastFragment != null && mForecastFragment.mForecastFirstView != null) {
			mForecastFragment.mForecastFirstView.applyAnimation();
		}
	}

	/** The embedded page that asked last: its requests go out as this screen's own. */
	private Activity resultPage;

	@Override
	public void startActivityFromChild(Activity child, Intent intent, int requestCode, Bundle options) {
		resultPage = child;
		startActivityForResult(intent, requestCode, options);
	}

	/**
	 * A result for an embedded page goes back to it, as ActivityGroup does (the fragments' requests
	 * carry their own high bits and go to them). onActivityResult is protected, so it is reached
	 * by reflection.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultPage != null && (requestCode & 0xffff0000) == 0) {
			try {
				Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
				onResult.setAccessible(true);
				onResult.invoke(resultPage, requestCode, resultCode, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		LoadUserData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mLocalActivityManager.dispatchResume();
	}

	@Override
	protected void onPause() {
		mLocalActivityManager.dispatchPause(isFinishing());
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mLocalActivityManager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}
}
