/*
 * Shows one album's song list and lets the user play it, subscribe to it, and mark songs or the
 * album as favorites, either on the phone's own player or on a remote device. LoadFram sets the
 * layout, reads the album extras from the starting Intent and registers a playback receiver.
 * InitView then builds the adapter and bar callbacks from those fields, so it depends on LoadFram
 * having run first. Each onResume calls getXiangQingReq, whose result handler setXiangQingData
 * refills the shared songlist in place, updates the subscribe and favorite icons, and sets the
 * songCount that paging reads. Play taps either fill the static Constants play state and call
 * MyPlayer, or run PlayList1 to send a song window to the device.
 */
package com.dravovel.hfyt.single;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.solvitor.cloudbox.model.SoundBoxInfo;
import com.solvitor.player.constant.PlayRuntimeVariable;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dravovel.hfyt.CntCenteApp;
import com.dravovel.hfyt.LoaderImage.ImageLoader;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.choiceness.AlbumTimeMode;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.main1.MainActivity;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.RequestParam;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.mycloudbox.LoginActivity;
import com.dravovel.hfyt.myplayer.MyPlayer;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.setting.PwdParseDataUtil;
import com.dravovel.hfyt.user_action.UploadUserAction;
import com.dravovel.hfyt.util.CheckPassWordUtil;
import com.dravovel.hfyt.util.CommonTools;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.DeviceUtil;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.util.GoToPlayPageUtil;
import com.dravovel.hfyt.util.ImageUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.SongJsonUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.util.Util;
import com.dravovel.hfyt.view.BottomView;
import com.dravovel.hfyt.view.DialogShow;
import com.dravovel.hfyt.view.ICallBack;
import com.dravovel.hfyt.view.LoginInfoDialog;
import com.dravovel.hfyt.view.PlayButtomView;
import com.dravovel.hfyt.view.PwdInputDialog;
import com.dravovel.hfyt.view.TopView;
import com.dravovel.hfyt.view.pull.XListView1;
import com.dravovel.hfyt.wxapi.WXEntryActivity;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleActivity extends CActivity implements View.OnClickListener,
		XListView1.IXListViewListener, AdapterView.OnItemClickListener,
		XListView1.ListViewHandleEvent {

	/**
	 * Drawer toggled by the top bar's menu button and closed by the back key. It is not assigned
	 * in this class, and both uses check it for null.
	 */
	protected SlidingMenu side_drawer;

	private BottomView bottomView;
	private TopView topView;

	private TextView titleName;
	private XListView1 single_song_lv;
	private SingleAdapter singleAdapter;
	/**
	 * The adapter holds this exact list object once InitView creates it, so later updates must
	 * change it with clear and addAll rather than assign a new list to the field.
	 */
	private ArrayList<SingleSong> songlist = new ArrayList<SingleSong>();
	/**
	 * Album fields read from the starting Intent; setXiangQingData later overwrites zjName, zjPic,
	 * providerName and providerCode with the values from the details response.
	 */
	private String zjId, zjName, zjPic, providerCode, columnId, providerName,
			soncount, isTime = "";
	/**
	 * True when the album was opened from a tab; InitView then gives the top bar the code "-2"
	 * instead of a provider code.
	 */
	private boolean isTab;
	/**
	 * Cleared by the first successful details load; both branches that test it dismiss the wait
	 * dialog the same way.
	 */
	private boolean first = true;
	/**
	 * Songs matched against each loaded page by provider code and song id, so matching rows get
	 * their favorite flag and favorite id preset.
	 */
	private List<SingleSong> favoritelist = new ArrayList<SingleSong>();

	private TextView zhuanji_count_single;
	private TextView zhuanji_name_single;
	/**
	 * Latest successful details response; handler message 1001 shows the list only while this
	 * holds at least one song, and the failure layout otherwise.
	 */
	private JsonResult<SingleSong> jr;

	private LinearLayout singleDingyueLly, singleFavoriteLly, loadFailLly;
	private ImageView my_cloudbox_back_img, dyImg, p_icon, single_pic_iv,
			singleFavoriteImg;

	private DisplayMetrics dm;
	private int endX, endY;
	/**
	 * Pixel size of R.dimen.single_interval, added to the tap's start Y in handleTouchEvent.
	 */
	private int interval;

	private int startX, startY;

	// 获取当前专辑总集数
	private String songCount, dyId;

	/**
	 * Dialog for the forgotten-password path, asking for the last six characters of the device id;
	 * canelPwdData closes it after a successful reset.
	 */
	private PwdInputDialog fdialog;

	private int zjX, zjY; // 专辑图片的坐标

	/**
	 * -1 until a paging gesture, 1 after pull-to-refresh, 0 after load-more. getXiangQingReq's
	 * failure path reads it to undo the page change that gesture made.
	 */
	private byte upAction;

	/**
	 * Page sent with every details request; onRefresh lowers it, onLoadMore raises it, and a
	 * failed request moves it back.
	 */
	private int pageIndex;

	/**
	 * isDy mirrors dyImg's tag and picks subscribe or cancel in sendDy; dj is true while a touch
	 * still counts as a tap; playZhuangji is true when the whole album was started rather than one
	 * row.
	 */
	private boolean isDy, dj, playZhuangji;

	/**
	 * Registered in LoadFram and unregistered in onDestroy, so it marks the playing row for the
	 * whole life of the activity.
	 */
	private PlayMsgReceiver receiver;

	private boolean isFirst; // 是不是第一次初始化侧边栏

	/**
	 * Used as a 0-based songlist index: onItemClick sets the row position minus one, album play
	 * sets 0, and PlayList1 builds its song window around it.
	 */
	private int pressIndex; // 用户点击的项

	/**
	 * Written in PlayList1.onPreExecute and read in its doInBackground; AsyncTask finishes
	 * onPreExecute before doInBackground starts, so the background step sees the complete string.
	 */
	private String songsJson = "";

	private DeviceDisplay dd;
	/**
	 * Captured once in LoadFram; the subscribe and favorite callbacks use it to decide whether to
	 * call DyDataSync, while deviceState reads a fresh value of its own.
	 */
	private boolean isOffLine; // 用户 初始化设备的时候 判断是不是在线
	private String devId;

	/**
	 * playTime comes from the Intent extra (0 if absent) and is the second PlayList1 parameter;
	 * moveY and tempStartH are set by handleTouchEvent.
	 */
	private int moveY, tempStartH, playTime;

	/**
	 * First-use tips overlay; it stays hidden once the "istips" preference is true.
	 */
	private FrameLayout singleTipsFly;
	private View singleTipsView, singleTipsBgView;
	
	/**
	 * Play bar whose broadcast receiver is registered in onResume and cancelled in onPause.
	 */
	private PlayButtomView buttomView; 

	/**
	 * Loader created with 3 and LIFO; setXiangQingData uses it for the cover URL that comes back
	 * from the server.
	 */
	private ImageLoader imageLoader;

	/**
	 * Singleton loader used for the cover URL from the Intent and for the cached bitmap in the
	 * share thumbnail.
	 */
	private com.dravovel.hfyt.image.ImageLoader mImageLoader;
	/**
	 * Stays "-1" until a details response supplies "collect"; only "1" shows the album as a
	 * favorite.
	 */
	private String albumCollect = "-1";
	
	/**
	 * Wires the list, the adapter's per-song favorite callback and both bars; the views and fields
	 * it reads were set up by LoadFram.
	 */
	@Override
	protected void InitView() {
		// 设置专辑封面图
		if (!StringUtils.isEmpty(zjPic)) {
			// Shows the cover from the Intent at once; setXiangQingData loads the server's logo
			// URL again through the other loader.
			mImageLoader.addTasks(zjPic, single_pic_iv);
		}

		if (!StringUtils.isEmpty(zjName)) {
			zhuanji_name_single.setText(zjName);
		}

		// Enables pull-down and pull-up and registers this activity, whose onRefresh and
		// onLoadMore move pageIndex.
		single_song_lv.setPullLoadEnable(true);
		single_song_lv.setPullRefreshEnable(true);
		single_song_lv.setXListViewListener(this, 2);

		// Replaced here before the adapter is built, so this is the list object every later clear
		// and addAll must update.
		songlist = new ArrayList<SingleSong>();

		singleAdapter = new SingleAdapter(this, songlist);

		single_song_lv.setAdapter(singleAdapter);
		single_song_lv.setClickable(true);
		single_song_lv.setFocusable(true);

		single_song_lv.setOnItemClickListener(this);
		// Song favorite taps need both a login flag and a user; the wait dialog shown here is
		// dismissed by every result path of favoriteSong and cancelFavoriteSong.
		singleAdapter.setFavoriteSong(new SingleAdapter.FavoriteSong() {
			@Override
			public void onClickFavoriteSong(int pos, boolean isFavorite) {
				if (Constants.isLogin && Constants.userMode != null) {
					if (!DialogUtils.isShowWaitDialog()) {
						DialogUtils.showWaitDialog(SingleActivity.this, "加载中...",
								-1L);
					}
					if (isFavorite) {
						favoriteSong(pos);
					} else {
						cancelFavoriteSong(pos);
					}
				} else {
					CommonTools.loginInfo(SingleActivity.this);
				}

			}
		});

		topView = (TopView) findViewById(R.id.single_top_view);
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
		// Example: providerCode "260415" gives the prefix "260", so the top bar gets "260";
		// "123456" gives "123" and the full code is used. A code of three characters or fewer
		// leaves code empty and is passed whole.
		String code = "";
		if (StringUtils.isNotEmpty(providerCode) && providerCode.length() > 3) {
			code = providerCode.substring(0, 3);
		}
		if (isTab) {
			topView.setProCode("-2"); // 一站式专辑
		} else {
			if ("260".equals(code)) {
				topView.setProCode(code);
			} else {
				topView.setProCode(providerCode);
			}
		}

		bottomView = (BottomView) findViewById(R.id.single_bottom_view);
		bottomView.setFlag(-1);
		bottomView.setCallback(new BottomView.BottomCallBack() {

			@Override
			public void onSearchClick() {

			}

			@Override
			public void onShareClick() {
				// A 75x75 thumbnail is built only if getBitmap returns a bitmap for the cover;
				// otherwise picData stays null and the share is sent without an image.
				com.dravovel.hfyt.image.ImageLoader imgLoader = com.dravovel.hfyt.image.ImageLoader
						.getInstance(SingleActivity.this);
				byte[] picData = null;
				if (StringUtils.isNotEmpty(zjPic)) {
					Bitmap bp = imgLoader.getBitmap(zjPic);
					if (bp != null) {
						picData = Util.bmpToByteArray(
								ImageUtil.zoomBitmap(bp, 75, 75), false);
					}
				}
				Intent it = new Intent(SingleActivity.this,
						WXEntryActivity.class);
				it.putExtra("sendtype", 3); // 3:专辑
				it.putExtra("providercode", providerCode);
				it.putExtra("pid", columnId);
				it.putExtra("wxshare", zjName);
				it.putExtra("picdata", picData);
				startActivity(it);
			}

			@Override
			public void onHomeClick() {
				Intent in2 = new Intent(SingleActivity.this, MainActivity.class);
				// CLEAR_TOP finishes the activities above an existing MainActivity instance;
				// finish then also removes this one.
				in2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in2);
				finish();
			}

			@Override
			public void onBackClick() {
				finish();
			}
		});
		
		
	}

	/**
	 * Sets the layout and resets paging and subscription state before InitView runs, since
	 * InitView uses the views found here and the album fields read from the Intent.
	 */
	@Override
	protected void LoadFram() {
		setContentView(R.layout.single_song_lly);
		buttomView = (PlayButtomView) findViewById(R.id.bottom_play);
		mImageLoader = com.dravovel.hfyt.image.ImageLoader.getInstance(this);
		imageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);

		isDy = false;
		playZhuangji = false;

		isFirst = true;
		upAction = -1; // 初始化
		songCount = "0"; // 初始化专辑总集数
		pageIndex = 0;

		pwdT = "";

		// Screen metrics give endX as the width minus 50 px and endY as 20 px.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		endX = dm.widthPixels - 50;
		endY = 20;

		interval = (int) getResources().getDimension(R.dimen.single_interval);

		my_cloudbox_back_img = (ImageView) findViewById(R.id.my_cloudbox_back_img);
		my_cloudbox_back_img.setOnClickListener(this);

		titleName = (TextView) findViewById(R.id.titleName);

		single_song_lv = (XListView1) findViewById(R.id.single_song_lv);
		// Registers this activity as the list's ListViewHandleEvent, whose handleTouchEvent tracks
		// taps.
		single_song_lv.setLVHE(this);
		single_song_lv.setNoreset(false);

		// 订阅 id
		singleDingyueLly = (LinearLayout) findViewById(R.id.single_dingyue_lly);
		singleDingyueLly.setOnClickListener(this);

		// 收藏 id
		singleFavoriteLly = (LinearLayout) findViewById(R.id.single_favorite_lly);
		singleFavoriteImg = (ImageView) findViewById(R.id.single_favorite_img);
		singleFavoriteLly.setOnClickListener(this);

		dyImg = (ImageView) findViewById(R.id.dy_img);
		dyImg.setOnClickListener(this);

		single_pic_iv = (ImageView) findViewById(R.id.single_pic_iv);

		loadFailLly = (LinearLayout) findViewById(R.id.load_fail_lly); // 失败 loading
		loadFailLly.setOnClickListener(this);

		p_icon = (ImageView) findViewById(R.id.p_icon);
		p_icon.setOnClickListener(this);
		// Stores the touch point plus 15 px and returns false, so the click listener on p_icon
		// still receives the tap.
		p_icon.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				zjX = (int) event.getX() + 15;
				zjY = (int) event.getY() + 15;
				return false;
			}
		});

		// With no stored device, or no device found for the id, the device counts as offline.
		devId = SharePreferenceDataUtil.getSharedStringData(this, "devid");// 获取设备ID
		dd = FrameService.getCurrentDevice(devId, false);
		if (dd != null) {
			isOffLine = dd.isOffLine();
		} else {
			isOffLine = true;
		}
		single_pic_iv.setOnClickListener(this);

		Intent intent = getIntent();
		zjId = intent.getStringExtra("zjId"); // 专辑ID
		zjName = intent.getStringExtra("zjName"); // 专辑名称
		zjPic = intent.getStringExtra("zjPic"); // 专辑logo
		providerCode = intent.getStringExtra("providerCode");
		isTab = intent.getBooleanExtra("isTab", false);
		// The extra key is spelled "clumnId", so senders must use that spelling for columnId to be
		// set.
		columnId = intent.getStringExtra("clumnId"); // 列表ID
		isTime = intent.getStringExtra("isTime");
		providerName = intent.getStringExtra("providerName"); // 提供商名称
		soncount = intent.getStringExtra("soncount"); // 歌曲数量
		playTime = intent.getIntExtra("playTime", 0);

		titleName.setText("专辑详情");
		zhuanji_count_single = (TextView) findViewById(R.id.zhuanji_count_single);

		if (!StringUtils.isEmpty(soncount)) {
			zhuanji_count_single.setText(soncount + "首曲目");
		}

		zhuanji_name_single = (TextView) findViewById(R.id.zhuanji_name_single);

		receiver = new PlayMsgReceiver();
		// 创建IntentFilter
		IntentFilter pbiFilter = new IntentFilter("android.playmsg.infos");

		// Listens for "android.playmsg.infos"; onDestroy unregisters it.
		registerReceiver(receiver, pbiFilter);

		// isFirst was set true above, so the first build calls this with false; onResume calls it
		// with true on later resumes.
		if (isFirst) {
			initSlidingMenu(false);
		}

		singleTipsFly = (FrameLayout) findViewById(R.id.single_tips_fly);
		singleTipsView = findViewById(R.id.single_tips_view);
		singleTipsBgView = findViewById(R.id.single_tips_bg_view);
		boolean isFisrt = SharePreferenceDataUtil.getSharedBooleanData(this,
				"istips");
		// The tips overlay is skipped once dismissed, and also when the current device id is the
		// local play flag.
		if (isFisrt
				|| Constants.LOCAL_PLAY_FLAG.equals(DeviceUtil.getInstance(
						this).getCurDeviceId())) {
			singleTipsFly.setVisibility(View.GONE);
		} else {
			singleTipsFly.setVisibility(View.VISIBLE);
		}
		singleTipsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				singleTipsFly.setVisibility(View.GONE);
				SharePreferenceDataUtil.setSharedBooleanData(SingleActivity.this,
						"istips", true);
			}
		});
		
		// The empty listener makes the background clickable, so it takes taps that would otherwise
		// reach the views under the overlay.
		singleTipsBgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
	/**
	 * Does nothing in this class; it receives false on the first build and true on later resumes.
	 */
	protected void initSlidingMenu(boolean reload) {
		
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Retries the details request for the current page after a failed load.
		case R.id.load_fail_lly:
			getXiangQingReq(providerCode, zjId, devId, pageIndex);
			break;
		case R.id.my_cloudbox_back_img:
			finish();
			break;
		case R.id.single_pic_iv:
		case R.id.p_icon:
			// Starts the whole album from its first song, but only when the device state check
			// passes and a page has loaded.
			if (DeviceState.isDeviceState(this)) {
				if (songlist != null && songlist.size() > 0) {
					pressIndex = 0;
					playZhuangji = true;

					// Local playback: copies the page into the static Constants play state with
					// song 0 as current, then calls MyPlayer.mPlay and opens the play page.
					if (DeviceUtil.getInstance(SingleActivity.this)
							.getCurDeviceId()
							.equals(Constants.LOCAL_PLAY_FLAG)) {
						if (songlist != null && songlist.size() > 0) {
							Constants.curSongList.clear();
							Constants.curSongList.addAll(songlist);
							Constants.curSong = songlist.get(0);
							Constants.curColumnId = columnId;
							Constants.curColumnName = zjName;
							Constants.curProCode = providerCode;
							Constants.curProName = providerName;
							Constants.curPlayLogo = zjPic;

							Constants.curSongUrl = songlist.get(0).getPlayUrl();
							Constants.curSongName = songlist.get(0)
									.getSongName();

							MyPlayer
									.getInstance(this)
									.mPlay(
											51,
											PlayRuntimeVariable.CurrentPlayType.ON_DEMAND, "");
							// 播放成功弹框存在的话隐藏
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
							startAnimation();
						}
					} else {
						// Remote device: sends play index 1 with the Intent's playTime, whereas a
						// row tap sends the song's own index field.
						new PlayList1()
								.execute(new Integer[] { 1, playTime });
					}

					// Reports the action with type "3" for a whole-album play; a single-song play
					// reports "2".
					UploadUserAction.UploadAction("0", columnId, providerCode,
							"3", "SingleActivity_1");
				}

			}
			break;
		case R.id.single_dingyue_lly:
		case R.id.dy_img:
			deviceState();
			break;
		case R.id.single_favorite_lly:
			if (Constants.isLogin && Constants.userMode != null) {
				// The tag is set by setXiangQingData and the callbacks below; "1" means the album
				// is currently a favorite, so this tap cancels it.
				String flag = singleFavoriteImg.getTag().toString();
				AlbumFavoriteUtil favoriteUtil = new AlbumFavoriteUtil();
				if ("1".equals(flag)) {
					favoriteUtil.cancelFavoriteAlbum(Constants.userMode.getPhone(),
							providerCode, columnId);
				} else {
					favoriteUtil.favoriteAlbum(Constants.userMode.getPhone(),
							providerCode, columnId,zjName,zjPic);
				}
				// The callbacks set the icon and the tag that the next tap reads, keeping both in
				// step with the server result.
				favoriteUtil.setAlbumFavoriteInf(new AlbumFavoriteUtil.AlbumFavoriteInterface() {
					@Override
					public void favoriteAlbumResult(boolean result) {
						if (result) {
							singleFavoriteImg
									.setBackgroundResource(R.drawable.cancel_favorite_img);
							singleFavoriteImg.setTag("1");
							Toast.makeText(SingleActivity.this, "收藏专辑成功",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(SingleActivity.this, "收藏专辑失败",
									Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void cancelFavoriteAlbumResult(boolean result) {
						if (result) {
							singleFavoriteImg
									.setBackgroundResource(R.drawable.favorite_img);
							singleFavoriteImg.setTag("0");
							Toast.makeText(SingleActivity.this, "取消收藏专辑成功",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(SingleActivity.this, "取消收藏专辑失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			} else {
				// Without a logged-in user the tap only offers the login screen.
				final LoginInfoDialog dialog = new LoginInfoDialog(SingleActivity.this, "请先登录！");
				dialog.show();
				dialog.setOnLoginDialogClickListener(new LoginInfoDialog.OnLoginDialogClickListener() {
					@Override
					public void onClickConfirmListener() {
						Intent it = new Intent();
						it.setClass(SingleActivity.this, LoginActivity.class);
						startActivity(it);
						dialog.dismiss();
						
					}

					@Override
					public void onClickCancel() {
						dialog.dismiss();
					}
				});
			}
			break;
		default:
			break;
		}
	}

	// 生成单曲的json字符串
	public String genJsonStr(SingleSong ss) {

		// Only songName is URL-encoded; UTF-8 is a charset every Java platform must support.
		// songId and index are written without quotes, so the object is valid JSON only if both
		// print as numbers. Example: id 12, index 3, name "A B" gives
		// {"songId":12,"index":3,"songName":"A+B",...}.
		String tempN = "";
		try {
			tempN = URLEncoder.encode(ss.getSongName(), "utf-8");
		} catch (UnsupportedEncodingException e) {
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

	// 拼接播放参数文本：提供商、专辑、歌曲列表、播放序号与播放时间
	public String genParamper(String json, String index, String ptime) {
		// Builds newline-separated key:value lines; columnId is filled from zjId and count from
		// songCount. Example: index "2" and ptime "0" end the text with "index:2\nplayTime:0\n".
		String re = "providerCode:" + providerCode + "\nproviderName:"
				+ providerName + "\n" + "columnId:" + zjId + "\ncolumnName:"
				+ zjName + "\ncount:" + songCount + "\nsongList:" + json + "\n"
				+ "index:" + index + "\n" + "playTime:" + ptime + "\n";

		return re;

	}

	/**
	 * Sends a small window of songs to the current remote device. The two Integer parameters are
	 * the play index and the play time; onPreExecute builds songsJson on the UI thread,
	 * doInBackground sends it, and onPostExecute opens the play page or reports failure.
	 */
	public class PlayList1 extends AsyncTask<Integer, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// This wait dialog is dismissed in onPostExecute whatever the result.
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(SingleActivity.this, "加载中...", -1L);
			}

			// 组装播放列表
			songsJson = "{\"con\":[";
			if (songlist != null && songlist.size() > 0) {
				// The first song's provider name replaces providerName before the request encodes
				// it.
				providerName = songlist.get(0).getProviderName();
			}

			// With pressIndex 0 the first three songs are sent, or all of them when there are
			// three or fewer, and the last song added closes the array. Example: 2 songs give
			// indices 0 and 1, with 1 closing.
			if (pressIndex == 0) {
				try {
					if (songlist.size() > 3) {

						for (int i = 0; i < 3; i++) {
							SingleSong ss = songlist.get(i);
							if (i != 2) { // 判断逗号
								songsJson += genJsonStr(ss) + ",";
							} else {
								songsJson += genJsonStr(ss) + "]}";
							}
						}
					} else {
						for (int i = 0; i < songlist.size(); i++) {
							SingleSong song = songlist.get(i);
							if (i != (songlist.size() - 1)) {
								songsJson += genJsonStr(song) + ",";
							} else {
								songsJson += genJsonStr(song) + "]}";
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Otherwise the window is indices pressIndex-3 to pressIndex+1, clipped to the
				// list, and the last song added closes the array. Example with 10 songs:
				// pressIndex 4 gives 1 to 5; pressIndex 9 gives 6 to 9; pressIndex 1 gives 0 to 2.
				try {
					if ((pressIndex - 2 - 1) >= 0) {
						songsJson += genJsonStr(songlist
								.get(pressIndex - 2 - 1))
								+ ",";
					}
					if ((pressIndex - 1 - 1) >= 0) {
						songsJson += genJsonStr(songlist
								.get(pressIndex - 1 - 1))
								+ ",";
					}
					if ((pressIndex - 1) >= 0) {
						if (pressIndex == songlist.size()) {
							songsJson += genJsonStr(songlist.get(pressIndex - 1))
									+ "]}";
						} else {
							songsJson += genJsonStr(songlist.get(pressIndex - 1))
									+ ",";
						}
					}
					if (pressIndex != songlist.size()) {
						if ((pressIndex + 1) == songlist.size()) {
							songsJson += genJsonStr(songlist.get(pressIndex))
									+ "]}";
						} else {
							songsJson += genJsonStr(songlist.get(pressIndex))
									+ ",";
						}
					}
					if (((pressIndex + 1) <= songlist.size())
							&& (pressIndex + 1) != songlist.size()) {
						songsJson += genJsonStr(songlist.get(pressIndex + 1))
								+ "]}";
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {

			boolean suc = false;

			// Reads the stored device id again instead of the devId field, so the request goes to
			// whichever device is stored now.
			String deviceId = SharePreferenceDataUtil.getSharedStringData(
					SingleActivity.this, "devid");
			device = FrameService.getCurrentDevice(deviceId, false);

			if (device != null && device.getDevice() != null) {

				String pN = "", zN = "";

				try {
					pN = URLEncoder.encode(providerName, "utf-8");
					zN = URLEncoder.encode(zjName, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (songlist != null) {
					try {

						// dyImg's tag picks the request: "0" (not subscribed) sends the song
						// window through playSpecial; any other value, including a missing tag,
						// plays the subscription dyId through playDingyueSpecial.
						Object tag = null;
						String str = "";
						if (dyImg != null) {
							tag = dyImg.getTag();
							if (tag != null) {
								str = tag.toString();
							}
						}

						if (StringUtils.isNotEmpty(str)
								&& ("0".equals(str))) {
							suc = DeviceControlImpl.getInstance(
									device.getDevice().getDeviceid())
									.playSpecial(providerCode, pN, zjId, zN,
											songsJson, params[0], params[1],
											songCount);
						} else {
							suc = DeviceControlImpl.getInstance(
									device.getDevice().getDeviceid())
									.playDingyueSpecial(dyId, params[0],
											params[1]);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Stays false when no device or device object is found, or when the call throws.
			return suc;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On success it stores type "2" and opens the play page; both values of playZhuangji
			// lead to the same call.
			if (result) {
				// 设置类型：单曲 2
				SharePreferenceDataUtil.setSharedStringData(
						SingleActivity.this, "type", "2");
				if (!playZhuangji) {
					startAnimation();
				} else {
					startAnimation();
				}
				if (songlist != null) {
					singleAdapter.notifyDataSetChanged();
				}
			} else {
				DialogShow.showMessage(SingleActivity.this, "播放失败");
				Log.i("luohl", "播放专辑失败...");
			}
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Installed by getXiangQingReq as DialogUtils.ltt, so when that wait dialog times out the
	 * failure layout is shown through loadFail.
	 */
	public class LoadingTimeOutImpl implements DialogUtils.LoadingTimeOut {

		@Override
		public void loadTimeout() {
			loadFail();
		}
	}

	@Override
	public void handleTouchEvent(MotionEvent event) {
		// A press counts as a tap unless the finger moves more than 10 px vertically. Example:
		// down at y 100 and a move to y 115 differ by 15, so dj turns false and the up event
		// leaves tempStartH unchanged; a tap sets it to interval plus the down Y.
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

	// 单曲集数播放
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Row positions are one ahead of songlist indices, so row pos maps to song pos-1; p is
		// that song's own index field, which the device request receives.
		if (DeviceState.isDeviceState(this)) {
			int p = Integer.valueOf(songlist.get(pos - 1).getIndex());
			pressIndex = pos - 1;
			playZhuangji = false;
			// Fills the static play state before the branch, so it is set for both local and
			// remote playback.
			if (songlist != null && songlist.size() > 0) {
				Constants.curSongList.clear();
				Constants.curSongList.addAll(songlist);
				Constants.curSong = songlist.get(pos - 1);
				Constants.curColumnId = columnId;
				Constants.curColumnName = zjName;
				Constants.curProCode = providerCode;
				Constants.curProName = providerName;
				Constants.curPlayLogo = zjPic;

				Constants.curSongUrl = songlist.get(pos - 1).getPlayUrl();
				Constants.curSongName = songlist.get(pos - 1).getSongName();
			}
			// The local branch sets the same state again, also clears curLocalMusic, then calls
			// MyPlayer.mPlay and opens the play page.
			if (DeviceUtil.getInstance(SingleActivity.this).getCurDeviceId()
					.equals(Constants.LOCAL_PLAY_FLAG)) {
				if (songlist != null && songlist.size() > 0) {
					Constants.curSongList.clear();
					Constants.curSongList.addAll(songlist);
					Constants.curSong = songlist.get(pos - 1);
					Constants.curColumnId = columnId;
					Constants.curColumnName = zjName;
					Constants.curProCode = providerCode;
					Constants.curProName = providerName;
					Constants.curPlayLogo = zjPic;

					Constants.curSongUrl = songlist.get(pos - 1).getPlayUrl();
					Constants.curSongName = songlist.get(pos - 1).getSongName();
					Constants.curLocalMusic = "";

					MyPlayer.getInstance(this).mPlay(
							51,
							PlayRuntimeVariable.CurrentPlayType.ON_DEMAND, "");
					// 播放成功弹框存在的话隐藏
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					startAnimation();
				}
			} else {
				new PlayList1().execute(new Integer[] { p, playTime });
			}
			// Reports the tapped song with type "2".
			UploadUserAction.UploadAction(columnId,
					songlist.get(pos - 1).getSongId(), providerCode, "2",
					"SingleActivity_1");
		}
	}

	@Override
	protected void setId() {
		id = CntCenteApp.getApplication().getActivityId("SingleActivity");
	}

	@Override
	public void finish() {
		super.finish();
		Log.i("luo111", "SingleActivity finish()...");
	}

	/**
	 * Posts a subscription for this album on the stored device. playUrl comes from the first song,
	 * so the list must be non-empty, which sendDy checks. Phone is sent empty when no user is
	 * logged in.
	 */
	public void DingYue() {

		String devid = SharePreferenceDataUtil.getSharedStringData(
				SingleActivity.this, "devid");

		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("deviceId", devid);
		ajaxParams.put("providerCode", providerCode);
		ajaxParams.put("columnId", zjId);
		ajaxParams.put("columnName", zjName);
		ajaxParams.put("playUrl", songlist.get(0).getPlayUrl());

		String phone = "";
		if (Constants.isLogin && Constants.userMode != null) {
			phone = Constants.userMode.getPhone();
		}
		ajaxParams.put("phone", phone);

		String url = HttpClentLinkNet.getInstants().getAddPingDaoPath();

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams,
				new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {

						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {

						// The body goes through parsePingDao to addDingYueCallBack; a null body is
						// only logged.
						if (t != null) {
							Log.i("test", "订阅频道返回:   " + t.toString());
							addDingYueCallBack(parsePingDao(t.toString()));
						} else {
							Log.i("luohl", "订阅频道返回:   返回null ");
						}

					}

					// Failures reach only the base callback; no message is shown.
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {

						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	private void addDingYueCallBack(Object obj) {

		// On rt "1" the tag becomes "1", which makes PlayList1 use playDingyueSpecial; the details
		// are reloaded so dyId picks up the new subscribeId, and an online device is synced. The
		// buttons are enabled again whatever rt was.
		if (obj == null) {
			Log.e("error", "增加订阅返回*****null... ");
		} else {
			HashMap map = (HashMap) obj;
			String rt = (String) map.get("rt");
			if ("1".equals(rt)) {
				DialogShow.showMessage(this, "订阅成功");
				dyImg.setBackgroundResource(R.drawable.cancel_subscribe);
				dyImg.setTag("1");
				isDy = true;
				getXiangQingReq(providerCode, zjId, devId, pageIndex);
				if (!isOffLine) {
					DyDataSync();
				}
			} else {
				DialogShow.showMessage(this, "订阅失败");
			}
			singleDingyueLly.setClickable(true);
			singleDingyueLly.setEnabled(true);
			dyImg.setEnabled(true);
			dyImg.setClickable(true);
		}
	}

	/**
	 * 添加订阅
	 * 
	 * @param str
	 *            返回的json字符串
	 */
	private Object parsePingDao(String str) {

		// Returns a map holding rt and des, or null when the text is not JSON or either key is
		// missing, since getString throws JSONException for an absent key.
		JSONObject object = null;
		HashMap<String, String> map = null;

		try {
			object = new JSONObject(str);
			map = new HashMap<String, String>();
			map.put("rt", object.getString("rt"));
			map.put("des", object.getString("des"));

		} catch (JSONException e) {
			e.printStackTrace();
			map = null;
		}

		return map;
	}

	// 取消订阅
	public void CancelDingYue() {

		// Unlike DingYue this is a GET, with device id, provider code and album id appended as
		// path segments.
		String devid = SharePreferenceDataUtil.getSharedStringData(
				SingleActivity.this, "devid");

		// 获取url，组装url参数
		String url = HttpClentLinkNet.getInstants().getCancelPingDaoPath()
				+ devid + "/" + providerCode + "/" + zjId;

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url,
				new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {

						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {

						if (t != null) {
							Log.i("test", "取消订阅返回:   " + t.toString());
							cancelDingYueCallBack(parseCancelDingYue(t
									.toString()));
						} else {
							Log.i("luohl", "取消订阅返回:  返回null ");
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {

						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	private void cancelDingYueCallBack(Object obj) {

		// On rt "1" the tag returns to "0" and isDy to false, so the next play request sends the
		// song window again; the details reload and device sync follow as in addDingYueCallBack.
		if (obj == null) {
			Log.e("error", "取消订阅返回#####null...");

		} else {
			HashMap map = (HashMap) obj;
			String rt = (String) map.get("rt");
			if ("1".equals(rt)) {
				DialogShow.showMessage(this, "取消订阅成功");
				dyImg.setBackgroundResource(R.drawable.subscribe);
				dyImg.setTag("0");
				isDy = false;
				getXiangQingReq(providerCode, zjId, devId, pageIndex);

				if (!isOffLine) {
					DyDataSync();
				}

			} else {
				DialogShow.showMessage(this, "取消订阅失败");
			}
			singleDingyueLly.setClickable(true);
			singleDingyueLly.setEnabled(true);
			dyImg.setEnabled(true);
			dyImg.setClickable(true);
		}
	}

	/**
	 * 订阅成功同步之云狐
	 * 
	 * */

	private void DyDataSync() {

		// Runs setChannelSync on a new thread so the UI thread does not wait on it; it uses the
		// devId captured in LoadFram.
		new Thread(new Runnable() {
			@Override
			public void run() {
				DeviceControlImpl.getInstance(devId).setChannelSync();
			}
		}).start();
	}

	/**
	 * 取消订阅
	 * 
	 * @param str
	 *            返回的json字符串
	 */
	private Object parseCancelDingYue(String str) {
		// Same rules as parsePingDao: null when the text is not JSON or rt or des is missing.
		JSONObject object = null;
		HashMap<String, String> map = null;
		try {
			object = new JSONObject(str);
			map = new HashMap<String, String>();
			map.put("rt", object.getString("rt"));
			map.put("des", object.getString("des"));
		} catch (JSONException e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}

	/**
	 * Built with the activity on the UI thread, so loadFail can post 1001 from a callback and the
	 * visibility changes still run on that thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				InputMethodManager imm = (InputMethodManager) SingleActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case 1001:
				// Shows the list only when the last successful response had songs; otherwise the
				// tappable failure layout replaces it.
				if ((jr != null) && (jr.getList().size() > 0)) {
					loadFailLly.setVisibility(View.GONE);
					single_song_lv.setVisibility(View.VISIBLE);
				} else {
					loadFailLly.setVisibility(View.VISIBLE);
					single_song_lv.setVisibility(View.GONE);
				}

				break;
			default:
				break;

			}
		};
	};

	// 发送专辑详情请求
	private void getXiangQingReq(String providerCode, String columnId,
			String devId, int pageInd) {
		// The 10000 timeout and its hook are installed only when no wait dialog is showing, so a
		// dialog already opened elsewhere keeps its own settings.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(SingleActivity.this, "加载中...", 10000L);
			DialogUtils.ltt = new LoadingTimeOutImpl();
		}

		RequestParam rp = new RequestParam();
		rp.setPid(columnId);
		rp.setProviderCode(providerCode);
		rp.setPageIndex(pageInd + "");
		// The device id is sent only when non-empty.
		if (StringUtils.isNotEmpty(devId)) {
			rp.setDevId(devId);
		}

		AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
		albumUtil
				.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails() {
					@Override
					public void setAlbumDetails(JsonResult<SingleSong> jsonList,
							boolean isSuccess) {
						if (isSuccess) {
							setXiangQingData(jsonList);
						} else {
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
							// Undoes the gesture's page change. Example: a refresh moved page 2 to
							// 1, so failure restores 2. upAction keeps its value afterwards, so
							// later retries and onResume reloads apply the same rule.
							if (upAction == 1) { // 下拉刷新失败，恢复页码
								pageIndex++;
							} else if (upAction == 0) { // 上拉加载失败，恢复页码
								pageIndex--;
							}
							loadFail();
						}
					}
				});
		albumUtil.getAbumDetails(rp);

	}

	// 页面填充数据 这里的json是包装好的 数据
	private void setXiangQingData(JsonResult<SingleSong> obj) {

		// A null result shows the failure layout directly instead of going through the handler.
		if (obj == null) {
			Log.i("luo111", "发送详情返回*****null... ");
			single_song_lv.setVisibility(View.GONE);
			loadFailLly.setVisibility(View.VISIBLE);
		} else {
			jr = obj;
			Log.i("luohl", "---> 专辑详情：返回个数    ：" + jr.getList().size());

			// Album fields are overwritten from the response map; keys missing there leave these
			// fields null.
			retMap = jr.getRetMap();
			zjName = retMap.get("columnName");
			zjPic = retMap.get("logoUrl");
			dyId = retMap.get("subscribeId");
			songCount = retMap.get("count");
			providerName = retMap.get("providerName");
			providerCode = retMap.get("providerCode");
			albumCollect = retMap.get("collect");
			if("1".equals(albumCollect)){
				singleFavoriteImg.setBackgroundResource(R.drawable.cancel_favorite_img);
				singleFavoriteImg.setTag("1");
			}else{
				singleFavoriteImg.setBackgroundResource(R.drawable.favorite_img);
				singleFavoriteImg.setTag("0");
			}
			
			String isD = retMap.get("isSubscribe");

			// When the device id is the local play flag, subscription is disabled and greyed out;
			// any other device re-enables it.
			if (devId.equals(Constants.LOCAL_PLAY_FLAG)) {
				dyImg.setBackgroundResource(R.drawable.no_click_subscribe);
				dyImg.setEnabled(false);
				dyImg.setClickable(false);
				singleDingyueLly.setEnabled(false);
				singleDingyueLly.setClickable(false);
			} else {
				dyImg.setEnabled(true);
				dyImg.setClickable(true);
				singleDingyueLly.setEnabled(true);
				singleDingyueLly.setClickable(true);
				// "-1" and "0" mean not subscribed, "1" subscribed; any other value leaves isDy
				// and the tag as they were.
				if ("-1".equals(isD) || "0".equals(isD)) {
					isDy = false;
					dyImg.setBackgroundResource(R.drawable.subscribe);
					dyImg.setTag("0");
				} else if ("1".equals(isD)) {
					isDy = true;
					dyImg.setBackgroundResource(R.drawable.cancel_subscribe);
					dyImg.setTag("1");
				}
			}

			if (zjPic != null) {
				// 图片设置
				imageLoader.loadImage(zjPic, single_pic_iv, true, null, 0);
			}

			// The name is shown only when it is non-empty and not the text "null".
			if (zjName != null && !"".equals(zjName) && zjName.length() > 0
					&& !"null".equals(zjName)) {
				zhuanji_name_single.setText(zjName);
			}

			// An empty page keeps the old rows; otherwise the page replaces them in the list
			// object the adapter holds. Matching favoritelist entries then set the favorite flag
			// and id on rows with the same provider code and song id.
			if (jr.getList().size() != 0) {
				songlist.clear();
				songlist.addAll(jr.getList());

				for (int i = 0; i < favoritelist.size(); i++) {
					for (int j = 0; j < songlist.size(); j++) {
						if (favoritelist.get(i).getProviderCode()
								.equals(providerCode)
								&& favoritelist
										.get(i)
										.getSongId()
										.equals(songlist.get(j).getSongId())) {
							songlist.get(j).setFavorite(true);
							songlist.get(j).setFavoriteId(
									favoritelist.get(i).getFavoriteId());
						}
					}
				}
			}

			zhuanji_count_single.setText(songCount + "首曲目");
			singleAdapter.notifyDataSetChanged();

			if (first) {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				first = false;
			} else {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
			}

		}

	}

	private HashMap<String, String> retMap;

	/**
	 * Goes through the handler so callers off the UI thread, such as the dialog timeout, can use
	 * it.
	 */
	private void loadFail() {
		Message msg = new Message();
		msg.what = 1001;
		handler.sendMessage(msg);
	}

	/**
	 * Opens the play page through GoToPlayPageUtil; no animation is run here.
	 */
	public void startAnimation() {
		GoToPlayPageUtil.gotoPlayPage(SingleActivity.this);
	}

	@Override
	public void onRefresh(int id) {

		// Pull-down moves back one page; at page 0 no request is sent.
		if (pageIndex > 0) {
			pageIndex--;
			upAction = 1;
			getXiangQingReq(providerCode, zjId, devId, pageIndex);
		}

	}

	/**
	 * 读取保存的设备密码并校验
	 * 
	 * */

	public void setActivationData(String devid) {
		// Looks up the password saved under the device id plus "pwd"; a missing one is checked as
		// "" with isFirst false, so a failing check opens a new password dialog.
		pwdT = SharePreferenceDataUtil.getSharedStringData(SingleActivity.this,
				devid + "pwd");
		if (StringUtils.isNotEmpty(pwdT)) {
			checkPwd(SingleActivity.this, pwdT, false);
		} else {
			checkPwd(SingleActivity.this, "", false);

		}
	}

	@Override
	public void onLoadMore(int id) {
		// songCount must hold a decimal integer, or Integer.valueOf throws NumberFormatException.
		// Pages hold 20 songs: count 45 gives 2 full pages plus 1, so pageCount 3, and pageIndex
		// rises only while below 3.
		int count = Integer.valueOf(songCount);
		int pageCount = 0;
		if (count % 20 == 0) {
			pageCount = count / 20;
		} else {
			pageCount = (count / 20) + 1;
		}
		if (pageIndex < pageCount) {
			pageIndex++;
		}

		upAction = 0;
		getXiangQingReq(providerCode, zjId, devId, pageIndex);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back closes an open drawer instead of leaving; the menu key is consumed with true
		// without reaching the base class.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK
				&& side_drawer != null
				&& (side_drawer.isMenuShowing()
						|| side_drawer.isSecondaryMenuShowing())) {
			side_drawer.showContent();
		} else if (keyCode != KeyEvent.KEYCODE_MENU) {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onResume() {

		// 重新获取当前的专辑详情
		if (providerCode != null && !"".equals(providerCode) && zjId != null
				&& !"".equals(zjId) && devId != null && !"".equals(devId)) {
			// Every resume refetches the current page, including the first resume after creation,
			// which makes the initial load.
			getXiangQingReq(providerCode, zjId, devId, pageIndex);
		}

		// Rebuilds the drawer on every resume after the first.
		if (!isFirst) {
			initSlidingMenu(true);
		}

		isFirst = false;
		// These receivers are registered here and cancelled in onPause, so they are active only
		// while the screen is in front.
		if (topView != null) {
			topView.registerReceiverTopView();
		}
		if (buttomView!=null) {
			buttomView.registBrocast();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {

		if (topView != null) {
			topView.unregisterReceiverTopView();
		}
		if (buttomView!=null) {
			buttomView.CancalReceiver();
		}
		super.onPause();
	}

	/**
	 * 
	 * 发送订阅
	 */
	private void sendDy() {
		// isDy, kept in step with dyImg's tag, decides between cancel and subscribe; an empty list
		// blocks both.
		if (songlist != null && songlist.size() != 0) {
			if (isDy) {
				CancelDingYue();
			} else {
				DingYue();
			}
		} else {
			DialogShow.showMessage(this, "频道为空，不能订阅。");
		}
	}

	/*********************************** 密码 ************************************/

	private void closePwdCheck(final String devId) {
		// Posts a request to turn off the device password; PwdParseDataUtil parses the reply and
		// canelPwdData handles it.
		String url = HttpClentLinkNet.getInstants().getPwdCancelUrl();
		AjaxParams params = new AjaxParams();
		params.put("deviceId", devId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							HashMap<String, String> valueMap = PwdParseDataUtil
									.paraseActivationResult(String.valueOf(t));
							canelPwdData(valueMap, devId);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	public void canelPwdData(HashMap<String, String> obj, String devid) {
		HashMap<String, String> valueMap = obj;
		String rt = valueMap.get("rt");
		// On rt "1" both stored password keys for the device are cleared, so setActivationData
		// later finds no saved password.
		if ("1".equals(rt)) {
			if (fdialog != null) {
				fdialog.myDismiss();
			}

			SharePreferenceDataUtil.setSharedStringData(SingleActivity.this,
					devid + "pwd", "");
			SharePreferenceDataUtil.setSharedBooleanData(SingleActivity.this,
					devid + "setpwd", false);

			DialogShow.dialogShow3(SingleActivity.this, "提示",
					"成功！原密码已被重置，密码功能已关闭！", new ICallBack() {

						@Override
						public boolean OnCallBackDispath(boolean bSucceed,
								Object returnObj) {
							return false;
						}
					});
		} else {
			DialogShow.showMessage(SingleActivity.this, "取消密码验证失败");
		}
	}

	private String pwdT;
	private PwdInputDialog dialog = null;

	public void checkPwd(Context cxt, String pwd, boolean isFirst) {

		// The isFirst parameter hides the field of the same name and is true only when rechecking
		// a password typed into the dialog. Result "1" subscribes; "3" clears the password stored
		// under the devId field and subscribes; any other result asks for a password.
		CheckPassWordUtil.getInstance(cxt, pwd).setCallback(
				new CheckPassWordUtil.CheckPwdCallBack() {

					@Override
					public void checkPwd(String result, String pwd) {

						if ("1".equals(result)) {
							if (dialog != null) {
								dialog.dismiss();
							}
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
							sendDy();
						} else if ("3".equals(result)) {
							SharePreferenceDataUtil.setSharedStringData(
									SingleActivity.this, devId + "pwd", "");
							SharePreferenceDataUtil.setSharedBooleanData(
									SingleActivity.this, devId + "setpwd",
									false);
							sendDy();
						} else {
							// A failed retry reuses the open dialog and shows error 1003; a failed
							// first check creates a new dialog.
							if (isFirst) {

								if (DialogUtils.isShowWaitDialog()) {
									DialogUtils.dismissDialog();
								}

								dialog.setCallBackInfo(1003);

							} else {
								dialog = new PwdInputDialog(SingleActivity.this,
										1003);
								dialog.setOnDialogClickListener(new PwdInputDialog.OnDialogClickListener() {
									@Override
									public void onClickConfirmListener(
											String retInfo) {
										// The typed password becomes pwdT and is checked again
										// with isFirst true.
										pwdT = retInfo;
										SingleActivity.this.checkPwd(SingleActivity.this, pwdT, true);

										if (!DialogUtils.isShowWaitDialog()) {
											DialogUtils.showWaitDialog(
													SingleActivity.this,
													"加载中...", -1L);
										}

									}

									@Override
									public void forgetPwdClick() {

										fdialog = new PwdInputDialog(
												SingleActivity.this, 1002);
										fdialog
												.setOnDialogClickListener(new PwdInputDialog.OnDialogClickListener() {
													@Override
													public void onClickConfirmListener(
															String retInfo) {
														// The reset code is the last six characters of
														// devId, compared ignoring case: devId "ABCD12EF34"
														// accepts "12ef34". devId needs at least six
														// characters or substring throws.
														String mac = devId.substring(
																devId.length() - 6,
																devId.length());
														if (mac
																.equalsIgnoreCase(retInfo)) {
															closePwdCheck(devId);
														} else {
															fdialog.setCallBackInfo(1002);
														}
													}

													@Override
													public void forgetPwdClick() {

													}

													@Override
													public void onClickCancel() {
														fdialog.myDismiss();

														if (DialogUtils
																.isShowWaitDialog()) {
															DialogUtils
																	.dismissDialog();
														}

													}
												});
										fdialog.show();
									}

									@Override
									public void onClickCancel() {
										dialog.myDismiss();

										if (DialogUtils.isShowWaitDialog()) {
											DialogUtils.dismissDialog();
										}

									}
								});

								dialog.show();
							}
						}
					}
				});

	}

	/**
	 * Reads the device state afresh. An empty id shows the not-found message; an offline device
	 * goes on to the password check only when the "<id>telnet" flag is set; an online device goes
	 * on directly. The local isOffLine hides the field.
	 */
	private void deviceState() {
		String dId = SharePreferenceDataUtil.getSharedStringData(
				SingleActivity.this, "devid");
		DeviceDisplay dev = FrameService.getCurrentDevice(dId, false);
		boolean isTelnet = SharePreferenceDataUtil.getSharedBooleanData(
				SingleActivity.this, dId + "telnet");
		boolean isOffLine = true;

		if (dev != null) {
			isOffLine = dev.isOffLine();
		}

		if (StringUtils.isEmpty(dId)) {
			DialogShow.dialogShow3(SingleActivity.this, "提示", getResources()
					.getString(R.string.not_find_device_state), null);
		} else if (isOffLine) {
			if (isTelnet) {
				setActivationData(dId);
			} else {
				DialogShow.dialogShow3(SingleActivity.this, "提示", getResources()
						.getString(R.string.device_offline_state), null);
			}
		} else {
			setActivationData(dId);
		}

	}

	/**
	 * Handles playback broadcasts for the current device: when the playing column is this album,
	 * only the song whose playUrl equals the current URL is selected; for any other column every
	 * row is cleared.
	 */
	private class PlayMsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

				SoundBoxInfo soundbox = (SoundBoxInfo) intent
						.getSerializableExtra("info");

				if (soundbox != null
						&& soundbox.getDeviceid().equals(
								DeviceUtil.getInstance(SingleActivity.this)
										.getCurDeviceId())) {

					if (zjId != null && zjId.equals(soundbox.getColumnId())) {
						for (int i = 0; i < songlist.size(); i++) {
							if (songlist
									.get(i)
									.getPlayUrl()
									.equals(soundbox.getCurrUrl())) {
								songlist.get(i).setSelect(true);
							} else {
								songlist.get(i).setSelect(false);
							}
						}
						singleAdapter.notifyDataSetChanged();
					} else {
						for (int i = 0; i < songlist.size(); i++) {
							songlist.get(i).setSelect(false);
						}
						singleAdapter.notifyDataSetChanged();
					}
				}
		}
	}

	
	/**
	 * 收藏歌曲
	 */
	public void favoriteSong(final int pos) {
		// pos must be a valid songlist index. The InitView caller has already required both a
		// login and a user and shown the wait dialog that each path below dismisses.
		if (Constants.isLogin || Constants.userMode != null) {
			
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("mobileId", Constants.userMode.getPhone());
			ajaxParams.put("providerCode", providerCode);
			ajaxParams.put("providerName", providerName);
			ajaxParams.put("albumId", zjId);
			ajaxParams.put("albumName", zjName);
			ajaxParams.put("songId", songlist.get(pos).getSongId());
			ajaxParams.put("songName", songlist.get(pos).getSongName());
			ajaxParams.put("playUrl", songlist.get(pos).getPlayUrl());
			ajaxParams.put("logo", songlist.get(pos).getPicUrl());
			String url = HttpClentLinkNet.getInstants().getAddFavoriteUrl();
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,
					ajaxParams, new AjaxCallBack() {
						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
						}

						@Override
						public void onSuccess(Object t) {
							if (t != null && StringUtils.isNotEmpty(t.toString())) {
								String js = t.toString();
								try {
									JSONObject jo = new JSONObject(js);
									String ret = jo.getString("rt");
									// On rt "1" the row is flagged as a favorite with favorite id
									// "-1", and an online device is synced.
									if ("1".equals(ret)) {

										songlist.get(pos).setFavoriteId("-1");
										songlist.get(pos).setFavorite(true);

										singleAdapter.notifyDataSetChanged();
										if (!isOffLine) {
											DyDataSync();
										}
										Toast.makeText(SingleActivity.this, "收藏成功",
												Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(SingleActivity.this, "收藏失败",
												Toast.LENGTH_LONG).show();
									}

									if (DialogUtils.isShowWaitDialog()) {
										DialogUtils.dismissDialog();
									}
								} catch (Exception e) {
									if (DialogUtils.isShowWaitDialog()) {
										DialogUtils.dismissDialog();
									}
									Toast.makeText(SingleActivity.this, "收藏失败",
											Toast.LENGTH_LONG).show();
								}

							} else {

								if (DialogUtils.isShowWaitDialog()) {
									DialogUtils.dismissDialog();
								}
								Toast.makeText(SingleActivity.this, "收藏失败",
										Toast.LENGTH_LONG).show();

								Log.i("luohl", "收藏返回：t== " + t);
							}

						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {

							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
							Toast.makeText(SingleActivity.this, "收藏失败",
									Toast.LENGTH_LONG).show();
							super.onFailure(t, errorNo, strMsg);
						}
					});
		}

	}

	/**
	 * 取消收藏
	 */
	public void cancelFavoriteSong(final int pos) {
		// Sends only phone, provider code and song id; the callbacks mirror favoriteSong but clear
		// the flag.
		if (Constants.isLogin || Constants.userMode != null) {
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("mobileId", Constants.userMode.getPhone());
			ajaxParams.put("providerCode", providerCode);
			ajaxParams.put("songId", songlist.get(pos).getSongId());
			String url = HttpClentLinkNet.getInstants()
					.getCancelFavoriteUrl();
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,
					ajaxParams, new AjaxCallBack() {
						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
						}

						@Override
						public void onSuccess(Object t) {
							if (t != null && StringUtils.isNotEmpty(t.toString())) {
								String js = t.toString();
								try {
									JSONObject jo = new JSONObject(js);
									String ret = jo.getString("rt");
									if ("1".equals(ret)) {

										songlist.get(pos).setFavoriteId("-1");
										songlist.get(pos).setFavorite(false);

										singleAdapter.notifyDataSetChanged();
										if (!isOffLine) {
											DyDataSync();
										}
										Toast.makeText(SingleActivity.this, "取消收藏成功",
												Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(SingleActivity.this, "取消收藏失败",
												Toast.LENGTH_LONG).show();
									}

									if (DialogUtils.isShowWaitDialog()) {
										DialogUtils.dismissDialog();
									}
								} catch (Exception e) {
									if (DialogUtils.isShowWaitDialog()) {
										DialogUtils.dismissDialog();
									}
									Toast.makeText(SingleActivity.this, "取消收藏失败",
											Toast.LENGTH_LONG).show();
								}

							} else {

								if (DialogUtils.isShowWaitDialog()) {
									DialogUtils.dismissDialog();
								}

								Toast.makeText(SingleActivity.this, "取消收藏失败",
										Toast.LENGTH_LONG).show();

								Log.i("luohl", "取消收藏返回：t== " + t);
							}

						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {

							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}

							Toast.makeText(SingleActivity.this, "取消收藏失败",
									Toast.LENGTH_LONG).show();
							super.onFailure(t, errorNo, strMsg);
						}
					});
		}

	}
	 
	// 按时长查询播放
	private void getAlbumTime() {
		// Asks the server where to resume this album on the stored device, parses the reply into
		// AlbumTimeMode with Gson, and plays from the song whose index matches songIndex.
		String deviceId = SharePreferenceDataUtil.getSharedStringData(
				SingleActivity.this, "devid");
		if (!StringUtils.isEmpty(deviceId)) {
			String url = HttpClentLinkNet.getInstants().getAlbumTimePlay(
					columnId, zjId, deviceId);
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url,
					new AjaxCallBack() {

						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
						}

						@Override
						public void onSuccess(Object t) {
							if (t != null) {
								String json = t.toString();
								Gson gson = new Gson();
								Type type = new TypeToken<AlbumTimeMode>() {
								}.getType();
								AlbumTimeMode jsonBean = gson.fromJson(json,
										type);
								// This local list comes from the response and hides the songlist
								// field.
								List<SingleSong> songlist = jsonBean
										.getSongList();
								// idx stays 0 when no song matches, and the last match wins when
								// several do.
								int idx = 0;
								for (int i = 0; i < songlist.size(); i++) {
									if (songlist
											.get(i)
											.getIndex()
											.equals(
													Integer.valueOf(jsonBean
															.getSongIndex()))) {
										idx = i;
									}
								}
								
								if (DeviceUtil.getInstance(SingleActivity.this)
												.getCurDeviceId()
												.equals(Constants.LOCAL_PLAY_FLAG)) {
									if (songlist != null && songlist.size() > 0) {
										Constants.curSongList.clear();
										Constants.curSongList.addAll(songlist);
										Constants.curSong = songlist.get(idx);
										Constants.curColumnId = columnId;
										Constants.curColumnName = zjName;
										Constants.curProCode = providerCode;
										Constants.curProName = providerName;
										Constants.curPlayLogo = zjPic;

										Constants.curSongUrl = songlist.get(idx).getPlayUrl();
										Constants.curSongName = songlist.get(idx).getSongName();

										MyPlayer
												.getInstance(SingleActivity.this)
												.mPlay(
														51,
														PlayRuntimeVariable.CurrentPlayType.ON_DEMAND,
														"");
										// 播放成功弹框存在的话隐藏
										if (DialogUtils.isShowWaitDialog()) {
											DialogUtils.dismissDialog();
										}
									}
								} else {
									// isSubscribe "0" sends a five-song window built by
									// SongJsonUtil; other values play the subscription id at
									// songIndex with play time 0.
									String isSub = jsonBean.getIsSubscribe();
									if ("0".equals(isSub)) {
										String songCount = jsonBean.getCount();
										String idxStr = jsonBean.getSongIndex();
										int index = 0;
										if (StringUtils.isNotEmpty(idxStr)) {
											index = Integer.valueOf(idxStr);
										}
										String songJson = SongJsonUtil
												.getFiveSongJson(songlist, index);

										playNoDingYue(songJson, songCount, index);
									} else {
										DeviceControlImpl
												.getInstance(
														SharePreferenceDataUtil
																.getSharedStringData(
																		SingleActivity.this,
																		"devid"))
												.playDingyueSpecial(
														jsonBean.getSubscribeId(),
														Integer.valueOf(jsonBean
																.getSongIndex()),
														0);
									}

								}
								// Reports the chosen song with type "2".
								UploadUserAction.UploadAction(columnId,
										songlist.get(idx).getSongId(), providerCode,
										"2", "SingleActivity_2");
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
						}
					});
		}
	}

	private void playNoDingYue(final String songsJson,
			final String songCount, final int index) {
		// Runs the device request on a new thread; the single-argument URLEncoder.encode uses the
		// platform default charset, unlike the UTF-8 calls elsewhere, and play time is 0.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String deviceId = SharePreferenceDataUtil
						.getSharedStringData(SingleActivity.this, "devid");
				DeviceDisplay curDeviceInfo = FrameService
						.getCurrentDevice(deviceId, false);
				if (curDeviceInfo != null) {
					String preName = URLEncoder
							.encode(providerName);
					String columnName = URLEncoder.encode(zjName);
					DeviceControlImpl.getInstance(
							curDeviceInfo.getDevice().getDeviceid())
							.playSpecial(providerCode, preName, zjId,
									columnName, songsJson, index, 0,
									songCount);
				}
			}
		}).start();
	}
	
 }
