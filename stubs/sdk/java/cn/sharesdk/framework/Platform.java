/*
 * Stand-in for ShareSDK (not served by any registry here): a sign-in and sharing platform. No
 * platform app or account is on this machine; the account of a platform comes from the System
 * properties
 *   stub.share.<NAME>.userId, stub.share.<NAME>.nickname, stub.share.<NAME>.icon (icon URL)
 * with NAME the platform's name (QQ.NAME "QQ", Wechat.NAME "Wechat", WechatMoments.NAME
 * "WechatMoments", SinaWeibo.NAME "SinaWeibo"). authorize() fills getDb() with that account and
 * reports onComplete, or onError when no user id is set; share() reports onComplete. The listener
 * is called on the main thread.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 2;
	public static final int SHARE_TEXT = 1;
	public static final int SHARE_WEBPAGE = 4;

	public static class ShareParams {
		public String title;
		public String text;
		public String imagePath;
		public int shareType;
		String url;

		public void setUrl(String url) {
			this.url = url;
		}
	}

	private final String name;
	private final PlatformDb db;
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
		this.db = new PlatformDb(name);
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void authorize() {
		final String prefix = "stub.share." + name + ".";
		final String userId = System.getProperty(prefix + "userId");
		post(new Runnable() {
			public void run() {
				if (userId == null || userId.length() == 0) {
					if (listener != null) {
						listener.onError(Platform.this, ACTION_AUTHORIZING, new Throwable("no " + name + " account"));
					}
					return;
				}
				db.values.put("userID", userId);
				db.values.put("nickname", System.getProperty(prefix + "nickname"));
				db.values.put("icon", System.getProperty(prefix + "icon"));
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_AUTHORIZING, new HashMap<String, Object>(db.values));
				}
			}
		});
	}

	public void share(ShareParams params) {
		post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				}
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
