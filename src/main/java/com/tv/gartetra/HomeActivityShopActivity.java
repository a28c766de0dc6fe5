/*
 * Lists shops with shop_type "1", one page at a time, with pull to refresh and pull to load more.
 * setShopListPort asks for one page, and its handler appends that page's "list2" rows to
 * total_list, which a single adapter displays. A refresh sends "100": the page parameter is left
 * out, and a response with rows replaces the collected rows and resets page to 1.
 */
package com.tv.gartetra;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.Toast;

import com.gartetra.adapter.HomeActivityShopAdapter;
import com.gartetra.base.BaseActivity;
import com.gartetra.utils.MyHttpClient;
import com.gartetra.utils.Parse;
import com.gartetra.utils.pullToRefresh.PullToRefreshLayout;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeActivityShopActivity extends BaseActivity {
	
	private ListView home_activity_shop_lv;
	/**
	 * Last page asked for by load-more. It is lowered again when that page comes back empty.
	 */
	private int page = 1;
	/**
	 * All rows loaded so far. The adapter holds this same list object, so it is cleared and
	 * appended in place.
	 */
	private List<Map<String, Object>> total_list = new ArrayList<Map<String,Object>>();
	private HomeActivityShopAdapter shopAdapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity_shop);
		setTitleBar(HIDE_RIGHT);
		home_activity_shop_lv = (ListView) findViewById(R.id.home_activity_shop_lv);
		PullToRefreshLayout refreshView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshView.setOnRefreshListener(new MyListener());
		setShopListPort("1");
	}
	
	public void setShopListPort(final String page_str){
		RequestParams requestParams = new RequestParams();
		requestParams.put("shop_type", "1");
		if (!TextUtils.isEmpty(page_str) && !page_str.equals("100")) {
			requestParams.put("page", page_str);
		}
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			
			@Override
			protected void onSuccess(JSONObject response) {
				List<Map<String, Object>> data_list = Parse.shopListParse(response.toString());
				// Only the first parsed map is read, for its "list2" rows. An empty parse result
				// makes get(0) throw IndexOutOfBoundsException.
				List<Map<String, Object>> list2 = (List<Map<String, Object>>) data_list.get(0).get("list2");
				if(list2 != null && list2.size() != 0){
					// Rows are appended only for a non-empty page_str, but the adapter is notified
					// either way.
					if(!TextUtils.isEmpty(page_str)){
						if(page_str.equals("100")){
							total_list.clear();
							page = 1;	
						}
						for(int i = 0; i < list2.size(); i++){
							total_list.add(list2.get(i));
						}
					}
					if(shopAdapter == null){
						shopAdapter = new HomeActivityShopAdapter(mContext, total_list);
						home_activity_shop_lv.setAdapter(shopAdapter);
					}else{
						shopAdapter.notifyDataSetChanged();
					}
				}else{
					// An empty load-more page undoes the increment and tells the user there is no
					// more data. For example, if page 4 comes back empty, page goes back to 3.
					if(!page_str.equals("1") && !page_str.equals("100")){
						page--;
						Toast.makeText(mContext, "找不到更多数据！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		MyHttpClient.get(mContext, "jc/jc_shop/shop_list", requestParams, mhandler, "正在加载···");
	}

	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// Refresh reports SUCCEED right away, before any response arrives and whatever it
			// contains.
			setShopListPort("100");
			pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			page = page + 1;
			setShopListPort(String.valueOf(page));
			pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
	}
}
