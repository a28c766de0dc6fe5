/*
 * Binds news records into rows with an icon, title, read count, publisher and time. When the
 * adapter is built with tag 1, each row also shows a hot marker driven by the record's istop flag.
 * Rows are reused through a ViewHodler in the view's tag. Each bind rewrites the text, reloads the
 * icon and stores the position on the item layout; no click listener is attached here.
 */
package com.gartetra.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetra.utils.Util;
import com.tv.gartetra.R;

import java.util.List;
import java.util.Map;

/**
 * 
 * 功能说明：资讯列表适配器
 * <p>
 * 类名称：HomeNewsAdapter
 * <p>
 */
public class HomeNewsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Each map needs news_title, click_count, news_operator, createTime and news_icon, and also
	 * istop when tag is 1.
	 */
	private List<Map<String, Object>> data;
	/**
	 * Only the value 1 lets getView change the hot marker; with any other value the marker keeps
	 * the visibility given by the inflated layout.
	 */
	private int tag;

	public HomeNewsAdapter(Context context, List<Map<String, Object>> data,
			int tag) {
		this.context = context;
		this.data = data;
		this.tag = tag;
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
					R.layout.home_news_item, null);
			vh = new ViewHodler();
			vh.home_news_item_img = (ImageView) convertView
					.findViewById(R.id.home_news_item_img);
			vh.home_news_item_title = (TextView) convertView
					.findViewById(R.id.home_news_item_title);
			vh.home_news_item_name = (TextView) convertView
					.findViewById(R.id.home_news_item_name);
			vh.home_news_item_no = (TextView) convertView
					.findViewById(R.id.home_news_item_no);
			vh.home_news_item_time = (TextView) convertView
					.findViewById(R.id.home_news_item_time);
			vh.home_news_item_hot = (ImageView) convertView
					.findViewById(R.id.home_news_item_hot);
			vh.home_news_item = (LinearLayout) convertView
					.findViewById(R.id.home_news_item);
			convertView.setTag(vh);
		} else {
			vh = (ViewHodler) convertView.getTag();
		}
		vh.home_news_item_title.setText(data.get(position).get("news_title")
				.toString());
		// The click count is appended as text, so a count of 25 shows as 25 followed by the read
		// suffix.
		vh.home_news_item_no.setText(data.get(position).get("click_count")
				.toString() + "阅读");
		vh.home_news_item_name.setText(data.get(position)
				.get("news_operator").toString());
		vh.home_news_item_time.setText(data.get(position)
				.get("createTime").toString());
		if (tag == 1) {
			// "1" shows the marker and any other non-empty value hides it. An empty string changes
			// nothing, so a recycled row keeps the marker state left by the item it showed before.
			String isHot = data.get(position).get("istop").toString();
			if (!TextUtils.isEmpty(isHot)) {
				if (isHot.equals("1")) {
					vh.home_news_item_hot.setVisibility(View.VISIBLE);
				} else {
					vh.home_news_item_hot.setVisibility(View.GONE);
				}
			}
		}
		String url = data.get(position).get("news_icon").toString();
		vh.home_news_item_img.setScaleType(ScaleType.CENTER_CROP);
		Util.loadImage(context, vh.home_news_item_img, url);
		// The position is stored on the item layout's tag on every bind, so it follows the current
		// record after the row is recycled.
		vh.home_news_item.setTag(position);
		return convertView;
	}

	class ViewHodler {
		ImageView home_news_item_img;// 资讯列表图片
		TextView home_news_item_title;// 资讯标题
		TextView home_news_item_name;// 资讯发布者
		TextView home_news_item_no;// 阅读数
		TextView home_news_item_time;// 时间
		ImageView home_news_item_hot;// 热图标
		LinearLayout home_news_item;// item布局
	}
}
