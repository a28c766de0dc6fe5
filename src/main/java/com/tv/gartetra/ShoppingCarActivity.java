/*
 * Shows the user's cart as two swipeable lists behind two tab buttons and sends the checked rows
 * to AffirmOrderActivity for checkout. getShoppingCarList fills both lists from the
 * shopingcart_list request, using the auid and user_key saved in the jc_data preferences. It runs
 * from onCreate, again from onResume, on each tab click and after each successful delete, and it
 * rebuilds the adapters from fresh data each time. Both adapters get the same goods_total_price
 * label, and settlement reads its text back to get the total. Swiping a row and tapping delete
 * calls setDeleteGoods, whose success handler reloads the cart.
 */
package com.tv.gartetra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetra.adapter.ShoppingCarAdapter;
import com.gartetra.base.BaseActivity;
import com.gartetra.swipemenulistview.ScreenUtils;
import com.gartetra.swipemenulistview.SwipeMenu;
import com.gartetra.swipemenulistview.SwipeMenuCreator;
import com.gartetra.swipemenulistview.SwipeMenuItem;
import com.gartetra.swipemenulistview.SwipeMenuListView;
import com.gartetra.utils.MyHttpClient;
import com.gartetra.utils.Parse;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds two carts, goods in data_list and service items in service_list. isService records which tab
 * is showing, and both lists are reloaded together on every fetch.
 */
public class ShoppingCarActivity extends BaseActivity implements View.OnClickListener {
	private Button goods_shopcar_but, service_shopcar_but;
	private SwipeMenuListView goods_shopcar_lv, service_shopcar_lv;
	/**
	 * Only the fetch handler assigns these, from goods_list and service_list. They stay null until
	 * the first fetch succeeds, which is why settlement checks for null.
	 */
	private List<Map<String, Object>> data_list, service_list;
	/**
	 * Both adapters are given this label. Settlement splits its text on the ￥ sign and sends the
	 * second part as the total.
	 */
	private TextView goods_total_price;
	/**
	 * Read once in onCreate, with an empty string when missing. Both the list request and the
	 * delete request send them.
	 */
	private String auid, user_key;
	private Button shopping_car_settlement;
	/**
	 * True while the service tab shows. It picks the list that settlement reads and the list view
	 * that the fetch shows or hides.
	 */
	private boolean isService = false;
	
	/**
	 * onResume also runs right after onCreate, so the cart is fetched twice on first start. After
	 * that, each return to this screen fetches it again.
	 */
	protected void onResume() {
		super.onResume();
		getShoppingCarList();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 为Activity布局
		setContentView(R.layout.shopping_car);
		// 设置标题栏
		setTitleBar(HIDE_RIGHT);
		
		SharedPreferences preferences = getSharedPreferences("jc_data",
				MODE_PRIVATE);
		auid = preferences.getString("auid", "");
		user_key = preferences.getString("user_key", "");

		// Both tab buttons are handled by this activity's onClick.
		goods_shopcar_but = (Button) findViewById(R.id.goods_shopcar_but);
		service_shopcar_but = (Button) findViewById(R.id.service_shopcar_but);
		goods_shopcar_but.setOnClickListener(this);
		service_shopcar_but.setOnClickListener(this);

		goods_shopcar_lv = (SwipeMenuListView) findViewById(R.id.goods_shopcar_lv);
		service_shopcar_lv = (SwipeMenuListView) findViewById(R.id.service_shopcar_lv);

		goods_total_price = (TextView) findViewById(R.id.goods_total_price);

		shopping_car_settlement = (Button) findViewById(R.id.shopping_car_settlement);
		shopping_car_settlement.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Service checkout keeps the checked rows and sends type_tag 2 with freight fixed
				// at 0. The goods branch below computes its freight from the rows.
				if(isService){
					if (service_list == null || service_list.size() == 0) {
						Toast.makeText(mContext, "没有相关商品！", Toast.LENGTH_SHORT)
								.show();
						return;
					}

					List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < service_list.size(); i++) {
						// The value is cast and unboxed, so each row needs a Boolean
						// goods_ischeck. A missing key gives null and throws.
						boolean goods_ischeck = (Boolean) service_list.get(i).get(
								"goods_ischeck");
						if (goods_ischeck) {
							mList.add(service_list.get(i));
						}
					}
					if (mList.size() == 0) {
						Toast.makeText(mContext, "至少选择一件商品！",
								Toast.LENGTH_SHORT).show();
						return;
					}
					String total_price = goods_total_price.getText().toString();
					// The total comes from the label, not from the rows. For example, "Total
					// ￥25.00" splits into "Total " and "25.00", and str[1] is 25.00.
					String[] str = total_price.split("￥");

					Intent intent = new Intent(mContext,
							AffirmOrderActivity.class);
					intent.putExtra("title", "确认订单");
					intent.putExtra("tag", "1");
					// 服务商品
					intent.putExtra("type_tag", 2);

					intent.putExtra("freight_money", "0");

					intent.putExtra("total_price", str[1]);
					// The checked row maps themselves are passed, the same objects held in the
					// list.
					intent.putExtra("data", (Serializable) mList);

					startActivity(intent);
				}else{
					// Goods checkout keeps the checked rows and sends type_tag 1 with a freight
					// taken from their carriage values.
					if (data_list == null || data_list.size() == 0) {
						Toast.makeText(mContext, "没有相关商品！", Toast.LENGTH_SHORT)
								.show();
						return;
					}

					List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
					
					for (int i = 0; i < data_list.size(); i++) {
						boolean goods_ischeck = (Boolean) data_list.get(i).get(
								"goods_ischeck");
						if (goods_ischeck) {
							mList.add(data_list.get(i));
						}
					}
					
					if (mList.size() == 0) {
						Toast.makeText(mContext, "至少选择一件商品！",
								Toast.LENGTH_SHORT).show();
						return;
					}

					// 选择第一个进行比较
					Double freight_money = Double.valueOf(mList.get(0)
							.get("carriage").toString());

					// 选择其中最高的邮费
					for (int i = 0; i < mList.size(); i++) {
						// carriage is read through toString and then parsed, so it may be stored
						// as a number or as a string. Freight is the largest carriage, not the
						// sum: carriages 5, 12 and 8 give 12.0.
						Double money = Double.valueOf(mList.get(i).get("carriage").toString());
						if(freight_money<money){
							freight_money = money;
						}
					}
					
					String total_price = goods_total_price.getText().toString();
					String[] str = total_price.split("￥");

					Intent intent = new Intent(mContext,
							AffirmOrderActivity.class);
					intent.putExtra("title", "确认订单");
					intent.putExtra("tag", "1");
					// 普通商品
					intent.putExtra("type_tag", 1);

					// Double.toString writes a carriage of 12 as "12.0".
					intent.putExtra("freight_money", freight_money.toString());

					intent.putExtra("total_price", str[1]);
					intent.putExtra("data", (Serializable) mList);

					startActivity(intent);
				}
				
			}
		});

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			// Each row gets one red delete item, a third of the screen wide.
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// set item width
				deleteItem.setWidth(ScreenUtils.getScreenWidth(mContext) / 3);
				// set item title
				deleteItem.setTitle("删除");
				// set item title fontsize
				deleteItem.setTitleSize(18);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		goods_shopcar_lv.setMenuCreator(creator);
		// Both lists share one creator, so rows in either tab get the same single item.
		service_shopcar_lv.setMenuCreator(creator);
		
		// step 2. listener item click event
		goods_shopcar_lv
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
								// position indexes data_list, the list given to this view's
								// adapter. index is ignored because the menu has only one item.
								// The row's shopping_cart_id is what gets deleted.
								setDeleteGoods(data_list.get(position).get("shopping_cart_id").toString());
					}
				});
		service_shopcar_lv
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
								// Same rule as above, for service_list and its list view.
								setDeleteGoods(service_list.get(position).get("shopping_cart_id").toString());
					}
				});
		
		getShoppingCarList();
	}

	@Override
	public void onClick(View view) {
		// The hidden list is set GONE so it takes no space. The refetch then sets the shown list's
		// visibility from fresh data.
		switch (view.getId()) {
		case R.id.goods_shopcar_but:
			goods_shopcar_lv.setVisibility(View.VISIBLE);
			service_shopcar_lv.setVisibility(View.GONE);
			setBackground(goods_shopcar_but, service_shopcar_but);

			isService = false;
			getShoppingCarList();
			break;

		case R.id.service_shopcar_but:
			goods_shopcar_lv.setVisibility(View.GONE);
			service_shopcar_lv.setVisibility(View.VISIBLE);
			setBackground(service_shopcar_but, goods_shopcar_but);

			isService = true;
			getShoppingCarList();
			break;

		default:
			break;
		}
	}

	/** 选中切换背景 */
	private void setBackground(Button but1, Button but2) {
		// but1 gets the selected look, a title_color fill with white text. but2 gets the plain
		// look, a transparent fill with title_color text.
		but1.setBackgroundResource(R.color.title_color);
		but1.setTextColor(getResources().getColor(
				R.color.white_color));
		but2.setBackgroundResource(R.color.transparent);
		but2.setTextColor(getResources().getColor(
				R.color.title_color));
	}
	
	/**
	 * 删除购物车中的商品
	 * 
	 * @param shopingcart_id
	 */
	private void setDeleteGoods(String shopingcart_id) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("auid", auid);
		requestParams.put("user_key", user_key);
		// One cart id is sent in the shopingcart_ids field.
		requestParams.put("shopingcart_ids", shopingcart_id);

		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {

			@Override
			protected void onSuccess(JSONObject response) {
				// Reloading both carts rebuilds the adapters, so the deleted row disappears from
				// the list.
				getShoppingCarList();
				Toast.makeText(mContext, "删除成功！", Toast.LENGTH_SHORT).show();
			}
		};

		MyHttpClient.get(mContext, "jc/jc_shop/shopingcart_delete",
				requestParams, mhandler, "正在加载···");
	}

	/**
	 * 获取购物车中的商品列表
	 */
	private void getShoppingCarList() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("auid", auid);
		requestParams.put("user_key", user_key);

		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {

			@Override
			protected void onSuccess(JSONObject response) {
				// Both carts sit in the first element of the parsed list, under goods_list and
				// service_list.
				List<Map<String, Object>> list = Parse
						.shopCarGoodsParse(response.toString());

				data_list = (List<Map<String, Object>>) list.get(0).get(
						"goods_list");
				service_list = (List<Map<String, Object>>) list.get(0).get(
						"service_list");
				// Only the list on the current tab changes visibility, so the other tab's view
				// stays GONE. INVISIBLE keeps the view's space in the layout.
				if (data_list == null || data_list.size() == 0) {
					if(!isService){
						// 顾客商品
						goods_shopcar_lv.setVisibility(View.INVISIBLE);
					}
				} else {
					if(!isService){
						// 顾客商品
						goods_shopcar_lv.setVisibility(View.VISIBLE);
					}
					// A new adapter is built over the new list on each fetch.
					ShoppingCarAdapter carAdapter = new ShoppingCarAdapter(
							mContext, data_list, goods_total_price);
					goods_shopcar_lv.setAdapter(carAdapter);
				}

				if (service_list == null || service_list.size() == 0) {
					// 顾问商品
					if(isService){
						service_shopcar_lv.setVisibility(View.INVISIBLE);
					}
				} else {
					if(isService){
						service_shopcar_lv.setVisibility(View.VISIBLE);
					}
					ShoppingCarAdapter carAdapter = new ShoppingCarAdapter(
							mContext, service_list, goods_total_price);
					service_shopcar_lv.setAdapter(carAdapter);
				}

			}
		};

		MyHttpClient.get(mContext, "jc/jc_shop/shopingcart_list", requestParams,
				mhandler, "正在加载···");
	}

}
