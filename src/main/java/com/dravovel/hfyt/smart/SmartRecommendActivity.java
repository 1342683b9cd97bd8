/*
 * Shows a list of recommended albums and, when one is tapped, has the device start playing it.
 * LoadFram sets up the pull list and title bar, then getSmartList fetches the recommendations over
 * HTTP and hands them to the activity's thread through mHandler. A tap goes through
 * playSmartZhuanJi to getZhuanJiXQ, which loads the album details and picks one of two playback
 * calls from the subscription flag. Each playback call runs on a new thread and reports back with
 * message 102 or 103. The wait dialog opened at the start of a request is closed by whichever
 * handler message or failure callback ends it.
 */
package com.dravovel.hfyt.smart;

import android.content.Intent;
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
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.RequestParam;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.mode.SmartMode;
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

public class SmartRecommendActivity extends CActivity implements XListView1.IXListViewListener ,XListView1.ListViewHandleEvent{
	private XListView1 listview;
	/**
	 * Each successful fetch replaces this list with a new object, so an adapter built on the old
	 * list does not see the new data.
	 */
	private List<SmartMode> smartlist = new ArrayList<SmartMode>();
	private SmartAdapter smartAdapter;
	private String deviceId = "";
	private SettingTopView topView;
	/**
	 * Set in LoadFram to a point 20 px past the right screen edge and 20 px below the top.
	 */
	private int endX;
	private int endY;
	/**
	 * isTap, startX, startY and moveY are written by handleTouchEvent; isTap stays true until the
	 * finger moves more than 10 px vertically.
	 */
	private boolean isTap;
	private int startX;
	private int startY;
	private int moveY;
	private int tempStartH;
	private int interval;
	@Override
	protected void InitView() {

	}
	/**
	 * Created with the no-argument constructor on the activity's thread, so handleMessage runs
	 * there even when worker threads send. Codes: 101 means the list was fetched, 102 means a
	 * request finished, 103 means playback failed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				// A fresh adapter is needed because onSuccess swapped smartlist for a new list; a
				// null or empty result keeps the adapter already set.
				if (smartlist != null && smartlist.size() > 0) {
					smartAdapter = new SmartAdapter(SmartRecommendActivity.this, smartlist);
					listview.setAdapter(smartAdapter);
					smartAdapter.notifyDataSetChanged();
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
				// Besides closing the dialog, 103 tells the user that playback failed.
				Toast.makeText(SmartRecommendActivity.this, "播放失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void LoadFram() {
		setContentView(R.layout.smart_recommend_activity);
		listview = (XListView1) findViewById(R.id.smart_list);	
		smartAdapter = new SmartAdapter(this, smartlist);
		listview.setAdapter(smartAdapter);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this, 2);
		listview.setLVHE(this);
		listview.setNoreset(false);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a 1080 px wide screen gives endX = 1100.
		endX=dm.widthPixels+20;
		endY=20;
		topView = (SettingTopView) findViewById(R.id.smart_top_view);
		topView.setTitleStr("智能推荐");
		topView.setRefreshFlag(1003);
		// The title bar's refresh action opens InterestLableActivity; its back action finishes
		// this activity.
		topView.setCallBack(new SettingTopView.SetCallBack() {
			
			@Override
			public void onRefresh() {
				Intent intent= new Intent(SmartRecommendActivity.this, InterestLableActivity.class);
				startActivity(intent);
			}
			
			@Override
			public void onBackClick() {
				finish();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// Taps are ignored unless DeviceState.isDeviceState returns true.
				if(DeviceState.isDeviceState(SmartRecommendActivity.this)){
					if (smartlist != null && smartlist.size() > 0) {
						// The clicked position is shifted down by one before indexing smartlist,
						// so position 1 selects its first entry.
						final SmartMode smart=smartlist.get(pos - 1);
						playSmartZhuanJi(smart);
					}
				}
			}
		});
		getSmartList();
	}
	@Override
	public void onRefresh(int id) {
		
	}
	@Override
	protected void setId() {
		
	}
	@Override
	public void onLoadMore(int id) {
		
	}
	/*
	 *获取智能推荐 
	 */
	public void getSmartList() {
		// A dialog is opened only if none is showing, so overlapping requests share one dialog.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...", -1);
		}
		// The device id is re-read from the stored "devid" value on every fetch.
		deviceId = SharePreferenceDataUtil.getSharedStringData(this,
				"devid");
		String url = HttpClentLinkNet.getInstants().getSmartUrl(deviceId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {

						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							smartlist = SmartRecUtil.getSmartList(t.toString());
							Message msg = new Message();
							msg.what = 101;
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// On failure the dialog is closed directly and the user gets no message.
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
						super.onFailure(t, errorNo, strMsg);
					}
				});

	}
	private void playSmartZhuanJi(SmartMode smartMode){
		if(smartMode!=null){
			getZhuanJiXQ(smartMode);
		}
	}
	/**
	 * 获取专辑详情
	 */
	public void getZhuanJiXQ(final SmartMode smartMode) {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...", -1);
		}
		deviceId = SharePreferenceDataUtil.getSharedStringData(this,
				"devid");
		RequestParam rp = new RequestParam();
		rp.setPid(smartMode.getColumnId());
		rp.setProviderCode(smartMode.getProviderCode());
		// The item's index string is converted to a page of 20 items; see getCurentPage.
		int pageIndex = getCurentPage(StringToInt(smartMode.getIndex()));
		rp.setPageIndex(new StringBuilder(String.valueOf(pageIndex)).toString());
		// devId is set only when a stored id exists, so an empty id leaves it unset.
		if (StringUtils.isNotEmpty(deviceId)) {
			rp.setDevId(deviceId);
		}
		AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
		albumUtil.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails() {
			@Override
			public void setAlbumDetails(JsonResult<SingleSong> jsonList, boolean success) {
				if (success) {
					List<SingleSong> songlist = jsonList.getList();
					// The count, isSubscribe and channelId values are read from retMap and cast to
					// String.
					String songCount = (String) jsonList.getRetMap().get("count");
					String isSubscribe=(String) jsonList.getRetMap().get("isSubscribe");
					String channelId=(String) jsonList.getRetMap().get("channelId");
					String songJson = SongJsonUtil.getFiveSongJson(songlist, StringToInt(smartMode.getIndex()));
					// Only "-1" and "0" count as not subscribed. Any other value, null included,
					// takes the subscribed path with channelId.
					if("-1".equals(isSubscribe)||"0".equals(isSubscribe)){
						playNoDingYue(smartMode, songJson,songCount);
					}else{
						playDingYue(smartMode, channelId);
					}
				} else {
					// On a failed album lookup the dialog is simply closed through message 102.
					mHandler.sendEmptyMessage(102);
				}
			}
		});
		albumUtil.getAbumDetails(rp);
	}
	/*
	 * 没有订阅的播放
	 */
	private void playNoDingYue(final SmartMode smartMode,final String songsJson,final String songCount){
		// Each call starts its own thread, so playSpecial runs off the activity's thread; the
		// result comes back through mHandler.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				boolean suc= DeviceControlImpl.getInstance(device.getDevice().getDeviceid()).playSpecial(smartMode.getProviderCode(), smartMode.getProviderName(), smartMode.getColumnId(), smartMode.getColumnName(), songsJson, StringToInt(smartMode.getIndex()),StringToInt(smartMode.getPlayTime()), songCount);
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
	/*
	 * 有订阅的播放
	 */
	private void playDingYue(final SmartMode smartMode,final String channelId){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// This path re-reads "devid" on the worker thread instead of using the device
				// field.
				deviceId = SharePreferenceDataUtil.getSharedStringData(SmartRecommendActivity.this,
						"devid");
				boolean suc = DeviceControlImpl.getInstance(deviceId).playDingyueSpecial(channelId, StringToInt(smartMode.getIndex()),StringToInt(smartMode.getPlayTime()));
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
	private int getCurentPage(int curIndex) {
		// Both branches use integer division. For example, index 45 gives page 2, index 40 gives
		// page 2, and 0 to 19 give page 0.
		if (curIndex % 20 == 0) {
			return curIndex / 20;
		} else {
			return curIndex / 20;
		}
	}
	private int StringToInt(String value) {
		int ret = 0;
		// A null or empty value gives 0 and "12" gives 12. Non-numeric text makes Integer.valueOf
		// throw NumberFormatException.
		if (StringUtils.isNotEmpty(value)) {
			ret = Integer.valueOf(value);
		}
		return ret;
	}

	public void startAnimation(View view,int startX,int startY,int endX,int endY,long duration){
		// With false, each child keeps its own interpolator: X moves linearly while Y accelerates,
		// so the combined path curves.
		AnimationSet set=new AnimationSet(false);
		//平移动画
		Animation translateAnimationX = new TranslateAnimation(startX,endX,0,0);  
		//直线
		translateAnimationX.setInterpolator(new LinearInterpolator());
		//平移动画
		Animation  translateAnimationY = new TranslateAnimation(0,0,startY,endY);
		//加速
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		// The duration set on the AnimationSet applies to both translations.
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
		// The play page is opened right after the animation starts, not when it ends.
		GoToPlayPageUtil.gotoPlayPage(this);
	}
	@Override
	public void handleTouchEvent(MotionEvent event) {
		// Treats a touch as a tap when the vertical drift between down and move stays at 10 px or
		// less.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			isTap=true;
			startX=(int) event.getX();
			startY=(int)event.getY();
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			moveY=(int)event.getY();
			// For example, with startY = 300, a move to 305 keeps the tap, while a move to 312
			// cancels it.
			if(Math.abs(moveY-startY)>10){
				isTap=false;
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if(isTap){
				// On a tap, tempStartH becomes interval plus the Y position where the touch began.
				tempStartH=interval+startY;
			}
		}
		
	}
}
