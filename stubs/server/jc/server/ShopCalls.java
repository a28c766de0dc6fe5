/*
 * Installs, through register(), the handlers of the shop's goods, shops, cart, service and order
 * calls on JcServer. Each handler reads its parameters with req.get, filters or looks up records
 * in the lists JcServer.list keeps, and answers with JSON built from them through JcServer.out.
 * Calls that change state edit those shared lists in place: adding to the cart raises a count or
 * appends an item, placing an order appends it with status 0 and takes the ordered counts out of
 * the cart, and move() steps an order between statuses. Commenting marks a detail's had_comment 1
 * and sets the order to 7 once no detail is left at 0, and goods and service orders share these
 * calls through order(), which picks by product_type.
 */
package jc.server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the app's server stand-in: the calls of the shop, goods, services and orders (jc/jc_shop/...).
 * Prices and freight are stored in fen.
 */
class ShopCalls {

	static void register() {
		registerGoods();
		registerShops();
		registerCart();
		registerOrders();
		registerServices();
	}

	// ---- Goods: the mall, the home tab's new goods, a shop's goods, the goods details ----

	static void registerGoods() {
		// The mall's "all" dropdown: the first-level types, each with its second-level ones in level2list.
		JcServer.register("jc/jc_shop/product_type_list",
				req -> new JSONObject().put("product_type_list", JcServer.out(JcServer.list("product_types"))));

		// ShoppingMallActivity and HomeNewGoodsRecomActivity: every parameter is optional. order_type
		// 1 sorts by price from low to high, 2 from high to low, 3 by sales; otherwise product_order.
		JcServer.register("jc/jc_shop/product_list", req -> {
			JSONArray found = new JSONArray();
			JSONArray all = JcServer.list("products");
			for (int i = 0; i < all.length(); i++) {
				JSONObject product = all.getJSONObject(i);
				if (matches(product, "product_type_id", req.get("product_type_id"))
						&& matches(product, "shop_id", req.get("shop_id"))
						&& matches(product, "sale_type", req.get("sale_type"))
						&& product.optString("product_name").contains(req.get("product_name"))) {
					found.put(product);
				}
			}
			Comparator<JSONObject> by = Comparator.comparingInt(o -> o.optInt("product_order"));
			if (req.get("order_type").equals("1")) {
				by = Comparator.comparingInt(o -> o.optInt("price_sale"));
			} else if (req.get("order_type").equals("2")) {
				by = Comparator.comparingInt((JSONObject o) -> o.optInt("price_sale")).reversed();
			} else if (req.get("order_type").equals("3")) {
				by = Comparator.comparingInt((JSONObject o) -> o.optInt("fake_sale_num")).reversed();
			}
			return productList(MainCalls.sorted(found, by), req.get("page"));
		});

		JcServer.register("jc/jc_shop/product_list_by_shop", req -> {
			JcServer.item("shops", "id", req.get("shop_id"));
			return productList(MainCalls.sorted(JcServer.where("products", "shop_id", req.get("shop_id")),
					Comparator.comparingInt(o -> o.optInt("product_order"))), req.get("page"));
		});

		// The goods with its shop's name, phone and address, and a page of its comments, the newest first.
		JcServer.register("jc/jc_shop/product_show", req -> {
			JSONObject product = JcServer.out(JcServer.item("products", "product_id", req.get("product_id")));
			withShop(product);
			return new JSONObject().put("product_obj", product)
					.put("product_comment", comments("1", product.optString("product_id"), req.get("page")));
		});
	}

	/**
	 * A page of the comments on a goods (type "1") or service (type "2"), the newest first, handed out
	 * with the empty places that CompileCommentActivity leaves between picture URLs taken out.
	 */
	static JSONArray comments(String type, String id, String page) throws JSONException {
		JSONArray comments = new JSONArray();
		JSONArray all = JcServer.list("product_comments");
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject comment = all.getJSONObject(i);
			if (comment.optString("product_type").equals(type) && comment.optString("product_id").equals(id)) {
				comments.put(comment);
			}
		}
		comments = JcServer.out(JcServer.page(comments, page));
		for (int i = 0; i < comments.length(); i++) {
			JSONObject comment = comments.getJSONObject(i);
			comment.put("product_commentpic_urls",
					comment.optString("product_commentpic_urls").replaceAll(",+", ",").replaceAll("^,|,$", ""));
		}
		return comments;
	}

	/** A page of goods as Parse.shopGoodsListParse reads it. */
	static JSONObject productList(JSONArray products, String page) throws JSONException {
		return new JSONObject().put("product_list", JcServer.out(JcServer.page(products, page)));
	}

	// ---- Shops: the mall's shop filter, the recommended shops, a shop's services ----

	static void registerShops() {
		// shop_type 1 sells goods, 2 offers services; page "false" asks for all of them at once.
		JcServer.register("jc/jc_shop/shop_list", req -> {
			JSONArray shops = req.get("shop_type").length() == 0 ? JcServer.list("shops")
					: JcServer.where("shops", "shop_type", req.get("shop_type"));
			return new JSONObject().put("shop_list",
					JcServer.out(req.get("page").equals("false") ? shops : JcServer.page(shops, req.get("page"))));
		});

		JcServer.register("jc/jc_shop/service_list_by_shop", req -> {
			JcServer.item("shops", "id", req.get("shop_id"));
			return new JSONObject().put("service_list",
					JcServer.out(JcServer.page(JcServer.where("services", "shop_id", req.get("shop_id")), req.get("page"))));
		});
	}

	// ---- The cart: goods (product_type 1) and services (product_type 2) of the signed-in user ----

	static void registerCart() {
		// Adding what is already in the cart counts it once more.
		JcServer.register("jc/jc_shop/shopingcart_add", req -> {
			String auid = JcServer.user(req).optString("auid");
			String type = req.get("product_type");
			if (type.equals("2")) {
				JcServer.item("services", "service_id", req.get("product_id"));
			} else {
				JcServer.item("products", "product_id", req.get("product_id"));
				type = "1";
			}
			JSONArray carts = JcServer.list("shopping_carts");
			for (int i = 0; i < carts.length(); i++) {
				JSONObject cart = carts.getJSONObject(i);
				if (cart.optString("auid").equals(auid) && cart.optString("product_type").equals(type)
						&& cart.optString("product_id").equals(req.get("product_id"))) {
					cart.put("product_count", String.valueOf(cart.optInt("product_count") + 1));
					return new JSONObject().put("shopping_cart_id", cart.getString("shopping_cart_id"));
				}
			}
			JSONObject cart = new JSONObject()
					.put("shopping_cart_id", ForumCalls.nextId(carts, "shopping_cart_id"))
					.put("auid", auid)
					.put("product_type", type)
					.put("product_id", req.get("product_id"))
					.put("product_count", "1")
					.put("createTime", NewsCalls.now());
			carts.put(cart);
			return new JSONObject().put("shopping_cart_id", cart.getString("shopping_cart_id"));
		});

		// Each cart item carries its goods' or service's fields and its shop's.
		JcServer.register("jc/jc_shop/shopingcart_list", req -> {
			String auid = JcServer.user(req).optString("auid");
			JSONArray goods = new JSONArray();
			JSONArray services = new JSONArray();
			JSONArray carts = JcServer.list("shopping_carts");
			for (int i = 0; i < carts.length(); i++) {
				JSONObject cart = carts.getJSONObject(i);
				if (!cart.optString("auid").equals(auid)) {
					continue;
				}
				boolean service = cart.optString("product_type").equals("2");
				JSONObject item = service ? JcServer.out(JcServer.item("services", "service_id", cart.optString("product_id")))
						: JcServer.out(JcServer.item("products", "product_id", cart.optString("product_id")));
				withShop(item.put("shopping_cart_id", cart.optString("shopping_cart_id"))
						.put("product_count", cart.optString("product_count")));
				(service ? services : goods).put(item);
			}
			return new JSONObject().put("product_shopingcart_list", goods).put("service_shopingcart_list", services);
		});

		// ShoppingCarActivity sends one id; several may be joined by commas.
		JcServer.register("jc/jc_shop/shopingcart_delete", req -> {
			String auid = JcServer.user(req).optString("auid");
			JSONArray carts = JcServer.list("shopping_carts");
			for (String id : req.get("shopingcart_ids").split(",")) {
				int at = -1;
				for (int i = 0; i < carts.length(); i++) {
					JSONObject cart = carts.getJSONObject(i);
					if (cart.optString("auid").equals(auid) && cart.optString("shopping_cart_id").equals(id)) {
						at = i;
					}
				}
				if (at < 0) {
					throw new JcServer.Fail("没有找到相关数据");
				}
				carts.remove(at);
			}
			return null;
		});
	}

	// ---- Services: the types, the services, their details and the service orders of the signed-in user ----

	static void registerServices() {
		JcServer.register("jc/jc_shop/service_type_list",
				req -> new JSONObject().put("service_type_list", JcServer.out(JcServer.list("service_types"))));

		// HomeActivityHouseKeepActivity and HouseServerListActivity: every parameter is optional. order_type
		// 1 sorts by price from low to high, 2 from high to low, 3 by sales; otherwise as stored.
		JcServer.register("jc/jc_shop/service_list", req -> {
			JSONArray found = new JSONArray();
			JSONArray all = JcServer.list("services");
			for (int i = 0; i < all.length(); i++) {
				JSONObject service = all.getJSONObject(i);
				if (matches(service, "service_type_id", req.get("service_type_id"))
						&& matches(service, "shop_id", req.get("shop_id"))) {
					found.put(service);
				}
			}
			Comparator<JSONObject> by = (a, b) -> 0;
			if (req.get("order_type").equals("1")) {
				by = Comparator.comparingInt(o -> o.optInt("service_price"));
			} else if (req.get("order_type").equals("2")) {
				by = Comparator.comparingInt((JSONObject o) -> o.optInt("service_price")).reversed();
			} else if (req.get("order_type").equals("3")) {
				by = Comparator.comparingInt((JSONObject o) -> o.optInt("fake_sale_num")).reversed();
			}
			return new JSONObject().put("service_list",
					JcServer.out(JcServer.page(MainCalls.sorted(found, by), req.get("page"))));
		});

		// The service with its shop's name, phone and address, and a page of its comments, the newest first.
		JcServer.register("jc/jc_shop/service_show", req -> {
			JSONObject service = withShop(JcServer.out(JcServer.item("services", "service_id", req.get("service_id"))));
			JSONArray comments = comments("2", service.optString("service_id"), req.get("page"));
			for (int i = 0; i < comments.length(); i++) {
				comments.getJSONObject(i).put("service_id", comments.getJSONObject(i).optString("product_id"));
			}
			return new JSONObject().put("service_obj", service).put("service_comment", comments);
		});

		// AffirmOrderActivity: the n-th of service_ids is ordered service_counts' n-th times. The order
		// keeps the services as they are now, belongs to the first one's shop and waits for payment (status 0).
		// What was ordered leaves the user's cart.
		JcServer.register("jc/jc_shop/service_order_add", req -> {
			String auid = JcServer.user(req).optString("auid");
			String[] ids = req.get("service_ids").split(",");
			String[] counts = req.get("service_counts").split(",");
			JSONArray details = new JSONArray();
			int total = 0;
			for (int i = 0; i < ids.length; i++) {
				JSONObject service = JcServer.item("services", "service_id", ids[i]);
				int count = Integer.parseInt(counts[i]);
				total += service.optInt("service_price") * count;
				details.put(new JSONObject()
						.put("service_id", service.getString("service_id"))
						.put("service_name", service.optString("service_name"))
						.put("service_listpic_url", service.optString("service_listpic_url"))
						.put("service_price", service.optString("service_price"))
						.put("service_count", String.valueOf(count))
						.put("had_comment", "0"));
			}
			JSONArray orders = JcServer.list("service_orders");
			String id = ForumCalls.nextId(orders, "service_order_id");
			JSONObject shop = JcServer.item("shops", "id", JcServer.item("services", "service_id", ids[0]).optString("shop_id"));
			String now = NewsCalls.now();
			orders.put(new JSONObject()
					.put("service_order_id", id)
					.put("id", id)
					.put("sn", "FW" + now.replaceAll("\\D", "") + id)
					.put("auid", auid)
					.put("shop_id", shop.optString("id"))
					.put("shop_short_name", shop.optString("shop_short_name"))
					.put("receiver_name", req.get("receiver_name"))
					.put("receiver_tel", req.get("receiver_tel"))
					.put("receiver_add", req.get("receiver_add"))
					.put("receiver_notes", req.get("receiver_notes"))
					.put("total_money", String.valueOf(total))
					.put("order_status", "0")
					.put("order_create_time", now)
					.put("service_order_detail", details));
			takeOutOfCart(auid, "2", ids, counts);
			return new JSONObject().put("service_order_id", id);
		});

		// ServiceOrderActivity: all of the user's service orders, the newest first; its tabs pick by status.
		JcServer.register("jc/jc_shop/service_order_list", req -> {
			String auid = JcServer.user(req).optString("auid");
			JSONArray mine = new JSONArray();
			JSONArray all = JcServer.list("service_orders");
			for (int i = all.length() - 1; i >= 0; i--) {
				if (all.getJSONObject(i).optString("auid").equals(auid)) {
					mine.put(all.getJSONObject(i));
				}
			}
			return new JSONObject().put("service_order_list", JcServer.out(mine));
		});

		JcServer.register("jc/jc_shop/service_order_detail",
				req -> new JSONObject().put("serviceOrderObj", JcServer.out(serviceOrder(req, req.get("service_order_id")))));
	}

	/** The signed-in user's order named by product_order_id: a service order for product_type 2, or a goods order. */
	static JSONObject order(JcServer.Request req) throws JSONException {
		return req.get("product_type").equals("2") ? serviceOrder(req, req.get("product_order_id")) : goodsOrder(req);
	}

	/** The stored service order of the signed-in user, or Fail. */
	static JSONObject serviceOrder(JcServer.Request req, String id) throws JSONException {
		String auid = JcServer.user(req).optString("auid");
		JSONObject order = JcServer.item("service_orders", "service_order_id", id);
		if (!order.optString("auid").equals(auid)) {
			throw new JcServer.Fail("没有找到相关数据");
		}
		return order;
	}

	// ---- Orders: the goods orders of the signed-in user ----
	// order_status: 0 待付款, 1 待发货, 2 配送中, 3 客户取消, 4 商家取消, 5 已删除, 6 待评价, 7 交易成功.
	// The calls that act on an order also serve the service screens, which send product_type 2; order()
	// finds those among the service orders.

	static void registerOrders() {
		// AffirmOrderActivity: the n-th of product_ids is ordered product_counts' n-th times, from one shop
		// (the cart settles one shop's goods). The freight is the highest of the goods', as the cart shows it.
		// What was ordered leaves the user's cart.
		JcServer.register("jc/jc_shop/product_order_add", req -> {
			String auid = JcServer.user(req).optString("auid");
			String[] ids = req.get("product_ids").split(",");
			String[] counts = req.get("product_counts").split(",");
			if (req.get("product_ids").length() == 0 || ids.length != counts.length) {
				throw new JcServer.Fail("至少选择一件商品！");
			}
			if (req.get("receiver_name").length() == 0 || req.get("receiver_tel").length() == 0
					|| req.get("receiver_add").length() == 0) {
				throw new JcServer.Fail("请选择收货地址！");
			}
			JSONArray details = new JSONArray();
			int money = 0;
			int carriage = 0;
			for (int i = 0; i < ids.length; i++) {
				JSONObject product = JcServer.item("products", "product_id", ids[i]);
				int count = counts[i].matches("\\d+") ? Integer.parseInt(counts[i]) : 0;
				if (count < 1) {
					throw new JcServer.Fail("商品数量不正确");
				}
				money += product.optInt("price_sale") * count;
				carriage = Math.max(carriage, product.optInt("carriage"));
				details.put(new JSONObject()
						.put("product_id", product.getString("product_id"))
						.put("product_short_name", product.optString("product_short_name"))
						.put("product_listpic_url", product.optString("product_listpic_url"))
						.put("price_sale", product.optString("price_sale"))
						.put("product_count", String.valueOf(count))
						.put("had_comment", "0"));
			}
			JSONArray orders = JcServer.list("product_orders");
			String id = ForumCalls.nextId(orders, "product_order_id");
			String now = NewsCalls.now();
			orders.put(new JSONObject()
					.put("product_order_id", id)
					.put("sn", "SP" + now.replaceAll("\\D", "") + id)
					.put("auid", auid)
					.put("shop_id", JcServer.item("products", "product_id", ids[0]).optString("shop_id"))
					.put("receiver_name", req.get("receiver_name"))
					.put("receiver_tel", req.get("receiver_tel"))
					.put("receiver_add", req.get("receiver_add"))
					.put("receiver_notes", req.get("receiver_notes"))
					.put("product_money", String.valueOf(money))
					.put("carriage", String.valueOf(carriage))
					.put("total_money", String.valueOf(money + carriage))
					.put("trans_cop_name", "")
					.put("trans_no", "")
					.put("order_status", "0")
					.put("order_create_time", now)
					.put("product_order_detail", details));
			takeOutOfCart(auid, "1", ids, counts);
			return new JSONObject().put("product_order_id", id);
		});

		// GoodsOrderActivity: all of the user's orders, the newest first; its tabs pick by status, and
		// deleted orders (5) stay listed for it to hide.
		JcServer.register("jc/jc_shop/product_order_list", req -> {
			String auid = JcServer.user(req).optString("auid");
			JSONArray mine = new JSONArray();
			JSONArray all = JcServer.list("product_orders");
			for (int i = all.length() - 1; i >= 0; i--) {
				if (all.getJSONObject(i).optString("auid").equals(auid)) {
					mine.put(orderOut(all.getJSONObject(i)));
				}
			}
			return new JSONObject().put("product_order_list", mine);
		});

		JcServer.register("jc/jc_shop/product_order_detail",
				req -> new JSONObject().put("productOrderObj", orderOut(goodsOrder(req))));

		// The prepay parameters that OrderDetailsActivity hands to WeChat. Paying is not rebuilt: the
		// WeChat stand-in answers unpaid, and nothing here marks the order paid.
		JcServer.register("jc/jc_shop/product_order_pay_wx", req -> {
			JSONObject order = order(req);
			if (!order.optString("order_status").equals("0")) {
				throw new JcServer.Fail("该订单不能支付");
			}
			JSONObject pay = new JSONObject()
					.put("appId", "wxjcstandin")
					.put("partnerId", "1000000000")
					.put("prepayid", "wx" + order.optString("sn"))
					.put("noncestr", UUID.randomUUID().toString().replace("-", ""))
					.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
			String signed = "appid=" + pay.get("appId") + "&noncestr=" + pay.get("noncestr") + "&package=Sign=WXPay&partnerid="
					+ pay.get("partnerId") + "&prepayid=" + pay.get("prepayid") + "&timestamp=" + pay.get("timeStamp");
			byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
			return pay.put("sign", String.format("%032X", new BigInteger(1, md5)));
		});

		// OperateDialogActivity: each only from the statuses whose screens offer it.
		JcServer.register("jc/jc_shop/product_order_cancel", req -> move(req, "0", "3", "该订单不能取消"));
		JcServer.register("jc/jc_shop/product_order_complet", req -> move(req, "2", "6", "该订单不能确认收货"));
		JcServer.register("jc/jc_shop/product_order_delete", req -> move(req, "3,4,6,7", "5", "该订单不能删除"));

		// CompileCommentActivity: a comment on goods (or a service) of a received order, once each. It shows on
		// the goods details (product_show, service_show); the order is done (7) when all its goods have one.
		JcServer.register("jc/jc_shop/product_order_comment", req -> {
			JSONObject user = JcServer.user(req);
			JSONObject order = order(req);
			String kind = req.get("product_type").equals("2") ? "service" : "product";
			JSONObject detail = null;
			JSONArray details = order.getJSONArray(kind + "_order_detail");
			for (int i = 0; i < details.length(); i++) {
				if (details.getJSONObject(i).optString(kind + "_id").equals(req.get("product_id"))) {
					detail = details.getJSONObject(i);
				}
			}
			if (!order.optString("order_status").equals("6") || detail == null || !detail.optString("had_comment").equals("0")) {
				throw new JcServer.Fail("该商品不能评价");
			}
			if (req.get("product_comment").trim().length() == 0) {
				throw new JcServer.Fail("请输入评论内容！");
			}
			if (req.get("product_commentpic_urls").replaceAll("^,+|,+$", "").split(",+").length > 3) {
				throw new JcServer.Fail("最多只能上传三张图片！");
			}
			JSONArray comments = JcServer.list("product_comments");
			String id = ForumCalls.nextId(comments, "comment_id");
			comments.put(new JSONObject()
					.put("comment_id", id)
					.put("product_type", kind.equals("service") ? "2" : "1")
					.put("product_id", detail.getString(kind + "_id"))
					.put("product_order_id", order.getString(kind + "_order_id"))
					.put("auid", user.optString("auid"))
					.put("au_nickname", user.optString("nickname"))
					.put("product_comment", req.get("product_comment"))
					.put("product_comment_point", req.get("product_comment_point"))
					.put("product_commentpic_urls", req.get("product_commentpic_urls"))
					.put("createTime", NewsCalls.now()));
			detail.put("had_comment", "1");
			if (!details.toString().contains("\"had_comment\":\"0\"")) {
				order.put("order_status", "7");
			}
			return new JSONObject().put("comment_id", id);
		});
	}

	/** The signed-in user's goods order named by product_order_id (product_type 1), or Fail. */
	static JSONObject goodsOrder(JcServer.Request req) throws JSONException {
		String auid = JcServer.user(req).optString("auid");
		JSONArray all = JcServer.list("product_orders");
		for (int i = 0; i < all.length() && !req.get("product_type").equals("2"); i++) {
			JSONObject order = all.getJSONObject(i);
			if (order.optString("product_order_id").equals(req.get("product_order_id")) && order.optString("auid").equals(auid)) {
				return order;
			}
		}
		throw new JcServer.Fail("没有找到相关数据");
	}

	/** Moves the user's order from one of the statuses (joined by commas) to another, or Fail with msg. */
	static Object move(JcServer.Request req, String from, String to, String msg) throws JSONException {
		JSONObject order = order(req);
		if (!("," + from + ",").contains("," + order.optString("order_status") + ",")) {
			throw new JcServer.Fail(msg);
		}
		order.put("order_status", to);
		return null;
	}

	/** An order to hand out: its id also as "id", with its shop's name. */
	static JSONObject orderOut(JSONObject order) throws JSONException {
		return withShop(JcServer.out(order).put("id", order.getString("product_order_id")));
	}

	// ---- Helpers ----

	/** Takes what was ordered out of the user's cart: each count off its item, the item gone when none is left. */
	static void takeOutOfCart(String auid, String type, String[] ids, String[] counts) throws JSONException {
		JSONArray carts = JcServer.list("shopping_carts");
		for (int i = carts.length() - 1; i >= 0; i--) {
			JSONObject cart = carts.getJSONObject(i);
			int at = Arrays.asList(ids).indexOf(cart.optString("product_id"));
			if (at >= 0 && cart.optString("auid").equals(auid) && cart.optString("product_type").equals(type)) {
				int left = cart.optInt("product_count") - Integer.parseInt(counts[at]);
				if (left > 0) {
					cart.put("product_count", String.valueOf(left));
				} else {
					carts.remove(i);
				}
			}
		}
	}

	/** Whether the item's key has the value; an empty value (a parameter not sent) matches every item. */
	static boolean matches(JSONObject item, String key, String value) {
		return value.length() == 0 || item.optString(key).equals(value);
	}

	/** Adds the name, phone and address of the item's shop (by shop_id) to a copy handed out. */
	static JSONObject withShop(JSONObject item) throws JSONException {
		JSONObject shop = JcServer.item("shops", "id", item.optString("shop_id"));
		return item.put("shop_short_name", shop.optString("shop_short_name"))
				.put("shop_tel", shop.optString("shop_tel"))
				.put("shop_add", shop.optString("shop_add"));
	}
}
