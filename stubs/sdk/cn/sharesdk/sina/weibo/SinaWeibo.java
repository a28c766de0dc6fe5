// Stand-in for the outside ShareSDK: only the platform name of Sina Weibo.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
