/*
 * Loads the "回南天" (humid spell) indoor/outdoor temperature series from the server and draws it in
 * BackSouthView. onCreate shows a cancelable progress dialog and starts DownloadThread, which
 * posts "getHntTest", parses each point into an HntBean and then always sends message 9. The
 * handler then passes the list and the start time to the view and closes the dialog. hntList and
 * CurTime are the state the thread fills and the handler reads.
 */
package com.soldevik.dgweathers.activity.monitor;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.base.BaseActivity;
import com.soldevik.dgweathers.bean.HntBean;
import com.soldevik.dgweathers.utils.Commonmethod;
import com.soldevik.dgweathers.utils.WeatherNet;
import com.soldevik.dgweathers.view.monitorview.BackSouthView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 回南天
 * 
 */
public class BackSouthActivity extends BaseActivity {
	private Context context = this; 
	
	private Button btnBack;
	private Button btnOk;
	private Button bar;
	private BackSouthView backSouthView;
	private ArrayList<HntBean> hntList;
	private ProgressDialog progressDialog;
	private String CurTime = "";	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backsouth);
		initView();	
		// The dialog is dismissed in the handler once the download finishes, whether or not
		// parsing succeeded.
		progressDialog = ProgressDialog.show(BackSouthActivity.this, "正在加载", "请稍候...");
		progressDialog.setCancelable(true);
		progressDialog.show();
		new DownloadThread().start();
	}
	
	public void initView() {
		btnBack = (Button)findViewById(R.id.back);
		btnOk = (Button)findViewById(R.id.logo);
		backSouthView = (BackSouthView)findViewById(R.id.backSouthView);
		btnOk.setText("");
		btnBack.setOnClickListener(new ButtonListener());
		btnOk.setOnClickListener(new ButtonListener());
		bar = (Button) findViewById(R.id.bar);
		bar.setText("回南天");
	}

	private  class ButtonListener implements View.OnClickListener{
		public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			BackSouthActivity.this.finish();
			break;
		case R.id.logo:
			BackSouthActivity.this.finish();
			break;
		}
		}
	}

	private class DownloadThread extends Thread {
		public void run() {
			super.run();
			hntList=new ArrayList<HntBean>();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			// Runs off the UI thread; the response must be a JSON object whose "data" field is a
			// string holding a JSON array.
			String result = WeatherNet.connServerPostForResult("getHntTest", context, params);
			try {
				JSONObject jsonObject = new JSONObject(result); 
				jsonObject.getString("code");
				String data = jsonObject.getString("data");
				String time = jsonObject.getString("time");
				// CurTime holds the server's "time" value, which the handler parses as epoch
				// milliseconds.
				CurTime=time;
				
				JSONArray jArray = new JSONArray(data);
				for(int i=0;i<jArray.length();i++){
					
					HntBean hntBean=new HntBean();
					
					JSONObject obj = jArray.getJSONObject(i);
					hntBean.setDataTime(obj.getString("t"));
					
					// Each temperature is set only when checkData accepts it; otherwise the bean
					// keeps its default.
					if (Commonmethod.checkData(obj.getString("i"))) {
						hntBean.setInsideTemp(Float.parseFloat(obj.getString("i")));
					}
					if (Commonmethod.checkData(obj.getString("o"))) {
						hntBean.setOutsideTemp(Float.parseFloat(obj.getString("o")));
					}
					
					if (Commonmethod.checkData(obj.getString("i")) && Commonmethod.checkData(obj.getString("o"))) {
						// Indoor minus outdoor; for example, i = "18.5" and o = "20" give -1.5.
						float tempDiff = (Float.parseFloat(obj.getString("i"))-Float.parseFloat(obj.getString("o")));
						hntBean.setTempDiff(tempDiff);
						
					}else{
						// -1000 stands for a missing difference, used when either reading fails
						// checkData.
						hntBean.setTempDiff(-1000);
					}
					
					
					hntList.add(hntBean);
				}	
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Sent after the try block, so the dialog closes even if the request or parsing threw
			// partway and the list is partial.
			handler.sendEmptyMessage(9);		
		}
	}
	
	@SuppressWarnings("unused")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9:
				// If no usable time arrived, the view is left untouched and only the dialog is
				// closed.
				if (Commonmethod.checkData(CurTime)) {
					Date startDate = new Date(Long.parseLong(CurTime));
					backSouthView.setData(context,hntList,startDate);
				}
				if (progressDialog != null) {
                    progressDialog.dismiss();
				}
				
				break;
			default:
				// Shown only for message codes other than 9.
				Toast.makeText(context, "没有数据", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};
}
