/*
 * Login screen offering phone/password login and third-party login through ShareSDK's QQ and
 * Wechat platforms. onCreate writes the device MAC and IMEI into the "jc_data" preferences, fills
 * in saved credentials and hides the third-party buttons whose client apps are missing. A password
 * login posts to the server directly. A third-party login runs authorize → ShareSDK callback →
 * Handler message → handleMessage → setThirdLoginPort, which sends the platform profile plus the
 * stored MAC/IMEI. Both paths end in setPreferences, which stores the returned session fields and
 * closes the activity, while the shared progress dialog is opened in authorize and dismissed by
 * whichever step ends that flow.
 */
package com.tv.gartetra;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.gartetra.base.BaseActivity;
import com.gartetra.dialog.RuntCustomProgressDialog;
import com.gartetra.utils.MyHttpClient;
import com.gartetra.utils.Util;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登录界面
 */
public class UserLoginActivity extends BaseActivity implements View.OnClickListener,Handler.Callback, PlatformActionListener{
    /**
     * Set to the most recently created instance in onCreate and never cleared within this class.
     */
    public static UserLoginActivity instance = null;
    private EditText user_login_phone,user_login_password;
    private Button user_login_but;
    private LinearLayout user_login_register_layout,user_login_find_layout,wechat_layout,qq_layout;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private RuntCustomProgressDialog dialog;
    private Handler handler;
    /**
     * Codes carried from the ShareSDK callbacks to handleMessage; they only need to differ from
     * each other.
     */
    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR= 3;
    private static final int MSG_AUTH_COMPLETE = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);
		instance = this;
		setTitleBar(SHOW_CANCEL);
		// Created on the thread running onCreate, so the callback messages are handled there,
		// where toasts and dialog changes are made.
		handler = new Handler(this);
		preferences = getSharedPreferences("jc_data", MODE_PRIVATE);
		editor = preferences.edit();
		// Saved on every creation so setThirdLoginPort can later read both values back from
		// preferences.
		editor.putString("mac", getLocalMacAddress());
		editor.putString("imei",getImei());
		editor.commit();
		
		user_login_phone = (EditText) findViewById(R.id.user_login_phone);
		user_login_password = (EditText) findViewById(R.id.user_login_password);
		// Pre-fills the last stored values, or empty strings when none exist; setPreferences
		// removes the password after a phone login, so that field is normally left empty.
		user_login_phone.setText(preferences.getString("username", ""));
		user_login_password.setText(preferences.getString("password", ""));
		
		user_login_but = (Button) findViewById(R.id.user_login_but);
		user_login_register_layout = (LinearLayout) findViewById(R.id.user_login_register_layout);
		user_login_find_layout = (LinearLayout) findViewById(R.id.user_login_find_layout);
		
		wechat_layout = (LinearLayout) findViewById(R.id.wechat_layout);
		qq_layout = (LinearLayout) findViewById(R.id.qq_layout);
		
		user_login_but.setOnClickListener(this);
		user_login_register_layout.setOnClickListener(this);
		user_login_find_layout.setOnClickListener(this);
		// Each third-party button is hidden when its client app is not installed; a GONE view gets
		// no clicks even though its listener is still set below.
		if(!Util.isPkgInstalled("com.tencent.mobileqq", mContext)){
			qq_layout.setVisibility(View.GONE);
		}
		if(!Util.isPkgInstalled("com.tencent.mm", mContext)){
			wechat_layout.setVisibility(View.GONE);
		}
		wechat_layout.setOnClickListener(this);
		qq_layout.setOnClickListener(this);
		
	}
    /**
     * 设置actionabr
     */
    protected void setTitleBar(int showRight) {
        super.setTitleBar(showRight);
        if (showRight == SHOW_CANCEL) {
        		return_image.setVisibility(View.GONE);
                cancel_tv = (TextView) findViewById(R.id.cancel_tv);
                cancel_tv.setVisibility(View.VISIBLE);
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_login_but:
			setLoginPort();
			break;
		// Register and find-password open the same FindPasswordActivity, told apart by the "tag"
		// extra ("1" register, "2" recover) and the title.
		case R.id.user_login_register_layout:
			Intent register_intent = new Intent(mContext,FindPasswordActivity.class);
			register_intent.putExtra("title", "注册");
			register_intent.putExtra("tag", "1");
			startActivity(register_intent);
			break;
		case R.id.user_login_find_layout:
			Intent intent = new Intent(mContext, FindPasswordActivity.class);
			intent.putExtra("title", "找回密码");
			intent.putExtra("tag", "2");
			startActivity(intent);
			break;
		case R.id.wechat_layout:
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME); 
			authorize(wechat);
			break;
		case R.id.qq_layout:
			Platform qq = ShareSDK.getPlatform (QQ.NAME);
			authorize(qq);
			break;
		default:
			break;
		}

	}
	
	
	 /**第三方授权并获取用户信息*/
 	private void authorize(Platform plat) { 
 		// The dialog is kept in a field because handleMessage or setThirdLoginPort dismisses it
 		// once ShareSDK answers.
 		dialog = new RuntCustomProgressDialog(mContext);
 		dialog.setMessage("正在跳转登录···");
 		dialog.show();
 		if (plat == null) { 
 			Toast.makeText(this, "系统出错···", Toast.LENGTH_SHORT).show(); 
 		} else {
 			plat.setPlatformActionListener(this); 
 			plat.SSOSetting(false); 
 			// Requests the current user's profile; the results arrive as ACTION_USER_INFOR
 			// callbacks in onComplete, onError or onCancel.
 			plat.showUser(null); 
 		} 
 	}
	/**
	 * 使用手机号码登录
	 */
	public void setLoginPort() {
		final String username = user_login_phone.getText().toString();
		final String password = user_login_password.getText().toString();
		// Both fields must be non-empty; otherwise only a toast is shown and no request is sent.
		if(!TextUtils.isEmpty(username)&&!TextUtils.isEmpty(password)){
			RequestParams requestParams = new RequestParams();
	        requestParams.put("username", username);
	        requestParams.put("password", password);
	        MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {

	            @Override
	            protected void onSuccess(JSONObject response) {

	                // The typed credentials are passed on so setPreferences can keep the username.
	                setPreferences(response,username,password);
	            }

	        };
	        MyHttpClient.post(mContext, "jc/jc_main/no_login", requestParams, mhandler, "正在登陸···");
		}else{
			Toast.makeText(mContext, "请完整输入！", Toast.LENGTH_SHORT).show();
		}
        
	}
	
	/**
	 * 第三方登录接口
	 */
	public void setThirdLoginPort(String openid,String nickname,String gender,String headurl,String path) {
		// Closes the dialog opened in authorize before the request shows its own progress text.
		dialog.dismiss();
        RequestParams requestParams = new RequestParams();
        requestParams.put("openid", openid);
        requestParams.put("mac", preferences.getString("mac", ""));
        requestParams.put("imei", preferences.getString("imei", ""));
        requestParams.put("nickname", nickname);
        Log.i("nickname:", nickname);
        requestParams.put("gender", gender);
        requestParams.put("headurl", headurl);
        // "path" picks the QQ or Wechat endpoint; the MAC and IMEI come from the values saved in
        // onCreate.
        requestParams.put("os", "1");//1代表Android
        MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {

            @Override
            protected void onSuccess(JSONObject response) {
            	// Empty username and password make setPreferences leave any stored credentials
            	// untouched.
            	setPreferences(response,"","");
            }

        };
        MyHttpClient.get(mContext, path, requestParams, mhandler, "正在登陸···");
	}
	
	/**
	 * 设置preferences
	 * @param response
	 */
	public void setPreferences(JSONObject response,String username,String password){
		JSONObject object = response.optJSONObject("result");
		// A username is stored only when one was typed, and a given password causes the saved
		// password to be removed rather than written, so phone logins keep only the username.
		if(!TextUtils.isEmpty(username)) editor.putString("username", username);
		if(!TextUtils.isEmpty(password)) editor.remove("password");
		editor.putBoolean("isLogin", true);
		// optString yields an empty string for any missing key, so absent profile fields are saved
		// as "".
		editor.putString("auid", object.optString("auid"));
		editor.putString("user_key", object.optString("user_key"));
		editor.putString("nickname", object.optString("nickname"));
		editor.putString("gender", object.optString("gender"));
		editor.putString("headurl", object.optString("headurl"));
		// commit writes synchronously, so the login state is on disk before finish closes the
		// screen.
		editor.commit();
		Toast.makeText(mContext, "登陸成功！", Toast.LENGTH_SHORT).show();
		finish();
	}
	/**
	 * 获取WiFi MAC地址
	 * @return
	 */
	public String getLocalMacAddress(){
		WifiManager wifi = (WifiManager)getSystemService(WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// Reads the address from the current Wi-Fi connection info.
		return info.getMacAddress();
	}
	/**
	 * 获取IMEI或者MEID
	 * @return
	 */
	public String getImei(){
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Returns the device ID from TelephonyManager, which on Android requires the
		// READ_PHONE_STATE permission.
		return tm.getDeviceId();
	}
	//ShareSDK回调方法
	@Override
	public void onCancel(Platform platform, int action) {
		// Only user-info results from showUser are forwarded; other action codes are ignored.
		if(action == Platform.ACTION_USER_INFOR){    
			handler.sendEmptyMessage(MSG_AUTH_CANCEL); 
		}
	}
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		 if (action == Platform.ACTION_USER_INFOR) {   
	        	Message msg = new Message();
	            msg.what = MSG_AUTH_COMPLETE;
	            // The platform name rather than the Platform object is sent, and it is looked up
	            // again in handleMessage; res holds the raw profile map.
	            msg.obj = new Object[] {platform.getName(), res};
	            Log.i("所有数据：", "数据："+res.toString());
	            handler.sendMessage(msg);
	        }
	}
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {   
        	handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }  
        // The stack trace is printed for every error, including those from actions not forwarded
        // above.
        t.printStackTrace();
	}
	
	/**
	 * 初始化ShareSDK
	 * @param context
	 */
	public void show(Context context) {
		// The only public entry point here for initialising ShareSDK with a given context.
		initSDK(context);
	 }
	private void initSDK(Context context) {
		// 初始化ShareSDK
		ShareSDK.initSDK(context);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_AUTH_CANCEL:
			// Cancel and error both close the progress dialog opened in authorize and report the
			// outcome with a toast.
			dialog.dismiss();
			Toast.makeText(this, "授权操作已取消", Toast.LENGTH_SHORT).show();
			break;
		case MSG_AUTH_ERROR:
			dialog.dismiss();
			Toast.makeText(this, "授权操作遇到错误", Toast.LENGTH_SHORT).show();
			break;
		case MSG_AUTH_COMPLETE:
			Object[] objs = (Object[]) msg.obj;
			String platform_name = (String) objs[0];
			HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
			Platform platform = ShareSDK.getPlatform(platform_name);
			if(platform!=null){
				
				// Province and city are joined with no separator, so "Guangdong" and "Shenzhen"
				// give "GuangdongShenzhen".
				editor.putString("address",res.get("province").toString()+res.get("city").toString());
				editor.commit();
				// The endpoint is chosen by the platform's stored name; a name other than "QQ" or
				// "Wechat" sends no request and leaves the dialog showing.
				if(platform.getDb().getPlatformNname().equals("QQ")){
					setThirdLoginPort(platform.getDb().getUserId(),platform.getDb().getUserName(), platform.getDb().getUserGender(),platform.getDb().getUserIcon(),
							"jc/jc_main/qq_login");
				}else if(platform.getDb().getPlatformNname().equals("Wechat")){
					setThirdLoginPort(platform.getDb().getUserId(),platform.getDb().getUserName(), platform.getDb().getUserGender(),platform.getDb().getUserIcon(),
							"jc/jc_main/wx_login");
				}
			}
			
			
			break;
		}
		// Returning false lets the Handler also run its own handleMessage after this one.
		return false;
	}


}
