/*
 * Drives a playback detail screen: a header with the current track's title, artwork, play button,
 * dingyue toggle, like count and share, above a list that holds topic items followed by paged
 * comments, plus a text box for posting or replying. Once the layout is built, a repeating
 * one-second poll of Constants.curSoundBox updates the play button and, when the stream URL
 * changes, reloads the artwork and the chain of requests (like count, then topic list, then first
 * comment page). Comment paging, reply state and the playback tag live in fields shared between
 * list callbacks, network callbacks and the editor. Volume keys are sent to the selected sound box
 * instead of the phone when a non-local device id is stored.
 */
package com.dravovel.hfyt.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.choiceness.TabHitfmFragment;
import com.dravovel.hfyt.classifycontent.AlbumMode;
import com.dravovel.hfyt.comment.CommentListUtil;
import com.dravovel.hfyt.comment.PraiseCommentUtil;
import com.dravovel.hfyt.comment.SendOrReplyCommentUtil;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.face.EmojiEditText;
import com.dravovel.hfyt.face.EmojiTextView;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.myplayer.MyPlayer;
import com.dravovel.hfyt.playpage.PlayDingYueUtil;
import com.dravovel.hfyt.playpage.PlayWxShareUtil;
import com.dravovel.hfyt.pugc.MusicStyleActivity;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.topic.TopicCommentObject;
import com.dravovel.hfyt.user_action.UploadUserAction;
import com.dravovel.hfyt.user_action.apptracker.AppTracker;
import com.dravovel.hfyt.util.CommonTools;
import com.dravovel.hfyt.util.LuboUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.util.Util;
import com.dravovel.hfyt.view.MyFixedListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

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
 * Listens for its own view clicks and for LuboUtil current-song callbacks, which feed title
 * updates through the handler.
 */
public class MyPlayerActivitys extends CActivity implements View.OnClickListener, LuboUtil.getCurrentSong {

    /**
     * Set from the des string of each comment-list response that returns a non-null list.
     */
    public static String commentCount;// 评论数量
    /**
     * Static, so topic and comment contents outlive a single activity instance; LoadFram reads
     * clists.size() to choose the empty-state view before any request from this instance has
     * finished.
     */
    public static List<LiveObject> tlist = new ArrayList<LiveObject>();
    public static List<TopicCommentObject> clists = new ArrayList<TopicCommentObject>();
    /**
     * Passed to MusicListActivity in the player_list_menu branch; nothing in this class changes
     * it.
     */
    public static int pageIndex = 0;
    private TextView title_name, all_praise;
    private EmojiTextView title_name_l;
    /**
     * Artwork URL of the current stream, copied from curSoundBox in updateZhiBoUI and reused for
     * sharing.
     */
    private String _SongPicUrl = null;
    /**
     * URL of the stream the screen was last built for; updateZhiBoUI compares it against
     * curSoundBox to rebuild only when the stream changes, so it starts empty to force the first
     * build.
     */
    private String _curSongURL = "";
    private String _curColumnId = "";
    private String now_song_id = "";
    /**
     * Sent as the type for comment posts and comment-list requests; updateZhiBoUI switches it to
     * "4".
     */
    private String cur_play_type = "3";
    private ImageLoader imageLoader;
    private EmojiEditText comment_edit_txt;
    private MyFixedListView list_view;
    private PlayerAdapter adapter;
    private ImageView bighead, bighead_play, dingyue_state, player_list_menu, set_list_top,
            myplayers_startrecord, myplayers_delete, myplayer_share, player_top_love;
    private Animation loadingAnim;
    PtrClassicFrameLayout myplayers_ptr_frame;
    private ResizeLayout resizeLayout;
    private View no_comment;
    /**
     * True while the editor is in reply mode; together with topicComment it decides whether
     * sendTopicComment posts a reply or a new comment.
     */
    private boolean replyFlag = false;
    private TopicCommentObject topicComment = null;
    private String replyUserId = null;
    private String replyUserNmae = null;
    //播放状态标记：0 暂停/停止，1 播放，2 缓冲中
    private String tag = "0";
    /**
     * Chooses the type passed to getTopicList ("4" when true, "5" when false) and which list
     * screen the menu button opens; only updateZhiBoUI sets it to true.
     */
    private boolean zhiBoFlag = false;
    private String upload_type = "4";//默认音乐播放
    private View mFooterView;
    private TextView mTitleTextView;
    /**
     * Set once a follow-up comment page comes back with fewer than 20 items or empty, which stops
     * further load-more requests until the first page is reloaded.
     */
    private boolean p_is_last = false;
    private ImageView player_music_img_left, player_music_img_right;//专辑图片闪动
    private View player_music_bg;
    private View player_music_copyright;
    /**
     * Guards against a second load-more request while one is in flight; reset in the comment-list
     * callback.
     */
    private boolean b_requestComment = false;
    private String deviceId;
    /**
     * Latest scroll state, kept so onScroll only triggers load-more while the list is moving.
     */
    private int mCurrentScrollState;
    private ImageView mAnimationView;
    /**
     * Uses the default Handler constructor, so messages run on the looper of the thread that built
     * the activity; that lets background callbacks hand view updates back to it.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by getcurrentsong with the new track name under "currentSong".
                case 1023:
                    Bundle interData = msg.getData();
                    String currentSong = interData.getString("currentSong");
                    title_name.setText(currentSong);
                    break;
                // Result of a dingyue request; the tag written here is what onClickDingyue reads
                // next time to decide between adding and cancelling. Other flag values leave the
                // icon and tag unchanged.
                case 809:
                    Bundle data = msg.getData();
                    String dyFlag = data.getString("dyflag");
                    if ("add".equals(dyFlag)) {
                        dingyue_state.setImageResource(R.drawable.play_dy_select);
                        dingyue_state.setTag("1");
                    } else if ("cancel".equals(dyFlag)) {
                        dingyue_state.setImageResource(R.drawable.play_dy_no_select);
                        dingyue_state.setTag("0");
                    }
                    break;
            }
            return true;
        }
    });
    /**
     * Polls the shared sound box once a second for as long as the activity lives; onDestroy
     * removes it. Updates are applied only when the sound box belongs to the device id stored in
     * preferences.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            if (Constants.curSoundBox.getDeviceid() != null) {
                if (Constants.curSoundBox.getDeviceid().equals(getCurDeviceId())) {
                    updatePlayState(Constants.curSoundBox.getState());
                    String columnId = Constants.curSoundBox.getColumnId();
                    if (StringUtils.isNotEmpty(columnId)) { //当前专栏不为空的时候
                        if (StringUtils.isNotEmpty(Constants.curSoundBox.getCurrUrl())) {
                            if (!StringUtils.isEmpty(Constants.curSoundBox.getCurrUrl())) {
                                // updateZhiBoUI itself returns early unless the URL differs from
                                // _curSongURL, so polling here does not repeat the reload every
                                // second.
                                updateZhiBoUI();
                            }
                        }
                    }
                }
            }
            // Reschedules itself even when the device checks fail, so the poll keeps running and
            // picks up a device selected later.
            handler.postDelayed(this, 1000);
        }
    };
    /**
     * Treats a taller layout as the end of editing: reply mode is dropped and the hint reset, and
     * the empty-comment view is shown only if there are no comments. A shorter layout hides that
     * view so it does not sit above the input.
     */
    private ResizeLayout.OnResizeListener onResizeListener = new ResizeLayout.OnResizeListener() {

        @Override
        public void OnResize(int w, int h, int oldw, int oldh) {
            if (h > oldh) //取消编辑
            {
                replyFlag = false;
                comment_edit_txt.setHint("我也来说两句");
                topicComment = null;
                comment_edit_txt.setFocusable(true);
                comment_edit_txt.setFocusableInTouchMode(true);
                comment_edit_txt.requestFocus();
                if (clists.size() > 0) {
                    no_comment.setVisibility(View.GONE);
                } else {
                    no_comment.setVisibility(View.VISIBLE);
                }
            } else {
                no_comment.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Refreshes the title from getHitFMSongName every ten seconds while the sound box keeps
     * playing the first album of the first TabHitfmFragment category; once the URL differs it
     * returns without reposting, which ends the loop.
     */
    private Runnable songNmaeRunnable = new Runnable() {

        @Override
        public void run() {
            if (Constants.curSoundBox.getCurrUrl().equals(
                    ((AlbumMode) TabHitfmFragment.typeAllList.get(0).getAlbumlist().get(0))
                            .getPlayUrl())) {
                getHitFMSongName();

                handler.postDelayed(this, 10000);
            }
        }
    };

    /**
     * The tag "1" means the item is already taken, so "1" is sent to cancel and "0" to add; the
     * handler passed in receives message 809 and flips the icon and tag.
     */
    private void onClickDingyue() {
        if (dingyue_state.getTag().equals("1")) { //取消订阅
            PlayDingYueUtil.getInstance(MyPlayerActivitys.this)
                    .deviceState("1", now_song_id,
                            now_song_id, Constants.curColumnName, _curSongURL,
                            Constants.curProCode, handler);
        } else { //订阅
            PlayDingYueUtil.getInstance(MyPlayerActivitys.this)
                    .deviceState("0", now_song_id,
                            now_song_id, Constants.curColumnName, _curSongURL,
                            Constants.curProCode, handler);
        }
    }

    /**
     * Builds the whole screen: the header is inflated separately and added as a non-selectable
     * list header, so list positions are shifted by one for every click and scroll calculation
     * below. Order matters: the adapter, footer and listeners are set before setAdapter, and the
     * poll is started last, 1.5 seconds later, once the views it updates exist.
     */
    protected void LoadFram() {
        setContentView(R.layout.myplayers);
        MobclickAgent.onEvent(this, "user_action_playComment");
        View player_top = LayoutInflater.from(MyPlayerActivitys.this).inflate(R.layout.player_top, null); //播放详情顶部
        title_name = (TextView) player_top.findViewById(R.id.title_name);//歌名
        title_name_l = (EmojiTextView) player_top.findViewById(R.id.title_name_l);
        all_praise = (TextView) player_top.findViewById(R.id.all_praise);
        player_top.findViewById(R.id.player_top_back).setOnClickListener(this);
        player_top.findViewById(R.id.player_3d).setOnClickListener(this);
        player_music_img_left = (ImageView) player_top.findViewById(R.id.player_music_img_left);
        player_music_img_left.setVisibility(View.GONE);
        player_music_img_right = (ImageView) player_top.findViewById(R.id.player_music_img_right);
        player_music_img_right.setVisibility(View.GONE);
        player_music_bg = (View) player_top.findViewById(R.id.player_music_bg);
        bighead = (ImageView) player_top.findViewById(R.id.bighead);//图片
        dingyue_state = (ImageView) player_top.findViewById(R.id.dingyue_state);//订阅
        dingyue_state.setTag("0");
        dingyue_state.setOnClickListener(this);
        player_top_love = (ImageView) player_top.findViewById(R.id.player_top_love);//喜欢
        player_top_love.setOnClickListener(this);
        bighead_play = (ImageView) player_top.findViewById(R.id.bighead_play);
        bighead_play.setOnClickListener(this);
        myplayer_share = (ImageView) player_top.findViewById(R.id.myplayer_share);
        myplayer_share.setOnClickListener(this);
        player_list_menu = (ImageView) player_top.findViewById(R.id.player_list_menu);
        player_list_menu.setOnClickListener(this);
        player_music_copyright = player_top.findViewById(R.id.player_music_copyright);
        loadingAnim = AnimationUtils.loadAnimation(this, R.anim.loading_faster);
        set_list_top = (ImageView) findViewById(R.id.set_list_top);
        set_list_top.setOnClickListener(this);
        comment_edit_txt = (EmojiEditText) findViewById(R.id.comment_edit_txt);
        no_comment = findViewById(R.id.no_comment);
        if (clists.size() > 0) {
            no_comment.setVisibility(View.GONE);
        } else {
            no_comment.setVisibility(View.VISIBLE);
        }
        adapter = new PlayerAdapter(MyPlayerActivitys.this);
        list_view = (MyFixedListView) findViewById(R.id.list_view);
        // Passing false makes the header non-selectable; it still occupies position 0 in
        // onItemClick.
        list_view.addHeaderView(player_top, null, false);

        // Reuses the pull-to-refresh header layout as a load-more footer; the bottom padding of
        // 100 px keeps its text clear of the input bar.
        mFooterView = (View) getLayoutInflater().inflate(R.layout.cube_ptr_classic_default_header, (ViewGroup) null);
        mFooterView.setPadding(0, 0, 0, 100);
        mTitleTextView = (TextView) mFooterView.findViewById(R.id.ptr_classic_header_rotate_view_header_title);
        mAnimationView = (ImageView) mFooterView.findViewById(R.id.ptr_classic_header_rotate_animation);
        // showFooterView casts this background to AnimationDrawable, so the resource must stay an
        // animation list.
        mAnimationView.setBackgroundResource(R.drawable.hitfm_animation);
        list_view.addFooterView(mFooterView);
        adapter.setSecondCommentReply(new PlayerAdapter.SecondCommentReply() {

            @Override
            public void onReply(int postion, int pos) {
                replyComment(postion, pos);
            }

            @Override
            public void onClickReadMore(int pos) {
                Intent intent = new Intent(MyPlayerActivitys.this, SecondCommentActivity.class);
                intent.putExtra("pos", pos);
                intent.putExtra("now_song_id", now_song_id);
                intent.putExtra("title_name", title_name.getText().toString());
                // onActivityResult reloads the first comment page when this screen returns result
                // code 1.
                startActivityForResult(intent, 307);


            }
        });
        list_view.setAdapter(adapter);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                //如果position - 1 < tlist.size()
                //该item为直播节目
                //否则
                // 第（position - 1 - tlist.size()）个Item为评论
                if (position - 1 < tlist.size()) {
                    return;
                }
                int commentPos = position - 1 - tlist.size();
                // -1 marks a reply to the top-level comment rather than to one of its second-level
                // replies.
                replyComment(commentPos, -1);
            }


        });
        list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mCurrentScrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The back-to-top button appears once more than ten rows have scrolled above the
                // screen.
                if (firstVisibleItem > 10) {
                    set_list_top.setVisibility(View.VISIBLE);
                } else {
                    set_list_top.setVisibility(View.GONE);
                }
                if (visibleItemCount == totalItemCount) {                //所有item（包括Header/Footer）都可见时，
                    hideFooterView();                                    //Footer不显示
                } else if ((firstVisibleItem + visibleItemCount >= totalItemCount)
                        && mCurrentScrollState != SCROLL_STATE_IDLE && !b_requestComment && !p_is_last
                        && clists.size() > 0) {
                    b_requestComment = true;
                    showFooterView();
                    // The id of the last loaded comment is the cursor for the next page; "0" is
                    // reserved for reloading the first page.
                    getCommentList(clists.get(clists.size() - 1).getId());
                }    //滑动到最后一项且不在静止状态时，显示Footer并请求下一页评论
            }
        });

        myplayers_ptr_frame = (PtrClassicFrameLayout) findViewById(R.id.myplayers_ptr_frame);

        myplayers_ptr_frame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh runs the full like-count, topic, comment chain; the comment
                // callback at its end calls refreshComplete to close the header.
                get_Comment_Praise();
            }

            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only while the list itself is scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, list_view, header);
            }
        });
        myplayers_ptr_frame.setResistance(1.7f);
        myplayers_ptr_frame.setRatioOfHeaderHeightToRefresh(1.5f);
        myplayers_ptr_frame.setDurationToClose(200);
        myplayers_ptr_frame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh starts when the finger is released past 1.5 times
        // the header height rather than while still pulling.
        myplayers_ptr_frame.setPullToRefresh(false);
        myplayers_ptr_frame.setKeepHeaderWhenRefresh(true);
        resizeLayout = (ResizeLayout) findViewById(R.id.resizeLayout);
        resizeLayout.setOnClickListener(this);
        resizeLayout.setOnResizeListener(onResizeListener);
        comment_edit_txt.setImeOptions(EditorInfo.IME_ACTION_SEND); //调用系统键盘的键盘类型
        comment_edit_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // && binds tighter than ||, so this accepts the IME send action or, when a key
                // event is present, the Enter key.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (StringUtils.isNotEmpty(comment_edit_txt.getText()
                            .toString().trim())) {
                        if (Constants.isLogin && Constants.userMode != null) {
                            // A reply needs both the flag and the target comment; if either is
                            // missing the text goes out as a new top-level comment.
                            if (replyFlag && topicComment != null) {// 回复
                                sendTopicComment(false);
                            } else {// 非回复
                                sendTopicComment(true);
                            }
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(comment_edit_txt.getWindowToken(), 0);

                            comment_edit_txt.setHint("我也来说两句");
                            // The text is cleared right after sendTopicComment reads it; the
                            // request has already captured the content.
                            comment_edit_txt.setText("");
                        } else {
                            CommonTools.loginInfo(MyPlayerActivitys.this);
                        }
                    } else {
                        Toast.makeText(MyPlayerActivitys.this, "评论不能为空",
                                Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });

        String devid = getCurDeviceId();
        //如果设备列表不为空
        if (FrameService.getDeviceList() != null && FrameService.getDeviceList().size() > 0 && devid != null) {
            device = FrameService.getCurrentDevice(devid, false);

        }
        imageLoader = ImageLoader.getInstance();
        // Initialises the shared ImageLoader with default settings each time the screen is built.
        imageLoader.init(ImageLoaderConfiguration.createDefault(MyPlayerActivitys.this));
        deviceId = getCurDeviceId();
        //如果有连接云听宝
        if (!deviceId.equals(Constants.LOCAL_PLAY_FLAG))
            newYtbConnect(deviceId);

        myplayers_startrecord = (ImageView) findViewById(R.id.myplayers_startrecord);
        myplayers_startrecord.setOnClickListener(this);
        myplayers_delete = (ImageView) findViewById(R.id.myplayers_delete);
        myplayers_delete.setOnClickListener(this);
        // The record-button check runs for everyone except a logged-in user whose anchor type is
        // exactly "1".
        if (!Constants.isLogin || Constants.userMode == null || Constants.userMode.getAnchorType() == null || !Constants.userMode.getAnchorType().equals("1")) {
            getShowRecord();
        }
        handler.postDelayed(runnable, 1500);
    }

    public void newYtbConnect(String newdeviceid) {
    }

    /**
     * Toggles reply mode: when not replying, a valid comment index loads the reply target and
     * opens the keyboard with a hint naming the target; when already replying, any call cancels
     * the reply and leaves a plain hint. An index past the end of clists does nothing.
     */
    public void replyComment(int position, int pos) {
        String curreplyUserName;
        if (!replyFlag) { // 回复
            if (position < clists.size()) {
                topicComment = clists.get(position);
                if (pos == -1) {
                    // For a top-level reply replyUserNmae stays null and only the id is sent; for
                    // a second-level reply both id and name come from the chosen entry.
                    replyUserId = topicComment.getDiscussantId();
                    replyUserNmae = null;
                    curreplyUserName = topicComment.getDiscussantName();
                } else {
                    replyUserId = ((TopicCommentObject.SecondCommentObject) clists.get(position).getsecondCommentList().get(pos)).getdiscussantId();
                    replyUserNmae = ((TopicCommentObject.SecondCommentObject) clists.get(position).getsecondCommentList().get(pos)).getdiscussantName();
                    curreplyUserName = replyUserNmae;
                }

                if (StringUtils.isNotEmpty(curreplyUserName)) {
                    comment_edit_txt.setHint("回复  " + curreplyUserName + ":");
                } else {
                    // Falls back to the anonymous label when the target has no name.
                    comment_edit_txt.setHint("回复  " + "匿名用户" + ":");
                }
                replyFlag = true;
                comment_edit_txt.setFocusable(true);
                comment_edit_txt.setFocusableInTouchMode(true);
                comment_edit_txt.requestFocus();
                //弹出键盘
                InputMethodManager inputManager = (InputMethodManager) comment_edit_txt
                        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(comment_edit_txt, 0);
            }
        } else { // 取消回复
            replyFlag = false;
            comment_edit_txt.setHint("我也来说两句");
            topicComment = null;
            comment_edit_txt.setFocusable(true);
            comment_edit_txt.setFocusableInTouchMode(true);
            comment_edit_txt.requestFocus();

            //弹出键盘
            InputMethodManager inputManager = (InputMethodManager) comment_edit_txt
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(comment_edit_txt, 0);

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code of 1 reloads the first comment page, whatever the request code.
        if (resultCode == 1) {
            getCommentList("0");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 更新直播UI
     */
    private synchronized void updateZhiBoUI() {
        if (Constants.curZhiBo != null) {
            _SongPicUrl = Constants.curSoundBox.getSongPicUrl();
            now_song_id = Constants.curZhiBo.getId();
            if (!_curSongURL.equals(Constants.curSoundBox.getCurrUrl())) {
                DisplayImageOptions curOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                        .cacheOnDisk(true).build();
                // The same URL is loaded twice: once straight into the artwork view, and once as a
                // bitmap that is blurred into the header background.
                imageLoader.displayImage(_SongPicUrl, bighead, curOptions);
                imageLoader.loadImage(_SongPicUrl, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        if (loadedImage != null) {
                            Bitmap bluredbitmap = Util.blurBitmap(MyPlayerActivitys.this, loadedImage);
                            player_music_bg.setBackground(new BitmapDrawable(getResources(), bluredbitmap));
                        }
                    }
                });

                zhiBoFlag = true;
                cur_play_type = "4";
                upload_type = "4";
                // _curSongURL is updated only after the image loads are started; it is this
                // assignment that stops the next poll from repeating the rebuild.
                Constants.curSongUrl = Constants.curSoundBox.getCurrUrl();
                _curSongURL = Constants.curSoundBox.getCurrUrl();
                _curColumnId = Constants.curSoundBox.getColumnId();
                // For luboType "1" the title comes from LuboUtil, and this activity registers as
                // its listener so later track changes arrive through getcurrentsong; an empty name
                // leaves the old title. Otherwise both title views take the sound box song name.
                if (Constants.luboType.equals("1")) {
                    LuboUtil luboytil = LuboUtil.getInstance(MyPlayerActivitys.this);
                    luboytil.setgetcurSong(this);
                    String curPlayingSongName = luboytil.getcurPlayingSongName();
                    if (!curPlayingSongName.isEmpty()) {
                        title_name.setText(curPlayingSongName);
                    }
                } else {
                    title_name.setText(Constants.curSoundBox.getSongName());
                    title_name_l.setText(Constants.curSoundBox.getSongName());
                }
                // Starts the like count, topic list, first comment page chain for the new id.
                get_Comment_Praise();
                if (Constants.curSoundBox.getCurrUrl().equals(
                        ((AlbumMode) TabHitfmFragment.typeAllList.get(0).getAlbumlist().get(0))
                                .getPlayUrl())) { //hitfm
                    handler.post(songNmaeRunnable);
                    player_music_copyright.setVisibility(View.VISIBLE);
                } else {
                    player_music_copyright.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * First link of the reload chain: asks for the like total and whether the current user has
     * liked the id. The header is updated only when rt is "1", but getTopicList runs either way,
     * so comments still load after a failed count.
     */
    public void get_Comment_Praise() {
        CheckCommentNum ts = new CheckCommentNum();
        ts.setCommentNumListener(new CheckCommentNum.CheckCommentNumListener() {

            @Override
            public void setCheckCommentNum(String rt, String des, String tag, String sum) {
                if (rt.equals("1")) {
                    all_praise.setText(sum);
                    if (tag.equals("1")) {// 已经喜欢
                        player_top_love.setImageResource(R.drawable.person_loveon);
                    } else {
                        player_top_love.setImageResource(R.drawable.person_love);
                    }
                }
                getTopicList(); //获取直播内容
            }
        });
        String mobileId;
        // Logged-in users are identified by phone; otherwise the locally stored user id is sent.
        if (Constants.isLogin && Constants.userMode != null) {
            mobileId = Constants.userMode.getPhone();
        } else {
            mobileId = Constants.LocalUserId;
        }
        ts.sendCheckCommentNumURL(now_song_id, mobileId, "1");
    }

    /**
     * Second link of the chain: replaces the static topic list with the response (cleared on a
     * null or empty result) and then reloads the first comment page. The 3 and the type string are
     * passed through unchanged.
     */
    public void getTopicList() { //获取直播列表
        LiveListUtil listUtil = new LiveListUtil();
        listUtil.setTopicListListener(new LiveListUtil.TopicListListener() {

            @Override
            public void getTopicList(List<LiveObject> liveObjects) {
                tlist.clear();
                if (liveObjects != null && liveObjects.size() > 0) {
                    tlist.addAll(liveObjects);
                }
                getCommentList("0");
            }
        });
        if (zhiBoFlag) {
            listUtil.getTopicList(now_song_id, 3, "4");
        } else {
            listUtil.getTopicList(now_song_id, 3, "5");
        }
    }


    @Override
    protected void InitView() {
    }


    /**
     * Dispatches clicks for the header buttons, the list-top button, the record buttons and the
     * outer layout.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resizeLayout:
                // Tapping outside the input closes the keyboard.
                InputMethodManager imms = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imms.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            case R.id.set_list_top:
                set_list_top.setVisibility(View.GONE);
                // Selection 0 is the header view.
                list_view.setSelection(0);
                break;
            case R.id.myplayers_startrecord:
                // Recording needs a logged-in user who is not flagged as forbidden.
                if (!Constants.isLogin || Constants.userMode == null) {
                    CommonTools.loginInfo(MyPlayerActivitys.this);
                    break;
                }
                if (Constants.isForbidden) {
                    Toast.makeText(MyPlayerActivitys.this, "你的帐号有违规行为，已被封禁",
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent2 = new Intent(MyPlayerActivitys.this,
                        MusicStyleActivity.class);
                intent2.putExtra("entry", 3);
                startActivity(intent2);
                break;
            case R.id.myplayers_delete:
                // Hides both record buttons for this screen only; getShowRecord can show them
                // again.
                myplayers_startrecord.setVisibility(View.INVISIBLE);
                myplayers_delete.setVisibility(View.INVISIBLE);
                break;
            case R.id.player_top_back:
                finish();
                break;
            case R.id.player_3d:
                Intent intent1;
                intent1 = new Intent(MyPlayerActivitys.this, MyPlayerMoreActivity.class);
                intent1.putExtra("zhiBoFlag", zhiBoFlag);
                startActivity(intent1);
                break;
            case R.id.dingyue_state:
                // Dingyue requires a connected device, not local playback.
                if (deviceId.equals(Constants.LOCAL_PLAY_FLAG)) {
                    Toast.makeText(MyPlayerActivitys.this, "未连接云听宝",
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                onClickDingyue();
                break;
            case R.id.bighead_play:
                Play_Song();
                break;
            case R.id.player_list_menu: {
                Bundle bundle;
                if (zhiBoFlag) {
                    // intent2 is the local declared in the startrecord case; Java switch scope
                    // lets this case reuse it.
                    intent2 = new Intent(MyPlayerActivitys.this, ProgramListActivity.class);
                    intent2.putExtra("id", now_song_id);
                    startActivity(intent2);
                    overridePendingTransition(R.anim.new_push_down_in, R.anim.hold);
                } else {
                    intent2 = new Intent(MyPlayerActivitys.this, MusicListActivity.class);
                    bundle = new Bundle();
                    bundle.putString("providerCode", Constants.curSoundBox.getProviderCode());
                    bundle.putInt("pageIndex", pageIndex);
                    bundle.putString("columnId", Constants.curSoundBox.getColumnId());
                    bundle.putString("PlayUrl", _curSongURL);
                    bundle.putString("title_name_l_", title_name_l.getText().toString());
                    intent2.putExtras(bundle);
                    startActivity(intent2);
                }
                break;
            }
            case R.id.player_top_love:
                // The like action is uploaded before the login check, so it is recorded even when
                // the user is sent to log in.
                UploadUserAction.UploadAction("0", now_song_id, "0",
                        "12", "MyPlayerActivity", upload_type);//喜欢
                if (Constants.isLogin && Constants.userMode != null) {
                    PraiseCommentUtil praiseCommentUtil = new PraiseCommentUtil();
                    praiseCommentUtil.setPraiseCommentListener(new PraiseCommentUtil.PraiseCommentListener() {

                        @Override
                        public void praiseComment(boolean isSuccess, String tag, String sum) {
                            if (isSuccess) {
                                if (tag.equals("1")) {
                                    Toast.makeText(MyPlayerActivitys.this, "点赞成功", Toast.LENGTH_SHORT)
                                            .show();
                                    AppTracker.trackerSimpleBehaviorMessage(MyPlayerActivitys.this, AppTracker.ActionType.PRAISE, title_name.getText().toString(), "单曲", "");
                                } else {
                                    Toast.makeText(MyPlayerActivitys.this, "取消点赞成功", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (tag.equals("1")) {
                                    Toast.makeText(MyPlayerActivitys.this, "点赞失败",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(MyPlayerActivitys.this, "取消点赞失败",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                            // The like count and the rest of the chain are reloaded after both
                            // success and failure so the header matches the server.
                            get_Comment_Praise();
                        }
                    });
                    praiseCommentUtil.sendSomePraise(now_song_id, "1");
                } else {
                    CommonTools.loginInfo(MyPlayerActivitys.this);
                }
                break;
            case R.id.myplayer_share:
                onClickWXShare();
                break;
            default:
                break;
        }
    }


    /**
     * Shares only when the long title view has text; the share carries the stream URL, artwork, id
     * and curZhiBo's description.
     */
    private synchronized void onClickWXShare() {
        String userPhone = "";
        if (Constants.isLogin && Constants.userMode != null) {
            userPhone = Constants.userMode.getPhone();
        }
        if (!"".equals(title_name_l.getText().toString())) {
            PlayWxShareUtil.getInstance(MyPlayerActivitys.this).wxShareProgram(
                    MyPlayerActivitys.this, _SongPicUrl, Constants.curSongUrl,
                    title_name_l.getText().toString(), now_song_id, "4", userPhone,
                    "", now_song_id, Constants.curZhiBo.getDescriptions());
            AppTracker.trackerSimpleBehaviorMessage(MyPlayerActivitys.this, AppTracker.ActionType.SHARE, title_name.getText().toString(), "单曲", "");
        }
    }

    /**
     * isComment picks a new comment or a reply to topicComment. Content longer than 500 characters
     * is rejected with a toast; on success the editor is reset, reply mode cleared and the first
     * comment page reloaded.
     */
    public void sendTopicComment(final boolean isComment) {
        if (comment_edit_txt == null)
            return;
        String content = comment_edit_txt.getText().toString().trim();
        if (StringUtils.isNotEmpty(content) && content.length() <= 500) {
            SendOrReplyCommentUtil sendComment = new SendOrReplyCommentUtil();
            sendComment.setSendCommentListenernew(new SendOrReplyCommentUtil.SendCommentListenerNew() {

                @Override
                public void sendComment(boolean isSuccess, String des) {
                    if (isSuccess) {
                        if (isComment) {
                            AppTracker.trackerSimpleBehaviorMessage(MyPlayerActivitys.this, AppTracker.ActionType.COMMENT, content, "评论", "");
                        } else {
                            AppTracker.trackerSimpleBehaviorMessage(MyPlayerActivitys.this, AppTracker.ActionType.COMMENT, content, "回复评论", "");
                        }
                        comment_edit_txt.setText("");
                        replyFlag = false;
                        comment_edit_txt.setHint("我也来说两句");
                        topicComment = null;
                        Toast.makeText(MyPlayerActivitys.this, "评论成功！", Toast.LENGTH_LONG).show();
                        getCommentList("0");
                    } else
                        Toast.makeText(MyPlayerActivitys.this, "评论失败！", Toast.LENGTH_LONG).show();
                }
            });
            String discussantName = "";
            String phone = "";
            if (Constants.isLogin && Constants.userMode != null) {
                phone = Constants.userMode.getPhone();
                discussantName = Constants.userMode.getNickName();
            } else {
                phone = Constants.LocalUserId;
            }
            if (isComment) {
                // New comments send empty reply ids and names; discussantName is empty for users
                // who are not logged in.
                sendComment.sendSeCommentnew(now_song_id, content, cur_play_type,
                        _curColumnId, phone,
                        title_name.getText().toString(), "", "",
                        "", discussantName);
            } else {
                sendComment.sendSeCommentnew(now_song_id,
                        content, cur_play_type, _curColumnId, phone,
                        title_name.getText().toString(), replyUserId,
                        topicComment.getId(), replyUserNmae, discussantName);
            }
        } else {
            Toast.makeText(MyPlayerActivitys.this, "评论不能超过500字",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * fId "0" replaces the list with the first page and clears p_is_last; any other id appends the
     * next page after that comment. Example: a follow-up page of 12 items is appended and marks
     * the last page, since it is under 20; an empty one only marks it. A null list changes no
     * data, but the footer, refresh header and request guard are reset in every case.
     */
    private void getCommentList(final String fId) {
        CommentListUtil commentUtil = new CommentListUtil();
        commentUtil.setDatadesListener(new CommentListUtil.CommentDatadesListener() {

            @Override
            public void setCommentList(List<TopicCommentObject> list, String des) {
                if (list != null) {
                    commentCount = des;
                    if (fId.equals("0")) {
                        clists.clear();
                        clists.addAll(list);
                        p_is_last = false;
                        if (clists != null && clists.size() > 0) {
                            no_comment.setVisibility(View.GONE);
                        } else {
                            no_comment.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        if (clists != null && list.size() > 0) {//不足20条视为最后一页
                            if (list.size() < 20) {
                                p_is_last = true;
                            }
                            for (int i = 0; i < list.size(); i++) {
                                clists.add(list.get(i));
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            p_is_last = true;
                        }
                    }
                }
                hideFooterView();
                myplayers_ptr_frame.refreshComplete();
                b_requestComment = false;
            }
        });
        commentUtil.getCommentList(now_song_id, fId, cur_play_type, true);
    }

    /**
     * Reads the device id saved under "devid" in shared preferences; each call reads it again, so
     * a changed selection is seen by the poll.
     */
    private String getCurDeviceId() {
        return SharePreferenceDataUtil.getSharedStringData(MyPlayerActivitys.this, "devid");
    }

    /**
     * tag "1" means playing, so the button pauses; otherwise luboType "1" resumes through LuboUtil
     * and any other type through MyPlayer.
     */
    public void Play_Song() {
        if ("1".equals(tag)) {
            MyPlayer.getInstance(MyPlayerActivitys.this).mPause();
        } else {
            if (Constants.luboType.equals("1")) {
                LuboUtil luboytil = LuboUtil.getInstance(MyPlayerActivitys.this);
                luboytil.getcurrentSongIndex(true);
            } else {
                MyPlayer.getInstance(MyPlayerActivitys.this).mPlay();
            }
        }
    }

    /**
     * Maps the sound box state to the tag and button: images and animations change only when the
     * tag changes, so repeated polls of the same state leave a running loading animation alone.
     * Unknown states leave the tag as it was.
     */
    public void updatePlayState(String curState) {
        if (curState.equals("PLAYING")) {
            // 正在播放UI
            if (!tag.equals("1")) {
                bighead_play.clearAnimation();
                bighead_play.setImageResource(R.drawable.player_stop);
            }
            tag = "1";
        } else if (curState.equals("PAUSED_PLAYBACK") || curState.equals("STOPPED")) {
            // 暂停播放UI
            if (!tag.equals("0")) {
                bighead_play.clearAnimation();
                bighead_play.setImageResource(R.drawable.player_play);
            }
            tag = "0";
        } else if (curState.equals("TRANSITIONING")) {
            if (!tag.equals("2")) {
                // 做动画
                bighead_play.setImageResource(R.drawable.myplay_loading);
                bighead_play.startAnimation(loadingAnim);
            }
            tag = "2";
        }
    }

    /**
     * Example: aid "42" gives "/radio/news_detail/42".
     */
    public String generateUrl(String aid) {
        return "/radio/news_detail/" + aid;
    }

    public String generateActionUrl(String aid) {
        return "/radio/coampaign_detail/" + aid;
    }


    /**
     * For a non-local device both volume keys are consumed and a new level sent to the sound box;
     * with local playback they return false without reaching super, and other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        int vol = 0;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            String devid = getCurDeviceId();
            if (!devid.equals(Constants.LOCAL_PLAY_FLAG)) {
                if (Constants.curSoundBox != null && !TextUtils.isEmpty(Constants.curSoundBox.getVolume())) {
                    // The volume string is parsed as a double and truncated, so "37.5" becomes 37
                    // and a volume-down step of 5 sends 32.
                    vol = (int) Double.parseDouble(Constants.curSoundBox.getVolume());
                }
                // Volumes above 100 are pulled back to 100 and below 1 are sent as 0.
                if (vol >= 1) {
                    if (vol <= 100) {

                        vol -= getVolVariable(vol);

                    } else {
                        vol = 100;
                    }

                } else {
                    vol = 0;
                }
                new SetVoice().execute(vol);
                ret = true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            String devid = getCurDeviceId();
            if (!devid.equals(Constants.LOCAL_PLAY_FLAG)) {
                if (Constants.curSoundBox != null && !TextUtils.isEmpty(Constants.curSoundBox.getVolume())) {
                    vol = (int) Double.parseDouble(Constants.curSoundBox.getVolume());
                }
                // Example: at 3 the step is 1 and 4 is sent; from 100 up to 104 the value is held
                // at 100, and from 105 up the value is sent unchanged.
                if (vol < 100) {
                    vol += getVolVariable(vol);
                } else if (vol >= 100 && vol < 105) {
                    vol = 100;
                }
                new SetVoice().execute(vol);
                ret = true;
            }
        } else
            ret = super.onKeyDown(keyCode, event);
        return ret;
    }

    /**
     * 音量加减的值
     */
    private int getVolVariable(int vol) {
        int res = 0;
        if (vol >= 0 && vol <= 5) {
            res = 1;
        } else if (vol > 5 && vol <= 20) {
            res = 3;
        } else if (vol > 18 && vol <= 100) {
            res = 5;
        }
        return res;
    }

    @Override
    public void getcurrentsong(LuboUtil.songItem currentSong) {
        // 获取当前歌曲名称
        if (Constants.luboType.equals("1")) {
            if (currentSong != null) {
                String songName = currentSong.getname();
                if (!songName.isEmpty()) {
                    Message msg = new Message();
                    Bundle intent = msg.getData();
                    intent.putString("currentSong", songName);
                    msg.what = 1023;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Posts the first TabHitfmFragment album id to the song-name URL and sets the title from
     * songName when rt is "1"; malformed JSON and failures leave the title unchanged.
     */
    public void getHitFMSongName() {
        String url = HttpClentLinkNet.getInstants().getSongNameUrl();
        AjaxParams params = new AjaxParams();
        params.put("id", ((AlbumMode) TabHitfmFragment.typeAllList.get(0).getAlbumlist().get(0)).getId());
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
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
                        String rt = jsObj.getString("rt");
                        if (rt.equals("1")) { //访问成功 显示歌曲名
                            String SongName = jsObj.getString("songName");
                            if (StringUtils.isNotEmpty(SongName)) {
                                title_name.setText(SongName);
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

    /**
     * Asks the server whether the record buttons may show; they appear only when rt and key are
     * both "1" and Constants.bSongChange is set, and the flag is cleared so they show once per
     * song change.
     */
    public void getShowRecord() { //获取录制按钮显示的状态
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
                        String rt = jsObj.getString("rt");
                        if (rt.equals("1")) { //访问成功  录制按钮显示 key:1
                            String key = jsObj.getString("key");
                            if ((key.equals("1")) && Constants.bSongChange) {
                                //开关开启，切换歌曲后展示
                                Constants.bSongChange = false;
                                myplayers_startrecord.setVisibility(View.VISIBLE);
                                myplayers_delete.setVisibility(View.VISIBLE);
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

    @Override
    protected void onDestroy() {
        // Removing every callback stops the one-second poll and the ten-second title loop, which
        // would otherwise keep rescheduling after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void finish() { //设置Activity的切换动画
        super.finish();
        overridePendingTransition(0, R.anim.new_push_right_out);
    }

    private void hideFooterView() {
        mFooterView.setVisibility(View.GONE);
    }

    /**
     * Starts the footer's frame animation each time a load-more request begins; hideFooterView
     * only hides the view.
     */
    private void showFooterView() {
        mFooterView.setVisibility(View.VISIBLE);
        mTitleTextView.setText("加载中...");
        AnimationDrawable rocketAnimation = (AnimationDrawable) mAnimationView.getBackground();
        rocketAnimation.start();
    }

}
