/*
 * Lets the user search by keyword and start playback of a chosen result on the currently selected
 * device. The search button posts the trimmed keyword to the search path and fills the list
 * adapter from the parsed response. A tap on an album or audio result loads that album's details
 * into searchList and finds the tapped song's position in it. PlayList then builds a short JSON
 * play list around that position and sends it to the device. State such as pressIndex, pressUrl,
 * zjId, providerCode, isSubscribe and songCount is written by the click path and read later by
 * PlayList, so these fields must be set before a PlayList is executed.
 */
package com.dravovel.hfyt.search;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dravovel.hfyt.CntCenteApp;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.RequestParam;
import com.dravovel.hfyt.mode.SearchResultItem;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.single.AlbumDetailsUtil;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.util.GoToPlayPageUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.DialogShow;
import com.dravovel.hfyt.view.MyLoadingDialog;
import com.dravovel.hfyt.view.TopView;
import com.dravovel.hfyt.view.pull.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * XListView.ListViewHandleEvent delivers raw touches to handleTouchEvent through setLVHE in
 * LoadFram; the pull refresh and load-more callbacks stay inert because InitView disables both.
 */
public class SearchActivity extends CActivity implements View.OnFocusChangeListener,
		View.OnTouchListener, XListView.IXListViewListener, View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.ListViewHandleEvent {
	/** 语音识别 Intent Code */
	protected static final int RESULT_SPEECH = 1;
	/** 搜索分页指针 */
	private int currentPage = 0;
	/** 点击Item的位置 */
	private int pressIndex;

	private EditText searchKey;
	private String providerCode;
	private XListView search_listView;

	private boolean isFirst;

	private JsonResult<SearchResultItem> jr;
	private HashMap<String, String> retMap;
	private ArrayList<SearchResultItem> sris;
	private SearchAdapter searchAdapter;
	private ImageView imgCancelSearch;
	private int interval;
	private String devid;
	private String searchkey;
	private boolean isOffLine;
	private String oldKey = "";
	private LinearLayout loadFailLly;
	private boolean timeout; // 接口调用连接超时标识
	private String wordKey = "";
	/** 搜索前面类型controlCode */
	private String searchPriverCode = "-1";

	/**
	 * AsyncTask is started as execute(startIndex, 0); both integers are passed on unchanged to the
	 * device call.
	 */
	public class PlayList extends AsyncTask<Integer, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			// Builds a window of up to five songs around the pressed song. Every branch that
			// appends a last song closes the array with "]}".
			songsJson = "{\"con\":[";
			if (searchList != null && searchList.size() > 0) {
				SingleSong ss_tep = searchList.get(0);
				// The provider name sent to the device is taken from the first song in the list,
				// not from the pressed one.
				providerName = ss_tep.getProviderName();
			}
			// 未定位到点击曲目时取列表前三首
			if (pressIndex == 0) {
				try {
					// A list of exactly three songs takes the else branch, which produces the same
					// three entries; a list of one song, as built by generateZj, yields
					// {"con":[song]}.
					if (searchList.size() > 3) {
						for (int i = 0; i < 3; i++) {
							SingleSong ss = searchList.get(i);

							if (i != 2) {
								songsJson += genJsonStr(ss) + ",";
							} else {
								songsJson += genJsonStr(ss) + "]}";
							}
						}
					} else {
						for (int i = 0; i < searchList.size(); i++) {
							SingleSong ss = searchList.get(i);
							if (i != searchList.size() - 1) {
								songsJson += genJsonStr(ss) + ",";
							} else {
								songsJson += genJsonStr(ss) + "]}";
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else { // 取点击曲目及其前后的曲目
				try {
					// pressIndex is one-based here: the pressed song is at list position
					// pressIndex - 1, and the two songs before it are at positions pressIndex - 3
					// and pressIndex - 2.
					if (pressIndex - 2 - 1 >= 0) {
						SingleSong ss3 = searchList.get(pressIndex - 2 - 1);
						songsJson += genJsonStr(ss3) + ",";
					}
					if (pressIndex - 1 - 1 >= 0) {
						SingleSong ss1 = searchList.get(pressIndex - 1 - 1);
						songsJson += genJsonStr(ss1) + ",";
					}
					if ((pressIndex - 1) >= 0) {
						// Worked cases for a list of 10: pressIndex 5 sends positions 2 to 6;
						// pressIndex 9 sends 6 to 9, closing at 9; pressIndex 10 sends 7 to 9,
						// closing on the pressed song itself.
						if (pressIndex == searchList.size()) {
							SingleSong ss2 = searchList.get(pressIndex - 1);
							songsJson += genJsonStr(ss2) + "]}";
						} else {
							SingleSong ss2 = searchList.get(pressIndex - 1);
							songsJson += genJsonStr(ss2) + ",";
						}
					}

					if (pressIndex != searchList.size()) {
						if (pressIndex + 1 == searchList.size()) {
							SingleSong ss4 = searchList.get(pressIndex);
							songsJson += genJsonStr(ss4) + "]}";
						} else {
							SingleSong ss4 = searchList.get(pressIndex);
							songsJson += genJsonStr(ss4) + ",";
						}
					}

					if (pressIndex + 1 <= searchList.size()) {
						if (pressIndex + 1 != searchList.size()) {
							SingleSong ss5 = searchList.get(pressIndex + 1);
							songsJson += genJsonStr(ss5) + "]}";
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
			// When no device was found in LoadFram the task returns false, and onPostExecute
			// reports the play failure.
			boolean suc = false;
			if (device != null) {
				String pN = "";
				String zN = "";
				try {
					// Names are URL-encoded as UTF-8 before being sent; if encoding throws, the
					// empty default is sent instead.
					pN = URLEncoder.encode(providerName, "utf-8");
					zN = URLEncoder.encode(zjName, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				if (isTianTian) { // 天天动听播放
					suc = DeviceControlImpl.getInstance(devid).playSpecial(
							providerCode, pN, zjId, zN,
							songsJson, params[0], params[1], songCount);
				} else {
					// Subscription only matters for album plays: an unsubscribed album sends the
					// full song list, while a subscribed one sends only the album id through
					// playDingyueSpecial.
					if (!isSubscribe) {
						suc = DeviceControlImpl.getInstance(devid)
								.playSpecial(providerCode, pN, zjId,
										zN, songsJson, params[0], params[1],
										songCount);
					} else { // 播放已订阅专辑
						suc = DeviceControlImpl.getInstance(devid)
								.playDingyueSpecial(zjId, params[0], params[1]);
					}
				}
			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// On success the shared preference "type" is set to "2". The DialogUtils wait
				// dialog is closed on both outcomes.
				SharePreferenceDataUtil
						.setSharedStringData(SearchActivity.this, "type", "2");
			} else {
				DialogShow.showMessage(SearchActivity.this, "播放失败");
			}
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			super.onPostExecute(result);
		}
	}

	private int startX;
	private int endX;
	private int moveY;
	private int startY;
	private int endY;
	private int tempStartH;
	String itemid = "";
	private String providerName; // 发送给设备的提供者名称
	private String songsJson = ""; // 播放列表
	/**
	 * True while the current touch can still count as a tap; handleTouchEvent clears it once the
	 * finger moves more than 10 pixels vertically.
	 */
	private boolean dj;
	/* 简单的左右抽屉 */
	protected SlidingMenu side_drawer;
	private TopView topView;
	private DeviceDisplay device;
	private String pressUrl;
	// 点击item详情返回map
	private HashMap<String, String> retMap1;
	// 专辑id
	private String zjId;
	/**
	 * Song list of the album being played. The album-detail callbacks and generateZj clear and
	 * replace it, and PlayList reads it.
	 */
	private ArrayList<SingleSong> searchList = new ArrayList<SingleSong>();
	private String zjName;
	// 点击item返回专辑是否已经订阅
	private boolean isSubscribe = false;
	// 订阅id
	private String dyId;
	private boolean isTianTian = false;
	private boolean offLine;
	private String songCount;
	private boolean isTelnet;
	private DisplayMetrics dm;
	private Dialog dialog;

	@Override
	protected void LoadFram() {
		// Resets timeout and marks the first load, so onResume skips the reload call of
		// initSlidingMenu this time only.
		setContentView(R.layout.searchpage);
		timeout = false;
		isFirst = true;

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Target point used by the fly-to-player animation: 50 pixels left of the right screen
		// edge and 20 pixels from the top.
		endX = dm.widthPixels - 50;
		endY = 20;

		offLine = SharePreferenceDataUtil.getSharedBooleanData(this, "offline");
		devid = SharePreferenceDataUtil.getSharedStringData(this, "devid");
		searchkey = SharePreferenceDataUtil.getSharedStringData(this,
				"searchkey");
		device = FrameService.getCurrentDevice(devid, false);

		// searchPriverCode and providerCode both start from the same intent extra. Only
		// searchPriverCode is used to build the search path, while providerCode is overwritten by
		// each result click.
		searchPriverCode = getIntent().getStringExtra("providerCode");
		if (device != null) {
			isOffLine = device.isOffLine();
		}

		isTelnet = SharePreferenceDataUtil
				.getSharedBooleanData(this, devid + "telnet");

		searchKey = (EditText) findViewById(R.id.searchkey_search);
		// The last saved keyword is restored, with the cursor placed after its last character.
		if (!StringUtils.isEmpty(searchkey)) {
			searchKey.setText(searchkey);
			searchKey.setSelection(searchkey.length());
		}

		searchKey.setOnClickListener(this);
		search_listView = (XListView) findViewById(R.id.search_listView);
		search_listView.setLVHE(this);

		providerCode = getIntent().getStringExtra("providerCode");
		imgCancelSearch = (ImageView) findViewById(R.id.imgCancelSearch);
		imgCancelSearch.setOnClickListener(this);
		findViewById(R.id.imgClear).setOnClickListener(this);

		topView = (TopView) findViewById(R.id.search_top_view);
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
		topView.setProCode("-2");

		if (isFirst) {
			initSlidingMenu(false);
		}

		loadFailLly = (LinearLayout) findViewById(R.id.search_load_fail_lly);
		loadFailLly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry after a failed load shows the private wait dialog and repeats the search
				// with the current keyword.
				if (!isShowWaitDialog()) {
					showWaitDialog(SearchActivity.this, "加载中...", -1);
				}
				searchKey();
			}
		});

	}

	/**
	 * 搜索初始化控件
	 */
	@Override
	protected void InitView() {
		// Paging and refresh are turned off, so each search shows only the page that searchKey
		// requests.
		search_listView.setPullLoadEnable(false);
		search_listView.setPullRefreshEnable(false);

		sris = new ArrayList<SearchResultItem>();
		searchAdapter = new SearchAdapter(SearchActivity.this, sris);
		search_listView.setAdapter(searchAdapter);
		search_listView.setOnItemClickListener(this);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	/**
	 * 暂不用
	 */
	@Override
	public void onRefresh(int id) {

	}

	/**
	 * 暂不用
	 */
	@Override
	public void onLoadMore(int id) {

	}

	/**
	 * 滑动窗口 暂不用
	 */
	protected void initSlidingMenu(boolean reload) {
	}

	/*
	 * 语音识别结果回调，失败时重新弹出软键盘
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case RESULT_SPEECH:
			if (resultCode == RESULT_OK && null != data) {
				ArrayList<String> text = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// Only the first recognition candidate is appended to whatever is already typed.
				searchKey.append(text.get(0));
			} else {
				// When recognition fails or is cancelled, the soft keyboard is requested again
				// after 50 ms on a Timer thread.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) searchKey
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(searchKey, 0);
					}
				}, 50);
			}
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Titlebar
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgClear:
			// Clearing the field also clears the saved keyword, so it is not restored on the next
			// LoadFram.
			searchKey.setText("");
			SharePreferenceDataUtil
					.setSharedStringData(SearchActivity.this,"searchkey","");
			break;
		case R.id.imgCancelSearch:
			// imgCancelSearch starts the search. It sets panduan first so that onSuccess will
			// apply the response; a blank or whitespace-only keyword only shows a toast.
			if (!StringUtils.isEmpty(searchKey.getText().toString().trim())) {
				if (!isShowWaitDialog()) {
					showWaitDialog(SearchActivity.this, "加载中......", -1);

				}
				panduan = true;
				searchKey();
			} else {
				Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	/**
	 * Set only by the search button. onSuccess applies a response only while this is true, then
	 * clears it.
	 */
	private boolean panduan = false;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Log.i("luo111", "---> 搜索：" + pos);
		// Clicks are ignored unless DeviceState reports the device as usable; the device id is
		// re-read because it may have changed since LoadFram.
		if (DeviceState.isDeviceState(SearchActivity.this)) {

			devid = SharePreferenceDataUtil
					.getSharedStringData(SearchActivity.this, "devid");
			isTianTian = false;
			// sris is indexed at pos - 1, so list position 1 maps to the first result.
			SearchResultItem sri = sris.get(pos - 1);
			
			Log.i("luo111", "---> 搜索到的类型："+sri.getType());
			// Type "3" is an album: its details are loaded, and pressUrl decides whether a
			// particular song or the album's first song is played.
			if (sri.getType().equals("3")) { // 专辑
				if (!DialogUtils.isShowWaitDialog()) {
					DialogUtils.showWaitDialog(SearchActivity.this, "加载中...",
							10000);
				}
				pressUrl = sri.getPlayUrl();
				zjId = sri.getId();
				providerCode = sri.getProviderCode();
				sendXiangQingReq(sri.getProviderCode(), zjId, devid);
			} else if (sri.getType().equals("4")) { // 音频
				Log.i("luo111", "---> 搜索音频文件...");
				if (!DialogUtils.isShowWaitDialog()) {
					DialogUtils.showWaitDialog(SearchActivity.this, "加载中...",
							10000);
				}
				// An audio result with parent "-1" has no album. It is played alone as a one-song
				// list under the fixed "-2" album id; any other parent album is loaded so the song
				// plays with its neighbours.
				if ("-1".equals(sri.getParentId())) {
					isTianTian = true;
					zjId = "-2";
					providerCode = sri.getProviderCode();
					zjName = "天天动听";
					songCount = 1 + "";
					generateZj(sri);

				} else {
					isSubscribe = false;
					zjId = "-2";
					providerCode = sri.getProviderCode();
					songCount = 1 + "";
					sendXiangQingReq1(sri.getProviderCode(), sri.getParentId(),
							devid, sri);
				}
			}
		}
	}

	/**
	 * Wraps one search result into a single song with index "1" and replaces searchList with it.
	 * pressIndex is set to 0 so that PlayList takes its leading-songs branch.
	 */
	public void generateZj(SearchResultItem s) {
		SingleSong ss = new SingleSong();
		ss.setSongId(s.getId());
		ss.setSongName(s.getName());
		ss.setPlayUrl(s.getPlayUrl());
		ss.setPicUrl(s.getLogoUrl());
		ss.setIndex("1");
		ss.setProviderName("天天动听");
		searchList.clear();
		searchList.add(ss);
		pressIndex = 0;
		String deviceId = SharePreferenceDataUtil.getSharedStringData(
				SearchActivity.this, "devid");
		// This local device shadows the field; PlayList still checks the field that LoadFram set.
		DeviceDisplay device = FrameService.getCurrentDevice(deviceId, false);
		isTelnet = SharePreferenceDataUtil.getSharedBooleanData(this, deviceId
				+ "telnet");
		isOffLine = device.isOffLine();
		if (DeviceState.isDeviceState(SearchActivity.this)) {
			new PlayList().execute(1, 0);
		}
	}

	/**
	 * Requests page "0" of album columnId's details. The callback replaces searchList and starts
	 * PlayList, so zjId, providerCode and pressUrl must already be set by the caller.
	 */
	public void sendXiangQingReq(String providerCode, String columnId,
			String devid) {
		RequestParam rp = new RequestParam();
		rp.setPid(columnId);
		rp.setProviderCode(providerCode);
		String pageIndex = "0";
		rp.setPageIndex(pageIndex);
		rp.setDevId(devid);

		AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
		albumUtil.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails() {
			@Override
			public void setAlbumDetails(JsonResult<SingleSong> jsonList,
					boolean isSuccess) {
				if (isSuccess) {
					retMap1 = jsonList.getRetMap();
					// columnName and count from the response become zjName and songCount, which
					// PlayList sends to the device.
					zjName = retMap1.get("columnName");
					songCount = retMap1.get("count");
					searchList.clear();
					searchList.addAll(jsonList.getList());
					if (StringUtils.isEmpty(pressUrl)) { // 播放专辑中的第一首曲目
						String isD = retMap1.get("isSubscribe");
						// isSubscribe values map as follows: "-1" or "0" means not subscribed, and
						// "1" means subscribed, with dyId recorded. Any other value leaves the
						// previous isSubscribe in place.
						if (!"-1".equals(isD) && !"0".equals(isD)) { // 已经订阅这个专辑
							if ("1".equals(isD)) {
								isSubscribe = true;
								dyId = retMap1.get("subscribeId");
							}
						} else {
							isSubscribe = false;
						}
						new PlayList().execute(1, 0); // 点击专辑播放用该代码
					} else {
						// 点击某个曲目计算在这个专辑的位置
						searchPressIndex();
						String tempD = retMap1.get("isSubscribe");
						if (!"-1".equals(tempD) && !"0".equals(tempD)) {
							if ("1".equals(tempD)) {
								isSubscribe = true;
								dyId = retMap1.get("subscribeId");
							}
						} else {
							isSubscribe = false;
						}
						new PlayList().execute(pressIndex, 0);
					}
				} else {
					if (isShowWaitDialog()) {
						dismissDialog();
					}
					// On failure, message 101 goes to mhandle, which decides whether to switch to
					// the load-fail layout.
					Message msg = new Message();
					msg.what = 101;
					mhandle.sendMessage(msg);
					DialogShow.showMessage(SearchActivity.this, "播放失败");
				}
			}
		});
		albumUtil.getAbumDetails(rp);

	}

	/**
	 * Same album-detail flow as sendXiangQingReq, but pressUrl is taken from the tapped audio
	 * item. On failure it closes the DialogUtils dialog and posts no 101 message.
	 */
	public void sendXiangQingReq1(String providerCode, String columnId,
			String devid, final SearchResultItem si) {
		pressUrl = si.getPlayUrl();
		RequestParam rp = new RequestParam();
		rp.setPid(columnId);
		rp.setProviderCode(providerCode);
		String pageIndex = "0";
		rp.setPageIndex(pageIndex);
		rp.setDevId(devid);

		AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
		albumUtil.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails() {
			@Override
			public void setAlbumDetails(JsonResult<SingleSong> jsonList,
					boolean isSuccess) {
				if (isSuccess) {
					retMap1 = jsonList.getRetMap();
					zjName = retMap1.get("columnName");
					songCount = retMap1.get("count");
					searchList.clear();
					searchList.addAll(jsonList.getList());
					if (StringUtils.isEmpty(pressUrl)) { // 播放专辑中的第一首曲目
						String isD = retMap1.get("isSubscribe");
						if (!"-1".equals(isD) && !"0".equals(isD)) { // 已经订阅这个专辑
							if ("1".equals(isD)) {
								isSubscribe = true;
								dyId = retMap1.get("subscribeId");
							}
						} else {
							isSubscribe = false;
						}
						new PlayList().execute(1, 0); // 点击专辑播放用该代码
					} else {
						// 点击某个曲目计算在这个专辑的位置
						searchPressIndex();
						String tempD = retMap1.get("isSubscribe");
						if (!"-1".equals(tempD) && !"0".equals(tempD)) {
							if ("1".equals(tempD)) {
								isSubscribe = true;
								dyId = retMap1.get("subscribeId");
							}
						} else {
							isSubscribe = false;
						}
						new PlayList().execute(pressIndex, 0);
					}
				} else {
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}

					DialogShow.showMessage(SearchActivity.this, "播放失败");
				}
			}
		});
		albumUtil.getAbumDetails(rp);

	}

	/**
	 * Scans the whole list and keeps the index of the last song whose play URL matches pressUrl,
	 * parsed as an integer. For example, a match at list position 4 with index "5" gives
	 * pressIndex 5. PlayList treats this number as list position + 1, so it relies on index
	 * equalling that.
	 */
	private void searchPressIndex() {
		pressIndex = 0;

		if (searchList != null && searchList.size() > 0) {
			for (int i = 0; i < searchList.size(); i++) {
				if (pressUrl.equals(searchList.get(i).getPlayUrl())) {
					pressIndex = Integer.parseInt(searchList.get(i).getIndex());
				}
			}
		}
	}

	/*
	 * 生成单首曲目的json串
	 */
	public String genJsonStr(SingleSong ss) {

		// tempN stays empty if encoding fails, so the entry then carries an empty song name.
		String reStr = "";
		String tempN = "";

		try {
			tempN = URLEncoder.encode(ss.getSongName(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		reStr += "{";
		// songId and index are written without quotes, so they must be numeric text for the result
		// to parse as JSON. The song name is URL-encoded, so spaces become '+'; playUrl and picUrl
		// are inserted as they are.
		reStr += "\"songId\":" + ss.getSongId() + ",";
		reStr += "\"index\":" + ss.getIndex() + ",";
		reStr += "\"songName\":" + "\"" + tempN + "\",";
		reStr += "\"playUrl\":" + "\"" + ss.getPlayUrl() + "\",";
		reStr += "\"picUrl\":" + "\"" + ss.getPicUrl() + "\"";
		reStr += "}";

		return reStr;
	}

	@Override
	protected void setId() {
		// The activity id is looked up from the application's registry under the fixed key
		// "SearchActivity".
		id = CntCenteApp.getApplication().getActivityId("SearchActivity");
	}

	/**
	 * 按关键字搜索
	 */
	private void searchKey() {

		// retMap is cleared first, so the requested page is currentPage as it stands.
		retMap = null;
		String page = "0";
		if (retMap == null) {
			page = currentPage + "";
		} else {
			currentPage++;
			page = currentPage + "";
		}
		String url = HttpClentLinkNet.getInstants().getOnSearchKeyPath(
				searchPriverCode, page);
		AjaxParams params = new AjaxParams();
		params.put("word", searchKey.getText().toString().trim());
		// wordKey keeps the keyword that was sent, so onSuccess compares against the request's
		// word even if the field has since been edited.
		wordKey = searchKey.getText().toString().trim();

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object result) {
						// Responses are dropped while timeout is true. It is set only by mhandle's
						// 101 branch and reset by onFailure.
						if (!timeout) {
							if (result != null) {
								if (panduan) {
									String response = String.valueOf(result);
									jr = SearchParseDataUtil
											.parseSearchContent(response,
													offLine);
									retMap = jr.getRetMap();

									// Repeating the last keyword keeps the old results when the
									// new response is empty; a new keyword always replaces the
									// list, even with nothing.
									if (oldKey.equals(wordKey)) {
										// 同一关键字只在有结果时更新数据
										if (jr.getList().size() > 0) {
											sris.clear();
											sris.addAll(jr.getList());
										}
									} else {
										// 搜索新词更新数据
										sris.clear();
										sris.addAll(jr.getList());
									}
									oldKey = wordKey;
									// Both wait dialogs are closed, since the search may have been
									// started with either the DialogUtils one or the private one.
									if (DialogUtils.isShowWaitDialog()) {
										DialogUtils.dismissDialog();
									}
									if (sris.size() > 0) {
										search_listView.setVisibility(View.VISIBLE);
										loadFailLly.setVisibility(View.GONE);
									}
									searchAdapter.notifyDataSetChanged();

									if (isShowWaitDialog()) {
										dismissDialog();
									}
									if(sris.size() == 0){
										DialogShow.showMessage(SearchActivity.this, "没有符合条件的内容");
									}
									panduan = false;
									// The saved keyword is the field's current text, which
									// LoadFram restores on the next visit.
									SharePreferenceDataUtil
											.setSharedStringData(SearchActivity.this,"searchkey",searchKey.getText().toString().trim());
								}
							}
						}

					}

					@Override
					public void onFailure(Throwable throwable, int errorNo,
							String strMsg) {
						// Any request failure hides the list behind the retry layout, whose click
						// calls searchKey again.
						search_listView.setVisibility(View.GONE);
						loadFailLly.setVisibility(View.VISIBLE);
						if (isShowWaitDialog()) {
							dismissDialog();
						}
						timeout = false;
						super.onFailure(throwable, errorNo, strMsg);
					}
				});

	}

	@Override
	public void handleTouchEvent(MotionEvent event) {
		// Tap detection: a down records the start point, and a vertical move of more than 10
		// pixels marks the gesture as a drag.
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
				// Only a tap records its start height, offset by interval.
				tempStartH = interval + startY;
			}
		}
	}

	/**
	 * 平移动画后跳转到播放页
	 * 
	 * @param view
	 * @param startX
	 * @param startY
	 * @param endX
	 * @param endY
	 * @param durationMillis
	 */
	public void startAnimation(View view, int startX, int startY, int endX,
			int endY, long durationMillis) {
		// shareInterpolator is false, so the set keeps each translation's own interpolator:
		// horizontal moves linearly while vertical accelerates, both over durationMillis.
		AnimationSet animationSet = new AnimationSet(false);
		TranslateAnimation translateAnimation = new TranslateAnimation(startX,
				endX, 0, 0);
		translateAnimation.setInterpolator(new LinearInterpolator());
		TranslateAnimation translateAnimation1 = new TranslateAnimation(0, 0,
				startY, endY);
		translateAnimation1.setInterpolator(new AccelerateInterpolator());
		animationSet.addAnimation(translateAnimation1);
		animationSet.addAnimation(translateAnimation);
		animationSet.setDuration(durationMillis);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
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
		view.startAnimation(animationSet);
		// Navigation to the play page runs immediately after the animation starts; the listener
		// callbacks are empty, so nothing waits for it to end.
		GoToPlayPageUtil.gotoPlayPage(SearchActivity.this);

	}

	private Handler mhandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// When taken, this branch sets timeout so later search responses are ignored until a
			// failure resets it, and shows the load-fail layout.
			case 101:
				if (searchList == null && searchList.size() <= 0) {
					timeout = true;
					search_listView.setVisibility(View.GONE);
					loadFailLly.setVisibility(View.VISIBLE);
					if (isShowWaitDialog()) {
						dismissDialog();
					}
				}
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back and other keys first close an open side menu and are consumed; otherwise they
		// follow the default handling.
		if (side_drawer != null
				&& (side_drawer.isMenuShowing() || side_drawer
						.isSecondaryMenuShowing())) {
			side_drawer.showContent();

			result = true;

		} else {
			result = super.onKeyDown(keyCode, event);

		}
		return result;
	}

	@Override
	public void finish() {
		super.finish();
		// Replaces the default exit transition with a slide out to the right; it must follow
		// super.finish() to apply to this exit.
		overridePendingTransition(0, R.anim.new_push_right_out);
	}

	@Override
	protected void onResume() {
		if (!isFirst) {
			initSlidingMenu(true);
		}
		isFirst = false;
		// While a side menu is showing, the keyboard is kept hidden and the window resizes for it
		// instead.
		if (side_drawer != null
				&& (side_drawer.isMenuShowing() || side_drawer
						.isSecondaryMenuShowing())) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
							| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}

		if (topView != null) {
			// The TopView receiver is registered here and unregistered in onPause, so it is only
			// active while the screen is in front.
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

	private void showWaitDialog(Context context, String message, long msec) {
		// Each call builds a new dialog and replaces the field; back cancels it but an outside
		// touch does not. The msec argument is not read.
		dialog = MyLoadingDialog.createLoadingDialog(context, message);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		if (dialog != null) {
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
	}

	private void dismissDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	private boolean isShowWaitDialog() {
		// Returns false before any dialog has been created.
		return (dialog == null) ? false : dialog.isShowing();
	}
}
