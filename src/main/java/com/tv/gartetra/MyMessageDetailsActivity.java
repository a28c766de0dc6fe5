/*
 * Shows the text passed in the "content" extra in one TextView, under a title bar built with
 * HIDE_RIGHT.
 */
package com.tv.gartetra;

import android.os.Bundle;
import android.widget.TextView;

import com.gartetra.base.BaseActivity;

/**
 * 我的信件详细
 */
public class MyMessageDetailsActivity extends BaseActivity {

    private TextView my_message_details_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_message_details);
        setTitleBar(HIDE_RIGHT);

        my_message_details_content = (TextView) findViewById(R.id.my_message_details_content);

        // The text is read once from the launching intent; the screen makes no request of its own.
        String content = getIntent().getStringExtra("content");

        my_message_details_content.setText(content);
    }


}
