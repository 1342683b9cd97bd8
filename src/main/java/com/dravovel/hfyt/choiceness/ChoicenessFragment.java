/*
 * Builds a home screen that loads a home-page payload over HTTP, shows its banners in an
 * auto-scrolling flow view, and puts the first four albums of the first category on four corner
 * buttons. It also rotates a one-line news ticker. Network callbacks and worker threads report
 * back by posting numbered messages to mHandler: 101 fills the views, 102 starts playback, 103
 * dismisses the wait dialog, 104 reports a failed play and 105 advances the ticker. The category
 * list and the ticker thread are static, so every instance of the fragment shares them.
 */
package com.dravovel.hfyt.choiceness;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.solvitor.player.constant.PlayRuntimeVariable;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.classifycontent.AlbumMode;
import com.dravovel.hfyt.classifycontent.BannerMode;
import com.dravovel.hfyt.classifycontent.ClassifyAdAdapter;
import com.dravovel.hfyt.common.CFragment;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.jincai.MyListView;
import com.dravovel.hfyt.main1.MainActivity;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.RequestParam;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.mode.ZhiBo;
import com.dravovel.hfyt.musichtml.MusicHtmlActivity;
import com.dravovel.hfyt.myplayer.MyPlayer;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.single.AlbumDetailsUtil;
import com.dravovel.hfyt.single.SingleActivity;
import com.dravovel.hfyt.util.DeviceUtil;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.util.GoToPlayPageUtil;
import com.dravovel.hfyt.util.LuboUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.SongJsonUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.CircleFlowIndicator1;
import com.dravovel.hfyt.view.ViewFlow1;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 颐天首页精彩版首页
 *
 */
public class ChoicenessFragment extends CFragment implements View.OnClickListener {

    /*声明句柄*/
    private MainActivity activity;
    /**
     * Root view inflated in onCreateView; loadAdData looks up the banner views through it, so it
     * must exist before message 101 arrives.
     */
    private View view;
    /**
     * Screen metrics, read once in onCreateView to derive endX.
     */
    private DisplayMetrics dm;
    /*轮播广告条数*/
    private List<BannerMode> bannerList = new ArrayList<BannerMode>();
    /*首页数据*/
    private ChoicenessData choicenessData;
    /*轮播广告*/
    private ViewFlow1 vflow;
    /*分类展示集合*/
    private static List<ChoicenessTypeMode> typeAllList = new ArrayList<ChoicenessTypeMode>();

    private LinearLayout mainLayout;
    private LinearLayout loadFailLly;

    /*播放的是专集还是专辑，0是专集，1是专辑，-1未播放*/
    private int playFlag = -1;
    /*当前正在播放的专辑*/
    private AlbumMode playAlbum = null;

    /**
     * endX and endY are set from the screen size in onCreateView; the values passed to
     * startAnimation come from its own parameters.
     */
    private int startX, startY, endX, endY;


    /**
     * Corner buttons map to album positions as topleft 0, topright 1, bottomright 2 and bottomleft
     * 3; the same mapping is used by loadChoiceTypeData, onClick and setPlayBackground.
     */
    ImageView topleftButton;
    ImageView toprightButton;
    ImageView bottomleftButton;
    ImageView bottomrightButton;
    /**
     * Text labels over the corners; each gets its tilt from setDegrees in onCreateView.
     */
    QingxieTextView topleftText;
    QingxieTextView toprightText;
    QingxieTextView bottomleftText;
    QingxieTextView bottomrightText;

    /**
     * Shared by both drawable builders; setRotate resets the matrix before each angle, so earlier
     * rotations do not add up.
     */
    private Matrix matrix = new Matrix();
    /**
     * Each corner has a black image for idle and a red image for the album now playing; all eight
     * are rotated copies of two source bitmaps.
     */
    Drawable bottomrightRed, bottomrightBlack;
    Drawable topleftRed, topleftBlack;
    Drawable bottomleftRed, bottomleftBlack;
    Drawable toprightRed, toprightBlack;

    /**
     * Ticker container; message 105 hides it when the news list is empty and shows it otherwise.
     */
    private RelativeLayout main_news_intent;
    private TextView main_news_text;
    /**
     * News items, filled by getHitFMRecommendMessage and read by the ticker click handler and by
     * message 105.
     */
    public List<HitFMRecommendMessage> lists = new ArrayList<HitFMRecommendMessage>();
    /**
     * Index of the news item on screen; message 105 advances it and wraps it back to 0.
     */
    private int news_message_position=0;

    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host to be a MainActivity, and a ClassCastException is thrown for
        // any other host.
        this.activity = (MainActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.main_choiceness_scyt, null);

        main_news_text = (TextView) view.findViewById(R.id.main_news_text);
        main_news_intent = (RelativeLayout) view.findViewById(R.id.main_news_intent);

        // Opens the news item now on screen. Type "1" opens SingleActivity and passes relevanceId
        // both as zjId and as clumnId. Type "2" opens linkUrl as given in MusicHtmlActivity. Types
        // "3", "4" and "5" first prefix BaseAddr and "/". For example, linkUrl "a.html" becomes
        // BaseAddr + "/a.html". Only type "4" adds the linktype extra. Any other type does
        // nothing.
        main_news_intent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String stye = lists.get(news_message_position).getType();
                String providerCode=lists.get(news_message_position).getProviderCode();
                String relevanceId=lists.get(news_message_position).getRelevanceId();
                lists.get(news_message_position).getRelevanceName();
                String linkUrl=lists.get(news_message_position).getLinkUrl();
                lists.get(news_message_position).getSort();
                String title=lists.get(news_message_position).getName();
                if ("1".equals(stye)) {
                    Intent intent = new Intent(activity,
                            SingleActivity.class);
                    intent.putExtra("zjId",relevanceId);
                    intent.putExtra("zjName", "");
                    intent.putExtra("zjPic", "");
                    intent.putExtra("providerCode", providerCode);
                    intent.putExtra("providerName", "");
                    intent.putExtra("titleName","");
                    intent.putExtra("providerType","");
                    intent.putExtra("providerLogo","-2");
                    intent.putExtra("clumnId", relevanceId);
                    intent.putExtra("isTab",true);
                    activity.startActivity(intent);
                }else if ("2".equals(stye)){
                    // Type "2" treats linkUrl as a complete address and does not prefix the base.
                    Intent intent=new Intent(activity,MusicHtmlActivity.class);
                    intent.putExtra("htmlurl",linkUrl);
                    intent.putExtra("htmltitle",title);
                    intent.putExtra("providerLogo", "-2");
                    activity.startActivity(intent);
                }else if ("3".equals(stye)){
                    Intent intent=new Intent(activity,MusicHtmlActivity.class);
                    String url=HttpClentLinkNet.BaseAddr+"/"+linkUrl;
                    intent.putExtra("htmlurl",url);
                    intent.putExtra("htmltitle",title);
                    intent.putExtra("providerLogo", "-2");
                    activity.startActivity(intent);
                }else if ("4".equals(stye)){
                    Intent intent=new Intent(activity,MusicHtmlActivity.class);
                    String url=HttpClentLinkNet.BaseAddr+"/"+linkUrl;
                    intent.putExtra("htmlurl",url);
                    intent.putExtra("htmltitle",title);
                    intent.putExtra("linktype","4");
                    intent.putExtra("providerLogo", "-2");
                    activity.startActivity(intent);
                }else if ("5".equals(stye)){
                    Intent intent=new Intent(activity,MusicHtmlActivity.class);
                    String url=HttpClentLinkNet.BaseAddr+"/"+linkUrl;
                    intent.putExtra("htmlurl",url);
                    intent.putExtra("htmltitle",title);
                    intent.putExtra("providerLogo", "-2");
                    activity.startActivity(intent);
                }
            }
        });


        // The end point is taken from the right edge of the screen. For example, on a screen 1080
        // pixels wide endX is 1030, and endY is fixed at 20.
        dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        endX = dm.widthPixels - 50;
        endY = 20;
        mainLayout = (LinearLayout) view.findViewById(R.id.scyt_linearlayout_news_main);
        loadFailLly = (LinearLayout) view.findViewById(R.id.scyt_choiceness_load_fail_lly);
        loadFailLly.setOnClickListener(this);
        // Only starts the request; its result is applied by message 101, which needs the corner
        // text views that are looked up below.
        getChoicenessData();

        topleftButton = (ImageView) view.findViewById(R.id.topleft);
        toprightButton = (ImageView) view.findViewById(R.id.topright);
        bottomleftButton = (ImageView) view.findViewById(R.id.bottomleft);
        bottomrightButton = (ImageView) view.findViewById(R.id.bottomright);
        topleftText = (QingxieTextView) view.findViewById(R.id.topleftText);
        // Each label's tilt is chosen per corner: top-left and bottom-right use -45 degrees,
        // top-right and bottom-left use +45.
        topleftText.setDegrees(-45f);
        toprightText = (QingxieTextView) view.findViewById(R.id.toprightText);
        toprightText.setDegrees(45f);
        bottomleftText = (QingxieTextView) view.findViewById(R.id.bottomleftText);
        bottomleftText.setDegrees(45f);
        bottomrightText = (QingxieTextView) view.findViewById(R.id.bottomrightText);
        bottomrightText.setDegrees(-45f);
        topleftButton.setOnClickListener(this);
        toprightButton.setOnClickListener(this);
        bottomleftButton.setOnClickListener(this);
        bottomrightButton.setOnClickListener(this);
        view.findViewById(R.id.add).setOnClickListener(this);
        // Both drawable sets must be built before any background is assigned; every corner starts
        // black until setPlayBackground marks one red.
        setBlackDrawable();
        setRedDrawable();
        topleftButton.setBackground(topleftBlack);
        toprightButton.setBackground(toprightBlack);
        bottomrightButton.setBackground(bottomrightBlack);
        bottomleftButton.setBackground(bottomleftBlack);
        return view;
    }


    /**
     * Called on each resume. A non-null result replaces the news list and posts 105 at once so an
     * item shows without waiting. It then starts the shared ticker thread if none exists, or
     * points the existing thread at this fragment's handler. A null result leaves the list and the
     * ticker unchanged.
     */
    public void getHitFMRecommendMessage() {
        GetHitFMRecommendMessageList list = new GetHitFMRecommendMessageList();
        list.setListListener(new GetHitFMRecommendMessageList.HitFMRecommendMessageListListener() {
            @Override
            public void setHitFMRecommendMessageList(List<HitFMRecommendMessage> lists1) {
                if (lists1!=null) {
                    lists.clear();
                    lists.addAll(lists1);
                    // The immediate 105 advances the position before showing. Starting from
                    // position 0 with three items, 0 >= 2 is false, so index 1 is shown first.
                    Message message=new Message();
                    message.what=105;
                    mHandler.sendMessage(message);
                    if (updateMessge == null) {
                        updateMessge = new UpdateMessge();
                        updateMessge.setHandler(mHandler);
                        updateMessge.start();
                    }else {
                        updateMessge.setHandler(mHandler);
                    }
                }
            }
        });
        list.sendHitFMRecommendMessageUrl("3");
    }


    /**
     * 加载精彩推荐首页的数据
     */
    public void getChoicenessData() {
        // Shows the wait dialog only when none is open, so a retry does not stack dialogs; the
        // handler branches and failure paths close it.
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(activity, "加载中", -1L);
        }
        String url = HttpClentLinkNet.getInstants().getChoicenessDataUrl();
        AjaxParams params = new AjaxParams();
        // The phone number is sent as mobileId only when a user object is present; command "2" is
        // sent in every case.
        if (Constants.userMode != null) {
            params.put("mobileId", Constants.userMode.getPhone());
        }
        params.put("command", "2");
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                String str = String.valueOf(t);
                System.out.println("首页返回>>>>" + str);
                if (StringUtils.isNotEmpty(str)) {
                    // The banner list is replaced only when the payload has one, so older banners
                    // stay if it is missing.
                    choicenessData = ChoisenessDataUtil.getChoicenessData(str);
                    if (choicenessData != null && choicenessData.getBannerList() != null) {
                        bannerList.clear();
                        bannerList.addAll(choicenessData.getBannerList());
                    }

                    // The category list decides success. If it is present, it is copied, filtered,
                    // and then 101 is posted. If it is missing, the retry panel is shown instead.
                    if (choicenessData != null && choicenessData.getChoicenessList() != null) {
                        typeAllList.clear();
                        typeAllList.addAll(choicenessData.getChoicenessList());
                        // Filtering runs before 101 is posted, so the corner buttons and
                        // getIndexByUrl see only the categories the user chose.
                        filterType();
                        Message msg = new Message();
                        msg.what = 101;
                        mHandler.sendMessage(msg);
                    } else {
                        // The failure panel is clickable; onClick calls getChoicenessData again
                        // for a retry.
                        mainLayout.setVisibility(View.INVISIBLE);
                        loadFailLly.setVisibility(View.VISIBLE);
                        if (DialogUtils.isShowWaitDialog()) {
                            DialogUtils.dismissDialog();
                        }
                    }
                }
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo,
                                  String strMsg) {
                // A transport failure produces the same retry panel as a payload with no
                // categories.
                mainLayout.setVisibility(View.INVISIBLE);
                loadFailLly.setVisibility(View.VISIBLE);
                if (DialogUtils.isShowWaitDialog()) {
                    DialogUtils.dismissDialog();
                }
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * On the first run after the "firstset" flag is true, the flag is cleared and the full list is
     * kept. Otherwise the comma-separated "showtype" ids select categories. The outer loop runs
     * over typeAllList, so the server order is kept. For example, showtype "b,a" on [a,b,c] gives
     * [a,b]. A repeated id such as "a,a" adds that category twice. An empty preference, or one
     * that splits into zero parts such as ",", leaves the list unchanged.
     */
    public void filterType() {
        if (SharePreferenceDataUtil.getSharedBooleanData(activity, "firstset")) {
            SharePreferenceDataUtil.setSharedBooleanData(activity, "firstset", false);
        } else {
            String showTypes = SharePreferenceDataUtil.getSharedStringData(activity, "showtype");
            if (!StringUtils.isEmpty(showTypes)) {
                String[] showType = showTypes.split(",");
                if (showType.length > 0) {
                    List<ChoicenessTypeMode> temp = new ArrayList<ChoicenessTypeMode>();
                    for (int j = 0; j < typeAllList.size(); j++) {
                        for (int i = 0; i < showType.length; i++) {
                            if (showType[i].equals(typeAllList.get(j).getId())) {
                                temp.add(typeAllList.get(j));
                            }
                        }
                    }
                    typeAllList.clear();
                    typeAllList.addAll(temp);
                }
            }
        }
    }


    /**
     * 加载轮播广告数据
     */
    private void loadAdData() {
        // Runs each time 101 arrives, so the adapter is rebuilt over the current banner list.
        int adNum = bannerList.size();

        vflow = (ViewFlow1) view.findViewById(R.id.scyt_choiceness_viewflow);
        CircleFlowIndicator1 flowIndicator = (CircleFlowIndicator1) view.findViewById(R.id.scyt_choiceness_viewflowindic);

        vflow.setAdapter(new ClassifyAdAdapter(activity, bannerList));
        vflow.setmSideBuffer(adNum);
        vflow.setFlowIndicator(flowIndicator);
        vflow.setTimeSpan(4500);
        // The side buffer is set to the banner count, the time span to 4500, and the starting
        // selection to the count times 1000. For example, 4 banners start at selection 4000.
        vflow.setSelection(adNum * 1000);
        vflow.startAutoFlowTimer();
    }


    /**
     * 加载分类数据
     */
    private void loadChoiceTypeData() {
        // Only the first category is used, and it must hold at least four albums; otherwise get
        // throws IndexOutOfBoundsException. Albums 0 to 3 go to top-left, top-right, bottom-right
        // and bottom-left, matching the indices used in onClick.
        topleftText.setText(typeAllList.get(0).getAlbumlist().get(0).getAlbumName());
        toprightText.setText(typeAllList.get(0).getAlbumlist().get(1).getAlbumName());
        bottomrightText.setText(typeAllList.get(0).getAlbumlist().get(2).getAlbumName());
        bottomleftText.setText(typeAllList.get(0).getAlbumlist().get(3).getAlbumName());
    }

    /**
     * 动态设置ListView高度，以完整显示所有内容
     */
    public void setListViewHeightBasedOnChildren(MyListView listView) {
        // 获取ListView对应的Adapter
        ChoicenessTypeAdapter listAdapter = (ChoicenessTypeAdapter) listView.getAdapter();
        // Sums the measured height of every item plus one divider between each pair and stores the
        // total through setCurheight. For example, 3 items of 100 px with a 2 px divider give 300
        // + 2 × 2 = 304. measure(0, 0) passes an UNSPECIFIED spec in both directions, so each item
        // reports its natural size.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount(); // 获取子项个数
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView); // listAdapter.getView(i,
            // null,
            // listView)返回一个视图
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setCurheight(params.height);
    }

    /**
     * Same calculation as setListViewHeightBasedOnChildren, but for a list backed by
     * ChoicenessHotAdapter; any other adapter type makes the cast throw.
     */
    public void setHotListViewHeightBasedOnChildren(MyListView listView) {
        // 获取ListView对应的Adapter
        ChoicenessHotAdapter listAdapter = (ChoicenessHotAdapter) listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount(); // 获取子项个数
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView); // listAdapter.getView(i,
            // null,
            // listView)返回一个视图
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setCurheight(params.height);
    }


    /**
     * 播放分类下面的专集或者专辑
     */
    private void playAlbumOrSong() {
        if (playFlag == 0 && playAlbum == null) {
            return;
        }
        // The URL is stored on the activity before anything plays, so the next tap on the same
        // album and getIndexByUrl both treat it as current.
        activity.setCurPlayUrl(playAlbum.getPlayUrl());
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(activity, "加载中...", -1L);
        }


        // This branch handles the local device playing a type "4" album. The album is wrapped as a
        // ZhiBo, and the shared Constants fields that describe the current item are filled.
        // luboType "1" hands the album id to LuboUtil. Any other luboType plays curSongUrl through
        // MyPlayer as LIVE.
        if (Constants.LOCAL_PLAY_FLAG.equals(DeviceUtil
                .getInstance(activity).getCurDeviceId()) && "4".equals(playAlbum.getType())) {
            ZhiBo zhibo = new ZhiBo();
            zhibo.setId(playAlbum.getId());
            zhibo.setFm(playAlbum.getAlbumName());
            zhibo.setLogoUrl(playAlbum.getLogo());
            zhibo.setPlayUrl(playAlbum.getPlayUrl());
            zhibo.setName(playAlbum.getAlbumName());
            Constants.curZhiBo = zhibo;
            Constants.curColumnId = "-1";
            Constants.curColumnName = (playAlbum.getAlbumName());
            Constants.curProCode = (playAlbum.getProviderId());
            Constants.curProName = playAlbum.getProviderName();
            Constants.curPlayLogo = (playAlbum.getLogo());
            Constants.curSongName = playAlbum.getAlbumName();
            Constants.luboType = playAlbum.getluboType();
            LuboUtil luboytil = LuboUtil.getInstance(activity);
            if (playAlbum.getluboType() != null && playAlbum.getluboType().equals("1")) {
                Constants.luboPlayUrl = playAlbum.getPlayUrl();
                luboytil.setAcAndChnnelId(playAlbum.getluboAlbumId());
            } else {

                Constants.curSongUrl = playAlbum.getPlayUrl();
                MyPlayer.getInstance(activity).mPlay(50, PlayRuntimeVariable.CurrentPlayType.LIVE,"");
            }

            mHandler.sendEmptyMessageAtTime(103, 1000L);

        } else if ("4".equals(playAlbum.getType())) {
            playCloundZhibo(playAlbum.getPlayUrl());
        } else {
            playFlag = 0;
            getZhuanJiXQ();
        }
    }

    /**
     * Returns curIndex / 20 in both branches. For example, 45 gives 2, 40 gives 2 and 0 gives 0.
     */
    private int getCurentPage(int curIndex) {
        if (curIndex % 20 == 0) {
            return curIndex / 20;
        }
        return curIndex / 20;
    }

    /**
     * @描述：获取专辑，专集详情
     */
    public void getZhuanJiXQ() {
        // The request fields are filled only when playFlag is 0: album id, provider id, page 0 and
        // the saved device id if there is one. On success, the songs are copied and "count" is
        // read from the result map. The local device then plays the list in the app, and a remote
        // device gets the five-song JSON pushed to it. An unsuccessful or null result does nothing
        // here.
        String deviceId = SharePreferenceDataUtil.getSharedStringData(activity, "devid");
        RequestParam rp = new RequestParam();
        if (playFlag == 0) {
            rp.setPid(playAlbum.getAlbumId());
            rp.setProviderCode(playAlbum.getProviderId());
            int pageIndex = getCurentPage(0);
            rp.setPageIndex(pageIndex + "");
            if (StringUtils.isNotEmpty(deviceId)) {
                rp.setDevId(deviceId);
            }
        }

        AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
        albumUtil.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails() {
            @Override
            public void setAlbumDetails(
                    JsonResult<SingleSong> jsonList, boolean isSuccess) {
                if (isSuccess && jsonList != null) {
                    List<SingleSong> songlist = new ArrayList<SingleSong>();
                    songlist.clear();
                    songlist.addAll(jsonList.getList());
                    String songCount = jsonList.getRetMap().get("count");
                    int pressIndex = 0;
                    if (playFlag == 0) {
                        pressIndex = 0;
                    }
                    // 处理
                    String songJson = SongJsonUtil.getFiveSongJson(songlist,
                            pressIndex);
                    int index = 0;
                    if (pressIndex != 0) {
                        index = pressIndex;
                    }
                    if (DeviceUtil.getInstance(activity).getCurDeviceId()
                            .equals(Constants.LOCAL_PLAY_FLAG)) {// 播放本地
                        playLocalSong(songlist, index);

                    } else {
                        // 处理音乐播放
                        playNoDingYue(songJson, songCount, 1, songlist);
                    }
                }
            }
        });
        albumUtil.getAbumDetails(rp);
    }


    /**
     * 推送给设备播放非订阅歌曲
     *
     * @param songsJson 歌曲json
     */
    private void playNoDingYue(final String songsJson,
                               final String songCount, final int index,
                               final List<SingleSong> songlist) {
        // Looks up the saved device and, for playFlag 0, sends a playSpecial command with
        // provider, album and song data. The work runs on a new thread, and the outcome returns as
        // 103 on success or 104 otherwise, so the dialog and toast are handled on the handler's
        // thread. A missing device counts as failure.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean suc = false;
                String deviceId = SharePreferenceDataUtil.getSharedStringData(
                        activity, "devid");
                DeviceDisplay curDeviceInfo = FrameService.getCurrentDevice(deviceId, false);
                if (curDeviceInfo != null) {
                    if (playFlag == 0) {
                        String preName = "";
                        // The first song's provider name and the album name are URL-encoded only
                        // when they are non-empty; otherwise empty strings are sent. The list must
                        // hold at least one song because get(0) is read.
                        if (StringUtils
                                .isNotEmpty(songlist.get(0).getProviderName())) {
                            preName = URLEncoder.encode(songlist.get(0)
                                    .getProviderName());
                        }
                        String columnName = "";
                        if (StringUtils
                                .isNotEmpty(playAlbum.getAlbumName())) {
                            columnName = URLEncoder.encode(playAlbum
                                    .getAlbumName());
                        }
                        // 处理歌曲播放命令
                        suc = DeviceControlImpl
                                .getInstance(curDeviceInfo.getDevice().getDeviceid())
                                .playSpecial(
                                        playAlbum.getProviderId(),
                                        preName,
                                        playAlbum.getAlbumId(),
                                        columnName,
                                        songsJson, index, 0, songCount);
                    }
                }

                if (suc) {
                    Message msg = new Message();
                    msg.what = 103;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 104;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Builds two translations, one on X with linear timing and one on Y with accelerating timing.
     * Under a shared duration they form a curved path. The play page opens right after the
     * animation starts; the listener callbacks are empty, so nothing waits for the end.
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
        GoToPlayPageUtil.gotoPlayPage(activity);

    }

    /**
     * 获取的是本地歌曲
     */
    private void playLocalSong(List<SingleSong> songlist, int pos) {

        // A non-empty list is copied into Constants.curSongList, and the song at pos with its
        // album details fills the shared current-play fields. MyPlayer then starts in ON_DEMAND
        // mode and the dialog is closed. pos must be a valid index. A null or empty list posts 104
        // instead, which closes the dialog and shows "播放失败".
        if (songlist != null && songlist.size() > 0) {
            Constants.curSongList.clear();
            Constants.curSongList.addAll(songlist);
            Constants.curSong = songlist.get(pos);
            Constants.curColumnId = (playAlbum.getAlbumId());
            Constants.curColumnName = (playAlbum.getAlbumName());
            Constants.curProCode = (songlist.get(pos).getProviderCode());
            Constants.curProName = songlist.get(pos).getProviderName();
            Constants.curPlayLogo = (playAlbum.getLogo());
            Constants.curSongUrl = songlist.get(pos).getPlayUrl();
            Constants.curSongName = songlist.get(pos).getSongName();
            MyPlayer.getInstance(activity).mPlay(51, PlayRuntimeVariable.CurrentPlayType.ON_DEMAND,"");
            if (DialogUtils.isShowWaitDialog()) {
                DialogUtils.dismissDialog();
            }

        } else {
            mHandler.sendEmptyMessage(104);
        }
    }

    /**
     * 推送给设备播放非订阅直播
     *
     * @param playUrl 直播地址
     */
    private void playCloundZhibo(final String playUrl) {
        // Pushes the stream URL only when the saved device is found and not offline; otherwise it
        // logs and reports failure. Either outcome returns through 103 or 104.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean suc = false;
                String deviceId = SharePreferenceDataUtil.getSharedStringData(activity, "devid");
                DeviceDisplay device = FrameService.getCurrentDevice(deviceId, false);
                if (device != null && !device.isOffLine()) {
                    suc = DeviceControlImpl.getInstance(deviceId).play(playUrl);
                } else {
                    Log.i("luo111", "没有播放...");
                }
                if (suc) {
                    Message msg = new Message();
                    msg.what = 103;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 104;
                    mHandler.sendMessage(msg);
                }

            }
        }).start();
    }

    /**
     * Static, so there is one ticker thread across instances. onDestroy interrupts and clears it,
     * and the next getHitFMRecommendMessage starts a fresh one.
     */
    private static UpdateMessge updateMessge = null;

    @Override
    public void onDestroy() {
        if (updateMessge != null && updateMessge.isAlive()) {
            // The interrupt wakes the thread from sleep, and the resulting InterruptedException
            // makes run return.
            updateMessge.interrupt();
        }
        updateMessge = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Refreshes the news on every resume. Each refresh posts 105, so the shown item also
        // advances by one.
        getHitFMRecommendMessage();
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown again, this restores the top bar, repaints the corners to
        // match the current play URL, and reloads once if the login state changed. The flag is
        // cleared before the reload so a repeat show does not reload again.
        if (!hidden) {
            activity.topView.setShowDevice(true, "");
            activity.topView.setBackBtnvisibility(View.GONE);
            activity.topView.setSearchBtnvisibility(View.VISIBLE);
            setPlayBackground(getIndexByUrl(activity.getCurPlayUrl()));
            if (Constants.login_state_ischange) {
                Constants.login_state_ischange = false;
                getChoicenessData();
            }
        }
    }

    /**
     * Searches only the first category's albums for a play URL equal to curPlayUrl. For example, a
     * match on the third album returns 2, which makes bottom-right red. It returns -1 when there
     * is no match or no categories, and setPlayBackground then paints all four corners black.
     */
    private int getIndexByUrl(String curPlayUrl) {
        if (typeAllList.size() != 0) {
            List<AlbumMode> albumModeList = typeAllList.get(0).getAlbumlist();
            for (int i = 0; i < albumModeList.size(); i++) {
                if (albumModeList.get(i).getPlayUrl().equals(curPlayUrl)) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Created on the first "+" tap and reused afterwards.
     */
    CustomFragment customFragment;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topleft:
                playandsetBackground(0);
                break;
            case R.id.bottomleft:
                playandsetBackground(3);
                break;
            case R.id.topright:
                playandsetBackground(1);
                break;
            case R.id.bottomright:
                playandsetBackground(2);
                break;
            // Hides the currently selected main fragment and adds the custom fragment under tag
            // "search", or calls its onResume if it is already added. The transaction goes on the
            // back stack so Back returns here. The top bar then shows its back button and title.
            case R.id.add://+按钮
                if (customFragment == null) {
                    customFragment = new CustomFragment();
                    customFragment.setcustomList(typeAllList);
                }
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.hide(activity.fragments.get(activity.selectIndex));
                if (customFragment.isAdded()) {
                    customFragment.onResume();
                } else {
                    transaction.add(R.id.scyt_mainFragment, customFragment, "search");
                }
                transaction.addToBackStack(null);
                transaction.commit();
                activity.topView.setBackBtnvisibility(View.VISIBLE);
                activity.topView.setSearchBtnvisibility(View.INVISIBLE);
                activity.topView.setShowDevice(false, "自定义频率");
                break;
            case R.id.scyt_choiceness_load_fail_lly:
                getChoicenessData();
                break;
            default:
                break;
        }
    }

    /**
     * The idle source image serves as bottom-right. Clockwise rotations of 90, 180 and 270 degrees
     * give bottom-left, top-left and top-right. Each is a new bitmap with filtering on.
     */
    private void setBlackDrawable() {
        Bitmap bottomrightBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.sanxingnormal)).getBitmap();
        bottomrightBlack = new BitmapDrawable(getResources(), bottomrightBitmap);
        int width = bottomrightBitmap.getWidth();
        int height = bottomrightBitmap.getHeight();
        matrix.setRotate(90f);
        Bitmap bottomleftBitmap = Bitmap.createBitmap(bottomrightBitmap, 0, 0, width, height, matrix, true);
        bottomleftBlack = new BitmapDrawable(getResources(), bottomleftBitmap);
        matrix.setRotate(180f);
        Bitmap topleftBitmap = Bitmap.createBitmap(bottomrightBitmap, 0, 0, width, height, matrix, true);
        topleftBlack = new BitmapDrawable(getResources(), topleftBitmap);
        matrix.setRotate(270f);
        Bitmap toprightBitmap = Bitmap.createBitmap(bottomrightBitmap, 0, 0, width, height, matrix, true);
        toprightBlack = new BitmapDrawable(getResources(), toprightBitmap);
    }

    /**
     * The selected source image serves as top-right, which differs from the idle source. Rotating
     * 90, 180 and 270 degrees gives bottom-right, bottom-left and top-left.
     */
    private void setRedDrawable() {
        Bitmap toprightBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.sanxingselect)).getBitmap();
        toprightRed = new BitmapDrawable(getResources(), toprightBitmap);
        int width = toprightBitmap.getWidth();
        int height = toprightBitmap.getHeight();
        matrix.setRotate(90f);
        Bitmap bottomrightBitmap = Bitmap.createBitmap(toprightBitmap, 0, 0, width, height, matrix, true);
        bottomrightRed = new BitmapDrawable(getResources(), bottomrightBitmap);
        matrix.setRotate(180f);
        Bitmap bottomleftBitmap = Bitmap.createBitmap(toprightBitmap, 0, 0, width, height, matrix, true);
        bottomleftRed = new BitmapDrawable(getResources(), bottomleftBitmap);
        matrix.setRotate(270f);
        Bitmap topleftBitmap = Bitmap.createBitmap(toprightBitmap, 0, 0, width, height, matrix, true);
        topleftRed = new BitmapDrawable(getResources(), topleftBitmap);
    }

    private void playandsetBackground(final int index) {
        // Takes the album under the tapped corner from the first category, using the index set in
        // onClick.
        final AlbumMode tempMode = typeAllList.get(0).getAlbumlist().get(index);
        // Returns early when the album is already playing. Albums with luboType "1" are compared
        // by equals against playAlbum; all others are compared by play URL against the activity's
        // current URL.
        if (("1".equals(tempMode.getluboType()) && tempMode.equals(playAlbum)) || (!"1".equals(tempMode.getluboType()) && tempMode.getPlayUrl().equals(activity.getCurPlayUrl())))
            return;
        ConnectivityManager conn = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conn.getActiveNetworkInfo();
        // Only albums whose luboType is not "1" need an active connection; without one a toast is
        // shown and nothing plays.
        if (!"1".equals(tempMode.getluboType()) && (networkInfo == null || !networkInfo.isConnected())) {
            Toast.makeText(activity, "未联网状态下不能播放直播！", Toast.LENGTH_SHORT).show();
            return;
        }
        LuboUtil luboytil = LuboUtil.getInstance(activity);
        // When PlayWithTips returns true, the album is selected, its corner is marked, and 102
        // starts playback. Otherwise a callback is registered, and the same steps run only if it
        // later reports true.
        if (luboytil.PlayWithTips(tempMode.getPlayUrl())) {
            playAlbum = tempMode;
            setPlayBackground(index);
            Message msg = new Message();
            msg.what = 102;
            mHandler.sendMessage(msg);
        } else {
            luboytil.setgetUseMobileDataOrNot(new LuboUtil.getUseMobileDataOrNot() {
                @Override
                public void setusemobiledataornot(Boolean bUse) {
                    if (bUse) {
                        playAlbum = tempMode;
                        setPlayBackground(index);
                        Message msg = new Message();
                        msg.what = 102;
                        mHandler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * Marks exactly one corner red for indices 0 to 3. Any other value, such as -1, leaves all
     * four black.
     */
    private void setPlayBackground(int index) {
        if (index == 0) {
            topleftButton.setBackground(topleftRed);
        } else {
            topleftButton.setBackground(topleftBlack);
        }
        if (index == 1) {
            toprightButton.setBackground(toprightRed);
        } else {
            toprightButton.setBackground(toprightBlack);
        }
        if (index == 2) {
            bottomrightButton.setBackground(bottomrightRed);
        } else {
            bottomrightButton.setBackground(bottomrightBlack);
        }
        if (index == 3) {
            bottomleftButton.setBackground(bottomleftRed);
        } else {
            bottomleftButton.setBackground(bottomleftBlack);
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment. Messages from worker threads and the ticker thread are handled
     * there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Fills the banners and corners before revealing the main layout. It closes the
                // dialog only if the activity is not finishing, then repaints the corners for
                // whatever is already playing and gives the banner view focus.
                case 101:
                    loadAdData();
                    loadChoiceTypeData();
                    mainLayout.setVisibility(View.VISIBLE);
                    loadFailLly.setVisibility(View.INVISIBLE);
                    if (DialogUtils.isShowWaitDialog() && !activity.isFinishing()) {
                        DialogUtils.dismissDialog();
                    }
                    setPlayBackground(getIndexByUrl(activity.getCurPlayUrl()));
                    vflow.setFocusable(true);
                    vflow.setFocusableInTouchMode(true);
                    vflow.requestFocus();
                    break;
                case 102:
                    playAlbumOrSong();
                    break;
                case 103:
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }
                    break;
                case 104:
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }
                    Toast.makeText(activity, "播放失败", Toast.LENGTH_SHORT).show();
                    break;
                case 105:
                    // Advances the ticker and wraps it: with three items the position goes 0, 1,
                    // 2, 0. A position beyond the end, left over after the list shrank, also
                    // resets to 0.
                    if (lists!=null&&lists.size()>0){
                        main_news_intent.setVisibility(View.VISIBLE);
                        if (news_message_position>=lists.size()-1){
                            news_message_position=0;
                        }else{
                            news_message_position++;
                        }
                        main_news_text.setText(lists.get(news_message_position).getName());
                    }else{
                        main_news_intent.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }

    };


    /**
     * Inner thread that posts 105 to its handler every 3000 ms until it is interrupted. The
     * handler must be set before start, and setHandler lets a newly resumed fragment take over the
     * existing thread. As an inner class it keeps a reference to the fragment that created it.
     */
    public class UpdateMessge extends Thread {

        private Handler handler;

        public Handler getHandler() {
            return handler;
        }

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            while (true) {
                try {
                    sleep(3000);
                    Message msg=new Message();
                    msg.what=105;
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }

        }

    }
}
