/*
 * Gives the app's Robolectric tests a shared base: JcServer is started once per test class, and
 * helpers drive screens as a user would by signing in, tapping rows, confirming dialogs and
 * dragging lists. After each action they block in waitFor, which keeps idling the main looper
 * until a condition holds. settle joins the two sides: it reads the HTTP client's thread pool and
 * waits until no request thread is active and the looper is idle, and it runs after every test. A
 * screen started by another is built from the intent the starting screen recorded, so open and
 * next must come after the click that started it.
 */
package com.tv.gartetra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.gartetra.utils.MyHttpClient;
import com.gartetra.utils.pullToRefresh.PullToRefreshLayout;
import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import jc.server.JcServer;

import org.junit.After;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the app's tests: starts the server stand-in once, and waits for the answers of the
 * app's calls by idling the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void startServer() {
		JcServer.start();
	}

	/** Lets the calls still running end within their test, so no answer reaches the next one. */
	@After
	public void finishCalls() {
		settle();
	}

	/** Waits until no call is running and every answer has been handled. */
	protected static void settle() {
		// The pool comes from MyHttpClient's static field named client, looked up by a string, so
		// renaming that field breaks every test at run time with a RuntimeException rather than at
		// compile time.
		ThreadPoolExecutor pool;
		try {
			Field field = MyHttpClient.class.getDeclaredField("client");
			field.setAccessible(true);
			// get(null) works only because the field is static.
			pool = (ThreadPoolExecutor) ((AsyncHttpClient) field.get(null)).getThreadPool();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		// Both halves are needed: a request thread that has ended may still have posted its answer
		// to the looper, and an idle looper says nothing about requests still running off it.
		waitFor(() -> pool.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Idles the main looper until the condition holds, for 10 s at most. */
	protected static void waitFor(BooleanSupplier condition) {
		// The deadline uses wall-clock time because the request threads run in real time, not on
		// Robolectric's clock.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling before the first check lets a condition met by work already queued pass
			// without any sleep.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The condition is checked before the deadline, so one that holds on the last pass
			// still succeeds; after ten seconds the test fails with "timed out".
			Assert.assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// The short sleep gives request threads time to post their answers before the next
				// idle.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Signs in through the login screen, as a user does. */
	protected static UserLoginActivity signIn(String username, String password) {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_login_phone)).setText(username);
		((EditText) login.findViewById(R.id.user_login_password)).setText(password);
		// Comparing against the dialog shown before the click tells whether the click opened a
		// progress dialog; if it opened none, nothing is waited for and the login screen is
		// returned as it is.
		Dialog before = ShadowDialog.getLatestDialog();
		login.findViewById(R.id.user_login_but).performClick();
		// The call's progress dialog closes when its answer has been handled.
		Dialog progress = ShadowDialog.getLatestDialog();
		if (progress != before) {
			waitFor(() -> !progress.isShowing());
		}
		return login;
	}

	/** Hands the result of a screen back to the screen that started it. */
	protected static void result(Activity from, Activity started) {
		// receiveResult matches started's intent to the request that from made, and calls from's
		// onActivityResult with the code and data that started set.
		shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
	}

	/** Picks the picture in the album from the picture screen, and hands it back to the screen that opened it. */
	protected static void pickFromAlbum(Activity screen, SelectPicActivity select, File picture) {
		select.findViewById(R.id.select_pic_album).performClick();
		// The album button must start an ACTION_PICK intent, which is then answered as a gallery
		// would, with the file's Uri as the picked data.
		Intent pick = shadowOf(select).getNextStartedActivity();
		Assert.assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The picture screen's own result exists only after it has handled the pick, so this must
		// come after receiveResult.
		result(screen, select);
	}

	/** Starts the activity that the given one started last, and checks its class. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		return open(from, type).get();
	}

	/** Like next(), but keeping the controller. */
	protected static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent from the queue, so each started screen can be
		// opened once; a second call returns the one started after it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		Assert.assertNotNull("no activity started", intent);
		Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building from the recorded intent passes its extras to the new screen.
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Reloads the order details, as on returning to them, until they show the status. */
	protected static OrderDetailsActivity status(ActivityController<OrderDetailsActivity> details, String status) {
		// The details load in both onCreate and onResume: no earlier answer may come after this one.
		settle();
		// Pausing and resuming runs onResume again, which starts a new load.
		details.pause().resume();
		// Waits until the details button's text equals status, and times out after ten seconds if
		// no load ever shows it.
		waitFor(() -> status.equals(text(details.get(), R.id.order_details_but)));
		return details.get();
	}

	/** Confirms the OperateDialogActivity that the screen started, after checking its question, and hands back its result. */
	protected static void confirm(Activity from, String question) {
		OperateDialogActivity dialog = next(from, OperateDialogActivity.class);
		Assert.assertEquals(question, text(dialog, R.id.operate_tv2));
		dialog.findViewById(R.id.operate_dialog_qd).performClick();
		// The result is read only once the dialog is finishing, after its click has been handled.
		waitFor(dialog::isFinishing);
		// A dialog that finishes without setting a result intent hands nothing back.
		if (shadowOf(dialog).getResultIntent() != null) {
			result(from, dialog);
		}
	}

	/** The texts that a screen shows, one line, printed for the README's tour. */
	protected static String texts(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		// For example, a screen whose visible texts are "A" and "B" gives its class name followed
		// by ":" and " A B", because each text is added with a leading space.
		String line = activity.getClass().getSimpleName() + ":" + sb;
		System.out.println(line);
		return line;
	}

	private static void collect(View view, StringBuilder sb) {
		// A view that is invisible or gone is skipped along with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// The walk is depth-first with parents before children, so texts follow the view tree's
		// order; buttons and edit texts count because they are TextViews.
		if (view instanceof TextView && ((TextView) view).getText().length() != 0) {
			sb.append(' ').append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}

	protected static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	protected static MainActivity findTab() {
		MainActivity main = main();
		main.findViewById(R.id.server_but_layout).performClick();
		// Idling runs the work that the tab switch posted.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The details of a goods, opened as the adapters open them, once they show. */
	protected static HomeActivityGoodDetailsActivity goods(String productId) {
		// The extras are the ones the adapters send when they open the goods.
		Intent intent = new Intent(context(), HomeActivityGoodDetailsActivity.class).putExtra("product_id", productId).putExtra("title", "商品详情");
		HomeActivityGoodDetailsActivity goods = Robolectric.buildActivity(HomeActivityGoodDetailsActivity.class, intent).setup().get();
		// The title is empty until the details call has been answered, so a filled title means the
		// goods have loaded.
		waitFor(() -> text(goods, R.id.activity_good_title).length() != 0);
		return goods;
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(View in, int id) {
		// Throws NullPointerException if no view has the id, and ClassCastException if that view
		// is not a TextView.
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	protected static void click(AdapterView<?> list, int position) {
		// The row comes fresh from getView rather than from the screen, and the position also
		// serves as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** A row that the list binds. */
	protected static View row(AdapterView<?> list, int position) {
		// Each call binds a new row with no view to reuse, so two calls return different views,
		// both carrying the listeners the adapter sets.
		return list.getAdapter().getView(position, null, list);
	}

	/** The view of the given id in a row that the list binds. */
	protected static View row(AdapterView<?> list, int position, int id) {
		return row(list, position).findViewById(id);
	}

	/** The values under key of the rows that a list or grid shows. */
	protected static List<Object> rows(AdapterView<?> list, String key) {
		List<Object> values = new ArrayList<Object>();
		// A list with no adapter yet gives an empty list instead of failing; every item must be a
		// Map, or the cast fails.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			values.add(((Map<?, ?>) list.getAdapter().getItem(i)).get(key));
		}
		return values;
	}

	/** The rows that a list shows once it has them. */
	protected static List<Object> listed(AdapterView<?> list, String key) {
		// Waiting for the adapter keeps a list that has not loaded yet from reading as empty.
		waitFor(() -> list.getAdapter() != null);
		return rows(list, key);
	}

	/** Drags a finger on the pull-to-refresh layout around the view, lets go, and waits for it to settle. */
	protected static void drag(View inside, int fromY, int toY) {
		View layout = inside;
		// The view must sit inside a PullToRefreshLayout, or the walk fails once it runs out of
		// View parents.
		while (!(layout instanceof PullToRefreshLayout)) {
			layout = (View) layout.getParent();
		}
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			// The three events are 20 ms apart at x = 100: down at fromY, then move and up at toY.
			// For example, drag(list, 400, 100) pulls 300 px upward.
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, i == 0 ? fromY : toY, 0));
		}
		// Advancing the clock by two seconds lets the layout's delayed work after the release run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
