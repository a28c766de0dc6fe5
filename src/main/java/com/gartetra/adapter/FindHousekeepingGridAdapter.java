/*
 * Shows service categories as square grid tiles, each a quarter of the screen width on a side.
 * Each tile has its service_type_name and a remote icon loaded from icon_path. Tapping a tile
 * opens HouseServerListActivity with the category's name as "title" and its service_type_id as
 * "id". It reuses the convenience grid's item layout and sizing, so both grids look alike.
 */
package com.gartetra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetra.utils.Util;
import com.tv.gartetra.HouseServerListActivity;
import com.tv.gartetra.R;

import java.util.List;
import java.util.Map;

/**
 * 生活服务的adapter
 * 
 */
public class FindHousekeepingGridAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> data;

	public FindHousekeepingGridAdapter(Context context,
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
					R.layout.find_classey_grid_item, null);
			vh = new ViewHodler();
			vh.find_classey_grid_item_img = (ImageView) convertView
					.findViewById(R.id.find_classey_grid_item_img);
			vh.find_classey_grid_item_name = (TextView) convertView
					.findViewById(R.id.find_classey_grid_item_name);
			vh.find_classey_grid_item = (LinearLayout) convertView
					.findViewById(R.id.find_classey_grid_item);
			convertView.setTag(vh);
		} else {
			vh = (ViewHodler) convertView.getTag();
		}

		// 表格百分比样式设置内容
		WindowManager wm = ((Activity) context).getWindowManager();
		// The width is divided by 4 for both sides, so a 720-pixel screen gives 180 by 180 pixel
		// tiles.
		int width = wm.getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) vh.find_classey_grid_item
				.getLayoutParams(); // 取控件当前的布局参数
		linearParams.height = width / 4; // 控件的高设为屏幕宽度的四分之一
		linearParams.width = width / 4;// 控件的宽设为屏幕宽度的四分之一

		vh.find_classey_grid_item.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件

		vh.find_classey_grid_item_name.setText(data.get(position)
				.get("service_type_name").toString());

		// Every row hands icon_path to Util.loadImage with no empty check.
		String url = data.get(position).get("icon_path").toString();

		// 加载网络图片
		Util.loadImage(context, vh.find_classey_grid_item_img, url);
		// The index is kept on the view so the click handler looks up the row the recycled tile
		// now shows.
		vh.find_classey_grid_item.setTag(position);
		vh.find_classey_grid_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				Intent intent = new Intent(context, HouseServerListActivity.class);
				intent.putExtra("title", data.get(position).get("service_type_name").toString());
				// The id is sent as a String extra, whatever type the map holds.
				intent.putExtra("id", data.get(position).get("service_type_id").toString());
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	class ViewHodler {
		LinearLayout find_classey_grid_item;
		ImageView find_classey_grid_item_img;
		TextView find_classey_grid_item_name;
	}
}
