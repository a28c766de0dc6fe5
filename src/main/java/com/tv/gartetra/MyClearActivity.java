/*
 * Clears the app's cache. On open it measures the cache with DataCleanManager and, if the size
 * reads "0.0B", shows the finished state at once. Pressing start runs the spinning animation,
 * clears all caches, and after 3 seconds switches to the finished views through a Handler. Leaving
 * by the title bar's left button or the Back key measures the cache again and returns the size as
 * "cache_str" with RESULT_OK.
 */
package com.tv.gartetra;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import com.gartetra.base.BaseActivity;
import com.gartetra.utils.DataCleanManager;

import java.util.Timer;
import java.util.TimerTask;

public class MyClearActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Size string returned to the caller; it stays null if measuring throws.
	 */
	private String cache_str;
	private String first_cache_str;
	private Button clean_start;
	private Button clean_stop;
	private ImageView start_iv;
	private ImageView stop_iv;
	private ImageView infoOperating;
	private Animation operatingAnim;
	/**
	 * Created during field setup on the main thread, so its posts run there; the Timer callback
	 * runs on the Timer's own thread and must go through it to touch views.
	 */
	private Handler handler=new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clean_cache);
		setTitleBar(HIDE_RIGHT);
		infoOperating = (ImageView) findViewById(R.id.infoOperating);
		start_iv = (ImageView) findViewById(R.id.start_iv);
		stop_iv = (ImageView) findViewById(R.id.stop_iv);
		clean_start = (Button) findViewById(R.id.clean_start);
		clean_stop = (Button) findViewById(R.id.clean_stop);
		clean_start.setOnClickListener(this);
		// The linear interpolator keeps the animation at a constant rate instead of easing in and
		// out.
		operatingAnim = AnimationUtils.loadAnimation(this,R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        try {
        	// If this throws, first_cache_str stays null and the start state stays visible.
        	first_cache_str = DataCleanManager.getTotalCacheSize(mContext);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
        // Nothing cached: show the finished state right away
        if ("0.0B".equals(first_cache_str)) {
        	clean_stop.setVisibility(View.VISIBLE);
    		clean_start.setVisibility(View.GONE);
    		stop_iv.setVisibility(View.VISIBLE);
    		start_iv.setVisibility(View.GONE);
		}
	}

	/**
	 * ----------------initTitleBar----------------
	 */
	protected void setTitleBar(int showRight){
		super.setTitleBar(showRight);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					cache_str = DataCleanManager.getTotalCacheSize(mContext);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				Intent data = new Intent();
				data.putExtra("cache_str", cache_str);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		try {
			// Back ends the screen with this result.
			cache_str = DataCleanManager.getTotalCacheSize(mContext);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Intent data = new Intent();
		data.putExtra("cache_str", cache_str);
		setResult(RESULT_OK, data);
		finish();
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.clean_start:
			if (operatingAnim != null) {
				infoOperating.startAnimation(operatingAnim);
				// The cache is cleared here, during the click; the 3-second timer only delays the
				// switch to the finished views.
				DataCleanManager.clearAllCache(mContext);
            }
			final Timer timer = new Timer(); 
			TimerTask task = new TimerTask(){ 
			  public void run() { 
				// Cancelling the timer inside its own task lets the Timer thread end after this
				// single run.
				timer.cancel();
				handler.post(new Runnable(){

				@Override
				public void run() {
					clean_stop.setVisibility(View.VISIBLE);
					clean_start.setVisibility(View.GONE);
					stop_iv.setVisibility(View.VISIBLE);
					start_iv.setVisibility(View.GONE);
					infoOperating.clearAnimation();
				}});
			   }};
			// 3000 ms after the click, the finished views replace the start views and the
			// animation stops.
			timer.schedule(task, 3000);
			break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (operatingAnim != null && infoOperating != null) {
			// Restarts the animation only if it had started, for example when the screen rotates
			// while clearing, so it keeps running.
			if (operatingAnim.hasStarted()) {
				infoOperating.clearAnimation();
				infoOperating.startAnimation(operatingAnim);
			}
        }
	}
}
