/*
 * Builds a provider's home screen. One GET request returns text that parseTTData splits into
 * banner ads, new albums and hot singles, then fills a banner carousel, a grid of at most four
 * albums and a list of at most five singles. Four category images open other screens with fixed
 * provider codes. Tapping a single stores its position in pressIndex; PlayList1 builds a short
 * playlist JSON from the songs around it, sends it to the device in the background and, on
 * success, marks that song selected and redraws the list. allSingles, singles, zjId, zjName and
 * songCount are filled by parsing and read by the play task.
 */
package com.dravovel.hfyt.tiantian;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.image.ImageLoader;
import com.dravovel.hfyt.mode.JingCaiItem;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.MainAD;
import com.dravovel.hfyt.mode.MusicItem;
import com.dravovel.hfyt.mode.RequestParam;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.mode.TTHotSingleSong;
import com.dravovel.hfyt.musiclist.MusicListActivity;
import com.dravovel.hfyt.search.SearchActivity1;
import com.dravovel.hfyt.single.SingleActivity;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.util.GoToPlayPageUtil;
import com.dravovel.hfyt.util.ImageUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.util.Util;
import com.dravovel.hfyt.view.BottomView;
import com.dravovel.hfyt.view.CircleFlowIndicator;
import com.dravovel.hfyt.view.DialogShow;
import com.dravovel.hfyt.view.MyGridView;
import com.dravovel.hfyt.view.TopView;
import com.dravovel.hfyt.view.ViewFlow;
import com.dravovel.hfyt.wxapi.WXEntryActivity;
import com.dravovel.hfyt.zhuanji.ZhuanJiActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class TianTianActivity extends CActivity implements View.OnClickListener, TTMyListView.TTListViewHandleEvent {

    private ViewFlow ttad;
    private ImageView tt_hotsong, tt_hotrank, tt_songer, tt_song_typel;
    /**
     * Ad count from the last parse, used by loadAdData as the carousel side buffer and as the
     * factor for its start position.
     */
    private int adNum;
    private TextView biaoti;
    private MyGridView tt_new_song;
    private TTMyListView hot_single;

    protected SlidingMenu side_drawer;

    /**
     * Set true in LoadFram and cleared by the first onResume, so initSlidingMenu(false) runs at
     * creation and initSlidingMenu(true) runs on every later resume.
     */
    private boolean isFirst;
    private DisplayMetrics dm;

    private TopView topView;
    private BottomView bottomView;
    private String providerCode;
    private String providerType;
    private String columnId;
    private String title;
    private String devId;
    private String providerLogo;
    private String columnType;
    private String providername;

    private CircleFlowIndicator ttcfi;
    /**
     * endX and endY are derived from the screen size in LoadFram; interval is a dimension resource
     * that handleTouchEvent adds to the touch start Y.
     */
    private int endX, endY, interval;
    /**
     * allNewSongs keeps every parsed album; newSongs keeps the first four at most and backs the
     * grid, so grid positions index straight into newSongs.
     */
    private List<MusicItem> allNewSongs = new ArrayList<MusicItem>();
    private List<MusicItem> newSongs = new ArrayList<MusicItem>();
    private TTGrid4Adapter grid4Adapter = null;

    private ArrayList<MainAD> mainAD;

    /**
     * allSingles keeps every parsed single and is the source for playlists; singles holds
     * references to its first five at most and backs the hot list, so selection flags set on
     * allSingles show up in the list rows.
     */
    private List<SingleSong> allSingles = new ArrayList<SingleSong>();
    private List<SingleSong> singles = new ArrayList<SingleSong>();

    private TTListAdapter hotSingleAdapter;

    private TTHotSingleSong hss;

    private String providerName;
    private String zjId;
    private String zjName;
    /**
     * Total number of parsed singles as text, not the number shown; it is passed to playSpecial.
     */
    private String songCount;
    

    /**
     * Rebuilt by each PlayList1.onPreExecute and read by the following doInBackground.
     */
    private String songsJson = "";

    /**
     * List position of the last tapped single; it is written before the play task starts because
     * the task reads it in onPreExecute and onPostExecute.
     */
    private int pressIndex;
    
    private int startX, startY, moveY;
	/**
	 * Tap flag: true from ACTION_DOWN until the finger moves more than 10 px vertically.
	 */
	private boolean dj;
	/**
	 * intervalY receives the list's window position from getLocationInWindow, with x at index 0
	 * and y at index 1.
	 */
	private int tempStartH, intervalY[] = new int[2];
	/**
	 * Read from the "offline" preference; when true, the hot singles list gets no click listener,
	 * so no play task can start.
	 */
	private boolean offLine;

    
    @Override
    protected void InitView() {
        
    }
    
    @Override
    @SuppressLint("NewApi")
    protected void LoadFram() {

        setContentView(R.layout.tiantian);
        isFirst = true;
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The end point sits 50 px in from the right edge; a 720 px wide screen gives endX 670.
        endX = dm.widthPixels - 50;
        endY = 20;
        interval = (int) getResources().getDimension(R.dimen.tt_interval);
        offLine = SharePreferenceDataUtil.getSharedBooleanData(this, "offline");
        tt_new_song = (MyGridView) this.findViewById(R.id.tt_new_song);

        tt_new_song.setOnItemClickListener(new onGrid4ItemListener());

        hot_single = (TTMyListView) this.findViewById(R.id.tt_hot_singles);
        // The list forwards its touch events to handleTouchEvent through this registration.
        hot_single.setLVHE(this);
        hot_single.getLocationInWindow(intervalY);
        if(!offLine){
        	hot_single.setOnItemClickListener(new onSingleSongItemListener());
        }
        tt_hotsong = (ImageView) this.findViewById(R.id.tt_hotsong);
        tt_hotsong.setOnClickListener(this);

        tt_hotrank = (ImageView) this.findViewById(R.id.tt_hotrank);
        tt_hotrank.setOnClickListener(this);

        tt_songer = (ImageView) this.findViewById(R.id.tt_songer);
        tt_songer.setOnClickListener(this);

        tt_song_typel = (ImageView) this.findViewById(R.id.tt_song_type);
        tt_song_typel.setOnClickListener(this);

        // Every extra may be null; the title is only shown when it is non-empty and the TextView
        // exists.
        providerCode = this.getIntent().getStringExtra("providerCode");
        providerType = this.getIntent().getStringExtra("providerType");
        columnId = this.getIntent().getStringExtra("columnId");
        title = this.getIntent().getStringExtra("titleName");
        providerLogo = this.getIntent().getStringExtra("providerLogo");
        columnType = this.getIntent().getStringExtra("columnType");
        providername = this.getIntent().getStringExtra("providername");
        
        biaoti = (TextView) this.findViewById(R.id.tt_biaoti);
        if (!StringUtils.isEmpty(title) && biaoti != null) {
            biaoti.setText(title);
        }
        devId = SharePreferenceDataUtil.getSharedStringData(this, "devid");

        // The request is asynchronous and is issued before the wait dialog appears; parseTTData
        // dismisses the dialog once the response is parsed.
        sendReqGet();
        
        // The dialog is shown only if one is not already up, so a second one is never stacked on
        // the first.
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(this, "加载中...", 10 * 1000L);
        }

        topView = (TopView) this.findViewById(R.id.tt_top_view);
        // The menu button toggles the side drawer between menu and content; it does nothing while
        // side_drawer is null.
        topView.setCallBack(new TopView.TopCallBack() {
            public void onMenueClick() {
                if (null != side_drawer) {
                    if (side_drawer.isMenuShowing()) {
                        side_drawer.showContent();
                    } else {
                        side_drawer.showMenu();
                    }
                }
            }
        });
        topView.setProCode(providerCode);

        bottomView = (BottomView) this.findViewById(R.id.tt_bottom_view);
        bottomView.setFlag(1005);
        bottomView.setCallback(new BottomView.BottomCallBack() {

            public void onShareClick() {
                // The provider logo is fetched through ImageLoader, scaled to 75x75 and turned
                // into bytes for the share screen. picData stays null when there is no logo URL or
                // no bitmap. providerName is only set in PlayList1.onPreExecute, so it is null
                // here until a single has been played.
                ImageLoader imgLoader = ImageLoader.getInstance(TianTianActivity.this);
                byte[] picData = null;
                if (!StringUtils.isEmpty(providerLogo)) {
                    Bitmap bp = imgLoader.getBitmap(providerLogo);
                    if (bp != null) {
                        picData = Util.bmpToByteArray(ImageUtil.zoomBitmap(bp, 75, 75), false);
                    }
                }
                Intent intent = new Intent(TianTianActivity.this, WXEntryActivity.class);
                intent.putExtra("sendtype", 2);
                intent.putExtra("providercode", providerCode);
                intent.putExtra("pid", columnId);
                intent.putExtra("providerName", providerName);
                intent.putExtra("picData", picData);
                startActivity(intent);
            }

            // Home and back both just finish this activity.
            public void onHomeClick() {
                TianTianActivity.this.finish();
            }

            public void onBackClick() {
                TianTianActivity.this.finish();
            }

            public void onSearchClick() {
                Intent intent = new Intent();
                intent.putExtra("providerCode", providerCode);
                intent.putExtra("providerName", providerName);
                intent.setClass(TianTianActivity.this, SearchActivity1.class);
                startActivity(intent);
                overridePendingTransition(R.anim.new_push_right_in, R.anim.new_push_left_out);
            }
        });
        
        // isFirst was set true at the top of this method, so this branch runs on every LoadFram
        // call.
        if (isFirst) {
            initSlidingMenu(false);
        }
    }

    /**
     * Empty here; reload is false on creation and true on later resumes.
     */
    protected void initSlidingMenu(boolean reload) {
    }

    /**
     * Posts the fixed pair p1=v1 to the same path the GET uses. All three callbacks only call
     * super, so the response is not used.
     */
    public void sendReqPost() {
        RequestParam param = new RequestParam();
        String url = HttpClentLinkNet.getInstants().getTianTianReqPath();

        AjaxParams params = new AjaxParams();
        params.put("p1", "v1");
        
        FinalHttp ttReq = new FinalHttp();
        ttReq.post(url, params, new AjaxCallBack() {

            /**
             * 加载数据
             */
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            /**
             * 请求成功
             */
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
            }

            /**
             * 请求失败
             */
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });

    }

    public void sendReqGet() {
        String url = HttpClentLinkNet.getInstants().getTianTianReqPath();
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {

            /**
             * 加载数据
             */
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            /**
             * 请求成功
             */
            @Override
            public void onSuccess(Object t) {
                // String.valueOf turns a null result into the text "null", which is non-empty and
                // so still reaches parseTTData.
                String result = String.valueOf(t);
                if (!StringUtils.isEmpty(result)) {
                    parseTTData(result);
                }
                super.onSuccess(t);
            }

            /**
             * 请求失败
             */
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A failure is only logged; the wait dialog is not dismissed on this path.
                Log.e("error", "加载天天动听首页出错...");
                super.onFailure(t, errorNo, strMsg);

            }
        });
    }

    @Override
    protected void setId() {
        
    }

    /**
     * Splits the response into ads, albums and singles, copies the display subsets, then builds
     * the carousel, grid and list in that order, and closes the wait dialog last.
     */
    private void parseTTData(String str){
        JsonResult<JingCaiItem> result = TTParseUtil.parseTTData(str);
        mainAD = result.getMainAdList();
        allNewSongs = result.getNewSongs();
        hss = result.getSingleSongs();
        // When the parse has no singles block, allSingles keeps its previous value (the empty list
        // on first load), so songCount becomes "0" and zjName and zjId keep their old values.
        if (hss != null) {
            Log.i("test", "热门单曲个数: "+hss.getSongs().size());
            allSingles = hss.getSongs();
        }
        songCount = String.valueOf(allSingles.size());
        if (hss != null) {
            zjName = hss.getColumnName();
            zjId = hss.getColumnId();
        }
        // Copies at most four albums, so 6 parsed albums give 4 cells and 2 give 2. newSongs and
        // singles are appended to without being cleared first.
        if (allNewSongs.size() >= 4) {
            for (int i = 0; i < 4; i++) {
                newSongs.add(allNewSongs.get(i));
            }
        } else {
            for (int i = 0; i < allNewSongs.size(); i++) {
                newSongs.add(allNewSongs.get(i));
            }
        }

        // Same rule for singles with a cap of five: 12 parsed singles show 5 rows, 3 show 3.
        if (allSingles.size() >= 5) {
            for (int i = 0; i < 5; i++) {
                singles.add(allSingles.get(i));
            }
        } else {
            for (int i = 0; i < allSingles.size(); i++) {
                singles.add(allSingles.get(i));
            }
        }
        Log.i("test", "热门单曲显示个数: "+singles.size());
        loadAdData();

        setNewSongs();
        setSingleSongs();
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
    
    }
    
    /**
     * Binds the parsed ads to the ViewFlow with its circle indicator and starts automatic paging
     * every 4500 ms.
     */
    private void loadAdData() {
        adNum = mainAD.size();
        ViewFlow vflow = (ViewFlow) this.findViewById(R.id.ttad);
        CircleFlowIndicator flowIndicator = (CircleFlowIndicator) this.findViewById(R.id.ttcfi);
        vflow.setAdapter(new TTAdAdapter(this, mainAD));
        vflow.setmSideBuffer(adNum);
        vflow.setFlowIndicator(flowIndicator);
        vflow.setTimeSpan(4500L);
        // Starts far into the adapter at a multiple of the ad count; with 3 ads the selection is
        // 3000.
        vflow.setSelection(adNum * 1000);
        vflow.startAutoFlowTimer();
    }

    /**
     * A new adapter is built on each call, so the grid always shows the current newSongs.
     */
    private void setNewSongs() {
        grid4Adapter = new TTGrid4Adapter(this, newSongs);
        tt_new_song.setAdapter(grid4Adapter);
        grid4Adapter.notifyDataSetChanged();
    }

    private void setSingleSongs() {
        hotSingleAdapter = new TTListAdapter(this, singles);
        hot_single.setAdapter(hotSingleAdapter);
        hotSingleAdapter.notifyDataSetChanged();
        // Called after setAdapter because the height is computed by measuring the adapter's rows.
        setMyListHeight(hot_single);
    }

    @Override
    public void onClick(View v) {
        // Each category image opens a list screen with the TT flag, a fixed provider code, column
        // "0" and a fixed title; the singer image also forwards column type, logo and provider
        // name to MusicListActivity.
        switch (v.getId()) {
        case R.id.tt_hotsong: {
            Intent intent = new Intent(this, ZhuanJiActivity.class);
            intent.putExtra("isTT", true);
            intent.putExtra("providerCode", "26001");
            intent.putExtra("providerType", providerType);
            intent.putExtra("columnId", "0");
            intent.putExtra("titleName", "热门歌单");
            startActivity(intent);
        }

        break;
        case R.id.tt_hotrank: {
            Intent intent = new Intent(this, ZhuanJiActivity.class);
            intent.putExtra("isTT", true);
            intent.putExtra("providerCode", "26003");
            intent.putExtra("providerType", providerType);
            intent.putExtra("columnId", "0");
            intent.putExtra("titleName", "热门排行榜");
            startActivity(intent);
        }
        break;

        case R.id.tt_songer: {
            Intent intent = new Intent(this, MusicListActivity.class);
            intent.putExtra("isTT", true);
            intent.putExtra("providerCode", "26005");
            intent.putExtra("providerType", providerType);
            intent.putExtra("columnId", "0");
            intent.putExtra("titleName", "歌手");
            intent.putExtra("columnType", columnType);
            intent.putExtra("providerLogo", providerLogo);
            intent.putExtra("providername", providername);
            startActivity(intent);
        }
        break;

        case R.id.tt_song_type: {
            Intent intent = new Intent(this, ZhuanJiActivity.class);
            intent.putExtra("isTT", true);
            intent.putExtra("providerCode", "26004");
            intent.putExtra("providerType", providerType);
            intent.putExtra("columnId", "0");
            intent.putExtra("titleName", "分类");
            startActivity(intent);
        }
        break;
        }
    }

    /**
     * 点击新歌专辑
     */
    private class onGrid4ItemListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.i("luohl", "天天动听：" + position);
            // The grid was built from newSongs, so position maps straight to the album tapped.
            MusicItem mi = newSongs.get(position);
            Intent intent = new Intent(TianTianActivity.this, SingleActivity.class);
            intent.putExtra("zjId", mi.getId());
            intent.putExtra("zjName", mi.getName());
            intent.putExtra("zjPic", mi.getLogoUrl());
            intent.putExtra("providerCode", mi.getProviderCode());
            intent.putExtra("providerName", mi.getProviderName());
            intent.putExtra("titleName", mi.getName());
            intent.putExtra("providerType", providerType);
            intent.putExtra("providerLogo", providerLogo);
            // The album id is sent again under the "clumnId" key.
            intent.putExtra("clumnId", mi.getId());
            startActivity(intent);
        }
    }

    /**
     * 点击热门单曲
     */
    private class onSingleSongItemListener implements AdapterView.OnItemClickListener {

        @SuppressLint("NewApi")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stored before execute because onPreExecute reads pressIndex to build the playlist
            // window.
            pressIndex = position;
            if (DeviceState.isDeviceState(TianTianActivity.this)) {
                // The task only starts when DeviceState.isDeviceState allows it; position+1 and 0
                // become params[0] and params[1] for playSpecial.
                new PlayList1().execute(position + 1, 0);
            }
         
        }

    }

    /**
     * Play task: the playlist JSON is built on the UI thread in onPreExecute, the device call runs
     * in doInBackground, and onPostExecute updates the selection and the list on the UI thread.
     */
    public class PlayList1 extends AsyncTask<Integer, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            // The JSON opens as {"con":[ and each branch appends objects from genJsonStr1
            // separated by commas, closing with ]}. With no singles only this opening text is set.
            songsJson = "{\"con\":[";
            if (allSingles != null && allSingles.size() > 0) {
                providerName = allSingles.get(0).getProviderName();
            }
            // For the first row the playlist is the first three singles, or every single when
            // there are three or fewer; with 2 singles it is index 0 and index 1.
            if (pressIndex == 0) {
                try {
                    if (allSingles.size() > 3) {
                        for (int i = 0; i < 3; i++) {
                            SingleSong ss = allSingles.get(i);
                            if (i != (3 - 1)) {
                                songsJson = songsJson + genJsonStr1(ss) + ",";
                            } else {
                                songsJson = songsJson + genJsonStr1(ss) + "]}";
                            }
                        }
                    } else {
                        for (int i = 0; i < allSingles.size(); i++) {
                            SingleSong ss = allSingles.get(i);
                            if (i != (allSingles.size() - 1)) {
                                songsJson = songsJson + genJsonStr1(ss) + ",";
                            } else {
                                songsJson = songsJson + genJsonStr1(ss) + "]}";
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else { 
                try {
                    // 取所选歌曲前后的几首歌曲组成播放列表
                    if ((pressIndex - 3 + 1 - 1) >= 0) {
                        songsJson = songsJson + genJsonStr1(allSingles.get(pressIndex - 3 + 1 - 1)) + ",";
                    }
                    if ((pressIndex - 3 + 2 - 1) >= 0) {
                        songsJson = songsJson + genJsonStr1(allSingles.get(pressIndex - 3 + 2 - 1)) + ",";
                    }
                    if ((pressIndex - 3 + 3 - 1) >= 0) {
                        // The song at pressIndex closes the array when it is the last single;
                        // otherwise a comma follows and pressIndex+1 is tried next.
                        if (((pressIndex - 3 + 3 - 1) + 1) == allSingles.size()) {
                            songsJson = songsJson + genJsonStr1(allSingles.get(pressIndex - 3 + 3 - 1)) + "]}";
                        } else {
                            songsJson = songsJson + genJsonStr1(allSingles.get(pressIndex - 3 + 3 - 1)) + ",";
                        }

                    }
                    if (((pressIndex - 3 + 4 - 1)) != allSingles.size()) {
                        if (((pressIndex - 3 + 4 - 1) + 1) == allSingles.size()) {
                            songsJson = songsJson + genJsonStr1(allSingles.get(pressIndex - 3 + 4 - 1)) + "]}";
                        } else {
                        songsJson = songsJson + genJsonStr1(allSingles.get(pressIndex - 3 + 4 - 1)) + ",";
                        }
                        
                    }
                    // pressIndex+1 is added and closes the array only when it is below the list
                    // size. With pressIndex 4 and 10 singles the playlist is indices 1 to 5; with
                    // pressIndex 1 it is 0, 1 and 2.
                    if (((pressIndex - 3 + 5 - 1)) <= allSingles.size()) {
                        if ((pressIndex - 3 + 5 - 1) != allSingles.size()) {
                            songsJson = songsJson + genJsonStr1(allSingles.get(pressIndex - 3 + 5 - 1)) + "]}";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            boolean suc = false;
            if (device != null) {
                String pN = "", zN = "";
                try {
                    pN = URLEncoder.encode(providerName, "utf-8");
                    zN = URLEncoder.encode(zjName, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (allSingles != null) {
                    String dId = SharePreferenceDataUtil.getSharedStringData(TianTianActivity.this, "devid");
                    try {
                        // The device id is read fresh from preferences; any exception from
                        // playSpecial is logged and leaves the result false.
                        suc = DeviceControlImpl.getInstance(dId).playSpecial("26002", pN, zjId, zN, songsJson, params[0], params[1], songCount);
                    } catch (Exception e) {
                        Log.e("error", "天天播放错误：" + e.toString());
                    }

                }
            }

            return suc;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On success the "type" preference is set to "2", the tapped song becomes the only
            // selected single, and the hot list gets a new adapter over the first five singles so
            // the highlight is drawn.
            if (result) {
            		SharePreferenceDataUtil.setSharedStringData(TianTianActivity.this, "type", "2");
            		
                if (allSingles != null) {
                    for (int i = 0; i < allSingles.size(); i++) {
                        // Exactly one entry, the one at pressIndex, ends up selected; every other
                        // entry is reset to false.
                        if (pressIndex == i) {
                            allSingles.get(pressIndex).setSelect(true);
                        } else {
                            allSingles.get(i).setSelect(false);
                        }
                    }
                    // singles is rebuilt from scratch here, so it holds at most five entries again
                    // after the update.
                    singles.clear();
                    if (allSingles.size() >= 5) {
                        for (int j = 0; j < 5; j++) {
                            singles.add(allSingles.get(j));
                        }
                    }else {
                        for (int j = 0; j < allSingles.size(); j++) {
                            singles.add(allSingles.get(j));
                        }
                    }
                    
                    // 改UI
                    hotSingleAdapter = new TTListAdapter(TianTianActivity.this, singles);
                    hot_single.setAdapter(hotSingleAdapter);
                    hot_single.setSelection(pressIndex);
                    hotSingleAdapter.notifyDataSetChanged();
                    // The height is recomputed because the adapter was replaced.
                    setMyListHeight(hot_single);
                }
            } else {
                // Failure shows a retry message and leaves the list unchanged.
                DialogShow.showMessage(TianTianActivity.this, "播放专辑失败，请重试！");
                Log.i("luohl", "天天动听播放专辑失败...");
            }

            super.onPostExecute(result);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the primary or secondary side menu is open closes the menu and consumes the
        // key. MENU is always consumed without reaching super. Every other key goes to super.
        boolean flag = true;
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
                && null != side_drawer && (side_drawer.isMenuShowing() || side_drawer.isSecondaryMenuShowing())) {
            side_drawer.showContent();
        } else if (keyCode != KeyEvent.KEYCODE_MENU) {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    

    /**
     * Builds one JSON object by string concatenation. songId and index are written unquoted,
     * songName is URL-encoded as UTF-8 so characters such as quotes become percent escapes, and
     * playUrl and picUrl are inserted as they are. If encoding fails, the name is left empty.
     */
    public String genJsonStr1(SingleSong ss){

        String tempN = "";
        try {
            tempN = URLEncoder.encode(ss.getSongName(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String reStr = "{";
        reStr = reStr + "\"songId\":" + ss.getSongId() + "," + "\"index\":" + ss.getIndex() + "," + "\"songName\":" + "\"" + tempN
                + "\"," + "\"playUrl\":" + "\"" + ss.getPlayUrl() + "\"," + "\"picUrl\":" + "\"" + ss.getPicUrl() + "\"" + "}";
        return reStr;
    
    }

    
    /**
     * Sets the list's layout height to the sum of all row heights plus the dividers, so every row
     * is laid out at full height.
     */
    private void setMyListHeight(TTMyListView list) {
        TTListAdapter listAdapter = (TTListAdapter) list.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            int len = listAdapter.getCount();
            for (int i = 0; i < len; i++) {
                View listItem = listAdapter.getView(i, null, list);
                if (listItem == null) {
                    Log.i("test", "item is null");
                }
                // Both measure specs are 0, which is MeasureSpec UNSPECIFIED with size 0, so each
                // row reports its natural height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams param = list.getLayoutParams();
            // Dividers fall only between rows: 5 rows of 80 px with a 2 px divider give 400 + 2*4
            // = 408 px.
            param.height = totalHeight + (list.getDividerHeight() * (listAdapter.getCount() - 1));
            list.setLayoutParams(param);
        }
    }

    @Override
    protected void onResume() {
        // The top view's receiver is registered here and unregistered in onPause, so the two calls
        // stay paired across the visible lifetime.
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
        if (topView != null) {
            topView.unregisterReceiverTopView();
        }
        super.onPause();
    }
    

    /**
     *组合动画
     * @param startX 动画起点横坐标
     * @param startY 动画起点纵坐标
     * @param endX 动画终点横坐标
     * @param endY 动画终点纵坐标
     * @param duration 持续时间
     */
    public void startAnimation(final View view, int startX, int startY, int endX, int endY, long duration) {
        // AnimationSet(false) lets each child keep its own interpolator: X moves linearly while Y
        // accelerates, so the view travels on a curve that steepens toward the end. The duration
        // set on the set applies to both children.
        final AnimationSet set = new AnimationSet(false);
        TranslateAnimation translateAnimationX = new TranslateAnimation(startX, endX, 0, 0);// X轴变化动画
        translateAnimationX.setInterpolator(new LinearInterpolator());// 设置插值器
        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, startY, endY);// Y轴变化动画
        translateAnimationY.setInterpolator(new AccelerateInterpolator());// 设置插值器
        
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(duration);// 持续时间
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            /**
             * 动画重复时调用
             */
            @Override
            public void onAnimationRepeat(Animation animation) {
            
            }

            /**
             * 动画结束时调用
             */
            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        view.startAnimation(set);// 启动动画
        //跳转到播放界面
        GoToPlayPageUtil.gotoPlayPage(this);
    }

    
	@Override
	public void handleTouchEvent(MotionEvent event) {
		// Tap detection: DOWN records the start point, a MOVE more than 10 px vertically cancels
		// the tap, and UP on a tap stores startY plus interval; startY 120 with interval 30 gives
		// 150.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			dj = true;
			startX = (int) event.getX();
			startY = (int) event.getY();
		}
		if(event.getAction() == MotionEvent.ACTION_MOVE){
			moveY = (int) event.getY();
			if(Math.abs(moveY - startY) > 10){
				dj = false;
			}
		}
		if(event.getAction() == MotionEvent.ACTION_UP){
			if(dj){
				tempStartH = startY+interval;
			}
		}
	}
}
