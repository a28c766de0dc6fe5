/*
 * Shows one product's details: the product id from the launching intent is sent to the server, and
 * each response fills in the title, price, shop fields, an image pager with indicator dots and a
 * paged list of reviews. setGoodsDetailsPort is the single loading path. onCreate calls it with
 * "1", and MyListener calls it with "100" for pull-down or with the next page number for
 * load-more. The fields page, total_list and isFirst persist across these calls and decide whether
 * reviews are appended or reset and whether the pager is built. The buttons open the product
 * intro, the service screen or order confirmation, or add the product to the cart through a second
 * request.
 */
package com.tv.gartetra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetra.adapter.HomeActivityGoodPingAdapter;
import com.gartetra.base.BaseActivity;
import com.gartetra.utils.MyHttpClient;
import com.gartetra.utils.Parse;
import com.gartetra.utils.Util;
import com.gartetra.utils.imageloader.ImageLoader;
import com.gartetra.utils.pullToRefresh.PullToRefreshLayout;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeActivityGoodDetailsActivity extends BaseActivity implements View.OnClickListener {
	private String product_id;
	private ViewPager activity_good_viewpager;
	private List<String> img_urls;
	private List<Map<String, Object>> data_list;
	private List<View> dotViewsList;
	private LinearLayout activity_good_viewGroup;
	private LinearLayout activity_good_combo_layout;
	private TextView activity_good_title;
	private TextView activity_good_price;
	private TextView activity_good_shop_phone;
	private TextView activity_good_shop_name;
	private TextView activity_good_shop_address;
	private ListView activity_good_ping_lv;
	private HomeActivityGoodPingAdapter ping_adaapter;
	private Button goods_details_phone;
	private Button goods_details_addshopcar;
	private Button goods_details_settlement;
	/**
	 * Last review page asked for by load-more; it starts at 1 because onCreate loads page "1".
	 */
	private int page = 1;
	/**
	 * Reviews gathered across all loaded pages. The adapter is built on this same list instance,
	 * so it is only cleared and appended in place, which lets notifyDataSetChanged show the
	 * change.
	 */
	private List<Map<String, Object>> total_list = new ArrayList<Map<String, Object>>();
	/**
	 * Stays true until the first successful details response has been handled.
	 */
	private boolean isFirst = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity_good_details);
		setTitleBar(HIDE_RIGHT);
		// Read once here and reused by both the details request and the add-to-cart request.
		product_id = getIntent().getStringExtra("product_id");
		activity_good_viewpager = (ViewPager) findViewById(R.id.activity_good_viewpager);
		activity_good_viewGroup = (LinearLayout) findViewById(R.id.activity_good_viewGroup);
		activity_good_combo_layout = (LinearLayout) findViewById(R.id.activity_good_combo_layout);
		goods_details_phone = (Button) findViewById(R.id.goods_details_phone);
		goods_details_addshopcar = (Button) findViewById(R.id.goods_details_addshopcar);
		goods_details_settlement = (Button) findViewById(R.id.goods_details_settlement);
		goods_details_phone.setOnClickListener(this);
		goods_details_addshopcar.setOnClickListener(this);
		goods_details_settlement.setOnClickListener(this);
		activity_good_combo_layout.setOnClickListener(this);
		
		activity_good_viewpager.setFocusable(true);
		activity_good_viewpager.setFocusableInTouchMode(true);
		activity_good_viewpager.requestFocus();
		
		PullToRefreshLayout ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// 刷新监听
        ptrl.setOnRefreshListener(new MyListener());
        
		activity_good_title = (TextView) findViewById(R.id.activity_good_title);
		activity_good_price = (TextView) findViewById(R.id.activity_good_price);
		activity_good_shop_phone = (TextView) findViewById(R.id.activity_good_shop_phone);
		activity_good_shop_name = (TextView) findViewById(R.id.activity_good_shop_name);
		activity_good_shop_address = (TextView) findViewById(R.id.activity_good_shop_address);
		activity_good_ping_lv = (ListView) findViewById(R.id.activity_good_ping_lv);
		// Starting with "1" sends page=1, and an empty review list for it shows no "no more data"
		// toast.
		setGoodsDetailsPort("1");
		
	}
	// "100" means a pull-down refresh: the page parameter is omitted and the review list is reset
	public void setGoodsDetailsPort(final String page_str){
		RequestParams requestParams = new RequestParams();
		requestParams.put("product_id",product_id);
		// For example, "3" sends product_id and page=3, while "100" sends only product_id.
		if(!TextUtils.isEmpty(page_str)){
			if(!page_str.equals("100")){
				requestParams.put("page",page_str);
			}
		}
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {

			@Override
			protected void onSuccess(JSONObject response) {
				data_list = Parse.goodsDetailsParse(response.toString());
				// The pager and dots are built only from the first response, and keep its images;
				// later responses skip this because initData would add a second set of dots.
				if(isFirst){
					// The image URLs come from the first map of the parsed list, which carries the
					// product fields for every later lookup.
					img_urls = (List<String>) data_list.get(0).get("page_url_list");
				}
				if(img_urls != null && img_urls.size()!=0 && isFirst){
					initData();
				}
				isFirst = false;
				// list1 holds only the reviews of the page just requested, not the accumulated
				// ones.
				List<Map<String, Object>>  ping_list = (List<Map<String, Object>>) data_list.get(0).get("list1");
				activity_good_title.setText(data_list.get(0).get("product_name").toString());
				activity_good_shop_address.setText(data_list.get(0).get("shop_add").toString());
				activity_good_shop_name.setText(data_list.get(0).get("sup_name").toString());
				// price_sale arrives as text and is parsed to a double before formatting.
				double goods_price = Double.valueOf(data_list.get(0).get("price_sale").toString());
				activity_good_price.setText(Util.formatPrice(goods_price));
				activity_good_shop_phone.setText(data_list.get(0).get("shop_tel").toString());
				// Example: load-more raises page from 2 to 3 and the server returns no reviews, so
				// page drops back to 2 and the next load-more asks for 3 again.
				if(ping_list == null || ping_list.size() == 0){
					if(!page_str.equals("1") && !page_str.equals("100")){
						page--;
						Toast.makeText(mContext, "找不到更多数据！", Toast.LENGTH_SHORT).show();
					}
				}else{
					if(!TextUtils.isEmpty(page_str)){
						// Refresh clears the old reviews and sets page to 1, so the next load-more
						// asks for page 2.
						if(page_str.equals("100")){
							total_list.clear();
							page = 1;
						}
						for(int i=0;i<ping_list.size();i++){
							total_list.add(ping_list.get(i));
						}
					}
					// One adapter shows the whole accumulated list, so page 3 shows the reviews of
					// pages 1, 2 and 3.
					if(ping_adaapter == null){
						ping_adaapter = new HomeActivityGoodPingAdapter(mContext,total_list);
						activity_good_ping_lv.setAdapter(ping_adaapter);
					}else{
						ping_adaapter.notifyDataSetChanged();
					}
				}
			}
			
		};
		
		// The request runs asynchronously, so all view updates happen later in onSuccess. The last
		// argument is the loading text.
		MyHttpClient.get(mContext, "jc/jc_shop/product_show", requestParams, mhandler, "正在加载···");
	}
	
	/**
	 * Adds one dot per image to the dot row, marks dot 0 as current, then attaches the pager
	 * adapter and keeps the dots in step with the selected page.
	 */
	private void initData() {
		
		dotViewsList = new ArrayList<View>();
		for (int i = 0; i < img_urls.size(); i++) {
			ImageView dotView = new ImageView(mContext);
			// Each dot is tagged with the URL of the image it stands for.
			dotView.setTag(img_urls.get(i));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// These margins are in pixels, as LayoutParams takes them.
			params.leftMargin = 4;
			params.rightMargin = 4;
			activity_good_viewGroup.addView(dotView, params);
			dotViewsList.add(dotView);
		}
		setDotBackground(0);
		activity_good_viewpager.setAdapter(new MyGoodsPageAdapter());
		activity_good_viewpager
		.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setDotBackground(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	/**
	 * Example with three dots and tag 1: dot 1 gets page_now, and dots 0 and 2 get page.
	 */
	private void setDotBackground(int tag) {
		for(int j=0;j<dotViewsList.size();j++){
			if(j == tag){
				dotViewsList.get(tag).setBackgroundResource(R.drawable.page_now);
			}else{
				dotViewsList.get(j).setBackgroundResource(R.drawable.page);
			}
		}
	}
	/**
	 * Builds one ImageView per image URL when the pager asks for it and removes it when the pager
	 * discards it.
	 */
	public class MyGoodsPageAdapter extends PagerAdapter {
		private String image_url;
		@Override
		public int getCount() {
			return img_urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the key, so an identity check is enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView view_page = new ImageView(mContext);
			view_page.setLayoutParams(new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)));  
				// Overwritten on every call and used right away, so it only ever holds the URL of
				// the page being built.
				image_url = img_urls.get(position);
			if(view_page != null){
				view_page.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.loadImage(image_url, view_page,true);
				view_page.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens the full-screen image viewer at the tapped index with the whole
						// URL list.
						Intent intent = new Intent(mContext, ImagePageActivity.class);
						intent.putExtra("index", position);
						intent.putStringArrayListExtra("imgs", (ArrayList<String>) img_urls);
						startActivity(intent);
					}
				});
				container.addView(view_page);
			}
			return view_page;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_good_combo_layout:
			// data_list is null until the first response, so a tap before the details have loaded
			// does nothing.
			if(data_list == null){
				break;
			}
			Intent intent = new Intent(mContext, ShopInformationActivity.class);
			intent.putExtra("title", "商品信息");
			intent.putExtra("content", data_list.get(0).get("product_intros").toString());
			startActivity(intent);
			break;
		case R.id.goods_details_phone:
			Intent intent_phone = new Intent(mContext, ServiceActivity.class);
			// Sends whatever the phone TextView shows now, so before the first response this is
			// the layout's initial text.
			intent_phone.putExtra("phone", activity_good_shop_phone.getText());
			startActivity(intent_phone);
			break;
		case R.id.goods_details_addshopcar:
			// Only logged-in users reach the cart request; others are sent to login.
			if(Util.isLogin(mContext)){
				setAddShopCarPort();
			}else{
				Util.setJumpLogin(mContext);
			}
			break;
		case R.id.goods_details_settlement:
			if(Util.isLogin(mContext)){
				if(data_list == null){
					break;
				}
				// Puts goods_no 1 into the first product map in place, so data_list itself keeps
				// that entry after this tap.
				data_list.get(0).put("goods_no", 1);
				Intent intent_settlement = new Intent(mContext, AffirmOrderActivity.class);
				intent_settlement.putExtra("title", "确认订单");
				intent_settlement.putExtra("tag", "2");
				// Freight and total price are read from the loaded product map as strings.
				intent_settlement.putExtra("freight_money", data_list.get(0).get("carriage").toString());
				intent_settlement.putExtra("type_tag", 1);
				intent_settlement.putExtra("total_price", data_list.get(0).get("price_sale").toString());
				intent_settlement.putExtra("data", (Serializable) data_list);
				startActivity(intent_settlement);
			}else{
				Util.setJumpLogin(mContext);
			}
			break;

		default:
			break;
		}
	}
	public void setAddShopCarPort(){
		// Credentials come from the "jc_data" preferences, with an empty string when a key was
		// never stored.
		SharedPreferences preferences = getSharedPreferences("jc_data", MODE_PRIVATE);
		RequestParams requestParams = new RequestParams();
		requestParams.put("auid",preferences.getString("auid","")); 
		requestParams.put("user_key",preferences.getString("user_key",""));
		requestParams.put("product_id",product_id);
		requestParams.put("product_type","1");
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {

			@Override
			protected void onSuccess(JSONObject response) {
				Toast.makeText(mContext, "成功加入购物车！", Toast.LENGTH_SHORT).show();
			}
		};
		// An empty loading text is passed for this request.
		MyHttpClient.get(mContext, "jc/jc_shop/shopingcart_add", requestParams, mhandler, "");
	}
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
        	setGoodsDetailsPort("100");
            // 千万别忘了告诉控件刷新完毕了哦！
            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
        	page++;
        	setGoodsDetailsPort(String.valueOf(page));
            // 千万别忘了告诉控件加载完毕了哦！
            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }

    }
}
