// Stand-in for the outside ShareSDK: one sign-in platform (QQ, Wechat, ...). No network is used;
// showUser reports the user that its PlatformDb holds, or an error when it holds none, and
// isValid/removeAccount tell and forget that user.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private final PlatformDb db;
	private PlatformActionListener listener;
	private boolean disableSSO;

	Platform(String name) {
		this.name = name;
		this.db = new PlatformDb(name);
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * The flag is kept but never read in this stub; in ShareSDK, true makes sign-in use the web
	 * page instead of the platform's app.
	 */
	public void SSOSetting(boolean disabled) {
		disableSSO = disabled;
	}

	public boolean isValid() {
		return db.isValid();
	}

	public void removeAccount(boolean removeCookie) {
		db.removeAccount();
	}

	public void showUser(String account) {
		PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		if (db.isValid()) {
			HashMap<String, Object> res = db.toMap();
			l.onComplete(this, ACTION_USER_INFOR, res);
		} else {
			l.onError(this, ACTION_USER_INFOR, new Throwable(name + ": no authorized user"));
		}
	}
}
