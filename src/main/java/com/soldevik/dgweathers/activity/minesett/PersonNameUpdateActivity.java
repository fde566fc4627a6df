/*
 * Edits the signed-in user's display name and saves it on the server. initView fills the field
 * from WeatherAppContext.USER and wires the back and save buttons; save calls UpdateInfo, which
 * shows a progress dialog and posts the change on a worker thread. The thread turns the server's
 * reply code into message 9 or 10 for handler. handler runs on the main thread; on success it
 * updates the in-memory user and asks the main activity to reload, and in both cases it closes the
 * dialog.
 */
package com.soldevik.dgweathers.activity.minesett;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.base.BaseActivity;
import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.utils.WeatherNet;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PersonNameUpdateActivity extends BaseActivity {
	private Button btnBack;
	private Button btnOk;
	private Button bar;
	private EditText edit_userName;
	private ProgressDialog progressDialog;
	private Context context = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_username_update);
		initView();

	}

	public void initView() {
		btnBack = (Button) findViewById(R.id.back);
		btnOk = (Button) findViewById(R.id.logo);
		bar = (Button) findViewById(R.id.bar);
		btnOk.setText("保存");
		bar.setText("更改名字");
		edit_userName = (EditText) findViewById(R.id.edit_userName);

		if (WeatherAppContext.USER != null && WeatherAppContext.USER.getUserName() != null) {
			edit_userName.setText(WeatherAppContext.USER.getUserName());
		}

		btnBack.setOnClickListener(new ButtonListener());
		btnOk.setOnClickListener(new ButtonListener());
		// The dialog is built once and hidden at once, so UpdateInfo only has to show it again.
		// Because it is cancelable, the back key can close it while the request runs.
		progressDialog = ProgressDialog.show(this, "正在提交", "请稍候...");
		progressDialog.setCancelable(true);
		progressDialog.hide();

	}

	/**
	 * Created with no Looper argument while the activity is being constructed, so it is bound to
	 * the main thread and may touch views and toasts. The worker thread reaches the UI only
	 * through it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 9:
					Toast.makeText(context, "用户名修改成功",
							Toast.LENGTH_SHORT).show();
					// Takes the name from the field as it stands when the message is handled,
					// trimmed the same way as the value that was sent.
					WeatherAppContext.USER.setUserName(edit_userName.getText()
							.toString().trim());
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					WeatherAppContext.mMainActivity.LoadUserData();
					PersonNameUpdateActivity.this.finish();
					break;
				case 10:
					Toast.makeText(context, "用户名修改失败",
							Toast.LENGTH_SHORT).show();
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

	public void UpdateInfo() {
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// USER keeps the password as its MD5, the form the server takes.
				params.add(new BasicNameValuePair("password", WeatherAppContext.USER.getPassWord()));
				params.add(new BasicNameValuePair("id", WeatherAppContext.USER
						.getUserId()));
				params.add(new BasicNameValuePair("name", edit_userName
						.getText().toString().trim()));
				String result = WeatherNet.connServerPostForResult("updateUser",
						context, params);
				// Code 200 maps to message 9 and 400 to message 10. A reply that is not JSON or
				// lacks "code" also ends as 10 through the catch.
				try {
					JSONObject json = new JSONObject(result);
					String msg = json.getString("code");
					if (msg.equals("200")) {
						handler.sendEmptyMessage(9);
					} else if (msg.equals("400")) {
						Log.e("getNetPicture", "400");
						handler.sendEmptyMessage(10);
					}

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(10);
				}
			}
		}.start();

	}

	private class ButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {

			switch (view.getId()) {
				case R.id.back:
					PersonNameUpdateActivity.this.finish();
					break;
				case R.id.logo:
					UpdateInfo();
					break;


			}
		}

	}
}
