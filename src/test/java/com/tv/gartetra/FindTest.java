/*
 * Drives the find tab's screens against JcServer: the grid cells and the intents they start, the
 * web page screen's loading dialog, keys and downloads, voting, and the paged events list. Tests
 * add their own votes and events to JcServer's lists, with ids built from System.nanoTime, so they
 * never collide with the stored entries or with other tests. They then read vote counts back from
 * those same JSONObjects, so each assertion shows what the server holds after the app's calls.
 * Helpers tap a cell or row, build the started screen from the recorded intent, and wait for its
 * list adapter before reading rows.
 */
package com.tv.gartetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetra.dialog.RuntCustomProgressDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jc.server.JcServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 11: the find tab's grids, the web page screen, the votes and the events. */
public class FindTest extends AppTest {

	/**
	 * These are the links of the convenience grid's first six cells, in cell order; the seventh
	 * cell has none.
	 */
	private static final String[] LINKS = { "http://gis.sxjczy.cn/", "http://jincheng.8684.cn/", "http://m.tieyou.com/",
			"http://m.tieyou.com/", "http://waptianqi.2345.com/jincheng-53976.htm",
			"http://map.sogou.com/#c=12562718,4207718,12&lq=%u664B%u57CE%u5E02&where=12362000,4114375,12746500,4336625,0&page=1,10" };

	// Job 1: the grids open the mall, the votes, the events and the convenience links; the rest are to come.
	@Test
	public void theFindTabsGridsOpenTheMallTheVotesTheEventsAndTheLinks() {
		MainActivity main = findTab();
		GridView classey = (GridView) main.findViewById(R.id.find_classey_grid);
		// The order of the cells decides which index each tap below hits.
		assertEquals(Arrays.asList("团购", "商城", "投票", "活动"), rows(classey, "text"));
		List<String> opened = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			// Each intent is read right after its tap, so the queue never holds more than one.
			Intent intent = tap(main, classey, i);
			// A missing tag reads as 0, so the events cell's "0" looks the same as no tag at all.
			opened.add(intent.getComponent().getShortClassName() + " " + intent.getIntExtra("tag", 0));
		}
		assertEquals(Arrays.asList(".ShoppingMallActivity 2", ".ShoppingMallActivity 1", ".FindVoteNewsListActivity 1",
				".FindActivityListActivity 0"), opened);

		GridView convenience = (GridView) main.findViewById(R.id.find_convenience_grid);
		for (int i = 0; i < LINKS.length; i++) {
			Intent link = tap(main, convenience, i);
			assertEquals(RuntBrowserActivity.class.getName(), link.getComponent().getClassName());
			assertEquals(LINKS[i], link.getStringExtra("url"));
			// Each page's title is the text of the cell that opened it.
			assertEquals(rows(convenience, "text").get(i), link.getStringExtra("title"));
		}
		assertEquals("水费", rows(convenience, "text").get(6));
		// null means the tap started no screen.
		assertNull(tap(main, convenience, 6));
		assertEquals("敬请期待！", ShadowToast.getTextOfLatestToast());
		// Clearing the toasts keeps the next check from passing on the toast left by the seventh
		// cell.
		ShadowToast.reset();
		assertNull(tap(main, (GridView) main.findViewById(R.id.find_zhengwu_grid), 0));
		assertEquals("敬请期待！", ShadowToast.getTextOfLatestToast());
	}

	// Job 2: the web page screen loads its link with the loading text, and its close text closes it.
	@Test
	public void theWebPageScreenLoadsItsLinkWithTheLoadingText() {
		MainActivity main = findTab();
		// Cell 4 is used, so LINKS[4] and its cell text are expected.
		Intent link = tap(main, (GridView) main.findViewById(R.id.find_convenience_grid), 4);
		RuntBrowserActivity browser = Robolectric.buildActivity(RuntBrowserActivity.class, link).setup().get();
		// Idling lets the screen's posted load run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LINKS[4], shadowOf((WebView) browser.findViewById(R.id.browser)).getLastLoadedUrl());
		assertEquals("天气", text(browser, R.id.title));
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof RuntCustomProgressDialog && loading.isShowing());
		// The dialog's context wraps the browser, so unwrapping it shows which screen owns the
		// dialog.
		assertEquals(browser, ((ContextWrapper) loading.getContext()).getBaseContext());
		assertEquals("正在加载···", ((TextView) loading.findViewById(R.id.loading_msg_tv)).getText().toString());
		// A second load before the first ends: its dialog takes the first one's place, so hiding leaves none.
		browser.showProgressDialog("正在加载···");
		browser.hideProgressDialog();
		assertFalse(loading.isShowing());
		browser.findViewById(R.id.txt_close).performClick();
		assertTrue(browser.isFinishing());
	}

	// Rule: keys other than back reach the web page screen's views and page, back steps back through
	// the pages, and a download that no app opens says so.
	@Test
	public void theWebPageScreenTakesKeysAndSaysWhenNoAppOpensADownload() {
		MainActivity main = findTab();
		Intent link = tap(main, (GridView) main.findViewById(R.id.find_convenience_grid), 4);
		RuntBrowserActivity browser = Robolectric.buildActivity(RuntBrowserActivity.class, link).setup().get();
		WebView page = (WebView) browser.findViewById(R.id.browser);
		WebViewClient client = shadowOf(page).getWebViewClient();
		// false leaves the letter key to the page instead of the client.
		assertFalse(client.shouldOverrideKeyEvent(page, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		// Following a link inside the page adds one step to its history, which back then undoes.
		client.shouldOverrideUrlLoading(page, LINKS[4] + "?day=2");
		key(browser, KeyEvent.KEYCODE_BACK);
		assertEquals(LINKS[4], shadowOf(page).getLastLoadedUrl());
		// Back steps through the page history instead of finishing the screen while there is
		// history left.
		assertFalse(browser.isFinishing());

		// With this check on, starting an activity that nothing resolves throws
		// ActivityNotFoundException, the case the toast reports.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// The download is a package archive that no installed app opens in the test.
		shadowOf(page).getDownloadListener().onDownloadStart(JcServer.url("app/jc.apk"), "", "", "application/vnd.android.package-archive", 0);
		assertEquals("没有找到可用的应用！", ShadowToast.getTextOfLatestToast());

		// With the close text focused, enter activates it, which shows that keys other than back
		// reach the screen's views.
		assertTrue(browser.findViewById(R.id.txt_close).requestFocus());
		key(browser, KeyEvent.KEYCODE_ENTER);
		assertTrue(browser.isFinishing());
	}

	// Job 3: the votes list, a vote's options, voting, and the counts after voting.
	@Test
	public void aVoteFromTheListTakesTheUsersChoiceAndThenShowsTheCounts() throws JSONException {
		// The test's own vote starts with counts 3 and 4, so the changes below are known exactly.
		JSONObject stored = ownVote();
		String title = stored.getString("vote_title");
		signIn();
		FindVoteNewsListActivity list = votes();
		// containsAll is used so stored votes and other tests' votes in the list do not matter.
		assertTrue(rows((ListView) list.findViewById(R.id.find_vote_news_list_lv), "vote_title")
				.containsAll(Arrays.asList("社区文艺晚会节目评选", "小区最需要增加的设施", title)));

		FindVoteNewsActivity vote = openVote(list, title);
		assertEquals(title, text(vote, R.id.vote_title));
		// The vote's introduction reaches the web view through loadDataWithBaseURL.
		assertTrue(shadowOf((WebView) vote.findViewById(R.id.find_news_web_view)).getLastLoadDataWithBaseURL().data
				.contains("选出最好的一项"));
		assertEquals(Arrays.asList("甲方案", "乙方案"), rows(options(vote), "option_content"));
		// The vote button shows only while the user has not voted.
		assertEquals(View.VISIBLE, vote.findViewById(R.id.find_vote_news_but).getVisibility());
		vote(vote, 1);
		waitFor(vote::isFinishing);
		assertEquals("投票成功！", ShadowToast.getTextOfLatestToast());
		// Choosing option 1 raises its count from 4 to 5, and option 0 stays at 3.
		assertEquals(Arrays.asList("3", "5"), counts(stored));

		FindVoteNewsActivity results = openVote(list, title);
		// Reopened after voting, the vote hides its button and shows the counts.
		assertEquals(View.GONE, results.findViewById(R.id.find_vote_news_but).getVisibility());
		// With 3 and 5 votes out of 8, the shares are 37.5% and 62.5%, shown as 37% and 62%, so
		// the fraction is cut off rather than rounded.
		assertEquals("甲方案 3票(37%)", text(row(options(results), 0), R.id.find_vote_resoult_name) + " "
				+ text(row(options(results), 0), R.id.find_vote_resoult_no));
		assertEquals("5票(62%)", text(row(options(results), 1), R.id.find_vote_resoult_no));
	}

	@Test
	public void votingSignedOutSendsToSignInAndSignedInAsksForAChoiceThenCountsIt() throws JSONException {
		JSONObject stored = ownVote();
		// Opened while signed out, so the first click below sends the user to the login screen.
		FindVoteNewsActivity vote = openVote(votes(), stored.getString("vote_title"));
		vote.findViewById(R.id.find_vote_news_but).performClick();
		next(vote, UserLoginActivity.class);
		signIn();
		vote.findViewById(R.id.find_vote_news_but).performClick();
		// Pressing vote with no option ticked only shows a toast; the screen stays and the counts
		// stay at 3 and 4.
		assertEquals("请选择以后再进行投票！", ShadowToast.getTextOfLatestToast());
		assertFalse(vote.isFinishing());
		assertEquals(Arrays.asList("3", "4"), counts(stored));
		vote(vote, 0);
		waitFor(vote::isFinishing);
		assertEquals("投票成功！", ShadowToast.getTextOfLatestToast());
		// Option 0 goes from 3 to 4.
		assertEquals(Arrays.asList("4", "4"), counts(stored));
	}

	@Test
	public void aSecondVoteAndAVoteOnAClosedVoteAreRefused() throws JSONException {
		JSONObject twice = ownVote();
		JSONObject closed = ownVote();
		signIn();
		FindVoteNewsListActivity list = votes();
		// Both screens of the same vote are opened before any vote, so the second still shows its
		// button and sends a second vote.
		FindVoteNewsActivity first = openVote(list, twice.getString("vote_title"));
		FindVoteNewsActivity second = openVote(list, twice.getString("vote_title"));
		FindVoteNewsActivity late = openVote(list, closed.getString("vote_title"));
		vote(first, 0);
		waitFor(first::isFinishing);
		vote(second, 1);
		// A refused vote does not finish the screen, so the test waits for the toast instead.
		waitFor(() -> "您已经投过票了".equals(ShadowToast.getTextOfLatestToast()));
		// Changing vote_status away from the value ownVote stores closes the vote after its screen
		// has loaded, so the refusal can only come from the server's answer.
		closed.put("vote_status", "5");
		vote(late, 0);
		waitFor(() -> "投票已结束".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(second.isFinishing() || late.isFinishing());
		// The first vote counts once and the refused ones not at all.
		assertEquals(Arrays.asList("4", "4"), counts(twice));
		assertEquals(Arrays.asList("3", "4"), counts(closed));
		ListView lv = (ListView) votes().findViewById(R.id.find_vote_news_list_lv);
		// The list no longer shows a closed vote.
		assertFalse(rows(lv, "vote_title").contains(closed.getString("vote_title")));
	}

	// Job 4: the events, the newest first, each opening its details.
	@Test
	public void theEventsListOpensEachEventsDetails() {
		// Cell 3 of the first grid opens the events list.
		FindActivityListActivity events = list(FindActivityListActivity.class, 3, R.id.find_activity_list_lv);
		ListView lv = (ListView) events.findViewById(R.id.find_activity_list_lv);
		// Only the first two rows are checked, because other tests add older events after them.
		assertEquals(Arrays.asList("亲子读书会", "端午包粽子活动"), rows(lv, "event_name").subList(0, 2));
		assertEquals("2015-06-08 09:00:00", text(row(lv, 1), R.id.find_vote_news_list_time));
		// The click goes to the item view inside the row, which opens the details.
		row(lv, 1).findViewById(R.id.find_vote_news_list_item).performClick();
		FindActivityDetailsActivity details = next(events, FindActivityDetailsActivity.class);
		waitFor(() -> text(details, R.id.find_activity_details_title).length() != 0);
		assertEquals("端午包粽子活动", text(details, R.id.find_activity_details_title));
		assertEquals("活动详情", text(details, R.id.title));
		assertTrue(shadowOf((WebView) details.findViewById(R.id.find_activity_details_web_view)).getLastLoadDataWithBaseURL()
				.data.contains("端午节当天上午在社区活动室一起包粽子"));
	}

	@Test
	public void pullingUpLoadsTheNextPageOfEventsUntilThereAreNoMore() throws JSONException {
		JSONArray all = JcServer.list("events");
		// The ten added events carry 2001 times, with seconds 0 to 9, so they sort after the
		// stored events as older pages.
		for (int i = 0; i < 10; i++) {
			String id = "9" + System.nanoTime();
			all.put(new JSONObject().put("event_id", id).put("id", id).put("event_name", "旧活动" + id)
					.put("event_content", "<p>旧活动</p>").put("createTime", "2001-01-01 09:00:0" + i));
		}
		ListView lv = (ListView) list(FindActivityListActivity.class, 3, R.id.find_activity_list_lv)
				.findViewById(R.id.find_activity_list_lv);
		// The first load stops at PAGE_SIZE rows, even though the server holds more.
		assertEquals(JcServer.PAGE_SIZE, lv.getAdapter().getCount());
		pullUp(lv);
		// The second pull has to bring every remaining event in one page.
		waitFor(() -> lv.getAdapter().getCount() == all.length());
		// Advancing the clock lets the layout settle after the load, before it is pulled again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		pullUp(lv);
		waitFor(() -> "找不到更多数据！".equals(ShadowToast.getTextOfLatestToast()));
		// The pull that finds nothing more leaves the count unchanged.
		assertEquals(all.length(), lv.getAdapter().getCount());
	}

	/** Presses and lets go of the key on the screen. */
	private static void key(Activity activity, int code) {
		// Both key down and key up are sent, so handlers that act on either one see the key.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	private static void signIn() {
		// The login screen finishes once the sign-in has been handled, so waiting for that means
		// the user is signed in.
		waitFor(signIn("13800138000", "123456")::isFinishing);
	}

	/** Taps a cell of a find tab's grid, and returns the intent it started (null for none). */
	private static Intent tap(MainActivity main, GridView grid, int position) {
		// The click goes to the item view inside the cell, not to the grid's item listener.
		row(grid, position).findViewById(R.id.find_classey_grid_item).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/** The list screen that the find tab's first grid opens at the cell, once its list shows. */
	private static <T extends Activity> T list(Class<T> type, int cell, int listId) {
		MainActivity main = findTab();
		// The screen is built from the intent the cell started, so it gets the extras the cell
		// set.
		T list = Robolectric.buildActivity(type, tap(main, (GridView) main.findViewById(R.id.find_classey_grid), cell))
				.setup().get();
		waitFor(() -> ((ListView) list.findViewById(listId)).getAdapter() != null);
		return list;
	}

	/** Taps the vote's row in the list, and opens the vote once its options show. */
	private static FindVoteNewsActivity openVote(FindVoteNewsListActivity list, String title) {
		ListView lv = (ListView) list.findViewById(R.id.find_vote_news_list_lv);
		// A title missing from the list gives index -1, and binding that row fails.
		row(lv, rows(lv, "vote_title").indexOf(title)).findViewById(R.id.find_vote_news_list_item).performClick();
		FindVoteNewsActivity vote = next(list, FindVoteNewsActivity.class);
		waitFor(() -> options(vote).getAdapter() != null);
		return vote;
	}

	private static FindVoteNewsListActivity votes() {
		return list(FindVoteNewsListActivity.class, 2, R.id.find_vote_news_list_lv);
	}

	private static ListView options(FindVoteNewsActivity vote) {
		return (ListView) vote.findViewById(R.id.vote_lv);
	}

	private static void vote(FindVoteNewsActivity vote, int option) {
		// The option's box is ticked first, then the vote button sends the choice.
		row(options(vote), option).findViewById(R.id.find_vote_option_box).performClick();
		vote.findViewById(R.id.find_vote_news_but).performClick();
	}

	/** Stores an open vote of the test's own, with two options counted 3 and 4. */
	private static JSONObject ownVote() throws JSONException {
		// nanoTime makes each vote's id and title unique, so tests can find their own row by
		// title.
		String id = "8" + System.nanoTime();
		JSONArray options = new JSONArray();
		for (int i = 0; i < 2; i++) {
			// Counts are stored as strings, and counts() compares them as strings.
			options.put(new JSONObject().put("vote_option_id", id + i).put("option_content", i == 0 ? "甲方案" : "乙方案")
					.put("pic_path", "img/vote" + id + i + ".png").put("result", String.valueOf(3 + i)).put("voteid", id));
		}
		JSONObject vote = new JSONObject().put("vote_id", id).put("id", id).put("vote_title", "方案投票" + id)
				.put("vote_introduction", "<p>选出最好的一项</p>").put("vote_status", "4")
				.put("createTime", "2015-06-11 09:00:00").put("vote_options", options);
		// The list keeps this same object, so changes made by the server or by a test show up in
		// the returned vote.
		JcServer.list("votes").put(vote);
		return vote;
	}

	private static List<String> counts(JSONObject vote) throws JSONException {
		JSONArray options = vote.getJSONArray("vote_options");
		// Only the first two options are read, as ownVote always makes two.
		return Arrays.asList(options.getJSONObject(0).getString("result"), options.getJSONObject(1).getString("result"));
	}

	/** Scrolls the list to its end, then drags a finger up on the pull-to-refresh layout around it, lets go, and waits for it to settle. */
	private static void pullUp(ListView list) {
		// Selecting the last row scrolls the list to its end, and idling lays it out before the
		// drag.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Dragging from 400 to 100 moves the finger 300 px up.
		drag(list, 400, 100);
	}
}
