/*
 * Shows a paged list of events with pull-to-refresh. Each fetched page is appended to total_list,
 * and after every non-empty reply a new FindVoteNewsListAdapter in mode 2 displays that list. The
 * page string "100" marks a refresh: it leaves out the page parameter, clears the list and resets
 * page to 1. Loading more increments page and fetches that page.
 */
package com.tv.gartetra;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.Toast;

import com.gartetra.adapter.FindVoteNewsListAdapter;
import com.gartetra.base.BaseActivity;
import com.gartetra.utils.MyHttpClient;
import com.gartetra.utils.Parse;
import com.gartetra.utils.pullToRefresh.PullToRefreshLayout;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FindActivityListActivity extends BaseActivity {
	
	private ListView find_activity_list_lv;
	/**
	 * The last page requested. onLoadMore increments it before fetching, and a non-empty refresh
	 * sets it back to 1.
	 */
	private int page = 1;
	private List<Map<String, Object>> total_list = new ArrayList<Map<String, Object>>();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_activity_list);
		setTitleBar(HIDE_RIGHT);
		find_activity_list_lv = (ListView) findViewById(R.id.find_activity_list_lv);
		PullToRefreshLayout ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(new MyListener());
		setFindActivityListPort("1");
	}
	
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Both finish calls run right after the request starts, not when the reply arrives, so
			// the indicator stops before the data is shown.
			setFindActivityListPort("100");
			pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			page++;
			setFindActivityListPort(String.valueOf(page));
			pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}

	}
	
	// page_str为"100"时表示下拉刷新
	public void setFindActivityListPort(final String page_str) {
		RequestParams requestParams = new RequestParams();
		// A refresh sends no page parameter; every other value, including "1" from the first load,
		// is sent as it is.
		if (!TextUtils.isEmpty(page_str) && !page_str.equals("100"))
			requestParams.put("page", page_str);
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			@Override
			protected void onSuccess(JSONObject response) {
				String jsonResult = response.toString();
				List<Map<String, Object>> data_list = Parse.findActivityListParse(jsonResult);
				List<Map<String, Object>> list1 = (List<Map<String, Object>>) data_list.get(0).get("list1");
				// A non-empty reply adds to total_list, after first clearing it on a refresh, and
				// then rebinds the whole list.
				if(list1 != null && list1.size() != 0){
					if(!TextUtils.isEmpty(page_str)){
						if(page_str.equals("100")){
							total_list.clear();
							page=1;
						}
						for(int i = 0; i < list1.size(); i++){
							total_list.add(list1.get(i));
						}
					}
					FindVoteNewsListAdapter adapter = new FindVoteNewsListAdapter(mContext, total_list, 2);
					find_activity_list_lv.setAdapter(adapter);
				}else{
					// An empty reply for a load-more page such as "3" shows the no-more-data
					// toast. Empty replies for the first load or a refresh stay silent. page is
					// not rolled back, so the next load-more asks for "4".
					if(!page_str.equals("1")&&!page_str.equals("100"))
						Toast.makeText(mContext, "找不到更多数据！", Toast.LENGTH_SHORT).show();
				}
			}
		};
		MyHttpClient.get(mContext, "jc/jc_news/event_list", requestParams, mhandler,"正在加载···");
	}

}
