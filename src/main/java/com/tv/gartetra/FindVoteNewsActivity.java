/*
 * Shows one vote: it loads the title, HTML introduction and options from the server for the
 * vote_id intent extra, then either lets the user pick one option and submit it, or, when the
 * response says this user has already voted, shows each option's count and percentage. The detail
 * response fills list1, and the submit button and the choice adapter both read and write the
 * "isVote" flag inside those same maps, so the selection lives in the data rather than in the
 * views. Submitting needs a login, and a successful vote closes the screen.
 */
package com.tv.gartetra;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetra.base.BaseActivity;
import com.gartetra.utils.MyHttpClient;
import com.gartetra.utils.Parse;
import com.gartetra.utils.Util;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 查询投票详情
 * @title FindVoteNewsActivity.java
 * @package com.tv.gartetra
 */
public class FindVoteNewsActivity extends BaseActivity {
	// 头控件
	private TextView vote_title; // 标题
	/**
	 * Hidden when results are shown and made visible only when the user may still vote.
	 */
	private Button find_vote_news_but; // 投票按钮

	// 内容webview
	private WebView find_news_web_view;
	private String vote_id;
	/**
	 * Read once from the "jc_data" preferences in onCreate, with "" when nothing is stored; the
	 * detail request sends it only when logged in.
	 */
	private String auid;
	private String user_key;

	// 投票项listview
	private ListView vote_lv;
	/**
	 * Set by the submit click when any option's "isVote" flag is true; index then holds that
	 * option's position in list1.
	 */
	private boolean isVote;
	private int index;
	/**
	 * Option maps from the detail response; null until that response arrives, so a click before
	 * then does nothing.
	 */
	private List<Map<String, Object>> list1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_vote_news);
		setTitleBar(HIDE_RIGHT);

		SharedPreferences sp = getSharedPreferences("jc_data", MODE_PRIVATE);
		auid = sp.getString("auid", "");
		user_key = sp.getString("user_key", "");
		vote_id = getIntent().getStringExtra("vote_id");

		vote_title = (TextView) findViewById(R.id.vote_title);
		find_vote_news_but = (Button) findViewById(R.id.find_vote_news_but);

		// 投票按钮点击事件
		find_vote_news_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no options loaded the click is ignored entirely, without even a login
				// prompt.
				if (null != list1 && list1.size() != 0) {
					// The choice adapter leaves one flag true after any check change, so this
					// normally finds a single option; if several were true, the last one would
					// win.
					for (int i = 0; i < list1.size(); i++) {
						if ((Boolean) list1.get(i).get("isVote")) {
							isVote = true;
							index = i;
						}
					}

					// Login is checked after the scan, so a logged-out user is sent to log in
					// before being told to choose.
					if (Util.isLogin(FindVoteNewsActivity.this.mContext)) {
						if (isVote) {
							String vote_option_id = list1.get(index).get("vote_option_id").toString();
							setVoteNewsPort(vote_option_id);
						} else {
							Toast.makeText(mContext, "请选择以后再进行投票！", Toast.LENGTH_SHORT).show();
						}
					} else {
						Util.setJumpLogin(FindVoteNewsActivity.this.mContext);
					}
				}
			}

		});

		// 投票内容
		find_news_web_view = (WebView) findViewById(R.id.find_news_web_view);
		// UTF-8 and a single-column layout so the introduction HTML fits the screen width.
		find_news_web_view.getSettings().setDefaultTextEncodingName("UTF-8");
		find_news_web_view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		vote_lv = (ListView) findViewById(R.id.vote_lv);

		// Runs last because the response handler writes into the views found above.
		setVoteNewsDetailsPort();
	}

	/** 投票详情 */
	public void setVoteNewsDetailsPort() {
		RequestParams params = new RequestParams();
		params.put("vote_id", vote_id);
		if (Util.isLogin(mContext))
			params.put("auid", auid);
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			@Override
			protected void onSuccess(JSONObject response) {
				List<Map<String, Object>> data_list = Parse.findVoteNewsDetailsParse(response.toString());

				// The parser returns a list whose first map holds the vote fields and the option
				// list.
				vote_title.setText(data_list.get(0).get("vote_title").toString());
				String content = data_list.get(0).get("vote_introduction").toString();

				find_news_web_view.loadDataWithBaseURL(null,content, "text/html", "UTF-8", null);

				// Replaces list1, so the submit button always scans the options from the latest
				// response.
				list1 = (List<Map<String, Object>>) data_list.get(0).get("list1");
				if (null != list1 && list1.size() != 0) {
					// is_vote is read only when there are options; with none, the button keeps its
					// layout state and no adapter is set.
					boolean is_vote = (Boolean) data_list.get(0).get("is_vote");

					if (is_vote) {
						// 已投过票，显示投票结果
						find_vote_news_but.setVisibility(View.GONE);
						FindNewsVodeResoultAdapter adapter = new FindNewsVodeResoultAdapter(list1);
						vote_lv.setAdapter(adapter);
					} else {
						FindNewsVodeAdapter adapter = new FindNewsVodeAdapter(list1);
						vote_lv.setAdapter(adapter);
						find_vote_news_but.setVisibility(View.VISIBLE);
					}
				}

			}
		};

		MyHttpClient.get(mContext, "jc/jc_news/vote_detail", params, mhandler, "正在加载···");
	}

	// 投票内容
	public class FindNewsVodeAdapter extends BaseAdapter {
		/**
		 * Same list as list1, so flag changes made here are what the submit button sees.
		 */
		private List<Map<String, Object>> data;

		public FindNewsVodeAdapter(List<Map<String, Object>> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHodler vh;
			if (null == convertView) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.find_vote_option, null);
				vh = new ViewHodler();
				vh.find_vote_option_name = (TextView) convertView.findViewById(R.id.find_vote_option_name);
				vh.find_vote_option_box = (CheckBox) convertView.findViewById(R.id.find_vote_option_box);
				vh.find_vote_option_img = (ImageView) convertView.findViewById(R.id.find_vote_option_img);

				convertView.setTag(vh);
			} else {
				vh = (ViewHodler) convertView.getTag();
			}
			vh.find_vote_option_name.setText(data.get(position).get("option_content").toString());
			// Removed before setChecked so the listener left on a recycled view does not fire and
			// rewrite the flags for another row.
			vh.find_vote_option_box.setOnCheckedChangeListener(null);
			// The flag is unboxed from the map, so each option must carry a non-null Boolean
			// "isVote".
			vh.find_vote_option_box.setChecked((Boolean) (data.get(position).get("isVote")));

			// 改变图片的尺寸
			WindowManager wm = FindVoteNewsActivity.this.getWindowManager();
			int width = wm.getDefaultDisplay().getWidth();
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) vh.find_vote_option_img
					.getLayoutParams();
			// In pixels from the display width: on a 1080-wide screen the image becomes 980 wide
			// and 1030 tall.
			linearParams.width = width - 100;
			linearParams.height = width - 50;
			vh.find_vote_option_img.setLayoutParams(linearParams);

			// 图片加载
			String url = data.get(position).get("pic_path").toString();
			vh.find_vote_option_img.setScaleType(ImageView.ScaleType.FIT_XY);
			Util.loadImage(mContext, vh.find_vote_option_img, url);

			// 单选：选中一项时取消其他项
			vh.find_vote_option_box.setTag(position);
			vh.find_vote_option_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The row is read from the tag set just above, matching the row this view is
					// bound to now.
					int position = (Integer) buttonView.getTag();
					// Any change, check or uncheck, makes this row the only true one; with row 0
					// checked, tapping row 2 gives flags false, false, true, and the redraw
					// unchecks row 0.
					for (int i = 0; i < data.size(); i++) {
						if (i == position) {
							data.get(i).put("isVote", true);
						} else {
							data.get(i).put("isVote", false);
						}
					}
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class ViewHodler {
			TextView find_vote_option_name;
			CheckBox find_vote_option_box;
			ImageView find_vote_option_img;
		}
	}

	public class FindNewsVodeResoultAdapter extends BaseAdapter {
		private List<Map<String, Object>> data;
		
		/**
		 * Sum of every option's "result" count, computed once so each row can show its share.
		 */
		private int totle_no=0;

		public FindNewsVodeResoultAdapter(List<Map<String, Object>> data) {
			this.data = data;
			for(int i=0;i<data.size();i++){
				// Each count is parsed from its string form, so a non-numeric value throws
				// NumberFormatException.
				totle_no=Integer.valueOf(data.get(i).get("result").toString())+totle_no;
			}
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHodler vh;
			if (null == convertView) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.find_vote_resoult_item, null);
				vh = new ViewHodler();
				vh.find_vote_resoult_name = (TextView) convertView.findViewById(R.id.find_vote_resoult_name);
				vh.find_vote_resoult_no = (TextView) convertView.findViewById(R.id.find_vote_resoult_no);
				convertView.setTag(vh);
			} else {
				vh = (ViewHodler) convertView.getTag();
			}
			vh.find_vote_resoult_name.setText(data.get(position).get("option_content").toString());
			
			// Integer arithmetic truncates the share: 7 votes out of 30 give 700 / 30 = 23, shown
			// as "7票(23%)".
			int resoult=Integer.valueOf(data.get(position).get("result").toString());
			//投票结果
			vh.find_vote_resoult_no.setText(resoult
					+ "票" + "(" + resoult*100/totle_no
					+ "%)");
			return convertView;
		}

		class ViewHodler {
			TextView find_vote_resoult_name;
			TextView find_vote_resoult_no;
		}
	}

	/** 提交投票 */
	public void setVoteNewsPort(String vote_option_id) {
		// Read again on every vote, so a login made after onCreate is used.
		SharedPreferences sp = getSharedPreferences("jc_data", MODE_PRIVATE);
		// Sends the stored login values with the vote id and the chosen option id in one GET
		// request.
		RequestParams params = new RequestParams();
		params.put("auid", sp.getString("auid", ""));
		params.put("user_key", sp.getString("user_key", ""));
		params.put("vote_id", vote_id);
		params.put("vote_option_id", vote_option_id);
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			@Override
			protected void onSuccess(JSONObject response) {
				// On success the screen closes without reloading, so the results view is not shown
				// here.
				Toast.makeText(mContext, "投票成功！", Toast.LENGTH_SHORT).show();
				FindVoteNewsActivity.this.finish();
			}
		};

		MyHttpClient.get(mContext, "jc/jc_news/vote_do", params, mhandler, "");
	}
	
	
}
