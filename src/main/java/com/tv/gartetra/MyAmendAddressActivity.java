/*
 * Adds or shows a delivery address, depending on the "tag" extra. With tag "2", the delete row is
 * hidden and the title bar's save button validates the three fields, then sends an add request. In
 * any other mode the fields are filled from the extras as read-only, and the delete row sends a
 * delete request for "address_id". Both requests send the auid and user_key read in onCreate from
 * the "jc_data" preferences. Each request's success shows a toast and finishes the activity.
 */
package com.tv.gartetra;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetra.base.BaseActivity;
import com.gartetra.utils.MyHttpClient;
import com.gartetra.utils.Util;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class MyAmendAddressActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout my_delete_address;
	private EditText my_linkman_et;
	private EditText my_address_et;
	private EditText my_phone_et;
	/**
	 * Mode from the launching intent; "2" selects the new-address form. It must be present, since
	 * onCreate calls equals on it.
	 */
	private String tag;
	private String address_id;
	/**
	 * auid and user_key are read once in onCreate; later changes to the preferences are not seen
	 * by this screen.
	 */
	private String auid;
	private String user_key;
	private String city_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_amend_address);
		tag = getIntent().getStringExtra("tag");
		address_id = getIntent().getStringExtra("address_id");
		String receiver_name = getIntent().getStringExtra("receiver_name");
		String receiver_tel = getIntent().getStringExtra("receiver_tel");
		String receiver_add = getIntent().getStringExtra("receiver_add");
		my_delete_address = (LinearLayout) findViewById(R.id.my_delete_address);
		my_linkman_et = (EditText) findViewById(R.id.my_linkman_et);
		my_address_et = (EditText) findViewById(R.id.my_address_et);
		my_phone_et = (EditText) findViewById(R.id.my_phone_et);
		// The fields are bound before setTitleBar, so the save listener can read them when it is
		// clicked.
		if (tag.equals("2")) {
			my_delete_address.setVisibility(View.GONE);
			setTitleBar(SAVE_RIGHT);
		}else{
			setTitleBar(HIDE_RIGHT);
			// These fields cannot take focus, so they cannot be edited. Save is wired only for
			// mode SAVE_RIGHT.
			my_linkman_et.setFocusable(false);
			my_address_et.setFocusable(false);
			my_phone_et.setFocusable(false);
			my_linkman_et.setText(receiver_name);
			my_address_et.setText(receiver_add);
			my_phone_et.setText(receiver_tel);
		}
		SharedPreferences preferences = getSharedPreferences("jc_data", MODE_PRIVATE);
		auid = preferences.getString("auid", "");
		user_key = preferences.getString("user_key", "");
		// The listener is attached in both modes, but in mode "2" the row is GONE and cannot be
		// tapped.
		my_delete_address.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.my_delete_address:
			setDeleteAddress();
			break;
		}
	}

	/**
	 * ----------------initTitleBar----------------
	 */
	protected void setTitleBar(int showRight) {
		super.setTitleBar(showRight);
		// Only SAVE_RIGHT shows save_tv and makes right_one submit the form.
		if (showRight == SAVE_RIGHT) {
			// save_tv is an inherited field, looked up and shown only in this mode.
			save_tv = (TextView) findViewById(R.id.save_tv);
			save_tv.setVisibility(View.VISIBLE);
			right_one.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String my_linkman = my_linkman_et.getText().toString();
					String my_address = my_address_et.getText().toString();
					String my_phone = my_phone_et.getText().toString();
					// Checks run in order, and only the first failing one shows a toast; the
					// request is sent only when all four pass. For example, an empty name together
					// with an empty phone shows only the name message.
					if (TextUtils.isEmpty(my_linkman)) {
						Toast.makeText(mContext, "姓名不能为空！",
								Toast.LENGTH_SHORT).show();
					}else if (TextUtils.isEmpty(my_address)) {
						Toast.makeText(mContext, "地址不能为空！",
								Toast.LENGTH_SHORT).show();
					}else if (TextUtils.isEmpty(my_phone)) {
						Toast.makeText(mContext, "电话不能为空！",
								Toast.LENGTH_SHORT).show();
					}else if (!Util.isMobileNum(my_phone)) {
						Toast.makeText(mContext, "电话格式不正确！",
								Toast.LENGTH_SHORT).show();
					}else {
						setNewAddress(my_linkman, my_address, my_phone);
					}
				}
			});
		}
	}

	/**
	 * Sends the form as a new address; no address id is passed, so this request only adds.
	 */
	private void setNewAddress(String name, String address, String phone) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("auid", auid);
		requestParams.put("user_key", user_key);
		requestParams.put("receiver_name", name);
		requestParams.put("receiver_tel", phone);
		requestParams.put("receiver_add", address);
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			@Override
			protected void onSuccess(JSONObject response) {
				Toast.makeText(mContext, "保存成功！",
						Toast.LENGTH_SHORT).show();
				// The screen closes only from onSuccess, after the save toast.
				finish();
			}
		};
		MyHttpClient.get(mContext, "jc/jc_main/user_receive_add_add",
				requestParams, mhandler, "正在加载···");
	}

	private void setDeleteAddress() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("auid", auid);
		requestParams.put("user_key", user_key);
		// The server's parameter is receiver_id, filled from the "address_id" extra.
		requestParams.put("receiver_id", address_id);
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			@Override
			protected void onSuccess(JSONObject response) {
				Toast.makeText(mContext, "删除成功！",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		};
		// Logs the id being deleted before the request is sent.
		Log.i("requestParams:", "参数：receiver_id=" + address_id);
		MyHttpClient.get(mContext, "jc/jc_main/user_receive_add_delete",
				requestParams, mhandler, "正在加载···");
	}
}
