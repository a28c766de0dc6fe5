/*
 * Drives one button from CountDownTimer's callbacks: onTick rewrites its text with the seconds
 * left and onFinish restores it. When tag is not 1, mContext must be an Activity, since onFinish
 * casts it before calling Util.FirstJump.
 */
package com.gartetra.utils;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 按钮倒计时。tag 1：获取验证码，倒计时中按钮不可点，结束后可重新获取；
 * tag 2：广告页的跳过按钮，结束后跳转（Util.FirstJump）
 */
public class TimeCountUtil extends CountDownTimer {
	private Context mContext;
	private int tag;
	private Button button;

	public TimeCountUtil(Context mContext, int tag, long millisInFuture, long countDownInterval, Button button) {
		super(millisInFuture, countDownInterval);
		this.mContext = mContext;
		this.tag = tag;
		this.button = button;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Rounds up, so 2500 ms left shows 3 and 1 ms shows 1; 0 never shows before onFinish.
		long second = (millisUntilFinished + 999) / 1000;
		if (tag == 1) {
			button.setEnabled(false);
			button.setText(second + "秒后重新获取");
		} else {
			button.setText("跳过 " + second);
		}
	}

	@Override
	public void onFinish() {
		if (tag == 1) {
			button.setText("重新获取验证码");
			button.setEnabled(true);
		} else {
			button.setText("跳过");
			// 已点跳过离开了广告页就不再跳转
			Activity activity = (Activity) mContext;
			if (!activity.isFinishing()) {
				Util.FirstJump(activity);
			}
		}
	}
}
