/*
 * Shows a dialog that confirms logging out. Confirming removes any valid QQ and WeChat
 * authorisation through ShareSDK, sets isLogin to false in "jc_data" and closes the dialog.
 * Cancelling, or touching anywhere the buttons do not handle, just closes it.
 */
package com.tv.gartetra;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ExitFromSettings extends Activity implements View.OnClickListener {

	private Button exit_but;
	private Button exit_cancel;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_dialog);
		
		exit_but = (Button) findViewById(R.id.exit_but);
		exit_cancel = (Button) findViewById(R.id.exit_cancel);
		exit_but.setOnClickListener(this);
		exit_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.exit_but){
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			deleteAuthorization(qq);
			deleteAuthorization(wechat);
			SharedPreferences preferences = getSharedPreferences("jc_data", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// Only the isLogin flag changes; the other saved account fields, such as user_key,
			// stay in preferences.
			editor.putBoolean("isLogin", false);
			editor.commit();
			Toast.makeText(this, "退出成功！", Toast.LENGTH_SHORT).show();
			finish();
		}else if(view.getId() == R.id.exit_cancel){
			finish();
		}
		
	}
	
	// 删除授权
	public void deleteAuthorization(Platform plat) {
		// A platform with no valid authorisation is skipped, so one that was never logged in is
		// left as it is.
		if (plat.isValid()) {
			plat.removeAccount(true);
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity itself closes the dialog without logging out.
		finish();
		return true;
	}
}
