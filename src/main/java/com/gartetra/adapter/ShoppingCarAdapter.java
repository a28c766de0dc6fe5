/*
 * Shows a shopping-cart list whose rows are grouped by supplier, and keeps a shared total-price
 * label in step with the rows. The constructor sorts the caller's list by "sup_id" and marks the
 * first row of each supplier run with "isShowSup", so only that row shows the supplier header. All
 * state lives in the row maps: check flags, quantity and price. getView renders one row from its
 * map and recomputes the total over every row. The check-box and +/- listeners write into the maps
 * and then call notifyDataSetChanged, which redraws the rows from the new values. Check logic lets
 * goods from only one supplier be checked at a time.
 */
package com.gartetra.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetra.utils.Util;
import com.tv.gartetra.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unused","unchecked"})
public class ShoppingCarAdapter extends BaseAdapter {

	// The caller's list itself, not a copy; it is reordered and mutated in place. Each map must
	// hold "sup_id", "goods_icon", "sup_name", "product_short_name", "price_sale", "goods_no" and
	// Boolean "sup_ischeck"/"goods_ischeck", or the toString or unboxing calls below throw
	// NullPointerException.
	private List<Map<String, Object>> data;
	private Context context;
	// Scratch quantity shared by both +/- listeners; it is only meaningful inside a single click.
	private int number=0;
	private TextView total_price;//合计价格
	
	// The label is written on every getView call, so the adapter owns its text while attached.
	public ShoppingCarAdapter(Context context,List<Map<String, Object>> data,TextView total_price) {
		super();
		this.context = context;
		this.data = data;
		this.total_price=total_price;
		
		/**
		 * 把从服务器获取到的数据进行按照商家分类
		 * */
		Collections.sort(data,new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> lhs,
					Map<String, Object> rhs) {
				//按照sup_id排序
				return lhs.get("sup_id").toString().compareTo(rhs.get("sup_id").toString());
			}
		});
		// Rows are now adjacent by supplier. For example, sup_ids 2,1,2 sort to 1,2,2 and get
		// isShowSup true,true,false. tag starts at -1 so that the first row is always marked.
		int tag=-1;
		for(int i=0;i<data.size();i++){
			Map<String, Object> map=data.get(i);
			int sup_id=Integer.valueOf(map.get("sup_id").toString());
			if(tag!=sup_id){
				tag=sup_id;
				map.put("isShowSup", true);
			}else{
				map.put("isShowSup", false);
			}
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
		// Reuses the holder stored in a recycled row, so findViewById runs only when a row is
		// first inflated.
		ViewHodler vh=null;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.shopping_car_item, null);
			vh=new ViewHodler();
			vh.shopping_car_item_supplier_box=(CheckBox) convertView.findViewById(R.id.shopping_car_item_supplier_box);
			vh.shopping_car_item_goods_box=(CheckBox) convertView.findViewById(R.id.shopping_car_item_goods_box);
			vh.shopping_car_item_goods_image=(ImageView) convertView.findViewById(R.id.shopping_car_item_goods_image);
			vh.shopping_car_item_goods_name=(TextView) convertView.findViewById(R.id.shopping_car_item_goods_name);
			vh.shopping_car_item_goods_price=(TextView) convertView.findViewById(R.id.shopping_car_item_goods_price);
			vh.shopping_car_item_supplier_name=(TextView) convertView.findViewById(R.id.shopping_car_item_supplier_name);
			vh.shopping_car_item_supplier_layout=(LinearLayout) convertView.findViewById(R.id.shopping_car_item_supplier_layout);
			vh.goods_no=(Button) convertView.findViewById(R.id.goods_no);
			vh.goods_no_minus=(Button) convertView.findViewById(R.id.goods_no_minus);
			vh.goods_no_add=(Button) convertView.findViewById(R.id.goods_no_add);
			convertView.setTag(vh);
		}else{
			vh=(ViewHodler) convertView.getTag();
		}
		/**
		 * 展示商品图标，没有就清空
		 * */
		String url=data.get(position).get("goods_icon").toString();
		// An empty URL clears the image. Without this, a recycled row would keep the previous
		// item's picture.
		if(url!=null&&!url.equals("")){
			Util.loadImage(context,vh.shopping_car_item_goods_image,url);
		}else{
			vh.shopping_car_item_goods_image.setImageDrawable(null);
		}
		vh.shopping_car_item_supplier_name.setText(data.get(position).get("sup_name").toString());
		vh.shopping_car_item_goods_name.setText(data.get(position).get("product_short_name").toString());
		// Only the first row of each supplier group shows the supplier header with its check box.
		if((Boolean) data.get(position).get("isShowSup")){
			vh.shopping_car_item_supplier_layout.setVisibility(View.VISIBLE);//显示第一行
		}else{
			vh.shopping_car_item_supplier_layout.setVisibility(View.GONE);
		}
		
		/**
		 * 点商家的box，选中该商家的所有商品
		 * */
		vh.shopping_car_item_supplier_box.setOnCheckedChangeListener(null);
		// Both listeners are removed before setChecked. Otherwise restoring state on a recycled
		// row would fire the previous row's listener and rewrite another map.
		vh.shopping_car_item_goods_box.setOnCheckedChangeListener(null);
		vh.shopping_car_item_supplier_box.setChecked((Boolean) data.get(position).get("sup_ischeck"));
		vh.shopping_car_item_goods_box.setChecked((Boolean) data.get(position).get("goods_ischeck"));
		double goods_price=Double.valueOf(data.get(position).get("price_sale").toString());
		vh.shopping_car_item_goods_price.setText(Util.formatPrice(goods_price));
		// Sums price × quantity over all checked rows on every bind. For example, checked rows at
		// 2.5 × 3 and 4 × 1 give 11.5.
		double total=0;//总价
		for (int i=0;i<data.size();i++) {
			Map<String, Object> all_map=data.get(i);
			boolean gcheck=(Boolean) all_map.get("goods_ischeck");
			if(gcheck){
				total+=Double.valueOf(all_map.get("price_sale").toString())*Integer.valueOf(all_map.get("goods_no").toString());
			}
		}
		total_price.setText(Util.formatPrice(total));
		
		// The listener reads the row from the view's tag, set further down. A recycled view's
		// captured position would be stale.
		vh.shopping_car_item_supplier_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				int position=(Integer) buttonView.getTag();
				
				data.get(position).put("sup_ischeck",isChecked);
				// Checking a supplier checks all of its goods and clears the goods and supplier
				// flags of every other supplier. Unchecking clears only its own goods.
				for(int i=0;i<data.size();i++){
					String sup_id=data.get(i).get("sup_id").toString();
					String select_sup_id=data.get(position).get("sup_id").toString();
					
					if(isChecked){
						Log.i("sup_id:", sup_id+"···position:"+select_sup_id);
						if(sup_id.equals(select_sup_id)){
							data.get(i).put("goods_ischeck", isChecked);
						}else{
							data.get(i).put("goods_ischeck", !isChecked);
							data.get(i).put("sup_ischeck", !isChecked);
						}
					}else{
						if(sup_id.equals(select_sup_id)){
							data.get(i).put("goods_ischeck", isChecked);
						}
					}
				}
				ShoppingCarAdapter.this.notifyDataSetChanged();
			}
		});
		
		//商品的单选按钮
		vh.shopping_car_item_goods_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				int position=(Integer) buttonView.getTag();
				// If checked, rows of other suppliers are cleared. Rows of the same supplier are
				// collected, and their header row is found by isShowSup.
				data.get(position).put("goods_ischeck",isChecked);
				
				List<Map<String, Object>> isCheckeds=new ArrayList<Map<String,Object>>();//同一商家的商品
				Map<String, Object> sup_map=null;//商家map
				for(int i=0;i<data.size();i++){
					String sup_id=data.get(i).get("sup_id").toString();
					String select_sup_id=data.get(position).get("sup_id").toString();
					
					if(isChecked){
						if(sup_id.equals(select_sup_id)){
							isCheckeds.add(data.get(i));
							//选择商家单选按钮
							if((Boolean) data.get(i).get("isShowSup")){
								sup_map=data.get(i);
							}
						}else{
							data.get(i).put("goods_ischeck", !isChecked);
							data.get(i).put("sup_ischeck", !isChecked);
						}
					}else{
						if(sup_id.equals(select_sup_id)){
							isCheckeds.add(data.get(i));
							//选择商家单选按钮
							if((Boolean) data.get(i).get("isShowSup")){
								sup_map=data.get(i);
							}
						}
					}
				}
				// The header box ends up checked if at least one of that supplier's goods is
				// checked. For example, unchecking one of two checked goods keeps it checked.
				boolean isSupChecked=false;
				for (Map<String, Object> map : isCheckeds) {
					//有一个商品的选择框为true，商家选择框就为true
					boolean goods_is=(Boolean) map.get("goods_ischeck");
					if(goods_is){
						isSupChecked=true;
					}
				}
				// sup_map stays null only if no row of this supplier has isShowSup true.
				if(sup_map!=null){
					sup_map.put("sup_ischeck", isSupChecked);
				}
				ShoppingCarAdapter.this.notifyDataSetChanged();
			}
		});
		// Tags are refreshed on every bind so the listeners act on the row currently shown.
		vh.shopping_car_item_supplier_box.setTag(position);
		vh.shopping_car_item_goods_box.setTag(position);
		
		vh.goods_no.setTag(position);
		vh.goods_no.setText(String.valueOf(data.get(position).get("goods_no")));
		final ViewHodler hodler=vh;
		vh.goods_no_minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position=(Integer) v.getTag();
				// The quantity is read from the button's text, which mirrors the map's "goods_no"
				// as of the last bind.
				String numberText=hodler.goods_no.getText().toString();
				number=Integer.valueOf(numberText);
				// Minus stops at 1, so quantity never drops below one. Plus below has no upper
				// bound.
				if(number>1){
					number--;
					data.get(position).put("goods_no", number);
					ShoppingCarAdapter.this.notifyDataSetChanged();
				}
			}
		});
		vh.goods_no_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position=(Integer) v.getTag();
				String numberText=hodler.goods_no.getText().toString();
				number=Integer.valueOf(numberText);
				number++;
				data.get(position).put("goods_no", number);
				ShoppingCarAdapter.this.notifyDataSetChanged();
			}
		});
		vh.goods_no_minus.setTag(position);
		vh.goods_no_add.setTag(position);
		
		return convertView;
	}
	
	// Caches the child views of one inflated row; it is stored as the row view's tag.
	class ViewHodler{
		ListView shopping_car_item_lv;
		
		CheckBox shopping_car_item_supplier_box;
		CheckBox shopping_car_item_goods_box;
		ImageView shopping_car_item_goods_image;
		TextView shopping_car_item_goods_name;
		TextView shopping_car_item_goods_price;
		TextView shopping_car_item_supplier_name;
		LinearLayout shopping_car_item_supplier_layout;
		
		Button goods_no;
		Button goods_no_minus;
		Button goods_no_add;
	}
}
