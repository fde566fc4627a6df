/*
 * Shows one picture of the picture loop full-size, titled with its file name. ImgAsyncTask loads
 * it off the main thread from the wtimage cache folder on external storage, downloading it first
 * through radarChartSateActivity.getHttpBitmap when the file is absent. onPostExecute hides the
 * progress bar and shows the bitmap, which onDestroy recycles.
 */
package com.soldevik.dgweathers.activity.monitor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.base.BaseActivity;
import com.soldevik.dgweathers.utils.WeatherNet;

import java.io.File;
import java.io.IOException;

/**
 * The picture tapped in the picture loop, shown whole. Extras: SendType, webPicName, fileName. The
 * picture is read from the loop's cache folder, or fetched from jspFileUrl + webPicName + "/" +
 * fileName into it.
 */
public class weatherDescPicActivity extends BaseActivity {
	public String path = Environment.getExternalStorageDirectory().toString() + "/wtimage/";
	private ImageView img_image;
	private ProgressBar progress;
	private Bitmap CurrBimp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_weatherdescpic);
		String fileName = getIntent().getStringExtra("fileName");
		((Button) findViewById(R.id.bar)).setText(fileName);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		img_image = (ImageView) findViewById(R.id.img_image);
		progress = (ProgressBar) findViewById(R.id.img_progress);
		progress.setVisibility(View.VISIBLE);
		// Task params are in order: the server folder (webPicName), then the file name.
		new ImgAsyncTask().execute(getIntent().getStringExtra("webPicName"), fileName);
	}

	class ImgAsyncTask extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... params) {
			File dir = new File(path);
			dir.mkdirs();
			File file = new File(path, params[1]);
			try {
				// Like the loop, a name that resolves outside the cache folder is refused.
				if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
					return null;
				}
			} catch (IOException e) {
				return null;
			}
			if (!file.exists()) {
				// A cached file is reused without a network call; if the download leaves no
				// readable file, decodeFile returns null and the view gets no image.
				radarChartSateActivity.getHttpBitmap(WeatherNet.jspFileUrl + params[0] + "/" + params[1], file);
			}
			return BitmapFactory.decodeFile(file.getPath());
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			progress.setVisibility(View.GONE);
			CurrBimp = result;
			img_image.setImageBitmap(result);
		}
	}

	@Override
	protected void onDestroy() {
		// CurrBimp is null when the load failed or had not finished.
		if (CurrBimp != null) {
			CurrBimp.recycle();
		}
		super.onDestroy();
	}
}
