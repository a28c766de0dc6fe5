/*
 * Supplies a grid of square tiles. Each tile shows an icon resource and a caption taken from one
 * map in the list, and its side is a quarter of the display width. getView inflates a new tile or
 * reuses a recycled one, keeps the tile's child views in a ViewHodler stored as the view's tag,
 * and binds the map's "text" and "img" entries. Clicking a tile reads its position from the tile's
 * tag. For positions 0 through 6 it shows the same short toast, and other positions do nothing.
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

public class FindZhengWuGridAdapter extends BaseAdapter{

	/**
	 * Must be an Activity, because getView casts it to reach the window manager.
	 */
	private Context context;
	/**
	 * Each map needs a "text" value, which is shown through toString, and an Integer "img"
	 * drawable resource id. A missing key throws when the tile is bound.
	 */
	private List<Map<String, Object>> data;


	public FindZhengWuGridAdapter(Context context,List<Map<String, Object>> data) {
		this.context=context;
		this.data=data;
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
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(
					R.layout.find_classey_grid_item, null);
			vh=new ViewHodler();
			vh.find_classey_grid_item_img=(ImageView) convertView.findViewById(R.id.find_classey_grid_item_img);
			vh.find_classey_grid_item_name=(TextView) convertView.findViewById(R.id.find_classey_grid_item_name);
			vh.find_classey_grid_item=(LinearLayout) convertView.findViewById(R.id.find_classey_grid_item);
			convertView.setTag(vh);
		}else{
			vh=(ViewHodler)convertView.getTag();
		}

		WindowManager wm = ((Activity)context).getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) vh.find_classey_grid_item.getLayoutParams();   
		// The tile's width and height are both a quarter of the display width, so a
		// 1080-pixel-wide display gives a 270 by 270 tile.
		linearParams.height=width/4;
		linearParams.width=width/4;
		vh.find_classey_grid_item.setLayoutParams(linearParams);  
		vh.find_classey_grid_item_name.setText(data.get(position).get("text").toString());
		vh.find_classey_grid_item_img.setBackgroundResource((Integer) data.get(position).get("img"));
		// The position is stored on the tile rather than captured by the listener. A recycled tile
		// therefore acts on the row it shows now, not the row it was first built for.
		vh.find_classey_grid_item.setTag(position);
		vh.find_classey_grid_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position=(Integer) v.getTag();
				if(position==0){
					Toast.makeText(context, "敬请期待！", Toast.LENGTH_SHORT).show();  
				}else if(position==1){
					Toast.makeText(context, "敬请期待！", Toast.LENGTH_SHORT).show();  
				}else if(position==2){
					Toast.makeText(context, "敬请期待！", Toast.LENGTH_SHORT).show();  
				}else if(position==3){
					Toast.makeText(context, "敬请期待！", Toast.LENGTH_SHORT).show();  
				}else if(position==4){
					Toast.makeText(context, "敬请期待！", Toast.LENGTH_SHORT).show();  
				}else if(position==5){
					Toast.makeText(context, "敬请期待！", Toast.LENGTH_SHORT).show();  
				}else if(position==6){
					Toast.makeText(context, "敬请期待！", Toast.LENGTH_SHORT).show();  
				}
			}
		});
		return convertView;
	}

	class ViewHodler {
		ImageView find_classey_grid_item_img;
		TextView find_classey_grid_item_name;
		LinearLayout find_classey_grid_item;
	}
	/**
	 * Opens RuntBrowserActivity with the url and title passed as string extras.
	 */
	private void setJump(String url,String title) {
		Intent intent=new Intent(context,RuntBrowserActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}
}
