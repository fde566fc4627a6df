/*
 * Fetches the comfort index series from the server and draws it in DegreeNewView. onCreate shows a
 * progress dialog, binds the views and starts DownloadThread, which posts "getComfort", parses
 * each item into a ComfortBean and records the first item's time. It then sends message 9, and the
 * handler gives the list and start date to the view and closes the dialog. comfortList and CurTime
 * are written by the thread and read by the handler.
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
import com.soldevik.dgweathers.utils.Commonmethod;
import com.soldevik.dgweathers.utils.WeatherNet;
import com.soldevik.dgweathers.view.monitorview.DegreeNewView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 舒适度
 * 
 */
public class DegreeActivity extends BaseActivity {
	private Context context = this;
	
	private Button btnBack;
	private Button btnOk;
	private Button bar;
	private ArrayList<ComfortBean> comfortList;
	private ProgressDialog progressDialog;
	private String CurTime = "";	
	private DegreeNewView degreeView;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_degree);
		// Cancelable, so the user can close it before the download ends; otherwise the handler
		// closes it.
		progressDialog = ProgressDialog.show(DegreeActivity.this, "正在加载", "请稍候...");
		progressDialog.setCancelable(true);
		progressDialog.show();
		initView();	
		new DownloadThread().start();
	}
	
	public void initView() {
		btnBack = (Button)findViewById(R.id.back);
		btnOk = (Button)findViewById(R.id.logo);
		btnOk.setText("");
		btnBack.setOnClickListener(new ButtonListener());
		btnOk.setOnClickListener(new ButtonListener());
		bar = (Button) findViewById(R.id.bar);
		bar.setText("舒适度");
		degreeView = (DegreeNewView) findViewById(R.id.degreeView);
	}
	
	private  class ButtonListener implements View.OnClickListener{
		public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			DegreeActivity.this.finish();
			break;
		case R.id.logo:
			DegreeActivity.this.finish();
			break;
		}
		}
	}
	
	 public class ComfortBean  {

	        /**
	         * The field defaults apply when an item is not filled; the parser always sets both
	         * fields.
	         */
	        public float value=0;
	        public String dataTime="";
	        public float getValue() {
	            return value;
	        }

	        public void setValue(float value) {
	            this.value = value;
	        }

	        public String getDataTime() {
	            return dataTime;
	        }

	        public void setDataTime(String dataTime) {
	            this.dataTime = dataTime;
	        }
	    }
	
	private class DownloadThread extends Thread {
			public void run() {
				super.run();
                // A new list is made on each run, so an earlier partial list is replaced.
                comfortList=new ArrayList<ComfortBean>();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				
				String result = WeatherNet.connServerPostForResult("getComfort", context, params);
				try {
					JSONObject jsonObject = new JSONObject(result); 
					jsonObject.getString("code");
					String data = jsonObject.getString("data");

					
					JSONArray jArray = new JSONArray(data);
					// The series start time comes from the first element's dataTime, read as epoch
					// milliseconds later; an empty array leaves CurTime as "", and the chart is
					// not set.
					if(jArray.length()>0) {
                        JSONObject obj = jArray.getJSONObject(0);
                        CurTime = obj.getString("dataTime");
                    }
					for(int i=0;i<jArray.length();i++){
						
						ComfortBean comfortBean=new ComfortBean();
						
						JSONObject obj = jArray.getJSONObject(i);
						comfortBean.setDataTime(obj.getString("dataTime"));
						
						// For example, "23.4" becomes 23.4f, while a value that checkData rejects
						// is stored as -1000.
						if (Commonmethod.checkData(obj.getString("value"))) {
							comfortBean.setValue(Float.parseFloat(obj.getString("value")));
						}else
						{
							comfortBean.setValue(-1000);//得到空返回-1000，输出空值
						}

						
						
						comfortList.add(comfortBean);
					}	
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Sent regardless of exceptions above, so the handler always runs and closes the
				// dialog.
				handler.sendEmptyMessage(9);		
			}
		}
		
		@SuppressWarnings("unused")
		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 9:
					// Long.parseLong needs dataTime to be a plain millisecond number; any other
					// text would throw here on the UI thread.
					if (Commonmethod.checkData(CurTime)) {
						Date startDate = new Date(Long.parseLong(CurTime));
						degreeView.setData(context,comfortList,startDate);
					}
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					break;
				default:
					Toast.makeText(context, "没有数据", Toast.LENGTH_SHORT).show();
					break;
				}
				super.handleMessage(msg);
			}
		};
}
