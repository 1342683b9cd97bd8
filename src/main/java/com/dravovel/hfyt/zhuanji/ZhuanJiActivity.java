/*
 * Shows a pull-to-refresh grid of albums or columns for one content provider, fetched a page at a
 * time over HTTP, and lets the user open or play an item. There are three sources: a provider
 * column, a classification listing and a set of fixed hot lists. LoadFram reads the Intent extras
 * and builds the views; InitView then creates the adapter and sends the first request. Later pages
 * come from the header and footer refresh callbacks, which move pageIndex and set upAction before
 * reusing the same request methods, and each response replaces the shown list rather than
 * appending to it. Playing an item runs ZhuanJiPlay, getXiangQingReq and setXiangQingData, which
 * either start local playback through MyPlayer or run PlayList1 to send the songs to a device,
 * while a broadcast receiver highlights the item currently playing.
 */
package com.dravovel.hfyt.zhuanji;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.solvitor.cloudbox.model.SoundBoxInfo;
import com.solvitor.player.constant.PlayRuntimeVariable;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dravovel.hfyt.CntCenteApp;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.image.ImageLoader;
import com.dravovel.hfyt.main1.MainActivity;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.MusicItem;
import com.dravovel.hfyt.mode.RequestParam;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.mode.TabGridItem;
import com.dravovel.hfyt.musiclist.MusicListActivity;
import com.dravovel.hfyt.myplayer.MyPlayer;
import com.dravovel.hfyt.search.SearchActivity1;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.single.AlbumDetailsUtil;
import com.dravovel.hfyt.single.SingleActivity;
import com.dravovel.hfyt.tiantian.TTParseUtil;
import com.dravovel.hfyt.user_action.UploadUserAction;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.DeviceUtil;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.util.ImageUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.util.Util;
import com.dravovel.hfyt.view.BottomView;
import com.dravovel.hfyt.view.DialogShow;
import com.dravovel.hfyt.view.PlayButtomView;
import com.dravovel.hfyt.view.PullToRefreshView;
import com.dravovel.hfyt.view.TopView;
import com.dravovel.hfyt.wxapi.WXEntryActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class ZhuanJiActivity extends CActivity implements PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {
	private PullToRefreshView mPullToRefreshView;
	private ImageView back_img_style;
	private LinearLayout loadFailLly;
	private TextView titleNameView;
	private TextView biaoti;
	private GridView mGridView;
	private ZhuanJiAdapter zja;
	private ArrayList<MusicItem> zhuanjis;
	private int curPage = 0;
	private int allPage = 0;
	private JsonResult<MusicItem> jr;
	/**
	 * Attribute map from the last parsed response. The refresh callbacks treat a non-null value as
	 * "a page has loaded" and refuse to page before that. setXiangQingData also overwrites it with
	 * the album-details map.
	 */
	private HashMap<String, String> retMap;
	private boolean updatePos;
	private String songCount ;

	private ZhuanJiPlay zjPlay;
	private PlayButtomView buttomView;

	private String providerCode;
	private CurrentPlayReceiver curPlay;
	private String zjId;
	private String devId;
	private String columnId;

	private HashMap<String, String> tabRetMap;

	private String songsJson = "";
	/**
	 * Direction of the pending request: -1 for the first load, 0 for the footer (next page) and 1
	 * for the header (previous page). Failure paths use it to undo the pageIndex step. For
	 * example, a footer refresh from page 2 asks for page 3, and a failure sets pageIndex back to
	 * 2.
	 */
	private byte upAction;
	/**
	 * Songs of the album being played. setXiangQingData fills it, and PlayList1 reads it to build
	 * songsJson.
	 */
	private ArrayList<SingleSong> sss = new ArrayList<SingleSong>();
	private JsonResult<SingleSong> jr1;
	private String zjName;
	/**
	 * Position of the pressed song inside sss. setXiangQingData sets it to 0, which selects the
	 * "first three songs" branch in PlayList1.
	 */
	private int pressIndex;
	private boolean dj;

	/**
	 * Grid position of the item being played or highlighted. After a details response it indexes
	 * zhuanjis or tabLists.
	 */
	private int playPos;
	private String providerType;
	private String providerLogo;

	private String titleName;
	private BottomView bottomView;
	private TopView topView;
	private String providerName;
	private DeviceDisplay dd;
	private boolean isOffLine;
	private boolean noShare;
	/**
	 * Scaled provider logo as bytes, filled by the thread started in getZhuanJiBitmap and passed
	 * to the share screen. It stays null until that thread succeeds.
	 */
	private byte[] picData = null;
	private boolean isDy;
	private String dyId;
	protected SlidingMenu side_drawer;
	private DisplayMetrics dm;
	/**
	 * startX and startY come from the pressed grid cell in ZhuanJiPlay; endX and endY are set in
	 * LoadFram from the screen width.
	 */
	private int startX, startY, endX, endY;
	private int intervalX, intervalY;
	private boolean isTelnet;
	private boolean firstIn;
	private boolean fromTab;
	private String atypeId;
	private ArrayList<TabGridItem> tabLists;
	private JsonResult<TabGridItem> tabs;
	/**
	 * Set when a response yields at least one item. LoadingTimeOutImpl shows the failure view only
	 * while it is false.
	 */
	private boolean isLoadSuccess = false;
	/**
	 * True until the first onResume, so the sliding menu is set up in LoadFram on the first start
	 * and again in onResume only on later resumes.
	 */
	private boolean isFirst;
	private boolean isTianTian;
	/**
	 * Zero-based page number sent with every list request. It is moved before the request and
	 * restored on failure.
	 */
	private int pageIndex;
	private boolean isTab;
	private boolean isZhiBo = false;
	private boolean isLocalCloumn = false;
	
	/**
	 * Handles message 1000 posted by loadFail. It shows the grid when jr holds at least one item;
	 * otherwise it hides the grid and shows the failure layout, which retries when tapped.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1000:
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
		};
	};

	/**
	 * Builds the adapter over tabLists or zhuanjis, depending on fromTab, and sends the first page
	 * request. It relies on LoadFram having already found mGridView and read fromTab, isTianTian
	 * and isZhiBo from the Intent.
	 */
	@Override
	protected void InitView() {
		zhuanjis = new ArrayList<MusicItem>();
		tabLists = new ArrayList<TabGridItem>();
		if (fromTab) {
			zja = new ZhuanJiAdapter(ZhuanJiActivity.this, tabLists, isOffLine, isTelnet, devId, true);
		} else {
			zja = new ZhuanJiAdapter(ZhuanJiActivity.this, zhuanjis, isOffLine, isTelnet, devId);
		}
		// The adapter calls back into zjPlay when an item's play control is used, which starts the
		// details-and-play chain.
		zja.setZjPlay(zjPlay);

		mGridView.setAdapter(zja);
		mGridView.setOnItemClickListener(this);
		// A new wait dialog is shown only if none is already showing. Its 15000 ms timeout calls
		// LoadingTimeOutImpl, which switches to the failure view if nothing has loaded by then.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(ZhuanJiActivity.this, "加载中...", 15000L);
			DialogUtils.ltt = new LoadingTimeOutImpl();
		}
		isLoadSuccess = false;
		// When opened as a live listing (the iszhibo extra), no list request is sent at all.
		// Otherwise the hot-list source takes precedence, then the tab source, then the column
		// source.
		if (!isZhiBo) {
			if (isTianTian) {
				sendTianTianMsg(pageIndex);
			} else {
				if(fromTab){
					sendTabGridReq(pageIndex);
				}else{
					sendMsg(pageIndex);
				}
			}
		}
	}

	/**
	 * Requests one page of a provider column and hands the parsed result to setZhanjiData. A null
	 * body is not parsed. A network failure undoes the page step, closes both refresh indicators
	 * and dismisses the wait dialog.
	 */
	private void sendMsg(int pi) {
		String page = new StringBuilder(String.valueOf(pi)).toString();
		String url = HttpClentLinkNet.getInstants().getZhuanJiPath(providerCode, columnId, page);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if (t != null) {
					setZhanjiData(ZhuanjiParseDataUtil.parseZhuanJiData(String.valueOf(t)));
				}
				super.onSuccess(t);
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// upAction 1 means the header already decremented pageIndex, so it is incremented
				// back; 0 means the footer incremented it, so it is decremented. With -1 (first
				// load) the index stays unchanged.
				if (upAction == 1) {
					pageIndex++;
				} else if (upAction == 0) {
					pageIndex--;
				}
				mPullToRefreshView.onHeaderRefreshComplete("");
				mPullToRefreshView.onFooterRefreshComplete();
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
			}
		});
	}
	
	/**
	 * Follows the same paging contract as sendMsg, but for the classification listing keyed by
	 * atypeId. The localCloumn extra switches to the local-column URL with the same id and page.
	 */
	private void sendTabGridReq(int p){
		String page = new StringBuilder(String.valueOf(p)).toString();
		String url = HttpClentLinkNet.getInstants().getClassifyZhuanjiList(atypeId, page);
		if(isLocalCloumn){
			url = HttpClentLinkNet.getInstants().getLocalCloumnURL(atypeId, page);
		}
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			
			@Override
			public void onSuccess(Object t) {
				if (t != null) {
					setTabListData(ZhuanjiParseDataUtil.parseTabGridData(String.valueOf(t)));
				}
				super.onSuccess(t);
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (upAction == 1) {
					pageIndex++;
				} else if (upAction == 0) {
					pageIndex--;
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
	 * Applies one page of tab items. A null result restores pageIndex and closes the refresh
	 * indicators. On the first load the list is replaced even when empty, and an empty first page
	 * triggers loadFail.
	 */
	public void setTabListData(JsonResult<TabGridItem> obj) {
		if(obj == null){
			if (upAction == 1) {
				pageIndex++;
			} else if (upAction == 0) {
				pageIndex--;
			
			}
			mPullToRefreshView.onHeaderRefreshComplete("");
			mPullToRefreshView.onFooterRefreshComplete();
		}else{
			tabs = obj;
			retMap = tabs.getRetMap();
			if (upAction == -1) {// 初始化
				tabLists.clear();
				tabLists.addAll(tabs.getList());
				if (tabLists.size() <= 0) {
					loadFail();
				}
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
			} else {
				// On a refresh, an empty page leaves the previous items in place while pageIndex
				// stays advanced, so paging past the last page keeps the grid filled.
				if (tabs.getList().size() != 0) {
					tabLists.clear();
					tabLists.addAll(tabs.getList());
				}
			}
			mPullToRefreshView.onFooterRefreshComplete();
			mPullToRefreshView.onHeaderRefreshComplete("");
			if(tabLists != null && tabLists.size() >0){
				isLoadSuccess = true;
			}
			zja.notifyDataSetChanged();
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
		}
	}

	/**
	 * Column and hot-list counterpart of setTabListData, with the same rules for a null result,
	 * the first load and empty pages. It also keeps the result in jr, which the failure handler
	 * inspects.
	 */
	private void setZhanjiData(JsonResult<MusicItem> obj) {
		if(obj == null){
			if (upAction == 1) {
				pageIndex++;
			} else if (upAction == 0) {
				pageIndex--;
			}
			mPullToRefreshView.onHeaderRefreshComplete("");
			mPullToRefreshView.onFooterRefreshComplete();
		}else{
			jr = obj;
			retMap = jr.getRetMap();
			if (upAction == -1) {// 初始化
				zhuanjis.clear();
				zhuanjis.addAll(jr.getList());
				if (zhuanjis.size() <= 0) {
					loadFail();
				}
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
			} else {
				if (jr.getList().size() != 0) {
					zhuanjis.clear();
					zhuanjis.addAll(jr.getList());
				}
			}
			mPullToRefreshView.onFooterRefreshComplete();
			mPullToRefreshView.onHeaderRefreshComplete("");
			if(zhuanjis != null && zhuanjis.size() >0){
				isLoadSuccess = true;
			}
			zja.notifyDataSetChanged();
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			Log.i("zhuanji_dbg", "---> 专辑：属性个数：" + retMap.size() + " 专辑个数：" + zhuanjis.size());
		}
		
	}

	/**
	 * Reads device state from shared preferences and FrameService, copies the launch extras into
	 * fields, and wires the views and callbacks. It also registers the play-state receiver that
	 * onDestroy unregisters.
	 */
	@Override
	protected void LoadFram() {
		setContentView(R.layout.zhuanji);
		isFirst = true;
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: on a 1080-pixel-wide screen endX is 1030, and endY is fixed at 20.
		endX = (int) dm.widthPixels - 50;
		endY = (int) 20;

		back_img_style = (ImageView) findViewById(R.id.my_cloudbox_back_img);
		titleNameView = (TextView) findViewById(R.id.titleName);
		back_img_style.setOnClickListener(this);

		intervalX = (int) getResources().getDimension(R.dimen.zb_interval_x);
		intervalY = (int) getResources().getDimension(R.dimen.zb_interval_y);

		devId = SharePreferenceDataUtil.getSharedStringData(ZhuanJiActivity.this, "devid");
		// The telnet flag is stored per device, under the device id followed by "telnet". A device
		// that FrameService does not return is treated as offline.
		isTelnet = SharePreferenceDataUtil.getSharedBooleanData(ZhuanJiActivity.this, devId + "telnet");
		dd = FrameService.getCurrentDevice(devId, false);
		if (dd != null) {
			isOffLine = dd.isOffLine();
		} else {
			isOffLine = true;
		}
		isZhiBo = getIntent().getBooleanExtra("iszhibo", false);
		fromTab = getIntent().getBooleanExtra("fromtab", false);
		atypeId = getIntent().getStringExtra("atypeId");
		firstIn = getIntent().getBooleanExtra("firstin", false);
		isTianTian = getIntent().getBooleanExtra("isTT", false);
		providerCode = getIntent().getStringExtra("providerCode");
		providerLogo = getIntent().getStringExtra("providerLogo");
		columnId = getIntent().getStringExtra("columnId");
		titleName = getIntent().getStringExtra("titleName");
		if (titleName != null && !"".equals(titleName)) {
			titleNameView.setText(titleName);
		}
		providerType = getIntent().getStringExtra("providerType");
		noShare = getIntent().getBooleanExtra("noshare", false);
		isTab = getIntent().getBooleanExtra("isTab", false);
		isLocalCloumn = getIntent().getBooleanExtra("localCloumn", false);

		// Every screen starts as a first load at page 0.
		upAction = -1;
		pageIndex = 0;
		// 获取专辑封面的BITMAP。
		getZhuanJiBitmap();
		zjPlay = new ZhuanJiPlay();
		biaoti = (TextView) findViewById(R.id.zj_biaoti);
		if (!StringUtils.isEmpty(titleName) && biaoti != null) {
			biaoti.setText(titleName);
		}
		loadFailLly = (LinearLayout) findViewById(R.id.load_fail_lly);
		loadFailLly.setOnClickListener(this);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mGridView = (GridView) findViewById(R.id.zhuanji_pull_refresh_grid);
		buttomView = (PlayButtomView) findViewById(R.id.bottom_play);
		topView = (TopView) findViewById(R.id.zhuanji_top_view);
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
		// Provider codes longer than three characters are cut to their first three. A tab screen
		// gets "-2", a "260" prefix is passed as just the prefix, and anything else keeps the full
		// code. Examples: "26005" gives "260", while "12345" gives "123", so the full "12345" is
		// used.
		String code ="";
		if(providerCode.length()>3){
			code = providerCode.substring(0,3);
		}
		if(isTab){
			topView.setProCode("-2");
		} else if("260".equals(code)){
			topView.setProCode(code);;
		}else{
			topView.setProCode(providerCode);;
		}
	
		bottomView = (BottomView) findViewById(R.id.zhuanji_bottom_view);
		// noshare takes precedence over firstin when both extras are set.
		if (noShare) {
			bottomView.setFlag(1004);

		} else if (firstIn) {
			bottomView.setFlag(1001);

		}
		bottomView.setCallback(new BottomView.BottomCallBack() {

			@Override
			public void onShareClick() {
				// The two share intents differ only in pid: hot lists send "1", and column screens
				// send columnId.
				if (isTianTian) {
					Intent intent = new Intent(ZhuanJiActivity.this, WXEntryActivity.class);
					intent.putExtra("sendtype", 2);
					intent.putExtra("providercode", providerCode);
					intent.putExtra("pid", "1");
					intent.putExtra("providerName", titleName);
					intent.putExtra("picdata", picData);
					intent.putExtra("wxshare", titleName);
					startActivity(intent);
				} else {
					Intent intent = new Intent(ZhuanJiActivity.this, WXEntryActivity.class);
					intent.putExtra("sendtype", 2);
					intent.putExtra("providercode", providerCode);
					intent.putExtra("pid", columnId);
					intent.putExtra("providerName", titleName);
					intent.putExtra("picdata", picData);
					intent.putExtra("wxshare", titleName);
					startActivity(intent);
				}
			}

			@Override
			public void onHomeClick() {
				Intent intent = new Intent(ZhuanJiActivity.this, MainActivity.class);
				// CLEAR_TOP returns to an existing MainActivity instance by removing the
				// activities above it, and this screen then finishes as well.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}

			@Override
			public void onBackClick() {
				ZhuanJiActivity.this.finish();
			}

			@Override
			public void onSearchClick() {
				Intent intent = new Intent();
				intent.putExtra("providerCode", providerCode);
				intent.putExtra("providerName", titleName);
				intent.setClass(ZhuanJiActivity.this, SearchActivity1.class);
				startActivity(intent);
				overridePendingTransition(R.anim.new_push_right_in, R.anim.new_push_left_out);
			}
		});
		// Hot-list screens always pass provider type "1" to the screens they open.
		if (isTianTian) {
			providerType = "1";
		}

		// Receives "android.playmsg.infos" broadcasts for as long as the activity exists. It is
		// registered here and removed in onDestroy.
		curPlay = new CurrentPlayReceiver();
		IntentFilter iFilter = new IntentFilter("android.playmsg.infos");
		registerReceiver(curPlay, iFilter);
		if (isFirst) {
            initSlidingMenu(false);
        }
	}

	/**
	 * Does nothing here. LoadFram calls it on the first start, and onResume calls it with reload
	 * true afterwards.
	 */
	protected void initSlidingMenu(boolean reload) {

	}

	/**
	 * Opens the detail screen for the tapped cell. Tab items always go to SingleActivity with the
	 * item's own provider. Column items are routed by type and use this screen's provider code,
	 * except for type "2".
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (fromTab) {
			TabGridItem item = tabLists.get(arg2);
			Intent intent = new Intent(ZhuanJiActivity.this, SingleActivity.class);
			intent.putExtra("zjId", item.getAlbumId());
			intent.putExtra("zjName", item.getAlbumName());
			intent.putExtra("zjPic", item.getLogoUrl());
			intent.putExtra("soncount", item.getCount());
			intent.putExtra("providerCode", item.getProviderId());
			intent.putExtra("providerName", item.getProviderName());
			intent.putExtra("titleName", titleName);
			intent.putExtra("providerType", providerType);
			intent.putExtra("providerLogo", item.getLogoUrl());
			
			// The album id is sent a second time under "clumnId", the same key both branches here
			// use for SingleActivity.
			intent.putExtra("clumnId", item.getAlbumId());
			
			if (isTab) {
				intent.putExtra("isTab", true);
			}
			startActivity(intent);
			UploadUserAction.UploadAction("0", item.getAlbumId(), item.getProviderId(), "3", "ZhuanJiActivity_1");
		} else {
			MusicItem mi = zhuanjis.get(arg2);
			Log.i("zhuanji_dbg", "---> 进入详情：" + mi.getType());
			// "1".contains and "2".contains match the exact type and also an empty type, so an
			// empty type opens MusicListActivity. Type "3" uses equals, and any other type does
			// nothing.
			if ("1".contains(mi.getType())) {
				Intent intent = new Intent(ZhuanJiActivity.this, MusicListActivity.class);
				intent.putExtra("providerCode", providerCode);
				intent.putExtra("columnId", mi.getId());
				intent.putExtra("columnType", mi.getType());
				intent.putExtra("titleName", titleName);
				intent.putExtra("providerLogo", mi.getLogoUrl());
				startActivity(intent);
			} else if ("2".contains(mi.getType())) {
				// Type "2" is a nested column, so another instance of this activity opens with the
				// child's provider code and id.
				Intent intent = new Intent(ZhuanJiActivity.this, ZhuanJiActivity.class);
				intent.putExtra("providerCode", mi.getProviderCode());
				intent.putExtra("columnId", mi.getId());
				intent.putExtra("columnType", mi.getType());
				intent.putExtra("titleName", mi.getName());
				intent.putExtra("providerType", providerType);
				intent.putExtra("providerLogo", mi.getLogoUrl());
				startActivity(intent);
			} else if ("3".equals(mi.getType())) {
				Intent intent = new Intent(ZhuanJiActivity.this, SingleActivity.class);
				intent.putExtra("zjId", mi.getId());
				intent.putExtra("zjName", mi.getName());
				intent.putExtra("zjPic", mi.getLogoUrl());
				intent.putExtra("soncount", mi.getSonCount());
				intent.putExtra("providerCode", providerCode);
				intent.putExtra("titleName", titleName);
				intent.putExtra("providerType", providerType);
				intent.putExtra("providerLogo", mi.getLogoUrl());
				intent.putExtra("clumnId", mi.getId());
				
				startActivity(intent);
			}
		}
	}

	/**
	 * A tap on the failure layout repeats the request for the current pageIndex, using whichever
	 * source this screen uses. upAction keeps its last value.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.load_fail_lly:
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(ZhuanJiActivity.this, "加载中...", 15000L);
				DialogUtils.ltt = new LoadingTimeOutImpl();
			}
			if (isTianTian) {
				sendTianTianMsg(pageIndex);
			} else {
				if (fromTab) {
					sendTabGridReq(pageIndex);
				} else {
					sendMsg(pageIndex);
				}
			}
			break;
		case R.id.my_cloudbox_back_img:
			this.finish();
			break;
		}
	}

	/**
	 * The top and bottom views register their receivers on each resume, and the bottom view's
	 * registration is cancelled again in onPause.
	 */
	@Override
	protected void onResume() {
		if (!isFirst) {
			initSlidingMenu(true);
		}
		isFirst = false;
		if (topView != null) {

			topView.registerReceiverTopView();
		}
		if (buttomView != null) {
			buttomView.registBrocast();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (buttomView != null) {

			buttomView.CancalReceiver();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in LoadFram.
		unregisterReceiver(curPlay);
		zhuanjis.clear();
	}

	/**
	 * Highlights the grid cell whose id matches the column id in the broadcast info. Only zhuanjis
	 * is searched. The adapter is refreshed only when the match moves to a new position, so
	 * repeated broadcasts for the same item cause no redraw.
	 */
	public class CurrentPlayReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			SoundBoxInfo info = (SoundBoxInfo) intent.getSerializableExtra("info");
			if (info != null) {
				updatePos = false;
				if (zhuanjis != null && zja != null && zhuanjis.size() > 0) {
					for (int i = 0; i < zhuanjis.size(); i++) {
						if (zhuanjis.get(i).getId().equals(info.getColumnId())) {
							if (playPos == i) {
								updatePos = false;
							} else {
								playPos = i;
								updatePos = true;
							}
							break;
						}
					}
					if (updatePos) {
						zja.setSelectId(playPos);
						zja.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	protected void setId() {
		// The id is looked up in the application object by this class's name.
		id = CntCenteApp.getApplication().getActivityId("ZhuanJiActivity");
	}

	/**
	 * Routes the failure display through mHandler as message 1000, so the view changes happen in
	 * the handler.
	 */
	private void loadFail() {
		Message msg = new Message();
		msg.what = 1000;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Picks the hot-list URL from the provider code, using the four codes marked below; any other
	 * code leaves url null. It uses its own FinalHttp client. The pageIndex parameter hides the
	 * field of the same name, which is why the failure path writes ZhuanJiActivity.this.pageIndex.
	 */
	private void sendTianTianMsg(int pageIndex){
		String url = null;
		if("26001".equals(providerCode)){//热门歌曲
			url = HttpClentLinkNet.getInstants().getTianTianHotSong(pageIndex);
		}else if("26003".equals(providerCode)){//热门榜单
			url = HttpClentLinkNet.getInstants().getTianTianHotRank(pageIndex);
		}else if("26005".equals(providerCode)){//热门歌手
			url = HttpClentLinkNet.getInstants().getTianTianSinger(pageIndex);
		}else if("26004".equals(providerCode)){//热门分类
			url = HttpClentLinkNet.getInstants().getTianTianClassify(pageIndex);
		}
		FinalHttp httpGet = new FinalHttp();
		httpGet.get(url, new AjaxCallBack() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				String result = String.valueOf(t);
				if(!StringUtils.isEmpty(result)){
					parseTTData(result);
				}
				super.onSuccess(t);
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.e("error", "加载天天动听热门出错...");
				if (upAction == 1) {
					ZhuanJiActivity.this.pageIndex++;
				} else if (upAction == 0) {
					ZhuanJiActivity.this.pageIndex--;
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
	 * Hot lists use their own parser but share setZhanjiData with the column source, so the paging
	 * and failure rules are the same.
	 */
	public void parseTTData(String str) {
		JsonResult<MusicItem> result = TTParseUtil.parseTTHotData(str);
		setZhanjiData(result);
	}

	/**
	 * Loads the next page. Before any response has set retMap, it only closes the footer
	 * indicator. pageIndex has no upper limit here; an empty next page leaves the current items
	 * visible.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if (retMap != null) {
			pageIndex++;
			upAction = 0;
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(ZhuanJiActivity.this, "加载中...", 15000L);
				DialogUtils.ltt = new LoadingTimeOutImpl();
			}
			if (isTianTian) {
				sendTianTianMsg(pageIndex);
			} else {
				if (fromTab) {
					sendTabGridReq(pageIndex);
				} else {
					sendMsg(pageIndex);
				}
			}
		} else {
			mPullToRefreshView.onFooterRefreshComplete();
		}
		Log.i("test", "向下更新");
	}

	/**
	 * Loads the previous page. At page 0, or before any response, it only closes the header
	 * indicator, so this path never takes pageIndex below 0.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (retMap != null) {
			if (pageIndex > 0) {
				pageIndex--;
				upAction = 1;
				if (!DialogUtils.isShowWaitDialog()) {
					DialogUtils.showWaitDialog(ZhuanJiActivity.this, "加载中...", 15000L);
					DialogUtils.ltt = new LoadingTimeOutImpl();
				}
				if (isTianTian) {
					sendTianTianMsg(pageIndex);
				} else {
					if (fromTab) {
						sendTabGridReq(pageIndex);
					} else {
						sendMsg(pageIndex);
					}
				}
			} else {
				mPullToRefreshView.onHeaderRefreshComplete("");
			}
		} else {
			mPullToRefreshView.onHeaderRefreshComplete("");
		}
		Log.i("test", "向上更新");
	}

	/**
	 * Back first closes an open sliding menu. The menu key is consumed, so it has no effect.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && side_drawer != null) {
			if (side_drawer.isMenuShowing() || side_drawer.isSecondaryMenuShowing()) {
				side_drawer.showContent(); // 关闭侧边框
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
    /**
     * 请求专辑详情，成功后开始播放
     */
	private void getXiangQingReq(String providerCode, String columnId, String devId, int pageInd) {
		
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(ZhuanJiActivity.this, "加载中...");
		}
		// Builds the request for page pageInd of the album. ZhuanJiPlay always passes 0, so only
		// the first page of songs is fetched before playing.
		RequestParam rp = new RequestParam();
		rp.setPid(columnId);
		rp.setProviderCode(providerCode);
		rp.setPageIndex(new StringBuilder(String.valueOf(pageInd)).toString());
		rp.setDevId(devId);
		AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
		albumUtil.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails() {

			@Override
			public void setAlbumDetails(JsonResult<SingleSong> jsonList, boolean isSuccess) {
				// On failure the wait dialog closes and a "play failed" message appears. On
				// success the dialog is left for setXiangQingData or PlayList1 to close.
				if (isSuccess) {
					setXiangQingData(jsonList);
				} else {
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					DialogShow.showMessage(ZhuanJiActivity.this, "播放失败");
				}
			}
		});
		albumUtil.getAbumDetails(rp);
	}
	
    /**
     * Stores the album details, then plays them locally or on the connected device. The song list
     * is replaced only when the response has songs, so an empty album keeps whatever sss held
     * before.
     */
    private void setXiangQingData(JsonResult<SingleSong> obj) {
        jr1 = obj;
        retMap = jr1.getRetMap();
        songCount = retMap.get("count");
        zjName = retMap.get("columnName");
        dyId = retMap.get("subscribeId");
        String isD = retMap.get("isSubscribe");
        // Subscription flag: "-1" and "0" mean not subscribed, and "1" means subscribed. Any other
        // value leaves isDy as it was for the previous album. PlayList1 uses isDy to choose
        // between playing the album and playing the subscription.
        if ("-1".equals(isD) || "0".equals(isD)) {
            isDy = false;
        } else if ("1".equals(isD)) {
            isDy = true;
        }
        
        if (jr1.getList().size() != 0) {
            sss.clear();
            sss.addAll(jr1.getList());
        }
            // Playback starts from the first song.
            pressIndex = 0;

            // Local playback fills the shared Constants with the song list and the album at
            // playPos, then starts the player. Otherwise the songs go to the device through
            // PlayList1, but only when DeviceState.isDeviceState returns true; if neither applies,
            // nothing is played.
            if (DeviceUtil.getInstance(this).getCurDeviceId().equals(Constants.LOCAL_PLAY_FLAG)) {
                if (sss != null && sss.size() > 0) {
                    Constants.curSongList.clear();
                    Constants.curSongList.addAll(sss);
                    Constants.curSong = sss.get(0);
			            if (fromTab) {
			            Constants.curColumnId = tabLists.get(playPos).getAlbumId();
			            Constants.curColumnName = tabLists.get(playPos).getAlbumName();
			            Constants.curProCode = tabLists.get(playPos).getProviderId();
			            Constants.curProName = tabLists.get(playPos).getProviderName();
			            Constants.curPlayLogo = tabLists.get(playPos).getLogoUrl();
			            } else {
			            Constants.curColumnId = zhuanjis.get(playPos).getId();
			            Constants.curColumnName = zhuanjis.get(playPos).getName();
			            Constants.curProCode = zhuanjis.get(playPos).getProviderCode();
			            // For column items, the provider name comes from the first song rather
			            // than from the grid item.
			            Constants.curProName = sss.get(0).getProviderName();
			            Constants.curPlayLogo = zhuanjis.get(playPos).getLogoUrl();
			            }
                    Constants.curSongUrl = sss.get(0).getPlayUrl();
                    Constants.curSongName = sss.get(0).getSongName();
                    Constants.curLocalMusic = "";
                    MyPlayer.getInstance(this).mPlay(51,
                            PlayRuntimeVariable.CurrentPlayType.ON_DEMAND, "");
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }
                }
            } else if (DeviceState.isDeviceState(this)) {
                Constants.curLocalMusic = "";
                // These two arguments arrive in doInBackground as params[0] and params[1] and are
                // passed on to the device call.
                new PlayList1().execute(1, 0);
            }
        // The play action is reported only when the album has songs. The grid item at playPos
        // supplies the id and provider.
        if (sss != null && sss.size() > 0) {
            UploadUserAction.UploadAction("0", fromTab ? tabLists.get(playPos).getAlbumId() : zhuanjis.get(playPos).getId(),
                    fromTab ? tabLists.get(playPos).getProviderId() : zhuanjis.get(playPos).getProviderCode(), "3", "ChoicenessGridViewAdapter_1");
        }
    }


    
    /**
     * Builds one song object for songsJson by string concatenation. songId and index are written
     * unquoted, the song name is URL-encoded as UTF-8, and the play and picture URLs are inserted
     * unchanged. Example: song 7 at index 0 named "a b" gives
     * {"songId":7,"index":0,"songName":"a+b",...}.
     */
    public String genJsonStr1(SingleSong ss) {
        String tempN = "";
        try {
            tempN = URLEncoder.encode(ss.getSongName(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so in practice the name is not left empty here.
            e.printStackTrace();
        }
        String reStr = "{";
        reStr += "\"songId\":" + ss.getSongId() + ",";
        reStr += "\"index\":" + ss.getIndex() + ",";
        reStr += "\"songName\":" + "\"" + tempN + "\",";
        reStr += "\"playUrl\":" + "\"" + ss.getPlayUrl() + "\",";
        reStr += "\"picUrl\":" + "\"" + ss.getPicUrl() + "\"";
        reStr += "}";
        return reStr;
    }
	
	   /**
	    * Attached to DialogUtils each time a wait dialog is shown. On timeout it shows the failure
	    * view only if no page has loaded yet.
	    */
	   public class LoadingTimeOutImpl implements DialogUtils.LoadingTimeOut {

	        @Override
	        public void loadTimeout() {
	        	if(!isLoadSuccess){
	        		loadFail();
	        	}
	        }
	    }

	
    /**
     * Called by the adapter with the album id, the cell position and the cell view. It records the
     * cell's coordinates plus the configured offsets and keeps the album id in zjId for PlayList1.
     * It then requests the first page of album details, using the item's own provider code.
     */
    public class ZhuanJiPlay implements ZhuanJiAdapter.IZhuanJiPaly {

        /**
         * view.getX() and getY() need API level 11, hence the NewApi suppression.
         */
        @SuppressLint("NewApi")
		@Override
        public void play(String jzid, int pos, View view) {
        	startX = (int) view.getX() + intervalX;
        	startY = (int) view.getY() + intervalY;
            playPos = pos;
            if(fromTab){
            	if (tabLists != null) {
            		zjId = jzid;
            		getXiangQingReq(tabLists.get(playPos).getProviderId(), tabLists.get(playPos).getAlbumId(), devId, 0);
            	}
            }else{
                if (zhuanjis != null) {
                    zjId = jzid;
                    getXiangQingReq(zhuanjis.get(playPos).getProviderCode(), zhuanjis.get(playPos).getId(), devId, 0);
                }

            }
        }

    }

    /**
     * Sends the album to the remote device off the UI thread. onPreExecute builds songsJson from
     * sss on the UI thread, doInBackground calls the device control, and onPostExecute updates the
     * highlight and closes the wait dialog.
     */
    public class PlayList1 extends AsyncTask<Integer, Void, Boolean> {
        @Override
        protected void onPreExecute() {
        	// Tab screens replace providerCode with the provider of the first tab item.
        	if(fromTab){
        		if(tabLists != null && tabLists.size()>0){
        			providerCode = tabLists.get(0).getProviderId();
        		}
        	}
        	
            // songsJson is an object with a "con" array. Each branch below ends its last element
            // with "]}" to close the array and the object.
            songsJson = "{\"con\":[";

            if (sss != null && sss.size() > 0) {
                providerName = sss.get(0).getProviderName();
            }
            // With pressIndex 0, the array holds the first three songs, or all of them when there
            // are three or fewer. Example: 5 songs give entries 0, 1 and 2, with 2 closing the
            // array; 2 songs give 0 and 1.
            if (pressIndex == 0) {
                try {
                    if (sss.size() > 3) {
                        for (int i = 0; i < 3; i++) {
                            SingleSong ss = sss.get(i);
                            if (i != 2) {
                                songsJson += genJsonStr1(ss) + ",";
                            } else {
                                songsJson += genJsonStr1(ss) + "]}";
                            }
                        }
                    } else {
                        for (int i = 0; i < sss.size(); i++) {
                            SingleSong ss = sss.get(i);
                            if (i != sss.size() - 1) {
                                songsJson += genJsonStr1(ss) + ",";
                            } else {
                                songsJson += genJsonStr1(ss) + "]}";
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Otherwise it holds a window from pressIndex-3 to pressIndex+1, clipped to the
                // list. Example: pressIndex 4 in 10 songs adds entries 1 to 5, and 5 closes the
                // array. pressIndex 10 in 10 songs adds entries 7 to 9, and 9 closes it.
                try {
                    if (pressIndex - 2 - 1 >= 0) {
                        SingleSong ss = sss.get(pressIndex - 2 - 1);
                        songsJson += genJsonStr1(ss) + ",";
                    }
                    if (pressIndex - 1 - 1 >= 0) {
                        SingleSong ss = sss.get(pressIndex - 1 - 1);
                        songsJson += genJsonStr1(ss) + ",";
                    }
                    if (pressIndex - 1 >= 0) {
                        if (pressIndex == sss.size()) {
                            SingleSong ss = sss.get(pressIndex - 1);
                            songsJson += genJsonStr1(ss) + "]}";
                        } else {
                            SingleSong ss = sss.get(pressIndex - 1);
                            songsJson += genJsonStr1(ss) + ",";
                        }
                    }
                    if (pressIndex != sss.size()) {
                        if (pressIndex + 1 == sss.size()) {
                            SingleSong ss = sss.get(pressIndex);
                            songsJson += genJsonStr1(ss) + "]}";
                        } else {
                            SingleSong ss = sss.get(pressIndex);
                            songsJson += genJsonStr1(ss) + ",";
                        }
                    }
                    if (pressIndex + 1 <= sss.size() && pressIndex + 1 != sss.size()) {
                        SingleSong ss = sss.get(pressIndex + 1);
                        songsJson += genJsonStr1(ss) + "]}";
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            super.onPreExecute();
        }

        /**
         * Returns false without contacting the device when device or its inner device is null.
         * Provider and album names are URL-encoded as UTF-8. A subscribed album is played by its
         * subscription id; others are played by provider, album id, names, songsJson and song
         * count. Any exception leaves the result false.
         */
        @Override
        protected Boolean doInBackground(Integer... params) {
            boolean suc = false;
            if (device == null || device.getDevice() == null) {

            } else {
                String pN = "";
                String zN = "";

                try {
                    if (StringUtils.isNotEmpty(providerName)) {
                        pN = URLEncoder.encode(providerName, "utf-8");
                    }
                    if (StringUtils.isNotEmpty(zjName)) {
                        zN = URLEncoder.encode(zjName, "utf-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String dId = SharePreferenceDataUtil.getSharedStringData(ZhuanJiActivity.this, "devid");
                if (sss != null) {
                    try {
                        if (!isDy) {
                                //非订阅播放专辑
                                suc = DeviceControlImpl.getInstance(dId).playSpecial(providerCode, pN, zjId, zN,
                                        songsJson, params[0], params[1], songCount);
                        } else {
                            Log.i("test", "播放订阅。。。");
                            //播放订阅
                            suc = DeviceControlImpl.getInstance(dId).playDingyueSpecial(dyId, params[0], params[1]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            return suc;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On success the "type" preference is set to "2" and the played cell is highlighted.
            // The wait dialog is closed in both cases.
            if (result) {
                SharePreferenceDataUtil.setSharedStringData(ZhuanJiActivity.this, "type", "2");
                zja.setSelectId(playPos);
                zja.notifyDataSetChanged();
            } else {
                DialogShow.showMessage(ZhuanJiActivity.this, "播放失败");
                Log.i("test", "播放专辑失败...");
            }
            if (DialogUtils.isShowWaitDialog()) {
                DialogUtils.dismissDialog();
            }
            super.onPostExecute(result);
        }

    }
    
    /**
     * Loads the provider logo through ImageLoader on a separate thread, scales it to 75 by 75 and
     * stores the bytes in picData for the share intent. Because this runs in the background,
     * picData may still be null when sharing starts, and any failure leaves it null.
     */
    private void getZhuanJiBitmap() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				ImageLoader imgLoader = ImageLoader.getInstance(ZhuanJiActivity.this);
				if (!StringUtils.isEmpty(providerLogo)) {
					Bitmap bp = imgLoader.getBitmap(providerLogo);
					if (bp != null) {
						try {
							Bitmap bp1 = ImageUtil.zoomBitmap(bp, 75, 75);
							picData = Util.bmpToByteArray(bp1, false);
						} catch (Exception e) {
						}
					}
				}
			}
		}).start();
    	
    }

}
