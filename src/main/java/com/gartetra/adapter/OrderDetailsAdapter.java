/*
 * Lists the goods of one order, taken from the first record handed to the constructor, in rows
 * from order_details_item. Shop name, order status and order id are read once from that record and
 * shared by every row, while getCount and getView work on its goods_list. For status "6" or "7"
 * each row shows a label, red when the item's had_comment is "0" and blue otherwise; tapping a red
 * one opens CompileCommentActivity with the product, order id and type_tag.
 */
package com.gartetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetra.utils.Util;
import com.tv.gartetra.CompileCommentActivity;
import com.tv.gartetra.R;

import java.util.List;
import java.util.Map;

public class OrderDetailsAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> goods_list;
    private String sup_name;
    private String state_code;
    private int type_tag;
    private String order_id;


    /**
     * Only data.get(0) is read: an empty list throws IndexOutOfBoundsException, goods_list must be
     * a List of maps or the cast throws ClassCastException, and a missing shop, status or id field
     * fails at toString.
     */
    public OrderDetailsAdapter(Context context, List<Map<String, Object>> data, int type_tag) {
        this.context = context;
        this.type_tag = type_tag;
        goods_list = (List<Map<String, Object>>) data.get(0).get("goods_list");
        sup_name = data.get(0).get("shop_short_name").toString();
        state_code = data.get(0).get("order_status").toString();
        order_id = data.get(0).get("id").toString();
    }

    @Override
    public int getCount() {
        return goods_list.size();
    }

    @Override
    public Object getItem(int position) {
        return goods_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler vh = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.order_details_item, null);
            vh = new ViewHodler();
            vh.gorder_details_item_image = (ImageView) convertView.findViewById(R.id.gorder_details_item_image);
            vh.order_details_item_name = (TextView) convertView.findViewById(R.id.order_details_item_name);
            vh.order_details_item_supplier_name = (TextView) convertView.findViewById(R.id.order_details_item_supplier_name);
            vh.order_details_item_price = (TextView) convertView.findViewById(R.id.order_details_item_price);
            vh.order_details_item_no = (TextView) convertView.findViewById(R.id.order_details_item_no);
            vh.order_details_item_toEvaluate = (TextView) convertView.findViewById(R.id.order_details_item_toEvaluate);
            convertView.setTag(vh);
        } else {
            vh = (ViewHodler) convertView.getTag();
        }

        // Reset to hidden on each bind; only the status check below makes it visible, so for any
        // other status the label never shows.
        vh.order_details_item_toEvaluate.setVisibility(View.GONE);

        // Captured as final for the listener, which tests this value from the current bind, so a
        // recycled row acts on its new item's flag.
        final String state = goods_list.get(position).get("had_comment").toString();


        if (state_code.equals("6") || state_code.equals("7")) {
            vh.order_details_item_toEvaluate.setVisibility(View.VISIBLE);

            // Example: status "7" with had_comment "0" gives the red label that opens the comment
            // screen; had_comment "1" gives the blue label, whose tap only turns off clicking.
            if (state.equals("0")) {
                vh.order_details_item_toEvaluate.setText("去评价");
                vh.order_details_item_toEvaluate.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                vh.order_details_item_toEvaluate.setText("已评价");
                vh.order_details_item_toEvaluate.setTextColor(context.getResources().getColor(R.color.blue_color));
            }
        }

        vh.order_details_item_toEvaluate.setTag(position);

        final ViewHodler hodler = vh;
        // setOnClickListener makes the label clickable again on every bind, so a
        // setClickable(false) from an earlier tap lasts only until the row is rebound.
        vh.order_details_item_toEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(state.equals("0")){
                    hodler.order_details_item_toEvaluate.setClickable(true);
                    // Reads the index tagged on this bind; type_tag travels as an int extra next
                    // to the string ids.
                    int position = Integer.parseInt(v.getTag().toString());
                    Intent intent = new Intent(context, CompileCommentActivity.class);
                    intent.putExtra("product_id", goods_list.get(position).get("product_id").toString());
                    intent.putExtra("order_id", order_id);
                    intent.putExtra("title", "商品评价");
                    intent.putExtra("type_tag", type_tag);
                    context.startActivity(intent);
                }else{
                    hodler.order_details_item_toEvaluate.setClickable(false);
                }
            }
        });

        vh.order_details_item_name.setText(goods_list.get(position).get("product_short_name").toString());

        vh.order_details_item_supplier_name.setText(sup_name);

        double goods_price = Double.valueOf(goods_list.get(position).get("price_sale").toString());
        vh.order_details_item_price.setText(Util.formatPrice(goods_price));
        // Quantity gets an "X" prefix, so a product_count of 2 shows as "X2".
        vh.order_details_item_no.setText("X" + goods_list.get(position).get("product_count").toString());

        String url = goods_list.get(position).get("goods_icon").toString();

        Util.loadImage(context, vh.gorder_details_item_image, url);

        return convertView;
    }

    class ViewHodler {
        ImageView gorder_details_item_image;
        TextView order_details_item_name;
        TextView order_details_item_supplier_name;
        TextView order_details_item_price;
        TextView order_details_item_no;
        TextView order_details_item_toEvaluate;
    }
}
