/*
 * load is the single path. It records the path asked for the view and answers at once from
 * mLruCache or for an empty path. Otherwise it queues a task on a three-thread pool that reads or
 * downloads the file, decodes it scaled to the view, caches it and posts the result back through
 * mUIHandler. The posted step compares against mPaths before calling back.
 */
package com.gartetra.utils.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures into ImageViews off the main thread: from memory, then from the disk cache in the
 * app's cache folder, then from the network. A view shows only the picture last asked for it.
 */
public class ImageLoader {

	private static ImageLoader mInstance;

	private LruCache<String, Bitmap> mLruCache;
	private ExecutorService mThreadPool;
	private Handler mUIHandler;
	/** The path last asked for each view (not its tag, which adapters keep for their holders). */
	private Map<ImageView, String> mPaths = new WeakHashMap<ImageView, String>();

	/** 加载完成后的回调，在主线程调用；加载失败时bitmap为null */
	public interface Callback {
		void onLoaded(Bitmap bitmap);
	}

	private ImageLoader() {
		// One eighth of the heap limit, in bytes to match sizeOf: a 256 MB limit gives a 32 MB
		// cache.
		int cacheMemory = (int) (Runtime.getRuntime().maxMemory() / 8);
		mLruCache = new LruCache<String, Bitmap>(cacheMemory) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
		mThreadPool = Executors.newFixedThreadPool(3);
		mUIHandler = new Handler(Looper.getMainLooper());
	}

	public static synchronized ImageLoader getInstance() {
		if (mInstance == null) {
			mInstance = new ImageLoader();
		}
		return mInstance;
	}

	/**
	 * 为ImageView设置图片
	 * 
	 * @param path 图片地址或本地文件路径
	 * @param imageView
	 * @param isFromNet true为网络图片，false为本地文件
	 */
	public void loadImage(final String path, final ImageView imageView, boolean isFromNet) {
		load(path, imageView, isFromNet, new Callback() {
			@Override
			public void onLoaded(Bitmap bitmap) {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
	}

	/**
	 * 加载图片，按imageView的大小压缩；mPaths记下每个imageView最后请求的地址，旧的结果不再回调
	 */
	public void load(final String path, final ImageView imageView, final boolean isFromNet, final Callback callback) {
		// Recorded before the cache check, so even a cache hit makes any older pending load for
		// this view drop its result.
		mPaths.put(imageView, path);
		Bitmap bm = path == null ? null : mLruCache.get(path);
		// A null or empty path reports null at once, on the calling thread, without touching the
		// cache or the pool.
		if (bm != null || path == null || path.length() == 0) {
			callback.onLoaded(bm);
			return;
		}
		final File cacheDir = imageView.getContext().getCacheDir();
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap;
				if (isFromNet) {
					File file = new File(cacheDir, md5(path));
					// An existing cache file is decoded without downloading again; a failed
					// download deletes the file so the next load retries.
					if (file.exists() || DownloadImgUtils.downloadImgByUrl(path, file)) {
						bitmap = decode(file.getAbsolutePath(), imageView);
					} else {
						file.delete();
						bitmap = null;
					}
				} else {
					bitmap = decode(path, imageView);
				}
				if (bitmap != null) {
					// Only successful results are cached, so a failure is retried on the next
					// request.
					mLruCache.put(path, bitmap);
				}
				final Bitmap result = bitmap;
				mUIHandler.post(new Runnable() {
					@Override
					public void run() {
						if (path.equals(mPaths.get(imageView))) {
							callback.onLoaded(result);
						}
					}
				});
			}
		});
	}

	private static Bitmap decode(String filePath, ImageView imageView) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the picture's bounds into options, which calculateInSampleSize
		// needs before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		ImageSizeUtil.ImageSize size = ImageSizeUtil.getImageViewSize(imageView);
		options.inSampleSize = ImageSizeUtil.calculateInSampleSize(options, size.width, size.height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/** 缓存文件名：地址的MD5 */
	private static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Negative bytes print as their unsigned value (-1 gives ff), so a digest gives 32
				// hex digits.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(str.hashCode());
		}
	}
}
