/*
 * Binds product-review records into list rows showing the reviewer's nickname, review text, a
 * prefixed creation time, a star rating and a grid of attached images. Each record is a map from
 * string keys to values. getView inflates a row only when no recycled view is offered, caches the
 * child views in a ViewHodler kept as the view's tag, and then fills them from the map at that
 * position. The image grid gets a new HomeActivityGoodPingImgAdapter over the row's url_list on
 * every bind.
 */
package com.gartetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gartetra.utils.imageloader.ImageLoader;
import com.tv.gartetra.R;

import java.util.List;
import java.util.Map;

/**
 * 
 * 功能说明：商品点评列表适配器
 * <p>
 * 类名称：HomeActivityGoodPingAdapter
 * <p>
 */
public class HomeActivityGoodPingAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Each map must hold product_comment_point, au_nickname, product_comment, createTime and
	 * url_list, because toString on a missing key throws.
	 */
	private List<Map<String, Object>> data;
	private ImageLoader mImageLoader;

	public HomeActivityGoodPingAdapter(Context context,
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_activity_good_ping_item, null);
			vh = new ViewHodler();
			vh.activity_good_ping_grid = (GridView) convertView
					.findViewById(R.id.activity_good_ping_grid);
			vh.activity_good_ping_item_name = (TextView) convertView
					.findViewById(R.id.activity_good_ping_item_name);
			vh.activity_good_ping_item_content = (TextView) convertView
					.findViewById(R.id.activity_good_ping_item_content);
			vh.activity_good_ping_item_time = (TextView) convertView
					.findViewById(R.id.activity_good_ping_item_time);
			vh.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
			convertView.setTag(vh);
		} else {
			vh = (ViewHodler) convertView.getTag();
		}
		// The score must be an integer string, or Integer.valueOf throws NumberFormatException. A
		// multiple of 10 is divided by 20, so 80 gives 4.0 stars and 90 gives 4.5. Any other
		// score, such as 85, shows a fixed 4 stars.
		String point = data.get(position).get("product_comment_point").toString();
		if(Integer.valueOf(point) %10 == 0){
			float  flo = Float.valueOf(point);
			vh.ratingBar.setRating(flo / 20);
		}else{
			vh.ratingBar.setRating(4);
		}
		vh.activity_good_ping_item_name.setText(data.get(position)
				.get("au_nickname").toString());
		vh.activity_good_ping_item_content.setText(data.get(position)
				.get("product_comment").toString());
		vh.activity_good_ping_item_time.setText("点评时间："
				+ data.get(position).get("createTime").toString());
		// The cast is unchecked, so url_list must really hold strings. The grid adapter's click
		// handler also needs this list to be an ArrayList.
		List<String> img_list = (List<String>) data.get(position).get("url_list");
		HomeActivityGoodPingImgAdapter goodPingImgAdapter = new HomeActivityGoodPingImgAdapter(context, img_list);
		vh.activity_good_ping_grid.setAdapter(goodPingImgAdapter);
		return convertView;
	}
	class ViewHodler {
		GridView activity_good_ping_grid;// 图片附图
		TextView activity_good_ping_item_name;// 用户名称
		TextView activity_good_ping_item_content;// 评论内容 
		TextView activity_good_ping_item_time;// 评论时间
	    RatingBar ratingBar;// 评分
	}
}
