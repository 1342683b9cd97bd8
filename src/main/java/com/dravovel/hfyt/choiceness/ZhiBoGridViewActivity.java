/*
 * Shows live stations in a grid, one server page at a time, and starts playback of the station the
 * user picks, either on this phone or on a remote device. LoadFram wires the views and gives the
 * adapter the same zhibolist this activity fills, then loads page 0. Header and footer pulls move
 * pageIndex and call getZhiBoList, whose HTTP callback hands the body to parseJsonData; that
 * method replaces the list contents, undoes the page step on an empty or failed load, and stops
 * the spinners. Both onItemClick and the adapter's play-button callback record a start point and
 * call playZhibo. playZhibo either fills the global Constants and plays through MyPlayer, or sends
 * the URL to the device through the ZhiBoPlay task.
 */
package com.dravovel.hfyt.choiceness;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.solvitor.player.constant.PlayRuntimeVariable;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.mode.ZhiBo;
import com.dravovel.hfyt.myplayer.MyPlayer;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.user_action.UploadUserAction;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.DeviceUtil;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.util.GoToPlayPageUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.BottomView;
import com.dravovel.hfyt.view.DialogShow;
import com.dravovel.hfyt.view.PlayButtomView;
import com.dravovel.hfyt.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播列表选项卡
 */
public class ZhiBoGridViewActivity extends CActivity  implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener,
        AdapterView.OnItemClickListener, View.OnClickListener {
    protected SlidingMenu side_drawer;
    /**
     * Shared by reference with zhiboAdapter, so parseJsonData can clear and refill it in place and
     * one notifyDataSetChanged shows the new page.
     */
    private List<ZhiBo> zhibolist = new ArrayList<ZhiBo>();
    private GridView mGridView;
    private ZhiboGridAdapter zhiboAdapter;
    private ImageView my_cloudbox_back_img;
    private TextView titleTxt;
    /**
     * Page number passed to getZhiBoListUrl. A header pull lowers it and a footer pull raises it,
     * and a failed or empty load undoes that step.
     */
    private int pageIndex;

    private LinearLayout loadFailLly;

    private PullToRefreshView mPullToRefreshView;

    /**
     * Direction of the last page step, read to undo it. 1 follows a header pull, so a rollback
     * adds one. 0 follows a footer pull, so a rollback subtracts one. A byte field starts as 0.
     */
    private byte upAction;
    private int zhiboCount;

    private PlayButtomView buttomViews;
    private BottomView bottomView;

    /**
     * Points for the fly animation. The start is a tapped cell's position plus the zb_interval
     * dimensions; the end is fixed in LoadFram.
     */
    private int startX;
    private int startY;
    private int endX;
    private int endY;
    private int moveY;
    private int intervalX;
    private  int intervalY;
    private int tempStartH;

    private String providerCode;
    private String titleName;
    private ZhiBo curZhiBo;

    private boolean dj;

    private boolean isFirst;

    private int interval;

    /**
     * Runs on the main thread. 1001 closes the wait dialog and is posted 3 s after local playback
     * starts. 1002 shows the grid if the list has items, otherwise the failure panel. 1003 redraws
     * the grid.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what) {
                case 1001:
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }
                    break;
                case 1002:
                    if(zhibolist != null && zhibolist.size() > 0){
                        mGridView.setVisibility(View.VISIBLE);
                        loadFailLly.setVisibility(View.GONE);
                    }else{
                        mGridView.setVisibility(View.GONE);
                        loadFailLly.setVisibility(View.VISIBLE);
                    }
                    break;

                case 1003:
                    zhiboAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void InitView(){

    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.zhibo_gridview_activity);
        providerCode = getIntent().getStringExtra("providerCode");
        titleName = getIntent().getStringExtra("titleName");
        isFirst = true;
        // Paging starts at 0, which is also the floor onHeaderRefresh checks before stepping back.
        pageIndex = 0;
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.zhibo_pull_refresh_view);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mGridView = (GridView) findViewById(R.id.zhibo_pull_refresh_grid);
        my_cloudbox_back_img = (ImageView) findViewById(R.id.my_cloudbox_back_img);
        my_cloudbox_back_img.setOnClickListener(this);
        buttomViews = (PlayButtomView) findViewById(R.id.bottom_play);
        bottomView = (BottomView) findViewById(R.id.zhibo_bottom_view);
        titleTxt = (TextView) findViewById(R.id.titleName);
        loadFailLly = (LinearLayout) findViewById(R.id.load_fail_lly);

        if(titleName != null && !"".equals(titleName))
            titleTxt.setText(titleName);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: on a screen 1080 pixels wide the end point is (1030, 20).
        endX = dm.widthPixels - 50;
        endY = 20;
        intervalX = (int)getResources().getDimension(R.dimen.zb_interval_x);
        intervalY = (int)getResources().getDimension(R.dimen.zb_interval_y);
        zhiboAdapter = new ZhiboGridAdapter(this, zhibolist);
        mGridView.setAdapter(zhiboAdapter);

        // Play-button taps come back with the whole cell view, so the cell's coordinates give the
        // start point before playback.
        zhiboAdapter.setZjPlay(new ZhiboGridAdapter.IZhuanJiPaly() {
            public void play(int pos, View view) {
                startX = (int) view.getX() + intervalX;
                startY = (int) view.getY() + intervalY;
               playZhibo(pos);
            }
        });
        getZhiBoList();
    }


    @Override
    protected void setId() {

    }

    public void onClick(View v) {
        switch (v.getId()){
            case R.id.my_cloudbox_back_img:
                finish();
                break;

            default:
                break;
        }
    }

    public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
        startX = (int) view.getX() + intervalX;
        startY = (int) view.getY() + intervalY;
        playZhibo(pos);
    }


    public void onHeaderRefresh(PullToRefreshView view) {
        // At page 0 there is no earlier page, so only the header spinner is stopped and no request
        // is sent.
        if(pageIndex > 0){
            pageIndex--;
            upAction = 1;
            getZhiBoList();
        }else{
            mPullToRefreshView.onHeaderRefreshComplete("");
        }
    }

    /**
     * Example: on page 2 a footer pull requests page 3. If that request fails or returns no items,
     * pageIndex goes back to 2.
     */
    public void onFooterRefresh(PullToRefreshView view) {
        pageIndex++;
        upAction = 0;
        getZhiBoList();
    }

    /**
     * 获取直播列表
     */
    public void getZhiBoList(){
        // The dialog is opened only if none is showing, so overlapping loads share one.
        // parseJsonData or onFailure closes it.
        if(!DialogUtils.isShowWaitDialog())
            DialogUtils.showWaitDialog(this, "加载中...", -1);

       final String url = HttpClentLinkNet.getInstants().getZhiBoListUrl(pageIndex);
        Log.i("luohl", "直播详情地址："+ url);
        // Only a non-null body is parsed. parseJsonData then closes the dialog and both refresh
        // indicators.
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack(){

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                if(t != null){
                    parseJsonData(t.toString());
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Undo the step made by the pull that started this request. Both indicators are
                // stopped because either pull may have triggered it.
                if(DialogUtils.isShowWaitDialog())
                    DialogUtils.dismissDialog();
                if(upAction == 1)
                    pageIndex++;
                else if(upAction == 0){
                    pageIndex--;
                }

                mPullToRefreshView.onHeaderRefreshComplete("");
                mPullToRefreshView.onFooterRefreshComplete();
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Expects an object with rt and con. The grid contents are replaced only when rt is "1" and
     * con is non-empty, so the grid holds one page rather than a growing list.
     */
    private void parseJsonData(String js) {
        try {
            JSONObject jsObj = new JSONObject(js);
            String rt = jsObj.getString("rt");
            if(StringUtils.isNotEmpty(rt) && "1".equals(rt)){
                JSONArray array = jsObj.getJSONArray("con");
                if(array != null && array.length() != 0){
                    // The list is cleared only once new items are known to exist, so an empty page
                    // leaves the earlier items on screen.
                    zhibolist.clear();
                    for(int i = 0; i < array.length(); i++){
                        JSONObject item = array.getJSONObject(i);
                        ZhiBo zb = new ZhiBo();
                        // getString throws on a missing field and stops the loop partway. The
                        // catch then undoes the page step, and the list keeps the items added
                        // before that point.
                        zb.setId(item.getString("id"));
                        zb.setName(item.getString("name"));
                        zb.setLogoUrl(item.getString("logoUrl"));
                        zb.setFm(item.getString("remark"));
                        zb.setPlayUrl(item.getString("playUrl"));
                        zb.setProviderCode(item.getString("providerCode"));
                        zhibolist.add(zb);
                    }
                    zhiboAdapter.notifyDataSetChanged();
                }else{
                    // Empty page: undo the step so the index stays on the last page that had data.
                    if(upAction == 1){
                        pageIndex ++;
                    }else if(upAction == 0){
                        pageIndex--;
                    }
                }
            }
                // Reached for any rt value, so the dialog closes even when rt is not "1". In that
                // case pageIndex is not rolled back.
                if(DialogUtils.isShowWaitDialog())
                    DialogUtils.dismissDialog();
                Log.i("test", "消失...");
        } catch (JSONException e) {
            e.printStackTrace();
            if(DialogUtils.isShowWaitDialog())
                DialogUtils.dismissDialog();
            if(upAction == 1)
                pageIndex++;
            else if(upAction == 0)
                pageIndex--;
        }

        // Runs after both the normal path and the JSON-error path, so the spinners stop whenever a
        // body was parsed.
        mPullToRefreshView.onFooterRefreshComplete();
        mPullToRefreshView.onHeaderRefreshComplete("");
    }



    /**
     * 播放直播
     *
     * @param position
     */
    public void playZhibo(int position){
        // Nothing happens unless DeviceState.isDeviceState approves. The adapter's play button
        // runs the same check before calling in.
        if (DeviceState.isDeviceState(ZhiBoGridViewActivity.this)) {
            if (!DialogUtils.isShowWaitDialog())
                DialogUtils.showWaitDialog(ZhiBoGridViewActivity.this, "加载中...", -1);
            curZhiBo = zhibolist.get(position);
            // When the current device id equals LOCAL_PLAY_FLAG, the station plays on this phone.
            // Its data is copied into the shared Constants fields, with column id "-1" and the
            // remark used as both column and provider name, before MyPlayer starts AAC playback.
            if (Constants.LOCAL_PLAY_FLAG.equals(DeviceUtil.getInstance(ZhiBoGridViewActivity.this).getCurDeviceId())) {
                Constants.curZhiBo = zhibolist.get(position);
                Constants.curColumnId = "-1";
                Constants.curColumnName = zhibolist.get(position).getFm();
                Constants.curProCode = zhibolist.get(position).getProviderCode();
                Constants.curProName = zhibolist.get(position).getFm();
                Constants.curPlayLogo = zhibolist.get(position).getLogoUrl();
                Constants.curSongUrl = zhibolist.get(position).getPlayUrl();
                Constants.curSongName = zhibolist.get(position).getName();


                MyPlayer.getInstance(this).mPlay(50, PlayRuntimeVariable.CurrentPlayType.AAC_PLAY, "");
                // The wait dialog is closed by message 1001 three seconds later, not by a result
                // from the player.
                handler.sendEmptyMessageDelayed(1001, 3 * 1000);
            }else {
                // Any other device: ZhiBoPlay sends the play URL off the main thread and closes
                // the dialog itself when it finishes.
                new ZhiBoPlay().execute(zhibolist.get(position).getPlayUrl());
            }

            //上报数据

            UploadUserAction.UploadAction("0", zhibolist.get(position).getId(), zhibolist.get(position).getProviderCode(), "1" , "ZhiBoGridViewActivity");
        }
    }


    /**
     * Moves the view from (startX, startY) to (endX, endY) over one duration. The horizontal move
     * is linear while the vertical move accelerates, which bends the path. The play page opens
     * right after the animation starts, not in onAnimationEnd.
     */
    public void startAnimation(final View view ,int startX, int startY, int endX, int endY, long duration) {
        TranslateAnimation translateAnimationY,translateAnimationX;
        // false lets each child keep its own interpolator instead of sharing the set's.
        AnimationSet set=new AnimationSet(false);

        translateAnimationX=new TranslateAnimation(startX, endX,0,  0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationY=new TranslateAnimation(0, 0, startY, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());

        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(duration);
/*监听动画的开始、结束、重复*/
        set.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
            }
        });

        view.startAnimation(set);

        GoToPlayPageUtil.gotoPlayPage(this);

    }



    /**
     * Sends a play URL to the device chosen in preferences off the main thread, then reports the
     * outcome on the main thread.
     */
    public class ZhiBoPlay extends AsyncTask<String, Void, Boolean>{
        @Override
        protected Boolean doInBackground(String... params) {
            boolean suc = false;
            Log.i("luo111", "直播...." +params[0]);
            // The device id comes from the "devid" preference, not from the DeviceUtil lookup used
            // in playZhibo.
            String deviceId = 	SharePreferenceDataUtil.getSharedStringData(ZhiBoGridViewActivity.this,"devid");
            DeviceDisplay device= FrameService.getCurrentDevice(deviceId, false);
            curZhiBo.getIsSubscribe();
            // An unknown or offline device is not contacted, and the task reports false.
            if(device!=null&&!device.isOffLine())
            {
                suc=DeviceControlImpl.getInstance(deviceId).play(params[0]);
            }else{
                Log.i("luo111", "没有播放...");

            }
            return suc;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Either way the wait dialog opened in playZhibo is closed. Only a failure shows the
            // "播放失败" message.
            if(!result){
                if(DialogUtils.isShowWaitDialog())
                    DialogUtils.dismissDialog();
                DialogShow.showMessage(ZhiBoGridViewActivity.this, "播放失败");
                Log.i("luohl", "---> MusicListActivity ZhiBoPlay 直播失败...");
                return;
            }
            if(DialogUtils.isShowWaitDialog())
                DialogUtils.dismissDialog();

        }
    }

    //侧滑设置不显示
    private void initSlidingMenu(boolean islogin) {

    }

    @Override
    protected void onPause() {
        // Paired with registBrocast in onResume. The null check covers calls made before LoadFram
        // has set the view.
        if(buttomViews != null){
            buttomViews.CancalReceiver();
        }

        super.onPause();
    }
    @Override
    protected void onResume() {

        if(buttomViews != null){
            buttomViews.registBrocast();
        }

        super.onResume();
    }
}
