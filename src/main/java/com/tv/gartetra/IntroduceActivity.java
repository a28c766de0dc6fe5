/*
 * Runs a two-page intro pager with a row of page dots. The start button appears only on the second
 * page; pressing it opens MainActivity, stores "first" = false in the "jc_data" preferences and
 * closes this screen. onCreate fills imgs before initData, because initData builds one dot per
 * image and the adapter's page count is imgs.size(). setDotBackground marks the current page's
 * dot, both at start-up and on each page change.
 */
package com.tv.gartetra;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class IntroduceActivity extends Activity{
	/**
	 * Drawable ids, one per page, in page order.
	 */
	private List<Integer> imgs = new ArrayList<Integer>();
	/**
	 * One dot view per page, in page order, filled by initData.
	 */
	private List<View> dotViewsList;
	private ViewPager introduce_viewpager;
	private LinearLayout introduce_viewGroup;
	private Button introduce_start;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduce);
			imgs.add(R.drawable.jieshao1);
			imgs.add(R.drawable.jieshao2);
			preferences = getSharedPreferences("jc_data", MODE_PRIVATE);
			editor = preferences.edit();
			introduce_viewpager = (ViewPager) findViewById(R.id.introduce_viewpager);
			introduce_viewGroup = (LinearLayout) findViewById(R.id.introduce_viewGroup);
			introduce_start = (Button) findViewById(R.id.introduce_start);
			introduce_start.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(IntroduceActivity.this,MainActivity.class);
					startActivity(intent);
					// commit writes the flag synchronously, so it is stored before finish() runs.
					editor.putBoolean("first", false);
					editor.commit();
					finish();
				}
			});
			initData();
	}
	
	
	/**
	 * Builds one full-size ImageView per page from imgs. The page view itself is returned as the
	 * key object, which is why isViewFromObject compares by identity.
	 */
	public class MyGoodsPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgs.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Removes the page's view when the pager drops it, so pages out of range do not stay
		 * attached.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = new ImageView(IntroduceActivity.this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
			view.setLayoutParams(layoutParams);

			if (view != null) {
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				int img_id = imgs.get(position);
				// The image is set as the background, so it fills the view's bounds; the scale
				// type applies only to image content, not to the background.
				view.setBackgroundResource(img_id);
				((ViewPager) container).addView(view);
			}
			return view;
		}

	}
	
    private void initData(){
		dotViewsList = new ArrayList<View>();
		
		for (int i = 0; i < imgs.size(); i++) {
			ImageView dotView = new ImageView(this);
			dotView.setTag(imgs.get(i));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// LayoutParams margins are in pixels, so dots sit 8 px apart regardless of screen
			// density.
			params.leftMargin = 4;
			params.rightMargin = 4;
			introduce_viewGroup.addView(dotView, params);
			dotViewsList.add(dotView);
		}
		// The first dot is marked here because onPageSelected is not called for the page shown at
		// start.
		setDotBackground(0);
		introduce_viewpager.setAdapter(new MyGoodsPageAdapter());

		introduce_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				setDotBackground(position);
				// With two images, index 1 is the last page; on any other page the button is
				// hidden.
				if (position==1) {
					introduce_start.setVisibility(View.VISIBLE);
				}else {
					introduce_start.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	/**
	 * For two dots and tag 1, dot 0 gets page and dot 1 gets page_now.
	 */
	private void setDotBackground(int tag) {
        for (int j = 0; j < dotViewsList.size(); j++) {
            if (j == tag) {
            	dotViewsList.get(tag).setBackgroundResource(R.drawable.page_now);
            } else {
            	dotViewsList.get(j).setBackgroundResource(R.drawable.page);
            }
        }
    }
}
