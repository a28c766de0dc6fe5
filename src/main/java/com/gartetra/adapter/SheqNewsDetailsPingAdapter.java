package com.gartetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetra.utils.Util;
import com.tv.gartetra.R;

import java.util.List;
import java.util.Map;

/**
 * Rows for the comments under a forum post. Each map must hold non-null "headurl", "nickname",
 * "createTime" and "comments"; a missing key throws on toString.
 */
public class SheqNewsDetailsPingAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> data;

	public SheqNewsDetailsPingAdapter(Context context,
			List<Map<String, Object>> data) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sheq_news_details_ping_item, null);
			vh = new ViewHodler();
			vh.sheq_news_details_ping_item_head = (ImageView) convertView
					.findViewById(R.id.sheq_news_details_ping_item_head);
			vh.sheq_news_details_ping_item_name = (TextView) convertView
					.findViewById(R.id.sheq_news_details_ping_item_name);
			vh.sheq_news_details_ping_item_time = (TextView) convertView
					.findViewById(R.id.sheq_news_details_ping_item_time);
			vh.sheq_news_details_ping_item_content = (TextView) convertView
					.findViewById(R.id.sheq_news_details_ping_item_content);
			convertView.setTag(vh);
		} else {
			vh = (ViewHodler) convertView.getTag();
		}

		vh.sheq_news_details_ping_item_name.setText(data.get(position)
				.get("nickname").toString());
		vh.sheq_news_details_ping_item_time.setText(data.get(position)
				.get("createTime").toString());

		String str = data.get(position).get("comments").toString();
		Util.setExpression(context, str, vh.sheq_news_details_ping_item_content);

		String url = data.get(position).get("headurl").toString();
		vh.sheq_news_details_ping_item_head.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Util.loadImage(context, vh.sheq_news_details_ping_item_head, url);

		return convertView;
	}

	class ViewHodler {
		ImageView sheq_news_details_ping_item_head;// 头像
		TextView sheq_news_details_ping_item_name;// 昵称
		TextView sheq_news_details_ping_item_time;// 时间
		TextView sheq_news_details_ping_item_content;// 评论内容
	}
}
