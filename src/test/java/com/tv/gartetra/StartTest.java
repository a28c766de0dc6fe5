/*
 * Robolectric tests of the app's screens: one follows a launch from StartActivity through
 * IntroduceActivity's pager to MainActivity's home news, and the other checks that MainActivity's
 * tab labels follow the tabpager whether it moves by a button click or by a page change.
 */
package com.tv.gartetra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

	@Test
	public void startRunsThroughTheIntroductionToTheHomeTabsNews() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		texts(start);
		// peekNextStartedActivity looks at the pending start without removing it from
		// Robolectric's queue.
		waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
		IntroduceActivity intro = next(start, IntroduceActivity.class);
		Button startButton = (Button) intro.findViewById(R.id.introduce_start);
		assertEquals(View.GONE, startButton.getVisibility());
		((ViewPager) intro.findViewById(R.id.introduce_viewpager)).setCurrentItem(1);
		assertEquals(View.VISIBLE, startButton.getVisibility());
		texts(intro);
		startButton.performClick();

		MainActivity main = next(intro, MainActivity.class);
		ListView news = (ListView) main.findViewById(R.id.home_news_lv);
		// Waits for an adapter with at least one row, so getItem(0) below does not fail on an
		// empty list.
		waitFor(() -> news.getAdapter() != null && news.getAdapter().getCount() > 0);
		// The pinned news comes first.
		assertEquals("社区举办夏季义诊活动", ((Map<?, ?>) news.getAdapter().getItem(0)).get("news_title"));
		texts(main);
	}

	@Test
	public void tabsSwitchByTheirButtonsAndBySwiping() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.tabpager);
		int red = main.getResources().getColor(R.color.main_text_d);
		int grey = main.getResources().getColor(R.color.main_text);

		main.findViewById(R.id.my_but_layout).performClick();
		assertEquals(4, pager.getCurrentItem());
		assertEquals(red, ((TextView) main.findViewById(R.id.tv5)).getCurrentTextColor());
		assertEquals(grey, ((TextView) main.findViewById(R.id.tv1)).getCurrentTextColor());

		// Moving the pager directly, as a swipe does, must move the main_text_d colour to tv4 and
		// turn tv5 back to main_text.
		pager.setCurrentItem(3);
		assertEquals(red, ((TextView) main.findViewById(R.id.tv4)).getCurrentTextColor());
		assertEquals(grey, ((TextView) main.findViewById(R.id.tv5)).getCurrentTextColor());
	}
}
