/*
 * Turns JSON response strings from the server into lists of string-keyed maps for the screens to
 * read. Each public static method parses the root, reads ret and msg as strings, and walks the
 * result object only when ret is "0", copying chosen fields, some under new key names, into nested
 * lists of maps. The status goes under the output key result: either the server's ret string or
 * the Integer EMPTY. A JSONException anywhere makes the method return null. The methods share
 * nothing but the constants, so they can be called in any order.
 */
package com.gartetra.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static. A caller passes the raw response text to one parser and reads element 0
 * of the returned list; for the two order-list parsers it reads every element.
 */
public class Parse {
	// json根节点字段
	private static final String RET = "ret";
	/**
	 * Root key for the server's message text, reused as the output key that holds either that text
	 * or EMPTY_MSG.
	 */
	private static final String MSG = "msg";
	/**
	 * Root key of the payload object. It is also the output key under which every returned map
	 * records its status, so callers look for result rather than ret.
	 */
	private static final String RESULT = "result";
	/**
	 * Status stored under result when no data is available. The order-creation and version parsers
	 * also store it on failure. It is an Integer, while a relayed ret is a String, so a caller
	 * using equals on the result value has to expect both types.
	 */
	private static final int EMPTY = 36;
	/**
	 * Message paired with EMPTY in those no-data maps.
	 */
	private static final String EMPTY_MSG = "亲，没有找到相关数据!";

	/**
	 * 圈社精选列表解析
	 * 
	 * @param str
	 * @return
	 */
	public static List<Map<String, Object>> friendsListParse(String str) {
		// Every path except a JSONException adds exactly one map, so callers read index 0. That
		// map is either the data map with ad_list, msg_list, result and msg, or a status-only map.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		try {
			// Malformed text throws JSONException here. The catch at the end then replaces the
			// list with null, so callers must null-check before reading index 0.
			JSONObject mObject = new JSONObject(str);
			// optString gives an empty string for a missing ret and turns a JSON number 0 into
			// "0". So {"ret":0} and {"ret":"0"} both pass the test below, while a missing ret is
			// treated as a failure.
			String ret = mObject.optString(RET);
			String msg = mObject.optString(MSG);
			if (ret.equals("0")) {
				// 请求成功
				JSONObject jResult = mObject.getJSONObject(RESULT);
				// length counts the keys of result. For {"ret":"0","result":{}} the else branch
				// runs and the method returns [{result=36, msg=EMPTY_MSG}]. A result that is
				// absent or not an object throws on the line above instead, giving null.
				if (jResult.length() != 0) {

					Map<String, Object> mMap = new HashMap<String, Object>();
					// 广告解析
					JSONArray adArray = jResult
							.getJSONArray("adverttoplist");

					List<Map<String, Object>> adList = new ArrayList<Map<String, Object>>();
					// getJSONArray has already thrown if adverttoplist is absent, so this test
					// only skips the loop for []. That case still leaves an empty ad_list in the
					// map.
					if (adArray.length() != 0) {
						for (int i = 0; i < adArray.length(); i++) {
							Map<String, Object> mMap1 = new HashMap<String, Object>();
							// Each ad entry must be a JSON object. optJSONObject returns null
							// otherwise, and the opt calls below would then raise a
							// NullPointerException, which the JSONException catch does not handle.
							JSONObject jObject1 = adArray.optJSONObject(i);
							mMap1.put("advert_type_url",
									jObject1.opt("advert_type_url"));
							mMap1.put("advert_type",
									jObject1.opt("advert_type"));
							mMap1.put("advert_id", jObject1.opt("advert_id"));
							// The picture from advert_app_pic1 is stored under news_icon. Code
							// reading ad_list must use news_icon, the same key that homeListParse
							// and getAdsParse use for banners.
							mMap1.put("news_icon",
									jObject1.opt("advert_app_pic1"));
							mMap1.put("advert_order",
									jObject1.opt("advert_order"));
							mMap1.put("advert_type_id",
									jObject1.opt("advert_type_id"));
							adList.add(mMap1);
						}
					}

					List<Map<String, Object>> msgList = new ArrayList<Map<String, Object>>();
					// friends_msg_list is required even when there are no posts. Without it
					// getJSONArray throws and the whole call returns null.
					JSONArray listArray = jResult
							.getJSONArray("friends_msg_list");

					for (int i = 0; i < listArray.length(); i++) {
						// Posts are appended in server order, so position i in msg_list is the
						// i-th element of friends_msg_list.
						JSONObject listObject = listArray.getJSONObject(i);
						Map<String, Object> map2 = new HashMap<String, Object>();
						// 圈社精选ID
						map2.put("friends_id",
								listObject.optString("friends_id"));
						// 圈社创建时间
						map2.put("createTime",
								Util.getTimeStr(listObject.optString(
										"createTime")));

						// 评论
						List<Map<String, Object>> comList = new ArrayList<Map<String, Object>>();
						// optJSONArray returns null for an absent or non-array comment_list, hence
						// the null test. A post with no comments still gets an empty com_list
						// rather than no key.
						JSONArray comArray = listObject
								.optJSONArray("comment_list");
						if (comArray != null && comArray.length() != 0) {
							for (int t = 0; t < comArray.length(); t++) {
								Map<String, Object> map3 = new HashMap<String, Object>();
								// Each comment entry must be a JSON object. A non-object element
								// gives null here, and the optString calls below would throw a
								// NullPointerException that escapes the catch.
								JSONObject comObject = comArray.optJSONObject(t);
								String friends_comment = comObject
										.optString("friends_comment");
								String comment_id = comObject
										.optString("comment_id");
								String nickname = comObject
										.optString("nickname");
								map3.put("friends_comment", friends_comment);// 评论内容
								map3.put("comment_id", comment_id);// 评论ID
								map3.put("nickname", nickname);// 评论人名
								comList.add(map3);
							}
						}
						map2.put("com_list", comList);// 添加评论列表

						// 点赞
						List<Map<String, Object>> likeList = new ArrayList<Map<String, Object>>();
						JSONArray likeArray = listObject
								.optJSONArray("like_list");
						// Likes follow the same null-tolerant rule, so every post map has a
						// like_list key, possibly holding an empty list.
						if (likeArray != null && likeArray.length() != 0) {
							for (int k = 0; k < likeArray.length(); k++) {
								Map<String, Object> map3 = new HashMap<String, Object>();
								JSONObject likeObject = likeArray.optJSONObject(k);
								String auid = likeObject.optString("auid");
								String headurl = likeObject.optString("headurl");
								String nickname = likeObject
										.optString("nickname");
								map3.put("auid", auid);// 点赞人的auid
								map3.put("headurl", headurl);// 点赞人的头像
								map3.put("nickname", nickname);// 点赞人的昵称
								likeList.add(map3);
							}
						}
						map2.put("like_list", likeList);// 添加点赞列表
						// 昵称
						map2.put("nickname", listObject.optString("nickname"));
						// 图片
						String contentpics = listObject
								.optString("friends_contentpics_url");
						List<String> party_content_list = new ArrayList<String>();
						// optString has already turned a missing friends_contentpics_url into an
						// empty string. TextUtils.isEmpty catches that, leaving content_list
						// empty.
						if (!TextUtils.isEmpty(contentpics)) {
							if (contentpics.contains(",")) {
								// String.split removes trailing empty pieces. "a.jpg,b.jpg" gives
								// two URLs, "a.jpg,,b.jpg" gives three with an empty middle one,
								// and "a.jpg," gives one.
								String[] urls = contentpics.split(",");
								for (int j = 0; j < urls.length; j++) {
									party_content_list.add(urls[j]);
								}
							} else {
								// A value without a comma is a single URL, the same one-element
								// result split would return.
								party_content_list.add(contentpics);
							}
						}
						map2.put("content_list", party_content_list);// 加入图片队列
						// 头像
						map2.put("headurl", listObject.optString("headurl"));
						// 文字内容
						map2.put("friends_content",
								listObject.optString("friends_content"));

						msgList.add(map2);
					}

					// The ret stored here can only be "0", because this branch requires it.
					mMap.put("ad_list", adList);
					mMap.put("msg_list", msgList);
					mMap.put(RESULT, ret);
					mMap.put(MSG, msg);
					mList.add(mMap);

				} else {
					Map<String, Object> mMap = new HashMap<String, Object>();
					mMap.put(RESULT, EMPTY);
					mMap.put(MSG, EMPTY_MSG);
					mList.add(mMap);
				}
			} else {
				// 请求失败
				Map<String, Object> mMap = new HashMap<String, Object>();
				// Failure relays the server's own ret and msg unchanged. For example,
				// {"ret":"3","msg":"x"} yields [{result="3", msg="x"}].
				mMap.put(RESULT, ret);
				mMap.put(MSG, msg);
				mList.add(mMap);
			}

		} catch (JSONException e) {
			// Lists built before the exception are discarded, so the caller sees null rather than
			// a shortened list.
			mList = null;
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 我的-圈社列表解析
	 * 
	 * @param str
	 * @return
	 */
	public static List<Map<String, Object>> MyFriendsListParse(String str) {
		// Parses the same post shape as friendsListParse without any advert array. Its data map
		// has msg_list, result and msg but no ad_list key.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		try {
			JSONObject mObject = new JSONObject(str);
			String ret = mObject.optString(RET);
			String msg = mObject.optString(MSG);
			if (ret.equals("0")) {
				// 请求成功
				JSONObject jResult = mObject.getJSONObject(RESULT);
				if (jResult.length() != 0) {

					Map<String, Object> mMap = new HashMap<String, Object>();

					List<Map<String, Object>> msgList = new ArrayList<Map<String, Object>>();
					// friends_msg_list must be present. getJSONArray throws otherwise and the
					// method returns null.
					JSONArray listArray = jResult
							.getJSONArray("friends_msg_list");
					for (int i = 0; i < listArray.length(); i++) {
						JSONObject listObject = listArray.getJSONObject(i);
						Map<String, Object> map2 = new HashMap<String, Object>();

						// 圈社精选ID
						map2.put("friends_id",
								listObject.optString("friends_id"));
						// 圈社创建时间
						map2.put("createTime",
								Util.getTimeStr(listObject.optString(
										"createTime")));

						// 评论
						List<Map<String, Object>> comList = new ArrayList<Map<String, Object>>();
						JSONArray comArray = listObject
								.optJSONArray("comment_list");
						// Both nested arrays are optional. A null or empty comment_list or
						// like_list produces an empty list under com_list or like_list.
						if (comArray != null && comArray.length() != 0) {
							for (int t = 0; t < comArray.length(); t++) {
								Map<String, Object> map3 = new HashMap<String, Object>();
								JSONObject comObject = comArray.optJSONObject(t);
								String friends_comment = comObject
										.optString("friends_comment");
								String comment_id = comObject
										.optString("comment_id");
								String nickname = comObject
										.optString("nickname");
								map3.put("friends_comment", friends_comment);// 评论内容
								map3.put("comment_id", comment_id);// 评论ID
								map3.put("nickname", nickname);// 评论人名
								comList.add(map3);
							}
						}
						map2.put("com_list", comList);// 添加评论列表

						// 点赞
						List<Map<String, Object>> likeList = new ArrayList<Map<String, Object>>();
						JSONArray likeArray = listObject
								.optJSONArray("like_list");
						if (likeArray != null && likeArray.length() != 0) {
							for (int k = 0; k < likeArray.length(); k++) {
								Map<String, Object> map3 = new HashMap<String, Object>();
								JSONObject likeObject = likeArray.optJSONObject(k);
								String auid = likeObject.optString("auid");
								String headurl = likeObject.optString("headurl");
								String nickname = likeObject
										.optString("nickname");
								map3.put("auid", auid);// 点赞人的auid
								map3.put("headurl", headurl);// 点赞人的头像
								map3.put("nickname", nickname);// 点赞人的昵称
								likeList.add(map3);
							}
						}
						map2.put("like_list", likeList);// 添加点赞列表
						// 昵称
						map2.put("nickname", listObject.optString("nickname"));
						// 图片
						String contentpics = listObject
								.optString("friends_contentpics_url");
						List<String> party_content_list = new ArrayList<String>();
						// Splitting works as in friendsListParse: the comma-separated picture
						// string becomes content_list, which is empty when the field is blank or
						// missing.
						if (!TextUtils.isEmpty(contentpics)) {
							if (contentpics.contains(",")) {
								String[] urls = contentpics.split(",");
								for (int j = 0; j < urls.length; j++) {
									party_content_list.add(urls[j]);
								}
							} else {
								party_content_list.add(contentpics);
							}
						}
						map2.put("content_list", party_content_list);// 加入图片队列
						// 头像
						map2.put("headurl", listObject.optString("headurl"));
						// 文字内容
						map2.put("friends_content",
								listObject.optString("friends_content"));

						// 添加到msgList列表中
						msgList.add(map2);
					}
					// Only one data map is added, so callers find every post under msg_list of
					// element 0.
					mMap.put("msg_list", msgList);
					// 添加到MMap中
					mMap.put(RESULT, ret);
					mMap.put(MSG, msg);
					// 添加到MList中
					mList.add(mMap);

				} else {
					Map<String, Object> mMap = new HashMap<String, Object>();
					mMap.put(RESULT, EMPTY);
					mMap.put(MSG, EMPTY_MSG);
					mList.add(mMap);
				}
			} else {
				// 请求失败
				Map<String, Object> mMap = new HashMap<String, Object>();
				mMap.put(RESULT, ret);
				mMap.put(MSG, msg);
				mList.add(mMap);
			}

		} catch (JSONException e) {
			// As in every parser here, a JSONException part-way through returns null rather than
			// the posts parsed so far.
			mList = null;
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 我的-圈社列表、圈子头像上点赞、评论的数目
	 * 
	 * @param str
	 * @return
	 */
	public static List<Map<String, Object>> MyFriendsCountParse(String str) {
		// Extracts only like_count and comment_count per post, in the order of friends_msg_list.
		// So msg_list index i matches the i-th server post.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		try {
			JSONObject mObject = new JSONObject(str);
			String ret = mObject.optString(RET);
			String msg = mObject.optString(MSG);
			if (ret.equals("0")) {
				// 请求成功
				JSONObject jResult = mObject.getJSONObject(RESULT);
				if (jResult.length() != 0) {

					Map<String, Object> mMap = new HashMap<String, Object>();

					List<Map<String, Object>> msgList = new ArrayList<Map<String, Object>>();
					// result must contain friends_msg_list. optJSONArray gives null when it is
					// absent, and the length call in the loop would then raise a
					// NullPointerException, which escapes the JSONException catch.
					JSONArray listArray = jResult.optJSONArray("friends_msg_list");
					for (int i = 0; i < listArray.length(); i++) {
						// The counts below are read with optString, so 5 arrives as "5" and a
						// missing count as an empty string. Readers parse them back if they need
						// numbers.
						JSONObject listObject = listArray.optJSONObject(i);
						Map<String, Object> map2 = new HashMap<String, Object>();
						// 点赞数
						map2.put("like_count", listObject.optString("like_count"));
						// 评论数
						map2.put("comment_count",
								listObject.optString("comment_count"));

						// 添加到msgList列表中
						msgList.add(map2);
					}
					mMap.put("msg_list", msgList);
					// 添加到MMap中
					mMap.put(RESULT, ret);
					mMap.put(MSG, msg);
					// 添加到MList中
					mList.add(mMap);

				} else {
					Map<String, Object> mMap = new HashMap<String, Object>();
					mMap.put(RESULT, EMPTY);
					mMap.put(MSG, EMPTY_MSG);
					mList.add(mMap);
				}
			} else {
				// 请求失败
				Map<String, Object> mMap = new HashMap<String, Object>();
				mMap.put(RESULT, ret);
				mMap.put(MSG, msg);
				mList.add(mMap);
			}

		} catch (JSONException e) {
			mList = null;
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 首页新闻，广告，产品解析
	 * 
	 * @param str
	 * @return
	 */
	public static List<Map<String, Object>> homeListParse(String str) {
		// Collects four lists into one map under positional keys: list1 products, list2 news,
		// list3 top banners from adverttoplist, list4 middle banners from advertmiddlelist.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		try {
			JSONObject object = new JSONObject(str);
			String ret = object.optString(RET);
			String msg = object.optString(MSG);
			if (ret.equals("0")) {
				// 请求成功
				JSONObject jResult = object.getJSONObject(RESULT);
				if (jResult.length() != 0) {

					Map<String, Object> mMap = new HashMap<String, Object>();
					// 热门产品
					JSONArray proArray = jResult.getJSONArray("productlist");

					List<Map<String, Object>> hotproList = new ArrayList<Map<String, Object>>();
					// All four arrays are read with getJSONArray. The response must therefore
					// include productlist, newslist, adverttoplist and advertmiddlelist even when
					// they are empty; any missing one ends in a null return.
					if (proArray.length() != 0) {
						for (int i = 0; i < proArray.length(); i++) {
							JSONObject mObject = proArray.getJSONObject(i);
							Map<String, Object> mMap1 = new HashMap<String, Object>();
							// opt keeps each value's JSON type. A number stays Integer, Long or
							// Double, and a JSON null stays JSONObject.NULL, so readers of these
							// maps should convert values instead of casting them to String.
							mMap1.put("product_listpic_url",
									mObject.opt("product_listpic_url"));
							mMap1.put("istuijian", mObject.opt("istuijian"));
							mMap1.put("price_sale", mObject.opt("price_sale"));
							mMap1.put("product_id", mObject.opt("product_id"));
							mMap1.put("fake_sale_num",
									mObject.opt("fake_sale_num"));
							mMap1.put("product_short_name",
									mObject.opt("product_short_name"));
							mMap1.put("product_order",
									mObject.opt("product_order"));
							mMap1.put("stock_num", mObject.opt("stock_num"));
							mMap1.put("price_tag", mObject.opt("price_tag"));
							mMap1.put("sale_type", mObject.opt("sale_type"));

							hotproList.add(mMap1);
						}
					}

					// 新闻
					JSONArray newsArray = jResult.getJSONArray("newslist");

					List<Map<String, Object>> newsList = new ArrayList<Map<String, Object>>();
					if (newsArray.length() != 0) {
						for (int i = 0; i < newsArray.length(); i++) {
							// Each news item must carry createTime. opt returns null for a missing
							// key, and toString on it throws a NullPointerException that is not
							// caught. A JSON null reaches Util.getTimeStr as the text null.
							JSONObject mObject = newsArray.getJSONObject(i);
							Map<String, Object> mMap1 = new HashMap<String, Object>();
							mMap1.put("click_count", mObject.opt("click_count"));
							// 置顶判断
							mMap1.put("istop", mObject.opt("istop"));

							// 新闻创建时间
							mMap1.put("createTime", Util.getTimeStr(mObject
									.opt("createTime").toString()));

							mMap1.put("news_icon", mObject.opt("news_icon"));
							mMap1.put("news_main_id",
									mObject.opt("news_main_id"));
							mMap1.put("news_operator",
									mObject.opt("news_operator"));
							mMap1.put("column_name", mObject.opt("column_name"));
							mMap1.put("news_title", mObject.opt("news_title"));
							newsList.add(mMap1);
						}
					}

					// 轮播图
					JSONArray banArray = jResult.getJSONArray("adverttoplist");
					// Top banners get the same six keys as the middle banners and the ads in
					// friendsListParse, with the picture under news_icon.
					List<Map<String, Object>> banList = new ArrayList<Map<String, Object>>();
					if (banArray.length() != 0) {
						for (int i = 0; i < banArray.length(); i++) {
							JSONObject mObject = banArray.getJSONObject(i);
							Map<String, Object> mMap1 = new HashMap<String, Object>();
							mMap1.put("advert_type_url", mObject.opt("advert_type_url"));
							mMap1.put("advert_type", mObject.opt("advert_type"));
							mMap1.put("advert_id", mObject.opt("advert_id"));
							mMap1.put("news_icon", mObject.opt("advert_app_pic1"));
							mMap1.put("advert_order", mObject.opt("advert_order"));
							mMap1.put("advert_type_id",
									mObject.opt("advert_type_id"));
							banList.add(mMap1);
						}
					}

					// 轮播图下面的中间轮播广告图
					JSONArray advertmiddlelist = jResult
							.getJSONArray("advertmiddlelist");
					List<Map<String, Object>> ismiddlebanList = new ArrayList<Map<String, Object>>();
					if (advertmiddlelist.length() != 0) {
						for (int i = 0; i < advertmiddlelist.length(); i++) {
							JSONObject mObject = advertmiddlelist
									.getJSONObject(i);
							Map<String, Object> mMap1 = new HashMap<String, Object>();
							mMap1.put("advert_type_url",
									mObject.opt("advert_type_url"));
							mMap1.put("advert_type",
									mObject.opt("advert_type"));
							mMap1.put("advert_id", mObject.opt("advert_id"));
							mMap1.put("news_icon",
									mObject.opt("advert_app_pic1"));
							mMap1.put("advert_order",
									mObject.opt("advert_order"));
							mMap1.put("advert_type_id",
									mObject.opt("advert_type_id"));
							ismiddlebanList.add(mMap1);
						}
					}

					// Readers find each array only by these positional keys, so swapping two of
					// them swaps the sections they read.
					mMap.put("list1", hotproList);
					mMap.put("list2", newsList);
					mMap.put("list3", banList);
					mMap.put("list4", ismiddlebanList);

					mMap.put(RESULT, ret);
					mMap.put(MSG, msg);
					mList.add(mMap);

				} else {
					Map<String, Object> mMap = new HashMap<String, Object>();
					mMap.put(RESULT, EMPTY);
					mMap.put(MSG, EMPTY_MSG);
					mList.add(mMap);
				}
			} else {
				// 请求失败
				Map<String, Object> mMap = new HashMap<String, Object>();
				mMap.put(RESULT, ret);
				mMap.put(MSG, msg);
				mList.add(mMap);
			}

		} catch (JSONException e) {
			mList = null;
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 首页专题，风采，头条解析
	 * 
	 * @param str
	 * @return
	 */
	public static List<Map<String, Object>> importListParse(String str) {
		// Builds one map with list1 headlines from news_top_list, list2 news from news_list and
		// list3 topics from news_topic_list. All three arrays must exist or the call returns null.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		try {
			JSONObject object = new JSONObject(str);
			String ret = object.optString(RET);
			String msg = object.optString(MSG);
			if (ret.equals("0")) {
				// 请求成功
				JSONObject jResult = object.getJSONObject(RESULT);
				if (jResult.length() != 0) {

					Map<String, Object> mMap = new HashMap<String, Object>();
					// 头条
					JSONArray proArray = jResult.getJSONArray("news_top_list");

					List<Map<String, Object>> headergroupList = new ArrayList<Map<String, Object>>();
					if (proArray.length() != 0) {
						for (int i = 0; i < proArray.length(); i++) {
							// Headline items keep only time, icon, id, column and title.
							// createTime must be present, as in the news loop, or a
							// NullPointerException escapes.
							JSONObject mObject = proArray.getJSONObject(i);
							Map<String, Object> mMap1 = new HashMap<String, Object>();
							mMap1.put("createTime", Util.getTimeStr(mObject
									.opt("createTime").toString()));
							mMap1.put("news_icon", mObject.opt("news_icon"));
							mMap1.put("news_main_id",
									mObject.opt("news_main_id"));
							mMap1.put("column_name", mObject.opt("column_name"));
							mMap1.put("news_title", mObject.opt("news_title"));
							headergroupList.add(mMap1);
						}
					}

					// 新闻
					JSONArray newsArray = jResult.getJSONArray("news_list");

					List<Map<String, Object>> newsList = new ArrayList<Map<String, Object>>();
					if (newsArray.length() != 0) {
						for (int i = 0; i < newsArray.length(); i++) {
							JSONObject mObject = newsArray.getJSONObject(i);
							Map<String, Object> mMap1 = new HashMap<String, Object>();
							// News items here also carry click_count, istop and news_operator,
							// giving the same keys as the newslist items of homeListParse.
							mMap1.put("click_count", mObject.opt("click_count"));
							// 置顶判断
							mMap1.put("istop", mObject.opt("istop"));

							// 新闻创建时间
							mMap1.put("createTime", Util.getTimeStr(mObject
									.opt("createTime").toString()));

							mMap1.put("news_icon", mObject.opt("news_icon"));
							mMap1.put("news_main_id",
									mObject.opt("news_main_id"));
							mMap1.put("news_operator",
									mObject.opt("news_operator"));
							mMap1.put("column_name", mObject.opt("column_name"));
							mMap1.put("news_title", mObject.opt("news_title"));
							newsList.add(mMap1);
						}
					}

					// 专题
					JSONArray banArray = jResult
							.getJSONArray("news_topic_list");
					List<Map<String, Object>> importList = new ArrayList<Map<String, Object>>();
					if (banArray.length() != 0) {
						for (int i = 0; i < banArray.length(); i++) {
							JSONObject mObject = banArray.getJSONObject(i);
							Map<String, Object> mMap1 = new HashMap<String, Object>();
							// Topic items get the same keys as in homeSpecialListParse, and their
							// createTime is required and passed through Util.getTimeStr like news
							// times.
							mMap1.put("topic_note", mObject.opt("topic_note"));

							// 创建时间
							mMap1.put("createTime", Util.getTimeStr(mObject
									.opt("createTime").toString()));

							mMap1.put("topic_name", mObject.opt("topic_name"));
							mMap1.put("news_topic_id",
									mObject.opt("news_topic_id"));
							mMap1.put("topic_content",
									mObject.opt("topic_content"));
							mMap1.put("topic_url", mObject.opt("topic_url"));
							importList.add(mMap1);
						}
					}

					mMap.put("list1", headergroupList);
					mMap.put("list2", newsList);
					mMap.put("list3", importList);

					mMap.put(RESULT, ret);
					mMap.put(MSG, msg);
					mList.add(mMap);

				} else {
					Map<String, Object> mMap = new HashMap<String, Object>();
					mMap.put(RESULT, EMPTY);
					mMap.put(MSG, EMPTY_MSG);
					mList.add(mMap);
				}
			} else {
				// 请求失败
				Map<String, Object> mMap = new HashMap<String, Object>();
				mMap.put(RESULT, ret);
				mMap.put(MSG, msg);
				mList.add(mMap);
			}

		} catch (JSONException e) {
			mList = null;
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 首页专题列表解析
	 * 
	 * @param str
	 * @return
	 */
	public static List<Map<String, Object>> homeSpecialListParse(String str) {
		// Returns topics under list1. Unlike importListParse, an empty news_topic_list is reported
		// as the EMPTY status, so a data map here always has at least one topic.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		try {
			JSONObject object = new JSONObject(str);
			String ret = object.optString(RET);
			String msg = object.optString(MSG);
			if (ret.equals("0")) {
				// 请求成功
				JSONObject jResult = object.getJSONObject(RESULT);
				if (jResult.length() != 0) {

					// news_topic_list must be present. optJSONArray gives null for a missing key,
					// and the length call below would then raise a NullPointerException outside
					// the JSONException catch.
					JSONArray listArray = jResult
							.optJSONArray("news_topic_list");
					if (listArray.length() != 0) {
						Map<String, Object> mMap = new HashMap<String, Object>();
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < listArray.length(); i++) {
							JSONObject mObject = listArray.getJSONObject(i);
							Map<String, Object> mMap1 = new HashMap<String, Object>();

							mMap1.put("topic_note", mObject.opt("topic_note"));
							// 创建时间
							mMap1.put("createTime", Util.getTimeStr(mObject
									.opt("createTime").toString()));
							mMap1.put("topic_name", mObject.opt("topic_name"));
							mMap1.put("news_topic_id",
									mObject.opt("news_topic_id"));
							mMap1.put("topic_content",
									mObject.opt("topic_content"));
							mMap1.put("topic_url", mObject.opt("topic_url"));

							list.add(mMap1);
						}
						mMap.put("list1", list);

						mMap.put(RESULT, ret);
						mMap.put(MSG, msg);
						mList.add(mMap);
					} else {
						// The two no-data cases, an empty result object and an empty topic array,
						// produce identical status maps.
						Map<String, Object> mMap1 = new HashMap<String, Object>();
						mMap1.put(RESULT, EMPTY);
						mMap1.put(MSG, EMPTY_MSG);
						mList.add(mMap1);
					}
				} else {
					Map<String, Object> mMap = new HashMap<String, Object>();
					mMap.put(RESULT, EMPTY);
					mMap.put(MSG, EMPTY_MSG);
					mList.add(mMap);
				}
			} else {
				// 请求失败
				Map<String, Object> mMap = new HashMap<String, Object>();
				mMap.put(RESULT, ret);
				mMap.put(MSG, msg);
				mList.add(mMap);
			}

		} catch (JSONException e) {
			mList = null;
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 首页-圈社版块解析
	 * 
	 * @param str
	 * @return
	 */
	public static List<Map<String, Object>> sheqHomeListParse(String str) {
		// Returns forum types under list1 and posts under list2 in one map. Both arrays are
		// required, though either may be empty.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		try {
			JSONObject object = new JSONObject(str);
			String ret = object.optString(RET);
			String msg = object.optString(MSG);
			if (ret.equals("0")) {
				// 请求成功
				JSONObject jResult = object.getJSONObject(RESULT);
				if (jResult.length() != 0) {
					Map<String, Object> mMap = new HashMap<String, Object>();

					// 圈社类型
					JSONArray icoArray = jResult.getJSONArray("forum_type_list");

					List<Map<String, Object>> sheqtypeList = new ArrayList<Map<String, Object>>();
					if (icoArray.length() != 0) {
						for (int i = 0; i < icoArray.length(); i++) {
							JSONObject mObject = icoArray.getJSONObject(i);
							Map<String, Object> mMap1 = new HashMap<String, Object>();
							mMap1.put("type_name", mObject.opt("type_name"));
							// id is copied with its JSON type, so a numeric id stays a number
							// rather than a String.
							mMap1.put("id", mObject.opt("id"));
							mMap1.put("icourl", mObject.opt("icourl"));
							mMap1.put("type_order", mObject.opt("type_order"));
							mMap1.put("status", mObject.opt("status"));
							sheqtypeList.add(mMap1);
						}
					}

					// 正文帖子信息
					JSONArray infoArray = jResult.getJSONArray("forum_msg_list");

					List<Map<String, Object>> infoList = new ArrayList<Map<String, Object>>();
					if (infoArray.length() != 0) {
						for (int i = 0; i < infoArray.length(); i++) {
							JSONObject mObject = infoArray.getJSONObject(i);
							Map<String, Object> mMap1 = new HashMap<String, Object>();
							mMap1.put("forum_msg_id",
									mObject.opt("forum_msg_id"));// 帖子ID
							// Post times go through Util.getTimeStr while counts stay raw.
							// createTime must be present on every post or a NullPointerException
							// escapes.
							mMap1.put("clickCount", mObject.opt("clickCount"));// 点击数量
							// 创建时间
							mMap1.put("createTime", Util.getTimeStr(mObject
									.opt("createTime").toString()));
							// For the pictures, isNull is true both for an absent key and for a
							// JSON null. In those cases Util.getUrls receives a Java null instead
							// of an empty string or the text null.
							mMap1.put("nickname", mObject.opt("nickname"));// 上传人昵称
							// 图片
							mMap1.put("url_list", Util.getUrls(mObject.isNull("forum_contentpics") ? null : mObject.optString("forum_contentpics")));// 加入图片队列
							mMap1.put("replyCount", mObject.opt("replyCount"));// 回复数
							// 标题(可编辑)
							mMap1.put("forum_title", mObject.opt("forum_title"));
							infoList.add(mMap1);
						}
					}
					mMap.put("list1", sheqtypeList);
					mMap.put("list2", infoList);

					mMap.put(RESULT, ret);
					mMap.put(MSG, msg);
					mList.add(mMap);

				} else {
					Map<String, Object> mMap = new HashMap<String, Object>();
					mMap.put(RESULT, EMPTY);
					mMap.put(MSG, EMPTY_MSG);
					mList.add(mMap);
				}
			} else {
				// 请求失败
				Map<String, Object> mMap = new HashMap<String, Object>();
				mMap.put(RESULT, ret);
				mMap.put(MSG, msg);
				mList.add(mMap);
			}

		} catch (JSONException e) {
			mList = null;
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 圈社类型列表接口
	 * 
	 * @param str
	 * @return
	 */
	public static List<Map<String, Object>> sheqListParse(String str) {
		// Builds the same forum type entries as sheqHomeListParse, alone in list1. An empty
		// forum_type_list is reported as the EMPTY status instead of an empty list.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		try {
			JSONObject object = new JSONObject(str);
			String ret = object.optString(RET);
			String msg = object.optString(MSG);
			if (ret.equals("0")) {
				// 请求成功
				JSONObject jResult = object.getJSONObject(RESULT);
				if (jResult.length() != 0) {
					Map<String, Object> mMap = new HashMap<String, Object>();
					// 圈社类型
					JSONArray icoArray = jResult.getJSONArray("forum_type_list");
					if (icoArray.length() != 0) {
						List<Map<String, Object>> sheqtypeList = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < icoArray.length(); i++) {
							JSONObject mObject = icoArray.getJSONObject(i);
							Map<String, Object> mMap1 = new HashMap<String, Object>();
							mMap1.put("type_name", mObject.opt("type_name"));
							mMap1.put("id", mObject.opt("id"));
							mMap1.put("icourl", mObject.opt("icourl"));
							mMap1.put("type_order", mObject.opt("type_order"));
							mMap1.put("status", mObject.opt("status"));
							sheqtypeList.add(mMap1);
						}
						mMap.put("list1", sheqtypeList);

						mMap.put(RESULT, ret);
						mMap.put(MSG, msg);
						mList.add(mMap);
					} else {
						Map<String, Object> mMap1 = new HashMap<String, Object>();
						mMap1.put(RESULT, EMPTY);
						mMap1.put(MSG, EMPTY_MSG);
						mList.add(mMap1);
					}
				} else {
					Map<String, Object> mMap = new HashMap<String, Object>();
					mMap.put(RESULT, EMPTY);
					mMap.put(MSG, EMPTY_MSG);
					mList.add(mMap);
				}
			} else {
				// 请求失败
				Map<String, Object> mMap = new HashMap<String, Object>();
				mMap.put(RESULT, ret);
				mMap.put(MSG, msg);
				mList.add(mMap);
			}

		} catch (JSONException e) {
			mList = null;
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 首页投票列表解析
	 * 
	 * @param str
	 * @return
	 */
	public static List<Map<String, Object>> findVoteNewsListParse(String str) {
		// Returns votes under list1. An empty vote_list gives the EMPTY status rather than a data
		// map.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		try {
			JSONObject object = new JSONObject(str);
			String ret = object.optString(RET);
			String msg = object.optString(MSG);
			if (ret.equals("0")) {
				// 请求成功
				JSONObject jResult = object.getJSONObject(RESULT);
				if (jResult.length() != 0) {
					Map<String, Object> mMap = new HashMap<String, Object>();

					// 投票设置
					JSONArray listArray = jResult.getJSONArray("vote_list");

					List<Map<String, Object>> voteList = new ArrayList<Map<String, Object>>();
					if (listArray.length() != 0) {
						for (int i = 0; i < listArray.length(); i++) {
							JSONObject mObject = listArray.getJSONObject(i);
							Map<String, Object> mMap1 = new HashMap<String, Object>();
							// The three time fields are copied raw, without Util.getTimeStr as the
							// news parsers use, so they keep whatever type and format the server
							// sent.
							mMap1.put("createTime", mObject.opt("createTime"));// 投票创建时间
							mMap1.put("beginTime", mObject.opt("beginTime"));// 投票开始时间
							mMap1.put("vote_title", mObject.opt("vote_title"));// 投票标题
							mMap1.put("endTime", mObject.opt("endTime"));// 投票结束时间
							mMap1.put("vote_id", mObject.opt("vote_id"));// 投票id
							voteList.add(mMap1);
						}
						mMap.put("list1", voteList);

						mMap.put(RESULT, ret);
						mMap.put(MSG, msg);
						mList.add(mMap);
					} else {
						Map<String, Object> mMap1 = new HashMap<String, Object>();
						mMap1.put(RESULT, EMPTY);
						mMap1.put(MSG, EMPTY_MSG);
						mList.add(mMap1);
					}
				} else {
					Map<String, Object> mMap = new HashMap<String, Object>();
					mMap.put(RESULT, EMPTY);
					mMap.put(MSG, EMPTY_MSG);
					mList.add(mMap);
				}
			} else {
				// 请求失败
				Map<String, Object> mMap = new HashMap<String, Object>();
				mMap.put(RESULT, ret);
				mMap.put(MSG, msg);
				mList.add(mMap);
			}

		} catch (JSONException e) {
			mList = null;
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 首页活动列表解析
	 * 
	 * @param str
	 * @return
	 */
	public static List<Map<String, Object>> findActivityListParse(String str) {
		// Returns events under list1 with raw time fields, as findVoteNewsListParse does for
		// votes. An empty event_list gives the EMPTY status.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		try {
			JSONObject object = new JSONObject(str);
			String ret = object.optString(RET);
			String msg = object.optString(MSG);
			if (ret.equals("0")) {
				// 请求成功
				JSONObject jResult = object.getJSONObject(RESULT);
				if (jResult.length() != 0) {
					Map<String, Object> mMap = new HashMap<String, Object>();

					// 活动设置
					JSONArray listArray = jResult.getJSONArray("event_list");

					List<Map<String, Object>> voteList = new ArrayList<Map<String, Object>>();
					if (listArray.length() != 0) {
						for (int i = 0; i < listArray.length(); i++) {
							JSONObject mObject = listArray.getJSONObject(i);
							Map<String, Object> mMap1 = new HashMap<String, Object>();
							mMap1.put("createTime", mObject.opt("createTime"));// 活动创建时间
							mMap1.put("beginTime", mObject.opt("beginTime"));// 活动开始时间
							mMap1.put("event_name", mObject.opt("event_name"));// 活动标题
							mMap1.put("operator", mObject.opt("operator"));// 活动发起人
							mMap1.put("endTime", mObject.opt("endTime"));// 活动结束时间
							mMap1.put("event_id", mObject.opt("event_id"));// 活动id
							voteList.add(mMap1);
						}
						mMap.put("list1", voteList);

						mMap.put(RESULT, ret);
						mMap.put(MSG, msg);
						mList.add(mMap);
					} else {
						Map<String, Object> mMap1 = new HashMap<String, Object>();
						mMap1.put(RESULT, EMPTY);
						mMap1.put(MSG, EMPTY_MSG);
						mList.add(mMap1);
					}
				} else {
					Map<String, Object> mMap = new HashMap<String, Object>();
					mMap.put(RESULT, EMPTY);
					mMap.put(MSG, EMPTY_MSG);
					mList.add(mMap);
				}
			} else {
				// 请求失败
				Map<String, Object> mMap = new HashMap<String, Object>();
				mMap.put(RESULT, ret);
				mMap.put(MSG, msg);
				mList.add(mMap);
			}

		} catch (JSONException e) {
			mList = null;
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 广告列表
	 * 
	 * @param str
	 * @return
	 */
	public static List<Map<String, Object>> getAdsParse(String str) {
		// Copies advertlist items with the six banner keys used by homeListParse, picture under
		// news_icon, into list1. An empty array gives the EMPTY status.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		try {
			JSONObject object = new JSONObject(str);
			String ret = object.optString(RET);
			String msg = object.optString(MSG);
			if (ret.equals("0")) {
				// 请求成功
				JSONObject jResult = object.getJSONObject(RESULT);
				if (jResult.length() != 0) {

					Map<String, Object> mMap = new HashMap<String, Object>();

					// 广告图片
					JSONArray listArray = jResult.getJSONArray("advertlist");

					List<Map<String, Object>> ldpList = new ArrayList<Map<String, Object>>();
					if (listArray.length() != 0) {
						for (int i = 0; i < listArray.length(); i++) {
							JSONObject mObject = listArray.getJSONObject(i);
							Map<String, Object> mMap1 = new HashMap<String, Object>();
							mMap1.put("advert_type_url",
									mObject.opt("advert_type_url"));
							mMap1.put("advert_type",
									mObject.opt("advert_type"));
							mMap1.put("advert_id", mObject.opt("advert_id"));
							mMap1.put("news_icon",
									mObject.opt("advert_app_pic1"));
							mMap1.put("advert_order",
									mObject.opt("advert_order"));
							mMap1.put("advert_type_id",
									mObject.opt("advert_type_id"));
							ldpList.add(mMap1);
						}
						mMap.put("list1", ldpList);

						mMap.put(RESULT, ret);
						mMap.put(MSG, msg);
						mList.add(mMap);
					} else {
						Map<String, Object> mMap1 = new HashMap<String, Object>();
						mMap1.put(RESULT, EMPTY);
						mMap1.put(MSG, EMPTY_MSG);
						mList.add(mMap1);
					}
				} else {
					Map<String, Object> mMap = new HashMap<String, Object>();
					mMap.put(RESULT, EMPTY);
					mMap.put(MSG, EMPTY_MSG);
					mList.add(mMap);
				}
			} else {
				// 请求失败
				Map<String, Object> mMap = new HashMap<String, Object>();
				mMap.put(RESULT, ret);
				mMap.put(MSG, msg);
				mList.add(mMap);
			}

		} catch (JSONException e) {
			mList = null;
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 新闻评论列表解析
	 * 
	 * @param str
	 * @return
	 */
	public static List<Map<String, Object>> newsDetailsPingParse(String str) {
		// Returns news comments under list1. Each comment needs createTime, which goes through
		// Util.getTimeStr; the other fields stay raw.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		try {
			JSONObject object = new JSONObject(str);
			String ret = object.optString(RET);
			String msg = object.optString(MSG);
			if (ret.equals("0")) {
				// 请求成功
				JSONObject jResult = object.getJSONObject(RESULT);
				if (jResult.length() != 0) {
					Map<String, Object> mMap = new HashMap<String, Object>();

					// 获取新闻评论信息
					JSONArray pinArray = jResult.getJSONArray("news_comment_list");
					List<Map<String, Object>> pinList = new ArrayList<Map<String, Object>>();
					if (pinArray.length() != 0) {
						for (int i = 0; i < pinArray.length(); i++) {
							JSONObject mObject = pinArray.getJSONObject(i);
							Map<String, Object> mMap1 = new HashMap<String, Object>();
							// 创建时间
							mMap1.put("createTime", Util.getTimeStr(mObject.opt("createTime").toString()));
							mMap1.put("news_comment_id", mObject.opt("news_comment_id"));
							mMap1.put("news_comment", mObject.opt("news_comment"));
							mMap1.put("headurl", mObject.opt("headurl"));
							mMap1.put("nickname", mObject.opt("nickname"));
							pinList.add(mMap1);
						}
						mMap.put("list1", pinList);

						mMap.put(RESULT, ret);
						mMap.put(MSG, msg);
						mList.add(mMap);
					} else {
						Map<String, Object> mMap1 = new HashMap<String, Object>();
						mMap1.put(RESULT, EMPTY);
						mMap1.put(MSG, EMPTY_MSG);
						mList.add(mMap1);
					}
				} else {
					Map<String, Object> mMap = new HashMap<String, Object>();
					mMap.put(RESULT, EMPTY);
					mMap.put(MSG, EMPTY_MSG);
					mList.add(mMap);
				}
			} else {
				// 请求失败
				Map<String, Object> mMap = new HashMap<String, Object>();
				mMap.put(RESULT, ret);
				mMap.put(MSG, msg);
				mList.add(mMap);
			}

		} catch (JSONException e) {
			mList = null;
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 点击item项查看点击处新闻解析
	 * 
	 * @param str
	 * @return
	 */
	public static List<Map<String, Object>> itemNewsListParse(String str) {
		// Returns items from news_main_list under list1 with the news keys of homeListParse except
		// istop. An empty array gives the EMPTY status.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		try {
			JSONObject object = new JSONObject(str);
			String ret = object.optString(RET);
			String msg = object.optString(MSG);
			if (ret.equals("0")) {
				// 请求成功
				JSONObject jResult = object.getJSONObject(RESULT);
				if (jResult.length() != 0) {
					Map<String, Object> mMap = new HashMap<String, Object>();
					// 新闻
					JSONArray newsArray = jResult.getJSONArray("news_main_list");
					List<Map<String, Object>> newsList = new ArrayList<Map<String, Object>>();
					if (newsArray.length() != 0) {
						for (int i = 0; i < newsArray.length(); i++) {
							JSONObject mObject = newsArray.getJSONObject(i);
							Map<String, Object> mMap1 = new HashMap<String, Object>();
							mMap1.put("click_count", mObject.opt("click_count")); // 浏览次数
							// 新闻创建时间
							mMap1.put("createTime", Util.getTimeStr(mObject.opt("createTime").toString()));
							mMap1.put("news_icon", mObject.opt("news_icon"));
							mMap1.put("news_main_id", mObject.opt("news_main_id"));
							mMap1.put("news_operator", mObject.opt("news_operator"));
							mMap1.put("column_name", mObject.opt("column_name"));
							mMap1.put("news_title", mObject.opt("news_title"));

							newsList.add(mMap1);
						}
						mMap.put("list1", newsList);

						mMap.put(RESULT, ret);
						mMap.put(MSG, msg);
						mList.add(mMap);
					} else {
						Map<String, Object> mMap1 = new HashMap<String, Object>();
						mMap1.put(RESULT, EMPTY);
						mMap1.put(MSG, EMPTY_MSG);
						mList.add(mMap1);
					}
				} else {
					Map<String, Object> mMap = new HashMap<String, Object>();
					mMap.put(RESULT, EMPTY);
					mMap.put(MSG, EMPTY_MSG);
					mList.add(mMap);
				}
			} else {
				// 请求失败
				Map<String, Object> mMap = new HashMap<String, Object>();
				mMap.put(RESULT, ret);
				mMap.put(MSG, msg);
				mList.add(mMap);
			}

		} catch (JSONException e) {
			mList = null;
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 圈社帖子选解析
	 * 
	 * @param str
	 * @return
	 */
	public static List<Map<String, Object>> sheqTieZiListParse(String str) {
		// Parses posts like the list2 part of sheqHomeListParse and stores them under list2 too,
		// even though this map has no list1. Readers must look up list2.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		try {
			JSONObject object = new JSONObject(str);
			String ret = object.optString(RET);
			String msg = object.optString(MSG);
			if (ret.equals("0")) {
				// 请求成功
				JSONObject jResult = object.getJSONObject(RESULT);
				if (jResult.length() != 0) {
					Map<String, Object> mMap = new HashMap<String, Object>();

					// 正文帖子信息
					JSONArray infoArray = jResult.getJSONArray("forum_msg_list");

					List<Map<String, Object>> infoList = new ArrayList<Map<String, Object>>();
					if (infoArray.length() != 0) {
						for (int i = 0; i < infoArray.length(); i++) {
							JSONObject mObject = infoArray.getJSONObject(i);
							Map<String, Object> mMap1 = new HashMap<String, Object>();
							mMap1.put("forum_msg_id",
									mObject.opt("forum_msg_id"));// 帖子ID
							// 创建时间
							mMap1.put("createTime", Util.getTimeStr(mObject
									.opt("createTime").toString()));
							// Pictures below use the same isNull guard as sheqHomeListParse, so
							// Util.getUrls gets a Java null when forum_contentpics is absent or
							// JSON null.
							mMap1.put("nickname", mObject.opt("nickname"));// 上传人昵称
							// 图片
							mMap1.put("url_list", Util.getUrls(mObject.isNull("forum_contentpics") ? null : mObject.optString("forum_contentpics")));// 加入图片队列
							mMap1.put("replyCount", mObject.opt("replyCount"));// 回复数
							mMap1.put("clickCount", mObject.opt("clickCount"));// 点击数量
							// 标题(可编辑)
							mMap1.put("forum_title", mObject.opt("forum_title"));
							infoList.add(mMap1);
						}
						mMap.put("list2", infoList);

						mMap.put(RESULT, ret);
						mMap.put(MSG, msg);
						mList.add(mMap);
					} else {
						Map<String, Object> mMap1 = new HashMap<String, Object>();
						mMap1.put(RESULT, EMPTY);
						mMap1.put(MSG, EMPTY_MSG);
						mList.add(mMap1);
					}
				} else {
					Map<String, Object> mMap = new HashMap<String, Object>();
					mMap.put(RESULT, EMPTY);
					mMap.put(MSG, EMPTY_MSG);
					mList.add(mMap);
				}
			} else {
				// 请求失败
				Map<String, Object> mMap = new HashMap<String, Object>();
				mMap.put(RESULT, ret);
				mMap.put(MSG, msg);
				mList.add(mMap);
			}

		} catch (JSONException e) {
			mList = null;
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 活动页面新闻解析
	 * 
	 * @param str
	 * @return
	 */
	public static List<Map<String, Object>> newsColumnListParse(String str) {
		// Returns news columns, name and id only, under list2. An empty news_column_list gives the
		// EMPTY status.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		try {
			JSONObject object = new JSONObject(str);
			String ret = object.optString(RET);
			String msg = object.optString(MSG);
			if (ret.equals("0")) {
				// 请求成功
				JSONObject jResult = object.getJSONObject(RESULT);
				if (jResult.length() != 0) {
					Map<String, Object> mMap = new HashMap<String, Object>();

					// 新闻专栏列表
					JSONArray infoArray = jResult.getJSONArray("news_column_list");

					List<Map<String, Object>> infoList = new ArrayList<Map<String, Object>>();
					if (infoArray.length() != 0) {
						for (int i = 0; i < infoArray.length(); i++) {
							JSONObject mObject = infoArray.getJSONObject(i);
							Map<String, Object> mMap1 = new HashMap<String, Object>();
							mMap1.put("column_name", mObject.opt("column_name"));// 专栏名字
							mMap1.put("news_column_id",
									mObject.opt("news_column_id"));// 专栏ID
							infoList.add(mMap1);
						}
						mMap.put("list2", infoList);

						mMap.put(RESULT, ret);
						mMap.put(MSG, msg);
						mList.add(mMap);
					} else {
						Map<String, Object> mMap1 = new HashMap<String, Object>();
						mMap1.put(RESULT, EMPTY);
						mMap1.put(MSG, EMPTY_MSG);
						mList.add(mMap1);
					}
				} else {
					Map<String, Object> mMap = new HashMap<String, Object>();
					mMap.put(RESULT, EMPTY);
					mMap.put(MSG, EMPTY_MSG);
					mList.add(mMap);
				}
			} else {
				// 请求失败
				Map<String, Object> mMap = new HashMap<String, Object>();
				mMap.put(RESULT, ret);
				mMap.put(MSG, msg);
				mList.add(mMap);
			}

		} catch (JSONException e) {
			mList = null;
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 商家信息页面
	 * 
	 * @param str
	 * @return
	 */
	public static List<Map<String, Object>> shopListParse(String str) {
		// Returns shops under list2. createTime is required and formatted through Util.getTimeStr,
		// while the other fields stay raw.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		try {
			JSONObject object = new JSONObject(str);
			String ret = object.optString(RET);
			String msg = object.optString(MSG);
			if (ret.equals("0")) {
				// 请求成功
				JSONObject jResult = object.getJSONObject(RESULT);
				if (jResult.length() != 0) {
					Map<String, Object> mMap = new HashMap<String, Object>();

					// 商家信息
					JSONArray infoArray = jResult.getJSONArray("shop_list");

					List<Map<String, Object>> infoList = new ArrayList<Map<String, Object>>();
					if (infoArray.length() != 0) {
						for (int i = 0; i < infoArray.length(); i++) {
							JSONObject mObject = infoArray.getJSONObject(i);
							Map<String, Object> mMap1 = new HashMap<String, Object>();
							// 创建时间
							mMap1.put("createTime", Util.getTimeStr(mObject
									.opt("createTime").toString()));

							mMap1.put("shop_tel", mObject.opt("shop_tel"));
							mMap1.put("shop_short_name",
									mObject.opt("shop_short_name"));
							mMap1.put("shop_listpic_url",
									mObject.opt("shop_listpic_url"));
							mMap1.put("id", mObject.opt("id"));
							mMap1.put("shop_add", mObject.opt("shop_add"));

							infoList.add(mMap1);
						}
						mMap.put("list2", infoList);

						mMap.put(RESULT, ret);
						mMap.put(MSG, msg);
						mList.add(mMap);
					} else {
						Map<String, Object> mMap1 = new HashMap<String, Object>();
						mMap1.put(RESULT, EMPTY);
						mMap1.put(MSG, EMPTY_MSG);
						mList.add(mMap1);
					}
				} else {
					Map<String, Object> mMap = new HashMap<String, Object>();
					mMap.put(RESULT, EMPTY);
					mMap.put(MSG, EMPTY_MSG);
					mList.add(mMap);
				}
			} else {
				// 请求失败
				Map<String, Object> mMap = new HashMap<String, Object>();
				mMap.put(RESULT, ret);
				mMap.put(MSG, msg);
				mList.add(mMap);
			}

		} catch (JSONException e) {
			mList = null;
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 服务类型列表接口
	 * 
	 * @param str
	 * @return
	 */
	public static List<Map<String, Object>> serviceTypeListParse(String str) {
		// Returns service types under list2, with icon_path, name and id copied with their JSON
		// types.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		try {
			JSONObject object = new JSONObject(str);
			String ret = object.optString(RET);
			String msg = object.optString(MSG);
			if (ret.equals("0")) {
				// 请求成功
				JSONObject jResult = object.getJSONObject(RESULT);
				if (jResult.length() != 0) {
					Map<String, Object> mMap = new HashMap<String, Object>();

					// 服务类型列表
					JSONArray infoArray = jResult
							.getJSONArray("service_type_list");

					List<Map<String, Object>> infoList = new ArrayList<Map<String, Object>>();
					if (infoArray.length() != 0) {
						for (int i = 0; i < infoArray.length(); i++) {
							JSONObject mObject = infoArray.getJSONObject(i);
							Map<String, Object> mMap1 = new HashMap<String, Object>();

							mMap1.put("icon_path", mObject.opt("icon_path"));
							mMap1.put("service_type_name",
									mObject.opt("service_type_name"));
							mMap1.put("service_type_id",
									mObject.opt("service_type_id"));

							infoList.add(mMap1);
						}
						mMap.put("list2", infoList);

						mMap.put(RESULT, ret);
						mMap.put(MSG, msg);
						mList.add(mMap);
					} else {
						Map<String, Object> mMap1 = new HashMap<String, Object>();
						mMap1.put(RESULT, EMPTY);
						mMap1.put(MSG, EMPTY_MSG);
						mList.add(mMap1);
					}
				} else {
					Map<String, Object> mMap = new HashMap<String, Object>();
					mMap.put(RESULT, EMPTY);
					mMap.put(MSG, EMPTY_MSG);
					mList.add(mMap);
				}
			} else {
				// 请求失败
				Map<String, Object> mMap = new HashMap<String, Object>();
				mMap.put(RESULT, ret);
				mMap.put(MSG, msg);
				mList.add(mMap);
			}

		} catch (JSONException e) {
			mList = null;
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 我的消息列表接口
	 * 
	 * @param str
	 * @return
	 */
	public static List<Map<String, Object>> myMesListParse(String str) {
		// Returns messages under list2. createTime is copied raw here, not formatted, and
		// message_status keeps its JSON type.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		try {
			JSONObject object = new JSONObject(str);
			String ret = object.optString(RET);
			String msg = object.optString(MSG);
			if (ret.equals("0")) {
				// 请求成功
				JSONObject jResult = object.getJSONObject(RESULT);
				if (jResult.length() != 0) {
					Map<String, Object> mMap = new HashMap<String, Object>();

					// 消息列表
					JSONArray infoArray = jResult.getJSONArray("messagelist");

					List<Map<String, Object>> infoList = new ArrayList<Map<String, Object>>();
					if (infoArray.length() != 0) {
						for (int i = 0; i < infoArray.length(); i++) {
							JSONObject mObject = infoArray.getJSONObject(i);
							Map<String, Object> mMap1 = new HashMap<String, Object>();

							mMap1.put("id", mObject.opt("id"));
							mMap1.put("createTime", mObject.opt("createTime"));
							mMap1.put("message_status",
									mObject.opt("message_status"));
							mMap1.put("operator", mObject.opt("operator"));
							mMap1.put("message_content",
									mObject.opt("message_content"));
							infoList.add(mMap1);
						}
						mMap.put("list2", infoList);

						mMap.put(RESULT, ret);
						mMap.put(MSG, msg);
						mList.add(mMap);
					} else {
						Map<String, Object> mMap1 = new HashMap<String, Object>();
						mMap1.put(RESULT, EMPTY);
						mMap1.put(MSG, EMPTY_MSG);
						mList.add(mMap1);
					}
				} else {
					Map<String, Object> mMap = new HashMap<String, Object>();
					mMap.put(RESULT, EMPTY);
					mMap.put(MSG, EMPTY_MSG);
					mList.add(mMap);
				}
			} else {
				// 请求失败
				Map<String, Object> mMap = new HashMap<String, Object>();
				mMap.put(RESULT, ret);
				mMap.put(MSG, msg);
				mList.add(mMap);
			}

		} catch (JSONException e) {
			mList = null;
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 商家对应产品列表接口
	 * 
	 * @param str
	 * @return
	 */
	public static List<Map<String, Object>> shopGoodsListParse(String str) {
		// Returns a shop's products under list2, using the same price, name and picture keys that
		// serverListParse fills from service fields.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		try {
			JSONObject object = new JSONObject(str);
			String ret = object.optString(RET);
			String msg = object.optString(MSG);
			if (ret.equals("0")) {
				// 请求成功
				JSONObject jResult = object.getJSONObject(RESULT);
				if (jResult.length() != 0) {
					Map<String, Object> mMap = new HashMap<String, Object>();

					// 产品列表
					JSONArray infoArray = jResult.getJSONArray("product_list");

					List<Map<String, Object>> infoList = new ArrayList<Map<String, Object>>();
					if (infoArray.length() != 0) {
						for (int i = 0; i < infoArray.length(); i++) {
							JSONObject mObject = infoArray.getJSONObject(i);
							Map<String, Object> mMap1 = new HashMap<String, Object>();

							mMap1.put("price_sale", mObject.opt("price_sale"));
							mMap1.put("shop_id", mObject.opt("shop_id"));
							mMap1.put("product_id", mObject.opt("product_id"));
							mMap1.put("product_short_name",
									mObject.opt("product_short_name"));
							mMap1.put("price_tag", mObject.opt("price_tag"));
							mMap1.put("product_listpic_url",
									mObject.opt("product_listpic_url"));

							infoList.add(mMap1);
						}
						mMap.put("list2", infoList);

						mMap.put(RESULT, ret);
						mMap.put(MSG, msg);
						mList.add(mMap);
					} else {
						Map<String, Object> mMap1 = new HashMap<String, Object>();
						mMap1.put(RESULT, EMPTY);
						mMap1.put(MSG, EMPTY_MSG);
						mList.add(mMap1);
					}
				} else {
					Map<String, Object> mMap = new HashMap<String, Object>();
					mMap.put(RESULT, EMPTY);
					mMap.put(MSG, EMPTY_MSG);
					mList.add(mMap);
				}
			} else {
				// 请求失败
				Map<String, Object> mMap = new HashMap<String, Object>();
				mMap.put(RESULT, ret);
				mMap.put(MSG, msg);
				mList.add(mMap);
			}

		} catch (JSONException e) {
			mList = null;
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 服务类商家对应服务列表接口
	 * 
	 * @param str
	 * @return
	 */
	public static List<Map<String, Object>> serverListParse(String str) {
		// Returns services under list2 but renames their fields to product keys, so an entry is
		// read the same way as a shopGoodsListParse product.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		try {
			JSONObject object = new JSONObject(str);
			String ret = object.optString(RET);
			String msg = object.optString(MSG);
			if (ret.equals("0")) {
				// 请求成功
				JSONObject jResult = object.getJSONObject(RESULT);
				if (jResult.length() != 0) {
					Map<String, Object> mMap = new HashMap<String, Object>();

					// 服务列表
					JSONArray infoArray = jResult.getJSONArray("service_list");

					List<Map<String, Object>> infoList = new ArrayList<Map<String, Object>>();
					if (infoArray.length() != 0) {
						for (int i = 0; i < infoArray.length(); i++) {
							JSONObject mObject = infoArray.getJSONObject(i);
							Map<String, Object> mMap1 = new HashMap<String, Object>();

							// Unlike shopGoodsListParse, this sets no shop_id or price_tag key, so
							// Map.get returns null for them on these entries.
							mMap1.put("product_id", mObject.opt("service_id"));
							mMap1.put("price_sale",
									mObject.opt("service_price"));
							mMap1.put("product_listpic_url",
									mObject.opt("service_listpic_url"));
							mMap1.put("product_short_name",
									mObject.opt("service_name"));

							infoList.add(mMap1);
						}
						mMap.put("list2", infoList);

						mMap.put(RESULT, ret);
						mMap.put(MSG, msg);
						mList.add(mMap);
					} else {
						Map<String, Object> mMap1 = new HashMap<String, Object>();
						mMap1.put(RESULT, EMPTY);
						mMap1.put(MSG, EMPTY_MSG);
						mList.add(mMap1);
					}
				} else {
					Map<String, Object> mMap = new HashMap<String, Object>();
					mMap.put(RESULT, EMPTY);
					mMap.put(MSG, EMPTY_MSG);
					mList.add(mMap);
				}
			} else {
				// 请求失败
				Map<String, Object> mMap = new HashMap<String, Object>();
				mMap.put(RESULT, ret);
				mMap.put(MSG, msg);
				mList.add(mMap);
			}

		} catch (JSONException e) {
			mList = null;
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 产品类型列表接口
	 * 
	 * @param str
	 * @return
	 */
	public static List<Map<String, Object>> goodsTypeListParse(String str) {
		// Returns a two-level category tree under list2. Each top-level type carries its own name,
		// id and parentid, and its children go under level_list.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		try {
			JSONObject object = new JSONObject(str);
			String ret = object.optString(RET);
			String msg = object.optString(MSG);
			if (ret.equals("0")) {
				// 请求成功
				JSONObject jResult = object.getJSONObject(RESULT);
				if (jResult.length() != 0) {
					Map<String, Object> mMap = new HashMap<String, Object>();

					// 产品类型列表
					JSONArray infoArray = jResult
							.getJSONArray("product_type_list");

					List<Map<String, Object>> infoList = new ArrayList<Map<String, Object>>();
					if (infoArray.length() != 0) {
						for (int i = 0; i < infoArray.length(); i++) {
							JSONObject mObject = infoArray.getJSONObject(i);
							Map<String, Object> mMap1 = new HashMap<String, Object>();

							// 子集合
							JSONArray levelarray = mObject
									.optJSONArray("level2list");
							// level2list is optional. A missing or empty array still leaves an
							// empty level_list, so every top-level map has that key.
							List<Map<String, Object>> levelList = new ArrayList<Map<String, Object>>();
							if (levelarray != null && levelarray.length() != 0) {
								for (int j = 0; j < levelarray.length(); j++) {
									// Children must be JSON objects. getJSONObject throws
									// otherwise and the whole call returns null.
									JSONObject mObject1 = levelarray
											.getJSONObject(j);
									Map<String, Object> mMap2 = new HashMap<String, Object>();

									mMap2.put("product_type_name",
											mObject1.opt("product_type_name"));
									mMap2.put("product_type_id",
											mObject1.opt("product_type_id"));

									levelList.add(mMap2);
								}
							}

							mMap1.put("level_list", levelList);
							mMap1.put("parentid", mObject.opt("parentid"));
							mMap1.put("product_type_name",
									mObject.opt("product_type_name"));
							mMap1.put("product_type_id",
									mObject.opt("product_type_id"));

							infoList.add(mMap1);
						}
						mMap.put("list2", infoList);

						mMap.put(RESULT, ret);
						mMap.put(MSG, msg);
						mList.add(mMap);
					} else {
						Map<String, Object> mMap1 = new HashMap<String, Object>();
						mMap1.put(RESULT, EMPTY);
						mMap1.put(MSG, EMPTY_MSG);
						mList.add(mMap1);
					}
				} else {
					Map<String, Object> mMap = new HashMap<String, Object>();
					mMap.put(RESULT, EMPTY);
					mMap.put(MSG, EMPTY_MSG);
					mList.add(mMap);
				}
			} else {
				// 请求失败
				Map<String, Object> mMap = new HashMap<String, Object>();
				mMap.put(RESULT, ret);
				mMap.put(MSG, msg);
				mList.add(mMap);
			}

		} catch (JSONException e) {
			mList = null;
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 圈社帖子详细列表解析
	 * 
	 * @param str
	 * @return
	 */
	public static List<Map<String, Object>> newsDetailShowParse(String str) {
		// Produces a post detail map: comments under list1, and the post's own fields directly on
		// the same map beside result and msg.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		try {
			JSONObject object = new JSONObject(str);
			String ret = object.optString(RET);
			String msg = object.optString(MSG);
			if (ret.equals("0")) {
				// 请求成功
				JSONObject jResult = object.getJSONObject(RESULT);
				if (jResult.length() != 0) {
					Map<String, Object> mMap = new HashMap<String, Object>();
					// 获取帖子评论信息
					JSONArray pinArray = jResult
							.getJSONArray("forum_comment_list");

					List<Map<String, Object>> pinList = new ArrayList<Map<String, Object>>();
					// forum_comment_list must exist but may be empty. Each comment needs
					// createTime for the Util.getTimeStr call.
					if (pinArray.length() != 0) {
						for (int i = 0; i < pinArray.length(); i++) {
							JSONObject mObject = pinArray.getJSONObject(i);
							Map<String, Object> mMap1 = new HashMap<String, Object>();
							// 创建时间
							mMap1.put("createTime", Util.getTimeStr(mObject
									.opt("createTime").toString()));

							mMap1.put("forum_comment_id",
									mObject.opt("forum_comment_id"));
							mMap1.put("headurl", mObject.opt("headurl"));
							mMap1.put("nickname", mObject.opt("nickname"));
							mMap1.put("comments", mObject.opt("comments"));
							pinList.add(mMap1);
						}
					}
					mMap.put("list1", pinList);

					// forum_msg_obj must be present. optJSONObject returns null otherwise, and the
					// next line would raise a NullPointerException outside the catch.
					JSONObject pinObject = jResult.optJSONObject("forum_msg_obj");
					// 创建时间
					mMap.put("createTime", Util.getTimeStr(pinObject.opt("createTime").toString()));

					mMap.put("forum_title", pinObject.opt("forum_title"));
					mMap.put("nickname", pinObject.opt("nickname"));
					mMap.put("replyCount", pinObject.opt("replyCount"));
					mMap.put("clickCount", pinObject.opt("clickCount"));
					mMap.put("forum_content", pinObject.opt("forum_content"));
					mMap.put("headurl", pinObject.opt("headurl"));
					mMap.put("type_name", pinObject.opt("type_name"));
					// isNull guards the picture string as in the post lists, so Util.getUrls gets
					// a Java null for an absent or JSON-null value.
					mMap.put("url_list", Util.getUrls(pinObject.isNull("forum_contentpics") ? null : pinObject.optString("forum_contentpics")));
					// The share link is read from the result object itself, not from
					// forum_msg_obj.
					mMap.put("forum_share_url", jResult.opt("forum_share_url"));// 分享链接
					mMap.put(RESULT, ret);
					mMap.put(MSG, msg);
					mList.add(mMap);
				} else {
					Map<String, Object> mMap = new HashMap<String, Object>();
					mMap.put(RESULT, EMPTY);
					mMap.put(MSG, EMPTY_MSG);
					mList.add(mMap);
				}
			} else {
				// 请求失败
				Map<String, Object> mMap = new HashMap<String, Object>();
				mMap.put(RESULT, ret);
				mMap.put(MSG, msg);
				mList.add(mMap);
			}

		} catch (JSONException e) {
			mList = null;
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 产品详细信息解析
	 * 
	 * @param str
	 * @return
	 */
	public static List<Map<String, Object>> goodsDetailsParse(String str) {
		// Produces a product detail map: comments under list1, product fields on the map itself,
		// and content pictures under page_url_list.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		try {
			JSONObject object = new JSONObject(str);
			String ret = object.optString(RET);
			String msg = object.optString(MSG);
			if (ret.equals("0")) {
				// 请求成功
				JSONObject jResult = object.getJSONObject(RESULT);
				if (jResult.length() != 0) {
					Map<String, Object> mMap = new HashMap<String, Object>();
					// 获取产品评论信息
					JSONArray pinArray = jResult
							.getJSONArray("product_comment");

					List<Map<String, Object>> pinList = new ArrayList<Map<String, Object>>();
					if (pinArray.length() != 0) {
						for (int i = 0; i < pinArray.length(); i++) {
							JSONObject mObject = pinArray.getJSONObject(i);
							Map<String, Object> mMap1 = new HashMap<String, Object>();
							// 创建时间
							mMap1.put("createTime", Util.getTimeStr(mObject
									.opt("createTime").toString()));

							mMap1.put("comment_id", mObject.opt("comment_id"));
							mMap1.put("product_comment",
									mObject.opt("product_comment"));
							mMap1.put("product_id", mObject.opt("product_id"));
							mMap1.put("au_nickname",
									mObject.opt("au_nickname"));
							// The comment's picture field read after this must be present, because
							// opt returns null for a missing key and toString would throw. A JSON
							// null is passed to Util.getUrls as the text null.
							mMap1.put("product_comment_point",
									mObject.opt("product_comment_point"));
							// 图片
							mMap1.put(
									"url_list",
									Util.getUrls(mObject.opt(
											"product_commentpic_urls")
											.toString()));
							pinList.add(mMap1);
						}
					}
					mMap.put("list1", pinList);

					// product_obj must be present. optJSONObject gives null otherwise, and the
					// reads below would throw a NullPointerException.
					JSONObject pinObject = jResult
							.optJSONObject("product_obj");
					mMap.put("id", pinObject.opt("id"));
					mMap.put("product_name", pinObject.opt("product_name"));
					mMap.put("product_short_name",
							pinObject.opt("product_short_name"));
					mMap.put("shop_tel", pinObject.opt("shop_tel"));
					mMap.put("price_sale", pinObject.opt("price_sale"));
					mMap.put("fake_sale_num", pinObject.opt("fake_sale_num"));
					mMap.put("product_intros", pinObject.opt("product_intros"));
					mMap.put("carriage", pinObject.opt("carriage"));
					// product_listpic_url is stored as goods_icon and shop_short_name as sup_name,
					// the same output names serverDetailsParse uses for a service.
					mMap.put("goods_icon",
							pinObject.opt("product_listpic_url"));
					mMap.put("sup_name", pinObject.opt("shop_short_name"));
					mMap.put("shop_add", pinObject.opt("shop_add"));

					// 加入图片队列
					mMap.put("page_url_list", Util.getUrls(pinObject.opt(
							"product_contentpic_urls").toString()));
					mMap.put(RESULT, ret);
					mMap.put(MSG, msg);
					mList.add(mMap);
				} else {
					Map<String, Object> mMap = new HashMap<String, Object>();
					mMap.put(RESULT, EMPTY);
					mMap.put(MSG, EMPTY_MSG);
					mList.add(mMap);
				}
			} else {
				// 请求失败
				Map<String, Object> mMap = new HashMap<String, Object>();
				mMap.put(RESULT, ret);
				mMap.put(MSG, msg);
				mList.add(mMap);
			}

		} catch (JSONException e) {
			mList = null;
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 首页投票详细解析
	 * 
	 * @param str
	 * @return
	 */
	public static List<Map<String, Object>> findVoteNewsDetailsParse(String str) {
		// Returns vote options under list1, with the vote's own fields and the result-level
		// is_vote flag on the same map.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		try {
			JSONObject object = new JSONObject(str);
			String ret = object.optString(RET);
			String msg = object.optString(MSG);
			if (ret.equals("0")) {
				// 请求成功
				JSONObject jResult = object.getJSONObject(RESULT);
				if (jResult.length() != 0) {
					Map<String, Object> mMap = new HashMap<String, Object>();
					// 获取投票项信息
					JSONArray pinArray = jResult.getJSONArray("vote_options");

					List<Map<String, Object>> pinList = new ArrayList<Map<String, Object>>();
					if (pinArray.length() != 0) {
						for (int i = 0; i < pinArray.length(); i++) {
							JSONObject mObject = pinArray.getJSONObject(i);
							Map<String, Object> mMap1 = new HashMap<String, Object>();
							mMap1.put("option_content", mObject.opt("option_content"));// 投票项的名字
							mMap1.put("vote_option_id", mObject.opt("vote_option_id"));// 投票项的ID
							mMap1.put("pic_path", mObject.opt("pic_path"));// 投票项的图片
							// The option's server key result is copied under the output key
							// result. Inside list1 that key therefore holds a vote count, not a
							// status.
							mMap1.put("result", mObject.opt("result"));// 投票项被选中的次数
							mMap1.put("voteid", mObject.opt("voteid"));
							mMap1.put("isVote", false);// 是否被用户选中（初始为false）
							pinList.add(mMap1);
						}
					}
					mMap.put("list1", pinList);

					// vote_obj must be present. optJSONObject gives null otherwise, and the reads
					// below throw a NullPointerException.
					JSONObject pinObject = jResult.optJSONObject("vote_obj");

					mMap.put("vote_status", pinObject.opt("vote_status"));
					mMap.put("id", pinObject.opt("id"));
					mMap.put("createTime", pinObject.opt("createTime"));
					mMap.put("vote_title", pinObject.opt("vote_title"));
					mMap.put("vote_introduction",
							pinObject.opt("vote_introduction"));

					// is_vote is read from result itself, not from vote_obj, and keeps its JSON
					// type.
					mMap.put("is_vote", jResult.opt("is_vote"));

					mMap.put(RESULT, ret);
					mMap.put(MSG, msg);
					mList.add(mMap);
				} else {
					Map<String, Object> mMap = new HashMap<String, Object>();
					mMap.put(RESULT, EMPTY);
					mMap.put(MSG, EMPTY_MSG);
					mList.add(mMap);
				}
			} else {
				// 请求失败
				Map<String, Object> mMap = new HashMap<String, Object>();
				mMap.put(RESULT, ret);
				mMap.put(MSG, msg);
				mList.add(mMap);
			}

		} catch (JSONException e) {
			mList = null;
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 首页活动详情解析
	 * 
	 * @param str
	 * @return
	 */
	public static List<Map<String, Object>> findActivityDetailsParse(String str) {
		// Reads event_obj as an array, not an object. If the server sends a single object there,
		// getJSONArray throws and the call returns null.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		try {
			JSONObject object = new JSONObject(str);
			String ret = object.optString(RET);
			String msg = object.optString(MSG);
			if (ret.equals("0")) {
				// 请求成功
				JSONObject jResult = object.getJSONObject(RESULT);
				if (jResult.length() != 0) {
					Map<String, Object> mMap = new HashMap<String, Object>();
					// 获取活动信息
					JSONArray pinArray = jResult.getJSONArray("event_obj");

					List<Map<String, Object>> pinList = new ArrayList<Map<String, Object>>();
					if (pinArray.length() != 0) {
						for (int i = 0; i < pinArray.length(); i++) {
							JSONObject mObject = pinArray.getJSONObject(i);
							Map<String, Object> mMap1 = new HashMap<String, Object>();

							// Event fields are copied raw, including createTime, which does not go
							// through Util.getTimeStr here.
							mMap1.put("id", mObject.opt("id"));// 活动的ID
							mMap1.put("event_name", mObject.opt("event_name"));// 活动的名字
							mMap1.put("event_content", mObject.opt("event_content"));// 活动的内容
							mMap1.put("operator", mObject.opt("operator"));// 活动的发起人
							mMap1.put("event_status", mObject.opt("event_status"));// 活动的状态
							mMap1.put("createTime", mObject.opt("createTime"));// 活动发起的时间
							pinList.add(mMap1);
						}
					}
					mMap.put("list1", pinList);

					mMap.put(RESULT, ret);
					mMap.put(MSG, msg);
					mList.add(mMap);
				} else {
					Map<String, Object> mMap = new HashMap<String, Object>();
					mMap.put(RESULT, EMPTY);
					mMap.put(MSG, EMPTY_MSG);
					mList.add(mMap);
				}
			} else {
				// 请求失败
				Map<String, Object> mMap = new HashMap<String, Object>();
				mMap.put(RESULT, ret);
				mMap.put(MSG, msg);
				mList.add(mMap);
			}

		} catch (JSONException e) {
			mList = null;
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 服务类详细信息解析
	 * 
	 * @param str
	 * @return
	 */
	public static List<Map<String, Object>> serverDetailsParse(String str) {
		// Builds a service detail map with the key names of goodsDetailsParse, so product and
		// service details share keys. It adds four service-only text fields.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		try {
			JSONObject object = new JSONObject(str);
			String ret = object.optString(RET);
			String msg = object.optString(MSG);
			if (ret.equals("0")) {
				// 请求成功
				JSONObject jResult = object.getJSONObject(RESULT);
				if (jResult.length() != 0) {
					Map<String, Object> mMap = new HashMap<String, Object>();
					// 服务的评论
					JSONArray pinArray = jResult.getJSONArray("service_comment");

					List<Map<String, Object>> pinList = new ArrayList<Map<String, Object>>();
					if (pinArray.length() != 0) {
						for (int i = 0; i < pinArray.length(); i++) {
							JSONObject mObject = pinArray.getJSONObject(i);
							Map<String, Object> mMap1 = new HashMap<String, Object>();
							// 创建时间
							mMap1.put("createTime", Util.getTimeStr(mObject.opt("createTime").toString()));
							mMap1.put("comment_id", mObject.opt("comment_id"));// 服务的评论ID
							mMap1.put("product_comment", mObject.opt("product_comment"));// 服务的评论内容
							// Unlike goodsDetailsParse, the comment's item id is stored under id,
							// not product_id. Its picture field must be present for the toString
							// call.
							mMap1.put("id", mObject.opt("service_id"));// 服务的ID
							mMap1.put("au_nickname", mObject.opt("au_nickname"));// 评论用户的昵称
							mMap1.put("product_comment_point", mObject.opt("product_comment_point"));// 评论的星级
							// 图片
							mMap1.put("url_list", Util.getUrls(mObject.opt("product_commentpic_urls").toString()));
							pinList.add(mMap1);
						}
					}
					mMap.put("list1", pinList);

					// service_obj must be present. optJSONObject gives null otherwise, and the
					// reads below throw a NullPointerException outside the catch.
					JSONObject pinObject = jResult.optJSONObject("service_obj");

					mMap.put("id", pinObject.opt("id"));// 服务的ID
					mMap.put("product_short_name", pinObject.opt("service_name"));// 服务的名字和产品保持一致
					mMap.put("sup_name", pinObject.opt("shop_short_name"));// 提供该服务的商家名字
					mMap.put("shop_tel", pinObject.opt("shop_tel"));// 提供该服务的商家的联系方式
					mMap.put("shop_add", pinObject.opt("shop_add"));// 提供该服务的商家的联系地址
					mMap.put("goods_icon", pinObject.opt("service_listpic_url"));// 服务的图片
					mMap.put("price_sale", pinObject.opt("service_price"));// 服务的价格
					mMap.put("fake_sale_num", pinObject.opt("fake_sale_num"));// 服务的销售数量
					mMap.put("service_range", pinObject.opt("service_range"));// 服务的范围
					mMap.put("service_standard", pinObject.opt("service_standard"));// 服务的标准
					mMap.put("service_feature", pinObject.opt("service_feature"));// 服务的特色
					mMap.put("service_hint", pinObject.opt("service_hint"));// 服务的温馨提示
					mMap.put("product_intros", pinObject.opt("service_introduction"));// 服务的介绍

					// 加入图片队列
					mMap.put("page_url_list", Util.getUrls(pinObject.opt("service_contentpic_urls").toString()));
					mMap.put(RESULT, ret);
					mMap.put(MSG, msg);
					mList.add(mMap);
				} else {
					Map<String, Object> mMap = new HashMap<String, Object>();
					mMap.put(RESULT, EMPTY);
					mMap.put(MSG, EMPTY_MSG);
					mList.add(mMap);
				}
			} else {
				// 请求失败
				Map<String, Object> mMap = new HashMap<String, Object>();
				mMap.put(RESULT, ret);
				mMap.put(MSG, msg);
				mList.add(mMap);
			}

		} catch (JSONException e) {
			mList = null;
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 新闻详细信息解析
	 * 
	 * @param str
	 * @return
	 */
	public static List<Map<String, Object>> newsDetailsParse(String str) {
		// Builds one map of news detail fields from news_main_obj, plus three fields read from
		// result itself: is_save, news_share_url and news_comment_count.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		try {
			JSONObject object = new JSONObject(str);
			String ret = object.optString(RET);
			String msg = object.optString(MSG);
			if (ret.equals("0")) {
				// 请求成功
				JSONObject jResult = object.getJSONObject(RESULT);
				if (jResult.length() != 0) {
					Map<String, Object> mMap = new HashMap<String, Object>();
					// 新闻的详细内容
					JSONObject pinObject = jResult
							.optJSONObject("news_main_obj");

					// news_main_obj and its createTime must both be present, or a
					// NullPointerException escapes the catch.
					mMap.put("createTime",
							Util.getTimeStr(pinObject.opt("createTime")
									.toString()));

					// 新闻ID
					mMap.put("news_main_id", pinObject.opt("news_main_id"));
					mMap.put("news_operator", pinObject.opt("news_operator"));
					mMap.put("news_content", pinObject.opt("news_content"));
					mMap.put("news_icon", pinObject.opt("news_icon"));
					mMap.put("news_title", pinObject.opt("news_title"));
					mMap.put("column_name", pinObject.opt("column_name"));
					// optBoolean gives false for a missing is_save and also accepts the strings
					// true and false, so this key always holds a Boolean.
					mMap.put("is_save", jResult.optBoolean("is_save"));
					mMap.put("news_share_url",
							jResult.opt("news_share_url"));// 文字分享
					mMap.put("news_comment_count",
							jResult.opt("news_comment_count"));

					mMap.put(RESULT, ret);
					mMap.put(MSG, msg);
					mList.add(mMap);
				} else {
					Map<String, Object> mMap = new HashMap<String, Object>();
					mMap.put(RESULT, EMPTY);
					mMap.put(MSG, EMPTY_MSG);
					mList.add(mMap);
				}
			} else {
				// 请求失败
				Map<String, Object> mMap = new HashMap<String, Object>();
				mMap.put(RESULT, ret);
				mMap.put(MSG, msg);
				mList.add(mMap);
			}

		} catch (JSONException e) {
			mList = null;
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 广告栏详情解析
	 * 
	 * @param str
	 * @return
	 */
	public static List<Map<String, Object>> advertDetailsParse(String str) {
		// Copies advert_obj fields raw onto one map. Unlike the banner lists, the picture keeps
		// its server name advert_app_pic1 here.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		try {
			JSONObject object = new JSONObject(str);
			String ret = object.optString(RET);
			String msg = object.optString(MSG);
			if (ret.equals("0")) {
				// 请求成功
				JSONObject jResult = object.getJSONObject(RESULT);
				if (jResult.length() != 0) {
					Map<String, Object> mMap = new HashMap<String, Object>();
					// 广告的详细内容
					JSONObject pinObject = jResult.optJSONObject("advert_obj");

					// advert_obj must be present. Otherwise optJSONObject gives null and this
					// first read throws a NullPointerException.
					mMap.put("advert_type", pinObject.opt("advert_type"));// 广告栏的类型
					mMap.put("createTime", pinObject.opt("createTime"));// 广告创建的时间
					mMap.put("advert_content", pinObject.opt("advert_content"));// 广告的内容
					mMap.put("advert_order", pinObject.opt("advert_order"));// 广告的顺序
					mMap.put("advert_app_pic1", pinObject.opt("advert_app_pic1"));// 广告的图片
					mMap.put("advert_place", pinObject.opt("advert_place"));// 广告的位置
					mMap.put("advert_title", pinObject.opt("advert_title"));// 广告的标题
					mMap.put("operator", pinObject.opt("operator"));// 广告的添加者
					mMap.put("id", pinObject.opt("id"));// 广告栏的ID
					mMap.put("advert_type_id", pinObject.opt("advert_type_id"));// 广告的ID
					mMap.put("advert_status", pinObject.opt("advert_status"));// 广告的状态

					mMap.put(RESULT, ret);
					mMap.put(MSG, msg);
					mList.add(mMap);
				} else {
					Map<String, Object> mMap = new HashMap<String, Object>();
					mMap.put(RESULT, EMPTY);
					mMap.put(MSG, EMPTY_MSG);
					mList.add(mMap);
				}
			} else {
				// 请求失败
				Map<String, Object> mMap = new HashMap<String, Object>();
				mMap.put(RESULT, ret);
				mMap.put(MSG, msg);
				mList.add(mMap);
			}

		} catch (JSONException e) {
			mList = null;
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 查找我的收货地址并筛选出是否默认地址
	 * 
	 * @param str
	 * @return
	 */
	public static List<Map<String, Object>> myReceiveAddressParse(String str) {
		// Returns every address under list1 in server order, with no entry filtered out or
		// reordered. isdefault is copied as text.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		try {
			// This map is filled only on the success path. The no-data and failure paths add fresh
			// maps instead.
			Map<String, Object> map = new HashMap<String, Object>();
			JSONObject object = new JSONObject(str);
			String ret = object.optString(RET);
			String msg = object.optString(MSG);
			if (ret.equals("0")) {
				// 请求成功
				JSONObject jResult = object.getJSONObject(RESULT);
				if (jResult.length() != 0) {
					JSONArray jsonarray = jResult.getJSONArray("addlist");

					if (jsonarray.length() != 0) {
						List<Map<String, Object>> addBookList = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < jsonarray.length(); i++) {
							Map<String, Object> map1 = new HashMap<String, Object>();
							JSONObject obj = jsonarray.getJSONObject(i);

							// optString turns every field into text, so a numeric id arrives as a
							// String and a missing field as an empty string.
							map1.put("id", obj.optString("id"));// 收货地址的ID
							map1.put("receiver_tel", obj.optString("receiver_tel"));// 收货地址的电话

							map1.put("receiver_add", obj.optString("receiver_add"));// 收货地址的地址
							map1.put("receiver_name", obj.optString("receiver_name"));// 收货地址的名字
							map1.put("isdefault", obj.optString("isdefault"));// 收货地址的是否默认
							addBookList.add(map1);
						}

						map.put("list1", addBookList);

						map.put(RESULT, ret);
						map.put(MSG, msg);
						mList.add(map);
					} else {
						Map<String, Object> map1 = new HashMap<String, Object>();
						map1.put(RESULT, EMPTY);
						map1.put(MSG, EMPTY_MSG);
						mList.add(map1);
					}
				} else {
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put(RESULT, EMPTY);
					map1.put(MSG, EMPTY_MSG);
					mList.add(map1);
				}
			} else {
				// 请求失败
				Map<String, Object> mMap = new HashMap<String, Object>();
				mMap.put(RESULT, ret);
				mMap.put(MSG, msg);
				mList.add(mMap);
			}

		} catch (JSONException e) {
			mList = null;
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 查询订单的信息
	 * 
	 * @param str
	 * @return
	 */
	public static List<Map<String, Object>> orderDetailsParse(String str) {
		// Builds one order map from productOrderObj, with order and receiver fields as strings and
		// the line items under goods_list.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		try {
			JSONObject object = new JSONObject(str);
			String ret = object.optString(RET);
			String msg = object.optString(MSG);
			if (ret.equals("0")) {
				// 请求成功
				JSONObject jResult = object.getJSONObject(RESULT);
				if (jResult.length() != 0) {
					Map<String, Object> map = new HashMap<String, Object>();
					// productOrderObj is required. getJSONObject throws otherwise, which becomes a
					// null return.
					JSONObject jsonObject = jResult
							.getJSONObject("productOrderObj");

					map.put("id", jsonObject.optString("id")); // 订单的ID
					map.put("order_status",
							jsonObject.optString("order_status")); // 订单的状态
					map.put("sn", jsonObject.optString("sn")); // 订单的唯一标识
					map.put("shop_short_name",
							jsonObject.optString("shop_short_name")); // 商家的名字
					map.put("receiver_name",
							jsonObject.optString("receiver_name")); // 收货人的名字
					map.put("receiver_tel",
							jsonObject.optString("receiver_tel")); // 收货人的电话
					map.put("receiver_add",
							jsonObject.optString("receiver_add")); // 收货人的地址
					map.put("carriage", jsonObject.optString("carriage")); // 运费
					map.put("total_money",
							jsonObject.optString("total_money")); // 实付款
					map.put("product_money",
							jsonObject.optString("product_money")); // 产品的总价
					map.put("receiver_notes",
							jsonObject.optString("receiver_notes")); // 买家留言
					map.put("trans_cop_name",
							jsonObject.optString("trans_cop_name")); // 物流公司
					map.put("trans_no", jsonObject.optString("trans_no")); // 物流单号

					List<Map<String, Object>> goodsList = new ArrayList<Map<String, Object>>();
					JSONArray jsonArray = jsonObject
							.optJSONArray("product_order_detail");

					// product_order_detail is optional. Without it, goods_list is an empty list.
					if (jsonArray != null && jsonArray.length() != 0) {
						for (int j = 0; j < jsonArray.length(); j++) {
							Map<String, Object> map1 = new HashMap<String, Object>();
							JSONObject obj = jsonArray.optJSONObject(j);
							// product_listpic_url is stored as goods_icon, the same key the cart
							// and order-list parsers use for pictures.
							map1.put("goods_icon",
									obj.optString("product_listpic_url")); // 产品展示图
							map1.put("price_sale", obj.optString("price_sale")); // 产品销售的价格
							map1.put("product_count",
									obj.optString("product_count")); // 产品销售的数量
							map1.put("product_id", obj.optString("product_id")); // 产品ID
							map1.put("product_short_name",
									obj.optString("product_short_name")); // 产品名字
							map1.put("had_comment",
									obj.optString("had_comment")); // 是否评价
							goodsList.add(map1);
						}
					}
					map.put("goods_list", goodsList);

					map.put(RESULT, ret);
					map.put(MSG, msg);
					mList.add(map);
				} else {
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put(RESULT, EMPTY);
					map1.put(MSG, EMPTY_MSG);
					mList.add(map1);
				}
			} else {
				// 请求失败
				Map<String, Object> mMap = new HashMap<String, Object>();
				mMap.put(RESULT, ret);
				mMap.put(MSG, msg);
				mList.add(mMap);
			}

		} catch (JSONException e) {
			mList = null;
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 查询服务订单的信息
	 * 
	 * @param str
	 * @return
	 */
	public static List<Map<String, Object>> serviceOrderDetailsParse(String str) {
		// Builds the same map shape as orderDetailsParse from serviceOrderObj, so both order kinds
		// share one set of keys.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		try {
			JSONObject object = new JSONObject(str);
			String ret = object.optString(RET);
			String msg = object.optString(MSG);
			if (ret.equals("0")) {
				// 请求成功
				JSONObject jResult = object.getJSONObject(RESULT);
				if (jResult.length() != 0) {
					Map<String, Object> map = new HashMap<String, Object>();
					JSONObject jsonObject = jResult
							.getJSONObject("serviceOrderObj");

					map.put("id", jsonObject.optString("id")); // 订单的ID
					map.put("order_status",
							jsonObject.optString("order_status")); // 订单的状态
					map.put("sn", jsonObject.optString("sn")); // 订单的唯一标识
					map.put("shop_short_name",
							jsonObject.optString("shop_short_name")); // 商家的名字
					map.put("receiver_name",
							jsonObject.optString("receiver_name")); // 收货人的名字
					map.put("receiver_tel",
							jsonObject.optString("receiver_tel")); // 收货人的电话
					map.put("receiver_add",
							jsonObject.optString("receiver_add")); // 收货人的地址
					// Fields this method does not read get fixed values. carriage is the Integer
					// 0, while orderDetailsParse stores a String, and the shipping fields below
					// are empty strings.
					map.put("carriage", 0); // 运费
					map.put("total_money",
							jsonObject.optString("total_money")); // 实付款
					// product_money is filled from total_money, so both keys hold the same text.
					map.put("product_money",
							jsonObject.optString("total_money")); // 产品的总价
					map.put("receiver_notes",
							jsonObject.optString("receiver_notes")); // 买家留言
					map.put("trans_cop_name", ""); // 物流公司
					map.put("trans_no", ""); // 物流单号

					List<Map<String, Object>> goodsList = new ArrayList<Map<String, Object>>();
					JSONArray jsonArray = jsonObject
							.optJSONArray("service_order_detail");

					// Service line items are mapped onto product keys: service_count becomes
					// product_count, service_id becomes product_id, and so on.
					if (jsonArray != null && jsonArray.length() != 0) {
						for (int j = 0; j < jsonArray.length(); j++) {
							Map<String, Object> map1 = new HashMap<String, Object>();
							JSONObject obj = jsonArray.optJSONObject(j);
							map1.put("goods_icon",
									obj.optString("service_listpic_url")); // 服务展示图
							map1.put("price_sale",
									obj.optString("service_price")); // 服务销售的价格
							map1.put("product_count",
									obj.optString("service_count")); // 服务销售的数量
							map1.put("product_id",
									obj.optString("service_id")); // 服务ID
							map1.put("product_short_name",
									obj.optString("service_name")); // 服务名字
							map1.put("had_comment",
									obj.optString("had_comment")); // 是否评价
							goodsList.add(map1);
						}
					}
					map.put("goods_list", goodsList);

					map.put(RESULT, ret);
					map.put(MSG, msg);
					mList.add(map);
				} else {
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put(RESULT, EMPTY);
					map1.put(MSG, EMPTY_MSG);
					mList.add(map1);
				}
			} else {
				// 请求失败
				Map<String, Object> mMap = new HashMap<String, Object>();
				mMap.put(RESULT, ret);
				mMap.put(MSG, msg);
				mList.add(mMap);
			}

		} catch (JSONException e) {
			mList = null;
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 生成订单的接口返回的信息
	 * 
	 * @param str
	 * @return
	 */
	public static List<Map<String, Object>> foundOrderParse(String str) {
		// Returns the new order id under product_order_id. On a failed request it stores EMPTY and
		// EMPTY_MSG instead of the server's ret and msg, so a failure and an empty result look the
		// same to callers.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		try {
			JSONObject object = new JSONObject(str);
			String ret = object.optString(RET);
			String msg = object.optString(MSG);
			if (ret.equals("0")) {
				// 请求成功
				JSONObject jResult = object.getJSONObject(RESULT);
				if (jResult.length() != 0) {
					Map<String, Object> map = new HashMap<String, Object>();
					// optString yields an empty string if product_order_id is missing, while the
					// map still reports ret "0".
					map.put("product_order_id",
							jResult.optString("product_order_id")); // 订单的ID
					map.put(RESULT, ret);
					map.put(MSG, msg);
					mList.add(map);
				} else {
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put(RESULT, EMPTY);
					map1.put(MSG, EMPTY_MSG);
					mList.add(map1);
				}
			} else {
				// 请求失败
				Map<String, Object> mMap = new HashMap<String, Object>();
				mMap.put(RESULT, EMPTY);
				mMap.put(MSG, EMPTY_MSG);
				mList.add(mMap);
			}

		} catch (JSONException e) {
			mList = null;
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 生成服务订单的接口返回的信息
	 * 
	 * @param str
	 * @return
	 */
	public static List<Map<String, Object>> foundServiceOrderParse(String str) {
		// Works like foundOrderParse for services. The id read from service_order_id is stored
		// under product_order_id, so callers read one key for both order kinds.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		try {
			JSONObject object = new JSONObject(str);
			String ret = object.optString(RET);
			String msg = object.optString(MSG);
			if (ret.equals("0")) {
				// 请求成功
				JSONObject jResult = object.getJSONObject(RESULT);
				if (jResult.length() != 0) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("product_order_id",
							jResult.optString("service_order_id")); // 订单的ID
					map.put(RESULT, ret);
					map.put(MSG, msg);
					mList.add(map);
				} else {
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put(RESULT, EMPTY);
					map1.put(MSG, EMPTY_MSG);
					mList.add(map1);
				}
			} else {
				// 请求失败
				Map<String, Object> mMap = new HashMap<String, Object>();
				mMap.put(RESULT, EMPTY);
				mMap.put(MSG, EMPTY_MSG);
				mList.add(mMap);
			}

		} catch (JSONException e) {
			mList = null;
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 获取最新的版本信息
	 * 
	 * @param str
	 * @return
	 */
	public static List<Map<String, Object>> getVersionCodeParse(String str) {
		// Reads the newest Android release from android_latest_version_obj into one map. Every
		// value is a String, including version_code, so a numeric comparison needs
		// Integer.parseInt or similar first.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		try {
			JSONObject object = new JSONObject(str);
			String ret = object.optString(RET);
			String msg = object.optString(MSG);
			if (ret.equals("0")) {
				// 请求成功
				JSONObject jResult = object.getJSONObject(RESULT);
				if (jResult.length() != 0) {
					// android_latest_version_obj must be present. optJSONObject gives null
					// otherwise, and the next reads throw a NullPointerException outside the
					// catch.
					JSONObject jsonObject = jResult.optJSONObject("android_latest_version_obj");
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("version_name", jsonObject.optString("version_name")); // 版本的名字
					map.put("version_url",
							jsonObject.optString("version_url")); //版本的更新地址
					map.put("version_code",
							jsonObject.optString("version_code")); //版本号
					map.put("version_note", jsonObject.optString("version_note"));// 版本的更新内容

					map.put(RESULT, ret);
					map.put(MSG, msg);
					mList.add(map);
				} else {
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put(RESULT, EMPTY);
					map1.put(MSG, EMPTY_MSG);
					mList.add(map1);
				}
			} else {
				// 请求失败
				Map<String, Object> mMap = new HashMap<String, Object>();
				// Failure stores EMPTY rather than the server's ret, as in the two order-creation
				// parsers.
				mMap.put(RESULT, EMPTY);
				mMap.put(MSG, EMPTY_MSG);
				mList.add(mMap);
			}

		} catch (JSONException e) {
			mList = null;
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 购物车商品信息解析
	 * 
	 * @param str
	 * @return
	 */
	public static List<Map<String, Object>> shopCarGoodsParse(String str) {
		// Splits the cart into products under goods_list and services under service_list. Both use
		// one set of keys with string values, and every entry gets three Boolean UI flags that
		// start false.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		try {
			JSONObject object = new JSONObject(str);
			String ret = object.optString(RET);
			String msg = object.optString(MSG);
			if (ret.equals("0")) {
				// 请求成功
				JSONObject jResult = object.getJSONObject(RESULT);
				if (jResult.length() != 0) {

					Map<String, Object> map = new HashMap<String, Object>();
					JSONArray productArray = jResult
							.getJSONArray("product_shopingcart_list");

					// Both cart arrays are required even when empty. A missing one has already
					// thrown above, and the call returns null.
					List<Map<String, Object>> goodsList = new ArrayList<Map<String, Object>>();
					if (productArray.length() != 0) {
						for (int i = 0; i < productArray.length(); i++) {
							Map<String, Object> map1 = new HashMap<String, Object>();
							JSONObject jsonObj = productArray.getJSONObject(i);
							map1.put("goods_icon",
									jsonObj.optString("product_listpic_url")); // 商品的展示图
							map1.put("shop_tel", jsonObj.optString("shop_tel")); // 商家的电话
							map1.put("price_sale",
									jsonObj.optString("price_sale")); // 产品的销售价
							// The quantity is stored as goods_no, not product_count, and the
							// product id as id.
							map1.put("goods_no",
									jsonObj.optString("product_count")); // 产品的数量
							map1.put("sup_id", jsonObj.optString("shop_id")); // 商家的ID
							map1.put("id", jsonObj.optString("product_id")); // 产品的ID
							map1.put("carriage", jsonObj.optString("carriage")); // 产品的运费
							map1.put("product_short_name",
									jsonObj.optString("product_short_name")); // 产品的名字
							map1.put("stock_num",
									jsonObj.optString("stock_num")); // 产品的库存
							map1.put("sup_name",
									jsonObj.optString("shop_short_name")); //商家的名字
							map1.put("shopping_cart_id",
									jsonObj.optString("shopping_cart_id")); //购物车的ID
							map1.put("isShowSup", false); //控制编辑状态下商家电话的显示是否显示
							map1.put("sup_ischeck", false); //是否下属全部选中
							map1.put("goods_ischeck", false); //产品是否选中
							goodsList.add(map1);
						}
					}

					JSONArray serviceArray = jResult
							.getJSONArray("service_shopingcart_list");

					List<Map<String, Object>> serviceList = new ArrayList<Map<String, Object>>();
					if (serviceArray.length() != 0) {
						for (int j = 0; j < serviceArray.length(); j++) {
							Map<String, Object> map2 = new HashMap<String, Object>();
							JSONObject jsonObj = serviceArray.getJSONObject(j);
							map2.put("id", jsonObj.optString("service_id")); //购物车服务类的ID
							map2.put("price_sale", jsonObj.optString("service_price")); //服务类的价格
							map2.put("shop_tel", jsonObj.optString("shop_tel")); //服务商家的联系方式
							// Service entries also take their quantity from product_count, and
							// their id from service_id.
							map2.put("goods_no", jsonObj.optString("product_count")); //购物车服务类的数量
							map2.put("sup_id", jsonObj.optString("shop_id")); //购物车服务类的商家的ID
							map2.put("goods_icon", jsonObj.optString("service_listpic_url"));//服务的展示图
							map2.put("product_short_name", jsonObj.optString("service_name"));//服务的名字
							map2.put("sup_name", jsonObj.optString("shop_short_name"));// 服务商家的名字
							map2.put("shopping_cart_id", jsonObj.optString("shopping_cart_id")); //购物车服务的ID
							map2.put("isShowSup", false); //控制编辑状态下商家电话的显示是否显示
							map2.put("sup_ischeck", false); //商家是否选中
							map2.put("goods_ischeck", false); //服务是是否选中
							serviceList.add(map2);
						}
					}
					map.put("goods_list", goodsList);
					map.put("service_list", serviceList);
					
					map.put(RESULT, ret);
					map.put(MSG, msg);
					mList.add(map);
				} else {
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put(RESULT, EMPTY);
					map1.put(MSG, EMPTY_MSG);
					mList.add(map1);
				}
			} else {
				// 请求失败
				Map<String, Object> mMap = new HashMap<String, Object>();
				mMap.put(RESULT, ret);
				mMap.put(MSG, msg);
				mList.add(mMap);
			}

		} catch (JSONException e) {
			mList = null;
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 产品订单页面
	 * 
	 * @param str
	 * @return
	 */
	public static List<Map<String, Object>> goodsOrderListParse(String str) {
		// Unlike the other parsers, adds one map per order straight into the returned list, each
		// with its own result and msg. mList.size() equals the order count and there is no wrapper
		// map.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		try {
			JSONObject object = new JSONObject(str);
			String ret = object.optString(RET);
			String msg = object.optString(MSG);
			if (ret.equals("0")) {
				// 请求成功
				JSONObject jResult = object.getJSONObject(RESULT);
				if (jResult.length() != 0) {

					// product_order_list is required. getJSONArray throws without it and the call
					// returns null.
					JSONArray productArray = jResult.getJSONArray("product_order_list");

					if (productArray.length() != 0) {
						for (int i = 0; i < productArray.length(); i++) {
							Map<String, Object> map1 = new HashMap<String, Object>();
							JSONObject jsonObj = productArray.getJSONObject(i);
							map1.put("id", jsonObj.optString("product_order_id")); // 产品的订单ID
							map1.put("order_create_time", jsonObj.optString("order_create_time")); // 产品的订单的时间
							map1.put("shop_short_name", jsonObj.optString("shop_short_name")); // 产品商家的名字
							map1.put("product_money", jsonObj.optString("product_money")); // 产品的价格
							map1.put("order_status", jsonObj.optString("order_status")); //产品的订单的状态
							map1.put("total_money", jsonObj.optString("total_money")); //产品订单的总价
							
							//订单内的产品的信息
							JSONArray detailArray = jsonObj.optJSONArray("product_order_detail");
							List<Map<String, Object>> detailList = new ArrayList<Map<String, Object>>();

							// A missing or zero-length detail array leaves detail_list empty.
							for (int j = 0; detailArray != null && j < detailArray.length(); j++) {
								Map<String, Object> map2 = new HashMap<String, Object>();
								JSONObject detailObj = detailArray.optJSONObject(j);
								map2.put("goods_icon", detailObj.optString("product_listpic_url")); //产品的图片展示
								map2.put("product_id", detailObj.optString("product_id")); //产品的ID
								map2.put("price_sale", detailObj.optString("price_sale")); //产品的价格
								map2.put("product_count", detailObj.optString("product_count")); //产品的数量
								map2.put("product_short_name", detailObj.optString("product_short_name")); //产品的名字
								detailList.add(map2);
							}

							map1.put("detail_list", detailList);
							
							// Status is copied into every order map, so a caller can check result
							// on any element, including index 0.
							map1.put(RESULT, ret);
							map1.put(MSG, msg);
							mList.add(map1);
						}
					} else {
						// With no orders the list holds just this status map, so callers must
						// check result before treating element 0 as an order.
						Map<String, Object> map1 = new HashMap<String, Object>();
						map1.put(RESULT, EMPTY);
						map1.put(MSG, EMPTY_MSG);
						mList.add(map1);
					}
				} else {
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put(RESULT, EMPTY);
					map1.put(MSG, EMPTY_MSG);
					mList.add(map1);
				}
			} else {
				// 请求失败
				Map<String, Object> mMap = new HashMap<String, Object>();
				mMap.put(RESULT, ret);
				mMap.put(MSG, msg);
				mList.add(mMap);
			}

		} catch (JSONException e) {
			mList = null;
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 服务类订单页面
	 * 
	 * @param str
	 * @return
	 */
	public static List<Map<String, Object>> serviceOrderListParse(String str) {
		// Uses the same per-order layout as goodsOrderListParse for service orders, mapping
		// service fields onto product keys.
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		try {
			JSONObject object = new JSONObject(str);
			String ret = object.optString(RET);
			String msg = object.optString(MSG);
			if (ret.equals("0")) {
				// 请求成功
				JSONObject jResult = object.getJSONObject(RESULT);
				if (jResult.length() != 0) {

					JSONArray productArray = jResult.getJSONArray("service_order_list");

					if (productArray.length() != 0) {
						for (int i = 0; i < productArray.length(); i++) {
							Map<String, Object> map1 = new HashMap<String, Object>();
							JSONObject jsonObj = productArray.getJSONObject(i);
							map1.put("id", jsonObj.optString("service_order_id")); // 服务类订单的ID
							map1.put("order_create_time", jsonObj.optString("order_create_time")); // 服务类订单的时间
							map1.put("shop_short_name", jsonObj.optString("shop_short_name")); // 服务类订单商家的名字
							// product_money is filled from total_money, so both keys hold the same
							// value for a service order.
							map1.put("product_money", jsonObj.optString("total_money")); // 服务的价格
							map1.put("order_status", jsonObj.optString("order_status")); //服务类的买单的状态
							map1.put("total_money", jsonObj.optString("total_money")); //服务类订单的总价
							
							//订单内的服务的信息
							JSONArray detailArray = jsonObj.optJSONArray("service_order_detail");
							List<Map<String, Object>> detailList = new ArrayList<Map<String, Object>>();

							// The null test in the loop condition lets an order without
							// service_order_detail keep an empty detail_list.
							for (int j = 0; detailArray != null && j < detailArray.length(); j++) {
								Map<String, Object> map2 = new HashMap<String, Object>();
								JSONObject detailObj = detailArray.optJSONObject(j);
								map2.put("goods_icon", detailObj.optString("service_listpic_url")); //服务的图片展示
								map2.put("product_id", detailObj.optString("service_id")); //服务的ID
								map2.put("price_sale", detailObj.optString("service_price")); //服务的价格
								map2.put("product_count", detailObj.optString("service_count")); //服务的数量
								map2.put("product_short_name", detailObj.optString("service_name")); //服务的名字
								detailList.add(map2);
							}

							map1.put("detail_list", detailList);
							
							map1.put(RESULT, ret);
							map1.put(MSG, msg);
							mList.add(map1);
						}
					} else {
						Map<String, Object> map1 = new HashMap<String, Object>();
						map1.put(RESULT, EMPTY);
						map1.put(MSG, EMPTY_MSG);
						mList.add(map1);
					}
				} else {
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put(RESULT, EMPTY);
					map1.put(MSG, EMPTY_MSG);
					mList.add(map1);
				}
			} else {
				// 请求失败
				Map<String, Object> mMap = new HashMap<String, Object>();
				mMap.put(RESULT, ret);
				mMap.put(MSG, msg);
				mList.add(mMap);
			}

		} catch (JSONException e) {
			mList = null;
			e.printStackTrace();
		}
		return mList;
	}
}
