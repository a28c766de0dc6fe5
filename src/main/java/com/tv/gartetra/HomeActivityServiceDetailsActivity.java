/*
 * Shows one service, fetched by the "product_id" extra of the launching Intent: an image pager
 * with indicator dots, a title, a price, four text sections and a paged list of reviews. Every
 * detail fetch goes through setGoodsDetailsPort. Its handler refills data_list, which the buy-now
 * and detail-text taps read later. A refresh sends the string "100": the page parameter is left
 * out, and a response with reviews replaces the collected ones. Load-more raises page first and
 * then asks for that page. The pager and dots are built once, from the first response only, and
 * the cart button sends its own add-to-cart request.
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

public class HomeActivityServiceDetailsActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager activity_service_viewpager;
	private LinearLayout activity_service_viewGroup;
	private LinearLayout activity_service_combo_layout;
	private TextView activity_service_title,activity_service_price,home_service_details_range,home_service_details_standard,home_service_details_feature,home_service_details_hint;
	/**
	 * Parsed detail response, with index 0 read as the service's detail map. It is null until the
	 * first response arrives and is replaced by every later one, refreshes and load-more pages
	 * included.
	 */
	private List<Map<String, Object>> data_list;
	private ListView activity_service_ping_lv;
	/**
	 * Last page asked for by load-more, stepped back when that page comes back empty; it goes back
	 * to 1 when a refresh response brings rows.
	 */
	private int page = 1;
	/**
	 * Holds one indicator dot per pager image, in image order. Only initData fills it, and
	 * setDotBackground is called only from there and from the pager listener that initData
	 * registers.
	 */
	private List<View> dotViewsList;
	/**
	 * Review rows from every loaded page; the one review adapter shows this list.
	 */
	private List<Map<String, Object>> total_list = new ArrayList<Map<String, Object>>();
	private HomeActivityGoodPingAdapter pingAdapter;
	/**
	 * service_phone stays null until a detail response sets it. product_id keys both the detail
	 * request and the cart request.
	 */
	private String service_phone, product_id;
	private Button service_details_phone, service_details_addshopcar, service_details_settlement;
	/**
	 * Image URLs taken from the first response only. The pager count, each page's image and the
	 * image-viewer extra all read this list.
	 */
	private List<String> img_urls;
	/**
	 * Stays true until the first detail response is handled, so the images and dots are built at
	 * most once, even though refresh and load-more responses carry the same detail fields again.
	 */
	private boolean isFirst = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity_service_details);
		setTitleBar(HIDE_RIGHT);
		product_id = getIntent().getStringExtra("product_id");
		
		activity_service_viewpager = (ViewPager) findViewById(R.id.activity_service_viewpager);
		activity_service_viewGroup = (LinearLayout) findViewById(R.id.activity_service_viewGroup);
		activity_service_combo_layout = (LinearLayout) findViewById(R.id.activity_service_combo_layout);
		service_details_phone = (Button) findViewById(R.id.service_details_phone);
		service_details_addshopcar = (Button) findViewById(R.id.service_details_addshopcar);
		service_details_settlement = (Button) findViewById(R.id.service_details_settlement);
		home_service_details_range = (TextView) findViewById(R.id.home_service_details_range);
		home_service_details_standard = (TextView) findViewById(R.id.home_service_details_standard);
		home_service_details_feature = (TextView) findViewById(R.id.home_service_details_feature);
		home_service_details_hint = (TextView) findViewById(R.id.home_service_details_hint);
		
		service_details_phone.setOnClickListener(this);
		service_details_addshopcar.setOnClickListener(this);
		service_details_settlement.setOnClickListener(this);
		activity_service_combo_layout.setOnClickListener(this);

		activity_service_viewpager.setFocusable(true);
		activity_service_viewpager.setFocusableInTouchMode(true);
		activity_service_viewpager.requestFocus();

		PullToRefreshLayout refreshView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshView.setOnRefreshListener(new MyListener());
		//商品标题、价格
		activity_service_title = (TextView) findViewById(R.id.activity_service_title);
		activity_service_price = (TextView) findViewById(R.id.activity_service_price);
		activity_service_ping_lv = (ListView) findViewById(R.id.activity_service_ping_lv);
		// The first load asks for review page 1, which matches page's starting value.
		setGoodsDetailsPort("1");
	}

	/**
	 * page_str is a page number or "100", the refresh marker. For "100" no page parameter is sent,
	 * and if reviews come back they replace the collected rows instead of being appended.
	 */
	public void setGoodsDetailsPort(final String page_str) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("service_id", product_id);
		if (!TextUtils.isEmpty(page_str) && !page_str.equals("100")) {
			requestParams.put("page", page_str);
		}
		
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {

			@Override
			protected void onSuccess(JSONObject response) {
				data_list = Parse.serverDetailsParse(response.toString());
				// The first parsed map holds every detail field; each key read below with
				// toString() must be present, or a NullPointerException is thrown. The pager keeps
				// the first response's images.
				if (isFirst) {
					img_urls = (List<String>) data_list.get(0).get("page_url_list");
				}
				if (img_urls != null && img_urls.size() != 0 && isFirst) {
					initData();
				}
				isFirst = false;
				// Reviews in this response. A null or empty list takes the else branch below.
				List<Map<String, Object>> ping_list = (List<Map<String, Object>>) data_list.get(0).get("list1");
				service_phone = data_list.get(0).get("shop_tel").toString();
				activity_service_title.setText(data_list.get(0).get("product_short_name").toString());
				// price_sale goes through Double.valueOf before formatting, so a value that is not
				// numeric throws NumberFormatException.
				double goods_price = Double.valueOf(data_list.get(0).get("price_sale").toString());
				activity_service_price.setText(Util.formatPrice(goods_price));
				home_service_details_range.setText(data_list.get(0).get("service_range").toString());
				home_service_details_standard.setText(data_list.get(0).get("service_standard").toString());
				home_service_details_feature.setText(data_list.get(0).get("service_feature").toString());
				home_service_details_hint.setText(data_list.get(0).get("service_hint").toString());
				if(ping_list != null && ping_list.size() != 0){
					if(!TextUtils.isEmpty(page_str)){
						if(page_str.equals("100")){
							// A refresh that brings reviews drops every collected row and restarts
							// paging at 1. A refresh with no reviews leaves the old rows on
							// screen.
							total_list.clear();
							page = 1;
						}
						for(int i = 0; i < ping_list.size(); i++){
							total_list.add(ping_list.get(i));
						}
					}
					// The adapter is created once around total_list and afterwards only notified,
					// because it shows the same list object that the loop above grows.
					if (pingAdapter == null) {
						pingAdapter = new HomeActivityGoodPingAdapter(mContext, total_list);
						activity_service_ping_lv.setAdapter(pingAdapter);
					} else {
						pingAdapter.notifyDataSetChanged();
					}
				}else{
					// Only an empty load-more page gets here. Undoing onLoadMore's increment keeps
					// page at the last page that had rows: if page 3 is asked for and comes back
					// empty, page returns to 2 and the next pull asks for 3 again. An empty first
					// load or refresh shows no message.
					if(!page_str.equals("1") && !page_str.equals("100")){
						page--;
						Toast.makeText(mContext, "找不到更多数据！", Toast.LENGTH_SHORT).show();
					}
				}
			}

		};

		// The last argument is a loading text for MyHttpClient; the cart request passes an empty
		// one.
		MyHttpClient.get(mContext, "jc/jc_shop/service_show", requestParams, mhandler, "正在加载···");
	}

	/**
	 * Adds one dot ImageView per image URL to the indicator row, each tagged with its URL and
	 * given 4 px margins on both sides. It highlights the first dot, then attaches the pager
	 * adapter and a listener that moves the highlight to each newly selected page.
	 */
	private void initData() {
		dotViewsList = new ArrayList<View>();
		for (int i = 0; i < img_urls.size(); i++) {
			ImageView dotView = new ImageView(mContext);
			dotView.setTag(img_urls.get(i));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 4;
			params.rightMargin = 4;
			activity_service_viewGroup.addView(dotView, params);
			dotViewsList.add(dotView);
		}

		setDotBackground(0);

		MyGoodsPageAdapter adapter = new MyGoodsPageAdapter();
		activity_service_viewpager.setAdapter(adapter);

		activity_service_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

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
	 * Gives dot number tag the page_now background and every other dot the page background. A tag
	 * outside 0 to size-1 leaves every dot unhighlighted.
	 */
	private void setDotBackground(int tag) {
		for (int j = 0; j < dotViewsList.size(); j++) {
			if (j == tag) {
				dotViewsList.get(tag).setBackgroundResource(R.drawable.page_now);
			} else {
				dotViewsList.get(j).setBackgroundResource(R.drawable.page);
			}
		}
	}

	/**
	 * Builds one full-size ImageView per image when the pager needs it. Tapping an image opens
	 * ImagePageActivity at that position with the whole URL list.
	 */
	public class MyGoodsPageAdapter extends PagerAdapter {
		/**
		 * Overwritten by each instantiateItem call, so it only holds the URL of the page built
		 * most recently.
		 */
		private String image_url;

		@Override
		public int getCount() {
			return img_urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * The object here is the ImageView returned by instantiateItem, which isViewFromObject
		 * matches by identity.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView view = new ImageView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			view.setLayoutParams(params);
			image_url = img_urls.get(position);

			if (view != null) {
				view.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.loadImage(image_url, view, true);

				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, ImagePageActivity.class);
						intent.putExtra("index", position);
						// putStringArrayListExtra takes only an ArrayList, so the cast needs
						// img_urls to be one at runtime; any other List type throws
						// ClassCastException here.
						intent.putStringArrayListExtra("imgs", (ArrayList<String>) img_urls);
						startActivity(intent);
					}
				});
				container.addView(view);
			}
			return view;
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// Before a detail response arrives, service_phone is still null and is passed on as null.
		case R.id.service_details_phone:
			// 联系客服
			intent = new Intent(mContext, ServiceActivity.class);
			intent.putExtra("phone", service_phone);
			startActivity(intent);
			break;
		case R.id.service_details_addshopcar:
			// Cart and buy-now both check login first; a user who is not logged in is sent to the
			// login flow instead.
			if (Util.isLogin(mContext)) {
				// 加入购物车接口
				setAddShopCarPort();
			} else {
				Util.setJumpLogin(mContext);
			}
			break;
		case R.id.service_details_settlement:
			if (Util.isLogin(mContext)) {
				// Relies on data_list, which only a detail response fills; before one, the tap does
				// nothing. Buy-now orders a single unit: goods_no is set to 1 on the detail map
				// before the whole list goes to the order screen.
				if (data_list == null) {
					break;
				}
				data_list.get(0).put("goods_no", 1);
				// 立即结算
				intent = new Intent(mContext, AffirmOrderActivity.class);
				// The order screen gets the sale price of one unit as total_price and the whole
				// detail list as data. The Serializable cast needs the runtime list to implement
				// Serializable.
				intent.putExtra("title", "确认订单");
				intent.putExtra("tag", "2");
				intent.putExtra("type_tag", 2);
				intent.putExtra("total_price", data_list.get(0).get("price_sale").toString());
				intent.putExtra("data", (Serializable) data_list);
				startActivity(intent);
			} else {
				Util.setJumpLogin(mContext);
			}
			break;
		case R.id.activity_service_combo_layout:
			// 图文详情
			if (data_list == null) {
				break;
			}
			intent = new Intent(mContext, ShopInformationActivity.class);
			intent.putExtra("title", "服务详情");
			intent.putExtra("content", data_list.get(0).get("product_intros").toString());
			startActivity(intent);
			break;
		}
	}

	/**
	 * Adds this service to the cart with product_type "2", using the auid and user_key saved in
	 * the "jc_data" preferences; both default to empty strings when missing. A successful response
	 * only shows a toast and leaves the page's data unchanged.
	 */
	public void setAddShopCarPort() {
		SharedPreferences preferences = getSharedPreferences("jc_data", MODE_PRIVATE);
		RequestParams requestParams = new RequestParams();
		requestParams.put("auid", preferences.getString("auid", ""));
		requestParams.put("user_key", preferences.getString("user_key", ""));
		requestParams.put("product_id", product_id);
		requestParams.put("product_type", "2");

		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {

			@Override
			protected void onSuccess(JSONObject response) {
				Toast.makeText(mContext, "成功加入购物车！", Toast.LENGTH_SHORT).show();
			}
		};

		MyHttpClient.get(mContext, "jc/jc_shop/shopingcart_add", requestParams, mhandler, "");
	}

	/**
	 * Both gestures report SUCCEED to the layout as soon as the request has been sent, whatever
	 * the server later returns.
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			setGoodsDetailsPort("100");
			pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// page is raised before the request, so the handler has to undo it when the page is
			// empty. For example, with page at 1 the pull asks for 2, and if page 2 has no reviews
			// the handler sets page back to 1.
			page = page + 1;
			setGoodsDetailsPort(String.valueOf(page));
			pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
	}
}
