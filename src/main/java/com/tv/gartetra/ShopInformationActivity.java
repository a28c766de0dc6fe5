/*
 * Shows the caller's HTML in a WebView with no base URL, decoding it as UTF-8 and laying it out in
 * a single column.
 */
package com.tv.gartetra;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.gartetra.base.BaseActivity;

/**
 * 商品信息、服务详情：显示调用者传来的"content"介绍（可能是HTML）
 */
public class ShopInformationActivity extends BaseActivity {

	private WebView shop_information_web_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_information);
		setTitleBar(HIDE_RIGHT);

		String content = getIntent().getStringExtra("content");
		if (content == null) {
			// Without this, a missing extra would be concatenated below and show the word null.
			content = "";
		}

		shop_information_web_view = (WebView) findViewById(R.id.shop_information_web_view);
		shop_information_web_view.getSettings().setDefaultTextEncodingName("UTF-8");
		shop_information_web_view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// The style rule shrinks images wider than the page to its width and keeps their aspect
		// ratio.
		shop_information_web_view.loadDataWithBaseURL(null, "<style>img{ max-width:100%;height:auto}</style>" + content, "text/html", "UTF-8", null);
	}
}
