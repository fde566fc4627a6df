/*
 * Full-screen pager over the attachments handed over by KnowledgeDetailActivity. onCreate reads
 * the "path", "attachNameList" and "photoAlbumName" extras. MyPagerAdapter builds one
 * ImgDisplayFragment per attachment and also listens for page changes to update the "n/total"
 * counter and the caption. Each fragment runs ImgAsyncTask, which creates the directory, downloads
 * and Base64-decodes the image through WeatherNet when it is not cached, then decodes it at half
 * size. The list must hold at least one entry, since the first caption is read with get(0).
 */
package com.soldevik.dgweathers.activity.earlywarn;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.bean.Attachment;
import com.soldevik.dgweathers.utils.WeatherNet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.kobjects.base64.Base64;

public class KnowledgeImgExplorerActivity extends FragmentActivity {

	private TextView photoAlbumName;
	private TextView photoName;
	private TextView photoNumber;
	private ViewPager viewPager;
	private String path;
	private int imgNum;
	private MyPagerAdapter mAdapter;

	private ArrayList<Attachment> attachNameList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledge_img_explorer);

		photoAlbumName = (TextView) findViewById(R.id.photo_album_name);
		photoNumber = (TextView) findViewById(R.id.photo_number);
		photoName = (TextView) findViewById(R.id.photo_name);
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		Intent intent = getIntent();
		path = intent.getStringExtra("path");
		attachNameList = (ArrayList<Attachment>) intent
				.getSerializableExtra("attachNameList");
		imgNum = attachNameList.size();
		photoAlbumName.setText(intent.getStringExtra("photoAlbumName"));
		// The regex removes every dot followed by word characters. For example "storm.map.jpg"
		// becomes "storm".
		photoName.setText(attachNameList.get(0).getAttachmentName()
				.replaceAll("\\.\\w+", ""));
		// The counter is 1-based and starts on the first page.
		photoNumber.setText("1/" + imgNum);

		mAdapter = new MyPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mAdapter);
		// The adapter also listens for page changes, so the caption stays in step with the page it
		// supplies.
		viewPager.setOnPageChangeListener(mAdapter);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	/**
	 * Arguments travel in a Bundle so the fragment manager can rebuild the fragment with the same
	 * file after recreation.
	 */
	public static class ImgDisplayFragment extends Fragment {

		String path;
		String fileName;
		String webPicName;

		public static ImgDisplayFragment newInstance(String path,
				String fileName, String webPicName) {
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
			// Without arguments, every field falls back to an empty string.
			path = getArguments() != null ? getArguments().getString("path")
					: "";
			fileName = getArguments() != null ? getArguments().getString(
					"fileName") : "";
			webPicName = getArguments() != null ? getArguments().getString(
					"webPicName") : "";
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.img_explorer, container,
					false);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.img_image);
			ProgressBar progressBar = (ProgressBar) view
					.findViewById(R.id.img_progress);
			ImgAsyncTask task = new ImgAsyncTask(imageView, progressBar);
			// The parameters are positional: params[0] is the directory and params[1] the file
			// name inside it.
			task.execute(path, fileName);

			return view;
		}

		class ImgAsyncTask extends AsyncTask<String, Void, Bitmap> {
			private ImageView imageView;
			private ProgressBar progress;

			public ImgAsyncTask(ImageView imageView, ProgressBar progress) {
				this.imageView = imageView;
				this.progress = progress;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// A missing progress bar is tolerated here and again in onPostExecute.
				if (null == progress) {
					return;
				} else if (progress.getVisibility() != View.VISIBLE) {
					progress.setVisibility(View.VISIBLE);

				}
			}

			@Override
			protected Bitmap doInBackground(String... params) {
				File dir = new File(params[0]);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File file = new File(params[0], params[1]);
				// A name that resolves outside the directory, such as "../a.jpg", yields a null
				// bitmap, and the page shows no image.
				if (!isInsideDir(dir, file)) {
					return null;
				}
				if (!file.exists()) {
					// The server key is the literal prefix "PictureFile\" plus the file name. The
					// reply is a Base64 string.
					String photoStr = WeatherNet.getFeedbackAttachment(
							"PictureFile\\" + params[1]);
					try {
						// On a decode or write failure the trace is printed and decoding still
						// runs. BitmapFactory then returns null for a missing or unreadable file.
						byte[] buffer = Base64.decode(photoStr);
						// 保存到本地
						OutputStream outputStream = new FileOutputStream(file);
						outputStream.write(buffer);
						outputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				// A sample size of 2 halves each dimension, so a 2000x1500 image decodes to
				// 1000x750, a quarter of the memory.
				opts.inSampleSize = 2;
				opts.inJustDecodeBounds = false;
				// Plain concatenation relies on the path ending with a separator, as built in
				// KnowledgeDetailActivity.
				Bitmap bimp = BitmapFactory.decodeFile(params[0] + params[1],
						opts);
				return bimp;
			}

			private boolean isInsideDir(File dir, File file) {
				try {
					String base = dir.getCanonicalPath();
					// The appended separator stops a sibling from matching. Base
					// "/x/knowledge/12/" rejects "/x/knowledge/123/a.jpg".
					if (!base.endsWith(File.separator)) {
						base += File.separator;
					}
					return file.getCanonicalPath().startsWith(base);
				} catch (IOException e) {
					return false;
				}
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// This runs on the UI thread, so it may touch the views directly. A null result
				// clears the image.
				if (progress != null && progress.getVisibility() == View.VISIBLE) {
					progress.setVisibility(View.GONE);
				}
				imageView.setImageBitmap(result);
				super.onPostExecute(result);
			}

		}

	}

	/**
	 * Streams the URL's response into the file in 1024-byte chunks with a 6-second connect
	 * timeout. Any exception is printed, not thrown.
	 */
	public static void getHttpBitmap(String url, File file) {
		URL myFileURL;
		try {
			myFileURL = new URL(url);

			HttpURLConnection conn = (HttpURLConnection) myFileURL
					.openConnection();
			conn.setConnectTimeout(6000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			InputStream is = conn.getInputStream();
			OutputStream outputStream = new FileOutputStream(file);
			// 写入到文件
			int len = 0;
			byte[] buffer = new byte[1024];
			while ((len = is.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
			is.close();
			outputStream.close();
			is.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private class MyPagerAdapter extends FragmentPagerAdapter implements
			ViewPager.OnPageChangeListener {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			// FragmentPagerAdapter calls this only for positions whose fragment it has not yet
			// created.
			String webPicName = attachNameList.get(position)
					.getAttachmentUrl();
			return ImgDisplayFragment.newInstance(path, attachNameList.get(
					position).getAttachmentName(), webPicName);
		}

		@Override
		public int getCount() {
			// The page count is fixed in onCreate from the list size.
			return imgNum;
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// The addition runs before string concatenation, so position 2 of 5 shows "3/5".
			photoNumber.setText(position + 1 + "/" + imgNum);
			photoName.setText(attachNameList.get(position).getAttachmentName()
					.replaceAll("\\.\\w+", ""));
		}

	}

}
