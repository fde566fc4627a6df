/*
 * Creates a new account from a name and a mobile number. The OK button checks the fields, makes a
 * random eight-character password and posts the registration on a worker thread. The reply becomes
 * message 9 (created, carrying the new id), 10 (failed) or 11 (already exists) for handler on the
 * main thread. On success handler fills WeatherAppContext.USER, saves the login in preferences and
 * in the local database, shows the password and opens MainActivity. Back goes to LoginActivity and
 * returns the position this screen was started with.
 */
package com.soldevik.dgweathers.activity.minesett;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.activity.MainActivity;
import com.soldevik.dgweathers.base.BaseActivity;
import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.utils.ApplicationUtils;
import com.soldevik.dgweathers.utils.DBUtils;
import com.soldevik.dgweathers.utils.WeatherNet;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
    private EditText phoneET;
    private EditText nameET;
    private Button backBtn;
    private Button okBtn;
    private Button barBtn;
    private int position;
    private ProgressDialog progressDialog = null;
    // The new account's own initial password (8 letters and digits), told to the user once it is made.
    private String password;
    /**
     * Accepts a prefix of 13 plus a digit, 145 or 147, 15 plus a digit other than 4, or 18 plus a
     * digit, followed by exactly eight digits. For example, 13912345678 splits as "13", "9" and
     * eight digits, so it matches; 15412345678 fails at the 4.
     */
    private String regEx1 = "^((13[0-9])|(14[5,7])|(15[^4,\\D])|(18[0-9]))\\d{8}$";
    private Context context = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);
        // Defaults to 0 when the caller passed no position. The value is only kept to hand back to
        // LoginActivity.
        position = getIntent().getIntExtra("position",0);
        backBtn = (Button) findViewById(R.id.back);
        okBtn = (Button) findViewById(R.id.ok);
        barBtn = (Button) findViewById(R.id.bar);
        phoneET = (EditText) findViewById(R.id.phone_number);
        nameET = (EditText) findViewById(R.id.name);
        barBtn.setText("注   册");
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Pattern p1 = Pattern.compile(regEx1);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: name, phone, then phone format. Only the first failure
                // is shown, and the request starts only when all of them pass.
                if(nameET.getText().toString().trim().equals("")){
                    Toast.makeText(RegisterActivity.this, "不能为空", Toast.LENGTH_SHORT).show();
                } else if(phoneET.getText().toString().trim().equals("")){
                    Toast.makeText(RegisterActivity.this, "不能为空", Toast.LENGTH_SHORT).show();
                } else if(!p1.matcher(phoneET.getText()
                        .toString())
                        .matches()){
                    Toast.makeText(RegisterActivity.this, "请输入准确的手机号码",
                            3000).show();
                } else {
                    progressDialog = ProgressDialog.show(RegisterActivity.this,
                            "注册中...", "请稍候");
                    progressDialog.setCancelable(true);
                    SecureRandom random = new SecureRandom();
                    StringBuilder newPassword = new StringBuilder();
                    // Each of the 8 characters is drawn from a 32-character alphabet that leaves
                    // out l, o, 0 and 1. nextInt(32) returns 0 to 31, which matches the alphabet's
                    // indexes, giving 32^8 = 2^40 possible passwords.
                    for (int i = 0; i < 8; i++) {
                        newPassword.append("abcdefghijkmnpqrstuvwxyz23456789".charAt(random.nextInt(32)));
                    }
                    password = newPassword.toString();
                    new Thread() {
                        public void run() {
                            List<NameValuePair> params = new ArrayList<NameValuePair>();

                            // Only the MD5 of the password is sent. The phone number fills both
                            // mobilePhone and email.
                            params.add(new BasicNameValuePair("password",
                                    DBUtils.MD5Encrypt(password)));
                            params.add(new BasicNameValuePair("name", nameET.getText()
                                    .toString().trim()));
                            params.add(new BasicNameValuePair("mobilePhone", phoneET
                                    .getText().toString().trim()));
                            params.add(new BasicNameValuePair("email", phoneET.getText()
                                    .toString().trim()));
                            String result = WeatherNet.connServerPostForResult(
                                    "register", context, params);
                            try {
                                JSONObject json = new JSONObject(result);
                                String msg = json.getString("code");
                                // data is read before code is tested, so a reply without a data
                                // field falls into the catch and reports message 10, even when the
                                // code is 400.
                                String data = json.getString("data");
                                if (msg.equals("200")) {
                                    // The new account's id travels as msg.obj and is read back in
                                    // handler as a String.
                                    handler.obtainMessage(9, new JSONObject(data).getString("id")).sendToTarget();
                                }else if (msg.equals("400")){
                                    handler.sendEmptyMessage(11);
                                } else {
                                    handler.sendEmptyMessage(10);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(10);
                            }

                        }
                    }.start();
                }
            }
        });
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The dialog is closed first, whatever the result code.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (msg.what == 9) {
                SharedPreferences user = getSharedPreferences("userInfo",MODE_PRIVATE);
                SharedPreferences.Editor editor = user.edit();
                WeatherAppContext.USER.setUserNum(phoneET.getText()
                        .toString().trim());
                WeatherAppContext.USER.setUserName(nameET.getText()
                        .toString().trim());
                ArrayList<String> list = new ArrayList<String>();
                list.add(phoneET.getText().toString().trim());
                WeatherAppContext.USER.setPhoneNum(list);
                WeatherAppContext.USER.setHeadName("");
                // These fields are set from the text boxes as they stand when the message is
                // handled. The password is stored as the same MD5 that was sent.
                WeatherAppContext.USER.setUserId((String) msg.obj);
                WeatherAppContext.USER.setUserType("Hand");
                WeatherAppContext.USER.setPassWord(DBUtils.MD5Encrypt(password));
                DBUtils.MD5Encrypt(phoneET.getText().toString());
                // Stores the hashed password and the phone number; commit writes them before the
                // database step.
                editor.putString("password",DBUtils.MD5Encrypt(password));
                editor.putString("userNum", phoneET.getText().toString());
                editor.commit();
                SQLiteDatabase db = ApplicationUtils.initDB(RegisterActivity.this, WeatherNet.isNetwork(RegisterActivity.this));
                DBUtils.insertUserMsg(db,nameET.getText().toString().trim(),phoneET.getText().toString(), DBUtils.MD5Encrypt(password), WeatherAppContext.USER.getUserId());
                // initDB may hand back null, so the database is closed only when it is present and
                // still open.
                if (db != null && db.isOpen()) {
                    db.close();
                }
                // The plain password is shown once here. USER, the preferences and the database
                // keep only its MD5.
                Toast.makeText(RegisterActivity.this, "注册成功，初始密码：" + password, Toast.LENGTH_LONG).show();
                Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                intent.putExtra("from","register");
                startActivity(intent);
                finish();
            } else if (msg.what == 10) {
                Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 11) {
                Toast.makeText(RegisterActivity.this, "用户已存在", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Both the title back button and the system back key end up here, so either way
        // LoginActivity opens with the original position before this screen closes.
        Intent intent = new Intent(RegisterActivity.this,LoginActivity.class);
        intent.putExtra("position",position);
        startActivity(intent);
        super.onBackPressed();
    }
}
