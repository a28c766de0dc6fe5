package com.gartetra.utils.viewpagerindicator;

/**
 * A PagerAdapter that exposes the number of pages available, as well as the
 * unselected icon to represent that fragment. It is an adapter used to receive
 * icon-related information from the ViewPager's adapter.
 */
public interface IconPagerAdapter {
	/**
	 * Get icon representing the page at {@code index} in the adapter.
	 */
	int getIconResId(int index);

	// From PagerAdapter
	/**
	 * Return the number of pages represented by this adapter.
	 */
	int getCount();
}
