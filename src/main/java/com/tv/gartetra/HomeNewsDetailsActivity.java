/*
 * Displays one news article and lets the user save it, share it and comment on it. onCreate reads
 * auid and user_key from the "jc_data" preferences and the article id from the launching intent,
 * wires the views, then calls setNewsDetailsPort. That request's success handler fills the header,
 * renders the HTML body in the WebView and builds share_param, which the title-bar button needs
 * before it will share. The is_save flag is set by the detail response and by a successful save
 * request, and it decides whether a tap on the save button sends another request. Root-layout
 * resizes are posted to InputHandler, which swaps the right-hand panel and the publish button
 * depending on whether the height shrank.
 */
package com.tv.gartetra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetra.IetterIndex.ResizeLayout;
import com.gartetra.base.BaseActivity;
import com.gartetra.utils.MyHttpClient;
import com.gartetra.utils.Parse;
import com.gartetra.utils.Util;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeNewsDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	private WebView news_web_view;
	/**
	 * Whether the article is saved for this user; onClick checks it so that an already saved
	 * article only shows a toast instead of sending another save request.
	 */
	private boolean is_save = false;
	private TextView home_news_details_title, home_news_details_name,
			home_news_details_time, home_news_details_ping_no;
	private EditText home_news_details_et;
	private LinearLayout home_news_details_ping_layout, home_news_details_right;
	private Button home_news_details_fabiao, home_news_details_share;
	/**
	 * news_id is sent as "news_main_id" in every request; the two user fields are read once in
	 * onCreate, and missing keys give "".
	 */
	private String news_id, auid, user_key;
	private SharedPreferences preferences;
	/**
	 * Stays null until the detail response arrives, so a title-bar tap before loading does
	 * nothing.
	 */
	private Map<String, Object> share_param;
	/**
	 * Created with the no-argument Handler constructor, so it binds to the looper of the thread
	 * building the activity.
	 */
	private InputHandler mHandler = new InputHandler();

	/**
	 * MSG_RESIZE is the only message code; BIGGER or SMALLER travels in arg1.
	 */
	private static final int MSG_RESIZE = 1;
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;
	/**
	 * These three are filled by the detail response and forwarded to the comment list screen; they
	 * are null if used before it arrives.
	 */
	private String news_share_url;
	private String news_icon;
	private String news_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_news_details);
		setTitleBar(COLLECT_RIGHT);
		preferences = getSharedPreferences("jc_data", MODE_PRIVATE);
		auid = preferences.getString("auid", "");
		user_key = preferences.getString("user_key", "");
		news_id = getIntent().getStringExtra("news_id");

		ResizeLayout rootLayout = (ResizeLayout) findViewById(R.id.root_layout);
		rootLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			// Equal heights count as BIGGER; for example oldh 1200 and h 700 give SMALLER.
			public void OnResize(int w, int h, int oldw, int oldh) {
				int change = BIGGER;
				if (h < oldh) {
					change = SMALLER;
				}
				// Visibility is changed later in InputHandler, on the handler's thread, rather
				// than inside the resize callback.
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
			}
		});

		home_news_details_share = (Button) findViewById(R.id.home_news_details_share);
		home_news_details_share.setOnClickListener(this);
		home_news_details_title = (TextView) findViewById(R.id.home_news_details_title);
		home_news_details_name = (TextView) findViewById(R.id.home_news_details_name);
		home_news_details_time = (TextView) findViewById(R.id.home_news_details_time);
		home_news_details_ping_no = (TextView) findViewById(R.id.home_news_details_ping_no);
		news_web_view = (WebView) findViewById(R.id.news_web_view);
		news_web_view.getSettings().setDefaultTextEncodingName("UTF-8");
		// SINGLE_COLUMN makes the article text fit the view width instead of needing horizontal
		// scrolling.
		news_web_view.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Giving the title the initial focus keeps the comment EditText from starting focused.
		home_news_details_title.setFocusable(true);
		home_news_details_title.setFocusableInTouchMode(true);
		home_news_details_title.requestFocus();
		home_news_details_ping_layout = (LinearLayout) findViewById(R.id.home_news_details_ping_layout);
		home_news_details_ping_layout.setOnClickListener(this);
		home_news_details_fabiao = (Button) findViewById(R.id.home_news_details_fabiao);
		home_news_details_fabiao.setOnClickListener(this);
		home_news_details_right = (LinearLayout) findViewById(R.id.home_news_details_right);

		home_news_details_et = (EditText) findViewById(R.id.home_news_details_et);
		home_news_details_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the button's look changes; it stays clickable. onClick trims before its own
				// empty check, so text of only spaces shows the active style but is still
				// rejected.
				if (TextUtils.isEmpty(s)) {
					home_news_details_fabiao
							.setBackgroundResource(R.drawable.round_tran_grey);
					home_news_details_fabiao
							.setTextColor(getResources().getColor(
									R.color.grey_color1));
				} else {
					home_news_details_fabiao
							.setBackgroundResource(R.drawable.round_title);
					home_news_details_fabiao.setTextColor(getResources()
							.getColor(R.color.white_color));
				}
			}
		});

		// Runs after every view is assigned, because the success handler writes into them.
		setNewsDetailsPort();
	}

	@Override
	protected void setTitleBar(int showRight) {
		super.setTitleBar(showRight);
		if (showRight == COLLECT_RIGHT) {
			collect_iv = (ImageView) findViewById(R.id.collect_iv);
			collect_iv.setVisibility(View.VISIBLE);
		}
		// right_one comes from BaseActivity. Sharing needs both a login and a non-empty
		// share_param; a logged-out user is sent to login instead.
		right_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Util.isLogin(mContext)) {
					if (share_param != null && share_param.size() != 0) {
						showShare(null, true, share_param);// 新闻详情分享
					}
				} else {
					Util.setJumpLogin(mContext);
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	public void setCollectPort() {
		// Reads the credentials from preferences at call time, not from the fields.
		RequestParams requestParams = new RequestParams();
		requestParams.put("auid", preferences.getString("auid", ""));
		requestParams.put("user_key", preferences.getString("user_key", ""));
		requestParams.put("news_main_id", news_id);

		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			@Override
			protected void onSuccess(JSONObject response) {
				Toast.makeText(mContext, "收藏成功！", Toast.LENGTH_SHORT).show();
				// After success the button shows the saved drawable and is_save blocks repeat
				// requests.
				home_news_details_share
						.setBackgroundResource(R.drawable.collect_d);
				is_save = true;
			}
		};

		MyHttpClient.get(mContext, "jc/jc_news/news_save_add", requestParams,
				mhandler, "");
	}

	@SuppressWarnings("deprecation")
	public void setNewsDetailsPort() {
		RequestParams requestParams = new RequestParams();
		// auid is added only for logged-in users, so an anonymous request carries just the article
		// id.
		if (Util.isLogin(mContext)) {
			requestParams.put("auid", auid);
		}
		requestParams.put("news_main_id", news_id);

		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			@Override
			protected void onSuccess(JSONObject response) {
				List<Map<String, Object>> data_list = Parse
						.newsDetailsParse(response.toString());
				// Only the first parsed map is read, and its "is_save" value must be a Boolean for
				// the cast.
				is_save = (Boolean) data_list.get(0).get("is_save");
				// The saved drawable is only applied here, never removed.
				if (is_save) {
					home_news_details_share
							.setBackgroundResource(R.drawable.collect_d);
				}

				news_title = data_list.get(0).get("news_title").toString();
				home_news_details_title.setText(news_title);
				home_news_details_name.setText(data_list.get(0)
						.get("news_operator").toString());
				home_news_details_time.setText(data_list.get(0)
						.get("createTime").toString());
				home_news_details_ping_no.setText(data_list.get(0)
						.get("news_comment_count").toString());

				String content = data_list.get(0).get("news_content")
						.toString();
				Log.i("content:", "content:" + content);
				// The style prefix caps images at the view width with proportional height; for
				// example a 1080-pixel-wide image in a 360-pixel view shows 360 wide. The base URL
				// is null.
				news_web_view.loadDataWithBaseURL(
						null,
						"<style>img{ max-width:100%;height:auto}</style>"
								+ content, "text/html", "UTF-8", null);

				news_share_url = data_list.get(0).get("news_share_url")
						.toString();
				news_icon = data_list.get(0).get("news_icon").toString();

				// Built last, after every field is read; tag 1 and the empty share_content are
				// passed to showShare along with the title, URL and image.
				share_param = new HashMap<String, Object>();
				share_param.put("share_title", news_title);
				share_param.put("share_url", news_share_url);
				share_param.put("share_image_url", news_icon);
				share_param.put("share_content", "");
				share_param.put("tag", 1);
				share_param.put("news_main_id", data_list.get(0)
						.get("news_main_id").toString());
			}
		};

		MyHttpClient.get(mContext, "jc/jc_news/news_main_detail", requestParams, mhandler,
				"正在加载···");
	}

	@SuppressWarnings("deprecation")
	public void setNewsDetailsPingPort() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("news_main_id", news_id);

		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			@Override
			protected void onSuccess(JSONObject response) {
				List<Map<String, Object>> data_list = Parse
						.newsDetailsParse(response.toString());
				// This local variable shadows the news_title field, so the field keeps its earlier
				// value.
				String news_title = data_list.get(0).get("news_title")
						.toString();
				home_news_details_title.setText(news_title);
				home_news_details_name.setText(data_list.get(0)
						.get("news_operator").toString());
				home_news_details_time.setText(data_list.get(0)
						.get("createTime").toString());
				news_web_view.loadDataWithBaseURL(null, data_list.get(0)
						.get("news_content").toString(), "text/html", "UTF-8",
						null);
			}
		};

		MyHttpClient.get(mContext, "jc/jc_news/news_comment_list_by_main", requestParams,
				mhandler, "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_news_details_ping_layout:
			Intent intent = new Intent(mContext, HomeNewsPingListActivity.class);
			intent.putExtra("title", "评论");
			intent.putExtra("news_main_id", news_id);
			intent.putExtra("news_title", news_title);
			intent.putExtra("news_share_url", news_share_url);
			intent.putExtra("news_icon", news_icon);
			startActivity(intent);

			break;
		// Needs a login; once saved, only a toast is shown.
		case R.id.home_news_details_share: // 收藏
			if (Util.isLogin(mContext)) {
				if (!is_save) {
					setCollectPort();// 收藏接口
				} else {
					Toast.makeText(mContext, "已收藏！", Toast.LENGTH_SHORT).show();
				}
			} else {
				Util.setJumpLogin(mContext);
			}
			break;
		case R.id.home_news_details_fabiao:
			// The untrimmed text is what gets posted; trim is used only for the empty check, so "
			// hi " is sent with its spaces.
			String text = home_news_details_et.getText().toString();
			if (TextUtils.isEmpty(text.trim())) {
				Toast.makeText(mContext, "请输入评价内容！", Toast.LENGTH_SHORT).show();
			} else {
				if (Util.isLogin(mContext)) {
					setNewsComAddPort(text);
				} else {
					Util.setJumpLogin(mContext);
				}
			}
			break;
		}
	}

	@SuppressWarnings("deprecation")
	public void setNewsComAddPort(final String text) {
		// This local shadows the preferences field and rereads the stored credentials.
		SharedPreferences preferences = getSharedPreferences("jc_data",
				MODE_PRIVATE);
		RequestParams requestParams = new RequestParams();
		requestParams.put("auid", preferences.getString("auid", ""));
		requestParams.put("user_key", preferences.getString("user_key", ""));
		requestParams.put("news_main_id", news_id);
		requestParams.put("news_comment", text);

		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			@Override
			protected void onSuccess(JSONObject response) {
				// Opens the comment list with the same extras as the comment-row click, so the new
				// comment appears there.
				Intent intent = new Intent(mContext,
						HomeNewsPingListActivity.class);
				intent.putExtra("title", "评论");
				intent.putExtra("news_main_id", news_id);
				intent.putExtra("news_title", news_title);
				intent.putExtra("news_share_url", news_share_url);
				intent.putExtra("news_icon", news_icon);
				startActivity(intent);
				// Clearing the field fires afterTextChanged, which resets the publish button to
				// its grey style.
				home_news_details_et.setText("");
				Toast.makeText(mContext, "评论成功！", Toast.LENGTH_SHORT).show();
			}
		};

		MyHttpClient.get(mContext, "jc/jc_news/news_comment_add", requestParams, mhandler,
				"");
	}

	/**
	 * An inner (non-static) class, so it can reach the activity's views directly.
	 */
	class InputHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				// BIGGER shows the right-hand panel and hides the publish button; SMALLER does the
				// reverse.
				if (msg.arg1 == BIGGER) {
					home_news_details_right.setVisibility(View.VISIBLE);
					home_news_details_fabiao.setVisibility(View.GONE);
				} else {
					home_news_details_fabiao.setVisibility(View.VISIBLE);
					home_news_details_right.setVisibility(View.GONE);
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

}
