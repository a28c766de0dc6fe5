/*
 * Shows the comment list for one news item, lets a logged-in user post a comment or share the
 * item, and swaps the bottom bar's controls when the screen resizes. onCreate reads the news id
 * and share data from the intent, wires the listeners and loads page 1 through
 * setNewsDetailsPingPort. Pull-to-refresh, load-more and a successful post all go back through
 * that same method. The page field and total_list are shared between the load-more listener and
 * the request callback, which appends rows or rebuilds the list and sets a new adapter. Resize
 * callbacks become messages for mHandler, which shows either the post button or the right-hand
 * panel.
 */
package com.tv.gartetra;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.gartetra.IetterIndex.ResizeLayout;
import com.gartetra.adapter.HomeNewsPingAdapter;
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

/**
 * 新闻评论列表
 */
public class HomeNewsPingListActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * MSG_RESIZE is the only message InputHandler acts on. BIGGER or SMALLER travels in arg1 to
	 * say which way the root layout's height moved.
	 */
	private final static int MSG_RESIZE = 1;
	private final static int BIGGER     = 1;
	private final static int SMALLER    = 2;
	private LinearLayout home_news_ping_list_right;
	private Button home_news_ping_list_fabiao;
	private Button home_news_ping_share;
	private EditText home_news_ping_list_et;
	private ListView home_news_ping_list_lv;
	private LinearLayout home_news_ping_list_layout;
	private LinearLayout home_news_ping_layout;
	
	/**
	 * Sent as news_main_id with both the list request and the post request, and also copied into
	 * share_param.
	 */
	private String news_main_id;
	
	/**
	 * Filled once in onCreate with six entries, so the non-empty check before sharing passes
	 * whenever onCreate has run.
	 */
	private Map<String, Object> share_param;
	
	/**
	 * Last page requested by load-more; it is 1 after the first load or after a refresh that
	 * returned rows.
	 */
	private int page = 1;
	/**
	 * Every comment loaded so far. The list callback appends to it, or clears it first on refresh,
	 * and each new adapter is built over it.
	 */
	private List<Map<String, Object>> total_list = new ArrayList<Map<String,Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_news_ping_list);
		setTitleBar(HIDE_RIGHT);
		
		news_main_id = getIntent().getStringExtra("news_main_id");
		
		share_param = new HashMap<String,Object>();
		share_param.put("share_title",getIntent().getStringExtra("news_title"));
		share_param.put("share_url",getIntent().getStringExtra("news_share_url"));
		share_param.put("share_image_url",getIntent().getStringExtra("news_icon"));
		share_param.put("share_content","");
		share_param.put("tag", 1);
		share_param.put("news_main_id", news_main_id);
		
		ResizeLayout layout = (ResizeLayout) findViewById(R.id.ping_root_layout);
		layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// A shorter layout (h < oldh) sends SMALLER, and an equal or taller one sends
				// BIGGER; for example 1920 to 1200 gives SMALLER. mHandler is a field set when the
				// activity is constructed, so it exists before any resize arrives.
				int change = BIGGER;
				if (h < oldh) {
					change = SMALLER;
				}
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
			}
		});
		
		home_news_ping_list_right = (LinearLayout) findViewById(R.id.home_news_ping_list_right);
		home_news_ping_list_fabiao = (Button) findViewById(R.id.home_news_ping_list_fabiao);
		home_news_ping_list_fabiao.setOnClickListener(this);
		home_news_ping_share = (Button) findViewById(R.id.home_news_ping_share);
		home_news_ping_share.setOnClickListener(this);
		home_news_ping_list_et = (EditText) findViewById(R.id.home_news_ping_list_et);
		
		PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(new MyListener());
		
        // afterTextChanged only restyles the post button: grey when the field is empty,
        // highlighted otherwise. Whitespace counts as text here, although the click handler trims
        // it and rejects it.
        home_news_ping_list_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s)) {
					home_news_ping_list_fabiao.setBackgroundResource(R.drawable.round_tran_grey);
					home_news_ping_list_fabiao.setTextColor(getResources().getColor(R.color.grey_color1));
				}else {
					home_news_ping_list_fabiao.setBackgroundResource(R.drawable.round_title);
					home_news_ping_list_fabiao.setTextColor(getResources().getColor(R.color.white_color));
				}
			}
		});
        
		home_news_ping_list_layout = (LinearLayout) findViewById(R.id.home_news_ping_list_layout);
		// Focus starts on this layout rather than on the comment field.
		home_news_ping_list_layout.setFocusable(true);
		home_news_ping_list_layout.setFocusableInTouchMode(true);
		home_news_ping_list_layout.requestFocus();
		
		home_news_ping_list_lv = (ListView) findViewById(R.id.home_news_ping_list_lv);
		
		// "1" is the first-page load: it sends page=1, and an empty answer shows no toast.
		setNewsDetailsPingPort("1");
		
		home_news_ping_layout = (LinearLayout) findViewById(R.id.home_news_ping_layout);
		home_news_ping_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.home_news_ping_layout:
			this.finish();
			break;
		case R.id.home_news_ping_share:
			// Sharing needs a login; without one the user is sent to the login screen and nothing
			// is shared.
			if (!Util.isLogin(mContext)) {
				Util.setJumpLogin(mContext);
				return;
			}
			if(share_param != null && share_param.size() != 0){
				showShare(null, true,share_param);
			}
			break;
		case R.id.home_news_ping_list_fabiao:
			// The content is checked before the login, so an empty comment only gets the toast and
			// no login redirect.
			String content = home_news_ping_list_et.getText().toString();
			if(TextUtils.isEmpty(content.trim())){
				Toast.makeText(mContext, "请输入评论内容！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!Util.isLogin(mContext)) {
				Util.setJumpLogin(mContext);
				return;
			}
			setNewsComAddPort(content);
			break;
		}
	}
	
	/**
	 * 发表评论
	 * @param content
	 */
	public void setNewsComAddPort(String content){
		// auid and user_key come from the jc_data preferences and are sent as "" when absent.
		SharedPreferences share = getSharedPreferences("jc_data", MODE_PRIVATE);
		RequestParams requestParams = new RequestParams();
	    requestParams.put("auid",share.getString("auid", ""));
	    requestParams.put("user_key",share.getString("user_key", ""));
	    requestParams.put("news_main_id",news_main_id);
	    requestParams.put("news_comment",content);
	    MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			@Override
			protected void onSuccess(JSONObject response) {
				// Clearing the field also fires afterTextChanged, which greys the button again.
				// "100" then reloads the list from the start so the new comment can appear.
				home_news_ping_list_et.setText("");
				setNewsDetailsPingPort("100");
				Toast.makeText(mContext, "评论成功！", Toast.LENGTH_SHORT).show();
			}
		};
		MyHttpClient.get(mContext, "jc/jc_news/news_comment_add", requestParams, mhandler, "");
	}
	
	/**
	 * 新闻评论，根据新闻id查询评论列表
	 */
	public void setNewsDetailsPingPort(final String page_str){
		// page_str selects the mode. "1" is the first load, a larger number is a load-more page,
		// and "100" is a refresh that sends no page parameter. Example: page is 2 and load-more
		// sends "3". If page 3 is empty, page falls back to 2 and the toast shows, so the next
		// load-more asks for "3" again.
		RequestParams requestParams = new RequestParams();
		requestParams.put("news_main_id",news_main_id);
		if(!TextUtils.isEmpty(page_str) && !page_str.equals("100")){
			requestParams.put("page", page_str);
		}
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			@Override
			protected void onSuccess(JSONObject response) {
				// Expects the parser to return at least one map whose "list1" entry holds the
				// comment rows; get(0) throws on an empty parse result.
				List<Map<String,Object>> data_list = Parse.newsDetailsPingParse(response.toString());
				List<Map<String,Object>> list1 = (List<Map<String, Object>>) data_list.get(0).get("list1");
				// An empty result leaves total_list and the adapter unchanged, and steps a load-more's
				// page back. The toast only appears for load-more pages.
				if(list1 == null || list1.size() == 0){
					if(!page_str.equals("1") && !page_str.equals("100")){
						page--;
						Toast.makeText(mContext, "找不到更多数据！", Toast.LENGTH_SHORT).show();
					}
				}else{
					if(!TextUtils.isEmpty(page_str)){
						// A refresh replaces the list and resets page to 1, so the next load-more
						// asks for page 2.
						if(page_str.equals("100")) {
							total_list.clear();
							page = 1;
						}
						for (int i = 0; i < list1.size(); i++) {
							total_list.add(list1.get(i));
						}
					}
					// A new adapter is set on every non-empty answer, rebinding the list view to
					// the whole of total_list.
					HomeNewsPingAdapter adapter = new HomeNewsPingAdapter(mContext, total_list);
					home_news_ping_list_lv.setAdapter(adapter);
				}
			}
		};
		MyHttpClient.get(mContext, "jc/jc_news/news_comment_list_by_main", requestParams, mhandler,"");
	}
	
	/**
	 * Created with the activity, so it handles messages on the thread that constructed it.
	 */
	class InputHandler extends Handler{
		@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_RESIZE:
					// BIGGER shows the right-hand panel and hides the post button, and SMALLER
					// does the opposite, so exactly one of the two is visible after any resize.
					if (msg.arg1 == BIGGER)
						{
							home_news_ping_list_right.setVisibility(View.VISIBLE);
							home_news_ping_list_fabiao.setVisibility(View.GONE);
						} 
						else 
						{
							home_news_ping_list_fabiao.setVisibility(View.VISIBLE);
							home_news_ping_list_right.setVisibility(View.GONE);
						}
					break;
				}
			super.handleMessage(msg);
		}
	}
	private InputHandler mHandler = new InputHandler();
	
	/**
     * 给下拉刷新控件注册一个监听器
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        	// Refresh uses the "100" mode, which replaces total_list and resets page only when
        	// rows come back.
        	setNewsDetailsPingPort("100");
        	pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        	// page is advanced before the request and stepped back when that page comes back
        	// empty.
        	page += 1;
        	setNewsDetailsPingPort(String.valueOf(page));
        	// The finish call is made right after the request starts, not from the response
        	// callback.
        	pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
    }
}
