/*
 * Lists the user's saved news items and lets them be opened or removed. setCollectNewsPort fetches
 * the list, using auid and user_key from the "jc_data" preferences, then fills list1 and the
 * adapter. A swipe menu with one delete item calls setDeletNewsPort with the row's "news_main_id",
 * and that request's success reloads the list. Tapping a row opens HomeNewsDetailsActivity with
 * the same id. Both row handlers index list1 by position, so list1 must match the adapter's
 * current data.
 */
package com.tv.gartetra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.gartetra.adapter.HomeNewsAdapter;
import com.gartetra.base.BaseActivity;
import com.gartetra.swipemenulistview.ScreenUtils;
import com.gartetra.swipemenulistview.SwipeMenu;
import com.gartetra.swipemenulistview.SwipeMenuCreator;
import com.gartetra.swipemenulistview.SwipeMenuItem;
import com.gartetra.swipemenulistview.SwipeMenuListView;
import com.gartetra.utils.MyHttpClient;
import com.gartetra.utils.Parse;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyCollectNewsActivity extends BaseActivity {
	private SwipeMenuListView my_collect_news_lv;
	/**
	 * Replaced on each successful load, and the adapter is rebuilt over the new list each time.
	 */
	private List<Map<String,Object>> list1;
	private SharedPreferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collect_news);
		setTitleBar(HIDE_RIGHT);
		preferences = getSharedPreferences("jc_data", MODE_PRIVATE);
		my_collect_news_lv = (SwipeMenuListView) findViewById(R.id.my_collect_news_lv);
		setCollectNewsPort();
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						mContext);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(ScreenUtils.getScreenWidth(mContext) / 4);
				// set item title
				deleteItem.setTitle("删除");
				// set item title fontsize
				deleteItem.setTitleSize(16);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		my_collect_news_lv.setMenuCreator(creator);
		my_collect_news_lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(
					int position, SwipeMenu menu, int index) {
				// The menu built above has only the delete item, so index is not consulted.
				setDeletNewsPort(list1.get(position).get("news_main_id").toString());
			}
		});
		my_collect_news_lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(
					AdapterView<?> parent, View view,
					int position, long rowId) {
				Intent intent = new Intent(mContext,HomeNewsDetailsActivity.class);
				intent.putExtra("title", "新闻详情");
				intent.putExtra("news_id", list1.get(position).get("news_main_id").toString());
				startActivity(intent);
			}
		});
	}
	
	public void setDeletNewsPort(String id) {
		// 参数定义
		RequestParams requestParams = new RequestParams();
		requestParams.put("auid",
				preferences.getString("auid", ""));
		requestParams.put("user_key",
				preferences.getString("user_key", ""));
		requestParams.put("news_main_id", id);
		// get请求,参数:路径,参数,是一个接口对象,如何处理返回值,(请求加载的提示)
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			@Override
			protected void onSuccess(JSONObject response) {
				Toast.makeText(mContext, "删除成功！",
						Toast.LENGTH_SHORT).show();
				// Reloading after a delete rebuilds list1 and the adapter, so row positions match
				// the server's list again.
				setCollectNewsPort();
			}
		};
		MyHttpClient.get(mContext, "jc/jc_news/news_save_cancel",
				requestParams, mhandler, "正在删除···");
	}

	public void setCollectNewsPort() {
		// 参数定义
		RequestParams requestParams = new RequestParams();
		requestParams.put("auid",
				preferences.getString("auid", ""));
		requestParams.put("user_key",
				preferences.getString("user_key", ""));
		// get请求,参数:路径,参数,是一个接口对象,如何处理返回值,(请求加载的提示)
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			@SuppressWarnings("unchecked")
			@Override
			protected void onSuccess(JSONObject response) {
				List<Map<String, Object>> data_list = Parse
						.itemNewsListParse(response.toString());

				// Only the first parsed element is used, and only its "list1" entry.
				list1 = (List<Map<String, Object>>) data_list.get(0).get("list1");
				// An empty or missing list hides the whole list view; a later non-empty load shows
				// it again.
				if (list1 == null || list1.size() == 0) {
					my_collect_news_lv.setVisibility(View.GONE);
					return;
				} else {
					my_collect_news_lv.setVisibility(View.VISIBLE);
					HomeNewsAdapter adapter = new HomeNewsAdapter(mContext, list1, 2);
					my_collect_news_lv.setAdapter(adapter);
				}
			}
		};
		MyHttpClient.get(mContext, "jc/jc_news/news_main_list_by_user",
				requestParams, mhandler, "正在加载···");
	}
}
