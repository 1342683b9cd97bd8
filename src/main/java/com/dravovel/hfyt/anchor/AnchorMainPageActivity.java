/*
 * Shows one anchor's profile page: a list of the anchor's records under a header with avatar,
 * name, counts, a follow button and a play-state icon. LoadFram builds the header and list, fills
 * the header from the logged-in user when the page is their own, then requests the anchor info.
 * onResume syncs the play icon with the current sound box state and fetches the record list again.
 * Tapping a record writes the selection into static fields of Constants, opens
 * RecordPlayerActivity and plays it either locally or on a remote device from a background thread.
 * Follow state lives in the follow button's tag, which both the click handler and the follow
 * response read and rewrite.
 */
package com.dravovel.hfyt.anchor;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.choiceness.RecordListDataParseUtil;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.mymsg.MyMsgActivity;
import com.dravovel.hfyt.myplayer.MyPlayer;
import com.dravovel.hfyt.player.MyPlayerActivitys;
import com.dravovel.hfyt.pugc.MusicStyleActivity;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.util.CommonTools;
import com.dravovel.hfyt.util.DeviceUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves the header views and the empty-list prompt, dispatched by view id.
 */
public class AnchorMainPageActivity extends CActivity implements View.OnClickListener {

    ListView anchor_main_page_list;
    /**
     * The tag on my_play_state is "1" when playing, "0" when paused and "-1" otherwise; onResume
     * sets it and onClick reads it.
     */
    ImageView my_play_state,anchor_main_page_follow,anchor_main_page_anchor,anchor_main_page_headimg,background_icon;
    /**
     * Static, so it holds the program-count view of whichever page instance ran LoadFram last.
     */
    public static TextView  anchor_main_page_programcount;
    TextView  anchor_main_page_tittle,anchor_main_page_nickname,anchor_main_page_fancount,anchor_main_page_followcount;
    ArrayList<SingleSong> allRecords = new ArrayList<SingleSong>();
    AnimationDrawable rocketAnimation;
    AnchorMainPageAdapter anchorMainPageAdapter;
    /**
     * Only userId gets the initial ""; the other fields stay null until the anchor info response
     * fills them.
     */
    public String anchorId,anchorName,status,fansNum,focusNum,userId = "";
    /**
     * Static and overwritten by each anchor info response.
     */
    public static String recordNum;
    private ImageLoader imageLoader;
    private View tv_self_no_program;
    private TextView tv_no_program;
    /**
     * Left empty; all view setup happens in LoadFram.
     */
    @Override
    protected void InitView() {

    }

    @Override
    protected void LoadFram() {
        Intent intent = getIntent();
        // With no user model, userId stays "" and is sent that way to the anchor info request.
        if(Constants.userMode!=null&&Constants.userMode.getId()!=null){
            userId = Constants.userMode.getId();
        }
        // The anchor shown on this page; it is sent with the info, record-list and follow
        // requests.
        anchorId = intent.getStringExtra("anchorId");
        setContentView(R.layout.anchor_main_page);
        // Inflated without a parent because it is attached to the list later as a header view.
        View mHeader = LayoutInflater.from(this).inflate(R.layout.anchor_main_page_header, null);
        my_play_state = (ImageView) mHeader.findViewById(R.id.my_player);
		/* 设置图标点击的监听 */
        my_play_state.setBackgroundResource(R.drawable.animation1);
        my_play_state.setOnClickListener(this);

        anchor_main_page_follow = (ImageView) mHeader.findViewById(R.id.anchor_main_page_follow);
        anchor_main_page_follow.setOnClickListener(this );
        // "-1" means follow state not yet known; onClick only acts on "0" or "1", so taps before
        // the info response arrives do nothing for a logged-in user.
        anchor_main_page_follow.setTag("-1");

        mHeader.findViewById(R.id.anchor_main_page_back) .setOnClickListener(this);

        rocketAnimation = (AnimationDrawable) my_play_state.getBackground();
        anchor_main_page_anchor = (ImageView) mHeader.findViewById(R.id.anchor_main_page_anchor);
        anchor_main_page_tittle  = (TextView) mHeader.findViewById(R.id.anchor_main_page_tittle);

        // These two empty-list views come from the activity layout, not the header; the
        // record-list response toggles their visibility.
        tv_no_program =(TextView) findViewById(R.id.tv_no_program);
        tv_self_no_program=findViewById(R.id.tv_self_no_program);
        tv_self_no_program.setOnClickListener(this);

        anchor_main_page_nickname  = (TextView) mHeader.findViewById(R.id.anchor_main_page_nickname);

        anchor_main_page_fancount  = (TextView) mHeader.findViewById(R.id.anchor_main_page_fancount);
        anchor_main_page_followcount  = (TextView) mHeader.findViewById(R.id.anchor_main_page_followcount);
        anchor_main_page_programcount  = (TextView) mHeader.findViewById(R.id.anchor_main_page_programcount);
        anchor_main_page_headimg  = (ImageView) mHeader.findViewById(R.id.anchor_main_page_headimg);
        anchor_main_page_headimg.setOnClickListener(this);
        background_icon = (ImageView)mHeader.findViewById(R.id.background_icon);

        anchor_main_page_list = (ListView) findViewById(R.id.anchor_main_page_list);
        anchorMainPageAdapter = new AnchorMainPageAdapter(this, allRecords);
        anchor_main_page_list.setAdapter(anchorMainPageAdapter);
        // The header is added as non-selectable, so item clicks reach onItemClick only for record
        // rows, which start at position 1.
        anchor_main_page_list.addHeaderView(mHeader,null,false);
        anchor_main_page_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                /*
                 * 点击单条设置当前节目并播放（列表含一个头部视图）
                 */

                Constants.curSong = allRecords.get(position - 1);
                // These static fields form the shared "current playback" state read by the player
                // screens. The same "-2" column id is what the play icon click later compares
                // against to choose RecordPlayerActivity.
                Constants.curColumnId = "-2";
                Constants.curColumnName = "";
                Constants.curProCode = "5010";

                Constants.curSongUrl = Constants.curSong.getRadioUrl();
                Constants.curSongName = Constants.curSong.getRecordName();
                Constants.luboType = "";
                Constants.curPlayLogo = Constants.curSong.getCoverUrl();
                Constants.curPlayMode = 51;
                Intent startIntent = new Intent(AnchorMainPageActivity.this, RecordPlayerActivity.class);
                startActivity(startIntent);

                // If the current device id equals the local flag, the local player plays;
                // otherwise the URL is sent to the remote device.
                if (Constants.LOCAL_PLAY_FLAG.equals(DeviceUtil.getInstance(AnchorMainPageActivity.this).getCurDeviceId())) {
                    MyPlayer.getInstance(AnchorMainPageActivity.this).mPlay();
                } else {
                    playCloundZhibo(Constants.curSongUrl);
                }
            }
        });
        imageLoader = ImageLoader.getInstance();
        // The page is the user's own when the user has an anchor type and the same anchor id; the
        // same test guards the avatar click and the empty-list prompt. Own pages hide the follow
        // button.
        if(Constants.userMode!=null&&Constants.userMode.getAnchorType()!=null&&anchorId.equals(Constants.userMode.getAnchorId())){
            anchor_main_page_follow.setVisibility(View.GONE);
            if(!StringUtils.isEmpty(Constants.userMode.getIcon())){
                // Radius 150 applies only to this early avatar; if the info response has an icon,
                // it redraws the avatar with radius 360.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .displayer(new RoundedBitmapDisplayer(150))
                        .build();
                imageLoader.displayImage(Constants.userMode.getIcon(), anchor_main_page_headimg, options);
                imageLoader.displayImage(Constants.userMode.getIcon(),background_icon);
            }else{
                // Without an icon the avatar falls back by sex: "1" girl image, "0" boy image,
                // anything else or null the default photo.
                if("1".equals(Constants.userMode.getSex())){
                    anchor_main_page_headimg.setImageResource(R.drawable.girl);
                }else if("0".equals(Constants.userMode.getSex())){
                    anchor_main_page_headimg.setImageResource(R.drawable.boy);
                }else{
                    anchor_main_page_headimg.setImageResource(R.drawable.my_photo);
                }
                background_icon.setBackgroundColor(0xff3E4246);
            }
            anchor_main_page_tittle.setText(Constants.userMode.getNickName() + "的电台");
            anchor_main_page_nickname.setText(Constants.userMode.getNickName());

        }else{
            anchor_main_page_follow.setVisibility(View.VISIBLE);
        }
        // Anchor info is requested once per creation, while the record list is requested on every
        // resume.
        getAnchorInfo(anchorId,userId);
    }

    @Override
    protected void onResume() {
        // Maps the sound box state to the icon: "PLAYING" starts the animation with tag "1",
        // "PAUSED_PLAYBACK" stops it with tag "0", and any other or null state stops it with tag
        // "-1".
        if (Constants.curSoundBox.getState() != null && Constants.curSoundBox.getState().equals("PLAYING")) {
            my_play_state.setTag("1");
            rocketAnimation.start();
        } else if (Constants.curSoundBox.getState() != null && Constants.curSoundBox.getState().equals("PAUSED_PLAYBACK")) {
            my_play_state.setTag("0");
            rocketAnimation.stop();
        } else {
            my_play_state.setTag("-1");
            rocketAnimation.stop();
        }
        super.onResume();
        // Because this runs on every resume, the list is fetched on first display and fetched
        // again each time the page returns to the foreground.
        getAnchorRecordlist();
    }

    /**
     * 操作远程设备播放节目
     */
    private void playCloundZhibo(final String playUrl) {
        // Device lookup and control run off the UI thread; nothing is reported back to the screen.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The target device id comes from the "devid" shared preference, not from the
                // DeviceUtil id checked by the caller.
                String deviceId = SharePreferenceDataUtil.getSharedStringData(AnchorMainPageActivity.this, "devid");
                DeviceDisplay deviceDisplay = FrameService.getCurrentDevice(deviceId, false);
                // Playback is requested only when the device is found and online; otherwise the
                // tap has no remote effect.
                if (deviceDisplay != null && !deviceDisplay.isOffLine()) {
                    DeviceControlImpl.getInstance(deviceId).play(playUrl);
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.tv_self_no_program:
                // A forbidden account gets a toast and the style screen is not opened.
                if (Constants.isForbidden) {
                    Toast.makeText(AnchorMainPageActivity.this, "你的帐号有违规行为，已被封禁", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent2 = new Intent(AnchorMainPageActivity.this, MusicStyleActivity.class);
                intent2.putExtra("entry",2);
                startActivity(intent2);
                break;
            case R.id.anchor_main_page_back:
                finish();
                break;
            case  R.id.my_player:
                // "-1" means nothing is playing, so only a toast appears; otherwise the sound
                // box's column id picks the player screen.
                if(my_play_state.getTag().equals("-1")){
                    Toast.makeText(AnchorMainPageActivity.this, "暂无播放", Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent;
                    if (Constants.curSoundBox.getColumnId().equals("-2")) {
                        intent = new Intent(this, RecordPlayerActivity.class);
                    } else {
                        intent = new Intent(this, MyPlayerActivitys.class);
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.new_push_right_in,R.anim.new_push_left_out);
                }
                break;
            case  R.id.anchor_main_page_follow:
                // Tag "0" sends follow type "1" and tag "1" sends type "0"; tag "-1" sends
                // nothing. A visitor who is not logged in is sent to login instead.
                if(Constants.userMode!=null&&Constants.isLogin){
                    if(anchor_main_page_follow.getTag().equals("0")){
                        focusAnchor(userId, anchorId, "1");
                    }else if(anchor_main_page_follow.getTag().equals("1")){
                        focusAnchor(userId, anchorId, "0");
                    }
                }else{
                    CommonTools.loginInfo(AnchorMainPageActivity.this);
                }
                break;
            case  R.id.anchor_main_page_headimg:
                // Opens the message screen only on the user's own page; elsewhere the avatar tap
                // does nothing.
                if(Constants.userMode!=null&&Constants.userMode.getAnchorType()!=null&&anchorId.equals(Constants.userMode.getAnchorId())){
                    Intent msg = new Intent(AnchorMainPageActivity.this,MyMsgActivity.class);
                    startActivity(msg);
                }

                break;
        }

    }

    // 主播信息
    public void getAnchorInfo(String anchorId, String userId) {
        // Posts anchorId and userId, so the returned status tells whether this user follows the
        // anchor.
        String url = HttpClentLinkNet.getInstants().getAnchorInfo();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("anchorId", anchorId);
        ajaxParams.put("userId", userId);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams, new AjaxCallBack() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                String js = null;
                if (t != null && StringUtils.isNotEmpty(t.toString())) {
                    js = t.toString();
                    try {
                        JSONObject object = new JSONObject(js);
                        // The payload's "con" field is itself a JSON string and is parsed a second
                        // time. A missing key throws and lands in the empty catch, so the header
                        // keeps whatever was set before the throw.
                        JSONObject jo = new JSONObject(object.getString("con"));
                        anchorName = jo.getString("anchorName");
                        status  = jo.getString("status"); //状态   0:未关注    1:已关注
                        recordNum  = jo.getString("recordNum");
                        fansNum  = jo.getString("fansNum");
                        focusNum  = jo.getString("focusNum");
                        String iconUrl = jo.getString("icon");

                        // Status "1" shows the followed image with tag "1"; any other value shows
                        // the follow image with tag "0".
                        if(status.equals("1")){
                            anchor_main_page_follow.setImageResource(R.drawable.add_favorite_anchorok_img);
                            anchor_main_page_follow.setTag("1");
                        }else{
                            anchor_main_page_follow.setImageResource(R.drawable.add_favorite_anchor_img);
                            anchor_main_page_follow.setTag("0");
                        }
                        // Type "1" shows the badge image; any other type hides it.
                        if(jo.getString("type").equals("1")){//是否是签约主播
                            anchor_main_page_anchor.setVisibility(View.VISIBLE);
                        }else{
                            anchor_main_page_anchor.setVisibility(View.GONE);
                        }
                        // An empty icon URL leaves the avatar and background as LoadFram set them.
                        if (StringUtils.isNotEmpty(iconUrl)) {
                            DisplayImageOptions options = new DisplayImageOptions.Builder()
                                    .displayer(new RoundedBitmapDisplayer(360))
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .build();
                            imageLoader.displayImage(iconUrl, anchor_main_page_headimg, options);
                            imageLoader.displayImage(iconUrl,background_icon);
                        }

                        anchor_main_page_tittle.setText(anchorName + "的电台");
                        anchor_main_page_nickname.setText(anchorName);
                        anchor_main_page_fancount.setText("粉丝数:" + fansNum);
                        anchor_main_page_followcount.setText("关注数:" +focusNum);
                        anchor_main_page_programcount .setText("节目（"+recordNum+"）");
                    } catch (Exception ex) {
                    }
                    // The parent onSuccess runs only when the response body was non-empty.
                    super.onSuccess(t);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    public void getAnchorRecordlist() {
        String url = HttpClentLinkNet.getInstants().getRecordList();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("anchorId", anchorId);
        // Unlike the userId field, this local copy is filled only when isLogin is also true, so
        // logged-out users send "".
        String userId = "";
        if(Constants.isLogin && Constants.userMode!=null){
            userId = Constants.userMode.getId();
        }
        ajaxParams.put("userId", userId);
        // The list request always asks for status "1".
        ajaxParams.put("status", "1");
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams,
                new AjaxCallBack() {
                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);

                    }

                    @Override
                    public void onSuccess(Object t) {
                        // String.valueOf turns a null response into "null", which is non-empty and
                        // so still goes to the parser.
                        String jsString = String.valueOf(t);
                        if (StringUtils.isNotEmpty(jsString)) {
                            ArrayList<SingleSong> result = new RecordListDataParseUtil().parseNewsListData(jsString);
                            // A non-empty result replaces the contents of the same list the
                            // adapter holds, so notifyDataSetChanged is enough to redraw it.
                            if (result != null && result.size() > 0) {
                                tv_no_program.setVisibility(View.GONE);
                                tv_self_no_program.setVisibility(View.GONE);
                                allRecords.clear();
                                allRecords.addAll(result);
                                anchorMainPageAdapter.notifyDataSetChanged();

                            } else {//没有节目
                                // On an empty or null result the old rows are cleared. The owner
                                // sees the clickable prompt that leads to MusicStyleActivity, and
                                // others see the plain text.
                                allRecords.clear();
                                anchorMainPageAdapter.notifyDataSetChanged();
                                if (Constants.userMode != null && Constants.userMode.getAnchorType() != null
                                        && anchorId.equals(Constants.userMode.getAnchorId())) {
                                    tv_self_no_program.setVisibility(View.VISIBLE);
                                } else {
                                    tv_no_program.setVisibility(View.VISIBLE);
                                }
                            }

                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);

                    }
                });
    }

    // 关注
    public void focusAnchor(String userId, String anchorId, String focusType) {
        // focusType "1" follows and "0" unfollows.
        String url = HttpClentLinkNet.getInstants().focusAnchor();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("userId", userId);
        ajaxParams.put("anchorId", anchorId);
        ajaxParams.put("type", focusType); //关注状态   1:关注    0:取消关注
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams, new AjaxCallBack() {
            @Override
            public void onSuccess(Object t) {
                String js = null;
                if (t != null && StringUtils.isNotEmpty(t.toString())) {
                    js = t.toString();
                    try {
                        JSONObject object = new JSONObject(js);
                        String rt = object.getString("rt");
                        // Only rt "1" changes the button. The new state flips the current tag: "0"
                        // becomes "1" and anything else becomes "0".
                        if (("1").equals(rt)) {
                            if (anchor_main_page_follow.getTag().equals("0")) {
                                Toast.makeText(AnchorMainPageActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                                anchor_main_page_follow.setImageResource(R.drawable.add_favorite_anchorok_img);
                                anchor_main_page_follow.setTag("1");
                            } else {
                                Toast.makeText(AnchorMainPageActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                                anchor_main_page_follow.setImageResource(R.drawable.add_favorite_anchor_img);
                                anchor_main_page_follow.setTag("0");
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);

            }
        });
    }
}
