/*
 * Shows a fixed list of live radio entries and asks the current device to play the one the user
 * taps. LoadFram builds the views and wires the list, the top bar and the bottom bar. It then
 * fills the list through sendZhiBoConReq, which reads from ZhiBoXJMode. A tap starts the ZhiBoPlay
 * task, which checks the saved device and sends it the entry's play URL. On success the task
 * highlights the row through the adapter, and a wait dialog covers both loading and playback. The
 * Handler carries dialog timeouts, switching to the load-failure layout and subscription results
 * back onto the UI thread.
 */
package com.dravovel.hfyt.zhibo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.main1.MainActivity;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.ZhiBo;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.util.GoToPlayPageUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.view.BottomView;
import com.dravovel.hfyt.view.DialogShow;
import com.dravovel.hfyt.view.TopView;
import com.dravovel.hfyt.view.pull.XListView1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own listener for row taps, view clicks, wait-dialog timeouts, raw list touches and
 * pull-to-refresh events; the refresh and load-more callbacks are registered but have empty
 * bodies.
 */
public class ZhiBoXJContentActivity extends CActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener, DialogUtils.LoadingTimeOut,
        XListView1.ListViewHandleEvent, XListView1.IXListViewListener {
    /**
     * Every use checks for null first, so while it is null the top-bar menu button and the back
     * key skip all drawer handling.
     */
    protected SlidingMenu side_drawer;
    private ZhiBoXJContentAdapter contentAdapter;
    /**
     * Set true by LoadFram and cleared by the first onResume, which uses it to skip rebuilding the
     * sliding menu that one time.
     */
    private boolean isFirst;
    private JsonResult<ZhiBo> zhiboData;
    /**
     * The same list instance is passed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<ZhiBo> contents = new ArrayList<ZhiBo>();
    private XListView1 listview;
    private int pageIndex;
    private int zhiboCount;
    private byte upAction;
    private LinearLayout loadFailLly;
    private TopView topView;
    private String typeId;
    private String title;
    private TextView biaoTi;
    private BottomView botView;
    /**
     * Coordinates of the last touch-down, recorded by handleTouchEvent.
     */
    private int startX, startY;
    private int interval;
    private HashMap<String, String> retMap;
    private DisplayMetrics dm;
    private int endX;
    private int endY;
    private int moveY;
    private boolean dj;// 是否单击事件
    /**
     * Index into contents of the last tapped row, set before ZhiBoPlay starts and read again in
     * onPostExecute to highlight that row.
     */
    private int position;
    private ZhiBo curZhiBo;
    private int tempStartH;
    /**
     * Read again from shared preferences on every play attempt, so the empty default only holds
     * until the first tap.
     */
    private String deviceId = "";
    private String providerCode;

    protected void InitView() {
    }

    protected void LoadFram() {
        setContentView(R.layout.zhibo_content_layout);
        isFirst = true;
        // 默认是第一页
        pageIndex = 1;
        upAction = -1;
        typeId = getIntent().getStringExtra("zb_type");
        title = getIntent().getStringExtra("zb_title");
        providerCode = getIntent().getStringExtra("providerCode");
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Fixed end point near the top-right corner derived from the screen width, e.g. a
        // 1080-pixel-wide screen gives endX 1030 and endY 20.
        endX = dm.widthPixels - 50;
        endY = 20;
        interval = (int) getResources().getDimension(R.dimen.single_interval);

        topView = (TopView) findViewById(R.id.zhibo_content_top_view);
        // The same view id is looked up again below as botView, so loadFailLly and botView are one
        // view held under two types.
        loadFailLly = (LinearLayout) findViewById(R.id.zhibo_content_single_bottom_view);
        // 对应xml文件中的id
        listview = (XListView1) findViewById(R.id.zhibo_content_list);
        // The adapter reads contents directly, so later changes to contents show up after
        // notifyDataSetChanged.
        contentAdapter = new ZhiBoXJContentAdapter(ZhiBoXJContentActivity.this,
                contents);

        listview.setAdapter(contentAdapter);
        listview.setOnItemClickListener(this);
        // 监听上拉下拉刷新
        listview.setLVHE(this);
        listview.setNoreset(false);
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
        listview.setXListViewListener(this, 2);
        biaoTi = (TextView) findViewById(R.id.zhibo_content_biaoti);
        biaoTi.setText(title);
        // 顶部初始化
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

        // 设置供应商的code
        topView.setProCode(providerCode);

        botView = (BottomView) findViewById(R.id.zhibo_content_single_bottom_view);
        botView.setFlag(1003);
        botView.setCallback(new BottomView.BottomCallBack() {
            @Override
            public void onSearchClick() {
            }

            @Override
            public void onHomeClick() {
                Intent intent = new Intent(ZhiBoXJContentActivity.this,
                        MainActivity.class);
                // CLEAR_TOP removes the activities stacked above an existing MainActivity, and the
                // finish() call also closes this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                ZhiBoXJContentActivity.this.finish();
            }

            @Override
            public void onBackClick() {
                ZhiBoXJContentActivity.this.finish();
            }

            @Override
            public void onShareClick() {
            }
        });

        // isFirst was set true at the top of LoadFram, so this call runs every time LoadFram runs.
        if (isFirst) {
            initSlidingMenu(false);
        }

        // Registering this activity as DialogUtils.ltt lets the 10-second wait dialog report its
        // timeout through loadTimeout, which switches to the failure layout.
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.ltt = this;
            DialogUtils.showWaitDialog(this, "加载中...", 10000);
        }
        sendZhiBoConReq();
    }

    private void initSlidingMenu(boolean isReLoad) {
    }

    /**
     * Reloads the list synchronously from ZhiBoXJMode, replacing any earlier entries, records the
     * count and refreshes the adapter. The caller's wait dialog is closed here because no
     * background work follows.
     */
    public void sendZhiBoConReq() {

        contents.clear();
        contents.addAll(ZhiBoXJMode.getZhiBoXjList());
        zhiboCount = contents.size();
        contentAdapter.notifyDataSetChanged();
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
    }

    @Override
    protected void setId() {
    }

    @Override
    protected void onResume() {
        // Skips the menu rebuild on the resume right after LoadFram and runs it with isReLoad true
        // on every later resume.
        if (!isFirst) {
            initSlidingMenu(true);
        }
        isFirst = false;
        if (topView != null) {
            topView.registerReceiverTopView();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Unregistering here pairs with the registration in onResume, so the top view's receiver
        // is active only between resume and pause.
        if (topView != null) {
            topView.unregisterReceiverTopView();
        }
        super.onPause();
    }

    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

        // Returns without feedback when DeviceState rejects the device state; otherwise a wait
        // dialog is opened, and the Handler closes it when the TIME_OUT message arrives.
        if (!DeviceState.isDeviceState(this)) {
            return;
        }
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(ZhiBoXJContentActivity.this, "加载中...", -1);
        }
        // The list position runs one ahead of the contents index, so row position 1 maps to
        // contents[0].
        position = pos - 1;
        curZhiBo = contents.get(position);
        // Queues a TIME_OUT message 15 seconds ahead so the Handler dismisses the wait dialog.
        handler.sendEmptyMessageDelayed(TIME_OUT, 15 * 1000);
        new ZhiBoPlay().execute(contents.get(position).getPlayUrl());
    }

    /**
     * Runs the play command off the UI thread. A false result covers both a missing or offline
     * device and a play call that returned false.
     */
    public class ZhiBoPlay extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {

            boolean b = false;
            Log.i("player111", "直播...." + params[0]);
            // Uses the device id saved under "devid" and sends the URL only if FrameService
            // returns a device that is not offline.
            deviceId = SharePreferenceDataUtil.getSharedStringData(
                    ZhiBoXJContentActivity.this, "devid");
            DeviceDisplay device = FrameService.getCurrentDevice(deviceId,
                    false);
            if (device != null && !device.isOffLine()) {
                b = DeviceControlImpl.getInstance(deviceId).play(params[0]);
            } else {
                Log.i("player111", "没有播放...");
            }

            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // On success the tapped row becomes the adapter's selected row and is redrawn; on
            // failure the dialog is closed and a failure message is shown.
            if (result) {
                contentAdapter.setSelectId(position);
                contentAdapter.notifyDataSetChanged();
                handler.sendEmptyMessageAtTime(TIME_OUT, 3 * 1000);
            } else {
                if (DialogUtils.isShowWaitDialog()) {
                    DialogUtils.dismissDialog();
                }
                DialogShow.showMessage(ZhiBoXJContentActivity.this, "播放失败");
                Log.i("playlog", "---> MusicListActivity ZhiBoPlay 直播失败...");
            }
        }
    }

    @Override
    public void loadTimeout() {
        loadFail();
    }

    /**
     * Message codes handled by the Handler below; a SUB_OK message must carry a Bundle with a
     * serialized ZhiBo under "zhibo" and its list index under "pos".
     */
    private static final int TIME_OUT = 1001;
    private static final int LOAD_FAIL = 1002;
    private static final int SUB_OK = 1003;
    /**
     * Built without a Looper argument, so it binds to the thread that creates the activity and
     * runs its messages on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIME_OUT:
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }
                    break;
                case LOAD_FAIL:
                    // When entries exist, the list stays visible and the failure view is hidden.
                    // When the list is empty, the failure view is shown instead; its id is the one
                    // onClick treats as a retry.
                    if (contents != null && contents.size() > 0) {
                        listview.setVisibility(View.VISIBLE);
                        loadFailLly.setVisibility(View.GONE);
                    } else {
                        listview.setVisibility(View.GONE);
                        loadFailLly.setVisibility(View.VISIBLE);
                    }
                    break;
                case SUB_OK:
                    Bundle data = msg.getData();
                    // Copies only the subscription state and subscription id onto the existing
                    // entry at pos, so the list instance the adapter holds stays the same.
                    ZhiBo subScribeInfo = (ZhiBo) data.getSerializable("zhibo");
                    int pos = data.getInt("pos");
                    contents.get(pos).setIsSubscribe(subScribeInfo.getIsSubscribe());
                    contents.get(pos).setSubscribeId(
                            subScribeInfo.getSubscribeId());
                    contentAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    // 加载失败
    private void loadFail() {
        handler.sendEmptyMessage(LOAD_FAIL);
    }

    @Override
    public void onRefresh(int id) {
    }

    @Override
    public void onLoadMore(int id) {
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // A click on the failure view retries loading with the same wait-dialog setup that
            // LoadFram uses.
            case R.id.zhibo_content_single_bottom_view:

                if (!DialogUtils.isShowWaitDialog()) {
                    DialogUtils.ltt = this;
                    DialogUtils.showWaitDialog(this, "加载中...", 10000);
                }
                sendZhiBoConReq();
                break;

            default:
                break;
        }
    }

    /**
     * Tracks whether a touch is a tap: vertical movement of more than 10 pixels from the down
     * point clears dj. On a tap release tempStartH becomes interval + startY - 30, e.g. interval
     * 40 and startY 200 give 210.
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
                tempStartH = interval + startY - 30;
            }
        }
    }

    // 订阅工具类接口监听
    private ZhiBoContentAdapter.DingYueClick dingYueClick = new ZhiBoContentAdapter.DingYueClick() {
        @Override
        public void onDingYueClick(int pos) {

            // Runs only when DeviceState.isDeviceOffLine returns true. Subscribe state "0" or "-1"
            // maps to tag "0" and "1" maps to "1"; any other value, including null, leaves the tag
            // empty. The tag, entry, provider code, index and handler are then passed to
            // DingYueUtil, and the handler's SUB_OK case writes the result back into the list.
            if (DeviceState.isDeviceOffLine(ZhiBoXJContentActivity.this)) {
                ZhiBo zhibo = contents.get(pos);
                String isSub = zhibo.getIsSubscribe();
                String tag = "";
                if ("0".equals(isSub) || "-1".equals(isSub)) {
                    tag = "0";
                } else if ("1".equals(isSub)) {
                    tag = "1";
                }

                DingYueUtil.getInstance(ZhiBoXJContentActivity.this)
                        .deviceState(tag, zhibo,providerCode, pos, handler);
            }
        }
    };



    /**
     * Back first closes an open primary or secondary drawer menu and consumes the key; the menu
     * key is always consumed; all other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (side_drawer != null
                        && (side_drawer.isMenuShowing() || side_drawer
                        .isSecondaryMenuShowing())) {
                    side_drawer.showContent();
                    return true;
                }
                b = super.onKeyDown(keyCode, event);
                break;
            case KeyEvent.KEYCODE_MENU:
                return true;
            default:
                b = super.onKeyDown(keyCode, event);
                break;
        }
        return b;
    }

    /**
     * Moves the view along a curved path: X changes linearly while Y accelerates, over one shared
     * duration set on the AnimationSet. The play page opens right after the animation starts,
     * because nothing waits for the animation to end.
     */
    public void startAnimation(View view, int fromx, int fromY, int toX,
                                int toY, long duration) {
        AnimationSet animationSet = new AnimationSet(false);
        final TranslateAnimation translateAnimation = new TranslateAnimation(
                fromx, toX, 0, 0);
        translateAnimation.setInterpolator(new LinearInterpolator());
        TranslateAnimation translateAnimation2 = new TranslateAnimation(0, 0,
                fromY, toY);
        translateAnimation2.setInterpolator(new AccelerateInterpolator());
        animationSet.addAnimation(translateAnimation2);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(duration);

        animationSet.setAnimationListener(new Animation.AnimationListener() {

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

        view.startAnimation(animationSet);

        GoToPlayPageUtil.gotoPlayPage(ZhiBoXJContentActivity.this);
    }

}
