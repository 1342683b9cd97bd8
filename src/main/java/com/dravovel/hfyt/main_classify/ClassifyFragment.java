/*
 * Shows a content page for channel "1005": it fetches the channel data over HTTP, fills a banner
 * carousel and a list of columns, and offers a retry panel when loading fails. Network callbacks
 * and the worker thread never touch views; they post codes to mHandler (101 loaded, 102 play sent,
 * 103 play failed, 1001 load failed), which updates the UI. Playing an album goes from the adapter
 * callback through playAlbum(), getZhuanJiXQ() and the album-details request. Songs then play on
 * the local MyPlayer when the current device id equals Constants.LOCAL_PLAY_FLAG, and are
 * otherwise sent to the remote device on a background thread. The playAlbum field must be set
 * before that chain starts, because every later step reads it.
 */
package com.dravovel.hfyt.main_classify;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.solvitor.player.constant.PlayRuntimeVariable;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.classifycontent.AlbumMode;
import com.dravovel.hfyt.classifycontent.BannerMode;
import com.dravovel.hfyt.classifycontent.ClassifyAdAdapter;
import com.dravovel.hfyt.classifycontent.ClassifyContentAdapter;
import com.dravovel.hfyt.classifycontent.ClassifyContentData;
import com.dravovel.hfyt.classifycontent.ClassifyContentUtil;
import com.dravovel.hfyt.classifycontent.ColumnMode;
import com.dravovel.hfyt.common.CFragment;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.jincai.MyListView;
import com.dravovel.hfyt.jincai.ScrollViewExtend;
import com.dravovel.hfyt.main1.MainActivity;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.RequestParam;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.myplayer.MyPlayer;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.single.AlbumDetailsUtil;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.DeviceUtil;
import com.dravovel.hfyt.util.DialogShow;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.SongJsonUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.CircleFlowIndicator;
import com.dravovel.hfyt.view.ViewFlow;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Acts as the scroll view's touch handler and as the click listener for the retry panel.
 */
public class ClassifyFragment extends CFragment implements ScrollViewExtend.TTListViewHandleEvent,View.OnClickListener{

	private MainActivity activity;
	private View view;

	/** 广告 **/
	private List<BannerMode> bannerList = new ArrayList<BannerMode>();
	/**
	 * Banner count, used both as the carousel's side buffer and as the multiplier for its starting
	 * position.
	 */
	private int adNum;

	protected SlidingMenu side_drawer;
	private ScrollViewExtend scrollview;
	private MyListView classifyListView;

	private ClassifyContentData classifyData = null;

	private String classifyTitleStr = "";
	private String channelId = "";
	private TextView classifyTitle;
	private LinearLayout classify_con;
	private ClassifyContentAdapter classifyAdapter;

	private LinearLayout classify_fail_lly;
	
	private List<ColumnMode> classifyList = new ArrayList<ColumnMode>();

	@Override
	public void onAttach(Activity activity) {

		// The cast means the host must be a MainActivity, otherwise a ClassCastException is thrown
		// here.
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
		view = inflater.inflate(R.layout.main_classify, null);
		LoadFram(view);

		return view;
	}
	private DisplayMetrics dm;
	/**
	 * Touch-tracking state: dj marks a tap and is cleared once the finger moves more than 10 px
	 * vertically; endX and endY come from the screen size.
	 */
	private int startX, startY;
	private int moveY;
	private int tempStartH;
	private int endX, endY;
	private int interval;
	private boolean dj;
	private boolean isFirst;

	protected void LoadFram(View view) {
		// isFirst is set to true just before it is checked, so initSlidingMenu(false) runs on
		// every load; in this class it is an empty protected hook.
		isFirst = true;
		System.out.println("main_classify----->ClassifyFragment");

		classify_fail_lly=(LinearLayout) view.findViewById(R.id.classify_fail_lly);
		classify_fail_lly.setOnClickListener(this);
		
		
		dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Sits 50 px from the right edge, e.g. 1030 on a 1080 px wide screen.
		endX = dm.widthPixels - 50;
		endY = 20;
		interval = (int) getResources().getDimension(R.dimen.tt_interval);

		classifyTitleStr = activity.getIntent().getStringExtra("classifyTitle");
		// The channel is fixed, whatever the launching intent carries; only the title comes from
		// the intent.
		channelId = "1005";
		
		classifyTitle = (TextView) view.findViewById(R.id.classify_content_title);
		classifyTitle.setText(classifyTitleStr);

		scrollview = (ScrollViewExtend) view.findViewById(R.id.classify_content_scrollview);
		scrollview.setLVHE(this);
		classifyListView = (MyListView) view.findViewById(R.id.classify_content_listview);

		if (isFirst) {
			initSlidingMenu(false);
		}
		getClassifyData();
	}

	/**
	 * Must run on the main thread after bannerList is filled, because it reads the list size and
	 * builds the adapter from it.
	 */
	private void loadAdData() {
		adNum = bannerList.size();
		
		ViewFlow vflow = (ViewFlow) view.findViewById(R.id.classify_ad);
		CircleFlowIndicator flowIndicator = (CircleFlowIndicator) view
				.findViewById(R.id.classify_cfi);
		
		vflow.setAdapter(new ClassifyAdAdapter(activity, bannerList));
		vflow.setmSideBuffer(adNum);
		vflow.setFlowIndicator(flowIndicator);
		vflow.setTimeSpan(4500L);
		// Starts at a multiple of the banner count, e.g. 3 banners give position 3000; auto-flip
		// then runs every 4.5 s.
		vflow.setSelection(adNum * 1000);
		vflow.startAutoFlowTimer();
	}

	// 获取数据集合
	private void getClassifyData() {
		// The dialog and its 10 s timeout listener are installed only when no wait dialog is
		// showing. On timeout, LoadingTimeOutImpl routes to loadFail().
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(activity, "加载中...", 10000);
			DialogUtils.ltt = new LoadingTimeOutImpl();
		}
		String url = HttpClentLinkNet.getInstants().getClassifyContentUrl(channelId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						String str = String.valueOf(t);
						if (StringUtils.isNotEmpty(str)) {
							classifyData = ClassifyContentUtil
									.getClassifyData(str);
							// Both lists are replaced rather than appended, so a retry never
							// duplicates entries; views are updated later, on message 101.
							bannerList.clear();
							bannerList.addAll(classifyData.getBannerList());
							classifyList.clear();
							classifyList.addAll(classifyData.getColumns());
							Message msg = new Message();
							msg.what = 101;
							mHandler.sendMessage(msg);
						} else {
							// An empty body is handled like a network failure.
							loadFail();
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

	// 加载数据失败
	private void loadFail() {
		// Posting through mHandler lets this be called from the HTTP callback or the timeout
		// listener without touching views directly.
		Message msg = new Message();
		msg.what = 1001;
		mHandler.sendMessage(msg);
	}

	protected void initSlidingMenu(boolean reload) {
	}

	/**
	 * Sums each row's unconstrained measured height plus the dividers between rows. For example, 3
	 * rows of 200 px with 2 px dividers give 600 + 2×2 = 604, which is passed to the list via
	 * setCurheight.
	 */
	public void setListViewHeightBasedOnChildren(MyListView listView) {
		// 获取ListView对应的Adapter
		ClassifyContentAdapter listAdapter = (ClassifyContentAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度

		listView.setCurheight(params.height);
	}

	private AlbumMode playAlbum;
	
	/**
	 * The -1 timeout is passed without a timeout listener being set here; the dialog is closed by
	 * the later success or failure path.
	 */
	private void playAlbum() {
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(activity, "加载中...", -1);
		}
		getZhuanJiXQ();
	}

	/**
	 * 获取当前页码
	 * 
	 * @param curIndex
	 *            总体的某个音乐在一页中的位置
	 * @return
	 */
	private int getCurentPage(int curIndex) {
		// Both branches give curIndex / 20, so pages hold 20 songs, e.g. 45 → 2 and 0 → 0.
		return curIndex % 20 == 0 ? curIndex / 20 : curIndex / 20;
	}

	/**
	 * 获取专辑下的歌曲信息
	 */
	public void getZhuanJiXQ() {

		String deviceId = SharePreferenceDataUtil.getSharedStringData(activity,
				"devid");

		RequestParam rp = new RequestParam();
		// Requests page 0 of the album chosen in the play callback; the device id is added only
		// when one is stored.
		rp.setPid(playAlbum.getAlbumId());
		rp.setProviderCode(playAlbum.getProviderId());
		int pageIndex = getCurentPage(0);
		rp.setPageIndex(pageIndex + "");
		if (StringUtils.isNotEmpty(deviceId)) {
			rp.setDevId(deviceId);
		}
		AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
		albumUtil.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails() {

			@Override
			public void setAlbumDetails(JsonResult<SingleSong> jsonList,
					boolean isSuccess) {
				if (isSuccess) {

					List<SingleSong> songlist = jsonList.getList();
					// The total song count is read as a String from the result map and forwarded
					// unchanged to the remote play command.
					String songCount = (String) jsonList.getRetMap().get("count");

					int index = 0;
					String songJson = SongJsonUtil.getFiveSongJson(songlist,
							index);

					// Chooses local playback when the current device id matches the local-play
					// flag; otherwise the command goes to the remote device.
					if (Constants.LOCAL_PLAY_FLAG.equals(DeviceUtil
							.getInstance(activity).getCurDeviceId())) {
						playLocalSong(songlist);
					} else {
						playNoDingYue(songJson, songCount);
					}
				} else {

					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					DialogShow.showMessage(activity, "播放失败");
				}

			}
		});
		albumUtil.getAbumDetails(rp);
	}

	/**
	 * 非直联播放
	 * 
	 * @param songsJson
	 * @param songCount
	 */
	private void playNoDingYue(final String songsJson, final String songCount) {

		// The device lookup and control call run off the main thread; the outcome comes back as
		// message 102 or 103.
		new Thread(new Runnable() {

			@Override
			public void run() {

				String deviceId = SharePreferenceDataUtil
						.getSharedStringData(
								activity,
								"devid");
				DeviceDisplay curDeviceInfo = FrameService.getCurrentDevice(deviceId, false);

				boolean suc = false;
				// When no current device is found, suc stays false and the user sees the 103
				// failure toast.
				if (curDeviceInfo != null) {
					// Provider and album names are URL-encoded before being passed to playSpecial,
					// along with the song JSON and zeros for the two numeric arguments.
					String preName = URLEncoder.encode(playAlbum.getProviderName());
					String columnName = URLEncoder.encode(playAlbum.getAlbumName());
					suc = DeviceControlImpl.getInstance(curDeviceInfo.getDevice().getDeviceid())
							.playSpecial(playAlbum.getProviderId(), preName,
									playAlbum.getAlbumId(), columnName,
									songsJson, 0, 0, songCount);
				}

				if (suc) {
					Message msg = new Message();
					msg.what = 102;
					mHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 103;
					mHandler.sendMessage(msg);
				}
			}
		}).start();

	}

	@Override
	public void handleTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dj = true;
			startX = (int) event.getX();
			startY = (int) event.getY();
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			moveY = (int) event.getY();

			if (Math.abs(moveY - startY) > 10) {
				dj = false;
			}
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (dj) {
				tempStartH = interval + startY;
			}
		}
	}

	/**
	 * The no-arg Handler binds to the Looper of the thread that creates the fragment, normally the
	 * main thread, which is where all view updates here happen.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 101:

				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}

				// Scrolls back to the top before the content is rebuilt.
				scrollview.smoothScrollTo(0, 0);
				loadAdData();

				classifyAdapter = new ClassifyContentAdapter(activity,classifyList,"","","");
				classifyListView.setAdapter(classifyAdapter);
				classifyAdapter.notifyDataSetChanged();
				
				// Playback starts only when DeviceState.isDeviceState approves; the album is
				// stored first because the whole play chain reads the field.
				classifyAdapter.setPlayZhuanJi(new ClassifyContentAdapter.IZhuanJiPlay() {
					
					@Override
					public void play(AlbumMode album ,View v) {
						if(DeviceState.isDeviceState(activity)){
							playAlbum = album;
							playAlbum();
						}
					}
				});

				// Must follow setAdapter, since it measures rows through the list's adapter.
				setListViewHeightBasedOnChildren(classifyListView);
				
				// A successful response with no columns still shows the retry panel.
				if( classifyList == null || classifyList.size() <=0 ){
					classify_fail_lly.setVisibility(View.VISIBLE);
				}
				
				break;
			case 102:

				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				break;
			case 103:
			{
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				
				Toast.makeText(activity,"播放失败",Toast.LENGTH_SHORT).show();
				
			}
				break;
			case 1001:
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				classify_fail_lly.setVisibility(View.VISIBLE);
				break;
			}
		};
	};

	/**
	 * 直联情况播放歌曲
	 * 
	 * @param songlist
	 */

	private void playLocalSong(List<SingleSong> songlist) {

		// Copies the songs and album details into the shared Constants state, making the first
		// song current before MyPlayer starts; a null or empty list ends as message 103.
		if (songlist != null && songlist.size() > 0) {
			Constants.curSongList.clear();
			Constants.curSongList.addAll(songlist);
			Constants.curSong = songlist.get(0);
			
			Constants.curColumnId = playAlbum.getAlbumId();
			Constants.curColumnName = playAlbum.getAlbumName();
			Constants.curProCode = playAlbum.getProviderId();
			Constants.curProName = playAlbum.getProviderName();
			Constants.curPlayLogo = playAlbum.getLogo();
			
			
			Constants.curSongUrl = songlist.get(0).getPlayUrl();
			Constants.curSongName = songlist.get(0).getSongName();
			MyPlayer.getInstance(activity).mPlay(51,
					PlayRuntimeVariable.CurrentPlayType.ON_DEMAND, "");

			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
		} else {
			mHandler.sendEmptyMessage(103);
		}

	}

	/**
	 * Turns a wait-dialog timeout into the same path as a failed load.
	 */
	public class LoadingTimeOutImpl implements DialogUtils.LoadingTimeOut {
		@Override
		public void loadTimeout() {
			loadFail();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.classify_fail_lly:
			// Hides the retry panel and runs the whole fetch again.
			classify_fail_lly.setVisibility(View.GONE);
			getClassifyData();
			break;
		default:
			break;
		}
		
	}

}
