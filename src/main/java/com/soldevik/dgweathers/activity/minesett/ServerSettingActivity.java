/*
 * Lets the user enter a server address (host or host:port) and keeps it in private preferences,
 * but only after checking that the server answers. save_setting rejects empty input and compares
 * the input with the stored value. A changed address goes to CheckedServiceTask, which requests
 * the server's "alive" endpoint off the UI thread. On success, saveSettings asks for confirmation
 * and saveData stores the address and rebases WeatherNet and WeatherNetUtils on it. An unchanged
 * address instead opens notSaveSettings, which offers to leave the screen.
 */
package com.soldevik.dgweathers.activity.minesett;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.base.BaseActivity;
import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.utils.NetUtil;
import com.soldevik.dgweathers.utils.WeatherNet;
import com.soldevik.dgweathers.utils.WeatherNetUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ServerSettingActivity extends BaseActivity {
    /**
     * Name of the private SharedPreferences file that holds the server setting.
     */
    public static final String WEBSERVICE = "webservice";
    public static final String WEBSERVICE_IP = "webservice_ip";

    /**
     * The activity itself, used as the Context for the progress dialog, the network check and both
     * confirmation dialogs.
     */
    private Context context = this;

    private EditText ip;
    private SharedPreferences sharePreferences;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_setting);
        initView();
    }

    public void initView() {
        ((Button) findViewById(R.id.bar)).setText("服务器设置");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.edit_serviceSrc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ip = (EditText) findViewById(R.id.edit_serviceSrc);
        // If nothing is saved yet the field shows empty text, and isChanged compares against the
        // same "" default.
        sharePreferences = getSharedPreferences(WEBSERVICE, ServerSettingActivity.MODE_PRIVATE);
        ip.setText(sharePreferences.getString(WEBSERVICE_IP, ""));
    }


    /**
     * Takes the trimmed address as its single parameter and yields true only when the server's
     * alive call returns the expected body.
     */
    private class CheckedServiceTask extends AsyncTask<String, Boolean, Boolean> {
        public ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is built at most once per task instance; the failure path in
            // onPostExecute resets it to null after dismissing it.
            if (dialog == null) {
                dialog = new ProgressDialog(context, 0);
                dialog.setMessage("正在验证服务器设置");
                dialog.setCancelable(false);
                dialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String webAddress = "http://" + params[0] + "/dgweatherweb/webservice/";
            String methodName = "alive";
            HttpGet httpRequest = new HttpGet(webAddress + methodName);
            String strResult = "";
            // Without a network connection no request is made, strResult stays empty and the check
            // fails.
            if (NetUtil.getNetworkState(context) != NetUtil.NETWORN_NONE) {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpResponse httpResponse = httpClient.execute(httpRequest);
                    // A non-200 status or any exception leaves strResult empty, so the result is
                    // false rather than an error.
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                    }
                    httpClient.getConnectionManager().shutdown();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The body must equal OK wrapped in double quotes, with surrounding whitespace
            // ignored. So " \"OK\"\n" passes, while a bare OK fails.
            return strResult.trim().equals("\"OK\"");
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Success leads to the confirmation dialog. Failure shows a long toast asking the user
            // to re-enter the address or port.
            if (result) {
                dialog.dismiss();
                saveSettings();
            } else {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                Toast.makeText(WeatherAppContext.getAppContext(), "IP地址或端口不正确，请重新输入", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 保存
     */
    public void save_setting(View view) {
        // The checks run in order: empty input stops with a toast, and unchanged input skips the
        // network check. Only a changed, non-empty address starts a CheckedServiceTask.
        if (checkNotEmpty()) {
            if (isChanged()) {// isChanged()判断输入的IP与已保存的是否不同
                CheckedServiceTask checkService = new CheckedServiceTask();
                checkService.execute(ip.getText().toString().trim());
            } else {
                notSaveSettings();// 没有改动
            }
        }
    }

    /**
     * 判断输入的IP是否为空
     */
    private boolean checkNotEmpty() {
        if (isIPEmpty()) {
            Toast.makeText(WeatherAppContext.getAppContext(), "请输入IP地址", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private boolean isIPEmpty() {
        return ip.getText().toString().trim().isEmpty();
    }

    private boolean isChanged() {
        // The stored value was trimmed when saved, so input that differs only by surrounding
        // spaces counts as unchanged.
        return !ip.getText().toString().trim().equals(sharePreferences.getString(WEBSERVICE_IP, ""));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * 返回点击
     */
    public void return_bt(View view) {
        onBackPressed();
    }

    // 修改过后保存配置的弹框
    private void saveSettings() {
        // 启动提示
        LayoutInflater factory = getLayoutInflater();
        View updataView = factory.inflate(R.layout.command_dialog, null);
        final TextView save_cancel = (TextView) updataView.findViewById(R.id.command_dialog_title);
        save_cancel.setPadding(0, 60, 0, 0);
        final Button save = (Button) updataView.findViewById(R.id.command_dialog_ok);
        final Button cancel = (Button) updataView.findViewById(R.id.command_dialog_cancel);
        save_cancel.setTextSize(20);
        save_cancel.setText("保存服务器设置？");
        final Dialog dialog = new Dialog(context, R.style.CustomDialogTheme);
        dialog.setContentView(updataView);
        dialog.show();
        // Confirm stores the address and keeps the screen open. Cancel discards it and closes the
        // activity.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ipstr = ip.getText().toString().trim();
                saveData();
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }

    // 点击保存按钮但是没有改动过的弹框
    private void notSaveSettings() {
        // 启动提示
        LayoutInflater factory = getLayoutInflater();
        View updataView = factory.inflate(R.layout.command_dialog, null);
        final TextView save_cancel = (TextView) updataView.findViewById(R.id.command_dialog_title);
        save_cancel.setPadding(0, 60, 0, 0);
        final Button save = (Button) updataView.findViewById(R.id.command_dialog_ok);
        final Button cancel = (Button) updataView.findViewById(R.id.command_dialog_cancel);
        save_cancel.setTextSize(20);
        save_cancel.setText("设置并没有改动，是否确认退出？");
        final Dialog dialog = new Dialog(context, R.style.CustomDialogTheme);
        dialog.setContentView(updataView);
        dialog.show();
        // In this dialog, confirm closes the activity and cancel only closes the dialog.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The address is written with commit() before the network helpers are updated. If their update
     * throws, the failure toast shows, but the stored preference keeps the new value.
     */
    private void saveData() {
        SharedPreferences.Editor editor = sharePreferences.edit();
        editor.putString(WEBSERVICE_IP, ip.getText().toString().trim()).commit();
        try {
            WeatherNet.URL_BASE = "http://" + ip.getText().toString().trim();
            WeatherNetUtils.URL_BASE = "http://" + ip.getText().toString().trim();
            WeatherNet.setUrlBase();
            WeatherNetUtils.setUrlBase();
        } catch (Exception e) {
            Toast.makeText(WeatherAppContext.getAppContext(), "保存配置失败", Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(WeatherAppContext.getAppContext(), "保存配置成功", Toast.LENGTH_LONG).show();
    }
}
