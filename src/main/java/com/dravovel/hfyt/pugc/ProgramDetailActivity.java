/*
 * Shows one program's details and the signed-in user's author block. LoadFram binds the views and
 * then branches on the bProgram extra. When it is true, the fields come from item postion of
 * MyRadioStationActivity.programlist; when false, they come from tittle.txt, style.txt and
 * content.txt in a numbered draft folder. The author avatar and name come from Constants.userMode,
 * and getAnchorInfo later fills the program and fan counts from the server. The edit button opens
 * MusicPublishActivity, and onActivityResult writes the returned title and content back into the
 * views.
 */
package com.dravovel.hfyt.pugc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.Scanner;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 节目详情页面
 */
public class ProgramDetailActivity extends CActivity implements View.OnClickListener {
	TextView program_detail_listencount;
	TextView program_detail_lovecount;
	TextView program_detail_parsecount;
	TextView program_detail_commentcount;
	TextView program_detail_centertext;
	TextView program_detail_tittle;
	TextView program_detail_style;
	TextView program_detail_content;
	TextView program_detail_authorname;
	ImageView program_detail_authorhead;
	TextView program_detail_authorprogramcount;
	TextView program_detail_authorfancount;
	
	String curFolderName = "";
	
	/**
	 * Draft texts read from files. Each stays empty if its file is missing, unreadable or empty.
	 */
	String tittle = "";
	String style = "";
	String content = "";
	
	int postion;
	boolean bProgram;
	private ImageLoader imageLoader;
	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.program_detail_activity);
		program_detail_listencount = (TextView) findViewById(R.id.program_detail_listencount);
		program_detail_lovecount = (TextView) findViewById(R.id.program_detail_lovecount);
		program_detail_parsecount = (TextView) findViewById(R.id.program_detail_parsecount);
		program_detail_commentcount = (TextView) findViewById(R.id.program_detail_commentcount);
		program_detail_centertext = (TextView) findViewById(R.id.program_detail_centertext);
		program_detail_tittle = (TextView) findViewById(R.id.program_detail_tittle);
		program_detail_style = (TextView) findViewById(R.id.program_detail_style);
		program_detail_content = (TextView) findViewById(R.id.program_detail_content);
		
		program_detail_authorname = (TextView) findViewById(R.id.program_detail_authorname);
		program_detail_authorhead = (ImageView) findViewById(R.id.program_detail_authorhead);
		program_detail_authorprogramcount = (TextView) findViewById(R.id.program_detail_authorprogramcount);
		program_detail_authorfancount = (TextView) findViewById(R.id.program_detail_authorfancount);
		findViewById(R.id.program_detail_back).setOnClickListener(this);
		findViewById(R.id.program_detail_edit).setOnClickListener(this);
		
		// Both extras fall back to defaults when absent: bProgram becomes false, which selects the
		// draft branch, and postion becomes 0, which selects the first item or folder record0.
		bProgram = getIntent().getBooleanExtra("bProgram", false);
		postion = getIntent().getIntExtra("postion", 0);
		if(bProgram){
			// postion must be a valid index into the static programlist, and that list must
			// already be filled. The record name is shown both in the header and in the title
			// field.
			program_detail_listencount.setText(MyRadioStationActivity.programlist.get(postion).getListenTimes());
			program_detail_lovecount.setText(MyRadioStationActivity.programlist.get(postion).getLikeTimes());
			program_detail_parsecount.setText(MyRadioStationActivity.programlist.get(postion).getCollectTimes());
			program_detail_commentcount.setText(MyRadioStationActivity.programlist.get(postion).getReplyTimes());
			program_detail_centertext.setText(MyRadioStationActivity.programlist.get(postion).getRecordName());
			program_detail_tittle.setText(MyRadioStationActivity.programlist.get(postion).getRecordName());
			program_detail_style.setText(MyRadioStationActivity.programlist.get(postion).getRecordType());
			program_detail_content.setText(MyRadioStationActivity.programlist.get(postion).getRecordContent());
		}else{
			// Draft folders are numbered by position. For example, postion 3 gives <external
			// storage>/HitFmRecord/record3.
			curFolderName = Environment.getExternalStorageDirectory()
					+ "/HitFmRecord/record" + postion;
			
			try {
				Scanner s = new Scanner(new File(curFolderName + "/tittle.txt"));
				// The \\Z delimiter makes next() return the whole file as one token. An empty or
				// missing file throws, the exception is swallowed, and tittle keeps its empty
				// value.
				tittle = s.useDelimiter("\\Z").next();
			} catch (Exception e) {
			}
			
			program_detail_tittle.setText(tittle);
			program_detail_centertext.setText(tittle);
			
			try {
				Scanner s = new Scanner(new File(curFolderName + "/style.txt"));
				// Only the text before the first semicolon is shown. For example, "talk;music"
				// displays "talk".
				style = s.useDelimiter("\\Z").next().split(";")[0];				
			} catch (Exception e) {
			}
			program_detail_style.setText(style);
			
			try {
				Scanner s = new Scanner(new File(curFolderName + "/content.txt"));
				content = s.useDelimiter("\\Z").next();
			} catch (Exception e) {
			}
			
			program_detail_content.setText(content);
			
			
		}
	
		imageLoader = ImageLoader.getInstance();
		// The avatar is requested only when an icon URL exists; otherwise the view keeps its
		// layout image. The displayer rounds the image with a 100 px radius, and the image is
		// cached in memory and on disk.
		if (StringUtils.isNotEmpty(Constants.userMode.getIcon())) {
			DisplayImageOptions settings = new DisplayImageOptions.Builder()
					.displayer(new RoundedBitmapDisplayer(100)).cacheInMemory(true)
					.cacheOnDisk(true).build();
			imageLoader.displayImage(
					Constants.userMode.getIcon(), program_detail_authorhead,
					settings);
		}
		program_detail_authorname.setText(Constants.userMode.getNickName());
		// The anchor id is fixed to "-1" and the current user's id is sent. The counts arrive
		// asynchronously.
		getAnchorInfo("-1", Constants.userMode.getId());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.program_detail_back:
			finish();
			break;
		case R.id.program_detail_edit:
			//编辑音频
			Intent intent = new Intent(this, MusicPublishActivity.class);
			// The editor gets the same bProgram and postion so it can locate the same item.
			// Request code 180 routes its result back to onActivityResult.
			intent.putExtra("bPublish", false);
			intent.putExtra("bProgram", bProgram);
			intent.putExtra("postion", postion);
			startActivityForResult(intent, 180);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request and result codes are not checked, so any returned Intent updates the title
		// and content. The style field is left unchanged.
		if(data != null){
			Bundle bundle = data.getExtras();
			String tittle = bundle.getString("tittle");
			String content = bundle.getString("content");
			
			program_detail_centertext.setText(tittle);
			program_detail_tittle.setText(tittle);
			program_detail_content.setText(content);
		}
	}
	
	/**
	 * 获取主播信息
	 */
	public void getAnchorInfo(String anchorId, String userId) {
		// Posts anchorId and userId to the anchor-info endpoint. On success, it writes recordNum
		// and fansNum into the author stats views.
		String url = HttpClentLinkNet.getInstants().getAnchorInfo();
		AjaxParams params = new AjaxParams();
		params.put("anchorId", anchorId);
		params.put("userId", userId);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack() {

					@Override
					public void onSuccess(Object t) {
						if (t != null && StringUtils.isNotEmpty(t.toString())) {
							String js = t.toString();
							try {
								JSONObject cp = new JSONObject(js);
								// con holds a JSON string that is parsed a second time. If it is
								// missing or malformed, the exception is swallowed and the counts
								// keep their previous text, even when rt is "1".
								JSONObject con = new JSONObject(
										cp.getString("con"));
								if (cp.getString("rt").equals("1")) {
									String recordNum = con
											.getString("recordNum");
									String fansNum = con.getString("fansNum");

									program_detail_authorprogramcount.setText(recordNum);
									program_detail_authorfancount.setText(fansNum);
								}
							} catch (Exception ex) {

							}
							super.onSuccess(t);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// A failure only reaches the base callback, so the counts stay unchanged.
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}
}
