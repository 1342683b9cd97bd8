/*
 * Shows one channel's category page and plays its albums. LoadFram reads the title and channelId
 * from the intent, wires the top and bottom bars and the scroll view, then requests the channel
 * content over HTTP. When a response has ret 1, the banner and column lists are refilled in place
 * and message 101 is posted, so mHandler builds the banner flow and the column list and sizes the
 * list. A play tap on an album stores it in playAlbum, shows a wait dialog and fetches the album's
 * first page of songs. Those songs then play either locally through MyPlayer or on the current
 * remote device from a background thread, which reports back with message 102 for success or 103
 * for failure.
 */
package com.dravovel.hfyt.classifycontent;

import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.solvitor.player.constant.PlayRuntimeVariable;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dravovel.hfyt.CntCenteApp;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.jincai.MyListView;
import com.dravovel.hfyt.jincai.ScrollViewExtend;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.RequestParam;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.myplayer.MyPlayer;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.single.AlbumDetailsUtil;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.DeviceUtil;
import com.dravovel.hfyt.util.DialogShow;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.util.GoToPlayPageUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.SongJsonUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.BottomView;
import com.dravovel.hfyt.view.CircleFlowIndicator;
import com.dravovel.hfyt.view.TopView;
import com.dravovel.hfyt.view.ViewFlow;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Implements the scroll view's touch hook, so ScrollViewExtend can hand its touch events to
 * handleTouchEvent once setLVHE(this) has run.
 */
public class ClassifyContentActivity extends CActivity implements ScrollViewExtend.TTListViewHandleEvent {

    private BottomView bottomView;
    protected SlidingMenu side_drawer;
    private TopView topView;
    private ScrollViewExtend scrollview;
    private TextView classifyTitle;
    /**
     * Filled in place by getClassifyData and read by loadAdData, which gives this same list object
     * to the banner adapter.
     */
    private List<BannerMode> bannerList = new ArrayList<BannerMode>();
    private ClassifyContentData classifyData = null;
    /**
     * Banner count, set in loadAdData and used for the flow's side buffer and starting position.
     */
    private int adNum;
    private MyListView classifyListView;
    private ClassifyContentAdapter classifyAdapter;
    private String classifyTitleStr = "";//分类的标题
    private String channelId = "";
    /**
     * Refilled in place on each successful response, and the list adapter built for message 101 is
     * given this same list.
     */
    private List<ColumnMode> classifyList = new ArrayList<ColumnMode>();

    /**
     * Touch state for handleTouchEvent: startX and startY are taken at finger down, and moveY is
     * the latest move. dj stays true only while the finger has not moved more than 10 pixels
     * vertically from startY.
     */
    private int startX;
    private int startY;
    private int tempStartH;
    private int interval;
    private int moveY;
    private boolean dj;
    private DisplayMetrics dm;
    /**
     * Set in LoadFram from the screen size: endX is 50 pixels left of the right edge and endY is
     * 20.
     */
    private int endX;
    private int endY;
    /**
     * Album chosen by the last play tap. getZhuanJiXQ, playNoDingYue and playLocalSong all read
     * it, so it must be set before playAlbum is called.
     */
    private AlbumMode playAlbum;

    /**
     * Built with the no-argument constructor while the activity is constructed, so it runs on the
     * main thread. The HTTP result and the playback thread post here so that view changes, dialogs
     * and toasts happen on that thread. Codes: 101 content ready, 102 remote play succeeded, 103
     * play failed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    // Back to the top before the content below is replaced.
                    scrollview.smoothScrollTo(0, 0);
                    loadAdData();
                    // A new adapter is built on each 101 and reads classifyList directly; type,
                    // code and logo are passed as empty strings.
                    classifyAdapter = new ClassifyContentAdapter(ClassifyContentActivity.this, classifyList, "", "", "");
                    classifyListView.setAdapter(classifyAdapter);
                    classifyAdapter.notifyDataSetChanged();
                    classifyAdapter.setPlayZhuanJi(new ClassifyContentAdapter.IZhuanJiPlay() {
                        @Override
                        public void play(AlbumMode album, View view) {
                            // The play tap is ignored unless DeviceState.isDeviceState reports
                            // true for this activity.
                            if (DeviceState.isDeviceState(ClassifyContentActivity.this)) {
                                playAlbum = album;
                                playAlbum();
                            }
                        }
                    });
                    // Needed after setAdapter because the list sits inside a scroll view, and its
                    // height is taken from the summed row heights.
                    setListViewHeightBasedOnChildren(classifyListView);
                    break;
                case 102:
                    // Remote play worked, so only the wait dialog needs closing.
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }
                    break;
                case 103:
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }
                    Toast.makeText(ClassifyContentActivity.this, "播放失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * True only between LoadFram and the first onResume, so that first resume skips
     * initSlidingMenu.
     */
    private boolean isFirst;

    @Override
    protected void InitView() {

    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.classify_content);
        isFirst = true;
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, a 1080-pixel-wide screen gives endX 1030.
        endX = dm.widthPixels - 50;
        endY = 20;
        // Added to startY when a tap ends, giving tempStartH.
        interval = (int) getResources().getDimension(R.dimen.tt_interval);
        //标题
        classifyTitleStr = getIntent().getStringExtra("classifyTitle");
        channelId = getIntent().getStringExtra("channelId");
        classifyTitle = (TextView) findViewById(R.id.classify_content_title);
        classifyTitle.setText(classifyTitleStr);
        //头部
        topView = (TopView) findViewById(R.id.classify_content_top_view);
        // Toggles the side drawer between menu and content, and does nothing when no drawer is
        // set.
        topView.setCallBack(new TopView.TopCallBack() {
            @Override
            public void onMenueClick() {
                if (side_drawer != null) {
                    if (side_drawer.isMenuShowing()) {
                        side_drawer.showContent();
                    } else {
                        side_drawer.showMenu();
                    }
                }
            }
        });
        topView.setProCode("-2");
        //底部标签栏
        bottomView = (BottomView) findViewById(R.id.classify_content_bottom_view);
        bottomView.setFlag(1004);
        bottomView.setCallback(new BottomView.BottomCallBack() {

            @Override
            public void onSearchClick() {

            }

            // Home and back both just close this page.
            @Override
            public void onHomeClick() {
                finish();
            }

            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onShareClick() {

            }
        });

        scrollview = (ScrollViewExtend) findViewById(R.id.classify_content_scrollview);
        // From here on, the scroll view forwards touches to handleTouchEvent.
        scrollview.setLVHE(this);
        //分类内容
        classifyListView = (MyListView) findViewById(R.id.classify_content_listview);
        //获取分类内容
        getClassifyData();

    }

    @Override
    protected void setId() {
        // The activity id is looked up from the application by this class's name.
        id = CntCenteApp.getApplication().getActivityId(
                "ClassifyContentActivity");

    }


    /**
     * Feeds bannerList to a ViewFlow with its circle indicator and starts automatic flipping.
     * adNum drives both the side buffer and the start position. With 3 banners the flow starts at
     * 3000, a multiple of the count; with no banners it starts at 0.
     */
    private void loadAdData() {
        adNum = bannerList.size();
        ViewFlow vflow = (ViewFlow) findViewById(R.id.classify_ad);
        CircleFlowIndicator flowIndicator = (CircleFlowIndicator) findViewById(R.id.classify_cfi);
        vflow.setAdapter(new ClassifyAdAdapter(this, bannerList));
        vflow.setmSideBuffer(adNum);
        vflow.setFlowIndicator(flowIndicator);
        vflow.setTimeSpan(4500);
        vflow.setSelection(adNum * 1000);
        vflow.startAutoFlowTimer();
    }

    private void getClassifyData() {

        // The request URL is built from the channelId taken from the intent.
        String url = HttpClentLinkNet.getInstants().getClassifyContentUrl(channelId);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url,
                new AjaxCallBack<Object>() {

                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        // String.valueOf turns a null body into the text "null", which is not
                        // empty, so it still reaches the parser.
                        String str = String.valueOf(t);
                        if (StringUtils.isNotEmpty(str)) {
                            classifyData = ClassifyContentUtil.getClassifyData(str);
                            // lists are only filled for a successful response
                            if (classifyData != null && classifyData.getRet() == 1) {
                                bannerList.clear();
                                bannerList.addAll(classifyData.getBannerList());
                                classifyList.clear();
                                classifyList.addAll(classifyData.getColumns());
                                // View work is left to mHandler through message 101 rather than
                                // done in this callback.
                                Message msg = new Message();
                                msg.what = 101;
                                mHandler.sendMessage(msg);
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
     * Empty hook that onResume calls on every resume after the first; it is protected so a
     * subclass can supply the drawer setup.
     */
    protected void initSlidingMenu(boolean reload) {
    }

    @Override
    protected void onResume() {
        // Each return to the page scrolls it to the top.
        if (scrollview != null) {
            scrollview.smoothScrollTo(0, 0);
        }
        if (!isFirst) {
            initSlidingMenu(true);
        }
        isFirst = false;
        if (topView != null) {
            // Registered here and unregistered in onPause, so the top view's receiver is active
            // only while the page is in the foreground.
            topView.registerReceiverTopView();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (topView != null) {
            topView.unregisterReceiverTopView();
        }
        super.onPause();
    }


    /**
     * Sums each row's height, measured unconstrained on a fresh view from getView, plus one
     * divider between each pair of rows, and hands the total to setCurheight. For example, 3 rows
     * of 200 pixels with 2-pixel dividers give 600 + 2 * 2 = 604.
     */
    public void setListViewHeightBasedOnChildren(MyListView listView) {
        ClassifyContentAdapter listAdapter = (ClassifyContentAdapter) listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

        listView.setCurheight(params.height);
    }

    /**
     * The dialog is shown only if none is up. It is closed later by message 102 or 103, by
     * playLocalSong, or by the failure branch of getZhuanJiXQ.
     */
    private void playAlbum() {
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(this, "加载中...", -1);
        }
        getZhuanJiXQ();
    }

    /**
     * Returns curIndex integer-divided by 20, whichever branch runs: index 0 gives page 0 and
     * index 45 gives page 2.
     */
    private int getCurentPage(int curIndex) {
        int curPage = 0;
        if (curIndex % 20 == 0) {
            curPage = curIndex / 20;
        } else {
            curPage = curIndex / 20;
        }
        return curPage;
    }

    /**
     * Asks for page 0 of the album's song list, identified by playAlbum's album and provider ids,
     * and adds the stored device id when there is one. The result is played once AlbumDetailsUtil
     * calls back.
     */
    public void getZhuanJiXQ() {
        String deviceId = SharePreferenceDataUtil.getSharedStringData(this, "devid");
        RequestParam rp = new RequestParam();
        rp.setPid(playAlbum.getAlbumId());
        rp.setProviderCode(playAlbum.getProviderId());
        int pageIndex = getCurentPage(0);
        rp.setPageIndex(pageIndex + "");
        if (StringUtils.isNotEmpty(deviceId)) {
            rp.setDevId(deviceId);
        }
        final AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
        albumUtil.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails() {

            @Override
            public void setAlbumDetails(JsonResult<SingleSong> jsonList, boolean isSuccess) {
                if (isSuccess) {
                    List<SingleSong> songlist = jsonList.getList();
                    // The total song count is read from the result map as a string and passed on
                    // to the remote device.
                    String songCount = (String) jsonList.getRetMap().get("count");
                    int index = 0;
                    // The song JSON for the remote device starts at index 0 of the fetched page.
                    String songJson = SongJsonUtil.getFiveSongJson(songlist, index);
                    // When the current device id equals the local play flag, the songs play on
                    // this phone; otherwise they go to the remote device.
                    if (Constants.LOCAL_PLAY_FLAG.equals(DeviceUtil.getInstance(ClassifyContentActivity.this).getCurDeviceId())) {
                        playLocalSong(songlist);
                    } else {
                        playNoDingYue(songJson, songCount);
                    }

                } else {
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }
                    DialogShow.showMessage(ClassifyContentActivity.this, "播放失败");
                }

            }
        });
        albumUtil.getAbumDetails(rp);
    }

    private void playNoDingYue(final String songsJson, final String songCount) {
        // The device lookup and playSpecial run on a new thread. The outcome goes back through
        // mHandler so that the dialog and toast are handled on the main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String deviceId = SharePreferenceDataUtil.getSharedStringData(ClassifyContentActivity.this, "devid");
                DeviceDisplay curDeviceInfo = FrameService.getCurrentDevice(deviceId, false);
                boolean suc = false;
                if (curDeviceInfo != null) {
                    // Provider and album names are URL-encoded with the platform's default charset
                    // before being sent.
                    String preName = URLEncoder.encode(playAlbum.getProviderName());
                    String columnName = URLEncoder.encode(playAlbum.getAlbumName());
                    suc = DeviceControlImpl.getInstance(curDeviceInfo.getDevice().getDeviceid()).playSpecial(
                            playAlbum.getProviderId(), preName, playAlbum.getAlbumId(), columnName, songsJson,
                            0, 0, songCount);
                }
                // With no current device, suc stays false, so the user sees the failure toast.
                if (suc) {
                    Message msg = new Message();
                    msg.what = 102;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 103;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();

    }


    /**
     * Combines a linear horizontal move and an accelerating vertical move in one set that does not
     * share an interpolator, so the view follows a curve from start to end over duration. The play
     * page is opened right after the animation starts, not when it ends.
     */
    public void startAnimation(View view, int startX, int startY, int endX, int endY, long duration) {
        AnimationSet set = new AnimationSet(false);
        TranslateAnimation translateAnimationX = new TranslateAnimation(startX, endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, startY, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(duration);
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

        });
        view.startAnimation(set);
        GoToPlayPageUtil.gotoPlayPage(this);
    }

    /**
     * A touch counts as a tap when the finger goes down and no move strays more than 10 pixels
     * vertically from startY. When a tap lifts, tempStartH becomes startY plus interval; for
     * example, startY 300 with interval 40 gives 340.
     */
    @Override
    public void handleTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dj = true;
            startX = (int) event.getX();
            startY = (int) event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            moveY = (int) event.getY();
            if (Math.abs(moveY - startY) > 10) {
                dj = false;
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (dj) {
                tempStartH = startY + interval;
            }
        }
    }

    /**
     * Makes the fetched songs the current play list in the shared Constants state, with the first
     * song as current and playAlbum as the column and provider. It then starts playback through
     * MyPlayer. A null or empty list posts message 103 instead.
     */
    private void playLocalSong(List<SingleSong> songlist) {
        if (null != songlist && songlist.size() > 0) {
            Constants.curSongList.clear();
            Constants.curSongList.addAll(songlist);
            Constants.curSong = songlist.get(0);

            Constants.curColumnId = playAlbum.getAlbumId();
            Constants.curColumnName = playAlbum.getAlbumName();
            Constants.curProCode = playAlbum.getProviderId();
            Constants.curProName = playAlbum.getProviderName();
            Constants.curPlayLogo = playAlbum.getLogo();
            Constants.curSongUrl = songlist.get(0).getPlayUrl();
            Constants.curSongName = songlist.get(0).getSongName();

            /*
             * 播放
             */
            MyPlayer.getInstance(this).mPlay(51, PlayRuntimeVariable.CurrentPlayType.ON_DEMAND, "");
            // Closed here directly, since no message is posted on this path.
            if (DialogUtils.isShowWaitDialog()) {
                DialogUtils.dismissDialog();
            }
        } else {
            mHandler.sendEmptyMessage(103);
        }
    }

}
