/*
 * A single list adapter for two kinds of rows, chosen by the tag given to the constructor. With
 * tag 1, rows show vote_title and a click opens FindVoteNewsActivity with vote_id. With any other
 * value, rows show event_name and a click opens FindActivityDetailsActivity with event_id. Both
 * kinds show createTime. The tag cannot change after construction, so every row in one adapter is
 * the same kind.
 */
package com.gartetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tv.gartetra.FindActivityDetailsActivity;
import com.tv.gartetra.FindVoteNewsActivity;
import com.tv.gartetra.R;

import java.util.List;
import java.util.Map;

/**
 * 投票新闻的adapter
 * 
 */
public class FindVoteNewsListAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> data;
	/**
	 * 1 selects vote rows; any other value selects event rows.
	 */
	private int tag;

	public FindVoteNewsListAdapter(Context context,
			List<Map<String, Object>> data, int tag) {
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
					R.layout.find_vote_news_list_item, null);
			vh = new ViewHodler();
			vh.find_vote_news_list_title = (TextView) convertView
					.findViewById(R.id.find_vote_news_list_title);
			vh.find_vote_news_list_time = (TextView) convertView
					.findViewById(R.id.find_vote_news_list_time);
			vh.find_vote_news_list_item = (LinearLayout) convertView
					.findViewById(R.id.find_vote_news_list_item);
			convertView.setTag(vh);
		} else {
			vh = (ViewHodler) convertView.getTag();
		}
		// Only the title key differs between the two modes; both read createTime.
		if (tag == 1) {
			vh.find_vote_news_list_title.setText(data.get(position)
					.get("vote_title").toString());
			vh.find_vote_news_list_time.setText(data.get(position)
					.get("createTime").toString());
		} else {
			vh.find_vote_news_list_title.setText(data.get(position)
					.get("event_name").toString());
			vh.find_vote_news_list_time.setText(data.get(position)
					.get("createTime").toString());
		}
		// The index is kept on the row so the click handler fetches the id of the item the
		// recycled row now shows.
		vh.find_vote_news_list_item.setTag(position);
		vh.find_vote_news_list_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				// tag为1进入投票详情，否则进入活动详情
				if (tag == 1) {
					// The title extra is fixed and only vote_id identifies the vote.
					Intent intent = new Intent(context,
							FindVoteNewsActivity.class);
					intent.putExtra("title", "投票详情");
					intent.putExtra("vote_id", data.get(position)
							.get("vote_id").toString());
					context.startActivity(intent);
				} else {
					// Any tag other than 1 falls here, so an unexpected value still opens event
					// details and reads event_id.
					Intent intent = new Intent(context,
							FindActivityDetailsActivity.class);
					intent.putExtra("title", "活动详情");
					intent.putExtra("event_id",
							data.get(position).get("event_id").toString());
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	class ViewHodler {
		LinearLayout find_vote_news_list_item;
		TextView find_vote_news_list_title, find_vote_news_list_time;
	}
}
