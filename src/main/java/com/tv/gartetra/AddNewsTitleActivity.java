/*
 * Lets the user pick news columns in a grid and saves the choice. Loading is two chained requests:
 * the full column list, then, on its success, the user's own columns, and only then is the grid
 * adapter set. The save button joins the ids of entries whose isCheck flag is true and sends them.
 * On success it returns RESULT_OK with isCheck true and finishes.
 */
package com.tv.gartetra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetra.adapter.AddNewsTitleAdapter;
import com.gartetra.base.BaseActivity;
import com.gartetra.utils.MyHttpClient;
import com.gartetra.utils.Parse;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加标题页面
 * 
 */
public class AddNewsTitleActivity extends BaseActivity {
	private GridView add_news_title_gv;
	/**
	 * Full column list from the first request, and null until it succeeds. Each map gets an
	 * isCheck Boolean before the grid is shown, and save reads those flags at click time.
	 */
	private List<Map<String, Object>> all_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_news_title);
		// SAVE_RIGHT selects the branch in setTitleBar below that shows the save button.
		setTitleBar(SAVE_RIGHT);

		add_news_title_gv = (GridView) findViewById(R.id.add_news_title_gv);
		// Starts the chain; the grid stays without an adapter until both requests succeed.
		setAllNewsColumnPort();

	}

	@Override
	protected void setTitleBar(int showRight) {
		super.setTitleBar(showRight);
		if (showRight == SAVE_RIGHT) {
			save_tv = (TextView) findViewById(R.id.save_tv);
			save_tv.setVisibility(View.VISIBLE);
			right_one.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Nothing to save until the grid shows the columns and their checks.
					if (add_news_title_gv.getAdapter() == null) {
						// An adapter is set only by setCusNewsColumnPort's success, so from here
						// on every map in all_list has isCheck set and the unboxing below cannot
						// meet a missing flag.
						return;
					}
					// For example, checks on ids 3 and 7 build "3,7,", which is trimmed to "3,7".
					// With nothing checked an empty string is still sent.
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < all_list.size(); i++) {
						Map<String, Object> map = all_list.get(i);
						boolean isCheck = (Boolean) map.get("isCheck");
						if (isCheck) {
							sb.append(map.get("news_column_id").toString() + ",");
						}

					}
					// 去掉末尾的逗号
					String news_column_ids = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
					setNewsCustomizationPort(news_column_ids);
				}
			});
		}
	}

	public void setNewsCustomizationPort(String news_column_ids) {
		SharedPreferences preferences = getSharedPreferences("jc_data",
				MODE_PRIVATE);
		RequestParams requestParams = new RequestParams();
		// Both credentials come from the "jc_data" preferences, with an empty string if absent.
		requestParams.put("auid", preferences.getString("auid", ""));
		requestParams.put("user_key", preferences.getString("user_key", ""));
		requestParams.put("news_column_ids", news_column_ids);
		Log.i("requestParams:", "requestParams:" + requestParams);
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			@Override
			protected void onSuccess(JSONObject response) {
				Toast.makeText(mContext, "保存成功！", Toast.LENGTH_SHORT).show();
				Intent data = new Intent();
				// The extra lets the calling screen tell that the columns were saved.
				data.putExtra("isCheck", true);
				setResult(RESULT_OK, data);
				finish();
			}
		};
		MyHttpClient.get(mContext, "jc/jc_news/news_column_user_set",
				requestParams, mhandler, "正在保存···");
	}

	/**
	 * 获取全部新闻栏目接口
	 */
	@SuppressWarnings("unchecked")
	public void setAllNewsColumnPort() {
		RequestParams requestParams = new RequestParams();
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {

			@Override
			protected void onSuccess(JSONObject response) {
				List<Map<String, Object>> data_list = Parse
						.newsColumnListParse(response.toString());
				// The columns sit in the first parsed entry under "list2".
				all_list = (List<Map<String, Object>>) data_list.get(0).get("list2");
				if (all_list != null && all_list.size() != 0) {
					setCusNewsColumnPort(all_list);// 加载已定制新闻栏目
				} else {
					// With no columns the second request is never made, so save keeps doing
					// nothing.
					Toast.makeText(mContext, "没有相关频道！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		};

		MyHttpClient.get(mContext, "jc/jc_news/news_column_list_all",
				requestParams, mhandler, "");
	}

	/**
	 * 获取个人定制新闻栏目接口
	 */
	@SuppressWarnings("unchecked")
	public void setCusNewsColumnPort(final List<Map<String, Object>> all_list) {
		SharedPreferences preferences = getSharedPreferences("jc_data",
				MODE_PRIVATE);
		RequestParams requestParams = new RequestParams();
		requestParams.put("auid", preferences.getString("auid", ""));
		requestParams.put("user_key", preferences.getString("user_key", ""));
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {

			@Override
			protected void onSuccess(JSONObject response) {
				List<Map<String, Object>> data_list = Parse
						.newsColumnListParse(response.toString());
				List<Map<String, Object>> data = (List<Map<String, Object>>) data_list.get(0).get("list2");
				// Every flag starts false; the user's own columns go to the adapter separately as
				// data.
				for (int i = 0; i < all_list.size(); i++) {
					all_list.get(i).put("isCheck", false);
				}
				AddNewsTitleAdapter adapter = new AddNewsTitleAdapter(
						mContext, all_list, data);
				add_news_title_gv.setAdapter(adapter);
			}
		};
		MyHttpClient.get(mContext, "jc/jc_news/news_column_list_by_user",
				requestParams, mhandler, "正在加载···");
	}
}
