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
		registerAccount();
		registerMessages();
		registerAdvertShow();
		registerAddresses();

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
			JSONObject user = account(req.get("username"));
			if (user == null) {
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
		return JcServer.out(sorted(JcServer.where("adverts", "advert_place", place), Comparator.comparingInt((JSONObject o) -> o.optInt("advert_order"))));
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

	/**
	 * The account: registering (FindPasswordActivity asks no_exist, CompleteDataActivity signs up),
	 * a new password (ResetPasswordActivity), QQ and WeChat sign-in (UserLoginActivity) and the
	 * personal data (MyPersonalDataActivity).
	 */
	static void registerAccount() {
		JcServer.register("jc/jc_main/no_exist",
				req -> new JSONObject().put("user_exist_result", account(req.get("username")) != null));

		JcServer.register("jc/jc_main/sysuser_sign_up", req -> {
			String username = req.get("username");
			if (username.length() == 0 || req.get("password").length() == 0) {
				throw new JcServer.Fail("请完整输入！");
			}
			if (account(username) != null) {
				throw new JcServer.Fail("用户名已存在");
			}
			JSONArray users = JcServer.list("users");
			users.put(new JSONObject()
					.put("auid", ForumCalls.nextId(users, "auid"))
					.put("username", username)
					.put("password", req.get("password"))
					.put("nickname", req.get("nickname").length() == 0 ? username : req.get("nickname"))
					.put("gender", gender(req.get("gender")))
					.put("headurl", "")
					.put("user_key", ""));
			return null;
		});

		JcServer.register("jc/jc_main/reset_pw", req -> {
			JSONObject user = account(req.get("username"));
			if (user == null) {
				throw new JcServer.Fail("该用户不存在");
			}
			if (req.get("password").length() == 0) {
				throw new JcServer.Fail("请完整输入！");
			}
			user.put("password", req.get("password"));
			return null;
		});

		// The platform's user id is the openid; the first sign-in creates the user, who has no
		// username or password of their own.
		JcServer.register("jc/jc_main/qq_login", req -> thirdLogin(req, "qq_openid"));
		JcServer.register("jc/jc_main/wx_login", req -> thirdLogin(req, "wx_openid"));

		// An empty headurl keeps the stored picture.
		JcServer.register("jc/jc_main/save_user", req -> {
			JSONObject user = JcServer.user(req);
			user.put("nickname", req.get("nickname")).put("gender", gender(req.get("gender")));
			if (req.get("headurl").length() != 0) {
				user.put("headurl", req.get("headurl"));
			}
			return null;
		});
	}

	/** The user whose username (phone number) this is, or null. */
	static JSONObject account(String username) {
		try {
			return username.length() == 0 ? null : JcServer.item("users", "username", username);
		} catch (JcServer.Fail e) {
			return null;
		}
	}

	/** The stored gender code: "0" for 男 (CompleteDataActivity sends the text, ShareSDK "m"), "1" for 女. */
	static String gender(String gender) {
		return gender.equals("男") || gender.equals("m") ? "0" : gender.equals("女") || gender.equals("f") ? "1" : gender;
	}

	static JSONObject thirdLogin(JcServer.Request req, String key) throws JSONException {
		String openid = req.get("openid");
		if (openid.length() == 0) {
			throw new JcServer.Fail("授权操作遇到错误");
		}
		JSONObject user;
		try {
			user = JcServer.item("users", key, openid);
		} catch (JcServer.Fail e) {
			JSONArray users = JcServer.list("users");
			user = new JSONObject()
					.put("auid", ForumCalls.nextId(users, "auid"))
					.put(key, openid)
					.put("nickname", req.get("nickname"))
					.put("gender", gender(req.get("gender")))
					.put("headurl", req.get("headurl"));
			users.put(user);
		}
		JcServer.newUserKey(user);
		return JcServer.out(user);
	}

	/** MyMessageActivity: the signed-in user's messages, the newest first. */
	static void registerMessages() {
		JcServer.register("jc/jc_main/list_my_message", req -> {
			JSONArray mine = JcServer.where("messages", "auid", JcServer.user(req).optString("auid"));
			return new JSONObject().put("messagelist", JcServer.out(
					sorted(mine, Comparator.comparing((JSONObject o) -> o.optString("createTime")).reversed())));
		});
	}

	/**
	 * The signed-in user's delivery addresses (MyConsigneeActivity, MyAmendAddressActivity, and
	 * AffirmOrderActivity, which makes the picked one the default). At most one has isdefault "1".
	 */
	static void registerAddresses() {
		JcServer.register("jc/jc_main/user_receive_add_list",
				req -> new JSONObject().put("addlist", JcServer.out(addresses(JcServer.user(req).optString("auid")))));

		JcServer.register("jc/jc_main/user_receive_add_add", req -> {
			String auid = JcServer.user(req).optString("auid");
			if (req.get("receiver_name").trim().length() == 0 || req.get("receiver_tel").trim().length() == 0
					|| req.get("receiver_add").trim().length() == 0) {
				throw new JcServer.Fail("请完整输入！");
			}
			JSONArray all = JcServer.list("receive_addresses");
			JSONObject address = new JSONObject()
					.put("id", ForumCalls.nextId(all, "id"))
					.put("auid", auid)
					.put("receiver_name", req.get("receiver_name"))
					.put("receiver_tel", req.get("receiver_tel"))
					.put("receiver_add", req.get("receiver_add"))
					.put("isdefault", "0");
			all.put(address);
			return new JSONObject().put("id", address.getString("id"));
		});

		JcServer.register("jc/jc_main/user_receive_add_delete", req -> {
			address(req);
			ForumCalls.remove(JcServer.list("receive_addresses"), "id", req.get("receiver_id"));
			return null;
		});

		JcServer.register("jc/jc_main/user_receive_add_default_set", req -> {
			JSONObject chosen = address(req);
			JSONArray mine = addresses(chosen.optString("auid"));
			for (int i = 0; i < mine.length(); i++) {
				mine.getJSONObject(i).put("isdefault", mine.getJSONObject(i) == chosen ? "1" : "0");
			}
			return null;
		});
	}

	/** The user's stored addresses. */
	static JSONArray addresses(String auid) {
		return JcServer.where("receive_addresses", "auid", auid);
	}

	/** The signed-in user's stored address named by receiver_id, or Fail. */
	static JSONObject address(JcServer.Request req) throws JSONException {
		JSONArray mine = addresses(JcServer.user(req).optString("auid"));
		for (int i = 0; i < mine.length(); i++) {
			if (mine.getJSONObject(i).optString("id").equals(req.get("receiver_id"))) {
				return mine.getJSONObject(i);
			}
		}
		throw new JcServer.Fail("没有找到相关数据");
	}

	/** AdvertActivity: one advert, by advert_id. */
	static void registerAdvertShow() {
		JcServer.register("jc/jc_main/advert_show", req -> new JSONObject()
				.put("advert_obj", JcServer.out(JcServer.item("adverts", "advert_id", req.get("advert_id")))));
	}
}
