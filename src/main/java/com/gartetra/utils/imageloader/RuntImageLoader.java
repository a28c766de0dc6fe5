/*
 * getBitmap shows the progress bar and lets ImageLoader.load fetch the picture. In its callback it
 * hides the bar and applies the result.
 */
package com.gartetra.utils.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * Loads one picture into a view through ImageLoader, with an optional progress bar shown while it
 * loads, a picture shown when loading fails, and the choice of setting it as the view's image or
 * its background.
 */
public class RuntImageLoader {

	/**
	 * @param progressBar 加载时显示，可为null
	 * @param failResId 加载失败时显示的图片，0为不显示
	 * @param isFromNet true为网络图片，false为本地文件
	 * @param isBackground true时设为背景，false时设为图片
	 */
	public void getBitmap(final Context context, final ImageView imageView, final ProgressBar progressBar,
			String url, final int failResId, boolean isFromNet, final boolean isBackground) {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		ImageLoader.getInstance().load(url, imageView, isFromNet, new ImageLoader.Callback() {
			@Override
			public void onLoaded(Bitmap bitmap) {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				if (bitmap == null) {
					if (failResId != 0) {
						// A failure picture is always set as the image, even when isBackground is
						// true; with failResId 0 the view keeps what it showed.
						imageView.setImageResource(failResId);
					}
				} else if (isBackground) {
					// As a background, the picture leaves the view's image untouched.
					imageView.setBackground(new BitmapDrawable(context.getResources(), bitmap));
				} else {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
	}
}
