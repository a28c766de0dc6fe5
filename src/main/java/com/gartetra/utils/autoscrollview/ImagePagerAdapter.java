package com.gartetra.utils.autoscrollview;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartetra.utils.Util;
import com.gartetra.utils.imageloader.RuntImageLoader;
import com.tv.gartetra.HomeNewsDetailsActivity;

import java.util.List;
import java.util.Map;

/**
 * Pages the images of list, one page per map, loading each from its "news_icon" value; a click
 * opens an advert when isNews is false and a news detail page when it is true.
 */
public class ImagePagerAdapter extends RecyclingPagerAdapter {

	private Context context;

	private List<Map<String, Object>> list;

	private boolean isInfiniteLoop;
	
	private boolean isNews;

	public ImagePagerAdapter(Context context, List<Map<String, Object>> list,boolean isNews) {
		this.context = context;
		this.list = list;
		isInfiniteLoop = false;
		this.isNews = isNews;
	}

	/**
	 * With infinite looping the pager reports 10000 pages while the list has any, so it can keep
	 * scrolling; getPosition maps each page back onto the real list.
	 */
	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop && ListUtils.getSize(list) != 0 ? 10000 : ListUtils.getSize(list);
	}

	/**
	 * get really position
	 * 
	 * @param position
	 * @return
	 */
	private int getPosition(int position) {
		// Folds a page index onto the list, e.g. with 3 items page 7 shows item 1. The size is read
		// on each call, so a list filled after the adapter was made folds too.
		return isInfiniteLoop ? position % ListUtils.getSize(list) : position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		ViewHolder holder;
		// A recycled view already carries its ViewHolder as its tag, so only new views create an
		// ImageView.
		if (view == null) {
			holder = new ViewHolder();
			view = holder.imageView = new ImageView(context);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		String image_url=list.get(getPosition(position)).get("news_icon").toString();
		holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		RuntImageLoader download=new RuntImageLoader();
		download.getBitmap(context, holder.imageView, null, image_url,0, true, false);
		// The listener is set again on every bind, so a recycled view opens the item for its
		// current position.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adverts need all four advert_* keys present, and news needs news_main_id; a
				// missing key throws when toString is called.
				if(!isNews){
					String type=list.get(getPosition(position)).get("advert_type").toString();
							String id=list.get(getPosition(position)).get("advert_id").toString();
					String type_id=list.get(getPosition(position)).get("advert_type_id").toString();
					String type_url=list.get(getPosition(position)).get("advert_type_url").toString();
					Util.setAdJump(context, type, type_id, id, type_url);
				}else{
					Intent intent = new Intent(context,HomeNewsDetailsActivity.class);
					intent.putExtra("title", "新闻详情");//设置标题
					intent.putExtra("news_id", list.get(getPosition(position)).get("news_main_id").toString());//新闻ID
					context.startActivity(intent);
					Log.i("index: 2", list.get(getPosition(position)).get("news_icon")+"title:"+list.get(getPosition(position)).get("news_title").toString()+"index: "+getPosition(position)+"news_main_id: "+list.get(getPosition(position)).get("news_main_id").toString());
				}
			}
		});
		return view;
	}

	private static class ViewHolder {

		ImageView imageView;
	}

	/**
	 * @return the isInfiniteLoop
	 */
	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * @param isInfiniteLoop the isInfiniteLoop to set
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

}
