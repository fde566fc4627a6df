/*
 * Sets up the app process: it starts the networking, map, push, share, image and speech libraries,
 * starts a repeating location client, and seeds a local SQLite store from bundled JSON assets, a
 * built-in warning type table and server downloads of monitoring sites, shelters and danger
 * points. One-time steps are guarded by preference flags that read -1 until a step stores 1 at its
 * end, so an unfinished step runs again on the next launch. Download methods run on plain worker
 * threads and parse JSON into bean lists held in fields. Work that touches views or the warning
 * record goes to the main-thread handler as message codes 9, 10 and 20. Static fields carry
 * process-wide state such as the last location fix, device id, current user and UI references, and
 * the warning download relies on setlastWarnTime having filled warnCtiyId and lastWarnTime before
 * its thread starts.
 */
package com.soldevik.dgweathers.base;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.soldevik.dgweathers.activity.MainActivity;
import com.soldevik.dgweathers.bean.BaseCityBean;
import com.soldevik.dgweathers.bean.BaseCityRangeBean;
import com.soldevik.dgweathers.bean.CityBean;
import com.soldevik.dgweathers.bean.CityRangeBean;
import com.soldevik.dgweathers.bean.HomeForecastBaseBean;
import com.soldevik.dgweathers.bean.SiteBean;
import com.soldevik.dgweathers.bean.UserInfo;
import com.soldevik.dgweathers.bean.info_dangerBean;
import com.soldevik.dgweathers.bean.info_detection_dataBean;
import com.soldevik.dgweathers.bean.info_detection_siteBean;
import com.soldevik.dgweathers.bean.info_shelterBean;
import com.soldevik.dgweathers.bean.warn_warnBean;
import com.soldevik.dgweathers.database.DBsiteManager;
import com.soldevik.dgweathers.database.DatabaseHelper;
import com.soldevik.dgweathers.db.CityDao;
import com.soldevik.dgweathers.db.CityRangeDao;
import com.soldevik.dgweathers.db.SiteDao;
import com.soldevik.dgweathers.net.VolleySingleton;
import com.soldevik.dgweathers.service.AutoWeatherService;
import com.soldevik.dgweathers.utils.BasePreferencesUtil;
import com.soldevik.dgweathers.utils.Commonmethod;
import com.soldevik.dgweathers.utils.DateUtils;
import com.soldevik.dgweathers.utils.LogUtil;
import com.soldevik.dgweathers.utils.MPreferencesUtil;
import com.soldevik.dgweathers.utils.WeatherNet;
import com.soldevik.dgweathers.utils.WeatherNetUtils;
import com.soldevik.dgweathers.view.ForecastFirstView;
import com.soldevik.dgweathers.view.WeatherVerticalViewPager;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android creates one instance of this Application per process, before any activity or service,
 * and calls attachBaseContext and then onCreate on it; sInstance makes that instance reachable
 * from static code.
 */
public class WeatherAppContext extends Application {
    public static ArrayList<Activity> activityList = new ArrayList<Activity>();
    /**
     * Latitude and longitude stay 0.0 until MyLocationListener gets its first callback. After
     * that, each callback overwrites them with coordinates in the bd09ll system that initLocation
     * requests.
     */
    public static double latitude = 0.0;
    public static double longitude = 0.0;
    /**
     * Both address strings are null until the first location callback and are replaced on every
     * callback, together with the coordinates above.
     */
    public static String LocationDescribe;
    public static String AddrStr;
    /**
     * Starts empty and is replaced in onCreate by TelephonyManager.getDeviceId, which returns null
     * when no id is available.
     */
    public static String szImei = "";//设备唯一标识码
    /**
     * Created with the instance and registered with mLocationClient in onCreate before start is
     * called, so it receives every fix.
     */
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * onCreate assigns a fresh UserInfo on each process start.
     */
    public static UserInfo USER;//当前用户
    /**
     * Set as the first step of onCreate. getAppContext, saveCityRange and the worker threads all
     * go through it, so none of them may run before onCreate.
     */
    private static WeatherAppContext sInstance;//全局context
    public static MainActivity mMainActivity;//全局主页面
    public static String selectCityId = "";//选择的城市
    public static boolean isWeather=true;//判断当前显示部分是否为天气内容
    public static boolean isMapNoOpen=true;//判断当前地图标注列表是否没有打开
    public static boolean isViewPageNoMove=true;//判断当前主页viewPage是否没有滑动
    public static int nowPager = 0;//当前viewPager页面
    /**
     * Built in onCreate from the application context and kept for the life of the process;
     * initLocation configures it before start is called.
     */
    public LocationClient mLocationClient = null;
    /**
     * Filled by setlastWarnTime from warn_load_record, or from a fixed default timestamp when the
     * city has no row, and sent as the lastWarnTime parameter of the getWarnData request.
     */
    public String lastWarnTime = "";
    /**
     * City id read from the downLoadWarnCityId preference by setlastWarnTime.
     * Downloadwarn_warnData splits it into city and street ids, and handler case 9 uses it as the
     * key of the warn_load_record row it writes.
     */
    public String warnCtiyId = "";
    /**
     * These lists are built on worker threads by the download methods and read by the handler
     * cases on the main thread, which save them through Commonmethod. A download that finds
     * entries replaces its list with a new one rather than appending to the old list.
     */
    private ArrayList<info_shelterBean> listShelterValue;
    private ArrayList<info_detection_dataBean> listSiteDataValue;
    private ArrayList<info_detection_siteBean> listSiteValue;
    private ArrayList<warn_warnBean> listWarnValue;
    private ArrayList<info_dangerBean> listdangerValue;
    /**
     * Holds the one-time flags site_save, city_save, downsite_save, shelter_save, danger_save and
     * city_bean_save. It is assigned in onCreate before any flag is read, and the static
     * saveCityRange reaches it through sInstance.
     */
    private MPreferencesUtil preferencesUtil;
    public static WeatherVerticalViewPager mViewPager;//当前页面的viewpager
    /**
     * Helper for the database named citydb at version 1. It is created in onCreate before
     * firstRun, the warning download and Load_detection_data, which open the database through it.
     */
    private DatabaseHelper sqlite;
    /**
     * One shared handle. setlastWarnTime, Downloadwarn_warnData, Load_detection_data,
     * Load_warn_type_level_data and handler case 9 each reassign it from sqlite before use, on the
     * main thread or on a worker thread depending on the caller.
     */
    private SQLiteDatabase db;
    public HomeForecastBaseBean homeForecastBaseBean;
    /**
     * Must be set before a warning download finishes, because handler cases 9 and 10 call
     * setWarnIcon on it.
     */
    public ForecastFirstView forecastFirstView;
    /**
     * LocalStr and currentCityId are plain fields exposed through the accessors at the end of the
     * class; this class neither stores nor reads them anywhere else.
     */
    public String LocalStr;
    public String currentCityId;

    /**
     * Order matters here. sInstance is set first, then the libraries, then the preferences and
     * bundled data, then location, then the database helper and device id. The server setting, the
     * warning types and the downloads come last because they use the helper, the flags and the
     * server address set up before them. Everything here runs on the main thread except the
     * download threads it starts.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;

        // Volley, the map SDK and the share SDK are given the application context here, before any
        // activity exists, so they are initialized before any screen uses them.
        VolleySingleton.init(this);
        SDKInitializer.initialize(this);
        ShareSDK.initSDK(this);
        //初始化极光推送
        JPushInterface.setDebugMode(true);
        // Initializes the push library once per process, after debug mode has been switched on
        // just above.
        JPushInterface.init(this);
        initImageLoader();
        initSpeech();
        // Flags read -1 when never written. Each guarded step stores 1 when it finishes, so a
        // first launch, or a launch after a failed step, repeats only the unfinished steps.
        preferencesUtil = MPreferencesUtil.getInstance();
        // saveSite copies every entry of the bundled getSites.json into the site table through
        // SiteDao.
        if (-1 == preferencesUtil.getValue("site_save", -1)) {
            saveSite();
            LogUtil.e("站点数据保存成功");
        }
        // Same pattern for the bundled area list in getAreas.json, stored through CityDao.
        if(-1 == preferencesUtil.getValue("city_save", -1)){
            saveCity();
        }
        if(-1 == preferencesUtil.getValue("city_bean_save", -1)){
        }
        // initLocation() asks for the address and a fix every second.
        mLocationClient = new LocationClient(getApplicationContext());
        // The listener is registered before start, so the first fix already has a receiver.
        mLocationClient.registerLocationListener(myListener);
        initLocation();
        // start begins the repeating requests. Results arrive asynchronously through
        // MyLocationListener, so the static location fields may still be empty when onCreate
        // returns.
        mLocationClient.start();
        USER = new UserInfo();
        sqlite = new DatabaseHelper(sInstance, "citydb", 1);
        // getDeviceId needs the phone-state permission. The value it returns stays in szImei for
        // the rest of the process.
        TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        szImei = TelephonyMgr.getDeviceId();//获取当前设备的唯一标识码
        // The server address setting is applied before the downloads below ask the server.
        LoadServiceSeeting();
        // Runs synchronously on the main thread and loads the bundled warning type table once. On
        // the first run that also creates the tables, before the download threads write to them.
        firstRun();//保存内置预警数据
        // The site list comes from the server on a worker thread. When that download succeeds,
        // DownLoadInfo_detection_site sends message 20 itself, so the readings are fetched in both
        // branches.
        if (-1 == preferencesUtil.getValue("downsite_save", -1)) {
            new DownloadSiteThread().start();
        } else {
            // The sites are saved: their readings are fetched as message 20 does after the download.
            handler.sendEmptyMessage(20);
        }
        // Shelters and danger points download on their own threads, in parallel with the site
        // download. Each sets its own flag only after saving a non-empty list.
        if (-1 == preferencesUtil.getValue("shelter_save", -1)) {
            new DownloadshelterThread().start();
        }
        if (-1 == preferencesUtil.getValue("danger_save", -1)) {
            new DownloaddangerThread().start();
        }

        // Auto weather settings live in the userInfo preferences. Both keys default to false, so a
        // fresh install starts no service.
        BasePreferencesUtil mPreferencesUtil = BasePreferencesUtil.getInstance("userInfo");
        boolean ifExit = mPreferencesUtil.getValue("ifExit", false);
        boolean isAutoWeather = mPreferencesUtil.getValue("isAutoWeather", false);
        // The service starts only when auto weather is on and ifExit is false.
        if (!ifExit && isAutoWeather) {
            Intent serviceIntent = new Intent(sInstance, AutoWeatherService.class);
            serviceIntent.putExtra("autoServiceCode", 0);//创建传入服务的信息
            startService(serviceIntent);//开启自动推送服务
        }
    }

    public void LoadServiceSeeting(){
        SharedPreferences data=getSharedPreferences("webservice",MODE_PRIVATE);
        String WEBSERVICE_IP=data.getString("webservice_ip","").replace(" ","");
        if(WEBSERVICE_IP.length()>2){
            WeatherNet.URL_BASE="http://"+WEBSERVICE_IP;
            WeatherNetUtils.URL_BASE="http://"+WEBSERVICE_IP;
            WeatherNet.setUrlBase();
            WeatherNetUtils.setUrlBase();
        }
    }
    //首次运行时载入内置预警数据
    private void firstRun() {
        // Reads isFirstRun from globalData, which is true when the key is absent. The flag is
        // written false and committed before the load runs, so the bundled warning types are
        // loaded at most once for these preferences, whether or not the load completes.
        SharedPreferences sharedPreferences = getSharedPreferences("globalData", MODE_PRIVATE);
        boolean isFirstRun = sharedPreferences.getBoolean("isFirstRun", true);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (isFirstRun) {
            editor.putBoolean("isFirstRun", false);
            editor.commit();
            Load_warn_type_level_data();
        }
    }
    /**
     * Reads the whole asset into one byte buffer sized by available, decodes it as UTF-8 and lets
     * Gson map it to SiteBean, then adds each DataEntity through SiteDao. The flag is set only
     * after every entry is added. An IOException is logged and leaves the flag at -1, so the next
     * launch tries again.
     */
    public void saveSite() {
        String siteFile = "getSites.json";
        SiteDao dao =new SiteDao(this);
        try {
            // The asset is opened as a class loader resource under the 'assets/' path rather than
            // through AssetManager.
            InputStream is = getClass().getClassLoader().getResourceAsStream("assets/" + siteFile);
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            String res = EncodingUtils.getString(buffer, "UTF-8");
            Gson gson = new Gson();
            // Gson fills only the fields whose names match JSON keys; a key with no matching field
            // is ignored and a field with no key keeps its default, without an error.
            SiteBean site = gson.fromJson(res, SiteBean.class);
            List<SiteBean.DataEntity> siteList = site.getData();
            for (SiteBean.DataEntity sit : siteList) {
                dao.add(sit);
            }
            preferencesUtil.setValue("site_save", 1);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e(e.toString());
        }
    }

    /**
     * Creates the speech library's utility object once per process with an app id parameter
     * string. It has to run before the app creates any speech objects.
     */
    private void initSpeech() {

        SpeechUtility.createUtility(this, "appid=IFLYTEK_APP_ID");

    }

    /**
     * Same flow as saveSite, for getAreas.json: one byte buffer, a UTF-8 decode, Gson into
     * BaseCityBean, then CityDao.add for each CityBean. city_save is set only after the loop. An
     * IOException is printed and leaves the flag unset.
     */
    public void saveCity() {
        String cityFile = "getAreas.json";
        CityDao dao=new CityDao(this);
        try {
            InputStream is = getClass().getClassLoader().getResourceAsStream("assets/" + cityFile);
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            String res = EncodingUtils.getString(buffer,"UTF-8");
            Gson gson = new Gson();
            BaseCityBean city = gson.fromJson(res, BaseCityBean.class);
            List<CityBean> cityBeans = city.getData();
            for (CityBean city1 : cityBeans) {
                dao.add(city1);
            }
            preferencesUtil.setValue("city_save", 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Static, so it goes through sInstance for the DAO, the asset and the flag, and therefore
     * needs onCreate to have run. Unlike the two methods above, it reads the asset as characters
     * in chunks of 30 through an InputStreamReader with the platform default charset. It then maps
     * the text to BaseCityRangeBean and adds each CityRangeBean before setting city_bean_save.
     */
    public static void saveCityRange() {
        String cityRangeFile = "getAreaRange.json";
        CityRangeDao dao=new CityRangeDao(sInstance);
        try {
            InputStream is = sInstance.getClass().getClassLoader().getResourceAsStream("assets/" + cityRangeFile);
            char[] tempchars = new char[30];
            StringBuffer sb = new StringBuffer();
            Reader reader= new InputStreamReader(is);
            int charread=0;
            // Each read returns how many chars it filled, and only that many are appended. A
            // 65-char file is read as 30, 30 and 5, with no stale characters left over from the
            // previous chunk; -1 marks the end.
            while ((charread=reader.read(tempchars))!=-1)
            {
                sb.append(tempchars, 0, charread);
            }

            Gson gson = new Gson();
            BaseCityRangeBean city = gson.fromJson(sb.toString(), BaseCityRangeBean.class);
            List<CityRangeBean> cityBeans = city.getData();
            for (CityRangeBean city1 : cityBeans) {
                dao.add(city1);
            }
            sInstance.preferencesUtil.setValue("city_bean_save", 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * 配置ImageLoder
     */
    private void initImageLoader() {
        // Worker threads run two steps below normal priority, and only one decoded size of each
        // image is kept in the memory cache. Disk cache files are named by the MD5 of the image
        // URI. Queued tasks run last-in first-out, so the newest requests load first.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // ImageLoader is a singleton that must be initialized once before it displays any image;
        // doing it here covers every screen.
        ImageLoader.getInstance().init(configuration);
    }

    /**
     * Returns the Application instance, or null if called before onCreate has assigned sInstance.
     */
    public static Context getAppContext() {
        return sInstance;
    }

    /**
     * Builds the options for mLocationClient and must run before start, as onCreate does. Changing
     * the scan span here changes how often MyLocationListener overwrites the static location
     * fields.
     */
    private void initLocation() {

        LocationClientOption mOption = new LocationClientOption();
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度

        mOption.setCoorType("bd09ll");//返回百度经纬度坐标

        mOption.setScanSpan(1000);//设置发起定位请求的间隔，单位ms

        mOption.setIsNeedAddress(true);//需要地址信息

        mOption.setOpenGps(true);//开启Gps定位

        mOption.setLocationNotify(true);//卫星定位有效时输出卫星定位结果

        mOption.setIsNeedLocationDescribe(true);//需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        mOption.setIsNeedLocationPoiList(true);//需要POI结果，可以在BDLocation.getPoiList里得到
        mOption.setIgnoreKillProcess(false);//stop的时候杀死定位进程

        mOption.SetIgnoreCacheException(false);//设置是否收集CRASH信息

        mOption.setEnableSimulateGps(false);//设置是否需要过滤GPS仿真结果
        mLocationClient.setLocOption(mOption);

    }

    /**
     * Finds where the last warning download stopped for the chosen city. It reads
     * downLoadWarnCityId from globalData (empty when absent), queries warn_load_record for that id
     * and takes lastWarnTime from the first matching row. With no row, as on the first download
     * for a city, a fixed default timestamp is used instead. The database is closed before
     * returning.
     */
    public void setlastWarnTime() {
        SharedPreferences data=getSharedPreferences("globalData",MODE_PRIVATE);
        warnCtiyId=data.getString("downLoadWarnCityId","");
        db=sqlite.getReadableDatabase();
        String sql="select * from warn_load_record where cityId = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{warnCtiyId});
        if(cursor.moveToNext()){
            lastWarnTime = cursor.getString(cursor.getColumnIndex("lastWarnTime"));
        }else{
            lastWarnTime = "2016-03-01 00:00:00";
        }
        db.close();
    }

    /**
     * setlastWarnTime runs on the calling thread before the worker starts, so warnCtiyId and
     * lastWarnTime are already set when Downloadwarn_warnData reads them. Only the request and the
     * parsing run on the new thread.
     */
    public void downLoadWarnData() {
        setlastWarnTime();
        new Thread() {
            @Override
            public void run() {
                Downloadwarn_warnData();
            }
        }.start();
    }

    /**
     * Fetches getShelters synchronously, so it must run off the main thread, as
     * DownloadshelterThread does. Missing code, msg or data keys throw JSONException and stop the
     * parse before anything is saved. Each array entry becomes an info_shelterBean with orderId
     * copied from id. The list is saved through Commonmethod after the loop, and shelter_save is
     * set only after a non-empty save, so an empty array or a parse error leaves the download to
     * run on the next launch.
     */
    public void DownloadInfo_shelter_file() {
        String url = "getShelters";
        String result = WeatherNet.connServerForJspResult(url,this);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            String code = jsonObject.getString("code");
            String msg = jsonObject.getString("msg");
            String data = jsonObject.getString("data");
            JSONArray jsonArray = new JSONArray(data);
            if (jsonArray.length() > 0) {
                listShelterValue = new ArrayList<info_shelterBean>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    info_shelterBean shelterBean = new info_shelterBean();
                    shelterBean.setId(jsonObj.getString("id"));
                    values.put("_id",jsonObj.getString("id"));
                    shelterBean.setName(jsonObj.getString("name"));
                    values.put("name",jsonObj.getString("name"));
                    shelterBean.setDescription(jsonObj.getString("description"));
                    values.put("description",jsonObj.getString("description"));
                    shelterBean.setLatitude(jsonObj.getString("latitude"));
                    values.put("latitude",jsonObj.getString("latitude"));
                    shelterBean.setLongitude(jsonObj.getString("longitude"));
                    values.put("longitude",jsonObj.getString("longitude"));
                    shelterBean.setArea_code(jsonObj.getString("areaCode"));
                    values.put("area_code",jsonObj.getString("areaCode"));
                    shelterBean.setType(jsonObj.getString("type"));
                    values.put("type",jsonObj.getString("type"));
                    shelterBean.setPic(jsonObj.getString("pic"));
                    values.put("pic",jsonObj.getString("pic"));
                    shelterBean.setAddress(jsonObj.getString("address"));
                    values.put("address",jsonObj.getString("address"));
                    shelterBean.setBelong_unit(jsonObj.getString("belongUnit"));
                    values.put("belong_unit",jsonObj.getString("belongUnit"));
                    shelterBean.setDuty_phone(jsonObj.getString("dutyPhone"));
                    values.put("duty_phone",jsonObj.getString("dutyPhone"));
                    shelterBean.setOrderId(jsonObj.getString("id"));
                    values.put("orderId",jsonObj.getString("id"));
                    listShelterValue.add(shelterBean);
                }
                if (listShelterValue.size() > 0) {
                    Commonmethod.saveshelter_fileData(sInstance, listShelterValue);
                    preferencesUtil.setValue("shelter_save", 1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /***
     * 向服务器下载隐患信息
     */
    public void DownloadInfo_danger() {
        // Same flow as the shelter download, for getDangers, with more fields per entry. Each
        // entry becomes an info_dangerBean with orderId copied from id, the list is saved through
        // Commonmethod after the loop, and danger_save is set only after a non-empty save. A
        // missing key in any entry throws JSONException, and nothing from that response is saved.
        String url = "getDangers";
        String result = WeatherNet.connServerForJspResult(url,this);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            String code = jsonObject.getString("code");
            String msg = jsonObject.getString("msg");
            String data = jsonObject.getString("data");
            JSONArray jsonArray = new JSONArray(data);
            if (jsonArray.length() > 0) {
                listdangerValue = new ArrayList<info_dangerBean>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    info_dangerBean dangerBean = new info_dangerBean();
                    dangerBean.setId(jsonObj.getString("id"));
                    values.put("_id",jsonObj.getString("id"));
                    dangerBean.setName(jsonObj.getString("name"));
                    values.put("name",jsonObj.getString("name"));
                    dangerBean.setDescription(jsonObj.getString("description"));
                    values.put("description",jsonObj.getString("description"));
                    dangerBean.setLatitude(jsonObj.getString("latitude"));
                    values.put("latitude",jsonObj.getString("latitude"));
                    dangerBean.setLongitude(jsonObj.getString("longitude"));
                    values.put("longitude",jsonObj.getString("longitude"));
                    dangerBean.setArea_code(jsonObj.getString("areaCode"));
                    values.put("area_code",jsonObj.getString("areaCode"));
                    dangerBean.setType(jsonObj.getString("type"));
                    values.put("type",jsonObj.getString("type"));
                    dangerBean.setAddress(jsonObj.getString("address"));
                    values.put("address",jsonObj.getString("address"));
                    dangerBean.setLevel(jsonObj.getString("level"));
                    values.put("level",jsonObj.getString("level"));
                    dangerBean.setBelong_unit(jsonObj.getString("belongUnit"));
                    values.put("belong_unit",jsonObj.getString("belongUnit"));
                    dangerBean.setDuty_phone(jsonObj.getString("dutyPhone"));
                    values.put("duty_phone",jsonObj.getString("dutyPhone"));

                    dangerBean.setDes_info(jsonObj.getString("desInfo"));
                    values.put("des_info",jsonObj.getString("desInfo"));
                    dangerBean.setDes_type(jsonObj.getString("desType"));
                    values.put("des_type",jsonObj.getString("desType"));
                    dangerBean.setRange(jsonObj.getString("range"));
                    values.put("range",jsonObj.getString("range"));
                    dangerBean.setDet_way(jsonObj.getString("detWay"));
                    values.put("det_way",jsonObj.getString("detWay"));
                    dangerBean.setGovern_action(jsonObj.getString("governAction"));
                    values.put("govern_action",jsonObj.getString("governAction"));
                    dangerBean.setDes_link_set(jsonObj.getString("desLinkSet"));
                    values.put("des_link_set",jsonObj.getString("desLinkSet"));
                    dangerBean.setDes_character(jsonObj.getString("desCharacter"));
                    values.put("des_character",jsonObj.getString("desCharacter"));
                    dangerBean.setTake_action(jsonObj.getString("takeAction"));
                    values.put("take_action",jsonObj.getString("takeAction"));
                    dangerBean.setOrderId(jsonObj.getString("id"));
                    values.put("orderId",jsonObj.getString("id"));

                    // The rainfall and water fields are copied as strings with no number parsing,
                    // so values are stored exactly as the server sends them.
                    dangerBean.setCur_max_rainfall(jsonObj.getString("curMaxRainfall"));
                    values.put("cur_max_rainfall",jsonObj.getString("curMaxRainfall"));
                    dangerBean.setMax_water_depth(jsonObj.getString("maxWaterDepth"));
                    values.put("max_water_depth",jsonObj.getString("maxWaterDepth"));
                    dangerBean.setWater_discharge(jsonObj.getString("waterDischarge"));
                    values.put("water_discharge",jsonObj.getString("waterDischarge"));
                    dangerBean.setAve_water_depth(jsonObj.getString("aveWaterDepth"));
                    values.put("ave_water_depth",jsonObj.getString("aveWaterDepth"));
                    listdangerValue.add(dangerBean);
                }
                if (listdangerValue.size() > 0) {
                    Commonmethod.saveinfo_dangerBeanData(sInstance, listdangerValue);
                    preferencesUtil.setValue("danger_save", 1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void DownLoadInfo_detection_site() {
        /***
         * 向服务器下载监测站点数据
         */
        String url = "getSites";
        // Runs on DownloadSiteThread and blocks until the request returns.
        String result = WeatherNet.connServerForJspResult(url,this);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            String code = jsonObject.getString("code");
            String msg = jsonObject.getString("msg");
            String data = jsonObject.getString("data");
            JSONArray jsonArray = new JSONArray(data);
            if (jsonArray.length() > 0) {
                // Unlike shelters and danger points, each site is inserted through DBsiteManager
                // as soon as it is parsed. If a later entry fails to parse, the sites before it
                // stay stored while the flag stays unset.
                DBsiteManager dBsiteManager = new DBsiteManager(this);
                listSiteValue = new ArrayList<info_detection_siteBean>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    info_detection_siteBean siteBean = new info_detection_siteBean();
                    siteBean.setId(jsonObj.getString("id"));
                    siteBean.setLatitude(jsonObj.getString("latitude"));
                    siteBean.setLongitude(jsonObj.getString("longitude"));
                    siteBean.setAddress(jsonObj.getString("address"));
                    // The JSON key 'area' fills area_code, and 'areaName' fills area_name.
                    siteBean.setArea_code(jsonObj.getString("area"));
                    siteBean.setArea_name(jsonObj.getString("areaName"));
                    siteBean.setContact_number(jsonObj.getString("contactNumber"));
                    siteBean.setDescription(jsonObj.getString("description"));
                    siteBean.setIs_assess(jsonObj.getString("isAssess"));
                    siteBean.setIs_index(jsonObj.getString("isIndex"));
                    siteBean.setPic(jsonObj.getString("pic"));
                    siteBean.setName(jsonObj.getString("name"));
                    siteBean.setSite_type(jsonObj.getString("siteType"));
                    siteBean.setOrderId(jsonObj.getString("id"));
                    siteBean.setPicture(jsonObj.getString("picture"));
                    dBsiteManager.insert(siteBean);
                    listSiteValue.add(siteBean);
                }
                // Set once every site is saved, so a parse error on any entry leaves the download
                // to run again on the next launch.
                preferencesUtil.setValue("downsite_save", 1);
            }
            // When the response has no sites, listSiteValue keeps its earlier value, which is null
            // on the first call, and no message is sent. Otherwise message 20 makes the handler
            // start the readings download.
            if (listSiteValue != null && listSiteValue.size() > 0) {
                handler.sendEmptyMessage(20);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each of the three thread classes only calls the matching download method on the outer
     * instance, so they share its fields and preferences. onCreate starts each one once, when its
     * flag is unset.
     */
    public class DownloadSiteThread extends Thread {

        @Override
        public void run() {
            // Thread.run does nothing for a thread built without a Runnable, so this call has no
            // effect before the download.
            super.run();
            DownLoadInfo_detection_site();
        }

    }

    public class DownloadshelterThread extends Thread {

        @Override
        public void run() {
            super.run();
            DownloadInfo_shelter_file();

        }

    }

    public class DownloaddangerThread extends Thread {

        @Override
        public void run() {
            super.run();
            DownloadInfo_danger();

        }

    }

    /**
     * Posts warnCtiyId and lastWarnTime, both set beforehand by setlastWarnTime. An id longer than
     * six characters is treated as a street id whose first six characters are the city id:
     * '12345678' sends cityId '123456' and streetId '12345678', while '123456' sends cityId
     * '123456' and an empty streetId. The result goes to the handler as message 9 when there are
     * warnings to save, otherwise as message 10; a JSONException sends neither.
     */
    public void Downloadwarn_warnData() { //从服务器更新数据

        String cityId = "";
        String streetId = "";
        if (warnCtiyId.length() > 6) {
            cityId = warnCtiyId.substring(0, 6);
            streetId = warnCtiyId;
        } else {
            cityId = warnCtiyId;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cityId", cityId));
        params.add(new BasicNameValuePair("streetId", streetId));
        params.add(new BasicNameValuePair("lastWarnTime", lastWarnTime));
        // A new list on each call, so message 9 saves only the warnings from this response.
        listWarnValue = new ArrayList<warn_warnBean>();
        String result = WeatherNet.connServerPostForResult("getWarnData",sInstance,params );
        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.getString("code");
            String msg = jsonObject.getString("msg");
            // getJSONArray requires data to be an array. A missing or non-array data key throws
            // JSONException, and no message is sent.
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if (jsonArray.length() > 0) {
                // Each warning id is looked up in dzs_warn_warn to decide whether it is queued for
                // saving.
                db = sqlite.getReadableDatabase();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    //先检索本表是否已存在这一条数据
                    String id = jsonObj.getString("id");
                    String isValid = jsonObj.getString("isValid");
                    String sql = "select * from dzs_warn_warn where _id = ?";
                    Cursor cursor = db.rawQuery(sql, new String[]{id});
                    if (cursor.moveToNext()) {  //存在
                        // An id that is already stored is queued again only when isValid is '0';
                        // other known ids are skipped. Unknown ids are always queued, and every
                        // queued bean gets the icon 'unReaded'.
                        if (isValid.equals("0")) {
                            warn_warnBean earlyWarn = new warn_warnBean();
                            earlyWarn.setBegin_time(jsonObj.getString("beginTime"));
                            earlyWarn.setWarn_type(jsonObj.getString("warnTypeId"));
                            earlyWarn.setWarn_level(jsonObj.getString("warnLevelId"));
                            earlyWarn.setIcon("unReaded");
                            earlyWarn.setTittle(jsonObj.getString("tittle"));
                            earlyWarn.setContent(jsonObj.getString("content"));
                            earlyWarn.setArea(jsonObj.getString("area"));
                            earlyWarn.setPublish_time(jsonObj.getString("publishTime"));
                            earlyWarn.setPublish_sugg(jsonObj.getString("publishSugg"));
                            earlyWarn.setWarn_status(jsonObj.getString("warnStatus"));
                            earlyWarn.setIs_valid(jsonObj.getString("isValid"));
                            earlyWarn.setValid_area_id(jsonObj.getString("validAreaId"));
                            earlyWarn.setOrderId(jsonObj.getString("id"));
                            listWarnValue.add(earlyWarn);
                        }
                    } else {  //不存在
                        warn_warnBean earlyWarn = new warn_warnBean();
                        earlyWarn.setBegin_time(jsonObj.getString("beginTime"));
                        earlyWarn.setWarn_type(jsonObj.getString("warnTypeId"));
                        earlyWarn.setWarn_level(jsonObj.getString("warnLevelId"));
                        earlyWarn.setIcon("unReaded");
                        earlyWarn.setTittle(jsonObj.getString("tittle"));
                        earlyWarn.setContent(jsonObj.getString("content"));
                        earlyWarn.setArea(jsonObj.getString("area"));
                        earlyWarn.setPublish_time(jsonObj.getString("publishTime"));
                        earlyWarn.setPublish_sugg(jsonObj.getString("publishSugg"));
                        earlyWarn.setWarn_status(jsonObj.getString("warnStatus"));
                        earlyWarn.setIs_valid(jsonObj.getString("isValid"));
                        earlyWarn.setValid_area_id(jsonObj.getString("validAreaId"));
                        earlyWarn.setOrderId(jsonObj.getString("id"));
                        listWarnValue.add(earlyWarn);
                    }
                }
            }
            // An empty list, including one from an empty data array, still sends message 10, so
            // the warning icon is refreshed either way.
            if (listWarnValue != null && listWarnValue.size() >0 ) {
                handler.sendEmptyMessage(9);
            } else {
                handler.sendEmptyMessage(10);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created during field initialization of the Application, which runs on the main thread, so
     * the no-argument Handler is bound to the main looper and every case below runs there. Worker
     * threads send it codes. Code 9 saves warnings, records the download time and refreshes the
     * icon; 10 only refreshes the icon; 20 starts the readings download; 21 to 23 save the
     * readings, shelter and danger lists. Exceptions in cases 9 and 20 to 23 are logged, not
     * rethrown.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9:
                    try {
                        Commonmethod.savewarn_warnBeanData(sInstance, listWarnValue);
                        db = sqlite.getReadableDatabase();
                        // REPLACE INTO inserts the row for this city or, where a uniqueness
                        // constraint on the table matches, replaces the existing row. Storing the
                        // current time means the next setlastWarnTime for this city returns this
                        // moment instead of the default.
                        String sql = "replace into warn_load_record('cityId','lastWarnTime') values(?,?)";
                        db.execSQL(sql, new Object[]{warnCtiyId, DateUtils.getDateToString(System.currentTimeMillis())});
                        db.close();
                        // The icon is refreshed after the save and the record, so it reflects the
                        // warnings just stored.
                        forecastFirstView.setWarnIcon();
                    } catch (Exception e) {
                        Log.i("数据库报错", e.toString());
                    }
                    break;
                case 10:
                    forecastFirstView.setWarnIcon();
                    break;
                case 20:
                    try {
                        // Load_detection_data reads the stored sites on the main thread and hands
                        // the network work to a new DownloadSiteDataThread.
                        Load_detection_data();
                    } catch (Exception e) {
                        Log.i("数据库报错", e.toString());
                    }
                    break;
                case 21:
                    try {
                        Commonmethod.saveDetection_data(sInstance, listSiteDataValue);
                    } catch (Exception e) {
                        Log.i("数据库报错", e.toString());
                    }
                    break;
                case 22:
                    try {
                        Commonmethod.saveshelter_fileData(sInstance, listShelterValue);
                    } catch (Exception e) {
                        Log.i("数据库报错", e.toString());
                    }
                    break;
                case 23:
                    try {
                        Commonmethod.saveinfo_dangerBeanData(sInstance, listdangerValue);
                    } catch (Exception e) {
                        Log.i("数据库报错", e.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Joins the orderId of every row in dzs_info_detection_site into a comma-separated list: rows
     * 'A' and 'B' build 'A,B,', and the trailing comma is cut to give 'A,B'. With no rows the
     * string stays empty and no download starts.
     */
    public void Load_detection_data() { //从服务器更新站点数据
        db = sqlite.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from dzs_info_detection_site", new String[]{});
        String sites = "";
        while (cursor.moveToNext()) {
            sites += cursor.getString(cursor.getColumnIndex("orderId")) + ",";
        }
        if (!"".equals(sites)) {
            sites = sites.substring(0, sites.length() - 1);
            new DownloadSiteDataThread(sites).start();
        }
    }

    /**
     * Fetches readings for all listed sites in one POST and sends lastSiteTime as the literal
     * string 'null'. When the response has readings, the whole dzs_info_detection_data table is
     * cleared, the thread waits two seconds, and each reading is inserted in turn. An empty array
     * leaves the old readings in place.
     */
    public class DownloadSiteDataThread extends Thread {//监测数据的多线程下载信息
        private String sites;

        public DownloadSiteDataThread(String sites) {
            this.sites = sites;
        }

        @Override
        public void run() {
            super.run();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("siteId", sites));
            params.add(new BasicNameValuePair("lastSiteTime", "null"));
            String result = WeatherNet.connServerPostForResult("getSiteDatas", sInstance, params);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
                String code = jsonObject.getString("code");
                String msg = jsonObject.getString("msg");
                String data = jsonObject.getString("data");
                JSONArray jsonArray = new JSONArray(data);
                if (jsonArray.length() > 0) {
                    listSiteDataValue = new ArrayList<info_detection_dataBean>();
                    DBsiteManager dBsiteManager = new DBsiteManager(sInstance);
                    dBsiteManager.deleteAll("dzs_info_detection_data");
                    // An interrupt during this pause ends the run after the delete, which leaves
                    // the table empty until the next download. A JSONException on a later entry
                    // leaves only the readings inserted before it.
                    Thread.sleep(2000);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        ContentValues values = new ContentValues();
                        info_detection_dataBean sitedata = new info_detection_dataBean();
                        sitedata.setAir_temp(jsonObj.getString("airTemp"));
                        values.put("air_temp",jsonObj.getString("airTemp"));
                        sitedata.setArea(jsonObj.getString("area"));
                        values.put("area",jsonObj.getString("area"));
                        sitedata.setCity(jsonObj.getString("city"));
                        values.put("city",jsonObj.getString("city"));
                        sitedata.setData_time(jsonObj.getString("dataTime"));
                        values.put("data_time",jsonObj.getString("dataTime"));
                        sitedata.setDay_rain(jsonObj.getString("dayRain"));
                        values.put("day_rain",jsonObj.getString("dayRain"));
                        sitedata.setHour_rain(jsonObj.getString("hourRain"));
                        values.put("hour_rain",jsonObj.getString("hourRain"));
                        sitedata.setMax_pressure(jsonObj.getString("maxPressure"));
                        values.put("max_pressure",jsonObj.getString("maxPressure"));
                        sitedata.setMax_temp(jsonObj.getString("maxTemp"));
                        values.put("max_temp",jsonObj.getString("maxTemp"));
                        sitedata.setMax_wet(jsonObj.getString("maxWet"));
                        values.put("max_wet",jsonObj.getString("maxWet"));
                        sitedata.setMin_wet(jsonObj.getString("minWet"));
                        values.put("min_wet",jsonObj.getString("minWet"));
                        sitedata.setWet(jsonObj.getString("wet"));
                        values.put("wet",jsonObj.getString("wet"));
                        sitedata.setMax_wind_direct(jsonObj.getString("maxWindDirect"));
                        values.put("max_wind_direct",jsonObj.getString("maxWindDirect"));
                        sitedata.setMax_wind_speed(jsonObj.getString("maxWindSpeed"));
                        values.put("max_wind_speed",jsonObj.getString("maxWindSpeed"));
                        sitedata.setOrderId(jsonObj.getString("id"));
                        values.put("orderId",jsonObj.getString("id"));
                        sitedata.setWind_speed(jsonObj.getString("windSpeed"));
                        values.put("wind_speed",jsonObj.getString("windSpeed"));
                        sitedata.setSite_code(jsonObj.getString("siteCode"));
                        values.put("site_code",jsonObj.getString("siteCode"));
                        // _id takes siteCode, while orderId takes the reading's own id.
                        values.put("_id",jsonObj.getString("siteCode"));
                        sitedata.setMin_temp(jsonObj.getString("minTemp"));
                        values.put("min_temp",jsonObj.getString("minTemp"));
                        sitedata.setWind_direct(jsonObj.getString("windDirect"));
                        values.put("wind_direct",jsonObj.getString("windDirect"));
                        sitedata.setPressure(jsonObj.getString("pressure"));
                        values.put("pressure",jsonObj.getString("pressure"));
                        sitedata.setRelative_wet(jsonObj.getString("relativeWet"));
                        values.put("relative_wet",jsonObj.getString("relativeWet"));
                        // Each reading is written as soon as it is parsed, and listSiteDataValue
                        // keeps the same rows as beans.
                        dBsiteManager.insertAll("dzs_info_detection_data", values);
                        listSiteDataValue.add(sitedata);
                    }
                    listSiteDataValue.size();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 刚装完机的时候load预警数据
     */
    public void Load_warn_type_level_data() {
        // Replaces the whole warn_type_level table with the built-in rows. Every existing row is
        // deleted first, so loading twice never duplicates rows.
        String dsql="delete from warn_type_level";
        db = sqlite.getReadableDatabase();
        db.execSQL(dsql);

        // Statements are joined by ';', a newline and '@'. Each row holds a key such as 'baoyu3',
        // a type, a level, a description, numbered guidance text and an icon file name, followed
        // by fixed columns. Guidance lines end with the full-width '；' and are never followed by
        // '@', so the newlines inside the texts do not split a statement. To add a row, end the
        // last statement with ';' and append a newline, '@' and the new INSERT before the closing
        // quote.
        String sql2="INSERT INTO `warn_type_level` VALUES ('baoyu3', 'baoyu', '3', '6小时内本地将可能有暴雨发生，或者强降水将可能持续。', '1、家长、学生、学校要特别关注天气变化，采取防御措施；\n" +
                "\n" +
                "2、收盖露天晾晒物品，相关单位做好低洼、易受淹地区的排水防涝工作；\n" +
                "\n" +
                "3、驾驶人员应注意道路积水和交通阻塞，确保安全；\n" +
                "\n" +
                "4、检查农田、鱼塘排水系统，降低易淹鱼塘水位。', 'baoyu3.PNG', null, null, '0', '10001', null, '2016-01-08 09:54:27', null, '2016-01-08 09:54:27', null, null, null, '0');\n" +
                "@INSERT INTO `warn_type_level` VALUES ('baoyu4', 'baoyu', '4', '在过去的 3小时，本地降雨量已达50毫米以上，且雨势可能持续。', '1、暂停在空旷地方的户外作业，尽可能停留在室内或者安全场所避雨；\n" +
                "\n" +
                "2、相关应急处置部门和抢险单位加强值班，密切监视灾情，切断低洼地带有危险的室外电源，落实应对措施；\n" +
                "\n" +
                "3、交通管理部门应对积水地区实行交通引导或管制，城市管理部门启动城市积涝应急程序，加强疏通地下排水管道，防止城市内涝；\n" +
                "\n" +
                "4、转移危险地带人员以及危房居民到安全场所避雨。\n" +
                "\n" +
                "5、其它同暴雨黄色预警信号。', 'baoyu4.PNG', null, null, '0', '10001', null, '2016-01-08 09:54:27', null, '2016-01-08 09:54:27', null, null, null, '0');\n" +
                "@INSERT INTO `warn_type_level` VALUES ('baoyu5', 'baoyu', '5', '在过去的3小时，本地降雨量已达100毫米以上，且降雨可能持续。', '1、中小学校、幼儿园、托儿所停课，未启程上学的学生不必到校上课；上学、放学途中的学生应在安全情况下回家或就近到安全场所暂避；学校应保障在校（含校车上、寄宿）学生的安全；\n" +
                "\n" +
                "2、处于危险地带的单位应停业，立即转移人员到安全场所暂避；\n" +
                "\n" +
                "3、人员应留在安全处所，户外人员应立即到安全的地方暂避；\n" +
                "\n" +
                "4、相关应急处置部门和抢险单位随时准备启动抢险应急方案；\n" +
                "\n" +
                "5、其它同暴雨橙色预警信号。', 'baoyu5.PNG', null, null, '0', '10001', null, '2016-01-08 09:54:27', null, '2016-01-08 09:54:27', null, null, null, '0');\n" +
                "@INSERT INTO `warn_type_level` VALUES ('cold3', 'cold', '3', '预计因北方冷空气侵袭，当地气温在24小时内急剧下降10℃以上，或日平均气温维持在12℃以下。', '1、人员要注意添衣保暖，热带作物及水产养殖品种应采取一定的防寒和防风措施；\n" +
                "\n" +
                "2、固紧门窗、围板、棚架、临时搭建物等易被大风吹动的搭建物, 妥善安置易受寒潮大风影响的室外物品；\n" +
                "\n" +
                "3、要留意有关媒体报道大风降温的最新信息，以便采取进一步措施；\n" +
                "\n" +
                "4、在生产上做好对寒潮大风天气的防御准备。', 'cold3.PNG', null, null, '0', '10001', null, '2016-01-08 09:54:27', null, '2016-01-08 09:54:27', null, null, null, '0');\n" +
                "@INSERT INTO `warn_type_level` VALUES ('cold4', 'cold', '4', '预计因北方冷空气侵袭，当地最低气温将降到5℃以下。', '1、做好人员（尤其是老弱病人）的防寒保暖工作；\n" +
                "\n" +
                "2、做好牲畜、家禽的防寒防风，对热带、亚热带水果及有关水产、农作物等种养品种采取防寒措施；\n" +
                "\n" +
                "3、其它同寒冷黄色预警信号。', 'cold4.PNG', null, null, '0', '10001', null, '2016-01-08 09:54:27', null, '2016-01-08 09:54:27', null, null, null, '0');\n" +
                "@INSERT INTO `warn_type_level` VALUES ('cold5', 'cold', '5', '预计因北方冷空气侵袭，当地最低气温将降到0℃以下。', '1、加强人员（尤其是老弱病人）的防寒保暖工作；\n" +
                "\n" +
                "2、进一步做好牲畜、家禽的防寒保暖工作；\n" +
                "\n" +
                "3、农业、水产业、畜牧业等要积极采取防霜冻、冰冻措施，尽量减少损失；\n" +
                "\n" +
                "4、其它同寒冷橙色预警信号。', 'cold5.PNG', null, null, '0', '10001', null, '2016-01-08 09:54:27', null, '2016-01-08 09:54:27', null, null, null, '0');\n" +
                "@INSERT INTO `warn_type_level` VALUES ('daolu3', 'daolu', '3', '12小时内可能出现对交通有影响的道路结冰。', '1、交通、公安等部门要做好应对准备工作；\n" +
                "\n" +
                "2、驾驶人员应注意路况，安全行使。', 'daolu3.PNG', null, null, '0', '10001', null, '2016-01-08 09:54:27', null, '2016-01-08 09:54:27', null, null, null, '0');\n" +
                "@INSERT INTO `warn_type_level` VALUES ('daolu4', 'daolu', '4', '6小时内可能出现对交通有较大影响的道路结冰。', '1、行人出门注意防滑；\n" +
                "\n" +
                "2、公安等部门注意指挥和疏导行使车辆；\n" +
                "\n" +
                "3、驾驶人员应采取防滑措施，听从指挥，慢速行使；\n" +
                "\n" +
                "4、其它同道路结冰黄色预警信号。', 'daolu4.PNG', null, null, '0', '10001', null, '2016-01-08 09:54:27', null, '2016-01-08 09:54:27', null, null, null, '0');\n" +
                "@INSERT INTO `warn_type_level` VALUES ('daolu5', 'daolu', '5', '2小时内可能出现或者已经出现对交通有很大影响的道路结冰。', '1、相关应急处置部门随时准备启动应急方案；\n" +
                "\n" +
                "2、必要时关闭结冰道路交通；\n" +
                "\n" +
                "3、其它同道路结冰橙色预警信号。', 'daolu5.PNG', null, null, '0', '10001', null, '2016-01-08 09:54:27', null, '2016-01-08 09:54:27', null, null, null, '0');\n" +
                "@INSERT INTO `warn_type_level` VALUES ('dawu3', 'dawu', '3', '12小时内可能出现能见度小于500米的浓雾，或者已经出现能见度小于500米、大于等于200米的浓雾且可能持续。', '1、驾驶人员注意浓雾变化，小心驾驶；\n" +
                "\n" +
                "2、机场、高速公路、轮渡码头注意交通安全。', 'dawu3.PNG', null, null, '0', '10001', null, '2016-01-08 09:54:27', null, '2016-01-08 09:54:27', null, null, null, '0');\n" +
                "@INSERT INTO `warn_type_level` VALUES ('dawu4', 'dawu', '4', '6小时内可能出现能见度小于200米的浓雾，或者已经出现能见度小于200米、大于等于50米的浓雾且可能持续。', '1、浓雾使空气质量明显降低，居民需适当防护；\n" +
                "\n" +
                "2、由于能见度较低，驾驶人员应控制速度，确保安全；\n" +
                "\n" +
                "3、机场、高速公路、轮渡码头采取措施，保障交通安全。', 'dawu4.PNG', null, null, '0', '10001', null, '2016-01-08 09:54:27', null, '2016-01-08 09:54:27', null, null, null, '0');\n" +
                "@INSERT INTO `warn_type_level` VALUES ('dawu5', 'dawu', '5', '2小时内可能出现能见度低于50米的强浓雾，或者已经出现能见度低于50米的强浓雾且可能持续。', '1、受强浓雾影响地区的机场暂停飞机起降，高速公路和轮渡暂时封闭或者停航；\n" +
                "\n" +
                "2、各类机动交通工具采取有效措施保障安全。', 'dawu5.PNG', null, null, '0', '10001', null, '2016-01-08 09:54:27', null, '2016-01-08 09:54:27', null, null, null, '0');\n" +
                "@INSERT INTO `warn_type_level` VALUES ('forest4', 'forest', '4', '森林火险等级为四级。高度危险，林内可燃物容易燃烧，森林火灾容易发生，火势蔓延速度快。', '1、进一步加强森林防火宣传教育；\n" +
                "\n" +
                "2、加大巡山护林力度，严格管制野外火源；\n" +
                "\n" +
                "3、做好扑火救灾充分准备，进入防火临战状态；\n" +
                "\n" +
                "4、在重点火险区要设卡布点，禁止带火种进山；\n" +
                "\n" +
                "5、在林内或林缘禁止户外用火，停止一切炼山作业。', 'forest4.PNG', null, null, '0', '10001', null, '2016-01-08 09:54:27', null, '2016-01-08 09:54:27', null, null, null, '0');\n" +
                "@INSERT INTO `warn_type_level` VALUES ('forest5', 'forest', '5', '森林火险等级为五级。极度危险，林内可燃物极易燃烧，森林火灾极易发生，火势蔓延速度极快。', '1、加强值班调度，密切注意林火信息动态；\n" +
                "\n" +
                "2、进入紧急防火状态，森林消防队伍要严阵以待；\n" +
                "\n" +
                "3、发布戒严通告，严禁一切野外用火；\n" +
                "\n" +
                "4、组织镇、村干部和护林员、林业公安员加强巡山护林，落实各项防范措施，在进入林区的主要路口设卡布点，严禁带火种进山，及时消除林火隐患；\n" +
                "\n" +
                "5、发生森林火灾时要及时、科学、安全扑救，确保人民群众生命财产安全。', 'forest5.PNG', null, null, '0', '10001', null, '2016-01-08 09:54:27', null, '2016-01-08 09:54:27', null, null, null, '0');\n" +
                "@INSERT INTO `warn_type_level` VALUES ('gaowen3', 'gaowen', '3', '天气闷热。一般指24小时内最高气温将接近或达到35℃或已达到35℃以上。', '1、天气闷热，要注意防暑降温；\n" +
                "\n" +
                "2、避免长时间户外或者高温条件下作业；\n" +
                "\n" +
                "3、各相关部门、单位做好用电、用水的准备工作；\n" +
                "\n" +
                "4、媒体应加强防暑降温保健知识的宣传。', 'gaowen3.PNG', null, null, '0', '10001', null, '2016-01-08 09:54:27', null, '2016-01-08 09:54:27', null, null, null, '0');\n" +
                "@INSERT INTO `warn_type_level` VALUES ('gaowen4', 'gaowen', '4', '天气炎热。一般指24小时内最高气温将要升至37℃以上。', '1、尽量避免午后高温时段的户外活动，对老、弱、病、幼人群提供防暑降温指导，并采取必要的防护措施，有条件的地区应当开放避暑场所；\n" +
                "\n" +
                "2、有关部门应注意防范因用电量过高，电线、变压器等电力设备负载大而引发火灾；\n" +
                "\n" +
                "3、户外活动或者在高温条件下的作业人员应当采取必要的防护措施;\n" +
                "\n" +
                "4、注意作息时间，保证睡眠，必要时准备一些常用的防暑降温药品；\n" +
                "\n" +
                "5、媒体应加强防暑降温保健知识的宣传，各相关部门、单位落实防暑降温保障措施。\n" +
                "\n" +
                "6、有关部门应当加强食品卫生安全监督检查。', 'gaowen4.PNG', null, null, '0', '10001', null, '2016-01-08 09:54:27', null, '2016-01-08 09:54:27', null, null, null, '0');\n" +
                "@INSERT INTO `warn_type_level` VALUES ('gaowen5', 'gaowen', '5', '天气酷热。一般指24小时内最高气温将要升到39℃以上。', '1、注意防暑降温，白天尽量减少户外活动；\n" +
                "\n" +
                "2、有关部门要特别注意防火；\n" +
                "\n" +
                "3、建议停止户外露天作业；\n" +
                "\n" +
                "4、其它同高温橙色预警信号。', 'gaowen5.PNG', null, null, '0', '10001', null, '2016-01-08 09:54:27', null, '2016-01-08 09:54:27', null, null, null, '0');\n" +
                "@INSERT INTO `warn_type_level` VALUES ('hail4', 'hail', '4', '6小时内可能出现冰雹伴随雷电天气，并可能造成雹灾。', '1、注意天气变化，做好防雹和防雷电准备；\n" +
                "\n" +
                "2、妥善安置易受冰雹影响的室外物品、小汽车等；\n" +
                "\n" +
                "3、老人、小孩不要外出，留在家中；\n" +
                "\n" +
                "4、将家禽、牲畜等赶到带有顶蓬的安全场所；\n" +
                "\n" +
                "5、不要进入孤立的棚屋、岗亭等建筑物或大树底下，出现雷电时应当关闭手机；\n" +
                "\n" +
                "6、做好人工消雹的作业准备并伺机进行人工消雹作业。', 'hail4.PNG', null, null, '0', '10001', null, '2016-01-08 09:54:27', null, '2016-01-08 09:54:27', null, null, null, '0');\n" +
                "@INSERT INTO `warn_type_level` VALUES ('hail5', 'hail', '5', '2小时内出现冰雹伴随雷电天气的可能性极大，并可能造成重雹灾。', '1、户外行人立即到安全的地方暂避；\n" +
                "\n" +
                "2、相关应急处置部门和抢险单位随时准备启动抢险应急方案；\n" +
                "\n" +
                "3、其它同冰雹橙色预警信号。', 'hail5.PNG', null, null, '0', '10001', null, '2016-01-08 09:54:27', null, '2016-01-08 09:54:27', null, null, null, '0');\n" +
                "@INSERT INTO `warn_type_level` VALUES ('hail6', 'forest', '3', '森林火险等级为三级。中度危险，林内可燃物较易燃烧，森林火灾较易发生。', '1、有关部门要加强森林防火宣传教育；\n" +
                "\n" +
                "2、加强巡山护林和野外用火的监管工作；\n" +
                "\n" +
                "3、做好扑火救灾充分准备工作；\n" +
                "\n" +
                "4、进入林区，注意防火；在林内或林缘用火要做好防范措施，勿留火种、乱丢烟头。', 'hail6.PNG', null, null, '0', '10001', null, '2016-01-08 09:54:27', null, '2016-01-08 09:54:27', null, null, null, '0');\n" +
                "@INSERT INTO `warn_type_level` VALUES ('leiyu2', 'leiyu', '2', '6小时内可能受雷雨大风影响，平均风力可达到6级以上，或阵风7级以上并伴有雷电；或者已经受雷雨大风影响，平均风力已达到6—7级，或阵风7—8级并伴有雷电，且可能持续。', '1、做好防风、防雷电准备；\n" +
                "\n" +
                "2、注意有关媒体报道的雷雨大风最新消息和有关防风通知，学生停留在安全地方；\n" +
                "\n" +
                "3、把门窗、围板、棚架、临时搭建物等易被风吹动的搭建物固紧, 人员应当尽快离开临时搭建物，妥善安置易受雷雨大风影响的室外物品。', 'leiyu2.PNG', null, null, '0', '10001', null, '2016-01-08 09:54:27', null, '2016-01-08 09:54:27', null, null, null, '0');\n" +
                "@INSERT INTO `warn_type_level` VALUES ('leiyu3', 'leiyu', '3', '6小时内可能受雷雨大风影响,平均风力可达8级以上，或阵风9级以上并伴有强雷电；或者已经受雷雨大风影响, 平均风力达8—9级，或阵风9-10级并伴有强雷电，且可能持续。', '1、妥善保管易受雷击的贵重电器设备，断电后放到安全的地方；\n" +
                "\n" +
                "2、危险地带和危房居民以及船舶，应到避风场所避风，千万不要在树下、电杆下、塔吊下避雨，出现雷电时应当关闭手机；\n" +
                "\n" +
                "3、切断霓虹灯招牌及危险的室外电源；\n" +
                "\n" +
                "4、停止露天集体活动，立即疏散人员；\n" +
                "\n" +
                "5、高空、水上等户外作业人员停止作业，危险地带人员撤离；\n" +
                "\n" +
                "6、其他同雷雨大风蓝色预警信号。', 'leiyu3.PNG', null, null, '0', '10001', null, '2016-01-08 09:54:27', null, '2016-01-08 09:54:27', null, null, null, '0');\n" +
                "@INSERT INTO `warn_type_level` VALUES ('leiyu4', 'leiyu', '4', '2小时内可能受雷雨大风影响,平均风力可达10级以上，或阵风11级以上，并伴有强雷电；或者已经受雷雨大风影响, 平均风力为10—11级，或阵风11—12级并伴有强雷电，且可能持续。', '1、人员切勿外出，确保留在最安全的地方；\n" +
                "\n" +
                "2、相关应急处置部门和抢险单位随时准备启动抢险应急方案；\n" +
                "\n" +
                "3、加固港口设施，防止船只走锚和碰撞；\n" +
                "\n" +
                "4、其它同雷雨大风黄色预警信号。', 'leiyu4.PNG', null, null, '0', '10001', null, '2016-01-08 09:54:27', null, '2016-01-08 09:54:27', null, null, null, '0');\n" +
                "@INSERT INTO `warn_type_level` VALUES ('leiyu5', 'leiyu', '5', '2小时内可能受雷雨大风影响,平均风力可达12级以上并伴有强雷电；或者已经受雷雨大风影响, 平均风力为12以上并伴有强雷电，且可能持续。', '1、进入特别紧急防风状态；\n" +
                "\n" +
                "2、相关应急处置部门和抢险单位随时准备启动抢险应急方案；\n" +
                "\n" +
                "3、其它同雷雨大风橙色预警信号。', 'leiyu5.PNG', null, null, '0', '10001', null, '2016-01-08 09:54:27', null, '2016-01-08 09:54:27', null, null, null, '0');\n" +
                "@INSERT INTO `warn_type_level` VALUES ('wind1', 'wind', '1', '48小时内可能受热带气旋影响。', '1、警惕热带气旋对当地的影响；\n" +
                "\n" +
                "2、注意收听、收看有关媒体的报道或通过气象咨询电话等气象信息传播渠道了解热带气旋的最新情况，以决定或修改有关计划。', 'wind1.PNG', null, null, '0', '10001', null, '2016-01-08 09:54:26', null, '2016-01-08 09:54:26', null, null, null, '0');\n" +
                "@INSERT INTO `warn_type_level` VALUES ('wind2', 'wind', '2', '24小时内可能受热带气旋影响,平均风力可达6级以上，或阵风7级以上；或者已经受热带气旋影响, 平均风力为6～7级，或阵风7～8级并可能持续。', '1、做好防风准备；\n" +
                "\n" +
                "2、注意有关媒体报道的热带气旋最新消息和有关防风通知；\n" +
                "\n" +
                "3、固紧门窗、围板、棚架、临时搭建物， 妥善安置易受热带气旋影响的室外物品。\n" +
                "\n" +
                "4、其它同台风白色预警信号。', 'wind2.PNG', null, null, '0', '10001', null, '2016-01-08 09:54:27', null, '2016-01-08 09:54:27', null, null, null, '0');\n" +
                "@INSERT INTO `warn_type_level` VALUES ('wind3', 'wind', '3', '24小时内可能受热带气旋影响,平均风力可达8级以上，或阵风9级以上；或者已经受热带气旋影响, 平均风力为8～9级，或阵风9～10级并可能持续。', '1、进入防风状态，中小学校、幼儿园、托儿所停课，未启程上学的学生不必到校上课；仍在上学、放学途中的学生应在安全情况下回家或就近到安全场所暂避；学校应妥善安置在校（含校车上、寄宿）学生；\n" +
                "\n" +
                "2、关紧门窗，处于危险地带和危房中的居民以及船舶，应到避风场所避风，高空、水上等户外作业人员应停止作业，危险地带工作人员需撤离；\n" +
                "\n" +
                "3、相关应急处置部门和抢险单位加强值班，密切监视灾情，落实应对措施；\n" +
                "\n" +
                "4、切断霓虹灯招牌及危险的室外电源；\n" +
                "\n" +
                "5、停止露天集体活动，立即疏散人员。\n" +
                "\n" +
                "6、其它同台风蓝色预警信号。', 'wind3.PNG', null, null, '0', '10001', null, '2016-01-08 09:54:27', null, '2016-01-08 09:54:27', null, null, null, '0');\n" +
                "@INSERT INTO `warn_type_level` VALUES ('wind4', 'wind', '4', '12小时内可能受热带气旋影响,平均风力可达10级以上，或阵风11级以上；或者已经受热带气旋影响, 平均风力为10～11级，或阵风11～12级并可能持续。', '1、进入紧急防风状态，中小学校、幼儿园、托儿所停课，海上作业人员撤离至安全区域，在渔港停泊的大马力渔船上的值班人员应当加强自我防护，并按有关规定操作；\n" +
                "\n" +
                "2、居民切勿随意外出，确保老人小孩留在家中最安全的地方；\n" +
                "\n" +
                "3、停止室内大型集会，立即疏散人员；\n" +
                "\n" +
                "4、加固港口设施，防止船只走锚、搁浅和碰撞。5、其它同台风黄色预警信号。', 'wind4.PNG', null, null, '0', '10001', null, '2016-01-08 09:54:27', null, '2016-01-08 09:54:27', null, null, null, '0');\n" +
                "@INSERT INTO `warn_type_level` VALUES ('wind5', 'wind', '5', '12小时内可能或者已经受台风影响，平均风力可达12级以上，或者已达12级以上并可能持续。', '1、进入特别紧急防风状态，中小学校、幼儿园、托儿所停课，建议用人单位停工（特殊行业除外），并为滞留人员提供安全的避风场所；\n" +
                "\n" +
                "2、人员应尽可能呆在防风安全的地方，相关应急处置部门和抢险单位随时准备启动抢险应急方案；\n" +
                "\n" +
                "3、当台风中心经过时风力会减小或静止一段时间，切记强风将会突然吹袭，应继续留在安全处避风；\n" +
                "\n" +
                "4、其它同台风橙色预警信号。', 'wind5.PNG', null, null, '0', '10001', null, '2016-01-08 09:54:27', null, '2016-01-08 09:54:27', null, null, null, '0');\n" +
                "@INSERT INTO `warn_type_level` VALUES ('wumai3', 'wumai', '3', '12小时内可能出现灰霾天气，或者已经出现灰霾天气且可能持续。', '1、灰霾造成能见度较差，驾驶人员注意应注意小心驾驶；\n" +
                "\n" +
                "2、灰霾使空气质量明显降低，居民需适当防护3、有呼吸疾病的患者尽量避免外出，外出时可带上口罩。', 'wumai3.PNG', null, null, '0', '10001', null, '2016-01-08 09:54:27', null, '2016-01-08 09:54:27', null, null, null, '0');";
        // Splitting on ';\n@' removes the separator, so "...'0');\n@INSERT ..." becomes two
        // statements without their semicolons, except the last, which keeps its closing ';'. Each
        // statement runs on its own because execSQL takes one statement per call.
        String[] sqlArr=sql2.split(";\n@");
        for(String sqlTemp:sqlArr){
            db.execSQL(sqlTemp);
        }
        db.close();
    }

    /**
     * Receives each fix from mLocationClient at the interval set in initLocation. Every callback
     * overwrites all four static location fields with the values of that fix.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            AddrStr = location.getAddrStr();
            LocationDescribe = location.getLocationDescribe();
        }

    }

    /**
     * Plain accessors. The values live only in memory and are lost when the process ends.
     */
    public String getLocalStr() {
        return LocalStr;
    }

    public void setLocalStr(String localStr) {
        LocalStr = localStr;
    }

    public String getCurrentCityId() {
        return currentCityId;
    }

    public void setCurrentCityId(String currentCityId) {
        this.currentCityId = currentCityId;
    }

    public HomeForecastBaseBean getHomeForecastBaseBean() {
        return homeForecastBaseBean;
    }

    public void setHomeForecastBaseBean(HomeForecastBaseBean homeForecastBaseBean) {
        this.homeForecastBaseBean = homeForecastBaseBean;
    }

    /**
     * Runs before onCreate. MultiDex.install loads the secondary dex files, so classes packed
     * outside the primary dex file can be loaded by the time onCreate runs.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
