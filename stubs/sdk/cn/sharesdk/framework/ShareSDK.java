// Stand-in for the outside ShareSDK: hands out one Platform per name, kept for the whole JVM so
// that its PlatformDb can be filled before a screen asks for it. Nothing is sent anywhere.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
	private static final int SDK_VERSION_CODE = 30;
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	/**
	 * This is empty in this stub, whereas ShareSDK sets itself up here from the app's
	 * configuration.
	 */
	public static void initSDK(Context context) {
	}

	public static int getSDKVersionCode() {
		return SDK_VERSION_CODE;
	}

	public static synchronized Platform getPlatform(String name) {
		if (name == null) {
			return null;
		}
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			platforms.put(name, platform);
		}
		return platform;
	}
}
