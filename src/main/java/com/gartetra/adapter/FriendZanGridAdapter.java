/*
 * Shows the avatars of users who liked a post as small square images in a grid, loading each map's
 * headurl through Util.loadImage. FriendNewsAdapter feeds it the post's like_list, which that
 * adapter's like handler extends at the front.
 */
package com.gartetra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gartetra.utils.Util;
import com.tv.gartetra.R;

import java.util.List;
import java.util.Map;

public class FriendZanGridAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> data;

	public FriendZanGridAdapter(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// Caps the grid at eight avatars: a list of 12 reports 8, so only the first eight entries
		// are bound. Those include any likes added at the front by FriendNewsAdapter.
		return data.size()<=8?data.size():8;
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
					R.layout.friend_zan_no_item, null);
			vh = new ViewHodler();
			vh.sheq_news_no_item_img = (ImageView) convertView
					.findViewById(R.id.sheq_news_no_item_img);
			convertView.setTag(vh);
		} else {
			vh = (ViewHodler) convertView.getTag();
		}

		WindowManager wm = ((Activity) context).getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) vh.sheq_news_no_item_img
				.getLayoutParams();
		// The side is an eighth of the display width minus 50 pixels, so a 1080-pixel display
		// gives 135 − 50 = 85.
		linearParams.width = width / 8-50;
		linearParams.height = width / 8-50;

		vh.sheq_news_no_item_img.setLayoutParams(linearParams);

		String url = data.get(position).get("headurl").toString();
		Util.loadImage(context, vh.sheq_news_no_item_img, url);
		
		return convertView;
	}

	class ViewHodler {
		LinearLayout home_pay_grid_item;
		ImageView sheq_news_no_item_img;

	}
}
