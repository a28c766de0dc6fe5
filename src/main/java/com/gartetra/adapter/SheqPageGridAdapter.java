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
import com.tv.gartetra.R;
import com.tv.gartetra.SomeSheqListActivity;

import java.util.List;
import java.util.Map;

/**
 * 
 * 功能说明：圈社版块适配器
 * <p>
 * 类名称：SheqPageGridAdapter
 * <p>
 * A tap on a forum type opens its post list.
 */
public class SheqPageGridAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> data;

	public SheqPageGridAdapter(Context context, List<Map<String, Object>> data) {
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
					R.layout.sheq_page_grid_item, null);
			vh = new ViewHodler();
			vh.sheq_page_grid_item_img = (ImageView) convertView
					.findViewById(R.id.sheq_page_grid_item_img);
			vh.sheq_page_grid_item_name = (TextView) convertView
					.findViewById(R.id.sheq_page_grid_item_name);
			vh.sheq_page_grid_item = (LinearLayout) convertView
					.findViewById(R.id.sheq_page_grid_item);
			convertView.setTag(vh);
		} else {
			vh = (ViewHodler) convertView.getTag();
		}
		vh.sheq_page_grid_item_name.setText(data.get(position)
				.get("type_name").toString());
		String url = data.get(position).get("icourl").toString();
		Util.loadImage(context, vh.sheq_page_grid_item_img, url);

		vh.sheq_page_grid_item.setTag(position);
		vh.sheq_page_grid_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				Intent intent = new Intent(context, SomeSheqListActivity.class);
				intent.putExtra("title", data.get(position).get("type_name")
						.toString());
				intent.putExtra("type_id", data.get(position).get("id")
						.toString());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHodler {
		LinearLayout sheq_page_grid_item;// item布局
		ImageView sheq_page_grid_item_img;// 版块图标
		TextView sheq_page_grid_item_name;// 版块名称
	}
}
