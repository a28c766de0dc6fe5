/*
 * Binds message records to rows from my_message_item, showing message_content and createTime, and
 * opens MyMessageDetailsActivity with that content when a row is tapped. getView reuses a recycled
 * row's cached ViewHodler or inflates a new one, fills the two texts, tags the row layout with its
 * position and sets a fresh click listener.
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

import com.gartetra.utils.imageloader.ImageLoader;
import com.tv.gartetra.MyMessageDetailsActivity;
import com.tv.gartetra.R;

import java.util.List;
import java.util.Map;

public class MyMessageAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> data;
    private ImageLoader mImageLoader;

    public MyMessageAdapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        // The list is kept by reference; each map needs non-null message_content and createTime
        // because both are read with toString.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.my_message_item, null);
            vh = new ViewHodler();
            vh.my_message_item_content = (TextView) convertView.findViewById(R.id.my_message_item_content);
            vh.my_message_item_time = (TextView) convertView.findViewById(R.id.my_message_item_time);

            vh.my_message_item = (LinearLayout) convertView.findViewById(R.id.my_message_item);
            convertView.setTag(vh);
        } else {
            vh = (ViewHodler) convertView.getTag();
        }

        vh.my_message_item_content.setText(data.get(position).get("message_content").toString());
        vh.my_message_item_time.setText(data.get(position).get("createTime").toString());

        // The position tag is how the listener finds its record: row 0 is tagged 0 and the click
        // parses "0" back to index 0.
        vh.my_message_item.setTag(position);

        vh.my_message_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = Integer.parseInt(v.getTag().toString());
                Intent intent = new Intent(context, MyMessageDetailsActivity.class);
                intent.putExtra("title", "消息详情");
                // Only the message text is passed on, so the details screen receives the same
                // string the row shows, not an id.
                intent.putExtra("content", data.get(position).get("message_content").toString());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    class ViewHodler {
        LinearLayout my_message_item;
        TextView my_message_item_content;
        TextView my_message_item_time;
    }
}
