/*
 * Lets the user edit a program's name and description, and optionally replace its cover picture,
 * then submits the changes and hands them back to the calling screen. LoadFram reads recordId,
 * recordName, recordContent and coverUrl from the launching intent, fills the fields and wires the
 * buttons. A new cover goes through a gallery pick or a camera capture, then the system crop
 * screen. The cropped bitmap is written to 1.jpg in the public Downloads folder and bNewPhoto is
 * set. On "完成" the lengths are checked: with a new photo the cover is uploaded first and
 * editRecord runs from its success callback, otherwise editRecord runs directly. After a
 * successful edit the new title and content are returned with RESULT_OK and the screen finishes.
 */
package com.dravovel.hfyt.anchor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.log.LogUtils;
import com.dravovel.hfyt.player.MyRectangleView;
import com.dravovel.hfyt.util.CommonTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class EditAnchorProgramActivity extends CActivity implements
		View.OnClickListener {
	TextView music_publish_next,music_publish_contentleft;
	MyRectangleView music_publish_gallery,music_publish_camera;
	EditText music_publish_programtittle,music_publish_programcontent;
	ImageView music_publish_photo;
	/**
	 * Filled once from the launching intent; getStringExtra gives null for a missing extra.
	 * recordId is sent with both the cover upload and the edit request.
	 */
	private String recordId,recordName,recordContent,coverUrl;
	
	/**
	 * These request codes tell the three results apart in onActivityResult, so they must stay
	 * distinct.
	 */
	private final int PHOTO_REQUEST_CAMERA = 120;// 拍照
	private final int PHOTO_REQUEST_GALLERY = 121;// 从相册中选择
	private final int PHOTO_CUT_OK = 122;// 裁剪
	/**
	 * The camera output and the later read in onActivityResult build the same DCIM path from this
	 * name.
	 */
	private final String PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * Becomes true only after a cropped bitmap has been written to disk; it decides whether "完成"
	 * uploads the cover before editing.
	 */
	boolean bNewPhoto=false;
	
	private String curFolderName;
	private TextView title;
	public EditAnchorProgramActivity() {
		// Computed once at construction; setPicToView writes, and uploadRecordCoverImg reads,
		// curFolderName + "/1.jpg".
		curFolderName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();		
	}
	
	@Override
	protected void InitView() {
		
	}
	@Override
	protected void LoadFram() {
		setContentView(R.layout.music_publish_activity);
		findViewById(R.id.music_publish_back).setOnClickListener(this);

		recordId = getIntent().getStringExtra("recordId");
		recordName = getIntent().getStringExtra("recordName");
		recordContent = getIntent().getStringExtra("recordContent");
		coverUrl = getIntent().getStringExtra("coverUrl");
		
		title = (TextView) findViewById(R.id.title);
		title.setText("编辑节目");
		music_publish_next = (TextView) findViewById(R.id.music_publish_next);
		music_publish_next.setText("完成");
		music_publish_next.setOnClickListener(this);
		music_publish_contentleft = (TextView) findViewById(R.id.music_publish_contentleft);

		music_publish_gallery=(MyRectangleView) findViewById(R.id.music_publish_gallery);
		music_publish_gallery.setOnClickListener(this);
		music_publish_gallery.setRectangleColor(Color.WHITE);
		music_publish_gallery.settextStr("从相册中选择");

		music_publish_camera=(MyRectangleView) findViewById(R.id.music_publish_camera);
		music_publish_camera.setOnClickListener(this);
		music_publish_camera.setRectangleColor(Color.WHITE);
		music_publish_camera.settextStr("从相机拍照");
		
		music_publish_programtittle = (EditText) findViewById(R.id.music_publish_programtittle);
		music_publish_programtittle.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Once the count reaches 17, the text is replaced by getsubStringt(text, 17).
				// setText fires this watcher again. Submission only accepts counts from 4 to 16,
				// so a title counted at 17 is still refused.
				int charLength = CommonTools.getcharcount(music_publish_programtittle.getText().toString());

				if (charLength >= 17) {
					String tempstr = CommonTools.getsubStringt(music_publish_programtittle.getText().toString(),17);
					music_publish_programtittle.setText(tempstr);
					// Moves the cursor back to the end after the text is replaced, so typing
					// continues at the tail.
					music_publish_programtittle.setSelection(music_publish_programtittle.getText().length());
				}


			}
		});
		
		music_publish_programcontent = (EditText) findViewById(R.id.music_publish_programcontent);
		music_publish_programcontent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				int charLength = CommonTools.getcharcount(music_publish_programcontent.getText().toString());
				
				// From 201 upward the text is cut with getsubStringt(text, 201). Below that the
				// counter shows 200 minus the count, so 150 shows 50 and 200 shows 0.
				if (charLength >= 201) {
					String tempstr = CommonTools.getsubStringt(music_publish_programcontent.getText().toString(),201);
					music_publish_programcontent.setText(tempstr);
					music_publish_programcontent.setSelection(music_publish_programcontent.getText().length());
				} else  {
					music_publish_contentleft.setText(""+(200-charLength));
				}
				
			}
		});
		
		
		music_publish_photo = (ImageView) findViewById(R.id.music_publish_photo);
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Shows the existing cover from the server. setPicToView replaces it once a new crop comes
		// back.
		imageLoader.displayImage(coverUrl, music_publish_photo);
		
		// These setText calls fire the watchers above, so the remaining-characters counter gets
		// its first value here.
		music_publish_programtittle.setText(recordName);
		music_publish_programcontent.setText(recordContent);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.music_publish_back:
			finish();
			break;
		case R.id.music_publish_next:
			// Title counts from 4 to 16 pass. For example, 3 or 17 shows the toast and nothing is
			// sent.
			int tittlelength = CommonTools.getcharcount(music_publish_programtittle.getText().toString());
			if (tittlelength<4 || tittlelength >16) {
				Toast.makeText(this, "节目名称长度为4-16个字符", Toast.LENGTH_SHORT).show();
				return;
			}

			int contentlength = CommonTools.getcharcount(music_publish_programcontent.getText().toString());
			// Empty content, or content counted over 200, is refused before any request is made.
			if (contentlength==0||contentlength  >200) {
				Toast.makeText(this, "内容长度为200个字符以内", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(bNewPhoto){
				uploadRecordCoverImg();
			}else{
				editRecord();
			}
			break;

		case R.id.music_publish_gallery:
			Intent photointent = new Intent(Intent.ACTION_PICK);
			photointent.setType("image/*");
			startActivityForResult(photointent, PHOTO_REQUEST_GALLERY);

			break;
		case R.id.music_publish_camera:
			// 调用系统的拍照功能

			Intent intentcamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定调用相机拍照后照片的储存路径
			intentcamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), PHOTO_FILE_NAME)));
			// Because EXTRA_OUTPUT is set, the photo is read from DCIM/temp_photo.jpg in
			// onActivityResult rather than from the result intent.
			startActivityForResult(intentcamera, PHOTO_REQUEST_CAMERA);

			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A gallery result carries a Uri in data. A camera result is read from the file it was
		// asked to write. A crop result carries the bitmap in its extras. Any result other than
		// RESULT_OK is ignored.
		if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK) {
			if (data != null) {
				// 得到图片的全路径
				Uri fullPhotoUri = data.getData();
				clipPhoto(fullPhotoUri);

			}
		} else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
			File tempFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), PHOTO_FILE_NAME);
			// If the camera wrote no file, the crop step is skipped.
			if (tempFile.exists()) {
				Uri fullPhotoUri = Uri.fromFile(tempFile);
				clipPhoto(fullPhotoUri);

			}
		} else if (requestCode == PHOTO_CUT_OK && resultCode == RESULT_OK) {
			if (data != null) {
				setPicToView(data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reads the "data" bitmap from the crop result, shows it and writes it as a JPEG at quality
	 * 100. If there is no bitmap, compress throws NullPointerException; that exception and any
	 * IOException leave bNewPhoto false, so the old cover is kept on submit.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			music_publish_photo.setImageBitmap(photo);
			File pictureFile = new File(curFolderName + "/1.jpg");
			try {
				FileOutputStream fos = new FileOutputStream(pictureFile);
				photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.close();
				bNewPhoto=true;

			} catch (NullPointerException e) {
				bNewPhoto=false;
			} catch (IOException e) {
				bNewPhoto=false;
			}
		}
	}

	/*
	 * 图片的剪切
	 */
	public void clipPhoto(Uri uri) {
		// Asks the crop screen for a 1:1 square scaled to 200×200. With return-data set, the
		// bitmap comes back inside the result intent, which arrives under PHOTO_CUT_OK.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, PHOTO_CUT_OK);

	}
	
	/**
	 * Posts the current title, content and recordId. On success the edited values are returned to
	 * the caller. On failure only the superclass handler runs, so the screen stays open.
	 */
	private void editRecord(){
		String url=HttpClentLinkNet.getInstants().editRecord();
		AjaxParams params = new AjaxParams();
		params.put("recordName", music_publish_programtittle.getText().toString());
		params.put("recordContent", music_publish_programcontent.getText().toString());
		params.put("recordId", recordId);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
			@Override
			public void onSuccess(Object t) {
				LogUtils.i("---编辑节目返回--"+t.toString());
				startProgramDetailActivity();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}
	/**
	 * Posts 1.jpg under "coverImg" together with recordId. Any exception thrown while the request
	 * is built or sent is only logged, so editRecord is not reached.
	 */
	private void uploadRecordCoverImg(){
		try {
			String url=HttpClentLinkNet.getInstants().uploadRecordCoverImg();
			AjaxParams params = new AjaxParams();
			File coverImg=new File(curFolderName + "/1.jpg");
			params.put("coverImg", coverImg);
			params.put("recordId", recordId);


			LogUtils.i("url--- "+url);
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
				@Override
				public void onSuccess(Object t) {
					LogUtils.i("---编辑封面返回--"+t.toString());			
					// The text edit runs only after the cover upload succeeds. If the upload
					// fails, neither change is applied.
					editRecord();
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					LogUtils.i("---编辑封面失败--"+strMsg);
				}

			});
		} catch (Exception e) {
			LogUtils.i(" e--- "+e.toString());
		}
	
	}
	
	/**
	 * Returns the edited values under the keys "tittle" and "content" with RESULT_OK, then closes
	 * this screen.
	 */
	public void startProgramDetailActivity() {
		Intent intent =new Intent();
		intent.putExtra("tittle", music_publish_programtittle.getText().toString());
		intent.putExtra("content", music_publish_programcontent.getText().toString());
		setResult(Activity.RESULT_OK,intent);
		finish();
	}
}
