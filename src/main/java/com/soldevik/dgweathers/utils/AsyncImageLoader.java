/*
 * Fetches images on background threads and hands each result to an ImageCallback on the thread
 * that called loadDrawable, through a Handler created on that thread. Three loadDrawable overloads
 * first look in the shared soft-reference cache by image name and return a live hit at once.
 * Otherwise they return null and the image arrives later through the callback, so callers must
 * handle both outcomes. loadImageFromUrl picks the source from the arguments: a plain URL, a URL
 * on WeatherNet.jspFileUrl, or a Base64 attachment from WeatherNet. Images it downloads by name
 * are also written to disk through ScreenCapUtils.savePic.
 */
package com.soldevik.dgweathers.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.soldevik.dgweathers.base.WeatherAppContext;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.kobjects.base64.Base64;

/**
 * Loads drawables on a new thread and hands them back through a Handler on the calling thread.
 * Results are cached by imageName behind soft references, so the garbage collector can drop them
 * under memory pressure and the next call downloads again. Failed loads are not cached.
 */
public class AsyncImageLoader {

    // Synchronized: the loader threads write it while the calling thread reads it.
    private Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());

    /**
     * imageLoaded also receives the default image id the caller passed in; here
     * imageLoadedWithFramer is called only by the Context overload of loadDrawable.
     */
    public interface ImageCallback {
        public void imageLoaded(Drawable imageDrawable, int defaultImageId);
        public void imageLoadedWithFramer(Context context, Drawable imageDrawable);
    }

    /**
     * Uses the cache first. Otherwise it downloads by name, saves the file under path, and returns
     * null, with the drawable delivered later through callback.
     */
    public Drawable loadDrawable(final String path, final String imageName, final ImageCallback callback, final int defaultImageId) {
        if (imageCache.containsKey(imageName)) {
            SoftReference<Drawable> softReference = imageCache.get(imageName);
            if (softReference.get() != null) {
                return softReference.get();
            }
        }
        // The Handler binds to the calling thread's Looper, so this must be called on a thread
        // that has one, normally the UI thread, and imageLoaded then runs on that thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                callback.imageLoaded((Drawable) msg.obj,defaultImageId);
            }
        };
        new Thread() {
            @Override
            public void run() {
                // loadImageFromUrl never returns null (every branch and the catch make a
                // BitmapDrawable), which is what makes the cast below hold.
                Drawable drawable = loadImageFromUrl(path, imageName, "");
                // A failed load (no bitmap) is not cached, so the next call tries again.
                if (((BitmapDrawable) drawable).getBitmap() != null) {
                    imageCache.put(imageName, new SoftReference<Drawable>(drawable));
                }
                // The drawable is sent even when it has no bitmap, so the callback also runs on
                // failure.
                Message message = handler.obtainMessage(0, drawable);
                handler.sendMessage(message);
            }
        }.start();
        return null;
    }
    
    /**
     * Without a name or relPath, loadImageFromUrl treats path as the full URL and saves nothing.
     * This overload neither reads nor fills the cache.
     */
    public Drawable loadDrawable(final String path, final ImageCallback callback, final int defaultImageId) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            	callback.imageLoaded((Drawable) msg.obj,defaultImageId);
            }
        };
        new Thread() {
            @Override
            public void run() {
                Drawable drawable = loadImageFromUrl(path, "", "");
                Message message = handler.obtainMessage(0, drawable);
                handler.sendMessage(message);
            }
        }.start();
        return null;
    }
    
    /**
     * Works like the first overload, except that relPath is passed through and becomes part of the
     * server URL for userphoto and knowledge paths.
     */
    public Drawable loadDrawable(final String path, final String imageName, final ImageCallback callback, final int defaultImageId, final String relPath) {
        if (imageCache.containsKey(imageName)) {
            SoftReference<Drawable> softReference = imageCache.get(imageName);
            if (softReference.get() != null) {
                return softReference.get();
            }
        }
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                callback.imageLoaded((Drawable) msg.obj,defaultImageId);
            }
        };
        new Thread() {
            @Override
            public void run() {
                Drawable drawable = loadImageFromUrl(path, imageName, relPath);
                // A failed load (no bitmap) is not cached, so the next call tries again.
                if (((BitmapDrawable) drawable).getBitmap() != null) {
                    imageCache.put(imageName, new SoftReference<Drawable>(drawable));
                }
                Message message = handler.obtainMessage(0, drawable);
                handler.sendMessage(message);
            }
        }.start();
        return null;
    }
    
    /**
     * Delivers through imageLoadedWithFramer with the given context instead of imageLoaded; no
     * default image id is involved.
     */
    public Drawable loadDrawable(final Context context, final String path, final String imageName, final ImageCallback callback) {
        if (imageCache.containsKey(imageName)) {
            SoftReference<Drawable> softReference = imageCache.get(imageName);
            if (softReference.get() != null) {
                return softReference.get();
            }
        }
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            	callback.imageLoadedWithFramer(context, (Drawable) msg.obj);
            }
        };
        new Thread() {
            @Override
            public void run() {
                Drawable drawable = loadImageFromUrl(path, imageName, "");
                // A failed load (no bitmap) is not cached, so the next call tries again.
                if (((BitmapDrawable) drawable).getBitmap() != null) {
                    imageCache.put(imageName, new SoftReference<Drawable>(drawable));
                }
                Message message = handler.obtainMessage(0, drawable);
                handler.sendMessage(message);
            }
        }.start();
        return null;
    }

    /**
     * Path keywords are checked in order: head, then userphoto, then knowledge. A path containing
     * more than one keyword takes the first branch that matches. Any exception gives an empty
     * BitmapDrawable whose bitmap is null, which the loadDrawable overloads skip when caching.
     */
    protected Drawable loadImageFromUrl(String path, String imageName, String relPath) {
    	Drawable drawable = null;
        try {
        	// Both empty means path itself is the image URL.
        	if(imageName.equals("")&&relPath.equals(""))
        	{
        		Bitmap bitmap = AsyncImageLoader.getHttpBitmap(path);
    			drawable = new BitmapDrawable(null, bitmap);
        	}else
        	{
        		if(path.contains("head"))
            	{
            		// This branch ignores imageName and relPath. It downloads the current user's
            		// photo and saves it under the photo's own name.
            		String url=WeatherNet.jspFileUrl+WeatherAppContext.USER.getUser_photo();
            		 Bitmap bitmap = AsyncImageLoader.getHttpBitmap(url);
            		 // path is a directory here; the file name is appended only when saving.
            		 File file = new File(path);
            		 if (!file.exists()) {
					file.mkdirs();
            		 }
         			ScreenCapUtils.savePic(bitmap, 0, path + WeatherAppContext.USER.getUser_photo());
            		 drawable = new BitmapDrawable(null, bitmap);
            	}else if(path.contains("userphoto"))
            	{
            		// userphoto joins relPath and imageName with no separator, while knowledge
            		// below puts a slash between them.
            		String url=WeatherNet.jspFileUrl+relPath+imageName;
            		 Bitmap bitmap = AsyncImageLoader.getHttpBitmap(url);
            		 File file = new File(path);
            		 if (!file.exists()) {
					file.mkdirs();
            		 }
         			ScreenCapUtils.savePic(bitmap, 0, path + imageName);
            		 drawable = new BitmapDrawable(null, bitmap);
            	}else if(path.contains("knowledge"))
            	{
            		String url=WeatherNet.jspFileUrl+relPath+"/"+imageName;
            		
            		 Bitmap bitmap = AsyncImageLoader.getHttpBitmap(url);
            		 File file = new File(path);
            		 if (!file.exists()) {
					file.mkdirs();
            		 }
         			ScreenCapUtils.savePic(bitmap, 0, path + imageName);
            		 drawable = new BitmapDrawable(null, bitmap);
            	}else
            	{
            		// The remaining paths fetch a Base64 attachment from WeatherNet under a server
            		// folder prefix chosen by a keyword in path; if no keyword matches,
            		// fileContent stays "".
            		String fileContent="";
            		if(path.contains("knowledge"))
            		{
            			fileContent = WeatherNet.getFeedbackAttachment("PictureFile\\"+imageName);
            		}else if(path.contains("head"))
            		{
            			fileContent = WeatherNet.getFeedbackAttachment("head\\"+imageName);
            		}else if(path.contains("report"))
            		{
            			fileContent = WeatherNet.getFeedbackAttachment("XXBS\\"+imageName);
            		}else if(path.contains("event"))
            		{
            			fileContent = WeatherNet.getFeedbackAttachment("Event\\"+imageName);
            		}else if(path.contains("command")||path.contains("interaction"))
            		{
            			fileContent = WeatherNet.getFeedbackAttachment("FeedBack\\"+imageName);
            		}
            		// A null reply gives an empty drawable. Any other reply is decoded, saved as
            		// path + imageName and wrapped.
            		if (fileContent != null) {
            			byte[] buffer = Base64.decode(fileContent);
    					//获得图片文件
    					Bitmap image = BitmapFactory.decodeByteArray(buffer, 0,
    							buffer.length, null);
    					File file = new File(path);
    					if (!file.exists()) {
    						file.mkdirs();
    					}
    					ScreenCapUtils.savePic(image, 0, path
    							+ imageName);
    					drawable = new BitmapDrawable(null, image);
            		}else
            		{
            			// A BitmapDrawable with no bitmap, which the callers treat as a failed
            			// load.
            			drawable =  new BitmapDrawable();
            		}
            	}
        	}
        } catch (Exception e) {
            drawable =  new BitmapDrawable();
        }
        return drawable;
    }
    
    /**
	 * 根据图片url获取图片对象
	 * 
	 * @param url 图片地址
	 * @return
	 */
	public static Bitmap getHttpBitmap(String url) {
		// Returns null when the URL is malformed, when connecting or reading throws, or when the
		// stream does not decode. Only the connect timeout of 6000 ms is set.
		URL myFileURL;
		Bitmap bitmap = null;
		try {
			myFileURL = new URL(url);
			// 获得连接
			HttpURLConnection conn = (HttpURLConnection) myFileURL
					.openConnection();
			// 设置超时时间为6000毫秒
			conn.setConnectTimeout(6000);
			// 联接设置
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
}
