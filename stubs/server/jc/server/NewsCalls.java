package jc.server;

import org.json.JSONObject;

/**
 * Part of the app's server stand-in: the calls under jc/jc_news/.
 */
class NewsCalls {

	static void register() {
		// The home tab's topics.
		JcServer.register("jc/jc_news/news_topic",
				req -> new JSONObject().put("news_topic_list", JcServer.out(JcServer.list("topics"))));
	}
}
