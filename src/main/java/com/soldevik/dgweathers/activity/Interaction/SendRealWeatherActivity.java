/*
 * Publishes a user's photo with a description, an address and an optional weather summary, either
 * as a real-scene report or as a disaster report, depending on the "SendType" intent extra.
 * onCreate fills the views from intent extras and from static state in WeatherAppContext.
 * ButtonListener toggles sendWeaInfo and, on release, calls postFile, which sends a multipart POST
 * through AsyncHttpClient. The response callbacks post message 9 or 10 to handler, which closes
 * the progress dialog and finishes. DownloadLngLatThread reverse-geocodes the stored coordinates
 * off the UI thread, writes LocAddr and then posts message 18 so the handler can show it.
 */
package com.soldevik.dgweathers.activity.Interaction;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.base.BaseActivity;
import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.bean.HomeForecastBaseBean;
import com.soldevik.dgweathers.bean.HomeForecastBean;
import com.soldevik.dgweathers.utils.AsyncImageLoader;
import com.soldevik.dgweathers.utils.CallbackImpl;
import com.soldevik.dgweathers.utils.Commonmethod;
import com.soldevik.dgweathers.utils.EMSConstant;
import com.soldevik.dgweathers.utils.ExitAppUtils;
import com.soldevik.dgweathers.utils.ScreenCapUtils;
import com.soldevik.dgweathers.utils.ThumbnailShowUtils;
import com.soldevik.dgweathers.utils.WeatherNet;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SendRealWeatherActivity extends BaseActivity {
    private ImageView backButton;
    private ImageView img_photo;
    private ImageView btn_Release;
    private ImageView imgBtn_removeWeather,imgbtn_addr_refresh;
    /**
     * Used as the context for dialogs, toasts, the thumbnail helper and image scaling.
     */
    private Context context=this;
    private EditText ext_describe;
    /**
     * Replaced in onCreate by the "photoPath" extra; this is both the previewed image and the file
     * that postFile uploads.
     */
    private String photoPath = "";

    /**
     * LocAddr and the address parts are written by DownloadLngLatThread from the reverse-geocode
     * JSON; the handler shows LocAddr on message 18.
     */
    private String LocAddr,city,district,province,street,SendType;
    /**
     * Created when release is clicked; handler dismisses it only if it is non-null.
     */
    private ProgressDialog progressDialog=null;
    private  ThumbnailShowUtils showUtils;
    private Bitmap bitmap;
    private AsyncImageLoader loader=new AsyncImageLoader();
    private TextView txtTitle;
    private LinearLayout ll_add_weather;
    private RelativeLayout rl_weather_result;
    private TextView txtUserName,txtSendAddr,txtWeatherInfo;
    private HomeForecastBaseBean homeForecastBaseBean;
    static final String TAG=SendRealWeatherActivity.class.getSimpleName();
    private WeatherAppContext application;
    private AlertDialog.Builder build;//提示框
    private TextView txtResidue;
    private ImageView imv_pic_person;
    /**
     * Decides whether the weaInfo form field carries txtWeatherInfo's text or an empty string;
     * ButtonListener switches it as the weather block is added or removed.
     */
    private boolean sendWeaInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendWeaInfo=false;
        setContentView(R.layout.send_realweather_layout);
        ExitAppUtils.getInstance().addActivity(this); //加入到动态集合中
        txtTitle=(TextView)findViewById(R.id.txt_title);
        SendType=getIntent().getStringExtra("SendType");
        // Only the exact value "realWea" selects the real-scene title; any other value gives the
        // disaster-report title, and the same test picks type 10 or 20 in postFile.
        if(SendType.equals("realWea")){
            txtTitle.setText("发布实景");
        }
        else txtTitle.setText("灾情上报");
        photoPath = getIntent().getStringExtra("photoPath");
        backButton = (ImageView) findViewById(R.id.back);
        img_photo = (ImageView) findViewById(R.id.img_photo);
        imv_pic_person=(ImageView)findViewById(R.id.imv_pic_person);
        btn_Release = (ImageView) findViewById(R.id.btn_Release);
        txtUserName=(TextView)findViewById(R.id.txtUserName);
        String User_photo = WeatherAppContext.USER.getUser_photo();
        // Keeps only the last path segment of the avatar URL, e.g. "a/b/c.jpg" becomes "c.jpg",
        // because that name is looked up in the local EMSConstant.HEAD directory.
        if(Commonmethod.checkData(User_photo)) {
            String[] arrs = User_photo.split("\\/");
            if (arrs.length > 0) {
                User_photo = arrs[arrs.length - 1];
            }
        }
        String headName = User_photo;
        if(Commonmethod.checkData(headName)){
            File file = new File(EMSConstant.HEAD,headName);
            ThumbnailShowUtils showUtils = new ThumbnailShowUtils(context);
            // A cached avatar file is decoded from disk; otherwise loadImage asks the async loader
            // for it.
            if (file.exists()) {
                if (!headName.equals("")) {
                    bitmap = showUtils.getZoomedImageThumbnail(EMSConstant.HEAD + headName);
                    imv_pic_person.setImageBitmap(bitmap);
                }
            }else {
                loadImage(EMSConstant.HEAD, headName, imv_pic_person);
            }}
        // Performs the same confirm-before-leaving dialog as onBackPressed: "yes" finishes without
        // setting a result, and "continue" only closes the dialog.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                build = new AlertDialog.Builder(context);
                build.setTitle("提示");
                build.setMessage("你还未发布图片,你确定要放弃吗？");
                build.setPositiveButton("是的", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                }).setNegativeButton("继续", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                build.show();
            }
        });
        /*这块是加载或者获取本地图片*/
        showUtils = new ThumbnailShowUtils(context);
        LayerDrawable drawable = showUtils.getNoBorderImageThumbnail(photoPath);
        img_photo.setImageDrawable(drawable);
        ll_add_weather=(LinearLayout)findViewById(R.id.ll_add_weather);
        rl_weather_result=(RelativeLayout)findViewById(R.id.rl_weather_result);
        ll_add_weather.setOnClickListener(new ButtonListener());
        imgBtn_removeWeather=(ImageView)findViewById(R.id.imgBtn_removeWeather);
        imgBtn_removeWeather.setOnClickListener(new ButtonListener());
        imgbtn_addr_refresh=(ImageView)findViewById(R.id.imgbtn_addr_refresh);
        txtSendAddr=(TextView)findViewById(R.id.txtSendAddr);
        // The address starts from the app-wide AddrStr and changes only when a refresh delivers
        // message 18.
        txtSendAddr.setText(WeatherAppContext.AddrStr);
        String userName = WeatherAppContext.USER.getUserName();
        txtUserName.setText(userName);
        ext_describe=(EditText)findViewById(R.id.ext_describe);
        txtResidue=(TextView)findViewById(R.id.txtResidue);
        ext_describe.addTextChangedListener(watcher);
        txtWeatherInfo=(TextView)findViewById(R.id.txtWeatherInfo);
        btn_Release.setOnClickListener(new ButtonListener());
        // Builds "city,first-day weather,min℃~max℃,wind" from the cached home forecast; any
        // exception, such as a missing forecast or an empty day list, leaves txtWeatherInfo as the
        // layout set it.
        try{
            application = (WeatherAppContext) WeatherAppContext.getAppContext();
            homeForecastBaseBean = application.getHomeForecastBaseBean();
            HomeForecastBean homeForecastBean=homeForecastBaseBean.getData();
            homeForecastBean.getSite();
            txtWeatherInfo.setText(Commonmethod.ClearNull(homeForecastBean.getCityName())+","+
                    Commonmethod.ClearNull(homeForecastBean.getDays().get(0).getWeaDesc())
                    +","+Commonmethod.ClearNull(homeForecastBean.getSite().getMinTemp())+"℃~"+
                    Commonmethod.ClearNull(homeForecastBean.getSite().getMaxTemp())+"℃,"+
                    Commonmethod.ClearNull(homeForecastBean.getSite().getSpeedDir()));
        }catch (Exception e){

        }



    }
    /**
     * 加载图片
     * @param path
     * @param url
     * @param imageView
     */
    private void loadImage(final String path,final String url,final ImageView imageView) {
        // If the loader returns an already available drawable, it is scaled with zoomIn and shown
        // at once; otherwise only callbackImpl, bound to imageView, is left to fill the view.
        CallbackImpl callbackImpl = new CallbackImpl(imageView);
        Drawable cacheImage = loader.loadDrawable(path,url,callbackImpl,R.drawable.default_photo);
        if (cacheImage != null) {
            imageView.setImageBitmap(ScreenCapUtils.zoomIn(context,((BitmapDrawable) cacheImage).getBitmap(),R.drawable.default_photo));
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with addActivity in onCreate so the exit registry does not keep a finished
        // activity.
        ExitAppUtils.getInstance().delActivity(this); //从动态集合中移除
        super.onDestroy();
    }
    /**
     * Created with the activity on the UI thread, so view updates are safe here; 9 means upload
     * success, 10 means failure and 18 means the address refresh has ended.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==9){
                Toast.makeText(context,"发布成功",Toast.LENGTH_SHORT).show();
                if(progressDialog!=null) progressDialog.dismiss();
                Intent intent=new Intent();
                // Only success sets RESULT_OK; the failure branch finishes without setResult, so
                // the caller receives the default RESULT_CANCELED.
                setResult(RESULT_OK,intent);
                finish();
            }else if(msg.what==10){
                Toast.makeText(context,"发布失败",Toast.LENGTH_SHORT).show();
                if(progressDialog!=null) progressDialog.dismiss();
                finish();
            }
            // Checked separately from 9 and 10, so the address message never finishes the
            // activity.
            if(msg.what==18){
                txtSendAddr.setText(LocAddr);
                Toast.makeText(context,"地址刷新已完成",Toast.LENGTH_SHORT).show();
            }

        }
    };
    /**
     * Public with a single View parameter, the form that an XML onClick attribute needs; each call
     * starts a new lookup thread.
     */
    public void OpenLocation(View v){
        DownloadLngLatThread downloadLngLatThread = new DownloadLngLatThread();
        downloadLngLatThread.start();
    }
    public class DownloadLngLatThread extends Thread {
        @Override
        public void run() {
            super.run();
            // A latitude of 0 is treated as "no fix" and the lookup is skipped; message 18 is
            // still sent, as it also is after a JSONException, so the handler shows whatever
            // LocAddr holds at that point.
            if(WeatherAppContext.latitude!=0) {
                String latLng = String.valueOf(WeatherAppContext.latitude) + "," + String.valueOf(WeatherAppContext.longitude);
                String result = WeatherNet.getLonLatAddress(context, latLng);
                try {
                    // Expected shape: a top-level "result" object holding "formatted_address" and
                    // an "addressComponent" object with city, district, province and street.
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject.getString("status");
                    String addResult = jsonObject.getString("result");
                    if (addResult != "") {
                        JSONObject resObject = new JSONObject(addResult);
                        String addressComponent = resObject.getString("addressComponent");
                        LocAddr = resObject.getString("formatted_address");
                        if (addressComponent != "") {
                            JSONObject addresObject = new JSONObject(addressComponent);
                            city = addresObject.getString("city");
                            district = addresObject.getString("district");
                            province = addresObject.getString("province");
                            street = addresObject.getString("street");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            handler.sendEmptyMessage(18);
        }
    }
    ///上传文件到服务器
    public void postFile(final String path) throws Exception {
        final File file = new File(path);
        // Uploads only an existing, non-empty file; otherwise no request is made and handler
        // receives no message, so the cancelable progress dialog stays until the user dismisses
        // it.
        if (file.exists() && file.length() > 0) {
            // 创建httpclient工具对象
            final AsyncHttpClient client = new AsyncHttpClient();
            // 创建请求参数
            RequestParams params = new RequestParams();
            UUID mUUID = UUID.randomUUID();
            String fileName = UUID.randomUUID().toString();
            // Report time is the device's local clock, formatted as yyyy-MM-dd HH:mm:ss.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
            String reportTime=df.format(new Date());// new Date()为获取当前系统时间
            ///发布事件的编号
            params.put("reportAreaCode",WeatherAppContext.selectCityId);
            //发布人的编号
            params.put("reporterCode",WeatherAppContext.USER.getUserId());
            //发布人的名称
            params.put("reporterName",WeatherAppContext.USER.getUserName());
            //发布时间
            params.put("reportTime",reportTime);
            // The server type code is 10 for the real-scene photo and 20 for an emergency report.
            if(SendType.equals("realWea")){
                //发布类型  10图片实况，20突发类型
                params.put("type","10");
            }
            else params.put("type","20");
            //发布地点
            params.add("reportAdd",txtSendAddr.getText().toString().trim());
            //发布天气情况
            if(sendWeaInfo) {
                // weaInfo is always sent, as an empty string when the user removed the weather
                // block, so the field is never missing.
                params.add("weaInfo", txtWeatherInfo.getText().toString().trim());
            } else params.add("weaInfo", "");
            //发布位置的纬度
            params.add("latitude",String.valueOf(WeatherAppContext.latitude));
            //发布位置的经度
            params.add("longitude",String.valueOf(WeatherAppContext.longitude));
            //发布文件
            params.put("file", file);
            //发布信息使用的设备标识
            params.put("reportEquip",WeatherAppContext.szImei);
            //发布文件的用途标题
            params.put("title","");
            //行政区号代码
            params.put("reportAreaCode",WeatherAppContext.selectCityId);
            //用户的发布描述
            params.put("content",ext_describe.getText().toString());
            //发送到服务器
            client.post(WeatherNet.jwebUrl + "report", params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            Log.i("post_error",error.toString());
                            // 处理失败的结果
                            handler.sendEmptyMessage(10);
                        }
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            // 处理成功的结果
                            handler.sendEmptyMessage(9);
                        }
                    });
        }
    }
    /**
     * Replaces the default back behaviour so that back asks for confirmation instead of discarding
     * the unsent photo.
     */
    @Override
    public void onBackPressed() {
        build = new AlertDialog.Builder(context);
        build.setTitle("提示");
        build.setMessage("你还未发布图片,你确定要放弃吗？");
        build.setPositiveButton("是的", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                finish();
            }
        }).setNegativeButton("继续", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        build.show();
    }
    /*自定义监听器,用来监听用户点击*/
    public class ButtonListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            int id=v.getId();
            if(id==R.id.ll_add_weather){
                ll_add_weather.setVisibility(View.GONE);
               // Showing the weather block also marks its text to be included in the upload.
               rl_weather_result.setVisibility(View.VISIBLE);
                sendWeaInfo=true;
            }if(id==R.id.imgBtn_removeWeather){
                ll_add_weather.setVisibility(View.VISIBLE);
                rl_weather_result.setVisibility(View.GONE);
                sendWeaInfo=false;
            }
            // The progress dialog is shown before the upload starts; an exception thrown by
            // postFile is only printed, and the dialog stays open.
            if(id==R.id.btn_Release){
                try {
                    progressDialog = ProgressDialog.show(context,
                            "实景发布中...", "请稍候");
                    progressDialog.setCancelable(true);
                    postFile(photoPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * 监听输入框，长度超过110时弹出提示
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (ext_describe.getText().toString().length() > 110) {
                Toast.makeText(SendRealWeatherActivity.this, "长度超出范围", Toast.LENGTH_LONG).show();
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void afterTextChanged(Editable s) {
            /**
             * 统计剩余字数
             */
            String les="/110";
            // For example, 100 characters gives "10/110", and 115 characters gives "-5/110",
            // because the count is not clamped at zero.
            int lescou = 110 - ext_describe.getText().toString().length();
            les=String.valueOf(lescou)+les;
            txtResidue.setText(les);
        }
    };
}
