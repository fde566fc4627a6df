/*
 * Relays alarm broadcasts to AutoWeatherService. onReceive reads the integer extra
 * "autoWeatherCode" and restarts the service with a matching "autoServiceCode", so each alarm the
 * service sets leads back into the service's own scheduling switch. The start code also refreshes
 * the first forecast view on a background thread. Two private helpers post and cancel notification
 * id 3, using the context stored by the most recent onReceive call.
 */
package com.soldevik.dgweathers.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.activity.MainActivity;
import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.service.AutoWeatherService;

public class AutoWeatherReceiver extends BroadcastReceiver {
	/**
	 * Set on each onReceive; the notification helpers read it, so they only work after a broadcast
	 * has arrived.
	 */
	private Context context;
	//各种指令
	
	public static final int UPDATE_INIT = 0;
	
	public static final int UPDATE_START = 1;
	
	public static final int UPDATE_CANEL = 2;	
	
	public static final int UPDATE_REPARE = 3;	
	
	public static final int UPDATE_STOP = 4;
	
	public static final int UPDATE_REPARE_NEXT = 5;	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		
		int autoWeatherCode = intent.getIntExtra("autoWeatherCode", -1);
		switch (autoWeatherCode) {
		// START becomes service code 1, which makes the service set the next interval alarm, so
		// refreshes keep repeating until that alarm is cancelled.
		case UPDATE_START:
			Log.e("alarmManger", "start receiver");
			Intent i = new Intent(context,AutoWeatherService.class);
			i.putExtra("autoServiceCode", 1);
			context.startService(i);
			
			//开启刷新数据
			new Thread(){
				public void run()
				{
					super.run();
					WeatherAppContext application = (WeatherAppContext) WeatherAppContext.getAppContext();
					application.forecastFirstView.refresh();
				}
			}.start();
			
			break;
			
		// STOP becomes service code 4, which cancels the interval alarms and schedules the start
		// of the next window.
		case UPDATE_STOP:
			Log.e("alarmManger", "stop receiver");
			Intent stopi = new Intent(context,AutoWeatherService.class);
			stopi.putExtra("autoServiceCode", 4);
			context.startService(stopi);
			
			break;

		// REPARE becomes service code 3, which starts the interval alarm chain when the window
		// opens.
		case UPDATE_REPARE:
			Log.e("alarmManger", "repare receiver");
			Intent repareI = new Intent(context,AutoWeatherService.class);
			repareI.putExtra("autoServiceCode", 3);
			context.startService(repareI);
			break;		
	        
		// REPARE_NEXT becomes service code 5, which sets the stop alarm and restarts the interval
		// chain.
		case UPDATE_REPARE_NEXT:
			Log.e("alarmManger", "repareNext receiver");
			Intent repareINext = new Intent(context,AutoWeatherService.class);
			repareINext.putExtra("autoServiceCode", 5);
			context.startService(repareINext);
			break;				
		default:
			break;
		}
	}

	/**
	 * Posts notification id 3, which opens MainActivity with "result" 0. clearNotification cancels
	 * the same id, so it can remove this notification.
	 */
	private void showNotification() {

        NotificationManager mNotificationManager = (NotificationManager)
        		context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context);
        mBuilder.setContentTitle("东莞天气更新了")
                .setContentText("点击查看")
                .setTicker("东莞天气更新了")
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setSmallIcon(R.drawable.icon);
        
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("result", 0);
        PendingIntent pendingIntent =PendingIntent.getActivity(context, 0, intent, 0);
        mBuilder.setContentIntent(pendingIntent); 
        Notification notification = mBuilder.build();
        // Assigning FLAG_AUTO_CANCEL makes a tap dismiss the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(3, notification);
	}
	
	private void clearNotification()
	{
        NotificationManager mNotificationManager = (NotificationManager)
        		context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(3);  
		
	}
	
}
