/*
 * Runs the app's main screen: five pages (home, community, friend circle, find and "my") sit in a
 * ViewPager, and a bottom bar of tab layouts switches between them. onCreate inflates the pages,
 * initUI looks up their widgets and sends the home requests, and setClick wires the buttons. Each
 * request goes through MyHttpClient with a handler that parses the JSON with Parse and rebuilds an
 * adapter. The community, friend and find pages load the first time they are selected, gated by
 * their *_isFirst flags. A polling thread re-checks reply and like counts every minute against
 * baselines saved in the "jc_data" preferences and shows badges when they grow.
 */
package com.tv.gartetra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetra.adapter.FindConvenienceGridAdapter;
import com.gartetra.adapter.FindHousekeepingGridAdapter;
import com.gartetra.adapter.FindZhengWuGridAdapter;
import com.gartetra.adapter.FriendNewsAdapter;
import com.gartetra.adapter.HomeFoodsAdapter;
import com.gartetra.adapter.HomeNewsAdapter;
import com.gartetra.adapter.HomeSpecialListAdapter;
import com.gartetra.adapter.SheqNewsAdapter;
import com.gartetra.adapter.SheqPageGridAdapter;
import com.gartetra.exit.ExitActivity;
import com.gartetra.utils.DataCleanManager;
import com.gartetra.utils.MyHttpClient;
import com.gartetra.utils.MyHttpClient.MyHttpHandler;
import com.gartetra.utils.Parse;
import com.gartetra.utils.Util;
import com.gartetra.utils.autoscrollview.AutoScrollViewPager;
import com.gartetra.utils.autoscrollview.ImagePagerAdapter;
import com.gartetra.utils.autoscrollview.ListUtils;
import com.gartetra.utils.pullToRefresh.PullToRefreshLayout;
import com.gartetra.utils.pullToRefresh.PullToRefreshLayout.OnRefreshListener;
import com.gartetra.utils.pullToRefresh.TimeUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 进入App的功能切换界面（主界面）
 */
public class MainActivity extends ExitActivity implements OnClickListener
{
	/**
	 * Holds the five page views of list; the tab layouts pass the indexes 0 to 4 to it, in the
	 * same order as list.
	 */
	private ViewPager mTabPager;
	private ImageView mTab1, mTab2, mTab3, mTab4,mTab5;
	private TextView mTv1,mTv2,mTv3,mTv4,mTv5;
	private ImageView count_but;
	/**
	 * Position that was selected before the change now being handled; MyOnPageChangeListener
	 * resets only this tab's icon and text, then stores the new position here.
	 */
	private int currIndex = 0;// 页面索引号
	
	private LinearLayout home_but_layout,sheq_but_layout,friend_but_layout,server_but_layout,
	                     my_but_layout;
	
	/**
	 * Opened on the "jc_data" file. This class reads auid, user_key, nickname and headurl from it
	 * and writes fuction_url, tiezi_count and friends_count through the shared editor;
	 * setIsLoginChange reopens both.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;	
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        // Opened before any request is sent, because the handlers of the requests that follow
        // write through editor and read preferences.
        preferences = getSharedPreferences("jc_data", Context.MODE_PRIVATE);
		editor = preferences.edit();
		
		// Tag 1 is the silent startup check: a differing server version opens the update screen,
		// and a matching one shows nothing, while tag 2 adds a toast.
		getVersionCodePort(1);
        
        setAppFuctionPort();
        
        mTabPager = (ViewPager) findViewById(R.id.tabpager);
		mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		mTab1 = (ImageView) findViewById(R.id.home_iv);
		mTab2 = (ImageView) findViewById(R.id.sheq_iv);
		mTab3 = (ImageView) findViewById(R.id.friend_iv);
		mTab4 = (ImageView) findViewById(R.id.server_iv);
		mTab5 = (ImageView) findViewById(R.id.my_iv);
		
		mTv1 = (TextView) findViewById(R.id.tv1);
		mTv2 = (TextView) findViewById(R.id.tv2);
		mTv3 = (TextView) findViewById(R.id.tv3);
		mTv4 = (TextView) findViewById(R.id.tv4);
		mTv5 = (TextView) findViewById(R.id.tv5);
		
		count_but = (ImageView) findViewById(R.id.my_but_count);
		
		home_but_layout = (LinearLayout) findViewById(R.id.home_but_layout);
		sheq_but_layout = (LinearLayout) findViewById(R.id.sheq_but_layout);
		friend_but_layout = (LinearLayout) findViewById(R.id.friend_but_layout);
		server_but_layout = (LinearLayout) findViewById(R.id.server_but_layout);
		my_but_layout = (LinearLayout) findViewById(R.id.my_but_layout);
		// Each tab layout only asks the pager for its page; the icon and colour change happens in
		// MyOnPageChangeListener once the page is selected.
		home_but_layout.setOnClickListener(new MyOnClickListener(0));
		sheq_but_layout.setOnClickListener(new MyOnClickListener(1));
		friend_but_layout.setOnClickListener(new MyOnClickListener(2));
		server_but_layout.setOnClickListener(new MyOnClickListener(3));
		my_but_layout.setOnClickListener(new MyOnClickListener(4));		

		// The page views must exist before initUI, which looks up every widget inside them, and
		// before the adapter below, which serves them from list.
		list = new ArrayList<View>();
		LayoutInflater mLi = LayoutInflater.from(this);
		home_view = mLi.inflate(R.layout.home_view, null);
		sheq_view = mLi.inflate(R.layout.sheq_view, null);
		friend_view = mLi.inflate(R.layout.friend_view, null);
		server_view = mLi.inflate(R.layout.find_view, null);
		my_view = mLi.inflate(R.layout.my_view, null);
		list.add(home_view);
		list.add(sheq_view);
		list.add(friend_view);
		list.add(server_view);
		list.add(my_view);
		
		// Serves the five fixed views rather than creating pages: instantiateItem adds the view at
		// that position and returns the view itself as the page key, which is why isViewFromObject
		// is an identity test, and destroyItem removes the same view so it can be added again
		// later.
		PagerAdapter mPagerAdapter = new PagerAdapter()
		{

			@Override
			public boolean isViewFromObject(View v, Object o)
			{
				return v == o;
			}

			@Override
			public int getCount()
			{
				return list.size();
			}

			@Override
			public void destroyItem(View container, int position,Object object)
			{
				((ViewPager) container).removeView(list.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position)
			{
				((ViewPager) container).addView(list.get(position));
				return list.get(position);
			}
		};
		mTabPager.setAdapter(mPagerAdapter);
		
		// initUI must run before setClick and setIsLoginChange, since both use the widget fields
		// that initUI assigns.
		initUI();
		setClick();
		
		setIsLoginChange();
		
		// When logged in, the badge checks run once now in compare mode (tag 2), and the polling
		// thread starts; onResume, which follows onCreate, replaces that thread with a new one.
		if (Util.isLogin(mContext))
		{
			setTieZiListPort(2);
			setMyFriendsListPort(2);
			
			thread = new Thread(new MyThread());
			thread.start();
		}
	}
	
	/**
	 * Requests the adverts for the "flash" place and saves the first one's news_icon URL under
	 * "fuction_url"; nothing on this screen is changed, and an empty list leaves the saved value
	 * as it was.
	 */
	public void setAppFuctionPort()
	{
		RequestParams requestParams = new RequestParams();		
		requestParams.put("advert_place", "flash");
		
		MyHttpHandler mhandler = new MyHttpHandler()
		{
			@Override
			protected void onSuccess(JSONObject response)
			{
				List<Map<String, Object>> data_list = Parse.getAdsParse(response.toString());
				// The parser returns a list whose first map carries the adverts under "list1".
				List<Map<String, Object>> list1 = (List<Map<String, Object>>) data_list.get(0).get("list1");
				if (list1 != null && list1.size() != 0)
				{
					String url = list1.get(0).get("news_icon").toString();					
					editor.putString("fuction_url", url);
					// commit writes the value synchronously before the handler returns.
					editor.commit();
									
				}
			}
		};
		
		MyHttpClient.get(mContext, "jc/jc_main/advert_list_by_type", requestParams, mhandler,"");
	}
	
	/*
	 * 获取软件当前版本号
	 */
	private int getVersionCode()
	{
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = null;
		try
		{
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e)
		{
			e.printStackTrace();
		}
		int versionCode = packInfo.versionCode;
		return versionCode;

	}
	
	/**
	 * Compares the server's version_code with the installed one; whenever the two differ, the
	 * update screen opens with the version note and download URL. For example, server 8 against
	 * installed 7 opens it, while 7 against 7 does nothing for tag 1 and shows the toast for tag
	 * 2.
	 */
	public void getVersionCodePort(final int tag)
	{
		RequestParams requestParams = new RequestParams();
		
		MyHttpHandler mhandler = new MyHttpHandler()
		{
			@Override
			protected void onSuccess(JSONObject response)
			{
				List<Map<String, Object>> data_list = Parse.getVersionCodeParse(response.toString());
				int version_code = Integer.valueOf(data_list.get(0).get("version_code").toString());
				if (version_code != getVersionCode())
				{
					Intent intent = new Intent(mContext, VersionUploadActivity.class);
					intent.putExtra("content", data_list.get(0).get("version_note").toString());
					intent.putExtra("url", data_list.get(0).get("version_url").toString());
					startActivity(intent);
				} 
				else
				{					
					if(tag == 2)
					{
						Toast.makeText(mContext, "已是最新版本!", Toast.LENGTH_SHORT).show();
					}					
				}
				
			}
		};
		
		MyHttpClient.get(mContext, "jc/jc_main/get_latest_version", requestParams, mhandler,"");
	}
	
	
	/**
	 * Restarts the banner scroll stopped in onPause and redraws the login header, since logging in
	 * or out can happen in other screens while this one is paused.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		home_viewpager.startAutoScroll();
		
		setIsLoginChange();		
		
		// onPause cleared this flag, so it must be set again before the new thread starts, or that
		// thread's loop would end at once.
		isContinue = true;
		// A new polling thread is started on every resume, and onPause stops it. One still running
		// (started in onCreate) is woken and, no longer the current thread, ends.
		Thread last = thread;
		thread = new Thread(new MyThread());
		if (last != null) last.interrupt();
		thread.start();		
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		home_viewpager.stopAutoScroll();
		
		// Both steps are needed: the flag ends the loop, and the interrupt cuts short the current
		// one-minute sleep instead of waiting it out.
		if (thread != null && thread.isAlive())
		{
			isContinue = false;
			thread.interrupt();
		}		
	}
	
	/**
	 * The current polling thread; MyThread compares itself with this field, so a thread that has
	 * been replaced stops after its next wake-up.
	 */
	private Thread thread;
	/**
	 * Created as a field of the activity, so it posts to the main thread, where the badge views
	 * and request calls below run.
	 */
	private Handler handler = new Handler();
	private boolean isContinue = true;
	
	/**
	 * Polling loop: each round sleeps a minute, then posts both badge checks in compare mode to
	 * the main thread, and only when logged in at that moment.
	 */
	public class MyThread implements Runnable
	{
		@Override
		public void run()
		{
			while (isContinue && thread == Thread.currentThread())
			{
				try
				{
					// The sleep comes first, so the first poll lands one minute after the thread
					// starts; onCreate sends its own immediate checks.
					Thread.sleep(60000);
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							if (Util.isLogin(mContext))
							{
								setTieZiListPort(2);
								setMyFriendsListPort(2);
							}
						}
					});
				} catch (InterruptedException e)
				{
					// onPause clears isContinue before interrupting, and onResume replaces the
					// thread before interrupting it, so the loop condition ends the thread after
					// this catch. Any other interrupt only restarts the wait.
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * Sums replyCount over the user's forum posts. Tag 1 hides both badges and saves the sum as
	 * the seen baseline; tag 2 shows the badges when the sum exceeds the baseline. For example, a
	 * saved 5 and posts with 2 and 4 replies give 6, which is more than 5, so the badges appear.
	 * An empty list changes nothing.
	 */
	public void setTieZiListPort(final int tag)
	{
		RequestParams requestParams = new RequestParams();
		requestParams.put("auid", preferences.getString("auid", ""));
		requestParams.put("user_key", preferences.getString("user_key", ""));
		requestParams.put("page", "false");
		
		MyHttpHandler mhandler = new MyHttpHandler()
		{			
			
			@Override
			protected void onSuccess(JSONObject response)
			{
				List<Map<String, Object>> data_list = Parse.sheqTieZiListParse(response.toString());				
				List<Map<String, Object>> list = (List<Map<String, Object>>) data_list.get(0).get("list2");
				if(list != null && list.size() != 0)
				{
					int tiezi_count = 0;
					for (int i = 0; i < list.size(); i++)
					{
						int count = Integer.valueOf(list.get(i).get("replyCount").toString());
						tiezi_count += count;
					}

					// Tag 1 is sent when the user opens their posts, so the baseline becomes the
					// count at that moment and later polls compare against it.
					if (tag == 1)
					{
						count_but.setVisibility(View.GONE);
						my_tiezi_but_count.setVisibility(View.GONE);
						editor.putInt("tiezi_count", tiezi_count);
						editor.commit();
					} else
					{
						int replayCount = preferences.getInt("tiezi_count", 0);
						if (tiezi_count > replayCount)
						{
							count_but.setVisibility(View.VISIBLE);
							my_tiezi_but_count.setVisibility(View.VISIBLE);
						}
					}
				}					
			}
		};
		MyHttpClient.get(mContext, "jc/jc_forum/forum_msg_list_user", requestParams, mhandler,"");
	}
	
	/**
	 * Same scheme as setTieZiListPort, counting likes plus comments over the user's friend-circle
	 * messages, and the badge button also shows the difference. For example, a saved 10 and
	 * messages with (3 likes, 2 comments) and (4, 3) give 12, so the button reads "2".
	 */
	public void setMyFriendsListPort(final int tag)
	{
		RequestParams requestParams = new RequestParams();
		requestParams.put("auid", preferences.getString("auid", ""));
		requestParams.put("user_key", preferences.getString("user_key", ""));
		
		MyHttpHandler mhandler = new MyHttpHandler()
		{
			@Override
			protected void onSuccess(JSONObject response)
			{
				List<Map<String, Object>> data_list = Parse.MyFriendsCountParse(response.toString());
				List<Map<String, Object>>  msg_list = (List<Map<String, Object>>) data_list.get(0).get("msg_list");
				if(msg_list!= null && msg_list.size() != 0)
				{
					int friends_count = 0;
					for (int i = 0; i < msg_list.size(); i++)
					{						
						int like_count = Integer.valueOf(msg_list.get(i).get("like_count").toString());					
						int com_count = Integer.valueOf(msg_list.get(i).get("comment_count").toString());
						int count = like_count+ com_count;
						friends_count += count;
					}
					Log.i("friends_count:", "friends_count:" + friends_count);
					if (tag == 1)
					{
						count_but.setVisibility(View.GONE);
						my_friends_but_count.setVisibility(View.GONE);
						editor.putInt("friends_count", friends_count);
						editor.commit();
					} else
					{
						int replayCount = preferences.getInt("friends_count", 0);
						if (friends_count > replayCount)
						{
							count_but.setVisibility(View.VISIBLE);
							my_friends_but_count.setVisibility(View.VISIBLE);
							my_friends_but_count.setText(String.valueOf(friends_count - replayCount));
						}
					}
				}					
			}
		};
		MyHttpClient.get(mContext, "jc/jc_friends/friends_msg_list_user_all", requestParams, mhandler,"");
	}

	/**
	 * Redraws the "my" page header: when logged in, it shows the logout row, the saved nickname
	 * and the avatar loaded from headurl; otherwise it hides the logout row, shows the login
	 * prompt and sets the default head image.
	 */
	private void setIsLoginChange()
	{
		preferences = getSharedPreferences("jc_data", Context.MODE_PRIVATE);
		editor = preferences.edit();
		
		String headUrl = preferences.getString("headurl", "");
		if (Util.isLogin(mContext))
		{
			my_exit_layout.setVisibility(View.VISIBLE);
			my_view_login.setText(preferences.getString("nickname", ""));
			Util.loadImage(mContext, my_view_head, headUrl);
		} 
		else
		{
			my_exit_layout.setVisibility(View.GONE);
			my_view_login.setText("登陆/注册");
			my_view_head.setImageResource(R.drawable.head_img);
		}
	}


	// 各页卡视图
	private List<View> list;
	/**
	 * The five inflated page views, in tab order; initUI looks up each page's widgets inside its
	 * own view.
	 */
	private View home_view,sheq_view,friend_view,server_view,my_view;

	// 首页控件
	private LinearLayout group;
	private ImageView home_ad_imag;
	private ListView home_news_lv,home_foods_lv;
	private GridView home_special_title;
	private AutoScrollViewPager home_viewpager;
	private RelativeLayout home_more_news;
	private LinearLayout home_activity_news,home_activity_shop,home_activity_housekeeping;
	/**
	 * Dots built in initData, in banner order; PayOnPageChangeListener lights the dot for the
	 * current banner image.
	 */
	private List<View> dotViewsList;
	/**
	 * Banner image URLs appended by initData; setHomePort gives it a new list on every home
	 * response.
	 */
	private List<String> imageIdList;
	
	/**
	 * The news and banner lists of the latest home response that carried them.
	 */
	private List<Map<String, Object>> home_news_list,banner_list;
	
	
	// 社区控件
	private LinearLayout sheq_serch_layout, sheq_compile;
	private GridView sheq_page_gv;
	private ListView sheq_view_news_lv;
	private TextView sheq_view_refresh_time;
	// 朋友圈控件
	private ImageView friend_view_news_imag;
	private ListView friend_view_news_lv;
	private LinearLayout friend_compile;
	// 发现控件
	private ImageView find_view_news_imag;
	private GridView find_classey_grid, find_convenience_grid,find_housekeeping_grid,find_zhengwu_grid;
	// 我的控件
	private TextView my_view_login;
	private LinearLayout my_exit_layout, my_address_layout,
			my_shop_car_layout, my_goods_order_layout, my_service_order_layout,
			my_news_layout, my_mes_layout,my_clear_layout,
			my_update_layout,my_about_layout;
	private LinearLayout my_tiezi_layout, my_friends_layout,my_phone_layout;
	private TextView my_phone_text,my_clear_text;
	private ImageView my_view_head,my_tiezi_but_count;
	private Button my_friends_but_count;

	// 首页默认页数
	private int home_page = 1;
	/**
	 * Food rows from every home page loaded so far; a reload clears it before the new rows are
	 * added.
	 */
	private List<Map<String, Object>> home_total_list = new ArrayList<Map<String, Object>>();
	// 社区默认页数
	private int sheq_page = 1;
	/**
	 * Stays true until a community response brings a non-empty post list; until then, each
	 * selection of the community tab requests page 1 again.
	 */
	private boolean sheq_isFirst = true;
	/**
	 * Type name and id of the first community type in the latest response; the post button passes
	 * them to the editor and both are null before any community response.
	 */
	private String sheq_name,sheq_id;
	// The search text of the list shown, which load-more keeps to.
	private String sheq_serch_text = "";
	/**
	 * Community posts from every page loaded so far; row clicks index into it by position.
	 */
	private List<Map<String, Object>> sheq_total_list = new ArrayList<Map<String, Object>>();
	
	//朋友圈默认页数
	private List<Map<String, Object>> friend_total_list = new ArrayList<Map<String, Object>>();
	private int friend_page = 1;
	private boolean friend_isFirst = true;
	
	/**
	 * Replaced by each friend-circle response; onActivityResult uses it to redraw a single row
	 * after a comment.
	 */
	private FriendNewsAdapter friends_list_adapter;
	
	/**
	 * Cleared only when the service type response arrives, so until then every visit to the find
	 * tab rebuilds its static grids and sends its two requests again.
	 */
	private boolean find_isFirst = true;
	
	/**
	 * Routes every page button to onClick; the fields must already be set by initUI, or these
	 * calls fail.
	 */
	private void setClick()
	{
		home_more_news.setOnClickListener(this);
		home_activity_shop.setOnClickListener(this);
		home_activity_news.setOnClickListener(this);
		home_activity_housekeeping.setOnClickListener(this);
		sheq_serch_layout.setOnClickListener(this);
		sheq_compile.setOnClickListener(this);
		friend_compile.setOnClickListener(this);		
		my_view_login.setOnClickListener(this);
		my_exit_layout.setOnClickListener(this);
		my_about_layout.setOnClickListener(this);
		my_clear_layout.setOnClickListener(this);
		my_update_layout.setOnClickListener(this);
		my_phone_layout.setOnClickListener(this);
		my_address_layout.setOnClickListener(this);
		my_goods_order_layout.setOnClickListener(this);
		my_service_order_layout.setOnClickListener(this);
		my_news_layout.setOnClickListener(this);
		my_mes_layout.setOnClickListener(this);
		my_tiezi_layout.setOnClickListener(this);
		my_friends_layout.setOnClickListener(this);
		my_shop_car_layout.setOnClickListener(this);	
		my_view_head.setOnClickListener(this);
	}

	/**
	 * Dispatches on the clicked view's id. Most "my" entries and the post buttons check the login
	 * first and send the user to the login screen otherwise. The request codes passed to
	 * startActivityForResult are matched in onActivityResult.
	 */
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.home_more_news:		//跳转到新闻资讯（home_view）
			Intent more_news_intent = new Intent(mContext,
					HomeNewsInformation.class);
			more_news_intent.putExtra("title", "新闻资讯");
			startActivity(more_news_intent);
			break;
		case R.id.home_activity_shop:	//跳转到商城（home_view）
			Intent shopping_intent = new Intent(mContext, ShoppingMallActivity.class);
			shopping_intent.putExtra("tag", 1);
			startActivity(shopping_intent);
			break;
		case R.id.home_activity_news:   //跳转到团购（home_view）
			Intent tuangou_intent = new Intent(mContext, ShoppingMallActivity.class);
			tuangou_intent.putExtra("tag", 2);
			startActivity(tuangou_intent);
			break;
		case R.id.home_activity_housekeeping:		//跳转到家政界面（home_view）
			Intent housekeeping_intent = new Intent(mContext, HomeActivityHouseKeepActivity.class);
			housekeeping_intent.putExtra("title", "家政");
			startActivity(housekeeping_intent);
			break;		
		case R.id.friend_compile:		//新增朋友圈(friend_view)
			if (Util.isLogin(mContext))
			{
				Intent friend_intent = new Intent(mContext, SheqReleaseActivity.class);
				friend_intent.putExtra("title", "新增朋友圈");
				friend_intent.putExtra("tag", 3);
				// Request code 101: a result saying a message was released reloads the friend list
				// from its first page.
				startActivityForResult(friend_intent, 101);
			} 
			else
			{
				Util.setJumpLogin(mContext);
			}
			break;
		case R.id.my_view_head:
			if(Util.isLogin(mContext))
			{
				Intent ziliao_intent = new Intent(mContext, MyPersonalDataActivity.class);
				ziliao_intent.putExtra("title", "个人资料");
				startActivity(ziliao_intent);
			}
			else
			{
				Util.setJumpLogin(mContext);
			}
			break;
		case R.id.my_view_login:		//登陆/注册(my_view)
			if(!Util.isLogin(mContext))
			{
				Util.setJumpLogin(mContext);
			}			
			break;
		case R.id.my_goods_order_layout:		//商品订单(my_view)
			if (Util.isLogin(mContext))
			{
				Intent order_intent = new Intent(mContext, GoodsOrderActivity.class);
				order_intent.putExtra("title", "商品订单");
				startActivity(order_intent);
			} 
			else
			{
				Util.setJumpLogin(mContext);
			}
			break;
		case R.id.my_service_order_layout:		//服务订单(my_view)
			if (Util.isLogin(mContext))
			{
				Intent order_intent = new Intent(mContext, ServiceOrderActivity.class);
				order_intent.putExtra("title", "服务订单");
				startActivity(order_intent);
			} 
			else
			{
				Util.setJumpLogin(mContext);
			}
			break;
		case R.id.my_shop_car_layout:		//购物车(my_view)
			if (Util.isLogin(mContext))
			{
				Intent shopcar_intent = new Intent(mContext, ShoppingCarActivity.class);
				shopcar_intent.putExtra("title", "购物车");
				startActivity(shopcar_intent);
			} 
			else
			{
				Util.setJumpLogin(mContext);
			}
			break;
		case R.id.my_address_layout:		//收货地址(my_view)
			if (Util.isLogin(mContext))
			{
				Intent dizhi_intent = new Intent(mContext, MyConsigneeActivity.class);
				dizhi_intent.putExtra("title", "收货地址");
				dizhi_intent.putExtra("intent_tag", "1");
				startActivity(dizhi_intent);
			} 
			else
			{
				Util.setJumpLogin(mContext);
			}
			break;
		case R.id.my_tiezi_layout:		//我的帖子(my_view)
			if (Util.isLogin(mContext))
			{
				Intent tiezi_intent = new Intent(mContext, MyTieZiActivity.class);
				tiezi_intent.putExtra("title", "我的帖子");
				startActivity(tiezi_intent);
				// Saves the current reply count as the baseline and hides the badges while the
				// posts screen opens.
				setTieZiListPort(1);
			} 
			else
			{
				Util.setJumpLogin(mContext);
			}
			break;
		case R.id.my_friends_layout:		//我的朋友圈(my_view)
			if (Util.isLogin(mContext))
			{
				Intent friends_intent = new Intent(mContext, MyFriendsActivity.class);
				friends_intent.putExtra("title", "我的朋友圈");
				startActivity(friends_intent);				
				// Saves the current like and comment count as the baseline and hides the badges
				// while the friend-circle screen opens.
				setMyFriendsListPort(1);
			} 
			else
			{
				Util.setJumpLogin(mContext);
			}
			break;
		case R.id.my_news_layout:		//我的新闻(my_view)
			if (Util.isLogin(mContext))
			{
				Intent news_intent = new Intent(mContext, MyCollectNewsActivity.class);
				news_intent.putExtra("title", "我的新闻");
				startActivity(news_intent);
			} 
			else
			{
				Util.setJumpLogin(mContext);
			}
			break;
		case R.id.my_mes_layout:		//我的消息(my_view)
			if (Util.isLogin(mContext))
			{
				Intent mes_intent = new Intent(mContext, MyMessageActivity.class);
				mes_intent.putExtra("title", "我的消息");
				startActivity(mes_intent);
			} 
			else
			{
				Util.setJumpLogin(mContext);
			}
			break;
		case R.id.my_clear_layout:
			Intent clear_intent = new Intent(mContext, MyClearActivity.class);
			clear_intent.putExtra("title", "清理缓存");
			// Request code 105: the result brings back the new cache size text.
			startActivityForResult(clear_intent, 105);
			break;
		case R.id.my_about_layout :		//关于晋城帮(my_view)
			Intent about_intent = new Intent(mContext, MyAboutActivity.class);
			about_intent.putExtra("title", "关于晋城帮");
			startActivity(about_intent);
			break;
		case R.id.my_update_layout:		//版本更新(my_view)			
			// Tag 2, so a version that is already current is reported with a toast.
			getVersionCodePort(2);
			break;
		case R.id.my_phone_layout:		//联系我们(my_view)
			Intent phone_intent = new Intent(mContext, ServiceActivity.class);			
			// Passes the phone text as shown on the page, as a CharSequence extra.
			phone_intent.putExtra("phone", my_phone_text.getText());
			startActivity(phone_intent);			
			break;		
		case R.id.my_exit_layout:		//退出登陆(my_view)
			Intent exit_intent = new Intent(mContext, ExitFromSettings.class);
			startActivity(exit_intent);
			break;
		case R.id.sheq_compile:			//发帖(sheq_view)
			if (Util.isLogin(mContext))
			{
				Intent compile_intent = new Intent(mContext, SheqReleaseActivity.class);
				compile_intent.putExtra("title", sheq_name);
				compile_intent.putExtra("tag", 1);
				compile_intent.putExtra("sheq_id", sheq_id);
				// Request code 102: a released post reloads the community list from its first
				// page.
				startActivityForResult(compile_intent, 102);
			} else
			{
				Util.setJumpLogin(mContext);
			}
			break;
		case R.id.sheq_serch_layout:	//搜索(sheq_view)
			Intent intent = new Intent(mContext, SheqSerchActivity.class);
			intent.putExtra("tag", 1);
			// Request code 103: the search screen returns the text that the community list is then
			// filtered by.
			startActivityForResult(intent, 103);
			break;		
		default:
			break;
		}

	}
	
	/*
	 * 切换到社区页卡
	 */
	private void setJumpSheq()
	{
		if (sheq_isFirst)
		{
			setSheqHomeListPort("", "1");
		}
		mTab2.setImageDrawable(getResources().getDrawable(R.drawable.sheq_d));
		mTv2.setTextColor(getResources().getColor(R.color.main_text_d));
		
		if (currIndex == 0)
		{
			mTab1.setImageDrawable(getResources().getDrawable(R.drawable.home_w));
			mTv1.setTextColor(getResources().getColor(R.color.main_text));
		} 
		else if (currIndex == 2)
		{
			mTab3.setImageDrawable(getResources().getDrawable(R.drawable.friend_w));
			mTv3.setTextColor(getResources().getColor(R.color.main_text));
		} 
		else if (currIndex == 3)
		{
			mTab4.setImageDrawable(getResources().getDrawable(R.drawable.server_w));
			mTv4.setTextColor(getResources().getColor(R.color.main_text));
		} 
		else if (currIndex == 4)
		{
			mTab5.setImageDrawable(getResources().getDrawable(R.drawable.my_w));
			mTv5.setTextColor(getResources().getColor(R.color.main_text));
		}
		mTabPager.setCurrentItem(1);
	}
	
	/**
	 * Bound to one tab layout with its page index; a click only moves the pager.
	 */
	public class MyOnClickListener implements OnClickListener
	{
		private int index = 0;

		public MyOnClickListener(int i)
		{
			index = i;
		}

		public void onClick(View v)
		{
			mTabPager.setCurrentItem(index);
		}
	};
		
	/*
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener
	{

		@Override
		public void onPageSelected(int position)
		{
			switch (position)
			{
			case 0:
				mTab1.setImageDrawable(getResources().getDrawable(R.drawable.home_d1));
				mTv1.setTextColor(getResources().getColor(R.color.main_text_d));
				
				// Only the previously selected tab can be highlighted, so resetting that single
				// tab leaves all the others plain.
				if (currIndex == 1)
				{
					mTab2.setImageDrawable(getResources().getDrawable(R.drawable.sheq_w1));
					mTv2.setTextColor(getResources().getColor(R.color.main_text));					
				} 
				else if (currIndex == 2)
				{
					mTab3.setImageDrawable(getResources().getDrawable(R.drawable.friend_w1));
					mTv3.setTextColor(getResources().getColor(R.color.main_text));
				} 
				else if (currIndex == 3)
				{
					mTab4.setImageDrawable(getResources().getDrawable(R.drawable.find_w1));
					mTv4.setTextColor(getResources().getColor(R.color.main_text));
				} 
				else if (currIndex == 4)
				{
					mTab5.setImageDrawable(getResources().getDrawable(R.drawable.my_w1));
					mTv5.setTextColor(getResources().getColor(R.color.main_text));
				}				
				break;
			case 1:
				if (sheq_isFirst)
				{
					setSheqHomeListPort("", "1");
				}
				mTab2.setImageDrawable(getResources().getDrawable(R.drawable.sheq_d1));
				mTv2.setTextColor(getResources().getColor(R.color.main_text_d));
				
				if (currIndex == 0)
				{
					mTab1.setImageDrawable(getResources().getDrawable(R.drawable.home_w1));
					mTv1.setTextColor(getResources().getColor(R.color.main_text));
				} 
				else if (currIndex == 2)
				{
					mTab3.setImageDrawable(getResources().getDrawable(R.drawable.friend_w1));
					mTv3.setTextColor(getResources().getColor(R.color.main_text));
				} 
				else if (currIndex == 3)
				{
					mTab4.setImageDrawable(getResources().getDrawable(R.drawable.find_w1));
					mTv4.setTextColor(getResources().getColor(R.color.main_text));
				} 
				else if (currIndex == 4)
				{
					mTab5.setImageDrawable(getResources().getDrawable(R.drawable.my_w1));
					mTv5.setTextColor(getResources().getColor(R.color.main_text));
				} 
				break;
			case 2:
				if (friend_isFirst)
				{
					setFriendsListPort("1");
				}
				mTab3.setImageDrawable(getResources()
						.getDrawable(R.drawable.friend_d1));
				mTv3.setTextColor(getResources().getColor(R.color.main_text_d));
				
				if (currIndex == 0)
				{
					mTab1.setImageDrawable(getResources().getDrawable(R.drawable.home_w1));
					mTv1.setTextColor(getResources().getColor(R.color.main_text));
				} 
				else if (currIndex == 1)
				{
					mTab2.setImageDrawable(getResources().getDrawable(R.drawable.sheq_w1));
					mTv2.setTextColor(getResources().getColor(R.color.main_text));
				} 
				else if (currIndex == 3)
				{
					mTab4.setImageDrawable(getResources().getDrawable(R.drawable.find_w1));
					mTv4.setTextColor(getResources().getColor(R.color.main_text));
				} 
				else if (currIndex == 4)
				{
					mTab5.setImageDrawable(getResources().getDrawable(R.drawable.my_w1));
					mTv5.setTextColor(getResources().getColor(R.color.main_text));
				} 
				break;
			case 3:
				// The static grids are built and both requests are sent on every visit until the
				// service type response clears find_isFirst.
				if(find_isFirst)
                {
                	setClasseyData();
    				setAdsPort();
					setServiceTypeListPort();
                }
				mTab4.setImageDrawable(getResources().getDrawable(R.drawable.find_d1));
				mTv4.setTextColor(getResources().getColor(R.color.main_text_d));
				
				if (currIndex == 0)
				{					
					mTab1.setImageDrawable(getResources().getDrawable(R.drawable.home_w1));
					mTv1.setTextColor(getResources().getColor(R.color.main_text));
				} 
				else if (currIndex == 1)
				{
					mTab2.setImageDrawable(getResources().getDrawable(R.drawable.sheq_w1));
					mTv2.setTextColor(getResources().getColor(R.color.main_text));
				} 
				else if (currIndex == 2)
				{
					mTab3.setImageDrawable(getResources().getDrawable(R.drawable.friend_w1));
					mTv3.setTextColor(getResources().getColor(R.color.main_text));
				} 
				else if (currIndex == 4)
				{					
					mTab5.setImageDrawable(getResources().getDrawable(R.drawable.my_w1));
					mTv5.setTextColor(getResources().getColor(R.color.main_text));
				} 
				break;
			case 4:
				// Opening the "my" page hides the bottom badge and recomputes the cache size
				// label; if that fails, the old label text stays.
				count_but.setVisibility(View.GONE);
				try
				{
					String cacheSize = DataCleanManager.getTotalCacheSize(mContext);
					my_clear_text.setText(cacheSize);
				} catch (Exception e)
				{
					e.printStackTrace();
				}

				mTab5.setImageDrawable(getResources().getDrawable(R.drawable.my_d1));
				mTv5.setTextColor(getResources().getColor(R.color.main_text_d));								
				
				if (currIndex == 0)
				{
					mTab1.setImageDrawable(getResources().getDrawable(R.drawable.home_w1));
					mTv1.setTextColor(getResources().getColor(R.color.main_text));
				} 
				else if (currIndex == 1)
				{
					mTab2.setImageDrawable(getResources().getDrawable(R.drawable.sheq_w1));
					mTv2.setTextColor(getResources().getColor(R.color.main_text));
				} 
				else if (currIndex == 2)
				{
					mTab3.setImageDrawable(getResources().getDrawable(R.drawable.friend_w1));
					mTv3.setTextColor(getResources().getColor(R.color.main_text));
				} 
				else if (currIndex == 3)
				{
					mTab4.setImageDrawable(getResources().getDrawable(R.drawable.find_w1));
					mTv4.setTextColor(getResources().getColor(R.color.main_text));
				}
				break;
			}
			// Stored after the switch, so every branch above still sees the previous tab.
			currIndex = position;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
		}

	}
	
	/**
	 * Handles results by request code: 100 adds a new comment to a friend row, 101 and 102 reload
	 * after a post is released, 103 applies a search and 105 updates the cache size label.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case 100:
			if(resultCode==RESULT_OK && data != null)
			{
				// The position defaults to 0 and indexes friend_total_list, the list the friend
				// adapter shows.
				int index = data.getIntExtra("position", 0);
				String ping_text = data.getStringExtra("text");
				if(!TextUtils.isEmpty(ping_text))
				{
					List<Map<String, Object>> ping_list = (List<Map<String, Object>>) friend_total_list.get(index).get("com_list");
					Map<String, Object> add_map = new HashMap<String, Object>();
					add_map.put("nickname", preferences.getString("nickname", ""));
					add_map.put("friends_comment", ping_text);
					// The new comment goes to the front of the row's comment list, with the local
					// nickname; only that row is redrawn, without a new request.
					ping_list.add(0, add_map);
					friends_list_adapter.updataView(index);
				}
			}
			break;
			
		case 101:
			if (resultCode == RESULT_OK && data != null)
			{
				boolean isRelease = data.getBooleanExtra("isRelease", false);
				if(isRelease)
				{
					setFriendsListPort("100");
				}
				
			}
			break;
		case 102:
			if (resultCode == RESULT_OK && data != null)
			{
				boolean isRelease = data.getBooleanExtra("isRelease", false);
				if(isRelease)
				{
					setSheqHomeListPort("", "100");
				}				
			}
			break;
			case 103:
				if (resultCode == RESULT_OK && data != null)
				{
					String text = data.getStringExtra("serch_text");					
					// "100" resets the list and page; setSheqHomeListPort records the text, so
					// load-more stays within this search.
					setSheqHomeListPort(text,"100");
				
				}
				break;
		case 105:
			if (resultCode == RESULT_OK) 
			{
				// An empty or missing cache text keeps the current label.
				String clear_name = data.getExtras().getString("cache_str");			
				if(clear_name != null && !clear_name.equals(""))
				{
					my_clear_text.setText(clear_name);
				}				
		    }
			break;
		}

	}
	
	/**
	 * Passes every key to the parent activity without handling any here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{		
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	
//************************************************************以下对应首页**************************************************************************************	
	
	private boolean isFirst = true;
	
	
	/**
	 * Builds the banner from banner_list: one url and one dot per image, each dot tagged with its
	 * item. It is called only while isFirst is true and banner_list is non-empty.
	 */
	private void initData()
	{
		// A fresh dot list each time the banner is built; the dot views are added to group as they
		// are made.
		dotViewsList = new ArrayList<View>();
		if(banner_list.size() != 0)
		{
			isFirst = false;
			for (int j = 0; j < banner_list.size(); j++)
			{
				imageIdList.add(banner_list.get(j).get("news_icon").toString());
				//点
				ImageView dotView = new ImageView(mContext);
				dotView.setTag(banner_list.get(j));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Margins are in pixels: 4 on each side of every dot.
				params.leftMargin = 4;
				params.rightMargin = 4;
				group.addView(dotView, params);
				dotViewsList.add(dotView);
			}
			
			// Looping is turned on only when there is more than one image to cycle through.
			if(banner_list.size()>1)
			{
				home_viewpager.setAdapter(new ImagePagerAdapter(mContext, banner_list, false).setInfiniteLoop(true));
			}else
			{
				home_viewpager.setAdapter(new ImagePagerAdapter(mContext, banner_list, false).setInfiniteLoop(false));
			}
				
			home_viewpager.setOnPageChangeListener(new PayOnPageChangeListener());
			// Auto-scroll advances one image every 3000 ms.
			home_viewpager.setInterval(3000);	
			home_viewpager.startAutoScroll();
			// Starts on the multiple of the image count just below 5000, so the first image shows
			// with room to scroll both ways. For example, 3 images give 5000 - 2 = 4998, and 4998
			// % 3 = 0 lights the first dot.
			home_viewpager.setCurrentItem(5000-5000%ListUtils.getSize(banner_list));
			// A single image stays on page 0, so no page is selected: its dot is lit here.
			if(banner_list.size() == 1)
			{
				new PayOnPageChangeListener().onPageSelected(0);
			}
		}
	}

	/**
	 * Looks up each page's widgets in its own inflated view and wires the pull-to-refresh layouts;
	 * the home requests for topics and page 1 are sent here, after the views their handlers fill
	 * are assigned.
	 */
	private void initUI()
	{
		home_viewpager = (AutoScrollViewPager) home_view.findViewById(R.id.home_viewpager);	
		home_special_title = (GridView) home_view.findViewById(R.id.home_special_title);
				
		PullToRefreshLayout pull = (PullToRefreshLayout) home_view.findViewById(R.id.refresh_view);
		// Listener tags select the page: 1 is home, 2 is community and 3 is friend circle.
		pull.setOnRefreshListener(new MyListener(1));
		
		setHomeSpecialListPort();
		
		home_viewpager.setFocusable(true);
		home_viewpager.setFocusableInTouchMode(true);
		home_viewpager.requestFocus();
		
		group = (LinearLayout) home_view.findViewById(R.id.viewGroup);
		
		home_news_lv = (ListView) home_view.findViewById(R.id.home_news_lv);
		home_news_lv.setOnItemClickListener(new OnItemClickListener()
	    {	
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(mContext, HomeNewsDetailsActivity.class);
				intent.putExtra("title", "新闻详情");
				// position indexes home_news_list, which holds the home news of the last
				// response.
				intent.putExtra("news_id", home_news_list.get(position).get("news_main_id").toString());
				startActivity(intent);
			}
	    });
		
		home_foods_lv = (ListView) home_view.findViewById(R.id.home_foods_lv);
		
		home_more_news = (RelativeLayout) home_view.findViewById(R.id.home_more_news);
		home_activity_shop = (LinearLayout) home_view.findViewById(R.id.home_activity_shop);
		home_activity_news = (LinearLayout) home_view.findViewById(R.id.home_activity_news);
		home_activity_housekeeping = (LinearLayout) home_view.findViewById(R.id.home_activity_housekeeping);
		home_ad_imag = (ImageView) home_view.findViewById(R.id.home_ad_imag);
				
		setHomePort("1");

		sheq_serch_layout = (LinearLayout) sheq_view.findViewById(R.id.sheq_serch_layout);
		sheq_serch_layout.setFocusable(true);
		sheq_serch_layout.setFocusableInTouchMode(true);
		sheq_serch_layout.requestFocus();
		sheq_compile = (LinearLayout) sheq_view.findViewById(R.id.sheq_compile);
		sheq_page_gv = (GridView) sheq_view.findViewById(R.id.sheq_page_gv);
		sheq_view_news_lv = (ListView) sheq_view.findViewById(R.id.sheq_view_news_lv);
		// position indexes sheq_total_list, the same list each community adapter is built over.
		sheq_view_news_lv.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> listview, View view, int position, long id)
			{				
				String msgId  = sheq_total_list.get(position).get("forum_msg_id").toString();				
				Intent intent = new Intent(mContext, SheqNewsDetailsActivity.class);
				intent.putExtra("id", msgId);
				intent.putExtra("title", "详情");
				startActivity(intent);
			}
		});

		sheq_view_refresh_time = (TextView) sheq_view.findViewById(R.id.sheq_view_refresh_time);

		PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout) sheq_view.findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(new MyListener(2));

		friend_view_news_imag = (ImageView) friend_view.findViewById(R.id.friend_view_news_imag);
		friend_view_news_imag.setFocusable(true);
		friend_view_news_imag.setFocusableInTouchMode(true);
		friend_view_news_imag.requestFocus();		
		
		friend_view_news_lv = (ListView) friend_view.findViewById(R.id.friend_view_news_lv);

		PullToRefreshLayout friendPullToRefreshLayout = (PullToRefreshLayout) friend_view.findViewById(R.id.refresh_view);
		friendPullToRefreshLayout.setOnRefreshListener(new MyListener(3));

		friend_compile = (LinearLayout) friend_view.findViewById(R.id.friend_compile);
		
		
		find_view_news_imag = (ImageView) server_view.findViewById(R.id.find_view_news_imag);
		find_view_news_imag.setFocusable(true);
		find_view_news_imag.setFocusableInTouchMode(true);
		find_view_news_imag.requestFocus();
		
		find_classey_grid = (GridView) server_view.findViewById(R.id.find_classey_grid);	
		find_convenience_grid = (GridView) server_view.findViewById(R.id.find_convenience_grid);
		find_housekeeping_grid = (GridView) server_view.findViewById(R.id.find_housekeeping_grid);
		find_zhengwu_grid = (GridView) server_view.findViewById(R.id.find_zhengwu_grid);

		my_view_login = (TextView) my_view.findViewById(R.id.my_view_login);
		my_exit_layout = (LinearLayout) my_view.findViewById(R.id.my_exit_layout);
		my_address_layout = (LinearLayout) my_view.findViewById(R.id.my_address_layout);
		my_shop_car_layout = (LinearLayout) my_view.findViewById(R.id.my_shop_car_layout);
		my_goods_order_layout = (LinearLayout) my_view.findViewById(R.id.my_goods_order_layout);
		my_service_order_layout = (LinearLayout) my_view.findViewById(R.id.my_service_order_layout);
		my_news_layout = (LinearLayout) my_view.findViewById(R.id.my_news_layout);
		my_clear_layout = (LinearLayout) my_view.findViewById(R.id.my_clear_layout);
		my_mes_layout = (LinearLayout) my_view.findViewById(R.id.my_mes_layout);
		my_tiezi_layout = (LinearLayout) my_view.findViewById(R.id.my_tiezi_layout);
		my_friends_layout = (LinearLayout) my_view.findViewById(R.id.my_friends_layout);
		my_about_layout = (LinearLayout) my_view.findViewById(R.id.my_about_layout);
		my_update_layout = (LinearLayout) my_view.findViewById(R.id.my_update_layout);
		my_phone_text = (TextView) my_view.findViewById(R.id.my_phone_text);
		my_phone_layout = (LinearLayout) my_view.findViewById(R.id.my_phone_layout);
		my_view_head = (ImageView) my_view.findViewById(R.id.my_view_head);
		my_clear_text = (TextView) my_view.findViewById(R.id.my_clear_text);
		my_tiezi_but_count = (ImageView) my_view.findViewById(R.id.my_tiezi_but_count);
		my_friends_but_count = (Button) my_view.findViewById(R.id.my_friends_but_count);
	}
		
	/**
	 * A pull refresh reloads with page "100"; a load-more raises that page's counter first and
	 * requests the new page. Both report success to the layout right after sending, before the
	 * response arrives.
	 */
	public class MyListener implements OnRefreshListener
	{
		int tag;

		public MyListener(int tag)
		{
			this.tag = tag;
		}

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
		{			
			if (tag == 1)
			{
				setHomeSpecialListPort();
				setHomePort("100");
			} 
			else if (tag == 2)
			{
				// The refresh time label is set when the pull starts, not when data arrives.
				sheq_view_refresh_time.setText(TimeUtils.getCurrentTime());
				setSheqHomeListPort("", "100");
			} 
			else if (tag == 3)
			{
				setFriendsListPort("100");
			}

			pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
		{			
			if (tag == 1)
			{
				home_page++;
				setHomePort(String.valueOf(home_page));
			} 
			else if (tag == 2)
			{
				sheq_page++;
				// Reuses the recorded search text, so paging a search result keeps its filter.
				setSheqHomeListPort(sheq_serch_text, String.valueOf(sheq_page));
			} 
			else if (tag == 3)
			{
				friend_page++;
				setFriendsListPort(String.valueOf(friend_page));
			}

			pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
	}
	
	/**
	 * Lights the banner dot for the selected page and resets every other dot.
	 */
	public class PayOnPageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageSelected(int position)
		{			
			for (int i = 0; i < dotViewsList.size(); i++)
			{
				// Positions run past the list size when the banner loops, so the dot index is the
				// position modulo the image count, which is the banner's dot count. For example,
				// position 4999 with 3 images lights dot 1 and clears the others.
				if (i == position%dotViewsList.size())
				{
					dotViewsList.get(position%dotViewsList.size())
							.setBackgroundResource(R.drawable.page_now);
				} else
				{
					dotViewsList.get(i).setBackgroundResource(R.drawable.page);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
			
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
			
		}
	}
	
	/**
	 * Lays the topic grid out as a single row: each column is a quarter of (screen width minus
	 * 30), and the grid is as wide as all its columns together. For example, a width of 1080 gives
	 * 1050 / 4 = 262 per column, and 6 topics make the grid 6 * 1050 / 4 = 1575 pixels wide.
	 */
	public void setHomeSpecialListPort()
	{
		RequestParams requestParams = new RequestParams();
		
		MyHttpHandler mhandler = new MyHttpHandler()
		{			
			@SuppressWarnings("deprecation")
			@Override
			protected void onSuccess(JSONObject response)
			{
				List<Map<String, Object>> data_list = Parse.homeSpecialListParse(response.toString());				
				List<Map<String, Object>> list1 = (List<Map<String, Object>>) data_list.get(0).get("list1");
				if(list1 != null && list1.size() != 0)
				{
					WindowManager wm = (WindowManager) getSystemService(
							Context.WINDOW_SERVICE);
					int width = wm.getDefaultDisplay().getWidth()-30;
					
					android.view.ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
							list1.size() * width / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
							
					home_special_title.setColumnWidth(width/4);
					home_special_title.setStretchMode(GridView.NO_STRETCH);
					home_special_title.setNumColumns(list1.size());
					home_special_title.setLayoutParams(params);
					
					HomeSpecialListAdapter adapter = new HomeSpecialListAdapter(mContext, list1);
					home_special_title.setAdapter(adapter);					
				}	
			}
		};
		MyHttpClient.get(mContext, "jc/jc_news/news_topic", requestParams, mhandler,"正在加载···");
	}
	
	/**
	 * Loads the home page. "100" is a reload: no page parameter is sent, and a non-empty response
	 * clears the food list and resets home_page to 1. Any other page is sent and its rows are
	 * appended. Only a result of "0" is used; an empty food list shows a toast but the banner,
	 * news and advert parts are still handled.
	 */
	private void setHomePort(final String page_str)
	{
		RequestParams requestParams = new RequestParams();
		// "100" never goes to the server; the absent page parameter marks the reload.
		if (!TextUtils.isEmpty(page_str) && !page_str.equals("100"))
		{
			requestParams.put("page", page_str);
		}

		MyHttpHandler mhandler = new MyHttpHandler()
		{
			@Override
			protected void onSuccess(JSONObject response)
			{
				List<Map<String, Object>> data_list = Parse.homeListParse(response.toString());
				Log.i("data:", data_list.toString());
				if (data_list.get(0).get("result").toString().equals("0"))
				{
					List<Map<String, Object>> list1 = (List<Map<String, Object>>) data_list.get(0).get("list1");
					if (list1 != null && list1.size() != 0)
					{
						// An empty page string appends nothing, and the adapter is rebuilt over
						// the rows already kept.
						if (!TextUtils.isEmpty(page_str))
						{
							if (page_str.equals("100"))
							{
								home_total_list.clear();
								home_page = 1;
							}
							for (int i = 0; i < list1.size(); i++)
							{
								home_total_list.add(list1.get(i));
							}
						}

						// A new adapter over the same accumulated list, so the list view shows
						// every page loaded so far.
						HomeFoodsAdapter foods_adapter = new HomeFoodsAdapter(mContext,	home_total_list);
						home_foods_lv.setAdapter(foods_adapter);
					} 
					else
					{
						Toast.makeText(mContext, "找不到更多数据！", Toast.LENGTH_SHORT).show();
					}
					
					// banner_list is reassigned on every response whatever isFirst is; the banner
					// listener counts the dots built with the banner instead.
					banner_list = (List<Map<String, Object>>) data_list.get(0).get("list3");
					imageIdList = new ArrayList<String>();
					// isFirst becomes false inside initData, so the banner and its dots are built
					// from the first non-empty banner_list only, and later refreshes keep them.
					// imageIdList must be recreated just above, because initData appends to it.
					if(banner_list!= null && banner_list.size() != 0 && isFirst)
					{
						initData();
					}
					
					// The news item click handler in initUI indexes home_news_list by position, so
					// it is reassigned only together with the adapter that shows it.
					List<Map<String, Object>> news_list = (List<Map<String, Object>>) data_list.get(0).get("list2");
					if (news_list != null && news_list.size() != 0)
					{
						home_news_list = news_list;
						HomeNewsAdapter adapter = new HomeNewsAdapter(mContext, home_news_list, 1);
						home_news_lv.setAdapter(adapter);
					}					

					// The first item of list4 is the home advert; it is final because the click
					// listener reads its advert fields later and passes them to Util.setAdJump.
					final List<Map<String, Object>> list4 = (List<Map<String, Object>>) data_list.get(0).get("list4");
					if (list4 != null && list4.size() != 0)
					{
						String url = list4.get(0).get("news_icon").toString();
						
						home_ad_imag.setScaleType(ScaleType.FIT_XY);
						Util.loadImage(mContext, home_ad_imag, url);
						
						home_ad_imag.setOnClickListener(new OnClickListener()
						{
							
							@Override
							public void onClick(View v)
							{								
							  String type = list4.get(0).get("advert_type").toString();
							  String id = list4.get(0).get("advert_id").toString();
							  String type_id = list4.get(0).get("advert_type_id").toString();
							  String type_url = list4.get(0).get("advert_type_url").toString();								  
							  Util.setAdJump(mContext, type, type_id, id, type_url);
							}
						});
					}
				}
			}
		};

		MyHttpClient.get(mContext, "jc/jc_main/app_main", requestParams, mhandler,"");
	}

	/**
	 * Loads community posts. The search text is recorded first, so load-more reuses it;
	 * forum_title is sent whenever a page string is given, empty text included. "100" sends no
	 * page and, on response, clears the posts and resets sheq_page; other pages are appended.
	 */
	private void setSheqHomeListPort(final String serch_text, final String page_str)
	{
		sheq_serch_text = serch_text;
		RequestParams requestParams = new RequestParams();
		if (!TextUtils.isEmpty(page_str))
		{
			requestParams.put("forum_title", serch_text);
		}
		if (!TextUtils.isEmpty(page_str) && !page_str.equals("100"))
		{
			requestParams.put("page", page_str);
		}

		MyHttpHandler mhandler = new MyHttpHandler()
		{
			@Override
			protected void onSuccess(JSONObject response)
			{
				List<Map<String, Object>> data_list = Parse.sheqHomeListParse(response.toString());
				Log.i("data:", data_list.toString());
				if (data_list.get(0).get("result").toString().equals("0"))
				{
					List<Map<String, Object>> list1 = (List<Map<String, Object>>) data_list.get(0).get("list1");
					if (list1 != null && list1.size() != 0)
					{
						// Only the first community type is kept; the post button sends its name
						// and id to the editor.
						sheq_name = list1.get(0).get("type_name").toString();
						sheq_id = list1.get(0).get("id").toString();
						SheqPageGridAdapter type_adapter = new SheqPageGridAdapter(mContext, list1);
						sheq_page_gv.setAdapter(type_adapter);
					}

					List<Map<String, Object>> list2 = (List<Map<String, Object>>) data_list.get(0).get("list2");

					Log.i("数据list2:", "list2:" + list2);
					if (list2 != null && list2.size() != 0)
					{
						if (!TextUtils.isEmpty(page_str))
						{
							if (page_str.equals("100"))
							{
								sheq_total_list.clear();
								sheq_page = 1;
							}
							for (int i = 0; i < list2.size(); i++)
							{
								sheq_total_list.add(list2.get(i));
							}
						}
						// Rebuilt over the whole accumulated list; a non-empty response also ends
						// the first-load state.
						SheqNewsAdapter news_adapter = new SheqNewsAdapter(mContext, sheq_total_list, 1);
						sheq_view_news_lv.setAdapter(news_adapter);
						sheq_isFirst = false;
					} else
					{
						// A refresh or search that finds nothing shows an empty list.
						if (page_str.equals("100"))
						{
							sheq_total_list.clear();
							sheq_page = 1;
							sheq_view_news_lv.setAdapter(new SheqNewsAdapter(mContext, sheq_total_list, 1));
						}
						Toast.makeText(mContext, "找不到更多数据！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		MyHttpClient.get(mContext, "jc/jc_forum/forum_msg_list_all", requestParams, mhandler,"正在加载···");
	}

	
	/**
	 * Loads friend-circle messages with the same paging rules as the other lists ("100" reloads,
	 * other pages append). Each message is marked with "number" 1 when the logged-in auid is among
	 * its likers and 0 otherwise, and the first ad_list item becomes the page's advert image.
	 */
	public void setFriendsListPort(final String page_str)
	{
		RequestParams requestParams = new RequestParams();				
		if (!TextUtils.isEmpty(page_str) && !page_str.equals("100"))
		{
			requestParams.put("page", page_str);
		}		
		Log.i("RequestParams:", "RequestParams:" + requestParams);
		
		MyHttpHandler mhandler = new MyHttpHandler()
		{
			@Override
			protected void onSuccess(JSONObject response)
			{
				List<Map<String, Object>> data_list = Parse.friendsListParse(response.toString());
				if (data_list.get(0).get("result").toString().equals("0"))
				{
					// final because the click listener reads the advert fields when tapped.
					final List<Map<String, Object>> ad_list =  (List<Map<String, Object>>) data_list.get(0).get("ad_list");
					if(ad_list != null && ad_list.size() != 0)
					{
						String url = ad_list.get(0).get("news_icon").toString();
						friend_view_news_imag.setScaleType(ScaleType.FIT_XY);
						Util.loadImage(mContext, friend_view_news_imag, url);
						friend_view_news_imag.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{	
							  String type = ad_list.get(0).get("advert_type").toString();
							  String id = ad_list.get(0).get("advert_id").toString();
							  String type_id = ad_list.get(0).get("advert_type_id").toString();
							  String type_url = ad_list.get(0).get("advert_type_url").toString();								 
							  Util.setAdJump(mContext, type, type_id, id, type_url);
							}
						});
					}									
					
					List<Map<String, Object>> msg_list = (List<Map<String, Object>>) data_list.get(0).get("msg_list");
					if(msg_list != null && msg_list.size() != 0)
					{	
						for (int i = 0; i < msg_list.size(); i++)
						{
							String auid;
							boolean isLike = false;
							// For example, a like list with auids a and b, where the saved auid is
							// b, marks the message 1; a missing or empty like list marks it 0.
							List<Map<String, Object>> zan_list = (List<Map<String, Object>>) msg_list.get(i).get("like_list");
							if (zan_list != null && zan_list.size() != 0)
							{
								for (int j = 0; j < zan_list.size(); j++)
								{
									auid = zan_list.get(j).get("auid").toString();
									if (auid.equals(preferences.getString("auid", "")))
									{
										isLike = true;
									}
								}
							}
							if(isLike)
							{
								msg_list.get(i).put("number", 1);
							}
							else
							{
								msg_list.get(i).put("number", 0);
							}
						}
						if (!TextUtils.isEmpty(page_str))
						{
							if (page_str.equals("100"))
							{
								friend_total_list.clear();
								friend_page = 1;
							}
							for (int i = 0; i < msg_list.size(); i++)
							{
								friend_total_list.add(msg_list.get(i));
							}
						}
						// A new adapter over the full list on each response; friends_list_adapter
						// is kept so a single row can be redrawn later.
						friends_list_adapter = new FriendNewsAdapter(mContext, friend_total_list, friend_view_news_lv,1);
						friend_view_news_lv.setAdapter(friends_list_adapter);
						friend_isFirst = false;
					}
					else
					{
						Toast.makeText(mContext, "找不到更多数据！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		
		MyHttpClient.get(mContext, "jc/jc_friends/friends_msg_list", requestParams, mhandler,"正在加载···");
	}
	
	/**
	 * Loads the first advert for the "find_middle" place into the find page's image and makes a
	 * tap open it through Util.setAdJump; an empty list leaves the image as it was.
	 */
	public void setAdsPort()
	{
		RequestParams requestParams = new RequestParams();
		requestParams.put("advert_place", "find_middle");
		
		MyHttpHandler mhandler = new MyHttpHandler()
		{
			@Override
			protected void onSuccess(JSONObject response)
			{
				List<Map<String, Object>> data_list = Parse.getAdsParse(response.toString());
				final List<Map<String, Object>> list1 = (List<Map<String, Object>>) data_list.get(0).get("list1");
				if(list1 != null && list1 .size() != 0)
				{
					String url = list1.get(0).get("news_icon").toString();
					find_view_news_imag.setScaleType(ScaleType.FIT_XY);
					Util.loadImage(mContext, find_view_news_imag, url);
					
					find_view_news_imag.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							String type = list1.get(0).get("advert_type").toString();
						    String id = list1.get(0).get("advert_id").toString();
						    String type_id = list1.get(0).get("advert_type_id").toString();
						    String type_url = list1.get(0).get("advert_type_url").toString();	
														
							Util.setAdJump(mContext,type, type_id, id, type_url);
						}
					});
				}				
			}
		};
		
		MyHttpClient.get(mContext, "jc/jc_main/advert_list_by_type", requestParams, mhandler,"正在加载···");
	} 
	
	/**
	 * Fills the housekeeping grid with list2 of the response and then ends the find page's
	 * first-load state.
	 */
	public void setServiceTypeListPort()
	{
		RequestParams requestParams = new RequestParams();
		
		MyHttpHandler mhandler = new MyHttpHandler()
		{
			@Override
			protected void onSuccess(JSONObject response)
			{
				List<Map<String, Object>> data_list = Parse.serviceTypeListParse(response.toString());
				List<Map<String, Object>> list2 = (List<Map<String, Object>>) data_list.get(0).get("list2");				
				FindHousekeepingGridAdapter housekeepingGridAdapter = new FindHousekeepingGridAdapter(mContext, list2);
				find_housekeeping_grid.setAdapter(housekeepingGridAdapter);
				
				find_isFirst = false;
			}
		};
		
		MyHttpClient.get(mContext, "jc/jc_shop/service_type_list", requestParams, mhandler,"");
	}	
	
	/**
	 * Builds the find page's three static grids: four category entries, ten convenience entries
	 * and seven government-service entries, each a map with a drawable id under "img" and a label
	 * under "text". The order of the category list matters, since FindClasseyGridAdapter chooses
	 * the screen to open by position 0 to 3.
	 */
	public void setClasseyData()
	{
		List<Map<String, Object>> classey_list = new ArrayList<Map<String, Object>>();
		Map<String, Object> classey_map1 = new HashMap<String, Object>();
		classey_map1.put("img", R.drawable.classey_img1);
		classey_map1.put("text", "团购");
		Map<String, Object> classey_map2 = new HashMap<String, Object>();
		classey_map2.put("img", R.drawable.classey_img2);
		classey_map2.put("text", "商城");
		Map<String, Object> classey_map3 = new HashMap<String, Object>();
		classey_map3.put("img", R.drawable.classey_img4);
		classey_map3.put("text", "投票");
		Map<String, Object> classey_map4 = new HashMap<String, Object>();
		classey_map4.put("img", R.drawable.top6);
		classey_map4.put("text", "活动");
		classey_list.add(classey_map1);
		classey_list.add(classey_map2);
		classey_list.add(classey_map3);
		classey_list.add(classey_map4);			
		FindClasseyGridAdapter classeyGridAdapter = new FindClasseyGridAdapter(mContext, classey_list);
		find_classey_grid.setAdapter(classeyGridAdapter);
		
		List<Map<String, Object>> convenience_list = new ArrayList<Map<String, Object>>();
		Map<String, Object> convenience_map1 = new HashMap<String, Object>();
		convenience_map1.put("img", R.drawable.convenience_img1);
		convenience_map1.put("text", "公共自行车");		
		
		Map<String, Object> convenience_map2 = new HashMap<String, Object>();
		convenience_map2.put("img", R.drawable.convenience_img2);
		convenience_map2.put("text", "公交车");
		
		Map<String, Object> convenience_map3 = new HashMap<String, Object>();
		convenience_map3.put("img", R.drawable.convenience_img3);
		convenience_map3.put("text", "火车查询");
		
		Map<String, Object> convenience_map4 = new HashMap<String, Object>();
		convenience_map4.put("img", R.drawable.convenience_img4);
		convenience_map4.put("text", "汽车查询");
		
		Map<String, Object> convenience_map5 = new HashMap<String, Object>();
		convenience_map5.put("img", R.drawable.convenience_img5);
		convenience_map5.put("text", "天气");
		
		Map<String, Object> convenience_map6 = new HashMap<String, Object>();
		convenience_map6.put("img", R.drawable.convenience_img6);
		convenience_map6.put("text", "地图");
		
		Map<String, Object> convenience_map7 = new HashMap<String, Object>();
		convenience_map7.put("img", R.drawable.convenience_img7);
		convenience_map7.put("text", "水费");
		
		Map<String, Object> convenience_map8 = new HashMap<String, Object>();
		convenience_map8.put("img", R.drawable.convenience_img8);
		convenience_map8.put("text", "电费");
		
		Map<String, Object> convenience_map9 = new HashMap<String, Object>();
		convenience_map9.put("img", R.drawable.convenience_img9);
		convenience_map9.put("text", "暖气费");
		
		
		Map<String, Object> convenience_map10 = new HashMap<String, Object>();
		convenience_map10.put("img", R.drawable.convenience_img10);
		convenience_map10.put("text", "通信费");
		
		convenience_list.add(convenience_map1);
		convenience_list.add(convenience_map2);
		convenience_list.add(convenience_map3);
		convenience_list.add(convenience_map4);
		convenience_list.add(convenience_map5);
		convenience_list.add(convenience_map6);
		convenience_list.add(convenience_map7);
		convenience_list.add(convenience_map8);
		convenience_list.add(convenience_map9);
		convenience_list.add(convenience_map10);
		
		
		FindConvenienceGridAdapter convenienceGridAdapter = new FindConvenienceGridAdapter(mContext, convenience_list);
		find_convenience_grid.setAdapter(convenienceGridAdapter);
		
		
		List<Map<String,Object>> zhengwu_list = new ArrayList<Map<String,Object>>();
		
		Map<String, Object> zhengwu_map1 = new HashMap<String, Object>();
		zhengwu_map1.put("img", R.drawable.bm);
		zhengwu_map1.put("text", "便民指南");
		
		Map<String, Object> zhengwu_map2 = new HashMap<String, Object>();
		zhengwu_map2.put("img", R.drawable.sheh);
		zhengwu_map2.put("text", "社会保障");
		
		Map<String, Object> zhengwu_map3 = new HashMap<String, Object>();
		zhengwu_map3.put("img", R.drawable.hj);
		zhengwu_map3.put("text", "户籍办理");
		
		Map<String, Object> zhengwu_map4 = new HashMap<String, Object>();
		zhengwu_map4.put("img", R.drawable.jt);
		zhengwu_map4.put("text", "交通出行");
		
		Map<String, Object> zhengwu_map5 = new HashMap<String, Object>();
		zhengwu_map5.put("img", R.drawable.cr);
		zhengwu_map5.put("text", "出入境办理");
		
		Map<String, Object> zhengwu_map6 = new HashMap<String, Object>();
		zhengwu_map6.put("img", R.drawable.tudi);
		zhengwu_map6.put("text", "土地住房");
		
		Map<String, Object> zhengwu_map7 = new HashMap<String, Object>();
		zhengwu_map7.put("img", R.drawable.hy);
		zhengwu_map7.put("text", "婚姻生育");
		
		zhengwu_list.add(zhengwu_map1);
		zhengwu_list.add(zhengwu_map2);
		zhengwu_list.add(zhengwu_map3);
		zhengwu_list.add(zhengwu_map4);
		zhengwu_list.add(zhengwu_map5);
		zhengwu_list.add(zhengwu_map6);
		zhengwu_list.add(zhengwu_map7);
		
		FindZhengWuGridAdapter zhengWuGridAdapter = new FindZhengWuGridAdapter(mContext, zhengwu_list);
		find_zhengwu_grid.setAdapter(zhengWuGridAdapter);
	}
	
	/**
	 * Shows the category grid as square cells a quarter of the screen wide, reusing cell views
	 * through ViewHodler, and opens a screen chosen by the cell's position: the group-buy and mall
	 * cells open the mall with tags 2 and 1, matching the home page buttons.
	 */
	public class FindClasseyGridAdapter extends BaseAdapter
	{
		private Context context;
		private List<Map<String, Object>> data;

		public FindClasseyGridAdapter(Context context, List<Map<String, Object>> data)
		{
			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount()
		{
			return data.size();
		}

		@Override
		public Object getItem(int position)
		{
			return data.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHodler vh;
			// A recycled cell keeps its holder in its tag, so its widgets are looked up only once.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(
						R.layout.find_classey_grid_item, null);
				vh = new ViewHodler();
				vh.find_classey_grid_item_img = (ImageView) convertView.findViewById(R.id.find_classey_grid_item_img);
				vh.find_classey_grid_item_name = (TextView) convertView.findViewById(R.id.find_classey_grid_item_name);
				vh.find_classey_grid_item = (LinearLayout) convertView.findViewById(R.id.find_classey_grid_item);
				convertView.setTag(vh);
			} else
			{
				vh = (ViewHodler) convertView.getTag();
			}
			
			WindowManager wm = ((Activity) context).getWindowManager();
			int width = wm.getDefaultDisplay().getWidth();
			// The cast holds only while the cell's parent in the item layout is a LinearLayout;
			// both sides are then set to a quarter of the screen width, for example 270 pixels on
			// a 1080-pixel screen.
			android.widget.LinearLayout.LayoutParams linearParams = (android.widget.LinearLayout.LayoutParams)vh.find_classey_grid_item.getLayoutParams(); //取控件当前的布局参数 
			linearParams.height = width/4;// 控件的高设为屏宽的四分之一 
			linearParams.width = width/4;// 控件的宽设为屏宽的四分之一 	
			
			vh.find_classey_grid_item.setLayoutParams(linearParams);
			vh.find_classey_grid_item_name.setText(data.get(position).get("text").toString());
			 vh.find_classey_grid_item_img.setBackgroundResource((Integer) data.get(position).get(
			 "img"));
			// Rewritten on every bind, so a recycled cell reports the position it shows now.
			vh.find_classey_grid_item.setTag(position);
			vh.find_classey_grid_item.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					int position = (Integer) v.getTag();
					if (position == 0)
					{
						Intent shopping_intent = new Intent(mContext, ShoppingMallActivity.class);
						shopping_intent.putExtra("tag", 2);
						startActivity(shopping_intent);
					} 
					else if (position == 1)
					{
						Intent shopping_intent = new Intent(mContext, ShoppingMallActivity.class);
						shopping_intent.putExtra("tag", 1);
						startActivity(shopping_intent);
					} 
					else if (position == 2)
					{
						Intent vote_news_intent = new Intent(mContext, FindVoteNewsListActivity.class);
						vote_news_intent.putExtra("title", "投票");
						vote_news_intent.putExtra("tag", 1);		
						startActivity(vote_news_intent);
					} 
					else if (position == 3)
					{
						Intent activity_intent = new Intent(mContext, FindActivityListActivity.class);
						activity_intent.putExtra("title", "活动");
						startActivity(activity_intent);
					}
				}
			});
			return convertView;
		}

		/**
		 * Caches the three widgets of one category cell.
		 */
		class ViewHodler
		{
			LinearLayout find_classey_grid_item;
			ImageView find_classey_grid_item_img;
			TextView find_classey_grid_item_name;
		}
	}
		
}
