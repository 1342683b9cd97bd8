/*
 * Shows one provider's content as a two-column grid and opens the next screen when an entry is
 * tapped. The content is music categories, live-radio entries or tab themes. LoadFram reads the
 * intent extras and the saved device state, then wires up the top and bottom bars. InitView then
 * picks an adapter by providerType ("3" live, "-2" tab theme, anything else catalogue) and sends
 * the first request. Each HTTP callback passes its parsed result to a setter, which refills the
 * list the adapter holds, ends the pull-to-refresh and dismisses the wait dialog. Drilling into
 * sub-categories is tracked as a back stack in Constants.cacheMusic, titleList and cacheColumn,
 * which the back button and back key pop.
 */
package com.dravovel.hfyt.musiclist;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.solvitor.cloudbox.model.SoundBoxInfo;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dravovel.hfyt.CntCenteApp;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.image.ImageLoader;
import com.dravovel.hfyt.main1.MainActivity;
import com.dravovel.hfyt.mode.CatogeryItem;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.MusicItem;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.mode.TabContent;
import com.dravovel.hfyt.mode.TabContentItem;
import com.dravovel.hfyt.mode.ZhiBo;
import com.dravovel.hfyt.search.SearchActivity1;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.single.SingleActivity;
import com.dravovel.hfyt.tiantian.TTParseUtil;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.util.GoToPlayPageUtil;
import com.dravovel.hfyt.util.ImageUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.util.Util;
import com.dravovel.hfyt.view.BottomView;
import com.dravovel.hfyt.view.DialogShow;
import com.dravovel.hfyt.view.PullToRefreshView;
import com.dravovel.hfyt.view.TopView;
import com.dravovel.hfyt.wxapi.WXEntryActivity;
import com.dravovel.hfyt.zhibo.ZhiBoContentActivity;
import com.dravovel.hfyt.zhibo.ZhiBoTypeActivity;
import com.dravovel.hfyt.zhuanji.ZhuanJiActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 音乐列表展示
 */
@SuppressLint("NewApi") 
public class MusicListActivity extends CActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
		AdapterView.OnItemSelectedListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.GridViewHandleEvent{
	/**
	 * Read from the "noshare" extra. When true, LoadFram sets bottom-bar flag 1004 and skips the
	 * firstIn check entirely.
	 */
	private boolean noShare;// 底部是否出现分享按钮
	/**
	 * Set true in LoadFram and cleared by the first onResume, so initSlidingMenu(true) runs only
	 * on later resumes.
	 */
	private boolean isFirst;
	private DeviceDisplay dd;
	/**
	 * Forced true when no current device is found. onItemClick refreshes it, and it is handed to
	 * the catalogue adapter.
	 */
	private boolean isOffLine;// 是否离线
	private boolean firstIn;// 是否显示分享按钮
	/**
	 * Shared-preference boolean stored under the key deviceId + "telnet".
	 */
	private boolean isTelnet;

	/**** 分享 ****/
	private byte[] picData = null;

	/**
	 * The tab fields below are used only on the tab-theme path. tabTypeList is the list
	 * MusicTab4GridAdapter renders, and setTabData refills it in place.
	 */
	private String tabColumnId; // tab二级菜单id
	private boolean fromTab; // 是否从tab点击进入
	private ArrayList<TabContent> tabContents = new ArrayList<TabContent>(); // tab主菜单
	ArrayList<TabContentItem> tabTypeList = new ArrayList<TabContentItem>();;  //tab二级菜单
	private JsonResult<TabContentItem> jrTab;
	private MusicTab4GridAdapter musicTabAdapter; 
	
	private String providerCode;
	private String columnId;
	private String providerName;
	/**
	 * Read only by setZhiBoListData.
	 */
	private boolean first = true;
	private boolean isTianTian;
	/**
	 * Songs of the most recently fetched random album. setRandomZhuanjiData fills it and PlayList1
	 * reads it.
	 */
	private ArrayList<SingleSong> sss = new ArrayList<SingleSong>();
	/**
	 * Rebuilt by PlayList1.onPreExecute as {"con":[...]} and then sent to the device.
	 */
	private String songsJson = "";
	private boolean update;
	private String providerLogo;
	private String providerType;
	private String title = null;
	private  TopView topView;
	private  BottomView bottomView;
	private String deviceId = "";
	private DisplayMetrics dm;
	/**
	 * startX/startY come from the tapped cell in onItemClick; endX/endY are fixed in LoadFram.
	 * They are the default points for startAnimation.
	 */
	private int startX;
	private int startY;
	private int endX;
	private int endY;

	private String dy_tv;// 是否为订阅数据
	/**
	 * Zero-based page of the current list. It is only changed by the refresh callbacks and rolled
	 * back by failure callbacks.
	 */
	private int pageIndex;// 页码
	/**
	 * -1 means the initial load, 0 means a footer (next page) load and 1 means a header (previous
	 * page) load. The setters and failure handlers branch on it.
	 */
	private byte upAction;// 上拉还是下拉的表示
	private String providerColumnId;
	private boolean dj;
	private RandomPalyImpl rpImpl;
	private String zjId;
	private String zjName;

	/**
	 * Centre of the song window PlayList1 builds. Zero means "start from the first songs".
	 */
	private int pressIndex;// 点击条目的下标
	private JsonResult<ZhiBo> jrz;// 直播
	private JsonResult<SingleSong> rs;

	private PullToRefreshView mPullToRefreshView;
	private GridView musicGridView;
	protected SlidingMenu side_drawer;
	private MusicListPlayReceiver musicRec;
	private JsonResult<MusicItem> jr;
	private ArrayList<MusicItem> mis = new ArrayList<MusicItem>();
	private MusicLanMuGridAdapter musicLanMuGridAdpter;

	private MusicZhiBo4GridAdapter music4GridAdpter;
	private MusicZhiBoGridAdapter musicGridAdpter;
	private ArrayList<ZhiBo> zbs = new ArrayList<ZhiBo>();

	private String songCount;
	private CatogeryItem catoi;
	private int intervalX;
	private int intervalY;
	private int moveY;
	/**
	 * Index that the adapters highlight as playing. -1 means none; it is set by
	 * RandomPalyImpl.play and by MusicListPlayReceiver.
	 */
	private int position = -1;
	private String dyId;

	private LinearLayout loadFailLly;
	/**
	 * Stays null until a catalogue or live response has been stored. While it is null, header and
	 * footer pulls only end the refresh animation.
	 */
	private HashMap<String, String> retMap;
	private HashMap<String, String> rsMap;
	private TextView biaoti;
	
	/**
	 * Must run after LoadFram so that providerType, fromTab and the views exist. Both the adapter
	 * and the first request are chosen from that state. The adapter is handed the shared list
	 * itself, so the setters only have to mutate that list and call notifyDataSetChanged.
	 */
	@SuppressLint("HandlerLeak") 
	@Override
	protected void InitView() {
		mPullToRefreshView.setOnFooterRefreshListener(this);
		try {
			if ("3".equals(providerType)) { // 直播（新）
				if (zbs != null){
					zbs.clear();
				}
				music4GridAdpter = new MusicZhiBo4GridAdapter(MusicListActivity.this,
						zbs);
				musicGridView.setNumColumns(2);
				musicGridView.setAdapter(music4GridAdpter);
			} else if("-2".equals(providerType)){ //电台主题
				musicTabAdapter = new MusicTab4GridAdapter(MusicListActivity.this,
						tabTypeList);
				musicGridView.setNumColumns(2);
				musicGridView.setAdapter(musicTabAdapter);
			} else {// 乐屋音乐
				musicLanMuGridAdpter = new MusicLanMuGridAdapter(
					MusicListActivity.this, mis, isOffLine, isTelnet, deviceId);
				musicLanMuGridAdpter.setRp(rpImpl);
				musicGridView.setNumColumns(2);
				musicGridView.setAdapter(musicLanMuGridAdpter);
			}
			
		} catch (Exception e) {
			Log.e("error", "---> MusicListActivity initView() : " + e.toString());
		}
		
		musicGridView.setOnItemClickListener(this);
		
		try {
			// A dialog already on screen is reused. Setting ltt lets a 10000 ms timeout fall
			// through to loadFail and show the reload panel.
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(MusicListActivity.this, "加载中...",10000L);
				DialogUtils.ltt = new LoadingTimeOutImpl();
			}
			// Requests are chosen in the order live, then TianTian, then tab theme, then
			// catalogue. The reload click in onClick repeats this same order.
			if ("3".equals(providerType)) {
				sendZhiBoListReq1();
			} else if (isTianTian) {
				sendTianTianMsg(pageIndex);
			} else if(fromTab){
				sendTabReq(pageIndex);
			} else {
				sendMusicListReq(pageIndex);
			}
			
		} catch (Exception e) {
			Log.e("error", "---> MusicListActivity initView() 2 : " + e.toString());
		}
	}
	
	
	/**
	 * 获取乐屋列表
	 * @param pi 当前页
	 */
	private void sendMusicListReq(int pi) {
		// Converts the page to text for the URL, so page 2 becomes "2".
		String page = pi + "";
		String url = HttpClentLinkNet.getInstants().getMusicListPath(
				providerCode, columnId, page);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url,
				new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						setMusicListData(MusicListParseDataUtil
								.getMusicList(String.valueOf(t)));
					}

					// Undoes the page step that triggered the request. For example, a header pull
					// moved pageIndex from 3 to 2 with upAction 1, so failure restores 3. An
					// initial load (upAction -1) leaves pageIndex alone.
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// 加载出错返回上一页
						if (upAction == 1) { // 下拉
							pageIndex += 1;
						} else if (upAction == 0) { // 上拉
							pageIndex -= 1;
						}
						mPullToRefreshView.onHeaderRefreshComplete("");
						mPullToRefreshView.onFooterRefreshComplete();
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}
	
	
	/**
	 * 获取电台主题列表
	 * @param pIndex
	 */
	public void sendTabReq(int pIndex) {
		// Loads one page of second-level items for tabColumnId. The parsed result goes to
		// setTabData.
		String page = pIndex + "";
		String url = HttpClentLinkNet.getInstants()
				.getTabSecondColumnListPath(tabColumnId, page);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url,
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						setTabData(MusicListParseDataUtil.getTabContentData(String.valueOf(t)));
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// 加载出错返回上一页
						if (upAction == 1) { // 下拉
							// Same rollback as the catalogue request: reverses the step made by
							// the header or footer pull.
							pageIndex += 1;
						} else if (upAction == 0) { // 上拉
							pageIndex -= 1;
						}
						mPullToRefreshView.onHeaderRefreshComplete("");
						mPullToRefreshView.onFooterRefreshComplete();
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
						super.onFailure(t, errorNo, strMsg);
					}
					
				});
	}
	
	/**
	 * 获取天天动听列表
	 * @param pIndex
	 * 
	 */
	private void sendTianTianMsg(int pIndex) {
		String url = null;
		// Each TianTian provider code has its own paged URL builder.
		if ("26001".equals(providerCode)) { // 热门歌曲
			url = HttpClentLinkNet.getInstants().getTianTianHotSong(pIndex);
		} else if ("26003".equals(providerCode)){ // 热门排行榜
			url = HttpClentLinkNet.getInstants().getTianTianHotRank(pIndex);
		} else if ("26005".equals(providerCode)){ // 歌手
			url = HttpClentLinkNet.getInstants().getTianTianSinger(pIndex);
		} else if ("26004".equals(providerCode)){ // 分类歌单
			url = HttpClentLinkNet.getInstants().getTianTianClassify(pIndex);
		}
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack(){
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(Object t) {
				String result = String.valueOf(t);
				// An empty body is not parsed, so the grid keeps its current items.
				if (!StringUtils.isEmpty(result)) {
					parseTTData(result);
				}
				super.onSuccess(t);
			}
			@Override
			public void onFailure(Throwable t, int errorNo,String strMsg) {
				Log.e("error", "加载天天动听热门出错...");
				
				// 加载出错返回上一页
				if (upAction == 1) { // 下拉
					pageIndex += 1;
				} else if (upAction == 0) { // 上拉
					pageIndex -= 1;
				}
				mPullToRefreshView.onHeaderRefreshComplete("");
				mPullToRefreshView.onFooterRefreshComplete();
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	
	/**
	 * 解析天天动听列表
	 * @param str
	 * 
	 */
	public void parseTTData(String str) {
		// Converts the TianTian reply into the same JsonResult<MusicItem> form, so
		// setMusicListData serves both sources.
		JsonResult<MusicItem> result = TTParseUtil.parseTTHotData(str);
		setMusicListData(result);
	}
	
	/**
	 * 设置乐屋列表数据
	 * @param obj 数据源
	 * 
	 */
	private void setMusicListData(JsonResult<MusicItem> obj) {
		// On the initial load the list is replaced and an empty result shows the reload panel. On
		// a page load the list is replaced only when the page has items, so an empty next page
		// leaves the current items on screen. Pages replace the list rather than appending to it.
		jr = obj;
		retMap = jr.getRetMap();
		if (upAction == -1) {
			if (mis != null) {
				mis.clear();
				mis.addAll(jr.getList());
				if (mis.size() <= 0) { // 加载失败显示重新加载界面
					loadFail();
				}
			}
		} else {
			if (jr.getList().size() != 0) {
				mis.clear();
				mis.addAll(jr.getList());
				
			}
		}
		mPullToRefreshView.onFooterRefreshComplete();
		mPullToRefreshView.onHeaderRefreshComplete("");
		// Must follow the list change, because the adapter renders mis directly.
		musicLanMuGridAdpter.notifyDataSetChanged();
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}
	
	/**
	 * Follows the same rules as setMusicListData, applied to tabTypeList and musicTabAdapter.
	 */
	public void setTabData(JsonResult<TabContentItem> obj) {
		jrTab = obj;
		if (upAction == -1) {
			if (tabTypeList != null) {
				tabTypeList.clear();
				tabTypeList.addAll(jrTab.getList());
				if (tabTypeList.size() <= 0) { // 加载失败显示重新加载界面
					loadFail();
				}
			}
		} else {
			if (jrTab.getList().size() != 0) {
				tabTypeList.clear();
				tabTypeList.addAll(jrTab.getList());
				
			}
		}
		mPullToRefreshView.onFooterRefreshComplete();
		mPullToRefreshView.onHeaderRefreshComplete("");
		musicTabAdapter.notifyDataSetChanged();
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}
	
	/**
	 * 播放随机专辑
	 * @param listid 专辑id
	 * 
	 */
	private void sendRandomZhuanjiReq(final String listid) {
		// No request is sent when no device is available.
		if (device != null) {
			String url = HttpClentLinkNet.getInstants().getRandomZhuanjiPath(
					providerCode,listid, deviceId);
			
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url,
					new AjaxCallBack() {
						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
						}

						@Override
						public void onSuccess(Object t) {
							String result = String.valueOf(t);
							if (!StringUtils.isEmpty(result)) {
								setRandomZhuanjiData(MusicListParseDataUtil
										.getRandomZhuanji(result));
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Log.e("error", "随机专辑请求出错...");
							super.onFailure(t, errorNo, strMsg);
						}
					});
		}
	}

	/**
	 * 设置随机专辑播放数据
	 * @param obj 数据源
	 * 
	 */
	private void setRandomZhuanjiData(JsonResult<SingleSong> obj) {
		// Pulls the album metadata out of the retMap. An isSubscribe of "-1" or "0" sets dy_tv to
		// "0", which makes PlayList1 use playSpecial. "1" sets it to "1", which uses
		// playDingyueSpecial. Any other value leaves dy_tv as it was.
		if (obj == null) {
			Log.i("luo111", "随机专辑返回*****null... ");
		} else {
			rs = obj;
			rsMap = rs.getRetMap();
			zjName = rsMap.get("columnName");
			zjId = rsMap.get("columnId");
			songCount = rsMap.get("count");
			dyId = rsMap.get("subscribeId");
			String isD = rsMap.get("isSubscribe");
			if ("-1".equals(isD) || "0".equals(isD)) {
				dy_tv = "0";
			} else if ("1".equals(isD)){
				dy_tv = "1";
			}
			sss.clear();
			sss.addAll(rs.getList());
			if (sss != null && sss.size() > 0) {
				Log.i("luo111", "启动随机专辑播放... ###");
				// pressIndex 0 makes PlayList1 send the first up to three songs. The task is
				// started with (1, 0) only when DeviceState reports the device as usable.
				pressIndex = 0;
				boolean deviceState = DeviceState.isDeviceState(MusicListActivity.this);
				if (deviceState) {
					new PlayList1().execute(1, 0);
				}
			} 
		}
	}

	/**
	 * 获取新直播列表
	 * 
	 */  
	private void sendZhiBoListReq1() {
		// Fetches the whole live list for columnId in one request; there is no paging.
		String url = HttpClentLinkNet.getInstants().getNewZhiBoPath(columnId);
		HttpClentLinkNet.getInstants();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url,
				new AjaxCallBack() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						setNewZhiBoListData(MusicListParseDataUtil.getNewZhiBo(String.valueOf(t)));
					}

					@Override
					public void onFailure(Throwable t, int errorNo,String strMsg) {
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}
	
	/**
	 * 设置直播数据
	 * @param obj 数据源
	 * 
	 */
	private void setZhiBoListData(JsonResult<ZhiBo> obj) {
		// Both branches call onLoad; first only records that the first load has happened.
		jrz = obj;
		retMap = jrz.getRetMap();
		zbs.clear();
		zbs.addAll(jrz.getList());
		if (zbs.size() <= 0) {
			loadFail(); // 加载失败显示重新加载界面
		}
		if(!"3".equals(providerType)){
			if(musicLanMuGridAdpter != null){
				musicLanMuGridAdpter.notifyDataSetChanged();
			}
		}
		if (first) {
			onLoad();
			first = false;
		} else {
			onLoad();
		}
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}

	/**
	 * 新直播数据
	 * @param obj 数据源
	 * 
	 */
	private void setNewZhiBoListData(JsonResult<ZhiBo> obj) {
		// Replaces the live list, shows the reload panel when it is empty, and refreshes the
		// two-column live adapter.
		jrz = obj;
		retMap = jrz.getRetMap();
		zbs.clear();
		zbs.addAll(jrz.getList());
		
		if (zbs.size() <= 0) { 
			loadFail(); // 加载失败显示重新加载界面
			
		}
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		music4GridAdpter.notifyDataSetChanged();
	}
	
	
	@Override
	protected void LoadFram() {
		// The layout must be set before any findViewById below.
		this.setContentView(R.layout.musiclist);
		isFirst = true;
		
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// End point of the item animation, near the top-right corner. For example, a
		// 1080-pixel-wide screen gives endX 1030.
		endX = dm.widthPixels - 50;
		endY = 20;
		intervalX = (int) getResources().getDimension(R.dimen.zb_interval_x);
		intervalY = (int) getResources().getDimension(R.dimen.zb_interval_y);
		deviceId = SharePreferenceDataUtil.getSharedStringData(
				MusicListActivity.this,
				"devid");
		isTelnet = SharePreferenceDataUtil.getSharedBooleanData(MusicListActivity.this, deviceId + "telnet");
		dd = FrameService.getCurrentDevice(deviceId, false);
		// A missing device is treated as offline.
		if (dd != null) {
			isOffLine = dd.isOffLine();
		} else {
			isOffLine = true;
		}
		// Every new screen starts with an initial load of page 0.
		upAction = -1;
		pageIndex = 0;
		
		rpImpl = new RandomPalyImpl();
		fromTab = getIntent().getBooleanExtra("fromtab", false); // 是否是电台主题
		tabColumnId = getIntent().getStringExtra("tabColumnId"); // tab专辑id
		firstIn = getIntent().getBooleanExtra("firstin", false); // 是否显示分享
		providerCode = getIntent().getStringExtra("providerCode");
		providerType = getIntent().getStringExtra("providerType");
		providerLogo = getIntent().getStringExtra("providerLogo");
		columnId = getIntent().getStringExtra("columnId");
		// columnId changes when navigating back through the stack; providerColumnId keeps the
		// value the screen was opened with.
		providerColumnId = getIntent().getStringExtra("columnId");
		title = getIntent().getStringExtra("titleName");
		isTianTian = getIntent().getBooleanExtra("isTT", false);
		noShare = getIntent().getBooleanExtra("noshare", false);
		
		// Starts the logo download early, so picData is usually ready before the share button is
		// tapped.
		getZhuanJiBitmap();
		biaoti = (TextView)findViewById(R.id.musiclist_biaoti);
		if(!StringUtils.isEmpty(title)){
			if(biaoti != null){
				biaoti.setText(title);
			}
		}
		
		musicGridView = (GridView)findViewById(R.id.zhibo_pull_refresh_grid);		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		topView = (TopView) findViewById(R.id.musiclist_top_view);
		topView.setCallBack(new TopView.TopCallBack() {
			@Override
			public void onMenueClick() {
				if(side_drawer != null){
					if (side_drawer.isMenuShowing()){
						side_drawer.showContent();
					} else {
						side_drawer.showMenu();
					}
				}
			}
		});
		
		// Codes longer than three characters are cut to their first three. Any code starting with
		// "260" (for example "26003") is then passed to the top bar as "260". Other codes,
		// including those of three or fewer characters, are passed unchanged.
		String code = "";
		if(providerCode.length() > 3){
			code = providerCode.substring(0, 3);
		}
		if("260".equals(code)){
			topView.setProCode(code);
		} else {
			topView.setProCode(providerCode);
		}
		
		bottomView = (BottomView) findViewById(R.id.musiclist_bottom_view);
		// noShare takes priority. Without it, only a first-level screen sets a flag (1003 for
		// live, 1001 otherwise); other screens keep the bar's default.
		if(noShare){ // 音乐专辑
			bottomView.setFlag(1004);
		} else {
			if(firstIn){ // 一级菜单
				if("3".equals(providerType)){// 直播
					bottomView.setFlag(1003);
				} else {
					bottomView.setFlag(1001);
				}
			}
		}
		
		bottomView.setCallback(new BottomView.BottomCallBack() {
			@Override
			public void onShareClick() {
				// Sends the provider, column, title and logo bytes to the share screen.
				if (!"3".equals(providerType)) { //直播没有分享
					//分享内容
					Intent i = new Intent(MusicListActivity.this, WXEntryActivity.class);
					i.putExtra("sendtype", 2);
					i.putExtra("providercode", providerCode);
					i.putExtra("pid", columnId);
					i.putExtra("providerName", title);
					i.putExtra("wxshare", title);
					i.putExtra("picdata", picData);
					startActivity(i);
				}
				
			}
			
			@Override
			public void onHomeClick() {
				// Clears the music and title stacks, then returns to MainActivity with CLEAR_TOP
				// and closes this screen.
				Constants.cacheMusic.clear();
				Constants.titleList.clear();
				
				Intent i = new Intent(MusicListActivity.this, MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
			
			@Override
			public void onBackClick() {
				// The live screen simply closes. Otherwise one level of the back stack is popped:
				// the last column id, item list and title are restored into this screen. When the
				// popped entry was the last one, the bar is reset to the first-level flag. With an
				// empty stack, the screen clears the caches and finishes.
				if("3".equals(providerType)){ //直播
					finish();
				} else {
					if (Constants.cacheMusic.size() - 1 >= 0) {
						if(Constants.cacheMusic.size() - 1 == 0 ){
							if("3".equals(providerType)){//直播
								bottomView.setFlag(1003);
							} else {
								bottomView.setFlag(1001);
							}
						}
						// The three stacks are popped together; they stay aligned because
						// onItemClick pushes them together for category entries.
						String backid = Constants.cacheColumn.remove(Constants.cacheColumn.size() - 1);
						mis.clear();
						ArrayList<MusicItem> mlist = Constants.cacheMusic.remove(Constants.cacheMusic.size() - 1);
						String tStr = Constants.titleList.remove(Constants.titleList.size() - 1);
						title = tStr;
						mis.addAll(mlist);
						columnId = backid;
						musicLanMuGridAdpter.notifyDataSetChanged();
					} else {
						Constants.cacheMusic.clear();
						Constants.titleList.clear();
						MusicListActivity.this.finish();
					}
				}

			}

			@Override
			public void onSearchClick() {
				// Opens search for this provider, sliding the new screen in from the right.
				Intent intent = new Intent();
				intent.putExtra("providerCode", providerCode);
				intent.putExtra("providerName", providerName);
				intent.setClass(MusicListActivity.this, SearchActivity1.class);
				startActivity(intent);
				overridePendingTransition(R.anim.new_push_right_in, R.anim.new_push_left_out);
			}
		});
		
		// Tapping the reload panel is handled in onClick.
		loadFailLly = (LinearLayout)findViewById(R.id.load_fail_lly);
		loadFailLly.setOnClickListener(this);		
		Log.i("luohl", "---> MusicListActivity获取的传参  providerCode: " + providerCode + " columnid : "+ columnId);
		
		
		// isFirst is always true here, so the first creation builds the menu with reload false.
		if (isFirst) {
			initSlidingMenu(false);
		}
	}
	
	/**
	 * 初始化滑动菜单
	 * @param reload
	 * 
	 */
	protected void initSlidingMenu(boolean reload) {
		
	}
	
	private void onLoad() {
	}

	/**
	 * Reloads the device id and state on every tap, so a device change since LoadFram is picked
	 * up.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long rowId) {

		deviceId = SharePreferenceDataUtil.getSharedStringData(
				MusicListActivity.this, 
				"devid");
		DeviceDisplay device = FrameService.getCurrentDevice(deviceId, false);
		isTelnet = SharePreferenceDataUtil.getSharedBooleanData(MusicListActivity.this, deviceId + "telnet");
		if(device != null && device.getDevice() != null){
			isOffLine = device.isOffLine();
		}
		
		// The tapped cell's on-screen position plus the offsets from the zb_interval dimens.
		startX = (int) view.getX() + intervalX;
		startY = (int) view.getY() + intervalY;
		
		// A live entry of type "Channel" opens its content screen and one of type "Category" opens
		// a type list. Other types do nothing.
		if ("3".equals(providerType)) { // 直播
			if("Channel".equals(zbs.get(pos).getType())){
				Intent intent = new Intent(MusicListActivity.this, ZhiBoContentActivity.class);
				intent.putExtra("zb_type", zbs.get(pos).getId());
				intent.putExtra("zb_title", zbs.get(pos).getName());
				intent.putExtra("providerCode", providerCode);
				startActivity(intent);
			} else if("Category".equals(zbs.get(pos).getType())){ //直播分类
				Intent intent = new Intent(MusicListActivity.this,ZhiBoTypeActivity.class);
				intent.putExtra("zb_type", zbs.get(pos).getId());
				intent.putExtra("zb_title", zbs.get(pos).getName());
				intent.putExtra("providerCode", providerCode);
				startActivity(intent);
			}
		} else if("-2".equals(providerType)){ //电台主题
			TabContentItem item = tabTypeList.get(pos);
			Intent intent = new Intent(MusicListActivity.this, ZhuanJiActivity.class);
			intent.putExtra("fromtab", true);
			intent.putExtra("atypeId", item.getAtypeId());
			intent.putExtra("firstin", true);
			intent.putExtra("providerType", "-2");
			intent.putExtra("providerLogo", item.getLogoUrl());
			intent.putExtra("titleName", item.getAtypeName());
			startActivity(intent);
		}else{					//乐屋
			MusicItem ii = mis.get(pos);
			// String.contains makes this true for a type of "1" and also for an empty type; a null
			// type throws.
			if ("1".contains(ii.getType())) {
				// Pushes a snapshot of the current list and title onto the back stack. If an equal
				// entry is already there, it is moved to the top instead of being duplicated. This
				// screen is then relaunched for the child column and finished, so the history
				// lives in Constants rather than in the activity stack.
				ArrayList<MusicItem> mlist = (ArrayList<MusicItem>) mis
						.clone();
				String titleStr = title;
				if (Constants.cacheMusic.contains(mlist)) {
					Constants.cacheMusic.remove(mlist);
					Constants.cacheMusic.add(mlist);
				} else {
					Constants.cacheMusic.add(mlist);
				}

				if (Constants.titleList.contains(titleStr)) {
					Constants.titleList.remove(titleStr);
					Constants.titleList.add(titleStr);
				} else {
					Constants.titleList.add(titleStr);
				}

				Constants.cacheColumn.add(columnId);

				Intent i = new Intent(MusicListActivity.this, MusicListActivity.class);
				i.putExtra("providerCode", ii.getProviderCode());
				i.putExtra("columnId", ii.getId());
				i.putExtra("columnType", ii.getType());
				i.putExtra("titleName", ii.getName());
				i.putExtra("providerType", providerType);
				i.putExtra("providerLogo", ii.getLogoUrl());
				if (isTianTian) {
					i.putExtra("isTT", true);
				}
				startActivity(i);
				this.finish();
			} else if ("2".contains(ii.getType())) { // 专辑
				Intent i = new Intent(MusicListActivity.this, ZhuanJiActivity.class);
				i.putExtra("providerCode", providerCode);
				i.putExtra("providerType", providerType);
				i.putExtra("columnId", ii.getId());
				i.putExtra("cloumnType", ii.getType());
				i.putExtra("titleName", ii.getName());
				i.putExtra("providerLogo", ii.getLogoUrl());
				startActivity(i);
			} else if ("3".equals(ii.getType())) {
				Constants.cacheColumn.add(columnId);
				Intent i = new Intent(MusicListActivity.this, SingleActivity.class);
				i.putExtra("zjId", ii.getId());
				i.putExtra("zjName", ii.getName());
				i.putExtra("zjPic", ii.getLogoUrl());
				i.putExtra("soncount", ii.getSonCount());
				i.putExtra("providerCode", providerCode);
				i.putExtra("providerName", providerName);
				i.putExtra("providerType", providerType);
				i.putExtra("titleName", ii.getName());
				i.putExtra("providerLogo", ii.getLogoUrl());
				i.putExtra("clumnId", ii.getId());
				if (isTianTian) {
					i.putExtra("isTT", true);
				}
				startActivity(i);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retries the same kind of request InitView would send, reusing the current pageIndex.
		case R.id.load_fail_lly:  //重新加载
			try {
				if (!DialogUtils.isShowWaitDialog()) {
					DialogUtils.showWaitDialog(MusicListActivity.this,"加载中...", 10000L);
					DialogUtils.ltt = new LoadingTimeOutImpl();
				}
				if ("3".equals(providerType)) { // 直播
					sendZhiBoListReq1();
				} else if (isTianTian) {
					sendTianTianMsg(pageIndex);
				} else if(fromTab){
					sendTabReq(pageIndex);
				} else {
					sendMusicListReq(pageIndex);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int index,long rowId) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the play receiver only if one was created.
		if(musicRec != null){
			unregisterReceiver(musicRec);
		}
		Log.i("luohl", "---> MusicListActivity onDestroy()...");
	}
	
	@Override
	protected void setId() {
		// Looks up this screen's id from the application by its class name.
		id =  CntCenteApp.getApplication().getActivityId("MusicListActivity");
	}
	

	/**
	 * Back first closes an open side menu. Live and tab-theme screens then finish. Catalogue
	 * screens pop the back stack the same way onBackClick does, except that an empty stack clears
	 * only cacheMusic before finishing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK: // 返回键

			if (side_drawer != null && (side_drawer.isMenuShowing() || side_drawer.isSecondaryMenuShowing())){
				side_drawer.showContent();
				return true;
			}
			if("3".equals(providerType)){ //直播
				finish();
				return true;
			} else if("-2".equals(providerType)){
				finish();
				return true;
			}  else {
				if (Constants.cacheMusic.size() - 1 >= 0) {
					if(Constants.cacheMusic.size() - 1 == 0 ){
						if("3".equals(providerType)){//直播
							bottomView.setFlag(1003);
						} else {
							bottomView.setFlag(1001);
						}
					}
					String backid = Constants.cacheColumn.remove(Constants.cacheColumn.size() - 1);
					mis.clear();
					ArrayList<MusicItem> mlist = Constants.cacheMusic.remove(Constants.cacheMusic.size() - 1);
					String titleStr = Constants.titleList.remove(Constants.titleList.size() - 1);
					title = titleStr;
					mis.addAll(mlist);
					columnId = backid;
					musicLanMuGridAdpter.notifyDataSetChanged();
					return true;
				} else {
					Constants.cacheMusic.clear();
					finish();
					
					return true;
				}
			}
		
		// The menu key is consumed and does nothing.
		case KeyEvent.KEYCODE_MENU:
			
			return true;
			
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds one song's JSON object by string concatenation, for example
	 * {"songId":5,"index":0,"songName":"...","playUrl":"...","picUrl":"..."}. Only songName is
	 * URL-encoded. songId and index are written unquoted, and the URLs are inserted as they are.
	 * If encoding fails, the name is left empty.
	 */
	public String genJsonStr1(SingleSong ss){
		String  tempN = "";
		try {
			tempN = URLEncoder.encode(ss.getSongName(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		String reStr ="{";
		reStr = reStr + "\"songId\":"+ss.getSongId()+","+
				"\"index\":"+ss.getIndex()+","+
				"\"songName\":"+"\""+tempN+"\",";
		reStr = reStr + "\"playUrl\":"+"\""+ss.getPlayUrl()+"\",";
		reStr = reStr + "\"picUrl\":"+"\""+ss.getPicUrl()+"\"";
		reStr += "}";

		return reStr;
	}
	
	
	/**
	 * Asks an online device to play the URL in params[0] on a worker thread. On success it saves
	 * providerType as the "type" preference and highlights position in the live adapter; otherwise
	 * it shows a failure message.
	 */
	public class ZhiBoPlay extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			boolean suc = false;
			Log.i("luo111", "直播...." + params[0]);
			if (device != null && !device.isOffLine()) {
				suc = DeviceControlImpl.getInstance(deviceId).play(params[0]);
			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result) {
				SharePreferenceDataUtil.setSharedStringData(MusicListActivity.this, "type", providerType);
				musicGridAdpter.setSelectId(position);
				musicGridAdpter.notifyDataSetChanged();
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
			} else {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				DialogShow.showMessage(MusicListActivity.this, "播放失败");
				Log.i("luohl", "---> MusicListActivity ZhiBoPlay 直播失败...");
			}
		}
	}
	
	/**
	 * onPreExecute builds songsJson on the UI thread, then doInBackground sends it to the device.
	 */
	public class PlayList1 extends AsyncTask<Integer, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			songsJson = "{\"con\":[";
			if (sss != null && sss.size() > 0) {
				providerName = sss.get(0).getProviderName();
			}
			// At the start, the first three songs are sent when there are more than three;
			// otherwise all of them are sent. The last entry closes the array.
			if (pressIndex == 0) {
				try {
					if (sss.size() > 3) {
						for (int i = 0; i < 3; i++) {
							SingleSong ss = sss.get(i);
							if (i != 2) {
								songsJson = songsJson + genJsonStr1(ss) + ",";
							} else {
								songsJson = songsJson + genJsonStr1(ss) + "]}";
							}
						}

					} else {
						for (int i = 0; i < sss.size(); i++) {
							SingleSong ss = sss.get(i);
							if (i != sss.size() - 1) {
								songsJson = songsJson + genJsonStr1(ss) + ",";
							} else {
								songsJson = songsJson + genJsonStr1(ss) + "]}";
							}
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else { // 点击第一项之后播放的列表
				try {

					// Otherwise the window is indices pressIndex-3 to pressIndex+1, clipped to the
					// list. For example, pressIndex 5 with 10 songs sends 2 through 6. pressIndex
					// 10 sends 7, 8 and 9, and the array is closed after 9.
					if (pressIndex - 2 - 1 >= 0) {
						songsJson = songsJson + genJsonStr1(sss.get(pressIndex - 2 - 1)) + ",";
					}
					if (pressIndex - 1 - 1 >= 0) {
						songsJson = songsJson + genJsonStr1(sss.get(pressIndex - 1 - 1)) + ",";
					}
					if (pressIndex - 1 >= 0) {
						if (pressIndex == sss.size()) {
							songsJson = songsJson + genJsonStr1(sss.get(pressIndex - 1)) + "]}";
						} else {
							songsJson = songsJson + genJsonStr1(sss.get(pressIndex - 1)) + ",";
						}
					}
					if (pressIndex != sss.size()) {
						if (pressIndex + 1 == sss.size()) {
							songsJson = songsJson + genJsonStr1(sss.get(pressIndex)) + "]}";
						} else {
							songsJson = songsJson + genJsonStr1(sss.get(pressIndex)) + ",";
						}
					}
					if (pressIndex + 1 <= sss.size()
							&& pressIndex + 1 != sss.size()) {
						songsJson = songsJson + genJsonStr1(sss.get(pressIndex + 1)) + "]}";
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
				
				String pN = "";
				String zN = "";
				try {
					// The provider and album names are URL-encoded before being passed to the
					// device.
					pN = URLEncoder.encode(providerName, "utf-8");
					zN = URLEncoder.encode(zjName, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				if (sss != null) {
					try {
						DeviceDisplay device = FrameService.getCurrentDevice(deviceId, false);
						if(device != null && device.getDevice() != null){
							// dy_tv "0" plays the album's songs directly; any other value plays it
							// by subscription id. params are the (1, 0) pair from
							// setRandomZhuanjiData. Any exception leaves suc false.
							if (StringUtils.isNotEmpty(dy_tv) && "0".equals(dy_tv)) {
								suc = DeviceControlImpl.getInstance(deviceId)
										.playSpecial(providerCode, pN, zjId, zN,
												songsJson, params[0], params[1], songCount);
							} else {
								suc = DeviceControlImpl.getInstance(deviceId)
										.playDingyueSpecial(dyId, params[0], params[1]);
							}
							
						}
					} catch (Exception e) {
					}
				}
			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On success, records "2" as the play type and highlights the album that was tapped.
			if (result) {
				SharePreferenceDataUtil.setSharedStringData(
						(MusicListActivity.this), "type", "2");
				musicLanMuGridAdpter.setSelectId(position);
				musicLanMuGridAdpter.notifyDataSetChanged();
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				Log.i("luo111", "随机专辑播放成功*****"+" ");
			} else {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				DialogShow.showMessage(MusicListActivity.this, "随机专辑播放失败，请重试！");
				Log.e("luohl", "随机播放专辑失败...");
			}

			super.onPostExecute(result);
		}

	}
	
	/**
	 * Posts to mHandler instead of touching views directly. The handler was created with the
	 * activity, so the visibility change runs on that thread even when the dialog timeout calls
	 * this method.
	 */
	private void loadFail(){
		//加载失败,弹出重新加载界面
		if("3".equals(providerType)){ //直播
			Message msg = new Message();
			msg.what = 1002;
			mHandler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = 1003;
			mHandler.sendMessage(msg);
		}
	}

		
	/**
	 * Matches the device's current URL against the live list. It redraws only when the matching
	 * index differs from position, so repeated broadcasts for the same station do nothing.
	 */
	public class MusicListPlayReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			SoundBoxInfo info = (SoundBoxInfo) intent.getSerializableExtra("info");
			if(info != null){
				update = false;
				if("3".equals(providerType)){ //直播
					if(zbs != null && musicGridAdpter != null && zbs.size() > 0){
						for (int i = 0; i < zbs.size(); i++) {
							if(zbs.get(i).getPlayUrl().equals(info.getCurrUrl())){
								if(position == i){
									update = false;
								} else {
									update = true;
									position = i;
								}
							}
						}
						
						if(update){
							musicGridAdpter.setSelectId(position);
							musicGridAdpter.notifyDataSetChanged();
						}
						
					}
				}
				
			}	
		}
	}
	
	
	/**
	 * Called by the catalogue adapter when an album's random-play control is used. It shows the
	 * wait dialog, remembers which cell to highlight, then fetches the album.
	 */
	public class RandomPalyImpl implements MusicLanMuGridAdapter.IRandomPaly{
		@Override
		public void play(String listId, int pos, int[] cpos) {
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(MusicListActivity.this, "加载中...", 10000L);
				DialogUtils.ltt = new LoadingTimeOutImpl();
			}
			position = pos;
			sendRandomZhuanjiReq(listId);
		}
	}
	
	
	@Override
	protected void onResume() {
		// Skipped on the first resume, because LoadFram already built the menu.
		if(!isFirst){
			initSlidingMenu(true);
		}
		isFirst = false;
		if(topView != null){
			topView.registerReceiverTopView();
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// Pairs with the registration in onResume.
		if(topView != null){
			topView.unregisterReceiverTopView();
		}
		super.onPause();
	}
	
	/**
	 * 1001 closes the wait dialog. 1002 and 1003 show the grid if the last live or catalogue
	 * result had items, and the reload panel otherwise. Tab-theme loads post 1003, so they are
	 * judged by jr.
	 */
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001: // 关闭等待框
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				break;

			case 1002: // 重新加载(直播)
				
				if (jrz != null && jrz.getList().size() > 0) {

					mPullToRefreshView.setVisibility(View.VISIBLE);
					loadFailLly.setVisibility(View.GONE);

				} else {

					mPullToRefreshView.setVisibility(View.GONE);
					loadFailLly.setVisibility(View.VISIBLE);
				}
				break;
				
			case 1003: // 重新加载(乐屋)
				
				if (jr != null && jr.getList().size() > 0) {

					mPullToRefreshView.setVisibility(View.VISIBLE);
					loadFailLly.setVisibility(View.GONE);

				} else {

					mPullToRefreshView.setVisibility(View.GONE);
					loadFailLly.setVisibility(View.VISIBLE);
				}
				break;
				
			default:
				break;
			}
		}
	};

	/**
	 * Loads the previous page only after a response has been stored and while pageIndex is above
	 * 0. For example, page 2 requests page 1 with upAction 1. Tab screens go through the TianTian
	 * or catalogue request here.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if ("3".equals(providerType)) { // 直播
			mPullToRefreshView.onHeaderRefreshComplete();
		} else {
			if (retMap != null) {
				if (pageIndex > 0) {
					pageIndex -= 1;
					upAction = 1;
					if (isTianTian) {
						sendTianTianMsg(pageIndex);
					} else {
						sendMusicListReq(pageIndex);
					}
				} else {
					mPullToRefreshView.onHeaderRefreshComplete("");
				}
			} else {
				mPullToRefreshView.onHeaderRefreshComplete("");
			}
		}

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The live list has no pages, so the pull just ends.
		if ("3".equals(providerType)) { // 直播
			mPullToRefreshView.onFooterRefreshComplete();
		} else {
			if (retMap != null) {
				if (!DialogUtils.isShowWaitDialog()) {
					DialogUtils.showWaitDialog(MusicListActivity.this,
							"加载中...", 10000L);
					DialogUtils.ltt = new LoadingTimeOutImpl();
				}
				// Advances to the next page and marks it as a footer load, so a failure steps back
				// by one.
				pageIndex += 1;
				upAction = 0;
				if (isTianTian) {
					sendTianTianMsg(pageIndex);
				} else {
					sendMusicListReq(pageIndex);
				}
			} else {
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}
	}
	
	@Override
	public void handleTouchEvent(MotionEvent ev) {
	}
	
	/**
	 * Runs when the wait dialog's timeout expires, showing the reload panel if no items arrived.
	 */
	public class LoadingTimeOutImpl implements DialogUtils.LoadingTimeOut{
		@Override
		public void loadTimeout() {
			loadFail();
		}
		
	}
	
	/**
	 * Moves the view along X at a constant speed and along Y with acceleration, giving a curved
	 * path with a single duration. The play page is opened as soon as the animation starts, not
	 * when it ends.
	 */
	public void startAnimation(View view, int startX, int startY, int endX,int endY, long duration) {  
        AnimationSet set = new AnimationSet(false);  

        TranslateAnimation translateAnimationX = new TranslateAnimation(startX, endX, 0, 0);  
        translateAnimationX.setInterpolator(new LinearInterpolator());  

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, startY, endY);  
        translateAnimationY.setInterpolator(new AccelerateInterpolator());  
        
        set.addAnimation(translateAnimationY);  
        set.addAnimation(translateAnimationX);  

        set.setDuration(duration);  
        set.setAnimationListener(new Animation.AnimationListener(){  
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
        
        GoToPlayPageUtil.gotoPlayPage(MusicListActivity.this);
    }  
		
		/**
		 * Downloads the provider logo on a new thread and scales it to 75x75, using the original
		 * if scaling fails. It stores the bytes in picData and recycles both bitmaps afterwards.
		 */
		private void getZhuanJiBitmap() {

			new Thread(new Runnable() {
				@Override
				public void run() {
					ImageLoader imgLoader = ImageLoader
							.getInstance(MusicListActivity.this);
					if (!StringUtils.isEmpty(providerLogo)) {
						Bitmap bp = imgLoader.getBitmap(providerLogo);
						if (bp != null) {
							Bitmap bp1 = null;
							try {
								bp1 = ImageUtil.zoomBitmap(bp, 75, 75);
							} catch (Exception e) {
							}
							if (bp1 != null) {
								picData = Util.bmpToByteArray(bp1, false);
							} else {
								picData = Util.bmpToByteArray(bp, false);
							}

							if (bp != null && !bp.isRecycled()) {
								bp.recycle();
							}
							if (bp1 != null && !bp1.isRecycled()) {
								bp1.recycle();
							}
						}
					}
				}
			}).start();
	}

	
}
