/*
 * Shows the signed-in user's product orders in five swipeable tabs: all, awaiting payment,
 * awaiting shipment, in delivery and awaiting review. A ViewPager holds one inflated page per tab,
 * and each page has its own ListView. Selecting a page, by swiping or by tapping a tab header,
 * fetches the full order list again. It then slides the underline bar under the new tab and swaps
 * the header text colours. GoodsOrderAdapter shows one row per order and hides the rows that do
 * not match the tab; each row nests a GoodsOrderItemAdapter listing that order's products. Cancel,
 * delete and detail screens are started with request code 100, and onActivityResult reloads the
 * tab they report back.
 */
package com.tv.gartetra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetra.base.BaseActivity;
import com.gartetra.utils.MyHttpClient;
import com.gartetra.utils.Parse;
import com.gartetra.utils.Util;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商品订单
 */
public class GoodsOrderActivity extends BaseActivity {
	private ViewPager mTabPager;//页面滑动
	/**
	 * Tab headers in pager order: all, payment, deliver, delivery, evaluate; each click listener
	 * carries its index 0 to 4.
	 */
	private RelativeLayout goods_order_all_layout,goods_order_payment_layout,
	goods_order_deliver_layout,goods_order_delivery_layout,goods_order_evaluate_layout;
	/**
	 * Header labels; the selected tab uses title_color and the one just left goes back to black.
	 */
	private TextView goods_order_all_text,goods_order_payment_text,goods_order_deliver_text,
	goods_order_delivery_text,goods_order_evaluate_text;
	private View move_view;//移动条
	
	private int zero = 0;//初始坐标
	private int one;//X轴位移量
	/**
	 * two, three and four are multiples of one, so each holds the left edge of the third, fourth
	 * and fifth tab in pixels.
	 */
	private int two;
	private int three;
	private int four;
	/**
	 * Updated only at the end of onPageSelected, after the animation's start offset has been read
	 * from it.
	 */
	private int currIndex = 0;//当前页
	
	private List<View> list;//页面滑动List
	private View all_order_view,payment_order_view,deliver_order_view,
	delivery_order_view,evaluate_order_view;//页面
	
	/**
	 * One ListView per page, found inside the inflated page views rather than the activity layout.
	 */
	private ListView all_order_lv,payment_order_lv,deliver_order_lv,
	delivery_order_lv,evaluate_order_lv;
	
	/*提供初始化数据*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are looked up only after setContentView, because findViewById searches the layout
		// set there.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_order);
		setTitleBar(HIDE_RIGHT);

		mTabPager = (ViewPager) findViewById(R.id.order_tabpager);
		move_view = findViewById(R.id.move_view);
		goods_order_all_layout = (RelativeLayout) findViewById(R.id.goods_order_all_layout);
		goods_order_payment_layout = (RelativeLayout) findViewById(R.id.goods_order_payment_layout);
		goods_order_deliver_layout = (RelativeLayout) findViewById(R.id.goods_order_deliver_layout);
		goods_order_delivery_layout = (RelativeLayout) findViewById(R.id.goods_order_delivery_layout);
		goods_order_evaluate_layout = (RelativeLayout) findViewById(R.id.goods_order_evaluate_layout);
		
		mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		// The index passed to each listener must match that page's position in list, because
		// onClick passes it straight to setCurrentItem.
		goods_order_all_layout.setOnClickListener(new MyOnClickListener(0));
		goods_order_payment_layout.setOnClickListener(new MyOnClickListener(1));
		goods_order_deliver_layout.setOnClickListener(new MyOnClickListener(2));
		goods_order_delivery_layout.setOnClickListener(new MyOnClickListener(3));
		goods_order_evaluate_layout.setOnClickListener(new MyOnClickListener(4));
		
		goods_order_all_text = (TextView) findViewById(R.id.goods_order_all_text);
		goods_order_payment_text = (TextView) findViewById(R.id.goods_order_payment_text);
		goods_order_deliver_text = (TextView) findViewById(R.id.goods_order_deliver_text);
		goods_order_delivery_text = (TextView) findViewById(R.id.goods_order_delivery_text);
		goods_order_evaluate_text = (TextView) findViewById(R.id.goods_order_evaluate_text);
		
		/*获取移动条长度并对移动量进行初始赋值*/
		Display currDisplay = getWindowManager().getDefaultDisplay();
		int displayWidth = currDisplay.getWidth();
		// Integer division splits the screen into five equal tab widths; for a 1080 px display one
		// is 216, so the bar's left edges are 0, 216, 432, 648 and 864.
		one = displayWidth / 5;  
		two = one * 2;
		three = one * 3;
		four = one * 4;
		
		// The underline bar is made exactly one tab wide, so translating it by a multiple of one
		// lines it up under a header.
		ViewGroup.LayoutParams params = move_view.getLayoutParams();
		params.width = one;
		move_view.setLayoutParams(params);
		
		/*初始化页面*/
		list = new ArrayList<View>();
		
		// Pages are inflated with a null parent, so they only get a parent when instantiateItem
		// adds them to the pager.
		LayoutInflater mLi = LayoutInflater.from(this);
		all_order_view = mLi.inflate(R.layout.all_order_view, null);
		payment_order_view = mLi.inflate(R.layout.payment_order_view, null);
		deliver_order_view = mLi.inflate(R.layout.deliver_order_view, null);
		delivery_order_view = mLi.inflate(R.layout.delivery_order_view, null);
		evaluate_order_view = mLi.inflate(R.layout.evaluate_order_view, null);
		
		// Insertion order sets the page positions, which must agree with the tab indices and the
		// switch cases in onPageSelected.
		list.add(all_order_view);//将所有view页面添加进List集合中
		list.add(payment_order_view);
		list.add(deliver_order_view);
		list.add(delivery_order_view);
		list.add(evaluate_order_view);
		
		all_order_lv = (ListView) all_order_view.findViewById(R.id.all_order_lv);
		payment_order_lv = (ListView) payment_order_view.findViewById(R.id.payment_order_lv);
		deliver_order_lv = (ListView) deliver_order_view.findViewById(R.id.deliver_order_lv);
		delivery_order_lv = (ListView) delivery_order_view.findViewById(R.id.delivery_order_lv);
		evaluate_order_lv = (ListView) evaluate_order_view.findViewById(R.id.evaluate_order_lv);
		
		// Only the first page is filled here; the other lists stay empty until onPageSelected
		// fires for their page.
		setOrderList(all_order_lv,0);
		
		// The pager reuses the same five View objects for good, so each view serves as its own
		// page key and destroyItem only detaches it from the pager.
		PagerAdapter mPagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Identity comparison works because instantiateItem returns the very view it
				// added.
				return view == object;
			}
			
			@Override
			public int getCount() {
				return list.size();
			}
			
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(list.get(position));
			}
			
			// Uses the older View-container overloads of PagerAdapter; the container is cast to
			// ViewPager so the page can be added to it directly.
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(list.get(position));
				return list.get(position);
			}
		};
		
		mTabPager.setAdapter(mPagerAdapter);
		
	}
	
	/*加载数据*/
	private void setOrderList(final ListView listView,final int tag) {
		// Credentials come from the private "jc_data" preferences; a missing auid or user_key is
		// sent as an empty string.
		SharedPreferences preferences = getSharedPreferences("jc_data", MODE_PRIVATE);
		RequestParams requestParams = new RequestParams();
		requestParams.put("auid",preferences.getString("auid", ""));
		requestParams.put("user_key",preferences.getString("user_key", ""));
		
		// Every tab sends the same request with the same parameters, so each tab receives the full
		// order list and GoodsOrderAdapter filters it by tag.
		MyHttpClient.MyHttpHandler mhandler=new MyHttpClient.MyHttpHandler() {//请求回调
			
			@Override
			protected void onSuccess(JSONObject response) {//成功处理
				// The whole parsed list, including the map that carries "result", goes to the
				// adapter as its rows.
				List<Map<String, Object>> data_list = Parse.goodsOrderListParse(response.toString());
				// If the list is empty or result is not "0", nothing changes and the ListView
				// keeps whatever adapter it had before.
				if (data_list.size() != 0) {
					String result = data_list.get(0).get("result").toString();
					if (result.equals("0")) {
						GoodsOrderAdapter orderAdapter = new GoodsOrderAdapter(data_list,tag,listView);
						listView.setAdapter(orderAdapter);
					}
				}
			}
		};
		//此方法完成请求
		MyHttpClient.get(mContext, "jc/jc_shop/product_order_list", requestParams,mhandler,"正在加载···");
	}
	
	/*处理操作*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 covers both the cancel/delete dialog and the order detail screen. A
		// RESULT_OK reply must carry extras, because getExtras() is read without a check.
		if (requestCode==100&&resultCode==RESULT_OK) {
			// When isOperate is false, nothing is reloaded.
			boolean isOperate = data.getExtras().getBoolean("isOperate");
			if (isOperate) {
				// tag is the tab that started the child screen. Only tags 0, 1, 3 and 4 reload a
				// list here.
				int tag = data.getExtras().getInt("tag");
				if (tag == 0) {
					setOrderList(all_order_lv, tag);
				}else if (tag == 1) {
					setOrderList(payment_order_lv, tag);
				}else if (tag == 3) {
					setOrderList(delivery_order_lv, tag);
				}else if(tag == 4){
					setOrderList(evaluate_order_lv, tag);
				}
			}
		}
	}

	/*页面滑动时的监听*/
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Selecting a page does three things: it reloads that page's list, highlights its
			// header, and builds a bar animation from the old tab's x offset to the new one's.
			Animation animation = null;
			switch (position) {
			case 0://当滑动到第1页时
				setOrderList(all_order_lv, 0);
				goods_order_all_text.setTextColor(getResources().getColor(R.color.title_color));
				// Example: going from tab 1 to tab 0 translates the bar from one (216 px on a 1080
				// px screen) back to zero and turns the payment label black.
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, zero, 0, 0);
					goods_order_payment_text.setTextColor(getResources().getColor(R.color.black));
					
				}else if (currIndex == 2) {
					animation = new TranslateAnimation(two, zero, 0, 0);
					goods_order_deliver_text.setTextColor(getResources().getColor(R.color.black));
				}else if (currIndex == 3) {
					animation = new TranslateAnimation(three, zero, 0, 0);
					goods_order_delivery_text.setTextColor(getResources().getColor(R.color.black));
				}else if (currIndex == 4) {
					animation = new TranslateAnimation(four, zero, 0, 0);
					goods_order_evaluate_text.setTextColor(getResources().getColor(R.color.black));
				}
				break;
			case 1://当滑动到第2页时
				setOrderList(payment_order_lv, 1);
				goods_order_payment_text.setTextColor(getResources().getColor(R.color.title_color));
				if (currIndex == 0) {
					animation = new TranslateAnimation(zero, one, 0, 0);
					goods_order_all_text.setTextColor(getResources().getColor(R.color.black));
					
				}else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
					goods_order_deliver_text.setTextColor(getResources().getColor(R.color.black));
				}else if (currIndex == 3) {
					animation = new TranslateAnimation(three, one, 0, 0);
					goods_order_delivery_text.setTextColor(getResources().getColor(R.color.black));
				}else if (currIndex == 4) {
					animation = new TranslateAnimation(four, one, 0, 0);
					goods_order_evaluate_text.setTextColor(getResources().getColor(R.color.black));
				}
				break;
			case 2://当滑动到第3页时
				setOrderList(deliver_order_lv, 2);
				goods_order_deliver_text.setTextColor(getResources().getColor(R.color.title_color));
				if (currIndex == 0) {
					animation = new TranslateAnimation(zero, two, 0, 0);
					goods_order_all_text.setTextColor(getResources().getColor(R.color.black));
					
				}else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
					goods_order_payment_text.setTextColor(getResources().getColor(R.color.black));
				}else if (currIndex == 3) {
					animation = new TranslateAnimation(three, two, 0, 0);
					goods_order_delivery_text.setTextColor(getResources().getColor(R.color.black));
				}else if (currIndex == 4) {
					animation = new TranslateAnimation(four, two, 0, 0);
					goods_order_evaluate_text.setTextColor(getResources().getColor(R.color.black));
				}
				break;
			case 3://当滑动到第4页时
				setOrderList(delivery_order_lv, 3);
				goods_order_delivery_text.setTextColor(getResources().getColor(R.color.title_color));
				if (currIndex == 0) {
					animation = new TranslateAnimation(zero, three, 0, 0);
					goods_order_all_text.setTextColor(getResources().getColor(R.color.black));
					
				}else if (currIndex == 1) {
					animation = new TranslateAnimation(one, three, 0, 0);
					goods_order_payment_text.setTextColor(getResources().getColor(R.color.black));
				}else if (currIndex == 2) {
					animation = new TranslateAnimation(two, three, 0, 0);
					goods_order_deliver_text.setTextColor(getResources().getColor(R.color.black));
				}else if (currIndex == 4) {
					animation = new TranslateAnimation(four, three, 0, 0);
					goods_order_evaluate_text.setTextColor(getResources().getColor(R.color.black));
				}
				break;
			case 4://当滑动到第5页时
				setOrderList(evaluate_order_lv, 4);
				goods_order_evaluate_text.setTextColor(getResources().getColor(R.color.title_color));
				if (currIndex == 0) {
					animation = new TranslateAnimation(zero, four, 0, 0);
					goods_order_all_text.setTextColor(getResources().getColor(R.color.black));
					
				}else if (currIndex == 1) {
					animation = new TranslateAnimation(one, four, 0, 0);
					goods_order_payment_text.setTextColor(getResources().getColor(R.color.black));
				}else if (currIndex == 2) {
					animation = new TranslateAnimation(two, four, 0, 0);
					goods_order_deliver_text.setTextColor(getResources().getColor(R.color.black));
				}else if (currIndex == 3) {
					animation = new TranslateAnimation(three, four, 0, 0);
					goods_order_delivery_text.setTextColor(getResources().getColor(R.color.black));
				}
				break;
			}
			// currIndex must be updated after the switch, because every branch reads the old value
			// to pick the start offset.
			currIndex = position;
			// setFillAfter keeps the bar at its end offset once the 150 ms animation finishes,
			// because the view's layout position itself never moves.
			animation.setFillAfter(true);
			animation.setDuration(150);
			move_view.startAnimation(animation);
		}
		
	}
	
	/*页签点击时切换页面*/
	public class MyOnClickListener implements View.OnClickListener{
		/**
		 * Fixed at construction; it is the pager position this tab header opens.
		 */
		private int index = 0;
		
		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Changing the current item makes the pager call onPageSelected, which reloads the
			// list and moves the bar. Tapping the tab that is already current does not change the
			// item.
			mTabPager.setCurrentItem(index);
		}	
	}
	
	/**
	 * Shows every order it is given. Rows whose status does not fit the tab are collapsed through
	 * order_view_layout's visibility, so getCount still counts them.
	 */
	class GoodsOrderAdapter extends BaseAdapter{
		private List<Map<String, Object>> data;
		private int tag;
		private ListView mListView;
		/**
		 * tag is the tab index (0 all, 1 payment, 2 deliver, 3 delivery, 4 evaluate); it picks the
		 * filter and is passed on to child screens.
		 */
		public GoodsOrderAdapter(List<Map<String, Object>> data,int tag,ListView listView) {
			this.data = data;
			this.tag = tag;
			this.mListView = listView;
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
			// Rows are recycled through a ViewHodler stored in the view's tag, so every field and
			// visibility set below must be reset on each call.
			ViewHodler vh = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.order_view_item, null);
				vh = new ViewHodler();
				
				vh.order_view_item_lv = (ListView) convertView.findViewById(R.id.order_view_item_lv);
				
				vh.order_view_layout = (LinearLayout) convertView.findViewById(R.id.order_view_layout1);
				vh.order_view_supplier_name = (TextView) convertView.findViewById(R.id.order_view_supplier_name);
				vh.order_view_goods_state = (TextView) convertView.findViewById(R.id.order_view_goods_state);
				vh.order_view_total_price = (TextView) convertView.findViewById(R.id.order_view_total_price);
				vh.order_view_time = (TextView) convertView.findViewById(R.id.order_view_time);
				vh.order_view_but = (Button) convertView.findViewById(R.id.order_view_but);
				
				convertView.setTag(vh);
			}else {
				vh = (ViewHodler) convertView.getTag();
			}
			// detail_list is expected to be a list of maps, one per product in the order. If it is
			// empty, no item adapter is set, and a recycled row's is dropped.
			final List<Map<String, Object>> details_data = (List<Map<String, Object>>) data.get(position).get("detail_list");
			// The order id is given to the product adapter, so tapping any product opens the
			// details of the whole order.
			final String id = data.get(position).get("id").toString();
			if (details_data.size() != 0) {
				GoodsOrderItemAdapter adapter = new GoodsOrderItemAdapter(tag,details_data,id);
				vh.order_view_item_lv.setAdapter(adapter);
			} else {
				vh.order_view_item_lv.setAdapter(null);
			}
			
			// Each key is read with toString(), so a missing key in the order map makes getView
			// throw.
			vh.order_view_time.setText(data.get(position).get("order_create_time").toString());//下单时间
			//供货商名称
			vh.order_view_supplier_name.setText(data.get(position).get("shop_short_name").toString());
			//总价
			double goods_price = Double.valueOf(data.get(position).get("total_money").toString());
			// total_money is parsed with Double.valueOf before formatting; a value that is not
			// numeric throws NumberFormatException.
			vh.order_view_total_price.setText(Util.formatPrice(goods_price));
			
			// Both views are reset to VISIBLE first, because a recycled row may still be hidden
			// from the order it showed before.
			vh.order_view_layout.setVisibility(ListView.VISIBLE);
			vh.order_view_but.setVisibility(ListView.VISIBLE);
			//order_status：订单状态 0 待付款  1 待发货  2 配送中 3 取消（客户原因） 4 取消（商家原因） 5 已删除 6 待评价 7 交易成功
			//订单状态
			String state_code = data.get(position).get("order_status").toString();
			// Stays null for status 5 and for any code not listed, so the status label is set to
			// null in those cases.
			String state_texe = null;
			if (state_code.equals("0")) {
				vh.order_view_but.setText("取消订单");
				state_texe = "等待支付";
			}else if (state_code.equals("1")) {
				vh.order_view_but.setVisibility(ListView.GONE);
				state_texe = "等待发货";
			}else if(state_code.equals("2")) {
				vh.order_view_but.setVisibility(ListView.GONE);
				state_texe = "配送中";
			}else if(state_code.equals("3")) {
				vh.order_view_but.setText("删除订单");
				state_texe = "客户取消";
			}else if(state_code.equals("4")) {
				vh.order_view_but.setText("删除订单");
				state_texe = "商家取消";
			}else if(state_code.equals("5")){
				// Status 5 collapses the row on every tab, including tab 0, which has no filter of
				// its own.
				vh.order_view_layout.setVisibility(ListView.GONE);
			}else if(state_code.equals("6")) {
				vh.order_view_but.setText("删除订单");
				state_texe = "待评价";
			}else if(state_code.equals("7")) {
				vh.order_view_but.setText("删除订单");
				state_texe = "交易成功";
			}
			// The row's visibility for the current tab is decided below, after the status text is
			// set. It can override the GONE set for status 5 only when the tab's own status code
			// matches.
			vh.order_view_goods_state.setText(state_texe);
			/*
			 * 0.全部
			 * 1.待付款
			 *2.待发货
			 *3.配送中
			 *4.待评价
			 */
			if (tag == 1) {//未付款的0时显示状态，其他的状态都不显示
				// Each filtered tab shows exactly one status: tab 1 shows "0", 2 shows "1", 3
				// shows "2" and 4 shows "6". For example, an order with status "6" is collapsed on
				// tab 1 and shown on tab 4.
				if (state_code.equals("0")) {
					vh.order_view_layout.setVisibility(ListView.VISIBLE);
				}else {
					vh.order_view_layout.setVisibility(ListView.GONE);
				}
			}else if(tag == 2) {
				if (state_code.equals("1")) {
					vh.order_view_layout.setVisibility(ListView.VISIBLE);
				}else {
					vh.order_view_layout.setVisibility(ListView.GONE);
				}
			}else if (tag == 3) {
				if (state_code.equals("2")) {
					vh.order_view_layout.setVisibility(ListView.VISIBLE);
				}else {
					vh.order_view_layout.setVisibility(ListView.GONE);
				}
			}else if(tag == 4){
				if (state_code.equals("6")) {
					vh.order_view_layout.setVisibility(ListView.VISIBLE);
				}else {
					vh.order_view_layout.setVisibility(ListView.GONE);
				}
			}
			//按钮
			vh.order_view_but.setTag(position);
			// A new listener is attached on each bind. It reads the row index from the button's
			// tag rather than the captured position, so a recycled button acts on the order it
			// currently shows.
			vh.order_view_but.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Looks up the order's current status again instead of trusting the button
					// label.
					int position = (Integer) v.getTag();//当前条目标志
					String order_status = data.get(position).get("order_status").toString();
					// Status "0" opens the dialog with operate_tag "1" (cancel); every other
					// status uses operate_tag "2" (delete). Statuses 1 and 2 hide the button, so
					// they never reach this listener.
					if (order_status.equals("0")) {//待付款
						//选择取消订单时弹出取消订单对话框
						Intent intent = new Intent(mContext, OperateDialogActivity.class);
						intent.putExtra("id", data.get(position).get("id").toString());
						intent.putExtra("tag", tag);//当前页签
						intent.putExtra("operate_tag","1");//取消订单
						intent.putExtra("product_type","1");//商品
						
						// The dialog's result returns through onActivityResult with request code
						// 100 and the tab tag passed here.
						startActivityForResult(intent, 100);
					}else {
						//选择删除订单时弹出删除订单对话框
						Intent intent = new Intent(mContext, OperateDialogActivity.class);
						intent.putExtra("id", data.get(position).get("id").toString());
						intent.putExtra("tag", tag);//当前页签
						intent.putExtra("operate_tag","2");//删除订单
						intent.putExtra("product_type","1");//商品
						
						startActivityForResult(intent, 100);
					}
				}
			});
			// Rows are inflated with a null parent, so layout parameters declared on the row's
			// root are not applied by the ListView.
			return convertView;
		}
		
		/**
		 * Caches the row's child views so that recycled rows skip the findViewById lookups.
		 */
		class ViewHodler{
			//供货商名字
			TextView order_view_supplier_name;
			//订单状态
			TextView order_view_goods_state;
			//商品列表
			ListView order_view_item_lv;
			//商品总价
			TextView order_view_total_price;
			//下单时间
			TextView order_view_time;
			//取消订单或删除订单
			Button order_view_but;
			/**
			 * Container that each status and tab check shows or collapses to hide the whole order.
			 */
			LinearLayout order_view_layout;
		}
	}
	
	/**
	 * Lists the products of one order inside an order row; each product row opens the detail
	 * screen for the enclosing order.
	 */
	class GoodsOrderItemAdapter extends BaseAdapter{
		private List<Map<String, Object>> data;
		private int tag;
		private String id;
		
		/**
		 * data is the order's detail_list, one map per product; id and tag are the same for every
		 * row.
		 */
		public GoodsOrderItemAdapter(int tag,List<Map<String, Object>> data,String id) {
			this.tag = tag;
			this.data = data;
			this.id = id;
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
			ViewHodler vh = null;
			if (convertView == null) {
				// Same recycling pattern as the order adapter: the holder is stored in the row's
				// tag and reused when the row comes back.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.order_view_goods_item, null);
				vh = new ViewHodler();
				
				vh.order_view_goods_item = (RelativeLayout) convertView.findViewById(R.id.order_view_goods_item);
				vh.order_view_goods_item_image = (ImageView) convertView.findViewById(R.id.order_view_goods_item_image);
				vh.order_view_goods_item_name = (TextView) convertView.findViewById(R.id.order_view_goods_item_name);
				vh.order_view_goods_item_price = (TextView) convertView.findViewById(R.id.order_view_goods_item_price);
				vh.order_view_goods_item_no = (TextView) convertView.findViewById(R.id.order_view_goods_item_no);
				
				convertView.setTag(vh);
			}else {
				vh = (ViewHodler) convertView.getTag();
			}
			//商品名称
			vh.order_view_goods_item_name.setText(data.get(position).get("product_short_name").toString());
			//商品当前价格
			double goods_price = Double.valueOf(data.get(position).get("price_sale").toString());
			// price_sale is parsed as a double; a value that is not numeric throws
			// NumberFormatException.
			vh.order_view_goods_item_price.setText(Util.formatPrice(goods_price));
			//商品数量
			vh.order_view_goods_item_no.setText("X"+data.get(position).get("product_count").toString());
			
			//商品图片
			String url = data.get(position).get("goods_icon").toString();
			// Loads goods_icon into the product image; the URL is passed exactly as the server
			// sent it.
			Util.loadImage(mContext,vh.order_view_goods_item_image,url);
			
			// The listener is set again on every bind and uses only the adapter's id and tag, so
			// every product row of an order opens the same detail screen.
			vh.order_view_goods_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The screen receives the title, the order id, the originating tab and
					// type_tag 1 for product orders.
					Intent intent = new Intent(mContext,OrderDetailsActivity.class);
					intent.putExtra("title", "订单详情");
					intent.putExtra("id", id);
					intent.putExtra("tag", tag);//当前页签
					intent.putExtra("type_tag", 1);//1-商品
					// Uses request code 100, so a RESULT_OK reply with isOperate true reloads the
					// originating tab in onActivityResult.
					startActivityForResult(intent, 100);
				}
			});
			// The row's position is stored on the clickable layout; the click listener above does
			// not read it.
			vh.order_view_goods_item.setTag(position);
			
			return convertView;
		}
		
		class ViewHodler{
			RelativeLayout order_view_goods_item;
			ImageView order_view_goods_item_image;
			TextView order_view_goods_item_name;
			TextView order_view_goods_item_price;
			TextView order_view_goods_item_no;
			
		}
		
	}

}
