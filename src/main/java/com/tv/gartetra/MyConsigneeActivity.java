/*
 * Lists the signed-in user's delivery addresses from the server and lets the user either open one
 * for editing or pick one and hand it back to the calling screen. setReceiveAddress reads auid and
 * user_key from the "jc_data" preferences, requests the address list, and on success binds a
 * MyConsigneeAdapter over the parsed rows. The intent_tag extra read in onCreate is shared with
 * the adapter's row click listener and decides which of the two row actions runs. The title bar
 * action opens MyAmendAddressActivity in create mode, and because onResume reloads the list,
 * addresses added or changed there show on return.
 */
package com.tv.gartetra;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetra.base.BaseActivity;
import com.gartetra.utils.MyHttpClient;
import com.gartetra.utils.Parse;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的收货地址
 */
public class MyConsigneeActivity extends BaseActivity {

    private ListView my_consignee_lv;

    //"1"：点击条目进入修改地址页面；其他：选中地址后返回结果
    private String intent_tag;

    /**
     * Reloads each time the screen comes back to the front, so changes made in
     * MyAmendAddressActivity appear once it closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setReceiveAddress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_consignee_address);

        // Read once here and kept for the row click listener, which compares it with "1" to choose
        // between editing and returning a result.
        intent_tag = getIntent().getStringExtra("intent_tag");

        my_consignee_lv = (ListView) findViewById(R.id.my_consignee_lv);
        // NEW_RIGHT selects the only case in setTitleBar below that adds the "new" action.
        setTitleBar(NEW_RIGHT);


        setReceiveAddress();
    }


    /**
     * 设置titlt bar
     *
     * @param tag
     */
    @Override
    protected void setTitleBar(final int tag) {
        super.setTitleBar(tag);

        // Only NEW_RIGHT adds anything here; other tags get just the base title bar.
        switch (tag) {
            case NEW_RIGHT://新增按钮

                new_tv = (TextView) findViewById(R.id.new_tv);
                new_tv.setVisibility(View.VISIBLE);

                // The listener goes on right_one from the base class, not on new_tv, which only
                // becomes visible here.
                right_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到新增地址页面
                        Intent intent = new Intent(mContext, MyAmendAddressActivity.class);
                        intent.putExtra("title", "新增地址");
                        // Tag "2" with the 新增地址 title opens the form empty for a new address; rows
                        // pass tag "1" plus the address fields for editing.
                        intent.putExtra("tag", "2");
                        startActivity(intent);
                    }
                });

                break;
        }

    }

    /**
     * 获取我的收货地址接口
     */
    private void setReceiveAddress() {

        // Missing credentials default to empty strings, so the request is still sent.
        SharedPreferences preferences = getSharedPreferences("jc_data", MODE_PRIVATE);

        RequestParams requestParams = new RequestParams();
        requestParams.put("auid", preferences.getString("auid", ""));
        requestParams.put("user_key", preferences.getString("user_key", ""));

        MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
            @Override
            protected void onSuccess(JSONObject response) {

                List<Map<String, Object>> data_list = Parse.myReceiveAddressParse(response.toString());

                Log.i("获取的data_list：", "data_list:" + data_list.size() + data_list);

                // The parser's first map carries the address rows under "list1" and the status
                // under "result".
                List<Map<String, Object>> list = (List<Map<String, Object>>) data_list.get(0).get("list1");

                // An absent or empty list hides the ListView entirely.
                if (list == null || list.size() == 0) {
                    my_consignee_lv.setVisibility(View.GONE);
                } else {
                    my_consignee_lv.setVisibility(View.VISIBLE);

                    // A new adapter is bound only when "result" is "0"; for any other value the
                    // ListView is shown with whatever adapter it already had, such as one from an
                    // earlier load.
                    if (data_list.get(0).get("result").toString().equals("0")) {

                        MyConsigneeAdapter adapter = new MyConsigneeAdapter(mContext, list);
                        my_consignee_lv.setAdapter(adapter);
                    }
                }


            }
        };

        // The request is asynchronous; onSuccess runs later with the parsed response.
        MyHttpClient.get(mContext, "jc/jc_main/user_receive_add_list", requestParams, mhandler, "");

    }


    /**
     * 收货地址适配器
     */
    class MyConsigneeAdapter extends BaseAdapter {

        private Context context;
        /**
         * Holds the same list parsed in onSuccess; rows are read from it by position in getView
         * and in the click listener.
         */
        private List<Map<String, Object>> list;

        public MyConsigneeAdapter(Context context, List<Map<String, Object>> list) {
            this.context = context;
            this.list = list;

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Inflates only when no recycled row is offered; the holder is stored in the row's tag
            // so reused rows skip the findViewById lookups.
            if (convertView == null) {

                holder = new ViewHolder();

                convertView = LayoutInflater.from(context).inflate(R.layout.my_consignee_item, null);
                holder.my_consignee_name = (TextView) convertView.findViewById(R.id.my_consignee_name);
                holder.my_consignee_phone = (TextView) convertView.findViewById(R.id.my_consignee_phone);
                holder.my_consignee_address = (TextView) convertView.findViewById(R.id.my_consignee_address);
                holder.my_consignee_layout = (RelativeLayout) convertView.findViewById(R.id.my_consignee_layout);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // "isdefault" equal to "1" marks the default address: filled background, white text
            // and a [默认] prefix. Any other value gets the grey background. Both branches set the
            // background, all three colours and the address text, because a recycled row still
            // carries whatever the previous row set.
            if (list.get(position).get("isdefault").toString().equals("1")) {

                holder.my_consignee_layout.setBackgroundResource(R.color.address_color);


                holder.my_consignee_name.setTextColor(getResources().getColor(R.color.white_color));
                holder.my_consignee_phone.setTextColor(getResources().getColor(R.color.white_color));
                holder.my_consignee_address.setTextColor(getResources().getColor(R.color.white_color));

                holder.my_consignee_address.setText("[默认]" + list.get(position).get("receiver_add").toString());
            } else {
                holder.my_consignee_layout.setBackgroundResource(R.drawable.jc_tran_grey);


                holder.my_consignee_name.setTextColor(getResources().getColor(R.color.address_color));
                holder.my_consignee_phone.setTextColor(getResources().getColor(R.color.address_color));
                holder.my_consignee_address.setTextColor(getResources().getColor(R.color.address_color));
                holder.my_consignee_address.setText(list.get(position).get("receiver_add").toString());
            }

            // Name and phone are set outside the branch since they look the same for default and
            // ordinary rows.
            holder.my_consignee_name.setText(list.get(position).get("receiver_name").toString());
            holder.my_consignee_phone.setText(list.get(position).get("receiver_tel").toString());


            // The listener reads the position from the layout's tag rather than the getView
            // parameter, so it follows whichever row the view currently shows.
            holder.my_consignee_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    String id = list.get(position).get("id").toString();
                    String name = list.get(position).get("receiver_name").toString();
                    String tel = list.get(position).get("receiver_tel").toString();
                    String add = list.get(position).get("receiver_add").toString();
                    // Every field is read with toString, so each row must have "id",
                    // "receiver_name", "receiver_tel", "receiver_add" and "isdefault".
                    String isdefault = list.get(position).get("isdefault").toString();

                    // With intent_tag "1" the row opens MyAmendAddressActivity in edit mode; any
                    // other value returns the row to the caller and closes this screen.
                    if (intent_tag.equals("1")) {
                        //跳转到更新地址页面
                        Intent intent = new Intent(MyConsigneeActivity.this, MyAmendAddressActivity.class);

                        intent.putExtra("title", "修改地址");
                        intent.putExtra("address_id", id);
                        intent.putExtra("receiver_name", name);
                        intent.putExtra("receiver_tel", tel);
                        intent.putExtra("receiver_add", add);
                        intent.putExtra("tag", "1");

                        startActivity(intent);
                    } else {

                        Intent data = new Intent();

                        data.putExtra("receiver_name", name);
                        data.putExtra("receiver_tel", tel);
                        data.putExtra("receiver_add", add);
                        data.putExtra("address_id", id);
                        data.putExtra("isdefault", isdefault);

                        // The caller receives name, phone, address, id and the default flag in the
                        // RESULT_OK data.
                        setResult(RESULT_OK, data);
                        MyConsigneeActivity.this.finish();

                    }

                }
            });

            // Set after the listener on every bind; the position stored here is what the listener
            // reads.
            holder.my_consignee_layout.setTag(position);

            return convertView;
        }

    }

    /**
     * Row views cached once per inflated row and reused through the row's tag.
     */
    class ViewHolder {
        TextView my_consignee_name; //收货人姓名
        TextView my_consignee_phone;//收货人联系电话
        TextView my_consignee_address;//收货人地址

        RelativeLayout my_consignee_layout;
    }


}
