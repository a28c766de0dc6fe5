/*
 * Shows one news topic: its image and text come from the launching intent, and the news items
 * under it are fetched from the server by topic id and shown in a list. onCreate reads the extras,
 * binds the views and the row-click handler, then calls setImportNewsDetailsPort. That method's
 * success callback fills list1 and sets the adapter. Tapping a row opens HomeNewsDetailsActivity
 * with that row's "news_main_id", read from list1.
 */
package com.tv.gartetra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetra.adapter.HomeNewsAdapter;
import com.gartetra.base.BaseActivity;
import com.gartetra.utils.MyHttpClient;
import com.gartetra.utils.Parse;
import com.gartetra.utils.Util;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ImportNewsDetailsActivity extends BaseActivity {
	/**
	 * Rows from the last successful response; each map is read for "news_main_id" when its row is
	 * tapped.
	 */
	private List<Map<String,Object>> list1;
	private ListView import_news_details_lv;
	private TextView import_news_details_title;
	private ImageView import_news_details_img;
	/**
	 * Set from the "news_topic_id" extra before the request is built, and sent as the request's
	 * only parameter.
	 */
	private String id;//import id
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.import_news_details);
		setTitleBar(HIDE_RIGHT);
		id = getIntent().getStringExtra("news_topic_id");
		String url = getIntent().getStringExtra("topic_url");
		String content = getIntent().getStringExtra("topic_content");
		import_news_details_lv = (ListView) findViewById(R.id.import_news_details_lv);
		import_news_details_title = (TextView) findViewById(R.id.import_news_details_title);
		import_news_details_img = (ImageView) findViewById(R.id.import_news_details_img);
		// FIT_XY stretches the image to the view's bounds on both axes, without keeping its aspect
		// ratio.
		import_news_details_img.setScaleType(ImageView.ScaleType.FIT_XY);
		Util.loadImage(mContext, import_news_details_img, url);
		import_news_details_title.setText(content);
		import_news_details_lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(
					AdapterView<?> parent, View view,
					int position, long rowId) {
				Intent intent = new Intent(mContext,HomeNewsDetailsActivity.class);
				intent.putExtra("title", "新闻详情");
				// position indexes list1 directly because the adapter was built over that same
				// list.
				intent.putExtra("news_id", list1.get(position).get("news_main_id").toString());
				startActivity(intent);
			}
		});
		// Called last, so the views and the click listener are in place before the response is
		// handled.
		setImportNewsDetailsPort();
	}
	/**
	 * ----------------initTitleBar----------------
	 */
	protected void setTitleBar(int showRight){
		super.setTitleBar(showRight);
		right_one.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
			}
			
		});
	}
	
	/**
	 * ----------------------import_news_details请求-------------------
	 */
	public void setImportNewsDetailsPort(){
		// 参数定义
		RequestParams requestParams = new RequestParams();
		requestParams.put("news_topic_id", id);

		// get请求,参数:路径,参数,是一个接口对象,如何处理返回值,(请求加载的提示)
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			@SuppressWarnings("unchecked")
			@Override
			protected void onSuccess(JSONObject response) {
				// Only the first parsed element is used, and only its "list1" entry.
				List<Map<String, Object>> data_list = Parse
						.itemNewsListParse(response.toString());

				list1 = (List<Map<String, Object>>) data_list.get(0).get("list1");
				// An empty or missing list returns early, so the list view gets no adapter and
				// stays empty.
				if (list1 == null || list1.size() == 0) {
					return;
				} else {

					HomeNewsAdapter adapter = new HomeNewsAdapter(mContext, list1, 2);
					import_news_details_lv.setAdapter(adapter);
				}
			}
		};
		// The last argument is the loading prompt text handed to MyHttpClient.
		MyHttpClient.get(mContext, "jc/jc_news/news_main_list_by_topic",
				requestParams, mhandler, "正在加载···");
	}
}
