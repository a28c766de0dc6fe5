/*
 * Lists the forum posts of the topic whose type_id came in the Intent, pages through them with a
 * pull-to-refresh layout, and opens a post's details when tapped. setSomeSheqListPort fetches one
 * page. The page string "100" marks a refresh that clears some_total_list and resets page to 1,
 * and any other value is sent as the page number with its rows appended. The title bar's compose
 * icon opens SheqReleaseActivity with request 102, and a result with isRelease true triggers the
 * same refresh. The single adapter is created on the first non-empty reply and afterwards only
 * notified.
 */
package com.tv.gartetra;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.gartetra.adapter.SheqNewsAdapter;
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
 * 社区话题列表
 */
public class SomeSheqListActivity extends BaseActivity {
	private ListView some_sheq_list_lv;
	private String id;
	/**
	 * Grows across pages. The adapter and the item click handler both read this same list, so a
	 * row's position maps straight onto it.
	 */
	private List<Map<String, Object>> some_total_list = new ArrayList<Map<String, Object>>();
	private SheqNewsAdapter adapter;
	/**
	 * onLoadMore raises this before fetching. An empty reply lowers it again, so the next load
	 * more asks for the same page.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 为Activity布局
		setContentView(R.layout.some_sheq_list);
		// 设置标题栏
		setTitleBar(COMPILE_RIGHT);
		// Sent as forum_type_id in every fetch and as sheq_id for new posts. The compose click
		// reads it only when tapped, after this line has run.
		id = getIntent().getStringExtra("type_id");

		some_sheq_list_lv = (ListView) findViewById(R.id.some_sheq_list_lv);

		some_sheq_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> listview, View view,
					int position, long rowId) {
				// This local id hides the topic id field. It holds the tapped post's forum_msg_id.
				String id = some_total_list.get(position).get("forum_msg_id")
						.toString();
				
				Intent intent = new Intent(mContext,
						SheqNewsDetailsActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("title", "详情");
				startActivity(intent);
			}
		});
		
		PullToRefreshLayout refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(new MyListener());

		// Page 1 is asked for by number. page starts at 1, so the first load more asks for 2.
		setSomeSheqListPort("1");
	}

	@Override
	protected void setTitleBar(int showRight) {
		super.setTitleBar(showRight);

		// COMPILE_RIGHT is the value onCreate passes. Only then is the compose icon shown and wired.
		if (showRight == COMPILE_RIGHT) {
			compile_iv = (ImageView) findViewById(R.id.compile_iv);
			compile_iv.setVisibility(View.VISIBLE);

			right_one.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent compile_intent = new Intent(mContext,
							SheqReleaseActivity.class);
					// The new post screen gets this screen's title text.
					compile_intent.putExtra("title", titleText.getText());
					compile_intent.putExtra("tag", 2);
					compile_intent.putExtra("sheq_id", id);

					startActivityForResult(compile_intent, 102);
				}
			});
		}

	}
	
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case 102:
			// A cancelled result, or one without data, leaves the list as it is.
			if(resultCode==RESULT_OK && data !=null ){
				boolean isRelease = data.getBooleanExtra("isRelease", false);
				// 发布成功后刷新列表
				if(isRelease){
					setSomeSheqListPort("100");
				}
			}
			break;
		default:
			break;
		}
	}
		/**
		 * 获取话题下面的帖子列表（"100"表示刷新第一页）
		 * 
		 * @param page_str
		 */
		public void setSomeSheqListPort(final String page_str) {
			RequestParams requestParams = new RequestParams();
			requestParams.put("forum_type_id", id);
			// No page is sent for "100" or for an empty string. Other values go out as given.
			if (!TextUtils.isEmpty(page_str) && !page_str.equals("100")) {
				requestParams.put("page", page_str);
			}
			
			MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
	
				@Override
				protected void onSuccess(JSONObject response) {
					List<Map<String, Object>> data_list = Parse
							.sheqTieZiListParse(response.toString());
					List<Map<String, Object>> list2 = (List<Map<String, Object>>) data_list
							.get(0).get("list2");
	
					if (list2 == null || list2.size() == 0) {
						// An empty load-more page steps the page back.
						if (!page_str.equals("1") && !page_str.equals("100")) {
							page--;
						}
						Toast.makeText(mContext, "找不到更多数据！", Toast.LENGTH_SHORT)
								.show();
	
					} else {
						if (!TextUtils.isEmpty(page_str)) {
							if (page_str.equals("100")) {
								// The list is cleared only when rows arrived, so a refresh that
								// returns nothing keeps the old list.
								some_total_list.clear();
								page = 1;
							}
							for (int i = 0; i < list2.size(); i++) {
								some_total_list.add(list2.get(i));
							}
						}
						// The adapter holds some_total_list itself, so after the first reply a
						// notify is enough.
						if (adapter == null) {
							adapter = new SheqNewsAdapter(mContext,
									some_total_list, 1);
							some_sheq_list_lv.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					}
	
				}
			};
	
			MyHttpClient.get(mContext, "jc/jc_forum/forum_msg_list_type",
					requestParams, mhandler, "正在加载···");
		}
		
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			setSomeSheqListPort("100");

			// Called as soon as setSomeSheqListPort returns, without waiting for its handler.
			pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			page++;
			// For example, after the first load page goes from 1 to 2 and "2" is sent.
			setSomeSheqListPort(String.valueOf(page));
			
			// 加载完毕
			pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}

	}
}
