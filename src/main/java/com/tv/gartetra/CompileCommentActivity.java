/*
 * Comment editor for an ordered product or service. The rating bar keeps a 0–100 score in point,
 * and each picked image is decoded for a preview while its file is uploaded. Uploaded URLs collect
 * in list, capped at three by the add-image handler. The title-bar submit button checks the text
 * and score, then setGoodsComm sends everything, with the URLs packed into one comma-separated
 * field.
 */
package com.tv.gartetra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetra.base.BaseActivity;
import com.gartetra.utils.MyHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑评论页面
 */
public class CompileCommentActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText comment_et;// 评论输入框
	private ImageView comment_image;
	private LinearLayout comment_layout;// 容器，存放上传的图片
	private RatingBar comment_ratingBar;// 评分

	private String content;// 获取上传的内容
	private String point;// 评分分数
	/**
	 * Holds only URLs returned by successful uploads, in upload order. Its size, not the number of
	 * previews, is what the three-image limit checks.
	 */
	private List<String> list = new ArrayList<String>();// 存放图片地址
	private String product_id;// 商品id
	private String order_id;// 订单id
	private int type_tag;// 用来区分是食品还是服务 1:食品, 2:服务

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_layout);

		setTitleBar(SUBMIT_RIGHT);

		product_id = getIntent().getStringExtra("product_id");
		order_id = getIntent().getStringExtra("order_id");
		type_tag = getIntent().getIntExtra("type_tag", 0);

		comment_et = (EditText) findViewById(R.id.comment_et);
		comment_layout = (LinearLayout) findViewById(R.id.comment_layout);
		comment_image = (ImageView) findViewById(R.id.comment_image);

		comment_ratingBar = (RatingBar) findViewById(R.id.comment_ratingBar);
		comment_ratingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					// Stars are scaled by 20 and the fraction is cut off, so 3.5 stars gives
					// "70.0" and then "70". Point stays null until the bar first changes, which
					// blocks submission. A rating of 0 still yields "0", which allows it.
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// 5颗星，满分100
						float f = ratingBar.getRating() * 20;
						Log.i("String.valueOf(f):", "String.valueOf(f):"
								+ String.valueOf(f));
						// 获取经过转换的分数
						String s = String.valueOf(f);
						// 用split 可以用来分割点的字符串
						if (s.contains(".")) {
							String[] str = s.split("\\.");
							point = str[0];
						}
					}
				});

		comment_image.setOnClickListener(this);
	}

	/** 设置标题栏 方法 */
	protected void setTitleBar(int tag) {
		super.setTitleBar(tag);
		// Submit is wired onto right_one only for SUBMIT_RIGHT. It needs non-blank text and a
		// score before calling setGoodsComm.
		if (tag == SUBMIT_RIGHT) {
			submit_tv = (TextView) findViewById(R.id.submit_tv);
			submit_tv.setVisibility(View.VISIBLE);
			right_one.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					content = comment_et.getText().toString();
					if (!TextUtils.isEmpty(content.trim())) {
						if (!TextUtils.isEmpty(point)) {
							setGoodsComm();// 提交评论
						} else {
							Toast.makeText(mContext, "请点击进行评分！", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mContext, "请输入评论内容！", Toast.LENGTH_SHORT).show();
					}

				}
			});
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_image:// 评论布局-》添加图片
			// The limit counts completed uploads, so several quick picks made before their uploads
			// finish are not stopped here.
			if (list.size() == 3) {
				Toast.makeText(mContext, "最多只能上传三张图片！", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(mContext, SelectPicActivity.class);
				startActivityForResult(intent, 10);
			}
			break;
		}

	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10:// 选择图片
				if (data != null) {
					Bitmap photo = null;
					// The picker returns a Uri in the "bitmap" extra. If decoding fails, photo
					// stays null: no preview is added, but the upload below still runs.
					Uri selectPic = (Uri) data.getParcelableExtra("bitmap");
					try (InputStream in = getContentResolver()
								.openInputStream(selectPic)) {
						photo = BitmapFactory.decodeStream(in);
					} catch (IOException e) {
						e.printStackTrace();
					}
					Log.i("个人的selectPic:", "photo:" + photo);
					Log.i("获取的photo:", "photo:" + photo);
					// Previews are 150×150 with 8-pixel side margins, appended to comment_layout
					// in pick order.
					if (!TextUtils.isEmpty(selectPic.toString())) {
						setUploadImage(selectPic);
					}

					if (photo != null) {
						ImageView imageview = new ImageView(mContext);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(150, 150);
						lp.leftMargin = 8;
						lp.rightMargin = 8;
						imageview.setImageBitmap(photo);
						comment_layout.addView(imageview, lp);
					}

				}

				break;

			}
		}
	}

	/** 上传图片 */
	private void setUploadImage(Uri selectPic) {
		RequestParams requestParams = new RequestParams();

		try {
			String path = selectPic.toString().split("file://")[1];
			requestParams.put("image", new File(path));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			protected void onSuccess(JSONObject response) {
				try {
					JSONObject object = new JSONObject(response.toString());
					JSONObject result = object.getJSONObject("result");
					// The URL is read from result.url in the response and added to list. A
					// response without that object is caught as a JSONException and adds nothing.
					String url = result.opt("url").toString();
					list.add(url);
					Log.i("图片list:", "list:" + list.size() + "   "
							+ String.valueOf(list));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		Log.i("requestParams：", "参数：" + requestParams);
		MyHttpClient.post(mContext, "jc/jc_main/upload_head", requestParams,
				mhandler, "");

	}

	/** 提交评论 */
	private void setGoodsComm() {
		SharedPreferences sp = getSharedPreferences("jc_data", MODE_PRIVATE);
		RequestParams requestParams = new RequestParams();
		requestParams.put("auid", sp.getString("auid", ""));
		requestParams.put("user_key", sp.getString("user_key", ""));
		requestParams.put("product_type", type_tag);
		requestParams.put("product_order_id", order_id);
		requestParams.put("product_id", product_id);// 食品或服务id
		requestParams.put("product_comment", content);// 内容
		requestParams.put("product_comment_point", point);// 评论打分
		// Three comma-separated slots are always sent, with unused ones left empty: one URL "a"
		// becomes "a,,", and none becomes ",,".
		if (list.size() == 0) {
			requestParams.put("product_commentpic_urls", ",,");
		} else if (list.size() == 1) {
			requestParams.put("product_commentpic_urls", list.get(0) + ",,");
		} else if (list.size() == 2) {
			requestParams.put("product_commentpic_urls", list.get(0) + ","
					+ list.get(1) + ",");
		} else if (list.size() == 3) {
			requestParams.put("product_commentpic_urls", list.get(0) + ","
					+ list.get(1) + "," + list.get(2));
		}

		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			@Override
			protected void onSuccess(JSONObject response) {

				Toast.makeText(mContext, "评价成功！", Toast.LENGTH_SHORT).show();
				finish();

			}
		};
		// product_type carries type_tag, so one endpoint serves both food and service comments. On
		// success the screen closes.
		MyHttpClient.get(mContext, "jc/jc_shop/product_order_comment",
				requestParams, mhandler, "正在加载···");
	}
}
