/*
 * Shows a post's comments, one line each, as "nickname:" followed by the comment text. The text is
 * then passed with its view to Util.setExpression. FriendNewsAdapter builds one of these per row
 * from the post's com_list.
 */
package com.gartetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetra.utils.Util;
import com.gartetra.utils.imageloader.ImageLoader;
import com.tv.gartetra.R;

import java.util.List;
import java.util.Map;

public class FriendPingAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> data;
	private ImageLoader mImageLoader;

	public FriendPingAdapter(Context context, List<Map<String, Object>> data) {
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
					R.layout.friend_new_ping_item, null);
			vh = new ViewHodler();
			vh.friend_news_item_ping_name = (TextView) convertView
					.findViewById(R.id.friend_news_item_ping_name);
			vh.friend_news_item_ping_content = (TextView) convertView
					.findViewById(R.id.friend_news_item_ping_content);
			convertView.setTag(vh);
		} else {
			vh = (ViewHodler) convertView.getTag();
		}

		// Each comment map needs "nickname" and "friends_comment". A missing value throws on
		// toString.
		vh.friend_news_item_ping_name.setText(data.get(position).get("nickname")
				.toString()+":");
		
		// The plain text is set first, and then the same string and view are handed to
		// Util.setExpression. Whatever that call leaves in the view is what the user finally sees.
		vh.friend_news_item_ping_content.setText(data.get(position)
				.get("friends_comment").toString());

		String str=data.get(position).get("friends_comment").toString();
		
		Util.setExpression(context, str, vh.friend_news_item_ping_content);
		
		return convertView;
	}

	class ViewHodler {
		LinearLayout home_pay_grid_item;
		TextView friend_news_item_ping_name;
		TextView friend_news_item_ping_content;
	}
}
