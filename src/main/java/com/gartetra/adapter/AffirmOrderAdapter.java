/*
 * Lists the goods of an order being confirmed, showing each item's image, short name, quantity,
 * sale price and supplier name. When tag is "1", the constructor sorts the caller's list in place
 * by sup_id and sets isShowSup on every item, true only on the first item of each supplier run.
 * getView then shows the supplier bar once per group. Any other tag leaves the order unchanged and
 * never touches the bar's visibility. Images load through Util.loadImage and prices are formatted
 * by Util.formatPrice.
 */
package com.gartetra.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetra.utils.Util;
import com.gartetra.utils.imageloader.ImageLoader;
import com.tv.gartetra.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 确认订单的adapter；
 * 
 */
public class AffirmOrderAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> data;
	// 声明imageload类
	private ImageLoader mImageLoader;
	private String tag;

	public AffirmOrderAdapter(Context context,
			List<Map<String, Object>> data, String tag) {
		this.context = context;
		this.data = data;
		this.tag = tag;

		if (tag.equals("1")) {

			// sup_id values are compared as strings, so "10" sorts before "9"; the grouping below
			// still works because equal ids end up next to each other.
			Collections.sort(data, new Comparator<Map<String, Object>>() {
				@Override
				public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
					String left_id = lhs.get("sup_id").toString();
					String right_id = rhs.get("sup_id")
							.toString();

					return left_id.compareTo(right_id);
				}
			});
			// 同一供应商只在第一件商品上显示供应商栏
			int curBusinessId = -1;
			// curBusinessId starts at -1, so the first item shows its bar unless its sup_id is -1.
			// For example, sup_ids 3, 3, 5 give true, false, true.
			for (int i = 0; i < data.size(); i++){
				Map<String, Object> map = data.get(i);
				// sup_id must parse as an int here, or Integer.valueOf throws
				// NumberFormatException.
				int supId = Integer.valueOf(map.get("sup_id").toString());
				if (curBusinessId != supId){
					curBusinessId = supId;
					map.put("isShowSup", true);
				}else {
					map.put("isShowSup", false);
				}
			}
			Log.i("排序后的数据：","data:"+data);

		}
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
					R.layout.affirm_order_item, null);
			vh = new ViewHodler();
			vh.affirm_order_item_goods_image = (ImageView) convertView
					.findViewById(R.id.affirm_order_item_goods_image);
			vh.affirm_order_item_goods_name = (TextView) convertView
					.findViewById(R.id.affirm_order_item_goods_name);
			vh.affirm_order_item_goods_price = (TextView) convertView
					.findViewById(R.id.affirm_order_item_goods_price);
			vh.affirm_order_item_supplier_name = (TextView) convertView
					.findViewById(R.id.affirm_order_item_supplier_name);
			vh.affirm_order_item_goods_no = (TextView) convertView
					.findViewById(R.id.affirm_order_item_goods_no);
			vh.affirm_order_item_supplier_layout = (LinearLayout) convertView
					.findViewById(R.id.affirm_order_item_supplier_layout);
			convertView.setTag(vh);
		} else {
			vh = (ViewHodler) convertView.getTag();
		}
		// Only the "1" mode sets isShowSup, so the supplier bar keeps the layout's own visibility
		// in other modes.
		if (tag.equals("1")) {
			boolean isShowSup = (Boolean) data.get(position).get("isShowSup");
			if (isShowSup) {
				vh.affirm_order_item_supplier_layout.setVisibility(View.VISIBLE);
			} else {
				vh.affirm_order_item_supplier_layout.setVisibility(View.GONE);
			}
		}
		String url = data.get(position).get("goods_icon").toString();
		if (url != null && !url.equals("")) {
			// 加载网络图片
			Util.loadImage(context, vh.affirm_order_item_goods_image, url);
		}
		vh.affirm_order_item_supplier_name.setText(data.get(position)
				.get("sup_name").toString());
		vh.affirm_order_item_goods_name.setText(data.get(position)
				.get("product_short_name").toString());
		// The quantity is shown with an "X" prefix, so a goods_no of 2 appears as "X2".
		vh.affirm_order_item_goods_no.setText("X"
				+ data.get(position).get("goods_no").toString());

		// price_sale is parsed from its string form, so a non-numeric value throws
		// NumberFormatException before any formatting.
		double goods_price = Double.valueOf(data.get(position)
				.get("price_sale").toString());
		// 调用后台返回的人民币价格
		vh.affirm_order_item_goods_price.setText(Util.formatPrice(goods_price));
		return convertView;
	}

	class ViewHodler {
		LinearLayout affirm_order_item_supplier_layout;
		ImageView affirm_order_item_goods_image;
		TextView affirm_order_item_goods_name, affirm_order_item_goods_price,
				affirm_order_item_supplier_name, affirm_order_item_goods_no;
	}
}
