/*
 * Confirmation dialog whose action is chosen by the "operate_tag" extra: "1" cancels an order, "2"
 * deletes an order, "3" confirms receipt, and any other value deletes a friend. onCreate picks the
 * prompt text and prepares the order request fields. The confirm button runs the matching request,
 * and the cancel button closes the dialog without a result. Successful cancel, delete-order and
 * friend-delete calls return RESULT_OK with the caller's "tag" and isOperate set to true, while a
 * confirmed receipt just closes.
 */
package com.tv.gartetra;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetra.utils.MyHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class OperateDialogActivity extends Activity implements View.OnClickListener {
	
	/** 控件变量参数类 */
	private TextView operate_tv2;
	private Button operate_dialog_qx;
	private Button operate_dialog_qd;
	
	/** 变量参数类 */
	private String id, auid, user_key;
	private String operate_tag;
	private String product_type;
	/**
	 * Shared by the three order actions; friend deletion builds its own params keyed by
	 * friends_id.
	 */
	private RequestParams requestParams;
	private int tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.operate_dialog);
		id = getIntent().getStringExtra("id");
		// Defaults to 0 when the caller passes no tag, and setBack returns it unchanged.
		tag = getIntent().getIntExtra("tag", 0);
		operate_tag = getIntent().getStringExtra("operate_tag");
		product_type= getIntent().getStringExtra("product_type");
		
		SharedPreferences preferences = getSharedPreferences("jc_data",
				MODE_PRIVATE);
		auid = preferences.getString("auid", "");
		user_key = preferences.getString("user_key", "");
		
		requestParams = new RequestParams();
		requestParams.put("auid", auid);
		requestParams.put("user_key", user_key);
		// The same "id" extra serves as product_order_id here and as friends_id in
		// setFriendsDeletePort.
		requestParams.put("product_order_id", id);
		requestParams.put("product_type", product_type);
		
		operate_tv2 = (TextView) findViewById(R.id.operate_tv2);
		operate_tv2.setText(getIntent().getStringExtra("phone"));
		operate_dialog_qx = (Button) findViewById(R.id.operate_dialog_qx);
		operate_dialog_qd = (Button) findViewById(R.id.operate_dialog_qd);

		// operate_tag must be non-null; it picks the prompt here and the request in onClick.
		if (operate_tag.equals("1")) {
			operate_tv2.setText("确定取消订单？");
		} else if (operate_tag.equals("2")) {
			operate_tv2.setText("确定删除订单？");
		} else if (operate_tag.equals("3")) {
			operate_tv2.setText("确定收货？");
		} else {
			operate_tv2.setText("确定删除？");
		}
		
		operate_dialog_qx.setOnClickListener(this);
		operate_dialog_qd.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.operate_dialog_qx:
			finish();
			break;
		case R.id.operate_dialog_qd:

			if (operate_tag.equals("1")) {
				setCancelOrder();
			} else if (operate_tag.equals("2")) {
				setDeleteOrder();
			} else if (operate_tag.equals("3")) {
				setAffirmReceive();
			}else{
				setFriendsDeletePort();
			}
			break;
		}
	}
	
	/** 好友删除 */
	public void setFriendsDeletePort() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("auid", auid);
		requestParams.put("user_key", user_key);
		requestParams.put("friends_id", id);
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			@Override
			protected void onSuccess(JSONObject response) {
				Toast.makeText(OperateDialogActivity.this, "删除成功！",
						Toast.LENGTH_SHORT).show();
				
				setBack();
			}
		};
		MyHttpClient.get(OperateDialogActivity.this,
				"jc/jc_friends/friends_msg_delete", 
				requestParams, 
				mhandler,"正在删除···");
	}

	/**确认收货*/
	private void setAffirmReceive() {
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			@Override
			protected void onSuccess(JSONObject response) {
				Toast.makeText(OperateDialogActivity.this, "收货成功！", Toast.LENGTH_SHORT).show();
				finish();
			}
		};
		MyHttpClient.get(OperateDialogActivity.this, 
				"jc/jc_shop/product_order_complet", 
				requestParams, 
				mhandler,"正在加载···");
	}
	
	/**取消订单*/
	private void setCancelOrder() {
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			@Override
			protected void onSuccess(JSONObject response) {
				Toast.makeText(OperateDialogActivity.this, "取消成功！", Toast.LENGTH_SHORT).show();
				setBack();
			}
		};
		MyHttpClient.get(OperateDialogActivity.this, 
				"jc/jc_shop/product_order_cancel", 
				requestParams, 
				mhandler,"正在加载···");
	}
	
	/**
	 * Reached only from the success callbacks of cancel, delete-order and friend delete.
	 */
	private void setBack(){
		Intent intent = new Intent();
		intent.putExtra("tag", tag);
		intent.putExtra("isOperate", true);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**删除订单*/
	private void setDeleteOrder(){
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			@Override
			protected void onSuccess(JSONObject response) {
				Toast.makeText(OperateDialogActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
				
				setBack();
			}
		};
		MyHttpClient.get(OperateDialogActivity.this, 
				"jc/jc_shop/product_order_delete", 
				requestParams, 
				mhandler,"正在删除···");
	}

}
