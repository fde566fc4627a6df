/*
 * Fills a grid of live-weather photo items, where each cell shows a shortened address and a
 * thumbnail fetched on a background task. getView reuses cells through a ViewHolder and looks the
 * thumbnail up in a cache keyed by position. On a miss it starts an ImgAsyncTask and stores a null
 * placeholder, so the same position is not fetched twice while the first download is running. The
 * task downloads the image and crops it to 100 by 100 in getHttpBitmap. Back on the UI thread it
 * caches the result and draws it only if the cell's tag still equals its position. Replacing the
 * list clears the cache; appending keeps it.
 */
package com.soldevik.dgweathers.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.activity.Interaction.RealWeatherActivity;
import com.soldevik.dgweathers.bean.RealVersionWeather;
import com.soldevik.dgweathers.utils.WeatherNet;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RealWeatherAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<RealVersionWeather> listRelWea;
	private Bitmap nbitmap;
	private ImageView nerson_pic;
	private static final int SUCCEED = 1;
	private Context context;
	/**
	 * Maps a list position to its thumbnail. A key with a null value means a download has started,
	 * or has ended without a bitmap.
	 */
	private HashMap<Integer, Bitmap> cache = null;

	public RealWeatherAdapter(Context context, List<RealVersionWeather> listRelWea) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.listRelWea = listRelWea;
		cache = new HashMap<Integer, Bitmap>();
	}

	@Override
	public int getCount() {
		return listRelWea == null ? 0 : listRelWea.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setlistRelWea(ArrayList<RealVersionWeather> listRelWea) {
		this.listRelWea = listRelWea;
		// The cache is keyed by position, so the new list starts without the old list's thumbnails.
		cache.clear();
		notifyDataSetChanged();
	}

	public void addlistRelWea(ArrayList<RealVersionWeather> AlistRelWea) {
		if (AlistRelWea == null || AlistRelWea.size() == 0) {
			return;
		}
		// Appends into the current list object, so tasks already running still match the list
		// identity check and still deliver their thumbnails.
		this.listRelWea.addAll(AlistRelWea);
		notifyDataSetChanged();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_gridview_relweather, parent, false);
			holder = new ViewHolder();
			holder.weather_img = (ImageView) convertView.findViewById(R.id.weather_img);
			holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		int sizeCache=cache.size();
		// Once more than 100 positions are cached, entries well outside the visible range are
		// dropped. For example, with first visible 20, last visible 35 and 200 items, positions 1
		// to 16 and 38 to 199 are removed.
		if(sizeCache>100){
			
			try{
				// The cast needs the context to be RealWeatherActivity so its gridview2 can be
				// read. Any exception here is swallowed and the cache is left unchanged.
				final RealWeatherActivity parentObj = (RealWeatherActivity) context;
				int firstVisibleItem=parentObj.gridview2.getFirstVisiblePosition();
				int lastVisibleItem=parentObj.gridview2.getLastVisiblePosition();
				int count=getCount();
				int clearNumber=3;     //每次缓存清楚数量
				for (int i = 1; i < firstVisibleItem-clearNumber; i++) {
					cache.remove(i);
				}
				for (int i = lastVisibleItem+clearNumber; i < count; i++) {
					cache.remove(i);
				}
			}catch (Exception e) {
			}

			

		}
		
		String addr=listRelWea.get(position).getAddress();
		// An address longer than 8 characters is cut to its first 6 plus "...", so a 10-character
		// address shows as 9 characters.
		if(addr.length()>8)
			addr = addr.substring(0, 6) + "...";

		holder.txt_title.setText(addr);
		// A download started for this view before it was shown again for another position is not
		// drawn into it.
		holder.weather_img.setTag(position);

		// An empty photo name clears the image, so a recycled cell does not keep another
		// position's picture.
		if (!"".equals(listRelWea.get(position).getSend_photo())) {
			if (cache.containsKey(position)) {

				// A null placeholder blanks the cell until the running task draws into it.
				holder.weather_img.setImageBitmap(cache.get(position));
			} else {
				String url = WeatherNet.jspFileUrl + listRelWea.get(position).getRelPath() + "/thumb/"
						+ listRelWea.get(position).getSend_photo();

				ImgAsyncTask task = new ImgAsyncTask(url, holder.weather_img, position);
				task.execute();
				// The placeholder is put after execute but still before onPostExecute can run,
				// because both happen on the UI thread.
				cache.put(position, null);
			}

		} else {
			holder.weather_img.setImageBitmap(null);
		}

		return convertView;
	}

	/**
	 * Blocking network I/O, reached here through doInBackground. Only the connect timeout is set,
	 * at 6000 ms.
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

			// The decoded image is center-cropped to a 100 by 100 thumbnail. If any step throws,
			// the method logs and returns whatever bitmap was assigned before the failure, which
			// may be null.
			Bitmap resizedBitmap = ThumbnailUtils.extractThumbnail(bitmap, 100, 100);
			bitmap = resizedBitmap;
			// 关闭数据流
			is.close();

		} catch (Exception e) {
			e.printStackTrace();
			Log.i("实景天气", "装换图片时奔溃");
		}

		return bitmap;

	}

	/**
	 * Writes into the ImageView captured when the task was created, while it still shows the task's
	 * position. onPostExecute runs on the UI thread, so the unsynchronized HashMap is only changed
	 * from that thread.
	 */
	class ImgAsyncTask extends AsyncTask<String, Void, Bitmap> {
		private String url = "";
		private ImageView weather_img;
		private int position;
		/**
		 * Captures the list object current when the task is created. onPostExecute compares it
		 * with the adapter's field to detect a replaced list.
		 */
		private List<RealVersionWeather> list = listRelWea;

		public ImgAsyncTask(String url, ImageView weather_img, final int position) {
			this.weather_img = weather_img;
			this.url = url;
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap httpBitmap = null;
			try {
				// Runs off the UI thread. A null result is passed on as it is.
				httpBitmap = getHttpBitmap(url);
			} catch (Exception e) {
				Log.i("实景天气", "装换图片时奔溃");
			}

			return httpBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			try {
				// A result for a list replaced since belongs to none of the positions now shown.
				if (list != listRelWea) {
					return;
				}
				if (Integer.valueOf(position).equals(weather_img.getTag())) {
					weather_img.setImageBitmap(result);
				}
				if (cache.containsKey(position)) {
					cache.remove(position);
				}
				// The result is cached even when null, so a failed position stays blank on later
				// binds until eviction or a new list removes the key.
				cache.put(position, result);
			} catch (Exception e) {
				Log.i("实景天气", "装换图片时奔溃");
			}

			super.onPostExecute(result);
		}
	}

	class ViewHolder {
		ImageView weather_img;
		TextView txt_title;

	}
}
