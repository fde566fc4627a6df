/*
 * Stand-in for ShareSDK (not served by any registry here): the account a platform signed in with
 * (keys "userID", "nickname", "icon"); empty until authorize() succeeds.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
	private final String platformName;
	final HashMap<String, String> values = new HashMap<String, String>();

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	public String get(String key) {
		return values.get(key);
	}

	public String getPlatformNname() {
		return platformName;
	}

	public String getUserId() {
		return values.get("userID");
	}

	public String getUserIcon() {
		return values.get("icon");
	}
}
