/*
 * Shows the selected city's forecast on the home page, together with icons for the city's active
 * warnings. On construction the view registers itself on the application object and displays any
 * forecast already cached there. refresh fetches a new forecast through WeatherNetUtils, caches it
 * on the application and passes it to setData. setData fills the texts, starts or clears the
 * background animation, may post a notification and forwards the forecast to the listener.
 * Warnings come separately from the local database: setWarnIcon reads them, and saveIconReadStatus
 * writes the read flag back.
 */
package com.soldevik.dgweathers.view;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.activity.MainActivity;
import com.soldevik.dgweathers.activity.earlywarn.EarlyWarningActivity;
import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.bean.EarlyWarning;
import com.soldevik.dgweathers.bean.ForecastForTenDayBean;
import com.soldevik.dgweathers.bean.HomeForecastBaseBean;
import com.soldevik.dgweathers.bean.HomeForecastBean;
import com.soldevik.dgweathers.database.DatabaseHelper;
import com.soldevik.dgweathers.utils.AppUtil;
import com.soldevik.dgweathers.utils.BackGroundAnim;
import com.soldevik.dgweathers.utils.BasePreferencesUtil;
import com.soldevik.dgweathers.utils.Commonmethod;
import com.soldevik.dgweathers.utils.WeatherNetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The first forecast page of the home: the selected city, today's forecast, the animated weather
 * background and up to three icons of the city's active warnings, each with a spot while unread.
 */
public class ForecastFirstView extends FrameLayout {

	private TextView txtCityName, txtWeaDesc, txtTemp, txtWind;
	private ImageView imgWeaIcon;
	/**
	 * There are three fixed slots. Warnings beyond the third appear only in the popup list.
	 */
	private ImageView[] warnIcons = new ImageView[3];
	private ImageView[] warnSpots = new ImageView[3];
	private FrameLayout flWeatherBg;
	private BackGroundAnim backGroundAnim;
	/**
	 * Holds every matching warning, not only the three shown. Each setWarnIcon replaces it
	 * wholesale, and a tap on the icon row reads it to fill the popup.
	 */
	private List<EarlyWarning> earlyWarningList = new ArrayList<EarlyWarning>();
	/**
	 * The last forecast passed to setData. It is assigned before the null check, so a reply
	 * without data resets it to null.
	 */
	private HomeForecastBean forecast;
	private OnForecastListener onForecastListener;
	/**
	 * Bound to the main looper, so setWarnIcon can repost itself there when called from another
	 * thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/** Told of every forecast shown, so the other forecast page can show it too. */
	public interface OnForecastListener {
		void onForecast(HomeForecastBean forecast);
	}

	public ForecastFirstView(Context context) {
		this(context, null);
	}

	public ForecastFirstView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_forecast_first, this, true);
		txtCityName = (TextView) findViewById(R.id.txtCityName);
		txtWeaDesc = (TextView) findViewById(R.id.txtWeaDesc);
		txtTemp = (TextView) findViewById(R.id.txtTemp);
		txtWind = (TextView) findViewById(R.id.txtWind);
		imgWeaIcon = (ImageView) findViewById(R.id.imgWeaIcon);
		flWeatherBg = (FrameLayout) findViewById(R.id.fl_weather_bg);
		backGroundAnim = new BackGroundAnim(context, flWeatherBg);
		int[] icons = {R.id.imgWarn1, R.id.imgWarn2, R.id.imgWarn3};
		int[] spots = {R.id.imgWarnSpot1, R.id.imgWarnSpot2, R.id.imgWarnSpot3};
		for (int i = 0; i < 3; i++) {
			warnIcons[i] = (ImageView) findViewById(icons[i]);
			warnSpots[i] = (ImageView) findViewById(spots[i]);
		}
		findViewById(R.id.ll_warn_icons).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap does nothing when no warnings are loaded. The cast requires the view to
				// have been inflated with an Activity context.
				if (earlyWarningList.size() > 0) {
					new MoreWarnIconPopupwindow((Activity) getContext(), earlyWarningList)
							.showAtLocation(ForecastFirstView.this, Gravity.BOTTOM, 0, 0);
				}
			}
		});
		// Registering here makes this view reachable through the application object. A cached
		// bean, if present, is shown at once without waiting for refresh.
		WeatherAppContext application = (WeatherAppContext) WeatherAppContext.getAppContext();
		application.forecastFirstView = this;
		if (application.getHomeForecastBaseBean() != null) {
			setData(application.getHomeForecastBaseBean());
		}
	}

	public void setOnForecastListener(OnForecastListener listener) {
		onForecastListener = listener;
		// A listener set after a forecast is already shown receives it immediately, instead of
		// waiting for the next refresh.
		if (forecast != null) listener.onForecast(forecast);
	}

	public View getWarnSpot1() {
		return warnSpots[0];
	}

	public View getWarnSpot2() {
		return warnSpots[1];
	}

	public View getWarnSpot3() {
		return warnSpots[2];
	}

	/**
	 * Asks the server for the selected city's forecast again. It may be called from any thread:
	 * the answer is shown on the main thread.
	 */
	public void refresh() {
		// Reads the static selected city id at call time. Errors are ignored, so the previous
		// forecast stays on screen.
		WeatherNetUtils.getForecast(WeatherAppContext.selectCityId, new Response.Listener<HomeForecastBaseBean>() {
			@Override
			public void onResponse(HomeForecastBaseBean response) {
				((WeatherAppContext) WeatherAppContext.getAppContext()).setHomeForecastBaseBean(response);
				setData(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	private void setData(HomeForecastBaseBean baseBean) {
		forecast = baseBean.getData();
		// With no data the texts keep their old values, and the animation, notification and
		// listener are not updated.
		if (forecast == null) return;
		txtCityName.setText(Commonmethod.ClearNull(forecast.getCityName()));
		if (forecast.getSite() != null) {
			// ClearNull is applied to each part before they are joined. For example, a minimum of
			// "18" and a maximum of "25" give "18~25℃".
			txtTemp.setText(Commonmethod.ClearNull(forecast.getSite().getMinTemp()) + "~"
					+ Commonmethod.ClearNull(forecast.getSite().getMaxTemp()) + "℃");
			txtWind.setText(Commonmethod.ClearNull(forecast.getSite().getSpeedDir()));
		}
		if (forecast.getDays() != null && forecast.getDays().size() > 0) {
			// The first entry of the day list is treated as today.
			ForecastForTenDayBean today = forecast.getDays().get(0);
			txtWeaDesc.setText(Commonmethod.ClearNull(today.getWeaDesc()));
			// When the icon id fails checkData, the "default" icon is requested instead.
			imgWeaIcon.setImageDrawable(AppUtil.getWeathericonDrawableById(
					Commonmethod.checkData(today.getWeaIcon()) ? today.getWeaIcon() : "default", null));
		}
		applyAnimation();
		// This runs after the texts are set because showWeatherNotice reads its content back from
		// these TextViews.
		if (BasePreferencesUtil.getInstance("userInfo").getValue("isNoticeWeather", false)) showWeatherNotice();
		if (onForecastListener != null) onForecastListener.onForecast(forecast);
	}

	/** Notification 2 (cleared by NoticeSettingActivity): the city and today's weather, opening the home. */
	private void showWeatherNotice() {
		Context context = getContext();
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls, updating
		// its extras rather than creating a new one.
		PendingIntent home = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		// Every call posts with id 2, which replaces the previous weather notification instead of
		// adding another.
		builder.setSmallIcon(R.drawable.icon).setWhen(System.currentTimeMillis())
				.setContentTitle(txtCityName.getText())
				.setContentText(txtWeaDesc.getText() + " " + txtTemp.getText() + " " + txtWind.getText())
				.setContentIntent(home);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(2, builder.build());
	}

	/**
	 * Shows the moving weather background of today's forecast while the user's "isAutoAnimation"
	 * setting is on, and a still one otherwise.
	 */
	public void applyAnimation() {
		boolean animate = BasePreferencesUtil.getInstance("userInfo").getValue("isAutoAnimation", false);
		// When animation is off or there are no days, the background container is emptied, so no
		// earlier animation keeps running.
		if (!animate || forecast == null || forecast.getDays() == null || forecast.getDays().size() == 0) {
			flWeatherBg.removeAllViews();
			return;
		}
		backGroundAnim.startBgAnim(animationType(forecast.getDays().get(0).getWeaIcon()));
	}

	/** The BackGroundAnim type of a weather icon id. */
	static String animationType(String weaIcon) {
		// The literal is compared first, so a null id falls through to "overcast". For example,
		// "07" returns "rain", and any unlisted id returns "overcast".
		if ("00".equals(weaIcon)) return "sunny";
		if ("01".equals(weaIcon)) return "cloudy";
		if ("04".equals(weaIcon)) return "leiyu";
		if ("18".equals(weaIcon)) return "densefog";
		if ("53".equals(weaIcon)) return "huimai";
		if ("03".equals(weaIcon) || "07".equals(weaIcon) || "08".equals(weaIcon)
				|| "09".equals(weaIcon) || "10".equals(weaIcon)) return "rain";
		return "overcast";
	}

	/**
	 * Reloads the icons from the active warnings in dzs_warn_warn of the city in "showWarnCityId",
	 * as the warning list selects them. Safe to call from any thread.
	 */
	public void setWarnIcon() {
		// Off the main thread, the whole method, database read included, is reposted to the main
		// looper and this call returns at once.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					setWarnIcon();
				}
			});
			return;
		}
		String cityId = getContext().getSharedPreferences("globalData", Context.MODE_PRIVATE)
				.getString("showWarnCityId", "");
		String sql = "select * from dzs_warn_warn where (valid_area_id like ? or valid_area_id like ?)"
				+ " and is_valid = '1' order by begin_time desc";
		// Area ids are matched as comma-delimited entries, so an id in valid_area_id must have
		// commas on both sides. Both the first six characters and the full id are tried: for
		// "12345678" the patterns are "%,123456,%" and "%,12345678,%". An id of six or fewer
		// characters gives the same pattern twice.
		String[] args = {"%," + (cityId.length() > 6 ? cityId.substring(0, 6) : cityId) + ",%", "%," + cityId + ",%"};
		SQLiteDatabase db = new DatabaseHelper(getContext(), "citydb", 1).getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, args);
		List<EarlyWarning> list = new ArrayList<EarlyWarning>();
		while (cursor.moveToNext()) {
			EarlyWarning warning = new EarlyWarning();
			warning.setId(cursor.getString(cursor.getColumnIndex("_id")));
			warning.setTitle(Commonmethod.ClearNull(cursor.getString(cursor.getColumnIndex("tittle"))));
			warning.setType(Commonmethod.ClearNull(cursor.getString(cursor.getColumnIndex("warn_type"))));
			warning.setLevel(Commonmethod.ClearNull(cursor.getString(cursor.getColumnIndex("warn_level"))));
			warning.setContent(Commonmethod.ClearNull(cursor.getString(cursor.getColumnIndex("content"))));
			warning.setArea(Commonmethod.ClearNull(cursor.getString(cursor.getColumnIndex("area"))));
			warning.setBeginTime(Commonmethod.ClearNull(cursor.getString(cursor.getColumnIndex("begin_time"))));
			warning.setAreaId(Commonmethod.ClearNull(cursor.getString(cursor.getColumnIndex("valid_area_id"))));
			// The icon resource is set only when the lookup returns a nonzero id.
			int imageResource = EarlyWarningActivity.earnResourceID(warning.getType(), warning.getLevel());
			if (imageResource != 0) warning.setImageResource(imageResource);
			// Any value in the icon column other than "readed", null included, counts as unread.
			warning.setReadStatus("readed".equals(cursor.getString(cursor.getColumnIndex("icon"))) ? "readed" : "unReaded");
			list.add(warning);
		}
		cursor.close();
		db.close();
		// The new list is fully built before it replaces the field, so a popup opened meanwhile
		// sees either the old list or the new one.
		earlyWarningList = list;
		// The query orders by newest begin_time, so the three newest warnings fill the slots.
		// Unused slots hide both the icon and the spot.
		for (int i = 0; i < 3; i++) {
			if (i < list.size()) {
				warnIcons[i].setImageResource(list.get(i).getImageResource());
				warnIcons[i].setVisibility(View.VISIBLE);
				warnSpots[i].setVisibility("unReaded".equals(list.get(i).getReadStatus()) ? View.VISIBLE : View.GONE);
			} else {
				warnIcons[i].setVisibility(View.GONE);
				warnSpots[i].setVisibility(View.GONE);
			}
		}
	}

	/** Marks one warning read in dzs_warn_warn, so its spot stays hidden. */
	public static void saveIconReadStatus(Context context, EarlyWarning warning) {
		SQLiteDatabase db = new DatabaseHelper(context, "citydb", 1).getWritableDatabase();
		// Only the database changes here. The spot on screen disappears only on the next
		// setWarnIcon.
		db.execSQL("update dzs_warn_warn set icon = ? where _id = ?", new Object[]{"readed", warning.getId()});
		db.close();
	}
}
