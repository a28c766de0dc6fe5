/*
 * Ad screen shown before moving on. It loads the image whose URL is stored under "fuction_url" in
 * the "jc_data" preferences, lets the skip button call Util.FirstJump, and starts a TimeCountUtil
 * bound to that same button.
 */
package com.tv.gartetra;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.gartetra.utils.TimeCountUtil;
import com.gartetra.utils.Util;

public class AdvertisementActivity extends Activity {
	private String url;
	private ImageView ad_image_view;
	private Button jump_but;
	private SharedPreferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advertisement);
		preferences=getSharedPreferences("jc_data", MODE_PRIVATE);
		ad_image_view = (ImageView) findViewById(R.id.ad_image_view);
		// When the key is missing, the empty default is passed to the loader as it is.
		url=preferences.getString("fuction_url", "");
		Log.i("AdvertisementActivity:", "url:  "+url);
		Util.loadImage(this,ad_image_view,url);
		jump_but = (Button) findViewById(R.id.jump_but);
		jump_but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Util.FirstJump(AdvertisementActivity.this);
			}
		});
		// The countdown gets the button after its click listener is attached.
		TimeCountUtil countUtil = new TimeCountUtil(this, 2, 3000L, 1000L, jump_but);
		countUtil.start();
	}

	
}
