/*
 * Lists votes by asking the server for those with vote_status "4" and handing the "list1" entries
 * from the first parsed map to a shared list adapter. When that list is missing or empty, no
 * adapter is set and the ListView stays blank.
 */
package com.tv.gartetra;

import android.os.Bundle;
import android.widget.ListView;

import com.gartetra.adapter.FindVoteNewsListAdapter;
import com.gartetra.base.BaseActivity;
import com.gartetra.utils.MyHttpClient;
import com.gartetra.utils.Parse;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FindVoteNewsListActivity extends BaseActivity {
	private ListView find_vote_news_list_lv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_vote_news_list);
		setTitleBar(HIDE_RIGHT);

		find_vote_news_list_lv = (ListView) findViewById(R.id.find_vote_news_list_lv);
		// Called after the ListView is found, since the response handler sets its adapter.
		setVoteNewsListPort();
	}

	/** 投票列表 */
	public void setVoteNewsListPort() {
		RequestParams params = new RequestParams();
		params.put("vote_status", "4");
		
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			@Override
			protected void onSuccess(JSONObject response) {
				List<Map<String, Object>> data_list = Parse.findVoteNewsListParse(response.toString());
				// The parser wraps the result in a list; the vote entries sit under "list1" in its
				// first map.
				List<Map<String, Object>> list = (List<Map<String, Object>>)data_list.get(0).get("list1");
				if(null != list && list.size() != 0){
					FindVoteNewsListAdapter adapter = new FindVoteNewsListAdapter(mContext, list, 1);
					find_vote_news_list_lv.setAdapter(adapter);
				}
			}
		};

		MyHttpClient.get(mContext, "jc/jc_news/vote_list_by_status", params, mhandler, "正在加载···");
	}
}
