/*
 * Fills a grid with the photo urls of one feed post. Each photo is loaded into a square,
 * center-cropped image, and a tap opens ImagePageActivity at that index with the whole url list.
 * FriendNewsAdapter creates one of these for each row that has a content_list.
 */
package com.gartetra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gartetra.utils.Util;
import com.tv.gartetra.ImagePageActivity;
import com.tv.gartetra.R;

import java.util.ArrayList;
import java.util.List;

public class FriendNewsGridAdapter extends BaseAdapter {

	private Context context;
	private List<String> data;

	public FriendNewsGridAdapter(Context context, List<String> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.image_item, null);
			vh = new ViewHodler();
			vh.friend_news_content_img = (ImageView) convertView
					.findViewById(R.id.item_img);
			convertView.setTag(vh);
		} else {
			vh = (ViewHodler) convertView.getTag();
		}

		// Context must be an Activity for this cast.
		WindowManager wm = ((Activity) context).getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) vh.friend_news_content_img
				.getLayoutParams();
		
		// The side is a third of the display width minus 97 pixels. On a 1080-pixel-wide display
		// that is 360 − 97 = 263.
		linearParams.width = width / 3-97;
		linearParams.height = width / 3-97;
		
		vh.friend_news_content_img.setLayoutParams(linearParams);

		String url = data.get(position);
		vh.friend_news_content_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		Util.loadImage(context, vh.friend_news_content_img, url);
		
		vh.friend_news_content_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ImagePageActivity.class);
				// A new listener is set on each bind, so the captured position always matches the
				// photo the view currently shows.
				intent.putExtra("index", position);
				// The cast requires the list given to the constructor to be an ArrayList. Any
				// other List type throws ClassCastException here when tapped.
				intent.putStringArrayListExtra("imgs", (ArrayList<String>) data);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHodler {
		LinearLayout home_pay_grid_item;
		ImageView friend_news_content_img;
	}
}
