/*
 * Binds product records to rows from home_shop_list_item, showing short name, formatted sale price
 * and list picture, and makes each row open a details screen for its product_id. The tag given to
 * the constructor picks the screen for every row: 1 opens the goods details activity, any other
 * value the service details activity. getView reuses the cached ViewHodler of a recycled row or
 * inflates one, fills it, then attaches a fresh click listener.
 */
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
import com.tv.gartetra.HomeActivityGoodDetailsActivity;
import com.tv.gartetra.HomeActivityServiceDetailsActivity;
import com.tv.gartetra.R;

import java.util.List;
import java.util.Map;

public class HomeShopGoodsListAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> data;
    /**
     * Fixed for the adapter's life; only the value 1 is tested against.
     */
    private int tag;

    public HomeShopGoodsListAdapter(int tag, Context context, List<Map<String, Object>> data) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler vh = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_shop_list_item, null);
            vh = new ViewHodler();
            vh.home_shop_list_item_img = (ImageView) convertView.findViewById(R.id.home_shop_list_item_img);
            vh.home_shop_list_item_title = (TextView) convertView.findViewById(R.id.home_shop_list_item_title);
            vh.home_shop_list_item_price = (TextView) convertView.findViewById(R.id.home_shop_list_item_price);
            vh.home_shop_list_item = (LinearLayout) convertView.findViewById(R.id.home_shop_list_item);
            convertView.setTag(vh);
        } else {
            vh = (ViewHodler) convertView.getTag();
        }
        vh.home_shop_list_item_title.setText(data.get(position).get("product_short_name").toString());
        // price_sale must be text that Double.valueOf can parse: "12.50" becomes 12.5 before
        // Util.formatPrice, while a non-numeric value throws NumberFormatException and stops the
        // bind.
        double goods_price = Double.valueOf(data.get(position).get("price_sale").toString());

        vh.home_shop_list_item_price.setText(Util.formatPrice(goods_price));

        String url = data.get(position).get("product_listpic_url").toString();
        vh.home_shop_list_item_img.setScaleType(ImageView.ScaleType.CENTER_CROP);

        Util.loadImage(context, vh.home_shop_list_item_img, url);

        // The row index is stored on the clickable layout so the listener reads the row it was
        // last bound to; for row 3 the tag is Integer 3, read back as "3" and parsed to 3.
        vh.home_shop_list_item.setTag(position);

        // A new listener is set on every bind, replacing the one left from the row's previous
        // position.
        vh.home_shop_list_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = Integer.parseInt(v.getTag().toString());
                // Example: an adapter built with tag 2 sends every tap to the service details
                // activity with its own fixed title.
                if (tag == 1) {
                    Intent intent = new Intent(context, HomeActivityGoodDetailsActivity.class);
                    intent.putExtra("title", "商品详情");
                    intent.putExtra("product_id", data.get(position).get("product_id").toString());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, HomeActivityServiceDetailsActivity.class);
                    intent.putExtra("title", "服务详情");
                    intent.putExtra("product_id", data.get(position).get("product_id").toString());
                    context.startActivity(intent);
                }
            }
        });


        return convertView;
    }

    class ViewHodler {
        LinearLayout home_shop_list_item;
        ImageView home_shop_list_item_img;
        TextView home_shop_list_item_title;
        TextView home_shop_list_item_price;
    }
}
