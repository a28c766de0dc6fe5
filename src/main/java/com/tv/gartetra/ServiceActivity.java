/*
 * Shows the number from the "phone" extra as a button label. Tapping it opens CallPhoneActivity
 * with the same number, and cancel just closes.
 */
package com.tv.gartetra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class ServiceActivity extends Activity implements View.OnClickListener{
	private Button phone_but;
	private Button phone_cancel;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_dialog);
		
		phone = getIntent().getStringExtra("phone");
		
		phone_but = (Button) this.findViewById(R.id.phone_but);
		phone_but.setText(phone);
		phone_cancel = (Button) this.findViewById(R.id.phone_cancel);
		phone_but.setOnClickListener(this);
		phone_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone_but://拨打电话
			Intent intent = new Intent(ServiceActivity.this,CallPhoneActivity.class);
			intent.putExtra("phone", phone);
			startActivity(intent);
			// Finishing after starting the call screen means back from that screen skips this one.
			finish();
			break;
		case R.id.phone_cancel://取消
			finish();
			break;

		default:
			break;
		}
	}

}
