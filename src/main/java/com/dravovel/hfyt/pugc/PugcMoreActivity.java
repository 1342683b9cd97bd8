/*
 * Drives the "more" popup for one item on the user's station screen. The item is either a
 * published program, the entry at position in MyRadioStationActivity.programlist, or a local draft
 * stored in a numbered folder on external storage. LoadFram reads the intent extras, shows or
 * hides the share and publish rows to suit the item, widens the window and starts an anchor-info
 * request that sets the shared Constants.isForbidden flag. onClick then shares, opens the detail
 * screen, hands a draft's saved text files to MyRadioStationActivity for publishing, or confirms
 * and deletes through deleteCurProgram, whose asynchronous callbacks toast and close the popup.
 */
package com.dravovel.hfyt.pugc;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.playpage.PlayWxShareUtil;
import com.dravovel.hfyt.util.CommonTools;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.DialogShow;

import java.io.File;
import java.util.Scanner;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Path: com.dravovel.hfyt.pugc.PugcMoreActivity
 * @function: 分享、节目详情、更多对话框
 */

public class PugcMoreActivity extends CActivity implements View.OnClickListener {

    //true:电台节目，false:草稿
    boolean bProgram;
    /**
     * Index into programlist for a program, or the numeric suffix of the draft folder for a draft;
     * defaults to 0 when the extra is absent.
     */
    int position=0;

    /**
     * Set only when the intent carries "status". Draft mode calls status.equals in LoadFram and in
     * the delete callback, so callers opening a draft must pass it.
     */
    String status;

    /**
     * Stays empty for programs. For drafts it holds the folder path built in LoadFram, the base
     * for recordId.txt, tittle.txt, content.txt, style.txt, ids.txt and index.txt.
     */
    String curFolderName = "";

    @Override
    protected void InitView() {

    }

    /**
     * Builds the popup from the intent. The anchor-info request sent at the end runs
     * asynchronously, so Constants.isForbidden may still hold an earlier value if publish is
     * tapped before the reply arrives.
     */
    @Override
    protected void LoadFram() {
        setContentView(R.layout.pugc_more);

        bProgram = getIntent().getBooleanExtra("program", false);
        position = getIntent().getIntExtra("position", 0);
        if (getIntent().hasExtra("status")) {
            status = getIntent().getStringExtra("status");
        }

        View pugc_more_share = findViewById(R.id.pugc_more_share);
        View pugc_more_publish = findViewById(R.id.pugc_more_publish);
        View pugc_more_programdetail = findViewById(R.id.pugc_more_programdetail);
        View pugc_more_modify = findViewById(R.id.pugc_more_modify);
        // The modify row is hidden in both modes.
        pugc_more_modify.setVisibility(View.GONE);
        View pugc_more_delete = findViewById(R.id.pugc_more_delete);
        pugc_more_delete.setOnClickListener(this);

        View pugc_more_cancel = findViewById(R.id.pugc_more_cancel);
        View pugc_more_up = findViewById(R.id.pugc_more_up);

        // Programs can be shared but not published; drafts cannot be shared, and they can be
        // published only while their status is "未上传".
        if (bProgram) {
            // 分享
            pugc_more_share.setOnClickListener(this);

            // 隐藏“发布”
            pugc_more_publish.setVisibility(View.GONE);
        } else {
            pugc_more_share.setVisibility(View.GONE);

            // For example, position 3 gives <external storage>/HitFmRecord/record3.
            curFolderName = Environment.getExternalStorageDirectory()
                    + "/HitFmRecord/record" + position;

            if (status.equals("未上传")) {
                pugc_more_publish.setOnClickListener(this);
            } else {
                pugc_more_publish.setVisibility(View.GONE);
            }
        }

        pugc_more_programdetail.setOnClickListener(this);
        pugc_more_cancel.setOnClickListener(this);
        pugc_more_up.setOnClickListener(this);

        // MATCH_PARENT width makes the popup window span the full screen width whatever the theme
        // sets.
        android.view.WindowManager.LayoutParams layoutParams = getWindow()
                .getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

        // 检查用户是否为违规用户
        getAnchorInfo("-1", Constants.userMode.getId());
    }

    /**
     * Routes taps on the popup rows. The cancel row and the area above the rows both simply close
     * the popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 分享
            case R.id.pugc_more_share:

                // Every share field comes from the programlist entry at position, plus the
                // logged-in user's phone and anchor id; the list must still hold that entry.
                PlayWxShareUtil
                        .getInstance(this)
                        .wxShareProgram(
                                this,
                                MyRadioStationActivity.programlist.get(position)
                                        .getCoverUrl(),
                                MyRadioStationActivity.programlist.get(position)
                                        .getRadioUrl(),
                                MyRadioStationActivity.programlist.get(position)
                                        .getRecordName(),
                                MyRadioStationActivity.programlist.get(position)
                                        .getRecordId(), "5",
                                Constants.userMode.getPhone(),
                                Constants.userMode.getAnchorId(), "",
                                MyRadioStationActivity.programlist.get(position)
                                        .getRecordContent());
                break;

            case R.id.pugc_more_publish:
                // The ban check comes before the login check, so a banned user sees the ban
                // message even when not logged in.
                if (Constants.isForbidden) {
                    Toast.makeText(this,
                            "你的帐号有违规行为，已被封禁", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (Constants.userMode == null || !Constants.isLogin) {
                        Toast.makeText(this,
                                "请登录之后发布录音", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        sendRecordsToServer();
                    }
                }

                break;

            case R.id.pugc_more_programdetail:
                // The position is sent under the key "postion", so ProgramDetailActivity has to
                // read it under exactly that key.
                Intent intent = new Intent(PugcMoreActivity.this,
                        ProgramDetailActivity.class);
                intent.putExtra("bProgram", bProgram);
                intent.putExtra("postion", position);
                startActivity(intent);
                finish();
                break;
            case R.id.pugc_more_delete:

                // The callback receives bSucceed true for the delete choice; any other outcome
                // just closes the popup.
                DialogShow.dialogShow(this, "提示", "是否删除节目", "取消", "删除",
                        new DialogShow.ICheckedCallBack() {

                            @Override
                            public void OnCheckedCallBackDispath(
                                    boolean bSucceed, boolean bChecked) {
                                if (bSucceed) {
                                    // Program deletion is left to the server call, whose callbacks
                                    // close the popup once the request completes.
                                    if (bProgram) {
                                        deleteCurProgram(
                                                MyRadioStationActivity.programlist
                                                        .get(position)
                                                        .getRecordId(), false);
                                    } else {
                                        // Only a draft with status "未上传" has its server record
                                        // removed, using the id read from recordId.txt. A missing
                                        // or unreadable file is ignored, and the local draft is
                                        // still deleted.
                                        if (status.equals("未上传")) {
                                            try {
                                                Scanner scanner = new Scanner(
                                                        new File(
                                                                curFolderName
                                                                        + "/recordId.txt"))
                                                        .useDelimiter("\\Z");
                                                String param_temp = scanner
                                                        .next();

                                                deleteCurProgram(param_temp,
                                                        true);
                                            } catch (Exception e) {

                                            }
                                        }
                                        // The local draft folder is removed and the popup closed
                                        // at once, without waiting for the server response.
                                        CommonTools.deleteCurDraft(position);
                                        finish();
                                    }
                                } else {

                                    finish();
                                }
                            }
                        });

                break;
            case R.id.pugc_more_cancel:
            case R.id.pugc_more_up:
                finish();
                break;

        }
    }

    /**
     * Posts recordId to the delete endpoint. A reply with rt "1" shows a toast and, for programs,
     * removes the entry at position from the shared programlist. On failure a draft's id is queued
     * in the "delete" preference, while a program only gets a failure toast. Both callbacks finish
     * the activity.
     */
    public void deleteCurProgram(final String recordId, final boolean bDraft) {
        String url = HttpClentLinkNet.getInstants().deleteRecord();
        AjaxParams params = new AjaxParams();
        params.put("recordId", recordId);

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
							try {
								JSONObject jsObj = new JSONObject(jsStr);
								if (jsObj.has("rt")) {
									String strRt = jsObj.getString("rt");
									if (strRt.equals("1")) {
										Toast.makeText(PugcMoreActivity.this,
												"删除成功", 0).show();

										if (!bDraft) {
											// Removes by the position captured when the popup
											// opened, so the list must not have been reordered in
											// the meantime.
											MyRadioStationActivity.programlist.remove(position);
										}


									}
								}
							} catch (JSONException e) {
							}

						}

                        // Reached for every non-failure reply, including an empty body, a missing
                        // rt, or an rt other than "1".
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                            String strMsg) {
                        super.onFailure(t, errorNo, strMsg);

                        if (bDraft) {
                            String deleteRecords = SharePreferenceDataUtil
                                    .getSharedStringData(PugcMoreActivity.this,
                                            "delete");
                            // The queue is a single semicolon-joined string, checked by a plain
                            // substring search. For example, an empty queue plus "12" gives "12",
                            // then adding "34" gives "12;34".
                            if (!deleteRecords.contains(recordId)) {
                                if (deleteRecords.isEmpty()) {
                                    deleteRecords = deleteRecords + recordId;
                                } else {
                                    deleteRecords = deleteRecords + ";"
                                            + recordId;
                                }
                                SharePreferenceDataUtil.setSharedStringData(
                                        PugcMoreActivity.this, "delete",
                                        deleteRecords);
                            }
                        }else{
                            Toast.makeText(PugcMoreActivity.this, "删除失败", 0).show();
                        }
                        finish();
                    }

                });
    }

    /**
     * Sends nothing over the network itself. It reads the draft's saved files, each falling back
     * to "" when missing, and passes them to MyRadioStationActivity with result 2, which then
     * handles the upload.
     */
    private void sendRecordsToServer() {

        String recordName = "";
        try {
            Scanner scanner = new Scanner(new File(curFolderName
                    + "/tittle.txt")).useDelimiter("\\Z");
            recordName = scanner.next();
        } catch (Exception e) {

        }

        String recordContent = "";
        try {
            Scanner scanner = new Scanner(new File(curFolderName
                    + "/content.txt")).useDelimiter("\\Z");
            recordContent = scanner.next();
        } catch (Exception e) {

        }

        String styleModeAttitude = "";
        try {
            Scanner scanner = new Scanner(new File(curFolderName
                    + "/style.txt")).useDelimiter("\\Z");
            styleModeAttitude = scanner.next();
        } catch (Exception e) {

        }

        String ids = "";
        try {
            ids = new Scanner(new File(curFolderName + "/ids.txt"))
                    .useDelimiter("\\Z").next();
        } catch (Exception e) {
        }

        String indexs = "";
        try {
            indexs = new Scanner(new File(curFolderName + "/index.txt"))
                    .useDelimiter("\\Z").next();
        } catch (Exception e) {
        }

        // Both files hold four semicolon-separated fields. index.txt "3;7;12;5" yields
        // record1_position "3", record2_position "7", record3_position "12" and movieClip_position
        // "5".
        String[] styles = styleModeAttitude.split(";");
        String[] recordPostions = indexs.split(";");

        Intent i = new Intent(this, MyRadioStationActivity.class);
        // CLEAR_TOP brings back an existing MyRadioStationActivity instance and closes the
        // activities above it, rather than stacking a new copy.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("result", 2);
        i.putExtra("curFolderName", curFolderName);
        i.putExtra("ids", ids);

        // With fewer than four fields, the out-of-range index is caught: the extras added before
        // it remain and the rest are left out. An empty file splits to [""], so only
        // record1_position is set, to "".
        try {
            i.putExtra("record1_position", recordPostions[0]);
            i.putExtra("record2_position", recordPostions[1]);
            i.putExtra("record3_position", recordPostions[2]);
            i.putExtra("movieClip_position", recordPostions[3]);

        } catch (Exception e) {
        }

        i.putExtra("recordName", recordName);
        i.putExtra("recordContent", recordContent);
        // style.txt fields are ordered as record type, mode, attitude and movie clip type, and a
        // short file is handled the same way as index.txt.
        try {
            i.putExtra("recordType", styles[0]);
            i.putExtra("mode", styles[1]);
            i.putExtra("attitude", styles[2]);
            i.putExtra("movieClipType", styles[3]);
        } catch (Exception e) {
        }
        startActivity(i);
    }

    /**
     * @category 获取主播信息
     * @param anchorId
     * @param userId
     */
    public void getAnchorInfo(String anchorId, String userId) {
        // Posts anchorId and userId, with anchorId "-1" when called from LoadFram. When rt is "1",
        // a con.status of "1" sets isForbidden and any other status clears it. Parse errors or an
        // rt other than "1" leave the flag unchanged.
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
                                // "con" is parsed before rt is checked, so a reply without "con"
                                // falls into the catch and leaves the flag unchanged.
                                JSONObject con = new JSONObject(
                                        cp.getString("con"));

                                if (cp.getString("rt").equals("1")) {
                                    String status = con.getString("status");
                                    String ban_starttime = con
                                            .getString("ban_starttime");
                                    String ban_endtime = con
                                            .getString("ban_endtime");
                                    if (status.equals("1")) {
                                        // The ban dialog shows only when the flag moves from false
                                        // to true, so reopening the popup while already banned
                                        // does not show it again.
                                        if (!Constants.isForbidden) {
                                            String text = "你的帐号有违规行为，封禁时间为"
                                                    + ban_starttime + "-"
                                                    + ban_endtime;
                                            DialogShow.dialogShow3(
                                                    PugcMoreActivity.this, "提示",
                                                    text);
                                        }

                                        Constants.isForbidden = true;
                                    } else {
                                        Constants.isForbidden = false;
                                    }
                                }
                            } catch (Exception e) {
                            }
                            // The superclass callback is reached only for a non-empty reply.
                            super.onSuccess(t);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                            String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                    }

                });
    }
}
