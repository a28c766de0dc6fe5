package jc.server;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the app's server stand-in: the calls under jc/jc_friends/.
 */
class FriendsCalls {

	static void register() {
		registerMsgAdd();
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
			JSONArray msgs = ForumCalls.stored("friends_msgs");
			JSONObject msg = new JSONObject()
					.put("friends_id", ForumCalls.nextId(msgs, "friends_id"))
					.put("auid", user.optString("auid"))
					.put("nickname", user.optString("nickname"))
					.put("headurl", user.optString("headurl"))
					.put("friends_content", req.get("friends_content"))
					.put("friends_contentpics_url", req.get("friends_contentpics_url"))
					.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
					.put("comment_list", new JSONArray())
					.put("like_list", new JSONArray())
					.put("comment_count", "0")
					.put("like_count", "0");
			msgs.put(msg);
			return new JSONObject().put("friends_id", msg.getString("friends_id"));
		});
	}
}
