/*
 * Binds food product records into rows showing an image, short name, sale price, tag price and
 * sold count, and opens HomeActivityGoodDetailsActivity for the tapped product. Rows are reused
 * through a ViewHodler stored in the view's tag. Each bind refills every field, reloads the image
 * and rewrites the position tag that the click listener reads.
 */
package com.gartetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetra.utils.Util;
import com.tv.gartetra.HomeActivityGoodDetailsActivity;
import com.tv.gartetra.R;

import java.util.List;
import java.util.Map;

/**
 * 
 * 功能说明：美食适配器
 * <p>
 * 类名称：HomeFoodsAdapter
 * <p>
 */
public class HomeFoodsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Each map needs product_short_name, price_sale, price_tag, fake_sale_num, product_listpic_url
	 * and product_id, since a missing key throws on toString.
	 */
	private List<Map<String, Object>> data;

	public HomeFoodsAdapter(Context context, List<Map<String, Object>> data) {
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_food_item, null);
			vh = new ViewHodler();
			vh.home_foods_item_img = (ImageView) convertView
					.findViewById(R.id.home_foods_item_img);
			vh.home_foods_item_title = (TextView) convertView
					.findViewById(R.id.home_foods_item_title);
			vh.home_foods_item_price = (TextView) convertView
					.findViewById(R.id.home_foods_item_price);
			vh.home_foods_item_s_price = (TextView) convertView
					.findViewById(R.id.home_foods_item_s_price);
			vh.home_foods_item_no = (TextView) convertView
					.findViewById(R.id.home_foods_item_no);
			vh.home_foods_item = (LinearLayout) convertView
					.findViewById(R.id.home_foods_item);
			convertView.setTag(vh);
		} else {
			vh = (ViewHodler) convertView.getTag();
		}
		vh.home_foods_item_title.setText(data.get(position)
				.get("product_short_name").toString());
		// Both prices are parsed as doubles before Util.formatPrice. So "12.5" becomes 12.5, while
		// a blank or non-numeric value throws NumberFormatException and breaks the whole bind.
		double goods_price = Double.valueOf(data.get(position)
				.get("price_sale").toString());
		vh.home_foods_item_price.setText(Util.formatPrice(goods_price));
		
		double market_price = Double.valueOf(data.get(position)
				.get("price_tag").toString());
		vh.home_foods_item_s_price.setText(Util.formatPrice(market_price));
		vh.home_foods_item_no.setText("已售：" + data.get(position)
				.get("fake_sale_num").toString());
		String url = data.get(position).get("product_listpic_url").toString();
		vh.home_foods_item_img.setScaleType(ScaleType.CENTER_CROP);
		Util.loadImage(context, vh.home_foods_item_img, url);
		// The listener reads this tag instead of the getView argument. Because the tag is
		// rewritten on every bind, a recycled row opens the record it currently shows.
		vh.home_foods_item.setTag(position);
		vh.home_foods_item
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						Intent intent = new Intent(context,
								HomeActivityGoodDetailsActivity.class);
						intent.putExtra("title", "商品详情");
						// Besides the product id, the details screen receives a fixed title and a
						// tag value of 1.
						intent.putExtra("tag", 1);
						intent.putExtra("product_id", data.get(position)
								.get("product_id").toString());
						context.startActivity(intent);

					}
				});
		return convertView;
	}

	class ViewHodler {
		ImageView home_foods_item_img;// 美食列表图片
		TextView home_foods_item_title;// 美食名称
		TextView home_foods_item_name;// 美食
		TextView home_foods_item_price;// 美食价格
		TextView home_foods_item_s_price;// 美食市场价
		TextView home_foods_item_no;// 美食已售
		LinearLayout home_foods_item;// item布局
	}
}
