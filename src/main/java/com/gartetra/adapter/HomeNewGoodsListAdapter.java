/*
 * Shows newly recommended products as full-width image cards with a name and sale price, and opens
 * HomeActivityGoodDetailsActivity for the tapped product. getView reuses rows through a ViewHodler
 * tag and fills the text from the map. It then sizes the image from the screen width, loads it
 * through Util.loadImage, and stores the position on the item layout for the click handler.
 */
package com.gartetra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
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
 * 功能说明：新品推荐适配器
 * <p>
 * 类名称：HomeNewGoodsListAdapter
 * <p>
 */
public class HomeNewGoodsListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Each map must carry product_short_name, price_sale, product_listpic_url and product_id,
	 * since toString on a missing key throws.
	 */
	private List<Map<String, Object>> data;

	public HomeNewGoodsListAdapter(Context context,
			List<Map<String, Object>> data) {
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
					R.layout.new_goods_recom_item, null);
			vh = new ViewHodler();
			vh.new_goods_recom_item_img = (ImageView) convertView
					.findViewById(R.id.new_goods_recom_item_img);
			vh.new_goods_recom_item_name = (TextView) convertView
					.findViewById(R.id.new_goods_recom_item_name);
			vh.new_goods_recom_item_price = (TextView) convertView
					.findViewById(R.id.new_goods_recom_item_price);
			vh.new_goods_recom_item = (LinearLayout) convertView
					.findViewById(R.id.new_goods_recom_item);
			convertView.setTag(vh);
		} else {
			vh = (ViewHodler) convertView.getTag();
		}
		vh.new_goods_recom_item_name.setText(data.get(position)
				.get("product_short_name").toString());
		// price_sale must be a numeric string; for example "9.9" parses to 9.9, while anything
		// non-numeric throws NumberFormatException.
		double goods_price = Double.valueOf(data.get(position)
				.get("price_sale").toString());
		vh.new_goods_recom_item_price.setText(Util.formatPrice(goods_price));
		String url = data.get(position).get("product_listpic_url").toString();
		// The context must be an Activity for this cast to succeed, and the image's parent must be
		// a LinearLayout for the layout-params cast below.
		WindowManager wm = ((Activity) context).getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		@SuppressWarnings("unused")
		int height = wm.getDefaultDisplay().getHeight();
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) vh.new_goods_recom_item_img
				.getLayoutParams();
		linearParams.width = width;
		// The height is three fifths of the screen width with integer division, so a
		// 720-pixel-wide display gives 432 pixels, and FIT_XY stretches the bitmap to fill that
		// box.
		linearParams.height = width * 3 / 5;
		vh.new_goods_recom_item_img.setLayoutParams(linearParams);
		vh.new_goods_recom_item_img.setScaleType(ScaleType.FIT_XY);
		Util.loadImage(context, vh.new_goods_recom_item_img, url);
		vh.new_goods_recom_item.setTag(position);
		vh.new_goods_recom_item
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						Intent intent = new Intent(context,
								HomeActivityGoodDetailsActivity.class);
						intent.putExtra("title", "商品详情");
						// Unlike the food list, no tag extra is sent here: the intent holds only
						// the fixed title and the product id found through the row's tag.
						intent.putExtra("product_id", data.get(position)
								.get("product_id").toString());
						context.startActivity(intent);

					}
				});
		return convertView;
	}

	class ViewHodler {
		ImageView new_goods_recom_item_img;// 商品图片
		TextView new_goods_recom_item_name;// 商品名称
		TextView new_goods_recom_item_price;// 商品价格
		LinearLayout new_goods_recom_item;// item布局
	}
}
