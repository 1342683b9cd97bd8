/*
 * Loads a list of timing-play items from the server into a grid, lets the user single-select one,
 * asks for a time through TimingSetTimeActivity, then posts the selection with that time to create
 * a timed radio entry and, on success, triggers a device sync. Separately, the adapter's play
 * callback fetches the tapped item's album details, builds a small JSON song list and sends a play
 * command to the device from an AsyncTask. The list zhuanjis is shared with the adapter and holds
 * the selection flags. Fields such as sss, zjId, providerCode, zjName, isDy and dyId carry the
 * detail response into PlayList1. A failed load goes through mHandler, which swaps the grid for a
 * retry panel.
 */
package com.dravovel.hfyt.timingplay;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.RequestParam;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.single.AlbumDetailsUtil;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.DialogShow;
import com.dravovel.hfyt.util.GoToPlayPageUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 功能：定时播放 创建电台界面
 * 
 */
public class TimingCreateRadioActivity extends CActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private GridView gridView;
	private LinearLayout load_fail_lly;
	private DisplayMetrics dm;
	private ImageView backImg;
	private Button cancel, sure;
	private TimingCreateAdapter gridAdapter;
	/**
	 * Last parsed response of the item-list request; setData copies its list into zhuanjis.
	 */
	private JsonResult<TimingPlayItem> jr;
	private JsonResult<SingleSong> jr1;
	private String devId;
	private HashMap<String,String> retMap1;
	private int pageIndex;
	private ZhuanJiPlay zjPlay;
	/**
	 * Position of the item whose play was last requested; after a successful play it is passed to
	 * the adapter as the selected id.
	 */
	private int playPos;
	private String songCount;
	private String dyId;
	private boolean isDy;
	/**
	 * The same list instance is handed to the adapter, so it is cleared and refilled, never
	 * reassigned, for the grid to see updates.
	 */
	private List<TimingPlayItem> zhuanjis;
	/**
	 * Songs of the most recently fetched album; replaced only when a detail response has songs, so
	 * an empty response keeps the previous songs.
	 */
	private ArrayList<SingleSong> sss = new ArrayList<SingleSong>();
	private String songsJson="";
	private String zjId,providerCode,zjName,providerName;
	private int pressIndex;// 选中专辑列表
	/**
	 * Starts as the current time shown in the hint and is overwritten by the time picker's result
	 * before the create request is sent.
	 */
	private String time="";//选择的日期和时间
	private TextView timeHint;
	@Override
	protected void InitView() {
		
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void LoadFram() {
		setContentView(R.layout.timing_create_radio_layout);
		dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		pageIndex = 0;
		zhuanjis = new ArrayList<TimingPlayItem>();
		devId=SharePreferenceDataUtil.getSharedStringData(
				TimingCreateRadioActivity.this, "devid");
		zjPlay=new ZhuanJiPlay();
		// 返回
		backImg = (ImageView) findViewById(R.id.timing_create_back_img);
		backImg.setOnClickListener(this);
		timeHint=(TextView)findViewById(R.id.timing_create_settime);
		// Hour is not zero-padded but minute is, e.g. 9:05 gives "9:05" and 14:30 gives "14:30".
		Calendar c = Calendar.getInstance();
		int hour=c.get(Calendar.HOUR_OF_DAY);
		int minute=c.get(Calendar.MINUTE);
		String min=minute+"";
		if(minute<10){
			min="0"+minute;
		}
		String stime=hour+":"+min;
		timeHint.setText(stime);
		time=stime;
		
		load_fail_lly=(LinearLayout)findViewById(R.id.load_fail_lly);
		load_fail_lly.setOnClickListener(this);
		// 取消
		cancel = (Button) findViewById(R.id.timingplay_create_cancel);
		cancel.setOnClickListener(this);
		// 确定
		sure = (Button) findViewById(R.id.timingplay_create_sure);
		sure.setOnClickListener(this);
		gridAdapter = new TimingCreateAdapter(TimingCreateRadioActivity.this, zhuanjis,
				false,false,"");
		gridAdapter.setZjPlay(zjPlay);
		gridView = (GridView) findViewById(R.id.timingplay_create_content);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(this);
		sendZhuanJiReq(pageIndex);
	}
	/**
	 * Issues a GET for the item list; a non-null body goes to setData, a null body is ignored, and
	 * a failure only triggers loadFail.
	 */
	public void sendZhuanJiReq(int pageIndex) {
		String url=HttpClentLinkNet.getInstants().getCreateTimingPlayListUrl();
		HttpClentLinkNet
				.getInstants()
				.sendReqFinalHttp_Get(
						url,
						new AjaxCallBack() {
							@Override
							public void onLoading(long count, long current) {
								super.onLoading(count, current);
							}

							@Override
							public void onSuccess(Object t) {
								if (t != null) {
									String jsStr = t.toString();
									setData(jsStr);
								}
								super.onSuccess(t);
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								loadFail();
								super.onFailure(t, errorNo, strMsg);
							}
						});
	}
	
	
	/**
	 * Adapter callback that records the tapped position, provider and special id, then requests
	 * page 0 of that album's details; the special id is what getXiangQingReq receives as columnId.
	 */
	public class ZhuanJiPlay implements TimingCreateAdapter.IZhuanJiPaly {
		@Override
		public void play(String jzid, int pos,View view) {
			playPos=pos;
			if(zhuanjis!=null){
				providerCode=zhuanjis.get(playPos).getSupplierId();
				zjId=zhuanjis.get(playPos).getSpecialId();
				getXiangQingReq(zhuanjis.get(playPos).getSupplierId(),zhuanjis.get(playPos).getSpecialId(),devId, 0);
			}		
		}

	}

	/**
	 * An empty or null parsed list leaves the grid empty without showing the failure panel, since
	 * that panel is only toggled by loadFail.
	 */
	public void setData(String jsStr) {
		jr = TimingPlayDataUtil.parseCreateTimingPlayData(jsStr);
	
		zhuanjis.clear();
		if(jr.getList()==null||jr.getList().size()==0){
			
		}else{
			zhuanjis.addAll(jr.getList());
		}
		gridAdapter.notifyDataSetChanged();
		gridView.invalidate();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 101 comes back from the time picker; requestCode is not checked, and the
		// chosen time is read from the "data" extra before the create request is sent at once.
		if(resultCode==101){
			data.getStringExtra("time");
			time=data.getStringExtra("data");
			sendCreateRadioReq();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.load_fail_lly:
			// Retry shows the grid again before re-requesting, so a second failure with no items
			// hides it once more.
			gridView.setVisibility(View.VISIBLE);
			load_fail_lly.setVisibility(View.GONE);
			sendZhuanJiReq(pageIndex);
			break;
		case R.id.timing_create_back_img:
			finish();
			break;
		case R.id.timingplay_create_cancel:
			finish();
			break;
		// The time picker opens only when an item is selected; its result arrives in
		// onActivityResult.
		case R.id.timingplay_create_sure:
			if(haveSelectItem()){
				Intent intent = new Intent();
				intent.setClass(this, TimingSetTimeActivity.class);
				startActivityForResult(intent, 100);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Scans every item and keeps the last selected one; onItemClick allows at most one selection,
	 * so this finds that item or shows a prompt when none is selected.
	 */
	public boolean haveSelectItem(){
		TimingPlayItem addItem=null;
		for(int i=0;i<zhuanjis.size();i++){
			if(zhuanjis.get(i).getIsSelect()){
				addItem=zhuanjis.get(i);
			}
		}
		if(addItem==null){
			DialogShow.showMessage(TimingCreateRadioActivity.this, "请选择专辑");
			return false;
		}else{
			return true;
		}		
	}
	/**
	 * Repeats the selection scan and does nothing when no item is selected; otherwise it posts the
	 * item's fields together with time and devId.
	 */
	public void sendCreateRadioReq(){
		TimingPlayItem addItem=null;
		for(int i=0;i<zhuanjis.size();i++){
			if(zhuanjis.get(i).getIsSelect()){
				addItem=zhuanjis.get(i);
			}
		}
		if(addItem!=null){
			String url=HttpClentLinkNet.getInstants().getAddPersonalRadioUrl();
			AjaxParams params=new AjaxParams();
			params.put("time", time);
			params.put("itemId", addItem.getId());
			params.put("itemName", addItem.getItemName());
			params.put("itemLogo", addItem.getItemLogo());
			params.put("deviceId", devId);
			params.put("type", addItem.getType());
			params.put("columnId", addItem.getColumnId());
			params.put("specialId", addItem.getSpecialId());
			params.put("supplierId", addItem.getSupplierId());
			HttpClentLinkNet
			.getInstants()
			.sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}

				@Override
				public void onSuccess(Object t) {
					if (t != null) {
						// The create response is parsed by parseRadioDeleteData into a key map
						// whose "rt" entry decides success.
						HashMap<String,String> result=TimingPlayDataUtil.parseRadioDeleteData(String.valueOf(t));
						responseCreateTiming(result);				
					}
					super.onSuccess(t);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// A failed POST gives the user no message.
					super.onFailure(t, errorNo, strMsg);
				}
			});
		}
	}
	public void responseCreateTiming(HashMap<String,String> result){
		//如果结果返回为1 则为设置成功
		if("1".equals(result.get("rt"))){
			// On success every selection is cleared, so a second confirm needs a fresh pick.
			for(int i=0;i<zhuanjis.size();i++){
				zhuanjis.get(i).setIsSelect(false);
			}
			gridAdapter.notifyDataSetChanged();
			// The device sync is a blocking device call, so it runs on its own thread, not on the
			// UI thread.
			new Thread(new Runnable() {						
				@Override
				public void run() {
					DeviceControlImpl.getInstance(devId).timePlaySync();
				}
			}).start();		
			DialogShow.showMessage(TimingCreateRadioActivity.this, "创建成功");
		}else{
			DialogShow.showMessage(TimingCreateRadioActivity.this, "创建失败");
		}						
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// All flags are cleared before the clicked one is toggled, so the toggle always ends true
		// and tapping the selected item again keeps it selected.
		for(int i=0;i<zhuanjis.size();i++){
			zhuanjis.get(i).setIsSelect(false);
		}
		if(zhuanjis!=null){
			zhuanjis.get(position).setIsSelect(!zhuanjis.get(position).getIsSelect());
		}
		gridAdapter.notifyDataSetChanged();
		gridView.invalidate();
	}
	
	/**
	 * Requests album details for the given provider and id; success feeds setXiangQingData, while
	 * failure shows a play-failed message.
	 */
	private void getXiangQingReq(String providerCode, String columnId,String devId, int pageInd) {
		RequestParam rp = new RequestParam();
		rp.setPid(columnId);
		rp.setProviderCode(providerCode);
		rp.setPageIndex(pageInd + "");
		rp.setDevId(devId);
		AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
		albumUtil.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails() {

			@Override
			public void setAlbumDetails(JsonResult<SingleSong> jsonList,
					boolean isSuccess) {
				if (isSuccess) {
					setXiangQingData(jsonList);
				} else {
					com.dravovel.hfyt.view.DialogShow.showMessage(
							TimingCreateRadioActivity.this, "播放失败");
				}

			}
		});
		albumUtil.getAbumDetails(rp);
	}

	private void setXiangQingData(JsonResult<SingleSong> obj) {
		this.jr1 = obj;
		retMap1 = jr1.getRetMap();
		songCount = retMap1.get("count");
		zjName = retMap1.get("columnName");
		dyId = retMap1.get("subscribeId");
		String isD = retMap1.get("isSubscribe");
		// Only "-1", "0" and "1" change isDy; any other value or a missing key keeps the previous
		// value.
		if ("-1".equals(isD) || "0".equals(isD)) {
			isDy = false;
		} else if ("1".equals(isD)) {
			isDy = true;
		}
		if (jr1.getList().size() != 0) {
			sss.clear();
			sss.addAll(jr1.getList());
		}
		// Resetting pressIndex to 0 makes PlayList1 build the list from the first songs.
		pressIndex = 0;
		if (DeviceState.isDeviceState(this)) {
			// The two integers become params[0] and params[1] of the device play call.
			new PlayList1().execute(new Integer[] { 1, 0 });
		}
	}

	/**
	 * onPreExecute builds songsJson on the UI thread, doInBackground sends the play command, and
	 * onPostExecute reports the result.
	 */
	public class PlayList1 extends AsyncTask<Integer, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			songsJson = "{\"con\":[";
			if (sss != null && sss.size() > 0) {
				providerName = sss.get(0).getRecordName();
			}
			// With pressIndex 0: more than three songs sends only the first three, e.g. five songs
			// gives indices 0, 1, 2 with "]}" after index 2; three or fewer sends all of them.
			// With no songs the string stays as the opening prefix.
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
				// Otherwise a window from pressIndex-3 to pressIndex+1 is added, skipping
				// out-of-range indices; e.g. pressIndex 4 with ten songs gives indices 1 to 5 and
				// closes after 5.
				try {
					// 判断所选择的上一首是否越界
					if (pressIndex - 2 - 1 >= 0) {
						songsJson += genJsonStr1(sss.get(pressIndex - 2 - 1))
								+ ",";
					}
					// 判断所选择的上一首是否越界
					if (pressIndex - 1 - 1 >= 0) {
						songsJson += genJsonStr1(sss.get(pressIndex - 1 - 1))
								+ ",";
					}
					if (pressIndex - 1 >= 0) {
						// When pressIndex equals the song count, index pressIndex-1 is the last
						// song, so it closes the list; e.g. five songs and pressIndex 5 give
						// indices 2, 3, 4.
						if (pressIndex == sss.size()) {
							songsJson += genJsonStr1(sss.get(pressIndex - 1))
									+ "]}";
						} else {
							songsJson += genJsonStr1(sss.get(pressIndex - 1))
									+ ",";
						}

					}

					if (pressIndex != sss.size()) {
						// 选中的是最后一首时结束列表
						if (pressIndex + 1 == sss.size()) {
							songsJson += genJsonStr1(sss.get(pressIndex)) + "]}";
						} else {
							songsJson += genJsonStr1(sss.get(pressIndex)) + ",";
						}

					}
					// Adds the next song only while pressIndex+1 is still a valid index, and
					// closes the list with it.
					if (pressIndex + 1 <= sss.size()
							&& pressIndex + 1 != sss.size()) {
						songsJson += genJsonStr1(sss.get(pressIndex + 1))
								+ "]}";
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
			// Nothing is sent unless device and its device object are present, and suc stays
			// false.
			if (device != null && device.getDevice() != null) {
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
				String dId = SharePreferenceDataUtil.getSharedStringData(
						TimingCreateRadioActivity.this, "devid");
				if (sss != null) {
					try {
						// Unsubscribed albums are played with full provider, album and song data;
						// subscribed ones are played by subscription id. Any exception leaves suc
						// false.
						if (!isDy) {
							suc = DeviceControlImpl.getInstance(dId)
									.playSpecial(providerCode, pN, zjId, zN,
											songsJson, params[0], params[1],
											songCount);
						} else {
							suc = DeviceControlImpl.getInstance(dId)
									.playDingyueSpecial(dyId, params[0],
											params[1]);
						}
					} catch (Exception e) {

					}
				}
			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// On success the stored "type" preference becomes "2" and the adapter highlights
				// the played position.
				SharePreferenceDataUtil.setSharedStringData(
						TimingCreateRadioActivity.this, "type", "2");
				gridAdapter.setSelectId(playPos);
				gridAdapter.notifyDataSetChanged();
			} else {
				com.dravovel.hfyt.view.DialogShow.showMessage(
						TimingCreateRadioActivity.this, "播放失败");
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Only the song name is URL-encoded; ids are written unquoted and URLs raw. For example, id 7,
	 * index 1 and name "a b" give {"songId":7,"index":1,"songName":"a+b",...}.
	 */
	public String genJsonStr1(SingleSong ss) {
		String tempN = "";
		try {
			tempN = URLEncoder.encode(ss.getSongName(), "utf-8");
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		String reStr = "{";
		reStr += "\"songId\":" + ss.getSongId() + ",\"index\":"
				+ ss.getIndex() + ",\"songName\":\"" + tempN
				+ "\",\"playUrl\":\"" + ss.getPlayUrl()
				+ "\",\"picUrl\":\"" + ss.getPicUrl() + "\"}";
		return reStr;
	}
	/**
	 * Posts message 1000 to mHandler, which was created with the activity on the main thread, so
	 * the view changes in handleMessage run there even when the callback does not.
	 */
	private void loadFail(){
		Message msg = new Message();
		msg.what = 1000;
		mHandler.sendMessage(msg);
	}
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1000:
				// The failure panel replaces the grid only when no items are loaded; previously
				// loaded items stay visible after a failed refresh.
				if (zhuanjis == null || zhuanjis.size()<=0) {
					gridView.setVisibility(View.GONE);
					load_fail_lly.setVisibility(View.VISIBLE);
				} else {
					gridView.setVisibility(View.VISIBLE);
					load_fail_lly.setVisibility(View.GONE);
				}
				break;
			}
		};
	};
	
	/**
	 * 构建动画效果并跳转到播放页面
	 * @param view
	 * @param startX
	 * @param startY
	 * @param endX
	 * @param endY
	 * @param duration
	 */
	public void startAnimation(View view,int startX,int startY,int endX,int endY,long duration){
		// With no shared interpolator, X moves linearly from startX to endX while Y accelerates
		// from startY to endY, both over the same duration, before the play page is opened.
		AnimationSet set = new AnimationSet(false);     
        //设置位置移动效果          
        TranslateAnimation translateAnimationX = new TranslateAnimation(startX,endX,0,0);    
        translateAnimationX.setInterpolator(new LinearInterpolator());    

        //设置竖直方向的移动动画效果          
        TranslateAnimation translateAnimationY = new TranslateAnimation(0,0,startY,endY);    
        translateAnimationY.setInterpolator(new AccelerateInterpolator()); 
        set.addAnimation(translateAnimationY); 
        
        set.addAnimation(translateAnimationX); 
        
        set.setDuration(duration);    
        GoToPlayPageUtil.gotoPlayPage(TimingCreateRadioActivity.this);
	}
}
