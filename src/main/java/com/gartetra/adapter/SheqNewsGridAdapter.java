package com.gartetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gartetra.utils.Util;
import com.tv.gartetra.ImagePageActivity;
import com.tv.gartetra.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one forum post's pictures; a tap opens them in ImagePageActivity at the tapped index.
 */
public class SheqNewsGridAdapter extends BaseAdapter {

	private Context context;
	private List<String> data;
	private int tag;

	public SheqNewsGridAdapter(Context context, List<String> data, int tag) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sheq_news_grid_item, null);
			vh = new ViewHodler();
			vh.sheq_news_grid_item_img = (ImageView) convertView
					.findViewById(R.id.sheq_news_grid_item_img);
			convertView.setTag(vh);
		} else {
			vh = (ViewHodler) convertView.getTag();
		}

		String url = data.get(position);
		vh.sheq_news_grid_item_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Util.loadImage(context, vh.sheq_news_grid_item_img, url);

		vh.sheq_news_grid_item_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ImagePageActivity.class);
				intent.putExtra("index", position);
				intent.putStringArrayListExtra("imgs", new ArrayList<String>(data));
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHodler {
		ImageView sheq_news_grid_item_img;
	}
}
