/*
 * Shows one event. The id passed in the "event_id" extra is sent to the event detail endpoint as
 * soon as the screen is created. The parsed reply fills the title and renders the event's HTML
 * body in a WebView.
 */
package com.tv.gartetra;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.gartetra.base.BaseActivity;
import com.gartetra.utils.MyHttpClient;
import com.gartetra.utils.Parse;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FindActivityDetailsActivity extends BaseActivity {
	
	private TextView find_activity_details_title;
	private WebView find_activity_details_web_view;
	private String event_id;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_activity_details);
		setTitleBar(HIDE_RIGHT);
		
		event_id = getIntent().getStringExtra("event_id");
		
		find_activity_details_title = (TextView) findViewById(R.id.find_activity_details_title);
		find_activity_details_web_view = (WebView) findViewById(R.id.find_activity_details_web_view);
		// UTF-8 decoding and single-column layout make the server HTML fit the view width.
		find_activity_details_web_view.getSettings().setDefaultTextEncodingName("UTF-8");
		find_activity_details_web_view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		setActivityDetailsPort();
	}
	
	public void setActivityDetailsPort(){
		RequestParams requestParams = new RequestParams();
		requestParams.put("event_id", event_id);
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			@Override
			protected void onSuccess(JSONObject response) {
				String jsonResult = response.toString();
				List<Map<String, Object>> data_list = Parse.findActivityDetailsParse(jsonResult);
				// The parser returns a list whose first map holds "list1"; only the first entry of
				// that list, the event, is read.
				List<Map<String, Object>> list1 = (List<Map<String, Object>>) data_list.get(0).get("list1");
				find_activity_details_title.setText(list1.get(0).get("event_name").toString());
				String content = list1.get(0).get("event_content").toString();
				// The prepended style limits images to the view width and keeps their proportions.
				// With a null base URL, relative links in the content have no site to resolve
				// against.
				find_activity_details_web_view.loadDataWithBaseURL(null, "<style>img{ max-width:100%;height:auto}</style>" + content, "text/html", "UTF-8", null);
			}
		};
		MyHttpClient.get(mContext, "jc/jc_news/event_detail", requestParams , mhandler, "正在加载···");
	}
}
