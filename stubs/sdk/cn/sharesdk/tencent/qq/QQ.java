// Stand-in for the outside ShareSDK: only the platform name of QQ.
package cn.sharesdk.tencent.qq;

public class QQ {
	public static final String NAME = "QQ";
}
