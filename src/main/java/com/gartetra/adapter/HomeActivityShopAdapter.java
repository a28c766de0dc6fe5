/*
 * Shows shop records as full-width cards with an image, short name, address and phone line, and
 * opens HomeShopListActivity for the tapped shop. getView reuses rows through a ViewHodler kept in
 * the view's tag and sizes the image from the screen width on each bind. It then loads the image
 * through Util.loadImage and stores the row position on the item layout so the click listener can
 * find the record.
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
import com.tv.gartetra.HomeShopListActivity;
import com.tv.gartetra.R;

import java.util.List;
import java.util.Map;

/**
 * 
 * 功能说明：商家列表适配器
 * <p>
 * 类名称：HomeActivityShopAdapter
 * <p>
 */
public class HomeActivityShopAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Each map must carry shop_short_name, shop_add, shop_tel, shop_listpic_url and id, since
	 * toString on a missing key throws.
	 */
	private List<Map<String, Object>> data;

	public HomeActivityShopAdapter(Context context,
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
					R.layout.home_activity_shop_item, null);
			vh = new ViewHodler();
			vh.home_activity_shop_item_img = (ImageView) convertView
					.findViewById(R.id.home_activity_shop_item_img);
			vh.home_activity_shop_item_title = (TextView) convertView
					.findViewById(R.id.home_activity_shop_item_title);
			vh.home_activity_shop_item_add = (TextView) convertView
					.findViewById(R.id.home_activity_shop_item_add);
			vh.home_activity_shop_item_phone = (TextView) convertView
					.findViewById(R.id.home_activity_shop_item_phone);
			vh.home_activity_shop_item = (LinearLayout) convertView
					.findViewById(R.id.home_activity_shop_item);
			convertView.setTag(vh);
		} else {
			vh = (ViewHodler) convertView.getTag();
		}
		vh.home_activity_shop_item_title.setText(data.get(position)
				.get("shop_short_name").toString());
		vh.home_activity_shop_item_add.setText(data.get(position)
				.get("shop_add").toString());
		vh.home_activity_shop_item_phone.setText("商家电话："
				+ data.get(position).get("shop_tel").toString());
		String url = data.get(position).get("shop_listpic_url").toString();
		// The context must be an Activity, because this cast is how the WindowManager is reached;
		// an application context throws ClassCastException here.
		WindowManager wm = ((Activity) context).getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		@SuppressWarnings("unused")
		int height = wm.getDefaultDisplay().getHeight();
		// The cast requires the image's parent to be a LinearLayout. The height keeps a 5:3 shape
		// through integer arithmetic: a 1080-pixel-wide display gives a 648-pixel-high image, and
		// FIT_XY then stretches the bitmap to exactly that box.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) vh.home_activity_shop_item_img
				.getLayoutParams();
		linearParams.width = width;
		linearParams.height = width * 3 / 5;
		vh.home_activity_shop_item_img.setLayoutParams(linearParams);
		vh.home_activity_shop_item_img.setScaleType(ScaleType.FIT_XY);
		Util.loadImage(context, vh.home_activity_shop_item_img, url);
		// The position is written on every bind, so a recycled row reports the item it now shows,
		// not the one it was first created for.
		vh.home_activity_shop_item.setTag(position);
		vh.home_activity_shop_item
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The position is read back from the tag rather than taken from the
						// getView argument. The intent passes the shop's id, name and image URL,
						// along with a fixed title and a tag value of 1.
						int position = (Integer) v.getTag();
						Intent intent = new Intent(context,
								HomeShopListActivity.class);
						intent.putExtra("title", "商家店铺");
						intent.putExtra("tag", 1);
						intent.putExtra("id", data.get(position)
								.get("id").toString());
						intent.putExtra("shop_title", data.get(position)
								.get("shop_short_name").toString());
						intent.putExtra("shop_img", data.get(position)
								.get("shop_listpic_url").toString());
						context.startActivity(intent);

					}
				});
		return convertView;
	}

	class ViewHodler {
		ImageView home_activity_shop_item_img;// 商家列表图片
		TextView home_activity_shop_item_title;// 商家名称
		TextView home_activity_shop_item_add;// 商家地址
		TextView home_activity_shop_item_phone;// 商家电话
		LinearLayout home_activity_shop_item;// item布局
	}
}
