/*
 * The scrolling runs on a main-looper Handler: startAutoScroll posts scrollTask after interval,
 * and each run moves one page and posts itself again, so the loop lasts until stopAutoScroll
 * removes it.
 */
package com.gartetra.utils.autoscrollview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that, once startAutoScroll is called, moves to the next page every interval
 * milliseconds until stopAutoScroll. After the last page it goes back to the first.
 */
public class AutoScrollViewPager extends ViewPager {

	private long interval = 3000;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			scrollOnce();
			// interval is read on every run, so setInterval changes the gap from the next page on.
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param interval time between two pages, in milliseconds
	 */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		// Starting again restarts the count instead of adding a second task.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	public void stopAutoScroll() {
		handler.removeCallbacks(scrollTask);
	}

	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		// With no adapter or a single page nothing moves, but the task keeps rescheduling.
		if (adapter == null || adapter.getCount() <= 1) {
			return;
		}
		// With 3 pages at item 2, (2 + 1) % 3 = 0 returns to the first.
		setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
	}
}
