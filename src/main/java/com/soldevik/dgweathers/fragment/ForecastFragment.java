/*
 * Builds a vertical two-page pager: page one is ForecastFirstView, page two holds the hourly trend
 * chart and the ten-day list. The first view loads the forecast and hands each result through its
 * listener, which fills the chart and list of the second page.
 */
package com.soldevik.dgweathers.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.adapter.TenDaysAdapter;
import com.soldevik.dgweathers.bean.ForecastForTenDayBean;
import com.soldevik.dgweathers.bean.HomeForecastBean;
import com.soldevik.dgweathers.view.ForecastFirstView;
import com.soldevik.dgweathers.view.ThreeHourTrendView;
import com.soldevik.dgweathers.view.WeatherVerticalViewPager;

import java.util.ArrayList;

/**
 * The forecast home: swiping up goes from today's forecast (ForecastFirstView) to the next hours
 * and the ten-day list.
 */
public class ForecastFragment extends Fragment {

	public ForecastFirstView mForecastFirstView;
	private WeatherVerticalViewPager mViewPager;
	private TenDaysAdapter tenDaysAdapter;
	private ThreeHourTrendView threeHourTrendView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated root is the pager itself, and it is what the fragment returns.
		mViewPager = (WeatherVerticalViewPager) inflater.inflate(R.layout.fragment_forecast, container, false);
		mForecastFirstView = new ForecastFirstView(getActivity());
		// Inflated against the pager for its layout parameters but not attached; the adapter adds
		// it when the page is instantiated.
		final View secondPage = inflater.inflate(R.layout.layout_forecast_second, mViewPager, false);
		threeHourTrendView = (ThreeHourTrendView) secondPage.findViewById(R.id.three_hour_trend);
		ListView lvTenDays = (ListView) secondPage.findViewById(R.id.lv_ten_days);
		tenDaysAdapter = new TenDaysAdapter(getActivity(), new ArrayList<ForecastForTenDayBean>(), secondPage);
		lvTenDays.setAdapter(tenDaysAdapter);
		// Both pages are created once; destroyItem must remove a page so instantiateItem can add
		// the same instance again, since a view that still has a parent cannot be added.
		final View[] pages = {mForecastFirstView, secondPage};
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Registered before refresh() so a forecast it delivers is not missed.
		mForecastFirstView.setOnForecastListener(new ForecastFirstView.OnForecastListener() {
			@Override
			public void onForecast(HomeForecastBean forecast) {
				// Days and hours are checked separately; a missing part leaves the data shown
				// before in place.
				if (forecast.getDays() != null) tenDaysAdapter.setDataList(forecast.getDays());
				if (forecast.getHours() != null) {
					// The chart gets the current time as its start and a new list copied from the
					// hours, then is redrawn with invalidate.
					threeHourTrendView.setStrTime(System.currentTimeMillis());
					threeHourTrendView.setData(getActivity(), new ArrayList(forecast.getHours()));
					threeHourTrendView.invalidate();
				}
			}
		});
		mForecastFirstView.refresh();
		mForecastFirstView.setWarnIcon();
		return mViewPager;
	}
}
