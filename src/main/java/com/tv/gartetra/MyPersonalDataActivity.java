/*
 * Edits the signed-in user's nickname, gender and avatar. It reads starting values from the
 * "jc_data" preferences and writes them back only after the server accepts the save. Tapping the
 * avatar row or the gender row opens a picker activity, and its result comes back in
 * onActivityResult, which previews the photo or sets the gender text. The title-bar save action
 * turns the screen state into request fields. If a photo was picked, it is uploaded first and the
 * returned URL is chained into setSaveDataPort; otherwise the save runs at once with an empty URL.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetra.base.BaseActivity;
import com.gartetra.utils.MyHttpClient;
import com.gartetra.utils.Util;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPersonalDataActivity extends BaseActivity implements View.OnClickListener {
	
	/** SharedPreferences相关  */ 
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	
	/**
	 * Request code for the photo picker, matched in onActivityResult; the gender picker uses the
	 * literal 95 instead.
	 */
	public static final int TO_SELECT_PHOTO = 3;
	private LinearLayout my_data_layout;
	private ImageView my_head;
	private RelativeLayout my_sex_layout;
	private TextView my_sex_text;
	private EditText my_nickname_et;
	
	/**
	 * Filled from the upload response and then passed on to setSaveDataPort.
	 */
	private String head_url;
	private String newNickName;
	private String new_gender;
	
	/**
	 * Uri returned by SelectPicActivity; when it is non-null, the avatar must be uploaded before
	 * the profile is saved.
	 */
	private Uri selectPic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_personal_data);
		setTitleBar(SAVE_RIGHT);
		preferences = getSharedPreferences("jc_data", MODE_PRIVATE);
		// Created once here and reused later by the save callback.
		editor = preferences.edit();
		
		my_data_layout = (LinearLayout) findViewById(R.id.my_data_layout);
		my_sex_layout = (RelativeLayout) findViewById(R.id.my_sex_layout);
		my_head = (ImageView) findViewById(R.id.my_head);
		my_sex_text = (TextView) findViewById(R.id.my_sex_text);
		my_nickname_et = (EditText) findViewById(R.id.my_nickname_et);
		my_data_layout.setOnClickListener(this);
		my_sex_layout.setOnClickListener(this);
		
		
		String nick_name = preferences.getString("nickname", "");
		String gender = preferences.getString("gender", "");
		// The stored gender is a code: "0" shows as "男", any other non-empty code shows as "女",
		// and an empty value stays blank.
		if(gender!=null && !gender.equals("")){
			if(gender.equals("0")){
				gender = "男";
			}else{
				gender = "女";
			}
		}
		my_nickname_et.setText(nick_name);
		my_nickname_et.setSelection(my_nickname_et.getText().length());
		my_sex_text.setText(gender);
		
		String head_url = preferences.getString("headurl", "");
		// The stored avatar URL is loaded only when Util.isLogin reports true; otherwise the
		// bundled head_img drawable is set as the background.
		if(Util.isLogin(mContext)){
			Util.loadImage(mContext, my_head, head_url);
		}else{
			my_head.setBackgroundResource(R.drawable.head_img);
		}
		
		
	}
	
	
	@Override
	protected void setTitleBar(int showRight) {
		super.setTitleBar(showRight);
		// Only the SAVE_RIGHT variant attaches a save action to right_one.
		if(showRight==SAVE_RIGHT){
			save_tv = (TextView)findViewById(R.id.save_tv);
			save_tv.setVisibility(View.VISIBLE);
			
			right_one.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Reverses the mapping from onCreate: "男" becomes "0", any other non-empty
					// label becomes "1", and a blank label stays blank.
					new_gender = my_sex_text.getText().toString();
					if(!TextUtils.isEmpty(new_gender)){
						if(new_gender.equals("男")){
							new_gender = "0";
						}else{
							new_gender = "1";
						}
					}
					newNickName = my_nickname_et.getText().toString();
					
					if(selectPic!=null){
						RequestParams requestParams = new RequestParams();
						try{
							String path = selectPic.toString().split("file://")[1];
							Log.i("处理后的selectPic:", "path:"+path);
							requestParams.put("image", new File(path));
						}catch(FileNotFoundException e){
							e.printStackTrace();
						}
						MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
							
							@Override
							protected void onSuccess(JSONObject response) {
								Log.i("上传成功：", "数据："+response.toString());
								try{
									// Expects a "result" object that holds the new avatar "url";
									// if parsing fails, the error is logged and the profile save
									// never starts.
									JSONObject resultObject = new JSONObject(response.toString());
									JSONObject object = resultObject.getJSONObject("result");
									
									head_url = object.opt("url").toString();
									
									setSaveDataPort(head_url);
									
								}catch(JSONException e){
									e.printStackTrace();
								}
							}
						};
						MyHttpClient.post(mContext,
								"jc/jc_main/upload_head", 
								requestParams, 
								mhandler, "");
					}else{
						setSaveDataPort("");
					}
				}
			});
		}
	}
	
	/**
	 * Sends the stored credentials plus the edited fields to save_user; headUrl is "" when no new
	 * photo was chosen. The same values are written to preferences and the screen closes only when
	 * the request succeeds.
	 */
	public void setSaveDataPort(final String headUrl) {
		
		RequestParams requestParams = new RequestParams();
		requestParams.put("auid", preferences.getString("auid", ""));
		requestParams.put("user_key", preferences.getString("user_key", ""));
		requestParams.put("nickname", newNickName);
		requestParams.put("gender", new_gender);
		requestParams.put("headurl", headUrl);
		
		MyHttpClient.MyHttpHandler mhandler = new MyHttpClient.MyHttpHandler() {
			
			@Override
			protected void onSuccess(JSONObject response) {
				editor.putString("nickname", newNickName);
				editor.putString("gender", new_gender);
				// An empty headUrl keeps the avatar URL already stored, so saving only a nickname
				// change leaves "headurl" as it was.
				if(!headUrl.equals("")){
					editor.putString("headurl", headUrl);
				}
				editor.commit();
				Toast.makeText(mContext, "保存成功！", Toast.LENGTH_SHORT).show();
				finish();
			}
		};
		MyHttpClient.get(mContext,
				"jc/jc_main/save_user", 
				requestParams, 
				mhandler,"正在保存···");
	}
	
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.my_data_layout){
			Intent intent = new Intent(mContext, SelectPicActivity.class);
			startActivityForResult(intent, TO_SELECT_PHOTO);
		}else if(v.getId()==R.id.my_sex_layout){
			Intent intent = new Intent(mContext, GenderSelectActivity.class);
			startActivityForResult(intent, 95);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		if(resultCode==RESULT_OK && requestCode == TO_SELECT_PHOTO){
			if(intent != null){
				// The "bitmap" extra carries a Uri, not a Bitmap; it is kept for the later upload
				// and decoded here only for the preview.
				selectPic = intent.getParcelableExtra("bitmap");
				Bitmap photo = null;
				try (InputStream in = this.getContentResolver().openInputStream(selectPic)) {
					// If decoding fails, photo stays null and setImageBitmap clears the preview.
					photo = BitmapFactory.decodeStream(in);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Log.i("个人的selectPic:", "photo:"+photo);
				Log.i("获取的photo:", "photo:"+photo);
				
				my_head.setImageBitmap(photo);
			}
		}else if(resultCode==RESULT_OK && requestCode == 95){
			// Shows the label returned by GenderSelectActivity; it is turned into a code only at
			// save time.
			String sex_text = intent.getStringExtra("sex_text");
			my_sex_text.setText(sex_text);
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	
}
