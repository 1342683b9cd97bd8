/*
 * Drives a search screen that loads a hot-keyword list on open and posts a typed or tapped keyword
 * to a search URL. It splits the results into type "4" items for the first tab and type "3" items
 * for the second tab, and both tabs share one adapter list, sris. Tapping a result either opens
 * SingleActivity or resolves a song list through AlbumDetailsUtil and plays it. Playback goes
 * through MyPlayer and the Constants globals when the current device id equals
 * Constants.LOCAL_PLAY_FLAG, and through the PlayList task and DeviceControlImpl otherwise. Fields
 * such as pressUrl, pressIndex, zjId, providerCode and songlist carry state from the click handler
 * into the asynchronous callbacks, so a later tap overwrites what an earlier one left. Two wait
 * dialogs exist side by side: the private dialog field for keyword searches, and DialogUtils for
 * hot-key reloads and playback.
 */
package com.dravovel.hfyt.hitfm_search;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.solvitor.player.constant.PlayRuntimeVariable;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.mode.HotKeyMode;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.RequestParam;
import com.dravovel.hfyt.mode.SearchResultItem;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.myplayer.MyPlayer;
import com.dravovel.hfyt.search.SearchAdapter;
import com.dravovel.hfyt.search.SearchParseDataUtil;
import com.dravovel.hfyt.searchhot.HotKeyAdapter;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.single.AlbumDetailsUtil;
import com.dravovel.hfyt.single.SingleActivity;
import com.dravovel.hfyt.user_action.UploadUserAction;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.DeviceUtil;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.util.GoToPlayPageUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.DialogShow;
import com.dravovel.hfyt.view.MyLoadingDialog;
import com.dravovel.hfyt.view.PlayButtomView;
import com.dravovel.hfyt.view.pull.XListView;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the XListView hooks so the result list forwards raw touches to handleTouchEvent; the
 * refresh and load-more callbacks are empty, and both pulls are switched off in LoadFram.
 */
public class HFSearchActivity extends CActivity implements View.OnFocusChangeListener, View.OnTouchListener, View.OnClickListener, XListView.ListViewHandleEvent, XListView.IXListViewListener {

	private ImageView my_cloudbox_back_img;
	// 热搜界面跟搜索结果界面的父布局
	private LinearLayout hotKeyLly, loadFailLly, hotLoadFailLly;
	// 热搜列表
	private ListView hotKeyListView;
	// 列表的装载数据集合
	private List<HotKeyMode> hotKeyList = new ArrayList<HotKeyMode>();
	//标签布局
	private RelativeLayout search_hot_tab1,search_hot_tab2;
	private ImageView search_hot_hintbar1,search_hot_hintbar2;
	private TextView search_hot_text1,search_hot_text2;
	private RelativeLayout searchResultListLly;
	private XListView searchListView;
	// 数据适配器
	private HotKeyAdapter hotKeyAdapter;
	private SearchAdapter searchAdapter;
	private ImageView searchHotBtn,clearBtn;
	private EditText searchEdt;
	// 按下索引
	private int pressIndex;
	// 按下url
	private String pressUrl;
	// 获取设备id
	private String devid;
	// 获取单设备对象
	private DeviceDisplay device;
	/**
	 * Metadata map from the last parsed search response; searchKey sets it to null before each
	 * request and onSuccess refills it.
	 */
	private HashMap<String, String> retMap;
	/**
	 * Metadata from the latest album-details response, read for columnName, count, isSubscribe,
	 * subscribeId, columnId, providerName and logoUrl.
	 */
	private HashMap<String, String> retMap1;
	private JsonResult<SearchResultItem> jr;
	// 节目集的providerCode
	private String searchPriverCode = "-1";
	/**
	 * While true, search success responses are dropped; handler message 101 sets it and searchKey
	 * clears it before each request.
	 */
	private boolean timeout;
	/**
	 * wordKey is set when a request is sent, and oldKey copies it once that request's result has
	 * been handled.
	 */
	private String oldKey = "", wordKey = "";

	// 搜索结果集合
	private ArrayList<SearchResultItem> sris = new ArrayList<SearchResultItem>();// 全部
	//保存分类后的数据
	private ArrayList<SearchResultItem> singleList = new ArrayList<SearchResultItem>();// 单集
	/**
	 * Type "3" results of the last search; setTabUI("1") copies them into sris.
	 */
	private ArrayList<SearchResultItem> albumList = new ArrayList<SearchResultItem>();// 专辑
	/**
	 * Songs of the column being opened or played; PlayList, playLocalSong and searchPressIndex all
	 * read it, and pressIndex is treated as a one-based position in it, with 0 meaning no match.
	 */
	private ArrayList<SingleSong> songlist = new ArrayList<SingleSong>();
	private String providerCode;
	private String providerName;
	private String zjId;
	private String zjName;
	private String songCount;
	private PlayButtomView buttomView;
	/**
	 * When true (the details map gave isSubscribe "1") and the item is not on the parentId "-1"
	 * path, PlayList calls playDingyueSpecial with zjId instead of playSpecial.
	 */
	private boolean isSubscribe = false;
	private String dyId;//订阅id 
	/**
	 * Built by PlayList.onPreExecute as {"con":[...]} from up to five genJsonStr entries.
	 */
	private String songsJson = "";//播放单曲用到的集合 
	/**
	 * Set true only for type "4" items whose parentId is "-1"; PlayList then always uses
	 * playSpecial, whatever isSubscribe holds.
	 */
	private boolean isTianTian = false;//是否是天天动听
	/**
	 * Armed before each search from the button or a hot key; onSuccess only handles a response
	 * while it is true and then resets it, so further responses are ignored until another search
	 * arms it.
	 */
	private boolean panduan = false; //是否需要处理本次搜索结果
	private int currentPage = 0;//当前页

	/**
	 * Touch and animation coordinates; handleTouchEvent writes startX, startY, moveY and
	 * tempStartH, and LoadFram sets endX and endY from the screen.
	 */
	private int interval, startX, startY, moveY, endY, endX,tempStartH;
	/**
	 * Stays true while the current touch has not moved more than 10 pixels vertically from its
	 * down point.
	 */
	private boolean dj;
	private DisplayMetrics dm;
	/**
	 * Loading dialog owned by the private showWaitDialog, dismissDialog and isShowWaitDialog,
	 * separate from the one DialogUtils tracks.
	 */
	private Dialog dialog;
	/**
	 * Last searched keyword, restored from the "searchkey" preference and reused by the retry
	 * layout.
	 */
	private String searchkey;
	
	private String zjPic = "";
	@Override
    protected void InitView() {
    }

	@Override
	protected void LoadFram() {
		// 加载布局文件
		setContentView(R.layout.hf_search);		
		// Records an analytics event each time the layout is built.
		MobclickAgent.onEvent(this, "user_action_search");
		buttomView = (PlayButtomView) findViewById(R.id.bottom_play);
		// 初始化头部
		my_cloudbox_back_img = (ImageView) findViewById(R.id.my_cloudbox_back_img);
		my_cloudbox_back_img.setOnClickListener(this);
		
		//头部按钮
		searchEdt = (EditText) findViewById(R.id.search_hot_key);
		searchHotBtn = (ImageView) findViewById(R.id.search_hot_btn);
		searchHotBtn.setOnClickListener(this);
		
		search_hot_tab1 = (RelativeLayout) findViewById(R.id.search_hot_tab1);
		search_hot_tab1.setOnClickListener(this);
		search_hot_tab2 = (RelativeLayout) findViewById(R.id.search_hot_tab2);
		search_hot_tab2.setOnClickListener(this);
		search_hot_text1 = (TextView) findViewById(R.id.search_hot_text1);
		search_hot_text2 = (TextView) findViewById(R.id.search_hot_text2);
		search_hot_hintbar1 = (ImageView) findViewById(R.id.search_hot_hintbar1);
		search_hot_hintbar2 = (ImageView) findViewById(R.id.search_hot_hintbar2);
		
		search_hot_hintbar1.setVisibility(View.INVISIBLE);
		search_hot_hintbar2.setVisibility(View.INVISIBLE);

		searchResultListLly = (RelativeLayout) findViewById(R.id.search_result_list_lly);
		searchListView = (XListView) findViewById(R.id.search_listView);
		// Both pull gestures are disabled, so onRefresh and onLoadMore are not expected to fire.
		searchListView.setPullLoadEnable(false);
		searchListView.setPullRefreshEnable(false);
		
		// Re-created before the adapter is built, so the adapter and every later clear/addAll on
		// sris work on this one instance.
		sris = new ArrayList<SearchResultItem>();
		searchAdapter = new SearchAdapter(this, sris);
		searchListView.setAdapter(searchAdapter);
		searchListView.setLVHE(this);
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int index,
					long id) {
				Log.i("hf_search", "---> 搜索："+index);
				// Taps are ignored whenever DeviceState.isDeviceState returns false.
				if (DeviceState.isDeviceState(HFSearchActivity.this)) {
					// 获取设备id
					devid = SharePreferenceDataUtil.getSharedStringData(HFSearchActivity.this, "devid");
					isTianTian = false;
					// 根据索引获取对应歌曲
					SearchResultItem sri = sris.get(index - 1);
					Log.i("hf_search", "---> 搜索到的类型："+sri.getType());
					// For type "3" items, pressUrl keeps the item's play URL; in sendXiangQingReq
					// an empty pressUrl opens the detail page and a non-empty one starts playback
					// at the matching song.
					if (sri.getType().equals("3")) {
						//专辑
						if(!DialogUtils.isShowWaitDialog()){
							// DialogUtils's wait dialog is given a 10000 ms argument here, while
							// the hot-key retry passes -1.
							DialogUtils.showWaitDialog(HFSearchActivity.this, "加载中...", 10000);
						}
						pressUrl = sri.getPlayUrl();
						zjId = sri.getId();
						zjPic = sri.getLogoUrl();
						providerCode = sri.getProviderCode(); 
						sendXiangQingReq(sri.getProviderCode(), zjId, devid);
					} else if (sri.getType().equals("4")) {
						//搜索到音频文件
						Log.i("hf_search", "---> 搜索音频文件...");
						if(!DialogUtils.isShowWaitDialog()){
							DialogUtils.showWaitDialog(HFSearchActivity.this, "加载中...", 10000);
						}
						// Items with parentId "-1" are played alone as a one-song list; otherwise
						// the parent column's details are fetched first, so generateZj can use its
						// provider name, column name and logo.
						if("-1".equals(sri.getParentId())){
							//天天动听 --- 单曲
							isTianTian = true;
							// zjId "-2" makes PlayList send an empty album name, and it is what
							// generateZj stores as the current column id.
							zjId = "-2";
							providerCode = sri.getProviderCode();
							zjName = "";
							songCount = "1";
							zjPic = "";
							generateZj(sri);
						}else{
							//属于某个专辑的单曲
							isSubscribe = false;
							zjId = "-2";
							providerCode = sri.getProviderCode();
							songCount = "1";
							// isSubscribe is cleared first so that this single song is sent with
							// playSpecial and not the subscribe call.
							sendXiangQingReq1(sri.getProviderCode(), sri.getParentId(), devid, sri);
						}
					}
				}
			}
		});
		
		//热搜按钮
		hotKeyLly = (LinearLayout) findViewById(R.id.hot_key_lly);
		hotKeyListView = (ListView) findViewById(R.id.search_hot_key_listview);
		hotKeyAdapter = new HotKeyAdapter(this, hotKeyList);
		hotKeyListView.setAdapter(hotKeyAdapter);
		hotKeyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int index, long id) {
						// Blank hot keys are ignored without showing a dialog or changing the
						// text.
						HotKeyMode hotkey = hotKeyList.get(index);
						String key = hotkey.getKey();
						if (StringUtils.isEmpty(key)) {
							return;
						}
						// 显示等待框
						if(!isShowWaitDialog()){
							showWaitDialog(HFSearchActivity.this, "加载中......",-1);
						}
						searchkey = key;
						// Arms panduan so onSuccess handles this search, and puts the key into the
						// field, where the TextWatcher shows the clear button.
						panduan = true;
						searchEdt.setText(searchkey);
						searchKey(searchkey);
					}
				});
		hotKeyLly.setVisibility(View.VISIBLE);
		searchResultListLly.setVisibility(View.GONE);
		
		// 搜索失败
		loadFailLly = (LinearLayout) findViewById(R.id.search_load_fail_lly);
		loadFailLly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示等待框
				if(!isShowWaitDialog()){
					showWaitDialog(HFSearchActivity.this, "加载中...",-1);
				}
				// Retries the last stored searchkey with the private wait dialog.
				searchKey(searchkey);
			}
		});
		// 热搜失败
		hotLoadFailLly = (LinearLayout) findViewById(R.id.hot_list_load_fail_lly);
		hotLoadFailLly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示等待框
				if(!DialogUtils.isShowWaitDialog()){
					DialogUtils.showWaitDialog(HFSearchActivity.this, "加载中...",-1);
				}
				// Reloads the hot list; getHotKeyData dismisses this DialogUtils dialog on every
				// outcome except an empty response body.
				getHotKeyData();
			}
		});
		
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Animation end point 50 pixels left of the right screen edge and 20 pixels from the top;
		// on a 1080-pixel-wide screen, endX is 1030.
		endX = dm.widthPixels - 50;
		endY = 20;
		
		devid = SharePreferenceDataUtil.getSharedStringData(this, "devid");
		
		// Only the saved text and the clear button are restored here; no search runs until the
		// user asks for one.
		searchkey = SharePreferenceDataUtil.getSharedStringData(this, "searchkey");
		// 获取清除按钮
		clearBtn = (ImageView) findViewById(R.id.imgClear);
		clearBtn.setOnClickListener(this);
		if(!StringUtils.isEmpty(searchkey)){
			searchEdt.setText(searchkey);
			searchEdt.setSelection(searchkey.length());
			clearBtn.setVisibility(View.VISIBLE);
		}else{
			clearBtn.setVisibility(View.GONE);
		}
		
		// The clear button follows whether the field is empty each time focus changes.
		searchEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// 有输入内容时显示清除按钮
				if(StringUtils.isNotEmpty(searchEdt.getText().toString())){
					clearBtn.setVisibility(View.VISIBLE);
				}else{
					clearBtn.setVisibility(View.GONE);
				}
			}
		});
		
		// beforeTextChanged sees how many characters are about to be replaced and can briefly hide
		// the button; afterTextChanged then sets the final state from the new length. Typing into
		// an empty field gives count 0 and then length 1, so the button ends up visible.
		searchEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				//实时显示清除按钮
				if(count > 0){
					clearBtn.setVisibility(View.VISIBLE);
				}else{
					clearBtn.setVisibility(View.GONE);
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(s.length() > 0){
					clearBtn.setVisibility(View.VISIBLE);
				}else{
					clearBtn.setVisibility(View.GONE);
				}
			}
		});
		
		// 获取当前设备对象
		device = FrameService.getCurrentDevice(devid, false);
		// 开屏直接获取热搜数据
		getHotKeyData();
	}

	@Override
	protected void setId() {}

	/**
	 * Fetches the hot keywords with a GET and fills hotKeyList in place so hotKeyAdapter keeps the
	 * same list; the adapter is refreshed through handler message 102.
	 */
	private void getHotKeyData() {
		// 获取热搜地址
		String url = HttpClentLinkNet.getInstants().getHotKeyUrl();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url,
				new AjaxCallBack<Object>() {
					// 重写加载方法
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						String text = String.valueOf(t);
						if (StringUtils.isNotEmpty(text)) {
							try {
								JSONObject jsonObject = new JSONObject(text);
								// A missing rt or con makes getInt or getString throw
								// JSONException, which the catch below turns into the failure
								// layout.
								int ret = jsonObject.getInt("rt");
								String data = jsonObject.getString("con");
								// Only rt == 1 with a non-empty con counts as data; any other rt,
								// or an empty parsed list, shows the tappable hot-list failure
								// layout.
								if (ret == 1 && StringUtils.isNotEmpty(data)) {
									Gson gson = new Gson();
									List<HotKeyMode> list = gson.fromJson(
											data,new TypeToken<List<HotKeyMode>>() {}.getType());
									if (list != null && list.size() > 0) {
										hotKeyList.clear();
										hotKeyList.addAll(list);
										hotLoadFailLly.setVisibility(View.GONE);
										hotKeyListView.setVisibility(View.VISIBLE);
										if(DialogUtils.isShowWaitDialog()){
											DialogUtils.dismissDialog();
										}
									} else {// 数据为空
										hotLoadFailLly.setVisibility(View.VISIBLE);
										hotKeyListView.setVisibility(View.GONE);
										if(DialogUtils.isShowWaitDialog()){
											DialogUtils.dismissDialog();
										}
									}
								} else {// 数据为空
									hotLoadFailLly.setVisibility(View.VISIBLE);
									hotKeyListView.setVisibility(View.GONE);
									if(DialogUtils.isShowWaitDialog()){
										DialogUtils.dismissDialog();
									}
								}
								// Message 102 is posted after both the filled and the empty
								// branch, but not after a JSONException.
								Message msg = new Message();
								msg.what = 102;
								mHandler.sendMessage(msg);
							} catch (JSONException e) {
								hotLoadFailLly.setVisibility(View.VISIBLE);
								hotKeyListView.setVisibility(View.GONE);
								if(DialogUtils.isShowWaitDialog()){
									DialogUtils.dismissDialog();
								}
								e.printStackTrace();
							}
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// A network failure shows the same retry layout as an empty or failed
						// parse.
						hotLoadFailLly.setVisibility(View.VISIBLE);
						hotKeyListView.setVisibility(View.GONE);
						if(DialogUtils.isShowWaitDialog()){
							DialogUtils.dismissDialog();
						}
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * Created with the default constructor on the thread that builds the activity, so these
	 * messages change views from that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Resets to the hot list and sets timeout only when no songs are loaded; if songs are
			// present, the message does nothing.
			case 101:
				if (!(songlist != null && songlist.size() > 0)) {
					// 链接超时
					timeout = true;
					// 搜索结果数据结果数据
					searchResultListLly.setVisibility(View.GONE);
					// 搜索失败显示
					loadFailLly.setVisibility(View.GONE);
					// 热搜显示
					hotKeyLly.setVisibility(View.VISIBLE);
					if(isShowWaitDialog()){
						dismissDialog();
					}
				}
				break;
			case 102:
				hotKeyAdapter.notifyDataSetChanged();
				break;
			// 1031 hides and 1032 shows the bottom play bar.
			case 1031:
				buttomView.setVisibility(View.GONE);
				break;
			case 1032:
				buttomView.setVisibility(View.VISIBLE);
				break;							
			}
		}
	};
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Treats a touch as a tap unless it moves more than 10 pixels vertically. For example, a down
	 * at y=100 and a move to y=115 clear dj, so the up event records nothing. After a tap,
	 * tempStartH becomes interval plus the down y.
	 */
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
		if (event.getAction() == MotionEvent.ACTION_UP && dj) {
			tempStartH = interval + startY;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_cloudbox_back_img:
			// 隐藏键盘
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			finish();
			break;
		// Also clears the saved key, so the next launch does not restore it.
		case R.id.imgClear:
			searchEdt.setText("");
			// 搜索结果数据结果数据
			searchResultListLly.setVisibility(View.GONE);
			// 搜索失败显示
			loadFailLly.setVisibility(View.GONE);
			// 热搜显示
			hotKeyLly.setVisibility(View.VISIBLE);
			SharePreferenceDataUtil.setSharedStringData(this, "searchkey", "");
			break;
		case R.id.search_hot_btn:
			// Text is trimmed, so a field of only spaces gets the prompt toast and no request.
			if (!StringUtils.isEmpty(searchEdt.getText().toString().trim())) {
				// 显示等待框
				if(!isShowWaitDialog()){
					showWaitDialog(HFSearchActivity.this, "加载中......",-1);
				}
				searchkey = searchEdt.getText().toString().trim();
				panduan = true;
				searchKey(searchkey);
			} else {
				// Duration 0 equals Toast.LENGTH_SHORT.
				Toast.makeText(HFSearchActivity.this, "请输入关键字", 0).show();
			}
			break;
		case R.id.search_hot_tab1:
			// "0" selects the first tab (type "4" results), and any other value selects the
			// second.
			setTabUI("0");
			break;
		case R.id.search_hot_tab2:
			setTabUI("1");
			break;
		}
		
	}

	@Override
	public void onRefresh(int id) {
		
	}

	@Override
	public void onLoadMore(int id) {
	}

	/**
	 * Posts the keyword as the "word" parameter to the URL built from searchPriverCode and the
	 * page string; the response is parsed together with the stored "offline" flag.
	 */
	private void searchKey(String key) {
		retMap = null;
		timeout = false;
		String cpage = "";
		if (retMap != null) {
			currentPage++;// 自增当前页
			cpage = currentPage + "";
		} else {
			cpage = currentPage + "";
		}
		String url = HttpClentLinkNet.getInstants().getOnSearchKeyPath(searchPriverCode, cpage);
		AjaxParams params = new AjaxParams();
		params.put("word", key);
		wordKey = key;
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack() {
					// 重写加载方法
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						// Responses are handled only when no timeout was flagged, the body is
						// non-null and panduan is armed.
						if (!timeout && t != null && panduan) {
							boolean offLine = SharePreferenceDataUtil.getSharedBooleanData(HFSearchActivity.this, "offline");
							String str = String.valueOf(t);
							jr = SearchParseDataUtil.parseSearchContent(str,offLine);
							retMap = jr.getRetMap();
							oldKey = wordKey;
							// Any non-empty result list replaces the screen contents; an empty one
							// falls through to the no-match message.
							if (jr.getList().size() > 0) {
								sris.clear();
								sris.addAll(jr.getList());
								
								// 热搜框消失
								hotKeyLly.setVisibility(View.GONE);
								// 展示搜索内容列表
								searchResultListLly.setVisibility(View.VISIBLE);
								// 失败布局消失
								loadFailLly.setVisibility(View.GONE);
								
								// Results are split by type before setTabUI, because setTabUI
								// overwrites sris with one of these lists; types other than "3"
								// and "4" end up in neither list and are not shown.
								albumList.clear();
								singleList.clear();
								for(int i = 0; i < sris.size(); i++){
									if("3".equals(sris.get(i).getType())){
										albumList.add(sris.get(i));
									}else if("4".equals(sris.get(i).getType())){
										singleList.add(sris.get(i));
									}
								}
								// After a successful search the first tab is shown, listing only
								// the type "4" items.
								setTabUI("0");
							} else {
								// All three lists are emptied before setTabUI, so the hidden
								// result list is left with no stale rows.
								sris.clear();
								albumList.clear();
								singleList.clear();
								// 数据为空
								setTabUI("0");
								
								hotKeyLly.setVisibility(View.VISIBLE);
								searchResultListLly.setVisibility(View.GONE);
								loadFailLly.setVisibility(View.GONE);
								DialogShow.showMessage(HFSearchActivity.this,"没有符合条件的内容");
							}
							// 等待框消失
							if(isShowWaitDialog()){
								dismissDialog();
							}
							panduan= false;
							// The saved key is what LoadFram restores into the field on the next
							// launch.
							SharePreferenceDataUtil.setSharedStringData(HFSearchActivity.this, "searchkey", key);		
						}
					
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// Both wait dialogs are checked and dismissed, and timeout is cleared,
						// before the failure layout is left up for a retry.
						hotKeyLly.setVisibility(View.GONE);
						searchResultListLly.setVisibility(View.GONE);
						// 搜索失败显示
						loadFailLly.setVisibility(View.VISIBLE);
						// 等待框消失
						if(isShowWaitDialog()){
							dismissDialog();
						}
						if(DialogUtils.isShowWaitDialog()){
							DialogUtils.dismissDialog();
						}
						timeout = false;
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * Sends the current songlist window to the selected device in the background. Callers run it
	 * as execute(pressIndex, 0), and both values are passed to the device call. On success it
	 * stores "2" under the "type" preference; on failure, or when the device is missing or
	 * offline, it shows a play-failure message.
	 */
	public class PlayList extends AsyncTask<Integer, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so songsJson and providerName are
			// complete when the device call reads them.
			songsJson = "{\"con\":[";
			if (songlist != null && songlist
					.size() > 0) { providerName = songlist .get(0).getProviderName();
			}
			// With no matched song, the first three songs are sent (or all of them if there are
			// fewer); five songs give indices 0, 1 and 2, with the closing "]}" after the third.
			if (pressIndex == 0) { 
				try {
					if (songlist.size() > 3) { 
						for (int i = 0; i < 3; i++) { 
							SingleSong ss = songlist.get(i);
							if (i != 2) {
								songsJson += genJsonStr(ss) + "," ;
							} else { 
								songsJson += genJsonStr(ss) + "]}";
							}
						}
					} else {
						for (int i = 0; i < songlist.size(); i++) { 
							SingleSong ss = songlist.get(i);
							if (i != songlist.size() - 1) {
								songsJson += genJsonStr(ss) + "," ;
							} else { 
								songsJson += genJsonStr(ss) + "]}";
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
			} else { 
				// Otherwise the list holds up to two songs before the pressed one (index
				// pressIndex - 1), the pressed one and up to two after it, closing with "]}" after
				// whichever comes last. For example, pressIndex 3 of 10 songs gives indices 0 to
				// 4, and pressIndex 10 of 10 gives 7, 8 and 9.
				try {
					if (pressIndex - 2 - 1 >= 0) { 
							songsJson += genJsonStr(songlist.get(pressIndex - 2 -1 )) + ",";
					}
					if (pressIndex - 1 - 1 >= 0) { 
						songsJson += genJsonStr(songlist.get(pressIndex - 1 - 1)) + "," ;
					}
					if (pressIndex - 1 >= 0) { 
						if (pressIndex == songlist.size()) { 
							songsJson += genJsonStr(songlist.get(pressIndex - 1 )) + "]}";
						} else { 
							songsJson += genJsonStr(songlist.get(pressIndex - 1 )) + ",";
						}
					}
					if (pressIndex != songlist.size()) { 
						if (pressIndex + 1 == songlist.size()) { 
							songsJson += genJsonStr(songlist.get(pressIndex)) + "]}";
						} else { songsJson += genJsonStr(songlist.get(pressIndex)) + ",";
						}
					}
					if (pressIndex + 1 <= songlist.size()) { 
						if (pressIndex + 1 != songlist.size()) { 
							songsJson += genJsonStr(songlist.get(pressIndex + 1)) + "]}";
						}
					}
				} catch (Exception e) { 
					// An exception is only printed, and songsJson keeps whatever had been appended
					// before it.
					e.printStackTrace();
				} 
			} 
			super.onPreExecute(); 
		}

		@Override
		protected Boolean doInBackground(Integer... params) { 
			boolean suc = false;
			// The device is looked up again off the UI thread, and a missing or offline device
			// returns false without any call.
			devid = SharePreferenceDataUtil.getSharedStringData(HFSearchActivity.this, "devid"); 
			DeviceDisplay device = FrameService.getCurrentDevice(devid, false); 
			// 判断当前的盒子状态
			if (device != null && !device.offLine) { 
				String pN = "";
				String zN = "";
				try {
					pN = URLEncoder.encode(providerName, "utf-8"); 
					// Ids "-2" and "-1" send an empty album name; an encoding failure leaves pN
					// and zN empty.
					zN = "-2".equals(zjId) || "-1".equals(zjId) ? "" : URLEncoder.encode(zjName, "utf-8"); // 专辑名
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace(); }
					// The parentId "-1" path and the non-subscribed path make the same playSpecial
					// call; only the subscribed path switches to playDingyueSpecial with zjId.
					if(isTianTian){
						//天天动听单曲播放
						suc = DeviceControlImpl.getInstance(devid).playSpecial(providerCode,pN, zjId, zN, songsJson, params[0], 	params[1],songCount);						
					}else{
						if (!isSubscribe) {
							suc = DeviceControlImpl.getInstance(devid).playSpecial(providerCode,pN, zjId, zN, songsJson, params[0], 	params[1],songCount);
						} else{
							suc = DeviceControlImpl.getInstance(devid).playDingyueSpecial(zjId, params[0], 	params[1]);
						}
					}
				} return suc; 
				} 
		
		@Override
		protected void onPostExecute(Boolean result) { 
			if (result) { 
					SharePreferenceDataUtil.setSharedStringData(HFSearchActivity.this, "type", "2");
			} else { 
				// 播放失败
				DialogShow.showMessage(HFSearchActivity.this, "播放失败");
			}
			// 等待框消失
			if(DialogUtils.isShowWaitDialog()){
				DialogUtils.dismissDialog();
			}
			super.onPostExecute(result);
		}
	}
	
	 /**
	  * Builds one JSON object by concatenation. For songId 12, index 3 and name "a b", it gives
	  * {"songId":12,"index":3,"songName":"a+b",...}. The name is URL-encoded as UTF-8, the URLs
	  * are inserted between quotes unencoded, and songId and index are inserted unquoted.
	  */
	 public String genJsonStr(SingleSong ss) {
			String reStr = "";
			String tempN = ""; 
			try { 
				tempN = URLEncoder.encode(ss.getSongName(), "utf-8"); 
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace(); }
			reStr = "{"; reStr += "\"songId\":" ; 
			reStr += ss.getSongId(); 
			reStr += "," ;
			reStr += "\"index\":" ; 
			reStr += ss.getIndex(); 
			reStr += ",";
			reStr += "\"songName\":"; 
			reStr += "\"" + tempN + "\""; 
			reStr += ",";
			reStr += "\"playUrl\":"; 
			reStr += "\"" + ss.getPlayUrl() + "\""; 
			reStr += ","; 
			reStr += "\"picUrl\":"; 
			reStr += "\"" + ss.getPicUrl() + "\"";
			reStr += "}"; 
			return reStr; 
	}
	 
	/**
	 * 抛物线动画
	 * @param view
	 * @param startX 起始X位置
	 * @param startY 起始Y位置
	 * @param endX 终点X位置
	 * @param endY 终点Y位置
	 * @param duration 动画播放时间
	 */
	public void startAnimation(View view, int startX, int startY, int endX, int endY, long duration) {
		// set动画集，可以将多个帧动画（tween）和逐帧动画（frameanimation）组合
		AnimationSet set = new AnimationSet(false); 
		// 动画参数说明
		// 以父控件左上角为（0，0）
		// fromXType:动画初始点x坐标的参照点 ;
		// fromXValue: x坐标的初始值 ;
		// toXTyp:动画目标点x坐标的参照点
		// toXValue: x坐标的目标值
		TranslateAnimation translateAnimationX = new TranslateAnimation(startX, endX, 0, 0);
		// X moves at a constant speed while Y accelerates, so together the view follows a curved,
		// falling path.
		translateAnimationX.setInterpolator(new LinearInterpolator());
		// fromYType:动画初始点y坐标的参照点
		// fromYValue: y坐标的初始值
		// toYTyp:动画目标点y坐标的参照点
		// toYValue: y坐标的目标值
		TranslateAnimation translateAnimationY = new TranslateAnimation( Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, startY, Animation.ABSOLUTE, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		// One duration is applied to the whole set, so both axes start and finish together.
		set.setDuration(duration);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		// 开始动画
		view.startAnimation(set);
		// Navigation to the play page starts right after the animation begins, not from
		// onAnimationEnd, which is empty.
		GoToPlayPageUtil.gotoPlayPage(this);// 自动跳转至播放界面
	}
	 
	 /**
	  * Requests page 0 of a column's songs through AlbumDetailsUtil; the callback then either
	  * opens SingleActivity when pressUrl is empty, or finds pressUrl in the list and starts
	  * playback.
	  */
	 public void sendXiangQingReq(String providerCode, String columnId, String devid){
		 RequestParam rp = new RequestParam();
			rp.setPid(columnId);
			rp.setProviderCode(providerCode);
			rp.setPageIndex("0");
			rp.setDevId(devid);
		 AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
		 albumUtil.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails() {
			
			@Override
			public void setAlbumDetails(JsonResult<SingleSong> jsonList, boolean isSuccess) {
				if (isSuccess) {
					retMap1 = jsonList.getRetMap();
					// 节目名称 
					zjName = retMap1.get("columnName");
					songCount = retMap1.get("count");
					songlist.clear();
					songlist.addAll(jsonList.getList());
					// The click handler set pressUrl from the item's play URL, so an item without
					// one opens its detail page instead of playing.
					if (StringUtils
							.isEmpty(pressUrl)) {
						// 没有播放地址时进入专辑详情页
						String isD = retMap1.get("isSubscribe");
						// "-1" and "0" clear isSubscribe and "1" sets it and reads dyId; any other
						// value leaves the previous isSubscribe in place.
						if ("-1".equals(isD) || ("0".equals(isD))) { 
							isSubscribe = false;
						} else if ("1".equals(isD)) {
							isSubscribe = true;
							// 获取订阅id
							dyId = retMap1.get("subscribeId");
						}
						// 如果列表数据不为空则展示列表
						if (songlist.size() > 0) {
							// 取第一条数据的专辑名和providerCode
							start_SingleActivity(retMap1.get("columnId"), songlist.get(0).getAlbumName(), songlist.get(0).getProviderCode(), 
									songlist.get(0).getProviderName(),retMap1.get("columnId"),songlist.get(0).getProviderName());
						}
					} else {
						// pressIndex must be located before either play path, because both pick
						// the starting song from it.
						searchPressIndex();
						// 继续播放
						String subscribe = retMap1.get("isSubscribe");
						if ("-1".equals(subscribe) || ("0".equals(subscribe))) { isSubscribe = false;
						} else if ("1".equals(subscribe)) {
							isSubscribe = true;
							// 获取订阅id
							dyId = retMap1.get("subscribeId");
						}
						// This device plays the list directly; any other device gets it through
						// PlayList, starting at pressIndex.
						if(DeviceUtil.getInstance(HFSearchActivity.this).getCurDeviceId().equals(Constants.LOCAL_PLAY_FLAG)){
							playLocalSong(songlist);						
						}else{
							new PlayList().execute(pressIndex, 0);
						}	
					}
				} else {
					// 请求失败 
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
					DialogShow.showMessage(HFSearchActivity.this, "播放失败");
				}
				}
			});
		albumUtil.getAbumDetails(rp);
     }
	 
		/**
		 * The caller passes retMap1's columnId as both zjId and clumnId; the picture extra is
		 * always empty and providerLogo is always "-2".
		 */
		private void start_SingleActivity(String zjId, String zjName, String providerCode,
				String providerName,String clumnId,String titleName) {
			Intent intent = new Intent(HFSearchActivity.this,SingleActivity.class);
			intent.putExtra("zjId", zjId);
			// 专辑名称
			intent.putExtra("zjName", zjName);
			// 专辑图片
			intent.putExtra("zjPic", "");
			// 节目集providerCode
			intent.putExtra("providerCode", providerCode);
			// 标题名
			intent.putExtra("titleName", titleName);
			// 群媒体类型
			intent.putExtra("providerType", "");
			// 群媒体名称providerName
			intent.putExtra("providerName",providerName);
			intent.putExtra("providerLogo", "-2");
			// 栏目id
			intent.putExtra("clumnId", clumnId);
			intent.putExtra("isTab", true);
			
			startActivity(intent);
			// Logs the opened column as action "3" under the same page label that generateZj uses.
			UploadUserAction.UploadAction("0", zjId, providerCode, "3",
					"SearchHotFragment_2");
		}
	 
		/**
		 * Sets pressIndex to the parsed index field of the song whose playUrl equals pressUrl; the
		 * last match wins, and 0 stays when none matches, which makes PlayList send the first
		 * three songs. A non-numeric index makes Integer.parseInt throw NumberFormatException.
		 */
		private void searchPressIndex() {
			pressIndex = 0;
			if (!(songlist != null && songlist.size() > 0)) {
				return;
			}
			for (int i = 0; i < songlist.size(); i++) {
				if (pressUrl.equals(songlist.get(i).getPlayUrl())) {
					pressIndex = Integer.parseInt(songlist.get(i).getIndex());
				}
			}
		}
		
		// 取消前台接收展示底部播放的通知
		@Override
		protected void onPause() {
			// Unregisters the bottom bar's broadcast receiver while the screen is in the
			// background; onResume registers it again.
			if (buttomView != null)
				buttomView.CancalReceiver();
			super.onPause();
		}

		// 注册前台接收展示底部播放的通知
		@Override
		protected void onResume() {
			if (buttomView != null)
				buttomView.registBrocast();
			super.onResume();
		}

		/**
		 * Wraps one search item as a one-song list with index "1" and plays it, then logs action
		 * "2". Provider codes "2010" and "2020" get one provider name and every other code gets
		 * the other, and the same choice is repeated for Constants.curProName.
		 */
		public void generateZj(SearchResultItem item){
			SingleSong song = new SingleSong();
			song.setSongId(item.getId());
			song.setSongName(item.getName());
			song.setPlayUrl(item.getPlayUrl());
			song.setPicUrl(item.getLogoUrl());
			song.setIndex("1");
			
			if("2010".equals(item.getProviderCode()) || "2020".equals(item.getProviderCode())){
				song.setProviderName("本台");				
			}else{
				song.setProviderName("天天动听");	
			}
			
			songlist.clear();
			songlist.add(song);
			// 获取当前设备是否为本地盒子
			if(DeviceUtil.getInstance(this).getCurDeviceId().equals(Constants.LOCAL_PLAY_FLAG)){
				Constants.curSong = song;
				Constants.curColumnId = "-2";
				Constants.curColumnName = "";
				Constants.curProCode = providerCode;
				if("2010".equals(item.getProviderCode()) || "2020".equals(item.getProviderCode())){
					Constants.curProName = "本台";				
				}else{
					Constants.curProName = "天天动听";	
				}
				Constants.curPlayLogo = zjPic;
				Constants.curSongUrl = item.getPlayUrl();
				Constants.curSongName = item.getName();
				Constants.curSongList.clear();
				Constants.curSongList.add(song);
				
				MyPlayer.getInstance(HFSearchActivity.this).mPlay(50,PlayRuntimeVariable.CurrentPlayType.ON_DEMAND,"");
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				}else {
					// With pressIndex 1 and a one-song list, PlayList emits {"con":[<that song>]},
					// with no neighbours.
					pressIndex = 1;
					new PlayList().execute(1, 0);
				}
			UploadUserAction.UploadAction(song.getAlbumId(), song.getSongId(), providerCode, "2", "SearchHotFragment_2"); 
			
		}
	 
		 /**
		  * Fetches the parent column only to take its providerName, columnName and logoUrl before
		  * generateZj plays the item; a failed request takes no action in this callback.
		  */
		 public void sendXiangQingReq1(String providerCode, String columnId, String devid, SearchResultItem searchItem){
			 RequestParam rp = new RequestParam();
				rp.setPid(columnId);
				rp.setProviderCode(providerCode);
				rp.setPageIndex("0");
				rp.setDevId(devid);
			 AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
			 albumUtil.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails() {
				
				@Override
				public void setAlbumDetails(JsonResult<SingleSong> jsonList, boolean isSuccess) {
					if (isSuccess) {
						retMap1 = jsonList.getRetMap();
						// 群媒体名称、节目名称和图片
						providerName = retMap1.get("providerName");
						zjName = retMap1.get("columnName");
						zjPic = retMap1.get("logoUrl");

						 generateZj(searchItem);
						}
					}
				});
			albumUtil.getAbumDetails(rp);
	     }	
		
		/**
		 * Creates a new dialog on each call and replaces the field, which is why callers check
		 * isShowWaitDialog first; the dialog closes on back but not on an outside touch.
		 */
		private void showWaitDialog(Context context, String message, long msec) {
			dialog = MyLoadingDialog.createLoadingDialog(context, message);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
		}

		private void dismissDialog() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		/**
		 * A null field counts as no dialog showing, so it is safe to call before the first search.
		 */
		private boolean isShowWaitDialog() {
			if (dialog == null) {
				return false;
			}
			return dialog.isShowing();
		}
		
	    /**
	     * Copies the list into Constants and starts the player at pressIndex - 1, or at the first
	     * song when pressIndex is 0; pressIndex 3 plays songlist.get(2). An empty list does
	     * nothing and leaves the wait dialog up.
	     */
	    public void playLocalSong(List<SingleSong> songlist) {
	    	if (songlist != null && songlist.size() > 0) {	 
	    		Constants.curSongList.clear();
	    		Constants.curSongList.addAll(songlist);
	    		int playPos = pressIndex > 0 ? pressIndex - 1 : 0;
	    		Constants.curSong = songlist.get(playPos);
	    		Constants.curColumnId = zjId;
	    		Constants.curColumnName = zjName;
	    		Constants.curProCode = providerCode;
	    		Constants.curProName = providerName;
	    		Constants.curPlayLogo = zjPic;
	    		Constants.curSongUrl = songlist.get(playPos).getPlayUrl();
	    		Constants.curSongName = songlist.get(playPos).getSongName();
	    		
	    		MyPlayer.getInstance(HFSearchActivity.this).mPlay(51,PlayRuntimeVariable.CurrentPlayType.ON_DEMAND,"");
	    		if(DialogUtils.isShowWaitDialog()){
	    			DialogUtils.dismissDialog();
	    		}
	    	}
	    }
		 
	    /**
	     * "0" highlights the first tab and shows singleList, and any other flag highlights the
	     * second and shows albumList; both rebuild sris in place and notify the adapter.
	     */
	    public void setTabUI(String flag){
	    	if("0".equals(flag)){
	    		search_hot_text1.setTextColor(getResources().getColor(R.color.title_tv_color));
	    		search_hot_text2.setTextColor(getResources().getColor(R.color.white));
	    		
	    		search_hot_hintbar1.setVisibility(View.VISIBLE);
	    		search_hot_hintbar2.setVisibility(View.INVISIBLE);
	    		
	    		sris.clear();
	    		sris.addAll(singleList);
	    		searchAdapter.notifyDataSetChanged();
	    		
	    	}else{
	
	    		search_hot_text1.setTextColor(getResources().getColor(R.color.white));
	    		search_hot_text2.setTextColor(getResources().getColor(R.color.title_tv_color));
	    		
	    		search_hot_hintbar1.setVisibility(View.INVISIBLE);
	    		search_hot_hintbar2.setVisibility(View.VISIBLE);
	    		
	    		sris.clear();
	    		sris.addAll(albumList);
	    		searchAdapter.notifyDataSetChanged();
	    		
	    	}
	    }
}
