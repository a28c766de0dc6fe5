/*
 * Offers camera, album or cancel, and starts the matching external app for a result.
 * onActivityResult turns whatever comes back into a new file in the cache directory: a camera
 * bitmap is compressed to JPEG, an album item is copied byte for byte. Only when that file is
 * written is the screen closed with its uri. Cancelled picks, missing apps and read failures all
 * leave this screen open for another try.
 */
package com.tv.gartetra;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.gartetra.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择图片：拍照或从相册选择。选中的图片存为缓存目录里的文件，其file://地址以"bitmap"和
 * RESULT_OK返回（MyPersonalDataActivity、CompileCommentActivity、SheqReleaseActivity）。
 */
public class SelectPicActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes that tell onActivityResult which kind of result it is handling.
	 */
	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;

	private Button select_pic_camera;
	private Button select_pic_album;
	private Button select_pic_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pic);
		// The callers pass no title.
		title_str = "选择图片";
		setTitleBar(HIDE_RIGHT);

		select_pic_camera = (Button) findViewById(R.id.select_pic_camera);
		select_pic_album = (Button) findViewById(R.id.select_pic_album);
		select_pic_cancel = (Button) findViewById(R.id.select_pic_cancel);
		select_pic_camera.setOnClickListener(this);
		select_pic_album.setOnClickListener(this);
		select_pic_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_pic_camera:
			// Without EXTRA_OUTPUT the camera returns its picture as the "data" bitmap; a file://
			// output uri would be refused on Android 7 and later.
			startPick(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
			break;
		case R.id.select_pic_album:
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startPick(intent, PICK_PHOTO);
			break;
		default:
			// Cancel closes the screen without a result.
			finish();
			break;
		}
	}

	private void startPick(Intent intent, int requestCode) {
		try {
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			// With no app able to handle the intent, a toast is shown and the screen stays.
			Toast.makeText(this, "没有找到可用的应用！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or album stays on this screen.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// Named by the current millisecond, so each pick gets its own file. The name ends in .jpg
		// even for album files, which are copied unchanged.
		File file = new File(getCacheDir(), "pic_" + System.currentTimeMillis() + ".jpg");
		try {
			if (requestCode == TAKE_PHOTO) {
				// A missing "data" bitmap makes compress throw, and the catch below turns that
				// into the failure toast.
				Bitmap photo = data.getParcelableExtra("data");
				OutputStream out = new FileOutputStream(file);
				// JPEG at quality 90; the camera's bitmap is the thumbnail-sized picture the
				// camera app returned.
				photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} else if (requestCode == PICK_PHOTO) {
				// The picked uri (content:// or file://) is copied, so the caller gets a file it
				// can read and upload.
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int len;
				// read returns -1 at the end and may fill less than the buffer, so only len bytes
				// are written each round.
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.close();
			} else {
				// An unknown request code returns no result and keeps the screen open.
				return;
			}
		} catch (Exception e) {
			// Any read or write failure keeps the screen open, so the user can pick again.
			e.printStackTrace();
			Toast.makeText(this, "图片读取失败！", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("bitmap", Uri.fromFile(file));
		setResult(RESULT_OK, intent);
		finish();
	}
}
