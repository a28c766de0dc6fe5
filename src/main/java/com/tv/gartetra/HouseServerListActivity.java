/*
 * Lists the services for one service type id taken from the intent, paged through pull-to-refresh.
 * setServerListPort handles the first load ("1"), load-more (the next page number) and a refresh
 * ("100", sent without a page parameter). It parses rows from "list2" and appends them to
 * total_list, or replaces the list on a refresh. One adapter is created on the first non-empty
 * answer and is notified after later loads.
 */
package com.tv.gartetra;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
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
 * 找家政 -> 服务查询列表页面
 */
public class HouseServerListActivity extends BaseActivity{
	private ListView house_server_list_lv;
	
	private String id;
	
	private int page = 1;
	/**
	 * The adapter keeps this list instance, so later loads only mutate it and notify.
	 */
	private List<Map<String,Object>> total_list = new ArrayList<Map<String, Object>>();
	private HomeShopGoodsListAdapter shopAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.house_server_list);
		setTitleBar(HIDE_RIGHT);
		
		id = getIntent().getStringExtra("id");
		
		house_server_list_lv = (ListView) findViewById(R.id.house_server_list_lv);
		
		PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(new MyListener());
		
		setServerListPort("1");
	}
	
	/**
	 * 服务查询列表
	 */
	public void setServerListPort(final String page_str){
		RequestParams requestParams = new RequestParams();
		// The intent's id is sent as service_type_id.
		requestParams.put("service_type_id",id);
		if(!TextUtils.isEmpty(page_str) && !page_str.equals("100")){
			requestParams.put("page", page_str);
		}
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			@Override
			protected void onSuccess(JSONObject response) {
				// Expects at least one parsed map with a "list2" entry; get(0) throws on an empty
				// parse result.
				List<Map<String,Object>> data_list = Parse.serverListParse(response.toString());
				List<Map<String,Object>> list2 = (List<Map<String, Object>>) data_list.get(0).get("list2");
				// Any empty answer other than a refresh, first load included, steps page back and
				// shows the toast.
				if(list2 == null || list2.size() == 0){
					if(!page_str.equals("100")){
						page--;
						Toast.makeText(mContext, "找不到更多数据！", Toast.LENGTH_SHORT).show();
					}
				}else{
					if(!TextUtils.isEmpty(page_str)){
						// A refresh drops the old rows and resets page, so the next load-more asks
						// for page 2.
						if(page_str.equals("100")) {
							total_list.clear();
							page = 1;
						}
						for (int i = 0; i < list2.size(); i++) {
							total_list.add(list2.get(i));
						}
					}
					// The shared adapter always gets mode 2 here; later loads notify it.
					if(shopAdapter == null){
						shopAdapter = new HomeShopGoodsListAdapter(2, mContext, total_list);
						house_server_list_lv.setAdapter(shopAdapter);
					}else{
						shopAdapter.notifyDataSetChanged();
					}
				}
			}
		};
		MyHttpClient.get(mContext, "jc/jc_shop/service_list", requestParams, mhandler, "正在加载···");
	}
	
	/**
     * 给下拉刷新控件注册一个监听器
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        	// Goes through the "100" mode, so total_list is replaced only when rows come back.
        	setServerListPort("100");
        	pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        	page += 1;
        	// page is advanced before the request and stepped back if that page comes back
        	// empty.
        	setServerListPort(String.valueOf(page));
        	// The finish call runs right after the request starts, not from the response callback.
        	pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
    }
}
