/*
 * Shows a tabbed news screen whose tabs are the news columns fetched from the server: the full
 * column set when logged out, the user's own columns when logged in. setAllNewsColumnPort builds
 * one view per column and binds them to the outer pager and the tab indicator. The first tab's
 * view holds an auto-scrolling banner and a headline list, and the second tab holds an
 * important-news list; a single news_main request fills all three through setImportNewsListPort.
 * Every other tab shares column_list, column_page and news_view_lv, which are reset and pointed at
 * that tab when it is selected and then filled by setItemNewsListPort. Pull-to-refresh and
 * load-more on these pages go through MyListener, which passes either the "100" refresh marker or
 * the next page number.
 */
package com.tv.gartetra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetra.adapter.HomeImportNewsAdapter;
import com.gartetra.adapter.HomeNewsAdapter;
import com.gartetra.base.BaseActivity;
import com.gartetra.utils.MyHttpClient;
import com.gartetra.utils.Parse;
import com.gartetra.utils.Util;
import com.gartetra.utils.autoscrollview.AutoScrollViewPager;
import com.gartetra.utils.autoscrollview.ImagePagerAdapter;
import com.gartetra.utils.autoscrollview.ListUtils;
import com.gartetra.utils.pullToRefresh.PullToRefreshLayout;
import com.gartetra.utils.viewpagerindicator.TabPageIndicator;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页资讯页面
 */
public class HomeNewsInformation extends BaseActivity {

    private TextView news_information_tv;// 头条资讯title
    private AutoScrollViewPager home_news_information_viewpager;// 头条资讯ViewPager
    private LinearLayout news_information_viewGroup;
    private ListView news_information_lv;// 头条资讯列表
    private ListView news_import_lv;// 重要新闻Item
    private ListView news_view_lv;// 动态加载处理
    /**
     * Banner items from the last first-page news_main response; PayOnPageChangeListener reads
     * titles from it by real index.
     */
    private List<Map<String, Object>> page_list;
    /**
     * Rows of the last column response, before they are appended to column_list.
     */
    private List<Map<String, Object>> list1;
    /**
     * Rows of the last news_main response, before they are appended to headline_list.
     */
    private List<Map<String, Object>> list2;
    /**
     * Headline rows built up across pages and shown by news_information_lv; click positions index
     * into it.
     */
    private List<Map<String, Object>> headline_list = new ArrayList<>();

    /**
     * Last headline page asked for by load-more; it is reset to 1 when a refresh or first-page
     * response with rows arrives.
     */
    private int headline_page = 1;
    private int column_page = 1;

    /**
     * Id of the column tab selected last; it stays null until a tab past the second is selected,
     * so until then MyListener(2) sends no request.
     */
    private String news_title_id;
    private List<Map<String, Object>> column_list = new ArrayList<>();

    private List<View> dotViewsList;// 广告上小圆点
    private RequestParams requestParams;
    /**
     * Column descriptors; both the count and the titles of the outer pager come from it, so it
     * must match list in size and order.
     */
    private List<Map<String, Object>> title_list = new ArrayList<>();
    /**
     * One view per column, in title_list order; the pager adapter adds and removes these same
     * views instead of inflating new ones.
     */
    private List<View> list;
    private View view;


    private LinearLayout news_add_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_news_information);
        setTitleBar(HIDE_RIGHT);

        news_add_layout = (LinearLayout) findViewById(R.id.news_add_layout);
        // The channel editor is opened with request code 100, which onActivityResult waits for; a
        // user who is not logged in is sent to login instead.
        news_add_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isLogin = Util.isLogin(mContext);
                if (isLogin) {
                    Intent intent = new Intent(mContext, AddNewsTitleActivity.class);
                    intent.putExtra("title", "编辑频道");
                    startActivityForResult(intent, 100);
                } else {
                    Util.setJumpLogin(mContext);
                }
            }
        });

        // Tag 2 sends the stored user credentials and loads that user's columns; tag 1 loads the
        // full column list without credentials.
        if (Util.isLogin(mContext)) {
            setAllNewsColumnPort(2);
        } else {
            setAllNewsColumnPort(1);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Columns are rebuilt only when the editor returns RESULT_OK with isCheck true; login is
        // checked again, since it may have changed while the editor was open.
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        boolean isCheck = data.getBooleanExtra("isCheck", false);
                        Log.i("isCheck:", "isCheck:" + isCheck);
                        if (isCheck) {
                            if (Util.isLogin(mContext)) {
                                setAllNewsColumnPort(2);
                            } else {
                                setAllNewsColumnPort(1);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs only from the news_main handler, with a non-empty page_list, after setAllNewsColumnPort
     * has found the banner views; getSize is therefore never zero in the modulo steps.
     */
    private void initData() {
        dotViewsList = new ArrayList<View>();
        // One dot per banner item; dotViewsList holds them in banner order so the selected index
        // can light the matching dot.
        for (int j = 0; j < page_list.size(); j++) {
            ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 4;
            params.rightMargin = 4;

            news_information_viewGroup.addView(imageView, params);
            dotViewsList.add(imageView);
        }
        Log.i("dotViewsList:", "size:   " + dotViewsList.size());
        // Infinite looping is only turned on when there is more than one item to cycle through.
        if (page_list.size() > 1) {
            ImagePagerAdapter ad = new ImagePagerAdapter(mContext, page_list, true).setInfiniteLoop(true);
            home_news_information_viewpager.setAdapter(ad);
        } else {
            ImagePagerAdapter ad = new ImagePagerAdapter(mContext, page_list, true).setInfiniteLoop(false);
            home_news_information_viewpager.setAdapter(ad);
        }
        home_news_information_viewpager.setOnPageChangeListener(new PayOnPageChangeListener());
        home_news_information_viewpager.setInterval(3000);
        home_news_information_viewpager.startAutoScroll();
        // Starts near the middle at a multiple of the item count, so the pager can scroll back as
        // well as forward and still begin on item 0: with 3 items, 5000 % 3 is 2, so the pager
        // starts at 4998, and 4998 % 3 gives item 0.
        home_news_information_viewpager.setCurrentItem(5000 - 5000 % ListUtils.getSize(page_list));
        // A single banner stays on page 0, so no page is selected: its title and dot are set here.
        if (page_list.size() == 1) {
            new PayOnPageChangeListener().onPageSelected(0);
        }
    }

    public void setAllNewsColumnPort(int tag) {
        SharedPreferences sp = getSharedPreferences("jc_data", MODE_PRIVATE);
        requestParams = new RequestParams();
        // Missing preference values are sent as empty strings rather than left out.
        if (tag != 1) {
            requestParams.put("auid", sp.getString("auid", ""));
            requestParams.put("user_key", sp.getString("user_key", ""));
        }

        MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
            @Override
            protected void onSuccess(JSONObject response) {
                List<Map<String, Object>> data_list = Parse.newsColumnListParse(response.toString());
                // Only the list2 entry of the first parsed element is used as the column list.
                title_list = (List<Map<String, Object>>) data_list.get(0).get("list2");

                LayoutInflater mLi = LayoutInflater.from(mContext);
                list = new ArrayList<View>();
                for (int i = 0; i < title_list.size(); i++) {
                    // The first column view is the one that owns the banner and headline list, so
                    // these fields are only set once this branch runs, and initData and the banner
                    // listener depend on them.
                    if (i == 0) {// 第一个页面
                        view = mLi.inflate(R.layout.news_special_view, null);
                        PullToRefreshLayout ptrl = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
                        ptrl.setOnRefreshListener(new MyListener(1));
                        home_news_information_viewpager =
                                (AutoScrollViewPager) view.findViewById(R.id.home_news_information_viewpager);
                        news_information_viewGroup = (LinearLayout) view.findViewById(R.id.news_information_viewGroup);
                        news_information_tv = (TextView) view.findViewById(R.id.news_information_tv);
                        news_information_lv = (ListView) view.findViewById(R.id.news_information_lv);
                        news_information_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                                Intent intent = new Intent(mContext, HomeNewsDetailsActivity.class);
                                intent.putExtra("title", "新闻详情");
                                // Rows are looked up by list position in headline_list, so the
                                // adapter's rows must stay in the same order as headline_list.
                                intent.putExtra("news_id", headline_list.get(position).get("news_main_id").toString());
                                startActivity(intent);
                            }
                        });

                        home_news_information_viewpager.requestFocus();
                        // 默认请求第1页
                        setImportNewsListPort("1");
                    } else if (i == 1) {// 第二个页面
                        view = mLi.inflate(R.layout.news_special_view1, null);
                        news_import_lv = (ListView) view.findViewById(R.id.news_import_lv);
                    } else {// 其他新闻频道页面
                        view = mLi.inflate(R.layout.news_view, null);
                        PullToRefreshLayout ptrl = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
                        ptrl.setOnRefreshListener(new MyListener(2));
                    }
                    list.add(view);
                }

                ViewPager view_p = (ViewPager) findViewById(R.id.pager);
                // The same adapter object is set again on each reload; it reads the title_list and
                // list fields that were just replaced.
                view_p.setAdapter(mPagerAdapter);

                TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
                indicator.setViewPager(view_p);
                indicator.notifyDataSetChanged();
                indicator.setVisibility(View.VISIBLE);
                // The listener is set on the indicator rather than directly on the pager.
                indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // Pages 0 and 1 are filled by the news_main request. All other column
                        // pages share column_list, column_page and news_view_lv. Selecting one starts
                        // a new list, so the page left keeps the rows its adapter shows, and loads
                        // page 1 for that column.
                        if (position != 0 && position != 1) {
                            column_list = new ArrayList<>();
                            column_page = 1;
                            // Later column responses are shown in whatever ListView this points
                            // at, so a response is shown on the tab that is selected when it
                            // arrives.
                            news_view_lv = (ListView) list.get(position).findViewById(R.id.news_view_lv);
                            news_view_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                                    Intent intent = new Intent(mContext, HomeNewsDetailsActivity.class);
                                    intent.putExtra("title", "新闻详情");
                                    intent.putExtra("news_id", column_list.get(position).get("news_main_id").toString());
                                    startActivity(intent);
                                }
                            });

                            // Column tabs are not loaded until selected; page 1 for the chosen
                            // column is requested each time its tab is selected.
                            news_title_id = title_list.get(position).get("news_column_id").toString();
                            setItemNewsListPort(news_title_id, "1");
                        }
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        };

        if (tag == 1) {// 全部频道
            MyHttpClient.get(mContext, "jc/jc_news/news_column_list_all", requestParams, mhandler, "");
        } else {// 个人频道
            MyHttpClient.get(mContext, "jc/jc_news/news_column_list_by_user", requestParams, mhandler, "");
        }
    }

    PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return title_list.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title_list.get(position).get("column_name").toString();
        }

        // Adds the stored view for this position, so a page keeps its list and scroll state when
        // it leaves the screen and comes back.
        @Override
        public Object instantiateItem(View container, int position) {
            View v = list.get(position);
            ((ViewPager) container).addView(v);
            return v;
        }
    };

    /**
     * Tag 1 drives the headline page through setImportNewsListPort; any other tag drives the
     * selected column through setItemNewsListPort.
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {

        int tag;

        public MyListener(int tag) {
            this.tag = tag;
        }

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            if (tag == 1) {
                // "100" is the refresh marker: no page is sent, and a successful response replaces
                // the headline rows instead of adding to them.
                setImportNewsListPort("100");
            } else {
                if (!TextUtils.isEmpty(news_title_id)) {
                    setItemNewsListPort(news_title_id, "100");
                }
            }
            // 千万别忘了告诉控件刷新完毕了哦！
            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            if (tag == 1) {
                // The counter is raised before the request: after page 1, the first load-more asks
                // for page 2.
                headline_page += 1;
                setImportNewsListPort(String.valueOf(headline_page));
            } else {
                // The counter goes up even when no column is selected and no request is sent.
                column_page += 1;
                if (!TextUtils.isEmpty(news_title_id)) {
                    setItemNewsListPort(news_title_id, String.valueOf(column_page));
                }
            }
            // 千万别忘了告诉控件加载完毕了哦！
            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }

    }

    /** 轮播图页面切换监听器 */
    public class PayOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // The pager position is mapped back to a real item index: with 3 items, position 4999
            // gives 4999 % 3 = 1, so dot 1 gets page_now and the rest get page.
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == position % ListUtils.getSize(page_list)) {
                    dotViewsList.get(i).setBackgroundResource(R.drawable.page_now);
                } else {
                    dotViewsList.get(i).setBackgroundResource(R.drawable.page);
                }

            }
            // The caption is the news_title of the same item whose dot was just lit.
            news_information_tv.setText(page_list.get(position % ListUtils.getSize(page_list)).get("news_title").toString());
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public void setItemNewsListPort(String id, final String page_str) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("news_column_id", id);
        // "100" marks a pull-down refresh. No page parameter is sent, and on success column_list
        // is cleared and column_page reset to 1 before rows are appended. Any other non-empty
        // value is sent as the page number and its rows are appended.
        if (!TextUtils.isEmpty(page_str) && !page_str.equals("100")) {
            requestParams.put("page", page_str);
        }

        MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
            @Override
            protected void onSuccess(JSONObject response) {
                // The response rows come from the list1 entry of the first parsed element.
                List<Map<String, Object>> data_list = Parse.itemNewsListParse(response.toString());

                list1 = (List<Map<String, Object>>) data_list.get(0).get("list1");
                // An empty or missing list1 shows the no-more-data toast and leaves column_list
                // and the shown adapter as they were.
                if (list1 != null && list1.size() != 0) {
                    if (!TextUtils.isEmpty(page_str)) {
                        // 下拉刷新
                        if (page_str.equals("100")) {
                            column_list.clear();
                            column_page = 1;
                        }

                        // A numbered page, for example "3", is added after the rows already held,
                        // so the list grows by one response at a time.
                        for (int i = 0; i < list1.size(); i++) {
                            column_list.add(list1.get(i));
                        }
                    }
                    // A new adapter over the whole column_list is set on each success, showing
                    // every page loaded so far.
                    HomeNewsAdapter adapter = new HomeNewsAdapter(mContext, column_list, 2);
                    news_view_lv.setAdapter(adapter);
                } else {
                    Toast.makeText(mContext, "找不到更多数据！", Toast.LENGTH_SHORT).show();
                }
            }
        };
        MyHttpClient.get(mContext, "jc/jc_news/news_main_list_by_column", requestParams, mhandler, "正在加载···");
    }

    public void setImportNewsListPort(final String page_str) {
        RequestParams requestParams = new RequestParams();
        // Same "100" refresh rule as the column list, here applied to headline_list and
        // headline_page; the first page ("1", sent again when the columns are saved) starts the
        // list afresh too.
        if (!TextUtils.isEmpty(page_str) && !page_str.equals("100")) {
            requestParams.put("page", page_str);
        }

        MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
            @Override
            protected void onSuccess(JSONObject response) {
                // The three lists of the first parsed element feed three places: list1 the banner,
                // list2 the headline list, list3 the important-news tab.
                List<Map<String, Object>> data_list = Parse.importListParse(response.toString());

                List<Map<String, Object>> top_list = (List<Map<String, Object>>) data_list.get(0).get("list1");
                // Only the first-page request builds the banner and its dots, and only then replaces
                // the page_list that the banner listener reads. Refresh ("100") and later pages leave
                // the banner as it is.
                if (page_str.equals("1")) {
                    if (top_list != null && top_list.size() != 0) {
                        page_list = top_list;
                        initData();
                    }
                }

                list2 = (List<Map<String, Object>>) data_list.get(0).get("list2");
                // As with columns, an empty list2 shows the toast and keeps the rows already
                // shown.
                if (list2 != null && list2.size() != 0) {
                    if (!TextUtils.isEmpty(page_str)) {
                        // 下拉刷新或第一页
                        if (page_str.equals("100") || page_str.equals("1")) {
                            headline_list.clear();
                            headline_page = 1;
                        }

                        for (int i = 0; i < list2.size(); i++) {
                            headline_list.add(list2.get(i));
                        }
                    }
                    // The adapter is rebuilt over the full headline_list, so its row positions
                    // match headline_list for the click handler.
                    HomeNewsAdapter adapter = new HomeNewsAdapter(mContext, headline_list, 2);
                    news_information_lv.setAdapter(adapter);
                } else {
                    Toast.makeText(mContext, "找不到更多数据！", Toast.LENGTH_SHORT).show();
                }

                List<Map<String, Object>> list3 = (List<Map<String, Object>>) data_list.get(0).get("list3");
                // The important-news adapter is replaced only when list3 has rows; each response
                // replaces the old rows rather than adding to them.
                if (list3 != null && list3.size() != 0) {
                    HomeImportNewsAdapter adapter = new HomeImportNewsAdapter(mContext, list3);
                    news_import_lv.setAdapter(adapter);
                }
            }
        };
        // news_main is the one source for the first two tabs, so each refresh or load-more here
        // can also replace the second tab's list.
        MyHttpClient.get(mContext, "jc/jc_news/news_main", requestParams, mhandler, "正在加载···");
    }

}
