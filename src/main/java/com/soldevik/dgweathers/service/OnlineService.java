/*
 * Turns a forwarded custom push into a status-bar notification. onStartCommand parses the
 * top-level extras JSON into an EarlyWarning for EarlyWarningDetailActivity. It then checks
 * whether any comma-separated id in "validAreaId" occurs in the selected city id or in an added
 * city's id or parent code. A notification is posted only when that check passes and the
 * "isPushOpen" preference is on, with sound and vibration chosen by two further preferences.
 */
package com.soldevik.dgweathers.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.activity.earlywarn.EarlyWarningActivity;
import com.soldevik.dgweathers.activity.earlywarn.EarlyWarningDetailActivity;
import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.bean.CityBean;
import com.soldevik.dgweathers.bean.EarlyWarning;
import com.soldevik.dgweathers.utils.AddedCityUtil;
import com.soldevik.dgweathers.utils.BasePreferencesUtil;
import com.soldevik.dgweathers.utils.Commonmethod;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineService extends Service {
	private String TAG = "OnlineService";
	
	
	private NotificationManager mNotifyMgr;
	private Notification notification;
	
	private BasePreferencesUtil mPreferencesUtil;
	/**
	 * Holds the application context taken in onCreate, used for the city lookup, the intents and
	 * the notification builder.
	 */
	private Context context;
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		context = this.getApplicationContext();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG,"接收了推送");
		// START_STICKY restarts deliver a null intent, which carries no push.
		if(intent==null)
		{
			return super.onStartCommand(intent, flags, startId);
		}
		String title = intent.getStringExtra("title");
		String message = intent.getStringExtra("message");
		String extras = intent.getStringExtra("extras");
		
		List<CityBean> addList = AddedCityUtil.getAllCity(context);		
		
		Intent resultIntent = new Intent(context, EarlyWarningDetailActivity.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
		
		// Declared outside the try so the area check below can use it. If the extras fail to
		// parse, it stays "" and no notification is posted.
		String validAreaId = "";
		
		try {
			JSONObject jsonObject;
			jsonObject = new JSONObject(extras);

			int imgResId = 0;
			EarlyWarning early = new EarlyWarning();
			String tittle = "";
			String warnTypeId = "";
			String warnLevelId = "";
			String content = "";
			String beginTime = "";
			String area = "";
			// Reads the same key as validAreaId, but this copy only feeds the bean.
			String validAreaId2 = "";

			if(!jsonObject.isNull("tittle"))
			{
				tittle = jsonObject.getString("tittle");
			}
			
			if(!jsonObject.isNull("validAreaId"))
			{
				validAreaId = jsonObject.getString("validAreaId");
			}			
			
			if(!jsonObject.isNull("warnTypeId"))
			{
				warnTypeId = jsonObject.getString("warnTypeId");
			}

			if(!jsonObject.isNull("warnLevelId"))
			{
				warnLevelId = jsonObject.getString("warnLevelId");
			}

			if(!jsonObject.isNull("content"))
			{
				content = jsonObject.getString("content");
			}

			if(!jsonObject.isNull("beginTime"))
			{
				beginTime = jsonObject.getString("beginTime");
			}

			if(!jsonObject.isNull("area"))
			{
				area = jsonObject.getString("area");
			}	
			
			if(!jsonObject.isNull("validAreaId"))
			{
				validAreaId2 = jsonObject.getString("validAreaId");
			}			

			imgResId = EarlyWarningActivity.earnResourceID(warnTypeId,warnLevelId);

			if(Commonmethod.checkData(tittle))
			{			
				early.setTitle(tittle);
			}

			if(Commonmethod.checkData(warnTypeId))
			{	
				early.setType(warnTypeId);		
			}

			if(Commonmethod.checkData(warnLevelId))
			{			
				early.setLevel(warnLevelId);
			}

			if(Commonmethod.checkData(content))
			{				
				early.setContent(content);
			}

			if(Commonmethod.checkData(beginTime))
			{				
				early.setBeginTime(beginTime);
			}

			if(Commonmethod.checkData(area))
			{				
				early.setArea(area);
			}
			
			if(Commonmethod.checkData(validAreaId2))
			{				
				early.setAreaId(validAreaId2);
			}				

			if(imgResId!=0)
			{
				early.setImageResource(imgResId);
			}			

			resultIntent.putExtra("earlywarning", early);

		} catch (JSONException e) {
			e.printStackTrace();
		}		
		
		
		Boolean isCurr = false;
		
		// Example: "a,,b" splits into "a", "" and "b", and the empty entry is skipped. Matching is
		// by substring, so an id "12" matches a city id "3125".
		if(!validAreaId.equals(""))
		{
			String[] arrs = validAreaId.split(",");
			
			for(int j=0;j<arrs.length;j++)
			{
				if(!arrs[j].equals(""))
				{
					// The loops never break, and isCurr only ever goes from false to true, so a
					// single match anywhere is enough.
					if(WeatherAppContext.selectCityId.indexOf(arrs[j])>-1)
					{
						isCurr = true;
					}
				
					for(int i=0;i<addList.size();i++)
					{
						if(addList.get(i).getId().indexOf(arrs[j])>-1 ||
								addList.get(i).getParentCode().indexOf(arrs[j])>-1 ||
								WeatherAppContext.selectCityId.indexOf(arrs[j])>-1)
						{
							isCurr = true;
						}
					}
				}
			}
		}
					
		//用户选择开启推送功能
		mPreferencesUtil = BasePreferencesUtil.getInstance("userInfo");	

		// When unset, push defaults to on, vibration to on and sound to off.
		boolean isVoice = mPreferencesUtil.getValue("isPushAlertVoice", false);
		
		boolean isPush = mPreferencesUtil.getValue("isPushOpen", true);
		
		boolean isPushShock = mPreferencesUtil.getValue("isPushShock", true);
		
		
		if(isPush&&isCurr)
		{
			//固定显示Activity
			PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
			mBuilder.setAutoCancel(true).setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.icon)
			.setTicker("状态栏提示消息").setContentTitle(title).setContentText(message)
			.setContentIntent(resultPendingIntent);

			// Each setDefaults call replaces the previous value. Sound only gives DEFAULT_SOUND,
			// vibration only gives DEFAULT_VIBRATE, both end with DEFAULT_ALL, and neither leaves
			// the builder's defaults unchanged.
			if(isVoice)
			{
				mBuilder.setDefaults(Notification.DEFAULT_SOUND);	
			}
			
			
			if(isPushShock)
			{		
				mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
			}
			
			if(isVoice&&isPushShock)
			{
				mBuilder.setDefaults(Notification.DEFAULT_ALL);	
			}
			

			notification = mBuilder.build();
			mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);			
			// The fixed id 1 makes each new warning replace the previous notification.
			mNotifyMgr.notify(1, notification);
		}

		return super.onStartCommand(intent, flags, startId);
	}

	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


}
