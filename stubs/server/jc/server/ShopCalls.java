package jc.server;

import java.util.Comparator;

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
			return productList(MainCalls.sorted(byKey("products", "shop_id", req.get("shop_id")),
					Comparator.comparingInt(o -> o.optInt("product_order"))), req.get("page"));
		});

		// The goods with its shop's name, phone and address, and a page of its comments, the newest first.
		JcServer.register("jc/jc_shop/product_show", req -> {
			JSONObject product = JcServer.out(JcServer.item("products", "product_id", req.get("product_id")));
			withShop(product);
			JSONArray comments = new JSONArray();
			JSONArray all = ForumCalls.stored("product_comments");
			for (int i = all.length() - 1; i >= 0; i--) {
				JSONObject comment = all.getJSONObject(i);
				if (comment.optString("product_type").equals("1")
						&& comment.optString("product_id").equals(product.optString("product_id"))) {
					comments.put(comment);
				}
			}
			comments = JcServer.out(JcServer.page(comments, req.get("page")));
			for (int i = 0; i < comments.length(); i++) {
				JSONObject comment = comments.getJSONObject(i);
				comment.put("product_commentpic_urls",
						comment.optString("product_commentpic_urls").replaceAll(",+", ",").replaceAll("^,|,$", ""));
			}
			return new JSONObject().put("product_obj", product).put("product_comment", comments);
		});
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
					: byKey("shops", "shop_type", req.get("shop_type"));
			return new JSONObject().put("shop_list",
					JcServer.out(req.get("page").equals("false") ? shops : JcServer.page(shops, req.get("page"))));
		});

		JcServer.register("jc/jc_shop/service_list_by_shop", req -> {
			JcServer.item("shops", "id", req.get("shop_id"));
			return new JSONObject().put("service_list",
					JcServer.out(JcServer.page(byKey("services", "shop_id", req.get("shop_id")), req.get("page"))));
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
			JSONArray carts = ForumCalls.stored("shopping_carts");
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
			JSONArray carts = ForumCalls.stored("shopping_carts");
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
			JSONArray carts = ForumCalls.stored("shopping_carts");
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

	// ---- Helpers ----

	/** Whether the item's key has the value; an empty value (a parameter not sent) matches every item. */
	static boolean matches(JSONObject item, String key, String value) {
		return value.length() == 0 || item.optString(key).equals(value);
	}

	/** The stored items of a kind whose key has the value. */
	static JSONArray byKey(String kind, String key, String value) throws JSONException {
		JSONArray found = new JSONArray();
		JSONArray all = JcServer.list(kind);
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString(key).equals(value)) {
				found.put(all.getJSONObject(i));
			}
		}
		return found;
	}

	/** Adds the name, phone and address of the item's shop (by shop_id) to a copy handed out. */
	static JSONObject withShop(JSONObject item) throws JSONException {
		JSONObject shop = JcServer.item("shops", "id", item.optString("shop_id"));
		return item.put("shop_short_name", shop.optString("shop_short_name"))
				.put("shop_tel", shop.optString("shop_tel"))
				.put("shop_add", shop.optString("shop_add"));
	}
}
