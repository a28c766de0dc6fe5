/*
 * Supplies the image grid inside a review row, with one center-cropped ImageView per URL loaded
 * through Util.loadImage. Views are reused through a ViewHodler tag. Tapping an image opens
 * ImagePageActivity with the tapped index and the whole URL list, so the viewer can start at that
 * picture.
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

import com.gartetra.utils.Util;
import com.tv.gartetra.ImagePageActivity;
import com.tv.gartetra.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能说明：商品点评图片适配器
 * <p>
 * 类名称：HomeActivityGoodPingImgAdapter
 * <p>
 */
public class HomeActivityGoodPingImgAdapter extends BaseAdapter {
	private Context context;
	private List<String> data;

	public HomeActivityGoodPingImgAdapter(Context context, List<String> data) {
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
					R.layout.home_activity_good_ping_img, null);
			vh = new ViewHodler();
			vh.home_activity_good_ping_img = (ImageView) convertView
					.findViewById(R.id.home_activity_good_ping_img);
			convertView.setTag(vh);
		} else {
			vh = (ViewHodler) convertView.getTag();
		}
		// The position indexes the URL list directly. The listener below captures this final
		// position and the list, and it is replaced on every bind, so a recycled view never keeps
		// an old index.
		String url = data.get(position);
		vh.home_activity_good_ping_img.setScaleType(ScaleType.CENTER_CROP);
		Util.loadImage(context, vh.home_activity_good_ping_img, url);
		vh.home_activity_good_ping_img.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ImagePageActivity.class);
				intent.putExtra("index", position);
				// This cast requires the list given to the constructor to be an ArrayList; any
				// other List implementation throws ClassCastException when the image is tapped.
				intent.putStringArrayListExtra("imgs", (ArrayList<String>) data);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHodler {
		ImageView home_activity_good_ping_img;// 图片
	}
}
