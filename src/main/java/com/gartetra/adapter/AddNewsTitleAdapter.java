/*
 * Shows the news column buttons from all_data and marks each column whose news_column_id also
 * appears in data by putting true under "isCheck" in that column's map. getView paints a checked
 * button grey-filled with white text and an unchecked one with a transparent grey background and
 * grey text. A click flips the flag in all_data's map and asks the list to redraw. Positions 0 and
 * 1 ignore clicks, so they keep whatever state the constructor gave them. The maps are changed in
 * place, so the caller's all_data carries the user's choices.
 */
package com.gartetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gartetra.utils.imageloader.ImageLoader;
import com.tv.gartetra.R;

import java.util.List;
import java.util.Map;

/**
 * 添加新闻标题的adapter；
 * 
 */
public class AddNewsTitleAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> data, all_data;
	// 声明imageload类
	private ImageLoader mImageLoader;

	public AddNewsTitleAdapter(Context context,
			List<Map<String, Object>> all_data,
			List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
		this.all_data = all_data;

		// Marking is skipped when data is null or empty. Ids are compared through toString, so an
		// Integer 5 in one list matches the String "5" in the other.
		if (data != null && data.size() != 0) {
			for (int i = 0; i < all_data.size(); i++) {
				String all_id = all_data.get(i).get("news_column_id")
						.toString();
				for (int j = 0; j < data.size(); j++) {
					String id = data.get(j).get("news_column_id").toString();
					if (all_id.equals(id)) {
						all_data.get(i).put("isCheck", true);
					}
				}
			}
		}
	}

	@Override
	public int getCount() {
		return all_data.size();
	}

	@Override
	public Object getItem(int position) {
		return all_data.get(position);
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
					R.layout.add_news_title_item, null);
			vh = new ViewHodler();
			vh.add_news_title_item_but = (Button) convertView
					.findViewById(R.id.add_news_title_item_but);
			convertView.setTag(vh);
		} else {
			vh = (ViewHodler) convertView.getTag();
		}
		vh.add_news_title_item_but.setText(all_data.get(position)
				.get("column_name").toString());

		boolean isCheck = (Boolean) all_data.get(position).get("isCheck");
		if (isCheck) {
			vh.add_news_title_item_but
					.setBackgroundResource(R.drawable.round_title_grey);
			vh.add_news_title_item_but.setTextColor(context.getResources()
					.getColor(R.color.white_color));
		} else {
			vh.add_news_title_item_but
					.setBackgroundResource(R.drawable.round_tran_grey);
			vh.add_news_title_item_but.setTextColor(context.getResources()
					.getColor(R.color.grey_color1));
		}
		// The row index is stored on the button because recycled buttons are rebound to new rows,
		// and the click handler reads the current index from this tag.
		vh.add_news_title_item_but.setTag(position);
		vh.add_news_title_item_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				boolean isChecked = (Boolean) all_data.get(position).get(
						"isCheck");
				/* 这里是点击固定的标题不做处理 */
				if (position != 0 && position != 1) {
					// Flips the flag in the shared map, then notifyDataSetChanged makes getView
					// repaint the button with the matching colours.
					if (isChecked) {
						isChecked = false;
						all_data.get(position).put("isCheck", isChecked);
					} else {
						isChecked = true;
						all_data.get(position).put("isCheck", isChecked);
					}
					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the button found on first inflation so recycled rows skip findViewById.
	 */
	class ViewHodler {
		LinearLayout add_news_title_item;
		Button add_news_title_item_but;
	}
}
