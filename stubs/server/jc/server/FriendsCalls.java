package jc.server;

import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the app's server stand-in: the calls under jc/jc_friends/.
 */
class FriendsCalls {

	static void register() {
		registerMsgAdd();

		// The friends tab: its advert ("top", as on the home tab) and a page of everyone's messages.
		JcServer.register("jc/jc_friends/friends_msg_list", req -> new JSONObject()
				.put("adverttoplist", MainCalls.adverts("top"))
				.put("friends_msg_list", JcServer.out(JcServer.page(msgs(null), req.get("page")))));

		// MyFriendsActivity: a page of the user's own messages.
		// A page with nothing (more) on it is an empty result.
		JcServer.register("jc/jc_friends/friends_msg_list_user", req -> {
			JSONArray page = JcServer.page(msgs(JcServer.user(req).optString("auid")), req.get("page"));
			return page.length() == 0 ? new JSONObject() : new JSONObject().put("friends_msg_list", JcServer.out(page));
		});

		// The "my" tab's badge: all the user's messages, whose like_count and comment_count it adds up.
		JcServer.register("jc/jc_friends/friends_msg_list_user_all", req -> new JSONObject()
				.put("friends_msg_list", JcServer.out(msgs(JcServer.user(req).optString("auid")))));

		// The newest like first, as FriendNewsAdapter shows it.
		JcServer.register("jc/jc_friends/friends_like_add", req -> {
			JSONObject user = JcServer.user(req);
			JSONObject msg = JcServer.item("friends_msgs", "friends_id", req.get("friends_id"));
			JSONArray likes = msg.getJSONArray("like_list");
			for (int i = 0; i < likes.length(); i++) {
				if (likes.getJSONObject(i).optString("auid").equals(user.optString("auid"))) {
					throw new JcServer.Fail("您已经赞过了！");
				}
			}
			likes = first(new JSONObject()
					.put("auid", user.optString("auid"))
					.put("nickname", user.optString("nickname"))
					.put("headurl", user.optString("headurl")), likes);
			msg.put("like_list", likes).put("like_count", String.valueOf(likes.length()));
			return new JSONObject().put("like_count", msg.getString("like_count"));
		});

		// The newest comment first, as MainActivity and MyFriendsActivity add it to the row.
		JcServer.register("jc/jc_friends/friends_comment_add", req -> {
			JSONObject user = JcServer.user(req);
			JSONObject msg = JcServer.item("friends_msgs", "friends_id", req.get("friends_id"));
			if (req.get("friends_comment").trim().length() == 0) {
				throw new JcServer.Fail("请输入评论内容");
			}
			// One more than the highest comment_id of all the messages.
			int id = 0;
			JSONArray all = JcServer.list("friends_msgs");
			for (int i = 0; i < all.length(); i++) {
				id = Math.max(id, Integer.parseInt(ForumCalls.nextId(all.getJSONObject(i).getJSONArray("comment_list"), "comment_id")));
			}
			JSONArray comments = first(new JSONObject()
					.put("comment_id", String.valueOf(id))
					.put("auid", user.optString("auid"))
					.put("nickname", user.optString("nickname"))
					.put("headurl", user.optString("headurl"))
					.put("friends_comment", req.get("friends_comment"))
					.put("createTime", NewsCalls.now()), msg.getJSONArray("comment_list"));
			msg.put("comment_list", comments).put("comment_count", String.valueOf(comments.length()));
			return new JSONObject().put("comment_id", String.valueOf(id));
		});

		// Only the message's own user may delete it.
		JcServer.register("jc/jc_friends/friends_msg_delete", req -> {
			JSONObject user = JcServer.user(req);
			JSONObject msg = JcServer.item("friends_msgs", "friends_id", req.get("friends_id"));
			if (!msg.optString("auid").equals(user.optString("auid"))) {
				throw new JcServer.Fail("只能删除自己的朋友圈");
			}
			ForumCalls.remove(JcServer.list("friends_msgs"), "friends_id", msg.optString("friends_id"));
			return null;
		});
	}

	/** The stored messages of the user (everyone's for null), the newest first. */
	static JSONArray msgs(String auid) throws JSONException {
		JSONArray found = new JSONArray();
		JSONArray all = JcServer.list("friends_msgs");
		for (int i = 0; i < all.length(); i++) {
			if (auid == null || all.getJSONObject(i).optString("auid").equals(auid)) {
				found.put(all.getJSONObject(i));
			}
		}
		return MainCalls.sorted(found, Comparator.comparing((JSONObject o) -> o.optString("createTime"))
				.thenComparingInt(o -> o.optInt("friends_id")).reversed());
	}

	/** A new list with the item first, then the items of the list. */
	static JSONArray first(JSONObject item, JSONArray list) throws JSONException {
		JSONArray items = new JSONArray().put(item);
		for (int i = 0; i < list.length(); i++) {
			items.put(list.get(i));
		}
		return items;
	}

	/**
	 * jc/jc_friends/friends_msg_add (SheqReleaseActivity): a new friends'-circle message of the
	 * signed-in user, with friends_content and friends_contentpics_url (the URLs of its pictures,
	 * uploaded before through jc/jc_main/upload_head, joined by commas). It is stored under
	 * "friends_msgs" with every field the friends lists read: no comments or likes yet.
	 */
	static void registerMsgAdd() {
		JcServer.register("jc/jc_friends/friends_msg_add", req -> {
			JSONObject user = JcServer.user(req);
			if (req.get("friends_content").trim().length() == 0) {
				throw new JcServer.Fail("请输入内容");
			}
			JSONArray msgs = JcServer.list("friends_msgs");
			JSONObject msg = new JSONObject()
					.put("friends_id", ForumCalls.nextId(msgs, "friends_id"))
					.put("auid", user.optString("auid"))
					.put("nickname", user.optString("nickname"))
					.put("headurl", user.optString("headurl"))
					.put("friends_content", req.get("friends_content"))
					.put("friends_contentpics_url", req.get("friends_contentpics_url"))
					.put("createTime", NewsCalls.now())
					.put("comment_list", new JSONArray())
					.put("like_list", new JSONArray())
					.put("comment_count", "0")
					.put("like_count", "0");
			msgs.put(msg);
			return new JSONObject().put("friends_id", msg.getString("friends_id"));
		});
	}
}
