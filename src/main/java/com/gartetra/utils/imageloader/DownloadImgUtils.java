/*
 * Downloads an image over HTTP, either into a file or straight into a Bitmap sized for an
 * ImageView. The two overloads share no state: each opens its own connection, catches any
 * exception by printing the stack trace, and closes its streams in finally. Failure is reported as
 * false or null.
 */
package com.gartetra.utils.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImgUtils {
	/**
	 * 根据URL下载图片保存到本地，并返回下载成功或失败的boolean
	 * @param urlStr
	 * @param file
	 * @return
	 */
	public static boolean downloadImgByUrl(String urlStr, File file) {
		FileOutputStream fos = null;
		InputStream is = null;

		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			is = conn.getInputStream();
			fos = new FileOutputStream(file);
			// Copies in 512-byte reads and writes only len bytes each time, so a short final read
			// adds no stray bytes.
			byte[] buf = new byte[512];
			int len = 0;
			while ((len = is.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}
			fos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
			}
		}

		return false;
	}
	/**
	 * 根据URL下载图片并自适应imageview大小，并返回图片bitmap
	 * @param urlStr
	 * @param imageview
	 * @return
	 */
	public static Bitmap downloadImgByUrl(String urlStr,ImageView imageview) {
		InputStream is = null;

		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			is = new BufferedInputStream(conn.getInputStream());
			// The network stream cannot rewind. Marking with the largest read limit makes the
			// buffered stream keep every byte the bounds pass reads, so reset() can return to the
			// start.
			is.mark(Integer.MAX_VALUE);// 标记一个位置。
			// 只解析图片边沿，获取宽高
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, opts);
			// 获得ImageView的显示尺寸
			ImageSizeUtil.ImageSize imageViewSize = ImageSizeUtil.getImageViewSize(imageview);
			// 计算将要缩放的比例
			opts.inSampleSize = ImageSizeUtil.calculateInSampleSize(opts,
					imageViewSize.width, imageViewSize.height);
			// This must be cleared, since decodeStream returns null while only bounds are decoded.
			opts.inJustDecodeBounds = false;
			is.reset();
			// inSampleSize shrinks each side by that factor; for example, an 800x600 image with a
			// sample size of 2 decodes to 400x300.
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
			conn.disconnect();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
		}

		return null;
	}
}
