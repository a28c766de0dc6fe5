/*
 * Fetches the signed-in user's site messages, using the auid and user_key stored in "jc_data", and
 * shows them through a MyMessageAdapter. The request runs once from onCreate. On success, the rows
 * under "list2" of the first parsed map are bound, and an absent or empty list leaves the ListView
 * without an adapter.
 */
package com.tv.gartetra;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;

import com.gartetra.adapter.MyMessageAdapter;
import com.gartetra.base.BaseActivity;
import com.gartetra.utils.MyHttpClient;
import com.gartetra.utils.Parse;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的站内信
 */
public class MyMessageActivity extends BaseActivity {
    private ListView my_message_lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_message);
        setTitleBar(HIDE_RIGHT);

        my_message_lv = (ListView) findViewById(R.id.my_message_lv);


        // This is the only place the request starts; nothing reloads on resume.
        setMyMessagePort();
    }


    /**
     * 获取我的站内信数据接口
     */
    public void setMyMessagePort() {

        //请求路径：jc/jc_main/list_my_message
        //登录后获取auid，user_key
        SharedPreferences preferences = getSharedPreferences("jc_data", MODE_PRIVATE);

        RequestParams requestParams = new RequestParams();
        requestParams.put("auid", preferences.getString("auid", ""));
        requestParams.put("user_key", preferences.getString("user_key", ""));

        MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
            @Override
            protected void onSuccess(JSONObject response) {
                List<Map<String, Object>> data_list = Parse.myMesListParse(response.toString());
                // Messages come under "list2" in the first map the parser returns.
                List<Map<String, Object>> list2 = (List<Map<String, Object>>) data_list.get(0).get("list2");

                // With no messages no adapter is set, so the list stays empty.
                if (list2 != null && list2.size() != 0) {
                    MyMessageAdapter adapter = new MyMessageAdapter(mContext, list2);
                    my_message_lv.setAdapter(adapter);
                }
            }
        };

        MyHttpClient.get(mContext, "jc/jc_main/list_my_message", requestParams, mhandler, "正在加载···");

    }



}
