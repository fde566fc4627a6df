/*
 * Shows one monitoring station's latest readings, which arrive as a serialized JczdEntity under
 * the "jczd" intent extra. onCreate first calls initView, which binds the views and reads that
 * entity, and then writes each reading into its TextView, showing a dash where a value is "0" or
 * empty. When both the device position in WeatherAppContext and the station's coordinates are
 * present, it shows the distance and wires up a navigation button. ImgAsyncTask downloads the
 * station picture into a folder on external storage, decodes it off the main thread and sets it as
 * a layout background. The decoded bitmap is kept in CurrBimp and recycled in onDestroy.
 */
package com.soldevik.dgweathers.activity.monitor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.base.BaseActivity;
import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.bean.JczdEntity;
import com.soldevik.dgweathers.utils.Commonmethod;
import com.soldevik.dgweathers.utils.WeatherNet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 监测站点详情
 *
 */
public class MonitorSiteDetailsActivity extends BaseActivity {

    private Context context = this;
    private Button backButton;//返回按钮
    private Button barButton;

    private JczdEntity jczdEntity;
    private TextView txtName;//name
    private TextView txtAddress;//地址
    private TextView txtDistance;//距离
    private TextView txtSiteType;//站点类型
    private ImageView img_siteHistory;
    private TextView txtArea;//地区
    private TextView txtAddr;//地点
    private TextView txtTime;//时间
    private TextView txtAirTemp;//气温
    private TextView txtTfHourMaxTemp;//日最高温度
    private TextView txtTfHourMinTemp;//日最低温度
    private TextView txtWet;//湿度
    private TextView txtTfHourRain;//小时雨量
    private TextView txtHourRain;//小时雨量
    private TextView txtDayRain;//日雨量
    private TextView txtWs;//风速
    private TextView txtPressure;//气压
    private ImageView btnMap_Gohere;//地图
    private TextView txtMaxwet;
    private TextView txtMinwet;
    private RelativeLayout rl_jczd_bg;
    private ProgressBar progressBar;

    /**
     * onCreate replaces this with the current time, formatted with the same "yyyy年MM月dd日 HH:mm"
     * pattern.
     */
    private String initEndDateTime = "2014年8月23日 17:44";

    /**
     * Set to true in ImgAsyncTask.onPreExecute and back to false in its onPostExecute.
     */
    private boolean isLoading = false;

    /**
     * Cache folder for station pictures. ImgAsyncTask creates it if it is absent and saves each
     * picture under its file name, so a name already on disk is decoded without a new download.
     */
    public String path = Environment.getExternalStorageDirectory().toString() + "/wtimage/";

    /**
     * Holds the last bitmap decoded by ImgAsyncTask, written on its background thread; onDestroy
     * recycles it and drops the reference.
     */
    private Bitmap CurrBimp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_site_details);

        // initView must run first because it assigns jczdEntity and every view used below. A
        // missing "jczd" extra leaves jczdEntity null, and the first getter call below then
        // throws.
        initView();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        final String endDateTime = formatter.format(curDate);
        initEndDateTime = endDateTime;
        Calendar ca = Calendar.getInstance();
        ca.setTime(new Date());//设置时间为当前时间
        ca.add(Calendar.MONTH, -1);//月份减一
        ca.getTime();

        // Opens the history screen with the extras "siteId" and "siteName", which are the keys
        // MonitorSiteHistoryActivity reads in its onCreate.
        img_siteHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent monitorSiteDetailsIntent = new Intent(context,
                        MonitorSiteHistoryActivity.class);
                monitorSiteDetailsIntent.putExtra("siteId", jczdEntity.getSiteId());
                monitorSiteDetailsIntent.putExtra("siteName", jczdEntity.getName());
                startActivity(monitorSiteDetailsIntent);
            }
        });

        txtName.setText(jczdEntity.getName());
        txtAddress.setText(jczdEntity.getAddress());
        txtSiteType.setText(jczdEntity.getSiteType());
        txtArea.setText(jczdEntity.getArea());
        txtAddr.setText(jczdEntity.getAddress());
        txtTime.setText("数据时间：" + jczdEntity.getTime());
        txtAirTemp.setText(jczdEntity.getAirTemp() + "℃");


        // Only a maximum of exactly "0" counts as no data and is shown as a dash; any other
        // string, including "0.0", is shown followed by ℃.
        if (jczdEntity.getMaxTemp().equals("0")) {
            txtTfHourMaxTemp.setText(" 日最高-");
        } else {
            txtTfHourMaxTemp.setText(" 日最高" + jczdEntity.getMaxTemp() + "℃ ");
        }

        if (jczdEntity.getMinTemp().equals("0")) {
            txtTfHourMinTemp.setText(" 日最低-");
        } else {
            txtTfHourMinTemp.setText(" 日最低" + jczdEntity.getMinTemp() + "℃");
        }


        String hourRain = jczdEntity.getHourRain();
        // A dash is shown for "0" and for any other zero value, e.g. "0.0". Other values, "10"
        // too, get "mm" appended.
        if (jczdEntity.getHourRain().equals("0")) {
            txtHourRain.setText(" 小时雨量-");
        } else if (hourRain.length() > 0
                && hourRain.matches("[0.]+")) {
            txtHourRain.setText(" 小时雨量-");
        } else {
            txtHourRain.setText(" 小时雨量" + jczdEntity.getHourRain()
                    + "mm");
        }

        // For zero day rain ("0", or any string made only of zeros and dots, such as "0.00")
        // nothing is set, so txtDayRain keeps its text from the layout. For example, "12.5" is
        // shown as " 日雨量12.5mm".
        String dayRain = jczdEntity.getDayRain();
        if (dayRain.equals("0")) {

            //日雨量
        } else if (dayRain.length() > 0
                && dayRain.matches("[0.]+")) {
        } else {
            txtDayRain.setText(" 日雨量" + jczdEntity.getDayRain() + "mm");
        }

        // Maximum humidity gets a dash for an empty string or "0". Minimum humidity below gets one
        // only for an empty string, so a "0" there is shown as "0%".
        if (jczdEntity.getMaxWet().equals("") || jczdEntity.getMaxWet().equals("0")) {
            txtMaxwet.setText(" 最大湿度-");
        } else {
            txtMaxwet.setText(" 最大湿度" + jczdEntity.getMaxWet() + "%");
        }

        if (jczdEntity.getMinWet().equals("")) {
            txtMinwet.setText(" 最小湿度-");
        } else {
            txtMinwet.setText(" 最小湿度" + jczdEntity.getMinWet() + "%");
        }
        //风速
        txtWs.setText(jczdEntity.getWd() + "风   " + jczdEntity.getWs());
        //气压
        if (jczdEntity.getPressure().equals("0")) {
            txtPressure.setText("-");
        } else {
            txtPressure.setText(jczdEntity.getPressure() + "hpa");
        }
        //湿度
        if (jczdEntity.getWet().equals("") || jczdEntity.getWet().equals("0")) {
            txtWet.setText("-");
        } else {
            txtWet.setText(jczdEntity.getWet() + "%");
        }
        //小时雨量
        if (jczdEntity.getHourRain().equals("0")) {
            // Only the exact string "0" gets a dash here, so "0.0" is shown as "0.0mm", unlike in
            // txtHourRain above.
            txtTfHourRain.setText("-");
        } else {
            txtTfHourRain.setText(jczdEntity.getHourRain() + "mm");
        }


        //和当前位置的距离
        if (WeatherAppContext.latitude != 0 && WeatherAppContext.longitude != 0
                && !("".equals(jczdEntity.getLatitude()))
                && !("".equals(jczdEntity.getLongitude()))) {

            // A coordinate that Double.valueOf cannot parse lands in the empty catch. txtDistance
            // then keeps its text and btnMap_Gohere gets no click listener.
            try {

                final double lat = Double.valueOf(jczdEntity.getLatitude());
                final double lng = Double
                        .valueOf(jczdEntity.getLongitude());

                double distance = WeatherNet.GetDistance(lat, lng,
                        WeatherAppContext.latitude,
                        WeatherAppContext.longitude);
                java.text.DecimalFormat df = new java.text.DecimalFormat(
                        "0.0");

                // Values below 1 are treated as kilometres and shown in whole metres: 0.4567
                // becomes Math.round(456.7) = 457, shown as "457m". From 1 upward the "0.0"
                // pattern keeps one decimal, so 3.14 is shown as "3.1km".
                if (distance < 1) {
                    distance = Math.round(distance * 1000);
                    txtDistance.setText(String.valueOf((int) distance) + "m");
                } else {
                    txtDistance.setText(df.format(distance) + "km");
                }

                // The listener captures lat and lng as final locals. It reads the device position
                // from WeatherAppContext at click time, so a later location update is used.
                btnMap_Gohere.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //导航到站点（传入经纬度）
                        Commonmethod.startNavi(context, WeatherAppContext.latitude, WeatherAppContext.longitude, lat, lng);

                    }

                });
            } catch (Exception ex) {

            }
        }

        // Hides the progress bar before the picture load; ImgAsyncTask makes it visible again in
        // onPreExecute.
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        String picture = jczdEntity.getPicture();

        if (Commonmethod.checkData(picture)) {
            // Only the last slash-separated segment becomes the cache file name, so
            // "img/site/a.jpg" gives "a.jpg". The full value is still passed as the first argument
            // and forms the download URL.
            String[] imgs = picture.split("\\/");
            if (imgs.length > 0) {
                String imgName = imgs[imgs.length - 1];
                ImgAsyncTask imgAsyncTask = new ImgAsyncTask(rl_jczd_bg, progressBar);
                imgAsyncTask.execute(picture, imgName);
            }
        }


    }


    /**
     * Binds the title bar, reads the station entity from the intent and looks up every view that
     * onCreate fills. The progress bar is inflated from R.layout.img_explorer instead of being
     * looked up in this activity's layout.
     */
    public void initView() {
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        barButton = (Button) findViewById(R.id.bar);
        barButton.setText("监测站点详情");

        jczdEntity = (JczdEntity) getIntent().getSerializableExtra("jczd");


        txtName = (TextView) findViewById(R.id.txtName);
        txtAddress = (TextView) findViewById(R.id.txtAddress);
        txtDistance = (TextView) findViewById(R.id.txtDistance);
        txtSiteType = (TextView) findViewById(R.id.txtSiteType);
        img_siteHistory = (ImageView) findViewById(R.id.img_siteHistory);
        txtArea = (TextView) findViewById(R.id.txtArea);
        txtAddr = (TextView) findViewById(R.id.txtAddr);
        txtTime = (TextView) findViewById(R.id.txtTime);
        txtAirTemp = (TextView) findViewById(R.id.txtAirTemp);
        txtTfHourMaxTemp = (TextView) findViewById(R.id.txtTfHourMaxTemp);
        txtTfHourMinTemp = (TextView) findViewById(R.id.txtTfHourMinTemp);
        txtWet = (TextView) findViewById(R.id.txtWet);
        txtTfHourRain = (TextView) findViewById(R.id.txtTfHourRain);
        txtHourRain = (TextView) findViewById(R.id.txtHourRain);
        txtDayRain = (TextView) findViewById(R.id.txtDayRain);
        txtWs = (TextView) findViewById(R.id.txtWs);
        txtPressure = (TextView) findViewById(R.id.txtPressure);
        btnMap_Gohere = (ImageView) findViewById(R.id.btnMap_Gohere);
        txtMaxwet = (TextView) findViewById(R.id.txtMaxwet);
        txtMinwet = (TextView) findViewById(R.id.txtMinwet);
        rl_jczd_bg = (RelativeLayout) findViewById(R.id.rl_jczd_bg);
        progressBar = (ProgressBar) LayoutInflater.from(this).inflate(
                R.layout.img_explorer, null)
                .findViewById(R.id.img_progress);


    }

    /**
     * Copies the response body into file in 1024-byte chunks until read returns -1. Any exception,
     * from a malformed URL to a failed write, is printed and swallowed. The caller therefore sees
     * a failure only when the file is missing or cannot be decoded.
     */
    public static void getHttpBitmap(String url, File file) {

        try {
            URL myFileURL = new URL(url);
            //获得连接
            HttpURLConnection conn = (HttpURLConnection) myFileURL.openConnection();
            //超时时间为0，表示没有时间限制
            conn.setConnectTimeout(0);
            //连接设置获得数据流
            conn.setDoInput(true);
            //不使用缓存
            conn.setUseCaches(false);
            //得到数据流
            InputStream is = conn.getInputStream();
            //写入本地文件
            OutputStream outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }

            is.close();
            outputStream.close();
            //关闭数据流
            is.close();

            return;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * params[0] is the server-relative picture path, appended to WeatherNet.jspFileUrl, and
     * params[1] is the local file name under path. A non-null result becomes the background of the
     * layout passed to the constructor.
     */
    class ImgAsyncTask extends AsyncTask<String, Void, Bitmap> {
        private ProgressBar progress;
        private RelativeLayout img_pic;

        public ImgAsyncTask(RelativeLayout img_pic, ProgressBar progress) {
            this.img_pic = img_pic;
            this.progress = progress;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isLoading = true;
            if (progress != null && progress.getVisibility() != View.VISIBLE) {
                progress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            String imgName = params[1];

            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();

            }

            File file = new File(path, imgName);
            // A file that is already present is reused without contacting the server.
            if (!file.exists()) {
                try {
                    getHttpBitmap(WeatherNet.jspFileUrl + params[0], file);
                } catch (Exception e) {
                }
            }


            // inJustDecodeBounds is set back to false before decoding, so decodeFile returns
            // pixels and not only sizes. inSampleSize 4 keeps a quarter of the width and height,
            // so a 2000x1600 picture gives a 500x400 bitmap using one sixteenth of the memory.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            opts.inSampleSize = 4;
            opts.inJustDecodeBounds = false;
            // decodeFile returns null when the file is missing or is not an image.
            CurrBimp = BitmapFactory.decodeFile(path + imgName, opts);
            return CurrBimp;


        }

        @Override
        protected void onPostExecute(Bitmap result) {

            if (progress != null && progress.getVisibility() == View.VISIBLE) {
                progress.setVisibility(View.GONE);
            }

            isLoading = false;

            // A null result, from a failed download or decode, leaves the background unchanged.
            if (result != null) {
                try {
                    Drawable drawable = new BitmapDrawable(result);
                    img_pic.setBackground(drawable);
                } catch (Exception e) {
                    Log.i("图片的内存溢出了", e.toString());
                }
            }
            super.onPostExecute(result);
        }
    }

    @Override
    protected void onDestroy() {

        // The null check covers a picture that never loaded or has not finished loading.
        if (CurrBimp != null) {
            CurrBimp.recycle();
            CurrBimp = null;
        }


        System.gc();
        super.onDestroy();
    }
}
