package com.gartetra.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.gartetra.utils.Util;
import com.tv.gartetra.R;

import java.util.List;
import java.util.Map;

/**
 * 
 * 功能说明：圈社帖子列表适配器
 * <p>
 * 类名称：SheqNewsAdapter
 * <p>
 * Posts without pictures use sheq_news_item (view type 0, badge tiezi_count), posts with pictures
 * use sheq_news_item1 (view type 1, badge tiezi_count1). Only tag 2 (my posts) shows the badge:
 * the replies added since the post was last opened, against the count stored under its
 * forum_msg_id in "jc_data".
 */
public class SheqNewsAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> data;
	private int tag;
	private SharedPreferences preferences;

	public SheqNewsAdapter(Context context, List<Map<String, Object>> data,
			int tag) {
		this.context = context;
		this.data = data;
		this.tag = tag;
		preferences = context.getSharedPreferences("jc_data", Context.MODE_PRIVATE);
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
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		List<String> url_list = (List<String>) data.get(position).get("url_list");
		if (url_list != null && url_list.size() != 0) {
			return 1;
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler vh = null;
		int type = getItemViewType(position);
		if (convertView == null) {
			vh = new ViewHodler();
			if (type == 0) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.sheq_news_item, null);
				vh.tiezi_count = (Button) convertView
						.findViewById(R.id.tiezi_count);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.sheq_news_item1, null);
				vh.tiezi_count = (Button) convertView
						.findViewById(R.id.tiezi_count1);
				vh.sheq_news_item_img1 = (ImageView) convertView
						.findViewById(R.id.sheq_news_item_img1);
				vh.sheq_news_item_img2 = (ImageView) convertView
						.findViewById(R.id.sheq_news_item_img2);
				vh.sheq_news_item_img3 = (ImageView) convertView
						.findViewById(R.id.sheq_news_item_img3);
			}
			vh.sheq_news_item_title = (TextView) convertView
					.findViewById(R.id.sheq_news_item_title);
			vh.sheq_news_item_name = (TextView) convertView
					.findViewById(R.id.sheq_news_item_name);
			vh.sheq_news_item_time = (TextView) convertView
					.findViewById(R.id.sheq_news_item_time);
			vh.sheq_news_item_reply = (TextView) convertView
					.findViewById(R.id.sheq_news_item_reply);
			vh.sheq_news_item_click = (TextView) convertView
					.findViewById(R.id.sheq_news_item_click);
			convertView.setTag(vh);
		} else {
			vh = (ViewHodler) convertView.getTag();
		}
		Map<String, Object> map = data.get(position);
		vh.sheq_news_item_title.setText(map.get("forum_title").toString());
		vh.sheq_news_item_name.setText(map.get("nickname").toString());
		vh.sheq_news_item_time.setText(map.get("createTime").toString());
		vh.sheq_news_item_reply.setText(map.get("replyCount").toString());
		vh.sheq_news_item_click.setText(map.get("clickCount").toString());

		// 图片：最多显示三张
		if (type == 1) {
			List<String> url_list = (List<String>) map.get("url_list");
			ImageView[] imgs = { vh.sheq_news_item_img1,
					vh.sheq_news_item_img2, vh.sheq_news_item_img3 };
			for (int i = 0; i < imgs.length; i++) {
				if (i < url_list.size()) {
					imgs[i].setVisibility(View.VISIBLE);
					imgs[i].setScaleType(ScaleType.CENTER_CROP);
					Util.loadImage(context, imgs[i], url_list.get(i));
				} else {
					imgs[i].setVisibility(View.INVISIBLE);
				}
			}
		}

		// 新回复数
		int newCount = 0;
		if (tag == 2) {
			int count = Integer.valueOf(map.get("replyCount").toString());
			newCount = count
					- preferences.getInt(map.get("forum_msg_id").toString(), 0);
		}
		if (newCount > 0) {
			vh.tiezi_count.setText(String.valueOf(newCount));
			vh.tiezi_count.setVisibility(View.VISIBLE);
		} else {
			vh.tiezi_count.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHodler {
		TextView sheq_news_item_title;// 标题
		TextView sheq_news_item_name;// 发帖人
		TextView sheq_news_item_time;// 时间
		TextView sheq_news_item_reply;// 回复数
		TextView sheq_news_item_click;// 点击数
		ImageView sheq_news_item_img1;// 图片
		ImageView sheq_news_item_img2;
		ImageView sheq_news_item_img3;
		Button tiezi_count;// 新回复数
	}
}
