/*
 * Shows a page in an in-app WebView and keeps its own list of visited URLs, urlList, which drives
 * back navigation in place of the WebView's history. onCreate normalizes the "url" extra, and
 * initCompent sets up the view, shows the base progress dialog and loads the page. The client
 * hides the dialog on the first resource, when the page finishes, or on an error. Link loads pass
 * through shouldOverrideUrlLoading, which updates urlList. Both the title back button and the
 * hardware back key call lastUrl, which steps back one entry or closes the activity.
 */
package com.tv.gartetra;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetra.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class RuntBrowserActivity extends BaseActivity {
	private WebView browser;
	private String url;
	/**
	 * The last element is the page treated as current, and the first is the initial URL.
	 */
	private List<String> urlList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.runt_browser);
		url = getIntent().getSerializableExtra("url").toString();
		if (!url.startsWith("https://") && !url.startsWith("http://")) { // 判断网址中是否包含http协议
			url = "http://" + url;
		}
		initCompent();
	}

	private void initCompent() {
		setTitleBar(SHOW_CLOSE);
		browser = (WebView) findViewById(R.id.browser);
		browser.getSettings().setJavaScriptEnabled(true);
	    browser.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局
	    
		 Log.i("Runt","正在跳转页面" + url);
		urlList.add(url);
		// Asks the base handler to show the progress dialog with the loading text; the client
		// callbacks below send the matching hide message.
		Message msg = new Message();
		msg.what = BASE_SHOW_PROGRESS_DIALOG;
		msg.obj = mContext.getResources().getString(R.string.loading);
		mBaseHandler.sendMessage(msg);
		browser.loadUrl(url);
		browser.setWebViewClient(new myWebViewClient());

		browser.setWebChromeClient(new WebChromeClient());
		/**
		 * 下载文件回调函数
		 */
		browser.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are not handled in the WebView but handed to any app that can view the
				// URL; when no app can, a toast is shown.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(mContext, "没有找到可用的应用！", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 不保存密码
		browser.getSettings().setSavePassword(false);
		// The scale and the screen density are only logged.
		String Scale  = String.valueOf(browser.getScale());
		 Log.i("Runt","--Scale:--" +Scale );
		 int screenDensity = getResources().getDisplayMetrics().densityDpi;
		 Log.i("Runt","--screenDensity:--" +String.valueOf(screenDensity) );
	}

	@Override
	protected void setTitleBar(int type) {
		super.setTitleBar(type);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lastUrl();
			}
		});
		
		//关闭监听
		if(type == SHOW_CLOSE) {
			// The close text appears only for SHOW_CLOSE and finishes the activity at once,
			// whatever urlList holds.
			txtClose = (TextView) findViewById(R.id.txt_close);
			txtClose.setVisibility(View.VISIBLE);
			txtClose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RuntBrowserActivity.this.finish();
				}
			});
		}
	}
	
	/**
	 * webview上一页操作
	 */
	private void lastUrl() {
		// For example [A, B, C] loads B and drops C, leaving [A, B]; with one entry left the
		// activity finishes. A loadUrl called by the app does not go through
		// shouldOverrideUrlLoading, so B is not added again.
		if (urlList.size() > 1) {
			browser.loadUrl(urlList.get(urlList.size() - 2));
			urlList.remove(urlList.size() - 1);
		} else {
			finish();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acting only on ACTION_UP makes one press of back call lastUrl once, while the return
		// below keeps both the down and up events of back from going further.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				lastUrl();
				break;
			default:
				break;
			}
		}
		// The back key is taken above (lastUrl); every other key goes on to the views and the page.
		return event.getKeyCode() != KeyEvent.KEYCODE_BACK && super.dispatchKeyEvent(event);
	}

	private class myWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			// Only the back key is the host's (dispatchKeyEvent keeps it from the page); the page
			// takes every other key.
			if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
				return false;
			}
			// Reloads the activity's url field, which still holds the initial address, not the
			// page currently shown.
			Toast.makeText(mContext, "shouldOverrideKeyEvent", Toast.LENGTH_SHORT).show();
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			// Hides the dialog as soon as any resource loads, so it can close before the page has
			// finished.
			mBaseHandler.sendEmptyMessage(BASE_HIDE_PROGRESS_DIALOG);
			Log.i("WebView", "onLoadResource " + url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mBaseHandler.sendEmptyMessage(BASE_HIDE_PROGRESS_DIALOG);
			Log.i("WebView", "onPageFinished " + url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("UrlLoading", "UrlLoading " + "正在跳转页面" + url);
			// A URL already in the list cuts off every entry after its first match; i-- offsets
			// the index shift each removal causes. For example [A, B, C] plus a click on B gives
			// [A, B], and a new D gives [A, B, D].
			if (url.indexOf("baidu.com") == -1) { // 非百度页面，由当前WebView加载并记录
				boolean isExist = false;
				for (int i = 0; i < urlList.size(); i++) { // 集合中已有相同的url时，移除其后的记录
					if (urlList.get(i).equals(url)) {
						isExist = true;
					} else if (isExist) {
						urlList.remove(i);
						i--;
					}
				}
				if (!isExist) { // 集合中没有该url时，添加到集合中
					urlList.add(url);
				}
				view.loadUrl(url);
				return true;
			}
			WebBackForwardList forwardList = view.copyBackForwardList();
			int currentIndex = forwardList.getCurrentIndex();
			for (int i = currentIndex; i > 0 && forwardList.getItemAtIndex(i) == null; i--) {
			}
			// URLs containing "baidu.com" reach this point; returning true keeps the WebView from
			// loading them and leaves urlList unchanged.
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// A load error hides the dialog and tells the user with a toast; the entry already
			// added to urlList stays.
			mBaseHandler.sendEmptyMessage(BASE_HIDE_PROGRESS_DIALOG);
			Toast.makeText(mContext, "加载失败，请稍候再试", Toast.LENGTH_SHORT).show();
		}
	}
}
