/*
 * Plays an anchor's live audio recording and shows its comment thread; playback runs either in the
 * in-app player or on a networked speaker. LoadFram fills a scrolling header from
 * Constants.curSong (title, likes, cover, seek bar) and wires the comment list, including
 * pull-to-refresh and paging at the bottom. It then starts a poll that reads Constants.curSoundBox
 * about once a second to update the play button and progress, and refreshes the header and
 * comments when the playing URL changes. Commands go to MyPlayer when the current device id equals
 * Constants.LOCAL_PLAY_FLAG, otherwise to DeviceControlImpl off the UI thread. Comments live in
 * the static recordCommentList, which the adapter also reads; replyFlag, topicComment and
 * replyUserId decide whether a send is a new comment or a reply.
 */
package com.dravovel.hfyt.anchor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.choiceness.RecordListDataParseUtil;
import com.dravovel.hfyt.comment.CommentListUtil;
import com.dravovel.hfyt.comment.SendOrReplyCommentUtil;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.face.EmojiEditText;
import com.dravovel.hfyt.face.EmojiTextView;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.myplayer.MyPlayer;
import com.dravovel.hfyt.player.ResizeLayout;
import com.dravovel.hfyt.playpage.PlayWxShareUtil;
import com.dravovel.hfyt.pugc.MusicStyleActivity;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.topic.TopicCommentObject;
import com.dravovel.hfyt.user_action.apptracker.AppTracker;
import com.dravovel.hfyt.util.CommonTools;
import com.dravovel.hfyt.util.DeviceUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.util.TimerUtils;
import com.dravovel.hfyt.util.Util;
import com.dravovel.hfyt.view.MyFixedListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import hfyt.hzlh.com.ptrlib.PtrClassicFrameLayout;
import hfyt.hzlh.com.ptrlib.PtrDefaultHandler;
import hfyt.hzlh.com.ptrlib.PtrFrameLayout;
import hfyt.hzlh.com.ptrlib.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主播发布音频直播
 */
public class RecordPlayerActivity extends CActivity implements View.OnClickListener {
    TextView title_name;
    EmojiTextView title_name_l;
    TextView all_praise;
    /**
     * player_top_love and dingyue_state keep their on/off state in the view tag as "1" or "0";
     * setRecordPraise and the handler read and write these tags.
     */
    ImageView bighead, player_music_img_left, player_music_img_right, player_top_love, bighead_play, player_list_menu,
            myplayer_share, recordplayer_startrecord, recordplayer_delete, recordplayer_set_list_top, dingyue_state;
    TextView current_time_txt, total_time_txt;
    SeekBar songSeekBar;
    ImageLoader imageLoader;
    View player_music_bg, recordplayer_no_comment;
    MyFixedListView recordplayer_listview;
    private ImageView mAnimationView;
    private TextView mTitleTextView;
    private View mFooterView;
    PtrClassicFrameLayout recordplayer_ptr_frame;
    /**
     * Last scroll state reported by the list; paging only starts while this is not
     * SCROLL_STATE_IDLE, so a layout pass that happens to show the last row does not fetch a page.
     */
    private int mCurrentScrollState;
    EmojiEditText recordplayer_comment_edit_txt;
    private boolean replyFlag = false;// 是否可以回复 true可以 false 不可以
    /**
     * The top-level comment being replied to; replyComment, the resize listener and a successful
     * send set or clear it together with replyFlag.
     */
    private TopicCommentObject topicComment = null;
    private String replyUserId = null;// 若不为空的话，则这次的评论就为回复评论了
    /**
     * Null when replying to a top-level comment; holds the second-level commenter's name when
     * replying inside a sub-thread, and is passed as-is to the server.
     */
    private String replyUserNmae = null;
    ResizeLayout recordplayer_resizeLayout;
    RecordPlayerAdapter adapter;
    Animation loadingAnim;
    /**
     * Written only by updatePlayState from the polled device state; the play button reads it to
     * choose between pause and play.
     */
    private String tag = "0";//等于0时代表没在播放、等于1代表正在播放、2代表加载动画
    /*****************歌论列表********************************************************************************/
    public static List<TopicCommentObject> recordCommentList = new ArrayList<TopicCommentObject>();
    /**
     * Set from the description string returned with each comment fetch; not read in this class.
     */
    public static String commentCount = "0";
    /************************************************************************************/
    private boolean p_is_last = false;// 是否已加载到最后一页
    private boolean b_requestComment = false;// 是否正在请求评论
    /**
     * URL for which the header was last filled; starting at "" makes the first poll that sees a
     * non-empty URL do a full header and comment refresh.
     */
    private String curPlayUrl = "";// 歌曲播放路径

    /**
     * Left empty; all view setup happens in LoadFram.
     */
    @Override
    protected void InitView() {


    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.record_player);
        // 头部
        View player_top = LayoutInflater.from(this).inflate(R.layout.player_top, null);
        title_name = ((TextView) player_top.findViewById(R.id.title_name));
        title_name.setText(Constants.curSong.getRecordName());
        title_name_l = ((EmojiTextView) player_top.findViewById(R.id.title_name_l));
        all_praise = ((TextView) player_top.findViewById(R.id.all_praise));
        all_praise.setText(Constants.curSong.getLikeTimes());
        player_top.findViewById(R.id.player_top_back).setOnClickListener(this);
        player_top.findViewById(R.id.player_3d).setOnClickListener(this);
        player_music_img_left = (ImageView) player_top.findViewById(R.id.player_music_img_left);
        player_music_img_left.setOnClickListener(this);
        player_music_img_right = (ImageView) player_top.findViewById(R.id.player_music_img_right);
        player_music_img_right.setOnClickListener(this);
        player_music_bg = player_top.findViewById(R.id.player_music_bg);
        bighead = (ImageView) player_top.findViewById(R.id.bighead);
        dingyue_state = (ImageView) player_top.findViewById(R.id.dingyue_state);
        // Starts unsubscribed; only handler message 809 changes it.
        dingyue_state.setTag("0");
        dingyue_state.setOnClickListener(this);
        player_top_love = (ImageView) player_top.findViewById(R.id.player_top_love);
        player_top_love.setOnClickListener(this);
        // The tag mirrors the liked state so that setRecordPraise can tell whether the server's
        // toggle was a like or an unlike.
        if (Constants.curSong.getIfpriase().equals("1")) {
            player_top_love.setImageResource(R.drawable.person_loveon);
            player_top_love.setTag("1");
        } else {
            player_top_love.setImageResource(R.drawable.person_love);
            player_top_love.setTag("0");
        }
        bighead_play = (ImageView) player_top.findViewById(R.id.bighead_play);
        bighead_play.setOnClickListener(this);
        myplayer_share = (ImageView) player_top.findViewById(R.id.myplayer_share);
        myplayer_share.setOnClickListener(this);
        player_list_menu = (ImageView) player_top.findViewById(R.id.player_list_menu);
        player_list_menu.setOnClickListener(this);
        player_top.findViewById(R.id.player_top_progressBar).setVisibility(View.VISIBLE);
        songSeekBar = (SeekBar) player_top.findViewById(R.id.songSeekBar);
        songSeekBar.setOnSeekBarChangeListener(songSeekListener);
        current_time_txt = (TextView) player_top.findViewById(R.id.current_time_txt);
        total_time_txt = (TextView) player_top.findViewById(R.id.total_time_txt);
        // Used by updatePlayState to spin the play button while the state is TRANSITIONING.
        loadingAnim = AnimationUtils.loadAnimation(this, R.anim.loading_faster);
        // 中下部分
        recordplayer_startrecord = (ImageView) findViewById(R.id.recordplayer_startrecord);
        recordplayer_startrecord.setOnClickListener(this);
        recordplayer_delete = (ImageView) findViewById(R.id.recordplayer_delete);
        recordplayer_delete.setOnClickListener(this);
        recordplayer_set_list_top = (ImageView) findViewById(R.id.recordplayer_set_list_top);
        recordplayer_set_list_top.setOnClickListener(this);
        recordplayer_comment_edit_txt = (EmojiEditText) findViewById(R.id.recordplayer_comment_edit_txt);
        recordplayer_no_comment = findViewById(R.id.recordplayer_no_comment);
        // Shows the empty-comments view only when the shared list has no entries yet.
        if (recordCommentList.size() > 0) {
            recordplayer_no_comment.setVisibility(View.GONE);
        } else {
            recordplayer_no_comment.setVisibility(View.VISIBLE);
        }
        adapter = new RecordPlayerAdapter(this, recordCommentList);
        recordplayer_listview = (MyFixedListView) findViewById(R.id.recordplayer_listview);
        recordplayer_listview.addHeaderView(player_top, null, false);
        // 创建ListView加载更多提示
        mFooterView = getLayoutInflater().inflate(R.layout.cube_ptr_classic_default_header, null);
        mFooterView.setPadding(0, 0, 0, 100);
        mTitleTextView = (TextView) mFooterView.findViewById(R.id.ptr_classic_header_rotate_view_header_title);
        mAnimationView = (ImageView) mFooterView.findViewById(R.id.ptr_classic_header_rotate_animation);
        // showFooterView casts this background to AnimationDrawable, so this resource has to stay
        // a frame animation.
        mAnimationView.setBackgroundResource(R.drawable.hitfm_animation);
        recordplayer_listview.addFooterView(mFooterView);
        // onReply gets the comment's list index plus a second-level index (or -1); onClickReadMore
        // opens the sub-comment screen for the comment at pos, with request code 307.
        adapter.setSecondCommentReply(new RecordPlayerAdapter.SecondCommentReply() {
            @Override
            public void onReply(int postion, int pos) {
                // 回复
                replyComment(postion, pos);
            }

            @Override
            public void onClickReadMore(int pos) {
                Intent intent = new Intent(RecordPlayerActivity.this, RecordSecondCommentActivity.class);
                intent.putExtra("pos", pos);
                intent.putExtra("title_name", title_name.getText().toString());
                startActivityForResult(intent, 307);
            }
        });
        recordplayer_listview.setAdapter(adapter);
        recordplayer_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // 减去头部视图所占的位置
                if (position - 1 >= recordCommentList.size()) {
                    return;
                }
                replyComment((position - 1), -1);
            }
        });
        recordplayer_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mCurrentScrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 判断移动多少显示置顶图片
                if (firstVisibleItem > 10) {
                    recordplayer_set_list_top.setVisibility(View.VISIBLE);
                } else {
                    recordplayer_set_list_top.setVisibility(View.GONE);
                }
                // When every row fits on screen there is nothing more to page in, so the footer is
                // hidden.
                if (visibleItemCount == totalItemCount) {
                    hideFooterView();
                } else {
                    // 如果滚动到最后一行
                    if ((firstVisibleItem + visibleItemCount >= totalItemCount) && (mCurrentScrollState != SCROLL_STATE_IDLE) && (!b_requestComment) && (!p_is_last)) {
                        b_requestComment = true;
                        showFooterView();
                        getCommentList(recordCommentList.get(recordCommentList.size() - 1).getId());
                    }
                }
            }
        });
        recordplayer_ptr_frame = (PtrClassicFrameLayout) findViewById(R.id.recordplayer_ptr_frame);
        recordplayer_ptr_frame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads from the first page ("0"), which replaces the whole list.
                getCommentList("0");
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // 若child,也是ListView，GridView等，需要用以下方法
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recordplayer_listview, header);
            }
        });
        // A custom resistance, which would make your pulling down feeling different
        recordplayer_ptr_frame.setResistance(1.7f);
        // 这个是下拉的距离
        recordplayer_ptr_frame.setRatioOfHeaderHeightToRefresh(1.5f);
        // 关闭刷新时的回弹时间
        recordplayer_ptr_frame.setDurationToClose(200);
        recordplayer_ptr_frame.setDurationToCloseHeader(1000);
        // 设置是否默认开启刷新模式
        recordplayer_ptr_frame.setPullToRefresh(false);
        // 设置刷新是否总是带上header
        recordplayer_ptr_frame.setKeepHeaderWhenRefresh(true);
        recordplayer_resizeLayout = (ResizeLayout) findViewById(R.id.recordplayer_resizeLayout);
        recordplayer_resizeLayout.setOnClickListener(this);
        // When the layout grows taller, for example as the soft keyboard closes, pending reply
        // mode is dropped and the empty view is restored; when it shrinks, the empty view is
        // hidden.
        recordplayer_resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                if (h > oldh) {
                    replyFlag = false;
                    recordplayer_comment_edit_txt.setHint("我也来说两句");
                    topicComment = null;
                    recordplayer_comment_edit_txt.setFocusable(true);
                    recordplayer_comment_edit_txt.setFocusableInTouchMode(true);
                    recordplayer_comment_edit_txt.requestFocus();
                    if (recordCommentList.size() > 0) {
                        recordplayer_no_comment.setVisibility(View.GONE);
                    } else {
                        recordplayer_no_comment.setVisibility(View.VISIBLE);
                    }
                } else {
                    recordplayer_no_comment.setVisibility(View.GONE);
                }
            }
        });
        // The keyboard shows a Send action, and either that action or an Enter key event submits
        // the text.
        recordplayer_comment_edit_txt.setImeOptions(EditorInfo.IME_ACTION_SEND);
        recordplayer_comment_edit_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    flag = true;
                    // Blank text shows a toast, and a logged-out user gets the login prompt;
                    // otherwise the send is a reply only if reply mode is on and a target comment
                    // is held.
                    if (StringUtils.isNotEmpty(recordplayer_comment_edit_txt.getText().toString().trim())) {
                        if (Constants.isLogin && Constants.userMode != null) {
                            if (replyFlag && topicComment != null) {

                                sendTopicComment(false);
                            } else {
                                sendTopicComment(true);
                            }
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(recordplayer_comment_edit_txt.getWindowToken(), 0);
                            recordplayer_comment_edit_txt.setHint("我也来说两句");
                            // sendTopicComment has already read the text into its own string
                            // before it returns, so clearing the field here does not change what
                            // is sent.
                            recordplayer_comment_edit_txt.setText("");
                        } else {
                            CommonTools.loginInfo(RecordPlayerActivity.this);
                        }
                    } else {
                        Toast.makeText(RecordPlayerActivity.this, "评论不能为空", Toast.LENGTH_SHORT).show();
                    }
                }
                return flag;
            }
        });
        // The device is looked up only when the service has devices and a device id is stored;
        // PlayTask and Forward do nothing while device is null.
        String devid = getCurDeviceId();
        if (FrameService.getDeviceList() != null && FrameService.getDeviceList().size() > 0 && devid != null) {
            device = FrameService.getCurrentDevice(devid, false);
        }
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // The record-switch check is skipped only for a logged-in user whose anchor type is "1";
        // logged-out users and every other anchor type run it.
        if (!Constants.isLogin || Constants.userMode == null || Constants.userMode.getAnchorType() == null || !Constants.userMode.getAnchorType().equals("1")) {
            getShowRecord();
        }
        // The first poll runs 1.5 s after setup; the runnable then re-posts itself every second
        // until onDestroy removes it.
        handler.postDelayed(runnable, 1500);
        // Refreshes Constants.curSongList with this anchor's published records.
        getAnchorRecordList();
    }

    /**
     * Dispatches clicks by view id; the resize layout is also registered here but falls through to
     * default and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.player_top_back:
                this.finish();
                break;
            case R.id.player_3d:
                Intent intent2 = new Intent(this, RecordPlayerMoreActivity.class);
                intent2.putExtra("title", title_name.getText().toString());
                startActivity(intent2);
                break;
            case R.id.bighead_play:
                // For local playback the tag picks pause ("1") or play (anything else, including
                // loading "2"); for a speaker, PlayTask gets the same tag.
                if ((Constants.curSoundBox != null) && (Constants.curSoundBox.getDeviceid() != null && Constants.curSoundBox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG))) {
                    if ("1".equals(tag)) {
                        MyPlayer.getInstance(RecordPlayerActivity.this).mPause();
                    } else {
                        MyPlayer.getInstance(RecordPlayerActivity.this).mPlay();
                    }
                } else {
                    new PlayTask().execute(tag);
                }
                break;
            case R.id.player_list_menu:
                Intent intent = new Intent(this, AnchorRecordListActivity.class);
                startActivity(intent);
                this.overridePendingTransition(R.anim.new_push_down_in, R.anim.hold);
                break;

            case R.id.player_top_love:
                if (Constants.userMode != null && Constants.isLogin) {
                    setRecordPraise();
                } else {
                    CommonTools.loginInfo(this);
                }
                break;
            case R.id.myplayer_share:
                // userPhone stays empty when logged out; the share carries the current cover,
                // speaker URL, record id and anchor id.
                String userPhone = "";
                if (Constants.userMode != null && Constants.isLogin) {
                    userPhone = Constants.userMode.getPhone();
                }
                AppTracker.trackerSimpleBehaviorMessage(RecordPlayerActivity.this, AppTracker.ActionType.SHARE, title_name.getText().toString(), "直播", "");
                PlayWxShareUtil.getInstance(this).wxShareProgram(this, Constants.curSong.getCoverUrl(), Constants.curSoundBox.getCurrUrl(), Constants.curSong.getRecordName(), Constants.curSong
                        .getRecordId(), "5", userPhone, Constants.curSong.getAnchorId(), "", Constants.curSong.getRecordContent());
                break;
            case R.id.player_music_img_right:
            /*************************歌曲播放模式********************************************************************************/
                if (Constants.LOCAL_PLAY_FLAG.equals(DeviceUtil.getInstance(this).getCurDeviceId())) {
                    MyPlayer.getInstance(this).mNextSong();
                } else {
                    Constants.curSong = MyPlayer.getNextSong();
                    playCloundZhibo(Constants.curSong.getRadioUrl());
                }
                break;
            case R.id.player_music_img_left:
                if (Constants.LOCAL_PLAY_FLAG.equals(DeviceUtil.getInstance(this).getCurDeviceId())) {
                    MyPlayer.getInstance(this).mPreSong();
                } else {
                    Constants.curSong = MyPlayer.getPreSong();
                    playCloundZhibo(Constants.curSong.getRadioUrl());
                }

                break;
            case R.id.recordplayer_startrecord:
                // Recording needs a logged-in account that isn't banned; the style screen is
                // opened with entry 4.
                if (Constants.isLogin && Constants.userMode != null) {
                    if (!Constants.isForbidden) {
                        Intent intent3 = new Intent(this, MusicStyleActivity.class);
                        intent3.putExtra("entry", 4);
                        startActivity(intent3);
                    } else {
                        Toast.makeText(this, "你的帐号有违规行为，已被封禁", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    CommonTools.loginInfo(this);
                }
                break;
            case R.id.recordplayer_delete:
                // Only hides the record and delete buttons; getShowRecord can show them again.
                recordplayer_startrecord.setVisibility(View.INVISIBLE);
                recordplayer_delete.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the stored device and sends the play command on a new thread, so the device lookup
     * and control call stay off the UI thread; offline or missing devices are skipped.
     */
    private void playCloundZhibo(final String playUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String deviceId = SharePreferenceDataUtil.getSharedStringData(RecordPlayerActivity.this, "devid");
                DeviceDisplay device = FrameService.getCurrentDevice(deviceId, false);
                if (device != null && !device.isOffLine()) {
                    DeviceControlImpl.getInstance(deviceId).play(playUrl);
                }
            }
        }).start();
    }

    //更新播放UI
    public void updatePlayState(String state) {
        // Redraws only when the mapped state differs from tag, so the loading animation isn't
        // restarted on every poll; any state string other than these four leaves tag and icon
        // unchanged, and state must not be null.
        if (state.equals("PLAYING")) {
            if (!tag.equals("1")) {
                bighead_play.clearAnimation();
                bighead_play.setImageResource(R.drawable.player_stop);
            }
            tag = "1";
        } else if (state.equals("PAUSED_PLAYBACK") || state.equals("STOPPED")) {
            if (!tag.equals("0")) {
                bighead_play.clearAnimation();
                bighead_play.setImageResource(R.drawable.player_play);
            }
            tag = "0";
        } else if (state.equals("TRANSITIONING")) {
            if (!tag.equals("2")) {
                bighead_play.setImageResource(R.drawable.myplay_loading);
                bighead_play.startAnimation(loadingAnim);
            }
            tag = "2";

        }
    }


    /*
     * 更新UI
     */
    private void updateSingleSongUI() {
        // Header fields, cover images and the first comment page reload only when the device's
        // current URL differs from curPlayUrl; the seek bar maximum and progress update on every
        // call.
        String devid = getCurDeviceId();
        if (!curPlayUrl.equals(Constants.curSoundBox.getCurrUrl())) {
            curPlayUrl = Constants.curSoundBox.getCurrUrl();
            title_name.setText(Constants.curSong.getRecordName());
            all_praise.setText(Constants.curSong.getLikeTimes());
            if (Constants.curSong.getIfpriase().equals("1")) {
                player_top_love.setImageResource(R.drawable.person_loveon);
                player_top_love.setTag("1");
            } else {
                player_top_love.setImageResource(R.drawable.person_love);
                player_top_love.setTag("0");
            }
            if (StringUtils.isNotEmpty(Constants.curSong.getCoverUrl())) {
                imageLoader.displayImage(Constants.curSong.getCoverUrl(), bighead);
                // A second load of the same cover is blurred and scaled to the background view's
                // current size before it is set as the backdrop.
                imageLoader.loadImage(Constants.curSong.getCoverUrl(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        Bitmap bluredbitmap = Util.blurBitmap(RecordPlayerActivity.this, loadedImage);
                        final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bluredbitmap, player_music_bg.getWidth(), player_music_bg.getHeight(), true);
                        player_music_bg.setBackground(new BitmapDrawable(getResources(), scaledBitmap));
                    }
                });
            } else {
                player_music_bg.setBackgroundResource(R.drawable.player_default);
                bighead.setImageResource(R.drawable.player_default);
            }
            // A new recording means a new thread, so comments restart from the first page.
            getCommentList("0");
        }


        // The local player reports duration as an integer string, a speaker as a decimal string;
        // for example, a speaker duration of "245.6" sets the max to 245, and non-positive values
        // are ignored.
        if (!Constants.curSoundBox.getDuration().isEmpty() && devid.equals(Constants.LOCAL_PLAY_FLAG)) {
            int duration = Integer.parseInt(Constants.curSoundBox.getDuration());
            if (duration > 0 && songSeekBar.getMax() != duration) {
                songSeekBar.setMax(duration);
            }
        }
        if (!Constants.curSoundBox.getDuration().isEmpty() && !devid.equals(Constants.LOCAL_PLAY_FLAG)) {
            float duration = Float.parseFloat(Constants.curSoundBox.getDuration());
            if (duration > 0 && songSeekBar.getMax() != duration) {
                songSeekBar.setMax((int) duration);
            }
        }
        setPlaySchedule();
    }

    /*******
     * 调整歌曲播放进度
     **********************************************************************************************************/

    public void setPlaySchedule() {
        // Progress, time labels and Constants.playpercent are parsed differently for local integer
        // positions and speaker decimal positions.
        String devid = getCurDeviceId();
        if (!Constants.curSoundBox.getPosition().isEmpty() && devid.equals(Constants.LOCAL_PLAY_FLAG)) {
            int curMiliseconds = Integer.parseInt(Constants.curSoundBox.getPosition());
            // When the advert start or end time isn't numeric, the exception skips only the advert
            // check, and progress still updates below.
            try {
                int startMiliseconds = Integer.parseInt(Constants.curSong.getAdvertSttm());
                int endMiliseconds = Integer.parseInt(Constants.curSong.getEndSttm());
                // Reports the advert once the position falls strictly inside its window;
                // updateAdvertNum clears the advert id, so later polls inside the window don't
                // report again.
                if ((curMiliseconds > startMiliseconds) && (curMiliseconds < endMiliseconds)) {
                    updateAdvertNum();
                }
            } catch (Exception e) {
            }
            songSeekBar.setProgress(curMiliseconds);
            current_time_txt.setText(TimerUtils.intToTime(Integer.parseInt(Constants.curSoundBox.getPosition())));
            total_time_txt.setText(TimerUtils.intToTime(Integer.parseInt(Constants.curSoundBox.getDuration())));
            // Integer percentage, for example position 30000 and duration 120000 give 30000 * 100
            // / 120000 = 25; a zero duration leaves playpercent unchanged.
            if (Integer.parseInt(Constants.curSoundBox.getDuration()) != 0) {
                Constants.playpercent = ((Integer.parseInt(Constants.curSoundBox.getPosition()) * 100) / Integer.parseInt(Constants.curSoundBox.getDuration()));
            }
        }
        if (!Constants.curSoundBox.getPosition().isEmpty() && !devid.equals(Constants.LOCAL_PLAY_FLAG)) {
            songSeekBar.setProgress((int) Float.parseFloat(Constants.curSoundBox.getPosition()));
            current_time_txt.setText(TimerUtils.intToTime((int) Float.parseFloat(Constants.curSoundBox.getPosition())));
            total_time_txt.setText(TimerUtils.intToTime((int) Float.parseFloat(Constants.curSoundBox.getDuration())));
            // Float arithmetic truncated to int, for example "61.5" and "246.0" give (int)(6150 /
            // 246) = 25.
            Constants.playpercent = (int) (Float.parseFloat(Constants.curSoundBox.getPosition()) * 100 / Float.parseFloat(Constants.curSoundBox.getDuration()));
        }
    }

    /**
     * Polls only when the sound box status belongs to the currently chosen device, so status from
     * another device never drives this screen; header refresh also needs a column id and URL.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if ((Constants.curSoundBox.getDeviceid() != null) && (Constants.curSoundBox.getDeviceid().equals(getCurDeviceId()))) {
                updatePlayState(Constants.curSoundBox.getState());
                String columnId = Constants.curSoundBox.getColumnId();
                if (StringUtils.isNotEmpty(columnId) && StringUtils.isNotEmpty(Constants.curSoundBox.getCurrUrl())) {
                    updateSingleSongUI();
                }
            }
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Runs on the thread that created the activity fields; message 809 carries "dyflag" of "add"
     * or "cancel" for the subscribe icon, and 1023 carries "currentSong" as the new title.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle b;
            switch (msg.what) {
                case 809:
                    b = msg.getData();
                    String dyFlag = b.getString("dyflag");
                    if ("add".equals(dyFlag)) {
                        dingyue_state.setImageResource(R.drawable.play_dy_select);
                        dingyue_state.setTag("1");
                    } else if ("cancel".equals(dyFlag)) {
                        dingyue_state.setImageResource(R.drawable.play_dy_no_select);
                        dingyue_state.setTag("0");
                    }
                    break;
                case 1023:
                    b = msg.getData();
                    String currentSong = b.getString("currentSong");
                    title_name.setText(currentSong);
                    break;
            }

            return true;
        }
    });

    /**
     * Receives the current tag: "1" sends pause, any other value sends playpause; the result isn't
     * used, and the screen waits for the next poll to show the new state.
     */
    public class PlayTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {

            boolean suc = false;
            if (device != null) {
                if (params[0].equals("1")) { // 播放状态的话
                    suc = DeviceControlImpl.getInstance(getCurDeviceId()).pause();
                } else {
                    suc = DeviceControlImpl.getInstance(getCurDeviceId()).playpause();
                }
            }
            return suc;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Only the release of the thumb acts: locally the progress is passed to mSeekTo, otherwise it
     * is sent to the device via Forward as a double.
     */
    public SeekBar.OnSeekBarChangeListener songSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (Constants.LOCAL_PLAY_FLAG.equals(Constants.curSoundBox.getDeviceid())) {
                MyPlayer.getInstance(RecordPlayerActivity.this).mSeekTo(seekBar.getProgress(), false);
            } else {
                new Forward().execute((double) (seekBar.getProgress()));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }
    };

    /**
     * Sends the seek to the current device in the background; does nothing while device is null.
     */
    private class Forward extends AsyncTask<Double, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Double... params) {
            boolean suc = false;
            if (device != null) {
                suc = DeviceControlImpl.getInstance(getCurDeviceId()).seekPercentage(params[0]);
            }
            return suc;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
    }

    /*****************************
     * 评论部分**********************************************************************************
     *********************/
    public void replyComment(int position, int pos) {
        // Acts as a toggle: when not replying, it targets the comment at position (pos -1 for the
        // comment itself, otherwise the pos-th entry of its sub-list); when already replying, any
        // call cancels back to a plain comment. Tapping comment A and then comment B therefore
        // cancels, and does not switch to B.
        if (!replyFlag) {// topicComment判断这次是否是回复评论
            topicComment = recordCommentList.get(position);
            String curreplyUserName;// 当前回复用户昵称
            if (pos == -1) {
                replyUserId = topicComment.getDiscussantId();
                // A null name marks a reply to the top-level comment.
                replyUserNmae = null;
                curreplyUserName = topicComment.getDiscussantName();
            } else {
                replyUserId = recordCommentList.get(position).getsecondCommentList().get(pos).getdiscussantId();
                replyUserNmae = recordCommentList.get(position).getsecondCommentList().get(pos).getdiscussantName();
                curreplyUserName = replyUserNmae;
            }
            // The hint falls back to an anonymous label when the target has no nickname.
            if (StringUtils.isNotEmpty(curreplyUserName)) {
                recordplayer_comment_edit_txt.setHint("回复  " + curreplyUserName + ":");
            } else {
                recordplayer_comment_edit_txt.setHint("回复  " + "匿名用户" + ":");
            }
            replyFlag = true;
            recordplayer_comment_edit_txt.setFocusable(true);
            recordplayer_comment_edit_txt.setFocusableInTouchMode(true);
            recordplayer_comment_edit_txt.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) recordplayer_comment_edit_txt.getContext().getSystemService(RecordPlayerActivity.this.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(recordplayer_comment_edit_txt, 0);
        } else {
            replyFlag = false;
            recordplayer_comment_edit_txt.setHint("我也来说两句");
            topicComment = null;
            recordplayer_comment_edit_txt.setFocusable(true);
            recordplayer_comment_edit_txt.setFocusableInTouchMode(true);
            recordplayer_comment_edit_txt.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) recordplayer_comment_edit_txt.getContext().getSystemService(RecordPlayerActivity.this.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(recordplayer_comment_edit_txt, 0);
        }
    }

    /**
     * Sends trimmed text of at most 500 characters as a new comment or as a reply to topicComment;
     * on success the reply state is reset and comments reload from the first page, and any other
     * text length only shows a toast.
     */
    public void sendTopicComment(final boolean isComment) {
        if (recordplayer_comment_edit_txt != null) {
            final String content = recordplayer_comment_edit_txt.getText().toString().trim();
            if (StringUtils.isNotEmpty(content) && (content.length() <= 500)) {
                SendOrReplyCommentUtil sendComment = new SendOrReplyCommentUtil();
                sendComment.setSendCommentListenernew(new SendOrReplyCommentUtil.SendCommentListenerNew() {
                    @Override
                    public void sendComment(boolean isSuccess, String des) {
                        if (isSuccess) {
                            if (isComment) {
                                AppTracker.trackerSimpleBehaviorMessage(RecordPlayerActivity.this, AppTracker.ActionType.COMMENT, content, "评论", "");
                                // A new comment shows the server's description and then the
                                // success toast; a reply shows only the success toast.
                                Toast.makeText(RecordPlayerActivity.this, des, Toast.LENGTH_LONG).show();
                            } else {
                                AppTracker.trackerSimpleBehaviorMessage(RecordPlayerActivity.this, AppTracker.ActionType.COMMENT, content, "回复评论", "");
                            }
                            recordplayer_comment_edit_txt.setText("");
                            replyFlag = false;
                            recordplayer_comment_edit_txt.setHint("我也来说两句");
                            topicComment = null;
                            Toast.makeText(RecordPlayerActivity.this, "评论成功！", Toast.LENGTH_LONG).show();
                            getCommentList("0");
                        } else {
                            Toast.makeText(RecordPlayerActivity.this, "评论失败！", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                String discussantId;
                String discussantName = "";
                // Logged-out senders fall back to Constants.LocalUserId with an empty name,
                // although the editor listener only calls this method for logged-in users.
                if (Constants.isLogin && Constants.userMode != null) {
                    discussantId = Constants.userMode.getPhone();
                    discussantName = Constants.userMode.getNickName();
                } else {
                    discussantId = Constants.LocalUserId;
                }
                if (isComment) {
                    sendComment.sendSeCommentnew(Constants.curSong.getRecordId(), content, "5", "5010", discussantId, title_name.getText().toString(), "", "", "", discussantName);
                } else {
                    // A reply also passes the target user, the parent comment id and
                    // replyUserNmae, which is null for replies to the top-level comment;
                    // topicComment must be non-null here.
                    sendComment.sendSeCommentnew(Constants.curSong.getRecordId(), content, "5", "5010", discussantId, title_name.getText().toString(), replyUserId, topicComment.getId(), replyUserNmae,
                            discussantName);
                }
            } else {
                Toast.makeText(this, "评论不能超过500字", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 获取评论
    private void getCommentList(final String fId) {
        // fId "0" fetches the first page and replaces the list; any other fId is the last loaded
        // comment's id and the result is appended. A page with fewer than 20 items, or an empty
        // appended page, marks the end; for example, appending 12 sets p_is_last.
        CommentListUtil commentUtil = new CommentListUtil();
        commentUtil.setDatadesListener(new CommentListUtil.CommentDatadesListener() {
            @Override
            public void setCommentList(List<TopicCommentObject> list, String des) {
                if (list != null) {
                    commentCount = des;
                    if (fId.equals("0")) {// 当迁移下拉的时候
                        recordCommentList.clear();
                        recordCommentList.addAll(list);
                        p_is_last = false;
                        if (recordCommentList != null && recordCommentList.size() > 0) {
                            recordplayer_no_comment.setVisibility(View.GONE);
                        } else {
                            recordplayer_no_comment.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        if ((recordCommentList != null) && (list.size() > 0)) {
                            if (list.size() < 20) {
                                p_is_last = true;
                            }
                            for (int i = 0; i < list.size(); i++) {
                                recordCommentList.add(list.get(i));
                            }
                            adapter.notifyDataSetChanged();
                        } else {// 如果移动的最后一页时
                            p_is_last = true;
                        }
                    }
                }
                // Runs even when list is null, so the footer, the refresh indicator and the
                // in-flight flag are always reset after a response.
                hideFooterView();
                recordplayer_ptr_frame.refreshComplete();
                b_requestComment = false;
            }
        });
        commentUtil.getCommentList(Constants.curSong.getRecordId(), fId, "5", true);
    }

    /**
     * 直播点赞
     */

    private void setRecordPraise() {
        // One request toggles the like; on rt "1" the local tag flips the icon in the matching
        // direction and "con" gives the new like count. Callers must ensure a logged-in user,
        // because userMode is read directly.
        String url = HttpClentLinkNet.getInstants().setRecordPraise();
        AjaxParams params = new AjaxParams();
        params.put("userId", Constants.userMode.getId());
        params.put("recordId", Constants.curSong.getRecordId());
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                if (t != null) {
                    String js = String.valueOf(t);
                    try {
                        JSONObject cp = new JSONObject(js);
                        if (cp.getString("rt").equals("1")) {
                            if (player_top_love.getTag().equals("0")) {
                                AppTracker.trackerSimpleBehaviorMessage(RecordPlayerActivity.this, AppTracker.ActionType.PRAISE, title_name.getText().toString(), "直播", "");
                                player_top_love.setImageResource(R.drawable.person_loveon);
                                player_top_love.setTag("1");
                                Toast.makeText(RecordPlayerActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();
                            } else {
                                player_top_love.setImageResource(R.drawable.person_love);
                                player_top_love.setTag("0");
                                Toast.makeText(RecordPlayerActivity.this, "取消点赞成功", Toast.LENGTH_SHORT).show();
                            }
                            String con = cp.getString("con");
                            all_praise.setText(con);
                        }
                    } catch (Exception e) {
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

    // 获取主播直播列表
    private void getAnchorRecordList() {
        // Asks for this anchor's records with status "1" (userId empty when logged out) and
        // replaces Constants.curSongList only when the response is non-empty.
        String url = HttpClentLinkNet.getInstants().getRecordList();
        AjaxParams params = new AjaxParams();
        params.put("anchorId", Constants.curSong.getAnchorId());
        String userId = "";
        if (Constants.userMode != null && Constants.isLogin) {
            userId = Constants.userMode.getId();
        }
        params.put("userId", userId);
        params.put("status", "1");
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                String str = String.valueOf(t);
                if (StringUtils.isNotEmpty(str)) {
                    ArrayList<SingleSong> result = new RecordListDataParseUtil().parseNewsListData(str);
                    Constants.curSongList.clear();
                    Constants.curSongList.addAll(result);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Stops the self-reposting poll so it no longer touches this activity's views after
        // destruction.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    // 获取当前播放设备id
    private String getCurDeviceId() {
        // May return null when no device has been chosen; LoadFram checks for that before looking
        // up the device.
        return SharePreferenceDataUtil.getSharedStringData(RecordPlayerActivity.this, "devid");
    }

    /*
    * 更新广告次数
    * */
    private void updateAdvertNum() {

        // The advert id is cleared before the request goes out, so each advert is reported at most
        // once per song; the response is ignored, and a failed report is not retried.
        if ((Constants.curSong.getAdvertId() != null) && (!Constants.curSong.getAdvertId().isEmpty())) {
            String url = HttpClentLinkNet.getInstants().updateAdvertNum();
            AjaxParams params = new AjaxParams();
            params.put("advertId", Constants.curSong.getAdvertId());
            Constants.curSong.setAdvertId("");
            HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                }

                @Override
                public void onSuccess(Object t) {
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                }
            });
        }
    }

    //     开关
    public void getShowRecord() {
        // The record and delete buttons appear only when both rt and key are "1" and
        // Constants.bSongChange is set; clearing that flag limits them to showing once per song
        // change, and JSON errors leave the buttons as they are.
        String url = HttpClentLinkNet.getInstants().getShowRecord();
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>() {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                String str = String.valueOf(t);
                if (StringUtils.isNotEmpty(str)) {
                    try {
                        JSONObject jsObj = new JSONObject(str);
                        if (jsObj.getString("rt").equals("1")) {
                            if (jsObj.getString("key").equals("1")) {
                                if (Constants.bSongChange) {
                                    Constants.bSongChange = false;
                                    recordplayer_startrecord.setVisibility(View.VISIBLE);
                                    recordplayer_delete.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    //footerView 不显示
    private void hideFooterView() {
        // Only hides the footer; the frame animation started by showFooterView is not stopped.
        mFooterView.setVisibility(View.GONE);
    }

    //显示footview
    private void showFooterView() {
        // Shows the footer with a loading text and starts its frame animation.
        mFooterView.setVisibility(View.VISIBLE);
        mTitleTextView.setText("加载中...");
        AnimationDrawable rocketAnimation = (AnimationDrawable) mAnimationView.getBackground();
        rocketAnimation.start();
    }
}
