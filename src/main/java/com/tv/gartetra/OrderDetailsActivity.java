/*
 * Shows one shop or service order fetched from the server and lets the user pay for it through
 * WeChat or confirm receipt. onCreate reads the session auid and user_key from the "jc_data"
 * preferences, and the order id, tag and type_tag from the launching intent. It then binds the
 * views and calls setGoodsOrderDetails, which requests the detail endpoint chosen by type_tag and
 * fills the views when the request succeeds. onResume repeats that request, so the screen follows
 * changes made through the pay or confirm flow. Tapping pay or confirm sets isOperate, and the
 * title-bar back button hands isOperate and tag back to the caller through setResult.
 */
package com.tv.gartetra;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetra.adapter.OrderDetailsAdapter;
import com.gartetra.base.BaseActivity;
import com.gartetra.utils.MyHttpClient;
import com.gartetra.utils.Parse;
import com.gartetra.utils.Util;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler{
	/**
	 * tag is never read here; it is only handed back unchanged in the result intent. type_tag 1
	 * means a shop order, and every other value, including the default 0 when the extra is
	 * missing, is handled as a service order.
	 */
	private int tag, type_tag;
	private String auid,user_key;
	private LinearLayout weichat_pay;
	private Button affirm_but;
	private String id;
	private Button order_details_but;
	private TextView order_details_order_no;
	private TextView order_details_consignee_name;
	private TextView order_details_consignee_phone;
	private TextView order_details_consignee_add;
	private TextView order_details_consignee_remark;
	private TextView order_details_trans_no;
	private TextView order_details_trans_name;
	private TextView order_details_goods_total_price;
	private TextView order_details_freight_price;
	private TextView order_details_order_total_price;
	private ListView order_details_lv;
	
	//订单是否已操作
	private boolean isOperate = false;

	
	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI api = WXAPIFactory.createWXAPI(mContext, null);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_order_details);
		setTitleBar(HIDE_RIGHT);
		// Both session values fall back to "" when nothing is stored, and they are sent with every
		// request this screen makes.
		SharedPreferences sp = getSharedPreferences("jc_data", Context.MODE_PRIVATE);
		auid = sp.getString("auid", "");
		user_key = sp.getString("user_key", "");
		// id is sent as product_order_id or service_order_id depending on type_tag, and it is
		// always sent as product_order_id by the pay request.
		id = getIntent().getStringExtra("id");
		tag = getIntent().getIntExtra("tag", 0);
		//1 商城  2服务
		type_tag = getIntent().getIntExtra("type_tag", 0);
		Log.i("type_tag:", "type_tag:" + type_tag);
		
		affirm_but = (Button) this.findViewById(R.id.affirm_but);
		affirm_but.setOnClickListener(this);
		order_details_but = (Button) this.findViewById(R.id.order_details_but);
		order_details_order_no = (TextView) this.findViewById(R.id.order_details_order_no);
		weichat_pay = (LinearLayout) this.findViewById(R.id.weichat_pay);
		weichat_pay.setOnClickListener(this);
		order_details_consignee_name = (TextView) this.findViewById(R.id.order_details_consignee_name);
		order_details_consignee_phone = (TextView) this.findViewById(R.id.order_details_consignee_phone);
		order_details_consignee_add = (TextView) this.findViewById(R.id.order_details_consignee_add);
		order_details_consignee_remark = (TextView) this.findViewById(R.id.order_details_consignee_remark);
		order_details_trans_no = (TextView) this.findViewById(R.id.order_details_trans_no);
		order_details_trans_name = (TextView) this.findViewById(R.id.order_details_trans_name);
		order_details_goods_total_price = (TextView) this.findViewById(R.id.order_details_goods_total_price);
		order_details_freight_price = (TextView) this.findViewById(R.id.order_details_freight_price);
		order_details_order_total_price = (TextView) this.findViewById(R.id.order_details_order_total_price);
		order_details_lv = (ListView) this.findViewById(R.id.order_details_lv);
		setGoodsOrderDetails();
	}
	
	@Override
	protected void setTitleBar(int type) {
		super.setTitleBar(type);
		/**
		 * 左监听
		 */
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leaving through the back button returns RESULT_OK with isOperate and tag, so the
				// caller can tell whether pay or confirm was tapped here.
				Intent data = new Intent();
				data.putExtra("isOperate", isOperate);
				data.putExtra("tag", tag);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Reloads the details each time the screen comes to the front, so the status label and
		// action buttons update after returning from the confirm dialog or the payment screen.
		super.onResume();
		setGoodsOrderDetails();
	}
	
	/**
	 * 获取商品订单详情
	 */
	private void setGoodsOrderDetails() {
		// The parameter name chosen here and the endpoint chosen at the end of the method follow
		// the same type_tag test, so a shop id always goes to the product endpoint.
		RequestParams params = new RequestParams();
		params.put("auid", auid);
		params.put("user_key", user_key);
		//1:商城 2：服务
		if(type_tag == 1) {
			params.put("product_order_id", id);
		}else {
			params.put("service_order_id", id);
		}
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			
			@Override
			protected void onSuccess(JSONObject json) {
				List<Map<String, Object>> data_list;
				if(type_tag == 1) {
					// Each parser turns the response into a list of maps. The first map must carry
					// the order-level keys read below, and the whole list is handed to the
					// adapter.
					data_list = Parse.orderDetailsParse(json.toString());
				}else {
					data_list = Parse.serviceOrderDetailsParse(json.toString());
				}
				Log.i("获取的data_list：","data_list:" + data_list.size() + data_list);
				// An empty list, or a "result" other than "0", leaves every view as it was. The
				// check on size comes first, so get(0) is never reached on an empty list.
				if (data_list.size() != 0 && data_list.get(0).get("result").toString().equals("0")) {
					String state_code = data_list.get(0).get("order_status").toString();
					String state_texe = null;
					// Both actions are hidden first, so only the branch for the current status
					// shows one again: "0" shows WeChat pay and "2" shows confirm receipt. A code
					// outside the listed ones, such as "5", leaves both hidden and state_texe
					// null.
					weichat_pay.setVisibility(View.GONE);
					affirm_but.setVisibility(View.GONE);
					/**
					 * 0: 等待支付 1: 等待发货 2: 配送中 3: 客户取消 4: 商家取消 6: 待评价 7:交易成功 
					 */
					if (state_code.equals("0")) {
						state_texe = "等待支付";
						weichat_pay.setVisibility(View.VISIBLE);
					} else if (state_code.equals("1")) {
						state_texe = "等待发货";
					} else if (state_code.equals("2")) {
						state_texe = "配送中";
						affirm_but.setVisibility(View.VISIBLE);
					} else if (state_code.equals("3")) {
						state_texe = "客户取消";
					} else if (state_code.equals("4")) {
						state_texe = "商家取消";
					} else if (state_code.equals("6")) {
						state_texe = "待评价";
					} else if (state_code.equals("7")) {
						state_texe = "交易成功";
					}				
					order_details_but.setText(state_texe);
					order_details_order_no.setText(data_list.get(0).get("sn").toString());
					order_details_consignee_name.setText(data_list.get(0).get("receiver_name").toString());
					order_details_consignee_phone.setText(data_list.get(0).get("receiver_tel").toString());
					order_details_consignee_add.setText(data_list.get(0).get("receiver_add").toString());
					order_details_consignee_remark.setText(data_list.get(0).get("receiver_notes").toString());
					order_details_trans_no.setText(data_list.get(0).get("trans_no").toString());
					order_details_trans_name.setText(data_list.get(0).get("trans_cop_name").toString());
					// The money fields arrive as strings and are parsed before formatting; for
					// example "12.5" becomes 12.5, which Util.formatPrice then renders.
					double total_price = Double.valueOf(data_list.get(0).get("product_money").toString());
					double freight_price = Double.valueOf(data_list.get(0).get("carriage").toString());
					double order_price = Double.valueOf(data_list.get(0).get("total_money").toString());
					order_details_goods_total_price.setText(Util.formatPrice(total_price));
					order_details_freight_price.setText(Util.formatPrice(freight_price));
					order_details_order_total_price.setText(Util.formatPrice(order_price));
					// The adapter receives the full list and type_tag, so it can read the item
					// rows in the form the chosen parser produced.
					OrderDetailsAdapter adapter = new OrderDetailsAdapter(mContext, data_list, type_tag);
					order_details_lv.setAdapter(adapter);
				}
			}
		};
		if(type_tag == 1) {
			MyHttpClient.get(mContext, "jc/jc_shop/product_order_detail", params, mhandler, "正在加载···");
		}else {
			MyHttpClient.get(mContext, "jc/jc_shop/service_order_detail", params, mhandler, "正在加载···");
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weichat_pay://微信支付
			// isOperate is set when the button is tapped, before any payment result exists, so the
			// caller is told the order was operated on even if the payment is abandoned.
			isOperate = true;
			setOrderPay();
			break;
		case R.id.affirm_but://确认收货
			isOperate = true;
			// Opens the confirm-receipt dialog with product_type "1" or "2" mirroring type_tag,
			// operate_tag "3" and the order id. When the dialog closes, onResume reloads the
			// details.
			Intent intent = new Intent(mContext, OperateDialogActivity.class);
			if(type_tag == 1) {
				intent.putExtra("product_type", "1");
			}else {
				intent.putExtra("product_type", "2");
			}
			intent.putExtra("operate_tag", "3");
			intent.putExtra("id", id);
			//跳转到确认收货
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onReq(BaseReq arg0) {
		
	}

	@Override
	public void onResp(BaseResp arg0) {
			
	}
	
	/**
	 * 微信支付
	 */
	private void setOrderPay() {
		RequestParams params = new RequestParams();
		params.put("auid", auid);
		params.put("user_key", user_key);
		params.put("product_order_id", id);
		// product_type carries the int type_tag, so the server gets the order kind even though the
		// id always travels as product_order_id.
		params.put("product_type", type_tag);
		MyHttpClient.MyHttpHandler mHandler = new MyHttpClient.MyHttpHandler() {
			
			@Override
			protected void onSuccess(JSONObject json) {
				JSONObject jsonObject;
				try{
					jsonObject = new JSONObject(json.toString());  
					// The server's "result" object holds the signed payment fields, which are
					// copied key by key into the PayReq. A missing key makes getString throw, the
					// exception is only printed, and no payment request is sent.
					JSONObject orderInfo = jsonObject.optJSONObject("result");
					PayReq request = new PayReq();  
					request.appId = orderInfo.getString("appId");
					request.partnerId = orderInfo.getString("partnerId");
					request.prepayId = orderInfo.getString("prepayid");
					request.nonceStr = orderInfo.getString("noncestr");
					request.timeStamp = orderInfo.getString("timeStamp");
					// packageValue is fixed rather than taken from the response.
					request.packageValue = "Sign=WXPay";
					request.sign = orderInfo.getString("sign");
					// 发送支付请求   
					api.sendReq(request);
				}catch(JSONException e){  
					e.printStackTrace();  
				}  		
			}
		};
		MyHttpClient.get(mContext, "jc/jc_shop/product_order_pay_wx", params, mHandler, "正在跳转支付···");
	}
}
