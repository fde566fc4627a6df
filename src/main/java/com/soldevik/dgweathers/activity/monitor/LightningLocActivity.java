/*
 * Shows lightning records fetched from the server as a swipeable picture pager with a timeline.
 * onCreate starts a background thread that posts a request, parses the JSON data array into
 * weatherCloudBean objects and sends message 9. The main-thread handler then sizes the pager,
 * timeline labels and seek bar. Each page is an ImgDisplayFragment whose task loads its picture
 * from the wtimage folder, downloading it first through getHttpBitmap when absent. A
 * self-reposting runnable turns the page every seven seconds while play is on, and onPageSelected
 * keeps labels, seek bar and sliding time text in step.
 */
package com.soldevik.dgweathers.activity.monitor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.bean.weatherCloudBean;
import com.soldevik.dgweathers.listener.TextMoveLayout;
import com.soldevik.dgweathers.utils.Commonmethod;
import com.soldevik.dgweathers.utils.WeatherNet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
* @ClassName: LightningLocActivity 
* @Description: 定位监测
*
 */
public class LightningLocActivity  extends  FragmentActivity{

	
	
	/**
	 * Filled by DownloadThread and read on the main thread after message 9; its order is the page
	 * order, and its first and last entries give the timeline's start and end times.
	 */
	private    ArrayList<weatherCloudBean> listweaCloud;
	/**
	 * Stays 0 until message 9 arrives, so the pager reports no pages before parsing ends.
	 */
	private int imgNum = 0;//图片的数量	
	private MyPagerAdapter mAdapter;
	private ViewPager viewPager;
	private TextView photoAlbumName;//照片相册名称
	private TextView photoNumber;//照片序列号
	private TextView photoName;//照片名称
	private TextView Txttext;//内容
	private SeekBar seekbar=null;//滚动条
	private TextMoveLayout textMoveLayout;//内容布局
	private TextView startTime;//开始时间
	private TextView endTime;//结束时间
	private String startTimeStr="19:30:33";//开始时间
	private String endTimeStr="21:23:21";//结束时间  
	/**
	 * Horizontal pixels the time label moves per page; set in searchVideos.
	 */
	private float moveStep = 0;//移动步长 
	/**
	 * Shared by onPageSelected and the runnable, so a manual swipe also moves the point where
	 * auto-play continues.
	 */
	private int CurrentIndex=0;//当前图片索引
	private int TIME = 7000;//时间 
	private Button bar;
	/**
	 * While false the runnable keeps rescheduling itself but leaves the page alone.
	 */
	private boolean isRun = true;//开始
	private ImageView btnAuto;//自动
    private TextView txtTownName;
    private Context context = this;
    /**
     * Ends in a slash because the decode step joins it to the file name by plain concatenation.
     */
    public  String path = Environment.getExternalStorageDirectory().toString()+"/wtimage/";
    private ArrayList<String> attachNameList;
    private ViewGroup.LayoutParams layoutParams;
    private int screenWidth;
	

	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);			
        setContentView(R.layout.layout_lightingloc);
        
        photoAlbumName = (TextView)findViewById(R.id.photo_album_name); //照片相册名称

        photoNumber = (TextView)findViewById(R.id.photo_number); //照片序列号
        photoName = (TextView)findViewById(R.id.photo_name);
        
        viewPager = (ViewPager)findViewById(R.id.viewPager); //图片
        btnAuto = (ImageView)findViewById(R.id.btnAuto);//自动
        txtTownName  =(TextView)findViewById(R.id.txtTownName);//所在镇街
		// The request runs off the main thread; its result reaches the views only through message
		// 9.
		new DownloadThread().start();
		Display display=this.getWindowManager().getDefaultDisplay();
		screenWidth=display.getWidth();
		Txttext=new TextView(this);
		Txttext.setTextColor(Color.rgb(0, 161, 229)); 
		Txttext.setTextSize(16);//字体大小
		// The label spans the screen width; onPageSelected later shifts its left edge to follow
		// the current page.
		layoutParams=new ViewGroup.LayoutParams(screenWidth, 50);
		textMoveLayout=(TextMoveLayout)findViewById(R.id.textLayout); 
		textMoveLayout.addView(Txttext,layoutParams);
		Txttext.layout(0, 20, screenWidth, 80);
		seekbar=(SeekBar)findViewById(R.id.seekBar);
		startTime = (TextView) findViewById(R.id.start_time);
		endTime = (TextView) findViewById(R.id.end_time); 
		 
		// The bar only mirrors the page position; users page by swiping, not by dragging it.
		seekbar.setEnabled(false);	 
		// The first tick is posted on handler; the runnable then reposts itself on Palsyhandler.
		handler.postDelayed(runnable, TIME);
		btnAuto.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {			
				// The icon shows what the next tap does: pausing shows paly_start, resuming shows
				// play_stop.
				if(isRun){
					btnAuto.setImageResource(R.drawable.paly_start);
					isRun = false;
				}else{
					btnAuto.setImageResource(R.drawable.play_stop); 
					isRun =true;										
				}
			}
		});			
 		
	}

	@Override
	protected void onDestroy() {
		// Ends the auto-advance loop, whichever handler holds its next tick.
		handler.removeCallbacks(runnable);
		Palsyhandler.removeCallbacks(runnable);
		super.onDestroy();
	}
    /**
     * Called from message 9 after imgNum is set. The step is 80% of the screen width split across
     * pages, e.g. 1080 px and 10 pictures give 86.4 px, so page 5 puts the label at x = 432; with
     * no pictures the float division gives an infinite step.
     */
    public void searchVideos() { 		
    	startTime.setText(startTimeStr);
    	endTime.setText(endTimeStr); 
    	Txttext.setText(startTimeStr);
    	seekbar.setMax( imgNum);
    	seekbar.setProgress(1);
    	moveStep = (float) ((float) screenWidth/imgNum*0.8);
	}
	//重置图片显示
	public void LoadAdapter(){
    	// The adapter also serves as the page listener, so selecting a page updates the labels.
    	mAdapter = new MyPagerAdapter(getSupportFragmentManager());
    	viewPager.setAdapter(mAdapter);
    	viewPager.setOnPageChangeListener(mAdapter);
    }
	private class MyPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener{

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {	
        	// Each page reads its record by position, so the list must hold at least imgNum
        	// entries.
        	String webPicName = listweaCloud.get(position).getWebPicName();
            return ImgDisplayFragment.newInstance(path, listweaCloud.get(position).getPictureName(), webPicName);
        }

        @Override
        public int getCount() {
            return imgNum;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }


        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(int position) {
        	// Shown 1-based, e.g. position 0 of 12 reads 1/12, while the seek bar gets the 0-based
        	// position.
        	photoNumber.setText((position+1)+"/"+imgNum);
        	photoName.setText(listweaCloud.get(position).getPictureName()); 
        	Txttext.setText(listweaCloud.get(position).getInputTime());//滚动文字
        	// The left edge moves position*moveStep pixels; the right edge stays at the screen
        	// width.
        	Txttext.layout((int)(position*moveStep), 20, screenWidth, 80);	  
        	txtTownName.setText("所在镇街："+listweaCloud.get(position).getTownName());
        	seekbar.setProgress(position);
        	CurrentIndex=position;
        }
    }
    //实现自动播放
	Handler Palsyhandler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Rescheduled before any work, so an exception below, which is only printed, does
				// not stop the loop.
				Palsyhandler.postDelayed(this, TIME);   
				if (isRun) {
					// The index counts up to imgNum itself and wraps to 0 on the following tick.
					if (CurrentIndex < imgNum) {
						CurrentIndex++;
					} else {
						CurrentIndex = 0;
					}
					// Skips paging while the pager has no child views, as before the adapter is
					// set in message 9.
					if (viewPager.getChildCount() > 0) {
						viewPager.setCurrentItem(CurrentIndex);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
 
    public static class ImgDisplayFragment extends Fragment{

        String path;
        String fileName;
        String webPicName;
 
        /**
         * Values go into the arguments bundle, which the framework keeps when it recreates the
         * fragment; onCreate reads them back.
         */
        public static ImgDisplayFragment newInstance(String path, String fileName, String webPicName){
            ImgDisplayFragment f = new ImgDisplayFragment();
            Bundle args = new Bundle();
            args.putString("path", path);
            args.putString("fileName", fileName);
            args.putString("webPicName", webPicName);
            f.setArguments(args);

            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            path = getArguments() != null ? getArguments().getString("path") : "";
            fileName = getArguments() != null ? getArguments().getString("fileName") : "";
            webPicName = getArguments() != null ? getArguments().getString("webPicName") : "";
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.img_explorer, container, false);
            ImageView imageView =  (ImageView)view.findViewById(R.id.img_image);
            ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.img_progress);
            // The loading task starts only when Commonmethod.checkData accepts the file name;
            // otherwise the page shows without a load.
            if (Commonmethod.checkData(fileName)) {
            	ImgAsyncTask task = new ImgAsyncTask(imageView, progressBar);
            	task.execute(path, fileName, webPicName);
			}
            return view;
        }
        class ImgAsyncTask extends AsyncTask<String, Void, Bitmap>{

        	private ImageView imageView;
        	private ProgressBar progress;
        	private String webPicName;


        	public ImgAsyncTask(ImageView imageView, ProgressBar progress) {
        		super();
        		this.imageView = imageView;
        		this.progress = progress;
        	}

        	@Override
        	protected void onPreExecute() {
        		super.onPreExecute();
        		if (progress != null && progress.getVisibility() != View.VISIBLE) {
        			progress.setVisibility(View.VISIBLE);
        		}
        	}

        	@Override
        	protected Bitmap doInBackground(String... params) {
        		// params are the local folder, the picture file name and the server folder name,
        		// as passed in onCreateView.
        		File dir = new File(params[0]);
        		if (!dir.exists()) {
        			dir.mkdirs();
        		}
        		File file = new File(params[0], params[1]);			
        		// Names that resolve outside the folder, such as one starting with ../, yield no
        		// bitmap and no download.
        		if (!isInsideDir(dir, file)) {
        			return null;
        		}
        		if(!file.exists()){
        			// The remote address is WeatherNet.jspFileUrl, the server folder, a slash,
        			// then the file name; a failed download leaves no file, so decoding gives
        			// null.
        			getHttpBitmap(WeatherNet.jspFileUrl+params[2]+"/"+params[1], file);
        		}
        		BitmapFactory.Options opts = new BitmapFactory.Options();
        		opts.inJustDecodeBounds = true;
        		// A sample size of 2 halves both dimensions, e.g. an 800x600 picture decodes as
        		// 400x300, a quarter of the pixels.
        		opts.inSampleSize = 2;
                //获取缩小后图片
        		opts.inJustDecodeBounds = false;
        		Bitmap bimp = BitmapFactory.decodeFile(params[0]+params[1],opts);
        		return bimp;
        	}

        	private boolean isInsideDir(File dir, File file) {
        		try {
        			// The trailing separator makes a sibling such as wtimage2 fail the prefix test
        			// against wtimage/.
        			String base = dir.getCanonicalPath();
        			if (!base.endsWith(File.separator)) {
        				base = base + File.separator;
        			}
        			// Canonical paths resolve .. and symbolic links before comparing; an
        			// IOException counts as outside.
        			return file.getCanonicalPath().startsWith(base);
        		} catch (IOException e) {
        			return false;
        		}
        	}

        	@Override
        	protected void onPostExecute(Bitmap result) {
        		// Runs on the main thread; the progress bar is hidden whether or not a bitmap was
        		// decoded.
        		if (progress != null && progress.getVisibility() == View.VISIBLE) {
        			progress.setVisibility(View.GONE);
        		}
        		imageView.setImageBitmap(result);
        		super.onPostExecute(result);
        	}
        }

    }

    
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) { 
			// 9 is the message DownloadThread sends when parsing ends, whether it succeeded or
			// not.
			case 9:
				imgNum = listweaCloud.size();
				photoNumber.setText("1/"+imgNum);
				// With an empty list the preset start and end times stay on the labels.
				if (listweaCloud.size() > 0) {
					startTimeStr = Commonmethod.getFormatTime(listweaCloud.get(0)
							.getDate(), "HH:mm:ss");
					endTimeStr = Commonmethod.getFormatTime(listweaCloud.get(
							listweaCloud.size() - 1).getDate(), "HH:mm:ss");
				}
				// LoadAdapter runs before searchVideos; both read the imgNum set above.
				LoadAdapter();
				searchVideos();
				break; 
			 
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * 
	 * @param urlstring 服务器上文件的路径
	 * @param file 本地SD卡文件
	 * 作用：从服务器上获取图片
	 */
	public static void getHttpBitmap(String urlstring,File file){  
		InputStream is = null;
		OutputStream outputStream = null;
		try {
			URL myFileURL = new URL(urlstring);
    		HttpURLConnection conn = (HttpURLConnection) myFileURL.openConnection();
    		// Connecting and each read are bounded, at 6000 ms.
    		conn.setConnectTimeout(6000); 
    		conn.setReadTimeout(6000);
    		conn.setDoInput(true);
    		conn.setUseCaches(false);
		    is = conn.getInputStream();	
             // The response is written straight to the target name, and a failed download removes
             // it again. Later loads find the file and skip the download.
             outputStream = new FileOutputStream(file);  
             // Copies in 1 KB chunks until read returns -1 at the end of the stream.
             byte[] buffer = new byte[1024];  
             int len = 0;  
             while ( (len = is.read(buffer)) != -1) {  
                 outputStream.write(buffer, 0, len);  
             }    
             is.close();
             outputStream.close();
             is.close();			

		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
		} finally {
			// Also closes the streams, and with the input the connection, after a failure.
			try {
				if (is != null) is.close();
				if (outputStream != null) outputStream.close();
			} catch (IOException e) {
			}
		}
	}
   
    
    private class DownloadThread extends Thread{
    	
    	
    	/**
    	 * Runs on its own thread; only the list reaches the main thread, through message 9.
    	 */
    	public void run(){
    		super.run();
    		// A fresh list is made before the request, so the handler always finds a non-null
    		// list, possibly empty.
    		listweaCloud = new ArrayList<weatherCloudBean>();  
    		List<NameValuePair> params = new ArrayList<NameValuePair>();

    		// Posts to the getLightnings action with no form parameters.
    		String result = WeatherNet.connServerPostForResult("getLightnings", LightningLocActivity.this, params);
    		try {
    			JSONObject jsonObject = new JSONObject(result);

    			/* 步骤1.2：获取json中code的值*/
    			jsonObject.getString("code");
    			// The discarded code lookup above still throws when the key is missing, which
    			// abandons the whole parse.
    			String data = jsonObject.getString("data");

    			/* 步骤1.3：解析json数组中data*/
    			JSONArray jsonArray = new JSONArray(data);      			      		


    			/* 步骤2：使用for循环遍历json数组中各项对象，并放入集合中*/
    			for (int i = 0; i < jsonArray.length(); i++) {
    				// Every listed key must be present; a missing one throws and ends the loop,
    				// keeping the records added so far.
    				weatherCloudBean weaCoundBean = new weatherCloudBean();
    				JSONObject jsonObj = jsonArray.getJSONObject(i);
    				weaCoundBean.setLng(jsonObj.getString("lng"));
    				weaCoundBean.setLat(jsonObj.getString("lat"));
    				weaCoundBean.setAreaCode(jsonObj.getString("areaCode"));
    				weaCoundBean.setDate(jsonObj.getString("date"));
    				weaCoundBean.setDgLoacl(jsonObj.getString("dgLoacl"));
    				weaCoundBean.setId(jsonObj.getString("id"));
    				weaCoundBean.setInputTime(jsonObj.getString("inputTime"));
    				weaCoundBean.setPictureName(jsonObj.getString("pictureName"));
    				weaCoundBean.setPower(jsonObj.getString("power"));
    				weaCoundBean.setTownName(jsonObj.getString("townName"));
    				weaCoundBean.setWeaTownId(jsonObj.getString("weaTownId"));
    				weaCoundBean.setWebPicName(jsonObj.getString("webPicName"));    				
    				// 步骤2.1：将对象放入集合中
    				listweaCloud.add(weaCoundBean);
    			}

    		} catch (Exception e) {
    			e.printStackTrace();
    		}    		
    		// Sent even after a failed request or parse, so the screen is always set up, possibly
    		// with zero pictures.
    		handler.sendEmptyMessage(9);
 
    	}
    	
    	
    } 	
}
