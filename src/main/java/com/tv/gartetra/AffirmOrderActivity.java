/*
 * Builds and submits an order from items passed in by the launching screen, together with the
 * price fields, a flag that picks between food products and services, and a source tag. onCreate
 * joins the item ids and quantities into comma lists and works out the prices shown. Picking an
 * address goes through MyConsigneeActivity and comes back in onActivityResult, which is what
 * enables settlement. setFoundGoodsOrder then posts the order to a product or service endpoint
 * chosen by type_tag, and on a zero result opens the order details.
 */
package com.tv.gartetra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetra.adapter.AffirmOrderAdapter;
import com.gartetra.base.BaseActivity;
import com.gartetra.utils.MyHttpClient;
import com.gartetra.utils.Parse;
import com.gartetra.utils.Util;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 确定订单页面
 */
public class AffirmOrderActivity extends BaseActivity implements View.OnClickListener{

	private ListView affirm_order_lv;// 列表
	private RelativeLayout select_consignee_address, consignee_datum;// 点击选择收货地址(整个布局),点击选择收货地址布局
	private TextView consignee_name, consignee_phone, consignee_address;// 收货人姓名, 收货人电话,收货人地址
	private TextView affirm_order_goods_price, affirm_order_freight_price, affirm_order_total_price;// 商品总价, 运费, 总价
	private EditText affirm_order_remark;// 备注
	private Button affirm_order_settlement;// 结算

	/**
	 * Compared against "1" in onCreate: that value scales the goods price by 100, and any other
	 * value uses the price as passed. The tag is also handed to the adapter.
	 */
	private String tag;// 用来区分立即购买、购物车、确定订单
	private int type_tag;// 用来区分是食品还是服务 1:食品, 2:服务
	/**
	 * Both lists are built once in onCreate and sent unchanged as the ids and counts of the order.
	 */
	private StringBuffer ids_buf;
	private StringBuffer counts_buf;

	/**
	 * Starts false and becomes true only after an address comes back with RESULT_OK, so settlement
	 * is blocked until then.
	 */
	private boolean isSelectAddress = false; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.affirm_order);

		setTitleBar(HIDE_RIGHT);

		// The "data" extra must be a non-null list with at least one entry, since the loop and the
		// trailing-comma removal below depend on it.
		List<Map<String, Object>> mList = (List<Map<String, Object>>) getIntent().getSerializableExtra("data");
		tag = getIntent().getStringExtra("tag");
		type_tag = getIntent().getIntExtra("type_tag", 0);

		Log.i("获取的mList：", "mList:" + mList);

		ids_buf = new StringBuffer();
		counts_buf = new StringBuffer();
		// Entries keep list order, so the n-th id matches the n-th count. For example, ids 3 and 7
		// with goods_no 2 and 1 give "3,7" and "2,1" once the final comma is removed.
		for (int i = 0; i < mList.size(); i++) {
			ids_buf.append(mList.get(i).get("id") + ",");
			counts_buf.append(mList.get(i).get("goods_no") + ",");
		}
		// 删除字符串最后一个逗号
		ids_buf.deleteCharAt(ids_buf.length() - 1);
		counts_buf.deleteCharAt(counts_buf.length() - 1);

		Log.i("StringBuffer：", "ids_buf:" + ids_buf + "   counts_buf:" + counts_buf);

		// 列表
		affirm_order_lv = (ListView) findViewById(R.id.affirm_order_lv);
		AffirmOrderAdapter adapter = new AffirmOrderAdapter(mContext, mList,
				tag);
		affirm_order_lv.setAdapter(adapter);

		// 点击选择收货地址(整个布局), 点击选择收货地址布局
		select_consignee_address = (RelativeLayout) findViewById(R.id.select_consignee_address);
		consignee_datum = (RelativeLayout) findViewById(R.id.consignee_datum);
		select_consignee_address.setOnClickListener(this);
		consignee_datum.setOnClickListener(this);

		// 收货人姓名, 收货人电话,收货人地址
		consignee_name = (TextView) findViewById(R.id.consignee_name);
		consignee_phone = (TextView) findViewById(R.id.consignee_phone);
		consignee_address = (TextView) findViewById(R.id.consignee_address);

		// 商品总价, 运费, 总价
		affirm_order_goods_price = (TextView) findViewById(R.id.affirm_order_goods_price);
		affirm_order_freight_price = (TextView) findViewById(R.id.affirm_order_freight_price);
		affirm_order_total_price = (TextView) findViewById(R.id.affirm_order_total_price);
		// "total_price" must be present and numeric for Double.valueOf. A missing or empty
		// "freight_money" leaves the freight at 0.
		double goods_price = Double.valueOf(getIntent().getStringExtra("total_price"));// 获取订单确定页传递过来的商品总价
		double freight_price = 0.00;// 运费
		String freight_money = getIntent().getStringExtra("freight_money");// 获取订单确定页传递过来的运费
		if (!TextUtils.isEmpty(freight_money)) {
			freight_price = Double.valueOf(freight_money);// 运费
		}
		double total_price;// 总价

		// 以下为判断运算
		if (tag.equals("1")) {// 立即购买
			// Only the tag "1" path scales the goods price by 100, and the scaled value also goes
			// into the total. For example, 12.5 becomes 1250, plus a freight of 5 gives 1255.
			// Freight is never scaled.
			goods_price = goods_price * 100;
			affirm_order_goods_price.setText(Util.formatPrice(goods_price));
			total_price = goods_price + freight_price;
		} else {
			affirm_order_goods_price.setText(Util.formatPrice(goods_price));
			total_price = goods_price + freight_price;
		}
		affirm_order_freight_price.setText(Util.formatPrice(freight_price));
		affirm_order_total_price.setText(Util.formatPrice(total_price));

		affirm_order_remark = (EditText) findViewById(R.id.affirm_order_remark);

		// 结算
		affirm_order_settlement = (Button) findViewById(R.id.affirm_order_settlement);
		affirm_order_settlement.setOnClickListener(this);
	}

	/**
	 * Both address layouts open the same picker. Only one of them is visible at a time, swapped in
	 * onActivityResult.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_consignee_address:// 点击选择收货地址(整个布局)
			setIntentMethod();
			break;
		case R.id.consignee_datum:// 点击修改收货地址布局（如已选择）
			setIntentMethod();
			break;
		case R.id.affirm_order_settlement:// 结算
			if (isSelectAddress) {
				setFoundGoodsOrder();
			} else {
				Toast.makeText(mContext, "请选择收货地址！", Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	/** 下单 */
	private void setFoundGoodsOrder() {
		// Credentials come from the "jc_data" preferences and fall back to empty strings when they
		// are absent.
		SharedPreferences sp = getSharedPreferences("jc_data", MODE_PRIVATE);
		RequestParams requestParams = new RequestParams();
		requestParams.put("auid", sp.getString("auid", ""));
		requestParams.put("user_key", sp.getString("user_key", ""));
		// type_tag 1 sends the joined lists as product fields, and any other value sends them as
		// service fields. The endpoint chosen below follows the same split.
		if (type_tag == 1) {
			requestParams.put("product_ids", ids_buf);
			requestParams.put("product_counts", counts_buf);
		} else {
			requestParams.put("service_ids", ids_buf);
			requestParams.put("service_counts", counts_buf);
		}

		requestParams.put("receiver_name", consignee_name.getText().toString());
		requestParams.put("receiver_tel", consignee_phone.getText().toString());
		requestParams.put("receiver_add", consignee_address.getText().toString());
		String remark = affirm_order_remark.getText().toString();
		if (!TextUtils.isEmpty(remark)) {
			requestParams.put("receiver_notes", remark.trim());
		}

		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			@Override
			protected void onSuccess(JSONObject response) {
				List<Map<String, Object>> data_list = null;
				if (type_tag == 1) {
					data_list = Parse.foundOrderParse(response.toString());// 解析
				} else {
					data_list = Parse.foundServiceOrderParse(response.toString());// 解析
				}

				// Only a non-empty parse whose first entry has result "0" moves on. Any other
				// outcome leaves the screen open without a message.
				if (data_list.size() != 0) {
					if (data_list.get(0).get("result").toString().equals("0")) {

						Toast.makeText(mContext, "提交订单成功！", Toast.LENGTH_SHORT).show();

						Intent intent = new Intent(mContext, OrderDetailsActivity.class);// 跳到订单详情页

						// The new order id is read from "product_order_id" for both order types.
						// The activity finishes after starting the details screen, so going back
						// does not return to this confirmation page.
						intent.putExtra("id", data_list.get(0).get("product_order_id").toString());
						intent.putExtra("title", "订单详情");
						intent.putExtra("type_tag", type_tag);

						startActivity(intent);
						finish();
					}
				}
			}
		};
		if (type_tag == 1) {// 交易订单
			MyHttpClient.get(mContext, "jc/jc_shop/product_order_add", requestParams, mhandler, "正在加载···");
			Log.i("requestParams:", "参数2");
		} else {// 服务订单
			MyHttpClient.get(mContext, "jc/jc_shop/service_order_add", requestParams, mhandler, "正在加载···");
			Log.i("requestParams:", "参数1");
		}

	}

	/** 跳转到我的收货地址页面 */
	private void setIntentMethod() {
		// Request code 10 must match the case handled in onActivityResult. The "intent_tag" value
		// "2" is passed so the address screen can return a chosen address.
		Intent intent = new Intent(mContext, MyConsigneeActivity.class);
		intent.putExtra("title", "收货地址");
		intent.putExtra("intent_tag", "2");
		startActivityForResult(intent, 10);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10:
			// A cancelled pick or a null intent leaves the earlier address and flag unchanged. The
			// returned extras must include receiver_name, receiver_tel, receiver_add, isdefault
			// and address_id.
			if (resultCode == RESULT_OK && data != null) {
				isSelectAddress = true;
				select_consignee_address.setVisibility(View.GONE);
				consignee_datum.setVisibility(View.VISIBLE);
				consignee_name.setText(data.getExtras().getString("receiver_name"));
				consignee_phone.setText(data.getExtras().getString("receiver_tel"));
				consignee_address.setText(data.getExtras().getString("receiver_add"));

				// An address whose isdefault is not "1" is also made the default on the server.
				// This needs isdefault to be present, or equals would be called on null.
				if (!data.getExtras().getString("isdefault").equals("1")) {
					setDefAddressPort(data.getExtras().getString("address_id"));
				}
			}
			break;
		}

	}

	/** 设置为默认地址 */
	public void setDefAddressPort(String id) {
		SharedPreferences sp = getSharedPreferences("jc_data", MODE_PRIVATE);
		RequestParams requestParams = new RequestParams();
		requestParams.put("auid", sp.getString("auid", ""));
		requestParams.put("user_key", sp.getString("user_key", ""));
		requestParams.put("receiver_id", id);

		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			@Override
			protected void onSuccess(JSONObject response) {
				Toast.makeText(mContext, "已设置为默认地址！", Toast.LENGTH_SHORT).show();
			}
		};
		// An empty message string is passed for this background call, unlike the order submission,
		// which passes a loading text.
		MyHttpClient.get(mContext, "jc/jc_main/user_receive_add_default_set", requestParams, mhandler, "");
	}

}
