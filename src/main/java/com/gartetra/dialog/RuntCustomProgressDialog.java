package com.gartetra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.tv.gartetra.R;

/**
 * The progress dialog shown while a call runs: a spinner and the message below it.
 */
public class RuntCustomProgressDialog extends Dialog {

	private String message;
	private TextView msgView;

	public RuntCustomProgressDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.runt_custom_progress_dialog);
		setCanceledOnTouchOutside(false);
		msgView = (TextView) findViewById(R.id.loading_msg_tv);
		setMessage(message);
	}

	public void setMessage(String message) {
		this.message = message;
		// 对话框显示前只记下文字，onCreate里再设置
		if (msgView != null) {
			msgView.setText(message);
		}
	}
}
