/*
 * Shows a success screen that sets up its title bar in HIDE_RIGHT mode and displays the "title"
 * extra from the launching intent.
 */
package com.tv.gartetra;

import android.os.Bundle;
import android.widget.TextView;

import com.gartetra.base.BaseActivity;

public class OperateSucceedActivity extends BaseActivity{
	
	private TextView operate_succeed_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.operate_succeed);
		setTitleBar(HIDE_RIGHT);
		
		operate_succeed_text = (TextView) findViewById(R.id.operate_succeed_text); 
		operate_succeed_text.setText(getIntent().getStringExtra("title"));
		
	}
	
}
