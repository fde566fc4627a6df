/*
 * Schedules automatic weather refreshes inside a daily time window read from the "userInfo"
 * preferences. Each start command carries "autoServiceCode". The service compares the current
 * clock time with the window's begin and end and sets AlarmManager alarms whose broadcasts go to
 * AutoWeatherReceiver, which restarts this service with the next code. Request code 0 holds the
 * interval alarm, 1 the alarm that opens a window, and 2 the alarm that closes it; setting an
 * alarm again under the same code replaces the earlier one. Code 0 builds the first schedule,
 * codes 1 and 3 arm the next interval, code 4 closes the window and code 5 reopens it.
 */
package com.soldevik.dgweathers.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.receiver.AutoWeatherReceiver;
import com.soldevik.dgweathers.utils.BasePreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AutoWeatherService extends Service {
	
	/**
	 * Assigned in onStartCommand and onDestroy. repareTask, repareNextTask and endTask read this
	 * field, so they must run only after onStartCommand has set it.
	 */
	private AlarmManager manager ;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent,int flags,int startId)
	{
		// A null intent, as on a sticky restart, schedules nothing.
		if(intent!=null)
		{		
			int autoServiceCode = -1;
			autoServiceCode = intent.getIntExtra("autoServiceCode", -1);
			
			manager = (AlarmManager) getSystemService(ALARM_SERVICE);
			//获得当前时间
			long nowTimeL = System.currentTimeMillis();
			Date nowTimeD = new Date(nowTimeL);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(nowTimeD);
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH)+1;
			int day = calendar.get(Calendar.DATE);
			int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
			int nowMinute = calendar.get(Calendar.MINUTE);		
			
			// The current hour and minute are parsed with the same HH:mm pattern as the window
			// bounds, so all three times share one base day and only their differences matter.
			// Seconds are dropped.
			String nows = nowHour+":"+nowMinute;
			
			BasePreferencesUtil mPreferencesUtil = BasePreferencesUtil.getInstance("userInfo");
			
			// Missing preferences give 0:00 for both bounds.
			int beginTimeHour = mPreferencesUtil.getValue("autoWeatherBeginHour", 0);
			int beginTimeMinute = mPreferencesUtil.getValue("autoWeatherBeginMinute", 0);
			int endTimeHour = mPreferencesUtil.getValue("autoWeatherEndHour", 0);
			int endTimeMinute = mPreferencesUtil.getValue("autoWeatherEndMinute", 0);
			
			String beginTimeS = beginTimeHour+":"+beginTimeMinute;
			String endTimeS = endTimeHour+":"+endTimeMinute;
			
			SimpleDateFormat dfs = new SimpleDateFormat("HH:mm");
			
			try {

				Date nowTime = dfs.parse(nows);
				Date beginTime = dfs.parse(beginTimeS);
				Date endTime = dfs.parse(endTimeS);
				
				long nowTimeC =  nowTime.getTime();
				long beginTimeC = beginTime.getTime();
				long endTimeC = endTime.getTime();
				
				switch (autoServiceCode) {
				case 0:
				
					//如果结束时间小于开始时间,则结束时间+1day
					if(endTimeC<beginTimeC)
					{
						endTimeC+=24*60*60*1000;
						if(nowTimeC+24*60*60*1000<endTimeC)
						{
							nowTimeC+=24*60*60*1000;
						}
					}
					
					//开启定时服务，且时间在指定时间段内
					if(nowTimeC>=beginTimeC && nowTimeC < endTimeC)
					{
						startTask();					
						
					}else if(nowTimeC<beginTimeC)
					{
						//如果未到才开始时间,则重新启动第一次
						long repareTime = beginTimeC - nowTimeC;
						Log.e("alarmManger","reparetime :"+repareTime);
						repareTask(repareTime);
					}	
					
					//从当天的开始时间到结束时间都会开启定时
					if(endTimeC - nowTimeC >= 0)
					{
						long endTimes = endTimeC - nowTimeC;
						Log.e("alarmManger","endtime :"+endTimes);
						endTask(endTimes);
					}else
					{
						long repareTimes = beginTimeC - nowTimeC + 24*60*60*1000;
						Log.e("alarmManger","reparetime :"+repareTimes);
						repareTask(repareTimes);
						endTask(endTimeC - nowTimeC + 24*60*60*1000);
					}
					break;
				// Code 1 arrives from each interval alarm and code 3 from the window-start alarm;
				// both just arm the next interval.
				case 1:
				case 3:	
					startTask();
					break;
					
				case 4:
					//第一种情况：停止定时,并启动第二种情况
					Intent i = new Intent(AutoWeatherService.this,AutoWeatherReceiver.class);
					i.putExtra("autoWeatherCode", AutoWeatherReceiver.UPDATE_CANEL);
					
					//取消所有定时并终止StartTask Timer
					PendingIntent pi = PendingIntent.getBroadcast(AutoWeatherService.this, 0, i, 0);
					PendingIntent pi2 = PendingIntent.getBroadcast(AutoWeatherService.this, 1, i, 0);
					
					manager.cancel(pi);
					manager.cancel(pi2);
					
					// This broadcast carries UPDATE_CANEL, which AutoWeatherReceiver passes to its
					// default branch.
					sendBroadcast(i);
					
					//当前时间任务结束，开启启动第二种情况准备任务
					//如果结束时间小于开始时间,则结束时间+1day
					if(endTimeC<beginTimeC)
					{
						endTimeC+=24*60*60*1000;
					}
					// This is the gap from window end to the next begin. For 8:00-18:00 it is 8 -
					// 18 + 24 = 14h. For 22:00-06:00, end becomes 30:00 and the gap is 22 - 30 +
					// 24 = 16h.
					long repareTimesNext = beginTimeC - endTimeC + 24*60*60*1000;
					Log.e("alarmManger","reparetimeNext :"+repareTimesNext);
					repareNextTask(repareTimesNext);
					
					
					break;
				case 5:
					
					//第二种情况：准备任务停止后开启定时任务开始
					//开始准备任务时会关闭StartTask Timer,故需要重新开启
					
					
					//开启StopTimer 时间 EndTime - BeginTime
					//如果结束时间小于开始时间,则结束时间+1day
					if(endTimeC<beginTimeC)
					{
						endTimeC+=24*60*60*1000;
					}
					// The stop alarm is set one window length from now, for example 10h for
					// 8:00-18:00. This relies on the command arriving at the begin time.
					long endTimes = endTimeC - beginTimeC;
					endTask(endTimes);

					//开启StartTimer
					startTask();
					
					break;
					
					
				default:
					break;
				}


			} catch (Exception e) {
				e.printStackTrace();
			} 					
			
		}
		return super.onStartCommand(intent, flags, startId);
	}

	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Intent i = new Intent(AutoWeatherService.this,AutoWeatherReceiver.class);
		i.putExtra("autoWeatherCode", AutoWeatherReceiver.UPDATE_CANEL);
		
		//取消所有定时并终止StartTask Timer
		
		// A service restarted with a null intent has not set manager yet.
		manager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Request codes 0, 1 and 2 cover the interval, window-start and stop alarms, so all
		// pending scheduling is cancelled.
		PendingIntent pi = PendingIntent.getBroadcast(AutoWeatherService.this, 0, i, 0);
		
		PendingIntent pi2 = PendingIntent.getBroadcast(AutoWeatherService.this, 1, i, PendingIntent.FLAG_UPDATE_CURRENT);
		
		PendingIntent pi3 = PendingIntent.getBroadcast(AutoWeatherService.this, 2, i, 0);
		
		manager.cancel(pi);
		manager.cancel(pi2);
		manager.cancel(pi3);
		
		sendBroadcast(i);		
		
		Log.e("alarmManger","onDestroy");
		
	}
	
	//开启StartTimer
	private void startTask()
	{
		// The interval is read fresh on each call, so a changed preference applies from the next
		// alarm onward.
		BasePreferencesUtil mPreferencesUtil = BasePreferencesUtil.getInstance("userInfo");
		
		int intervalTimeHour = mPreferencesUtil.getValue("autoWeatherIntervalHour", 0);
		int intervalTimeMinute = mPreferencesUtil.getValue("autoWeatherIntervalMinute", 0);
		
		if(intervalTimeHour==0&&intervalTimeMinute==0)
		{
			// With a zero interval no alarm is set, so the refresh chain stops here.
			Toast.makeText(WeatherAppContext.getAppContext(), "请设置时间间隔", Toast.LENGTH_SHORT).show();
			
		}else
		{
			//开启自动刷新
			AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
			// Example: an interval of 1h30m gives 5400 s, and the alarm fires 5,400,000 ms later
			// on the elapsed-realtime clock, which keeps counting through sleep and ignores
			// wall-clock changes.
			long intervalTimeSecond = intervalTimeHour*60*60+intervalTimeMinute*60;
			long triggerAtTime = SystemClock.elapsedRealtime()+intervalTimeSecond*1000;
			
			Intent i = new Intent(AutoWeatherService.this,AutoWeatherReceiver.class);
			i.putExtra("autoWeatherCode", AutoWeatherReceiver.UPDATE_START);
			
			// Request code 0 with FLAG_UPDATE_CURRENT means each call replaces the pending
			// interval alarm rather than adding a second one.
			PendingIntent pi = PendingIntent.getBroadcast(AutoWeatherService.this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			
			manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
		}
	}
	
	//指定时间后执行startTimer
	@SuppressWarnings("deprecation")
	private void repareTask(long intervalTimeMillis)
	{
		long triggerAtTime = SystemClock.elapsedRealtime()+intervalTimeMillis;
		
		Intent i = new Intent(AutoWeatherService.this,AutoWeatherReceiver.class);
		i.putExtra("autoWeatherCode", AutoWeatherReceiver.UPDATE_REPARE);
		
		// This shares request code 1 with repareNextTask, so whichever of the two is set last is
		// the one left pending.
		PendingIntent pi = PendingIntent.getBroadcast(AutoWeatherService.this, 1, i, PendingIntent.FLAG_UPDATE_CURRENT);
		
		manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
		
	}
	
	
	//准备任务running,用于白天结束时间到第二天开始时间的准备
	@SuppressWarnings("deprecation")
	private void repareNextTask(long intervalTimeMillis)
	{
		long triggerAtTime = SystemClock.elapsedRealtime()+intervalTimeMillis;
		Intent i = new Intent(AutoWeatherService.this,AutoWeatherReceiver.class);
		i.putExtra("autoWeatherCode", AutoWeatherReceiver.UPDATE_REPARE_NEXT);
		
		// This alarm later returns as service code 5 through the receiver.
		PendingIntent pi = PendingIntent.getBroadcast(AutoWeatherService.this, 1, i, PendingIntent.FLAG_UPDATE_CURRENT);
		
		manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
		
	}	
	
	//开启StopTimer
	private void endTask(long intervalTimeMillisEnd)
	{
		Intent i = new Intent(AutoWeatherService.this,AutoWeatherReceiver.class);
		i.putExtra("autoWeatherCode", AutoWeatherReceiver.UPDATE_STOP);
		
		// Request code 2 is separate from the start alarms, so a stop alarm coexists with them
		// until it fires or is cancelled.
		PendingIntent p = PendingIntent.getBroadcast(AutoWeatherService.this, 2, i, PendingIntent.FLAG_UPDATE_CURRENT);
		
		long triggerAtTimeEnd = SystemClock.elapsedRealtime()+intervalTimeMillisEnd;
		
		manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTimeEnd, p);
	}
	
}
