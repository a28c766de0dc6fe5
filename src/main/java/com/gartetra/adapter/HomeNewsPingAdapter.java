/*
 * Binds a list of comment records, one map per row, to rows inflated from home_news_ping_item,
 * showing nickname, creation time, comment text and an avatar. getView either reuses the
 * ViewHodler cached on a recycled row or inflates a new row and caches its views, then fills them
 * from the map at that position.
 */
package com.gartetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetra.utils.Util;
import com.tv.gartetra.R;

import java.util.List;
import java.util.Map;

public class HomeNewsPingAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied, so row count and contents follow the caller's list whenever
     * the list view asks. Each map must hold non-null nickname, createTime, news_comment and
     * headurl values, since getView calls toString on each.
     */
    private List<Map<String, Object>> data;


    public HomeNewsPingAdapter(Context context, List<Map<String, Object>> data) {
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
        // The row index doubles as the id, so ids shift if rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler vh = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_news_ping_item, null);
            vh = new ViewHodler();
            vh.home_news_ping_item_img = (ImageView) convertView.findViewById(R.id.home_news_ping_item_img);
            vh.home_news_ping_item_name = (TextView) convertView.findViewById(R.id.home_news_ping_item_name);
            vh.home_news_ping_item_time = (TextView) convertView.findViewById(R.id.home_news_ping_item_time);
            vh.home_news_ping_item_content = (TextView) convertView.findViewById(R.id.home_news_ping_item_content);

            // Caching the holder on the row lets the else branch skip the findViewById lookups
            // when a row is recycled.
            convertView.setTag(vh);
        } else {
            vh = (ViewHodler) convertView.getTag();
        }



        vh.home_news_ping_item_name.setText(data.get(position).get("nickname").toString());
        vh.home_news_ping_item_time.setText(data.get(position).get("createTime").toString());

        String str = data.get(position).get("news_comment").toString();

        // Comment text goes through Util.setExpression together with the target view, not through
        // a plain setText.
        Util.setExpression(context,str,vh.home_news_ping_item_content);

        String url = data.get(position).get("headurl").toString();
        Util.loadImage(context,vh.home_news_ping_item_img,url);

        return convertView;
    }

    class ViewHodler {
        LinearLayout home_news_item;
        ImageView home_news_ping_item_img;
        TextView home_news_ping_item_name;
        TextView home_news_ping_item_time;
        TextView home_news_ping_item_content;

    }
}
