/*
 * Every call shares one static AsyncHttpClient. get or post first hands the context and progress
 * text to the handler's begin, which may open a dialog, and then sends the request to server_url
 * plus path. The handler's callbacks close the dialog and parse the body as JSON. They then either
 * pass it to the subclass's onSuccess or show a toast with the server's msg or
 * BaseActivity.ERROR_CODE. One handler object holds one call's context and dialog, so it serves
 * one call at a time, and a second begin would replace both.
 */
package com.gartetra.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.gartetra.base.BaseActivity;
import com.gartetra.dialog.RuntCustomProgressDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.tv.gartetra.R;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import org.json.JSONObject;

/**
 * Calls the app's server. Paths are relative (jc/jc_news/...) and joined to the address in the
 * server_url setting. While a call runs, a non-empty progress text is shown in a progress dialog.
 */
public class MyHttpClient {

	private static AsyncHttpClient client = new AsyncHttpClient() {
		// Each call gets its own context over the shared one, which otherwise keeps the connection of
		// whichever call set it last, so calls running at the same time failed ("Connection has been
		// shut down").
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
			// A BasicHttpContext built on httpContext still reads any attribute it lacks from it,
			// but keeps its own writes.
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
					responseHandler, context);
		}
	};

	public static void get(Context context, String path, RequestParams params, MyHttpHandler handler, String progressText) {
		handler.begin(context, progressText);
		// For a GET the params go into the URL's query string.
		client.get(context, getUrl(context, path), params, handler);
	}

	/**
	 * 上传文件或发送密码时使用，文件和密码放在params里，随请求体发送
	 */
	public static void post(Context context, String path, RequestParams params, MyHttpHandler handler, String progressText) {
		handler.begin(context, progressText);
		client.post(context, getUrl(context, path), params, handler);
	}

	/**
	 * This is plain concatenation: no slash is added or removed between the two parts.
	 */
	private static String getUrl(Context context, String path) {
		return context.getString(R.string.server_url) + path;
	}

	/**
	 * 服务器返回ret为0时调用onSuccess；返回其他ret时提示msg，连接失败时提示检查网络
	 */
	public static abstract class MyHttpHandler extends AsyncHttpResponseHandler {

		private Context context;
		private RuntCustomProgressDialog dialog;

		protected abstract void onSuccess(JSONObject response);

		void begin(Context context, String progressText) {
			this.context = context;
			// With an empty text, a non-Activity context or a finishing Activity, no dialog is
			// made and dialog stays null.
			if (progressText != null && progressText.length() != 0 && context instanceof Activity
					&& !((Activity) context).isFinishing()) {
				dialog = new RuntCustomProgressDialog(context);
				dialog.setMessage(progressText);
				dialog.show();
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			hideDialog();
			JSONObject response;
			try {
				response = new JSONObject(new String(responseBody, "UTF-8"));
			} catch (Exception e) {
				Log.e("MyHttpClient", "bad answer", e);
				showToast(BaseActivity.ERROR_CODE);
				return;
			}
			// optString also turns a numeric 0 into "0", and gives an empty string when ret is
			// missing, which takes the else branch.
			if ("0".equals(response.optString("ret"))) {
				onSuccess(response);
			} else {
				// A missing or empty msg shows nothing, since showToast skips empty text.
				showToast(response.optString("msg"));
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			hideDialog();
			Log.e("MyHttpClient", "call failed: " + statusCode, error);
			showToast(BaseActivity.ERROR_CODE);
		}

		private void hideDialog() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Clearing the field makes a later hideDialog call do nothing.
			dialog = null;
		}

		private void showToast(String msg) {
			if (msg != null && msg.length() != 0) {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
