/*
 * Shows one shop's banner image and title from the intent and a paged list of its goods or
 * services, chosen by the intent's tag. onCreate sizes the banner and loads page 1 through
 * setShopGoodsListPort. The pull-to-refresh listener calls the same method for a refresh ("100")
 * and for load-more (the next page number). Each response is parsed by the parser the tag selects,
 * then appended to total_list or replaces it. The rows are shown through one adapter created on
 * the first non-empty answer.
 */
package com.tv.gartetra;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetra.adapter.HomeShopGoodsListAdapter;
import com.gartetra.base.BaseActivity;
import com.gartetra.utils.MyHttpClient;
import com.gartetra.utils.Parse;
import com.gartetra.utils.Util;
import com.gartetra.utils.pullToRefresh.PullToRefreshLayout;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商品列表
 */
public class HomeShopListActivity extends BaseActivity{
	private ImageView home_shop_list_img;
	private TextView home_shop_list_title;
	private ListView home_shop_list_lv;
	
	/**
	 * Sent as shop_id with every list request.
	 */
	private String id;
	/**
	 * 0 when the extra is missing. Only 1 selects goods; any other value selects services.
	 */
	private int tag;
	
	/**
	 * Last page requested by load-more; it returns to 1 after a refresh that returned rows.
	 */
	private int page = 1;
	/**
	 * The adapter holds this same list instance, so adding to it and then notifying is enough to
	 * update the view.
	 */
	private List<Map<String,Object>> total_list = new ArrayList<Map<String, Object>>();
	private HomeShopGoodsListAdapter shopAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_shop_list);
		setTitleBar(HIDE_RIGHT);
		
		id = getIntent().getStringExtra("id");
		tag = getIntent().getIntExtra("tag", 0);
		
		home_shop_list_title = (TextView) findViewById(R.id.home_shop_list_title);
		home_shop_list_title.setFocusable(true);
		home_shop_list_title.setFocusableInTouchMode(true);
		// Focus starts on the title.
		home_shop_list_title.requestFocus();
		
		home_shop_list_img = (ImageView) findViewById(R.id.home_shop_list_img);
		
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
     	LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) home_shop_list_img.getLayoutParams();  
		 linearParams.width = width;
		 // The banner keeps a 5:3 shape across the full screen width; for example, width 1080
		 // gives height 648.
		 linearParams.height = width * 3 / 5;
		 home_shop_list_img.setLayoutParams(linearParams);
		 home_shop_list_img.setScaleType(ImageView.ScaleType.FIT_XY);
		 
		 home_shop_list_title.setText(getIntent().getStringExtra("shop_title"));
		
		String url = getIntent().getStringExtra("shop_img");
		Util.loadImage(mContext, home_shop_list_img, url);
		
		PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(new MyListener());
        
		home_shop_list_lv = (ListView) findViewById(R.id.home_shop_list_lv);
		
		setShopGoodsListPort("1");
	}
	
	/**
	 * 根据商家ID查询商家商品列表
	 */
	public void setShopGoodsListPort(final String page_str){
		// page_str "1" is the first load, a larger number is a load-more page, and "100" is a
		// refresh sent without a page parameter.
		RequestParams requestParams = new RequestParams();
		requestParams.put("shop_id",id);
		if(!TextUtils.isEmpty(page_str) && !page_str.equals("100")){
			requestParams.put("page", page_str);
		}
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			@Override
			protected void onSuccess(JSONObject response) {
				List<Map<String,Object>> data_list;
				// Both parsers are expected to return a first map whose "list2" entry holds the
				// rows; get(0) throws on an empty parse result.
				if(tag == 1){//卖的商品(点餐)
					data_list = Parse.shopGoodsListParse(response.toString());
				}else{//服务(提供的服务)
					data_list = Parse.serverListParse(response.toString());
				}
				List<Map<String,Object>> list2 = (List<Map<String, Object>>) data_list.get(0).get("list2");
				// An empty result leaves the list as it was, and steps a load-more's page back. Only
				// load-more pages show the toast.
				if(list2 == null || list2.size() == 0){
					if(!page_str.equals("1") && !page_str.equals("100")){
						page--;
						Toast.makeText(mContext, "找不到更多数据！", Toast.LENGTH_SHORT).show();
					}
				}else{
					if(!TextUtils.isEmpty(page_str)){
						// A refresh clears the old rows and resets page, so the next load-more
						// asks for page 2.
						if(page_str.equals("100")) {
							total_list.clear();
							page = 1;
						}
						for (int i = 0; i < list2.size(); i++) {
							total_list.add(list2.get(i));
						}
					}
					// tag is passed on to the adapter together with the whole list; later loads
					// notify that one adapter.
					if(shopAdapter == null){
						shopAdapter = new HomeShopGoodsListAdapter(tag, mContext, total_list);
						home_shop_list_lv.setAdapter(shopAdapter);
					}else{
						shopAdapter.notifyDataSetChanged();
					}
				}
			}
		};
		// The endpoint is picked by the same tag test as the parser, so the response matches how
		// it is parsed.
		if(tag == 1){//卖的商品(点餐)
			MyHttpClient.get(mContext, "jc/jc_shop/product_list_by_shop", requestParams, mhandler,"正在加载···");
		}else{//服务(提供的服务)
			MyHttpClient.get(mContext, "jc/jc_shop/service_list_by_shop", requestParams, mhandler,"正在加载···");
		}
	}
	
	/**
	 * 根据商家ID查询商家服务列表
	 */
	public void setShopServiceListPort(final String page_str){
		RequestParams requestParams = new RequestParams();
		requestParams.put("shop_id",id);
		if(!TextUtils.isEmpty(page_str) && !page_str.equals("100")){
			requestParams.put("page", page_str);
		}
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			@Override
			protected void onSuccess(JSONObject response) {
				
			}
		};
		MyHttpClient.get(mContext, "jc/jc_shop/service_list_by_shop", requestParams, mhandler, "正在加载···");
	}
	
	/**
     * 给下拉刷新控件注册一个监听器
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        	// A refresh replaces total_list only when rows come back; an empty answer keeps the
        	// old list.
        	setShopGoodsListPort("100");
        	pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        	page += 1;
        	// page is advanced before the request and stepped back if that page comes back
        	// empty.
        	setShopGoodsListPort(String.valueOf(page));
        	// The finish call runs right after the request starts, not from the response callback.
        	pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
    }
}
