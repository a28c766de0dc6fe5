/*
 * Collects a category, title, text and pictures, then sends them as a forum post or a
 * friends-circle entry, depending on tag. Each picture returned by SelectPicActivity is appended
 * to pic_list and shown as a thumbnail. Tapping 发布 runs setRelease, which validates the input and
 * starts setUploadImage. setUploadImage uploads one picture per request, and each success adds its
 * URL to url_list and starts the next upload. After the last one, setReleasePort sends the text
 * with those URLs. url_list is cleared at the start of every send.
 */
package com.tv.gartetra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetra.base.BaseActivity;
import com.gartetra.utils.MyHttpClient;
import com.gartetra.utils.Util;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 发帖、新增朋友圈。tag 1（社区页）和 tag 2（话题列表）在"sheq_id"版块下发帖，版块可通过
 * SheqListActivity重新选择；tag 3 发朋友圈。发布成功后以"isRelease"和RESULT_OK返回。
 */
public class SheqReleaseActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes for the picture and category screens, checked in onActivityResult.
	 */
	public static final int TO_SELECT_PHOTO = 3;
	public static final int TO_SELECT_SHEQ = 4;

	/**
	 * The "jc_data" preferences; only auid and user_key are read from them, when the text is sent.
	 */
	private SharedPreferences preferences;

	private LinearLayout release_sheq_layout;// 版块
	private TextView release_sheq_text;
	private EditText release_title_et;// 标题
	private EditText release_content_et;// 内容
	private LinearLayout release_pic_layout;// 存放选中的图片
	private ImageView release_add_image;

	private int tag;// 1、2:发帖, 3:朋友圈
	private String sheq_id;// 版块id
	private String title;
	private String content;
	/**
	 * The picked pictures (file:// uris from SelectPicActivity). They are uploaded one after the
	 * other when the post is sent.
	 */
	private List<Uri> pic_list = new ArrayList<Uri>();
	/** Server URLs of the pictures uploaded for this post. */
	private List<String> url_list = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sheq_release);

		// Tag 0, the default, takes the forum path like 1 and 2, since only 3 is treated
		// differently.
		tag = getIntent().getIntExtra("tag", 0);
		sheq_id = getIntent().getStringExtra("sheq_id");
		// Before the forum tab has loaded, MainActivity sends no category at all.
		if (tag != 3 && TextUtils.isEmpty(sheq_id)) {
			title_str = "发帖";
		}
		setTitleBar(SUBMIT_RIGHT);

		preferences = getSharedPreferences("jc_data", MODE_PRIVATE);

		release_sheq_layout = (LinearLayout) findViewById(R.id.release_sheq_layout);
		release_sheq_text = (TextView) findViewById(R.id.release_sheq_text);
		release_title_et = (EditText) findViewById(R.id.release_title_et);
		release_content_et = (EditText) findViewById(R.id.release_content_et);
		release_pic_layout = (LinearLayout) findViewById(R.id.release_pic_layout);
		release_add_image = (ImageView) findViewById(R.id.release_add_image);

		if (tag == 3) {
			// 朋友圈没有版块和标题
			release_sheq_layout.setVisibility(View.GONE);
			release_title_et.setVisibility(View.GONE);
		} else {
			if (TextUtils.isEmpty(sheq_id)) {
				release_sheq_text.setText("请选择版块");
			} else {
				release_sheq_text.setText(title_str);
			}
			// Only forum posts let the user change the category.
			release_sheq_layout.setOnClickListener(this);
		}
		release_add_image.setOnClickListener(this);
	}

	@Override
	protected void setTitleBar(int flag) {
		super.setTitleBar(flag);
		if (flag == SUBMIT_RIGHT) {
			// submit_tv and right_one belong to BaseActivity's title bar. The right slot becomes
			// the 发布 button, and each tap starts a full send.
			submit_tv = (TextView) findViewById(R.id.submit_tv);
			submit_tv.setText("发布");
			submit_tv.setVisibility(View.VISIBLE);
			right_one.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setRelease();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.release_sheq_layout:// 选择版块
			Intent sheq_intent = new Intent(mContext, SheqListActivity.class);
			sheq_intent.putExtra("title", "选择版块");
			// Any tag other than "1" makes SheqListActivity return the chosen type.
			sheq_intent.putExtra("tag", "2");
			startActivityForResult(sheq_intent, TO_SELECT_SHEQ);
			break;
		case R.id.release_add_image:// 添加图片
			Intent intent = new Intent(mContext, SelectPicActivity.class);
			startActivityForResult(intent, TO_SELECT_PHOTO);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled screen, or one that returned no data, changes nothing.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == TO_SELECT_SHEQ) {
			// The chosen category replaces the one passed in and is shown both in the row and as
			// the screen title.
			sheq_id = data.getStringExtra("sheq_id");
			String sheq_name = data.getStringExtra("title");
			release_sheq_text.setText(sheq_name);
			titleText.setText(sheq_name);
		} else if (requestCode == TO_SELECT_PHOTO) {
			Uri selectPic = data.getParcelableExtra("bitmap");
			if (selectPic == null) {
				return;
			}
			// Added before the thumbnail is built, so the upload order matches the order shown.
			pic_list.add(selectPic);

			// Each thumbnail has the size of the add button.
			int size = release_add_image.getLayoutParams().width;
			// Inserting at childCount - 1 keeps the add button, which must be the layout's last
			// child, at the end. With only the button present, the first thumbnail goes to index 0
			// and the next to index 1. The margin is 8 raw pixels, not dp.
			ImageView imageview = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = 8;
			imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageview.setImageBitmap(getThumbnail(selectPic.getPath(), size));
			// The thumbnails go in front of the add button.
			release_pic_layout.addView(imageview, release_pic_layout.getChildCount() - 1, lp);
		}
	}

	/** Decodes the picture scaled down to about size pixels, or returns null. */
	private Bitmap getThumbnail(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while halving once more still leaves both sides at least size. E.g.
		// 4000x3000 with size 200: the sample goes 2, 4, 8 and stops because 3000/16 = 187 is
		// below 200, giving a 500x375 bitmap. An unreadable file reports -1 sizes, so the sample
		// stays 1.
		while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
			sample *= 2;
		}
		// A fresh Options makes the second pass decode pixels; inSampleSize is always a power of
		// two here.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 发布：检查输入，先上传图片，再提交内容 */
	private void setRelease() {
		// When the user is not signed in, this jumps to the login screen and sends nothing.
		if (!Util.isLogin(mContext)) {
			Util.setJumpLogin(mContext);
			return;
		}
		title = release_title_et.getText().toString();
		content = release_content_et.getText().toString();
		if (tag != 3) {
			if (TextUtils.isEmpty(sheq_id)) {
				Toast.makeText(mContext, "请选择版块！", Toast.LENGTH_SHORT).show();
				return;
			}
			// Trimming is only used for the check; the untrimmed text is what gets sent.
			if (TextUtils.isEmpty(title.trim())) {
				Toast.makeText(mContext, "请输入标题！", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (TextUtils.isEmpty(content.trim())) {
			Toast.makeText(mContext, "请输入内容！", Toast.LENGTH_SHORT).show();
			return;
		}
		// Cleared so that a new send after a failed upload starts without URLs from the earlier
		// try. With no pictures, the chain goes straight to setReleasePort.
		url_list.clear();
		setUploadImage(0);
	}

	/**
	 * 上传第index张图片，成功后上传下一张；全部上传后提交内容。A failed upload stops here, after
	 * MyHttpClient has shown the server's message.
	 */
	private void setUploadImage(final int index) {
		// Ends the chain. E.g. with two pictures: index 0 uploads, its success calls index 1,
		// whose success calls index 2. Index 2 is past the end, so it sends the post.
		if (index >= pic_list.size()) {
			setReleasePort();
			return;
		}
		RequestParams requestParams = new RequestParams();
		try {
			requestParams.put("image", new File(pic_list.get(index).getPath()));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {

			@Override
			protected void onSuccess(JSONObject response) {
				// The server returns the stored picture under result.url.
				url_list.add(response.optJSONObject("result").optString("url"));
				// The URL is added before the next upload starts, so url_list keeps the picture
				// order.
				setUploadImage(index + 1);
			}
		};
		// Pictures for posts go to the same endpoint used for head pictures.
		MyHttpClient.post(mContext, "jc/jc_main/upload_head", requestParams, mhandler, RELEASE_STR);
	}

	/** 提交帖子或朋友圈 */
	private void setReleasePort() {
		RequestParams requestParams = new RequestParams();
		// Missing credentials are sent as empty strings.
		requestParams.put("auid", preferences.getString("auid", ""));
		requestParams.put("user_key", preferences.getString("user_key", ""));
		String path;
		if (tag == 3) {
			requestParams.put("friends_content", content);
			// URLs are joined with commas, e.g. a and b give "a,b"; no pictures gives an empty
			// string.
			requestParams.put("friends_contentpics_url", TextUtils.join(",", url_list));
			path = "jc/jc_friends/friends_msg_add";
		} else {
			requestParams.put("forum_type_id", sheq_id);
			requestParams.put("forum_title", title);
			requestParams.put("forum_content", content);
			requestParams.put("forum_contentpics", TextUtils.join(",", url_list));
			// Forum posts also carry the category id and the title, which friends-circle entries
			// lack.
			path = "jc/jc_forum/forum_msg_add";
		}
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {

			@Override
			protected void onSuccess(JSONObject response) {
				Toast.makeText(mContext, "发布成功！", Toast.LENGTH_SHORT).show();
				Intent data = new Intent();
				data.putExtra("isRelease", true);
				// The caller gets "isRelease" only from onSuccess; otherwise this screen stays
				// open.
				setResult(RESULT_OK, data);
				finish();
			}
		};
		MyHttpClient.post(mContext, path, requestParams, mhandler, RELEASE_STR);
	}
}
