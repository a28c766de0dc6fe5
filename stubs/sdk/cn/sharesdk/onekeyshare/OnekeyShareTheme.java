// Stand-in for the outside ShareSDK: the share screen theme; only the one the app picks.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC
}
