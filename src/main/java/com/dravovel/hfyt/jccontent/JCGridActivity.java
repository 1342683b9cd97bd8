/*
 * Shows a paged grid of column entries for one column id taken from the launching intent, and
 * plays a chosen entry on the current sound-box device. LoadFram reads the intent, preferences and
 * device state, wires the views and registers the play-info receiver; InitView then builds the
 * adapter and sends the first page request through sendMsg. Each response is parsed by
 * parseZhuanjiData into jr and applied by getUIData, while pull-down and pull-up move pageIndex by
 * one page and record the direction in upAction. Tapping a cell opens SingleActivity, while the
 * adapter's play callback fetches album details, builds a short song-list JSON in PlayList1 and
 * sends it to the device in the background.
 */
package com.dravovel.hfyt.jccontent;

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
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.MusicItem;
import com.dravovel.hfyt.mode.RequestParam;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.single.AlbumDetailsUtil;
import com.dravovel.hfyt.single.SingleActivity;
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
import com.dravovel.hfyt.zhuanji.ZhuanJiAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own refresh, item-click and click listener, so all the callbacks below share the
 * paging, list and selection fields.
 */
public class JCGridActivity extends CActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener
{
	private TextView biaoti;
	
	private PullToRefreshView      mPullToRefreshView;					//刷新控件
	private GridView               mGridView;							//GridView网格视图
	private LinearLayout           loadFailLly;							//加载失败视图
	private DisplayMetrics         dm;									//屏幕尺寸
	private DeviceDisplay          dd;									//当前设备
	private JCGridAdapter          zja;									//GridView适配器
	private ZhuanJiPlay            zjPlay;								//播放回调
	private String                 clumnId;								//栏目id
	private String				   providerCode;						//提供商Code
	private String 				   providerLogo;						//提供商的图片URL
	private String                 titleName;							//标题名称
	private String                 providerType;						//提供商类型
	/**
	 * Zero-based page number sent to the server; it is moved before each refresh request and moved
	 * back in onFailure when that request fails.
	 */
	private int                    pageIndex;							//页数
	private int                    curPage             = 0;				//当前页码
	private int                    allPage             = 0;				//总页数
	private boolean                panduan             = true;
	/**
	 * -1 for the first load, 0 after a pull-up (next page), 1 after a pull-down (previous page);
	 * getUIData and onFailure branch on this value.
	 */
	private byte                   upAction;							//刷新状态
	private ArrayList<MusicItem>   zhuanjis;							//数据集合
	private JsonResult<MusicItem>  jr;									//专辑列表
	/**
	 * Stays null until a first page has been parsed, and both refresh callbacks only stop their
	 * spinner while it is null.
	 */
	private HashMap<String, String> retMap;								//解析出来的json属性数据
	private TopView			       topView;								//顶部视图
	private BottomView		       bottomView;							//底部
	private JCCurrentPlayReceiver  curPlay;								//广播接受器
	private boolean				   updatePos;							//更新UI		
	/**
	 * Grid position currently marked as playing; set by the play callback and by
	 * JCCurrentPlayReceiver, and passed to the adapter's setSelectId.
	 */
	private int                    playPos;								//当前播放位置
	/**
	 * True only between LoadFram and the first onResume, so the sliding menu is built once and
	 * refreshed with true on later resumes.
	 */
	private boolean				   isFirst;								//是否第一次进入
	private boolean		    	   noShare;								//是否隐藏分享
	private boolean		    	   noSearch;
	private boolean		    	   dj;
	
	private String 				   songCount;
	/**
	 * Taken from the isSubscribe field of the album details; it decides which device play call
	 * PlayList1 makes.
	 */
	private boolean				   isDy;								//判断是否订阅...
	private JsonResult<SingleSong>                     jr1;
	private HashMap<String, String>                    retMap1;
	protected SlidingMenu                              side_drawer;		//侧边栏
	/**
	 * Songs of the album about to be played; refilled only when a details response holds at least
	 * one song.
	 */
	private ArrayList<SingleSong>                      sss                 = new ArrayList<SingleSong>();
	private String                              	   zjId;					//专辑id
	private String                              	   zjName;				//专辑名称
	private String                              	   providerName;		//提供商名称
	private String                                     dyId;				//订阅ID
	
	/**
	 * Reset to 0 in setXiangQingData before each play, which makes PlayList1 take the first songs
	 * of the album.
	 */
	private int                  pressIndex;							//选中播放位置
	/**
	 * Song list built in PlayList1.onPreExecute and sent to the device in doInBackground.
	 */
	private String               songsJson           = "";					//data字段
	private boolean				 isOffLine;								//是否离线
	private boolean                                    isTab;				//是否只是作为底部tab选项
	
	private String                                     devId;							//devId
	private boolean				  					   isTelnet;						//是否telnet连接
		
	/**
	 * Pixel offsets from dimension resources, added to the tapped cell's position to get the
	 * animation start point.
	 */
	private int				      intervalX,intervalY;					//下移填充坐标系
	private int				      startX,startY,endX,endY,moveY;		//移入坐标参数

	
	/**
	 * Builds the adapter over zhuanjis and starts loading; it reads mPullToRefreshView, zjPlay,
	 * isTelnet and isOffLine, so the values LoadFram sets must already be in place.
	 */
	@Override
	protected void InitView()
	{
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		zhuanjis = new ArrayList<MusicItem>();
		// zhuanjis is the list handed to the adapter; getUIData changes it and then calls
		// notifyDataSetChanged to redraw the grid.
		zja = new JCGridAdapter(this, zhuanjis);
		zja.setZjPlay(zjPlay);
		// A telnet connection or an offline device both put the adapter into offline mode.
		if(isTelnet || isOffLine)
		 {
			zja.setOffLine(true);
		 }
		
		mGridView.setAdapter(zja);
		mGridView.setOnItemClickListener(this);
		
		// Shows at most one wait dialog with a 10 second limit; on timeout LoadingTimeOutImpl runs
		// loadFail, so either the grid or the failure view ends up visible.
		if(!DialogUtils.isShowWaitDialog())
		 {
			DialogUtils.showWaitDialog(this, "加载中...", 10 * 1000L);
			DialogUtils.ltt = new LoadingTimeOutImpl();
		 }
		sendMsg(pageIndex);
	}

	/**
	 * Requests page pi of column clumnId, sending the number as its decimal string (page 2 becomes
	 * "2"). Success parses and applies the page; failure undoes the page step and stops both
	 * refresh spinners.
	 */
	private void sendMsg(int pi)
	{
		String index = new StringBuilder().append(pi).toString();
		String url = HttpClentLinkNet.getInstants().getJingCaiTypePath(clumnId, index);
		
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack()
		{
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			
			@Override
			public void onSuccess(Object t) {
				// A null response becomes an empty string, which JSONObject cannot parse, so jr
				// then comes back with neither list nor map set by the parser.
				String str = "";
				if (t != null) {
					str = String.valueOf(t);
				}
				jr = parseZhuanjiData(str);
				//分类：加载专辑数据
				getUIData();
				super.onSuccess(t);
			}
            
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				//请求失败时恢复页数
				if (upAction == 1) {
					// A failed pull-down had already decremented pageIndex, so it is added back;
					// e.g. 3 went to 2 and returns to 3.
					pageIndex++;
				} else if (upAction == 0) {
					// A failed pull-up had already incremented pageIndex, so the step is taken
					// back.
					pageIndex--;
				}
				mPullToRefreshView.onHeaderRefreshComplete("");
				mPullToRefreshView.onFooterRefreshComplete();
				super.onFailure(t, errorNo, strMsg);
			}
			
		});
	}
	
	/**
	 * Reads the screen size, device state and intent extras, finds the views and sets their
	 * callbacks, then registers the play-info receiver; InitView relies on the fields set here.
	 */
	@Override
	protected void LoadFram()
	{
		setContentView(R.layout.zhuanji);
		
		isFirst = true;
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Animation end point near the top-right corner; e.g. a 1080-pixel-wide screen gives endX
		// 1030 and endY 20.
		endX = dm.widthPixels - 50;
		endY = 20;
        intervalX = (int) getResources().getDimension(R.dimen.zb_interval_x);
        intervalY = (int) getResources().getDimension(R.dimen.zb_interval_y);
		//设置播放
		zjPlay = new ZhuanJiPlay();
		devId = SharePreferenceDataUtil.getSharedStringData(this, "devid");
		//是否telnet连接
		isTelnet = SharePreferenceDataUtil.getSharedBooleanData(this, new StringBuilder().append(devId).append("telnet").toString());
		dd = FrameService.getCurrentDevice(devId, false);
		if(dd != null)
		 {
			//设备是否离线
			isOffLine = dd.isOffLine();
		 }else
		  {
			// With no current device found, the screen is treated as offline.
			isOffLine = true;
		  }
		//初始化
		upAction = -1;
		// Loading starts at the first page.
		pageIndex = 0;
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mGridView = (GridView) findViewById(R.id.zhuanji_pull_refresh_grid);
		loadFailLly = (LinearLayout) findViewById(R.id.load_fail_lly);
		loadFailLly.setOnClickListener(this);
		Intent i = getIntent();
		titleName = i.getStringExtra("titleName");
		providerType = i.getStringExtra("providerType");
		clumnId = i.getStringExtra("clumnId");
		providerCode = i.getStringExtra("providercode");
		providerLogo = i.getStringExtra("providerLogo");
		
		noShare = getIntent().getBooleanExtra("noshare", false);
		isTab = getIntent().getBooleanExtra("isTab", false);
		//标题
		biaoti = (TextView)findViewById(R.id.zj_biaoti);
		if(!StringUtils.isEmpty(titleName) && biaoti!=null){
		     biaoti.setText(titleName);
		}
		topView = (TopView) findViewById(R.id.zhuanji_top_view);
		topView.setCallBack(new TopView.TopCallBack()
		{
			@Override
			public void onMenueClick()
            {
		    	if(side_drawer!=null)
                {
                if(side_drawer.isMenuShowing()){
		    	   side_drawer.showContent();
                }else{
                   side_drawer.showMenu();
                }}
            }
		  });
		bottomView = (BottomView) findViewById(R.id.zhuanji_bottom_view);
		// noShare hides sharing through bottom flag 1004 and a "-2" provider code on the top view.
		if(noShare)
		 {
		    bottomView.setFlag(1004);
		    topView.setProCode("-2");
		 }else
		  {
			bottomView.setFlag(-1);
			topView.setProCode(providerCode);
		  }
		
		// This runs after the noShare branch and sets the top view's provider code again, so isTab
		// decides the code that remains: "-2" for a tab, providerCode otherwise.
		if(isTab)
      	 {
			topView.setProCode("-2");
      	 }else
      	  {
      		topView.setProCode(providerCode);
      	  }
		bottomView.setCallback(new BottomView.BottomCallBack()
		{
			@Override
			public void onShareClick()
			{
                ImageLoader imgLoader = ImageLoader.getInstance(JCGridActivity.this);
				
				byte[] picData = null;
				// The share thumbnail comes from ImageLoader.getBitmap of the provider logo,
				// scaled to 75 by 75; without a logo or bitmap, picData stays null and is still
				// put into the intent.
				if(!StringUtils.isEmpty(providerLogo))
				 {
					Bitmap bp = imgLoader.getBitmap(providerLogo);
					if(bp != null)
					 {
						Bitmap bitmap = ImageUtil.zoomBitmap(bp, 75, 75);
						picData = Util.bmpToByteArray(bitmap, false);
					 }
				 }
				
				Intent intent = new Intent(JCGridActivity.this, WXEntryActivity.class);
				intent.putExtra("sendtype",2);
				intent.putExtra("providercode", providerCode);
				intent.putExtra("pid", clumnId);
				intent.putExtra("providerName", titleName);
				intent.putExtra("picData", picData);
				startActivity(intent);
			}

			@Override
			public void onHomeClick()
            {
				Intent intent = new Intent(JCGridActivity.this,MainActivity.class);
				// CLEAR_TOP brings an existing MainActivity to the front and removes the
				// activities above it; this screen then finishes.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}

			@Override
			public void onBackClick()
			{
				finish();
			}

			@Override
			public void onSearchClick()
			{
			}
			
		});
		
		//实例化广播  + 注册广播
		curPlay = new JCCurrentPlayReceiver();
		// Broadcasts with this action carry the device's play info, and JCCurrentPlayReceiver uses
		// them to move the highlighted cell.
		IntentFilter iFilter = new IntentFilter("android.playmsg.infos");
		registerReceiver(curPlay, iFilter);
		
		if(isFirst){
        //初始化左边菜单栏
        initSlidingMenu(false);}
	}


	protected void initSlidingMenu(boolean isUpdate) {
	}

	/**
	 * Opens the detail screen of the tapped item, passing its id, name, logo and provider fields
	 * along with this screen's provider type, logo and column id; isTab is passed on only when
	 * true.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		
		// arg2 is the tapped grid position, which indexes the same list the adapter shows.
		MusicItem mi = zhuanjis.get(arg2);
		Log.i("luohl", "---> 分类进入专辑详情...");
		Intent intent = new Intent(JCGridActivity.this, SingleActivity.class);
		intent.putExtra("zjId", mi.getId());
		intent.putExtra("zjName", mi.getName());
		intent.putExtra("zjPic", mi.getLogoUrl());
		intent.putExtra("providerCode", mi.getProviderCode());
		intent.putExtra("titleName", mi.getName());
		intent.putExtra("providerName", mi.getProviderName());
		intent.putExtra("providerType", providerType);
		intent.putExtra("providerLogo", providerLogo);
		intent.putExtra("clumnId", clumnId);
		if(isTab)
      	 {
			intent.putExtra("isTab", true);
      	 }
		startActivity(intent);
	}
	

	@Override
	public void onClick(View v)
	{
		switch(v.getId()){
		    // Tapping the failure view retries the current page, showing a new wait dialog if none
		    // is open.
		    case R.id.load_fail_lly:
		    	if(!DialogUtils.isShowWaitDialog()){
				DialogUtils.showWaitDialog(this, "加载中...", 10 * 1000L);
				DialogUtils.ltt = new LoadingTimeOutImpl();
				}
		    	sendMsg(pageIndex);
		    	break;
		}
		
	}

	/**
	 * Empties the shared item list after the base teardown.
	 */
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    zhuanjis.clear();
	}

	@Override
	protected void setId() {
		// Looks up this screen's id by its class name string through the application object.
		this.id = CntCenteApp.getApplication().getActivityId("JCGridActivity");
	}
	
	//更新界面数据
	private void getUIData()
	{
		//重置属性参数
		retMap   = jr.getRetMap();
		// First load always replaces the list; a page of at most one item also calls loadFail,
		// whose handler switches to the failure view only when the parsed list is empty.
		if (upAction == -1) {//默认开始
			zhuanjis.clear();
			if (jr.getList().size() <= 1) {
				//数据为空
				loadFail();
			}
			zhuanjis.addAll(jr.getList());
			if(DialogUtils.isShowWaitDialog())
 			 {
				DialogUtils.dismissDialog();
 			 }
		} else {
			// On refresh, an empty page leaves the current items on screen, while a non-empty page
			// replaces them, so the grid shows one page at a time rather than appending.
			if (jr.getList().size() == 0) {
			} else {
				zhuanjis.clear();
				zhuanjis.addAll(jr.getList());
			}
		}
		//刷新组件
		mPullToRefreshView.onFooterRefreshComplete();
		mPullToRefreshView.onHeaderRefreshComplete("");
		
		//更新数据
		zja.notifyDataSetChanged();
	    Log.i("luohl", "---> 专辑：属性个数：" + retMap.size() + " 专辑个数：" + zhuanjis.size());
	}
	
	//解析专辑数据
	private JsonResult<MusicItem> parseZhuanjiData(String js)
	{
		// Copies rt, perPage, currentPage, count and totalPage as strings into the map, and turns
		// each entry of the con array into a MusicItem; providerCode is optional, while every
		// other item field is required.
		JsonResult<MusicItem> jrcato = new JsonResult<MusicItem>();
		try
		 {
			JSONObject cp    = new JSONObject(js);
			ArrayList<MusicItem> cis  = new ArrayList<MusicItem>();
			HashMap<String, String> retmap = new HashMap<String, String>();
			retmap.put("rt", cp.getString("rt"));
			retmap.put("perPage", cp.getString("perPage"));
			retmap.put("currentPage", cp.getString("currentPage"));
			retmap.put("count", cp.getString("count"));
			retmap.put("totalPage", cp.getString("totalPage"));
			jrcato.setRetMap(retmap);
			JSONArray cplist = cp.getJSONArray("con");
			for(int i=0;i<cplist.length();i++){
				 JSONObject cpitem =  cplist.getJSONObject(i);
				 MusicItem cato = new MusicItem();
				 cato.setId(cpitem.getString("columnId"));
				 cato.setName(cpitem.getString("columnName"));
				 cato.setProviderName(cpitem.getString("providerName"));
				 cato.setLogoUrl(cpitem.getString("columnIcon"));
				 cato.setSonCount(cpitem.getString("count"));
				 if(cpitem.has("providerCode"))
				 {
				  cato.setProviderCode(cpitem.getString("providerCode"));
				 }
				 cis.add(cato);
			}
			jrcato.setList(cis);
			return jrcato;
		} catch (Exception e){
			// On bad JSON or a missing field the partly filled result is returned; e.g. a missing
			// totalPage leaves both the map and the list unset.
			e.printStackTrace();
		}
		return jrcato;
	}
	
	//加载失败
	private void loadFail()
	{
		// Posts message 1000 to mHandler instead of changing views directly; the handler then
		// picks the view to show.
		Message msg = new Message();
		msg.what = 1000;
		mHandler.sendMessage(msg);
	}
	
	//根据数据切换列表视图与加载失败视图
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			    case 1000:
				// Shows the failure view only when no page has been parsed or the parsed list is
				// empty; otherwise the list is shown again and the failure view hidden.
				if ((jr == null) || (jr.getList().size() <= 0))
				 {
					mPullToRefreshView.setVisibility(View.GONE);
					loadFailLly.setVisibility(View.VISIBLE);
				 }else
				  {
					mPullToRefreshView.setVisibility(View.VISIBLE);
					loadFailLly.setVisibility(View.GONE);
				  }
				break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent ev){
		// Back first closes an open side menu instead of leaving the screen; the menu key is
		// consumed and does nothing.
		if(ev.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
				&& side_drawer!=null&&(side_drawer.isMenuShowing() || side_drawer.isSecondaryMenuShowing()))
		{
			side_drawer.showContent();
			return true;
		}
		if(keyCode == KeyEvent.KEYCODE_MENU)
		{
			return true;
		}
		return super.onKeyDown(keyCode, ev);
	}
	
	// 刷新控件回调端口
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pull-down goes to the previous page only after a page has loaded and when the screen is
		// not already on page 0; otherwise the spinner just stops.
		if (retMap != null) {
			if (pageIndex > 0) {
				upAction = 1;
				pageIndex--;
				sendMsg(pageIndex);
			} else {
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		} else {
			mPullToRefreshView.onHeaderRefreshComplete();
		}

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Pull-up asks for the next page whenever a page has loaded; getUIData keeps the current
		// items if that page comes back empty.
		if (retMap != null) {
            upAction = 0;
			pageIndex++;
			sendMsg(pageIndex);
		} else {
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}
	

    @Override
	protected void onResume()
	{
		// Skipped on the first resume because LoadFram has already built the menu.
		if(!isFirst)
		{
			initSlidingMenu(true);
		}
		isFirst = false;
		
		if(topView != null)
		{
			// The top view's receiver is registered here and unregistered in onPause, so it only
			// listens while this screen is in the foreground.
			topView.registerReceiverTopView();
		}
		
		super.onResume();
	}


	@Override
	protected void onPause()
	{
		if(topView != null)
		{
			topView.unregisterReceiverTopView();
		}
		super.onPause();
	}


	//播放回调
	public class ZhuanJiPlay implements ZhuanJiAdapter.IZhuanJiPaly
	{
		@SuppressLint("NewApi")
		@Override
		public void play(String jzid, int pos, View view)
		{
			// Start point for the fly-to-player animation: the tapped cell's position within its
			// parent plus the interval offsets.
			startX = (int)view.getX() + intervalX;
			startY = (int) view.getY() + intervalY;
			playPos = pos;
			if (zhuanjis != null) {
				zjId = jzid;
				// Requests page 0 of the tapped item's album details; playback only starts once
				// those details arrive in setXiangQingData.
				getXiangQingReq(zhuanjis.get(playPos).getProviderCode(), zhuanjis.get(playPos).getId(), devId, 0);
			}

		}

	}

	/***
	 * 移动的动画
	 * 
	 * @param view
	 *            要移动的view
	 * @param startX
	 *            起始位置x轴坐标
	 * @param startY
	 *            起始位置y轴坐标
	 * @param endX
	 *            终点位置x轴坐标
	 * @param endY
	 *            终点位置y轴坐标
	 * @param duration
	 *            动画时间
	 */
	public void startAnimation(View view, int startX, int startY, int endX,
			int endY, long duration)
	{
		// Two translations run together: X moves at a steady rate while Y accelerates, so the view
		// follows a curve over the same duration. The play page is opened right after the
		// animation starts, not when it ends.
		AnimationSet set = new AnimationSet(false);

		Animation translateAnimationX = new TranslateAnimation(startX, endX,
				0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		Animation translateAnimationY = new TranslateAnimation(0, 0, startY,
				endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());

		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(duration);
		set.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{

			}
		});
		view.startAnimation(set);
		GoToPlayPageUtil.gotoPlayPage(this);
	}
	
	/**
	 * Shows a wait dialog without a time limit, then asks AlbumDetailsUtil for the album; success
	 * goes to setXiangQingData, failure closes the dialog and shows a play-failed message.
	 */
	private void getXiangQingReq(String providerCode, String columnId, String devId, int pageInd)
	{
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		
		RequestParam rp = new RequestParam();
		rp.setPid(columnId);
		rp.setProviderCode(providerCode);
		rp.setPageIndex(new StringBuilder().append(pageInd).toString());
		rp.setDevId(devId);
		AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
		albumUtil.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails()
		{
			@Override
			public void setAlbumDetails(JsonResult<SingleSong> jsonList,
					boolean isSuccess) {
				if (isSuccess) {
					setXiangQingData(jsonList);
				} else {
					if(DialogUtils.isShowWaitDialog())
					 {
						DialogUtils.dismissDialog();
					 }
					DialogShow.showMessage(JCGridActivity.this, "播放失败");
				}
			}
		});
		albumUtil.getAbumDetails(rp);
	}
	
	private void setXiangQingData(JsonResult<SingleSong> obj)
	{
		jr1 = obj;
		// Clears the current local track before an album is sent to the device.
		Constants.curLocalMusic = "";
		retMap1 = jr1.getRetMap();
		songCount = retMap1.get("count");
		zjName = retMap1.get("columnName");
		dyId = retMap1.get("subscribeId");
		String isD = retMap1.get("isSubscribe");
		// isSubscribe "-1" or "0" means not subscribed and "1" means subscribed; any other value
		// leaves isDy as it was.
		if("-1".equals(isD) || "0".equals(isD)){
			isDy = false;
		}else if("1".equals(isD)){
			isDy = true;
		}
		// An empty song list keeps the previous songs in sss.
		if (jr1.getList().size() == 0) {
		} else {
			sss.clear();
			sss.addAll(jr1.getList());
		}
		
		pressIndex = 0;
		// Playback is sent only when DeviceState.isDeviceState allows it; the arguments 1 and 0
		// reach the device calls as params[0] and params[1].
		if(DeviceState.isDeviceState(this))
		 {
		    new PlayList1().execute(1,0);
		 }
		}
	
	/**
	 * Builds songsJson on the UI thread in onPreExecute, sends it to the device in doInBackground,
	 * and reports the result back on the UI thread.
	 */
	public class PlayList1 extends AsyncTask<Integer, Void, Boolean>
	{
		@Override
		protected void onPreExecute()
		{
			songsJson = "{\"con\":[";
			if(sss != null && sss.size() > 0)
			{
				providerName = sss.get(0).getProviderName();
			}
			
			// With pressIndex 0 the list holds the first three songs, or all of them when there
			// are three or fewer; e.g. five songs give songs 0, 1 and 2, the last one followed by
			// ]} to close the array and the object.
			if(pressIndex == 0)
			 {
				try
				{
					if(sss.size() > 3)
					 {
						for(int i = 0;i < 3;i ++)
						{
							SingleSong ss = sss.get(i);
							if(i != 2)
							 {
							  songsJson += genJsonStr1(ss) + ",";
							 }else
							  {
								songsJson += genJsonStr1(ss) + "]}";
							  }
						}
					 }else
					  {
						for(int i = 0;i < sss.size();i ++)
						{
							SingleSong ss1 = sss.get(i);
							if(i != sss.size() - 1)
							 {
							  songsJson += genJsonStr1(ss1) + ",";
							 }else
							  {
								songsJson += genJsonStr1(ss1) + "]}";
							  }
						}
					  }
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			 }else
			  {
				try
				{
					// Otherwise a window around pressIndex is taken, indices pressIndex-3 to
					// pressIndex+1 where they exist; e.g. pressIndex 3 with five songs adds songs
					// 0 to 3 each followed by a comma, then song 4 with ]}.
					if(pressIndex - 2 - 1 >= 0)
					 {
						songsJson += genJsonStr1(sss.get(pressIndex - 2 - 1)) + ",";
					 }
					if(pressIndex - 1 - 1 >= 0)
					 {
						songsJson += genJsonStr1(sss.get(pressIndex - 1 - 1)) + ",";
					 }
					if(pressIndex - 1 >= 0)
					 {
					   if(pressIndex == sss.size())
					    {
					    	songsJson += genJsonStr1(sss.get(pressIndex - 1)) + "]}";
					    }else
					     {
					    	songsJson += genJsonStr1(sss.get(pressIndex - 1)) + ",";
					     }
					 }
					if(pressIndex != sss.size())
					 {
						if(pressIndex + 1 == sss.size())
						 {
							songsJson += genJsonStr1(sss.get(pressIndex)) + "]}";
						 }else
						  {
							songsJson += genJsonStr1(sss.get(pressIndex)) + ",";
						  }
					 }
					if(pressIndex + 1 <= sss.size())
					 {
						if(pressIndex + 1 == sss.size())
						 {
						 }else
						  {
						   songsJson += genJsonStr1(sss.get(pressIndex + 1)) + "]}";
						  }
					 }
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			  }
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Integer... params)
		{
			boolean suc = false;
			// Nothing is sent unless a device object with an inner device is present; suc then
			// stays false and onPostExecute shows the failure message.
			if(device != null && device.getDevice() != null)
			{
				String pN = "";
				String zN = "";
				try
				{
					if(StringUtils.isNotEmpty(providerName))
					 {
						// Names are URL-encoded as UTF-8; an empty provider name is sent as an
						// empty string.
						pN = URLEncoder.encode(providerName,"utf-8");
					 }
					zN = URLEncoder.encode(zjName,"utf-8");
				} catch (UnsupportedEncodingException e1)
				{
					e1.printStackTrace();
				}
				
				//当前设备
				String dId = SharePreferenceDataUtil.getSharedStringData(JCGridActivity.this, "devid");
				DeviceDisplay deviceDisplay = FrameService.getCurrentDevice(dId, false);
				
				if(sss != null)
				{
			try {
				// Subscribed albums are played by subscription id alone; all others by provider
				// code, encoded names, album id, the song JSON and the song count.
				if (!isDy) {
                            suc = DeviceControlImpl.getInstance(deviceDisplay.getDevice().getDeviceid()).playSpecial(providerCode, pN, zjId, zN, songsJson, params[0], params[1], songCount);
                            } else {
                                Log.i("test", "播放订阅。。。");
                                suc = DeviceControlImpl.getInstance(deviceDisplay.getDevice().getDeviceid()).playDingyueSpecial(dyId, params[0], params[1]);
                            }
                        } catch (Exception e) {
                            // Any exception from the device call leaves suc false.
                            e.printStackTrace();
                        }
				}
			}
			return suc;
		}
		@Override
		protected void onPostExecute(Boolean result)
		{
			if (result) {
                // On success the preference "type" is set to "2" and the played cell is
                // highlighted through the adapter.
                SharePreferenceDataUtil.setSharedStringData(JCGridActivity.this, "type", "2");
                zja.setSelectId(playPos);
                zja.notifyDataSetChanged();
            } else {
                DialogShow.showMessage(JCGridActivity.this, "播放失败");
                Log.i("test", "播放专辑失败...");
            }
			if(DialogUtils.isShowWaitDialog())
			 {
				DialogUtils.dismissDialog();
			 }
			
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Builds one song object by joining strings: songId and index are written unquoted, songName
	 * is URL-encoded and quoted, and playUrl and picUrl are quoted as they are. E.g. id 7, index 1
	 * and name "a b" give {"songId":7,"index":1,"songName":"a+b",...}.
	 */
	public String genJsonStr1(SingleSong ss)
    {
        String tempN = "";
        try
        {
         tempN = URLEncoder.encode(ss.getSongName(), "utf-8");
        } catch (UnsupportedEncodingException e)
        {
         e.printStackTrace();
        }

        String reStr = "{";
        reStr += "\"songId\":" + ss.getSongId() + ",";
        reStr += "\"index\":" + ss.getIndex() + ",";
        reStr += "\"songName\":" + "\"" + tempN + "\",";
        reStr += "\"playUrl\":" + "\"" + ss.getPlayUrl() + "\",";
        reStr += "\"picUrl\":" + "\"" + ss.getPicUrl() + "\"" + "}";
        return reStr;
    }
	
	//当前播放接受器
	public class JCCurrentPlayReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Finds the first grid item whose id equals the broadcast's column id and moves the
			// highlight there only if it differs from playPos, which avoids a redraw for the same
			// item; with no match the grid stays unchanged.
			SoundBoxInfo info=(SoundBoxInfo) intent.getSerializableExtra("info");
			if(info != null)
			{
				updatePos = false;
				if(zhuanjis != null && zja != null && zhuanjis.size()>0)
				{
					for(int i = 0;i < zhuanjis.size();i ++)
					{
						if(zhuanjis.get(i).getId().equals(info.getColumnId()))
						{
							if(playPos == i)
							{
				     			updatePos = false;
							}else
							{
								playPos = i;
								updatePos = true;
							}
							break;
						}
					}
					
					if(updatePos)
					{
						zja.setSelectId(playPos);
						zja.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	/**
	 * Called by DialogUtils when the wait dialog's time limit passes; it reuses the same path as a
	 * failed load.
	 */
	public class LoadingTimeOutImpl implements DialogUtils.LoadingTimeOut
	 {
		@Override
		public void loadTimeout()
		 {
			loadFail();
		 }
	 }

}
