/*
 * Finishes sign-up for the phone number already saved under "username" in the "jc_data"
 * preferences. The user sets a password and may add a nickname and a gender picked in
 * GenderSelectActivity, and the screen then posts a sign-up request. Only when that request
 * succeeds does it log in with the same password, save the returned session fields in the same
 * preferences and open MainActivity. The preferences editor is created once in onCreate and is
 * shared by the login callback.
 */
package com.tv.gartetra;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetra.base.BaseActivity;
import com.gartetra.utils.MyHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class CompleteDataActivity extends BaseActivity implements View.OnClickListener {

	private Button complete_next;
	private SharedPreferences preferences;
	/**
	 * Opened once in onCreate; the login success handler writes every session field through it and
	 * commits them together.
	 */
	private SharedPreferences.Editor editor;
	private EditText complete_nickname;
	private EditText complete_password;
	private EditText complete_repassword;
	private TextView complete_sex;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complete_data);
		setTitleBar(HIDE_RIGHT);
		preferences = getSharedPreferences("jc_data", MODE_PRIVATE);
		editor = preferences.edit();
		complete_nickname = (EditText) findViewById(R.id.complete_nickname);
		complete_sex = (TextView) findViewById(R.id.complete_sex);
		complete_password = (EditText) findViewById(R.id.complete_password);
		complete_repassword = (EditText) findViewById(R.id.complete_repassword);
		complete_next = (Button) findViewById(R.id.complete_next);
		complete_next.setOnClickListener(this);
		complete_sex.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.complete_sex:
			Intent mIntent = new Intent(mContext, GenderSelectActivity.class);
			// Request code 95 must match the check in onActivityResult, which copies the chosen
			// gender text back into complete_sex.
			startActivityForResult(mIntent, 95);
			break;
		case R.id.complete_next:
			setRegisterPort();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves the earlier gender text as it was; only RESULT_OK for request 95
		// reads the "sex_text" extra.
		if (resultCode == RESULT_OK) {
			if (requestCode == 95) {
				String sex_text = data.getStringExtra("sex_text");
				complete_sex.setText(sex_text);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Checks the input in order: both password fields filled, then a length of 6 to 12 characters
	 * inclusive, then both entries equal. For example, "abc12" has 5 characters and stops at the
	 * length check, and only the first rule that fails shows a toast. Nickname and gender are
	 * optional and are never checked.
	 */
	public void setRegisterPort(){
		final String nick_name = complete_nickname.getText().toString();
		final String sex_text = complete_sex.getText().toString();
		final String password = complete_password.getText().toString();
		String repassword = complete_repassword.getText().toString();
		if(TextUtils.isEmpty(password)||TextUtils.isEmpty(repassword)){
			Toast.makeText(mContext, "请完整输入！", Toast.LENGTH_SHORT).show();
		}else if(password.length() < 6 || password.length() > 12){
			Toast.makeText(mContext, "请输入6~12位密码！", Toast.LENGTH_SHORT).show();
		}else if(!password.equals(repassword)){
			Toast.makeText(mContext, "两次输入不同，请重新输入！", Toast.LENGTH_SHORT).show();
		}else{
			RequestParams requestParams = new RequestParams();
			// The username was saved by the phone verification step; if it is missing, an empty
			// string is sent.
			requestParams.put("username", preferences.getString("username", ""));
			requestParams.put("password", password);
			requestParams.put("mac", getLocalMacAddress());
			requestParams.put("imei", getImei());
			requestParams.put("os", "1");
			// An empty nickname or gender is left out of the request instead of being sent as an
			// empty value.
			if(!TextUtils.isEmpty(nick_name))
				requestParams.put("nickname", nick_name);
			if(!TextUtils.isEmpty(sex_text))
				requestParams.put("gender", sex_text);
			MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
				@Override
				protected void onSuccess(JSONObject response) {
					// The final local password is captured, so the login that follows uses exactly
					// the value that was registered.
					setLoginPort(password);
				}
			};
			MyHttpClient.post(mContext, "jc/jc_main/sysuser_sign_up", requestParams, mhandler,"");
		}
	}
	
	/**
	 * Logs in with the stored username and the given password. On success it reads the "result"
	 * object, removes any saved password, sets isLogin and stores auid, user_key, nickname, gender
	 * and headurl in a single commit. It then opens MainActivity and finishes this screen, so Back
	 * does not return here.
	 */
	public void setLoginPort(final String password){
		RequestParams requestParams = new RequestParams();
		requestParams.put("username", preferences.getString("username", ""));
		requestParams.put("password",password);
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			@Override
			protected void onSuccess(JSONObject response) {
				JSONObject object = response.optJSONObject("result");
				editor.remove("password");
				editor.putBoolean("isLogin", true);
				editor.putString("auid", object.optString("auid"));
				editor.putString("user_key", object.optString("user_key"));
				editor.putString("nickname", object.optString("nickname"));
				editor.putString("gender", object.optString("gender"));
				editor.putString("headurl", object.optString("headurl"));
				editor.commit();
				Intent mIntent = new Intent(mContext, MainActivity.class);
				startActivity(mIntent);
				finish();
			}
		};
		MyHttpClient.post(mContext, "jc/jc_main/no_login", requestParams, mhandler, "正在登陆···");
	}
	//获取MAC地址
	public String getLocalMacAddress() {
		// The MAC comes from the current Wi-Fi connection info and is sent next to the IMEI as a
		// device field in the sign-up request.
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}
	
	public String getImei() {
		// The device ID is used only as the imei field of the sign-up request.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

}
