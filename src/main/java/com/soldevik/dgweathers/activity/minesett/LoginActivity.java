/*
 * Signs a user in, either with a name and password or through a QQ, WeChat or Sina Weibo
 * authorization, and then records the session. Password login runs on a worker thread. With a
 * connection it asks the server through WeatherNet.LoginJava; without one it checks the password
 * stored in the user's local database. Third-party login first authorizes with ShareSDK, then
 * RegistAuto registers the account on the server. Each worker path sets WeatherAppContext.USER and
 * reports to handler with SUCCEED, FAIL, WRONG or AUTOSUCCEED. On the main thread, handler saves
 * the "userInfo" preferences, can return a result to the caller, and finishes the screen.
 */
package com.soldevik.dgweathers.activity.minesett;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.base.BaseActivity;
import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.bean.UserInfo;
import com.soldevik.dgweathers.database.DatabaseHelper;
import com.soldevik.dgweathers.utils.ApplicationUtils;
import com.soldevik.dgweathers.utils.Commonmethod;
import com.soldevik.dgweathers.utils.DBUtils;
import com.soldevik.dgweathers.utils.EMSConstant;
import com.soldevik.dgweathers.utils.WeatherNet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    private Button loginButton = null;
    private ImageView img_qqlogin, img_wechatlogin, img_sinaWeibologin;
    private Button registerBtn;
    private EditText loginName = null;
    private EditText password = null;
    private ProgressDialog progressDialog = null;
    /**
     * The "userInfo" preferences, read in onCreate to prefill the form and by the offline path to
     * find the last userNum.
     */
    private SharedPreferences preferences;
    /**
     * userNum through user_id are filled by the worker thread from the returned UserInfo before
     * SUCCEED is sent, so handler reads userName and unitCode only after they are set.
     */
    private String userNum = "";
    private String userName = "";
    private String unitCode = "";
    private ArrayList<String> phoneNum;
    private String unitName;
    private String user_id;
    private Context context = this;

    private View view;
    /**
     * Taken from the "position" extra (0 if absent) and passed on unchanged to RegisterActivity.
     */
    private int position;
    /**
     * Value of the "LoginType" extra, null when the caller gives none; only "BackResult" makes a
     * success set RESULT_OK and reload user data in the main activity.
     */
    private String LoginType = "";
    /**
     * Message codes for handler: SUCCEED and AUTOSUCCEED finish the screen, while FAIL and WRONG
     * dismiss the dialog and show a toast.
     */
    public static final int SUCCEED = 4;
    public static final int FAIL = 5;
    public static final int WRONG = 6;
    public static final int AUTOSUCCEED = 7;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.main_login);
        loginButton = (Button) findViewById(R.id.login);

        img_qqlogin = (ImageView) findViewById(R.id.img_qqlogin);
        img_wechatlogin = (ImageView) findViewById(R.id.img_wechatlogin);
        img_sinaWeibologin = (ImageView) findViewById(R.id.img_sinaWeibologin);

        loginName = (EditText) findViewById(R.id.login_username_edit);
        password = (EditText) findViewById(R.id.login_password_edit);

        registerBtn = (Button) findViewById(R.id.register);
        ((Button) findViewById(R.id.bar)).setText("登  录");
        findViewById(R.id.back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                }
        );

        position = getIntent().getIntExtra("position", 0);

        ButtonListener buttonListener = new ButtonListener();

        loginButton.setOnClickListener(buttonListener);
        registerBtn.setOnClickListener(buttonListener);
        img_qqlogin.setOnClickListener(buttonListener);
        img_wechatlogin.setOnClickListener(buttonListener);
        img_sinaWeibologin.setOnClickListener(buttonListener);
        LoginType = getIntent().getStringExtra("LoginType");

        // Without mounted external storage only a warning is shown and no folder is made; the form
        // still works.
        if (!hasSdcard()) {
            Toast.makeText(LoginActivity.this, "请插入SD卡,否则将导致您无法正常使用。",
                    Toast.LENGTH_SHORT).show();
        } else {
            // 创建文件夹
            File destDir = new File(EMSConstant.MAIN_PATH);
            // mkdirs also creates any missing parent folders.
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            // 加入.nomedia
            try {
                // A .nomedia file tells Android's media scanner to skip this folder; createNewFile
                // leaves an existing file alone, and any failure here is ignored.
                File nomediaFile = new File(destDir, ".nomedia");
                nomediaFile.createNewFile();

            } catch (Exception e) {
            }
        }
        // Prefills the form from the last successful login. The saved password is the hashed form
        // that SUCCEED writes, which is why the login code treats a 32-character field as already
        // hashed.
        preferences = getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);
        String defaultName = preferences.getString("userNum", "");
        String defaultPassword = preferences.getString("password", "");
        loginName.setText(defaultName);
        password.setText(defaultPassword);
        SharedPreferences.Editor ed;
        boolean isFirst = preferences.getBoolean("isFirst", true);
        ed = preferences.edit();
        ed.putBoolean("isFirst", false);
        ed.commit();
        boolean run = preferences.getBoolean("run", true);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 检查手机上是否安装了SD卡
     */
    public static boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts; a read-only mount or any other state returns false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 监听事件的处理类
     */
    private class ButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Maps each clickable view to an action; the three third-party images all attach the
            // same paListener, so their results arrive in one place.
            switch (v.getId()) {
                case R.id.login:
                    loginIn();
                    break;
                case R.id.register:
                    // Register replaces this screen: the position extra is passed on and this
                    // activity finishes.
                    Intent intent = new Intent(context, RegisterActivity.class);
                    intent.putExtra("position", position);
                    LoginActivity.this.startActivity(intent);
                    LoginActivity.this.finish();
                    break;
                case R.id.img_qqlogin:
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.setPlatformActionListener(paListener);
                    // authorize returns at once; the outcome arrives later in paListener's
                    // onComplete, onError or onCancel.
                    qq.authorize();
                    break;
                case R.id.img_wechatlogin:
                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    wechat.setPlatformActionListener(paListener);
                    wechat.authorize();
                    break;
                case R.id.img_sinaWeibologin:
                    Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                    weibo.setPlatformActionListener(paListener);
                    weibo.authorize();
                    break;
            }
        }

    }

    @Override
    public void onBackPressed() {
        // finish is called before super.onBackPressed, whose default also finishes the activity.
        finish();
        super.onBackPressed();
    }

    private void loginIn() {
        // Both fields must be non-empty; the values are not trimmed, so a field holding only
        // spaces passes this check.
        if (!loginName.getText().toString().equals("") && !password.getText().toString().equals("")) {
            // The dialog is cancelable, so the user can close it while the worker keeps running;
            // handler dismisses it on a SUCCEED, FAIL or WRONG result.
            progressDialog = ProgressDialog.show(LoginActivity.this, "登录中...",
                    "请稍候");
            progressDialog.setCancelable(true);
            // Network and database work run off the main thread, and every UI change goes back
            // through handler.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // 如果有网络,则在线登陆
                    if (isNetwork()) {
                        netWorkLogin();
                    }
                    // 如果没有网络,则离线登陆
                    else {
                        // Offline login opens the database named after the last saved userNum,
                        // e.g. userNum "1380" gives "1380.db", and reads its stored UserInfo; the
                        // database is closed before the password check.
                        String userNum = preferences.getString("userNum", "");
                        int version = ApplicationUtils.getAppVersionCode(LoginActivity.this);
                        String name = userNum + ".db";
                        DatabaseHelper dbHelp = new DatabaseHelper(
                                LoginActivity.this, name, version);
                        SQLiteDatabase database = dbHelp.getWritableDatabase();
                        UserInfo userInfo = DBUtils.getUserInfo(database);

                        if (database != null && database.isOpen())
                            database.close();

                        if (userInfo != null) {
                            if (userInfo.getPassWord() != null) {
                                // Mirrors netWorkLogin. A 32-character entry is compared with the
                                // stored password as is; any other entry is hashed with MD5Encrypt
                                // first. On a match loginWithoutNetWork completes the login; a
                                // mismatch, a missing stored password or no UserInfo all give
                                // FAIL.
                                if (password.getText().toString().length() == 32) {
                                    if (userInfo.getPassWord().equals(password
                                            .getText().toString())) {
                                        loginWithoutNetWork();
                                    } else {

                                        handler.sendEmptyMessage(FAIL);
                                    }
                                } else {
                                    if (userInfo.getPassWord().equals(DBUtils.MD5Encrypt(password
                                            .getText().toString()))) {
                                        loginWithoutNetWork();
                                    } else {

                                        handler.sendEmptyMessage(FAIL);
                                    }
                                }

                            } else {

                                handler.sendEmptyMessage(FAIL);
                            }
                        } else {

                            handler.sendEmptyMessage(FAIL);
                        }
                    }

                }
            }).start();
        } else {
            Toast.makeText(this, "用户名和密码不能为空...", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Registers or signs in a third-party account on the server through "thirdPartyLogin" on a new
     * thread. The platform id goes into exactly one of weixin, qq or weibo, chosen by userType;
     * e.g. userType "QQ" sends qq=id with weixin and weibo empty.
     */
    public void RegistAuto( final UserInfo userInfo) {
        new Thread() {
            public void run() {
                List<NameValuePair> registerParams = new ArrayList<NameValuePair>();
                registerParams.add(new BasicNameValuePair("password", DBUtils.MD5Encrypt("666666")));
                registerParams.add(new BasicNameValuePair("name", userInfo.getUserName()));//昵称
                registerParams.add(new BasicNameValuePair("userType", userInfo.getUserType()));//登录的注册时的登录类型
                registerParams.add(new BasicNameValuePair("email", ""));
                if (userInfo.getUserType().equals("Wechat")) {
                    registerParams.add(new BasicNameValuePair("weixin", userInfo.getUserId()));//微信id
                } else {
                    registerParams.add(new BasicNameValuePair("weixin", ""));
                }

                if (userInfo.getUserType().equals("QQ")) {
                    registerParams.add(new BasicNameValuePair("qq", userInfo.getUserId()));//qqid
                } else {
                    registerParams.add(new BasicNameValuePair("qq", ""));
                }
                if (userInfo.getUserType().equals("SinaWeibo")) {
                    registerParams.add(new BasicNameValuePair("weibo", userInfo.getUserId()));//微博id
                } else {
                    registerParams.add(new BasicNameValuePair("weibo", ""));
                }

                String result = WeatherNet.connServerPostForResult("thirdPartyLogin", context,
                        registerParams);


                try {
                    Message msg = new Message();
                    // The bundle captures the platform's photo URL now, before the server's
                    // userPhoto replaces user_photo below, so AUTOSUCCEED downloads the platform
                    // icon.
                    msg.what = AUTOSUCCEED;
                    Bundle bundle = new Bundle();
                    bundle.putString("photoNetUrl", userInfo.getUser_photo());
                    msg.setData(bundle);
                    JSONObject jsonObject = new JSONObject(result);
                    String msg1 = jsonObject.getString("code");
                    // Only code "200" sends a message; "400" just logs and any other code does
                    // nothing, so the activity stays open.
                    if (msg1.equals("200")) {
                        Log.e("getNetPicture", "200");
                        String data = jsonObject.getString("data");
                        JSONObject jsonData = new JSONObject(data);
                        // The server's id replaces the platform's user id on userInfo.
                        userInfo.setUserId(jsonData.getString("id"));//返回后的id
                        String user_photo = jsonData.getString("userPhoto");//头像
                        String HeadName = user_photo;
                        userInfo.setUser_photo(user_photo);
                        // HeadName is the last path segment of the photo URL, e.g. "img/u/42.png"
                        // gives "42.png"; when checkData rejects the value it is set to empty.
                        if (Commonmethod.checkData(HeadName)) {
                            String[] arrs = HeadName.split("\\/");
                            if (arrs.length > 0) {
                                HeadName = arrs[arrs.length - 1];
                                userInfo.setHeadName(HeadName);
                            }
                        } else {
                            userInfo.setHeadName("");
                        }
                        // USER is set before the message is sent, so handler can use it.
                        WeatherAppContext.USER = userInfo;
                        handler.sendMessage(msg);

                    } else if (msg1.equals("400")) {
                        Log.e("getNetPicture", "400");
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(10);
                }
            }
        }.start();
    }

    /**
     * 判断是否有网络连接
     *
     * @return isNetwork true 表示移动网络或wifi已连接或正在连接
     */
    public boolean isNetwork() {
        // Counts a mobile or Wi-Fi connection that is connected or still connecting; any other
        // state, including a null mobile state, gives false.
        boolean isNetwork = false;
        // 获得网络连接服务
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A device without a mobile radio, such as a Wi-Fi-only tablet, has no mobile network info.
        NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
        NetworkInfo.State wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
            isNetwork = true;
        } else if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {

            isNetwork = true;
        }
        return isNetwork;
    }

    private void netWorkLogin() {

        UserInfo userInfo = null;
        // 32 characters are the MD5 kept at the last login, which is sent as it is.
        String passWord = password.getText().toString().length() == 32 ? password.getText().toString()
                : DBUtils.MD5Encrypt(password.getText().toString());
        // An exception leaves userInfo null, which is reported as FAIL, the same as no response. A
        // UserInfo without userNum gives WRONG.
        try {
            userInfo = WeatherNet.LoginJava(this, loginName.getText()
                    .toString(), passWord);
        } catch (Exception e) {

            e.printStackTrace();
        }

        if (userInfo != null) {
            if (userInfo.getUserNum() == null) {

                handler.sendEmptyMessage(WRONG);
            } else {
                // The fields are copied before SUCCEED is sent because handler reads userName and
                // unitCode. The hashed password is set on USER and written to the local database
                // together with the user name, login name and id.
                WeatherAppContext.USER = userInfo;
                userNum = userInfo.getUserNum();
                userName = userInfo.getUserName();
                unitCode = userInfo.getUnitCode();
                phoneNum = userInfo.getPhoneNum();
                unitName = userInfo.getUnitName();
                user_id = userInfo.getUserId();
                WeatherAppContext.USER.setPassWord(passWord);
                SQLiteDatabase db = ApplicationUtils.initDB(this, WeatherNet.isNetwork(this));
                DBUtils.insertUserMsg(db, userInfo.getUserName(),
                        loginName.getText().toString(), passWord, userInfo.getUserId());

                if (db != null && db.isOpen())
                    db.close();

                handler.sendEmptyMessage(SUCCEED);

            }
        } else {

            handler.sendEmptyMessage(FAIL);
        }
    }

    private void loginWithoutNetWork() {

        // Reads the UserInfo back from the database that initDB opens, closing it first, and
        // applies the same null checks as netWorkLogin. Unlike the online path it copies no
        // user_id and writes no password.
        SQLiteDatabase db = ApplicationUtils.initDB(this, WeatherNet.isNetwork(this));

        UserInfo userInfo = DBUtils.getUserInfo(db);

        if (db != null && db.isOpen())
            db.close();

        if (userInfo != null) {
            if (userInfo.getUserNum() == null) {

                handler.sendEmptyMessage(WRONG);
            } else {
                WeatherAppContext.USER = userInfo;
                userNum = userInfo.getUserNum();
                userName = userInfo.getUserName();
                unitCode = userInfo.getUnitCode();
                phoneNum = userInfo.getPhoneNum();
                unitName = userInfo.getUnitName();

                handler.sendEmptyMessage(SUCCEED);
            }

        } else {

            handler.sendEmptyMessage(FAIL);
        }
    }

    /**
     * Created on the main thread with the activity, so handleMessage runs there and may touch
     * views. The editor is opened for every message, but only SUCCEED puts values before its
     * commit.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            SharedPreferences.Editor editor = getSharedPreferences("userInfo",
                    Context.MODE_PRIVATE).edit();

            if (msg.what == SUCCEED) {

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                String passWord;
                // Recomputes the same hash the worker sent, so the saved password matches what the
                // next prefilled login will send.
                if (password.getText().toString().length() == 32) {
                    passWord = password.getText().toString();
                } else {
                    passWord = DBUtils.MD5Encrypt(password.getText().toString());
                }
                // userNum is saved from the typed login name, which the offline path later uses to
                // pick the database file. loginType "Hand" marks a password login in both the
                // preferences and USER.
                editor.putString("loginName", loginName.getText().toString());
                editor.putString("password", passWord);
                editor.putString("userNum", loginName.getText().toString());
                editor.putString("userName", userName);
                editor.putString("unitCode", unitCode);
                editor.putString("headName", WeatherAppContext.USER.getHeadName());
                editor.putBoolean("run", false);
                editor.putString("userId", WeatherAppContext.USER.getUserId());
                editor.putString("userPhoto", WeatherAppContext.USER.getUser_photo());
                editor.putString("loginType", "Hand");
                editor.putBoolean("ifExit", false);
                WeatherAppContext.USER.setUserType("Hand");
                editor.commit();

                final Thread thread = new Thread() {
                    public void run() {

                    }
                };
                thread.start();

                // Only a caller that passed LoginType "BackResult" gets RESULT_OK with
                // LoginSuccess and a reload of the main activity's user data; otherwise the screen
                // just finishes.
                if (LoginType != null) {
                    if (LoginType.equals("BackResult")) {
                        Intent intent = new Intent();
                        intent.putExtra("LoginSuccess", true);
                        setResult(RESULT_OK, intent);
                        WeatherAppContext.mMainActivity.LoadUserData();

                    }
                }

                LoginActivity.this.finish();


            } else if (msg.what == FAIL) {

                progressDialog.dismiss();
                editor.commit();
                Toast.makeText(LoginActivity.this, "登录失败！请检查服务器是否存在问题", Toast.LENGTH_LONG).show();
            } else if (msg.what == WRONG) {

                progressDialog.dismiss();
                editor.commit();
                Toast.makeText(LoginActivity.this, "登录失败！用户名或密码不正确", Toast.LENGTH_LONG).show();
            } else if (msg.what == AUTOSUCCEED) {


                // AUTOSUCCEED skips the preference writes that password login does and only
                // downloads the avatar from the URL held in the bundle.
                String photoNetUrl = msg.getData().getString("photoNetUrl");
                WeatherNet.getNetPicture(photoNetUrl);//下载头像

                if (LoginType != null) {
                    if (LoginType.equals("BackResult")) {
                        Intent intent = new Intent();
                        intent.putExtra("LoginSuccess", true);
                        setResult(RESULT_OK, intent);
                        WeatherAppContext.mMainActivity.LoadUserData();
                    }
                }
                LoginActivity.this.finish();

            }
            super.handleMessage(msg);
        }

        ;
    };

    //授权的监听
    private PlatformActionListener paListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
            //这里跳转页面，或者是三方账号登录后台，具体使用去找有些业务判断
            if (action == Platform.ACTION_AUTHORIZING) {//如果用户授权

                Log.e("getNetPicture", "onComplete");

                PlatformDb platDB = platform.getDb();//获取数平台数据DB

                //通过DB获取各种账号的用户信息
                String PlatformNname = platDB.getPlatformNname();
                String userName = platDB.get("nickname");
                String userIcon = platDB.getUserIcon();
                String userId = platDB.getUserId();


                UserInfo userInfo = new UserInfo();
                userInfo.setUserName(userName);
                userInfo.setUserId(userId);
                userInfo.setUser_photo(userIcon);
                userInfo.setUserType(PlatformNname);

                //自动注册
                RegistAuto( userInfo);
            }
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {

            // Errors and cancellations are only logged, so the screen stays open with no message
            // to the user.
            Log.e("getNetPicture", "onError");

        }

        @Override
        public void onCancel(Platform platform, int i) {

            Log.e("getNetPicture", "onCancel");
        }
    };


    /**
     * Builds a description with code 0 as success and any other code as a failure that carries the
     * code, alias and tags.
     */
    public void gotResult(int code, String alias, Set<String> tags) {
        String logs;
        switch (code) {
            case 0:
                logs = "Set tag and alias success, alias = " + alias + "; tags = "
                        + tags;

                break;
            default:
                logs = "Failed with errorCode = " + code + " alias = " + alias + "; tags = "
                        + tags;
                break;
        }
    }

}
