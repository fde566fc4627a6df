/*
 * Shows a paged list of historical typhoons that the user can tick and return to the calling
 * screen. onCreate builds an empty adapter, shows a progress dialog and starts a DownloadThread
 * for page 1. The thread posts the page number and a page size of 15 to the getTyphoonList
 * service, parses the reply into listHistoryTyps and its totalPages value into PageCount, then
 * signals the handler. The handler appends the page to the adapter on the main thread and clears
 * isLoading. Scrolling to the bottom requests the next page the same way, and either button
 * collects the checked rows and finishes with RESULT_OK.
 */
package com.soldevik.dgweathers.activity.monitor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.adapter.typhoonHistoryAdapter;
import com.soldevik.dgweathers.base.BaseActivity;
import com.soldevik.dgweathers.bean.TyphoonBean;
import com.soldevik.dgweathers.utils.Commonmethod;
import com.soldevik.dgweathers.utils.WeatherNet;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class typhoonHistoryList extends BaseActivity{
    Context context = this;

	private typhoonHistoryAdapter adapter;
	/**
	 * Holds only the most recent page; each DownloadThread run replaces it with a new list before
	 * the handler hands it to the adapter.
	 */
	private ArrayList<TyphoonBean> listHistoryTyps;
	private ArrayList<TyphoonBean> listSelectTyps;
	private ListView listView;
	private Button bar;
	private Button btnBack;
	private Button btnOk;
	private ProgressDialog progressDialog;
	/**
	 * Total page count from the last reply. It stays 0 until a reply with totalPages is parsed,
	 * and while it is 0, scrolling neither loads a page nor shows the end notice.
	 */
	private int PageCount=0;
	private int CurrentIndex=1;//当前页码
	/**
	 * Set before a page request starts and cleared by the handler, so repeated onScroll calls at
	 * the bottom start at most one download at a time.
	 */
	private boolean isLoading=false;
	private static final int LoadTypSUCCEED = 1;
	private static final int LoadTypDetailSUCCEED = 2;
	private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent after every download, even when the reply failed to parse, so the dialog is
                // dismissed and isLoading reset each time; the adapter then receives whatever rows
                // were parsed, possibly none.
                case LoadTypSUCCEED:
                	if (progressDialog!=null)
                		progressDialog.dismiss();
                	adapter.addDataList(listHistoryTyps);
                	isLoading=false;
                    break;
                
            }
            super.handleMessage(msg);
        }

    };
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_typhoonhistory);
		   listView = (ListView) findViewById(R.id.list1);
		   adapter = new typhoonHistoryAdapter(context, new ArrayList<TyphoonBean>());
	        listView.setAdapter(adapter);
	        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
	            @Override
	            public void onScrollStateChanged(AbsListView view, int scrollState) {

	            }

	            @Override
	            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	                // True when the last visible row is the last row of the list; the count check
	                // keeps an empty list from counting as scrolled to the end.
	                if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount > 0) {

	                    if (!isLoading && CurrentIndex<PageCount) {

	                        CurrentIndex++;

	                        isLoading= true;
	                        progressDialog.show();
	                        Thread td=new DownloadThread();
		                	td.start();
	                    }else{
	                    	// Example with PageCount 3: pages 2 and 3 are loaded as CurrentIndex
	                    	// rises to 3. The next bottom hit finds 3 equal to 3, shows the done
	                    	// notice and moves CurrentIndex to 4, so the notice appears once and
	                    	// neither branch fires afterwards.
	                    	if (CurrentIndex==PageCount){
	                    		Toast.makeText(context, "数据加载完成", Toast.LENGTH_SHORT).show();
	                    		CurrentIndex++;
	                    	}
	                    		
	                    	
	                    }
	                }
	            }
	        });
        // The dialog is created here, after the scroll listener is set, and is shown again for
        // each later page request.
        progressDialog = ProgressDialog.show(this, "正在加载",
                "请稍候...");
        progressDialog.setCancelable(true);
        progressDialog.show();
        Thread td=new DownloadThread();
    	td.start();
	      btnBack = (Button) findViewById(R.id.back);
	      btnOk = (Button) findViewById(R.id.logo);
	      btnOk.setText("确定");
	      btnBack.setOnClickListener(new ButtonListener());
	      btnOk.setOnClickListener(new ButtonListener());
	      bar = (Button) findViewById(R.id.bar);
	      bar.setText("历史台风");
	}
    public void getSelectRes(){
    	Toast.makeText(context,"调用父窗体页面", Toast.LENGTH_SHORT).show();
    } 
    private class DownloadThread extends Thread {
		 @Override
			public void run() {
				super.run();
				
				listHistoryTyps=new ArrayList<TyphoonBean>();
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// CurrentIndex is read when the thread runs; onScroll increments it before
				// starting the thread, so the request asks for the new page.
				params.add(new BasicNameValuePair("page", String.valueOf(CurrentIndex)));
				params.add(new BasicNameValuePair("pageSize", "15"));
				
				
				//获取JSON
				String result=WeatherNet.connServerPostForResult("getTyphoonList", context, params);
				
				try {
					JSONObject jsonObject = new JSONObject(result);
	
	                jsonObject.getString("code");
	               
	                String data = jsonObject.getString("data");
	                
	                String pages = jsonObject.getString("pages");
	                
	                // PageCount is updated only when the pages object and its totalPages value
	                // both pass Commonmethod.checkData; otherwise the previous count stays.
	                if (Commonmethod.checkData(pages)) {
	                    JSONObject jsonPages = new JSONObject(pages);
	                    String totalPages = jsonPages.getString("totalPages");
	                    if (Commonmethod.checkData(totalPages)) {
	                    	PageCount = Integer.parseInt(totalPages);
	                    }
	                }
	                
					// Any JSON or number error jumps to the catch, leaving the rows added so far
					// in listHistoryTyps.
					JSONArray jsonArray = new JSONArray(data);
					
					for(int i=0;i<jsonArray.length();i++) {
						TyphoonBean typbean=new TyphoonBean(); 
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						typbean.setHappenedTime(jsonObj.getString("happenedTime"));
						typbean.setName(jsonObj.getString("name"));
						typbean.setLat(jsonObj.getString("lat"));
						typbean.setLng(jsonObj.getString("lng"));
						typbean.setNameCN(jsonObj.getString("nameCn"));
						typbean.setNameEN(jsonObj.getString("nameEn"));
						typbean.setTypeId(jsonObj.getString("typeId"));
						typbean.setTypId(jsonObj.getString("id"));
						listHistoryTyps.add(typbean);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(LoadTypSUCCEED);
		 }
    	
    }
 

    private class ButtonListener implements View.OnClickListener {
	        public void onClick(View v) {
		          switch (v.getId()) {
		            case R.id.back:
		              listSelectTyps=new ArrayList<TyphoonBean>();
		         	  // mChecked is indexed by list position, so each flag is paired with the
		         	  // adapter item at the same index.
		         	  for (int i=0;i<adapter.mChecked.size();i++){
		         		  if (adapter.mChecked.get(i)){
		         			 listSelectTyps.add((TyphoonBean) adapter.getItem(i));
		         		 }
		         	  }
		         	  Intent intent1 =new Intent();
		         	  // The back button also returns RESULT_OK; BackSel false tells the caller
		         	  // that no DataList extra is attached.
		         	  intent1.putExtra("BackSel", false);
		         	  setResult(RESULT_OK,intent1);
		         	  finish();
		                break;
		         
	                  case R.id.logo: //确定
	                	  listSelectTyps=new ArrayList<TyphoonBean>();
	                	  for (int i=0;i<adapter.mChecked.size();i++){
	                		  if (adapter.mChecked.get(i)){
	                			 listSelectTyps.add((TyphoonBean) adapter.getItem(i));
	                		 }
	                	  }
	                	  Intent intent =new Intent();
	                	  // BackSel true together with DataList carries the ticked typhoons back
	                	  // to the caller.
	                	  intent.putExtra("BackSel", true);
	                	  intent.putExtra("DataList", listSelectTyps);
	                	  setResult(RESULT_OK,intent);
	                	  finish();
	                     break;
	            }
      }
    }
}
