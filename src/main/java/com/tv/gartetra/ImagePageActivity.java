/*
 * Shows a swipeable full-screen gallery of the image URLs passed in the intent, starting at a
 * given index, with a position counter. The pager adapter builds a zoomable PhotoView for each
 * page on demand and removes it when the pager discards it. Tapping an image closes the screen.
 */
package com.tv.gartetra;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartetra.photo.zoom.PhotoView;
import com.gartetra.photo.zoom.PhotoViewAttacher;
import com.gartetra.photo.zoom.ViewPagerFixed;
import com.gartetra.utils.imageloader.ImageLoader;

import java.util.List;

/**
 * 图片页面
 */
public class ImagePageActivity extends Activity {
	private ViewPagerFixed friend_img_page_viewpager;
	private TextView friend_img_page_tv;
	
	private List<String> imgs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_img_page);
		
		// imgs must be present, because getCount and the counter both call imgs.size(). index
		// defaults to 0.
		imgs = getIntent().getStringArrayListExtra("imgs");
		int index = getIntent().getIntExtra("index", 0);
		
		friend_img_page_viewpager = (ViewPagerFixed) findViewById(R.id.friend_img_page_viewpager);
		friend_img_page_tv = (TextView) findViewById(R.id.friend_img_page_tv);
		
		friend_img_page_viewpager.setAdapter(new FriendImgPageAdapter());
		friend_img_page_viewpager.setCurrentItem(index);
		// The counter is 1-based: index 0 of 3 images shows "1/3", and onPageSelected keeps it in
		// step while swiping.
		friend_img_page_tv.setText((index+1) + "/" +imgs.size());
		
        friend_img_page_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				friend_img_page_tv.setText((position+1) + "/" +imgs.size());
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	public class FriendImgPageAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return imgs.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so an identity comparison
			// is enough.
			return view == object;
		}

		/**
		 * Removes exactly the view that instantiateItem added for this page.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		
		@Override
        public Object instantiateItem(ViewGroup container, int position){
			PhotoView img = new PhotoView(ImagePageActivity.this);
			img.setBackgroundColor(Color.BLACK);
			img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
			String image_url = imgs.get(position);
			if(img != null){
				// The image loads through the shared ImageLoader. A tap anywhere on the photo acts
				// as Back and leaves the gallery.
				ImageLoader.getInstance().loadImage(image_url, img, true);
				img.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
					@Override
					public void onPhotoTap(View view, float x, float y) {
						onBackPressed();
					}
				});
				container.addView(img);
			}
             return img;
         }
		
	}
}
