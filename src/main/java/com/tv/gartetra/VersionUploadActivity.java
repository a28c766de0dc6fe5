/*
 * Update prompt that shows the "content" extra and, on confirm, opens RuntBrowserActivity at the
 * "url" extra with a version-update title.
 */
package com.tv.gartetra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class VersionUploadActivity extends Activity implements View.OnClickListener{
	private TextView upload_title,upload_content;
	private Button upload_qd,upload_qx;
	private String content,url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_upload);
		content = this.getIntent().getStringExtra("content");
		url = this.getIntent().getStringExtra("url");
		Log.i("content:", "content:"+content);
		upload_title = (TextView)findViewById(R.id.upload_title);
		upload_content = (TextView)findViewById(R.id.upload_content);
		upload_content.setText(content);
		upload_qd = (Button)findViewById(R.id.upload_qd);
		upload_qx = (Button)findViewById(R.id.upload_qx);
		upload_qd.setOnClickListener(this);
		upload_qx.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Both buttons finish this activity; confirm starts the browser first, so the prompt does
		// not stay on the back stack.
		switch(v.getId()){
		case R.id.upload_qd:
			Intent intent = new Intent(this,RuntBrowserActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", "版本更新");
			startActivity(intent);
			finish();
			break;
		case R.id.upload_qx:
			finish();
			break;
		}
	}
}
