/*
 * Shows a filterable, paged product list for a mall screen, with four header tabs (category, price
 * order, type, shop) that each open a drop-down of choices. Each choice writes one filter field
 * (good_id, price_order, type_id or shop_id), or serch_text comes back from the search screen. The
 * choice then closes its drop-down through setChange and calls setGoodsListPort("100"), which
 * sends every non-empty filter to the product_list endpoint and rebuilds total_list from the first
 * page. Pull-down repeats that reload, while pull-up increments page and appends the next page to
 * total_list. While a drop-down is open its is* flag stays true and setClickable leaves only its
 * own tab clickable.
 */
package com.tv.gartetra;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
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
import com.gartetra.utils.imageloader.ImageLoader;
import com.gartetra.utils.pullToRefresh.PullToRefreshLayout;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShoppingMallActivity extends BaseActivity implements	View.OnClickListener {

	/**
	 * The left list shows level_list1, and the grid shows the subcategories (level2) of the entry
	 * at selectedPosition.
	 */
	private ListView listView_category;// 一级分类
	private GridView gridView;// 二级分类
	private CategoryListAdapter mListAdapter;// 分类List适配器
	private CategoryGridAdapter mGridAdapter;// 分类Grid适配器

	/**
	 * Index into level_list1 whose subcategories the grid shows; it starts at 0 and is kept
	 * between openings of the category drop-down, so the last choice stays highlighted.
	 */
	private int selectedPosition = 0;// 选中的Position

	private LinearLayout shopping_left_return_layout;// 首页Title返回层
	private LinearLayout shopping_serch_layout;// 首页Title搜索层

	/**
	 * Product name filter, sent as product_name; it is set from the search screen's result and
	 * cleared by all_layout.
	 */
	private String serch_text = null;// 搜索文本

	private LinearLayout all_layout;// 全部Table项
	private LinearLayout price_layout;// 价格Table项
	private LinearLayout classify_layout;// 分类Table项
	private LinearLayout screen_layout;// 筛选Table项

	private LinearLayout all_pull_down_layout;// 全部下拉层
	private LinearLayout price_pull_down_layout;// 价格下拉层
	private LinearLayout classify_pull_down_layout;// 分类下拉层
	private LinearLayout screen_pull_down_layout;// 筛选下拉层

	private TextView goods_all_text;// 全部文本
	private TextView goods_price_text;// 价格文本
	private TextView goods_classify_text;// 分类文本
	private TextView goods_screen_text;// 筛选文本

	private TextView shop_goods_classify_tg;// 分类文本

	private ImageView goods_all_arrows;// 全部箭头
	private ImageView goods_price_arrows;// 价格箭头
	private ImageView goods_classify_arrows;// 分类箭头
	private ImageView goods_screen_arrows;// 筛选箭头

	private RelativeLayout goods_all_layout;// 全部Item布局
	private RelativeLayout goods_price_layout;// 价格Item布局
	private RelativeLayout goods_classify_layout;// 分类Item布局
	private RelativeLayout goods_classify_layout1;// 分类Item布局
	private RelativeLayout goods_screen_layout;// 筛选Item布局

	private View all_transparency_view;// 全部半透明View
	private View price_transparency_view;// 价格半透明View
	private View classify_transparency_view;// 分类半透明View
	private View screen_transparency_view;// 筛选半透明View

	private ListView mListView;// 首页商品列表

	private ListView goods_price_lv;// 商品价格条件ListView
	private ListView goods_classify_lv;// 商品分类条件ListView
	private ListView goods_screen_lv;// 商品筛选条件ListView

	/**
	 * Recomputed in CategoryGridAdapter.getCount from selectedPosition; the grid's getView and its
	 * item clicks read whatever that call last stored.
	 */
	private List<Map<String, Object>> level2;// 二级分类

	private List<Map<String, Object>> level_list1;// 一级分类

	/**
	 * Subcategory id picked in the grid, sent as product_type_id.
	 */
	private String good_id = null;// 商品分类ID

	/**
	 * "1", "2" or "3" for price drop-down rows 0, 1 and 2; sent as order_type.
	 */
	private String price_order = null;// 商品价格排序规则ID

	/**
	 * The "id" of the shop picked in the shop drop-down, sent as shop_id.
	 */
	private String shop_id = null;// 商品商店名称ID

	/**
	 * Launch extra "tag", 0 when absent; 2 starts the screen with sale_type "3", and only 1 lets
	 * all_layout clear type_id.
	 */
	private int tag;// 物品参数

	/**
	 * "1", "2" or "3" from the type drop-down row, sent as sale_type.
	 */
	private String type_id = null;// 物品大类Id

	/**
	 * Each of these four flags is true while its drop-down is open; onClick sets it on opening and
	 * setChange clears it on closing.
	 */
	private boolean isAll;// 判断全部按钮的点击状态

	private boolean isPrice;// 判断价格按钮的状态

	private boolean isClassify;// 判断分类按钮的状态

	private boolean isScreen;// 判断筛选按钮的状态

	/**
	 * Last page number requested; a reload response with rows resets it to 1, and onLoadMore
	 * increments it before asking for the next page.
	 */
	private int page = 1;// 页码

	/**
	 * Rows accumulated across pages; after each response a new list adapter is built over this
	 * list.
	 */
	private List<Map<String, Object>> total_list = new ArrayList<Map<String, Object>>();// 总共获取的商品

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_mall);
		// Read before the views are wired because the tag == 2 branch below changes which type tab
		// is shown and presets type_id.
		tag = this.getIntent().getIntExtra("tag", 0);
		shopping_left_return_layout = (LinearLayout) findViewById(R.id.shopping_left_return_layout);
		shopping_left_return_layout.setOnClickListener(this);
		shopping_serch_layout = (LinearLayout) findViewById(R.id.shopping_serch_layout);
		shopping_serch_layout.setOnClickListener(this);

		PullToRefreshLayout ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(new MyListener());

		listView_category = (ListView) findViewById(R.id.listView_category);
		gridView = (GridView) findViewById(R.id.gridView);

		all_layout = (LinearLayout) findViewById(R.id.all_layout);
		all_layout.setOnClickListener(this);
		price_layout = (LinearLayout) findViewById(R.id.price_layout);
		price_layout.setOnClickListener(this);
		classify_layout = (LinearLayout) findViewById(R.id.classify_layout);
		classify_layout.setOnClickListener(this);
		screen_layout = (LinearLayout) findViewById(R.id.screen_layout);
		screen_layout.setOnClickListener(this);

		goods_all_text = (TextView) findViewById(R.id.shop_goods_all_text);
		goods_price_text = (TextView) findViewById(R.id.shop_goods_price_text);
		goods_classify_text = (TextView) findViewById(R.id.shop_goods_classify_text);
		goods_screen_text = (TextView) findViewById(R.id.shop_goods_screen_text);

		goods_all_layout = (RelativeLayout) findViewById(R.id.shop_goods_all_layout);
		goods_price_layout = (RelativeLayout) findViewById(R.id.shop_goods_price_layout);
		goods_classify_layout = (RelativeLayout) findViewById(R.id.shop_goods_classify_layout);
		goods_classify_layout1 = (RelativeLayout) findViewById(R.id.shop_goods_classify_layout1);
		goods_screen_layout = (RelativeLayout) findViewById(R.id.shop_goods_screen_layout);
		shop_goods_classify_tg = (TextView) findViewById(R.id.shop_goods_classify_tg);

		// With tag 2 the type filter starts fixed at sale_type "3", and the type tab is swapped
		// for its alternate layout, which gets no click listener in this class.
		if (tag == 2) {
			goods_all_text.setTextColor(Color.BLACK);
			shop_goods_classify_tg
					.setTextColor(getResources().getColor(R.color.title_color));
			goods_classify_layout.setVisibility(View.GONE);
			goods_classify_layout1.setVisibility(View.VISIBLE);
			type_id = "3";
		}

		all_pull_down_layout = (LinearLayout) findViewById(R.id.shop_all_pull_down_layout);
		price_pull_down_layout = (LinearLayout) findViewById(R.id.shop_price_pull_down_layout);
		classify_pull_down_layout = (LinearLayout) findViewById(R.id.shop_classify_pull_down_layout);
		screen_pull_down_layout = (LinearLayout) findViewById(R.id.shop_screen_pull_down_layout);

		goods_all_arrows = (ImageView) findViewById(R.id.shop_goods_all_arrows);
		goods_price_arrows = (ImageView) findViewById(R.id.shop_goods_price_arrows);
		goods_classify_arrows = (ImageView) findViewById(R.id.shop_goods_classify_arrows);
		goods_screen_arrows = (ImageView) findViewById(R.id.shop_goods_screen_arrows);

		all_transparency_view = findViewById(R.id.shop_all_transparency_view);
		price_transparency_view = findViewById(R.id.shop_price_transparency_view);
		classify_transparency_view = findViewById(R.id.shop_classify_transparency_view);
		screen_transparency_view = findViewById(R.id.shop_screen_transparency_view);

		mListView = (ListView) findViewById(R.id.shop_goods_lstv);

		goods_price_lv = (ListView) findViewById(R.id.shop_goods_price_lv);
		goods_classify_lv = (ListView) findViewById(R.id.shop_goods_classify_lv);
		goods_screen_lv = (ListView) findViewById(R.id.shop_goods_screen_lv);

		goods_all_layout.setOnClickListener(this);
		goods_price_layout.setOnClickListener(this);
		goods_classify_layout.setOnClickListener(this);
		goods_screen_layout.setOnClickListener(this);

		all_transparency_view.setOnClickListener(this);
		price_transparency_view.setOnClickListener(this);
		classify_transparency_view.setOnClickListener(this);
		screen_transparency_view.setOnClickListener(this);

		// The first load passes "1", so a page parameter is sent and rows are appended to the
		// still-empty total_list without the reload branch.
		setGoodsListPort("1");
	}

	/**
	 * <p>
	 * Title: setBankground
	 * </p>
	 * <p>
	 * Description: 设置选中项的文字颜色
	 * </p>
	 * 
	 * @param tTextView
	 * @param oTextView
	 * @param thTextView
	 * @param flTextView
	 */
	private void setBankground(TextView tTextView, TextView oTextView,
			TextView thTextView, TextView flTextView) {
		// The caller passes the tab just tapped first; it gets title_color and the other three
		// turn black.
		tTextView.setTextColor(getResources().getColor(R.color.title_color));
		oTextView.setTextColor(getResources().getColor(R.color.black));
		thTextView.setTextColor(getResources().getColor(R.color.black));
		flTextView.setTextColor(getResources().getColor(R.color.black));
	}

	/**
	 * <p>
	 * Title: setClickable
	 * </p>
	 * <p>
	 * Description: 设置全部、价格、分类、筛选的点击属性
	 * </p>
	 * 
	 * @param sameFlag
	 * @param alRelativeLayout
	 * @param otRelativeLayout
	 * @param duRelativeLayout
	 * @param flRelativeLayout
	 */
	private void setClickable(boolean sameFlag,
			RelativeLayout alRelativeLayout, RelativeLayout otRelativeLayout,
			RelativeLayout duRelativeLayout, RelativeLayout flRelativeLayout) {
		// Opening the price drop-down passes isPrice while it is still false, so price stays
		// clickable and the other three tabs are disabled; closing through setChange passes true
		// and re-enables all four.
		if (sameFlag) {
			alRelativeLayout.setClickable(true);
			otRelativeLayout.setClickable(true);
			duRelativeLayout.setClickable(true);
			flRelativeLayout.setClickable(true);
		} else {
			alRelativeLayout.setClickable(true);
			otRelativeLayout.setClickable(false);
			duRelativeLayout.setClickable(false);
			flRelativeLayout.setClickable(false);
		}
	}

	/**
	 * <p>
	 * Title: setChange
	 * </p>
	 * <p>
	 * Description: 设置下拉选择的状态
	 * </p>
	 * 
	 * @param tag
	 */
	private void setChange(int tag) {
		// The parameter tag hides the field tag here: 1 is category, 2 price, 3 type, and any
		// other value is taken as shop. Each branch restores the down arrow, hides the drop-down
		// and calls setClickable with the flag before clearing it, so an open drop-down re-enables
		// every tab.
		if (tag == 1) {
			goods_all_arrows.setImageResource(R.drawable.qiango_down);
			all_pull_down_layout.setVisibility(View.GONE);
			setClickable(isAll, goods_all_layout, goods_price_layout,
					goods_classify_layout, goods_screen_layout);
			isAll = false;
		} else if (tag == 2) {
			goods_price_arrows.setImageResource(R.drawable.qiango_down);
			price_pull_down_layout.setVisibility(View.GONE);
			setClickable(isPrice, goods_price_layout, goods_classify_layout,
					goods_screen_layout, goods_all_layout);
			isPrice = false;
		} else if (tag == 3) {
			goods_classify_arrows.setImageResource(R.drawable.qiango_down);
			classify_pull_down_layout.setVisibility(View.GONE);
			setClickable(isClassify, goods_classify_layout, goods_price_layout,
					goods_screen_layout, goods_all_layout);
			isClassify = false;
		} else {
			goods_screen_arrows.setImageResource(R.drawable.qiango_down);
			screen_pull_down_layout.setVisibility(View.GONE);
			setClickable(isScreen, goods_screen_layout, goods_classify_layout,
					goods_price_layout, goods_all_layout);
			isScreen = false;
		}
	}

	/**
	 * <p>
	 * Title: setGoodsListPort
	 * </p>
	 * <p>
	 * Description: 获取商品列表
	 * </p>
	 */
	public void setGoodsListPort(final String page_str) {
		RequestParams requestParams = new RequestParams();
		// "100" is a sentinel: no page parameter is sent and the success handler treats the
		// response as a reload; any other non-empty value, for example "3", is sent as page=3.
		if (!TextUtils.isEmpty(page_str) && !page_str.equals("100")) {
			requestParams.put("page", page_str);
		}
		// A filter that is null or empty is left out of the request, so clearing a field to null
		// removes that condition.
		if (!TextUtils.isEmpty(serch_text)) {
			requestParams.put("product_name", serch_text);
		}
		if (!TextUtils.isEmpty(good_id)) {
			requestParams.put("product_type_id", good_id);
		}
		if (!TextUtils.isEmpty(price_order)) {
			requestParams.put("order_type", price_order);
		}
		if (!TextUtils.isEmpty(shop_id)) {
			requestParams.put("shop_id", shop_id);
		}
		if (!TextUtils.isEmpty(type_id)) {
			requestParams.put("sale_type", type_id);
		}

		Log.i("requestParams:", "requestParams:" + requestParams);

		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {

			@SuppressWarnings("unchecked")
			@Override
			protected void onSuccess(JSONObject response) {
				// The parser's first element carries the product rows under "list2".
				List<Map<String, Object>> data_list = Parse.shopGoodsListParse(response
						.toString());
				List<Map<String, Object>> list2 = (List<Map<String, Object>>) data_list.get(0).get("list2");
				if (list2 != null && list2.size() != 0) {
					mListView.setVisibility(View.VISIBLE);
					// With an empty page_str nothing is appended, but the adapter is still set
					// over the current total_list.
					if (!TextUtils.isEmpty(page_str)) {
						// "100" 表示重新加载第一页
						if (page_str.equals("100")) {
							// The old rows are cleared only when a reload returns data, so an
							// empty reload keeps the previous rows but hides the list below.
							total_list.clear();
							page = 1;
						}
						for (int i = 0; i < list2.size(); i++) {
							total_list.add(list2.get(i));
						}
					}
					// Instead of notifying an existing adapter, a new one over the full total_list
					// is set after each response.
					HomeShopGoodsListAdapter shopAdapter = new HomeShopGoodsListAdapter(
							1, mContext, total_list);
					mListView.setAdapter(shopAdapter);
				} else {
					// An empty reload hides the list; an empty later page only shows the toast,
					// and page keeps its incremented value.
					if (page_str.equals("100")) {
						mListView.setVisibility(View.INVISIBLE);
					}
					Toast.makeText(mContext, "找不到更多数据！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		};

		// GET on the relative path with the built parameters; the last argument is the loading
		// message shown while it runs.
		MyHttpClient.get(mContext, "jc/jc_shop/product_list", requestParams, mhandler,
				"\u6b63\u5728\u52a0\u8f7d\u00b7\u00b7\u00b7");
	}

	/**
	 * <p>
	 * Title: getGoodsClassify
	 * </p>
	 * <p>
	 * Description: 请求商品分类信息
	 * </p>
	 */
	private void getGoodsClassify() {
		// Called each time the category drop-down opens, so the category tree is fetched again and
		// the adapters and row listener are replaced.
		RequestParams requestParams = new RequestParams();
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {

			@SuppressWarnings("unchecked")
			@Override
			protected void onSuccess(JSONObject response) {
				List<Map<String, Object>> data_list = Parse.goodsTypeListParse(response
						.toString());
				// When the category list is empty, no adapters are created or replaced and the
				// drop-down keeps whatever it showed before.
				level_list1 = (List<Map<String, Object>>) data_list.get(0).get("list2");
				if (level_list1.size() != 0) {
					mListAdapter = new CategoryListAdapter();
					listView_category.setAdapter(mListAdapter);
					mGridAdapter = new CategoryGridAdapter();
					gridView.setAdapter(mGridAdapter);

					listView_category
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Log.i("selectedPosition:", "selectedPosition:"+selectedPosition+"position:"+position);
									// A tap on the already-selected row does nothing; otherwise
									// notifying the grid makes its getCount reload level2 for the
									// new index.
									if (selectedPosition != position) {
										selectedPosition = position;
										mListAdapter.notifyDataSetChanged();
										mGridAdapter.notifyDataSetChanged();
									}
								}
							});
				}
			}
		};

		MyHttpClient.get(mContext, "jc/jc_shop/product_type_list", requestParams, mhandler,
				"\u6b63\u5728\u52a0\u8f7d\u00b7\u00b7\u00b7");
	}

	/**
	 * <p>
	 * Title: getGoodsPrice
	 * </p>
	 * <p>
	 * Description: 获取商品价格排序 (从低到高、从高到低、销量)
	 * </p>
	 */
	private void getGoodsPrice() {
		// Row order fixes the code sent: GoodsPriceAdapter maps row 0 to price_order "1", row 1 to
		// "2" and row 2 to "3".
		List<String> price_list = new ArrayList<String>();
		price_list.add("从低到高");
		price_list.add("从高到低");
		price_list.add("销量");
		// Mode 1 makes a row click set price_order rather than type_id.
		GoodsPriceAdapter adapter = new GoodsPriceAdapter(1, price_list);
		goods_price_lv.setAdapter(adapter);
	}

	/**
	 * <p>
	 * Title: getGoodsClassey
	 * </p>
	 * <p>
	 * Description: 获取商品分类类型 (新品、特价、团购)
	 * </p>
	 */
	private void getGoodsClassey() {
		// Rows 0 to 2 become type_id "1" to "3" in GoodsPriceAdapter, which is created here with
		// mode 2.
		List<String> class_list = new ArrayList<String>();
		class_list.add("新品");
		class_list.add("特价");
		class_list.add("团购");
		GoodsPriceAdapter adapter = new GoodsPriceAdapter(2, class_list);
		goods_classify_lv.setAdapter(adapter);
	}

	/**
	 * <p>
	 * Title: setShopListPort
	 * </p>
	 * <p>
	 * Description: 获取商店分类
	 * </p>
	 */
	public void setShopListPort() {
		// Fixed query for shops: shop_type "1" and page set to the literal "false".
		RequestParams requestParams = new RequestParams();
		requestParams.put("shop_type", "1");
		requestParams.put("page", "false");

		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {

			@SuppressWarnings("unchecked")
			@Override
			protected void onSuccess(JSONObject response) {
				List<Map<String, Object>> data_list = Parse.shopListParse(response
						.toString());
				List<Map<String, Object>> list2 = (List<Map<String, Object>>) data_list
						.get(0).get("list2");
				// A new adapter over the returned shops is set each time the shop drop-down opens.
				GoodsTypeAdapter adapter = new GoodsTypeAdapter(list2);
				goods_screen_lv.setAdapter(adapter);
			}
		};

		MyHttpClient.get(mContext, "jc/jc_shop/shop_list", requestParams, mhandler,
				"\u6b63\u5728\u52a0\u8f7d\u00b7\u00b7\u00b7");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shopping_left_return_layout:
			this.finish();
			break;
		case R.id.shopping_serch_layout:
			// Request code 100 is the one onActivityResult handles; the search screen receives tag
			// 2.
			Intent intent = new Intent(mContext, SheqSerchActivity.class);
			intent.putExtra("tag", 2);
			startActivityForResult(intent, 100);
			break;
		case R.id.shop_goods_all_layout:
			setBankground(goods_all_text, goods_price_text, goods_classify_text,
					goods_screen_text);
			// A second tap on an open tab closes it and shows the product list again; otherwise
			// the list is hidden while the drop-down is open.
			if (isAll) {
				mListView.setVisibility(View.VISIBLE);
				setChange(1);
			} else {
				mListView.setVisibility(View.GONE);
				goods_all_arrows.setImageResource(R.drawable.qiango_up);
				all_pull_down_layout.setVisibility(View.VISIBLE);
				// Called before isAll becomes true, so only this tab stays clickable while its
				// drop-down is open.
				setClickable(isAll, goods_all_layout, goods_price_layout,
						goods_classify_layout, goods_screen_layout);
				isAll = true;
				getGoodsClassify();
			}
			break;
		case R.id.shop_goods_price_layout:
			setBankground(goods_price_text, goods_all_text, goods_classify_text,
					goods_screen_text);
			if (isPrice) {
				mListView.setVisibility(View.VISIBLE);
				setChange(2);
			} else {
				mListView.setVisibility(View.GONE);
				goods_price_arrows.setImageResource(R.drawable.qiango_up);
				price_pull_down_layout.setVisibility(View.VISIBLE);
				setClickable(isPrice, goods_price_layout, goods_classify_layout,
						goods_screen_layout, goods_all_layout);
				isPrice = true;
				getGoodsPrice();
			}
			break;
		case R.id.shop_goods_classify_layout:
			setBankground(goods_classify_text, goods_all_text, goods_price_text,
					goods_screen_text);
			if (isClassify) {
				mListView.setVisibility(View.VISIBLE);
				setChange(3);
			} else {
				mListView.setVisibility(View.GONE);
				goods_classify_arrows.setImageResource(R.drawable.qiango_up);
				classify_pull_down_layout.setVisibility(View.VISIBLE);
				setClickable(isClassify, goods_classify_layout, goods_price_layout,
						goods_screen_layout, goods_all_layout);
				isClassify = true;
				getGoodsClassey();
			}
			break;
		case R.id.shop_goods_screen_layout:
			setBankground(goods_screen_text, goods_all_text, goods_classify_text,
					goods_price_text);
			if (isScreen) {
				mListView.setVisibility(View.VISIBLE);
				setChange(4);
			} else {
				mListView.setVisibility(View.GONE);
				goods_screen_arrows.setImageResource(R.drawable.qiango_up);
				screen_pull_down_layout.setVisibility(View.VISIBLE);
				setClickable(isScreen, goods_screen_layout, goods_classify_layout,
						goods_price_layout, goods_all_layout);
				isScreen = true;
				setShopListPort();
			}
			break;

		// Clears every filter and resets the tab labels, but type_id and its label are reset only
		// when the screen was started with tag 1, then reloads the first page.
		case R.id.all_layout:
			setChange(1);
			serch_text = null;
			good_id = null;
			price_order = null;
			shop_id = null;
			if (tag == 1) {
				type_id = null;
				goods_classify_text.setText("类型");
			}
			goods_all_text.setText("全部");
			goods_price_text.setText("价格");
			goods_screen_text.setText("商家");
			setGoodsListPort("100");
			break;
		// Tapping the dimmed area closes the drop-down without changing any filter or reloading.
		case R.id.shop_all_transparency_view:
			mListView.setVisibility(View.VISIBLE);
			setChange(1);
			break;
		// Clears only the price order; the other filters stay in the reload.
		case R.id.price_layout:
			setChange(2);
			price_order = null;
			goods_price_text.setText("价格");
			setGoodsListPort("100");
			break;
		case R.id.shop_price_transparency_view:
			mListView.setVisibility(View.VISIBLE);
			setChange(2);
			break;
		// Clears type_id whatever tag the screen was started with, unlike all_layout.
		case R.id.classify_layout:
			setChange(3);
			type_id = null;
			goods_classify_text.setText("类型");
			setGoodsListPort("100");
			break;
		case R.id.shop_classify_transparency_view:
			mListView.setVisibility(View.VISIBLE);
			setChange(3);
			break;
		// Clears only the shop filter before reloading.
		case R.id.screen_layout:
			setChange(4);
			shop_id = null;
			goods_screen_text.setText("商家");
			setGoodsListPort("100");
			break;
		case R.id.shop_screen_transparency_view:
			mListView.setVisibility(View.VISIBLE);
			setChange(4);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			// Only a confirmed result with data is used; the returned text replaces serch_text and
			// is combined with the filters already set.
			if (resultCode == Activity.RESULT_OK && data != null) {
				serch_text = data.getStringExtra("serch_text");
				setGoodsListPort("100");
			}
			break;
		}
	}

	/**
	 * Rows come from level_list1, and the row at selectedPosition gets the selected background and
	 * red text.
	 */
	class CategoryListAdapter extends BaseAdapter {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A new row is inflated only when no view is recycled; a reused row gets its
				// holder back from the view tag.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_category_list, null);
				vh = new ViewHodler();
				vh.tvCategoryList = (TextView) convertView.findViewById(R.id.tv_category_list);
				vh.item = (RelativeLayout) convertView.findViewById(R.id.category_list_item);
				convertView.setTag(vh);
			} else {
				vh = (ViewHodler) convertView.getTag();
			}
			// Each category map must hold "product_type_name"; its toString is the row label.
			String categoryType = level_list1.get(position).get("product_type_name").toString();
			
			vh.tvCategoryList.setText(categoryType);
			// Only one row is highlighted; every other row is reset explicitly because recycled
			// views keep their old styling.
			if (selectedPosition == position) {
				vh.item.setBackgroundResource(R.drawable.drawable_common_category_list_s);
				vh.tvCategoryList.setTextColor(getResources().getColor(R.color.class_red));
			} else {
				vh.item.setBackgroundResource(R.drawable.drawable_common_category_list);
				vh.tvCategoryList.setTextColor(getResources().getColor(R.color.class_text));
			}
			return convertView;
		}
		@Override
		public int getCount() {
			return level_list1.size();
		}
		@Override
		public Object getItem(int position) {
			return level_list1.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Holder shared by getView calls; it is reassigned on every call, before any use.
		 */
		ViewHodler vh;
		class ViewHodler {
			TextView tvCategoryList;
			RelativeLayout item;
		}
	}

	/**
	 * Cells are the subcategories of the selected category; picking one sets good_id and reloads
	 * the product list.
	 */
	class CategoryGridAdapter extends BaseAdapter {

		private ImageLoader mImageLoader;

		@SuppressWarnings("unchecked")
		@Override
		public int getCount() {
			// level2 is reread from the "level_list" of the selected category on each count; a
			// null list gives 0 cells.
			level2 = (List<Map<String, Object>>) level_list1.get(selectedPosition).get("level_list");
			if (level2 != null) {
				return level2.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridViewHolder holder;
			if (convertView == null) {
				holder = new GridViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_category_grid, null);
				holder.tvCategoryGrid = (TextView) convertView
						.findViewById(R.id.tv_category_grid);
				holder.category_grid_item = (LinearLayout) convertView
						.findViewById(R.id.category_grid_item);
				convertView.setTag(holder);
			} else {
				holder = (GridViewHolder) convertView.getTag();
			}
			// Reads level2 as stored by the latest getCount, so cells always follow the current
			// selectedPosition.
			String categoryType = level2.get(position).get("product_type_name").toString();
			holder.tvCategoryGrid.setText(categoryType);
			// The position is kept on the view tag so the listener reads the cell's current
			// position even after the view is recycled.
			holder.category_grid_item.setTag(position);
			holder.category_grid_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					// The chosen subcategory's name becomes the category tab label and its
					// "product_type_id" becomes good_id; the drop-down then closes and the first
					// page reloads.
					goods_all_text.setText(level2.get(position)
							.get("product_type_name").toString());
					good_id = level2.get(position).get("product_type_id").toString();
					setChange(1);
					setGoodsListPort("100");

				}
			});
			return convertView;
		}

		class GridViewHolder {
			LinearLayout category_grid_item;
			TextView tvCategoryGrid;
		}
	}

	/**
	 * <p>
	 * Title:GoodsPriceAdapter
	 * </p>
	 * <p>
	 * Description:价格、商品分类商店类型适配器
	 * </p>
	 */
	public class GoodsPriceAdapter extends BaseAdapter {
		/**
		 * Mode 1 makes a row set price_order; any other value makes it set type_id. This field
		 * hides the activity's own tag field.
		 */
		private List<String> data;
		private int tag;

		public GoodsPriceAdapter(int tag, List<String> data) {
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
			vh.goods_type_item_name.setText(data.get(position));
			// Position goes on the view tag so the click handler reads the row's current position
			// after recycling.
			vh.goods_type_item.setTag(position);
			vh.goods_type_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					// Row 0 maps to "1", row 1 to "2", and any later row to "3", in the order the
					// rows were added in getGoodsPrice or getGoodsClassey.
					if (tag == 1) {
						goods_price_text.setText(data.get(position));
						if (position == 0) {
							price_order = "1";
						} else if (position == 1) {
							price_order = "2";
						} else {
							price_order = "3";
						}
						setChange(2);
						setGoodsListPort("100");
					} else {
						goods_classify_text.setText(data.get(position));
						if (position == 0) {
							type_id = "1";
						} else if (position == 1) {
							type_id = "2";
						} else {
							type_id = "3";
						}
						setChange(3);
						setGoodsListPort("100");
					}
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
	 * <p>
	 * Title:GoodsTypeAdapter
	 * </p>
	 * <p>
	 * Description:筛选适配器
	 * </p>
	 */
	public class GoodsTypeAdapter extends BaseAdapter {

		/**
		 * Shop maps from the shop_list response; each must hold "shop_short_name" and "id".
		 */
		private List<Map<String, Object>> data;

		public GoodsTypeAdapter(List<Map<String, Object>> data) {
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
			vh.goods_type_item_name.setText(data.get(position)
					.get("shop_short_name").toString());
			// Position goes on the view tag so the click handler reads the row's current position
			// after recycling.
			vh.goods_type_item.setTag(position);
			vh.goods_type_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					goods_screen_text.setText(data.get(position)
							.get("shop_short_name").toString());
					// The shop's "id" becomes shop_id; the drop-down then closes and the first
					// page reloads with that filter.
					shop_id = data.get(position).get("id").toString();
					setChange(4);
					setGoodsListPort("100");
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
	 * <p>
	 * Title: MyListener
	 * </p>
	 * <p>
	 * Description: 下拉刷新与上拉加载监听
	 * </p>
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// The request runs asynchronously, so the refresh is reported finished at once, before
			// the new rows arrive.
			setGoodsListPort("100");
			// 千万别忘了告诉控件刷新完毕了哦！
			pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// Incremented before the request; after a reload has set page to 1, the first pull-up
			// requests "2", and the handler appends those rows to total_list.
			page++;
			setGoodsListPort(page + "");
			// 千万别忘了告诉控件加载完毕了哦！
			pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
	}

}
