/*
 * Shows one live-radio column as a paged list and plays the chosen station either locally or on
 * the bound remote device. LoadFram reads the column id, title and provider code from the intent,
 * wires the list, top bar and bottom bar, shows a wait dialog and requests page 1. Each successful
 * response is appended to contents, which the adapter shares. Row clicks start an AsyncTask that
 * reads the shared position field. Subscription toggles go through DingYueUtil, and their results
 * come back to the handler as message 1003, which patches the row in place.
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
import com.solvitor.player.constant.PlayRuntimeVariable;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.main1.MainActivity;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.ZhiBo;
import com.dravovel.hfyt.myplayer.MyPlayer;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.user_action.UploadUserAction;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.DeviceUtil;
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

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 
 * com.dravovel.hfyt.zhibo.ZhiBoContentActivity
 * 功能：直播节目详情页面
 *
 */
public class ZhiBoContentActivity extends CActivity implements AdapterView.OnItemClickListener, 
View.OnClickListener, DialogUtils.LoadingTimeOut, XListView1.ListViewHandleEvent, XListView1.IXListViewListener {

	private XListView1 listview;
	private LinearLayout loadFailLly;
	private ZhiBoContentAdapter contentAdapter;
	private List<ZhiBo> contents = new ArrayList<ZhiBo>();
	private ZhiBo curZhiBo;
	private String typeId ;		//栏目id
	private String title;		//直播节目标题
	/**
	 * Index into contents of the last tapped row, set in onItemClick and read later by both play
	 * tasks and by the adapter highlight.
	 */
	private int position ;
	
	private BottomView botView;
	private TopView topView;
	private String providerCode;	//当前放送地市
	
	private TextView biaoTi;
	protected SlidingMenu side_drawer;
	private String deviceId = "";
	
	/**
	 * One-based page number sent with each list request; onLoadMore advances it before requesting
	 * the next page.
	 */
	private int pageIndex;		//页面编号
	/**
	 * Consulted only on request failure to undo a page step: 1 adds one page, 0 removes one, and
	 * any other value (LoadFram sets -1) leaves pageIndex as it is.
	 */
	private byte upAction;		//上拉还是下拉动作
	/**
	 * True until the first onResume, so only later resumes call initSlidingMenu with reload true.
	 */
	private boolean isFirst;
	
	//手势滑动所需参数
	private DisplayMetrics dm;
	private boolean dj; // 是否是点击事件
	private int interval; // y轴方向间隔
	private int tempStartH; //选中的第一项距离屏幕顶部距离
	private int startX, endX, startY, endY, moveY; // 手势的开始和结束X,Y坐标
	
	/**
	 * Total rows held after the latest append, not the size of one page.
	 */
	private int zhiboCount;		//直播的总条目数
	// 创建接口对象实例
	private ZhiBoContentAdapter.DingYueClick dingYueClick = new ZhiBoContentAdapter.DingYueClick() {
		// 实现接口实例中onDingYueClick方法
		@Override
		public void onDingYueClick(int pos) {
			// Acts only when isDeviceOffLine returns true.
			if(DeviceState.isDeviceOffLine(ZhiBoContentActivity.this)){
				ZhiBo zhibo = contents.get(pos);
				String isSub = zhibo.getIsSubscribe();
				String tag = "";
				// Maps the row's subscribe state to a tag: "0" or "-1" become "0" and "1" stays
				// "1". Any other value, including null, leaves the empty tag.
				if("0".equals(isSub) || "-1".equals(isSub)){
					tag = "0";
				}else if("1".equals(isSub)){
					tag = "1";
				}
				// Passing the handler lets the utility report the new state back as message 1003
				// for row pos.
				DingYueUtil.getInstance(ZhiBoContentActivity.this).deviceState(tag, zhibo, providerCode, pos, handler);
			}
		}
	};
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1002:				//loadfail 
				// After a failure, an already filled list stays visible, and only an empty list is
				// swapped for the failure panel.
				if(contents != null && contents.size() >0){
					listview.setVisibility(View.VISIBLE);
					loadFailLly.setVisibility(View.GONE);
				}else{
					listview.setVisibility(View.GONE);
					loadFailLly.setVisibility(View.VISIBLE);
				}
				break;
			case 1001:		//播放成功消失进度条
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				break;
			case 1003:
				// Expects a bundle holding the updated ZhiBo under "zhibo" and its row index under
				// "pos". Only the subscribe flag and id are copied onto the existing row, so the
				// rest of the row is untouched.
				Bundle b =  msg.getData();
				ZhiBo zb = (ZhiBo)b.getSerializable("zhibo");
				int pos = b.getInt("pos");
				contents.get(pos).setIsSubscribe(zb.getIsSubscribe());
				contents.get(pos).setSubscribeId(zb.getSubscribeId());
				contentAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void InitView() {}
	
	@Override
	protected void LoadFram() {
		setContentView(R.layout.zhibo_content_layout);
		isFirst = true;
		pageIndex = 1;
		upAction = -1;
		typeId = getIntent().getStringExtra("zb_type");
		title = getIntent().getStringExtra("zb_title");
		providerCode = getIntent().getStringExtra("providerCode");

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Fixed end point for startAnimation-style motion: on a 1080-pixel-wide screen endX is
		// 1030, with endY at 20 pixels from the top.
		endX = dm.widthPixels - 50;
		endY = 20;
		interval = (int) getResources().getDimension(R.dimen.single_interval);

		topView = (TopView) findViewById(R.id.zhibo_content_top_view);
		loadFailLly = (LinearLayout) findViewById(R.id.zhibo_content_single_bottom_view);
		listview = (XListView1) findViewById(R.id.zhibo_content_list);

		contentAdapter = new ZhiBoContentAdapter(ZhiBoContentActivity.this, contents, dingYueClick);
		listview.setAdapter(contentAdapter);
		listview.setOnItemClickListener(this);
		listview.setLVHE(this);
		listview.setNoreset(false);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		// Registers this activity for pull refresh and load more under list id 2; onRefresh is
		// empty, so only load more fetches data.
		listview.setXListViewListener(this, 2);
		
		biaoTi = (TextView)findViewById(R.id.zhibo_content_biaoti);
		biaoTi.setText(title);
		
		topView.setCallBack(new TopView.TopCallBack() {
			@Override
			public void onMenueClick() {
				if (side_drawer != null) {
					if (side_drawer.isMenuShowing())
						side_drawer.showContent();
					else
						side_drawer.showMenu();
				}
			}
		});
		
		topView.setProCode(providerCode);

		// Looks up the same view id as loadFailLly, so the bottom bar and the failure panel are
		// one view.
		botView = (BottomView) findViewById(R.id.zhibo_content_single_bottom_view);
		botView.setFlag(1003);
		botView.setCallback(new BottomView.BottomCallBack() {

			@Override
			public void onShareClick() {

			}

			@Override
			public void onSearchClick() {

			}

			@Override
			public void onHomeClick() {
				Intent intent = new Intent(ZhiBoContentActivity.this,
						MainActivity.class);
				// CLEAR_TOP reuses an existing MainActivity in the task and closes the activities
				// above it; finish() then removes this screen too.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}

			@Override
			public void onBackClick() {
				finish();
			}
		});

		if (isFirst) {
			initSlidingMenu(false);
		}
		if (!DialogUtils.isShowWaitDialog()) {
			// Registering this activity as the timeout listener makes a 10-second timeout call
			// loadTimeout, which shows the failure state.
			DialogUtils.ltt = ZhiBoContentActivity.this;
			DialogUtils.showWaitDialog(this, "加载中...", 10000L);
		}
		
		if(contents != null){
			// Clearing before the first request means page 1 starts from an empty list, because
			// responses are appended rather than replacing rows.
			contents.clear();
		}
		
		sendZhiBoConReq();
	}

	private void initSlidingMenu(boolean reload) {
	}
	
	//发送直播详情请求
	public void sendZhiBoConReq(){
		String devId = SharePreferenceDataUtil.getSharedStringData(ZhiBoContentActivity.this, "devid");
		// devid from shared preferences, the column typeId and the current pageIndex together
		// select the page that is fetched.
		String url = HttpClentLinkNet.getInstants().getZhiBoListPath(devId, typeId, pageIndex);
		Log.i("appdbg", "直播详情地址：" + url);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack(){
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				// The raw response is turned to a string and parsed into a result whose list is
				// appended by setZhiBoContentData.
				JsonResult<ZhiBo> jsonResult = ZhiBoType_ParseUtil.getZhiBoList(String.valueOf(t));
				setZhiBoContentData(jsonResult);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				
				if(upAction == 1){
					pageIndex += 1;
				}else if(upAction == 0){
					pageIndex -= 1;
				}
				
				loadFail();
				super.onFailure(t, errorNo, strMsg);
			}
			
		});
	}
	
	
	private JsonResult<ZhiBo> zhiboData;
	private HashMap<String, String> retMap;
	
	public void setZhiBoContentData(JsonResult<ZhiBo> result){
		zhiboData = result;
		retMap = zhiboData.getRetMap();
		
		// Appends rather than replaces, so pages accumulate: after pages 1 and 2 of 10 rows each,
		// contents holds 20 rows and zhiboCount is 20.
		contents.addAll(zhiboData.getList());
		zhiboCount = contents.size();
		contentAdapter.notifyDataSetChanged();
		
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
	}

	@Override
	protected void setId() {}

	@Override
	protected void onResume() {
		// The first resume only clears isFirst, because LoadFram has already set up the menu.
		if (!isFirst)
			initSlidingMenu(true);
		isFirst = false;
		// Registered here and unregistered in onPause so the top bar's receiver is only active
		// while the screen is in front.
		if (topView != null)
			topView.registerReceiverTopView();
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		if (topView != null) {
			topView.unregisterReceiverTopView();
		}
		
		super.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(ZhiBoContentActivity.this, "加载中...", -1L);
		}
		
		// The list position is one ahead of contents, so a tap at pos 3 plays contents.get(2).
		position = pos - 1;
		curZhiBo = contents.get(position);
		// The LOCAL_PLAY_FLAG device id selects playback on this phone. Any other id plays on the
		// bound device, and only after DeviceState.isDeviceState allows it.
		if(DeviceUtil.getInstance(ZhiBoContentActivity.this).getCurDeviceId().equals(Constants.LOCAL_PLAY_FLAG)){
			if(Constants.LOCAL_PLAY_FLAG.equals(DeviceUtil.getInstance(ZhiBoContentActivity.this).getCurDeviceId())){
				new LocalPlay().execute(contents.get(position).getPlayUrl());
			}
		}else{
			if(DeviceState.isDeviceState(ZhiBoContentActivity.this)){
				new ZhiBoPlay().execute(contents.get(position).getPlayUrl());
			}
		}
		// The user action is reported for every tap, whichever play path ran and whether or not it
		// succeeds.
		UploadUserAction.UploadAction("0", contents.get(position).getId(), contents.get(position).getProviderCode(), "1", "ZhiBoContentActivity");
	}
	
	//播放直播
	public class ZhiBoPlay extends AsyncTask<String, Void, Boolean>{

		@Override
		protected Boolean doInBackground( String... params) {
			boolean suc = false;
			Log.i("appdbg2","直播...."+params[0]);
			deviceId = SharePreferenceDataUtil.getSharedStringData(
					ZhiBoContentActivity.this, "devid");
			// STEP1获取当前绑定的设备
			DeviceDisplay device = FrameService.getCurrentDevice(deviceId, false);
			curZhiBo.getIsSubscribe();
			// STEP2获取当前设备id在线
			if(device != null && !device.isOffLine()){
				suc = DeviceControlImpl.getInstance(deviceId).play(params[0]);
			} else {
				Log.i("appdbg2","没有播放...");
			}
			return suc;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On success the tapped row becomes the adapter's highlighted row, and message 1001 is
			// posted to close the wait dialog.
			if (result) {
				contentAdapter.setSelectId(position);
				contentAdapter.notifyDataSetChanged();
				handler.sendEmptyMessageAtTime(1001, 1000*3);
			} else {
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				
				DialogShow.showMessage(ZhiBoContentActivity.this, "播放失败");
				Log.i("appdbg", "---> MusicListActivity ZhiBoPlay 直播失败...");
			}
		}
		
	}
	
	//本地播放
	public class LocalPlay extends AsyncTask<String, Void, Boolean>{
		@Override
		protected Boolean doInBackground(String... params) {
			boolean suc = true;
			// Copies the chosen row into the static Constants play fields (column id "-1", and the
			// fm text serving as both column and provider name) before starting MyPlayer with the
			// AAC play type.
			Constants.curZhiBo = contents.get(position);
			Constants.curColumnId = "-1";
			Constants.curColumnName = contents.get(position).getFm();
			Constants.curProName = contents.get(position).getFm();
			Constants.curProCode = providerCode;
			Constants.curPlayLogo = contents.get(position).getLogoUrl();
			Constants.curSongUrl = contents.get(position).getPlayUrl();
			Constants.curSongName = contents.get(position).getName();
			MyPlayer.getInstance(ZhiBoContentActivity.this).mPlay(50, PlayRuntimeVariable.CurrentPlayType.AAC_PLAY, "");
			
			// Returns true in every case, so success here means only that the fields were set and
			// mPlay returned.
			return suc;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				contentAdapter.setSelectId(position);
				contentAdapter.notifyDataSetChanged();
				handler.sendEmptyMessageAtTime(1001, 1000*3);
			}else{
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				
				DialogShow.showMessage(ZhiBoContentActivity.this, "播放失败");
				Log.i("appdbg", "---> MusicListActivity ZhiBoPlay 直播失败...");
			}
		}
	}

	@Override
	public void loadTimeout() {
		loadFail();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.zhibo_content_single_bottom_view:		//单集
			if(!DialogUtils.isShowWaitDialog()){
				DialogUtils.ltt = ZhiBoContentActivity.this;
				DialogUtils.showWaitDialog(ZhiBoContentActivity.this, "加载中...", 10000L);
			}
			break;
		}
	}
	
	private void loadFail(){
		// Goes through the handler so that timeout and network-failure callbacks update views on
		// the main thread.
		handler.sendEmptyMessage(1002);
	}

	@Override
	public void handleTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A touch counts as a tap until the finger moves more than 10 pixels vertically from
			// where it went down.
			dj = true;
			startX = (int) event.getX();
			startY = (int) event.getY();

		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			moveY = (int) event.getY();
			if (Math.abs(moveY - startY) > 10)
				dj = false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (dj) {
				// For a tap starting at y 200 with an interval of 60, tempStartH becomes 60 + 200
				// - 30 = 230.
				tempStartH = interval + startY - 30;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean suc = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back with either side menu open only closes the menu and consumes the key.
				// Otherwise it falls through to default handling.
				if (side_drawer != null && (side_drawer.isMenuShowing() || side_drawer.isSecondaryMenuShowing())) {
					side_drawer.showContent();
					break;
				}
				// 侧边菜单未显示时按默认处理
			default:
				// 菜单键不交给父类处理
				if (keyCode != KeyEvent.KEYCODE_MENU)
					suc = super.onKeyDown(keyCode, event);
				break;
		}
		return suc;
	}

	public void startAnimation(View view, int startX, int startY, int endX, int endY, long time) {
		// With false, the set does not share one interpolator, so horizontal motion stays linear
		// while vertical motion accelerates.
		AnimationSet set = new AnimationSet(false);
		TranslateAnimation translateAnimationX = new TranslateAnimation(startX, endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, startY, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator()); // 添加加速器
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(time);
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
		// The play page is opened right after the animation starts, not from onAnimationEnd.
		GoToPlayPageUtil.gotoPlayPage(this);
	}

	@Override
	public void onRefresh(int id) {
		
	}

	@Override
	public void onLoadMore(int id) {
		// The page number is raised before the request; a failure only steps it back when upAction
		// is 0.
		pageIndex ++;
		sendZhiBoConReq();
	}
}
