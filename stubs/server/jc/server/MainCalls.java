package jc.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the app's server stand-in: the calls under jc/jc_main/.
 */
class MainCalls {

	static void register() {
		registerUploadHead();

		// MainActivity asks for the places "flash" (the start advert) and "find_middle".
		JcServer.register("jc/jc_main/advert_list_by_type",
				req -> new JSONObject().put("advertlist", adverts(req.get("advert_place"))));

		JcServer.register("jc/jc_main/get_latest_version", req -> {
			JSONObject version = JcServer.out(JcServer.db.getJSONObject("latest_version"));
			version.put("version_url", JcServer.url(version.optString("version_url")));
			return new JSONObject().put("android_latest_version_obj", version);
		});

		// The home tab: a page of the products, the news with the top ones first, and the adverts
		// of the banner ("top") and of the strip below it ("middle").
		JcServer.register("jc/jc_main/app_main", req -> {
			JSONArray products = sorted(JcServer.list("products"),
					Comparator.comparingInt((JSONObject o) -> o.optInt("product_order")));
			JSONArray news = sorted(JcServer.list("news"),
					Comparator.comparing((JSONObject o) -> !o.optString("istop").equals("1"))
							.thenComparing(o -> o.optString("createTime"), Comparator.reverseOrder()));
			return new JSONObject()
					.put("productlist", JcServer.out(JcServer.page(products, req.get("page"))))
					.put("newslist", JcServer.out(JcServer.page(news, "1")))
					.put("adverttoplist", adverts("top"))
					.put("advertmiddlelist", adverts("middle"));
		});

		JcServer.register("jc/jc_main/no_login", req -> {
			JSONObject user;
			try {
				user = JcServer.item("users", "username", req.get("username"));
			} catch (JcServer.Fail e) {
				throw new JcServer.Fail("该用户不存在");
			}
			if (!user.optString("password").equals(req.get("password"))) {
				throw new JcServer.Fail("密码错误");
			}
			JcServer.newUserKey(user);
			JSONObject result = JcServer.out(user);
			result.remove("password");
			return result;
		});
	}

	/** The adverts of a place, in advert_order, ready to hand out. */
	static JSONArray adverts(String place) throws JSONException {
		JSONArray found = new JSONArray();
		JSONArray all = JcServer.list("adverts");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString("advert_place").equals(place)) {
				found.put(all.getJSONObject(i));
			}
		}
		return JcServer.out(sorted(found, Comparator.comparingInt((JSONObject o) -> o.optInt("advert_order"))));
	}

	/** A sorted copy of the list (the items themselves are the stored ones). */
	static JSONArray sorted(JSONArray items, Comparator<JSONObject> by) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < items.length(); i++) {
			list.add(items.getJSONObject(i));
		}
		Collections.sort(list, by);
		return new JSONArray(list);
	}

	/**
	 * jc/jc_main/upload_head (MyPersonalDataActivity, CompileCommentActivity, SheqReleaseActivity):
	 * keeps the uploaded file "image" and answers its URL as "url"; the caller then sends that URL
	 * with the head picture, the comment or the post.
	 */
	static void registerUploadHead() {
		JcServer.register("jc/jc_main/upload_head", req -> {
			JcServer.Upload image = req.files.get("image");
			if (image == null) {
				throw new JcServer.Fail("请选择图片");
			}
			return new JSONObject().put("url", JcServer.uploadUrl(image.name));
		});
	}
}
