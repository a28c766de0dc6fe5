/*
 * Verifies a phone number by SMS code before registration or a password reset; the "tag" extra
 * chooses the path, and "1" means registration. Sending a code first asks the server whether the
 * username exists. Registration stops if it does; otherwise a TimeCountUtil timer on send_code
 * starts and SMSSDK sends the code. SMSSDK callbacks come in through eventHandler, are packed into
 * a Message and are handled by handler. A successful code check saves the phone as "username" in
 * "jc_data" and opens CompleteDataActivity or ResetPasswordActivity.
 */
package com.tv.gartetra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.gartetra.base.BaseActivity;
import com.gartetra.utils.MyHttpClient;
import com.gartetra.utils.TimeCountUtil;
import com.gartetra.utils.Util;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText find_phone;
	private EditText find_code;
	private Button find_but;
	private Button send_code;
	private String tag;
	private EventHandler eventHandler;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password);
		// The SDK is set up and the event handler registered on each create; onDestroy unregisters
		// the handler so callbacks stop reaching a finished screen.
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
		eventHandler = new EventHandler() {
			public void afterEvent(int event, int result, Object data) {
				// Event, result and data travel in a Message, so the view and toast work runs in
				// handler on the thread that created it.
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		};
		SMSSDK.registerEventHandler(eventHandler);
		setTitleBar(HIDE_RIGHT);
		
		tag = getIntent().getStringExtra("tag");
		
		find_phone = (EditText) findViewById(R.id.find_phone);
		find_code = (EditText) findViewById(R.id.find_code);
		send_code = (Button) findViewById(R.id.send_code);
		find_but = (Button) findViewById(R.id.find_but);
		
		send_code.setOnClickListener(this);
		find_but.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		SMSSDK.unregisterEventHandler(eventHandler);
		super.onDestroy();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			// -1：操作完成
			if (result == SMSSDK.RESULT_COMPLETE) {
				// 3：提交验证码成功
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					SharedPreferences preferences = getSharedPreferences("jc_data", MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					// CompleteDataActivity later reads this value as the username for sign-up and
					// login.
					editor.putString("username", find_phone.getText().toString());
					editor.commit();
					if(tag.equals("1")){
						Intent mIntent = new Intent(mContext, CompleteDataActivity.class);
						mIntent.putExtra("title", "完善资料");
						startActivity(mIntent);
						// On the registration path the login screen is also closed through
						// UserLoginActivity.instance.
						UserLoginActivity.instance.finish();
					}else{
						Intent mIntent = new Intent(mContext, ResetPasswordActivity.class);
						mIntent.putExtra("title", "重置密码");
						startActivity(mIntent);
					}
					finish();
				// 2：获取验证码成功
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					Toast.makeText(getApplicationContext(), "验证码已经发送",Toast.LENGTH_SHORT).show();
				}else{
					((Throwable) data).printStackTrace();
				}
			} else {
				((Throwable) data).printStackTrace();
				// Every result that is not complete shows the wrong-code toast after printing data
				// as a Throwable, including a failed request to send a code.
				Toast.makeText(getApplicationContext(), "验证码不正确！",Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.send_code:
			String phone = find_phone.getText().toString();
			if (!TextUtils.isEmpty(phone)) {
				if(Util.isMobileNum(phone)){
					setIsExist(phone);
				}else{
					Toast.makeText(mContext, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.find_but:
			setJump();
			break;
		}
	}
	
	/**
	 * Checks run in order: phone filled, code filled, then phone format. Only when all pass is the
	 * code submitted with country code 86, and the outcome arrives later in handler.
	 */
	private void setJump() {
		String phone_text = find_phone.getText().toString();
		String auth_code = find_code.getText().toString();
		if (!TextUtils.isEmpty(phone_text)) {
			if (!TextUtils.isEmpty(auth_code)) {
				if(Util.isMobileNum(phone_text)){
					SMSSDK.submitVerificationCode("86", phone_text, auth_code);
				}else{
					Toast.makeText(mContext, "请正确输入手机号码！", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mContext, "请输入验证码！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(mContext, "请输入手机号！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * An existing username blocks only the registration path ("1"). For a reset, the code is sent
	 * whether or not the user exists.
	 */
	public void setIsExist(final String phone){
		RequestParams requestParams = new RequestParams();
		requestParams.put("username", phone);
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			@Override
			protected void onSuccess(JSONObject response) {
				JSONObject obj = response.optJSONObject("result");
				boolean exist = obj.optBoolean("user_exist_result");
				if(exist && tag.equals("1")){
					Toast.makeText(mContext, "用户名已存在", Toast.LENGTH_SHORT).show();
				}else{
					// 开始获取按钮的计时
					TimeCountUtil timeCountUtil = new TimeCountUtil(mContext, 1, 60*1000L, 1000L, send_code);
					// The timer starts before the SMS request is sent and runs whatever the
					// request's outcome.
					timeCountUtil.start();
					SMSSDK.getVerificationCode("86", phone);
				}
			}
		};
		MyHttpClient.get(mContext, "jc/jc_main/no_exist", requestParams, mhandler, "");
	}
	
}
