/*
 * Adds vote and event handlers to JcServer, each working on the shared lists "votes",
 * "vote_records" and "events". Listings sort by createTime strings in reverse, so those strings
 * must sort in the same order as the times. vote_do rejects closed votes, repeat votes and unknown
 * options with JcServer.Fail, then raises the option's result by one and stores a record.
 */
package jc.server;

import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the app's server stand-in: the calls of the find tab's votes and events (jc/jc_news/vote_..., event_...).
 */
class FindCalls {

	/** The vote_status of a vote that is open; FindVoteNewsListActivity lists these. */
	static final String OPEN = "4";

	static void register() {
		// FindVoteNewsListActivity sends vote_status "4" and no page: all the votes of that status, the newest first.
		JcServer.register("jc/jc_news/vote_list_by_status", req -> {
			JSONArray list = new JSONArray();
			JSONArray all = JcServer.list("votes");
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).optString("vote_status").equals(req.get("vote_status"))) {
					list.put(all.getJSONObject(i));
				}
			}
			return new JSONObject().put("vote_list", JcServer.out(newestFirst(list)));
		});

		// FindVoteNewsActivity sends auid (without user_key) only when signed in, for is_vote.
		JcServer.register("jc/jc_news/vote_detail", req -> {
			JSONObject vote = JcServer.item("votes", "vote_id", req.get("vote_id"));
			JSONObject obj = JcServer.out(vote);
			obj.remove("vote_options");
			return new JSONObject()
					.put("vote_obj", obj)
					.put("vote_options", JcServer.out(vote.getJSONArray("vote_options")))
					.put("is_vote", voted(req.get("auid"), vote.optString("vote_id")));
		});

		// One vote per user and vote, while the vote is open; the chosen option counts one more.
		JcServer.register("jc/jc_news/vote_do", req -> {
			JSONObject user = JcServer.user(req);
			JSONObject vote = JcServer.item("votes", "vote_id", req.get("vote_id"));
			if (!vote.optString("vote_status").equals(OPEN)) {
				throw new JcServer.Fail("投票已结束");
			}
			if (voted(user.optString("auid"), vote.optString("vote_id"))) {
				throw new JcServer.Fail("您已经投过票了");
			}
			JSONObject option = null;
			JSONArray options = vote.getJSONArray("vote_options");
			for (int i = 0; i < options.length(); i++) {
				if (options.getJSONObject(i).optString("vote_option_id").equals(req.get("vote_option_id"))) {
					option = options.getJSONObject(i);
				}
			}
			if (option == null) {
				throw new JcServer.Fail("请选择投票项");
			}
			option.put("result", String.valueOf(option.optInt("result") + 1));
			JcServer.list("vote_records").put(new JSONObject()
					.put("auid", user.optString("auid"))
					.put("vote_id", vote.optString("vote_id"))
					.put("vote_option_id", option.optString("vote_option_id"))
					.put("createTime", NewsCalls.now()));
			return null;
		});

		// FindActivityListActivity sends page, or none on pulling down (the first page); the newest first.
		JcServer.register("jc/jc_news/event_list", req -> new JSONObject()
				.put("event_list", JcServer.out(JcServer.page(newestFirst(JcServer.list("events")), req.get("page")))));

		// Parse.findActivityDetailsParse reads event_obj as an array of the one event.
		JcServer.register("jc/jc_news/event_detail", req -> new JSONObject()
				.put("event_obj", new JSONArray().put(JcServer.out(JcServer.item("events", "event_id", req.get("event_id"))))));
	}

	static JSONArray newestFirst(JSONArray items) throws JSONException {
		return MainCalls.sorted(items, Comparator.comparing((JSONObject o) -> o.optString("createTime")).reversed());
	}

	/** Whether the user (auid "" for none) has voted in the vote. */
	static boolean voted(String auid, String voteId) throws JSONException {
		JSONArray records = JcServer.list("vote_records");
		for (int i = 0; i < records.length(); i++) {
			JSONObject record = records.getJSONObject(i);
			if (auid.length() != 0 && record.optString("auid").equals(auid) && record.optString("vote_id").equals(voteId)) {
				return true;
			}
		}
		return false;
	}
}
