/*
 * Handles JPush broadcasts by action. A custom message is forwarded as its title, message and raw
 * extras to OnlineService, which decides whether to notify. A tap on a pushed notification is
 * turned into an EarlyWarning and opened in EarlyWarningDetailActivity. For the tap, the warning
 * fields come from a JSON string stored under "data" inside the extras JSON, one level deeper than
 * where OnlineService reads them. The registration and notification-received actions are only
 * accepted or logged.
 */
package com.soldevik.dgweathers.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.soldevik.dgweathers.activity.earlywarn.EarlyWarningActivity;
import com.soldevik.dgweathers.activity.earlywarn.EarlyWarningDetailActivity;
import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.bean.EarlyWarning;
import com.soldevik.dgweathers.service.OnlineService;
import com.soldevik.dgweathers.utils.Commonmethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom receiver containing more actions to process the notification and custom messages;
 * The original message content is in JSON format.
 */
public class NoticeReceiverForJpush extends BroadcastReceiver {
	String TAG = "NoticeReceiverForJpush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive - " + intent.getAction());

		// The registration ID broadcast is accepted, but nothing is stored.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// 注册ID不做处理

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

			String title = bundle.getString(JPushInterface.EXTRA_TITLE);
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			System.out.println("收到了自定义消息。消息内容是："
					+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			// 自定义消息不会展示在通知拦里，完全要开发者写代码去处理
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			System.out.println("推送通知扩展字段" + extras);
			
			// OnlineService performs the area check and builds the notification, so the receiver
			// only copies the three strings across.
			Intent srv = new Intent(context,OnlineService.class);
			srv.putExtra("title", title);
			srv.putExtra("message", message);
			srv.putExtra("extras", extras);
			context.startService(srv);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			System.out.println("收到了通知");

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			System.out.println("用户点击打开了通知");
			Intent i = new Intent(context,EarlyWarningDetailActivity.class);
			// An activity started from a receiver's context needs the new-task flag.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			System.out.println("推送通知扩展字段" + extras);

			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(extras);
				
				// "data" holds JSON as a string, so it is parsed a second time. A missing key
				// makes getString throw, and the toast below is shown instead of opening the
				// activity.
				String data = jsonObject.getString("data");
				
				JSONObject jsonObject2 = new JSONObject(data);

				// Each field starts as "" and is overwritten only when its key is present and not
				// JSON null, so absent keys never reach the setters below.
				int imgResId = 0;
				EarlyWarning early = new EarlyWarning();
				String tittle = "";
				String warnTypeId = "";
				String warnLevelId = "";
				String content = "";
				String beginTime = "";
				String area = "";
				String validAreaId = "";

				if(!jsonObject2.isNull("tittle"))
				{
					tittle = jsonObject2.getString("tittle");
				}

				if(!jsonObject2.isNull("warnTypeId"))
				{
					warnTypeId = jsonObject2.getString("warnTypeId");
				}

				if(!jsonObject2.isNull("warnLevelId"))
				{
					warnLevelId = jsonObject2.getString("warnLevelId");
				}

				if(!jsonObject2.isNull("content"))
				{
					content = jsonObject2.getString("content");
				}

				if(!jsonObject2.isNull("beginTime"))
				{
					beginTime = jsonObject2.getString("beginTime");
				}

				if(!jsonObject2.isNull("area"))
				{
					area = jsonObject2.getString("area");
				}	
				
				if(!jsonObject2.isNull("validAreaId"))
				{
					validAreaId = jsonObject2.getString("validAreaId");
				}			

				// The image is chosen from type and level; a result of 0 leaves the bean's image
				// unset.
				imgResId = EarlyWarningActivity.earnResourceID(warnTypeId,warnLevelId);

				// Only values that Commonmethod.checkData accepts are copied into the bean; other
				// fields keep the bean's own defaults.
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
				
				if(Commonmethod.checkData(validAreaId))
				{				
					early.setAreaId(validAreaId);
				}				

				if(imgResId!=0)
				{
					early.setImageResource(imgResId);
				}			

				// The whole warning travels as the single extra "earlywarning", which the detail
				// activity reads.
				i.putExtra("earlywarning", early);
				context.startActivity(i);

			} catch (JSONException e) {
				e.printStackTrace();
				// Any JSON error, including a missing or malformed "data", ends with a short
				// toast, and no activity is started.
				Toast.makeText(WeatherAppContext.getAppContext(), "获取推送预警数据出错", Toast.LENGTH_SHORT).show();
			}

		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

}
