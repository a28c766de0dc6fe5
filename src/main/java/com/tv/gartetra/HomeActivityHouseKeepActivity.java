/*
 * Shows a paged list of household services fetched from the server and lets the user narrow it by
 * price order, service type and shop through three drop-down panels under a header row. Each
 * header click toggles its panel. Choosing a row in a panel stores a filter value in a field and
 * calls setServerListPort("100"), which sends the current filters and rebuilds the list from its
 * first page. Pull-down refresh also reloads from scratch, while pull-up raises page and appends
 * the next page to total_list. The open flags, filter fields, page counter and total_list are
 * shared by onClick, the panel adapters and the refresh listener.
 */
package com.tv.gartetra;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetra.adapter.HomeShopGoodsListAdapter;
import com.gartetra.base.BaseActivity;
import com.gartetra.utils.MyHttpClient;
import com.gartetra.utils.Parse;
import com.gartetra.utils.pullToRefresh.PullToRefreshLayout;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 家居服务商城
 */
public class HomeActivityHouseKeepActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout goods_screen_layout,goods_price_layout,goods_classify_layout,goods_all_layout;
	private LinearLayout price_pull_down_layout;
	private LinearLayout classify_pull_down_layout;
	private LinearLayout screen_pull_down_layout;
	private ImageView goods_price_arrows;
	private ImageView goods_classify_arrows;
	private ImageView goods_screen_arrows;
	private ListView goods_price_lv;
	private ListView goods_classify_lv;
	private ListView goods_screen_lv;
	private TextView goods_all_text;
	private TextView goods_price_text;
	private TextView goods_classify_text;
	private TextView goods_screen_text;
	private LinearLayout house_screen_layout,house_classify_layout,house_price_layout;
	private View screen_transparency_view;
	private View price_transparency_view;
	private View classify_transparency_view;
	private ListView mListView;
	
	/**
	 * The three filter fields are null when unset; setServerListPort only sends a parameter whose
	 * field is non-empty, so null means no filtering on that axis.
	 */
	private String price_order = null;//价格排序
	private String shop_id = null;// 商家ID
	private String type_id = null;// 服务类型
	/**
	 * Last page number requested by load-more; reset to 1 only after a non-empty full reload.
	 */
	private int page = 1;
	/**
	 * Rows of every page loaded so far, in load order; the shown code only clears and appends to
	 * it, never reassigns it, and passes it to shopAdapter on the first successful load.
	 */
	private List<Map<String, Object>> total_list = new ArrayList<Map<String,Object>>();//总列表
	private HomeShopGoodsListAdapter shopAdapter;
	
	/**
	 * Each flag is true while its drop-down panel is open; onClick uses it to choose between
	 * opening and closing, and setChange passes it to setClickable before clearing it.
	 */
	private boolean isPrice; //判断下拉是否显示
	private boolean isClassify;
	private boolean isScreen;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity_housekeeping);
		setTitleBar(HIDE_RIGHT);
		// initView looks up views and starts the first request, so it has to run after
		// setContentView.
		initView();
	}
	
	private void initView() {
		((PullToRefreshLayout) findViewById(R.id.refresh_view))
		.setOnRefreshListener(new MyListener());
		goods_all_text = (TextView) findViewById(R.id.goods_all_text);
		goods_price_text = (TextView) findViewById(R.id.goods_price_text);
		goods_classify_text = (TextView) findViewById(R.id.goods_classify_text);
		goods_screen_text = (TextView) findViewById(R.id.goods_screen_text);
		
		goods_all_layout = (RelativeLayout) findViewById(R.id.goods_all_layout);
		goods_price_layout = (RelativeLayout) findViewById(R.id.goods_price_layout);
		goods_classify_layout = (RelativeLayout) findViewById(R.id.goods_classify_layout);
		goods_screen_layout = (RelativeLayout) findViewById(R.id.goods_screen_layout);
		
		house_price_layout = (LinearLayout) findViewById(R.id.house_price_layout);
		house_price_layout.setOnClickListener(this);
		house_classify_layout = (LinearLayout) findViewById(R.id.house_classify_layout);
		house_classify_layout.setOnClickListener(this);
		house_screen_layout = (LinearLayout) findViewById(R.id.house_screen_layout);
		house_screen_layout.setOnClickListener(this);
		
		price_pull_down_layout = (LinearLayout) findViewById(R.id.price_pull_down_layout);
		classify_pull_down_layout = (LinearLayout) findViewById(R.id.classify_pull_down_layout);
		screen_pull_down_layout = (LinearLayout) findViewById(R.id.screen_pull_down_layout);
		
		goods_price_arrows = (ImageView) findViewById(R.id.goods_price_arrows);
		goods_classify_arrows = (ImageView) findViewById(R.id.goods_classify_arrows);
		goods_screen_arrows = (ImageView) findViewById(R.id.goods_screen_arrows);
		
		
		price_transparency_view = findViewById(R.id.price_transparency_view);
		classify_transparency_view = findViewById(R.id.classify_transparency_view);
		screen_transparency_view = findViewById(R.id.screen_transparency_view);
		
		mListView = (ListView) findViewById(R.id.goods_lstv);
		
		
		goods_price_lv = (ListView) findViewById(R.id.goods_price_lv);
		goods_classify_lv = (ListView) findViewById(R.id.goods_classify_lv);
		goods_screen_lv = (ListView) findViewById(R.id.goods_screen_lv);
		
		goods_all_layout.setOnClickListener(this);
		goods_price_layout.setOnClickListener(this);
		goods_classify_layout.setOnClickListener(this);
		goods_screen_layout.setOnClickListener(this);
		
		price_transparency_view.setOnClickListener(this);
		classify_transparency_view.setOnClickListener(this);
		screen_transparency_view.setOnClickListener(this);
		// The first load asks for page "1" explicitly, matching the starting value of page, and
		// appends to the still-empty total_list instead of taking the "100" reset path.
		setServerListPort("1");
	}

	@Override
	public void onClick(View v) {
		// Header clicks toggle a panel; house_* clicks clear one filter and reload;
		// transparency-view clicks only close their panel and keep every filter.
		switch (v.getId()) {
		case R.id.goods_all_layout:
			// Resets all three filters and heading texts, then reloads. Opening any panel makes
			// this header non-clickable through setClickable, so it is reached only while every
			// panel is closed.
			setBankground(goods_all_text,goods_price_text,goods_classify_text,goods_screen_text);
			price_order = null;
			shop_id = null;
			type_id = null;
			goods_price_text.setText("价格");
			goods_classify_text.setText("类型");
			goods_screen_text.setText("商家");
			setServerListPort("100");
			break;
		case R.id.goods_price_layout:
			setBankground(goods_price_text,goods_all_text,goods_classify_text,goods_screen_text);
			// Opening passes isPrice while it is still false, so setClickable leaves only this
			// header clickable; the flag is set afterwards, and the next click on this header goes
			// to setChange(2).
			if (isPrice) {
				setChange(2);
			}else {
				goods_price_arrows.setImageResource(R.drawable.qiango_up);
				price_pull_down_layout.setVisibility(View.VISIBLE);
				setClickable(isPrice, goods_price_layout, goods_classify_layout, goods_screen_layout, goods_all_layout);
				isPrice = true;
				// The price options are built locally; opening this panel sends no request.
				getGoodsPrice();//获取商品价格的列表
			}
			break;
		case R.id.goods_classify_layout:
			setBankground(goods_classify_text,goods_all_text,goods_price_text,goods_screen_text);
			if (isClassify) {
				setChange(3);
			}else{
				goods_classify_arrows.setImageResource(R.drawable.qiango_up);
				classify_pull_down_layout.setVisibility(View.VISIBLE);
				setClickable(isClassify, goods_classify_layout, goods_price_layout, goods_screen_layout, goods_all_layout);
				isClassify = true;
				// The classify and shop panels fetch their rows from the server each time they
				// open, and each reply installs a new adapter.
				setServiceTypeListPort();//获取服务类型列表
			}
			
			break;
		case R.id.goods_screen_layout:
			setBankground(goods_screen_text,goods_all_text,goods_classify_text,goods_price_text);
			if (isScreen) {
				setChange(4);
			}else{
				goods_screen_arrows.setImageResource(R.drawable.qiango_up);
				screen_pull_down_layout.setVisibility(View.VISIBLE);
				setClickable(isScreen, goods_screen_layout, goods_classify_layout, goods_price_layout, goods_all_layout);
				isScreen = true;
				setShopListPort();//获取商家列表
				
			}
			
			break;
		// Clears only the price order; the type and shop filters stay set and are sent with the
		// reload.
		case R.id.house_price_layout:
			setChange(2);
			price_order = null;
			goods_price_text.setText("价格");
			setServerListPort("100");
			break;
			
		case R.id.price_transparency_view:
			setChange(2);
			break;
		case R.id.house_classify_layout:
			setChange(3);
			type_id = null;
			goods_classify_text.setText("类型");
			setServerListPort("100");
			break;
		case R.id.classify_transparency_view:
			setChange(3);
			break;
		case R.id.house_screen_layout:
			setChange(4);
			shop_id = null;
			goods_screen_text.setText("商家");
			setServerListPort("100");
			break;
		case R.id.screen_transparency_view:
			setChange(4);
			break;

		default:
			break;
		}
		
	}
	
	/*
	 * 获取商家列表
	 */
	public void setShopListPort(){
		// Sends fixed shop_type and page values; none of the current filter fields are included.
		RequestParams requestParams = new RequestParams();
		requestParams.put("shop_type","2");
		requestParams.put("page","false");
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			@Override
			protected void onSuccess(JSONObject response) {
				// Reads list2 from the first element of the parsed result. Tag 2 makes
				// GoodsTypeAdapter show shop_short_name and store the row's id as shop_id on
				// selection.
				List<Map<String, Object>> list2 = ((List<Map<String, Object>>)(Parse.shopListParse(response.toString()).get(0)).get("list2"));
				GoodsTypeAdapter adapter = new GoodsTypeAdapter(2,list2);
				goods_screen_lv.setAdapter(adapter);
			}
		};
		MyHttpClient.get(mContext, "jc/jc_shop/shop_list", requestParams,
				mhandler, "正在加载···");
	}
	
	/*
	 * 获取服务类型列表
	 */
	public void setServiceTypeListPort(){
		RequestParams requestParams = new RequestParams();
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			@Override
			protected void onSuccess(JSONObject response) {
				// Same list2 lookup on the first element. Tag 1 makes the adapter show
				// service_type_name and store service_type_id as type_id.
				List<Map<String, Object>> list2 = ((List<Map<String, Object>>)(Parse.serviceTypeListParse(response.toString()).get(0)).get("list2"));
				GoodsTypeAdapter adapter = new GoodsTypeAdapter(1,list2);
				goods_classify_lv.setAdapter(adapter);
			}
		};
		MyHttpClient.get(mContext, "jc/jc_shop/service_type_list", requestParams,
				mhandler, "正在加载···");
	}
	
	
	/**
	 * Row order matters: GoodsPriceAdapter maps position 0 to order_type "1", position 1 to "2"
	 * and any other position to "3".
	 */
	private void getGoodsPrice() {
		List<String> price_list = new ArrayList<String>();
		price_list.add("从低到高");
		price_list.add("从高到低");
		price_list.add("销量");
		GoodsPriceAdapter adapter = new GoodsPriceAdapter(price_list);
		goods_price_lv.setAdapter(adapter);
	}
	
	/*
	 * 设置选中的颜色
	 */
	private void setBankground(TextView tv1,TextView tv2,TextView tv3,TextView tv4){
		// tv1 gets title_color and the other three get black; onClick always passes the clicked
		// header's text first.
		tv1.setTextColor(getResources().getColor(R.color.title_color));
		tv2.setTextColor(getResources().getColor(R.color.black));
		tv3.setTextColor(getResources().getColor(R.color.black));
		tv4.setTextColor(getResources().getColor(R.color.black));
	}
	
	/*
	 * 设置是否能点击
	 */
	private void setClickable(boolean bool,RelativeLayout rl1,RelativeLayout rl2,RelativeLayout rl3,RelativeLayout rl4){
		// With bool false, when a panel is about to open, only rl1 (the clicked header) stays
		// clickable. With bool true, when an open panel is being closed, all four headers are
		// enabled again. Callers pass the panel flag before they change it.
		if (bool) {
			rl1.setClickable(true);
			rl2.setClickable(true);
			rl3.setClickable(true);
			rl4.setClickable(true);
		}else {
			rl1.setClickable(true);
			rl2.setClickable(false);
			rl3.setClickable(false);
			rl4.setClickable(false);
		}
		
	}
	
	/*
	 * 收起下拉列表
	 */
	private void setChange(int tag) {
		// tag 2 closes price, 3 closes classify, and any other value closes the shop panel. Each
		// branch restores the down arrow, hides the panel, re-enables headers using the current
		// flag, and then marks the panel closed.
		if (tag == 2) {
			goods_price_arrows.setImageResource(R.drawable.qiango_down);
			price_pull_down_layout.setVisibility(View.GONE);
			setClickable(isPrice, goods_price_layout, goods_classify_layout, goods_screen_layout, goods_all_layout);
			isPrice = false;
		}else if (tag == 3) {
			goods_classify_arrows.setImageResource(R.drawable.qiango_down);
			classify_pull_down_layout.setVisibility(View.GONE);
			setClickable(isClassify, goods_classify_layout, goods_price_layout, goods_screen_layout, goods_all_layout);
			isClassify = false;
		}else{
			goods_screen_arrows.setImageResource(R.drawable.qiango_down);
			screen_pull_down_layout.setVisibility(View.GONE);
			setClickable(isScreen, goods_screen_layout, goods_classify_layout, goods_price_layout, goods_all_layout);
			isScreen = false;
		}
	}
	
	/*
	 * 获取服务项目列表
	 */
	public void setServerListPort(final String page_str) {
		RequestParams requestParams = new RequestParams();
		
		// "100" acts as a marker for a full reload: no page parameter is sent, and on a non-empty
		// reply total_list is cleared and page goes back to 1. Any other non-empty string is sent
		// as the page number; for example, onLoadMore with page 3 sends page=3.
		if (!TextUtils.isEmpty(page_str) && !page_str.equals("100")) {
			requestParams.put("page", page_str);
		}
		if (!TextUtils.isEmpty(price_order)) {
			requestParams.put("order_type", price_order);
		}
		if (!TextUtils.isEmpty(shop_id)) {
			requestParams.put("shop_id", shop_id);
		}
		if (!TextUtils.isEmpty(type_id)) {
			requestParams.put("service_type_id", type_id);
		}
		Log.i("requestParams:", "requestParams:" + requestParams);
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			@Override
			protected void onSuccess(JSONObject response) {
				List<Map<String, Object>> data_list = Parse.serverListParse(response.toString());
				List<Map<String, Object>> list2 = (List<Map<String, Object>>) data_list.get(0).get(
						"list2");
				// On an empty reply, a full reload hides the list but leaves total_list as it was.
				// A page load undoes the onLoadMore increment, so an empty page 3 brings page back
				// to 2. Either way a toast reports that there is no more data.
				if (list2 == null || list2.size() == 0) {
					if (page_str.equals("100")) {
						mListView.setVisibility(View.GONE);
					} else {
						page--;
					}
					Toast.makeText(mContext,
							"找不到更多数据！",
							Toast.LENGTH_SHORT).show();
				} else {
					mListView.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(page_str)) {
						if (page_str.equals("100")) {
							// The clear happens only once a reply has rows, so a reload that comes
							// back empty keeps the previous rows in total_list.
							total_list.clear();
							page = 1;
						}
						for (int i = 0; i < list2.size(); i++) {
							total_list.add(list2.get(i));
						}
					}
					// One adapter shows the whole of total_list; each later successful load
					// notifies it, so the list keeps its place.
					if (shopAdapter == null) {
						shopAdapter = new HomeShopGoodsListAdapter(2,mContext,total_list);
						mListView.setAdapter(shopAdapter);
					} else {
						shopAdapter.notifyDataSetChanged();
					}
				}
			}
		};
		// requestParams was filled from the filter fields before this call, so filter changes made
		// while the reply is pending are not part of this request.
		MyHttpClient.get(mContext, "jc/jc_shop/service_list", requestParams,
				mhandler, "正在加载···");
	}
	
	
	/**
	 * Adapter for the fixed price-order options; selecting a row sets price_order, closes the
	 * price panel and reloads from the first page.
	 */
	public class GoodsPriceAdapter extends BaseAdapter {
		private List<String> data;

		public GoodsPriceAdapter(List<String> data) {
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
			ViewHodler vh;
			if (convertView == null) {
				// Each row view is inflated once and then reused; the ViewHodler stored as its tag
				// saves repeating findViewById on rebinding.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.goods_type_item, null);
				vh = new ViewHodler();
				vh.goods_type_item = (LinearLayout) convertView
						.findViewById(R.id.goods_type_item);
				vh.goods_type_item_name = (TextView) convertView
						.findViewById(R.id.goods_type_item_name);
				convertView.setTag(vh);
			} else {
				vh = (ViewHodler) convertView.getTag();
			}
			vh.goods_type_item_name.setText(data.get(position));
			
			// The position is written onto the row view at bind time and read back when clicked,
			// so a recycled view reports the row it currently shows rather than the one it was
			// first made for.
			vh.goods_type_item.setTag(position);
			vh.goods_type_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Maps the tapped row to an order_type code by position; the shown text
					// becomes the price heading.
					int position = (Integer) v.getTag();
					goods_price_text.setText(data.get(position));
					if (position == 0) {
						price_order = "1";
					}else if (position == 1) {
						price_order = "2";
					}else {
						price_order = "3";
					}
					setChange(2);
					setServerListPort("100");
				}
			});

			return convertView;
		}

		class ViewHodler {
			LinearLayout goods_type_item;
			TextView goods_type_item_name;
		}
	}
	
	
	
	/**
	 * Serves both server-filled panels: tag 1 reads service-type maps and any other tag reads shop
	 * maps. Every map needs the keys read here, because toString is called on each value directly.
	 */
	public  class GoodsTypeAdapter extends BaseAdapter {
		private List<Map<String, Object>> data;
		private int tag;

		public GoodsTypeAdapter(int tag,List<Map<String, Object>> data) {
			this.data = data;
			this.tag = tag;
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
			ViewHodler vh;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.goods_type_item, null);
				vh = new ViewHodler();
				vh.goods_type_item = (LinearLayout) convertView
						.findViewById(R.id.goods_type_item);
				vh.goods_type_item_name = (TextView) convertView
						.findViewById(R.id.goods_type_item_name);
				convertView.setTag(vh);
			} else {
				vh = (ViewHodler) convertView.getTag();
			}
			if (tag == 1) {
				vh.goods_type_item_name.setText(data.get(position).get("service_type_name").toString());
				
				vh.goods_type_item.setTag(position);
				vh.goods_type_item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						goods_classify_text.setText(data.get(position).get("service_type_name").toString());
						// The chosen service_type_id becomes type_id, which setServerListPort
						// sends as service_type_id.
						type_id = data.get(position).get("service_type_id").toString();
						setChange(3);
						setServerListPort("100");
					}
				});
			}else {
				vh.goods_type_item_name.setText(data.get(position).get("shop_short_name").toString());
				
				vh.goods_type_item.setTag(position);
				vh.goods_type_item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						goods_screen_text.setText(data.get(position).get("shop_short_name").toString());
						// Shop rows supply their id key as the shop_id filter.
						shop_id = data.get(position).get("id").toString();
						setChange(4);
						setServerListPort("100");
					}
				});
			}
			return convertView;
		}

		class ViewHodler {
			LinearLayout goods_type_item;
			TextView goods_type_item_name;
		}
	}
	
	
	
	/**
	 * Links the pull-down and pull-up gestures of the refresh layout to list loading.
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener{
		
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Pull-down removes no rows itself; setServerListPort("100") clears total_list only
			// when a non-empty reply arrives. refreshFinish is reported right after the request is
			// issued, without waiting for onSuccess.
			setServerListPort("100");
			pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		}
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// page is raised before the request and lowered again when the page comes back empty,
			// so a further pull asks for that page again.
			page ++;
			setServerListPort(String.valueOf(page));
			// As with refresh, the finished state is reported as soon as the request is issued.
			pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
	}
	
}
