/*
 * Binds topic records to grid cells inflated from home_special_grid_item, showing each topic_name,
 * and opens ImportNewsDetailsActivity for a tapped cell. getView reuses a recycled cell's cached
 * ViewHodler or inflates a new cell, sets the title, tags the cell with its position and attaches
 * a click listener.
 */
package com.gartetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tv.gartetra.ImportNewsDetailsActivity;
import com.tv.gartetra.R;

import java.util.List;
import java.util.Map;

public class HomeSpecialListAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> data;


    public HomeSpecialListAdapter(Context context, List<Map<String, Object>> data) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.home_special_grid_item, null);
            vh = new ViewHodler();
            vh.home_special_grid_title = (TextView) convertView.findViewById(R.id.home_special_grid_title);
            vh.home_special_grid_item = (RelativeLayout) convertView.findViewById(R.id.home_special_grid_item);

            convertView.setTag(vh);
        } else {
            vh = (ViewHodler) convertView.getTag();
        }

        // Every map needs non-null topic_name, news_topic_id, topic_content and topic_url; the
        // last three are read only on tap, so a missing one fails then rather than while binding.
        vh.home_special_grid_title.setText(data.get(position).get("topic_name").toString());

        vh.home_special_grid_item.setTag(position);

        vh.home_special_grid_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the index stored on this bind, so a recycled cell opens the topic it now
                // shows, not the one it showed before.
                int position = Integer.parseInt(v.getTag().toString());
                // Sends a fixed title plus the topic's id, content and url as string extras,
                // started from the adapter's context.
                Intent intent = new Intent(context,ImportNewsDetailsActivity.class);
                intent.putExtra("title", "晋城帮专题");
                intent.putExtra("news_topic_id", data.get(position).get("news_topic_id").toString());
                intent.putExtra("topic_content", data.get(position).get("topic_content").toString());
                intent.putExtra("topic_url", data.get(position).get("topic_url").toString());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    class ViewHodler {
        RelativeLayout home_special_grid_item;
        TextView home_special_grid_title;
    }
}
