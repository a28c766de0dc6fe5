/*
 * Shows one text field, with a hint chosen by the caller's tag. Tapping the button returns the
 * field's text; no search is run here.
 */
package com.tv.gartetra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gartetra.base.BaseActivity;

/**
 * 搜索：tag 1 搜索社区帖子（MainActivity），tag 2 搜索商品（ShoppingMallActivity）。
 * 输入的文字以"serch_text"和RESULT_OK返回给调用者。
 */
public class SheqSerchActivity extends BaseActivity implements View.OnClickListener {

	private EditText serch_et;
	private Button serch_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sheq_serch);
		// The callers pass no title.
		title_str = "搜索";
		setTitleBar(HIDE_RIGHT);

		// The tag defaults to 1, and any tag other than 2 gets the post-title hint.
		int tag = getIntent().getIntExtra("tag", 1);

		serch_et = (EditText) findViewById(R.id.serch_et);
		serch_btn = (Button) findViewById(R.id.serch_btn);
		if (tag == 2) {
			serch_et.setHint("请输入商品名称");
		} else {
			serch_et.setHint("请输入帖子标题");
		}
		serch_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.serch_btn) {
			// An empty text is returned as well; the callers then list everything again.
			Intent intent = new Intent();
			// Surrounding spaces are removed, so a field of only spaces comes back empty.
			intent.putExtra("serch_text", serch_et.getText().toString().trim());
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
