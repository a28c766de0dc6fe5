/*
 * Drives the account screens end to end under Robolectric, against JcServer, whose records the
 * tests read and edit directly. Each test opens MainActivity or the login screen and clicks views
 * by id. It follows every started screen with next and waits on asynchronous replies with waitFor
 * before asserting. The assertions cover toasts, texts, the "jc_data" preferences and the server's
 * records. Tests that need accounts of their own make them with newUser and phone, so they never
 * collide with the preset account or with each other.
 */
package com.tv.gartetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.gartetra.utils.Util;
import com.gartetra.utils.autoscrollview.ImagePagerAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import jc.server.JcServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Issue 12: the account and the "my" tab. */
public class AccountTest extends AppTest {

	// Job 1: signing in from the "my" tab; the stored state, and the tab's header following it.
	@Test
	public void signingInFromTheMyTabStoresTheStateAndTheHeaderFollows() {
		ActivityController<MainActivity> main = myTab();
		// While signed out, the header offers sign-in and the exit row is hidden.
		assertEquals("登陆/注册", text(main.get(), R.id.my_view_login));
		assertEquals(View.GONE, main.get().findViewById(R.id.my_exit_layout).getVisibility());
		click(main.get(), R.id.my_view_login);
		UserLoginActivity login = next(main.get(), UserLoginActivity.class);
		type(login, R.id.user_login_phone, "13800138000");
		type(login, R.id.user_login_password, "123456");
		click(login, R.id.user_login_but);
		// The reply is asynchronous; the login screen finishing marks a successful sign-in.
		waitFor(login::isFinishing);
		assertEquals("登陸成功！", ShadowToast.getTextOfLatestToast());
		// The stored user_key must match the server's record for auid 1, the account just signed
		// in; the password must not be stored locally.
		assertEquals(JcServer.item("users", "auid", "1").optString("user_key"), prefs().getString("user_key", ""));
		assertFalse(prefs().contains("password"));
		// The header is checked again only after pause and resume, when the tab is expected to
		// re-read the stored state.
		main.pause().resume();
		assertEquals("小明", text(main.get(), R.id.my_view_login));
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.my_exit_layout).getVisibility());
	}

	@Test
	public void signingInRefusesAnEmptyFieldAnUnknownUserAndAWrongPassword() {
		UserLoginActivity login = login();
		type(login, R.id.user_login_phone, "13800138000");
		// The password is left empty, so the local check refuses before any request.
		click(login, R.id.user_login_but);
		assertEquals("请完整输入！", ShadowToast.getTextOfLatestToast());
		assertEquals("密码错误", failedSignIn("13800138000", "654321"));
		assertEquals("该用户不存在", failedSignIn("13300000000", "123456"));
		// None of the refused attempts left anyone signed in.
		assertFalse(Util.isLogin(login));
	}

	// Job 2: QQ and WeChat sign-in, shown when the app is installed; the first time creates the user.
	@Test
	public void qqAndWechatSignInShowWhenInstalledAndCreateTheUserOnce() {
		// Each row gives the platform name, the package that must be installed for its button to
		// show, and the server field that holds the openid.
		String[][] platforms = { { QQ.NAME, "com.tencent.mobileqq", "qq_openid" }, { Wechat.NAME, "com.tencent.mm", "wx_openid" } };
		for (String[] p : platforms) {
			int button = p[0].equals(QQ.NAME) ? R.id.qq_layout : R.id.wechat_layout;
			// A new login screen, built before the package is installed, must hide the button.
			assertEquals(View.GONE, login().findViewById(button).getVisibility());
			PackageInfo installed = new PackageInfo();
			installed.packageName = p[1];
			shadowOf(context().getPackageManager()).installPackage(installed);
			// The openid is unique per run, so the first sign-in must create a user.
			String openid = p[0] + System.nanoTime();
			Platform platform = ShareSDK.getPlatform(p[0]);
			String[] user = { "userId", openid, "userName", p[0] + "邻居", "userGender", "f", "province", "山西", "city", "晋城" };
			// The array alternates keys and values, so i steps by 2: i = 0 stores "userId" with
			// the openid, i = 2 stores "userName", and so on.
			for (int i = 0; i < user.length; i += 2) {
				platform.getDb().put(user[i], user[i + 1]);
			}
			// -1 means not counted yet. The second pass must find the same number of users as the
			// first, proving the second sign-in reused the account.
			int users = -1;
			for (int i = 0; i < 2; i++) {
				UserLoginActivity login = login();
				click(login, button);
				waitFor(login::isFinishing);
				assertTrue(users < 0 || users == JcServer.list("users").length());
				users = JcServer.list("users").length();
			}
			JSONObject stored = JcServer.item("users", p[2], openid);
			assertEquals(p[0] + "邻居", stored.optString("nickname"));
			// The platform's gender "f" is stored as "1", and the address is the province followed
			// by the city.
			assertEquals("1", stored.optString("gender"));
			assertEquals(stored.optString("user_key"), prefs().getString("user_key", ""));
			assertEquals("山西晋城", prefs().getString("address", ""));
		}
	}

	// Job 3: registering; the phone is checked, an SMS code sent (the button counts down) and
	// checked, then the account is created and signed in.
	@Test
	public void registeringChecksThePhoneAndTheSmsCodeThenCreatesTheAccountAndSignsIn() {
		UserLoginActivity login = login();
		click(login, R.id.user_login_register_layout);
		FindPasswordActivity find = next(login, FindPasswordActivity.class);
		assertEquals("注册", text(find, R.id.title));
		String phone = phone();
		type(find, R.id.find_phone, phone);
		click(find, R.id.send_code);
		// Waits for the toast confirming the code was sent.
		waitFor(() -> "验证码已经发送".equals(ShadowToast.getTextOfLatestToast()));
		// The button counts down while disabled; idling the main looper for 60 virtual seconds
		// ends the countdown.
		assertEquals("60秒后重新获取", text(find, R.id.send_code));
		assertFalse(find.findViewById(R.id.send_code).isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("重新获取验证码", text(find, R.id.send_code));
		// The code is taken from the log through code(phone).
		type(find, R.id.find_code, code(phone));
		click(find, R.id.find_but);
		waitFor(find::isFinishing);
		// A correct code finishes both the code screen and the login screen.
		assertTrue(login.isFinishing());

		CompleteDataActivity complete = next(find, CompleteDataActivity.class);
		click(complete, R.id.complete_sex);
		GenderSelectActivity gender = next(complete, GenderSelectActivity.class);
		click(gender, R.id.gender_girl);
		result(complete, gender);
		// substring(7) of the 11-digit phone is its last four digits, e.g. "0123" for 13000000123.
		type(complete, R.id.complete_nickname, "新邻居" + phone.substring(7));
		type(complete, R.id.complete_password, "abc123");
		// A mismatched repeat is refused first, then corrected.
		type(complete, R.id.complete_repassword, "abc124");
		click(complete, R.id.complete_next);
		assertEquals("两次输入不同，请重新输入！", ShadowToast.getTextOfLatestToast());
		type(complete, R.id.complete_repassword, "abc123");
		click(complete, R.id.complete_next);
		waitFor(complete::isFinishing);
		MainActivity main = next(complete, MainActivity.class);
		JSONObject user = JcServer.item("users", "username", phone);
		// The server keeps the password as typed, and choosing the girl option stores gender "1".
		assertEquals("abc123", user.optString("password"));
		assertEquals("1", user.optString("gender"));
		assertEquals(user.optString("user_key"), prefs().getString("user_key", ""));
		assertFalse(prefs().contains("password"));
		click(main, R.id.my_but_layout);
		assertEquals("新邻居" + phone.substring(7), text(main, R.id.my_view_login));
	}

	@Test
	public void registeringRefusesAnInvalidPhoneARegisteredOneAndAWrongCode() {
		FindPasswordActivity find = findPassword("1");
		// The local number check refuses this one (second digit 2) without asking the server.
		type(find, R.id.find_phone, "12345678901");
		click(find, R.id.send_code);
		assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
		type(find, R.id.find_phone, "13800138000");
		click(find, R.id.send_code);
		// An already registered number is refused by the server, and no code is logged for it.
		waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(code("13800138000"));
		String phone = phone();
		type(find, R.id.find_phone, phone);
		click(find, R.id.send_code);
		waitFor(() -> code(phone) != null);
		// Picks whichever of "0000" and "1111" differs from the sent code, so the entered code is
		// always wrong.
		type(find, R.id.find_code, code(phone).equals("0000") ? "1111" : "0000");
		click(find, R.id.find_but);
		waitFor(() -> "验证码不正确！".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code keeps the screen open.
		assertFalse(find.isFinishing());
	}

	// Job 4: a forgotten password; the new one signs in, the old one no longer does.
	@Test
	public void aForgottenPasswordIsResetThroughAnSmsCodeAndOnlyTheNewOneSignsIn() {
		// newUser gives a fresh number registered with the password 123456.
		String phone = newUser("老王").optString("username");
		// A code screen that was closed before takes no part.
		FindPasswordActivity closed = Robolectric.buildActivity(FindPasswordActivity.class,
				new Intent(context(), FindPasswordActivity.class).putExtra("tag", "2")).setup().destroy().get();
		FindPasswordActivity find = findPassword("2");
		assertEquals("找回密码", text(find, R.id.title));
		type(find, R.id.find_phone, phone);
		click(find, R.id.send_code);
		waitFor(() -> code(phone) != null);
		type(find, R.id.find_code, code(phone));
		click(find, R.id.find_but);
		waitFor(find::isFinishing);
		ResetPasswordActivity reset = next(find, ResetPasswordActivity.class);
		// A four-character password is refused locally; six characters are then accepted.
		type(reset, R.id.reset_password, "6543");
		type(reset, R.id.reset_repassword, "6543");
		click(reset, R.id.reset_next);
		assertEquals("请输入6~12位密码！", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.reset_password, "654321");
		type(reset, R.id.reset_repassword, "654321");
		click(reset, R.id.reset_next);
		waitFor(reset::isFinishing);
		assertEquals("找回成功", text(next(reset, OperateSucceedActivity.class), R.id.operate_succeed_text));
		assertEquals("654321", JcServer.item("users", "username", phone).optString("password"));
		assertEquals("密码错误", failedSignIn(phone, "123456"));
		// Clears the failure toast before the successful attempt.
		ShadowToast.reset();
		assertTrue(signIn(phone, "654321").isFinishing());
		// The destroyed screen must not have started anything when codes were checked.
		assertNull(shadowOf(closed).getNextStartedActivity());
	}

	// Job 5: personal data; nickname, gender and head picture are saved and shown on the "my" tab.
	@Test
	public void personalDataSavesNicknameGenderAndHeadPictureAndTheMyTabShowsThem() throws Exception {
		// The test reads the saved fields back from this same object, the one placed in the
		// server's users list.
		JSONObject user = newUser("小李");
		signIn(user.optString("username"), "123456");
		ActivityController<MainActivity> main = myTab();
		assertEquals("小李", text(main.get(), R.id.my_view_login));
		click(main.get(), R.id.my_view_head);
		MyPersonalDataActivity data = next(main.get(), MyPersonalDataActivity.class);
		// The new user's gender "0" shows as male.
		assertEquals("男", text(data, R.id.my_sex_text));
		click(data, R.id.my_data_layout);
		SelectPicActivity select = next(data, SelectPicActivity.class);
		// A small file in the app's files directory serves as the album pick; pickFromAlbum hands
		// it to the screens as the picker's result.
		File picture = new File(context().getFilesDir(), "head.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		}
		pickFromAlbum(data, select, picture);
		click(data, R.id.my_sex_layout);
		GenderSelectActivity gender = next(data, GenderSelectActivity.class);
		click(gender, R.id.gender_girl);
		result(data, gender);
		// A suffix of up to three digits makes the saved nickname differ from earlier runs.
		String nickname = "小李" + System.nanoTime() % 1000;
		type(data, R.id.my_nickname_et, nickname);
		click(data, R.id.right_one);
		waitFor(data::isFinishing);
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(nickname, user.optString("nickname"));
		assertEquals("1", user.optString("gender"));
		// The head picture must be stored under the server's upload/ path and copied into the
		// preferences.
		assertTrue(user.optString("headurl").startsWith(JcServer.base() + "upload/"));
		assertEquals(user.optString("headurl"), prefs().getString("headurl", ""));
		main.pause().resume();
		assertEquals(nickname, text(main.get(), R.id.my_view_login));
	}

	// My circle of a user who has posted nothing: a note, not a crash.
	@Test
	public void myCircleOfAUserWithoutPostsSaysThereIsNothing() {
		signIn(newUser("小周").optString("username"), "123456");
		MainActivity main = myTab().get();
		click(main, R.id.my_friends_layout);
		MyFriendsActivity mine = next(main, MyFriendsActivity.class);
		// A user with no posts gets the no-more-data toast while the screen stays open.
		waitFor(() -> "找不到更多数据！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(mine.isFinishing());
	}

	// Job 6: my messages, the newest first, each opening its details; a bad user_key gets none.
	@Test
	public void myMessagesListTheUsersMessagesAndEachOpensItsDetails() {
		signIn("13800138000", "123456");
		MainActivity main = myTab().get();
		click(main, R.id.my_mes_layout);
		MyMessageActivity messages = next(main, MyMessageActivity.class);
		ListView list = (ListView) messages.findViewById(R.id.my_message_lv);
		waitFor(() -> list.getAdapter() != null);
		// The preset account has exactly two messages.
		assertEquals(2, list.getAdapter().getCount());
		// getView builds the first row, and clicking its item opens the details screen.
		list.getAdapter().getView(0, null, list).findViewById(R.id.my_message_item).performClick();
		assertEquals("本周六上午社区广场有义诊活动，欢迎参加。",
				text(next(messages, MyMessageDetailsActivity.class), R.id.my_message_details_content));

		// commit writes synchronously, so the next screen reads the invalid key.
		prefs().edit().putString("user_key", "bad").commit();
		click(main, R.id.my_mes_layout);
		ListView none = (ListView) next(main, MyMessageActivity.class).findViewById(R.id.my_message_lv);
		waitFor(() -> "user_key无效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		// When the server refuses the key, the list gets no adapter.
		assertNull(none.getAdapter());
	}

	// Job 7: clearing the cache; the size before, and the new size back on the "my" tab.
	@Test
	public void clearingTheCacheEmptiesItAndTheMyTabShowsTheNewSize() throws Exception {
		File junk = new File(context().getCacheDir(), "junk");
		try (FileOutputStream out = new FileOutputStream(junk)) {
			// 300 * 1024 zero bytes, so the cache holds at least 300 KB before clearing.
			out.write(new byte[300 * 1024]);
		}
		ActivityController<MainActivity> main = myTab();
		assertTrue(kb(text(main.get(), R.id.my_clear_text)) >= 300);
		click(main.get(), R.id.my_clear_layout);
		MyClearActivity clear = next(main.get(), MyClearActivity.class);
		click(clear, R.id.clean_start);
		// The click deletes the file synchronously; the stop button appears later.
		assertFalse(junk.exists());
		waitFor(() -> clear.findViewById(R.id.clean_stop).getVisibility() == View.VISIBLE);
		// A key press after cleaning must not close the screen.
		clear.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		assertFalse(clear.isFinishing());
		click(clear, R.id.left_return_layout);
		// Hands the clean screen's result back so the tab can show the new size.
		result(main.get(), clear);
		assertTrue(kb(text(main.get(), R.id.my_clear_text)) < 100);
	}

	// Job 8: about, contact us (dialling the number), and the version check.
	@Test
	public void aboutContactUsAndACurrentVersionFromTheMyTab() {
		MainActivity main = myTab().get();
		click(main, R.id.my_about_layout);
		assertEquals("关于晋城帮", text(next(main, MyAboutActivity.class), R.id.title));
		click(main, R.id.my_phone_layout);
		ServiceActivity service = next(main, ServiceActivity.class);
		assertEquals("0356-0000000", text(service, R.id.phone_but));
		click(service, R.id.phone_but);
		CallPhoneActivity call = next(service, CallPhoneActivity.class);
		click(call, R.id.call_dialog_qd);
		// Confirming the dialog starts ACTION_CALL with a tel: uri of the shown number.
		Intent dial = shadowOf(call).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:0356-0000000", dial.getDataString());
		click(main, R.id.my_update_layout);
		waitFor(() -> "已是最新版本!".equals(ShadowToast.getTextOfLatestToast()));
		// With a current version, nothing is started.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aNewerVersionIsOfferedAtTheStartAndFromTheMyTabAndItsLinkOpens() {
		// Version code 0 makes the installed app older than the server's version, so an update is
		// offered.
		shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName()).setLongVersionCode(0);
		MainActivity main = myTab().get();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		// The offer made at start is taken first, so the one from the tab is checked on its own.
		next(main, VersionUploadActivity.class);
		click(main, R.id.my_update_layout);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		VersionUploadActivity update = next(main, VersionUploadActivity.class);
		assertEquals("首个版本。", text(update, R.id.upload_content));
		click(update, R.id.upload_qd);
		WebView browser = (WebView) next(update, RuntBrowserActivity.class).findViewById(R.id.browser);
		// Confirming opens the browser screen on the server's apk URL.
		assertEquals(JcServer.url("app/jc.apk"), shadowOf(browser).getLastLoadedUrl());
	}

	// Job 9: signing out clears the login state and the QQ/WeChat authorisations.
	@Test
	public void signingOutClearsTheStateAndTheAuthorisationsAndTheMyTabShowsSignedOut() {
		signIn("13800138000", "123456");
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		// Stores a userId in the QQ platform's db, so there is an authorisation to clear.
		qq.getDb().put("userId", "qq" + System.nanoTime());
		ActivityController<MainActivity> main = myTab();
		assertEquals("小明", text(main.get(), R.id.my_view_login));
		click(main.get(), R.id.my_exit_layout);
		ExitFromSettings exit = next(main.get(), ExitFromSettings.class);
		click(exit, R.id.exit_but);
		assertEquals("退出成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(Util.isLogin(exit));
		assertFalse(qq.isValid());
		main.pause().resume();
		assertEquals("登陆/注册", text(main.get(), R.id.my_view_login));
		assertEquals(View.GONE, main.get().findViewById(R.id.my_exit_layout).getVisibility());
	}

	// Job 10: the flash advert after the start, counting down to the introduction; an advert's page.
	@Test
	public void theFlashAdvertShowsAfterTheStartAndCountsDownToTheIntroduction() {
		myTab();
		// Opening the main screen first lets the app store the server's flash advert URL under
		// "fuction_url".
		waitFor(() -> prefs().getString("fuction_url", "").equals(JcServer.url("img/advert4.png")));
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
		AdvertisementActivity advert = next(start, AdvertisementActivity.class);
		// The counter drops by one each virtual second; after the remaining two seconds the
		// introduction starts and the advert finishes.
		assertEquals("跳过 3", text(advert, R.id.jump_but));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("跳过 2", text(advert, R.id.jump_but));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		next(advert, IntroduceActivity.class);
		assertTrue(advert.isFinishing());
	}

	@Test
	public void anAdvertOfTheBannerOpensItsOwnPage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager banner = (ViewPager) main.findViewById(R.id.home_viewpager);
		// The banner adapter is filled asynchronously; the advert page loads its content the same
		// way.
		waitFor(() -> banner.getAdapter() != null);
		((ImagePagerAdapter) banner.getAdapter()).getView(0, null, banner).performClick();
		AdvertActivity advert = next(main, AdvertActivity.class);
		waitFor(() -> text(advert, R.id.advert_content).length() != 0);
		assertEquals("社区夏季义诊活动，欢迎参加。", text(advert, R.id.advert_content));
	}

	private static SharedPreferences prefs() {
		// The same preferences file the app uses.
		return context().getSharedPreferences("jc_data", Context.MODE_PRIVATE);
	}

	private static ActivityController<MainActivity> myTab() {
		// The controller is returned so that tests can pause and resume the activity.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		click(main.get(), R.id.my_but_layout);
		return main;
	}

	/** The login screen as Util.setJumpLogin starts it. */
	private static UserLoginActivity login() {
		Intent intent = new Intent(context(), UserLoginActivity.class).putExtra("title", "登录");
		return Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
	}

	/** FindPasswordActivity opened from the login screen: tag "1" registers, "2" finds a password. */
	private static FindPasswordActivity findPassword(String tag) {
		UserLoginActivity login = login();
		click(login, tag.equals("1") ? R.id.user_login_register_layout : R.id.user_login_find_layout);
		return next(login, FindPasswordActivity.class);
	}

	private static String failedSignIn(String username, String password) {
		// Resets toasts so the returned text comes from this attempt; the result is null if no
		// toast appeared.
		ShadowToast.reset();
		assertFalse(signIn(username, password).isFinishing());
		return ShadowToast.getTextOfLatestToast();
	}

	/** A user of the test's own, with the password 123456. */
	private static JSONObject newUser(String nickname) {
		// Put straight into the server's list, with no registration. The auid is unique through
		// nanoTime, the gender is "0", and the head URL and user_key are empty.
		JSONObject user = new JSONObject(Map.of("auid", "t" + System.nanoTime(), "username", phone(),
				"password", "123456", "nickname", nickname, "gender", "0", "headurl", "", "user_key", ""));
		JcServer.list("users").put(user);
		return user;
	}

	private static String phone() {
		// 13 followed by the nanoTime remainder, zero-padded to nine digits, e.g. a remainder of
		// 123 gives 13000000123.
		return String.format("13%09d", System.nanoTime() % 1000000000L);
	}

	/** The SMS code that the SMSSDK stand-in wrote to the log for the phone, or null. */
	private static String code(String phone) {
		String code = null;
		// The last matching log line wins, so the code returned is the latest sent to the phone.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
			code = item.msg.contains(" " + phone + ": ") ? item.msg.substring(item.msg.lastIndexOf(' ') + 1) : code;
		}
		return code;
	}

	/** Hands the result of the screen that `from` started back to `from`. */
	/** A size as DataCleanManager formats it ("0.0B", "12.50KB", "3.20MB"), in KB. */
	private static double kb(String size) {
		// Strips capital letters and scales to KB: "12.50KB" gives 12.5, "3.20MB" gives 3276.8,
		// "0.0B" gives 0.
		double value = Double.parseDouble(size.replaceAll("[A-Z]", ""));
		return size.endsWith("MB") ? value * 1024 : size.endsWith("KB") ? value : value / 1024;
	}

	/**
	 * Sets the text directly, without key events; the view must be an EditText.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}
}
