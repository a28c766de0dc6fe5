// Stand-in for the outside ShareSDK: the config holder SdkProduct reads; a is the app key.
package cn.sharesdk.framework.b;

public class c {
	public String a;
}
