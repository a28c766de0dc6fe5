/*
 * Drives the app's screens under Robolectric against an in-process JcServer, checking delivery
 * addresses and goods orders from placing through paying, cancelling, receiving and commenting.
 * Each test starts signed in, goes through the screens with clicks, and checks both what the
 * screens show and the records the server keeps. Screens load asynchronously, so every step that
 * follows a click waits with waitFor until the expected text, row or toast appears. The private
 * helpers chain together: buyNow opens the confirmation, pickAddress adds and picks an address,
 * settle submits and opens the details, and stored reads back the server's record for those
 * details.
 */
package com.tv.gartetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jc.server.JcServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Issue 9: delivery addresses, and goods orders: confirming, paying, the lists, details, cancelling, receiving, commenting. */
public class OrderTest extends AppTest {

	/**
	 * Runs before every test, so each one begins signed in as the same seeded user, whatever an
	 * earlier test did.
	 */
	@Before
	public void signInTheSeededUser() {
		signIn("13800138000", "123456");
	}

	// Job 1: the addresses from the "my" tab: one is added, listed, opened and deleted.
	@Test
	public void anAddressIsAddedListedAndDeleted() {
		MainActivity main = main();
		// The address entry sits on the "my" tab, which main() has already selected.
		main.findViewById(R.id.my_address_layout).performClick();
		ActivityController<MyConsigneeActivity> mine = open(main, MyConsigneeActivity.class);
		ListView list = (ListView) mine.get().findViewById(R.id.my_consignee_lv);
		String name = addAddress(mine, "张");
		// The row is found by the receiver's name, because the list may also hold addresses that
		// earlier runs left behind.
		View row = row(list, rows(list, "receiver_name").indexOf(name));
		assertEquals("13912345678 幸福路" + name, text(row, R.id.my_consignee_phone, R.id.my_consignee_address));
		row.findViewById(R.id.my_consignee_layout).performClick();
		MyAmendAddressActivity address = next(mine.get(), MyAmendAddressActivity.class);
		assertEquals("幸福路" + name, text(address, R.id.my_address_et));
		address.findViewById(R.id.my_delete_address).performClick();
		// The screen closes itself once the server confirms the deletion, so the toast is read
		// only after it is finishing.
		waitFor(address::isFinishing);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(JcServer.list("receive_addresses").toString().contains(name));
		// Pausing and resuming the list screen makes it load again; without this it would still
		// show the deleted address.
		mine.pause().resume();
		// Deleting the last address can leave the list hidden rather than empty, so either outcome
		// counts as gone.
		waitFor(() -> list.getVisibility() == View.GONE || !rows(list, "receiver_name").contains(name));
	}

	// Job 2: buying now: the goods, freight and total, an address picked (and made the default), the order placed.
	@Test
	public void anOrderIsConfirmedWithAPickedAddressAndOpensItsDetails() throws Exception {
		AffirmOrderActivity affirm = buyNow("2");
		View row = row(affirm.findViewById(R.id.affirm_order_lv), 0);
		assertEquals("鲜榨橙汁 X1", text(row, R.id.affirm_order_item_goods_name, R.id.affirm_order_item_goods_no));
		// The stored money is in hundredths and is shown with two decimals: 1250 shows as 12.50,
		// the freight of 500 as 5.00, and the total 1250 + 500 = 1750 as 17.50.
		assertEquals("￥12.50 ￥5.00 ￥17.50", text(affirm, R.id.affirm_order_goods_price, R.id.affirm_order_freight_price, R.id.affirm_order_total_price));
		String name = pickAddress(affirm);
		assertEquals(name, text(affirm, R.id.consignee_name));
		// Picking an address in the confirmation also makes it the default on the server, which
		// shows as isdefault 1 next to the fields that were typed in.
		assertTrue(JcServer.list("receive_addresses").toString().contains("\"receiver_name\":\"" + name
				+ "\",\"receiver_tel\":\"13912345678\",\"receiver_add\":\"幸福路" + name + "\",\"isdefault\":\"1\""));
		((EditText) affirm.findViewById(R.id.affirm_order_remark)).setText("请放门卫室");
		JSONObject order = stored(settle(affirm).get());
		// A freshly placed order has status 0 and keeps the same hundredths amounts that the
		// confirmation showed.
		assertEquals("0 1250 500 1750 请放门卫室 " + name, order.optString("order_status") + " " + order.optString("product_money") + " "
				+ order.optString("carriage") + " " + order.optString("total_money") + " " + order.optString("receiver_notes") + " " + order.optString("receiver_name"));
	}

	// Job 3: my goods orders from the "my" tab: each tab shows the orders of its status, and an order opens its details.
	@Test
	public void theOrderTabsShowTheOrdersOfTheirStatusAndOpenTheirDetails() throws Exception {
		JSONObject order = stored(placeOrder("1").get());
		String id = order.getString("product_order_id");
		GoodsOrderActivity orders = orders();
		ListView all = list(orders, R.id.all_order_lv, id, "0");
		assertEquals("等待支付 ￥68.00 取消订单", text(order(all, id), R.id.order_view_goods_state, R.id.order_view_total_price, R.id.order_view_but));
		// The three arrays line up by index: each status is written into the stored order before
		// its tab is opened, so that tab's list must show the order when it reloads.
		String[] statuses = { "0", "1", "2", "6", "7" };
		int[] tabs = { R.id.goods_order_payment_layout, R.id.goods_order_deliver_layout, R.id.goods_order_delivery_layout,
				R.id.goods_order_evaluate_layout, R.id.goods_order_all_layout };
		int[] lists = { R.id.payment_order_lv, R.id.deliver_order_lv, R.id.delivery_order_lv, R.id.evaluate_order_lv, R.id.all_order_lv };
		for (int i = 0; i < tabs.length; i++) {
			// Writing to the object that stored returned changes what the server serves, and the
			// tests rely on this to move an order between statuses without going through the
			// screens.
			order.put("order_status", statuses[i]);
			orders.findViewById(tabs[i]).performClick();
			ListView list = list(orders, lists[i], id, statuses[i]);
			assertEquals(View.VISIBLE, order(list, id).findViewById(R.id.order_view_layout1).getVisibility());
		}
		// The loop left the order at status 7, and on the evaluate tab an order in that status is
		// listed but its layout is hidden.
		orders.findViewById(R.id.goods_order_evaluate_layout).performClick();
		ListView evaluate = list(orders, R.id.evaluate_order_lv, id, "7");
		assertEquals(View.GONE, order(evaluate, id).findViewById(R.id.order_view_layout1).getVisibility());
		// The order's row in the all list was read earlier at status 0, so clicking its goods
		// opens the details, which load the current status 7.
		row(order(all, id).findViewById(R.id.order_view_item_lv), 0).findViewById(R.id.order_view_goods_item).performClick();
		assertEquals("交易成功", text(details(orders).get(), R.id.order_details_but));
	}

	// Job 4: the details, and paying through WeChat, whose stand-in answers unpaid: the order stays unpaid.
	@Test
	public void detailsShowTheOrderAndPayingThroughWeChatLeavesItUnpaid() {
		ActivityController<OrderDetailsActivity> details = placeOrder("2");
		JSONObject order = stored(details.get());
		View row = row(details.get().findViewById(R.id.order_details_lv), 0);
		assertEquals(order.optString("sn") + " 鲜榨橙汁 X1 等待支付", text(details.get(), R.id.order_details_order_no) + " "
				+ text(row, R.id.order_details_item_name, R.id.order_details_item_no) + " " + text(details.get(), R.id.order_details_but));
		assertEquals("￥12.50 ￥5.00 ￥17.50", text(details.get(), R.id.order_details_goods_total_price, R.id.order_details_freight_price,
				R.id.order_details_order_total_price));
		details.get().findViewById(R.id.weichat_pay).performClick();
		// The payment call reports its outcome only in the log under the WXAPI tag, so the test
		// waits for the first entry there.
		waitFor(() -> !ShadowLog.getLogsForTag("WXAPI").isEmpty());
		assertTrue(ShadowLog.getLogsForTag("WXAPI").get(0).msg.endsWith("unpaid: appId=wxjcstandin partnerId=1000000000 prepayId=wx" + order.optString("sn")));
		// The unpaid answer must not move the order on: it stays at status 0, and the details
		// still offer the pay button.
		assertEquals("0", order.optString("order_status"));
		assertEquals(View.VISIBLE, status(details, "等待支付").findViewById(R.id.weichat_pay).getVisibility());
	}

	// Job 5: an unpaid order is cancelled from the list, then deleted; the server and the list follow.
	@Test
	public void anUnpaidOrderIsCancelledAndThenDeletedFromTheList() {
		JSONObject order = stored(placeOrder("3").get());
		String id = order.optString("product_order_id");
		GoodsOrderActivity orders = orders();
		ListView all = list(orders, R.id.all_order_lv, id, "0");
		order(all, id).findViewById(R.id.order_view_but).performClick();
		confirm(orders, "确定取消订单？");
		// Cancelling moves the order to status 3. The list then relabels the row and turns its
		// button into a delete action.
		assertEquals("取消成功！ 3", ShadowToast.getTextOfLatestToast() + " " + order.optString("order_status"));
		waitFor(() -> "客户取消".equals(text(order(all, id), R.id.order_view_goods_state)));
		assertEquals("删除订单", text(order(all, id), R.id.order_view_but));
		order(all, id).findViewById(R.id.order_view_but).performClick();
		confirm(orders, "确定删除订单？");
		// Deleting moves the order to status 5, and the list hides its row rather than dropping
		// it.
		assertEquals("删除成功！ 5", ShadowToast.getTextOfLatestToast() + " " + order.optString("order_status"));
		waitFor(() -> order(all, id).findViewById(R.id.order_view_layout1).getVisibility() == View.GONE);
	}

	// Jobs 5 and 6: the seeded order on its way is received in its details, and its goods commented on with a
	// picture, which the goods details then show.
	@Test
	public void aDeliveredOrderIsReceivedAndItsGoodsCommentedOnWithAPicture() throws Exception {
		GoodsOrderActivity orders = orders();
		orders.findViewById(R.id.goods_order_delivery_layout).performClick();
		// The seeded order with id 1 is expected on the delivery tab at status 2.
		View delivered = order(list(orders, R.id.delivery_order_lv, "1", "2"), "1");
		assertEquals("配送中", text(delivered, R.id.order_view_goods_state));
		row(delivered.findViewById(R.id.order_view_item_lv), 0).findViewById(R.id.order_view_goods_item).performClick();
		ActivityController<OrderDetailsActivity> details = details(orders);
		JSONObject order = stored(details.get());
		status(details, "配送中").findViewById(R.id.affirm_but).performClick();
		confirm(details.get(), "确定收货？");
		// Confirming receipt moves the order to status 6, and the details then offer a comment on
		// its goods.
		assertEquals("收货成功！ 6", ShadowToast.getTextOfLatestToast() + " " + order.optString("order_status"));
		CompileCommentActivity comment = comment(status(details, "待评价"));
		addPicture(comment, 1);
		// The nanosecond suffix keeps this run's comment apart from those of earlier runs in the
		// goods' comment list.
		String said = "锅很好用" + System.nanoTime();
		((RatingBar) comment.findViewById(R.id.comment_ratingBar)).setRating(4);
		((EditText) comment.findViewById(R.id.comment_et)).setText(said);
		comment.findViewById(R.id.right_one).performClick();
		waitFor(comment::isFinishing);
		// Sending the comment moves the order to status 7, and the goods row in the details then
		// reads as already commented.
		assertEquals("评价成功！ 7", ShadowToast.getTextOfLatestToast() + " " + order.optString("order_status"));
		assertEquals("已评价", text(row(status(details, "交易成功").findViewById(R.id.order_details_lv), 0), R.id.order_details_item_toEvaluate));

		ListView comments = (ListView) goods("4").findViewById(R.id.activity_good_ping_lv);
		// The newest comment comes first. A rating of 4 is stored as 80 points, and its picture
		// list holds the one picture that was uploaded.
		assertEquals(said + " 80 小明 1", rows(comments, "product_comment").get(0) + " " + rows(comments, "product_comment_point").get(0)
				+ " " + rows(comments, "au_nickname").get(0) + " " + ((List<?>) rows(comments, "url_list").get(0)).size());
	}

	// A shop's two goods settled from the cart leave it, and the confirmation and the order list's row lay out both.
	@Test
	public void aCartOrderOfTwoGoodsLeavesTheCartAndShowsBothGoods() throws Exception {
		JSONArray carts = JcServer.list("shopping_carts");
		// The loop runs backwards so that removing a cart row does not shift the rows it has still
		// to visit; clearing the rows with auid 1 leaves the cart holding only what this test
		// adds.
		for (int i = carts.length() - 1; i >= 0; i--) {
			if (carts.getJSONObject(i).optString("auid").equals("1")) {
				carts.remove(i);
			}
		}
		for (String id : new String[] { "1", "2", "3" }) {
			goods(id).findViewById(R.id.goods_details_addshopcar).performClick();
			settle();
		}
		MainActivity main = main();
		main.findViewById(R.id.my_shop_car_layout).performClick();
		ActivityController<ShoppingCarActivity> opened = open(main, ShoppingCarActivity.class);
		ShoppingCarActivity car = opened.get();
		ListView cart = (ListView) car.findViewById(R.id.goods_shopcar_lv);
		waitFor(() -> rows(cart, "sup_id").contains("1"));
		// Ticking the box of shop 1 selects only that shop's goods, and the confirmation must then
		// lay out exactly two of them.
		row(cart, rows(cart, "sup_id").indexOf("1")).findViewById(R.id.shopping_car_item_supplier_box).performClick();
		car.findViewById(R.id.shopping_car_settlement).performClick();
		AffirmOrderActivity affirm = next(car, AffirmOrderActivity.class);
		assertEquals(2, drawn((ListView) affirm.findViewById(R.id.affirm_order_lv)));
		pickAddress(affirm);
		String id = stored(settle(affirm).get()).optString("product_order_id");
		opened.pause().resume();
		// After the order is placed, only the goods from the other shop remain in the cart.
		waitFor(() -> rows(cart, "product_short_name").equals(List.of("洗衣液")));
		GoodsOrderActivity orders = orders();
		ListView all = list(orders, R.id.all_order_lv, id, "0");
		// The new order must head the all list.
		assertEquals(0, rows(all, "id").indexOf(id));
		// The nested goods list inside the first row needs the main looper to run before its rows
		// are laid out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(2, drawn((ListView) all.getChildAt(0).findViewById(R.id.order_view_item_lv)));
	}

	// Rule: an order needs an address; without one nothing is placed.
	@Test
	public void anOrderWithoutAnAddressIsNotPlaced() {
		AffirmOrderActivity affirm = buyNow("1");
		// The whole order table is snapshotted as text, and String.valueOf also copes with a null
		// table, so that any new order would show up as a difference.
		String before = String.valueOf(JcServer.list("product_orders"));
		affirm.findViewById(R.id.affirm_order_settlement).performClick();
		assertEquals("请选择收货地址！", ShadowToast.getTextOfLatestToast());
		assertFalse(affirm.isFinishing());
		assertEquals(before, String.valueOf(JcServer.list("product_orders")));
	}

	// Rule: an order paid meanwhile can no longer be cancelled from a list that still offers it.
	@Test
	public void aPaidOrderCanNoLongerBeCancelled() throws Exception {
		JSONObject order = stored(placeOrder("1").get());
		String id = order.optString("product_order_id");
		GoodsOrderActivity orders = orders();
		ListView all = list(orders, R.id.all_order_lv, id, "0");
		// The status is changed after the list has loaded, so the list still offers to cancel an
		// order that the server now sees as paid.
		order.put("order_status", "1");
		order(all, id).findViewById(R.id.order_view_but).performClick();
		// Confirming in the dialog screen sends the cancel request, and the server's refusal comes
		// back only as a toast.
		next(orders, OperateDialogActivity.class).findViewById(R.id.operate_dialog_qd).performClick();
		waitFor(() -> "该订单不能取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", order.optString("order_status"));
	}

	// Rule: a comment takes three pictures at most; a fourth is refused before choosing it.
	@Test
	public void aCommentTakesNoFourthPicture() throws Exception {
		ActivityController<OrderDetailsActivity> details = placeOrder("3");
		// Setting status 6 lets the details offer a comment without going through delivery.
		stored(details.get()).put("order_status", "6");
		CompileCommentActivity comment = comment(status(details, "待评价"));
		for (int i = 1; i <= 3; i++) {
			addPicture(comment, i);
		}
		comment.findViewById(R.id.comment_image).performClick();
		assertEquals("最多只能上传三张图片！", ShadowToast.getTextOfLatestToast());
		// No screen was started, so the album picker never opened for a fourth picture.
		assertNull(shadowOf(comment).getNextStartedActivity());
	}

	// Rule: another user's order is not in one's list, and its details are refused.
	@Test
	public void anotherUsersOrderIsNeitherListedNorShown() {
		String id = stored(placeOrder("2").get()).optString("product_order_id");
		signIn("13800138002", "123456");
		// The list is read right away, because orders() has already waited for its loading to end.
		ListView all = (ListView) orders().findViewById(R.id.all_order_lv);
		assertFalse(rows(all, "id").contains(id));
		// The intent carries the same extras as the app's own navigation, so only the ownership of
		// the order can explain the refusal.
		Intent intent = new Intent(context(), OrderDetailsActivity.class).putExtra("id", id).putExtra("type_tag", 1).putExtra("title", "订单详情");
		OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
		waitFor(() -> "没有找到相关数据".equals(ShadowToast.getTextOfLatestToast()));
		// The refused details leave the order number blank.
		assertEquals("", text(details, R.id.order_details_order_no));
	}

	/** The main screen on its "my" tab. */
	protected static MainActivity main() {
		// Hides AppTest.main so that every screen these tests open starts from the "my" tab.
		MainActivity main = AppTest.main();
		main.findViewById(R.id.my_but_layout).performClick();
		return main;
	}

	/**
	 * Opens the goods details, takes the buy-now action, and returns the confirmation screen it
	 * starts.
	 */
	private static AffirmOrderActivity buyNow(String productId) {
		HomeActivityGoodDetailsActivity goods = goods(productId);
		goods.findViewById(R.id.goods_details_settlement).performClick();
		return next(goods, AffirmOrderActivity.class);
	}

	/** Adds an address through the address list's "new" action; returns its receiver once listed. */
	private static String addAddress(ActivityController<MyConsigneeActivity> mine, String surname) {
		// The name ends in the last five digits of nanoTime, so a value ending in 1234567 gives
		// the surname followed by 34567; this keeps one run's addresses apart from another's.
		String name = surname + System.nanoTime() % 100000;
		mine.get().findViewById(R.id.right_one).performClick();
		MyAmendAddressActivity add = next(mine.get(), MyAmendAddressActivity.class);
		((EditText) add.findViewById(R.id.my_linkman_et)).setText(name);
		((EditText) add.findViewById(R.id.my_address_et)).setText("幸福路" + name);
		((EditText) add.findViewById(R.id.my_phone_et)).setText("13912345678");
		add.findViewById(R.id.right_one).performClick();
		waitFor(add::isFinishing);
		// The list screen reloads when it is resumed, so it is paused and resumed before waiting
		// for the new name to appear.
		mine.pause().resume();
		waitFor(() -> rows((ListView) mine.get().findViewById(R.id.my_consignee_lv), "receiver_name").contains(name));
		return name;
	}

	/** Adds an address in the confirmation's address picker and picks it. */
	private static String pickAddress(AffirmOrderActivity affirm) {
		affirm.findViewById(R.id.select_consignee_address).performClick();
		ActivityController<MyConsigneeActivity> picker = open(affirm, MyConsigneeActivity.class);
		String name = addAddress(picker, "王");
		ListView list = (ListView) picker.get().findViewById(R.id.my_consignee_lv);
		// In picker mode, clicking a row returns that address and finishes the picker, which the
		// next assertion checks.
		row(list, rows(list, "receiver_name").indexOf(name)).findViewById(R.id.my_consignee_layout).performClick();
		Activity done = picker.get();
		assertTrue(done.isFinishing());
		// Earlier toasts are cleared so that the wait below only sees the default-address toast
		// that picking produces.
		ShadowToast.reset();
		// Hands the finished picker back to the confirmation, which then fills in the receiver and
		// sets the address as default.
		result(affirm, done);
		waitFor(() -> "已设置为默认地址！".equals(ShadowToast.getTextOfLatestToast()));
		return name;
	}

	/**
	 * Submits the confirmation, checks the success toast, and returns the order details that it
	 * opens.
	 */
	private static ActivityController<OrderDetailsActivity> settle(AffirmOrderActivity affirm) {
		affirm.findViewById(R.id.affirm_order_settlement).performClick();
		waitFor(affirm::isFinishing);
		assertEquals("提交订单成功！", ShadowToast.getTextOfLatestToast());
		return details(affirm);
	}

	/**
	 * Runs the whole buy-now path for one product with a new address, ending on the details of the
	 * placed order.
	 */
	private static ActivityController<OrderDetailsActivity> placeOrder(String productId) {
		AffirmOrderActivity affirm = buyNow(productId);
		pickAddress(affirm);
		return settle(affirm);
	}

	/** The order details that the screen started, once they show. */
	private static ActivityController<OrderDetailsActivity> details(Activity from) {
		ActivityController<OrderDetailsActivity> details = open(from, OrderDetailsActivity.class);
		// The order number is filled in only after the details have loaded, so a non-empty number
		// marks them as ready.
		waitFor(() -> text(details.get(), R.id.order_details_order_no).length() != 0);
		return details;
	}

	/**
	 * Looks up the server record by the order id that the details screen was started with.
	 */
	private static JSONObject stored(OrderDetailsActivity details) {
		return JcServer.item("product_orders", "product_order_id", details.getIntent().getStringExtra("id"));
	}

	/**
	 * Opens the goods orders from the "my" tab.
	 */
	private static GoodsOrderActivity orders() {
		MainActivity main = main();
		main.findViewById(R.id.my_goods_order_layout).performClick();
		GoodsOrderActivity orders = next(main, GoodsOrderActivity.class);
		// Waits until every dialog shown so far has closed, so the lists are read only after
		// loading ends.
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		return orders;
	}

	/** The order list of the id, once it has the order in the status. */
	private static ListView list(GoodsOrderActivity orders, int list, String id, String status) {
		ListView view = (ListView) orders.findViewById(list);
		// Both conditions are needed: a list can already hold the order while its row still has an
		// older status from before a change.
		waitFor(() -> rows(view, "id").contains(id) && status.equals(rows(view, "order_status").get(rows(view, "id").indexOf(id))));
		return view;
	}

	/**
	 * Callers first wait through list(...), so the id is present and indexOf does not return -1.
	 */
	private static View order(ListView list, String id) {
		return row(list, rows(list, "id").indexOf(id));
	}

	/** The comment screen of the details' first goods. */
	private static CompileCommentActivity comment(OrderDetailsActivity details) {
		TextView evaluate = (TextView) row(details.findViewById(R.id.order_details_lv), 0).findViewById(R.id.order_details_item_toEvaluate);
		// The first goods row must offer a comment; otherwise the order is not in the status that
		// allows one.
		assertEquals("去评价", evaluate.getText().toString());
		evaluate.performClick();
		return next(details, CompileCommentActivity.class);
	}

	/** Picks a picture from the album for the comment, and waits until it is uploaded as the given one. */
	private static void addPicture(CompileCommentActivity comment, int uploaded) throws Exception {
		comment.findViewById(R.id.comment_image).performClick();
		SelectPicActivity select = next(comment, SelectPicActivity.class);
		File picture = File.createTempFile("comment", ".png");
		// createTempFile has already created the file, so the copy needs REPLACE_EXISTING to
		// overwrite it instead of failing.
		Files.copy(new URL(JcServer.base() + "img/picked.png").openStream(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
		pickFromAlbum(comment, select, picture);
		// The log line starts with the running count of uploaded pictures. The trailing space
		// stops count 1 from matching 10, so the call returns only after this picture is uploaded.
		waitFor(() -> ShadowLog.getLogsForTag("图片list:").stream().anyMatch(log -> log.msg.startsWith("list:" + uploaded + " ")));
	}

	/** How many rows the list has laid out once its screen has drawn; all of its adapter's. */
	private static int drawn(ListView list) {
		// Runs the main looper for 100 ms so that layout can happen. Equal child and adapter
		// counts show that every row was drawn and none were left off the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(list.getAdapter().getCount(), list.getChildCount());
		return list.getChildCount();
	}

	/** The texts of the views of the ids in the screen or view, joined by spaces. */
	private static String text(Object in, int... ids) {
		// An Activity is searched through its decor view; any other argument must be a View, or
		// the cast fails.
		View view = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
		List<String> texts = new ArrayList<String>();
		for (int id : ids) {
			texts.add(((TextView) view.findViewById(id)).getText().toString());
		}
		return String.join(" ", texts);
	}

	private static View row(View list, int position) {
		// Asks the adapter for a new view for the position, with no view to reuse, so its texts
		// and click handlers are the ones the adapter binds for that row, whether or not it is on
		// screen.
		return ((AdapterView<?>) list).getAdapter().getView(position, null, (AdapterView<?>) list);
	}
}
