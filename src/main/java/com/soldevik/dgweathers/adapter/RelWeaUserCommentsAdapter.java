/*
 * Binds user comments to list rows: name, praise count, comment text passed through
 * StringUtils.getEmotionContent, time, and a round avatar. Each bind first resets the avatar to a
 * default drawable. When the comment has a photo path, it then starts an ImgAsyncTask that
 * downloads the full-size image. The avatar view is tagged with the URL it should show, and the
 * task draws its bitmap only if the tag still matches, because a recycled row can be rebound
 * before its download ends. setComtsList replaces the list and addComtsList appends to it; both
 * notify the view.
 */
package com.soldevik.dgweathers.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.bean.RelWeaUserComtsBean;
import com.soldevik.dgweathers.listener.CircleImageView;
import com.soldevik.dgweathers.utils.StringUtils;
import com.soldevik.dgweathers.utils.WeatherNet;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class RelWeaUserCommentsAdapter extends BaseAdapter {
	private static final String TAG = "RelWeaUserCommentsAdapter";
	private ArrayList<RelWeaUserComtsBean> userComtsList = new ArrayList<RelWeaUserComtsBean>();
	private Bitmap nbitmap;
	private ImageView nerson_pic;
	private static final int SUCCEED = 1;
	private LayoutInflater mInflater;
	private Context context;

	public RelWeaUserCommentsAdapter(Context context, ArrayList<RelWeaUserComtsBean> userComtsList) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// Keeps the caller's list object, not a copy, so addComtsList appends into it.
		this.userComtsList = userComtsList;
	}

	public void setComtsList(ArrayList<RelWeaUserComtsBean> userComtList) {
		this.userComtsList = userComtList;
		notifyDataSetChanged();
	}

	public void addComtsList(ArrayList<RelWeaUserComtsBean> userComtList) {
		if (userComtList == null || userComtList.size() == 0) {
			return;
		}
		this.userComtsList.addAll(userComtList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return userComtsList.size();
	}

	@Override
	public Object getItem(int position) {
		return userComtsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled without a holder, so each bind repeats the six findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.rel_wea_usercomments_list_item, parent, false);
		}
		CircleImageView circleUser_pic = (CircleImageView) convertView.findViewById(R.id.circleBtn_pic);
		TextView txt_userName = (TextView) convertView.findViewById(R.id.txt_userName);
		TextView txt_praiseNum = (TextView) convertView.findViewById(R.id.txt_praiseNum);
		ImageView view = (ImageView) convertView.findViewById(R.id.btnimg_praise);
		TextView txt_commentsContent = (TextView) convertView.findViewById(R.id.txt_commentsContent);
		TextView txt_commentsTime = (TextView) convertView.findViewById(R.id.txt_commentsTime);

		txt_userName.setText(userComtsList.get(position).getUserName());

		txt_praiseNum.setText(userComtsList.get(position).getPraiseNum());

		txt_commentsContent.setText(StringUtils.getEmotionContent(context, txt_commentsContent, userComtsList
				.get(position).getCommentsContent()));

		txt_commentsTime.setText(userComtsList.get(position).getCommentsTime());
		// The default picture is set first, so a reused row does not keep the previous user's
		// avatar while the new one loads or when there is none.
		circleUser_pic.setImageResource(R.drawable.message_default_photo);
		String url = userComtsList.get(position).getUser_photo();

		// An empty path skips the download and leaves the default picture. Otherwise the stored
		// path becomes absolute by prefixing the file server URL and a slash.
		if (!"".equals(url)) {
			url = WeatherNet.jspFileUrl + "/" + url;

			// There is no cache, so each bind downloads again. The tag is set just after execute,
			// which is still in time, because onPostExecute runs later on this same UI thread.
			ImgAsyncTask task = new ImgAsyncTask(url, circleUser_pic);
			task.execute();
		}
		// The row remembers whose avatar it shows, so a download for the row's earlier user is dropped.
		circleUser_pic.setTag(url);

		return convertView;
	}

	/**
	 * Unlike the grid adapter's version, the bitmap is not resized. On any exception the stack
	 * trace is printed, and null is returned unless decoding had already succeeded.
	 */
	public static Bitmap getHttpBitmap(String url) {
		URL myFileURL;
		Bitmap bitmap = null;
		try {
			myFileURL = new URL(url);
			// 获得连接
			HttpURLConnection conn = (HttpURLConnection) myFileURL.openConnection();
			// 设置超时时间为6000毫秒，conn.setConnectionTiem(0);表示没有时间限制
			conn.setConnectTimeout(6000);
			// 连接设置获得数据流
			conn.setDoInput(true);
			// 不使用缓存
			conn.setUseCaches(false);
			// 得到数据流
			InputStream is = conn.getInputStream();
			// 解析得到图片
			bitmap = BitmapFactory.decodeStream(is);
			// 关闭数据流
			is.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;

	}

	class ImgAsyncTask extends AsyncTask<String, Void, Bitmap> {
		private String url = "";
		private ImageView person_pic;

		public ImgAsyncTask(String url, ImageView person_pic) {
			this.person_pic = person_pic;
			this.url = url;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			// A null from a failed download passes through. If the tag still matches,
			// onPostExecute then sets a null bitmap, which clears the default picture.
			return getHttpBitmap(url);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// This check also drops results for rows rebound to a comment without a photo, because
			// their tag is then "".
			if (url.equals(person_pic.getTag())) {
				person_pic.setImageBitmap(result);
			}

			super.onPostExecute(result);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCEED:
				nerson_pic = (ImageView) msg.obj;

				nerson_pic.setImageBitmap(nbitmap);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
