/*
 * Shows one forum post from the id passed in the launching intent: title, section, counts, author,
 * body, images and a paged list of comments. It fetches everything from the forum_msg_show
 * endpoint and fills the views and the comment adapter in the response handler. Pull-to-refresh,
 * load-more and a successful reply all re-request that endpoint, so comments build up across pages
 * in one shared list. The response also fills share_param, which the title-bar button uses for
 * sharing once a user is logged in.
 */
package com.tv.gartetra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetra.adapter.SheqNewsDetailsPingAdapter;
import com.gartetra.adapter.SheqNewsGridAdapter;
import com.gartetra.base.BaseActivity;
import com.gartetra.utils.MyHttpClient;
import com.gartetra.utils.Parse;
import com.gartetra.utils.Util;
import com.gartetra.utils.pullToRefresh.PullToRefreshLayout;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SheqNewsDetailsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Post id read from the "id" extra; both requests send it as forum_msg_id.
	 */
	private String id;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private TextView sheq_news_details_title;// 标题
	private TextView sheq_news_details_reply;// 回复数
	private TextView sheq_news_details_attention;// 关注数
	private TextView sheq_news_details_landlord_name;// 楼主名字
	private TextView sheq_news_details_time;// 时间
	private TextView sheq_news_details_content;// 内容
	private ImageView sheq_news_details_landlord_head;// 楼主头像
	private Button sheq_news_details_type;// 版块
	private GridView sheq_news_details_grid;// 内容图片
	private ListView sheq_news_details_ping_lv;//评论
	private EditText sheq_news_details_et;//输入框
	private Button sheq_news_details_send;//发送
	/**
	 * Stays null until the first successful load, so the share button does nothing before then.
	 */
	private Map<String, Object> share_param;//分享出去的参数
	/**
	 * Last page number asked for by load-more; a refresh that returns comments resets it to 1.
	 */
	private int page = 1;
	private boolean isFirst = true;
	/**
	 * Comments gathered over every loaded page; each response builds a new adapter over this whole
	 * list.
	 */
	private List<Map<String, Object>> total_list = new ArrayList<Map<String, Object>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sheq_news_details);

		setTitleBar(THREE_DOT_RIGHT);

		Intent intent = getIntent();
		id = intent.getStringExtra("id");

		// Stores the login values auid and user_key that the requests read.
		preferences = getSharedPreferences("jc_data", MODE_PRIVATE);
		editor = preferences.edit();

		sheq_news_details_title = (TextView) findViewById(R.id.sheq_news_details_title);
		sheq_news_details_reply = (TextView) findViewById(R.id.sheq_news_details_reply);
		sheq_news_details_attention = (TextView) findViewById(R.id.sheq_news_details_attention);
		sheq_news_details_landlord_name = (TextView) findViewById(R.id.sheq_news_details_landlord_name);
		sheq_news_details_time = (TextView) findViewById(R.id.sheq_news_details_time);
		sheq_news_details_content = (TextView) findViewById(R.id.sheq_news_details_content);
		sheq_news_details_landlord_head = (ImageView) findViewById(R.id.sheq_news_details_landlord_head);
		// 设置该textview获取焦点
		sheq_news_details_title.setFocusable(true);
		sheq_news_details_title.setFocusableInTouchMode(true);
		sheq_news_details_title.requestFocus();

		PullToRefreshLayout ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		//监听
		ptrl.setOnRefreshListener(new MyListener());

		sheq_news_details_type = (Button) findViewById(R.id.sheq_news_details_type);
		sheq_news_details_grid = (GridView) findViewById(R.id.sheq_news_details_grid);
		sheq_news_details_ping_lv = (ListView) findViewById(R.id.sheq_news_details_ping_lv);
		sheq_news_details_et = (EditText) findViewById(R.id.sheq_news_details_et);
		sheq_news_details_send = (Button) findViewById(R.id.sheq_news_details_send);
		// Only afterTextChanged acts. It uses the raw text, so whitespace alone still shows the
		// active send style, though onClick rejects it after trimming.
		sheq_news_details_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s)) {// 输入框无内容
					sheq_news_details_send
							.setBackgroundResource(R.drawable.round_tran_grey);
					sheq_news_details_send.setTextColor(getResources().getColor(R.color.grey_color1));
				} else {
					sheq_news_details_send
							.setBackgroundResource(R.drawable.round_title);
					sheq_news_details_send.setTextColor(getResources().getColor(R.color.white_color));
				}
			}
		});

		sheq_news_details_send.setOnClickListener(this);
		// The first load sends page=1, and with page "1" an empty comment list shows no toast.
		setNewsDetailsPort("1");

	}

	@Override
	protected void setTitleBar(int showRight) {
		super.setTitleBar(showRight);
		// right_one comes from the base class. Logged-out users are sent to login. Logged-in users
		// can share only once share_param has been filled by a load.
		right_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Util.isLogin(mContext)) {// 这里是判断是否登录过
					if (share_param!=null&&share_param.size()!=0)
					{
						showShare(null, true, share_param);
					}
				} else {
					Util.setJumpLogin(mContext);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sheq_news_details_send:// 发布
				String text = sheq_news_details_et.getText().toString();
				// Blank or whitespace-only input is rejected with a toast, but the untrimmed text
				// is what gets sent.
				if (TextUtils.isEmpty(text.trim())) {
					Toast.makeText(mContext, "请输入回复内容！", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (Util.isLogin(mContext)) {// 这里是判断是否登录过
						setReplyPort(text);
					} else {
						Util.setJumpLogin(mContext);
					}
				}
				break;
		}
	}


	/**
	 * Opens ImagePageActivity on the given image list at the given start index.
	 */
	class imgListener implements View.OnClickListener
	{
		private ImageView imageView;//要获取的imageview
		private List<String> mList;//图片集合
		private int index;//要传过去的索引
		private imgListener(ImageView imageView,List<String> mList,int index)
		{
			this.imageView = imageView;
			this.mList = mList;
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, ImagePageActivity.class);
			intent.putExtra("index", index);
			// This cast only works when the list passed in is an ArrayList at runtime.
			intent.putStringArrayListExtra("imgs", (ArrayList<String>) mList);
			startActivity(intent);
		}
	}

	/**
	 * 帖子内容
	 * param string page 当前第几页
	 */
	public void setNewsDetailsPort(final String page_str) {
		RequestParams params = new RequestParams();
		// auid is sent only for a logged-in user, so anonymous viewers can still load the post.
		if (Util.isLogin(mContext)) {
			params.put("auid", preferences.getString("auid", ""));
		}
		params.put("ip_add", Util.getIpAddress(mContext));
		params.put("forum_msg_id", id);
		// "100" means refresh. It sends no page parameter, and the handler treats it as a signal
		// to clear the comment list and start over.
		if (!TextUtils.isEmpty(page_str)) {
			if (!page_str.equals("100")) {
				params.put("page", page_str);
			}
		}
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {

			@Override
			protected void onSuccess(JSONObject response) {

				// Reads only the first parsed entry and expects it to carry every key used below,
				// since toString is called on each value.
				List<Map<String, Object>> data_list = Parse
						.newsDetailShowParse(response.toString());
				String title = data_list.get(0).get("forum_title")
						.toString();
				sheq_news_details_title.setText(title);
				sheq_news_details_type.setText(data_list.get(0)
						.get("type_name").toString()
						+ " >");
				sheq_news_details_reply.setText(data_list.get(0)
						.get("replyCount").toString());
				sheq_news_details_attention.setText(data_list.get(0)
						.get("clickCount").toString());
				sheq_news_details_landlord_name.setText(data_list.get(0)
						.get("nickname").toString());
				sheq_news_details_time.setText(data_list.get(0).get("createTime")
						.toString());
				sheq_news_details_content.setText(data_list.get(0)
						.get("forum_content").toString());
				String  headurl = data_list.get(0).get("headurl").toString();
				Util.loadImage(mContext,sheq_news_details_landlord_head,headurl);

				//内容图片
				@SuppressWarnings("unchecked")
				List<String> url_list = (List<String>) data_list.get(0)
						.get("url_list");
				//分享需要的参数
				share_param = new HashMap<String, Object>();
				share_param.put("share_title",title);
				share_param.put("share_url",data_list.get(0)
						.get("forum_share_url").toString());
				share_param.put("share_content","");
				share_param.put("tag", 2);

				// The first content image is also the share image; with no images it is an empty
				// string.
				if (url_list!=null&&url_list.size()!=0)
				{
					SheqNewsGridAdapter sAdapter = new SheqNewsGridAdapter(
							mContext, url_list, 2);
					sheq_news_details_grid.setAdapter(sAdapter);
					share_param.put("share_image_url",url_list.get(0));
				}
				else
				{
					share_param.put("share_image_url","");
				}




				//帖子评论
				@SuppressWarnings("unchecked")
				List<Map<String, Object>> list1 = (List<Map<String, Object>>) data_list
						.get(0).get("list1");
				// Comments are added only when the response has some. For example, page "1" gives
				// 10 and load-more page "2" gives 10, so the list holds 20. A later refresh
				// ("100") that returns 10 clears the list first, leaving 10, and sets page back to
				// 1.
				if (list1 != null && list1.size() != 0) {
					if (!TextUtils.isEmpty(page_str)) {
						if (page_str.equals("100")) {
							total_list.clear();
							page = 1;
						}
						for (int i = 0; i < list1.size(); i++) {
							total_list.add(list1.get(i));
						}
					}
					SheqNewsDetailsPingAdapter sAdapter = new SheqNewsDetailsPingAdapter(
							mContext, total_list);
					sheq_news_details_ping_lv.setAdapter(sAdapter);

				} else {
					// An empty result gives the no-more-data toast only for load-more pages. After
					// an empty refresh, the comments already shown stay in place.
					if (!page_str.equals("1")) {
						if (!page_str.equals("100")) {
							Toast.makeText(mContext,
									"找不到更多数据！", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}

			}
		};
		MyHttpClient.get(mContext, "jc/jc_forum/forum_msg_show", params, mhandler,
				"正在加载···");
	}

	/**
	 * 回复
	 */
	public void setReplyPort(String text) {
		RequestParams params = new RequestParams();
		// Both login values are sent, with empty strings as defaults. onClick only calls this
		// after the login check has passed.
		params.put("auid", preferences.getString("auid", ""));
		params.put("user_key", preferences.getString("user_key", ""));
		params.put("forum_msg_id", id);
		params.put("comments", text);
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {

			@Override
			protected void onSuccess(JSONObject response) {
				// After a reply posts, the comments reload in refresh mode so the new one appears
				// in a freshly rebuilt list. Clearing the input then makes the watcher switch the
				// send button back to grey.
				setNewsDetailsPort("100");
				sheq_news_details_et.setText("");
			}
		};
		MyHttpClient.get(mContext, "jc/jc_forum/forum_comment_add", params,
				mhandler, "");
	}


	public class MyListener implements PullToRefreshLayout.OnRefreshListener{
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// The layout is marked finished as soon as the request call returns, without waiting
			// for the response handler.
			setNewsDetailsPort("100");
			pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		}
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// The page is raised before the request, so the first load-more after the initial load
			// asks for page 2. It is raised whether or not that page turns out to have data.
			page = page + 1;
			setNewsDetailsPort(String.valueOf(page));
			pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
	}
}
