/*
 * Lists the current user's forum posts, with pull-to-refresh paging, swipe-to-delete and
 * tap-to-open. Every list request goes through setTieZiListPort(String), where "100" means reload
 * from scratch and any other value is a page number whose rows are appended to total_list. That
 * list backs the adapter and is indexed directly by the click and menu listeners. Deleting a post
 * triggers a full reload plus a second, unpaged request that totals reply counts into the
 * "tiezi_count" preference. Opening a post records its current reply count in preferences under
 * the post's id.
 */
package com.tv.gartetra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.gartetra.adapter.SheqNewsAdapter;
import com.gartetra.base.BaseActivity;
import com.gartetra.swipemenulistview.ScreenUtils;
import com.gartetra.swipemenulistview.SwipeMenu;
import com.gartetra.swipemenulistview.SwipeMenuCreator;
import com.gartetra.swipemenulistview.SwipeMenuItem;
import com.gartetra.swipemenulistview.SwipeMenuListView;
import com.gartetra.utils.MyHttpClient;
import com.gartetra.utils.Parse;
import com.gartetra.utils.pullToRefresh.PullToRefreshLayout;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyTieZiActivity extends BaseActivity {
	
	/** SharedPreferences相关  */ 
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	
	/** 相关变量参数类 */ 
	private SwipeMenuListView my_tiezi_lv;
	private PullToRefreshLayout refresh_view;
	private String auid, user_key;
	
	/**
	 * Last page requested: onLoadMore increments it before asking for more, and a "100" reload
	 * resets it to 1.
	 */
	private int page = 1;
	/**
	 * Collects rows across pages, and list-view positions index straight into it.
	 */
	private List<Map<String, Object>> total_list = new ArrayList<Map<String, Object>>();
	
	/** 适配器相关 */
	private SheqNewsAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_tiezi);
		
		setTitleBar(HIDE_RIGHT);
		preferences = this.getSharedPreferences("jc_data", MODE_PRIVATE);
		editor = preferences.edit();
		auid = preferences.getString("auid", "");
		// Credentials are read once at creation and reused by every request.
		user_key = preferences.getString("user_key", "");
		
		my_tiezi_lv = (SwipeMenuListView) findViewById(R.id.my_tiezi_lv);
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						mContext);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xf9, 0x3f,
						0x25)));
				// set item width
				deleteItem.setWidth(ScreenUtils.getScreenWidth(mContext) / 3);
				// set item title
				deleteItem.setTitle("删除");
				// set item title fontsize
				deleteItem.setTitleSize(18);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		my_tiezi_lv.setMenuCreator(creator);
		refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(new MyListener());
		
		
		// The first load asks for page 1 explicitly, so its rows are appended to the still-empty
		// list.
		setTieZiListPort("1");
		
		
		my_tiezi_lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				
				// The menu has a single item, so index is not checked and the swiped row's
				// forum_msg_id is deleted.
				setTieZiDeletePort(total_list.get(position).get("forum_msg_id").toString());
				
			}
		});
		
		my_tiezi_lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long rowId) {
				
				String id = total_list.get(position).get("forum_msg_id").toString();
				Intent intent = new Intent(mContext, SheqNewsDetailsActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("title", "详情");
				startActivity(intent);
				
				// Stores the reply count the user has now seen under the post id and hides the
				// count badge. The badge's view id depends on which adapter row layout this row
				// uses: type 0 or the other one.
				int count = Integer.valueOf(total_list.get(position).get("replyCount").toString());
				int type = adapter.getItemViewType(position);
				if(type==0){
					Button tiezi_count = (Button) view.findViewById(R.id.tiezi_count);
					tiezi_count.setVisibility(View.GONE);
				}else{
					Button tiezi_count = (Button) view.findViewById(R.id.tiezi_count1);
					tiezi_count.setVisibility(View.GONE);
				}
				
				editor.putInt(id, count);
				editor.commit();
				adapter.notifyDataSetChanged();
				
			}
		});
		
	}
	
	/**
	 * Deletes one post by forum_msg_id; on success, it reloads the list from scratch and
	 * recomputes the stored reply total.
	 */
	public void setTieZiDeletePort(final String id) {
		
		RequestParams requestParams = new RequestParams();
		requestParams.put("auid", auid);
		requestParams.put("user_key", user_key);
		requestParams.put("forum_msg_id", id);
		
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			
			@Override
			protected void onSuccess(JSONObject response) {
				Toast.makeText(mContext, "删除成功！", Toast.LENGTH_SHORT).show();
				
				setTieZiListPort("100");
				setTieZiListPort();
			}
		};
		MyHttpClient.get(mContext,
				"jc/jc_forum/forum_msg_delete", 
				requestParams, 
				mhandler,"正在删除···");
	}
	
	/**我的帖子列表，"100"表示刷新*/
	public void setTieZiListPort(final String page_str){
		RequestParams requestParams = new RequestParams();
		requestParams.put("auid", auid);
		requestParams.put("user_key", user_key);
		// For "100" or an empty value, no page field is sent.
		if(!TextUtils.isEmpty(page_str)&&!page_str.equals("100")){
			requestParams.put("page", page_str);
		}
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			
			@SuppressWarnings("unchecked")
			@Override
			protected void onSuccess(JSONObject response) {
				List<Map<String, Object>> data_list = Parse.sheqTieZiListParse(response.toString());
				List<Map<String, Object>> list2 = (List<Map<String, Object>>) data_list.get(0).get("list2");
				if(list2!=null&&list2.size()!=0){
					my_tiezi_lv.setVisibility(View.VISIBLE);
					// An empty page_str adds no rows, but the adapter is still rebuilt.
					if(!TextUtils.isEmpty(page_str)){
						// A "100" reload replaces the list: for example, after pages 1 and 2 were
						// loaded, refreshing clears both, keeps only the fresh rows and sets page
						// back to 1.
						if(page_str.equals("100")){
							total_list.clear();
							page = 1;
						}
						for(int i=0; i<list2.size(); i++){
							total_list.add(list2.get(i));
						}
					}
					// Each success builds a new adapter over the same total_list and sets it on
					// the list view.
					adapter = new SheqNewsAdapter(mContext, total_list, 2);
					my_tiezi_lv.setAdapter(adapter);
				}else{
					// With no rows, a reload hides the list, while a paged request keeps the
					// existing rows; both cases show the no-more-data toast.
					if(page_str.equals("100")){
						my_tiezi_lv.setVisibility(View.GONE);
					}
					Toast.makeText(mContext, "找不到更多数据！", Toast.LENGTH_SHORT).show();
				}
			}
		};
		MyHttpClient.get(mContext,
				"jc/jc_forum/forum_msg_list_user", 
				requestParams, 
				mhandler, "正在加载···");
	}
	
	/**统计我的帖子的回复总数*/
	public void setTieZiListPort(){
		RequestParams requestParams = new RequestParams();
		requestParams.put("auid", auid);
		requestParams.put("user_key", user_key);
		// Sends page as "false" instead of a page number, and the rows of this response are
		// summed.
		requestParams.put("page", "false");
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			
			@SuppressWarnings("unchecked")
			@Override
			protected void onSuccess(JSONObject response) {
				int count = 0;
				
				List<Map<String, Object>> data_list = Parse.sheqTieZiListParse(response.toString());
				List<Map<String, Object>> list2 = (List<Map<String, Object>>) data_list.get(0).get("list2");
				if(list2!=null&&list2.size()!=0){
					for(int i=0; i<list2.size(); i++){
						// Adds up replyCount over the returned rows, e.g. posts with 3 and 5
						// replies store 8; when no rows come back, the stored total is left as it
						// was.
						int replayCount = Integer.valueOf(list2.get(i).get("replyCount").toString());
						count = count + replayCount;
					}
					editor.putInt("tiezi_count", count);
					editor.commit();
				}
				
			}
		};
		MyHttpClient.get(mContext,
				"jc/jc_forum/forum_msg_list_user", 
				requestParams, 
				mhandler, "");
	}
	
	public class MyListener implements PullToRefreshLayout.OnRefreshListener{
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			setTieZiListPort("100");
			// Finish is reported as soon as the request is issued, not when its response arrives.
			refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
		}
		
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// Incremented before the request, so the first load-more asks for page 2.
			page++;
			setTieZiListPort(String.valueOf(page));
			refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
		
	}
	

}
