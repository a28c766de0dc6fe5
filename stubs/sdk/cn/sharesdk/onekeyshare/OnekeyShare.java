// Stand-in for the outside ShareSDK: sharing is not rebuilt. The setters keep what they are
// given; show reports completion to the callback that was set, without any screen or network.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;
import java.util.HashSet;

public class OnekeyShare {
	/**
	 * Apart from platform and callback, none of these fields is read in this stub, whereas
	 * OnekeyShare builds its share screen and content from them.
	 */
	private boolean silent;
	private String platform;
	private OnekeyShareTheme theme;
	private boolean dialogMode;
	private boolean disableSSO;
	private String title, titleUrl, text, imageUrl, url, comment, site, siteUrl;
	private String venueName, venueDescription;
	private PlatformActionListener callback;
	private final HashSet<String> hiddenPlatforms = new HashSet<String>();

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setTheme(OnekeyShareTheme theme) {
		this.theme = theme;
	}

	public void setDialogMode() {
		dialogMode = true;
	}

	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setVenueName(String venueName) {
		this.venueName = venueName;
	}

	public void setVenueDescription(String venueDescription) {
		this.venueDescription = venueDescription;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void addHiddenPlatform(String platform) {
		hiddenPlatforms.add(platform);
	}

	public void show(Context context) {
		if (callback == null) {
			return;
		}
		Platform plat = platform == null ? null : ShareSDK.getPlatform(platform);
		callback.onComplete(plat, Platform.ACTION_SHARE, new HashMap<String, Object>());
	}
}
