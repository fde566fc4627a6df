/*
 * Fetches one station's hourly history and draws it in four chart views: temperature, wind
 * direction, wind speed and rainfall. onCreate reads "siteId" and "siteName" from the intent, sets
 * the chart titles, shows a cancelable progress dialog and starts DownloadThread. That thread
 * posts siteId to the "getSiteHistoryData" service through WeatherNet, parses the JSON "data"
 * array into SiteHistoryBean lists held in fields, and then sends message 9. The handler gives
 * each list to its view and dismisses the dialog, so the lists are read only after the thread has
 * finished writing them.
 */
package com.soldevik.dgweathers.activity.monitor;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.base.BaseActivity;
import com.soldevik.dgweathers.bean.SiteHistoryBean;
import com.soldevik.dgweathers.utils.Commonmethod;
import com.soldevik.dgweathers.utils.WeatherNet;
import com.soldevik.dgweathers.view.monitorview.SiteRainfallView;
import com.soldevik.dgweathers.view.monitorview.SiteTempTrendView;
import com.soldevik.dgweathers.view.monitorview.SiteWindDirectView;
import com.soldevik.dgweathers.view.monitorview.SiteWindSpeedView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 监测站点的历史数据
 *
 */
public class MonitorSiteHistoryActivity extends BaseActivity {

    private Context context = this;

    private Button backButton;
    private Button barButton;

    private String siteId = "";//站点id
    private String siteName = "";
    /**
     * These lists are written only by DownloadThread and read only by the handler after message 9.
     * Each parsed record adds one bean to every list.
     */
    private ArrayList<SiteHistoryBean> siteHistoryList;
    private ArrayList<SiteHistoryBean> tempList;
    private ArrayList<SiteHistoryBean> windDriectList;
    private ArrayList<SiteHistoryBean> windSpeedList;
    private ArrayList<SiteHistoryBean> rainfallList;

    private SiteTempTrendView tempTreand;
    private SiteWindDirectView directView;
    private SiteWindSpeedView windSpeedView;
    private SiteRainfallView rainfallView;

    private ProgressDialog progressDialog;

    private TextView txtTempTitle;
    private TextView txtWindDirectTitle;
    private TextView txtRainTitle;
    private TextView txtWindSpeedTitle;

    /**
     * Created as a field, so it is bound to the looper of the thread that builds the activity,
     * which is the main thread, and handleMessage can update views. Message 9 is sent once per
     * download; every other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9:
                    // Each view is invalidated after setData so that it redraws with its new list.
                    tempTreand.setData(context, tempList);
                    tempTreand.invalidate();
                    directView.setData(context, windDriectList);
                    directView.invalidate();
                    windSpeedView.setData(context, windSpeedList);
                    windSpeedView.invalidate();
                    rainfallView.setData(context, rainfallList);
                    rainfallView.invalidate();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sitehistory);

        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        barButton = (Button) findViewById(R.id.bar);
        barButton.setText("历史数据");

        // These are the keys MonitorSiteDetailsActivity puts in the intent. A missing siteName
        // appears as "null" in the titles below, because string concatenation prints a null
        // reference that way.
        siteId = getIntent().getStringExtra("siteId");
        siteName = getIntent().getStringExtra("siteName");

        tempTreand = (SiteTempTrendView) findViewById(R.id.tempTreand);
        directView = (SiteWindDirectView) findViewById(R.id.windDirectTreand);
        windSpeedView = (SiteWindSpeedView) findViewById(R.id.windSpeedTreand);
        rainfallView = (SiteRainfallView) findViewById(R.id.rainfallView);

        txtTempTitle = (TextView) findViewById(R.id.txtTempTitle);
        txtWindDirectTitle = (TextView) findViewById(R.id.txtWindDirectTitle);
        txtRainTitle = (TextView) findViewById(R.id.txtRainTitle);
        txtWindSpeedTitle = (TextView) findViewById(R.id.txtWindSpeedTitle);

        txtTempTitle.setText(siteName + "气温变化图（单位：摄氏度）");
        txtWindDirectTitle.setText(siteName + "风向变化图");
        txtRainTitle.setText(siteName + "雨量变化图(单位:毫米)");
        txtWindSpeedTitle.setText(siteName + "风力风向变化图");

        // ProgressDialog.show already displays the dialog. Because it is cancelable, the back key
        // can close it before the data arrives, and the handler still calls dismiss later.
        progressDialog = ProgressDialog.show(this, "正在加载",
                "请稍候...");
        progressDialog.setCancelable(true);
        progressDialog.show();

        DownloadThread downloadThread = new DownloadThread();
        downloadThread.start();


    }

    private class DownloadThread extends Thread {
        @Override
        public void run() {
            super.run();
            // The lists are recreated before the request, so they are non-null when message 9
            // arrives even if the request or the parsing fails.
            siteHistoryList = new ArrayList<SiteHistoryBean>();
            tempList = new ArrayList<SiteHistoryBean>();
            windDriectList = new ArrayList<SiteHistoryBean>();
            windSpeedList = new ArrayList<SiteHistoryBean>();
            rainfallList = new ArrayList<SiteHistoryBean>();

            List<NameValuePair> postParam = new ArrayList<NameValuePair>();
            postParam.add(new BasicNameValuePair("siteId", siteId));
            // The network call blocks, so it runs on this worker thread and not on the main
            // thread.
            String result = WeatherNet.connServerPostForResult(
                    "getSiteHistoryData", context, postParam);    //雨量、温度


            try {
                // Any exception in this block ends the loop: a missing key from getString,
                // malformed JSON, or a value Float.valueOf cannot parse. Records added before the
                // failure stay in the lists and are still drawn.
                JSONObject jsonObject = new JSONObject(result);

                // getString throws when "code" is absent, so the key must be present even though
                // its value is never compared.
                jsonObject.getString("code");
                String data = jsonObject.getString("data");

                JSONArray jsonArray = new JSONArray(data);

                for (int i = 0; i < jsonArray.length(); i++) {

                    SiteHistoryBean siteHistoryBean = new SiteHistoryBean();
                    SiteHistoryBean temp = new SiteHistoryBean();
                    SiteHistoryBean windDriect = new SiteHistoryBean();
                    SiteHistoryBean windSpeed = new SiteHistoryBean();

                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    // A field that fails Commonmethod.checkData is left unset on all four beans,
                    // so it keeps whatever default SiteHistoryBean gives it.
                    if (Commonmethod.checkData(jsonObj.getString("hourRain"))) {
                        siteHistoryBean.setHourRainValue(Float.valueOf(jsonObj.getString("hourRain")));
                        temp.setHourRainValue(Float.valueOf(jsonObj.getString("hourRain")));
                        windDriect.setHourRainValue(Float.valueOf(jsonObj.getString("hourRain")));
                        windSpeed.setHourRainValue(Float.valueOf(jsonObj.getString("hourRain")));

                    }

                    // windDirect is parsed here too, under its own check, so a record with wind
                    // speed but no direction keeps its speed and parsing goes on.
                    if (Commonmethod.checkData(jsonObj.getString("windSpeed"))) {
                        siteHistoryBean.setWindSpeedValue(Float.valueOf(jsonObj.getString("windSpeed")));
                        temp.setWindSpeedValue(Float.valueOf(jsonObj.getString("windSpeed")));
                        windDriect.setWindSpeedValue(Float.valueOf(jsonObj.getString("windSpeed")));
                        windSpeed.setWindSpeedValue(Float.valueOf(jsonObj.getString("windSpeed")));

                        if (Commonmethod.checkData(jsonObj.getString("windDirect"))) {
                            siteHistoryBean.setWindDirectValue(Float.valueOf(jsonObj.getString("windDirect")));
                            temp.setWindDirectValue(Float.valueOf(jsonObj.getString("windDirect")));
                            windDriect.setWindDirectValue(Float.valueOf(jsonObj.getString("windDirect")));
                            windSpeed.setWindDirectValue(Float.valueOf(jsonObj.getString("windDirect")));
                        }
                    }

                    if (Commonmethod.checkData(jsonObj.getString("windDirect"))) {
                        siteHistoryBean.setWindDirectValue(Float.valueOf(jsonObj.getString("windDirect")));
                        temp.setWindDirectValue(Float.valueOf(jsonObj.getString("windDirect")));
                        windDriect.setWindDirectValue(Float.valueOf(jsonObj.getString("windDirect")));
                        windSpeed.setWindDirectValue(Float.valueOf(jsonObj.getString("windDirect")));
                    }

                    if (Commonmethod.checkData(jsonObj.getString("dayRain"))) {
                        siteHistoryBean.setDayRainValue(Float.valueOf(jsonObj.getString("dayRain")));
                        temp.setDayRainValue(Float.valueOf(jsonObj.getString("dayRain")));
                        windDriect.setDayRainValue(Float.valueOf(jsonObj.getString("dayRain")));
                        windSpeed.setDayRainValue(Float.valueOf(jsonObj.getString("dayRain")));
                    }

                    if (Commonmethod.checkData(jsonObj.getString("airTemp"))) {
                        siteHistoryBean.setValue(Float.valueOf(jsonObj.getString("airTemp")));
                        temp.setValue(Float.valueOf(jsonObj.getString("airTemp")));
                        windDriect.setValue(Float.valueOf(jsonObj.getString("airTemp")));
                        windSpeed.setValue(Float.valueOf(jsonObj.getString("airTemp")));
                    }


                    // The hour becomes the label by appending ":00", so "8" gives "8:00". "hour"
                    // is read without a check, so a record that lacks it ends parsing through the
                    // catch.
                    siteHistoryBean.setValueTime(jsonObj.getString("hour") + ":00");
                    temp.setValueTime(jsonObj.getString("hour") + ":00");
                    windDriect.setValueTime(jsonObj.getString("hour") + ":00");
                    windSpeed.setValueTime(jsonObj.getString("hour") + ":00");


                    siteHistoryList.add(siteHistoryBean);
                    tempList.add(temp);
                    windDriectList.add(windDriect);
                    windSpeedList.add(windSpeed);
                    // rainfallList receives siteHistoryBean itself, so it and siteHistoryList
                    // point to the same objects, while the other three lists hold their own beans
                    // with equal values.
                    rainfallList.add(siteHistoryBean);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Sent after the try block, so the charts update and the dialog is dismissed whether
            // or not the download and parsing succeeded.
            handler.sendEmptyMessage(9);
        }
    }
}
