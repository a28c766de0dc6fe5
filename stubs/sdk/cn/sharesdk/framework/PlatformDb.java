// Stand-in for the outside ShareSDK: the signed-in user of one platform, kept in memory only.
// Third-party sign-in is not rebuilt, so nothing in the app fills it; put(key, value) does.
// The getters read the keys "userId", "userName", "userIcon" and "userGender"; every key put
// (e.g. "province", "city") is also handed to the listener by Platform.showUser.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
	private final String platformName;
	private final HashMap<String, Object> data = new HashMap<String, Object>();

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	public synchronized void put(String key, String value) {
		data.put(key, value);
	}

	public String getPlatformNname() {
		return platformName;
	}

	public String getUserId() {
		return get("userId");
	}

	public String getUserName() {
		return get("userName");
	}

	public String getUserIcon() {
		return get("userIcon");
	}

	public String getUserGender() {
		return get("userGender");
	}

	synchronized String get(String key) {
		Object value = data.get(key);
		return value == null ? null : value.toString();
	}

	/**
	 * Only a non-empty userId counts here, whereas ShareSDK's PlatformDb needs an access token
	 * that has not expired.
	 */
	synchronized boolean isValid() {
		String userId = get("userId");
		return userId != null && userId.length() > 0;
	}

	synchronized HashMap<String, Object> toMap() {
		return new HashMap<String, Object>(data);
	}

	synchronized void removeAccount() {
		data.clear();
	}
}
