/*
 * Splash screen that first calls UserLoginActivity's show with this screen. It then picks
 * AdvertisementActivity when the jc_data preferences hold a non-empty fuction_url, and
 * IntroduceActivity otherwise. It opens that screen from a Timer two seconds later and finishes
 * itself.
 */
package com.tv.gartetra;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Timer;
import java.util.TimerTask;

public class StartActivity extends Activity {
	private SharedPreferences preferences;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_main);
		// 欢迎界面
		UserLoginActivity userLogin = new UserLoginActivity();
		userLogin.show(this);

		preferences = getSharedPreferences("jc_data", MODE_PRIVATE);
		String fuction_url = preferences.getString("fuction_url", "");
		
		// final so the timer task can read it.
		final Intent intent = new Intent();
		// A missing or empty fuction_url leads to the introduction screen.
		if(!TextUtils.isEmpty(fuction_url)){
			intent.setClass(StartActivity.this, AdvertisementActivity.class);
		}else{
			intent.setClass(StartActivity.this, IntroduceActivity.class);
		}
		
		// The task runs on the timer's thread after 2 × 1000 ms = 2 s. Closing this screen first
		// cancels it (onDestroy).
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				startActivity(intent);
				StartActivity.this.finish();
			}
		};
		timer.schedule(task, 2 * 1000);
		

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

}
