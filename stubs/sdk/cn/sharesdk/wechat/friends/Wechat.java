// Stand-in for the outside ShareSDK: only the platform name of WeChat friends.
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";
}
