/*
 * Binds a feed of friend posts, one map per post, into rows. Each row shows the avatar, name,
 * time, text, a photo grid, a like bar and a comment list. getView reuses rows through a
 * ViewHodler tag and wires three click handlers: delete opens OperateDialogActivity for result
 * 101, like calls setFriendsLikePort, and comment opens FriendEdittextActivity for result 100. The
 * like and comment paths go to login when Util reports no login. After a successful like, the post
 * map is changed in place, and updataView redraws only that row through setData, using the
 * ListView given to the constructor.
 */
package com.gartetra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetra.utils.MyHttpClient;
import com.gartetra.utils.Util;
import com.loopj.android.http.RequestParams;
import com.tv.gartetra.FriendEdittextActivity;
import com.tv.gartetra.OperateDialogActivity;
import com.tv.gartetra.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FriendNewsAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> mdata;
	/**
	 * When 1, the delete button is hidden on every row, and any other value shows it. The value is
	 * also forwarded to OperateDialogActivity as "tag".
	 */
	private int tag;
	/**
	 * The ListView that shows this adapter's rows. updataView reads its visible range to find the
	 * row view to redraw.
	 */
	private ListView friend_view_news_lv;

	public FriendNewsAdapter(Context context, List<Map<String, Object>> data,
			ListView view, int tag) {
		this.context = context;
		mdata = data;
		this.tag = tag;
		friend_view_news_lv = view;
	}

	@Override
	public int getCount() {
		return mdata.size();
	}

	@Override
	public Object getItem(int position) {
		return mdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.friend_news_item, null);
			vh = new ViewHodler();
			vh.friend_news_item_zan_img = (ImageView) convertView
					.findViewById(R.id.friend_news_item_zan_img);
			vh.friend_news_item_head = (ImageView) convertView
					.findViewById(R.id.friend_news_item_head);
			vh.friend_news_item_name = (TextView) convertView
					.findViewById(R.id.friend_news_item_name);
			vh.friend_news_item_time = (TextView) convertView
					.findViewById(R.id.friend_news_item_time);
			vh.friend_news_item_content = (TextView) convertView
					.findViewById(R.id.friend_news_item_content);
			vh.friend_news_item_delete = (Button) convertView
					.findViewById(R.id.friend_news_item_delete);
			vh.friend_news_item_grid = (GridView) convertView
					.findViewById(R.id.friend_news_item_grid);
			vh.friend_news_item_zan = (LinearLayout) convertView
					.findViewById(R.id.friend_news_item_zan);
			vh.friend_news_item_zan_grid = (GridView) convertView
					.findViewById(R.id.friend_news_item_zan_grid);
			vh.friend_news_item_zan_no = (TextView) convertView
					.findViewById(R.id.friend_news_item_zan_no);
			vh.friend_news_item_ping = (LinearLayout) convertView
					.findViewById(R.id.friend_news_item_ping);
			vh.friend_news_item_ping_layout = (LinearLayout) convertView
					.findViewById(R.id.friend_news_item_ping_layout);
			vh.friend_view_news_ping_lv = (ListView) convertView
					.findViewById(R.id.friend_view_news_ping_lv);
			convertView.setTag(vh);
		} else {
			vh = (ViewHodler) convertView.getTag();
		}

		if (tag == 1) {
			vh.friend_news_item_delete.setVisibility(View.GONE);
		} else {
			vh.friend_news_item_delete.setVisibility(View.VISIBLE);
		}
		// The position is kept on the button because the listener reads it back from the view, so
		// a recycled row deletes the post it currently shows.
		vh.friend_news_item_delete.setTag(position);
		vh.friend_news_item_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int p = (Integer) v.getTag();

				// Sends the post's friends_id along with the fixed values operate_tag "4" and
				// product_type "1". The answer arrives in the hosting Activity's onActivityResult
				// with request code 101.
				Intent it = new Intent(context, OperateDialogActivity.class);
				it.putExtra("id",mdata.get(p).get("friends_id")
								.toString());
				it.putExtra("tag", tag);
				it.putExtra("operate_tag", "4");
				it.putExtra("product_type", "1");

				((Activity)context).startActivityForResult(it, 101);
			}
		});

		// 照片
		List<String> img_data = (List<String>) mdata.get(position).get(
				"content_list");
		if (img_data != null) {
			FriendNewsGridAdapter adapter = new FriendNewsGridAdapter(context,
					img_data);
			vh.friend_news_item_grid.setAdapter(adapter);
		}
		// 设置界面数据
		setData(vh, position);

		vh.friend_news_item_zan.setTag(position);
		vh.friend_news_item_zan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				if (Util.isLogin(context)) {
					// 赞
					int num = (Integer) mdata.get(position).get("number");
					String friends_id = mdata.get(position).get("friends_id")
							.toString();
					// The "number" value works as a like toggle by its parity. An even value means
					// not yet liked, so a request is sent only then, and tapping an already liked
					// post (odd) does nothing.
					if (num % 2 == 0) {
						setFriendsLikePort(friends_id, position,mdata);
					}
				} else {
					Util.setJumpLogin(context);
				}

			}
		});

		vh.friend_news_item_ping.setTag(position);
		vh.friend_news_item_ping.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				if (Util.isLogin(context)) {
					// 评论
					Intent intent = new Intent(context,
							FriendEdittextActivity.class);
					// The position and friends_id go to the editor so that the request-code-100
					// result can be matched back to this post.
					intent.putExtra("position", position);
					intent.putExtra(
							"friends_id",
							mdata.get(position).get("friends_id").toString());
					((Activity) context).startActivityForResult(intent, 100);
				} else {
					Util.setJumpLogin(context);
				}

			}
		});

		return convertView;
	}

	/**
	 * 界面显示数据
	 * 
	 * @param holder
	 * @param position
	 */
	private void setData(ViewHodler holder, int position) {

		// 头像
		String head_url = mdata.get(position).get("headurl").toString();
		Util.loadImage(context, holder.friend_news_item_head, head_url);
		// 姓名
		holder.friend_news_item_name.setText(mdata.get(position).get("nickname")
				.toString());
		// 时间
		holder.friend_news_item_time.setText(mdata.get(position)
				.get("createTime").toString());
		// 内容
		holder.friend_news_item_content.setText(mdata.get(position)
				.get("friends_content").toString());

		// 赞
		int num = (Integer) mdata.get(position).get("number");
		// An odd "number" shows the liked icon and an even one the unliked icon. For example, 0
		// shows zan_w_img, and after one successful like, 1 shows zan_d_img.
		if (num % 2 != 0) {
			holder.friend_news_item_zan_img
					.setBackgroundResource(R.drawable.zan_d_img);
		} else {
			holder.friend_news_item_zan_img
					.setBackgroundResource(R.drawable.zan_w_img);
		}
		List<Map<String, Object>> zan_list = (List<Map<String, Object>>) mdata
				.get(position).get("like_list");
		// With a null or empty like_list, both the avatar grid and the count text are hidden.
		// Otherwise the text shows the full list size while the grid shows at most eight avatars,
		// so 12 likes display "12个赞" beside 8 avatars.
		if (zan_list != null && zan_list.size() != 0) {
			holder.friend_news_item_zan_grid.setVisibility(View.VISIBLE);
			holder.friend_news_item_zan_no.setVisibility(View.VISIBLE);
			FriendZanGridAdapter zanGridAdapter = new FriendZanGridAdapter(
					context, zan_list);
			holder.friend_news_item_zan_grid.setAdapter(zanGridAdapter);
			holder.friend_news_item_zan_no.setText(zan_list.size() + "个赞");
		} else {
			holder.friend_news_item_zan_grid.setVisibility(View.GONE);
			holder.friend_news_item_zan_no.setVisibility(View.GONE);
		}
		// 评论
		List<Map<String, Object>> ping_list = (List<Map<String, Object>>) mdata
				.get(position).get("com_list");
		// A new FriendPingAdapter is set on every bind, so a recycled row always lists the current
		// post's com_list and not the comments of the post it showed before.
		if (ping_list != null && ping_list.size() != 0) {
			holder.friend_news_item_ping_layout.setVisibility(View.VISIBLE);
			FriendPingAdapter pingAdapter = new FriendPingAdapter(context,
					ping_list);
			holder.friend_view_news_ping_lv.setAdapter(pingAdapter);
			pingAdapter.notifyDataSetChanged();
		} else {
			holder.friend_news_item_ping_layout.setVisibility(View.GONE);
		}
	}

	class ViewHodler {
		ImageView friend_news_item_head;
		TextView friend_news_item_name;
		TextView friend_news_item_time;
		TextView friend_news_item_content;
		ImageView friend_news_item_zan_img;
		Button friend_news_item_delete;
		GridView friend_news_item_grid;
		LinearLayout friend_news_item_zan;
		LinearLayout friend_news_item_ping;
		LinearLayout friend_news_item_ping_layout;
		GridView friend_news_item_zan_grid;
		TextView friend_news_item_zan_no;
		ListView friend_view_news_ping_lv;
	}

	/**
	 * 赞一个
	 */
	public void setFriendsLikePort(final String friend_id, final int position,
			final List<Map<String, Object>> data) {
		// The request identifies the user with auid and user_key from the "jc_data" preferences.
		// The same store supplies the headurl used for the local like entry.
		final SharedPreferences preferences = context.getSharedPreferences(
				"jc_data", Context.MODE_PRIVATE);

		RequestParams requestParams = new RequestParams();
		requestParams.put("auid", preferences.getString("auid", ""));
		requestParams.put("user_key", preferences.getString("user_key", ""));
		requestParams.put("friends_id", friend_id);
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			@Override
			protected void onSuccess(JSONObject response) {
				// On success the local data is changed to match the server without reloading. The
				// current user's avatar url is put at the front of like_list so it is shown first,
				// and "number" is incremented, which flips it to odd (liked).
				Toast.makeText(context, "已点赞！", Toast.LENGTH_SHORT).show();

				List<Map<String, Object>> zan_list = (List<Map<String, Object>>) data
						.get(position).get("like_list");
				Map<String, Object> add_map = new HashMap<String, Object>();
				add_map.put("headurl", preferences.getString("headurl", ""));
				zan_list.add(0, add_map);

				Map<String, Object> zan_map = data.get(position);
				int num = (Integer) zan_map.get("number");
				zan_map.put("number", num + 1);
				
				updataView(position);
				

			}
		};
		MyHttpClient.get(context, "jc/jc_friends/friends_like_add",
				requestParams, mhandler, "正在加载···");
	}

	
	public void updataView(int posi) {
		int visibleFirstPosi = friend_view_news_lv.getFirstVisiblePosition();  
		int visibleLastPosi = friend_view_news_lv.getLastVisiblePosition();  
        
	    // Only a row that is on screen has a view to refresh. Rows off screen pick up the changed
	    // map the next time getView binds them. getChildAt counts from the first visible row, so
	    // position 7 with the first visible row at 5 is child 2.
	    if(posi >= visibleFirstPosi && posi <= visibleLastPosi) {  
	        View view = friend_view_news_lv.getChildAt(posi - visibleFirstPosi);  
	        ViewHodler holder = (ViewHodler) view.getTag();
	        setData(holder, posi);
	    } 
}
}
