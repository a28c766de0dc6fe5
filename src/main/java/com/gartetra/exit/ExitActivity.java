package com.gartetra.exit;

import android.view.KeyEvent;
import android.widget.Toast;

import com.gartetra.base.BaseActivity;

/**
 * 主界面的基类：2秒内连按两次返回键退出程序
 */
public class ExitActivity extends BaseActivity {

	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
