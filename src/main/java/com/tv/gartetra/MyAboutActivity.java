/*
 * Static about screen: inflates my_about and shows the title bar with its right button hidden.
 */
package com.tv.gartetra;

import android.os.Bundle;

import com.gartetra.base.BaseActivity;

public class MyAboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_about);
		setTitleBar(HIDE_RIGHT);
	}

}
