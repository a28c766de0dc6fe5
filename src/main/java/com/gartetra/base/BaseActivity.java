/*
 * Acts as the base for screens that share a title bar, a progress dialog driven by Handler
 * messages, constant keys for preferences and intents, and social sharing. The static mContext is
 * set in onCreate and onResume, so it points at the activity most recently created or resumed.
 * Toasts, the share dialog and the share-report HTTP call all use it. Subclasses must set their
 * layout before setTitleBar, because that method looks up the title-bar views. showShare
 * optionally reports a successful share back to the server through setNewsShareAddPort.
 */
package com.gartetra.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.gartetra.dialog.RuntCustomProgressDialog;
import com.gartetra.utils.MyHttpClient;
import com.loopj.android.http.RequestParams;
import com.tv.gartetra.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {

	public static final String PARAMS_URL = "url";
	protected LinearLayout leftBtn;
	protected LinearLayout right_one;
	protected TextView cancel_tv, save_tv, release_tv, titleText, new_tv,submit_tv;
	protected ImageView add_iv, collect_iv, compile_iv, three_dot_iv, return_image,share_iv,down_iv;
	/**
	 * Static and shared by all subclasses; each activity overwrites it when it is created or
	 * resumed.
	 */
	public static Context mContext;
	/**
	 * Holds at most one dialog; showProgressDialog dismisses an old one before making a new one.
	 */
	protected RuntCustomProgressDialog mProgressDialog;
	/**
	 * Message codes handled by mBaseHandler; msg.obj carries the dialog or toast text as a String.
	 */
	public static final int BASE_SHOW_PROGRESS_DIALOG = 69906;
	public static final int BASE_HIDE_PROGRESS_DIALOG = 69907;
	
	public static final int SCANNIN_GREQUEST_CODE = 10;//二维码请求	
	public final static int CITY_GREQUEST_CODE = 100;//城市请求
	public static final int CITY_GREQUEST_OK = 20;
	
	public final static int CLEAR_GREQUEST_OK = 36;//清除全部
	
	
	protected String title_str;// 通过Intent传过来的标题
	/**
	 * Right-side flags for setTitleBar; among them, only THREE_DOT_RIGHT changes its behavior.
	 */
	protected final int HIDE_RIGHT = 100;
	protected final int COMPILE_RIGHT = 105;
	protected final int THREE_DOT_RIGHT = 106;
	protected final int SAVE_RIGHT = 102;
	protected final int NEW_RIGHT = 103;
	
	protected final int SHOW_CLOSE= 0x00b7;
	protected final int SHOW_CANCEL=0x00b8;
	
	protected final int HIDE_LEFT=101;
	protected final int SHARE_RIGHT=0x00b9;
	protected TextView txtClose;
	protected final int SUBMIT_RIGHT=0x00ba;
	protected final int COLLECT_RIGHT=0x00bb;

	/**
	 * 显示或隐藏进度框，隐藏时如有提示信息则弹出
	 */
	public Handler mBaseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Created without a Looper, the handler runs on the thread that built the activity, so
			// background work can post these codes to drive the dialog on the UI thread.
			switch (msg.what) {
			case BASE_SHOW_PROGRESS_DIALOG: {
				String dialogMsg = (String) msg.obj;
				showProgressDialog(dialogMsg);
				break;
			}
			case BASE_HIDE_PROGRESS_DIALOG: {
				hideProgressDialog();
				String hintMsg = (String) msg.obj;
				// A null or empty obj hides the dialog without showing a toast.
				if (hintMsg != null && !hintMsg.equals("")) {
					Toast.makeText(mContext, hintMsg, Toast.LENGTH_LONG).show();
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * 设置标题栏
	 * 
	 * @param flag 为THREE_DOT_RIGHT时显示右边的三点图标
	 */
	protected void setTitleBar(int flag) {

		// Requires the content view to be set already; otherwise these lookups return null and
		// titleText.setText throws.
		leftBtn = (LinearLayout) findViewById(R.id.left_return_layout);
		right_one = (LinearLayout) findViewById(R.id.right_one);

		return_image = (ImageView) findViewById(R.id.return_image);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(title_str);
		// Any other flag leaves the three-dot icon in its layout default state.
		if (flag == THREE_DOT_RIGHT) {
			three_dot_iv = (ImageView) findViewById(R.id.three_dot_iv);
			three_dot_iv.setVisibility(View.VISIBLE);
		}
		// The left layout acts as a back button that simply finishes the activity.
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	public void showToastMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public static final String LOAD_STR = "正在加载···";
	public static final String ERROR_CODE = "连接失败，请检查网络···";
	public static final String DELETE_STR = "正在删除···";
	public static final String NO_FIND = "找不到更多数据！";
	// 发布界面用到的字符串
	public static final String RELEASE_STR = "正在发布···";
	public static final String SAVE_STR = "正在保存···";
	public static final String LOGIN_STR = "正在登陆···";
	public static final String SUBMIT_STR = "正在提交意见···";

	public static final String PAY_STR = "正在跳转支付···";
	/**
	 * Name of the private SharedPreferences file that the key constants below are read from, as in
	 * setNewsShareAddPort.
	 */
	public static final String SHARED_KEY = "jc_data";

	/**
	 * 数据key值
	 */
	public static final String USER_NAME = "username";// 登录的用户名
	public static final String PASSWORD = "password";// 密码
	public static final String USER_KEY = "user_key";// userkey
	public static final String CITY_NAME = "city_name";// 城市名
	public static final String CITY_ID = "territory_id";// 城市ID
	public static final String CITY_IDS = "territory_ids";// 城市IDS
	public static final String CITY_NAMES = "city_names";// 城市名列表
	public static final String USER_ID = "openid";// 用户ID
	public static final String USER_ADDRESS="address";
	
	public static final String KEY_TOKEN = "token";// 请求token
	public static final String IMEI = "imei";// 手机唯一识别符
	public static final String AUID = "auid";

	public static final String OS = "os";
	public static final String OS_VALUE = "1";
	public static final String MAC = "mac";
	public static final String LOGIN_STATE = "isLogin";// 登录状态
	
	//分享的key
	public static final String SHARE_TITLE = "share_title";
	public static final String SHARE_CONTENT = "share_content";
	public static final String SHARE_IMAGE_URL = "share_image_url";
	public static final String SHARE_URL = "share_url";
	public static final String HEAD_URL="headurl";
	public static final String NICK_NAME="nickname";
	
	public static final String GENDER = "gender";
	
	
	//advert广告key
	public static final String ADVERT_TITLE="advert_title";
	public static final String ADVERT_CONTENT="advert_content";
	public static final String ADVERT_URL="advert_app_pic1";
	public static final String ADVERT_TYPE="advert_type";
	public static final int GAIN_URLS=5;
	
	public static final long MSG_DELAY = 2000;
	public static final int MSG_UPDATE_IMAGE = 1;
	public static final int MSG_KEEP_SILENT = 2;
	public static final int MSG_BREAK_SILENT = 3;
	public static final int MSG_PAGE_CHANGED = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the title is read so the static context is valid even if reading the extra
		// fails.
		mContext = this;
		try {
			// A missing "title" extra makes getSerializableExtra return null, and toString then
			// throws NullPointerException. That is caught and logged.
			title_str = getIntent().getSerializableExtra("title").toString();
		} catch (Exception e) {
			Log.i("error", "BaseActivity没传值过来");
			e.printStackTrace();
		}
		// Guarantees a non-null title for setTitleBar by falling back to a fixed text.
		if (title_str == null) {
			title_str = "怎么不给传值";
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resuming a screen points the static context back at it after another activity replaced
		// it.
		mContext = this;
	}

	public void showProgressDialog(String msg) {
		Log.i("BaseActivity", "showProgressDialog");
		// Each call closes a dialog still showing, then creates a new one in its place.
		hideProgressDialog();
		mProgressDialog = new RuntCustomProgressDialog(this);
		mProgressDialog.setMessage(msg);
		mProgressDialog.show();
	}

	public void hideProgressDialog() {
		Log.i("BaseActivity", "hideProgressDialog");
		// A dialog that exists but is not showing is left referenced, and the next show replaces
		// it.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	/**
	 * 分享
	 * shareMap必须包含：share_title share_url share_content share_image_url 以及 tag
	 * tag为1时还需要 news_main_id，分享成功后通知服务器
	 * */
	public void showShare(String platformToShare, boolean showContentEdit,
			final Map<String, Object> shareMap) {
		// shareMap must hold String-convertible SHARE_TITLE, SHARE_URL, SHARE_CONTENT and
		// SHARE_IMAGE_URL plus an Integer "tag"; a missing key throws NullPointerException.
		OnekeyShare oks = new OnekeyShare();
		// Editing the text before sharing is skipped when showContentEdit is false.
		oks.setSilent(!showContentEdit);
		// A platform is set only when one is named.
		if (platformToShare != null) {
			oks.setPlatform(platformToShare);
		}
		oks.setTheme(OnekeyShareTheme.CLASSIC);

		 oks.setDialogMode();
		 oks.disableSSOWhenAuthorize();
		oks.setTitle(shareMap.get(SHARE_TITLE).toString());
		// SHARE_URL feeds the title link, the content link and the site link alike.
		oks.setTitleUrl(shareMap.get(SHARE_URL).toString());
		// text是分享文本，所有平台都需要这个字段
		oks.setText(shareMap.get(SHARE_CONTENT).toString());
		// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间、
		// 微信的两个平台、Linked-In支持此参数
		oks.setImageUrl(shareMap.get(SHARE_IMAGE_URL).toString());
		oks.setUrl(shareMap.get(SHARE_URL).toString());
		oks.setComment("分享");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite("晋城帮");
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(shareMap.get(SHARE_URL).toString());
		// venueName是分享社区名称，仅在Foursquare使用
		oks.setVenueName("晋城市");
		// venueDescription是分享社区描述，仅在Foursquare使用
		oks.setVenueDescription("This is a beautiful place!");
		// With tag 1, "news_main_id" must also be present; it is read when a share completes.
		int tag = (Integer) shareMap.get("tag");
		// The server is told only when tag is 1. Other tags share with no callback set here.
		if (tag == 1) {
			// 服务器分享回调接口
			oks.setCallback(new PlatformActionListener() {
				// 错误
				@Override
				public void onError(Platform platform, int action,
						Throwable throwable) {
					// Uses the static context, so the toast appears under whichever activity is
					// current.
					Toast.makeText(mContext, "分享出错！", Toast.LENGTH_SHORT)
							.show();
				}
				// 完成
				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> result) {
					// nid,title
					setNewsShareAddPort(shareMap.get("news_main_id")
							.toString(), shareMap.get(SHARE_TITLE).toString());
					Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT)
							.show();
				}
				// 取消
				@Override
				public void onCancel(Platform platform, int action) {
					Toast.makeText(mContext, "分享已取消", Toast.LENGTH_SHORT).show();
				}
			});
		}

		// 去掉新浪微博分享功能
		oks.addHiddenPlatform(SinaWeibo.NAME);
		// The dialog is shown on the static context, not necessarily on this instance.
		oks.show(mContext);
		
	}
	/**
	 * 通知服务器新闻已被分享
	 */
	public void setNewsShareAddPort(String news_id, String news_title) {
		// 获取auid与userkey
		SharedPreferences preferences = getSharedPreferences(SHARED_KEY,
				Context.MODE_PRIVATE);
		// Missing preferences fall back to empty strings, which are sent as-is.
		String name = preferences.getString(AUID, "");
		String user_key = preferences.getString(USER_KEY, "");
		RequestParams requestParams = new RequestParams();
		requestParams.put(AUID, name);
		requestParams.put(USER_KEY, user_key);
		requestParams.put("news_main_id", news_id);
		requestParams.put("news_title", news_title);
		// The success handler is empty, so the server's response is ignored.
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			@Override
			protected void onSuccess(JSONObject response) {

			}

		};
		// The path is relative, so MyHttpClient.get must supply the server base. The request runs
		// asynchronously after showShare has returned.
		MyHttpClient.get(mContext, "jc/jc_news/news_share_add", requestParams,
				mhandler, "");
	}
	
}
