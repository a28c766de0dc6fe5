/*
 * Sets a new password for the username stored in the "jc_data" preferences. The next button calls
 * setResetPassword, which checks the input locally and posts to jc/jc_main/reset_pw only when
 * every check passes. On success it opens OperateSucceedActivity titled "找回成功" and closes itself.
 */
package com.tv.gartetra;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.gartetra.base.BaseActivity;
import com.gartetra.utils.MyHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener{
	private EditText reset_password;//密码
	private EditText reset_repassword;//重复密码
	private Button reset_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password);
		setTitleBar(HIDE_RIGHT);
		
		reset_password = (EditText) this.findViewById(R.id.reset_password);
		reset_repassword = (EditText) this.findViewById(R.id.reset_repassword);
		reset_next=(Button) this.findViewById(R.id.reset_next);
		reset_next.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset_next:
			setResetPassword();
			break;

		default:
			break;
		}
	}
	
	public void setResetPassword() {
		SharedPreferences sp = getSharedPreferences("jc_data", Context.MODE_PRIVATE);
		String password = reset_password.getText().toString();
		String repassword = reset_repassword.getText().toString();
		// Checks run in order: both fields filled, password length between 6 and 12 inclusive,
		// then both fields equal. Each failure shows its own toast and sends nothing; for example
		// a matching 5-character "abc12" gets the length toast.
		if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(repassword)) {
			// Only password is measured; repassword ends up with the same length because it must
			// equal password.
			if(password.length() >= 6 && password.length() <= 12) {
				if(password.equals(repassword)) {
					RequestParams params = new RequestParams();
					// The username comes from the preferences, not from this screen, and falls
					// back to "" when none is stored.
					params.put("username", sp.getString("username", ""));
					params.put("password", password);
					MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
						
						@Override
						protected void onSuccess(JSONObject json) {
							Intent intent = new Intent(mContext, OperateSucceedActivity.class);
							intent.putExtra("title", "找回成功");
							startActivity(intent);
							finish();
						}
					};
					MyHttpClient.post(mContext, "jc/jc_main/reset_pw", params, mhandler, "");
				}else {
					Toast.makeText(mContext, "两次输入不同，请重新输入！", Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(mContext, "请输入6~12位密码！", Toast.LENGTH_SHORT).show();
			}
			
		}else {
			Toast.makeText(mContext, "请完整输入！", Toast.LENGTH_SHORT).show();
		}
	}
}
