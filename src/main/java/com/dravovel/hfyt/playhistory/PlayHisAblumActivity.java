/*
 * Shows the device's play history in a pull-to-refresh list and replays an entry on the device
 * when a row or its play button is tapped. LoadFram wires the views, reads the device id from
 * shared preferences and the current column id, then calls getPlayHistory, which fetches the
 * history, parses it with PlayHisAblumUtil and posts message 101 so mHandler rebuilds the adapter.
 * playHistory picks the path by channelId: "-1" goes through getZhuanJiXQ and playNoDingYue, which
 * fetch an album page and call playSpecial, while any other id calls playDingyueSpecial directly.
 * Device calls run on worker threads and report back through message 102 for success or 103 for
 * failure, which close the wait dialog.
 */
package com.dravovel.hfyt.playhistory;

import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.solvitor.cloudbox.deviceinfo.DeviceInfoListener;
import com.solvitor.cloudbox.model.SoundBoxInfo;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.PlayHistoryMode;
import com.dravovel.hfyt.mode.RequestParam;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.single.AlbumDetailsUtil;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.util.GoToPlayPageUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.SongJsonUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.SettingTopView;
import com.dravovel.hfyt.view.pull.XListView1;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class PlayHisAblumActivity extends CActivity implements XListView1.IXListViewListener, XListView1.ListViewHandleEvent {

    @Override
    protected void InitView() {
    }

    private XListView1 listview;

    private List<PlayHistoryMode> historylist = new ArrayList<PlayHistoryMode>();

    private PlayHisAdapter playHisAdpter;
    /**
     * Device id read from shared preferences; it is re-read before each device call, including
     * from worker threads.
     */
    private String deviceId = "";

    /**
     * Column id of what the device is currently playing; it is handed to the adapter once the
     * history arrives.
     */
    private String cloumnId = "";
    private int endX, endY;
    private SettingTopView topView;

    /**
     * Set by playNoDingYue on its worker thread; null when FrameService has no current device.
     */
    private DeviceDisplay curDeviceInfo;

    @Override
    protected void LoadFram() {
        // The layout, list and header are set up before getPlayHistory runs, because its result is
        // applied to listview.
        setContentView(R.layout.play_history_activity);
        listview = (XListView1) findViewById(R.id.play_history_list);
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
        listview.setXListViewListener(PlayHisAblumActivity.this, 2);
        listview.setLVHE(this);
        listview.setNoreset(false);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // endX lies 20 px beyond the right edge of the screen, e.g. 1100 for a display 1080 px
        // wide.
        endX = dm.widthPixels + 20;
        endY = 20;
        topView = (SettingTopView) findViewById(R.id.play_history_top_view);
        topView.setTitleStr("播放历史");
        topView.setRefreshFlag(-1);
        topView.setCallBack(new SettingTopView.SetCallBack() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onBackClick() {
                PlayHisAblumActivity.this.finish();
            }

        });
        // Bound first to the initially empty list, so the view has an adapter before the request
        // returns.
        playHisAdpter = new PlayHisAdapter(PlayHisAblumActivity.this, historylist, playClick);
        listview.setAdapter(playHisAdpter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Rows respond only when DeviceState reports a usable device; unlike the play
                // button, this path opens no wait dialog.
                if (DeviceState.isDeviceState(PlayHisAblumActivity.this)) {
                    // 列表第一项为下拉刷新头，点击头部或底部时不处理
                    if (historylist != null && historylist.size() > 0 && pos >= 1 && pos - 1 < historylist.size()) {
                        // The row index is shifted down by one for the header: list position 1
                        // maps to historylist entry 0.
                        PlayHistoryMode playMode = historylist.get(pos - 1);
                        playHistory(playMode);
                    }
                }
            }

        });
        deviceId = SharePreferenceDataUtil.getSharedStringData(this, "devid");
        // If no play info exists for this device, cloumnId stays an empty string.
        SoundBoxInfo soundboxInfo = DeviceInfoListener.getCurrentPlayInfo(deviceId);
        if (soundboxInfo != null) {
            cloumnId = soundboxInfo.getColumnId();
        }
        getPlayHistory();
    }

    @Override
    protected void setId() {
    }

    private void getPlayHistory() {
        // The dialog opens only if none is already showing, so it never stacks on one opened
        // elsewhere.
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(PlayHisAblumActivity.this, "加载中...", -1);
        }
        String url = HttpClentLinkNet.getInstants().getPlayHistoryUrl(deviceId);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                // With a null body nothing is posted, and the list is left as it is.
                if (t != null) {
                    // historylist is replaced by a new list here while the adapter still holds the
                    // old one, which is why the 101 case builds a new adapter instead of only
                    // notifying the old one.
                    historylist = PlayHisAblumUtil.getPlayHistoryList(t.toString());
                    // Posting to mHandler moves the view update onto the thread that created the
                    // handler.
                    Message msg = new Message();
                    msg.what = 101;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if (DialogUtils.isShowWaitDialog()) {
                    DialogUtils.dismissDialog();
                }
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there;
     * worker threads post their results to it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 101:
                    // A null or empty result leaves the current adapter in place; the dialog is
                    // closed either way.
                    if (historylist != null && historylist.size() > 0) {
                        playHisAdpter = new PlayHisAdapter(PlayHisAblumActivity.this, historylist, playClick);
                        playHisAdpter.setCloumnId(cloumnId);
                        listview.setAdapter(playHisAdpter);
                        playHisAdpter.notifyDataSetChanged();
                    }
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }
                    break;
                case 102:
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }
                    break;
                case 103:
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }
                    // The failure toast is shown after the dialog closes; 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(PlayHisAblumActivity.this, "播放失败", 0).show();
                    break;
            }
        }
    };

    private void playHistory(PlayHistoryMode playMode) {
        if (playMode != null) {
            String channelId = playMode.getChannelId();
            // An empty channel id does nothing at all.
            if (StringUtils.isNotEmpty(channelId)) {
                if ("-1".equals(channelId)) {
                    getZhuanJiXQ(playMode);
                } else {
                    // The device call blocks, so it runs off the main thread and signals its
                    // outcome by message.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            deviceId = SharePreferenceDataUtil.getSharedStringData(PlayHisAblumActivity.this, "devid");
                            // nindex and playTime go through StringToInt, so empty strings become
                            // 0.
                            boolean suc = DeviceControlImpl.getInstance(deviceId).playDingyueSpecial(playMode.getChannelId(),
                                    StringToInt(playMode.getNindex()), StringToInt(playMode.getPlayTime()));
                            if (!suc) {
                                Message msg = new Message();
                                msg.what = 103;
                                mHandler.sendMessage(msg);
                            } else {
                                mHandler.sendEmptyMessage(102);
                            }
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Play-button callback; pos comes from PlayHisAdapter and indexes historylist directly, with
     * no header offset.
     */
    private PlayHisAdapter.PlayClick playClick = new PlayHisAdapter.PlayClick() {

        @Override
        public void onPlayClick(int pos) {
            if (DeviceState.isDeviceState(PlayHisAblumActivity.this)) {
                // The wait dialog opens before playback starts, and the 102 or 103 message from
                // the play path closes it.
                if (!DialogUtils.isShowWaitDialog()) {
                    DialogUtils.showWaitDialog(PlayHisAblumActivity.this, "加载中...", -1);
                }
                if (historylist != null && historylist.size() > 0) {
                    if (pos < historylist.size()) {
                        PlayHistoryMode playMode = historylist.get(pos);
                        playHistory(playMode);
                    }
                }
            }
        }

    };

    @Override
    public void onRefresh(int id) {
    }

    @Override
    public void onLoadMore(int id) {
    }

    /**
     * Moves the view along a curve: X goes from i to x at constant speed while Y goes from j to y
     * with acceleration, both over time ms.
     */
    public void startAnimation(View view, int i, int j, int x, int y, long time) {
        // false lets each child animation keep its own interpolator instead of sharing the set's.
        AnimationSet set = new AnimationSet(false);
        TranslateAnimation a1 = new TranslateAnimation(i, x, 0, 0);
        a1.setInterpolator(new LinearInterpolator());
        TranslateAnimation a2 = new TranslateAnimation(0, 0, j, y);
        a2.setInterpolator(new AccelerateInterpolator());
        set.addAnimation(a2);
        set.addAnimation(a1);
        set.setDuration(time);
        final Animation.AnimationListener animationListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

        };

        set.setAnimationListener(animationListener);
        view.startAnimation(set);
        // The play page opens right after the animation starts, not when it ends; the listener
        // above does nothing.
        GoToPlayPageUtil.gotoPlayPage(PlayHisAblumActivity.this);
    }

    private boolean isClick;
    private int startX, startY, moveY, tempStartH, interval;

    /**
     * Tells a tap from a drag. A DOWN starts a candidate click, any MOVE more than 10 px
     * vertically from it cancels the click, and an UP that is still a click stores interval +
     * startY in tempStartH. E.g. DOWN at y=200 then MOVE to y=208 keeps the click, while MOVE to
     * y=215 cancels it.
     */
    @Override
    public void handleTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isClick = true;
            startX = (int) event.getX();
            startY = (int) event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            moveY = (int) event.getY();
            if (Math.abs(moveY - startY) > 10) {
                isClick = false;
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isClick) {
                tempStartH = interval + startY;
            }
        }
    }

    // 播放专辑：取专辑详情，将其中的歌曲封装成json，连同当前节目的 providerCode, providerName, 专辑id, 专辑名,
    // 歌曲json串和播放编号一起调播放接口
    public void getZhuanJiXQ(PlayHistoryMode playMode) {
        // Reads the device id again so the request uses the current stored value.
        deviceId = SharePreferenceDataUtil.getSharedStringData(this, "devid");
        RequestParam requestParam = new RequestParam();
        requestParam.setPid(playMode.getColumnId());
        requestParam.setProviderCode(playMode.getProviderCode());
        // The album page for this history entry is computed from its nindex.
        int pageIndex = getCurentPage(StringToInt(playMode.getNindex()));
        requestParam.setPageIndex(pageIndex + "");
        // devId is added to the request only when one is stored.
        if (StringUtils.isNotEmpty(deviceId)) {
            requestParam.setDevId(deviceId);
        }
        AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
        albumUtil.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails() {
            @Override
            public void setAlbumDetails(JsonResult<SingleSong> jsonList, boolean issus) {
                if (issus) {
                    List<SingleSong> songlist = jsonList.getList();
                    // The total count is read from the response's retMap under "count" and passed
                    // on unchanged to playSpecial.
                    String songCount = (String) jsonList.getRetMap().get("count");
                    // SongJsonUtil builds the song JSON from this page's songs and the entry's
                    // nindex.
                    String songJson = SongJsonUtil.getFiveSongJson(songlist, StringToInt(playMode.getNindex()));
                    playNoDingYue(playMode, songJson, songCount);
                } else {
                    // A failed album lookup is reported with the same message as a failed play.
                    mHandler.sendEmptyMessage(103);
                }
            }
        });
        albumUtil.getAbumDetails(requestParam);
    }

    private void playNoDingYue(PlayHistoryMode playMode, String songsJson, String songCount) {
        new Thread(new Runnable() {
            public void run() {
                deviceId = SharePreferenceDataUtil.getSharedStringData(PlayHisAblumActivity.this, "devid");
                // The device is looked up again here; with no current device, suc stays false and
                // failure is reported.
                curDeviceInfo = FrameService.getCurrentDevice(deviceId, false);
                boolean suc = false;
                if (curDeviceInfo != null) {
                    // The call targets the device id taken from curDeviceInfo, not the stored
                    // deviceId.
                    suc = DeviceControlImpl.getInstance(curDeviceInfo.getDevice().getDeviceid()).playSpecial(playMode.getProviderCode(), playMode.getProviderName(),
                            playMode.getColumnId(), playMode.getColumnName(), songsJson, StringToInt(playMode.getNindex()),
                            StringToInt(playMode.getPlayTime()), songCount);
                }
                if (!suc) {
                    Message msg = new Message();
                    msg.what = 103;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(102);
                }
            }
        }).start();

    }

    private int getCurentPage(int nIndex) {
        // Integer division by 20: nindex 45 gives page 2, 40 gives page 2, and 19 gives page 0.
        return nIndex % 20 == 0 ? nIndex / 20 : (nIndex / 20);
    }

    private int StringToInt(String str) {
        // Empty strings give 0; a non-numeric string makes Integer.valueOf throw
        // NumberFormatException.
        int re = 0;
        if (StringUtils.isNotEmpty(str)) {
            re = Integer.valueOf(str);
        }
        return re;
    }
}
