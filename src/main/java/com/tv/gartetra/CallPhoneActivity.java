/*
 * Confirmation dialog that shows the number passed in the "phone" extra. Confirming starts an
 * ACTION_CALL intent on a "tel:" URI built from the displayed text, and either button closes the
 * dialog.
 */
package com.tv.gartetra;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 	拨打电话对话框
 */
public class CallPhoneActivity extends Activity implements View.OnClickListener {

	private Button call_dialog_qx, call_dialog_qd;// 取消, 确定
	private TextView call_dialog_tv1;// 电话号码
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_phone_dialog);

		call_dialog_tv1 = (TextView) findViewById(R.id.call_dialog_tv1);
		call_dialog_tv1.setText(getIntent().getStringExtra("phone"));

		call_dialog_qx = (Button) findViewById(R.id.call_dialog_qx);
		call_dialog_qd = (Button) findViewById(R.id.call_dialog_qd);
		call_dialog_qx.setOnClickListener(this);
		call_dialog_qd.setOnClickListener(this);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.call_dialog_qx:// 取消
			finish();
			break;
		case R.id.call_dialog_qd:// 确定
			// The number is read back from the TextView, so it is exactly the string that was
			// shown.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ call_dialog_tv1.getText().toString()));
			startActivity(intent);
			finish();
			break;
		}
	}

}
