/*
 * Lists topic records as rows with a center-cropped image, topic name and topic content, and opens
 * ImportNewsDetailsActivity when a row is tapped. getView reuses rows through a ViewHodler in the
 * view's tag and refills every field on each bind. It also stores the position on the item layout
 * for the click handler.
 */
package com.gartetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetra.utils.Util;
import com.tv.gartetra.ImportNewsDetailsActivity;
import com.tv.gartetra.R;

import java.util.List;
import java.util.Map;

/**
 * 
 * 功能说明：专题列表适配器
 * <p>
 * 类名称：HomeImportNewsAdapter
 * <p>
 */
public class HomeImportNewsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Each map must hold topic_name, topic_content, topic_url and news_topic_id, because toString
	 * on a missing key throws.
	 */
	private List<Map<String, Object>> data;

	public HomeImportNewsAdapter(Context context, List<Map<String, Object>> data) {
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
					R.layout.home_import_news_item, null);
			vh = new ViewHodler();
			vh.home_news_item_img = (ImageView) convertView
					.findViewById(R.id.home_import_news_item_img);
			vh.home_news_item_title = (TextView) convertView
					.findViewById(R.id.home_import_news_item_title);
			vh.home_news_item_name = (TextView) convertView
					.findViewById(R.id.home_import_news_item_name);
			vh.home_news_item = (LinearLayout) convertView
					.findViewById(R.id.home_import_news_item);
			convertView.setTag(vh);
		} else {
			vh = (ViewHodler) convertView.getTag();
		}
		// The holder's home_news_* fields hold views found by home_import_news_* ids: the title
		// view shows topic_name and the name view shows topic_content.
		vh.home_news_item_title.setText(data.get(position).get("topic_name")
				.toString());
		vh.home_news_item_name.setText(data.get(position).get("topic_content")
				.toString());
		String url = data.get(position).get("topic_url").toString();
		vh.home_news_item_img.setScaleType(ScaleType.CENTER_CROP);
		Util.loadImage(context, vh.home_news_item_img, url);
		vh.home_news_item.setTag(position);
		vh.home_news_item
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The position comes from the tag set in the latest bind. The intent
						// carries the topic id, content and image URL, so the details screen gets
						// the same values this row shows, plus a fixed title.
						int position = (Integer) v.getTag();
						Intent intent = new Intent(context,
								ImportNewsDetailsActivity.class);
						intent.putExtra("title", "晋城帮专题");
						intent.putExtra("news_topic_id", data.get(position)
								.get("news_topic_id").toString());
						intent.putExtra("topic_content", data.get(position)
								.get("topic_content").toString());
						intent.putExtra("topic_url", data.get(position)
								.get("topic_url").toString());
						context.startActivity(intent);

					}
				});
		return convertView;
	}

	class ViewHodler {
		ImageView home_news_item_img;// 专题图片
		TextView home_news_item_title;// 专题名称
		TextView home_news_item_name;// 专题内容
		LinearLayout home_news_item;// item布局
	}
}
