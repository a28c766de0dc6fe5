/*
 * A dialog-style screen for typing a comment on a friends post: the caller passes friends_id and a
 * list position, the text goes to the comment endpoint, and on success the activity returns
 * RESULT_OK with that same position and the sent text so the caller can update the row. The send
 * button's look follows whether the field is empty, while the click handler separately rejects
 * text that is only whitespace. A touch that no view consumes closes the screen without setting a
 * result.
 */
package com.tv.gartetra;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.gartetra.utils.MyHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 朋友圈评论输入框
 * @title FriendEdittextActivity.java
 * @package com.tv.gartetra
 */
public class FriendEdittextActivity extends Activity {
	private String friends_id;
	private int position;
	
	private EditText friend_edittext_et;
	private Button friend_edittext_send;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_edittext);
		
		friends_id = getIntent().getStringExtra("friends_id");
		// Defaults to 0 when the caller passes no position; it is only echoed back in the result.
		position = getIntent().getIntExtra("position", 0);

		friend_edittext_et = (EditText) findViewById(R.id.friend_edittext_et);
		friend_edittext_send = (Button) findViewById(R.id.friend_edittext_send);
		
		//输入框文字改变 改变button的状态
		friend_edittext_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Changes only the button's look; it stays clickable, so "  " shows the active
				// style but is rejected on click.
				if(TextUtils.isEmpty(s)){
					friend_edittext_send.setBackgroundResource(R.drawable.round_tran_grey);
					friend_edittext_send.setTextColor(FriendEdittextActivity.this.getResources().getColor(R.color.grey_color1));
				}else {
					friend_edittext_send.setBackgroundResource(R.drawable.round_title);
					friend_edittext_send.setTextColor(FriendEdittextActivity.this.getResources().getColor(R.color.white_color));
				}
			}
		});
		
		friend_edittext_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The untrimmed text is what gets sent and returned; trim is used only for the
				// emptiness check.
				final String text = friend_edittext_et.getText().toString();
				Log.i("edittext:", text);
				if(TextUtils.isEmpty(text.trim())){
					Toast.makeText(FriendEdittextActivity.this, "请输入回复内容！", Toast.LENGTH_SHORT).show();
				}else {
					setFriendsPingPort(text);
				}
			}
		});
	}
	
	/** 朋友圈评论 提交*/
	public void setFriendsPingPort(final String text) {
		// Login values are read at send time from the "jc_data" preferences, with "" when none is
		// stored.
		SharedPreferences sp = getSharedPreferences("jc_data", Activity.MODE_PRIVATE);
		RequestParams params = new RequestParams();
		params.put("auid", sp.getString("auid", ""));
		params.put("user_key", sp.getString("user_key", ""));
		params.put("friends_id", friends_id);
		params.put("friends_comment", text);
		
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			@Override
			protected void onSuccess(JSONObject response) {
				// The caller receives the same position it passed in plus the text, so it can show
				// the new comment without reloading.
				Intent data=new Intent();
				data.putExtra("position", position);
				data.putExtra("text", text);
				setResult(RESULT_OK, data);
				finish();
			}
		};

		MyHttpClient.get(this, "jc/jc_friends/friends_comment_add", params, mhandler, "正在加载···");
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
}
