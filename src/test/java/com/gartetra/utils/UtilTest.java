package com.gartetra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tv.gartetra.AppTest;
import com.tv.gartetra.UserLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UtilTest extends AppTest {

	@Test
	public void signingInStoresTheLoginStateThatTheScreensRead() {
		assertFalse(Util.isLogin(context()));
		UserLoginActivity login = signIn("13800138000", "123456");
		assertTrue(login.isFinishing());
		assertTrue(Util.isLogin(context()));
	}

	@Test
	public void aFailureAnswerShowsTheServersMessageAndSignsNoOneIn() {
		UserLoginActivity login = signIn("13800138000", "654321");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(Util.isLogin(context()));
	}

	@Test
	public void pricesTimesAndMobileNumbersFollowTheirRules() {
		// Prices are kept in fen and shown in yuan.
		assertEquals("￥25.50", Util.formatPrice(2550));
		assertEquals("2015-06-18 09:30", Util.getTimeStr("2015-06-18 09:30:00"));
		assertTrue(Util.isMobileNum("13800138000"));
		assertFalse(Util.isMobileNum("12800138000"));
		assertFalse(Util.isMobileNum("1380013800"));
	}
}
