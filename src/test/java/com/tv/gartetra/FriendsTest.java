/*
 * Robolectric tests of the friends' circle: the feed, likes, comments, deleting, posting, my
 * circle and the my-tab badge. Most setup data is made by calling the server's HTTP endpoints
 * through call(), as the signed-in user. The tests then check the adapter items and the server's
 * stored JSON objects; these are live, so later assertions see changes made by the app. post signs
 * in when needed and returns the stored record. feed and myCircle open screens and wait for rows,
 * and row scrolls a post into view and returns its on-screen view. contents reads friends_content
 * from every adapter item, so lists can be compared to post texts.
 */
package com.tv.gartetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetra.utils.Util;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jc.server.JcServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: the friends' circle: the feed, posting, likes, comments, deleting, my circle. */
public class FriendsTest extends AppTest {

	// Job 1: the friends tab's advert and feed, with a post's text, pictures, likes and comments.
	@Test
	public void theFeedShowsItsAdvertAndEachPostsTextPicturesLikesAndComments() throws Exception {
		// Pictures are passed as one comma-separated string of two server paths.
		JSONObject msg = post("楼下新开了一家面包店", "img/friends_a.png,img/friends_b.png");
		// The like and comment are added on the server before any screen opens, so the feed's
		// first load already shows them.
		call("jc/jc_friends/friends_like_add", "friends_id", msg.getString("friends_id"));
		call("jc/jc_friends/friends_comment_add", "friends_id", msg.getString("friends_id"), "friends_comment", "味道不错");
		MainActivity main = main();
		View row = row(feed(main), msg.getString("friends_content"));
		assertEquals("小明", text(row, R.id.friend_news_item_name));
		// The label is built from the stored like count of 1.
		assertEquals("1个赞", text(row, R.id.friend_news_item_zan_no));
		ListView comments = (ListView) row.findViewById(R.id.friend_view_news_ping_lv);
		// getView(0) builds the first comment's row from the nested list's adapter.
		View comment = comments.getAdapter().getView(0, null, comments);
		assertEquals("小明:", text(comment, R.id.friend_news_item_ping_name));
		assertEquals("味道不错", text(comment, R.id.friend_news_item_ping_content));

		// getNextStartedActivity reads the intent that the advert click started, without running
		// that activity.
		main.findViewById(R.id.friend_view_news_imag).performClick();
		Intent advert = shadowOf(main).getNextStartedActivity();
		assertEquals(AdvertActivity.class.getName(), advert.getComponent().getClassName());
		assertEquals("1", advert.getStringExtra("id"));

		GridView pictures = (GridView) row.findViewById(R.id.friend_news_item_grid);
		assertEquals(2, pictures.getAdapter().getCount());
		pictures.getAdapter().getView(1, null, pictures).findViewById(R.id.item_img).performClick();
		// The pager's counter is read through the window's decor view; "2/2" shows that the second
		// picture was opened.
		assertEquals("2/2", text(next(main, ImagePageActivity.class).getWindow().getDecorView(), R.id.friend_img_page_tv));
	}

	/**
	 * Eleven new posts fill the first page of 10 and leave at least one for the second page.
	 */
	@Test
	public void pullingUpAddsTheNextPageAndPullingDownStartsAgainFromTheFirst() throws Exception {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < 11; i++) {
			// Inserting at 0 keeps the list newest first, in the same order as the feed.
			texts.add(0, post("晨练打卡" + i, "").getString("friends_content"));
		}
		ListView feed = feed(main());
		// The first page holds the 10 newest posts.
		assertEquals(texts.subList(0, 10), contents(feed));
		pull(feed, false);
		// The total is read after the eleven posts are added, so the expected size is min(total,
		// 20): 11 stored gives 11 rows, 30 gives 20.
		int all = JcServer.list("friends_msgs").length();
		waitFor(() -> contents(feed).size() == Math.min(all, 20));
		// Index 10 is the oldest of the eleven, the first row of page two.
		assertEquals(texts.get(10), contents(feed).get(10));
		pull(feed, true);
		// A pull-down replaces the rows with the first page alone.
		waitFor(() -> contents(feed).size() == 10);
		assertEquals(texts.subList(0, 10), contents(feed));
	}

	// Job 2: a like shows under the post and is stored.
	@Test
	public void likingAPostShowsTheLikeUnderIt() throws Exception {
		JSONObject msg = post("今天的晚霞", "");
		View row = row(feed(main()), msg.getString("friends_content"));
		row.findViewById(R.id.friend_news_item_zan).performClick();
		// The like is sent asynchronously, so the test waits for its toast before checking.
		waitFor(() -> "已点赞！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1个赞", text(row, R.id.friend_news_item_zan_no));
		// msg is the server's live record, so it reflects the like the app sent.
		assertEquals("1", msg.getString("like_count"));
		// "1" is the auid of the signed-in account.
		assertEquals("1", msg.getJSONArray("like_list").getJSONObject(0).getString("auid"));
	}

	@Test
	public void aPostIsLikedOnlyWhenSignedInAndOnlyOnce() throws Exception {
		MainActivity signedOut = main();
		// With null, row takes the first row; liking while signed out starts the login screen.
		row(feed(signedOut), null).findViewById(R.id.friend_news_item_zan).performClick();
		next(signedOut, UserLoginActivity.class);

		JSONObject msg = post("谁家的猫", "");
		// Both rows come from separate MainActivity instances loaded before the like, so the
		// second still holds the state from before it.
		View first = row(feed(main()), msg.getString("friends_content"));
		View second = row(feed(main()), msg.getString("friends_content"));
		first.findViewById(R.id.friend_news_item_zan).performClick();
		waitFor(() -> "已点赞！".equals(ShadowToast.getTextOfLatestToast()));
		// The screen sends no second like (no call, so no progress dialog); one loaded before the
		// like is refused by the server.
		int calls = ShadowDialog.getShownDialogs().size();
		first.findViewById(R.id.friend_news_item_zan).performClick();
		assertEquals(calls, ShadowDialog.getShownDialogs().size());
		// The second screen still sends its like, and the server refuses it.
		second.findViewById(R.id.friend_news_item_zan).performClick();
		waitFor(() -> "您已经赞过了！".equals(ShadowToast.getTextOfLatestToast()));
		// The refused like leaves the stored count at 1.
		assertEquals("1", msg.getString("like_count"));
	}

	// Job 3: a comment shows under the post and is stored; an empty one is not sent.
	@Test
	public void commentingOnAPostShowsTheCommentUnderIt() throws Exception {
		JSONObject msg = post("求推荐修鞋的师傅", "");
		MainActivity main = main();
		View row = row(feed(main), msg.getString("friends_content"));
		row.findViewById(R.id.friend_news_item_ping).performClick();
		// The comment button starts FriendEdittextActivity to type the comment.
		FriendEdittextActivity box = next(main, FriendEdittextActivity.class);
		EditText input = (EditText) box.findViewById(R.id.friend_edittext_et);
		input.setText("  ");
		box.findViewById(R.id.friend_edittext_send).performClick();
		assertEquals("请输入回复内容！", ShadowToast.getTextOfLatestToast());
		// A blank comment is refused and the box stays open.
		assertFalse(box.isFinishing());

		input.setText("东门有一家");
		box.findViewById(R.id.friend_edittext_send).performClick();
		// A non-blank comment is sent, and the box finishes once it succeeds.
		waitFor(box::isFinishing);
		// Passing the box's result to main updates the row with the comment.
		result(main, box);
		ListView comments = (ListView) row.findViewById(R.id.friend_view_news_ping_lv);
		// The comment list's container is shown once the post has a comment.
		assertEquals(View.VISIBLE, ((View) comments.getParent()).getVisibility());
		assertEquals("东门有一家", text(comments.getAdapter().getView(0, null, comments), R.id.friend_news_item_ping_content));
		assertEquals("1", msg.getString("comment_count"));
		assertEquals("东门有一家", msg.getJSONArray("comment_list").getJSONObject(0).getString("friends_comment"));
	}

	// Job 4: deleting one's own post from my circle.
	@Test
	public void deletingMyPostRemovesItFromMyCircleAndTheServer() throws Exception {
		String text = post("闲置婴儿车转让", "").getString("friends_content");
		MyFriendsActivity mine = myCircle(main());
		ListView list = (ListView) mine.findViewById(R.id.my_friends_lv);
		// The delete button on the user's own row starts OperateDialogActivity.
		row(list, text).findViewById(R.id.friend_news_item_delete).performClick();
		OperateDialogActivity dialog = next(mine, OperateDialogActivity.class);
		assertEquals("确定删除？", text(dialog.getWindow().getDecorView(), R.id.operate_tv2));
		// operate_dialog_qd is the dialog's confirm button; the dialog finishes once the delete
		// succeeds.
		dialog.findViewById(R.id.operate_dialog_qd).performClick();
		waitFor(dialog::isFinishing);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		// The dialog's result goes back to my circle, which reloads its list.
		result(mine, dialog);
		// Either the row is gone, or the list hid itself because it became empty.
		waitFor(() -> !contents(list).contains(text) || list.getVisibility() == View.GONE);
		// Searches the whole serialized list, so any stored copy of the text fails the test.
		assertFalse(JcServer.list("friends_msgs").toString().contains(text));
	}

	/**
	 * Deleting friends post "1", which is stored under auid "2", is refused for the signed-in
	 * user, and the dialog stays open.
	 */
	@Test
	public void anotherUsersPostIsNotDeleted() {
		signIn("13800138000", "123456");
		// The dialog as FriendNewsAdapter opens it, for 小红's seeded post.
		OperateDialogActivity dialog = Robolectric.buildActivity(OperateDialogActivity.class, new Intent(context(),
				OperateDialogActivity.class).putExtra("id", "1").putExtra("tag", 2).putExtra("operate_tag", "4")).setup().get();
		dialog.findViewById(R.id.operate_dialog_qd).performClick();
		waitFor(() -> "只能删除自己的朋友圈".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(dialog.isFinishing());
		// The post is still stored and still owned by auid "2".
		assertEquals("2", JcServer.item("friends_msgs", "friends_id", "1").optString("auid"));
	}

	// Job 5: a new post with a picture, from the friends tab; the feed reloads with it.
	@Test
	public void aNewPostWithAPictureIsStoredAndTheFeedReloadsWithIt() throws Exception {
		signIn("13800138000", "123456");
		MainActivity main = main();
		ListView feed = feed(main);
		main.findViewById(R.id.friend_compile).performClick();
		SheqReleaseActivity release = next(main, SheqReleaseActivity.class);
		// The same release screen is reused for a friends post, with its title field hidden.
		assertEquals(View.GONE, release.findViewById(R.id.release_title_et).getVisibility());
		String text = "小区门口修好了路灯" + System.nanoTime();
		((EditText) release.findViewById(R.id.release_content_et)).setText(text);

		release.findViewById(R.id.release_add_image).performClick();
		SelectPicActivity select = next(release, SelectPicActivity.class);
		File picture = File.createTempFile("friends", ".png");
		// Copies a picture served by the server into the temp file. REPLACE_EXISTING is needed
		// because createTempFile has already created the file.
		Files.copy(new URL(JcServer.base() + "img/picked.png").openStream(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
		pickFromAlbum(release, select, picture);

		// right_one sends the post.
		release.findViewById(R.id.right_one).performClick();
		waitFor(release::isFinishing);
		assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
		// The result goes to main, which reloads the feed.
		result(main, release);
		waitFor(() -> text.equals(contents(feed).get(0)));
		// content_list holds the picture URLs of the feed's first item.
		List<?> pictures = (List<?>) ((Map<?, ?>) feed.getAdapter().getItem(0)).get("content_list");
		JSONObject stored = JcServer.item("friends_msgs", "friends_content", text);
		assertEquals("1", stored.getString("auid"));
		// The feed item's pictures must be exactly the one stored URL.
		assertEquals(Arrays.asList(stored.getString("friends_contentpics_url")), pictures);
		assertTrue(pictures.get(0).toString().startsWith(JcServer.base() + "upload/"));
	}

	// Job 6: my circle lists my own posts; the "my" tab's badge shows how far their likes and
	// comments grew past the stored count, and opening my circle hides it and stores the count.
	@Test
	public void myCircleListsMyPostsAndOpeningItClearsTheBadgeOfNewLikesAndComments() throws Exception {
		JSONObject msg = post("第一次用朋友圈", "");
		MainActivity first = main();
		first.findViewById(R.id.my_but_layout).performClick();
		// The badge on the my tab that counts new likes and comments on the user's circle posts.
		TextView badge = (TextView) first.findViewById(R.id.my_friends_but_count);
		// The seeded post of 小明 has a like and a comment, and nothing is stored yet.
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		// The badge's starting number is read as shown.
		int count = Integer.parseInt(badge.getText().toString());
		ListView list = (ListView) myCircle(first).findViewById(R.id.my_friends_lv);
		// My circle shows a delete button on the user's own posts.
		assertEquals(View.VISIBLE, row(list, msg.getString("friends_content")).findViewById(R.id.friend_news_item_delete).getVisibility());
		// Another user's seeded post is not listed in my circle.
		assertFalse(contents(list).contains("小区的月季开了，大家有空去花园看看。"));
		waitFor(() -> badge.getVisibility() == View.GONE);
		SharedPreferences prefs = context().getSharedPreferences("jc_data", 0);
		// Opening my circle stores the same count the badge showed.
		assertEquals(count, prefs.getInt("friends_count", -1));

		// One like and one comment should raise the badge by exactly 2.
		call("jc/jc_friends/friends_like_add", "friends_id", msg.getString("friends_id"));
		call("jc/jc_friends/friends_comment_add", "friends_id", msg.getString("friends_id"), "friends_comment", "欢迎");
		MainActivity again = main();
		again.findViewById(R.id.my_but_layout).performClick();
		TextView badge2 = (TextView) again.findViewById(R.id.my_friends_but_count);
		waitFor(() -> badge2.getVisibility() == View.VISIBLE);
		// The badge shows only the growth since the stored count, not the total.
		assertEquals("2", badge2.getText().toString());
		myCircle(again);
		waitFor(() -> badge2.getVisibility() == View.GONE);
		// The stored count moves up by those same 2.
		assertEquals(count + 2, prefs.getInt("friends_count", -1));
	}

	/** The friends tab's feed, once it shows. */
	private static ListView feed(MainActivity main) {
		// The wait is on child views as well as the adapter, because row() reads the on-screen
		// children.
		main.findViewById(R.id.friend_but_layout).performClick();
		ListView feed = (ListView) main.findViewById(R.id.friend_view_news_lv);
		waitFor(() -> feed.getAdapter() != null && feed.getChildCount() > 0);
		return feed;
	}

	/** My circle, opened from the "my" tab, once it lists something. */
	private static MyFriendsActivity myCircle(MainActivity main) {
		main.findViewById(R.id.my_but_layout).performClick();
		main.findViewById(R.id.my_friends_layout).performClick();
		MyFriendsActivity mine = next(main, MyFriendsActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.my_friends_lv);
		// The same wait as feed, so row() can read on-screen children.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
		return mine;
	}

	/** The row on screen of the post with the text (the first row for null). */
	private static View row(ListView list, String text) {
		// The row is found by friends_content. An index of -1 fails the assertion, which uses the
		// text as its message.
		int at = text == null ? 0 : contents(list).indexOf(text);
		assertTrue(text, at >= 0);
		// Selecting the row and letting the layout settle makes it a child view. Its child index
		// is its adapter position minus the first visible position.
		list.setSelection(at);
		layout();
		return list.getChildAt(at - list.getFirstVisiblePosition());
	}

	private static List<Object> contents(ListView list) {
		List<Object> texts = new ArrayList<Object>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(((Map<?, ?>) list.getAdapter().getItem(i)).get("friends_content"));
		}
		return texts;
	}

	/** Lets the views lay out and the pull-to-refresh layout settle. */
	private static void layout() {
		// Moves the main looper's clock on by two seconds, running delayed layout and animation
		// work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Drags a finger down (at the top) or up (at the bottom) on the list's layout, lets go, and waits for it to settle. */
	private static void pull(ListView list, boolean down) {
		// Scrolls to the top for a pull-down, or to the last item for a pull-up. Otherwise the
		// drag would only scroll the list.
		list.setSelection(down ? 0 : list.getAdapter().getCount() - 1);
		layout();
		// Drags from y 250 to 550 for a pull-down, or to -50 for a pull-up, which ends above the
		// view's top.
		drag(list, 250, down ? 550 : -50);
	}

	/** Signs in when needed and posts (the text made unique) through the server's call; the stored post. */
	private static JSONObject post(String text, String pictures) throws Exception {
		// Signs in only when needed, so a test can call post several times.
		if (!Util.isLogin(context())) {
			signIn("13800138000", "123456");
		}
		// Appends nanoTime to keep the text unique, then fetches the server's live record by the
		// friends_id that the server returns.
		String id = call("jc/jc_friends/friends_msg_add", "friends_content", text + System.nanoTime(),
				"friends_contentpics_url", pictures).getJSONObject("result").getString("friends_id");
		return JcServer.item("friends_msgs", "friends_id", id);
	}

	/** Makes a call of the server as the signed-in user, and checks that it succeeded. */
	private static JSONObject call(String path, String... params) throws Exception {
		// auid and user_key come from the "jc_data" preferences where the sign-in stored them;
		// both are empty when signed out.
		SharedPreferences prefs = context().getSharedPreferences("jc_data", 0);
		StringBuilder url = new StringBuilder(JcServer.base() + path + "?auid=" + prefs.getString("auid", "")
				+ "&user_key=" + prefs.getString("user_key", ""));
		// params are name-value pairs. Values are URL-encoded as UTF-8 for the Chinese text, and
		// names are appended as given.
		for (int i = 0; i < params.length; i += 2) {
			url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		// The stream is closed by try-with-resources, even when the parsing or the assertion
		// fails.
		try (InputStream in = new URL(url.toString()).openStream()) {
			JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			// A ret of 0 means success; on failure the message shows the server's whole answer.
			assertEquals(answer.toString(), 0, answer.getInt("ret"));
			return answer;
		}
	}
}
