/*
 * Shows the signed-in user's own friend-circle posts as a paged list with pull-to-refresh and
 * load-more. setFriendsListPort requests one page, marks each post with "number" 1 if the stored
 * auid is among its likers and 0 otherwise, appends the rows to total_list and binds a new
 * FriendNewsAdapter over it. The page argument "100" means refresh: no page parameter is sent, and
 * when rows come back total_list is cleared and page reset before appending. MyListener drives
 * refresh and load-more, and onActivityResult either adds one comment locally or reloads and calls
 * setMyFriendsListPort, which stores the summed like and comment counts.
 */
package com.tv.gartetra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.gartetra.adapter.FriendNewsAdapter;
import com.gartetra.base.BaseActivity;
import com.gartetra.utils.MyHttpClient;
import com.gartetra.utils.Parse;
import com.gartetra.utils.pullToRefresh.PullToRefreshLayout;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的朋友
 */
public class MyFriendsActivity extends BaseActivity {
    private ListView my_friends_lv;

    private FriendNewsAdapter friends_list_adapter;

    /**
     * Rows from every loaded page in order; the adapter is always built over this same list.
     */
    private List<Map<String, Object>> total_list = new ArrayList<Map<String, Object>>(); //总的朋友圈数据

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * Last page asked for by load-more; set back to 1 only when a refresh response returns rows.
     */
    private int page = 1;//当前页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_friends);

        setTitleBar(HIDE_RIGHT);

        preferences = getSharedPreferences("jc_data", MODE_PRIVATE);
        // Used only by setMyFriendsListPort to store the total count.
        editor = preferences.edit();

        my_friends_lv = (ListView) findViewById(R.id.my_friends_lv);

        PullToRefreshLayout ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        ptrl.setOnRefreshListener(new MyListener());

        //获取朋友圈信息数据
        setFriendsListPort("1");

    }


    /**
     * 获取我的朋友圈信息数据
     */
    public void setFriendsListPort(final String page_str) {

        RequestParams requestParams = new RequestParams();
        requestParams.put("auid", preferences.getString("auid", ""));
        requestParams.put("user_key", preferences.getString("user_key", ""));
        //"100"表示刷新，不传页码
        if (!TextUtils.isEmpty(page_str)) {
            if (!page_str.equals("100")) {
                requestParams.put("page", page_str);
            }
        }

        MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
            @Override
            protected void onSuccess(JSONObject response) {

                List<Map<String, Object>> data_list = Parse.MyFriendsListParse(response.toString());

                //朋友圈信息
                List<Map<String, Object>> msg_list = (List<Map<String, Object>>) data_list.get(0).get("msg_list");

                // The null check sits in the loop condition, so a missing "msg_list" skips
                // marking.
                for (int i = 0; msg_list != null && i < msg_list.size(); i++) {

                    //给自己点赞过的key
                    boolean isLike = false;

                    List<Map<String, Object>> zan_list = (List<Map<String, Object>>) msg_list.get(i).get("like_list");
                    if (zan_list != null && zan_list.size() != 0) {
                        for (int j = 0; j < zan_list.size(); j++) {
                            String auid = zan_list.get(j).get("auid").toString();
                            // Once any liker matches the stored auid the flag stays true. Example:
                            // likers "5" and "9" with stored auid "9" give number 1.
                            if (auid.equals(preferences.getString("auid", ""))) {
                                isLike = true;
                            }
                        }
                    }


                    if (isLike) {//自己点过赞
                        msg_list.get(i).put("number", 1);
                    } else {//自己未点过赞
                        msg_list.get(i).put("number", 0);
                    }
                }

                if (msg_list == null || msg_list.size() == 0) {
                    // On refresh with no rows the list is hidden; on load-more earlier pages stay
                    // visible. The toast shows in both cases.
                    if (page_str.equals("100")) {//刷新

                        my_friends_lv.setVisibility(View.GONE);
                    }
                    Toast.makeText(mContext, "找不到更多数据！", Toast.LENGTH_SHORT).show();

                } else {
                    my_friends_lv.setVisibility(View.VISIBLE);
                    //清空总数据
                    if (!TextUtils.isEmpty(page_str)) {
                        if (page_str.equals("100")) {
                            total_list.clear();
                            page = 1;
                        }

                        //把当前页面数据添加到总数据中
                        for (int i = 0; i < msg_list.size(); i++) {
                            total_list.add(msg_list.get(i));
                        }

                    }

                    // Rebuilt over the full total_list on each response with rows, so appended
                    // pages appear under the earlier ones.
                    friends_list_adapter = new FriendNewsAdapter(mContext, total_list, my_friends_lv, 2);

                    my_friends_lv.setAdapter(friends_list_adapter);
                }


            }
        };

        MyHttpClient.get(mContext, "jc/jc_friends/friends_msg_list_user", requestParams, mhandler, "正在加载···");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 100://点击评论按钮，接收数据更新listview

                if (resultCode == RESULT_OK) {
                    if (data != null) {

                        // The result carries the post's index in total_list (0 if absent) and the
                        // comment text.
                        int index = data.getIntExtra("position", 0);

                        String ping_text = data.getStringExtra("text");

                        if (!TextUtils.isEmpty(ping_text)) {
                            List<Map<String, Object>> ping_list = (List<Map<String, Object>>) total_list.get(index).get("com_list");

                            Map<String, Object> add_map = new HashMap<String, Object>();

                            add_map.put("nickname", preferences.getString("nickname", ""));
                            add_map.put("friends_comment", ping_text);

                            // The new comment, with the stored nickname, goes first in that post's
                            // "com_list", then the index is passed to the adapter's updataView.
                            ping_list.add(0, add_map);

                            friends_list_adapter.updataView(index);


                        }

                    }
                }
                break;
            case 101: //删除朋友圈

                // Request code 101 reloads from the first page and recounts only when the result
                // reports that a delete or like happened.
                if (resultCode == RESULT_OK) {

                    //是否执行过删除或点赞操作
                    boolean isOperate = data.getExtras().getBoolean("isOperate");

                    if (isOperate) {
                        setFriendsListPort("100");

                        setMyFriendsListPort();
                    }
                }

                break;
            default:
                break;
        }


    }


    /**
     * 获取我的朋友圈数量接口
     */
    public void setMyFriendsListPort() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("auid", preferences.getString("auid", ""));
        requestParams.put("user_key", preferences.getString("user_key", ""));

        MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
            @Override
            protected void onSuccess(JSONObject response) {
                List<Map<String, Object>> data_list = Parse.MyFriendsCountParse(response.toString());
                List<Map<String, Object>> msg_list = (List<Map<String, Object>>) data_list.get(0).get("msg_list");

                if (msg_list != null && msg_list.size() != 0) {

                    //把点赞和评论数据统计总数
                    int friends_count = 0;
                    for (int i = 0; i < msg_list.size(); i++) {
                        // Both counts must be integer strings, or Integer.valueOf throws. Example:
                        // posts with 3 likes and 1 comment, and 0 likes and 2 comments, give a
                        // total of 6.
                        int like_count = Integer.valueOf(msg_list.get(i).get("like_count").toString());
                        int com_count = Integer.valueOf(msg_list.get(i).get("comment_count").toString());
                        int count = like_count + com_count;
                        friends_count += count;
                    }

                    // Written only when at least one post comes back; otherwise the stored
                    // "friends_count" keeps its earlier value.
                    editor.putInt("friends_count", friends_count);
                    editor.commit();

                }

            }
        };

        MyHttpClient.get(mContext, "jc/jc_friends/friends_msg_list_user_all", requestParams, mhandler, "");
    }


    /**
     * 下拉刷新和加载更多监听事件
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Uses "100" so the first response replaces the whole list.
            setFriendsListPort("100");
            // The indicator is finished right after the request is sent; the response arrives
            // later.
            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // page is advanced before the request, so after the first load the first load-more
            // asks for page "2".
            page = page + 1;
            setFriendsListPort(String.valueOf(page));
            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
    }

}
