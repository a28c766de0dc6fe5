/*
 * Robolectric tests of news: the news screen's banner, column tabs and pager, choosing columns,
 * details with collecting, sharing and comments, topics, collected news and the home tab's list.
 * Some tests change the server's live JSON records, such as istop flags, advert places or the
 * whole news list. This forces edge cases, and a finally block puts the records back. newsScreen
 * opens the screen from the home tab and waits for tabs. homeNews and details open an article and
 * wait for its title. tab and tabs read the indicator's TextViews, and columns and columnList read
 * the pager's loaded page lists.
 */
package com.tv.gartetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gartetra.swipemenulistview.SwipeMenuListView;
import com.gartetra.utils.autoscrollview.ImagePagerAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jc.server.JcServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: the news screen, columns, details, comments, topics, collecting and sharing. */
public class NewsTest extends AppTest {

	/**
	 * The seeded column names in server order, which are also the tabs shown before any choice is
	 * saved.
	 */
	private static final List<String> ALL_COLUMNS = Arrays.asList("头条", "专题", "要闻", "社区", "民生");

	// Job 1: the news screen, from the home tab's more-news link.
	@Test
	public void newsScreenShowsTheBannerATabPerColumnAndEachColumnsNews() {
		HomeNewsInformation news = newsScreen();
		assertEquals(ALL_COLUMNS, tabs(news));
		ListView headlines = (ListView) news.findViewById(R.id.news_information_lv);
		// The headline list loads asynchronously; the seeded data gives 4 rows.
		waitFor(() -> rows(headlines, "news_title").size() == 4);
		assertEquals("社区举办夏季义诊活动", rows(headlines, "news_title").get(0));
		assertEquals(Arrays.asList("美丽社区", "民生关注"),
				rows((ListView) news.findViewById(R.id.news_import_lv), "topic_name"));
		// The banner holds the top news; tapping it opens that news.
		ViewPager banner = (ViewPager) news.findViewById(R.id.home_news_information_viewpager);
		((ImagePagerAdapter) banner.getAdapter()).getView(0, null, banner).performClick();
		// The first banner page opens news "1", read from the intent it started.
		assertEquals("1", shadowOf(news).getNextStartedActivity().getStringExtra("news_id"));

		// Index 3 is the fourth tab.
		tab(news, 3).performClick(); // 社区
		ViewPager pager = (ViewPager) news.findViewById(R.id.pager);
		// columnList stays null until some pager page has a loaded list.
		waitFor(() -> columnList(pager) != null);
		ListView column = columnList(pager);
		assertEquals(Arrays.asList("小区停车位改造完成", "垃圾分类宣传进社区"), rows(column, "news_title"));
		// Clicks row 1 of the column list, which opens its details.
		click(column, 1);
		assertEquals("垃圾分类宣传进社区", title(details(news)));
	}

	/**
	 * Each pass toggles the fifth column and saves. After every save, the headlines must come back
	 * exactly as they were, starting from page one.
	 */
	@Test
	public void savingTheColumnsReloadsTheHeadlinesFromTheFirstPage() {
		signIn("13800138000", "123456");
		HomeNewsInformation news = newsScreen();
		ListView before = (ListView) news.findViewById(R.id.news_information_lv);
		waitFor(() -> rows(before, "news_title").size() == 4);
		// The snapshot taken before any save is the list every pass compares with.
		List<Object> headlines = rows(before, "news_title");
		for (int save = 0; save < 2; save++) {
			news.findViewById(R.id.news_add_layout).performClick();
			AddNewsTitleActivity add = next(news, AddNewsTitleActivity.class);
			GridView grid = (GridView) add.findViewById(R.id.add_news_title_gv);
			waitFor(() -> grid.getAdapter() != null);
			// Index 4 is the fifth column. Clicking it twice over the two passes turns it one way
			// and then back.
			grid.getAdapter().getView(4, null, grid).findViewById(R.id.add_news_title_item_but).performClick();
			add.findViewById(R.id.right_one).performClick();
			waitFor(add::isFinishing);
			result(news, add);
			// The list is looked up again after each save, not reused from before.
			settle();
			ListView lv = (ListView) news.findViewById(R.id.news_information_lv);
			waitFor(() -> lv.getAdapter() != null);
			assertEquals(headlines, rows(lv, "news_title"));
		}
	}

	// Rule: a refresh that brings no top news leaves the banner turning with its own.
	@Test
	public void aRefreshWithoutTopNewsLeavesTheBannerTurning() throws JSONException {
		// Makes news "2" a top item as well, so the banner starts with two pages.
		JSONObject second = JcServer.item("news", "news_main_id", "2");
		second.put("istop", "1");
		try {
			HomeNewsInformation news = newsScreen();
			ListView headlines = (ListView) news.findViewById(R.id.news_information_lv);
			waitFor(() -> headlines.getAdapter() != null);
			// Both top flags are cleared on the server before the pull-down, so the refresh brings
			// no top news.
			JcServer.item("news", "news_main_id", "1").put("istop", "0");
			second.put("istop", "0");
			drag(headlines, 100, 400);
			settle();
			// Four seconds on the looper's clock lets the banner turn on its own.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			// The banner text must be one of the two earlier top items.
			assertTrue(Arrays.asList("社区举办夏季义诊活动", "小区停车位改造完成").contains(text(news, R.id.news_information_tv)));
		} finally {
			// Restores the seeded flags: "1" is top and "2" is not.
			JcServer.item("news", "news_main_id", "1").put("istop", "1");
			second.put("istop", "0");
		}
	}

	// Rule: the column page left keeps its own rows while the next column loads.
	@Test
	public void theColumnPageLeftKeepsItsOwnRows() {
		HomeNewsInformation news = newsScreen();
		ViewPager pager = (ViewPager) news.findViewById(R.id.pager);
		tab(news, 3).performClick(); // 社区
		waitFor(() -> columnList(pager) != null);
		tab(news, 4).performClick(); // 民生
		// Waits until some page shows the fifth column's single news item.
		waitFor(() -> columns(pager).contains(Arrays.asList("自来水管网检修通知")));
		// The fourth column's page must still hold its two rows. The message prints every page on
		// failure.
		assertTrue(columns(pager).toString(), columns(pager).contains(Arrays.asList("小区停车位改造完成", "垃圾分类宣传进社区")));
	}

	@Test
	public void pullingUpPastTheLastPageOfNewsSaysThereIsNoMore() {
		HomeNewsInformation news = newsScreen();
		ListView headlines = (ListView) news.findViewById(R.id.news_information_lv);
		waitFor(() -> rows(headlines, "news_title").size() == 4);
		// The headlines show whole below the banner: scroll to their end first.
		ScrollView scroll = (ScrollView) headlines.getParent().getParent();
		// Scrolls by the content's full height, which clamps to the bottom.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		drag(headlines, 400, 100);
		waitFor(() -> "找不到更多数据！".equals(ShadowToast.getTextOfLatestToast()));
		// Pulling past the last page keeps all 4 rows.
		assertEquals(4, rows(headlines, "news_title").size());
	}

	// Job 2: choosing the columns; the news screen's tabs follow the stored choice.
	@Test
	public void choosingColumnsStoresThemAndTheNewsTabsFollow() {
		signIn("13800138000", "123456");
		HomeNewsInformation news = newsScreen();
		news.findViewById(R.id.news_add_layout).performClick();
		AddNewsTitleActivity add = next(news, AddNewsTitleActivity.class);
		GridView grid = (GridView) add.findViewById(R.id.add_news_title_gv);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(ALL_COLUMNS, rows(grid, "column_name"));
		// The items checked in the chooser match the tabs shown now.
		assertEquals(tabs(news), checked(grid));

		grid.getAdapter().getView(4, null, grid).findViewById(R.id.add_news_title_item_but).performClick();
		// The snapshot after toggling differs from the tabs until the save is applied.
		List<Object> chosen = checked(grid);
		assertFalse(chosen.equals(tabs(news)));
		add.findViewById(R.id.right_one).performClick();
		waitFor(add::isFinishing);
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		result(news, add);
		waitFor(() -> tabs(news).equals(chosen));
	}

	// Rule: saving before the columns show does nothing; the screen stays to choose them.
	@Test
	public void savingBeforeTheColumnsShowDoesNothing() {
		signIn("13800138000", "123456");
		// Only create() runs, not setup(), and the columns load afterwards, so the grid has no
		// adapter yet.
		AddNewsTitleActivity add = Robolectric.buildActivity(AddNewsTitleActivity.class,
				new Intent().putExtra("title", "编辑频道")).create().get();
		GridView grid = (GridView) add.findViewById(R.id.add_news_title_gv);
		assertNull(grid.getAdapter());
		add.findViewById(R.id.right_one).performClick();
		// The columns still load after the early tap.
		waitFor(() -> grid.getAdapter() != null);
		// The early tap did not close the screen.
		assertFalse(add.isFinishing());
	}

	// Job 3: the details; collecting, sharing (counted by the server) and a comment.
	@Test
	public void detailsShowTheNewsAndCollectShareAndCommentOnIt() {
		signIn("13800138000", "123456");
		HomeNewsDetailsActivity details = homeNews(main(), 0);
		assertEquals("社区举办夏季义诊活动", title(details));
		assertEquals("社区服务中心", text(details, R.id.home_news_details_name));

		// This button collects. The first tap saves on the server, and the second is refused at
		// once with a toast.
		details.findViewById(R.id.home_news_details_share).performClick();
		waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		details.findViewById(R.id.home_news_details_share).performClick();
		assertEquals("已收藏！", ShadowToast.getTextOfLatestToast());

		JSONObject stored = JcServer.item("news", "news_main_id", "1");
		// The share count is read before sharing, since the server's increment arrives later.
		int shares = stored.optInt("share_count");
		// right_one shares. The toast shows at once, while the server's count rises
		// asynchronously.
		details.findViewById(R.id.right_one).performClick();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		waitFor(() -> stored.optInt("share_count") == shares + 1);

		String comment = "义诊很方便" + System.nanoTime();
		((EditText) details.findViewById(R.id.home_news_details_et)).setText(comment);
		details.findViewById(R.id.home_news_details_fabiao).performClick();
		waitFor(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
		// After a successful comment, the details screen starts the comment list.
		HomeNewsPingListActivity ping = next(details, HomeNewsPingListActivity.class);
		ListView comments = (ListView) ping.findViewById(R.id.home_news_ping_list_lv);
		waitFor(() -> rows(comments, "news_comment").contains(comment));
		// The list opened after the comment shares the same news.
		ping.findViewById(R.id.home_news_ping_share).performClick();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// The comment list's share raises the same news item's count again.
		waitFor(() -> stored.optInt("share_count") == shares + 2);
	}

	@Test
	public void signedOutDetailsRefuseAnEmptyCommentAndCollectOnceSignedInFromThere() {
		// Row 3 of the home tab's list is news "4", as the collect check below shows.
		HomeNewsDetailsActivity details = homeNews(main(), 3);
		((EditText) details.findViewById(R.id.home_news_details_et)).setText("  ");
		details.findViewById(R.id.home_news_details_fabiao).performClick();
		// A blank comment is refused with a toast before any sign-in check.
		assertEquals("请输入评价内容！", ShadowToast.getTextOfLatestToast());
		details.findViewById(R.id.home_news_details_share).performClick();
		// Collecting while signed out starts the login screen.
		next(details, UserLoginActivity.class);
		signIn("13800138000", "123456");
		details.findViewById(R.id.home_news_details_share).performClick();
		waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Exactly one save record for news "4" shows that the collect, repeated after signing in,
		// was stored once.
		assertEquals(1, JcServer.where("news_saves", "news_main_id", "4").length());
	}

	// Job 4: all comments, newest first, a comment added there, and paging past the last page.
	@Test
	public void allCommentsTakeANewCommentAndPageNoFurtherThanTheLast() {
		signIn("13800138000", "123456");
		HomeNewsDetailsActivity details = homeNews(main(), 2);
		// The comment area starts the full comment list.
		details.findViewById(R.id.home_news_details_ping_layout).performClick();
		HomeNewsPingListActivity ping = next(details, HomeNewsPingListActivity.class);
		ListView comments = (ListView) ping.findViewById(R.id.home_news_ping_list_lv);
		String comment = "记得储水" + System.nanoTime();
		((EditText) ping.findViewById(R.id.home_news_ping_list_et)).setText(comment);
		ping.findViewById(R.id.home_news_ping_list_fabiao).performClick();
		waitFor(() -> rows(comments, "news_comment").contains(comment));
		// The list is newest first, and the nickname is the signed-in account's.
		assertEquals(comment, rows(comments, "news_comment").get(0));
		assertEquals("小明", rows(comments, "nickname").get(0));

		drag(comments, 400, 100);
		waitFor(() -> "找不到更多数据！".equals(ShadowToast.getTextOfLatestToast()));
	}

	// Job 5: a topic of the home tab lists its news, each opening its details.
	@Test
	public void aTopicListsItsNewsAndEachOpensItsDetails() {
		MainActivity main = main();
		GridView topics = (GridView) main.findViewById(R.id.home_special_title);
		waitFor(() -> topics.getAdapter() != null);
		// The topic cell's inner layout holds the click listener that starts the topic screen.
		topics.getAdapter().getView(0, null, topics).findViewById(R.id.home_special_grid_item).performClick();
		ImportNewsDetailsActivity topic = next(main, ImportNewsDetailsActivity.class);
		assertEquals("一起建设我们美丽的家园", text(topic, R.id.import_news_details_title));
		ListView list = (ListView) topic.findViewById(R.id.import_news_details_lv);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(Arrays.asList("社区举办夏季义诊活动", "小区停车位改造完成"), rows(list, "news_title"));
		click(list, 1);
		assertEquals("小区停车位改造完成", title(details(topic)));
	}

	// Job 6: my collected news; opening one, and removing one by its swipe menu.
	@Test
	public void myCollectedNewsListsWhatWasCollectedOpensItAndRemovesItBySwiping() {
		signIn("13800138000", "123456");
		MainActivity main = main();
		// Collects news row 1 first, so the collected list has something to show.
		homeNews(main, 1).findViewById(R.id.home_news_details_share).performClick();
		waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));

		main.findViewById(R.id.my_but_layout).performClick();
		main.findViewById(R.id.my_news_layout).performClick();
		MyCollectNewsActivity mine = next(main, MyCollectNewsActivity.class);
		SwipeMenuListView list = (SwipeMenuListView) mine.findViewById(R.id.my_collect_news_lv);
		String title = "小区停车位改造完成";
		waitFor(() -> rows(list, "news_title").contains(title));
		int at = rows(list, "news_title").indexOf(title);
		click(list, at);
		assertEquals(title, title(details(mine)));

		// getView builds a swipe-menu row. Child 1 is the menu, and its first child is the delete
		// item.
		ViewGroup row = (ViewGroup) list.getAdapter().getView(at, null, list);
		TextView delete = (TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(0);
		assertEquals("删除", delete.getText().toString());
		delete.performClick();
		// Either the list hides because it became empty, or the row disappears.
		waitFor(() -> list.getVisibility() == View.GONE || !rows(list, "news_title").contains(title));
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
	}

	// Rule: a home refresh that brings no banner or news leaves the shown ones working.
	@Test
	public void aHomeRefreshWithoutBannerOrNewsLeavesTheShownOnesWorking() throws JSONException {
		MainActivity main = main();
		ListView list = (ListView) main.findViewById(R.id.home_news_lv);
		// Waits for both the news list and the banner, so the refresh below replaces data that was
		// already shown.
		waitFor(() -> list.getAdapter() != null && ((ViewPager) main.findViewById(R.id.home_viewpager)).getAdapter() != null);
		JSONArray all = JcServer.list("news");
		List<Object> stored = new ArrayList<Object>();
		JSONArray tops = JcServer.where("adverts", "advert_place", "top");
		try {
			// Empties the server's news list, keeping each record so it can be put back.
			while (all.length() != 0) {
				stored.add(all.remove(0));
			}
			for (int i = 0; i < tops.length(); i++) {
				// Moves the top adverts away, so the refresh also brings no banner.
				tops.getJSONObject(i).put("advert_place", "none");
			}
			drag(list, 100, 400);
			settle();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		} finally {
			// Restores the records and advert places even when a step above fails.
			for (Object news : stored) {
				all.put(news);
			}
			for (int i = 0; i < tops.length(); i++) {
				tops.getJSONObject(i).put("advert_place", "top");
			}
		}
		// After the empty refresh, row 3 still opens its details, so the earlier rows were kept.
		click(list, 3);
		assertEquals("垃圾分类宣传进社区", title(details(main)));
	}

	// Job 7: the home tab's news list opens the details.
	@Test
	public void theHomeTabsNewsOpenTheirDetails() {
		HomeNewsDetailsActivity details = homeNews(main(), 3);
		assertEquals("垃圾分类宣传进社区", title(details));
		assertEquals("街道办事处", text(details, R.id.home_news_details_name));
	}

	/** The news screen, opened by the home tab's more-news link, once its tabs show. */
	private static HomeNewsInformation newsScreen() {
		// Each call starts a fresh MainActivity and opens the news screen from the home tab's
		// link.
		MainActivity main = main();
		main.findViewById(R.id.home_more_news).performClick();
		HomeNewsInformation news = next(main, HomeNewsInformation.class);
		waitFor(() -> !tabs(news).isEmpty());
		return news;
	}

	/** Taps the row of the home tab's news list and opens the details it starts. */
	private static HomeNewsDetailsActivity homeNews(MainActivity main, int row) {
		ListView news = (ListView) main.findViewById(R.id.home_news_lv);
		// Waits until the list has more rows than the index, so the click lands inside it.
		waitFor(() -> news.getAdapter() != null && news.getAdapter().getCount() > row);
		click(news, row);
		return details(main);
	}

	/** Opens the details that the screen started, once the article shows. */
	private static HomeNewsDetailsActivity details(Activity from) {
		HomeNewsDetailsActivity details = next(from, HomeNewsDetailsActivity.class);
		waitFor(() -> title(details).length() != 0);
		return details;
	}

	private static String title(HomeNewsDetailsActivity details) {
		return text(details, R.id.home_news_details_title);
	}

	/**
	 * Collects the names of the items whose isCheck is Boolean.TRUE; a missing or null value
	 * counts as unchecked.
	 */
	private static List<Object> checked(GridView grid) {
		List<Object> names = new ArrayList<Object>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Map<?, ?> column = (Map<?, ?>) grid.getAdapter().getItem(i);
			if (Boolean.TRUE.equals(column.get("isCheck"))) {
				names.add(column.get("column_name"));
			}
		}
		return names;
	}

	private static TextView tab(HomeNewsInformation news, int index) {
		// The indicator's first child holds the tab TextViews. getChildAt past the end returns
		// null, which tabs uses as its stop.
		return (TextView) ((ViewGroup) ((ViewGroup) news.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(index);
	}

	private static List<Object> tabs(HomeNewsInformation news) {
		List<Object> names = new ArrayList<Object>();
		// Reads tabs until the first null.
		for (int i = 0; tab(news, i) != null; i++) {
			names.add(tab(news, i).getText().toString());
		}
		return names;
	}

	/** The rows of each column page in the pager that shows news. */
	private static List<List<Object>> columns(ViewPager pager) {
		List<List<Object>> shown = new ArrayList<List<Object>>();
		// Only pages the pager has built are children, and a page whose list has no adapter yet is
		// skipped.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.news_view_lv);
			if (list != null && list.getAdapter() != null) {
				shown.add(rows(list, "news_title"));
			}
		}
		return shown;
	}

	/** The column page's list that shows news (the one of the selected column tab). */
	private static ListView columnList(ViewPager pager) {
		// Returns the first child page whose list has an adapter, or null while none has loaded.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.news_view_lv);
			if (list != null && list.getAdapter() != null) {
				return list;
			}
		}
		return null;
	}
}
