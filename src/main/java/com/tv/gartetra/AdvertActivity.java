/*
 * Shows one advert's text. It reads the advert id from the launching Intent's "id" extra, sends it
 * to advert_show, and puts the parsed advert_content into a TextView.
 */
package com.tv.gartetra;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.gartetra.base.BaseActivity;
import com.gartetra.utils.MyHttpClient;
import com.gartetra.utils.Parse;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdvertActivity extends BaseActivity{
	private String id;
	private TextView	advert_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advert);
		setTitleBar(HIDE_RIGHT);
		id=getIntent().getStringExtra("id");
		Log.i("AdvertActivity:", "id:  "+id);
		advert_content = (TextView) findViewById(R.id.advert_content);
		setAdContentPort();

	}
	/**
	 * 广告接口
	 */
	public void setAdContentPort() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("advert_id", id);
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			@Override
			protected void onSuccess(JSONObject response) {
				List<Map<String, Object>> data_list = Parse
						.advertDetailsParse(response.toString());
				// Only the first parsed entry is shown; any later entries are ignored.
				advert_content.setText(data_list.get(0).get("advert_content").toString());
			}
		};
		MyHttpClient.get(mContext, "jc/jc_main/advert_show", requestParams, mhandler, "正在加载···");
	}
}
