/*
 * Changes the signed-in user's password on the server and stores the new hash locally. Clicking OK
 * checks for a connection, checks that both new entries match, and checks that the new one is 6 to
 * 16 letters or digits. A worker thread then posts the MD5 of the old and new passwords, with
 * USER's id, to "changPwd". The worker reports to handler: 9 saves the new hash to the "userInfo"
 * preferences and to WeatherAppContext.USER, then opens SettingPersonInfoActivity; 10 shows a
 * failure toast.
 */
package com.soldevik.dgweathers.activity.minesett;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.activity.MainActivity;
import com.soldevik.dgweathers.base.BaseActivity;
import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.utils.DBUtils;
import com.soldevik.dgweathers.utils.WeatherNet;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ModifyPswActivity extends BaseActivity {

    private Button bacnBtn;
    private Button barBtn;
    private EditText oldPsw;
    private EditText newPsw;
    private EditText againPsw;
    private Button okBtn;
    /**
     * Whole-string match: e.g. "abc12" fails with five characters and "abc123" passes.
     */
    private String regEx1 = "[a-zA-Z0-9]{6,16}";
    /**
     * True only when the "from" extra equals "menu"; it decides where back navigation goes.
     */
    private boolean fromMenu = false;
    private Context context = this;
    /**
     * Created on the main thread, so its toasts and navigation run there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            if (msg.what == 9) {
                Toast.makeText(ModifyPswActivity.this, "修改成功",
                        2000).show();
                SharedPreferences.Editor editor = getSharedPreferences("userInfo",
                        Context.MODE_PRIVATE).edit();
                // Stores the same MD5 form that LoginActivity prefills and compares, so the next
                // login accepts the new password.
                editor.putString("password", DBUtils.MD5Encrypt(newPsw.getText().toString()));
                editor.commit();
                WeatherAppContext.USER.setPassWord(DBUtils.MD5Encrypt(newPsw.getText().toString()));

               startActivity(new Intent(ModifyPswActivity.this, SettingPersonInfoActivity.class));

                finish();
            } else if (msg.what == 10) {
                Toast.makeText(ModifyPswActivity.this, "修改失败",
                        2000).show();
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.modify_psw);
        if (getIntent().getStringExtra("from") != null) {
            if (getIntent().getStringExtra("from").equals("menu"))
                fromMenu = true;
        }
        oldPsw = (EditText) findViewById(R.id.old_psw);
        newPsw = (EditText) findViewById(R.id.new_psw);
        againPsw = (EditText) findViewById(R.id.again_psw);
        okBtn = (Button) findViewById(R.id.ok);
        bacnBtn = (Button) findViewById(R.id.back);
        barBtn = (Button) findViewById(R.id.bar);
        barBtn.setText("修改密码");
        final Pattern p1 = Pattern.compile(regEx1);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: connection, matching entries, then format; each failure
                // shows its own toast and stops there.
                if (WeatherNet.isNetwork(ModifyPswActivity.this)) {
                    if (!(newPsw.getText().toString().equals(againPsw.getText().toString()))) {
                        Toast.makeText(ModifyPswActivity.this, "两次密码不相同",
                                3000).show();
                    } else {
                        if (!p1.matcher(newPsw.getText().toString())
                                .matches()) {
                            Toast.makeText(ModifyPswActivity.this,
                                    "格式不符合,密码格式为6-16位字母、数字", 3000)
                                    .show();
                        } else {
                            new Thread() {
                                public void run() {
                                    // The new entries have already matched the format, so only a
                                    // blank old password can reach this branch; the toast goes
                                    // through runOnUiThread because this runs on the worker
                                    // thread.
                                    if (oldPsw.getText().toString().trim().equals("")
                                            || newPsw.getText().toString().trim().equals("")
                                            || againPsw.getText().toString().trim().equals("")) {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(ModifyPswActivity.this, "不能为空", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    } else {
                                        List<NameValuePair> registerParams = new ArrayList<NameValuePair>();
                                        registerParams.add(new BasicNameValuePair("userId", WeatherAppContext.USER.getUserId()));
                                        registerParams.add(new BasicNameValuePair("oldPassword", DBUtils.MD5Encrypt(oldPsw.getText().toString().trim())));
                                        registerParams.add(new BasicNameValuePair("newPassword", DBUtils.MD5Encrypt(newPsw.getText().toString().trim())));
                                        // Any code other than "200", an unparsable result or an
                                        // exception all send 10.
                                        String result = WeatherNet.connServerPostForResult("changPwd", context, registerParams);
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            String msg1 = jsonObject.getString("code");
                                            if (msg1.equals("200")) {

                                                handler.sendEmptyMessage(9);
                                            } else {

                                                handler.sendEmptyMessage(10);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            handler.sendEmptyMessage(10);
                                        }
                                    }
                                }

                                ;
                            }.start();
                        }
                    }
                } else {
                    Toast.makeText(ModifyPswActivity.this, "无法连接网络，请检查网络设置", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        bacnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Returns to MainActivity when opened from the menu, otherwise to
        // SettingPersonInfoActivity; super then finishes this screen.
        if (fromMenu)
            startActivity(new Intent(this, MainActivity.class));
        else
            startActivity(new Intent(this, SettingPersonInfoActivity.class));

        super.onBackPressed();
    }
}
