/*
 * A small chooser that returns the tapped gender button's label as the "sex_text" extra with
 * RESULT_OK. The cancel button, any other clicked view, or a touch outside the buttons closes it
 * without setting a result.
 */
package com.tv.gartetra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * 性别选择
 * @title GenderSelectActivity.java
 * @package com.tv.gartetra
 */
public class GenderSelectActivity extends Activity implements View.OnClickListener{
	private Button gender_boy;
	private Button gender_girl;
	private Button gender_cancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gender_dialog);
		
		gender_boy = (Button) findViewById(R.id.gender_boy);
		gender_girl = (Button) findViewById(R.id.gender_girl);
		gender_cancel = (Button) findViewById(R.id.gender_cancel);
		
		gender_boy.setOnClickListener(this);
		gender_girl.setOnClickListener(this);
		gender_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.gender_boy){
			// The button's displayed text is returned, so the caller receives whatever label the
			// layout shows.
			setText(gender_boy.getText().toString());
		}else if(v.getId() == R.id.gender_girl){
			setText(gender_girl.getText().toString());
		}else{
			finish();
		}
	}
	
	private void setText(String text){
		Intent intent=new Intent();
		intent.putExtra("sex_text", text);
		// Result is set before finish so the caller gets RESULT_OK with the extra.
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * 点击屏幕外关闭弹框
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Receives only touches no button consumed, so tapping outside the dialog closes it.
		finish();
		return true;
	}
}
