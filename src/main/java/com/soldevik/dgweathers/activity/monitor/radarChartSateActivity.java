/*
 * Shows a series of weather pictures of the kind named by the "SendType" intent extra, and steps
 * through them automatically, with the seek bar or with horizontal flings. onCreate starts
 * DownloadThread, which posts a request for the matching picture type, builds weatherCloudBean
 * items from the JSON reply and then sends message 9 to the handler. The handler fills in the
 * counters, the time range and the seek bar, then shows the current picture. ScollImg shows the
 * picture at CurrentIndex, either from a bitmap the bean already holds or through ImgAsyncTask,
 * which reads a file cached under path or downloads it first. The auto-play runnable, the play
 * button, the seek bar and flings all change CurrentIndex and then call ScollImg.
 */
package com.soldevik.dgweathers.activity.monitor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.base.BaseActivity;
import com.soldevik.dgweathers.bean.weatherCloudBean;
import com.soldevik.dgweathers.listener.TextMoveLayout;
import com.soldevik.dgweathers.utils.Commonmethod;
import com.soldevik.dgweathers.utils.ExitAppUtils;
import com.soldevik.dgweathers.utils.WeatherNet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the GestureDetector listener, so flings anywhere on the screen move between pictures.
 */
public class radarChartSateActivity extends BaseActivity implements
		GestureDetector.OnGestureListener {
	/**
	 * Local cache folder for pictures; a file found here under a picture's name is decoded without
	 * downloading it again.
	 */
	public String path = Environment.getExternalStorageDirectory().toString()
			+ "/wtimage/";

	private TextView photoAlbumName, photoNumber, photoName, startTime,
			endTime, txtTownName, txtDateTime, txtHNTDesc;
	private LinearLayout page_content, ll_ssdDesc;
	private TextMoveLayout textMoveLayout;
	private SeekBar seekbar = null;
	/**
	 * Placeholder labels; they are replaced by the first and last picture times only when the list
	 * is not empty.
	 */
	private String startTimeStr = "19:30:33";
	private String endTimeStr = "21:23:21";
	/**
	 * Horizontal pixels the time label moves per picture index, set in searchVideos.
	 */
	private float moveStep = 0;
	private ImageView btnAuto, img_picture;
	private Bitmap CurrBimp;
	private int CurrentIndex = 0;
	/**
	 * Auto-play interval in milliseconds.
	 */
	private int TIME = 2000;
	/**
	 * Auto-play flag, read on every runnable tick and switched by the play button, the back button
	 * and the "hnt"/"ssd" types.
	 */
	private boolean isRun = true;
	private int imgNum = 0;
	private Context context = this;
	private ProgressBar progressBar;
	/**
	 * True while an ImgAsyncTask is running; ScollImg does nothing during that time, so loads
	 * never overlap.
	 */
	private boolean isLoading = false;
	private RelativeLayout rl_roll;
	/**
	 * Filled by DownloadThread in reverse order of the JSON array, so the array's last element
	 * becomes index 0.
	 */
	private ArrayList<weatherCloudBean> listweaCloud;
	/**
	 * Runs on the main thread once the download thread sends message 9, so all view updates for
	 * the new list happen here.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9:
				imgNum = listweaCloud.size();
				if (imgNum > 0) {
				}
				photoNumber.setText("1/" + imgNum);
				// With an empty list the time labels keep their placeholder strings and ScollImg
				// shows nothing.
				if (listweaCloud.size() > 0) {
					startTimeStr = Commonmethod.getFormatTime(listweaCloud.get(0)
							.getDate(), "HH:mm:ss");
					endTimeStr = Commonmethod.getFormatTime(listweaCloud.get(
							listweaCloud.size() - 1).getDate(), "HH:mm:ss");
				}
				startTime.setText(startTimeStr);
				endTime.setText(endTimeStr);
				searchVideos();
				ScollImg();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	/**
	 * Orders beans by ascending inputTimedouble; the difference is cut to an int, so times 0.5
	 * apart compare as equal.
	 */
	Comparator<weatherCloudBean> comparator = new Comparator<weatherCloudBean>() {
		@Override
		public int compare(weatherCloudBean bean1, weatherCloudBean bean2) {
			return (int) (bean1.getInputTimedouble() - bean2.getInputTimedouble());
		}
	};

	private String SendType;
	private TextView Txttext;
	private Button bar;
	private ViewGroup.LayoutParams layoutParams;
	private int screenWidth;

	private GestureDetector gd;
	private final static int FLING_MIN_DISTANCE = 150;// 移动最小距离
	private final static int FLING_MIN_VELOCITY = 0;// 移动最小速度

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_satelliteradar);
		ExitAppUtils.getInstance().addActivity(this);
		// Gestures reach this detector only through onTouchEvent below.
		gd = new GestureDetector(this);
		initView();
		ll_ssdDesc.setVisibility(View.GONE);
		txtHNTDesc.setVisibility(View.GONE);
		SendType = this.getIntent().getStringExtra("SendType");
		// The caller must supply SendType; a missing extra makes equals throw
		// NullPointerException.
		if (SendType.equals("ld")) {
			bar.setText("雷达图");
		} else if (SendType.equals("sddw")) {
			bar.setText("闪电定位");
		} else if (SendType.equals("hnt")) {
			bar.setText("回南天");
			isRun = false;
			txtDateTime.setVisibility(View.GONE);
			rl_roll.setVisibility(View.GONE);
			txtHNTDesc.setVisibility(View.VISIBLE);
		} else if (SendType.equals("ssd")) {
			bar.setText("舒适度");
			rl_roll.setVisibility(View.GONE);
			txtDateTime.setVisibility(View.GONE);
			ll_ssdDesc.setVisibility(View.VISIBLE);
			isRun = false;
		} else if (SendType.equals("yt")) {
			bar.setText("卫星云图");
		} else if (SendType.equals("njd")) {
			bar.setText("能见度");
		}
		// Started after SendType is read, because the thread chooses its request parameter from
		// it.
		new DownloadThread().start();
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isRun = false;
				onBackPressed();
			}
		});
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// A single time label that ScollImg slides along the track under the seek bar.
		Txttext = new TextView(this);
		Txttext.setTextColor(Color.rgb(0, 161, 229));
		Txttext.setTextSize(16);
		layoutParams = new ViewGroup.LayoutParams(screenWidth, 50);
		textMoveLayout = (TextMoveLayout) findViewById(R.id.textLayout);
		textMoveLayout.addView(Txttext, layoutParams);
		// Placed by hand at top 20 to bottom 80; ScollImg later changes only its left edge.
		Txttext.layout(0, 20, screenWidth, 80);
		// The seek bar is locked while auto-play runs and unlocked only when play is paused.
		seekbar.setEnabled(false);
		// The first tick goes through handler, and each later tick through Palsyhandler, so
		// onDestroy removes the runnable from both.
		handler.postDelayed(runnable, TIME);
		page_content = (LinearLayout) findViewById(R.id.page_content);

		// 自动播放开关
		btnAuto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isRun) {
					btnAuto.setImageResource(R.drawable.paly_start);
					isRun = false;
					seekbar.setEnabled(true);
				} else {
					btnAuto.setImageResource(R.drawable.play_stop);
					isRun = true;
					seekbar.setEnabled(false);
				}
			}
		});
		// Inflated from its own layout with no parent; ImgAsyncTask only changes its visibility.
		progressBar = (ProgressBar) LayoutInflater.from(this).inflate(
				R.layout.img_explorer, null).findViewById(R.id.img_progress);
		if (progressBar != null) {
			progressBar.setVisibility(View.INVISIBLE);
		}
		img_picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the detail screen for the picture currently shown, passing the same server
				// folder and file name used to load it.
				if (listweaCloud != null && listweaCloud.size() > 0) {
					Intent intent = new Intent(context,
							weatherDescPicActivity.class);
					intent.putExtra("SendType", SendType);
					intent.putExtra("webPicName", listweaCloud.get(CurrentIndex)
							.getWebPicName());
					intent.putExtra("fileName", listweaCloud.get(CurrentIndex)
							.getPictureName());
					startActivity(intent);
				}
			}
		});
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// 拖动条位置对应图片序号
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only drags by the user move the picture; setProgress calls made by ScollImg are
				// ignored here, so they cause no recursion.
				if (fromUser) {
					CurrentIndex = progress;
					ScollImg();
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	/**
	 * Takes the server folder name and the file name as its two parameters, in that order, and
	 * puts the decoded bitmap into the given view.
	 */
	class ImgAsyncTask extends AsyncTask<String, Void, Bitmap> {

		private ImageView img_pic;
		private int Index;
		private ProgressBar progress;

		public ImgAsyncTask(ImageView img_pic, int Index, ProgressBar progress) {
			this.Index = Index;
			this.img_pic = img_pic;
			this.progress = progress;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading = true;
			if (progress != null && progress.getVisibility() != View.VISIBLE) {
				progress.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The file name from the server becomes a path inside the cache folder.
			File file = new File(path, params[1]);
			// A name that resolves outside the cache folder, for example "../x.png", gives no
			// bitmap and no download.
			if (!isInsideDir(dir, file)) {
				return null;
			}
			// An existing file counts as cached and is decoded as it is.
			if (file.exists()) {

			} else {
				try {
					// Failures are absorbed here; if no file is left, decodeFile returns null and
					// onPostExecute leaves the picture unchanged.
					getHttpBitmap(WeatherNet.jspFileUrl + params[0] + "/"
							+ params[1], file);
				} catch (Exception e) {
				}

			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// 限制图片的大小
			opts.inJustDecodeBounds = true;
			opts.inSampleSize = 2;// 宽高各压缩为1/2
			// The bounds-only flag ends up false, so the full pixels are decoded at half width and
			// half height, a quarter of the memory.
			opts.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(path + params[1], opts);
		}

		private boolean isInsideDir(File dir, File file) {
			try {
				// The separator is added so that a sibling folder such as "wtimage2" does not pass
				// the prefix test.
				String base = dir.getCanonicalPath() + File.separator;
				return file.getCanonicalPath().startsWith(base);
			} catch (IOException e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (progress != null && progress.getVisibility() == View.VISIBLE) {
				progress.setVisibility(View.GONE);
			}
			// Cleared before the result is shown, so the next ScollImg call can start a new load.
			isLoading = false;
			if (result != null) {
				try {
					img_pic.setImageBitmap(result);
					// Only one decoded bitmap is held by this field at a time; the previous one is
					// recycled once the new one has replaced it on screen.
					if (CurrBimp != null) CurrBimp.recycle();
					CurrBimp = result;
				} catch (Exception e) {
				} catch (OutOfMemoryError e) {
					Log.i("图片的内存溢出了", e.toString());
				}
			}
			super.onPostExecute(result);
		}
	}

	public void initView() {
		photoAlbumName = (TextView) this.findViewById(R.id.photo_album_name);
		photoNumber = (TextView) this.findViewById(R.id.photo_number);
		photoName = (TextView) this.findViewById(R.id.photo_name);
		txtDateTime = (TextView) this.findViewById(R.id.txtDateTime);
		txtHNTDesc = (TextView) this.findViewById(R.id.txtHNTDesc);
		rl_roll = (RelativeLayout) this.findViewById(R.id.rl_roll);
		ll_ssdDesc = (LinearLayout) this.findViewById(R.id.ll_ssdDesc);
		bar = (Button) this.findViewById(R.id.bar);
		seekbar = (SeekBar) this.findViewById(R.id.seekBar);
		startTime = (TextView) this.findViewById(R.id.start_time);
		endTime = (TextView) this.findViewById(R.id.end_time);
		txtTownName = (TextView) this.findViewById(R.id.txtTownName);
		btnAuto = (ImageView) this.findViewById(R.id.btnAuto);
		img_picture = (ImageView) this.findViewById(R.id.img_picture);
	}

	/**
	 * Called after the list is filled; imgNum must already hold the list size.
	 */
	public void searchVideos() {
		startTime.setText(startTimeStr);
		endTime.setText(endTimeStr);
		Txttext.setText(startTimeStr);

		// Progress runs from 0 to imgNum - 1, one step per picture; with 10 pictures the maximum
		// is 9.
		seekbar.setMax(imgNum - 1);
		seekbar.setProgress(1);
		// For a 1080 px screen and 10 pictures the step is 1080 / 10 * 0.8 = 86.4 px.
		moveStep = (float) ((float) screenWidth / imgNum * 0.8);
	}

	/**
	 * Shows the picture at CurrentIndex and moves the seek bar, the counter, the name and the time
	 * labels to match.
	 */
	public void ScollImg() {
		// An index change made while a load is running is not shown; the next call shows whatever
		// index is current then.
		if (!isLoading && listweaCloud.size() > 0) {
			// A bitmap already held by the bean is used without touching the disk or the network.
			if (listweaCloud.get(CurrentIndex).getBit() != null) {
				Bitmap bit = listweaCloud.get(CurrentIndex).getBit();
				img_picture.setImageBitmap(bit);
			} else {
				ImgAsyncTask task = new ImgAsyncTask(img_picture, CurrentIndex,
						progressBar);
				String webPicName = listweaCloud.get(CurrentIndex).getWebPicName();
				String fileName = listweaCloud.get(CurrentIndex).getPictureName();
				task.execute(webPicName, fileName);
			}
			seekbar.setProgress(CurrentIndex);
			photoNumber.setText((CurrentIndex + 1) + "/" + imgNum);
			photoName.setText(listweaCloud.get(CurrentIndex).getPictureName());
			Txttext.setText(Commonmethod.getFormatTime(listweaCloud.get(
					CurrentIndex).getDate(), "HH:mm:ss"));
			txtDateTime.setText(Commonmethod.getFormatTime(listweaCloud.get(
					CurrentIndex).getDate(), "yyyy-MM-dd HH:mm:ss"));
			// Keeps the label at least 380 px from the right edge: with a step of 86.4 on a 1080
			// px screen, index 5 gives 432, and index 9 gives 777, which is clamped to 700.
			if ((int) (CurrentIndex * moveStep) < screenWidth - 380) {
				Txttext.layout((int) (CurrentIndex * moveStep), 20, screenWidth,
						80);
			} else {
				Txttext.layout(screenWidth - 380, 20, screenWidth, 80);
			}
		}
	}

	// 自动
	Handler Palsyhandler = new Handler();
	/**
	 * Auto-play tick: it schedules itself again first, so the loop keeps running even while
	 * paused, and it advances only while isRun is true.
	 */
	Runnable runnable = new Runnable() {

		public void run() {
			try {
				Palsyhandler.postDelayed(this, TIME);
				if (isRun) {

					// Wraps to the first picture after the last one; with no pictures imgNum - 1
					// is -1, so the index stays 0.
					if (CurrentIndex < imgNum - 1) {
						CurrentIndex++;
					} else {
						CurrentIndex = 0;
					}
					ScollImg();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	private class DownloadThread extends Thread {

		@Override
		public void run() {
			super.run();
			// A new list is assigned here on the worker thread, before the request is made.
			listweaCloud = new ArrayList<weatherCloudBean>();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Maps each screen type to the server's pictureType value; any other type, "yt"
			// included, asks for type 1.
			if (SendType.equals("ld")) {
				params.add(new BasicNameValuePair("pictureType", "2"));
			} else if (SendType.equals("sddw")) {
				params.add(new BasicNameValuePair("pictureType", "3"));
			} else if (SendType.equals("hnt")) {
				params.add(new BasicNameValuePair("pictureType", "4"));
			} else if (SendType.equals("ssd")) {
				params.add(new BasicNameValuePair("pictureType", "5"));
			} else if (SendType.equals("njd")) {
				params.add(new BasicNameValuePair("pictureType", "6"));
			} else{
				params.add(new BasicNameValuePair("pictureType", "1"));
			}
			String result = WeatherNet.connServerPostForResult("getClouds",
					context, params);
			try {
				JSONObject jsonObject = new JSONObject(result);
				// The code field is read but its value is not checked; an empty or failed reply is
				// ended by the exception handler below.
				jsonObject.getString("code");
				String data = jsonObject.getString("data");
				JSONArray jsonArray = new JSONArray(data);
				// Walks the array from the end, which reverses the server order in the list.
				for (int i = jsonArray.length() - 1; i >= 0; i--) {
					weatherCloudBean weaCoundBean = new weatherCloudBean();
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					weaCoundBean
							.setDate((jsonObj.getString("date")));
					weaCoundBean.setId(jsonObj.getString("id"));
					weaCoundBean.setInputTime(jsonObj.getString("inputTime"));
					// inputTime is parsed as a number only when Commonmethod.checkData accepts it;
					// otherwise the bean's numeric time is left as it is.
					if (Commonmethod.checkData(jsonObj.getString("inputTime"))) {
						weaCoundBean.setInputTimedouble(Double.parseDouble(jsonObj
								.getString("inputTime")));
					}
					weaCoundBean.setPictureName(jsonObj.getString("pictureName"));
					weaCoundBean.setWebPicName(jsonObj.getString("webPicName"));
					listweaCloud.add(weaCoundBean);
				}
			} catch (Exception e) {
				// A parse error keeps the beans added before it.
				e.printStackTrace();
			}
			// Sent whether or not parsing succeeded, so the screen always leaves its waiting
			// state.
			handler.sendEmptyMessage(9);
		}
	}

	public static void getHttpBitmap(String url, File file) {
		try {
			URL myFileURL = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileURL
					.openConnection();
			// Connecting and each read are bounded, so a stalled server ends the download.
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(6000);
			conn.setDoInput(true);
			conn.setUseCaches(false);// no cache
			InputStream is = conn.getInputStream();
			OutputStream outputStream = new FileOutputStream(file);
			// Copies the response to the file in blocks of up to 1024 bytes until the stream ends.
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
			is.close();
			outputStream.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			// A download cut off midway leaves no part of the picture under its name, so a later
			// load fetches it again.
			file.delete();
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gd.onTouchEvent(event);
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {
			// Finger moving right to left by more than 150 px; with a zero minimum, any fling
			// speed other than zero counts.
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				// Fling left
				if (CurrentIndex > 0) {
					CurrentIndex--;
				} else {
					// From the first picture a left fling wraps to the last; with no pictures it
					// stays at 0.
					CurrentIndex = imgNum > 0 ? imgNum - 1 : 0;
				}
				ScollImg();
			} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				// Fling right
				if (CurrentIndex < imgNum - 1) {
					CurrentIndex++;
				} else {
					CurrentIndex = 0;
				}
				ScollImg();
			}
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Removes this screen from the shared list of activities kept by ExitAppUtils.
		ExitAppUtils.getInstance().delActivity(this);
		// Ends the auto-play loop, whichever handler holds its next tick.
		handler.removeCallbacks(runnable);
		Palsyhandler.removeCallbacks(runnable);
		System.gc();
		super.onDestroy();
	}
}
