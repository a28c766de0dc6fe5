/*
 * Adds the forum handlers to JcServer, all working on the shared lists "forum_types", "forum_msgs"
 * and "forum_comments". msgs filters posts on one field, by substring for forum_title and by
 * equality otherwise, and orders them by createTime string, newest first, then by the higher
 * forum_msg_id. New ids come from nextId, the highest stored id plus one (ids 3 and 7 give "8",
 * none gives "1"), so after the highest post is deleted its id is given out again. Showing a post
 * raises clickCount, adding a comment recounts replyCount from the stored comments, and deleting a
 * post drops its comments too; bad input throws JcServer.Fail.
 */
package jc.server;

import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the app's server stand-in: the calls under jc/jc_forum/.
 */
class ForumCalls {

	static void register() {
		registerMsgAdd();

		// The forum tab: the types for its grid, and a page of the newest posts whose title holds
		// forum_title (SheqSerchActivity's text; "" for all).
		JcServer.register("jc/jc_forum/forum_msg_list_all", req -> new JSONObject()
				.put("forum_type_list", types())
				.put("forum_msg_list", JcServer.out(JcServer.page(msgs("forum_title", req.get("forum_title")), req.get("page")))));

		JcServer.register("jc/jc_forum/forum_type_list", req -> new JSONObject().put("forum_type_list", types()));

		JcServer.register("jc/jc_forum/forum_msg_list_type", req -> {
			JcServer.item("forum_types", "id", req.get("forum_type_id"));
			return msgList(msgs("forum_type_id", req.get("forum_type_id")), req.get("page"));
		});

		// MyTieZiActivity pages the user's posts; the reply counts of MainActivity and
		// MyTieZiActivity send page "false" for all of them.
		JcServer.register("jc/jc_forum/forum_msg_list_user",
				req -> msgList(msgs("auid", JcServer.user(req).optString("auid")), req.get("page")));

		// A post with a page of its comments, the newest first; each showing counts as a click.
		JcServer.register("jc/jc_forum/forum_msg_show", req -> {
			JSONObject msg = JcServer.item("forum_msgs", "forum_msg_id", req.get("forum_msg_id"));
			msg.put("clickCount", String.valueOf(msg.optInt("clickCount") + 1));
			String id = msg.optString("forum_msg_id");
			JSONArray list = MainCalls.sorted(comments(id),
					Comparator.comparing((JSONObject o) -> o.optString("createTime")).reversed()
							.thenComparing(o -> -o.optInt("forum_comment_id")));
			return new JSONObject()
					.put("forum_msg_obj", JcServer.out(msg))
					.put("forum_comment_list", JcServer.out(JcServer.page(list, req.get("page"))))
					.put("forum_share_url", JcServer.url("jc/jc_forum/forum_msg_show?forum_msg_id=" + id));
		});

		JcServer.register("jc/jc_forum/forum_comment_add", req -> {
			JSONObject user = JcServer.user(req);
			JSONObject msg = JcServer.item("forum_msgs", "forum_msg_id", req.get("forum_msg_id"));
			if (req.get("comments").trim().length() == 0) {
				throw new JcServer.Fail("请输入回复内容");
			}
			JSONArray all = JcServer.list("forum_comments");
			JSONObject comment = new JSONObject()
					.put("forum_comment_id", nextId(all, "forum_comment_id"))
					.put("forum_msg_id", msg.optString("forum_msg_id"))
					.put("auid", user.optString("auid"))
					.put("nickname", user.optString("nickname"))
					.put("headurl", user.optString("headurl"))
					.put("comments", req.get("comments"))
					.put("createTime", NewsCalls.now());
			all.put(comment);
			msg.put("replyCount", String.valueOf(comments(msg.optString("forum_msg_id")).length()));
			return new JSONObject().put("forum_comment_id", comment.getString("forum_comment_id"));
		});

		// Only the post's own user may delete it; its comments go with it.
		JcServer.register("jc/jc_forum/forum_msg_delete", req -> {
			JSONObject user = JcServer.user(req);
			JSONObject msg = JcServer.item("forum_msgs", "forum_msg_id", req.get("forum_msg_id"));
			if (!msg.optString("auid").equals(user.optString("auid"))) {
				throw new JcServer.Fail("只能删除自己的帖子");
			}
			remove(JcServer.list("forum_msgs"), "forum_msg_id", msg.optString("forum_msg_id"));
			remove(JcServer.list("forum_comments"), "forum_msg_id", msg.optString("forum_msg_id"));
			return null;
		});
	}

	/**
	 * jc/jc_forum/forum_msg_add (SheqReleaseActivity): a new post of the signed-in user in the forum
	 * type forum_type_id, with forum_title, forum_content and forum_contentpics (the URLs of its
	 * pictures, uploaded before through jc/jc_main/upload_head, joined by commas). It is stored under
	 * "forum_msgs" with every field the post lists and forum_msg_show read.
	 */
	static void registerMsgAdd() {
		JcServer.register("jc/jc_forum/forum_msg_add", req -> {
			JSONObject user = JcServer.user(req);
			JSONObject type = JcServer.item("forum_types", "id", req.get("forum_type_id"));
			if (req.get("forum_title").trim().length() == 0) {
				throw new JcServer.Fail("请输入标题");
			}
			if (req.get("forum_content").trim().length() == 0) {
				throw new JcServer.Fail("请输入内容");
			}
			JSONArray msgs = JcServer.list("forum_msgs");
			JSONObject msg = new JSONObject()
					.put("forum_msg_id", nextId(msgs, "forum_msg_id"))
					.put("forum_type_id", type.optString("id"))
					.put("type_name", type.optString("type_name"))
					.put("auid", user.optString("auid"))
					.put("nickname", user.optString("nickname"))
					.put("headurl", user.optString("headurl"))
					.put("forum_title", req.get("forum_title"))
					.put("forum_content", req.get("forum_content"))
					.put("forum_contentpics", req.get("forum_contentpics"))
					.put("createTime", NewsCalls.now())
					.put("replyCount", "0")
					.put("clickCount", "0");
			msgs.put(msg);
			return new JSONObject().put("forum_msg_id", msg.getString("forum_msg_id"));
		});
	}

	/** The forum types in type_order, ready to hand out. */
	static JSONArray types() throws JSONException {
		return JcServer.out(MainCalls.sorted(JcServer.list("forum_types"),
				Comparator.comparingInt((JSONObject o) -> o.optInt("type_order"))));
	}

	/**
	 * The stored posts whose key has the value, the newest first; for forum_title, those whose
	 * title holds it.
	 */
	static JSONArray msgs(String key, String value) throws JSONException {
		JSONArray found = new JSONArray();
		JSONArray all = JcServer.list("forum_msgs");
		for (int i = 0; i < all.length(); i++) {
			String field = all.getJSONObject(i).optString(key);
			if (key.equals("forum_title") ? field.contains(value) : field.equals(value)) {
				found.put(all.getJSONObject(i));
			}
		}
		return MainCalls.sorted(found, Comparator.comparing((JSONObject o) -> o.optString("createTime")).reversed()
				.thenComparing(o -> -o.optInt("forum_msg_id")));
	}

	/** A page of posts as Parse.sheqTieZiListParse reads it; page "false" means all of them. */
	static JSONObject msgList(JSONArray msgs, String page) throws JSONException {
		return new JSONObject().put("forum_msg_list", JcServer.out(page.equals("false") ? msgs : JcServer.page(msgs, page)));
	}

	/** The stored comments of a post. */
	static JSONArray comments(String msgId) {
		return JcServer.where("forum_comments", "forum_msg_id", msgId);
	}

	/** Removes the items whose key has the value. */
	static void remove(JSONArray items, String key, String value) {
		for (int i = items.length() - 1; i >= 0; i--) {
			if (items.optJSONObject(i).optString(key).equals(value)) {
				items.remove(i);
			}
		}
	}

	/** One more than the highest id under key, as a string ("1" for the first item). */
	static String nextId(JSONArray items, String key) {
		int max = 0;
		for (int i = 0; i < items.length(); i++) {
			max = Math.max(max, items.optJSONObject(i).optInt(key));
		}
		return String.valueOf(max + 1);
	}
}
