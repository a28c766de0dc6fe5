/*
 * Shows a grid of convenience tiles. Each tile is square, a quarter of the screen width on a side,
 * and has a label from "text" and a drawable resource id from "img". Tapping a tile chooses a
 * fixed web page by its position alone and opens it through setJump, which starts
 * RuntBrowserActivity with the address and a title. Positions 6 to 9 only show a toast, and higher
 * positions do nothing. The mapping therefore depends on the order of data, not on its contents.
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
import android.widget.Toast;

import com.tv.gartetra.R;
import com.tv.gartetra.RuntBrowserActivity;

import java.util.List;
import java.util.Map;

/**
 * 生活便利的adapter
 * 
 */
public class FindConvenienceGridAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> data;

	public FindConvenienceGridAdapter(Context context,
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
		int width = wm.getDefaultDisplay().getWidth();
		// The cast assumes the tile sits in a LinearLayout. The params are edited in place and
		// only take effect through setLayoutParams.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) vh.find_classey_grid_item
				.getLayoutParams(); // 取控件当前的布局参数
		// On a 1080-pixel-wide screen each tile becomes 270 by 270 pixels.
		linearParams.height = width / 4; // 控件的高设为屏幕宽度的四分之一
		linearParams.width = width / 4;// 控件的宽设为屏幕宽度的四分之一

		vh.find_classey_grid_item.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件

		vh.find_classey_grid_item_name.setText(data.get(position).get("text")
				.toString());

		// "img" must hold an Integer resource id. It is set as the background, not the image
		// source.
		vh.find_classey_grid_item_img.setBackgroundResource((Integer) data
				.get(position).get("img"));

		// The tile carries its row index, so the click handler reads the index of the row the
		// recycled view now shows.
		vh.find_classey_grid_item.setTag(position);
		vh.find_classey_grid_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				//公共自行车
				if (position == 0) {
					setJump("http://gis.sxjczy.cn/", "公共自行车");
					//公交车
				} else if (position == 1) {	
					setJump("http://jincheng.8684.cn/", "公交车");
					//火车查询
				} else if (position == 2) {	
					setJump("http://m.tieyou.com/", "火车查询");
					//汽车查询
				} else if (position == 3) {	
					// Positions 2 and 3 open the same address under different titles.
					setJump("http://m.tieyou.com/", "汽车查询");
					//天气
				} else if (position == 4) {	
					setJump("http://waptianqi.2345.com/jincheng-53976.htm", "天气");
					//地图
				} else if (position == 5) {
					setJump("http://map.sogou.com/#c=12562718,4207718,12&lq=%u664B%u57CE%u5E02&where=12362000,4114375,12746500,4336625,0&page=1,10", "地图");
				} else if (position == 6) {	
					// Positions 6 through 9 only show a toast and open no page.
					Toast.makeText(context, "敬请期待！", Toast.LENGTH_SHORT).show();
				} else if (position == 7) {	
					Toast.makeText(context, "敬请期待！", Toast.LENGTH_SHORT).show();
				} else if (position == 8) {	
					Toast.makeText(context, "敬请期待！", Toast.LENGTH_SHORT).show();
				} else if (position == 9) {	
					Toast.makeText(context, "敬请期待！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		return convertView;
	}

	class ViewHodler {
		LinearLayout find_classey_grid_item;
		ImageView find_classey_grid_item_img;
		TextView find_classey_grid_item_name;
	}
	
	
	/**
	 * 在内置浏览器中打开链接
	 */
	private void setJump(String url, String title) {
		// The caller passes in a page address and a title, which are sent as the string extras
		// "url" and "title". Since getView already requires an Activity context, the activity
		// starts in the current task without extra flags.
		Intent intent = new Intent(context, RuntBrowserActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		
		context.startActivity(intent);
	}
	
}
