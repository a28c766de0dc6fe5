package jc.server;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the app's server stand-in: the calls under jc/jc_news/.
 */
class NewsCalls {

	/**
	 * The two tabs that every column list starts with: the headlines with the banner, and the topics.
	 * HomeNewsInformation fills them from news_main and AddNewsTitleAdapter does not let them be
	 * unchecked, so they are not stored as a user's columns.
	 */
	static final String[][] FIXED_COLUMNS = { { "top", "头条" }, { "topic", "专题" } };

	static void register() {
		// The home tab's topics.
		JcServer.register("jc/jc_news/news_topic",
				req -> new JSONObject().put("news_topic_list", JcServer.out(JcServer.list("topics"))));

		// HomeNewsInformation's first two tabs: the top news for the banner, a page of all the news
		// with the top ones first, and the topics.
		JcServer.register("jc/jc_news/news_main", req -> {
			JSONArray top = new JSONArray();
			JSONArray all = news(null, null);
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).optString("istop").equals("1")) {
					top.put(all.getJSONObject(i));
				}
			}
			JSONArray list = MainCalls.sorted(all, Comparator.comparing(o -> !o.optString("istop").equals("1")));
			return new JSONObject()
					.put("news_top_list", JcServer.out(top))
					.put("news_list", JcServer.out(JcServer.page(list, req.get("page"))))
					.put("news_topic_list", JcServer.out(JcServer.list("topics")));
		});

		JcServer.register("jc/jc_news/news_main_list_by_column", req -> {
			JcServer.item("news_columns", "news_column_id", req.get("news_column_id"));
			return newsList(news("news_column_id", req.get("news_column_id")), req.get("page"));
		});

		JcServer.register("jc/jc_news/news_main_list_by_topic", req -> {
			JcServer.item("topics", "news_topic_id", req.get("news_topic_id"));
			return newsList(news("news_topic_id", req.get("news_topic_id")), req.get("page"));
		});

		JcServer.register("jc/jc_news/news_column_list_all", req -> columns(null));

		// The user's columns: all of them until news_column_user_set has stored a choice.
		JcServer.register("jc/jc_news/news_column_list_by_user", req -> columns(JcServer.user(req)));

		// AddNewsTitleActivity sends the checked columns' ids joined by commas ("" for none).
		JcServer.register("jc/jc_news/news_column_user_set", req -> {
			JSONObject user = JcServer.user(req);
			StringBuilder ids = new StringBuilder();
			for (String id : req.get("news_column_ids").split(",")) {
				if (id.length() == 0 || id.equals(FIXED_COLUMNS[0][0]) || id.equals(FIXED_COLUMNS[1][0])) {
					continue;
				}
				JcServer.item("news_columns", "news_column_id", id);
				ids.append(ids.length() == 0 ? "" : ",").append(id);
			}
			user.put("news_column_ids", ids.toString());
			return null;
		});

		// HomeNewsDetailsActivity sends auid (without user_key) only when signed in, for is_save.
		JcServer.register("jc/jc_news/news_main_detail", req -> {
			JSONObject news = JcServer.item("news", "news_main_id", req.get("news_main_id"));
			news.put("click_count", String.valueOf(news.optInt("click_count") + 1));
			String id = news.optString("news_main_id");
			return new JSONObject()
					.put("news_main_obj", JcServer.out(news))
					.put("is_save", saved(req.get("auid"), id) >= 0)
					.put("news_share_url", JcServer.url("jc/jc_news/news_main_detail?news_main_id=" + id))
					.put("news_comment_count", String.valueOf(comments(id).length()));
		});

		// The newest comments first.
		JcServer.register("jc/jc_news/news_comment_list_by_main", req -> {
			JSONObject news = JcServer.item("news", "news_main_id", req.get("news_main_id"));
			JSONArray list = MainCalls.sorted(comments(news.optString("news_main_id")),
					Comparator.comparing((JSONObject o) -> o.optString("createTime")).reversed()
							.thenComparing(o -> -o.optInt("news_comment_id")));
			return new JSONObject().put("news_comment_list", JcServer.out(JcServer.page(list, req.get("page"))));
		});

		JcServer.register("jc/jc_news/news_comment_add", req -> {
			JSONObject user = JcServer.user(req);
			JSONObject news = JcServer.item("news", "news_main_id", req.get("news_main_id"));
			if (req.get("news_comment").trim().length() == 0) {
				throw new JcServer.Fail("请输入评论内容");
			}
			JSONArray all = JcServer.list("news_comments");
			JSONObject comment = new JSONObject()
					.put("news_comment_id", ForumCalls.nextId(all, "news_comment_id"))
					.put("news_main_id", news.optString("news_main_id"))
					.put("auid", user.optString("auid"))
					.put("nickname", user.optString("nickname"))
					.put("headurl", user.optString("headurl"))
					.put("news_comment", req.get("news_comment"))
					.put("createTime", now());
			all.put(comment);
			return new JSONObject().put("news_comment_id", comment.getString("news_comment_id"));
		});

		JcServer.register("jc/jc_news/news_save_add", req -> {
			JSONObject user = JcServer.user(req);
			JSONObject news = JcServer.item("news", "news_main_id", req.get("news_main_id"));
			if (saved(user.optString("auid"), news.optString("news_main_id")) < 0) {
				JcServer.list("news_saves").put(new JSONObject()
						.put("auid", user.optString("auid"))
						.put("news_main_id", news.optString("news_main_id"))
						.put("createTime", now()));
			}
			return null;
		});

		JcServer.register("jc/jc_news/news_save_cancel", req -> {
			int at = saved(JcServer.user(req).optString("auid"), req.get("news_main_id"));
			if (at < 0) {
				throw new JcServer.Fail("没有找到相关数据");
			}
			JcServer.list("news_saves").remove(at);
			return null;
		});

		// The user's collected news, the last collected first.
		JcServer.register("jc/jc_news/news_main_list_by_user", req -> {
			String auid = JcServer.user(req).optString("auid");
			JSONArray saves = JcServer.list("news_saves");
			JSONArray list = new JSONArray();
			for (int i = saves.length() - 1; i >= 0; i--) {
				if (saves.getJSONObject(i).optString("auid").equals(auid)) {
					list.put(JcServer.item("news", "news_main_id", saves.getJSONObject(i).optString("news_main_id")));
				}
			}
			return newsList(list, req.get("page"));
		});

		// BaseActivity.setNewsShareAddPort, after a completed share.
		JcServer.register("jc/jc_news/news_share_add", req -> {
			JcServer.user(req);
			JSONObject news = JcServer.item("news", "news_main_id", req.get("news_main_id"));
			news.put("share_count", String.valueOf(news.optInt("share_count") + 1));
			return new JSONObject().put("share_count", news.getString("share_count"));
		});
	}

	/** The stored news whose key has the value (all news for a null key), the newest first. */
	static JSONArray news(String key, String value) throws JSONException {
		JSONArray found = new JSONArray();
		JSONArray all = JcServer.list("news");
		for (int i = 0; i < all.length(); i++) {
			if (key == null || all.getJSONObject(i).optString(key).equals(value)) {
				found.put(all.getJSONObject(i));
			}
		}
		return MainCalls.sorted(found, Comparator.comparing((JSONObject o) -> o.optString("createTime")).reversed());
	}

	/** A page of news as Parse.itemNewsListParse reads it. */
	static JSONObject newsList(JSONArray news, String page) throws JSONException {
		return new JSONObject().put("news_main_list", JcServer.out(JcServer.page(news, page)));
	}

	/** The fixed tabs, then the user's columns (all columns for no user, or a user who chose none yet). */
	static JSONObject columns(JSONObject user) throws JSONException {
		JSONArray list = new JSONArray();
		for (String[] fixed : FIXED_COLUMNS) {
			list.put(new JSONObject().put("news_column_id", fixed[0]).put("column_name", fixed[1]));
		}
		String ids = user == null || !user.has("news_column_ids") ? null : "," + user.getString("news_column_ids") + ",";
		JSONArray all = JcServer.list("news_columns");
		for (int i = 0; i < all.length(); i++) {
			if (ids == null || ids.contains("," + all.getJSONObject(i).optString("news_column_id") + ",")) {
				list.put(all.getJSONObject(i));
			}
		}
		return new JSONObject().put("news_column_list", JcServer.out(list));
	}

	/** The stored comments of a news item. */
	static JSONArray comments(String newsId) {
		return JcServer.where("news_comments", "news_main_id", newsId);
	}

	/** Where the user's collecting of the news item is kept in "news_saves", or -1. */
	static int saved(String auid, String newsId) throws JSONException {
		JSONArray saves = JcServer.list("news_saves");
		for (int i = 0; i < saves.length(); i++) {
			JSONObject save = saves.getJSONObject(i);
			if (auid.length() != 0 && save.optString("auid").equals(auid) && save.optString("news_main_id").equals(newsId)) {
				return i;
			}
		}
		return -1;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
