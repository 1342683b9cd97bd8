/*
 * Shows the user's recordings in two tabs: published programs fetched from the server, and local
 * drafts kept as numbered folders under HitFmRecord on external storage. getProgramlist posts a
 * request and fills programlist (status "1" only) and allProgramlist (every record), then calls
 * getProgramDraftlist. That method scans the draft folders and deletes those whose saved recordId
 * matches an approved server record. When started with result 2, the activity uploads one draft
 * folder through sendRecordsToServer; on success saveRecordId writes the returned id into that
 * folder. The selected tab is kept as the tag on the program list view ("1" programs, "0" drafts),
 * and several methods read it to decide which empty placeholder to show.
 */
package com.dravovel.hfyt.pugc;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.anchor.RecordPlayerActivity;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.myplayer.MyPlayer;
import com.dravovel.hfyt.player.MyPlayerActivitys;
import com.dravovel.hfyt.util.CommonTools;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.DialogShow;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRadioStationActivity extends CActivity implements View.OnClickListener {
	/**
	 * Its tag holds the playback state set in onResume: "1" playing, "0" paused, "-1" nothing
	 * known; onClick refuses to open a player when it is "-1".
	 */
	ImageView my_radiostation_state;

	View my_radiostation_program;
	View my_radiostation_draft;

	View my_radiostation_leftcolor;
	View my_radiostation_rightcolor;

	TextView my_radiostation_lefttext;
	TextView my_radiostation_righttext;

	ImageView my_radiostation_programempty;
	TextView my_radiostation_dratfempty;
	ListView my_radiostation_programList;
	ProgramListAdapter programlistAdapter;
	/**
	 * Holds only records whose status is "1"; the program item click indexes into this list by row
	 * position, so its order must match the rows shown.
	 */
	public static List<recordItem> programlist = new ArrayList<recordItem>();
	/**
	 * Every record from the last server response, whatever its status; getProgramDraftlist matches
	 * draft recordIds against it.
	 */
	public List<recordItem> allProgramlist = new ArrayList<recordItem>();

	ProgramDraftAdapter programdraftAdapter;
	ListView my_radiostation_draftList;
	/**
	 * The adapter keeps this exact list, so refreshes clear and refill it in place instead of
	 * assigning a new list.
	 */
	List<draftItem> programdraft = new ArrayList<draftItem>();
	AnimationDrawable rocketAnimation;

	/**
	 * Absolute path of the draft folder being uploaded; stays empty unless the activity was
	 * started with result 2, and getProgramDraftlist compares folder paths against it.
	 */
	String curFolderName = "";
	String ids;
	String record1_position;
	String record2_position;
	String record3_position;
	String movieClip_position;
	String movieClipType;
	String recordName;
	String recordContent;
	String recordType;
	String mode;
	String attitude;
	/**
	 * Static, set true just before the upload request and false in both callbacks; while true, the
	 * draft folder equal to curFolderName is labelled as uploading.
	 */
	public static boolean bUploading = false;
	/**
	 * Sent with the upload only when non-empty, that is only when the starting intent carried a
	 * recordId extra.
	 */
	String recordId = "";

	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.my_radiostation_activity);

		my_radiostation_state = (ImageView) findViewById(R.id.my_radiostation_state);
		my_radiostation_state.setOnClickListener(this);
		my_radiostation_state.setBackgroundResource(R.drawable.animation1);
		// The cast depends on R.drawable.animation1 being an animation drawable; onResume starts
		// or stops it to reflect playback.
		rocketAnimation = (AnimationDrawable) my_radiostation_state
				.getBackground();

		my_radiostation_program = findViewById(R.id.my_radiostation_program);
		my_radiostation_program.setOnClickListener(this);

		my_radiostation_draft = findViewById(R.id.my_radiostation_draft);
		my_radiostation_draft.setOnClickListener(this);

		my_radiostation_leftcolor = findViewById(R.id.my_radiostation_leftcolor);
		my_radiostation_rightcolor = findViewById(R.id.my_radiostation_rightcolor);

		my_radiostation_programempty = (ImageView) findViewById(R.id.my_radiostation_programempty);
		my_radiostation_programempty.setOnClickListener(this);
		my_radiostation_dratfempty = (TextView) findViewById(R.id.my_radiostation_dratfempty);
		my_radiostation_lefttext = (TextView) findViewById(R.id.my_radiostation_lefttext);

		my_radiostation_righttext = (TextView) findViewById(R.id.my_radiostation_righttext);

		findViewById(R.id.my_radiostation_back).setOnClickListener(this);
		findViewById(R.id.my_radiostation_record).setOnClickListener(this);
		my_radiostation_programList = (ListView) findViewById(R.id.my_radiostation_programList);
		my_radiostation_draftList = (ListView) findViewById(R.id.my_radiostation_draftList);
		programlistAdapter = new ProgramListAdapter(this);
		my_radiostation_programList.setAdapter(programlistAdapter);
		// The tag is set before any refresh runs, because onResume and both list callbacks call
		// getTag().equals and need a non-null value.
		my_radiostation_programList.setTag("1");
		my_radiostation_programList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Fills the global current-song fields from the tapped record before
						// MyPlayer.mPlay() is called; collect and praise flags are reset to "0",
						// and the anchor id comes from the signed-in user because these are the
						// user's own recordings.
						Constants.curColumnId = "-2";
						Constants.curColumnName = "";
						Constants.curProCode = "5010";
						Constants.curSongUrl = programlist.get(position)
								.getRadioUrl();
						Constants.curSongName = programlist.get(position)
								.getRecordName();
						Constants.luboType = "";
						Constants.curPlayLogo = programlist.get(position)
								.getCoverUrl();
						Constants.curPlayMode = 51;
						Constants.curSong.setRecordId(programlist.get(position)
								.getRecordId());
						Constants.curSong.setRecordName(programlist
								.get(position).getRecordName());
						Constants.curSong.setCoverUrl(programlist.get(position)
								.getCoverUrl());
						Constants.curSong.setLikeTimes(programlist.get(position)
								.getLikeTimes());
						Constants.curSong.setReplyTimes(programlist.get(
								position).getReplyTimes());
						Constants.curSong.setIfcollect("0");
						Constants.curSong.setIfpriase("0");
						Constants.curSong.setAnchorId(Constants.userMode
								.getAnchorId());
						Constants.curSong.setRadioUrl(programlist.get(position)
								.getRadioUrl());
						MyPlayer.getInstance(MyRadioStationActivity.this)
								.mPlay();
						Intent intent = new Intent(MyRadioStationActivity.this,
								RecordPlayerActivity.class);
						startActivity(intent);
					}
				});
		programdraftAdapter = new ProgramDraftAdapter(this, programdraft);
		my_radiostation_draftList.setAdapter(programdraftAdapter);
		my_radiostation_draftList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Only the row position is passed on, under the "position" extra.
						Intent intent = new Intent(MyRadioStationActivity.this,
								RecordListenActivity.class);
						intent.putExtra("position", position);
						startActivity(intent);
					}
				});
		// The draft list is refreshed later from this request's success callback, once
		// allProgramlist is filled.
		getProgramlist(Constants.userMode.getId());
		// 1 opens the programs tab; 0 (also the default when the extra is absent) opens drafts; 2
		// opens drafts and then uploads the folder described by the extras below. Any other value
		// leaves the tabs as the layout draws them.
		int result = getIntent().getIntExtra("result", 0);
		if (result == 1) {
			myProgramClick();
		} else if (result == 0) {
			myDraftClick();
		} else if (result == 2) {
			myDraftClick();
			curFolderName = getIntent().getStringExtra("curFolderName");
			ids = getIntent().getStringExtra("ids");
			record1_position = getIntent().getStringExtra("record1_position");
			record2_position = getIntent().getStringExtra("record2_position");
			record3_position = getIntent().getStringExtra("record3_position");
			movieClip_position = getIntent()
					.getStringExtra("movieClip_position");
			movieClipType = getIntent().getStringExtra("movieClipType");
			recordName = getIntent().getStringExtra("recordName");
			recordContent = getIntent().getStringExtra("recordContent");
			recordType = getIntent().getStringExtra("recordType");
			mode = getIntent().getStringExtra("mode");
			attitude = getIntent().getStringExtra("attitude");
			if(getIntent().hasExtra("recordId"))
				recordId = getIntent().getStringExtra("recordId");
			// Called only after all extras are copied into fields, because sendRecordsToServer
			// builds its request from those fields.
			sendRecordsToServer(Constants.userMode.getId());
		}

	}

	@Override
	protected void onResume() {
		// Maps the sound box state string to the tag values read by onClick; a null state or any
		// other string counts as nothing playing.
		if (Constants.curSoundBox.getState() != null
				&& Constants.curSoundBox.getState().equals("PLAYING")) {
			my_radiostation_state.setTag("1");
			rocketAnimation.start();
		} else if (Constants.curSoundBox.getState() != null
				&& Constants.curSoundBox.getState().equals("PAUSED_PLAYBACK")) {
			my_radiostation_state.setTag("0");
			rocketAnimation.stop();
		} else {
			my_radiostation_state.setTag("-1");
			rocketAnimation.stop();
		}
		// Refreshes whichever tab is showing; the programs refetch also refreshes drafts through
		// its callback.
		if (my_radiostation_programList.getTag().equals("1")) {
			if (programlistAdapter != null)
				programlistAdapter.notifyDataSetChanged();
			getProgramlist(Constants.userMode.getId());
		} else {
			getProgramDraftlist();
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_radiostation_back:
			finish();
			break;
		case R.id.my_radiostation_state:
			if (my_radiostation_state.getTag().equals("-1")) {
				Toast.makeText(this, "暂无播放", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent;
				// A column id of "-2" opens RecordPlayerActivity, and every other id opens
				// MyPlayerActivitys.
				if (Constants.curSoundBox.getColumnId().equals("-2")) {
					intent = new Intent(MyRadioStationActivity.this,
							RecordPlayerActivity.class);
				} else {
					intent = new Intent(MyRadioStationActivity.this,
							MyPlayerActivitys.class);

				}
				startActivity(intent);
				overridePendingTransition(R.anim.new_push_right_in,
						R.anim.new_push_left_out);
			}
			break;
		case R.id.my_radiostation_record:
		// The record button and the empty-program placeholder share one action: open
		// MusicStyleActivity with entry 1, unless the account is flagged as forbidden.
		case R.id.my_radiostation_programempty:
			if (Constants.isForbidden) {
				Toast.makeText(this, "你的帐号有违规行为，已被封禁", Toast.LENGTH_SHORT)
						.show();
			} else {
				Intent intent = new Intent(MyRadioStationActivity.this,
						MusicStyleActivity.class);
				intent.putExtra("entry", 1);
				startActivity(intent);
			}
			break;
		case R.id.my_radiostation_program:
			myProgramClick();
			break;
		case R.id.my_radiostation_draft:
			myDraftClick();
			break;
		default:
			break;
		}
	}

	/**
	 * Highlights the left tab, shows the program list and sets tag "1"; the placeholder appears
	 * only when programlist is empty, which reflects whatever the last fetch stored.
	 */
	public void myProgramClick() {
		my_radiostation_leftcolor.setVisibility(View.VISIBLE);
		my_radiostation_lefttext.setTextColor(getResources().getColor(
				R.color.red));
		my_radiostation_rightcolor.setVisibility(View.GONE);
		my_radiostation_righttext.setTextColor(getResources().getColor(
				R.color.background_textcolor));
		my_radiostation_draftList.setVisibility(View.GONE);
		my_radiostation_dratfempty.setVisibility(View.GONE);
		my_radiostation_programList.setVisibility(View.VISIBLE);
		my_radiostation_programList.setTag("1");
		if(programlist.size()>0)
		{
			my_radiostation_programempty.setVisibility(View.GONE);
		}else
		{
			my_radiostation_programempty.setVisibility(View.VISIBLE);
		}
	}

	public void myDraftClick() {
		my_radiostation_leftcolor.setVisibility(View.GONE);
		my_radiostation_lefttext.setTextColor(getResources().getColor(
				R.color.background_textcolor));
		my_radiostation_rightcolor.setVisibility(View.VISIBLE);
		my_radiostation_righttext.setTextColor(getResources().getColor(
				R.color.red));
		my_radiostation_programList.setVisibility(View.GONE);
		my_radiostation_programempty.setVisibility(View.GONE);
		// The tag must be "0" before getProgramDraftlist runs, so that its empty-state check
		// applies to the drafts placeholder.
		my_radiostation_programList.setTag("0");
		my_radiostation_draftList.setVisibility(View.VISIBLE);
		getProgramDraftlist();
	}

	/**
	 * Posts anchorId, userId and status "-1", and expects JSON of the form {rt, con:[records]}. A
	 * reply whose rt is not "1" clears both lists. A JSONException partway through keeps the
	 * records parsed before it. A null or empty reply, or a failure, leaves the lists and the
	 * draft tab untouched.
	 */
	public void getProgramlist(final String id) {
		String url = HttpClentLinkNet.getInstants().getRecordList();
		AjaxParams params = new AjaxParams();
		params.put("anchorId", Constants.userMode.getAnchorId());
		params.put("userId", id);
		params.put("status", "-1");
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null && StringUtils.isNotEmpty(t.toString())) {
							String jsStr = t.toString();
							ArrayList<recordItem> curProgramlist = new ArrayList<recordItem>();
							try {
								JSONObject jsObj = new JSONObject(jsStr);

								if (jsObj.has("rt")
										&& jsObj.getString("rt").equals("1")) {
									JSONArray eventArray = jsObj
											.getJSONArray("con");

									for (int i = 0; i < eventArray.length(); i++) {
										JSONObject typeItemArray = eventArray
												.getJSONObject(i);
										recordItem recorditem = new recordItem();
										recorditem.setRecordId(typeItemArray
												.getString("recordId"));
										recorditem.setRecordName(typeItemArray
												.getString("recordName"));
										recorditem.setCoverUrl(typeItemArray
												.getString("coverUrl"));
										recorditem
												.setRecordContent(typeItemArray
														.getString("recordContent"));
										recorditem
												.setListenTimes(typeItemArray
														.getString("listenTimes"));
										recorditem
												.setCollectTimes(typeItemArray
														.getString("collectTimes"));
										recorditem
												.setLikeTimes(typeItemArray
														.getString("likeTimes"));
										recorditem
												.setReplyTimes(typeItemArray
														.getString("replyTimes"));
										recorditem.setRadioUrl(typeItemArray
												.getString("radioUrl"));
										recorditem
												.setRecordType(typeItemArray
														.getString("recordType"));
										recorditem.setStatus(typeItemArray
												.getString("status"));
										curProgramlist.add(recorditem);
									}
								}
							} catch (JSONException e) {
							}
							// Example: three records with status "1", "3", "1" give programlist
							// two entries and allProgramlist three.
							programlist.clear();
							allProgramlist.clear();
							for (int i = 0; i < curProgramlist.size(); i++) {
								if (curProgramlist.get(i).getStatus()
										.equals("1")) {
									programlist.add(curProgramlist.get(i));
								}
							}
							allProgramlist.addAll(curProgramlist);
							programlistAdapter.notifyDataSetChanged();
							if (my_radiostation_programList.getTag().equals("1")) {
								if(programlist.size()>0)
								{
									my_radiostation_programempty.setVisibility(View.GONE);
								}else
								{
									my_radiostation_programempty.setVisibility(View.VISIBLE);
								}
							}
							// Runs after allProgramlist is rebuilt, because draft deletion
							// compares against it.
							getProgramDraftlist();//先获取到上传后返回的id,再去比较草稿列表
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});

	}

	/**
	 * Builds draft rows from folders record0, record1, and so on, counting only as many as the
	 * directory holds entries; the actual entry names are never used. A missing directory yields
	 * an empty list. Each row's title, id and status are read from text files inside its folder.
	 */
	public void getProgramDraftlist() {
		ArrayList<Integer> IndexToBeDelete = new ArrayList<Integer>();
		ArrayList<draftItem> draftlist = new ArrayList<draftItem>();
		File draftDirectory = new File(Environment
				.getExternalStorageDirectory() + "/HitFmRecord");
		String[] filelist = draftDirectory.list();
		if (filelist != null) {
			for (int i = 0; i < filelist.length; i++) {
				boolean bDelete = false;
				// Example: a HitFmRecord holding three entries is read as record0, record1 and
				// record2, whatever those entries are called.
				File nowRecordDirectory = new File(
						draftDirectory.getAbsolutePath() + "/record" + i);
				draftItem clubitem = new draftItem();
				clubitem.setHeadimg("file:///"
						+ nowRecordDirectory.getAbsolutePath() + "/1.jpg");
				String tittle = "";
				try {
					String filename = nowRecordDirectory.getAbsolutePath()
							+ "/tittle.txt";
					// The "\\Z" delimiter makes next() return the whole file as one token; an
					// empty file throws NoSuchElementException, and a missing one throws
					// FileNotFoundException, so either way the title is "".
					tittle = new Scanner(new File(filename)).useDelimiter(
							"\\Z").next();
					clubitem.setTittle(tittle);
				} catch (FileNotFoundException e) {
					clubitem.setTittle("");
				} catch (NoSuchElementException e) {
					clubitem.setTittle("");
				}
				// A folder with recordId.txt was uploaded before; its status.txt decides the
				// label, and an unreadable file gives "".
				if (new File(nowRecordDirectory + "/recordId.txt").exists()) {
					String recordId = "";
					try {
						recordId = new Scanner(new File(nowRecordDirectory
								+ "/recordId.txt")).useDelimiter("\\Z").next();
					} catch (FileNotFoundException e) {
					} catch (NoSuchElementException e) {
					}
					String status = "";
					try {
						status = new Scanner(new File(nowRecordDirectory
								+ "/status.txt")).useDelimiter("\\Z").next();
					} catch (FileNotFoundException e) {
					} catch (NoSuchElementException e) {
					}

					// Only the first server record with the same id is checked; if that record is
					// approved (status "1"), the draft is dropped from the list and its index is
					// queued for deletion.
					for (int m = 0; m < allProgramlist.size(); m++) {
						if (allProgramlist.get(m).getRecordId()
								.equals(recordId)) {
							if (allProgramlist.get(m).getStatus().equals("1")) {//有录音列表，已审核通过
								bDelete = true;
							}
							break;
						}
					}
					// Status "3" (written by saveRecordId) shows as under review and anything else
					// as not uploaded; the folder being uploaded overrides both.
					if (status.equals("3")) {
						clubitem.setStatus("审核中");
					} else {
						clubitem.setStatus("未上传");
					}
					if (nowRecordDirectory.getAbsolutePath().equals(
							curFolderName)
							&& bUploading) {
						clubitem.setStatus("上传中");
					}
				} else if (nowRecordDirectory.getAbsolutePath().equals(
						curFolderName)
						&& bUploading) {
					clubitem.setStatus("上传中");
				}else{
					clubitem.setStatus("未上传");
				}
				if(!bDelete)
				{
					draftlist.add(clubitem);
				}else{
					IndexToBeDelete.add(i);
				}
			}
		}
		// Indices were added in ascending order, so this passes them to CommonTools.deleteCurDraft
		// from highest to lowest.
		while (IndexToBeDelete.size() > 0) {
			CommonTools.deleteCurDraft(IndexToBeDelete.get(IndexToBeDelete.size() - 1));
			IndexToBeDelete.remove(IndexToBeDelete.size() - 1);
		}

		programdraft.clear();
		programdraft.addAll(draftlist);
		programdraftAdapter.notifyDataSetChanged();
		// The empty placeholder is touched only while the drafts tab is selected.
		if (my_radiostation_programList.getTag().equals("0")) {
			if(programdraft.size()>0)
			{
				my_radiostation_dratfempty.setVisibility(View.GONE);
			}else
			{
				my_radiostation_dratfempty.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Shows the progress dialog and sets bUploading before refreshing drafts, so the folder is
	 * already labelled as uploading. It then builds a multipart post from curFolderName and the
	 * fields copied from the intent.
	 */
	private void sendRecordsToServer(final String userId) {
		DialogShow.dialogShow4(this);
		bUploading = true;
		getProgramDraftlist();
		try {

			String url = HttpClentLinkNet.getInstants().publishRecords();
			AjaxParams params = new AjaxParams();
			params.put("songurl", ids);

			// Each of 1.mp3, 2.mp3 and 3.mp3 is sent with its position only if the file exists, so
			// a folder with just 1.mp3 sends record1 alone.
			File firstMp3 = new File(curFolderName + "/1.mp3");
			if (firstMp3.exists()) {
				params.put("record1", firstMp3);
				params.put("record1_position", record1_position);
			}
			File secondMp3 = new File(curFolderName + "/2.mp3");
			if (secondMp3.exists()) {
				params.put("record2", secondMp3);
				params.put("record2_position", record2_position);
			}
			File thirdMp3 = new File(curFolderName + "/3.mp3");
			if (thirdMp3.exists()) {
				params.put("record3", thirdMp3);
				params.put("record3_position", record3_position);
			}
			params.put("movieClipType", movieClipType);
			params.put("movieClip_position", movieClip_position);
			String tempName = System.currentTimeMillis() + "";
			new File(curFolderName + "/1.jpg").renameTo(new File(curFolderName
					+ "/" + tempName + ".jpg"));
			File coverImg = new File(curFolderName + "/" + tempName + ".jpg");
			params.put("coverImg", coverImg);
			new File(curFolderName + "/" + tempName + ".jpg")
					.renameTo(new File(curFolderName + "/1.jpg"));
			params.put("recordName", recordName);
			params.put("recordContent", recordContent);
			params.put("recordType", recordType);
			params.put("musicMode", mode);
			params.put("musicPower", attitude);
			params.put("anchorId", Constants.userMode.getAnchorId());
			params.put("anchorType", Constants.userMode.getAnchorType());
			if (!recordId.isEmpty())
				params.put("recordId", recordId);
			// Always sends operateType "2", whether or not a recordId is included.
			params.put("operateType", "2");

			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
					new AjaxCallBack() {
						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
						}

						@Override
						public void onSuccess(Object t) {
							// rt "1" saves the returned id into the folder; rt "2" deletes the
							// whole draft folder and reports that the chosen clip style was
							// removed. The success toast appears only when saveRecordId returns
							// true. Every path then closes the dialog, refetches programs (which
							// also refreshes drafts) and clears bUploading.
							boolean bSuc = false;
							if (t != null && StringUtils.isNotEmpty(t.toString())) {
								String jsStr = t.toString();
								try {
									JSONObject jsObj = new JSONObject(jsStr);
									if (jsObj.has("rt")
											&& jsObj.getString("rt").equals("1")) {
										bSuc = saveRecordId(jsObj.getString("con"));
									}else if (jsObj.has("rt")
											&& jsObj.getString("rt").equals("2")) {
										File nowRecordDirectory = new File(curFolderName);
										CommonTools.deleteDir(nowRecordDirectory);
										Toast.makeText(MyRadioStationActivity.this, "所选的片花风格已被删除，上传失败！",
												Toast.LENGTH_SHORT).show();
									}

								} catch (JSONException e) {

								}
							}
							if (bSuc) {
								Toast.makeText(MyRadioStationActivity.this, "录音上传成功",
										Toast.LENGTH_SHORT).show();
							}
							DialogShow.dismissDialog4();
							getProgramlist(Constants.userMode.getId());
							bUploading = false;
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// The flag is cleared before the draft refresh so the folder's label
							// no longer shows uploading. The folder path is then appended to the
							// "publish" shared preference as a semicolon-separated list, unless
							// the stored string already contains it. Example: "" becomes "/a",
							// then "/a;/b".
							Toast.makeText(MyRadioStationActivity.this, "录音上传失败,已经帮你存为草稿",
									Toast.LENGTH_SHORT).show();
							DialogShow.dismissDialog4();
							bUploading = false;
							getProgramDraftlist();
							String publishFolder = SharePreferenceDataUtil.getSharedStringData(MyRadioStationActivity.this, "publish");
							if(!publishFolder.contains(curFolderName)){
								if(publishFolder.isEmpty()){
									publishFolder += curFolderName;
								}else{
									publishFolder += ";"+curFolderName;
								}
								SharePreferenceDataUtil.setSharedStringData(MyRadioStationActivity.this, "publish", publishFolder);
							}

						}
					});
		} catch (Exception e) {
		}

	}
	/**
	 * Writes the server id to recordId.txt and "3" to status.txt, which getProgramDraftlist reads
	 * to show the draft as under review and later match it against approved records. Returns true
	 * only if both files were written; any exception returns false.
	 */
	private boolean saveRecordId(String recordId) {
		OutputStream outTittle;
		try {
			outTittle = new FileOutputStream(curFolderName
					+ "/recordId.txt");
			outTittle.write(recordId.getBytes());
			outTittle.flush();
			outTittle.close();
			outTittle = new FileOutputStream(curFolderName
					+ "/status.txt");
			outTittle.write("3".getBytes());// 默认审核中
			outTittle.flush();
			outTittle.close();

			return true;
		} catch (FileNotFoundException e1) {
		} catch (Exception e) {
		}
		return false;
	}
	/**
	 * One server record as received, with every field kept as a string; status "1" is the only
	 * value that puts it in programlist and lets a matching draft be deleted.
	 */
	public class recordItem {
		public String recordId;
		public String recordName;
		public String coverUrl;
		public String recordContent;
		public String listenTimes;
		public String collectTimes;
		public String likeTimes;
		public String replyTimes;
		public String radioUrl;
		public String recordType;
		public String status;

		public String getRecordId() {
			return recordId;
		}

		public void setRecordId(String recordId) {
			this.recordId = recordId;
		}

		public String getRecordName() {
			return recordName;
		}

		public void setRecordName(String recordName) {
			this.recordName = recordName;
		}

		public String getCoverUrl() {
			return coverUrl;
		}

		public void setCoverUrl(String coverUrl) {
			this.coverUrl = coverUrl;
		}

		public String getRecordContent() {
			return recordContent;
		}

		public void setRecordContent(String recordContent) {
			this.recordContent = recordContent;
		}

		public String getListenTimes() {
			return listenTimes;
		}

		public void setListenTimes(String listenTimes) {
			this.listenTimes = listenTimes;
		}

		public String getCollectTimes() {
			return collectTimes;
		}

		public void setCollectTimes(String collectTimes) {
			this.collectTimes = collectTimes;
		}

		public String getLikeTimes() {
			return likeTimes;
		}

		public void setLikeTimes(String likeTimes) {
			this.likeTimes = likeTimes;
		}

		public String getReplyTimes() {
			return replyTimes;
		}

		public void setReplyTimes(String replyTimes) {
			this.replyTimes = replyTimes;
		}

		public String getRadioUrl() {
			return radioUrl;
		}

		public void setRadioUrl(String radioUrl) {
			this.radioUrl = radioUrl;
		}

		public String getRecordType() {
			return recordType;
		}

		public void setRecordType(String recordType) {
			this.recordType = recordType;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

	}

	/**
	 * One draft row: headimg is a file URI of the folder's 1.jpg, tittle is read from tittle.txt,
	 * and status is the display label chosen in getProgramDraftlist.
	 */
	public class draftItem {
		private String headimg;
		private String tittle;
		private String status;

		public String getHeadimg() {
			return headimg;
		}

		public void setHeadimg(String headimg) {
			this.headimg = headimg;
		}

		public String getTittle() {
			return tittle;
		}

		public void setTittle(String tittle) {
			this.tittle = tittle;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

	}
}
