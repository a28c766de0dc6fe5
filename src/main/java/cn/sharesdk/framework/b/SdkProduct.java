/*
 * Reports the product app key held in the wrapped config, a fixed "SHARESDK" tag, and ShareSDK's
 * version code plus 60000.
 */
package cn.sharesdk.framework.b;

import cn.sharesdk.framework.ShareSDK;

import com.mob.commons.authorize.MobProduct;

class SdkProduct implements MobProduct {
	final c config;

	SdkProduct(c config) {
		this.config = config;
	}

	public String getProductAppkey() {
		return config.a;
	}

	public String getProductTag() {
		return "SHARESDK";
	}

	public int getSdkver() {
		return 60000 + ShareSDK.getSDKVersionCode();
	}
}
