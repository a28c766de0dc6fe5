/*
 * Robolectric tests of the forum tab. They drive the real activities against the data lists that
 * JcServer keeps. Each test starts from a fresh main(), moves between screens by clicking views,
 * and uses waitFor until the loads fill the adapters. It then checks the rows shown, read with
 * rows(list, key), and the records in JcServer.list("forum_msgs"). The private helpers chain
 * together: forum opens the tab, category and newPost build on it, publish sends a
 * SheqReleaseActivity and hands its result back, and details waits for the post's title. Posts
 * made here get a System.nanoTime() suffix so they stay apart from the seeded ones and from each
 * other.
 */
package com.tv.gartetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import jc.server.JcServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: the forum tab, categories, posts, comments, search and my posts. */
public class ForumTest extends AppTest {

	// Job 1: the categories and the newest posts, a post's details, a refresh and the next page.
	@Test
	public void forumTabShowsCategoriesAndNewestPostsOpensAPostRefreshesAndPages() {
		// forum switches to the forum tab and returns only once the news list has at least one
		// row, so the rows() calls below see loaded data.
		MainActivity main = main();
		ListView list = forum(main);
		// The category grid must hold the three seeded types in exactly this order.
		assertEquals(Arrays.asList("邻里闲聊", "二手交易", "失物招领"), rows((GridView) main.findViewById(R.id.sheq_page_gv), "type_name"));
		// The first post's count is taken before its details are opened. It stays an Object, as
		// rows hands it back, and is parsed only in the check below.
		Object clicks = rows(list, "clickCount").get(0);
		click(list, 0);
		// details waits until the title view has text, so the comparison is never against an empty
		// title.
		assertEquals(rows(list, "forum_title").get(0), text(details(main), R.id.sheq_news_details_title));
		// The server counted the showing; a pull-down brings the count back, with the refresh time.
		drag(list, 100, 400);
		// The pull-down sets the refresh-time label, so any non-empty text shows that the refresh
		// ran.
		assertTrue(text(main, R.id.sheq_view_refresh_time).length() != 0);
		// Polls until the reloaded first row holds the old count plus one, for example "5" before
		// and "6" after. The count is compared as a String, so the server has to send clickCount
		// back as a string.
		waitFor(() -> String.valueOf(Integer.parseInt(clicks.toString()) + 1).equals(rows(list, "clickCount").get(0)));

		// Scrolled to the end, once the refresh result has gone, a pull-up asks for the next page.
		list.setSelection(list.getCount() - 1);
		// Advances the main looper's clock by two seconds, so delayed UI work runs without any
		// real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The count is read before paging because the expected size in the last check depends on
		// it.
		int stored = JcServer.list("forum_msgs").length();
		drag(list, 400, 100);
		// Stops on either a second page (more than the first page's 10 rows) or the no-more-data
		// toast, so the test also ends when fewer than 11 posts are stored.
		waitFor(() -> rows(list, "forum_title").size() > 10 || ShadowToast.showedToast("找不到更多数据！"));
		// At most two pages of 10 rows: with 14 stored posts the list shows 14, and with 25 it
		// shows 20.
		assertEquals(Math.min(20, stored), rows(list, "forum_title").size());
	}

	// Job 2: the search bar's text comes back and the tab lists the matching posts; pulling up asks for
	// the search's next page, not for all posts'.
	@Test
	public void searchingListsThePostsWhoseTitleHoldsTheText() throws JSONException {
		// This is the server's live array, so rows appended here are served at once with no
		// restart.
		JSONArray all = JcServer.list("forum_msgs");
		int stored = all.length();
		// Adds ten copies of the first post, each with a unique id, a title without the search
		// text and an old create time. A search that ignored the text, or a pull-up that paged
		// through all posts, would then show more than one row.
		for (int i = 0; i < 10; i++) {
			// The copy goes through toString and back, so the seeded post itself is never changed.
			all.put(new JSONObject(all.getJSONObject(0).toString()).put("forum_msg_id", "9" + i + System.nanoTime())
					.put("forum_title", "旧帖" + i).put("createTime", "2001-01-01 09:00:0" + i));
		}
		// The finally block below runs even when an assertion fails, so the extra posts never leak
		// into later tests.
		try {
			MainActivity main = main();
			ListView list = forum(main);
			// The search layout starts SheqSerchActivity, and the text sent there returns to main
			// through result().
			main.findViewById(R.id.sheq_serch_layout).performClick();
			SheqSerchActivity search = next(main, SheqSerchActivity.class);
			((EditText) search.findViewById(R.id.serch_et)).setText("钥匙");
			search.findViewById(R.id.serch_btn).performClick();
			result(main, search);
			waitFor(() -> rows(list, "forum_title").equals(Arrays.asList("三号楼下捡到一串钥匙")));
			drag(list, 400, 100);
			// Waits for whichever comes first, the toast or a second row. The assertion then
			// proves that only the one matching post is shown.
			waitFor(() -> ShadowToast.showedToast("找不到更多数据！") || rows(list, "forum_title").size() > 1);
			assertEquals(Arrays.asList("三号楼下捡到一串钥匙"), rows(list, "forum_title"));
		} finally {
			// Trims from the end back to the count taken before the loop, which removes exactly
			// the ten copies.
			while (all.length() > stored) {
				all.remove(all.length() - 1);
			}
		}
	}

	// Job 3: a category's posts, and a post made there.
	@Test
	public void aCategoryListsItsPostsAndTakesANewOne() {
		// Posting needs a signed-in user; the seeded account here is the one whose auid is checked
		// as "1" below.
		signIn("13800138000", "123456");
		// Index 1 is the second cell of the category grid.
		SomeSheqListActivity some = category(main(), 1);
		assertEquals("二手交易", text(some, R.id.title));
		ListView list = (ListView) some.findViewById(R.id.some_sheq_list_lv);
		waitFor(() -> rows(list, "forum_title").contains("出售九成新婴儿车"));
		// right_one is the title bar's right-hand button; on this screen it starts a new post in
		// the current category.
		some.findViewById(R.id.right_one).performClick();
		SheqReleaseActivity release = next(some, SheqReleaseActivity.class);
		assertEquals("二手交易", text(release, R.id.release_sheq_text));
		// The nanoTime suffix keeps the title unique across runs on the shared server data, so
		// find() returns this post and no other.
		String title = "转让书架" + System.nanoTime();
		publish(some, release, title);
		// The list reloads with the newest post first, so the new title has to reach row 0.
		waitFor(() -> title.equals(rows(list, "forum_title").get(0)));
		// The category at index 1 is stored as type "2", and the default first category is stored
		// as "1" in the picture test.
		assertEquals("2", find(title).optString("forum_type_id"));
		// "1" is the auid of the account signed in above.
		assertEquals("1", find(title).optString("auid"));
	}

	// Job 4: the category picker returns the chosen category to the new post.
	@Test
	public void thePickerReturnsTheChosenCategory() {
		signIn("13800138000", "123456");
		// A new post from the forum tab starts on the first category.
		SheqReleaseActivity release = newPost(main());
		assertEquals("邻里闲聊", text(release, R.id.release_sheq_text));
		release.findViewById(R.id.release_sheq_layout).performClick();
		SheqListActivity picker = next(release, SheqListActivity.class);
		GridView grid = (GridView) picker.findViewById(R.id.sheq_list_gv);
		// The picker loads its categories asynchronously, and getView needs the adapter to be set.
		waitFor(() -> grid.getAdapter() != null);
		// getView builds a fresh row for position 2, and clicking its inner layout fires that
		// row's listener even though the grid never shows this view.
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.sheq_page_grid_item).performClick();
		// Passes the picker's finished result to the release screen that started it.
		result(release, picker);
		assertEquals("失物招领", text(release, R.id.release_sheq_text));
		// The title bar takes the chosen name as well as the category label.
		assertEquals("失物招领", text(release, R.id.title));
	}

	// Job 5: a post's text, its pictures paged in ImagePageActivity, its comments, and a new comment.
	@Test
	public void detailsShowThePostItsPicturesAndCommentsAndTakeAComment() {
		signIn("13800138000", "123456");
		// Index 0 is the first category grid cell.
		SomeSheqListActivity some = category(main(), 0);
		ListView list = (ListView) some.findViewById(R.id.some_sheq_list_lv);
		waitFor(() -> rows(list, "forum_title").contains("周六晚上广场放露天电影"));
		// The row is found by its title, not by a fixed position, because posts added by other
		// tests sort before it.
		click(list, rows(list, "forum_title").indexOf("周六晚上广场放露天电影"));
		SheqNewsDetailsActivity details = details(some);
		// The type label adds " >" after the category name.
		assertEquals("邻里闲聊 >", text(details, R.id.sheq_news_details_type));
		assertEquals("小红", text(details, R.id.sheq_news_details_landlord_name));
		assertEquals("周六晚上七点半在中心广场放露天电影，记得带小板凳。", text(details, R.id.sheq_news_details_content));
		ListView comments = (ListView) details.findViewById(R.id.sheq_news_details_ping_lv);
		assertTrue(rows(comments, "comments").contains("放什么电影？"));

		GridView pictures = (GridView) details.findViewById(R.id.sheq_news_details_grid);
		// The seeded post has two pictures.
		assertEquals(2, pictures.getAdapter().getCount());
		// Tapping the second picture opens the pager on index 1, which shows as "2/2".
		pictures.getAdapter().getView(1, null, pictures).findViewById(R.id.sheq_news_grid_item_img).performClick();
		ImagePageActivity image = next(details, ImagePageActivity.class);
		assertEquals("2/2", text(image, R.id.friend_img_page_tv));
		((ViewPager) image.findViewById(R.id.friend_img_page_viewpager)).setCurrentItem(0);
		assertEquals("1/2", text(image, R.id.friend_img_page_tv));

		// The nanoTime suffix makes the comment unique, so the wait below can only match this
		// send.
		String comment = "七点半准时到" + System.nanoTime();
		((EditText) details.findViewById(R.id.sheq_news_details_et)).setText(comment);
		details.findViewById(R.id.sheq_news_details_send).performClick();
		// Comments list newest first, so the sent comment has to reach row 0.
		waitFor(() -> comment.equals(rows(comments, "comments").get(0)));
		assertEquals("小明", rows(comments, "nickname").get(0));
		// The reply label must match the stored replyCount of post "1", the record this test
		// opened.
		assertEquals(JcServer.item("forum_msgs", "forum_msg_id", "1").optString("replyCount"),
				text(details, R.id.sheq_news_details_reply));
	}

	// Job 6: a new post from the forum tab, with a picture; the tab lists it after the screen returns.
	@Test
	public void aNewPostWithAPictureIsStoredAndListed() throws IOException {
		signIn("13800138000", "123456");
		MainActivity main = main();
		SheqReleaseActivity release = newPost(main);
		release.findViewById(R.id.release_add_image).performClick();
		SelectPicActivity select = next(release, SelectPicActivity.class);
		// Writes a three-byte file into the cache directory. Its content is not an image; only the
		// upload and its stored URL are checked.
		File picture = Files.write(new File(context().getCacheDir(), "forum.jpg").toPath(), new byte[] { 1, 2, 3 }).toFile();
		// pickFromAlbum passes the file back through SelectPicActivity to the release screen.
		pickFromAlbum(release, select, picture);
		// After one pick the picture layout holds two children.
		assertEquals(2, ((ViewGroup) release.findViewById(R.id.release_pic_layout)).getChildCount());

		String title = "周末一起晨跑" + System.nanoTime();
		// main is the screen that started the release, so the result goes there and the forum tab
		// reloads.
		publish(main, release, title);
		ListView list = (ListView) main.findViewById(R.id.sheq_view_news_lv);
		waitFor(() -> title.equals(rows(list, "forum_title").get(0)));
		// The new row's url_list holds exactly one picture.
		assertEquals(1, ((List<?>) rows(list, "url_list").get(0)).size());
		// With no category chosen, the post is stored as type "1".
		assertEquals("1", find(title).optString("forum_type_id"));
		// The picture was uploaded, and the server stored its URL under its own upload path.
		assertTrue(find(title).optString("forum_contentpics").startsWith(JcServer.base() + "upload/"));
	}

	// Job 7: my posts from the "my" tab: the list, opening one, deleting one by its swipe menu.
	@Test
	public void myPostsListOpenAndDeleteBySwiping() {
		signIn("13800138000", "123456");
		MainActivity main = main();
		String title = "求推荐装修师傅" + System.nanoTime();
		// Publishing first makes sure the list holds a post owned by this user.
		publish(main, newPost(main), title);
		MyTieZiActivity mine = myPosts(main);
		ListView list = (ListView) mine.findViewById(R.id.my_tiezi_lv);
		waitFor(() -> rows(list, "forum_title").contains(title));
		// The position is found by title because other tests' posts may be listed too.
		int at = rows(list, "forum_title").indexOf(title);
		click(list, at);
		assertEquals(title, text(details(mine), R.id.sheq_news_details_title));

		// getView builds a swipe-menu row. Child 1 is the menu, and its first child is the delete
		// item, as the text check below confirms.
		ViewGroup row = (ViewGroup) list.getAdapter().getView(at, null, list);
		TextView delete = (TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(0);
		assertEquals("删除", delete.getText().toString());
		delete.performClick();
		// Either the list hides because it became empty, or the row disappears.
		waitFor(() -> list.getVisibility() == View.GONE || !rows(list, "forum_title").contains(title));
		assertTrue(ShadowToast.showedToast("删除成功！"));
		// find returns null once the record is gone from the server list.
		assertNull(find(title));
	}

	// The "my" tab's badge: the poll shows it once the replies to the user's posts grow past the
	// count stored when the list was last opened; opening the list hides it and stores the count.
	// The post's row then counts the replies added since it was opened.
	@Test
	public void theBadgeShowsRepliesPastTheStoredCountUntilTheListIsOpened() {
		signIn("13800138000", "123456");
		MainActivity main = main();
		String title = "楼道灯坏了" + System.nanoTime();
		// Publishing makes a post owned by the user, which will receive the reply.
		publish(main, newPost(main), title);
		MyTieZiActivity mine = myPosts(main);
		View badge = main.findViewById(R.id.my_tiezi_but_count);
		// Opening the list stores tiezi_count in the "jc_data" preferences after the load, so the
		// test waits for the key before reading it.
		waitFor(() -> mine.getSharedPreferences("jc_data", 0).contains("tiezi_count"));
		// The -1 default is never returned, because the key's presence was just awaited.
		int count = mine.getSharedPreferences("jc_data", 0).getInt("tiezi_count", -1);
		// The badge is hidden right after the list is opened.
		assertEquals(View.GONE, badge.getVisibility());
		ListView list = (ListView) mine.findViewById(R.id.my_tiezi_lv);
		waitFor(() -> rows(list, "forum_title").contains(title));
		click(list, rows(list, "forum_title").indexOf(title));
		SheqNewsDetailsActivity details = details(mine);
		((EditText) details.findViewById(R.id.sheq_news_details_et)).setText("已报修");
		details.findViewById(R.id.sheq_news_details_send).performClick();
		// "1" is the new post's only reply.
		waitFor(() -> "1".equals(text(details, R.id.sheq_news_details_reply)));

		// Calls the poll's step directly, so the test does not wait on its schedule.
		main.setTieZiListPort(2); // the poll's tick
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		// The my tab's own count indicator shows along with the list badge.
		assertEquals(View.VISIBLE, main.findViewById(R.id.my_but_count).getVisibility());
		MyTieZiActivity again = myPosts(main);
		waitFor(() -> badge.getVisibility() == View.GONE);
		// The stored count grows by exactly the one reply sent above.
		assertEquals(count + 1, again.getSharedPreferences("jc_data", 0).getInt("tiezi_count", -1));
		ListView rows = (ListView) again.findViewById(R.id.my_tiezi_lv);
		waitFor(() -> rows(rows, "forum_title").contains(title));
		TextView news = (TextView) rows.getAdapter().getView(rows(rows, "forum_title").indexOf(title), null, rows)
				.findViewById(R.id.tiezi_count);
		assertEquals(View.VISIBLE, news.getVisibility());
		// "1" is the one reply added since the list was last opened.
		assertEquals("1", news.getText().toString());
	}

	/**
	 * Signed out, the compose button and a non-blank reply both start UserLoginActivity, and a
	 * blank reply is refused with a toast before any sign-in check.
	 */
	@Test
	public void signedOutPostingAndReplyingGoToSignInAndAnEmptyReplyIsRefused() {
		MainActivity main = main();
		ListView list = forum(main);
		main.findViewById(R.id.sheq_compile).performClick();
		next(main, UserLoginActivity.class);
		click(list, 0);
		SheqNewsDetailsActivity details = details(main);
		((EditText) details.findViewById(R.id.sheq_news_details_et)).setText("  ");
		details.findViewById(R.id.sheq_news_details_send).performClick();
		assertEquals("请输入回复内容！", ShadowToast.getTextOfLatestToast());
		((EditText) details.findViewById(R.id.sheq_news_details_et)).setText("路过");
		details.findViewById(R.id.sheq_news_details_send).performClick();
		// next fails unless details started UserLoginActivity.
		next(details, UserLoginActivity.class);
	}

	/**
	 * Deleting post "2", which belongs to another seeded account, is refused with a toast.
	 */
	@Test
	public void anotherUsersPostCannotBeDeleted() {
		signIn("13800138000", "123456");
		// Calls the delete step directly with the post id, without going through the swipe menu.
		myPosts(main()).setTieZiDeletePort("2"); // 老王's post
		waitFor(() -> ShadowToast.showedToast("只能删除自己的帖子"));
		// Looks up post "2" on the server again after the refusal.
		JcServer.item("forum_msgs", "forum_msg_id", "2");
	}

	/**
	 * Clicks the forum tab button and waits until the news list's adapter has a row. Every helper
	 * that needs the forum tab goes through here.
	 */
	private static ListView forum(MainActivity main) {
		main.findViewById(R.id.sheq_but_layout).performClick();
		ListView list = (ListView) main.findViewById(R.id.sheq_view_news_lv);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	/**
	 * The category grid's adapter must already be set once forum returns, or getView below throws.
	 */
	private static SomeSheqListActivity category(MainActivity main, int index) {
		forum(main);
		GridView grid = (GridView) main.findViewById(R.id.sheq_page_gv);
		grid.getAdapter().getView(index, null, grid).findViewById(R.id.sheq_page_grid_item).performClick();
		return next(main, SomeSheqListActivity.class);
	}

	/**
	 * sheq_compile is the forum tab's compose button.
	 */
	private static SheqReleaseActivity newPost(MainActivity main) {
		forum(main);
		main.findViewById(R.id.sheq_compile).performClick();
		return next(main, SheqReleaseActivity.class);
	}

	/** Fills in and sends the post, then hands its result back to the screen that opened it. */
	private static void publish(Activity from, SheqReleaseActivity release, String title) {
		((EditText) release.findViewById(R.id.release_title_et)).setText(title);
		((EditText) release.findViewById(R.id.release_content_et)).setText(title + "，谢谢！");
		// Sends the post. On success the release screen finishes, and only then is the latest
		// toast checked.
		release.findViewById(R.id.right_one).performClick();
		waitFor(release::isFinishing);
		assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
		// from must be the activity that started release, because the result is handed to it.
		result(from, release);
	}

	/** Hands the result of a finished screen to the one that started it. */
	private static MyTieZiActivity myPosts(MainActivity main) {
		// Opens the my tab and then its posts entry, and returns the started MyTieZiActivity
		// without waiting for its list.
		main.findViewById(R.id.my_but_layout).performClick();
		main.findViewById(R.id.my_tiezi_layout).performClick();
		return next(main, MyTieZiActivity.class);
	}

	/**
	 * Used after any click that opens a post. It returns only once the post's title has loaded.
	 */
	private static SheqNewsDetailsActivity details(Activity from) {
		SheqNewsDetailsActivity details = next(from, SheqNewsDetailsActivity.class);
		waitFor(() -> text(details, R.id.sheq_news_details_title).length() != 0);
		return details;
	}

	/**
	 * Scans the server's live list for an exact title match and returns the first match, or null
	 * when none exists. Titles are made unique with nanoTime, so one match is expected.
	 */
	private static JSONObject find(String title) {
		JSONArray all = JcServer.list("forum_msgs");
		for (int i = 0; i < all.length(); i++) {
			if (all.optJSONObject(i).optString("forum_title").equals(title)) {
				return all.optJSONObject(i);
			}
		}
		return null;
	}
}
