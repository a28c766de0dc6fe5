/*
 * getImageViewSize gives a target size in pixels, and calculateInSampleSize turns it and a
 * picture's bounds into a decode step. ImageLoader's decode uses them in that order.
 */
package com.gartetra.utils.imageloader;

import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

/**
 * Works out the size an ImageView shows a picture at, and the sample size that decodes a picture
 * no larger than needed for it.
 */
public class ImageSizeUtil {

	public static class ImageSize {
		public int width;
		public int height;
	}

	/**
	 * 根据ImageView获得适当的压缩的宽和高：实际宽高，否则布局参数，否则最大值，否则屏幕大小
	 */
	public static ImageSize getImageViewSize(ImageView imageView) {
		ImageSize imageSize = new ImageSize();
		DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();
		LayoutParams lp = imageView.getLayoutParams();

		int width = imageView.getWidth();
		if (width <= 0 && lp != null) {
			// MATCH_PARENT and WRAP_CONTENT are negative, so they fall through to the next source.
			width = lp.width;
		}
		if (width <= 0) {
			width = imageView.getMaxWidth();
		}
		// An unset max width reads as Integer.MAX_VALUE, which also falls back to the screen
		// width.
		if (width <= 0 || width == Integer.MAX_VALUE) {
			width = displayMetrics.widthPixels;
		}

		int height = imageView.getHeight();
		if (height <= 0 && lp != null) {
			height = lp.height;
		}
		if (height <= 0) {
			height = imageView.getMaxHeight();
		}
		if (height <= 0 || height == Integer.MAX_VALUE) {
			height = displayMetrics.heightPixels;
		}
		imageSize.width = width;
		imageSize.height = height;
		return imageSize;
	}

	/**
	 * 根据需求的宽和高以及图片实际的宽和高计算SampleSize：图片比需求大时，按宽高比中较大的一个取整
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int width = options.outWidth;
		int height = options.outHeight;
		int inSampleSize = 1;
		// A picture already within the target, or a zero target, keeps 1, the full size.
		if (reqWidth > 0 && reqHeight > 0 && (width > reqWidth || height > reqHeight)) {
			int widthRatio = Math.round(width * 1.0f / reqWidth);
			int heightRatio = Math.round(height * 1.0f / reqHeight);
			// A 2000x1000 picture for a 500x500 view gives ratios 4 and 2, so 4, decoding it at
			// 500x250.
			inSampleSize = Math.max(widthRatio, heightRatio);
		}
		return inSampleSize;
	}
}
