/*
 * Drives the mall, shop, goods details and shopping-cart screens against the JcServer test server.
 * Tests open a screen from the home tab, the banner or an intent, tap views found by id, and
 * compare list rows by field while waiting out asynchronous loads. Seeded goods 1 to 4 cost 6800,
 * 1250, 2990 and 9900 fen, which explains the sort orders and the totals. Cart checks read the
 * server's shopping_carts directly through count(), and any record edited in place is restored in
 * a finally block.
 */
package com.tv.gartetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.gartetra.adapter.FindRecommendAdapter;
import com.gartetra.utils.autoscrollview.ImagePagerAdapter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jc.server.JcServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: the mall, shops, goods, goods details and the shopping cart. Prices are in fen. */
public class ShopTest extends AppTest {

	/**
	 * The mall's default order, which is the seeded product ids 1 to 4.
	 */
	private static final List<Object> ALL_GOODS = Arrays.asList("坚果礼盒", "鲜榨橙汁", "洗衣液", "不粘炒锅");

	// Job 1: the mall, from the home tab's shop entry: a search, the shops and the goods types narrow the goods.
	@Test
	public void theMallNarrowsItsGoodsByNameShopAndTypeAndOpensThem() {
		ShoppingMallActivity mall = mall(R.id.home_activity_shop);
		ListView goods = (ListView) mall.findViewById(R.id.shop_goods_lstv);
		assertEquals(ALL_GOODS, rows(goods, "product_short_name"));
		// A search for this character leaves the frying pan as the only match.
		search(mall, "锅");
		waitFor(() -> rows(goods, "product_short_name").equals(Arrays.asList("不粘炒锅")));
		// Opening the types panel and choosing "all" clears the search filter again.
		mall.findViewById(R.id.shop_goods_all_layout).performClick();
		mall.findViewById(R.id.all_layout).performClick();
		waitFor(() -> rows(goods, "product_short_name").equals(ALL_GOODS));

		mall.findViewById(R.id.shop_goods_screen_layout).performClick();
		ListView shops = (ListView) mall.findViewById(R.id.shop_goods_screen_lv);
		assertEquals(Arrays.asList("邻里便利店", "家家日用百货"), listed(shops, "shop_short_name"));
		// Shop row 1 owns products 3 and 4, so only those two goods remain.
		row(shops, 1, R.id.goods_type_item).performClick();
		waitFor(() -> rows(goods, "product_short_name").equals(Arrays.asList("洗衣液", "不粘炒锅")));
		mall.findViewById(R.id.shop_goods_all_layout).performClick();
		ListView types = (ListView) mall.findViewById(R.id.listView_category);
		assertEquals(Arrays.asList("食品", "日用品"), listed(types, "product_type_name"));
		// performItemClick on category row 1 fills the grid with that category's subtypes.
		types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
		GridView grid = (GridView) mall.findViewById(R.id.gridView);
		assertEquals("厨房用品", text(row(grid, 1, R.id.category_grid_item), R.id.tv_category_grid));
		// Grid cell 1 is the kitchen subtype, and only the frying pan belongs to it.
		row(grid, 1, R.id.category_grid_item).performClick();
		waitFor(() -> rows(goods, "product_short_name").equals(Arrays.asList("不粘炒锅")));
		row(goods, 0, R.id.home_shop_list_item).performClick();
		assertEquals("不粘炒锅 32厘米", title(details(mall)));
	}

	// Job 1: the group-buy entry; pulling up stops at the last page, pulling down reloads, a search finds none.
	@Test
	public void theGroupBuyGoodsPageRefreshAndKeepToGroupBuysWhenSearched() throws Exception {
		// The group-buy entry opens the same mall screen, but only product 3 is listed.
		ShoppingMallActivity mall = mall(R.id.home_activity_news);
		ListView goods = (ListView) mall.findViewById(R.id.shop_goods_lstv);
		assertEquals(Arrays.asList("洗衣液"), rows(goods, "product_short_name"));
		// An upward drag asks for the next page; there is none, so the toast shows and the rows do
		// not change.
		drag(goods, 400, 100);
		waitFor(() -> "找不到更多数据！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("洗衣液"), rows(goods, "product_short_name"));
		JSONObject soap = JcServer.item("products", "product_id", "3");
		try {
			// The price is raised in place, and a downward drag reloads it: 2890 fen shows as
			// ￥28.90. The finally block puts back the seeded 2990.
			soap.put("price_sale", "2890");
			drag(goods, 100, 400);
			waitFor(() -> "2890".equals(rows(goods, "price_sale").get(0)));
			assertEquals("￥28.90", text(row(goods, 0, R.id.home_shop_list_item), R.id.home_shop_list_item_price));
		} finally {
			soap.put("price_sale", "2990");
		}
		// The toast is reset, so the next wait cannot match the same text left over from the
		// earlier pull-up.
		ShadowToast.reset();
		search(mall, "坚果");
		waitFor(() -> "找不到更多数据！".equals(ShadowToast.getTextOfLatestToast()));
		// The nut gift box is not a group buy, so the search finds nothing and the list is made
		// INVISIBLE.
		assertEquals(View.INVISIBLE, goods.getVisibility());
	}

	// Jobs 2 and 3: the banner's recommended shops (advert type 7) open a shop's goods; a service shop's
	// row (FindRecommendAdapter, which no screen shows yet) opens its services.
	@Test
	public void aShopListsItsGoodsOrItsServices() {
		MainActivity main = main();
		// banner() taps adverts until one of them opens the recommended-shops screen.
		HomeActivityShopActivity shops = banner(main, HomeActivityShopActivity.class);
		ListView list = (ListView) shops.findViewById(R.id.home_activity_shop_lv);
		assertEquals(Arrays.asList("邻里便利店", "家家日用百货"), listed(list, "shop_short_name"));
		row(list, 0, R.id.home_activity_shop_item).performClick();
		HomeShopListActivity shop = next(shops, HomeShopListActivity.class);
		assertEquals("邻里便利店", text(shop, R.id.home_shop_list_title));
		ListView goods = (ListView) shop.findViewById(R.id.home_shop_list_lv);
		assertEquals(Arrays.asList("坚果礼盒", "鲜榨橙汁"), listed(goods, "product_short_name"));
		row(goods, 1, R.id.home_shop_list_item).performClick();
		assertEquals("鲜榨橙汁 1升装", title(details(shop)));

		// A HashMap copy of the fields gives the adapter a row in the same shape as the shop rows,
		// pointing at shop 3, which sells services.
		Map<String, Object> service = new HashMap<String, Object>(Map.of("id", "3", "shop_short_name", "安心家政",
				"shop_add", "平安巷8号", "shop_tel", "0571-88880003", "shop_listpic_url", JcServer.url("img/shop3.png")));
		// The adapter builds the row with no parent view. Tapping its item opens the shop's list,
		// which here lists services.
		new FindRecommendAdapter(main, Arrays.asList(service)).getView(0, null, null).findViewById(R.id.find_recommend_item).performClick();
		ListView services = (ListView) next(main, HomeShopListActivity.class).findViewById(R.id.home_shop_list_lv);
		assertEquals(Arrays.asList("日常保洁 2小时", "小型搬家"), listed(services, "product_short_name"));
		assertEquals("￥60.00", text(row(services, 0, R.id.home_shop_list_item), R.id.home_shop_list_item_price));
	}

	// Job 3: the home tab's goods and the banner's new goods (advert type 8) open their details.
	@Test
	public void theHomeTabsGoodsAndTheNewGoodsOpenTheirDetails() {
		MainActivity main = main();
		ListView foods = (ListView) main.findViewById(R.id.home_foods_lv);
		assertEquals(ALL_GOODS, listed(foods, "product_short_name"));
		// Row 2 of the home tab's goods is product 3.
		row(foods, 2, R.id.home_foods_item).performClick();
		assertEquals("洗衣液 2千克装", title(details(main)));
		HomeNewGoodsRecomActivity recom = banner(main, HomeNewGoodsRecomActivity.class);
		ListView news = (ListView) recom.findViewById(R.id.home_new_goods_recom_lv);
		assertEquals(Arrays.asList("坚果礼盒", "不粘炒锅"), listed(news, "product_short_name"));
		row(news, 1, R.id.new_goods_recom_item).performClick();
		assertEquals("不粘炒锅 32厘米", title(details(recom)));
	}

	// Job 4: the details: price, shop, pictures, comments with their pictures, the shop's phone, the introduction.
	@Test
	public void detailsShowTheGoodsAndOpenItsPicturesItsShopsPhoneAndItsIntroduction() {
		HomeActivityGoodDetailsActivity details = goods("1");
		assertEquals("￥68.00 邻里便利店 幸福路12号", text(details, R.id.activity_good_price) + " "
				+ text(details, R.id.activity_good_shop_name) + " " + text(details, R.id.activity_good_shop_address));
		ViewPager pager = (ViewPager) details.findViewById(R.id.activity_good_viewpager);
		((View) pager.getAdapter().instantiateItem(pager, 1)).performClick();
		assertEquals(2, next(details, ImagePageActivity.class).getIntent().getStringArrayListExtra("imgs").size());
		ListView comments = (ListView) details.findViewById(R.id.activity_good_ping_lv);
		assertEquals(Arrays.asList("送货很快。", "坚果很新鲜，包装也漂亮。"), listed(comments, "product_comment"));
		// Every comment row has a grid of its own pictures. Cell 1 of comment row 1 opens the
		// viewer with that comment's pictures.
		GridView grid = (GridView) row(comments, 1, R.id.activity_good_ping_grid);
		row(grid, 1, R.id.home_activity_good_ping_img).performClick();
		ImagePageActivity viewer = next(details, ImagePageActivity.class);
		assertTrue(viewer.getIntent().getStringArrayListExtra("imgs").get(1).endsWith("/img/comment1_2.png"));

		details.findViewById(R.id.goods_details_phone).performClick();
		ServiceActivity phone = next(details, ServiceActivity.class);
		phone.findViewById(R.id.phone_but).performClick();
		CallPhoneActivity call = next(phone, CallPhoneActivity.class);
		// Confirming the call dialog starts a dial intent with the shop's number as a tel: URI.
		call.findViewById(R.id.call_dialog_qd).performClick();
		assertEquals("tel:0571-88880001", shadowOf(call).getNextStartedActivity().getDataString());
		details.findViewById(R.id.activity_good_combo_layout).performClick();
		WebView web = (WebView) next(details, ShopInformationActivity.class).findViewById(R.id.shop_information_web_view);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("精选多种坚果，新鲜美味。"));
	}

	// Job 4: adding to the cart (signed out it opens the login instead) and buying now into the order confirmation.
	@Test
	public void detailsAddToTheCartOnceSignedInAndBuyNow() {
		HomeActivityGoodDetailsActivity details = goods("2");
		// The cart count is taken before the tap, so the test can show that a signed-out tap adds
		// nothing.
		int before = count("2");
		details.findViewById(R.id.goods_details_addshopcar).performClick();
		next(details, UserLoginActivity.class);
		assertEquals(before, count("2"));
		signIn("13800138000", "123456");
		// The same details screen is reused after signing in, which means the tap reads the
		// sign-in state when it is made rather than when the screen opened.
		details.findViewById(R.id.goods_details_addshopcar).performClick();
		waitFor(() -> "成功加入购物车！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 1, count("2"));
		details.findViewById(R.id.goods_details_settlement).performClick();
		AffirmOrderActivity order = next(details, AffirmOrderActivity.class);
		// Buying product 2 now: goods ￥12.50 plus freight ￥5.00 gives ￥17.50.
		assertEquals("￥12.50 ￥5.00 ￥17.50", text(order, R.id.affirm_order_goods_price) + " "
				+ text(order, R.id.affirm_order_freight_price) + " " + text(order, R.id.affirm_order_total_price));
	}

	// Rule: details that failed to load open neither the introduction nor the order when tapped.
	@Test
	public void detailsThatFailedToLoadOpenNothing() {
		signIn("13800138000", "123456");
		// No goods have product_id "99", so the load fails and the details stay empty.
		Intent intent = new Intent(context(), HomeActivityGoodDetailsActivity.class).putExtra("product_id", "99").putExtra("title", "商品详情");
		HomeActivityGoodDetailsActivity details = Robolectric.buildActivity(HomeActivityGoodDetailsActivity.class, intent).setup().get();
		settle();
		details.findViewById(R.id.activity_good_combo_layout).performClick();
		details.findViewById(R.id.goods_details_settlement).performClick();
		assertNull(shadowOf(details).getNextStartedActivity());
	}

	// Job 5: the cart, from the "my" tab: choosing an item and its count, settling, and removing it by swiping.
	@Test
	public void theCartTotalsTheChosenItemSettlesItAndRemovesIt() {
		signIn("13800138000", "123456");
		// The test waits for a count of exactly 1, which assumes the seeded cart holds none of
		// product 4.
		goods("4").findViewById(R.id.goods_details_addshopcar).performClick();
		waitFor(() -> count("4") == 1);
		ShoppingCarActivity car = car();
		ListView list = (ListView) car.findViewById(R.id.goods_shopcar_lv);
		int at = rows(list, "product_short_name").indexOf("不粘炒锅");
		// Checking the item's box selects it and totals it at 9900 fen, shown as ￥99.00.
		row(list, at, R.id.shopping_car_item_goods_box).performClick();
		waitFor(() -> text(car, R.id.goods_total_price).equals("￥99.00"));
		// The plus button raises the count to 2, so 2 × 9900 = 19800 fen is shown as ￥198.00.
		row(list, at, R.id.goods_no_add).performClick();
		waitFor(() -> text(car, R.id.goods_total_price).equals("￥198.00"));
		car.findViewById(R.id.shopping_car_settlement).performClick();
		AffirmOrderActivity order = next(car, AffirmOrderActivity.class);
		// Only the one checked item is passed to the order confirmation in the "data" extra.
		assertEquals(1, ((List<?>) order.getIntent().getSerializableExtra("data")).size());
		// The order's total of ￥206.00 is ￥8.00 above the cart's ￥198.00 goods total.
		assertEquals("￥206.00", text(order, R.id.affirm_order_total_price));

		// The row is built fresh from the adapter. The first view inside its second child is the
		// delete action, and tapping it removes the item without a swipe gesture.
		ViewGroup row = (ViewGroup) list.getAdapter().getView(at, null, list);
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
		waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Either the pan's row is gone, or the list is hidden once the cart is empty.
		waitFor(() -> !rows(list, "product_short_name").contains("不粘炒锅") || list.getVisibility() != View.VISIBLE);
		assertEquals(0, count("4"));
	}

	// Rule: checking a shop chooses all its items and drops other shops' ones; the total is price × count.
	@Test
	public void theCartTotalIsTheChosenShopsItemsTimesTheirCounts() {
		signIn("13800138000", "123456");
		// Adds one more each of products 1, 2 and 3, waiting each time for the server count to
		// rise before the next add.
		for (String id : new String[] { "1", "2", "3" }) {
			int before = count(id);
			goods(id).findViewById(R.id.goods_details_addshopcar).performClick();
			waitFor(() -> count(id) == before + 1);
		}
		ShoppingCarActivity car = car();
		ListView list = (ListView) car.findViewById(R.id.goods_shopcar_lv);
		// The rows are grouped by shop; the first row of a shop shows the shop's box.
		row(list, rows(list, "sup_id").indexOf("1"), R.id.shopping_car_item_supplier_box).performClick();
		// Shop 1 sells products 1 and 2. With a count of 1 each, (6800 + 1250) / 100 gives
		// "￥80.50".
		String shop1 = String.format("￥%.2f", (6800 * count("1") + 1250 * count("2")) / 100.0);
		waitFor(() -> text(car, R.id.goods_total_price).equals(shop1));
		// Checking an item from the other shop drops shop 1's items from the total.
		row(list, rows(list, "product_short_name").indexOf("洗衣液"), R.id.shopping_car_item_goods_box).performClick();
		// Only product 3 counts now. With a count of 1, 2990 / 100 gives "￥29.90".
		String shop2 = String.format("￥%.2f", 2990 * count("3") / 100.0);
		waitFor(() -> text(car, R.id.goods_total_price).equals(shop2));
	}

	// Rule: the price tab sorts the goods by price, from low to high and from high to low.
	@Test
	public void thePriceTabSortsTheGoodsByPrice() {
		ShoppingMallActivity mall = mall(R.id.home_activity_shop);
		ListView goods = (ListView) mall.findViewById(R.id.shop_goods_lstv);
		ListView orders = (ListView) mall.findViewById(R.id.shop_goods_price_lv);
		mall.findViewById(R.id.shop_goods_price_layout).performClick();
		// Price row 0 sorts from low to high: 1250, 2990, 6800, then 9900 fen.
		row(orders, 0, R.id.goods_type_item).performClick();
		waitFor(() -> rows(goods, "product_short_name").equals(Arrays.asList("鲜榨橙汁", "洗衣液", "坚果礼盒", "不粘炒锅")));
		// The price panel is reopened, because choosing an order closes it.
		mall.findViewById(R.id.shop_goods_price_layout).performClick();
		row(orders, 1, R.id.goods_type_item).performClick();
		waitFor(() -> rows(goods, "product_short_name").equals(Arrays.asList("不粘炒锅", "坚果礼盒", "洗衣液", "鲜榨橙汁")));
		assertEquals("从高到低", text(mall, R.id.shop_goods_price_text));
	}

	/** The mall opened by the home tab's entry, once its goods show. */
	private static ShoppingMallActivity mall(int entry) {
		MainActivity main = main();
		main.findViewById(entry).performClick();
		ShoppingMallActivity mall = next(main, ShoppingMallActivity.class);
		// The mall is ready once its goods list has an adapter; until then, row checks would fail.
		waitFor(() -> ((ListView) mall.findViewById(R.id.shop_goods_lstv)).getAdapter() != null);
		return mall;
	}

	/** Searches the mall through SheqSerchActivity, which hands the text back. */
	private static void search(ShoppingMallActivity mall, String text) {
		mall.findViewById(R.id.shopping_serch_layout).performClick();
		SheqSerchActivity search = next(mall, SheqSerchActivity.class);
		((EditText) search.findViewById(R.id.serch_et)).setText(text);
		search.findViewById(R.id.serch_btn).performClick();
		// result() hands the search text back to the mall, which reloads its goods with that
		// filter.
		result(mall, search);
	}

	/** Taps the banner's adverts until one opens the screen of the given class, and opens it. */
	private static <T extends Activity> T banner(MainActivity main, Class<T> type) {
		ViewPager banner = (ViewPager) main.findViewById(R.id.home_viewpager);
		// The banner's adverts come from a load, so the test waits for the pager's adapter first.
		waitFor(() -> banner.getAdapter() != null);
		// At most 10 adverts are tried. getNextStartedActivity takes each intent off the queue, so
		// every check sees only what the latest tap started.
		for (int i = 0; i < 10; i++) {
			((ImagePagerAdapter) banner.getAdapter()).getView(i, null, banner).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			if (intent != null && intent.getComponent().getClassName().equals(type.getName())) {
				// The screen is built from the started intent itself, so it receives the extras
				// the advert set.
				return Robolectric.buildActivity(type, intent).setup().get();
			}
		}
		// The loop ends without a match only when none of the first 10 adverts opens the requested
		// screen.
		throw new AssertionError("no advert opens " + type.getSimpleName());
	}

	/** The details that the screen started (or the details screen itself), once they show. */
	private static HomeActivityGoodDetailsActivity details(Activity from) {
		// Accepts either a details screen, which is used as it is, or a screen whose next started
		// activity is the details. Either way it waits until the title has loaded.
		HomeActivityGoodDetailsActivity details = from instanceof HomeActivityGoodDetailsActivity
				? (HomeActivityGoodDetailsActivity) from : next(from, HomeActivityGoodDetailsActivity.class);
		waitFor(() -> title(details).length() != 0);
		return details;
	}

	private static String title(Activity details) {
		return text(details, R.id.activity_good_title);
	}

	/** The cart, opened from the "my" tab, once its loads are done. */
	private static ShoppingCarActivity car() {
		MainActivity main = main();
		main.findViewById(R.id.my_but_layout).performClick();
		main.findViewById(R.id.my_shop_car_layout).performClick();
		ShoppingCarActivity car = next(main, ShoppingCarActivity.class);
		// The cart shows loading dialogs. The test waits until none is showing, so that its rows
		// and totals are ready.
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		return car;
	}

	/** How many of the goods the server keeps in the seeded user's cart. */
	private static int count(String productId) {
		JSONArray carts = JcServer.list("shopping_carts");
		// A null list counts as empty, and so does a list with no matching row.
		for (int i = 0; carts != null && i < carts.length(); i++) {
			JSONObject cart = carts.optJSONObject(i);
			// Only rows for auid 1 with product_type "1" match, so other users' rows and rows of
			// other types are ignored.
			if (cart.optString("auid").equals("1") && cart.optString("product_type").equals("1")
					&& cart.optString("product_id").equals(productId)) {
				// The first matching row's product_count is the count; if no row matches, the
				// result is 0.
				return cart.optInt("product_count");
			}
		}
		return 0;
	}
}
