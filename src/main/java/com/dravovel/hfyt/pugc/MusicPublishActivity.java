/*
 * Lets the user set the title, the description (at most 200 counted characters) and a square cover
 * photo for a recording. There are three modes: a newly recorded folder being published
 * (bPublish), an existing server program taken from MyRadioStationActivity.programlist (bProgram),
 * or a local record folder. LoadFram picks the mode from the intent extras, fills the fields and
 * requests the account's ban state, which is stored in Constants.isForbidden. The next button
 * checks the input and then saves, edits, uploads or hands off to MyRadioStationActivity. A picked
 * photo goes from gallery or camera to crop to setPicToView, which writes curFolderName/1.jpg and
 * sets bNewPhoto; the upload paths read that same file.
 */
package com.dravovel.hfyt.pugc;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.main1.MainActivity;
import com.dravovel.hfyt.player.MyRectangleView;
import com.dravovel.hfyt.util.CommonTools;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.DialogShow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Scanner;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicPublishActivity extends CActivity implements View.OnClickListener {

	ImageView music_publish_photo;
	TextView music_publish_contentleft, music_publish_next;
	MyRectangleView music_publish_gallery, music_publish_camera;
	View music_publish_back;
	EditText music_publish_programtittle, music_publish_programcontent;
	/**
	 * True when editing the server program at index postion of MyRadioStationActivity.programlist;
	 * read only when bPublish is false.
	 */
	boolean bProgram;
	/**
	 * Index into programlist when bProgram is set; otherwise the number N of the local folder
	 * HitFmRecord/recordN.
	 */
	int postion;
	/**
	 * bPublish selects the publish flow. bNewPhoto becomes true only after a cropped cover is
	 * written to 1.jpg; publishing requires it, and in edit mode it triggers the cover upload.
	 */
	boolean bPublish, bNewPhoto;
	/**
	 * Folder that holds 1.jpg and the text files read and written here; every save and upload path
	 * builds its file paths from it.
	 */
	private String curFolderName = "";
	/**
	 * Publish-only values copied from the intent; draft saves write them to style.txt, and the
	 * upload paths send them to the server.
	 */
	String style, mode, attitude;
	/**
	 * Publish-only ids and positions; drafts store ids in ids.txt and the positions, joined by
	 * semicolons, in index.txt.
	 */
	String ids, record1_position, record2_position,
			record3_position, movieClip_position, movieClipType;
	int entry;
	
	/**
	 * The three request codes are told apart in onActivityResult; gallery and camera both lead to
	 * a crop request that returns with PHOTO_CUT_OK.
	 */
	private final int PHOTO_REQUEST_CAMERA = 120;// 拍照
	private final int PHOTO_REQUEST_GALLERY = 121;// 从相册中选择
	private final int PHOTO_CUT_OK = 122;
	
	/**
	 * The camera writes the full image to this name under DCIM, and onActivityResult reads it back
	 * from the same path.
	 */
	private final String PHOTO_FILE_NAME = "temp_photo.jpg";
	public MusicPublishActivity(){
		bNewPhoto = false;
	}
	
	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		// Runs the view setup and mode selection; the fields must be bound before the mode branch
		// below fills them.
		setContentView(R.layout.music_publish_activity);
		music_publish_back = (View) findViewById(R.id.music_publish_back);
		music_publish_back.setOnClickListener(this);

		music_publish_next = (TextView) findViewById(R.id.music_publish_next);
		music_publish_next.setOnClickListener(this);

		music_publish_contentleft = (TextView) findViewById(R.id.music_publish_contentleft);

		music_publish_gallery = (MyRectangleView) findViewById(R.id.music_publish_gallery);
		music_publish_gallery.setOnClickListener(this);
		music_publish_gallery.setRectangleColor(getResources().getColor(
				R.color.background_textcolor));
		music_publish_gallery.settextStr("从相册中选择");

		music_publish_camera = (MyRectangleView) findViewById(R.id.music_publish_camera);
		music_publish_camera.setOnClickListener(this);
		music_publish_camera.setRectangleColor(getResources().getColor(
				R.color.background_textcolor));
		music_publish_camera.settextStr("从相机拍照");

		music_publish_programtittle = (EditText) findViewById(
				R.id.music_publish_programtittle);
		music_publish_programcontent = (EditText) findViewById(R.id.music_publish_programcontent);
		// Limits the description to 200 counted characters and shows how many are left.
		music_publish_programcontent
				.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						// CommonTools.getcharcount gives the length used for the limit; this same
						// count is checked again by the next button.
						int count = CommonTools
								.getcharcount(music_publish_programcontent
										.getText().toString());
						// At 201 or more the text is cut with getsubStringt and the cursor is
						// moved to the end; setText runs this watcher again, and that pass updates
						// the counter once the count falls below 201.
						if (count >= 201) {
							String tempstr = CommonTools.getsubStringt(
									music_publish_programcontent.getText()
											.toString(), 201);
							music_publish_programcontent.setText(tempstr);
							music_publish_programcontent
									.setSelection(music_publish_programcontent
											.getText().length());
						}else{
							// Shows the characters left, e.g. a count of 150 shows "50".
							music_publish_contentleft.setText("" + (200 - count));
						}
					}
				});
		music_publish_photo = (ImageView) findViewById(R.id.music_publish_photo);
		ImageLoader imageLoader = ImageLoader.getInstance();
		
		// Publish mode takes all record data from the intent and labels the button for upload;
		// other modes fill the fields from the program list or the folder.
		bPublish = getIntent().getBooleanExtra("bPublish", false);
		if (bPublish == true) {
			curFolderName = getIntent().getStringExtra("curFolderName");
			style = getIntent().getStringExtra("style");
			mode = getIntent().getStringExtra("mode");
			attitude = getIntent().getStringExtra("attitude");
			ids = getIntent().getStringExtra("ids");
			record1_position = getIntent().getStringExtra(
					"record1_position");
			record2_position = getIntent().getStringExtra(
					"record2_position");
			record3_position = getIntent().getStringExtra(
					"record3_position");
			movieClip_position = getIntent().getStringExtra(
					"movieClip_position");
			movieClipType = getIntent().getStringExtra("movieClipType");
			entry = getIntent().getIntExtra("entry", 0);
			music_publish_next.setText("上传");
		} else {
			music_publish_next.setText("完成");

			bProgram = getIntent().getBooleanExtra("bProgram", false);
			postion = getIntent().getIntExtra("postion", 0);
			if (bProgram) {
				music_publish_programtittle
						.setText(MyRadioStationActivity.programlist
								.get(postion).getRecordName());
				music_publish_programcontent
						.setText(MyRadioStationActivity.programlist
								.get(postion).getRecordContent());
				imageLoader.displayImage(
						MyRadioStationActivity.programlist.get(postion)
								.getCoverUrl(), music_publish_photo);
				// For a server program the folder is the external storage root, so a new cover is
				// written to root/1.jpg and uploadRecordCoverImg reads it from there.
				curFolderName = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
			} else {
				// For example, postion 3 gives <external storage>/HitFmRecord/record3.
				curFolderName = Environment.getExternalStorageDirectory()
						+ "/HitFmRecord/record" + postion;
				String tittle = "";
				// The \Z delimiter makes next() return the whole file; a missing or empty file
				// throws, which is caught, so the field is left empty.
				try {
					tittle = new Scanner(new File(curFolderName
							+ "/tittle.txt")).useDelimiter("\\Z").next();
				} catch (Exception e) {
				}
				music_publish_programtittle.setText(tittle);
				
				String content = "";
				try {
					content = new Scanner(new File(curFolderName
							+ "/content.txt")).useDelimiter("\\Z")
							.next();
				} catch (Exception e) {
				}
				music_publish_programcontent.setText(content);
				imageLoader.displayImage("file:///" + curFolderName
						+ "/1.jpg", music_publish_photo);					
			}
		}
		// Fetches the ban state with anchorId "-1"; the reply sets Constants.isForbidden, which
		// the upload choice checks later.
		getAnchorInfo("-1", Constants.userMode.getId()); 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.music_publish_back:
			finish();
			break;
		case R.id.music_publish_next:
			String tittlelength = music_publish_programtittle.getText()
					.toString();
			// Checks run in order: a title is required, the description is capped at 200, and
			// publish mode needs a freshly cropped cover.
			if (tittlelength.isEmpty()) {
				Toast.makeText(this, "节目名称长度不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (CommonTools.getcharcount(music_publish_programcontent.getText()
					.toString()) > 200) {
				Toast.makeText(this, "内容长度为200个字符以内", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if(bPublish && !bNewPhoto){
				Toast.makeText(this, "请上传节目封面", Toast.LENGTH_SHORT).show();
				return;
			}
			if (bPublish){
				// bSucceed true means upload now; false saves the folder as a draft.
				DialogShow.dialogShow(MusicPublishActivity.this, "提示", "是否立即上传", "存为草稿", "立即上传", new DialogShow.ICheckedCallBack() {
					
					@Override
					public void OnCheckedCallBackDispath(boolean bSucceed,
							boolean bChecked) {
						if(bSucceed){//上传 
							// isForbidden holds whatever the latest getAnchorInfo reply set; if
							// that reply has not arrived yet, the earlier value applies.
							if(Constants.isForbidden){
								Toast.makeText(MusicPublishActivity.this, "你的帐号有违规行为，已被封禁", Toast.LENGTH_SHORT).show();
							}else{
								getadvList();
							}
						} else{
							// The draft is written with bDraft true so all metadata files exist
							// before sendRecordsToServer reads the cover and navigation leaves
							// this screen.
							saveTettleAndContent(curFolderName, true);
							sendRecordsToServer();	
							startMyRadioStationActivity();
						}
					}
				});
			}else{
				if (bProgram) {
					// If the title and description match the cached program, only a new cover
					// needs uploading; otherwise editRecord sends the text and then chains the
					// cover upload itself.
					if(music_publish_programtittle.getText().toString().equals(
							MyRadioStationActivity.programlist
									.get(postion).getRecordName()) &&
							music_publish_programcontent.getText().toString().equals(
									MyRadioStationActivity.programlist
											.get(postion).getRecordContent())){
						if(bNewPhoto){
							uploadRecordCoverImg();
						}else{
							startProgramDetailActivity();
						}
						
					}else{
						editRecord();
					}
						
				}else{
					// A local folder only needs its text files rewritten; the caller gets the new
					// text through the activity result.
					saveTettleAndContent(curFolderName, false);												
					startProgramDetailActivity();
				}
			}
			
			break;
		case R.id.music_publish_gallery:
			Intent photoIntent = new Intent(Intent.ACTION_PICK);
			photoIntent.setType("image/*");
			startActivityForResult(photoIntent, PHOTO_REQUEST_GALLERY);
			break;
		case R.id.music_publish_camera:
			// With EXTRA_OUTPUT the camera stores the image at the DCIM path instead of returning
			// it in the result intent, so the result handler reads the file.
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
							PHOTO_FILE_NAME)));
			startActivityForResult(cameraIntent, PHOTO_REQUEST_CAMERA);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Gallery and camera results both go through clipPhoto; only the crop result reaches
		// setPicToView.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Uri uri = data.getData();
					clipPhoto(uri);
				}
			}
		} else if (requestCode == PHOTO_REQUEST_CAMERA) {
			if (resultCode == RESULT_OK) {
				File tempFile = new File(
						Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
						PHOTO_FILE_NAME);
				// A camera result is used only if the file exists at the expected path.
				if (tempFile.exists()) {
					clipPhoto(Uri.fromFile(tempFile));
				}
			}
		} else if (requestCode == PHOTO_CUT_OK) {
			if (resultCode == RESULT_OK && data!=null) {
				setPicToView(data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	};

	/**
	 * The crop is started with return-data, so the bitmap comes in the "data" extra. It is shown
	 * first, then saved as a quality-100 JPEG over 1.jpg. bNewPhoto is set only if the write
	 * succeeds; a null bitmap ends in the NullPointerException catch. The preview is updated
	 * either way.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			music_publish_photo.setImageBitmap(photo);
			
			final File pictureFile = new File(curFolderName + "/1.jpg");
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(pictureFile);
				photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.close();
				bNewPhoto = true;
			} catch (FileNotFoundException e) {
				bNewPhoto = false;
			} catch (NullPointerException e) {
				bNewPhoto = false;
			} catch (IOException e) {				
				bNewPhoto = false;
			}
		}
	}
	
	public void clipPhoto(Uri uri) {
		// Asks a crop activity for a 1:1 crop scaled to 200x200 and returned inline; its result
		// arrives with PHOTO_CUT_OK.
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
	 * Always writes tittle.txt and content.txt; with bDraft it also writes style.txt, ids.txt and
	 * index.txt. Null values concatenate as "null", e.g. "pop;null;calm;2". Any exception is
	 * swallowed and stops the remaining writes, so files written before it stay on disk.
	 */
	private void saveTettleAndContent(String outputPath, boolean bDraft){
		
		try {
			OutputStream outTittle = new FileOutputStream(outputPath
					+ "/tittle.txt");
			outTittle.write(music_publish_programtittle.getText().toString()
					.getBytes());
			outTittle.flush();
			outTittle.close();
			outTittle = new FileOutputStream(outputPath + "/content.txt");
			outTittle.write(music_publish_programcontent.getText().toString()
					.getBytes());
			outTittle.flush();
			outTittle.close();
			if(bDraft){
				outTittle = new FileOutputStream(outputPath + "/style.txt");
				// Stored as style;mode;attitude;movieClipType.
				String styleModeAttitude = style + ";" + mode
						+ ";" + attitude + ";" + movieClipType;
				outTittle.write(styleModeAttitude.getBytes());
				outTittle.flush();
				outTittle.close();
				// 保存url
				outTittle = new FileOutputStream(outputPath + "/ids.txt");
				outTittle.write(ids.getBytes());
				outTittle.flush();
				outTittle.close();
				outTittle = new FileOutputStream(outputPath
						+ "/index.txt");
				// Stored as record1;record2;record3;movieClip positions.
				String index = record1_position + ";"
						+ record2_position
						+ ";" + record3_position
						+ ";" + movieClip_position;
				outTittle.write(index.getBytes());
				outTittle.flush();
				outTittle.close();
			}
		} catch (FileNotFoundException e) {

		} catch (Exception e) {

		};
	}
	
	private void editRecord() {
		// Sends the edited text for the program at postion. On success it chains the cover upload
		// when a new photo exists; on failure it shows a toast and still returns to the caller.
		String url = HttpClentLinkNet.getInstants().editRecord();
		AjaxParams params = new AjaxParams();
		params.put("recordName", music_publish_programtittle.getText().toString());
		params.put("recordContent", music_publish_programcontent.getText().toString());
		params.put("recordId", MyRadioStationActivity.programlist
				.get(postion).getRecordId());
		
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,
				params, new AjaxCallBack() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if(bNewPhoto){
							uploadRecordCoverImg();
						}else{
							startProgramDetailActivity();	
						}
						
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Toast.makeText(MusicPublishActivity.this, "录音编辑失败", Toast.LENGTH_SHORT).show();
						startProgramDetailActivity();
					}
				});
	}
	
	/**
	 * Uploads 1.jpg from curFolderName as the cover of the program at postion; success and failure
	 * both return the current text to the caller. If building the request throws, the exception is
	 * swallowed and the screen stays open.
	 */
	private void uploadRecordCoverImg(){
		try{
			String url = HttpClentLinkNet.getInstants().uploadRecordCoverImg();
			AjaxParams params = new AjaxParams();

			File coverImg = new File(curFolderName + "/1.jpg");
			params.put("coverImg", coverImg);
			
			params.put("recordId", MyRadioStationActivity.programlist
					.get(postion).getRecordId());
			
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,
					params, new AjaxCallBack() {
						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
						}

						@Override
						public void onSuccess(Object t) {
							startProgramDetailActivity();
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							Toast.makeText(MusicPublishActivity.this, "录音发布失败", Toast.LENGTH_SHORT).show();
							startProgramDetailActivity();
						}
					});
		}catch(Exception e){
			
		}	
		
	}
	
	/**
	 * Clears the stack down to MainActivity first and then starts MyRadioStationActivity on top
	 * with result 0, so the radio station screen sits above the main screen.
	 */
	public void startMyRadioStationActivity() {
		Intent intent2 = new Intent(this, MainActivity.class);
		intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent2);
		Intent intent1 = new Intent(this, MyRadioStationActivity.class);
		intent1.putExtra("result", 0);
		startActivity(intent1);
	}

	/**
	 * Result code -1 is RESULT_OK; the caller receives the final title and description.
	 */
	public void startProgramDetailActivity() {
		Intent intent = new Intent();
		intent.putExtra("tittle", music_publish_programtittle.getText().toString());
		intent.putExtra("content", music_publish_programcontent.getText().toString());
		setResult(-1, intent);
		finish();
	}
	
	/**
	 * Reads rt and con from the reply. When rt is "1", a status of "1" sets the global ban flag
	 * and shows the ban dialog only on the change from not banned; any other status clears the
	 * flag. A malformed reply is swallowed and leaves the flag as it was.
	 */
	public void getAnchorInfo(String anchorId, String userId) { 
		String url = HttpClentLinkNet.getInstants().getAnchorInfo();
		AjaxParams params = new AjaxParams();
		params.put("anchorId", anchorId);
		params.put("userId", userId);//用户id

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(
				url,
				params,
				new AjaxCallBack() {

					@Override
					public void onSuccess(Object t) {
						if (t == null || !StringUtils.isNotEmpty(t.toString())) {
							return;
						}
						String js = t.toString();
						try {
							JSONObject cp = new JSONObject(js);
							//获取数据
							JSONObject con = new JSONObject(cp.getString("con")); //封禁相关的信息
							
							//返回数据是否成功
							if (cp.getString("rt").equals("1"))
							{
								String status = con.getString("status");//是否封禁状态
								String ban_starttime = con.getString("ban_starttime");//封禁开始时间
								String ban_endtime = con.getString("ban_endtime");//封禁结束时间
								if(status.equals("1")){
									if(Constants.isForbidden == false){
									String text = "你的帐号有违规行为，封禁时间为"+ban_starttime + "-" + ban_endtime;
									DialogShow.dialogShow3(MusicPublishActivity.this, "提示", text);
									}
									Constants.isForbidden = true;
								}else{
									Constants.isForbidden = false;
								}
							}
									
						} catch (Exception e) {
						}
					
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						
					}
				});
	}
	
	/**
	 * Uploads the draft folder as a new record. The cover is renamed from 1.jpg to <current
	 * millis>.jpg, e.g. 1712345678901.jpg, and added to the request under that name. It is then
	 * renamed back to 1.jpg so the folder keeps its usual layout. Exceptions while building the
	 * request are swallowed, and then nothing is sent.
	 */
	private void sendRecordsToServer() {
		try{

		String url = HttpClentLinkNet.getInstants().publishRecords();
		AjaxParams params = new AjaxParams();
		params.put("songurl", ids);

		params.put("movieClipType", movieClipType);

		params.put("movieClip_position", movieClip_position);

		String tempName = "" + System.currentTimeMillis();
		File temp = new File(curFolderName + "/1.jpg");
		temp.renameTo(new File(curFolderName + "/" + tempName
				+ ".jpg"));

		File coverImg = new File(curFolderName + "/" + tempName + ".jpg");
		params.put("coverImg", coverImg);

		temp = new File(curFolderName + "/" + tempName + ".jpg");
		temp.renameTo(new File(curFolderName + "/1.jpg"));

		params.put("recordName", music_publish_programtittle.getText().toString());

		params.put("recordContent", music_publish_programcontent.getText().toString());
		params.put("recordType", style);
		params.put("musicMode", mode);
		params.put("musicPower", attitude);
		params.put("anchorId", Constants.userMode.getAnchorId());
		params.put("anchorType",Constants.userMode.getAnchorType());
		params.put("operateType", "1");

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,
				params, new AjaxCallBack() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						// When rt is "1", the con field is the new record id and is saved to
						// recordId.txt in the folder.
						if (t != null
								&& StringUtils.isNotEmpty(t.toString())) {
							String jsStr = t.toString();
							try {
								JSONObject jsObj = new JSONObject(jsStr);
								if (jsObj.has("rt")
										&& jsObj.getString("rt")
												.equals("1")) {
									saveRecordId(jsObj
											.getString("con"));
								}

							} catch (JSONException e) {
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						
						// On failure the folder is added to the "publish" preference, a
						// semicolon-separated list, e.g. "" becomes "A" and then "A;B"; a folder
						// already in the list is not added again.
						String publishFolder = SharePreferenceDataUtil
								.getSharedStringData(MusicPublishActivity.this,
										"publish");
						if (!publishFolder.contains(curFolderName)) {

							if (publishFolder.isEmpty()) {
								publishFolder += curFolderName;
							} else {
								publishFolder += ";" + curFolderName;
							}
							SharePreferenceDataUtil
									.setSharedStringData(MusicPublishActivity.this,
											"publish", publishFolder);
						}
					}

				});
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Writes the server id to recordId.txt; returns true only when the write finished.
	 */
	private boolean saveRecordId(String recordId){
		try {
			OutputStream outTittle = new FileOutputStream(curFolderName + "/recordId.txt");
			outTittle.write(recordId.getBytes());
			outTittle.flush();
			outTittle.close();
			return true;
		} catch (FileNotFoundException e) {
	
		} catch (Exception e) {

		};
		return false;
	}
	
	/**
	 * Before uploading, checks that the chosen clip type still exists on the server. The back and
	 * next buttons are disabled while the request runs. bFind is true if any returned
	 * movieClipTypeId equals movieClipType; an empty reply, bad JSON or an rt other than "1"
	 * leaves it false.
	 */
	private void getadvList(){
		
		music_publish_back.setEnabled(false);
		music_publish_next.setEnabled(false);		
		String url = HttpClentLinkNet.getInstants().getMovieClipType();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(
				url, new AjaxCallBack() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						boolean bFind = false;
						
						if (t == null
								|| !StringUtils
										.isNotEmpty(t.toString())) {
						}else{
							String jsStr = t.toString();

							try {
								JSONObject jsObj = new JSONObject(
										jsStr);
								if (jsObj.has("rt")
										&& jsObj.getString("rt")
												.equals("1")) {
									JSONArray eventArray = jsObj
											.getJSONArray("con");
									for (int i = 0; i < eventArray
											.length(); i++) {
										JSONObject typeItemArray = eventArray
												.getJSONObject(i);
										
										if(movieClipType.equals(typeItemArray.getString("movieClipTypeId"))){
											bFind = true;
										}
									}
								} 

							} catch (JSONException e) {
							}
						}
						if(!bFind){
							// Giving up returns RESULT_OK with no data. Re-recording deletes the
							// whole record folder, clears back to MainActivity and opens
							// MyRadioStationActivity with result 1.
							DialogShow.dialogShow(MusicPublishActivity.this, "提示", "所选的片花风格已被删除，重新录制？","放弃", "重录", new DialogShow.ICheckedCallBack() {
								
								@Override
								public void OnCheckedCallBackDispath(boolean bSucceed,
										boolean bChecked) {
									if(bSucceed){//放弃
										Intent intent = new Intent();
										setResult(-1, intent);
										finish();
									}else{//重新录制
										File nowRecordDirectory = new File(
												curFolderName);
										CommonTools.deleteDir(nowRecordDirectory);

										Intent intent = new Intent(
												MusicPublishActivity.this,
												MainActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										Intent intent1 = new Intent(MusicPublishActivity.this, MyRadioStationActivity.class);
										intent1.putExtra("result", 1);
										startActivity(intent1);	
									}
								}
							});
							
						}else{
							// The clip type still exists: the stack is cleared to MainActivity and
							// the draft files are saved. MyRadioStationActivity then opens with
							// result 2 and every field the upload needs.
							Intent intent5 = new Intent(MusicPublishActivity.this,
									MainActivity.class);
							intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent5);
							
							saveTettleAndContent(curFolderName, true);
							
							Intent intent3 = new Intent(MusicPublishActivity.this,
									MyRadioStationActivity.class);
							intent3.putExtra("result", 2);
							intent3.putExtra("curFolderName", curFolderName);
							intent3.putExtra("ids", ids);
							intent3.putExtra("record1_position", record1_position);
							intent3.putExtra("record2_position", record2_position);
							intent3.putExtra("record3_position", record3_position);
							intent3.putExtra("movieClip_position", movieClip_position);
							intent3.putExtra("movieClipType", movieClipType);
							intent3.putExtra("recordName", music_publish_programtittle.getText().toString());
							intent3.putExtra("recordContent", music_publish_programcontent.getText().toString());
							intent3.putExtra("recordType", style);
							intent3.putExtra("mode",mode);
							intent3.putExtra("attitude",attitude);
							startActivity(intent3);
						}
					}

					// If the type list cannot be fetched, the folder is kept as a full draft and
					// the user returns to the radio station with result 0.
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						saveTettleAndContent(curFolderName, true);
						Toast.makeText(MusicPublishActivity.this,
								"录音上传失败，已经帮你保存为草稿", Toast.LENGTH_SHORT).show();
						startMyRadioStationActivity();							
					}

				});
	}
}
