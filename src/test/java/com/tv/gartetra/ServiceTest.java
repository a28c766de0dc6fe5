/*
 * Drives the housekeeping service screens end to end against the JcServer test server and checks
 * what they show and what the server stores. Each test starts a screen from a tab or from an
 * intent, taps through views found by id, and reads list rows by field through the shared AppTest
 * helpers. Loads are asynchronous, so every check that follows a tap or a drag waits for its
 * condition first. Tests that edit the server's seeded records in place restore them in a finally
 * block, because later tests rely on the seeded values. The private helpers at the end open
 * details, add and pick addresses, open the order list and confirm order actions.
 */
package com.tv.gartetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jc.server.JcServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Issue 10: service types, service lists, service details and service orders. Prices are in fen. */
public class ServiceTest extends AppTest {

	/**
	 * The order in which the housekeeping list shows every seeded service before any sort or
	 * filter is applied.
	 */
	private static final List<Object> ALL_SERVICES = Arrays.asList("日常保洁 2小时", "空调清洗", "小型搬家");

	// Job 1: housekeeping, from the home tab: the services narrowed by type, sorted by price, narrowed by shop, paged and refreshed.
	@Test
	public void housekeepingListsTheServicesByTypeSortAndShop() throws Exception {
		// The test walks one screen through type, sort and shop filters in turn, so each step's
		// expected rows depend on the filters that are still set from the steps before it.
		MainActivity main = main();
		main.findViewById(R.id.home_activity_housekeeping).performClick();
		HomeActivityHouseKeepActivity house = next(main, HomeActivityHouseKeepActivity.class);
		ListView services = (ListView) house.findViewById(R.id.goods_lstv);
		assertEquals(ALL_SERVICES, listed(services, "product_short_name"));
		house.findViewById(R.id.goods_classify_layout).performClick();
		ListView types = (ListView) house.findViewById(R.id.goods_classify_lv);
		assertEquals(Arrays.asList("家政保洁", "家电维修", "搬家服务"), listed(types, "service_type_name").subList(0, 3));
		// Type row 1 is the second type in the list, so only its one service should remain.
		row(types, 1, R.id.goods_type_item).performClick();
		waitFor(() -> rows(services, "product_short_name").equals(Arrays.asList("空调清洗")));
		// A drag from 400 to 100 moves the finger upward, which asks for the next page; with a
		// single row there is no next page, so the toast appears and the rows stay the same.
		drag(services, 400, 100);
		waitFor(() -> "找不到更多数据！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("空调清洗"), rows(services, "product_short_name"));
		// The "all" tab clears the type filter, which brings back the full seeded list.
		house.findViewById(R.id.goods_all_layout).performClick();
		waitFor(() -> rows(services, "product_short_name").equals(ALL_SERVICES));
		house.findViewById(R.id.goods_price_layout).performClick();
		// Price row 1 sorts from high to low. With the seeded prices ￥300.00, ￥80.00 and ￥60.00,
		// the moving service comes first and daily cleaning comes last.
		row((ListView) house.findViewById(R.id.goods_price_lv), 1, R.id.goods_type_item).performClick();
		waitFor(() -> rows(services, "product_short_name").equals(Arrays.asList("小型搬家", "空调清洗", "日常保洁 2小时")));
		house.findViewById(R.id.goods_screen_layout).performClick();
		ListView shops = (ListView) house.findViewById(R.id.goods_screen_lv);
		assertEquals(Arrays.asList("安心家政", "快修家电维修"), listed(shops, "shop_short_name"));
		// Shop row 0 keeps only that shop's two services, and the high-to-low sort set earlier
		// still applies to them.
		row(shops, 0, R.id.goods_type_item).performClick();
		waitFor(() -> rows(services, "product_short_name").equals(Arrays.asList("小型搬家", "日常保洁 2小时")));
		assertEquals("从高到低 安心家政", text(house, R.id.goods_price_text) + " " + text(house, R.id.goods_screen_text));
		// The test edits the server's record in place, so the next load returns the new price
		// without any reseeding.
		JSONObject moving = JcServer.item("services", "service_id", "3");
		try {
			// The server field service_price reaches the row as price_sale. A value of 28000 fen
			// is shown as ￥280.00.
			moving.put("service_price", "28000");
			// A drag from 100 to 400 pulls the list down, which reloads the first page with the
			// edited price.
			drag(services, 100, 400);
			waitFor(() -> "28000".equals(rows(services, "price_sale").get(0)));
			assertEquals("￥280.00", text(row(services, 0, R.id.home_shop_list_item), R.id.home_shop_list_item_price));
		} finally {
			// Puts back the seeded 30000 fen so later tests see the original price of ￥300.00.
			moving.put("service_price", "30000");
		}
		// Row 1 is still daily cleaning, because ￥280.00 keeps the moving service above it in the
		// high-to-low order.
		row(services, 1, R.id.home_shop_list_item).performClick();
		assertEquals("日常保洁 2小时", text(details(house), R.id.activity_service_title));
	}

	// Pulling up for the next page of housekeeping keeps the list where it was scrolled to.
	@Test
	public void theNextPageKeepsTheHousekeepingListWhereItWas() throws Exception {
		// The test fills the list past one page so that a second page exists to be loaded.
		JSONArray services = JcServer.list("services");
		// The seeded length is kept so the finally block can trim the list back to it exactly.
		int seeded = services.length();
		for (int i = 0; i < JcServer.PAGE_SIZE; i++) {
			// Each copy is a re-parsed clone of row 0, so editing its ids leaves the original
			// untouched. The ids stay distinct: i = 0 gives "100" and i = 1 gives "101".
			services.put(new JSONObject(services.getJSONObject(0).toString()).put("service_id", "10" + i).put("id", "10" + i));
		}
		try {
			MainActivity main = main();
			main.findViewById(R.id.home_activity_housekeeping).performClick();
			ListView list = (ListView) next(main, HomeActivityHouseKeepActivity.class).findViewById(R.id.goods_lstv);
			// The first load must stop at exactly one page, which leaves the remaining rows for
			// the pull-up.
			waitFor(() -> rows(list, "product_short_name").size() == JcServer.PAGE_SIZE);
			// The test scrolls to the last row of the first page and lets the main looper run for
			// 100 ms so that layout settles before the position is read.
			list.setSelection(JcServer.PAGE_SIZE - 1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			int at = list.getFirstVisiblePosition();
			drag(list, 400, 100);
			// The second page is complete once every seeded row and every added row is listed.
			waitFor(() -> rows(list, "product_short_name").size() == services.length());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Appending the second page must not jump the list back to its top.
			assertEquals(at, list.getFirstVisiblePosition());
		} finally {
			// Removing at the index equal to the seeded length shifts each later row down, so the
			// loop deletes only the added rows.
			while (services.length() > seeded) {
				services.remove(seeded);
			}
		}
	}

	// Jobs 5 and 2: the find tab's housekeeping grid shows the service types; a type lists its services.
	@Test
	public void theFindTabsTypesListTheirServices() {
		MainActivity main = findTab();
		GridView grid = (GridView) main.findViewById(R.id.find_housekeeping_grid);
		// Only the first three types are compared, so any extra types in the list cannot make this
		// check fail.
		assertEquals(Arrays.asList("家政保洁", "家电维修", "搬家服务"), listed(grid, "service_type_name").subList(0, 3));
		// The icon path is joined to the server's base address, so only its ending is compared.
		assertTrue(rows(grid, "icon_path").get(1).toString().endsWith("/img/service_type2.png"));
		// Grid cell 0 is the first type, which has exactly one seeded service.
		HouseServerListActivity list = open(main, grid, 0);
		assertEquals("家政保洁", text(list, R.id.title));
		ListView services = (ListView) list.findViewById(R.id.house_server_list_lv);
		assertEquals(Arrays.asList("日常保洁 2小时"), listed(services, "product_short_name"));
		assertEquals("￥60.00", text(row(services, 0, R.id.home_shop_list_item), R.id.home_shop_list_item_price));
		row(services, 0, R.id.home_shop_list_item).performClick();
		assertEquals("日常保洁 2小时", text(details(list), R.id.activity_service_title));
	}

	// Job 3: the details: price, texts, pictures, the shop's phone and the introduction.
	@Test
	public void detailsShowTheServiceItsPicturesItsShopsPhoneAndItsIntroduction() {
		// Service 2 loads with its price, standard, feature and hint texts, which are joined here
		// and compared in one assertion.
		HomeActivityServiceDetailsActivity details = service("2");
		assertEquals("￥80.00 每台计费 专业设备，深度清洗 清洗前请断电", text(details, R.id.activity_service_price) + " "
				+ text(details, R.id.home_service_details_standard) + " " + text(details, R.id.home_service_details_feature)
				+ " " + text(details, R.id.home_service_details_hint));
		ViewPager pager = (ViewPager) details.findViewById(R.id.activity_service_viewpager);
		((View) pager.getAdapter().instantiateItem(pager, 0)).performClick();
		assertTrue(next(details, ImagePageActivity.class).getIntent().getStringArrayListExtra("imgs").get(0).endsWith("/img/service2_1.png"));
		details.findViewById(R.id.service_details_phone).performClick();
		// The phone entry opens ServiceActivity, which shows the shop's number on its button.
		assertEquals("0571-88880004", text(next(details, ServiceActivity.class), R.id.phone_but));
		details.findViewById(R.id.activity_service_combo_layout).performClick();
		WebView web = (WebView) next(details, ShopInformationActivity.class).findViewById(R.id.shop_information_web_view);
		// The introduction is loaded into the WebView as data, so the test reads the last content
		// passed to loadDataWithBaseURL.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("挂机、柜机内外机清洗。"));
	}

	// Job 3: ordering a service from its details, with a delivery address, into the order's details.
	@Test
	public void orderingAServiceStoresTheOrderAndShowsIt() {
		// Ordering needs a signed-in user. This one is stored as auid 1, which the later
		// stored-order check expects.
		signIn("13800138000", "123456");
		// The nanoTime suffix makes the address text unique. Both the address picker and the
		// server lookup below find it by that text, so an order left by an earlier run cannot
		// match.
		String place = address("王先生", "13912345678", "平安巷9号" + System.nanoTime());
		HomeActivityServiceDetailsActivity details = service("3");
		details.findViewById(R.id.service_details_settlement).performClick();
		AffirmOrderActivity order = next(details, AffirmOrderActivity.class);
		View item = row((ListView) order.findViewById(R.id.affirm_order_lv), 0);
		// The check joins the service name, count "X1", goods price ￥300.00, freight ￥0.00 and
		// total ￥300.00, which means the total equals the goods price when freight is zero.
		assertEquals("小型搬家 X1 ￥300.00 ￥0.00 ￥300.00", text(item, R.id.affirm_order_item_goods_name) + " "
				+ text(item, R.id.affirm_order_item_goods_no) + " " + text(order, R.id.affirm_order_goods_price) + " "
				+ text(order, R.id.affirm_order_freight_price) + " " + text(order, R.id.affirm_order_total_price));
		pick(order, place);
		((EditText) order.findViewById(R.id.affirm_order_remark)).setText("上午来");
		order.findViewById(R.id.affirm_order_settlement).performClick();
		// Settling closes the confirmation screen before the order's details are started, so the
		// test waits for the close first.
		waitFor(order::isFinishing);
		OrderDetailsActivity shown = next(order, OrderDetailsActivity.class);
		// The details fill in after their own load, which is why the test waits for a non-empty
		// order number.
		waitFor(() -> text(shown, R.id.order_details_order_no).length() != 0);
		assertEquals("等待支付 " + place + " 上午来 ￥300.00", text(shown, R.id.order_details_but) + " "
				+ text(shown, R.id.order_details_consignee_add) + " " + text(shown, R.id.order_details_consignee_remark)
				+ " " + text(shown, R.id.order_details_order_total_price));
		JSONObject stored = JcServer.item("service_orders", "receiver_add", place);
		// The stored order is checked field by field: user 1, a total of 30000 fen (the ￥300.00
		// shown), status 0 as shown with the waiting-for-payment label, service 3, and a count of
		// 1.
		assertEquals("1 30000 0 3 1", stored.optString("auid") + " " + stored.optString("total_money") + " "
				+ stored.optString("order_status") + " " + stored.optJSONArray("service_order_detail").optJSONObject(0).optString("service_id")
				+ " " + stored.optJSONArray("service_order_detail").optJSONObject(0).optString("service_count"));
	}

	// Job 4: my service orders, from the "my" tab: all of them, the tab of those to comment, and an order's details.
	@Test
	public void myServiceOrdersListTheOrdersAndOpenTheirDetails() {
		// This user's seeded orders belong to two shops, and the list shows them newest first.
		signIn("13800138004", "123456");
		ServiceOrderActivity orders = orders();
		ListView all = (ListView) orders.findViewById(R.id.all_order_lv);
		assertEquals(Arrays.asList("快修家电维修", "安心家政"), listed(all, "shop_short_name"));
		assertEquals("等待支付 ￥160.00", text(row(all, 0, R.id.order_view_layout1), R.id.order_view_goods_state) + " "
				+ text(row(all, 0, R.id.order_view_layout1), R.id.order_view_total_price));
		// The to-comment tab shares the same adapter rows, so the test waits until its own list
		// has an adapter.
		orders.findViewById(R.id.goods_order_evaluate_layout).performClick();
		ListView evaluate = (ListView) orders.findViewById(R.id.evaluate_order_lv);
		waitFor(() -> evaluate.getAdapter() != null);
		// In this tab an order that is not awaiting a comment keeps its row but is hidden with
		// GONE, so row indexes still match the full list.
		assertEquals(View.GONE, row(evaluate, 0, R.id.order_view_layout1).getVisibility());
		assertEquals("待评价", text(row(evaluate, 1, R.id.order_view_layout1), R.id.order_view_goods_state));

		// Each order row holds a nested ListView with one row for each service in that order.
		ListView items = (ListView) row(all, 0, R.id.order_view_item_lv);
		assertEquals("空调清洗 X2", text(row(items, 0, R.id.order_view_goods_item), R.id.order_view_goods_item_name) + " "
				+ text(row(items, 0, R.id.order_view_goods_item), R.id.order_view_goods_item_no));
		row(items, 0, R.id.order_view_goods_item).performClick();
		OrderDetailsActivity details = next(orders, OrderDetailsActivity.class);
		waitFor(() -> text(details, R.id.order_details_order_no).length() != 0);
		// The details reload the order from the server, so the number, name, remark and total come
		// from the stored record.
		assertEquals("FW201506200930002 李明 周末上门 ￥160.00", text(details, R.id.order_details_order_no) + " "
				+ text(details, R.id.order_details_consignee_name) + " " + text(details, R.id.order_details_consignee_remark)
				+ " " + text(details, R.id.order_details_order_total_price));
		// The first row of the details list carries the shop of its service.
		assertEquals("快修家电维修", text(row((ListView) details.findViewById(R.id.order_details_lv), 0), R.id.order_details_item_supplier_name));
	}

	// Job 4: an unpaid service order stays unpaid after WeChat, and is cancelled, then deleted, from the list.
	@Test
	public void anUnpaidServiceOrderIsCancelledAndThenDeletedFromTheList() {
		signIn("13800138003", "123456");
		ServiceOrderActivity orders = orders();
		ListView all = (ListView) orders.findViewById(R.id.all_order_lv);
		// Ids "4" and "3" are this user's seeded orders, newest first, so row 0 is order 4.
		assertEquals(Arrays.asList("4", "3"), listed(all, "id"));
		row((ListView) row(all, 0, R.id.order_view_item_lv), 0, R.id.order_view_goods_item).performClick();
		OrderDetailsActivity details = next(orders, OrderDetailsActivity.class);
		waitFor(() -> "等待支付".equals(text(details, R.id.order_details_but)));
		details.findViewById(R.id.weichat_pay).performClick();
		// The WeChat request is seen only through its log line, which ends with this order's
		// prepay id.
		waitFor(() -> ShadowLog.getLogsForTag("WXAPI").stream().anyMatch(log -> log.msg.endsWith("prepayId=wxFW201506220800004")));
		JSONObject order = JcServer.item("service_orders", "service_order_id", "4");
		// Starting a payment leaves the stored status at 0, so the order stays unpaid.
		assertEquals("0", order.optString("order_status"));
		// Cancelling moves the stored status from 0 to 3 and relabels the row. Deleting then moves
		// it to 5 and hides the row rather than removing it.
		operate(orders, row(all, 0, R.id.order_view_but), "取消订单");
		waitFor(() -> "客户取消".equals(text(row(all, 0, R.id.order_view_layout1), R.id.order_view_goods_state)));
		assertEquals("3", order.optString("order_status"));
		operate(orders, row(all, 0, R.id.order_view_but), "删除订单");
		waitFor(() -> row(all, 0, R.id.order_view_layout1).getVisibility() == View.GONE);
		assertEquals("5", order.optString("order_status"));
	}

	// Job 4: the seeded service order on its way is received in its details, then its service is commented on;
	// the service's details show it.
	@Test
	public void aServiceOfAnOrderIsReceivedCommentedOnAndItsDetailsShowIt() {
		signIn("13800138000", "123456");
		ServiceOrderActivity orders = orders();
		ListView all = (ListView) orders.findViewById(R.id.all_order_lv);
		// The row is found by order id rather than by position, because the ordering test adds
		// orders for this same user.
		int at = listed(all, "id").indexOf("5");
		assertEquals("配送中", text(row(all, at, R.id.order_view_layout1), R.id.order_view_goods_state));
		row((ListView) row(all, at, R.id.order_view_item_lv), 0, R.id.order_view_goods_item).performClick();
		// The test keeps the controller so that the same details screen can be read again after
		// the receipt reloads it.
		ActivityController<OrderDetailsActivity> shown = open(orders, OrderDetailsActivity.class);
		status(shown, "配送中").findViewById(R.id.affirm_but).performClick();
		// Receiving asks for confirmation first; the success toast appears only after the dialog
		// is confirmed.
		confirm(shown.get(), "确定收货？");
		assertEquals("收货成功！", ShadowToast.getTextOfLatestToast());
		// After the receipt, the service row offers the comment action that it did not offer
		// before.
		OrderDetailsActivity details = status(shown, "待评价");
		View evaluate = row((ListView) details.findViewById(R.id.order_details_lv), 0, R.id.order_details_item_toEvaluate);
		assertEquals("去评价", ((TextView) evaluate).getText().toString());
		evaluate.performClick();
		CompileCommentActivity comment = next(details, CompileCommentActivity.class);
		((RatingBar) comment.findViewById(R.id.comment_ratingBar)).setRating(5);
		((EditText) comment.findViewById(R.id.comment_et)).setText("师傅很细心。");
		comment.findViewById(R.id.right_one).performClick();
		waitFor(comment::isFinishing);
		// A successful comment both shows its toast and moves order 5's stored status to 7.
		assertEquals("评价成功！ 7", ShadowToast.getTextOfLatestToast() + " "
				+ JcServer.item("service_orders", "service_order_id", "5").optString("order_status"));
		// Order 5 is for service 1, so the new comment must appear first in that service's comment
		// list.
		ListView pings = (ListView) service("1").findViewById(R.id.activity_service_ping_lv);
		assertEquals("师傅很细心。 小明", listed(pings, "product_comment").get(0) + " " + rows(pings, "au_nickname").get(0));
	}

	// Rule: details that failed to load open neither the introduction nor the order when tapped.
	@Test
	public void detailsThatFailedToLoadOpenNothing() {
		signIn("13800138000", "123456");
		// No service has product_id "99", so the details load fails and their fields stay empty.
		Intent intent = new Intent(context(), HomeActivityServiceDetailsActivity.class).putExtra("product_id", "99").putExtra("title", "服务详情");
		HomeActivityServiceDetailsActivity details = Robolectric.buildActivity(HomeActivityServiceDetailsActivity.class, intent).setup().get();
		// The failed load is allowed to finish before the taps, so that neither tap races an
		// unfinished request.
		settle();
		details.findViewById(R.id.activity_service_combo_layout).performClick();
		details.findViewById(R.id.service_details_settlement).performClick();
		// Neither tap started a screen: the queue of started activities is empty.
		assertNull(shadowOf(details).getNextStartedActivity());
	}

	// A recycled row of an order without services shows none of the order that it showed before.
	@Test
	public void aRecycledRowOfAnOrderWithoutServicesShowsNoneOfAnothers() throws Exception {
		signIn("13800138004", "123456");
		// Order 1 has its services emptied in place, and the finally block restores them.
		JSONObject order = JcServer.item("service_orders", "service_order_id", "1");
		JSONArray details = order.getJSONArray("service_order_detail");
		order.put("service_order_detail", new JSONArray());
		try {
			ListView all = (ListView) orders().findViewById(R.id.all_order_lv);
			// Row 0 is order 2, which still has services, and row 1 is the emptied order 1.
			assertEquals(Arrays.asList("2", "1"), listed(all, "id"));
			// Passing row 0 as the convert view makes the adapter reuse it for order 1. The nested
			// list must then drop order 2's services instead of keeping them.
			View recycled = all.getAdapter().getView(1, row(all, 0), all);
			assertEquals(Arrays.asList(), rows((ListView) recycled.findViewById(R.id.order_view_item_lv), "product_short_name"));
		} finally {
			order.put("service_order_detail", details);
		}
	}

	// Rule: ordering signed out opens the login instead, and stores no order.
	@Test
	public void orderingSignedOutOpensTheLogin() {
		// With no user signed in, the test counts the stored orders beforehand to prove that none
		// is added.
		int before = JcServer.list("service_orders").length();
		HomeActivityServiceDetailsActivity details = service("1");
		details.findViewById(R.id.service_details_settlement).performClick();
		next(details, UserLoginActivity.class);
		assertEquals(before, JcServer.list("service_orders").length());
	}

	// Rule: a type without services shows none and says so.
	@Test
	public void aTypeWithoutServicesSaysThereAreNone() {
		JSONArray types = JcServer.list("service_types");
		// Adds a type with id "99" and no services. It goes at the end, which is why the finally
		// block removes the last element.
		types.put(new JSONObject(Map.of("service_type_id", "99", "service_type_name", "宠物照看", "icon_path", "img/service_type99.png")));
		try {
			MainActivity main = findTab();
			GridView grid = (GridView) main.findViewById(R.id.find_housekeeping_grid);
			// The new type's cell is found by name, because the grid's order follows the server's
			// list.
			HouseServerListActivity list = open(main, grid, listed(grid, "service_type_name").indexOf("宠物照看"));
			waitFor(() -> "找不到更多数据！".equals(ShadowToast.getTextOfLatestToast()));
			// An empty result leaves the list without any adapter rather than with an empty one.
			assertNull(((ListView) list.findViewById(R.id.house_server_list_lv)).getAdapter());
		} finally {
			types.remove(types.length() - 1);
		}
	}

	// Rule: another user's service orders are neither listed nor shown.
	@Test
	public void anotherUsersOrderIsNeitherListedNorShown() {
		// This user owns no service orders, so the order list never gets an adapter.
		signIn("13800138002", "123456");
		assertNull(((ListView) orders().findViewById(R.id.all_order_lv)).getAdapter());
		// Order 2 belongs to another seeded user. Opening it directly must show the not-found
		// toast and leave the order number empty.
		Intent intent = new Intent(context(), OrderDetailsActivity.class).putExtra("title", "订单详情").putExtra("id", "2").putExtra("type_tag", 2);
		OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
		waitFor(() -> "没有找到相关数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(details, R.id.order_details_order_no));
	}

	/** Taps a cell of the find tab's housekeeping grid, and opens the type's services. */
	private static HouseServerListActivity open(MainActivity main, GridView grid, int position) {
		// Each grid cell's clickable view is found by its item id; tapping it starts the type's
		// service list.
		row(grid, position, R.id.find_classey_grid_item).performClick();
		return next(main, HouseServerListActivity.class);
	}

	/** The details of a service, opened as the lists open them, once they show. */
	private static HomeActivityServiceDetailsActivity service(String id) {
		// The extras are product_id and title, the same ones the list screens pass.
		Intent intent = new Intent(context(), HomeActivityServiceDetailsActivity.class).putExtra("product_id", id);
		// details() waits until the title has loaded before returning, so callers can read the
		// fields at once.
		return details(Robolectric.buildActivity(HomeActivityServiceDetailsActivity.class, intent.putExtra("title", "服务详情")).setup().get());
	}

	/**
	 * Accepts either a details screen, which is used as it is, or a screen whose next started
	 * activity is the details. Either way it waits until the title text is non-empty, which marks
	 * a finished load.
	 */
	private static HomeActivityServiceDetailsActivity details(Activity from) {
		HomeActivityServiceDetailsActivity details = from instanceof HomeActivityServiceDetailsActivity
				? (HomeActivityServiceDetailsActivity) from : next(from, HomeActivityServiceDetailsActivity.class);
		waitFor(() -> text(details, R.id.activity_service_title).length() != 0);
		return details;
	}

	/** Adds a delivery address as the address list's "new" button does, and returns its text. */
	private static String address(String name, String tel, String place) {
		// The "tag" extra of "2" matches what the address list's new button passes.
		Intent intent = new Intent(context(), MyAmendAddressActivity.class).putExtra("title", "新增地址").putExtra("tag", "2");
		MyAmendAddressActivity amend = Robolectric.buildActivity(MyAmendAddressActivity.class, intent).setup().get();
		((EditText) amend.findViewById(R.id.my_linkman_et)).setText(name);
		((EditText) amend.findViewById(R.id.my_phone_et)).setText(tel);
		((EditText) amend.findViewById(R.id.my_address_et)).setText(place);
		// The right-hand title button saves the address. Waiting for the screen to close ensures
		// the server has it before the test picks it.
		amend.findViewById(R.id.right_one).performClick();
		waitFor(amend::isFinishing);
		return place;
	}

	/** Picks the address through the order's address list, which hands it back. */
	private static void pick(AffirmOrderActivity order, String place) {
		// The picker loads its addresses asynchronously, so the test waits until the new address
		// is listed.
		order.findViewById(R.id.select_consignee_address).performClick();
		MyConsigneeActivity picker = next(order, MyConsigneeActivity.class);
		ListView list = (ListView) picker.findViewById(R.id.my_consignee_lv);
		waitFor(() -> rows(list, "receiver_add").contains(place));
		// The row is chosen by its address text, so other saved addresses do not shift the choice.
		row(list, rows(list, "receiver_add").indexOf(place), R.id.my_consignee_layout).performClick();
		// result() hands the picker's result back to the order screen, which then shows the chosen
		// address.
		result(order, picker);
		assertEquals(place, text(order, R.id.consignee_address));
	}

	/** My service orders, opened from the "my" tab, once their loads are done. */
	private static ServiceOrderActivity orders() {
		MainActivity main = main();
		// The "my" tab has to be selected first, because the service-orders entry sits on that
		// tab.
		main.findViewById(R.id.my_but_layout).performClick();
		main.findViewById(R.id.my_service_order_layout).performClick();
		ServiceOrderActivity orders = next(main, ServiceOrderActivity.class);
		// The order screens show loading dialogs. The test waits until none is showing, so that
		// every list has loaded.
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		return orders;
	}

	/** Taps an order's button, checks its text, confirms the dialog it opens and hands back its result. */
	private static void operate(ServiceOrderActivity orders, View button, String text) {
		// The button's label is checked first, so the action matches the order's current state.
		assertEquals(text, ((TextView) button).getText().toString());
		button.performClick();
		OperateDialogActivity dialog = next(orders, OperateDialogActivity.class);
		dialog.findViewById(R.id.operate_dialog_qd).performClick();
		waitFor(dialog::isFinishing);
		// The dialog's result is passed back to the order list, which then carries out the
		// confirmed action.
		result(orders, dialog);
	}
}
