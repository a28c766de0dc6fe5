/*
 * Lists recommended shops, showing each shop's short name, address, phone number and list picture.
 * Tapping a row opens HomeShopListActivity with a fixed "商家店铺" title and the int tag 2. It also
 * passes the shop's id, short name and picture URL as string extras. All values are read from the
 * row's map through toString, so a missing key throws NullPointerException while the row is being
 * bound or clicked.
 */
package com.gartetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetra.utils.Util;
import com.tv.gartetra.HomeShopListActivity;
import com.tv.gartetra.R;

import java.util.List;
import java.util.Map;

/**
 * 商家pick的adapter
 * 
 */
public class FindRecommendAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> data;

	public FindRecommendAdapter(Context context,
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
		ViewHodler vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.find_recommend_item, null);
			vh = new ViewHodler();
			vh.find_recommend_item_img = (ImageView) convertView
					.findViewById(R.id.find_recommend_item_img);
			vh.find_recommend_item_title = (TextView) convertView
					.findViewById(R.id.find_recommend_item_title);
			vh.find_recommend_item_location = (TextView) convertView
					.findViewById(R.id.find_recommend_item_location);
			vh.find_recommend_item_phone = (TextView) convertView
					.findViewById(R.id.find_recommend_item_phone);
			vh.find_recommend_item = (LinearLayout) convertView
					.findViewById(R.id.find_recommend_item);
			convertView.setTag(vh);
		} else {
			vh = (ViewHodler) convertView.getTag();
		}
		
		vh.find_recommend_item_title.setText(data.get(position)
				.get("shop_short_name").toString());

		vh.find_recommend_item_location.setText(data.get(position)
				.get("shop_add").toString());
		
		// The phone number is shown after a fixed "商家电话：" label.
		vh.find_recommend_item_phone.setText("商家电话："+data.get(position)
				.get("shop_tel").toString());

		String url = data.get(position).get("shop_listpic_url").toString();

		// CENTER_CROP is set before loading, so the picture fills the view and any overflow is
		// cropped instead of letterboxed.
		vh.find_recommend_item_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		// 加载网络图片
		Util.loadImage(context, vh.find_recommend_item_img, url);
		
		// The position lives on the row layout so the click handler reads the shop the recycled
		// row now shows.
		vh.find_recommend_item.setTag(position);
		vh.find_recommend_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int position =(Integer) v.getTag();
				
				Intent intent = new Intent(context, HomeShopListActivity.class);
				intent.putExtra("title", "商家店铺");
				// tag is put as an int extra, so the receiving screen has to read it as an int,
				// not as a string.
				intent.putExtra("tag", 2);
				intent.putExtra("id", data.get(position).get("id").toString());
				intent.putExtra("shop_title", data.get(position).get("shop_short_name").toString());
				intent.putExtra("shop_img", data.get(position).get("shop_listpic_url").toString());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHodler {
		LinearLayout find_recommend_item;
		ImageView find_recommend_item_img;
		TextView find_recommend_item_title, find_recommend_item_location,
				find_recommend_item_phone;
	}
}
