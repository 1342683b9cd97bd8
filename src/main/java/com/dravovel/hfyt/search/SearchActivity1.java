/*
 * Runs a search screen: it posts the typed keyword to the search service, lists the results, and
 * starts playback of a tapped result, either locally through MyPlayer or on the selected remote
 * device through DeviceControlImpl. Control flows from the search button to searchKey(), whose
 * response fills sris; a tap then goes to generateZj for a standalone song or to sendXiangQingReq
 * to fetch the album's song list. Both paths end in playLocalSong or the PlayList task. The click
 * handlers write shared fields (sss, pressIndex, zjId, zjName, providerCode, isSubscribe,
 * isTianTian) that those playback paths read, and each new tap overwrites them. LoadFram must run
 * before InitView, because InitView uses the list view that LoadFram looks up.
 */
package com.dravovel.hfyt.search;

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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.solvitor.player.constant.PlayRuntimeVariable.CurrentPlayType;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dravovel.hfyt.CntCenteApp;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.RequestParam;
import com.dravovel.hfyt.mode.SearchResultItem;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.myplayer.MyPlayer;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.single.AlbumDetailsUtil;
import com.dravovel.hfyt.single.AlbumDetailsUtil.AlbumDetails;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.DeviceUtil;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.util.DialogUtils.LoadingTimeOut;
import com.dravovel.hfyt.util.GoToPlayPageUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.DialogShow;
import com.dravovel.hfyt.view.pull.XListView;
import com.dravovel.hfyt.view.pull.XListView.IXListViewListener;
import com.dravovel.hfyt.view.pull.XListView.ListViewHandleEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Serves as its own click, touch, list-item and XListView listener, so one onClick switches on the
 * view id to tell the clear and search buttons apart.
 */
public class SearchActivity1 extends CActivity implements
		android.view.View.OnFocusChangeListener, OnTouchListener,
		IXListViewListener, OnClickListener, OnItemClickListener,
		ListViewHandleEvent {

	/**
	 * Page number sent with every search request; nothing in this class changes it from 0.
	 */
	private int currentPage = 0;
	/**
	 * Gate for applying a search response: onClick sets it before searchKey(), and onSuccess
	 * clears it after applying one response, so later responses are dropped until the next button
	 * press.
	 */
	private boolean panduan = false;
	private boolean offLine;
	private String devid;
	private EditText searchKey;
	private XListView search_listView;
	private SearchAdapter searchAdapter;
	private RequestParam rp;
	private DisplayMetrics dm;
	private boolean isOffLine;
	private DeviceDisplay device;
	private ImageView imgCancelSearch;
	private ArrayList<SearchResultItem> sris;
	private JsonResult<SearchResultItem> jr;
	private HashMap<String, String> retMap;
	private String searchkey;

	private boolean isTelnet;
	private boolean isFirst;
	private String providerCode;
	private String providerName;
	/**
	 * Set by the wait-dialog timeout handler (message 101) so that a response arriving after the
	 * timeout is ignored; searchKey() resets it for each new request.
	 */
	private boolean timeout;
	private LinearLayout loadFailLly;
	private HashMap<String, String> retMap1;
	String itemid = "";
	private String songsJson = "";
	/**
	 * Songs of the album being played, replaced on each tap; PlayList and playLocalSong index into
	 * it with pressIndex.
	 */
	private ArrayList<SingleSong> sss = new ArrayList<SingleSong>();
	protected static final int RESULT_SPEECH = 1;
	private boolean isSubscribe = false;
	/**
	 * True only for a tapped audio file with parent id "-1", which is wrapped into a one-song
	 * album by generateZj.
	 */
	private boolean isTianTian = false;
	private String dyId;
	private String zjId;
	protected SlidingMenu side_drawer;
	private String songCount;

	/**
	 * Reads saved preferences and intent extras, looks up the current device, and wires the views
	 * that InitView and the click handlers later rely on.
	 */
	@Override
	protected void LoadFram() {
		setContentView(R.layout.searchpage1);
		
		timeout = false;
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Animation target near the top-right corner, 50 px in from the screen's right edge and 20
		// px down.
		endX = dm.widthPixels - 50;
		endY = 20;
		offLine = SharePreferenceDataUtil.getSharedBooleanData(this, "offline");
		devid = SharePreferenceDataUtil.getSharedStringData(this, "devid");
		searchkey = SharePreferenceDataUtil.getSharedStringData(this,
				"searchkey");
		device = FrameService.getCurrentDevice(devid, false);
		// Replaces the "-1" field default with the intent's provider code, which is then sent with
		// every search URL.
		searchPriverCode = getIntent().getStringExtra("providerCode");
		if (device != null) {
			isOffLine = device.isOffLine();
		}
		isTelnet = SharePreferenceDataUtil.getSharedBooleanData(SearchActivity1.this, devid+"telnet");
		searchKey = (EditText) findViewById(R.id.searchkey_search);
		// Restores the last keyword saved by a successful search and puts the cursor at its end.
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
		loadFailLly = (LinearLayout) findViewById(R.id.search_load_fail_lly);
		// Tapping the failure panel repeats the request with the current text.
		loadFailLly.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				searchKey();

			}
		});

	}

	/**
	 * Binds the adapter to the sris list itself, so search results are shown by mutating sris in
	 * place and calling notifyDataSetChanged.
	 */
	@Override
	protected void InitView() {
		search_listView.setPullLoadEnable(false);
		search_listView.setPullRefreshEnable(false);

		sris = new ArrayList<SearchResultItem>();
		searchAdapter = new SearchAdapter(SearchActivity1.this, sris);
		search_listView.setAdapter(searchAdapter);
		search_listView.setOnItemClickListener(this);

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	/**
	 * Handles the speech-recognition result: the first recognised phrase is appended to the
	 * keyword. Otherwise, after a 50 ms delay, the soft keyboard is shown on the keyword field
	 * again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case RESULT_SPEECH:
			if (resultCode == RESULT_OK && null != data) {
				ArrayList<String> text = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				searchKey.append(text.get(0));
			} else {
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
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

	private String searchPriverCode = "-1";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgClear:
			searchKey.setText("");
			break;
		case R.id.imgCancelSearch:
			// An empty or all-blank keyword shows a toast and sends no request.
			if (!StringUtils.isEmpty(searchKey.getText().toString().trim())) {

				if (!DialogUtils.isShowWaitDialog()) {
					// The dialog's 10-second timeout posts message 101, which mhandle turns into
					// the failure view.
					DialogUtils.showWaitDialog(SearchActivity1.this, "加载中......",
							new LoadingTimeOut() {

								@Override
								public void loadTimeout() {
									Message m = new Message();
									m.what = 101;
									mhandle.sendMessage(m);

								}
							}, 10 * 1000);
				}
				// Must be set before searchKey() so that its response is applied.
				panduan = true;
				searchKey();

			} else {
				Toast.makeText(SearchActivity1.this, "请输入关键字",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
		Log.i("search111", "---> 搜索：" + pos);
		if(DeviceState.isDeviceState(SearchActivity1.this)){
			isTianTian = false;
			// Positions are shifted by one: the first result arrives as pos 1 and reads
			// sris.get(0).
			SearchResultItem sri = sris.get(pos - 1);
			Log.i("search111", "---> 搜索到的类型：" + sri.getType());
			if (sri.getType().equals("3")) {// 搜索到的是节目

				if (!DialogUtils.isShowWaitDialog()) {
					DialogUtils.showWaitDialog(SearchActivity1.this, "加载中...",
							10 * 1000);
				}
				// pressUrl lets the album-details callback find the tapped entry in the returned
				// song list.
				pressUrl = sri.getPlayUrl();
				zjId = sri.getId();
				zjPic=sri.getLogoUrl();
				providerCode=sri.getProviderCode();
				sendXiangQingReq(sri.getProviderCode(), zjId, devid);
			} else if (sri.getType().equals("4")) {// 搜索到的是音频文件
				Log.i("search111", "---> 搜索音频文件...");
				if (!DialogUtils.isShowWaitDialog()) {
					DialogUtils.showWaitDialog(SearchActivity1.this, "加载中...",
							10 * 1000);
				}
				// A parent id of "-1" marks a song with no album, so a one-song album with id "-2"
				// is built locally instead of requesting details.
				if ("-1".equals(sri.getParentId())) {// -1代表是单曲
					isTianTian = true;
					zjId = "-2";
					providerCode = sri.getProviderCode();
					zjName = "天天动听";
					songCount = "1";
					generateZj(sri);

				} else {
					// The parent album is fetched and pressUrl is later matched against its songs
					// to start from the tapped one.
					pressUrl = sri.getPlayUrl();
					zjId = sri.getParentId();
					providerCode=sri.getProviderCode();
					sendXiangQingReq(sri.getProviderCode(),
							sri.getParentId(), devid);// 使用专辑详情接口
				}
			}
		}
		
	}

	/**
	 * Wraps one search result into a one-song list with index "1" and pressIndex 0. It plays it
	 * locally by filling the Constants globals when the current device id is the local-play flag,
	 * and otherwise sends it to the remote device through PlayList.
	 */
	public void generateZj(SearchResultItem s) { // 生成天天动听的专辑
		SingleSong ss = new SingleSong();
		ss.setSongId(s.getId());
		ss.setSongName(s.getName());
		ss.setPlayUrl(s.getPlayUrl());
		ss.setPicUrl(s.getLogoUrl());
		ss.setIndex("1");
		ss.setProviderName("天天动听");
		// Replacing the list keeps stale songs from a previous album out of the JSON that PlayList
		// builds.
		sss.clear();
		sss.add(ss);
		pressIndex = 0;
		if (DeviceUtil.getInstance(SearchActivity1.this).getCurDeviceId()
				.equals(Constants.LOCAL_PLAY_FLAG)) {
			Constants.curSong = ss;
			Constants.curColumnId = "-2"; // 本地天天动听专辑ID规定为-2
			Constants.curColumnName = zjName;
			Constants.curProCode = providerCode;
			Constants.curProName = "天天动听";
			Constants.curPlayLogo="天天动听";
			Constants.curSongUrl = s.getPlayUrl();
			Constants.curSongName = s.getName();
			MyPlayer.getInstance(SearchActivity1.this).mPlay(50, CurrentPlayType.ON_DEMAND, "");
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
		} else {
			// Passes 1 as the first play argument, whereas album playback passes 0 or the tapped
			// index.
			new PlayList().execute(1, 0);

		}

	}

	/**
	 * Builds a small JSON window of songs around pressIndex on the UI thread, sends it to the
	 * remote device in the background, then reports the outcome and closes the wait dialog.
	 */
	public class PlayList extends AsyncTask<Integer, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// The array is closed with "]}" by whichever song is appended last.
			songsJson = "{\"con\":[";
			if (sss != null && sss.size() > 0) {
				providerName = sss.get(0).getProviderName();
			}
			// With pressIndex 0 the window is the first three songs, or all of them when there are
			// three or fewer; for example, 10 songs give indices 0, 1 and 2.
			if (pressIndex == 0) {
				try {
					if (sss.size() > 3) {
						for (int i = 0; i < 3; i++) {
							SingleSong ss = sss.get(i);
							if (i != 2) {
								songsJson = songsJson + genJsonStr(ss) + ",";
							} else {
								songsJson = songsJson + genJsonStr(ss) + "]}";
							}
						}
					} else {
						for (int i = 0; i < sss.size(); i++) {
							SingleSong ss = sss.get(i);
							if (i != sss.size() - 1) {
								songsJson = songsJson + genJsonStr(ss) + ",";
							} else {
								songsJson = songsJson + genJsonStr(ss) + "]}";
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					// Otherwise the window is indices pressIndex-3 through pressIndex+1, clipped
					// to the list. For pressIndex 5 of 10 that is 2..6; for pressIndex 9 of 10 it
					// is 6..9, closed by index 9.
					if ((pressIndex - 2 - 1) >= 0) {
						songsJson = songsJson + genJsonStr(sss.get(pressIndex
								- 2 - 1)) + ",";
					}

					if ((pressIndex - 1 - 1) >= 0) {
						songsJson = songsJson + genJsonStr(sss.get(pressIndex
								- 1 - 1)) + ",";
					}

					if ((pressIndex - 1) >= 0) {

						// Closes the array here only when pressIndex equals the list size, so that
						// index pressIndex-1 is the last song.
						if (pressIndex == sss.size()) {
							songsJson = songsJson + genJsonStr(sss.get(pressIndex
									- 1)) + "]}";
						} else {
							songsJson = songsJson + genJsonStr(sss.get(pressIndex
									- 1)) + ",";
						}

					}

					if (pressIndex != sss.size()) {
						if (pressIndex + 1 == sss.size()) {
							songsJson = songsJson
									+ genJsonStr(sss.get(pressIndex)) + "]}";
						} else {
							songsJson = songsJson
									+ genJsonStr(sss.get(pressIndex)) + ",";
						}

					}

					// Appends pressIndex+1 as the closing element whenever it exists.
					if ((pressIndex + 1) <= sss.size()) {
						if ((pressIndex + 1) != sss.size()) {
							songsJson = songsJson
									+ genJsonStr(sss.get(pressIndex + 1))
									+ "]}";
						}

					}

				} catch (Exception e) {
					e.printStackTrace();

				}
			}

			super.onPreExecute();
		}

		/**
		 * Returns false without contacting anything when no device was found in LoadFram. The
		 * provider and album names are URL-encoded as UTF-8 first.
		 */
		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean suc = false;
			String pN = "";
			String zN = "";
			if (device != null) {
				try {
					pN = URLEncoder.encode(providerName, "utf-8");
					zN = URLEncoder.encode(zjName, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Single songs and non-subscribed albums go through playSpecial with the JSON
				// window and song count; subscribed albums use playDingyueSpecial with the album
				// id only.
				if (isTianTian) {
					suc = DeviceControlImpl.getInstance(devid).playSpecial(
							providerCode, pN, zjId, zN, songsJson, params[0],
							params[1],songCount);

				} else if (!isSubscribe) {
					suc = DeviceControlImpl.getInstance(devid).playSpecial(
							providerCode, pN, zjId, zN, songsJson, params[0],
							params[1],songCount);

				} else {
					suc = DeviceControlImpl.getInstance(devid)
							.playDingyueSpecial(zjId, params[0], params[1]);

				}

			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Success records "2" under the "type" preference; either way the wait dialog is
			// closed.
			if (result) {
				SharePreferenceDataUtil.setSharedStringData(
						SearchActivity1.this, "type", "2");
			} else {
				DialogShow.showMessage(SearchActivity1.this, "播放失败");
			}
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			super.onPostExecute(result);
		}
	}

	private int pressIndex;
	private String pressUrl;
	private String zjName;

	/**
	 * Requests page 0 of the album's songs for the given provider and device, and hands the result
	 * to the playback path through the callback below.
	 */
	public void sendXiangQingReq(String providerCode, String columnId,
			String devid) {
		RequestParam rp = new RequestParam();
		rp.setPid(columnId);
		rp.setProviderCode(providerCode);
		rp.setPageIndex("0");
		rp.setDevId(devid);
		AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
		albumUtil.setAlbumdetails(new AlbumDetails() {

			@Override
			public void setAlbumDetails(JsonResult<SingleSong> jsonList,
					boolean isSuccess) {
				// On success the callback takes the album name and song count from the result map
				// and replaces sss with the returned songs.
				if (isSuccess) {
					retMap1 = jsonList.getRetMap();
					zjName = retMap1.get("columnName");
					songCount = retMap1.get("count");
					sss.clear();
					sss.addAll(jsonList.getList());
					// An empty pressUrl means no specific song was tapped, so playback starts at
					// the first song.
					if (StringUtils.isEmpty(pressUrl)) {
						String isD = retMap1.get("isSubscribe");
						// An isSubscribe value of "-1" or "0" clears the flag, and "1" sets it and
						// stores the subscribe id. Any other value leaves the previous tap's flag
						// in place.
						if ("-1".equals(isD) || "0".equals(isD)) {
							isSubscribe = false;
						} else if ("1".equals(isD)) {
							isSubscribe = true;
							dyId = retMap1.get("subscribeId");
						}
						if (DeviceUtil.getInstance(SearchActivity1.this)
								.getCurDeviceId()
								.equals(Constants.LOCAL_PLAY_FLAG)) {
							pressIndex = 0;
							playLocalSong(sss);
						} else {
							new PlayList().execute(0, 0);
						}
					} else {
						// Points pressIndex at the tapped song before either playback path reads
						// it.
						searchPressIndex();
						String subscribe = retMap1.get("isSubscribe");
						if ("-1".equals(subscribe) || "0".equals(subscribe)) {
							isSubscribe = false;
						} else if ("1".equals(subscribe)) {
							isSubscribe = true;
							dyId = retMap1.get("subscribeId");
						}
						if (DeviceUtil.getInstance(SearchActivity1.this)
								.getCurDeviceId()
								.equals(Constants.LOCAL_PLAY_FLAG)) {
							playLocalSong(sss);
						} else {
							new PlayList().execute(pressIndex, 0);
						}
					}
				} else {

					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}

					DialogShow.showMessage(SearchActivity1.this, "播放失败");
				}
			}

		});

		albumUtil.getAbumDetails(rp);

	}
	private String zjPic="";

	/**
	 * Scans the album songs for the one whose play URL equals pressUrl. The last match wins and no
	 * match leaves 0, so pressIndex stays within the list whenever it is non-empty.
	 */
	private void searchPressIndex() {
		pressIndex = 0;
		if (sss != null && sss.size() > 0) {
			for (int i = 0; i < sss.size(); i++) {
				if (pressUrl.equals(sss.get(i).getPlayUrl())) {
					pressIndex = i;
				}
			}
		}

	}

	/**
	 * Assembles one song's JSON object by string concatenation. For songId "12", index "1" and
	 * name "a b" it yields {"songId":12,"index":1,"songName":"a+b",...}.
	 */
	public String genJsonStr(SingleSong ss) {
		String tempN = "";
		try {
			tempN = URLEncoder.encode(ss.getSongName(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String reStr = "{";
		// songId and index are written unquoted, so they appear as JSON numbers only when the
		// stored strings are numeric.
		reStr = reStr + "\"songId\":" + ss.getSongId() + ",";
		reStr = reStr + "\"index\":" + ss.getIndex() + ",";
		// Only the song name is URL-encoded; playUrl and picUrl are inserted as they are.
		reStr = reStr + "\"songName\":" + "\"" + tempN + "\",";// 编码
		reStr = reStr + "\"playUrl\":" + "\"" + ss.getPlayUrl() + "\",";
		reStr = reStr + "\"picUrl\":" + "\"" + ss.getPicUrl() + "\"";
		reStr = reStr + "}";
		return reStr;
	}

	@Override
	protected void setId() {
		id = CntCenteApp.getApplication().getActivityId("SearchActivity");
	}

	/**
	 * Posts the trimmed keyword as "word" to the search URL built from the provider code and page,
	 * and records it in wordKey for comparison with the previous search.
	 */
	private void searchKey() {
		String url = "";
		retMap = null;
		timeout = false;
		if (retMap == null) {
			url = HttpClentLinkNet.getInstants().getOnSearchKeyPath(
					searchPriverCode, currentPage + "");

		} else {
			currentPage++;
			url = HttpClentLinkNet.getInstants().getOnSearchKeyPath(
					searchPriverCode, currentPage + "");
		}
		AjaxParams params = new AjaxParams();
		params.put("word", searchKey.getText().toString().trim());
		wordKey = searchKey.getText().toString().trim();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						// A response is applied only when the timeout has not fired, the body is
						// non-null, and panduan is still set.
						if (!timeout) {
							if (t != null) {
								if (panduan) {
									String str = String.valueOf(t);
									jr = SearchParseDataUtil
											.parseSearchContent(str, offLine);
									retMap = jr.getRetMap();
									// Results for the same keyword replace the list only when
									// non-empty, so an empty repeat keeps the old results. A new
									// keyword always replaces it, so an empty result clears the
									// list.
									if (jr.getList().size() > 0) {
										sris.clear();
										sris.addAll(jr.getList());
									}
									if (oldKey.equals(wordKey)) {
										if (jr.getList().size() > 0) {
											sris.clear();
											sris.addAll(jr.getList());
										}

									} else {
										sris.clear();
										sris.addAll(jr.getList());
									}
									// Stored so the next search can tell a repeated keyword from a
									// new one.
									oldKey = wordKey;
									if (DialogUtils.isShowWaitDialog()) {
										DialogUtils.dismissDialog();
									}
									if (sris.size() > 0) {
										search_listView.setVisibility(View.VISIBLE);
										loadFailLly.setVisibility(View.GONE);
									}
									searchAdapter.notifyDataSetChanged();
									if (sris.size() == 0) {
										DialogShow
												.showMessage(
														SearchActivity1.this,
														"没有符合条件的内容");
									}
									// Clearing the gate means only the first response after each
									// button press is applied.
									panduan = false;
									// Saved so that LoadFram can pre-fill this keyword next time
									// the screen opens.
									SharePreferenceDataUtil
											.setSharedStringData(
													SearchActivity1.this,
													"searchkey", searchKey
															.getText()
															.toString().trim());

								}
							}

						}
					}

					// Shows the retry panel in place of the list and closes the dialog.
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						search_listView.setVisibility(View.GONE);
						loadFailLly.setVisibility(View.VISIBLE);
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}

						timeout = false;
						super.onFailure(t, errorNo, strMsg);
					}

				});

	}

	/**
	 * Handles the wait-dialog timeout: sets timeout so a late response is dropped, and shows the
	 * failure panel.
	 */
	private Handler mhandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 101:
				timeout = true;
				search_listView.setVisibility(View.GONE);
				loadFailLly.setVisibility(View.VISIBLE);
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				break;
			}
		};
	};
	/**
	 * wordKey holds the keyword of the current request and oldKey that of the last applied one;
	 * both start empty.
	 */
	private String wordKey = "";
	private String oldKey = "";

	@Override
	public void onRefresh(int id) {

	}

	@Override
	public void onLoadMore(int id) {

	}

	/**
	 * Back and other keys first close an open side menu and consume the event; otherwise default
	 * handling applies.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (side_drawer != null
				&& (side_drawer.isMenuShowing() || side_drawer
						.isSecondaryMenuShowing())) {
			side_drawer.showContent();
			flag = true;// 消耗事件,不再向下传递
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void finish() {
		super.finish();
		// Replaces the default close transition with a slide out to the right.
		overridePendingTransition(0, R.anim.new_push_right_out);
	}

	/**
	 * Tap detection state for handleTouchEvent: dj stays true only while the finger moves 10 px or
	 * less vertically from startY.
	 */
	private boolean dj;
	private int startX;
	private int startY;
	private int moveY;
	private int interval;
	private int tempStartH;
	private int endX;
    private int endY;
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
		// On release after a tap, the vertical start position is offset by interval and stored in
		// tempStartH.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (dj) {
				tempStartH = interval + startY;
			}
		}

	}
	/**
	 * Moves the view horizontally at constant speed and vertically with acceleration, giving a
	 * curved path.
	 */
	public void startAnimation(final View view, int startX, int startY,
			int endX, int endY, long duration) {

		// false lets each translation keep its own interpolator instead of sharing the set's.
		AnimationSet set = new AnimationSet(false);
		TranslateAnimation translateAnimationX = new TranslateAnimation(
				startX, endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				startY, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);

		set.setDuration(duration);
		set.setAnimationListener(new AnimationListener() {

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
		// The play page is opened right after the animation starts, without waiting for it to end.
		view.startAnimation(set);
		GoToPlayPageUtil.gotoPlayPage(SearchActivity1.this);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Replaces the global current song list and album metadata, then plays locally with mPlay(51,
	 * ...). An empty or null list does nothing. pressIndex must be within the list, which
	 * searchPressIndex ensures.
	 */
	public void playLocalSong(List<SingleSong> songlist) {
		if (songlist != null && songlist.size() > 0) {
			Constants.curSongList.clear();
			Constants.curSongList.addAll(songlist);
			Constants.curSong = songlist.get(pressIndex);
			Constants.curColumnId = zjId;
			Constants.curColumnName = zjName;
			Constants.curProCode=providerCode;
			Constants.curProName=providerName;
			Constants.curPlayLogo=zjPic;
			Constants.curSongUrl = songlist.get(pressIndex).getPlayUrl();
			Constants.curSongName = songlist.get(pressIndex).getSongName();
			MyPlayer.getInstance(SearchActivity1.this).mPlay(51, CurrentPlayType.ON_DEMAND, "");
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
		}
	}
}
