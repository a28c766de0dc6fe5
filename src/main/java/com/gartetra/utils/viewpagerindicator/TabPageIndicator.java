/*
 * Keeps a horizontal row of TextView tabs in step with a ViewPager. setViewPager binds the pager
 * and builds the tabs from its adapter. After that, a tab tap goes to the pager, the pager's
 * onPageSelected comes back to selectTab, and selectTab recolours every tab and scrolls the chosen
 * one to the centre. mSelectedTabIndex is the state that carries over when the tabs are rebuilt. A
 * pager with an adapter must be set before notifyDataSetChanged or setCurrentItem is called, since
 * both use it without a null check.
 */
package com.gartetra.utils.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling row of tabs, one per page of the ViewPager, titled by the adapter's getPageTitle.
 * Tapping a tab selects its page. The indicator is the pager's page listener and forwards the
 * events to the listener set with setOnPageChangeListener.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	/**
	 * Opaque ARGB colours, applied by selectTab: the first for unselected tabs, the second for the
	 * selected one.
	 */
	private static final int TEXT_COLOR = 0xFF333333;
	private static final int TEXT_COLOR_SELECTED = 0xFFE8412C;

	/**
	 * The scroll view's single child. It holds exactly one TextView per adapter page, in page
	 * order, so a child index equals a page index.
	 */
	private final LinearLayout mTabLayout;

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;

	/**
	 * Last selected page; notifyDataSetChanged clamps it into the new page range before
	 * reselecting it.
	 */
	private int mSelectedTabIndex;

	private final OnClickListener mTabClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// The tag is the Integer page index set in notifyDataSetChanged; the pager then
			// reports the change back through onPageSelected.
			mViewPager.setCurrentItem((Integer) view.getTag());
		}
	};

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The WRAP_CONTENT width lets the row grow wider than this view, so it can scroll;
		// MATCH_PARENT makes the tabs fill the bar's height.
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Rebinding the same pager does nothing, so its tabs are not rebuilt.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			// The old pager stops reporting to this indicator before the new one is bound.
			mViewPager.setOnPageChangeListener(null);
		}
		mViewPager = view;
		view.setOnPageChangeListener(this);
		// The new pager's adapter must already be set, because its pages are read here.
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		// setViewPager has already reselected the kept index; this then moves the pager and the
		// highlight to the requested page.
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		// Every tab is rebuilt from scratch, so tabs of removed pages disappear. The 12dp padding
		// becomes pixels for the display, e.g. 24 px at density 2.
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
		int count = adapter.getCount();
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setTag(i);
			tab.setText(title == null ? "" : title);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setFocusable(true);
			tab.setOnClickListener(mTabClickListener);
			// Icons come only from adapters that implement IconPagerAdapter, and resource id 0
			// means the page has none; the icon sits left of the title.
			if (iconAdapter != null) {
				int iconResId = iconAdapter.getIconResId(i);
				if (iconResId != 0) {
					tab.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
				}
			}
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// Clamps the old selection into range. With 3 pages, an index of 5 becomes 2. With no
		// pages it becomes -1 and then 0.
		if (mSelectedTabIndex >= count) {
			mSelectedTabIndex = count - 1;
		}
		if (mSelectedTabIndex < 0) {
			mSelectedTabIndex = 0;
		}
		setCurrentItem(mSelectedTabIndex);
		requestLayout();
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		// The highlight is updated directly rather than waiting for the pager's callback.
		selectTab(item);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Scroll progress is only forwarded; it never moves the highlight.
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The highlight changes before the outside listener hears of the new page.
		selectTab(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	private void selectTab(int position) {
		mSelectedTabIndex = position;
		// Unselected tabs are reset as well. A position with no tab leaves no tab highlighted and
		// nothing scrolled.
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			boolean selected = i == position;
			tab.setSelected(selected);
			tab.setTextColor(selected ? TEXT_COLOR_SELECTED : TEXT_COLOR);
			if (selected) {
				scrollToTab(tab);
			}
		}
	}

	/**
	 * Centres the tab in the row once it has been laid out.
	 */
	private void scrollToTab(final View tab) {
		// Posting defers the scroll until the pending layout has given the tab its position and
		// width. E.g. row width 720, tab left 900, tab width 200: the target is 900 - 260 = 640,
		// which centres the tab. Negative targets for the first tabs are clamped to the start by
		// the scroll view.
		post(new Runnable() {
			@Override
			public void run() {
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		});
	}
}
