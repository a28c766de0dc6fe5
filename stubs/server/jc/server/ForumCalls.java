package jc.server;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the app's server stand-in: the calls under jc/jc_forum/.
 */
class ForumCalls {

	static void register() {
		registerMsgAdd();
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
			JSONArray msgs = stored("forum_msgs");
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
					.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
					.put("replyCount", "0")
					.put("clickCount", "0");
			msgs.put(msg);
			return new JSONObject().put("forum_msg_id", msg.getString("forum_msg_id"));
		});
	}

	/** The stored items of a kind, made empty on first use when the seed has none. */
	static JSONArray stored(String kind) throws JSONException {
		if (JcServer.list(kind) == null) {
			JcServer.db.put(kind, new JSONArray());
		}
		return JcServer.list(kind);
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
