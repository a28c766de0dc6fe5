/*
 * Static helpers used across the app's screens, none of which keep state. They read the login and
 * first-run flags from the jc_data preferences, format prices, times and picture lists for
 * display, and choose navigation by advert type. They also check phone numbers, installed packages
 * and the local IP address.
 */
package com.gartetra.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetra.utils.imageloader.ImageLoader;
import com.tv.gartetra.AdvertActivity;
import com.tv.gartetra.HomeActivityGoodDetailsActivity;
import com.tv.gartetra.HomeActivityServiceDetailsActivity;
import com.tv.gartetra.HomeActivityShopActivity;
import com.tv.gartetra.HomeNewGoodsRecomActivity;
import com.tv.gartetra.HomeNewsDetailsActivity;
import com.tv.gartetra.HomeShopListActivity;
import com.tv.gartetra.IntroduceActivity;
import com.tv.gartetra.MainActivity;
import com.tv.gartetra.RuntBrowserActivity;
import com.tv.gartetra.UserLoginActivity;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public class Util {

	/**
	 * 是否已登录（jc_data 中的 isLogin）
	 */
	public static boolean isLogin(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("jc_data", Context.MODE_PRIVATE);
		// Defaults to false when the key was never written.
		return preferences.getBoolean("isLogin", false);
	}

	/**
	 * 加载网络图片，地址为空时不改变控件
	 */
	public static void loadImage(Context context, ImageView imageView, String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// true asks ImageLoader to treat url as a network address, cached on disk under its MD5.
		ImageLoader.getInstance().loadImage(url, imageView, true);
	}

	/**
	 * 跳转到登录界面
	 */
	public static void setJumpLogin(Context context) {
		Intent intent = new Intent(context, UserLoginActivity.class);
		intent.putExtra("title", "登录");
		context.startActivity(intent);
	}

	/**
	 * 价格显示，后台的价格以分为单位，如 2550 显示为 "￥25.50"
	 */
	public static String formatPrice(double price) {
		// The division is done in double, so a value with a fraction of a fen is rounded by the
		// %.2f format.
		return "￥" + String.format("%.2f", price / 100);
	}

	/**
	 * 后台的时间 "yyyy-MM-dd HH:mm:ss" 显示为 "yyyy-MM-dd HH:mm"，格式不对时原样返回
	 */
	public static String getTimeStr(String time) {
		try {
			// parse reads from the start and ignores trailing text, so a time with milliseconds
			// after the seconds still parses; a null or shorter string throws and falls to the
			// catch.
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
		} catch (Exception e) {
			return time;
		}
	}

	/**
	 * 逗号分隔的图片地址转为列表，空字符串得到空列表
	 */
	public static List<String> getUrls(String urls) {
		List<String> list = new ArrayList<String>();
		if (!TextUtils.isEmpty(urls)) {
			// split drops trailing empty pieces but keeps inner ones, and does not trim spaces:
			// "a,b," gives [a, b] and "a,,b" gives [a, , b].
			String[] strs = urls.split(",");
			for (int i = 0; i < strs.length; i++) {
				list.add(strs[i]);
			}
		}
		return list;
	}

	/**
	 * 广告跳转，advert_type：
	 * 1 广告详情（advert_id），2 网页（advert_type_url），3 新闻详情（advert_type_id 为新闻ID），
	 * 4 商品详情（advert_type_id 为商品ID），5 服务详情（advert_type_id 为服务ID），
	 * 6 商家店铺（advert_type_id 为商家ID），7 推荐商家列表，8 新品推荐列表
	 */
	public static void setAdJump(Context context, String type, String type_id, String id, String type_url) {
		// type must not be null; any value other than "1" to "8" leaves intent null and nothing
		// starts.
		Intent intent = null;
		if (type.equals("1")) {
			intent = new Intent(context, AdvertActivity.class);
			intent.putExtra("title", "广告详情");
			intent.putExtra("id", id);
		} else if (type.equals("2")) {
			intent = new Intent(context, RuntBrowserActivity.class);
			intent.putExtra("title", "广告详情");
			intent.putExtra("url", type_url);
		} else if (type.equals("3")) {
			intent = new Intent(context, HomeNewsDetailsActivity.class);
			intent.putExtra("title", "新闻详情");
			intent.putExtra("news_id", type_id);
		} else if (type.equals("4")) {
			intent = new Intent(context, HomeActivityGoodDetailsActivity.class);
			intent.putExtra("title", "商品详情");
			intent.putExtra("product_id", type_id);
		} else if (type.equals("5")) {
			intent = new Intent(context, HomeActivityServiceDetailsActivity.class);
			intent.putExtra("title", "服务详情");
			intent.putExtra("product_id", type_id);
		} else if (type.equals("6")) {
			intent = new Intent(context, HomeShopListActivity.class);
			intent.putExtra("title", "商家店铺");
			intent.putExtra("tag", 1);
			intent.putExtra("id", type_id);
		} else if (type.equals("7")) {
			intent = new Intent(context, HomeActivityShopActivity.class);
			intent.putExtra("title", "推荐商家");
		} else if (type.equals("8")) {
			intent = new Intent(context, HomeNewGoodsRecomActivity.class);
			intent.putExtra("title", "新品推荐");
		}
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	/**
	 * 手机号码验证：11位，1开头，第二位为3-9
	 */
	public static boolean isMobileNum(String mobiles) {
		// matches needs the whole string to fit: 11 digits starting 13 pass, 11 digits starting 12
		// fail, and a null argument throws.
		return mobiles.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 显示评论内容
	 */
	public static void setExpression(Context context, String str, TextView textView) {
		textView.setText(str);
	}

	/**
	 * 是否安装了某个应用
	 */
	public static boolean isPkgInstalled(String pkgName, Context context) {
		try {
			// Flag 0 asks for basic package info only; a thrown NameNotFoundException is the
			// not-installed answer.
			context.getPackageManager().getPackageInfo(pkgName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 本机IP地址：先取WiFi的地址，没有时取网卡上的IPv4地址
	 */
	public static String getIpAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
			int ip = wifiManager.getConnectionInfo().getIpAddress();
			// 0 means the device has no WiFi address, so the interface search below runs instead.
			if (ip != 0) {
				// The int holds the first octet in its lowest byte, so 0x0200000A reads as
				// 10.0.0.2.
				return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
			}
		}
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			// Returns the first non-loopback IPv4 address in interface order and skips IPv6 ones;
			// "" comes back when none is found or listing fails.
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 广告之后：第一次进入到介绍页，否则到主界面
	 */
	public static void FirstJump(Activity activity) {
		SharedPreferences preferences = activity.getSharedPreferences("jc_data", Context.MODE_PRIVATE);
		Intent intent;
		// "first" defaults to true, so the introduction shows until some other code stores false.
		if (preferences.getBoolean("first", true)) {
			intent = new Intent(activity, IntroduceActivity.class);
		} else {
			intent = new Intent(activity, MainActivity.class);
		}
		activity.startActivity(intent);
		// Finishing removes the calling screen, so Back from the next screen does not return to
		// it.
		activity.finish();
	}
}
