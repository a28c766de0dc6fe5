// Stand-in for the outside Mob SDK: only the product interface that SdkProduct implements.
package com.mob.commons.authorize;

public interface MobProduct {

	String getProductAppkey();

	String getProductTag();

	int getSdkver();
}
