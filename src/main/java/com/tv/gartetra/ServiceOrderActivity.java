/*
 * Shows the user's service orders on three swipeable pages (all, awaiting payment, awaiting
 * evaluation), each a ListView filled by the "jc/jc_shop/service_order_list" request. Tapping a
 * header or swiping reaches onPageSelected, which reloads that page with its tag (0, 1 or 4),
 * recolours the headers and slides the indicator bar. The order adapter nests a goods adapter in
 * each row. Its button and goods rows start other activities with request code 100, and
 * onActivityResult reloads the list named by the returned tag. The pages share currIndex, the
 * offsets one and two, and the three ListViews.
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

public class ServiceOrderActivity extends BaseActivity{
	
	private ViewPager mTabPager;// 页卡内容
	
	/**
	 * Indicator bar under the headers. onCreate sets its width to one third of the screen, and
	 * onPageSelected moves it with a TranslateAnimation.
	 */
	private View move_view;
	
	private RelativeLayout goods_order_all_layout;// 全部
	private RelativeLayout goods_order_payment_layout;// 待付款
	private RelativeLayout goods_order_evaluate_layout;// 待评价
	
	private TextView goods_order_all_text;// 全部
	private TextView goods_order_payment_text;// 待付款
	private TextView goods_order_evaluate_text;// 待评价
	
	/**
	 * The order here must match the page indexes 0, 1 and 2 used by MyOnClickListener and
	 * onPageSelected.
	 */
	private List<View> list;// 页卡视图
	
	private View all_order_view;
	private View payment_order_view;
	private View evaluate_order_view;
	
	private ListView all_order_lv;
	private ListView payment_order_lv;
	private ListView evaluate_order_lv;
	
	
	/**
	 * Horizontal pixel offsets of the bar for pages 0, 1 and 2. For example, on a 1080-pixel-wide
	 * display, one = 360 and two = 720.
	 */
	private int zero = 0;// 动画图片偏移量
	private int one;// 表示page0向page1移动动画时,设定的偏移量
	private int two;// page0到page2的偏移量
	/**
	 * Page selected last. onPageSelected reads it as the animation's start point, then overwrites
	 * it. It starts at 0 to match the pager's first page.
	 */
	private int currIndex = 0;// 当前页卡编号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.service_order);
		setTitleBar(HIDE_RIGHT);
		mTabPager = (ViewPager) findViewById(R.id.order_tabpager);
		
		move_view = findViewById(R.id.move_view);
		
		goods_order_all_layout = (RelativeLayout)findViewById(R.id.goods_order_all_layout);
		goods_order_payment_layout = (RelativeLayout)findViewById(R.id.goods_order_payment_layout);
		goods_order_evaluate_layout = (RelativeLayout)findViewById(R.id.goods_order_evaluate_layout);
		
		mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		goods_order_all_layout.setOnClickListener(new MyOnClickListener(0));
		goods_order_payment_layout.setOnClickListener(new MyOnClickListener(1));
		goods_order_evaluate_layout.setOnClickListener(new MyOnClickListener(2));
		
		goods_order_all_text = (TextView)findViewById(R.id.goods_order_all_text);
		goods_order_payment_text = (TextView)findViewById(R.id.goods_order_payment_text);
		goods_order_evaluate_text = (TextView)findViewById(R.id.goods_order_evaluate_text);
		
		Display currDisplay = this.getWindowManager().getDefaultDisplay();//获取屏幕当前分辨率
		int displayWidth = currDisplay.getWidth();
		
		// Integer division truncates. A 1000-pixel width gives one = 333 and two = 666.
		one = displayWidth / 3; //设置水平动画平移大小
		two  = one * 2;
		
		// The bar is one tab wide, so it covers exactly one header.
		ViewGroup.LayoutParams params = move_view.getLayoutParams();
		params.width = one;
		move_view.setLayoutParams(params);
		
		// 将要分页显示的View装入数组中
		list = new ArrayList<View>();
		LayoutInflater mLi = LayoutInflater.from(this);
		
		all_order_view = mLi.inflate(R.layout.all_order_view, null);
		payment_order_view = mLi.inflate(R.layout.payment_order_view, null);
		evaluate_order_view = mLi.inflate(R.layout.evaluate_order_view, null);

		
		list.add(all_order_view);
		list.add(payment_order_view);
		list.add(evaluate_order_view);
		
		all_order_lv = (ListView)all_order_view.findViewById(R.id.all_order_lv);
		payment_order_lv = (ListView)payment_order_view.findViewById(R.id.payment_order_lv);
		evaluate_order_lv = (ListView)evaluate_order_view.findViewById(R.id.evaluate_order_lv);
		
		// Only the all-orders page is loaded here. Pages 1 and 2 load when onPageSelected picks
		// them.
		setOrderList(all_order_lv, 0);
		// 页卡适配器
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) 
			{
				// instantiateItem returns the page view itself as the key, so an identity
				// comparison is enough.
				return view == object;
				
			}

			@Override
			public int getCount() 
			{
				return list.size();
			}

			// Removes the view from the pager but keeps it in list. The same inflated view, with
			// its ListView adapter, is re-added later by instantiateItem.
			@Override
			public void destroyItem(View container, int position, Object object) 
			{
				((ViewPager) container).removeView(list.get(position));
			}


			@Override
			public Object instantiateItem(View container, int position) 
			{
				((ViewPager)container).addView(list.get(position));
				return list.get(position);
			}
			
			
		};
		// 绑定适配器
		mTabPager.setAdapter(mPagerAdapter);
	}


	

	//每种状态的订单数据
	private void setOrderList(final ListView listView,final int tag)
	{
		
		// Credentials come from the private "jc_data" preferences. If a key is missing, an empty
		// string is sent.
		SharedPreferences preferences = getSharedPreferences("jc_data",
				MODE_PRIVATE);
		
		RequestParams requestParams = new RequestParams();
		
		requestParams.put("auid",preferences.getString("auid", ""));
		requestParams.put("user_key", preferences.getString("user_key", ""));
		
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			
			@Override
			protected void onSuccess(JSONObject response) 
			{
				// The adapter is replaced only when the parsed list is non-empty and its first
				// map's "result" is "0". Otherwise the ListView keeps whatever adapter it already
				// had.
				List<Map<String,Object>> data_list = Parse.serviceOrderListParse(response.toString());
				
				if(data_list.size()!=0)
				{
					if(data_list.get(0).get("result").toString().equals("0"))
					{
						// tag goes to the adapter, which uses it to hide rows that do not belong
						// to this page.
						GoodsOrderAdapter orderAdapter = new GoodsOrderAdapter(data_list,tag,listView);
						listView.setAdapter(orderAdapter);
					}
				}
			}
		};
		
		
		MyHttpClient.get(mContext, "jc/jc_shop/service_order_list", requestParams, mhandler, "正在加载···");
		
	}
	
	/**
	 * 头标点击监听, 3 个头标的点击监听为一个Listener  
	 */
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Fixed at construction. setCurrentItem hands page changes to onPageSelected, which does
		 * the loading and animating.
		 */
		private int index = 0;

		public MyOnClickListener(int tabIndex) {
			index = tabIndex;
		}

		@Override
		public void onClick(View v) {
			mTabPager.setCurrentItem(index);
		}
	};
	
	
	/**
	 * 页卡切换监听
	 *
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {	
		}

		@Override
		public void onPageSelected(int position) {
			// Each case reloads the chosen page and highlights its header. It builds the animation
			// from the old page's offset to the new one and blackens the old header. For example,
			// going from page 2 to page 0 with one = 360 runs TranslateAnimation(720, 0), sliding
			// the bar from 720 to 0.
			Animation animation = null;
			switch (position) 
			{
				case 0:
				setOrderList(all_order_lv,0);
				
				goods_order_all_text.setTextColor(getResources().getColor(R.color.title_color));
				if (currIndex == 1) 
				{
					animation = new TranslateAnimation(one, 0, 0, 0);
					goods_order_payment_text.setTextColor(getResources().getColor(R.color.black));
				}
				else if (currIndex == 2) 
				{
					animation = new TranslateAnimation(two, 0, 0, 0);
					goods_order_evaluate_text.setTextColor(getResources().getColor(R.color.black));
				}
				break;
				
				case 1:
					setOrderList(payment_order_lv,1);
					
					goods_order_payment_text.setTextColor(getResources().getColor(R.color.title_color));
					
				if (currIndex == 0) 
				{
					animation = new TranslateAnimation(zero, one, 0, 0);
					goods_order_all_text.setTextColor(getResources().getColor(R.color.black));
				}
				else if (currIndex == 2) 
				{
					animation = new TranslateAnimation(two, one, 0, 0);
					goods_order_evaluate_text.setTextColor(getResources().getColor(R.color.black));
				}
				break;
				
				case 2:
					// Page 2 uses tag 4, which the adapter matches to status "6". onActivityResult
					// uses the same tag to find this list.
					setOrderList(evaluate_order_lv,4);
				
					goods_order_evaluate_text.setTextColor(getResources().getColor(R.color.title_color));
					
				if (currIndex == 0) 
				{
					animation = new TranslateAnimation(zero, two, 0, 0);
					goods_order_all_text.setTextColor(getResources().getColor(R.color.black));
				} 
				else if (currIndex == 1) 
				{
					animation = new TranslateAnimation(one, two, 0, 0);
					goods_order_payment_text.setTextColor(getResources().getColor(R.color.black));
				}
				break;
			}
			// Recorded before the animation starts, so the next switch begins from this page's
			// offset.
			currIndex = position;
			// The bar's layout position never moves. Without fill-after it would jump back to the
			// left edge once the animation ends.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(150);
			move_view.startAnimation(animation);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Reacts only to request 100 with RESULT_OK, and expects extras on the returned intent. A
		// reload happens only when "isOperate" is true. Tags 0, 1 and 4 pick the matching list;
		// any other value changes nothing.
		if(requestCode==100&&resultCode==RESULT_OK)	
		{	
			boolean isOperate = data.getExtras().getBoolean("isOperate");
			
			if(isOperate)
			{
				
				int tag = data.getExtras().getInt("tag");
				if(tag==0)
				{
					setOrderList(all_order_lv, tag);
				}
				else if(tag==1)
				{
					setOrderList(payment_order_lv, tag);
				}
				else if(tag==4)
				{
					setOrderList(evaluate_order_lv, tag);
				}
			}
		}
	}
	
	//适配器
	class GoodsOrderAdapter extends BaseAdapter
	{
		/**
		 * Each map needs "id", "detail_list", "order_create_time", "shop_short_name",
		 * "total_money" and "order_status". tag sets the row filter in getView.
		 */
		private List<Map<String,Object>> data;
		private int tag;
		private ListView mListView;
		public GoodsOrderAdapter(List<Map<String,Object>> data,int tag,ListView mListView)
		{
			this.data = data;
			this.tag = tag;
			this.mListView = mListView;
		}
		@Override
		public int getCount() {
			
			return data.size();
		}

		@Override
		public Object getItem(int position) 
		{
			
			return data.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// Rows are recycled. A new row stores its holder in the view tag, and a reused row
			// reads it back instead of searching again.
			ViewHodler vh;
			if (convertView == null) 
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.order_view_item, null);

				vh = new ViewHodler();
				vh.order_view_item_lv = (ListView)convertView.findViewById(R.id.order_view_item_lv);
				vh.order_view_layout = (LinearLayout)convertView.findViewById(R.id.order_view_layout1);
				vh.order_view_supplier_name = (TextView)convertView.findViewById(R.id.order_view_supplier_name);
				vh.order_view_goods_state = (TextView)convertView.findViewById(R.id.order_view_goods_state);
				vh.order_view_total_price = (TextView)convertView.findViewById(R.id.order_view_total_price);
				vh.order_view_time = (TextView)convertView.findViewById(R.id.order_view_time);
				vh.order_view_but = (Button)convertView.findViewById(R.id.order_view_but);
				
				convertView.setTag(vh);
				
			} 
			else 
			{
				vh = (ViewHodler) convertView.getTag();
			}
			
			
			// "detail_list" is cast without a check and must be a list of maps. The nested adapter
			// is set only when that list is non-empty, and a recycled row's is dropped otherwise.
			List<Map<String,Object>> details_data = (List<Map<String,Object>>) data.get(position).get("detail_list");
			 
			String id = data.get(position).get("id").toString();
			if(details_data.size()!=0)
			{
				GoodsOrderItemAdapter adapter = new GoodsOrderItemAdapter(tag,details_data,id);
				vh.order_view_item_lv.setAdapter(adapter);
			}
			else
			{
				vh.order_view_item_lv.setAdapter(null);
			}
			
			vh.order_view_time.setText(data.get(position).get("order_create_time").toString());
			vh.order_view_supplier_name.setText(data.get(position).get("shop_short_name").toString());// 商铺名称
			
			// "total_money" must parse as a number, or Double.valueOf throws.
			double goods_price = Double.valueOf(data.get(position).get("total_money").toString());
			vh.order_view_total_price.setText(Util.formatPrice(goods_price));
			
			// Both are reset to visible on every bind. A recycled row may still carry GONE from
			// the order it showed before.
			vh.order_view_layout.setVisibility(View.VISIBLE);
			vh.order_view_but.setVisibility(View.VISIBLE);
			
			// Each status code sets the button text or hides the button, and sets the label.
			// Status "5" hides the whole order layout and leaves the label null. A code outside
			// "0" to "7" also leaves it null, so the label shows empty text.
			String state_code = data.get(position).get("order_status").toString();
			
			String state_texe = null;
			if(state_code.equals("0"))// 等待支付
			{
				vh.order_view_but.setText("取消订单");
				state_texe = "等待支付";
			}
			else if(state_code.equals("1"))// 等待发货
			{
				vh.order_view_but.setVisibility(View.GONE);
				state_texe = "等待发货";
			}
			else if(state_code.equals("2"))// 配送中
			{
				vh.order_view_but.setVisibility(View.GONE);
				state_texe = "配送中";
			}
			else if(state_code.equals("3"))// 客户取消
			{
				vh.order_view_but.setText("删除订单");
				state_texe = "客户取消";
			}
			else if(state_code.equals("4"))// 商家取消
			{
				vh.order_view_but.setText("删除订单");
				state_texe = "商家取消";
			}
			else if(state_code.equals("5"))// 不显示
			{
				vh.order_view_layout.setVisibility(View.GONE);

			}
			else if(state_code.equals("6"))// 待评价
			{
				vh.order_view_but.setText("删除订单");
				state_texe = "待评价";
			}
			else if(state_code.equals("7"))// 交易成功
			{
				vh.order_view_but.setText("删除订单");
				state_texe = "交易成功";
			}
			

			vh.order_view_goods_state.setText(state_texe);// 订单状态
			
			// The page filter runs after the status step and overrides it. With tag 1 only status
			// "0" stays visible, and with tag 4 only status "6". Tag 0 adds no filter, so only
			// status "5" rows are hidden there. Hiding works on the inner layout, so the row keeps
			// its list position.
			if(tag ==1)
			{
				if(state_code.equals("0"))
				{
					vh.order_view_layout.setVisibility(View.VISIBLE);
				}
				else
				{
					vh.order_view_layout.setVisibility(View.GONE);
				}
			}
			else if(tag ==2)
			{
				if(state_code.equals("1"))
				{
					vh.order_view_layout.setVisibility(View.VISIBLE);
				}
				else
				{
					vh.order_view_layout.setVisibility(View.GONE);
				}
			}
			else if(tag ==3)
			{
				if(state_code.equals("2"))
				{
					vh.order_view_layout.setVisibility(View.VISIBLE);
				}
				else
				{
					vh.order_view_layout.setVisibility(View.GONE);
				}
			}
			else if(tag ==4)
			{
				if(state_code.equals("6"))// 待评价
				{
					vh.order_view_layout.setVisibility(View.VISIBLE);
				}
				else
				{
					vh.order_view_layout.setVisibility(View.GONE);
				}
			}
			
			// The position goes on the button so the click handler reads the row that is bound
			// now, not the one this listener was created for. Status "0" sends operate_tag "1";
			// any other status sends "2". Both send the page tag and request code 100, so
			// onActivityResult knows which list to reload.
			vh.order_view_but.setTag(position);
			vh.order_view_but.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					int position = (Integer)v.getTag();
					
					if(data.get(position).get("order_status").toString().equals("0"))
					{
						Intent intent = new Intent(mContext,OperateDialogActivity.class); 
						intent.putExtra("id", data.get(position).get("id").toString());
						intent.putExtra("tag", tag);
						intent.putExtra("operate_tag","1");// 取消
						intent.putExtra("product_type","2");// 订单类型
						startActivityForResult(intent, 100);
					}
					else
					{
						Intent intent = new Intent(mContext,OperateDialogActivity.class); 
						intent.putExtra("id", data.get(position).get("id").toString());
						intent.putExtra("tag", tag);
						intent.putExtra("operate_tag","2");
						intent.putExtra("product_type","2");// 订单类型
						startActivityForResult(intent, 100);
					}
				}
			});
			
			return convertView;
		}
		
		class ViewHodler 
		{
			ListView order_view_item_lv;
			LinearLayout order_view_layout;
			TextView order_view_supplier_name;
			TextView order_view_goods_state;
			TextView order_view_total_price;
			TextView order_view_time;
			Button order_view_but;
		}
		
		
	}
	
	//适配器
	class GoodsOrderItemAdapter extends BaseAdapter
	{

		/**
		 * id is the parent order's id. Every goods row in one order therefore opens the same order
		 * detail.
		 */
		private List<Map<String,Object>> data;
		private String id ;
		private int tag;
		public GoodsOrderItemAdapter(int tag,List<Map<String,Object>> data,String id) 
		{
			this.tag = tag;
			this.data = data;
			this.id = id;
		}
		@Override
		public int getCount() 
		{
			
			return data.size();
		}

		@Override
		public Object getItem(int position) 
		{
			
			return data.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHodler vh;
			if (convertView == null) 
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.order_view_goods_item, null);

				vh = new ViewHodler();
				vh.order_view_goods_item = (RelativeLayout)convertView.findViewById(R.id.order_view_goods_item);
				vh.order_view_goods_item_image = (ImageView)convertView.findViewById(R.id.order_view_goods_item_image);
				vh.order_view_goods_item_name = (TextView)convertView.findViewById(R.id.order_view_goods_item_name);
				vh.order_view_goods_item_price = (TextView)convertView.findViewById(R.id.order_view_goods_item_price);
				vh.order_view_goods_item_no = (TextView)convertView.findViewById(R.id.order_view_goods_item_no);
				
				convertView.setTag(vh);
			} 
			else 
			{
				vh = (ViewHodler) convertView.getTag();
			}
			
			vh.order_view_goods_item_name.setText(data.get(position).get("product_short_name").toString());
			// "price_sale" must parse as a number, and "product_count" is shown after an "X".
			double goods_price = Double.valueOf(data.get(position).get("price_sale").toString());
			vh.order_view_goods_item_price.setText(Util.formatPrice(goods_price));
			vh.order_view_goods_item_no.setText("X"+data.get(position).get("product_count").toString());
			
			String url = data.get(position).get("goods_icon").toString();
			Util.loadImage(mContext, vh.order_view_goods_item_image, url);
			
			// The detail screen is opened with request code 100. Its result arrives in
			// onActivityResult, which reloads a list only if the extras returned there ask for it.
			vh.order_view_goods_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					
					Intent intent = new Intent(mContext,OrderDetailsActivity.class); 
					intent.putExtra("title", "订单详情");
					intent.putExtra("id", id);
					intent.putExtra("tag",tag);
					intent.putExtra("type_tag",2);// 2：服务订单
					startActivityForResult(intent,100);
				}
			});
			vh.order_view_goods_item.setTag(position);
			
			return convertView;
		}
		
		class ViewHodler 
		{
			RelativeLayout order_view_goods_item;
			ImageView order_view_goods_item_image;
			TextView order_view_goods_item_name;
			TextView order_view_goods_item_price;
			TextView order_view_goods_item_no;
		}
		
		
	}

	

}
