/*
 * Checks Util's login state and its price, time and mobile-number helpers. It also checks that
 * Parse copes with JSON that leaves out nested arrays or sets them to null. All tests run under
 * AppTest's setup, whose server answers the sign-ins.
 */
package com.gartetra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tv.gartetra.AppTest;
import com.tv.gartetra.UserLoginActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UtilTest extends AppTest {

	@Test
	public void signingInStoresTheLoginStateThatTheScreensRead() {
		// Each test starts signed out, and a finishing login screen means the server accepted the
		// sign-in.
		assertFalse(Util.isLogin(context()));
		UserLoginActivity login = signIn("13800138000", "123456");
		assertTrue(login.isFinishing());
		assertTrue(Util.isLogin(context()));
	}

	@Test
	public void aFailureAnswerShowsTheServersMessageAndSignsNoOneIn() {
		UserLoginActivity login = signIn("13800138000", "654321");
		// The toast carries the server's own message, and the screen stays open.
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(Util.isLogin(context()));
	}

	@Test
	public void pricesTimesAndMobileNumbersFollowTheirRules() {
		// Prices are kept in fen and shown in yuan.
		assertEquals("￥25.50", Util.formatPrice(2550));
		// Seconds are dropped from the server's time string.
		assertEquals("2015-06-18 09:30", Util.getTimeStr("2015-06-18 09:30:00"));
		assertTrue(Util.isMobileNum("13800138000"));
		// This number is rejected for its second digit; the next one for having only ten digits.
		assertFalse(Util.isMobileNum("12800138000"));
		assertFalse(Util.isMobileNum("1380013800"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void postsTypesAndOrdersWithoutTheirInnerListsParseWithEmptyOnes() {
		// A post without comments or likes, a type without children and an order without items leave their arrays out.
		String feed = "{\"ret\":0,\"msg\":\"\",\"result\":{\"adverttoplist\":[],\"friends_msg_list\":[{\"friends_id\":\"4\",\"createTime\":\"2015-06-18 09:30:00\"}]}}";
		// Both friends-circle parsers read the same feed shape, so each must fill in the missing
		// arrays.
		for (List<Map<String, Object>> parsed : Arrays.asList(Parse.friendsListParse(feed), Parse.MyFriendsListParse(feed))) {
			Map<String, Object> post = ((List<Map<String, Object>>) parsed.get(0).get("msg_list")).get(0);
			assertEquals(Collections.emptyList(), post.get("com_list"));
			assertEquals(Collections.emptyList(), post.get("like_list"));
		}
		List<Map<String, Object>> types = Parse.goodsTypeListParse("{\"ret\":0,\"msg\":\"\",\"result\":{\"product_type_list\":[{\"product_type_id\":\"1\",\"product_type_name\":\"水果\"}]}}");
		// The type's own entry inside list2 gets an empty level_list when it has no children.
		assertEquals(Collections.emptyList(), ((List<Map<String, Object>>) types.get(0).get("list2")).get(0).get("level_list"));
		List<Map<String, Object>> orders = Parse.goodsOrderListParse("{\"ret\":0,\"msg\":\"\",\"result\":{\"product_order_list\":[{\"product_order_id\":\"5\"}]}}");
		assertEquals(Collections.emptyList(), orders.get(0).get("detail_list"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void forumPostsWithNullPicturesParseWithNoPictures() {
		// With a JSON null for the pictures, both forum parsers must give an empty url_list.
		String posts = "{\"ret\":0,\"msg\":\"\",\"result\":{\"forum_type_list\":[],\"forum_msg_list\":[{\"forum_msg_id\":\"4\",\"createTime\":\"2015-06-18 09:30:00\",\"forum_contentpics\":null}]}}";
		for (List<Map<String, Object>> parsed : Arrays.asList(Parse.sheqHomeListParse(posts), Parse.sheqTieZiListParse(posts))) {
			assertEquals(Collections.emptyList(), ((List<Map<String, Object>>) parsed.get(0).get("list2")).get(0).get("url_list"));
		}
	}
}
