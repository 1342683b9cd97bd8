/*
 * Drives the now-playing screen for the selected device: the phone itself when the device id
 * equals Constants.LOCAL_PLAY_FLAG, otherwise a remote sound box. Playback state arrives as
 * SoundBoxInfo snapshots, first from DeviceInfoListener in LoadFram and then from
 * "android.playmsg.infos" broadcasts. Each snapshot is routed by column id ("-1" live stream, "-2"
 * single song, anything else a column list) into updateZhiBoUI, updateSingleSongUI or
 * updatePlayColumnUI. Those methods compare the snapshot with the cached underscore fields, mirror
 * new values into static Constants fields, and post numbered messages to mHandler, which applies
 * most view changes. User commands go to MyPlayer for local playback or to DeviceControlImpl
 * through AsyncTasks for remote devices.
 */
package com.dravovel.hfyt.playpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.solvitor.cloudbox.deviceinfo.DeviceInfoListener;
import com.solvitor.cloudbox.model.PlaybackInfo;
import com.solvitor.cloudbox.model.SoundBoxInfo;
import com.solvitor.player.constant.PlayRuntimeVariable;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.comment.CommentListUtil;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.loadimg.ImageLoader2;
import com.dravovel.hfyt.lyric.LyricView;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.RequestParam;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.mode.ZhiBo;
import com.dravovel.hfyt.mycloudbox.LoginActivity;
import com.dravovel.hfyt.myplayer.MyPlayer;
import com.dravovel.hfyt.player.MyPlayerActivitys;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.single.AlbumDetailsUtil;
import com.dravovel.hfyt.topic.TopicCollection;
import com.dravovel.hfyt.topic.TopicCommentObject;
import com.dravovel.hfyt.topic.TopicUtil;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.DialogShow;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.util.NetWorkUtil;
import com.dravovel.hfyt.util.PlayUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.util.TimerUtils;
import com.dravovel.hfyt.view.LoginInfoDialog;
import com.dravovel.hfyt.view.pull.XListView1;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放
 */
public class MPlayMainActivity extends CActivity implements View.OnClickListener, XListView1.IXListViewListener, AdapterView.OnItemClickListener {

	/**
	 * Song seek bar progress captured in onStartTrackingTouch; the bar is returned to it when a
	 * seek cannot be sent or the remote seek fails.
	 */
	private int seekInitVal = 0;

	/**
	 * Extra back tap area; onClick treats it exactly like play_back_btn.
	 */
	private RelativeLayout play_back_btns;
	/**
	 * Left empty; all view lookup and wiring for this screen happens in LoadFram.
	 */
	@Override
	protected void InitView() {

	}

	/**
	 * The three pager pages in adapter order (right page, middle page, left page); InitViewPager
	 * replaces this list with a fresh one.
	 */
	private List<View> listViews = new ArrayList<View>();
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * Pager page currently shown; setProviderName writes the provider title only when this is 0 or
	 * 1.
	 */
	private int currentItem = 1;
	private RelativeLayout playMainRly;
	private ListView playbillListView;

	/**
	 * Programme schedule of the current live station, refilled in place by the PlayBillUtil
	 * callback and shared by reference with playBillAdapter.
	 */
	private List<PlayBillMode> playBill = new ArrayList<PlayBillMode>();

	private View playbillLine;

	private TextView proNameTxt;

	private PlayBoxAdapter boxAdapter;
	/**
	 * One page of the current column's songs; boxAdapter holds this same list, so it is always
	 * cleared and refilled in place rather than replaced.
	 */
	private ArrayList<SingleSong> songlist = new ArrayList<SingleSong>();

	private XListView1 curMusicList;

	/**
	 * True while a user seek is pending; setPlaySchedule then moves the bar only once the reported
	 * position maps to setProgress.
	 */
	private boolean songSeekFlag = false;
	private int setProgress = 0;
	/**
	 * Zero-based page of the column list loaded from the server, 20 songs per page.
	 */
	private int pageIndex = 0;
	/**
	 * Subscription id and subscribed flag ("1" or otherwise) taken from the server's column or
	 * station details.
	 */
	private String subId = "-1";
	private String isSub = "";
	/**
	 * Index string the device reports for the current song, "-1" while unknown; matched against
	 * SingleSong.getIndex in findCurMusicId.
	 */
	private String curIndex = "-1";
	/**
	 * Total number of songs in the column as a string from the server's "count" value; drives
	 * paging and is sent with playSpecial.
	 */
	private String songCount = "";

	/**
	 * Position in songlist of the song treated as current; used to scroll the list, to step
	 * prev/next when local music plays on a remote device, and as the selected index in the play
	 * JSON.
	 */
	private int pressIndex = 0;
	/**
	 * Static bitmap read by handler message 801 to rebuild the blurred background.
	 */
	public static Bitmap bgBitmap;

	/**
	 * Mode last applied by setPlayMode, so a repeated call with the same mode skips redrawing the
	 * button.
	 */
	private String curMode = "";
	private String channelId = "";
	/**
	 * The underscore fields hold the values last applied to the screen; comparing them with each
	 * incoming snapshot decides whether something changed. Starting as empty strings makes the
	 * first non-empty URL or column count as a change.
	 */
	private String _curSongURL = "";
	private String _curColumnId = "";
	private String _curSongName = "";
	private String _curColumnName = "";
	private String _curProName = "";
	private String _curPlayLogo = "";
	private String _songId = "";
	private boolean _topicState = false;
	private boolean _commentState = false;

	private Drawable drawbg;

	private Button backImg;
	
	private PlayMsgInfoReceiver playMsgReceiver;

	private TextView songNameTxt;

	private Button wxShareImg;
	private Button dingyueImg;
	private Button favoriteImg;
	private Button commentImg;
	private PlayFavoriteUtil playFavorite;

	private SeekBar songSeekBar;
	private TextView currentTime;
	private TextView totalTime;

	private LyricView lyricView;
	private LinearLayout playNoLyricLly;
	private TextView playNoLyricTxt;

	private Button volumeImg;
	private Button preitemImg;
	private Button playpauseImg;
	private Button nextitemImg;
	private Button playmodeImg;
	private LinearLayout playmodeLly;

	private RelativeLayout volumeSeekbarRly;
	private SeekBar volumeSeekBar;

	// view1：左；view2 中，view3 右
	private View view1, view2, view3;

	/**
	 * Animated middle-page view that shows the artwork and is started or paused by
	 * updatePlayState.
	 */
	private PlayView mPlayView;

	/**
	 * Playback position in milliseconds used to pick the highlighted lyric line.
	 */
	private int curSongTime = 0;
	private String songLrc = "";
	private boolean isStart = false;

	/**
	 * Extra pixel spacing per lyric line, used in the offset formula of message 806.
	 */
	private int INTERVAL = 35;

	/**
	 * 1 for previous, 2 for next; PlayPreOrNext.onPostExecute reads this field rather than its own
	 * parameter.
	 */
	private int nextOrPre = -1;
	/**
	 * oldVolume is the volume just requested and volumeFlag marks that request as pending; the
	 * voice_seekbar branch of setImageUI waits for the device to report that value before it
	 * closes the wait dialog.
	 */
	private int oldVolume = 0;
	private boolean volumeFlag = false;
	/**
	 * Programme index currently highlighted; realTimePlayBill compares it with the freshly
	 * computed index.
	 */
	private int playbillIndex = 0;
	private int noDataIndex = 0;
	private String deviceId;

	private TextView commentNumTxt;

	/**
	 * is_pause is set after a local pause; is_zhibo is set once a live stream has been shown and
	 * makes the favourite button use the station calls.
	 */
	private boolean is_pause = false;
	private boolean is_zhibo = false;

	/**
	 * Latest playback snapshot; each broadcast replaces it wholesale, so readers always see the
	 * newest state.
	 */
	private SoundBoxInfo soundbox;
	private static final String TAG = "MPlayMainActivity";

	private ImageLoader2 imgLoader;

	private MyViewPager mPager;

	/**
	 * Builds the screen in a fixed order: background first, then widgets, receiver and pager,
	 * since the initial state update below calls setImageUI and mPlayView, which need those views.
	 */
	@Override
	protected void LoadFram() {
		setContentView(R.layout.play_page);
		playMainRly = (RelativeLayout) findViewById(R.id.play_main_rly);
		setBgImage(null);

		imageViews.add(0, (ImageView) findViewById(R.id.play_point_1));
		imageViews.add(1, (ImageView) findViewById(R.id.play_point_2));
		imageViews.add(2, (ImageView) findViewById(R.id.play_point_3));

		initWidgetUI();
		registBrocast();
		InitViewPager();
		
		play_back_btns = (RelativeLayout) findViewById(R.id.play_back_btns);
		play_back_btns.setOnClickListener(this);
		initFavoriteUtil();

		// The image loader is given mHandler, so its results are delivered on the UI thread queue.
		imgLoader = ImageLoader2.getInstance(this, mHandler);

		// Only local playback has a state available immediately; for a remote device the screen
		// starts in the no-song state and waits for the first broadcast.
		if (Constants.LOCAL_PLAY_FLAG.equals(getCurDeviceId())) {
			soundbox = DeviceInfoListener.getCurrentPlayInfo(getCurDeviceId());
		}
		// 本地初始化
		if (soundbox != null) {
			initVolume();
			updatePlayState(soundbox.getState());
			String columnId = soundbox.getColumnId();
			// A snapshot counts as playing only when both column id and current URL are present;
			// otherwise every control is disabled through noPlaySongInitUI.
			if (StringUtils.isNotEmpty(columnId)
					&& StringUtils.isNotEmpty(soundbox.getCurrUrl())) {
				if ("-1".equals(columnId)) {
					if (StringUtils.isEmpty(soundbox.getCurrUrl())) {
						noDataIndex = noDataIndex++;
						if (noDataIndex > 3 && StringUtils.isEmpty(_curSongURL)) {
							noPlaySongInitUI();
						}
					} else {
						noDataIndex = 0;
						updateZhiBoUI();
					}
				} else if ("-2".equals(soundbox.getColumnId()) && !"local".equals(Constants.curLocalMusic)) {
					// 单曲
					noDataIndex = 0;
					updateSingleSongUI();
				} else {
					// 列表
					noDataIndex = 0;
					updatePlayColumnUI();
				}
			} else {
				noPlaySongInitUI();
			}

		} else {
			noPlaySongInitUI();
		}

		// Listeners are attached after the initial state is drawn, so the setup above cannot
		// trigger click or seek callbacks.
		onClickEventListener();

		String devid = getCurDeviceId();
		// The device record is looked up only when the service has devices and an id is stored;
		// the remote tasks treat a null device as a failed command.
		if (FrameService.getDeviceList() != null && FrameService.getDeviceList().size() > 0 && devid != null) {
			device = FrameService.getCurrentDevice(devid, false);
		}

	}

	@Override
	protected void setId() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_dingyue_btn:
			onClickDingyue();
			break;
		case R.id.favorite_btn:
			onClickFavorite();
			break;
		case R.id.wxshare_img_btn:
			onClickWXShare();
			break;

		// 评论
		case R.id.comment_btn:
			// Opens the player activity single-top, so an instance already at the top of the stack
			// is reused.
			Intent intent = new Intent(this, MyPlayerActivitys.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			overridePendingTransition(0, com.dravovel.hfyt.R.anim.activity_close);
			break;
		case R.id.volume_btn:
			// 判断是否连接机器
			if (DeviceState.isDeviceState(MPlayMainActivity.this)) {
				// The popup's tag is "0" while hidden and "1" while shown; a null tag makes the
				// click do nothing. Opening it also reloads the current volume into the bar.
				if (volumeSeekbarRly != null && volumeSeekbarRly.getTag() != null) {
					if ("0".equals(volumeSeekbarRly.getTag().toString())) {
						volumeSeekbarRly.setVisibility(View.VISIBLE);
						volumeSeekbarRly.setTag("1");
						initVolume();
					} else {
						volumeSeekbarRly.setVisibility(View.GONE);
						volumeSeekbarRly.setTag("0");
					}
				}
			}
			break;
		case R.id.preitem_btn:
			// Previous needs more than one song. Three routes follow: local playback steps
			// MyPlayer and posts 811 after 6 s to close the wait dialog if no update arrives;
			// local music on a remote device (column id of at most two characters) steps
			// pressIndex here and sends a one-song list; any other remote case asks the device for
			// its previous item.
			if (songlist != null && songlist.size() > 1 && DeviceState.isDeviceState(MPlayMainActivity.this)) {
				nextOrPre = 1;
				// 显示加载中...
				if (!DialogUtils.isShowWaitDialog()) {
					DialogUtils.showWaitDialog(MPlayMainActivity.this, "加载中...", -1);
				}
				if (soundbox != null && soundbox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)) {
					MyPlayer.getInstance(this).mPreSong();
					mHandler.sendEmptyMessageDelayed(811, 6 * 1000);
				} else if (!soundbox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)
						&& Constants.curLocalMusic.equals("local")
						&& soundbox.getColumnId().length() <= 2) {
					deviceId = SharePreferenceDataUtil.getSharedStringData(MPlayMainActivity.this,
							"devid");

					// Wraps backwards: with 5 songs, pressIndex 0 becomes 4, and 3 becomes 2.
					if (pressIndex == 0) {
						pressIndex = songlist.size() - 1;
					} else {
						pressIndex -= 1;
					}
					Constants.curSong = songlist.get(pressIndex);
					new PlayList().execute();
					initPlayBackInfoUtil(deviceId);
				} else {
					new PlayPreOrNext().execute(nextOrPre);
				}
			}
			break;
		case R.id.playpause_btn:
			// Tag "1" means the button currently shows pause, i.e. playback is running, so a tap
			// pauses; any other tag starts playback.
			if (DeviceState.isDeviceState(MPlayMainActivity.this)) {
				if (playpauseImg != null && playpauseImg.getTag() != null) {
					String tag = playpauseImg.getTag().toString();
					// 显示加载中...
					if (!DialogUtils.isShowWaitDialog()) {
						DialogUtils.showWaitDialog(MPlayMainActivity.this, "加载中...", -1);
					}
					if (soundbox != null && soundbox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)) {
						if ("1".equals(tag)) {
							MyPlayer.getInstance(MPlayMainActivity.this).mPause();
							// 取消加载中...
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
							// A local pause closes the wait dialog at once and remembers the bar
							// position; a local play leaves the dialog for the next state update,
							// whose setImageUI call on the play button dismisses it.
							setProgress = songSeekBar.getProgress();
							is_pause = true;
						} else {
							// The third mPlay argument selects the source: "local" for music
							// stored on the phone, empty for streamed content.
							if (Constants.curLocalMusic.equals("local")) {
								MyPlayer.getInstance(MPlayMainActivity.this).mPlay(
										PlayRuntimeVariable.curPlayMode,
										PlayRuntimeVariable.currentPlayType,
										"local");
							} else {
								MyPlayer.getInstance(MPlayMainActivity.this).mPlay(
										PlayRuntimeVariable.curPlayMode,
										PlayRuntimeVariable.currentPlayType,
										"");
							}
						}
					} else {
						new PlayTask().execute(tag);
					}
				}
			}
			break;
		case R.id.nextitem_btn:
			// 判断是否连接机器
			if (DeviceState.isDeviceState(MPlayMainActivity.this)) {
				// Unlike the previous-song case, nextOrPre is set before the song count check.
				nextOrPre = 2;
				if (songlist != null && songlist.size() > 1) {
					// 显示加载中...
					if (!DialogUtils.isShowWaitDialog()) {
						DialogUtils.showWaitDialog(MPlayMainActivity.this, "加载中...", -1);
					}
					if (soundbox != null && soundbox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)) {
						MyPlayer.getInstance(this).mNextSong();
						mHandler.sendEmptyMessageDelayed(811, 6 * 1000);
					} else if (!soundbox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)
							&& Constants.curLocalMusic.equals("local")
							&& soundbox.getColumnId().length() <= 2) {
						deviceId = SharePreferenceDataUtil.getSharedStringData(MPlayMainActivity.this,
								"devid");
						// Wraps forwards: with 5 songs, pressIndex 4 becomes 0, and 1 becomes 2.
						if (pressIndex == songlist.size() - 1) {
							pressIndex = 0;
						} else {
							pressIndex += 1;
						}
						Constants.curSong = songlist.get(pressIndex);
						new PlayList().execute();
						initPlayBackInfoUtil(deviceId);
					} else {
						new PlayPreOrNext().execute(nextOrPre);
					}
				}
			}
			break;
		case R.id.playmode_btn:
			// Play mode cannot be changed for a live stream (column "-1") or when no device record
			// is known.
			if (soundbox != null && device != null && !"-1".equals(soundbox.getColumnId())) {
				if (DeviceState.isDeviceState(MPlayMainActivity.this)) {
					if (playmodeImg != null && playmodeImg.getTag() != null) {
						String tag = playmodeImg.getTag().toString();
						// 显示加载中...
						if (!DialogUtils.isShowWaitDialog()) {
							DialogUtils.showWaitDialog(MPlayMainActivity.this, "加载中...");
						}
						// Locally the mode is flipped here: tag "2" (loop icon shown) switches to
						// value 50 and draws the single-repeat icon, any other tag switches to 51
						// and draws the loop icon; remote devices go through ModelTask.
						if(soundbox != null && soundbox.getDeviceid().equalsIgnoreCase(Constants.LOCAL_PLAY_FLAG)){
							if(tag.equals("2")){
								PlayRuntimeVariable.curPlayMode = 50;
								setImageUI(playmodeImg, "0", 1);
							}else{
								PlayRuntimeVariable.curPlayMode = 51;
								setImageUI(playmodeImg, "1", 1);
							}
							
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
						}else{
							new ModelTask().execute(tag);
						}
					}
				}
			}
			break;
		case R.id.play_back_btns:
			finish();
			overridePendingTransition(0, com.dravovel.hfyt.R.anim.activity_close);
			break;
		case R.id.play_back_btn:
			finish();
			overridePendingTransition(0, com.dravovel.hfyt.R.anim.activity_close);
			break;

		default:
			break;
		}
	}

	// 下拉刷新
	@Override
	public void onRefresh(int id) {

		if (StringUtils.isNotEmpty(Constants.curColumnId)
				&& !"-1".equals(Constants.curColumnId)
				&& !"-2".equals(Constants.curColumnId)) {
			String devid = getCurDeviceId();

			if (pageIndex > 0) {
				pageIndex--;
			} else {
				pageIndex = 0;
			}
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(MPlayMainActivity.this, "加载中...", -1);
			}
			getSongListXQ(soundbox.getColumnId(), soundbox.getProviderCode(), devid, pageIndex);
		}
	}

	// 拉动加载更多
	@Override
	public void onLoadMore(int id) {
		if (StringUtils.isNotEmpty(Constants.curColumnId)
				&& !"-1".equals(Constants.curColumnId)
				&& !"-2".equals(Constants.curColumnId)) {
			String devid = getCurDeviceId();
			int count = 0;
			if (StringUtils.isNotEmpty(songCount)) {
				count = Integer.valueOf(songCount);
			}
			int pageCount;
			// Page count is the ceiling of count / 20: 45 songs give 3 pages, 40 give 2. An empty
			// count gives 0 pages, and pageIndex then becomes -1.
			if (count % 20 == 0) {
				// 20标识每页显示多少条！
				pageCount = count / 20;
			} else {
				pageCount = count / 20 + 1;
			}

			if (pageIndex < pageCount) {
				pageIndex++;
			} else {
				pageIndex = pageCount - 1;
			}

			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(MPlayMainActivity.this, "加载中...", -1);
			}
			// Tells initCurPlayList that this is a load-more result, so an empty page keeps the
			// current list instead of clearing it.
			is_onLoadMore = true;
			getSongListXQ(soundbox.getColumnId(), soundbox.getProviderCode(), devid, pageIndex);
		}
	}

	/**
	 * Looks up the header and transport widgets; setImageUI and the listeners dereference these
	 * fields, so this must run before either is used.
	 */
	private void initWidgetUI() {
		backImg = (Button) findViewById(R.id.play_back_btn);
		songNameTxt = (TextView) findViewById(R.id.song_name);
		proNameTxt = (TextView) findViewById(R.id.provider_name);
		wxShareImg = (Button) findViewById(R.id.wxshare_img_btn);
		dingyueImg = (Button) findViewById(R.id.play_dingyue_btn);
		favoriteImg = (Button) findViewById(R.id.favorite_btn);
		commentImg = (Button) findViewById(R.id.comment_btn);
		songSeekBar = (SeekBar) findViewById(R.id.songSeekBar);
		currentTime = (TextView) findViewById(R.id.current_time_txt);
		totalTime = (TextView) findViewById(R.id.total_time_txt);
		volumeImg = (Button) findViewById(R.id.volume_btn);
		preitemImg = (Button) findViewById(R.id.preitem_btn);
		playpauseImg = (Button) findViewById(R.id.playpause_btn);
		nextitemImg = (Button) findViewById(R.id.nextitem_btn);
		playmodeImg = (Button) findViewById(R.id.playmode_btn);
		playmodeLly = (LinearLayout) findViewById(R.id.playmode_lly);
		volumeSeekBar = (SeekBar) findViewById(R.id.voice_seekbar);
		volumeSeekbarRly = (RelativeLayout) findViewById(R.id.voice_seekbar_rly);
		commentNumTxt = (TextView)findViewById(R.id.play_comment_num_txt);
	}

	private void onClickEventListener() {
		backImg.setOnClickListener(this);
		wxShareImg.setOnClickListener(this);
		dingyueImg.setOnClickListener(this);
		favoriteImg.setOnClickListener(this);
		commentImg.setOnClickListener(this);
		volumeImg.setOnClickListener(this);
		preitemImg.setOnClickListener(this);
		playpauseImg.setOnClickListener(this);
		nextitemImg.setOnClickListener(this);
		playmodeImg.setOnClickListener(this);
		playmodeLly.setOnClickListener(this);
		songSeekBar.setOnSeekBarChangeListener(songSeekListener);
		// The volume percentage maths in volumeSeekListener and onKeyDown divide by this maximum
		// of 100.
		volumeSeekBar.setMax(100);
		volumeSeekBar.setOnSeekBarChangeListener(volumeSeekListener);

	}

	/**
	 * Creates the three-page pager (right, middle, left in adapter order) and opens it on the
	 * middle page.
	 */
	private void InitViewPager() {
		mPager = (MyViewPager) findViewById(R.id.m_vpager);

		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		listViews.add(mInflater.inflate(R.layout.play_right_page, null));
		listViews.add(mInflater.inflate(R.layout.play_meddle_page, null));
		listViews.add(mInflater.inflate(R.layout.play_left_page, null));

		mPager.setAdapter(new MyPagerAdapter(listViews));// 绑定适配器
		mPager.setCurrentItem(1);// 设置起始位置
		// 参数为1，表示ViewPager启动后默认看到的是第二页
		mPager.setFocusable(false);
		currentItem = 1;
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				if (volumeSeekbarRly.getVisibility() == View.VISIBLE) {
					volumeSeekbarRly.setVisibility(View.GONE);
					volumeSeekbarRly.setTag("0");
				}
				if (index == 2) {
					mPager.setCurrentItem(2);
					currentItem = 2;
					if (StringUtils.isNotEmpty(_curColumnName) && !"null".equals(_curColumnName)) {
						proNameTxt.setText(_curColumnName);
					} else {
						proNameTxt.setText("");
					}
					updatePlayList();
				} else if (index == 1) {
					mPager.setCurrentItem(1);
					currentItem = 1;
					if (device != null && !device.isOffLine() && 
							!"null".equals(_curProName) && !StringUtils.isEmpty(_curProName)) {
						proNameTxt.setText(_curProName);
					} else {
						proNameTxt.setText("");
					}
				} else if (index == 0) {
					mPager.setCurrentItem(0);
					currentItem = 0;
					proNameTxt.setText("");
					
					if (soundbox != null && soundbox != null) {
						if ("-1".equals(soundbox.getColumnId())) {
						} else {
						}
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// The view fields are numbered opposite to adapter order: view1 is the list page at index
		// 2 and view3 the lyric page at index 0.
		view1 = listViews.get(2);
		view2 = listViews.get(1);
		view3 = listViews.get(0);
		initPageLeft();
		initPageMiddle();
		initPageRight();
	}

	/**
	 * Configures the song list for pull-to-refresh and load-more with listener id 2, and records
	 * its scroll offsets when scrolling stops so updatePlayList can restore them.
	 */
	private void initPageLeft() {
		curMusicList = (XListView1) view1.findViewById(R.id.cur_music_list);
		curMusicList.setPullLoadEnable(true);
		curMusicList.setPullRefreshEnable(true);
		curMusicList.setNoreset(false);
		curMusicList.setXListViewListener(this, 2);
		curMusicList.setOnItemClickListener(new MulicListItemListener());
		curMusicList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					scrolledX = curMusicList.getScrollX();
					scrolledY = curMusicList.getScrollY();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		// The adapter is built over songlist itself, so refilling songlist and posting 804 is
		// enough to redraw the list.
		boxAdapter = new PlayBoxAdapter(this, songlist);

		curMusicList.setAdapter(boxAdapter);
	}

	/**
	 * Wraps the infoOperating image in a PlayView; setPlayImage later loads artwork into it and
	 * updatePlayState starts or pauses it.
	 */
	private void initPageMiddle() {

		LinearLayout layout = (LinearLayout)view2.findViewById(R.id.media_container);
		ImageView infoOperating  = (ImageView)view2.findViewById(R.id.infoOperating);
		mPlayView = new PlayView(this, infoOperating);
	}

	/**
	 * Sets up the lyric and description views of the right page; lyric text is 5 pixels smaller
	 * than the song title. The programme list and its divider are looked up on view1, the list
	 * page.
	 */
	private void initPageRight() {

		lyricView = (LyricView) view3.findViewById(R.id.play_mylyric);
		// The size is read from songNameTxt, so initWidgetUI must already have run.
		lyricView.setmTextSize((int) songNameTxt.getTextSize() - 5);
		playNoLyricLly = (LinearLayout) view3.findViewById(R.id.play_nolyric_lly);
		playNoLyricTxt = (TextView) view3.findViewById(R.id.play_nolyric_txt);
		playNoLyricTxt.setMovementMethod(ScrollingMovementMethod.getInstance());

		playbillLine = (View) view1.findViewById(R.id.playbill_list_line);
		playbillListView = (ListView) view1.findViewById(R.id.my_playbill_list);
		playBillAdapter = new PlayBillAdapter(this, playBill);
		playbillListView.setAdapter(playBillAdapter);

	}

	/**
	 * Receives state snapshots from the playback service; the registration is undone in onDestroy,
	 * so the two calls must stay paired.
	 */
	private void registBrocast() {
		playMsgReceiver = new PlayMsgInfoReceiver();
		IntentFilter infoFilter = new IntentFilter("android.playmsg.infos");
		registerReceiver(playMsgReceiver, infoFilter);
		
	}

	/**
	 * 没有歌曲信息和没有播放歌曲时, 初始化界面UI
	 */
	private void noPlaySongInitUI() {
		setImageUI(wxShareImg, "0", 0);
		setImageUI(preitemImg, "0", 0);
		setImageUI(nextitemImg, "0", 0);

		if (Constants.curMode.equals("repeat-single")) {
			setImageUI(playmodeImg, "0", 0);
		} else {
			setImageUI(playmodeImg, "1", 0);
		}
		setImageUI(songSeekBar, "0", 0);
		setImageUI(commentImg, "0", 0);
		setImageUI(favoriteImg, "0", 0);
		setImageUI(dingyueImg, "0", 0);
		setImageUI(playpauseImg, "0", 0);

	}

	/**
	 * Live stream state: share enabled; previous, next and seek disabled; flag "3" draws the grey,
	 * unclickable loop icon.
	 */
	private void updateZhiBoUI() {

		setImageUI(wxShareImg, "0", 1);

		setImageUI(preitemImg, "0", 0);
		setImageUI(nextitemImg, "0", 0);

		if (Constants.curMode.equals("repeat-single")) {
			setImageUI(playmodeImg, "0", 0);
		} else {
			setImageUI(playmodeImg, "3", 0);
		}
		setImageUI(songSeekBar, "0", 0);

		String devid = getCurDeviceId();

		// The rest runs only when the stream URL changes: it caches the new URL, fetches station
		// details asynchronously, clears the song list and starts the programme highlight check.
		if (!_curSongURL.equals(soundbox.getCurrUrl())) {
			is_zhibo = true;
			Constants.curSongUrl = soundbox.getCurrUrl();
			_curSongURL = soundbox.getCurrUrl();
			_curColumnId = soundbox.getColumnId();
			Constants.curColumnId = soundbox.getColumnId();

			PlayPageZhiBoXQ playZhibo = new PlayPageZhiBoXQ();
			playZhibo.setZhiBoListener(new PlayPageZhiBoXQ.PlayZhiBoListener() {

				// Runs when the station details arrive: stores them globally, requests the topic,
				// fills the live page and checks the favourite state if a user is logged in.
				@Override
				public void setZhiboInfo(ZhiBo zhibo) {
					Constants.curZhiBo = zhibo;
					Constants.curProName = zhibo.getProviderName();
					_curProName = zhibo.getProviderName();
					getTopicInfo(zhibo);
					updateLocalLive(zhibo);
					if (Constants.userMode != null && Constants.isLogin) {
						isClickZhiBoFavorite();
					}
				}
			});
			playZhibo.sendZhiBo(soundbox.getCurrUrl(), devid);
			setImageUI(favoriteImg, "0", 1);
			setImageUI(commentImg, "0", 0);
			songlist.clear();
			Message msg = new Message();
			msg.what = 804;
			mHandler.sendMessage(msg);
			realTimePlayBill();
		}
	}

	/**
	 * 更新歌曲的UI
	 */
	private void updateSingleSongUI() {
		curIndex = soundbox.getIndex();
		if("local".equals(Constants.curLocalMusic)){
			setImageUI(wxShareImg, "0", 0);
		}else{
			setImageUI(wxShareImg, "1", 1);
		}
		setImageUI(preitemImg, "0", 0);
		setImageUI(nextitemImg, "0", 0);

		// In single-repeat mode the subscription button is also disabled.
		if (soundbox.getPlaymode().equals("repeat-single")) {
			setImageUI(playmodeImg, "0", 1);
			setImageUI(dingyueImg, "0", 0);
		} else {
			setImageUI(playmodeImg, "1", 1);
		}

		String devid = getCurDeviceId();
		if (isLocalSong(soundbox.getCurrUrl())) {
			setImageUI(commentImg, "0", 0);
		}

		// Both song lists are cleared on every update, even when the URL is unchanged, because a
		// single song has no list to show.
		Constants.curSongList.clear();
		songlist.clear();
		Message msg = new Message();
		msg.what = 804;
		mHandler.sendMessage(msg);
		if (!_curSongURL.equals(soundbox.getCurrUrl())) {
			Constants.curSongUrl = soundbox.getCurrUrl();
			_curSongURL = soundbox.getCurrUrl();
			_curColumnId = soundbox.getColumnId();
			_songId = soundbox.getSongId();
			Constants.curColumnId = soundbox.getColumnId();
			// Names from the local player are used as given; names from a remote device are
			// URL-decoded with MPlayUtil.urlDecode first.
			if (soundbox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)) {
				Constants.curColumnName = soundbox.getColumnName();
				_curColumnName = soundbox.getColumnName();
				Constants.curProName = soundbox.getProviderName();
				_curProName = soundbox.getProviderName();
			} else {
				Constants.curColumnName = MPlayUtil.urlDecode(soundbox.getColumnName());
				_curColumnName = MPlayUtil.urlDecode(soundbox.getColumnName());
				Constants.curProName = MPlayUtil.urlDecode(soundbox.getProviderName());
				_curProName = MPlayUtil.urlDecode(soundbox.getProviderName());
			}
			Constants.curProCode = soundbox.getProviderCode();
			setProviderName();
			// Locally the title comes from Constants.curSongName; for a remote device the name and
			// artwork are fetched by initPlayBackInfoUtil.
			if (soundbox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)) {
				Message msg2 = new Message();
				msg2.what = 803;
				Bundle data = msg2.getData();
				data.putString("songName", Constants.curSongName);
				mHandler.sendMessage(msg2);
			} else {
				initPlayBackInfoUtil(devid);
			}
			// 是否收藏过
			if(Constants.isLogin && Constants.userMode != null){
				playFavorite.checkFavorite(Constants.curProCode, soundbox.getSongId());
			}else{
				setImageUI(favoriteImg, "0", 1);
			}
		}
		// Enabling the seek bar with clickState 1 calls setPlaySchedule, so the progress display
		// is refreshed on every snapshot.
		setImageUI(songSeekBar, "1", 1);
		setImageUI(commentImg, "0", 1);

		getCommentList();

	}

	/**
	 * 更新歌曲列表
	 */
	private void updatePlayColumnUI() {

		curIndex = soundbox.getIndex();
		channelId = soundbox.getChannelId();

		// Sharing is disabled for single songs played locally and for any local music.
		if((soundbox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG) 
				&& "-2".equals(soundbox.getColumnId()))){
			setImageUI(wxShareImg, "0", 0);
		}else if(Constants.curLocalMusic.equals("local")){
			setImageUI(wxShareImg, "0", 0);
		}else{
			setImageUI(wxShareImg, "1", 1);
		}
		setImageUI(preitemImg, "1", 1);
		setImageUI(nextitemImg, "1", 1);
		if (soundbox.getPlaymode().equals("repeat-single")) {
			setImageUI(playmodeImg, "0", 1);
		} else {
			setImageUI(playmodeImg, "1", 1);
		}
		String devid = getCurDeviceId();

		if (!_curColumnId.equals(soundbox.getColumnId())) {
			// A column id of at most two characters together with curLocalMusic "local" means
			// local music; its list already sits in Constants.curSongList, so it is copied rather
			// than fetched. Example: column "-2" has length 2.
			if (soundbox.getColumnId().length() <= 2 && "local".equals(Constants.curLocalMusic)) {
				setImageUI(dingyueImg, "0", 0);
				setImageUI(favoriteImg, "0", 0);
				songlist.clear();
				songlist.addAll(Constants.curSongList);
				// The current song is found by play URL; if several entries share the URL, the
				// last one wins.
				for (int i = 0; i < songlist.size(); i++) {
					if(songlist.get(i) != null && StringUtils.isNotEmpty(songlist.get(i).getPlayUrl())){
						String tempUrl = songlist.get(i).getPlayUrl();
						String curUrl = soundbox.getCurrUrl();
						if (tempUrl.equals(curUrl)) {
							pressIndex = i;
							curIndex = i + "";
						}
					}
				}
				if(StringUtils.isNotEmpty(curIndex)){
					boxAdapter.setCurIndex(curIndex);
				}
				
				Message msg = new Message();
				msg.what = 804;
				mHandler.sendMessage(msg);
			} else {
				// Server columns store the new id and fetch the current page; initCurPlayList
				// fills the list when the reply arrives.
				Constants.curColumnId = soundbox.getColumnId();
				_curColumnId = soundbox.getColumnId();
				getSongListXQ(_curColumnId, soundbox.getProviderCode(), devid, pageIndex);
			}
		}

		// After a server column reload _curColumnId already matches, so this block then runs only
		// for a URL change; the local-music branch leaves _curColumnId untouched, so it always
		// enters here.
		if (!_curColumnId.equals(soundbox.getColumnId())
				|| !_curSongURL.equals(soundbox.getCurrUrl())) {
			_curSongURL = soundbox.getCurrUrl();
			_curColumnId = soundbox.getColumnId();
			_songId = soundbox.getSongId();
			Constants.curColumnId = soundbox.getColumnId();
			if (soundbox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)) {
				Constants.curColumnName = soundbox.getColumnName();
				_curColumnName = soundbox.getColumnName();
				Constants.curProName = soundbox.getProviderName();
				_curProName = soundbox.getProviderName();
			} else {
				Constants.curColumnName = MPlayUtil.urlDecode(soundbox.getColumnName());
				_curColumnName = MPlayUtil.urlDecode(soundbox.getColumnName());
				Constants.curProName = MPlayUtil.urlDecode(soundbox.getProviderName());
				_curProName = MPlayUtil.urlDecode(soundbox.getProviderName());
			}
			Constants.curProCode = soundbox.getProviderCode();
			setProviderName();

			// When the provider title shows the user's own favourites, the song is matched to its
			// entry in Constants.curSongLists by song or favourite id plus URL, so later favourite
			// calls use that entry's album and provider.
			if(is_sc() && Constants.curSongLists != null && Constants.curSongLists.size() > 0){
				Constants.curSongs = null;
				
				for (int i = 0; i < Constants.curSongLists.size(); i++) {
					// 当前播放歌曲与收藏列表id相同，并且播放地址也相同-> 取得专辑id;
					if((_songId != null && (_songId.equals(Constants.curSongLists.get(i).getSongId()) 
							|| _songId.equals(Constants.curSongLists.get(i).getFavoriteId())))
								&& _curSongURL.equals(Constants.curSongLists.get(i).getPlayUrl())){
						_songId = Constants.curSongLists.get(i).getSongId();
						Constants.curSongs = Constants.curSongLists.get(i);
					}
				}
			}

			// Local playback has name and artwork in the snapshot and posts them directly; a
			// remote device is queried through initPlayBackInfoUtil.
			if (soundbox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)) {
				String songName = soundbox.getSongName();
				Message msg = new Message();
				msg.what = 803;
				msg.getData().putString("songName", songName);
				mHandler.sendMessage(msg);

				Message msg2 = new Message();
				msg2.what = 805;
				Bundle data2 = msg2.getData();
				data2.putString("picUrl", soundbox.getSongPicUrl());
				mHandler.sendMessage(msg2);

			} else {
				initPlayBackInfoUtil(devid);
			}

			// Local music played on the phone cannot be marked as a favourite.
			if (soundbox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)
					&& "local".equals(Constants.curLocalMusic)) {
				setImageUI(favoriteImg, "0", 0);
			}
			
			updatePlayList();

			getCommentList();

		}
		setImageUI(songSeekBar, "1", 1);
		setImageUI(commentImg, "0", 1);

	}

	/**
	 * 是否搜藏
	 * @return
	 */
	public boolean is_sc() {
		if (proNameTxt.getText().toString().length() >= 3) {
			if(Constants.userMode != null){
				if(proNameTxt.getText().toString().substring(0, proNameTxt.getText().toString().length() - 3)
						.equals(Constants.userMode.getNickName())){
					return true;
				}else{
					return false;
				}
			}else{
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 设置图片和控件状态
	 * 
	 * @param view
	 * @param flag
	 * @param clickState
	 */
	private void setImageUI(View view, String flag, int clickState) {
		switch (view.getId()) {
		case R.id.songSeekBar:
			// When enabled, the bar is driven from the snapshot; when disabled, times reset to
			// "00:00:00" and the bar is cleared and locked.
			if (clickState == 1) {
				setPlaySchedule();
			} else {
				currentTime.setText("00:00:00");
				totalTime.setText("00:00:00");
				songSeekBar.setProgress(0);
				songSeekBar.setEnabled(false);
			}
			break;
		case R.id.playmode_lly:
		case R.id.playmode_btn:
			// Enabled states go through setPlayMode, which skips redrawing an unchanged mode.
			// Disabled states set tag and icon directly: tag "2" with the loop icon, tag "1" with
			// the single-repeat icon, or the grey icon for any other flag.
			if (clickState == 1) {
				if ("1".equals(flag)) {
					Constants.curMode = "repeat";
					playmodeImg.setClickable(true);
					playmodeLly.setClickable(true);
					setPlayMode("repeat");
				} else if ("0".equals(flag)) {
					Constants.curMode = "repeat-single";
					playmodeImg.setClickable(true);
					playmodeLly.setClickable(true);
					setPlayMode("repeat-single");
				}

			} else {
				if ("1".equals(flag)) {
					Constants.curMode = "repeat";
					playmodeImg.setTag("2");
					playmodeImg.setBackgroundResource(R.drawable.play_loop_btn);
					playmodeImg.setClickable(false);
					playmodeLly.setClickable(false);
				} else if ("0".equals(flag)) {
					Constants.curMode = "repeat-single";
					playmodeImg.setTag("1");
					playmodeImg.setBackgroundResource(R.drawable.play_single_btn);
					playmodeImg.setClickable(false);
					playmodeLly.setClickable(false);
				} else {
					Constants.curMode = "repeat";
					playmodeImg.setBackgroundResource(R.drawable.play_loop_glay);
					playmodeImg.setClickable(false);
					playmodeLly.setClickable(false);
				}

			}
			break;

		case R.id.play_dingyue_btn:
			if (clickState == 1) {
				if ("1".equals(flag)) {
					dingyueImg.setBackgroundResource(R.drawable.play_dy_select);
					dingyueImg.setEnabled(true);
				} else {
					dingyueImg.setBackgroundResource(R.drawable.play_dy_no_select);
					dingyueImg.setEnabled(true);
				}
			} else {
				dingyueImg.setBackgroundResource(R.drawable.play_dy_no_click);
				dingyueImg.setEnabled(false);
			}
			break;

		case R.id.favorite_btn:
			if (clickState == 1) {
				// The favourite tag mirrors the drawn state and is read by onClickFavorite to
				// choose between adding and cancelling.
				if ("1".equals(flag)) {
					favoriteImg.setBackgroundResource(R.drawable.play_favorite_select);
					favoriteImg.setEnabled(true);
					favoriteImg.setTag("1");
				} else {
					favoriteImg.setBackgroundResource(R.drawable.play_favorite_no_select);
					favoriteImg.setEnabled(true);
					favoriteImg.setTag("0");
				}
			} else {
				favoriteImg.setBackgroundResource(R.drawable.play_favorite_no_click);
				favoriteImg.setEnabled(false);
				favoriteImg.setTag("0");
			}
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			break;

		case R.id.wxshare_img_btn:
			if (clickState == 1) {
				wxShareImg.setBackgroundResource(R.drawable.play_share);
				wxShareImg.setEnabled(true);
			} else {
				wxShareImg.setBackgroundResource(R.drawable.shareon);
				wxShareImg.setEnabled(false);
			}
			break;
		// Toggles the volume popup in the same way as the click handler.
		case R.id.volume_btn:
			// 判断是否连接机器
			if (DeviceState.isDeviceState(MPlayMainActivity.this)) {
				if (volumeSeekbarRly != null && volumeSeekbarRly.getTag() != null) {
					if ("0".equals(volumeSeekbarRly.getTag().toString())) {
						volumeSeekbarRly.setVisibility(View.VISIBLE);
						volumeSeekbarRly.setTag("1");
						initVolume();
					} else {
						volumeSeekbarRly.setVisibility(View.GONE);
						volumeSeekbarRly.setTag("0");
					}
				}

			}
			break;
		case R.id.preitem_btn:
			if (clickState == 1) {
				preitemImg.setBackgroundResource(R.drawable.move_previous_btn_def);
				preitemImg.setEnabled(true);
			} else {
				preitemImg.setBackgroundResource(R.drawable.pre_song_press);
				preitemImg.setEnabled(false);
			}
			// 取消加载中...
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			break;
		case R.id.playpause_btn:
			if (clickState == 1) {
				playpauseImg.setEnabled(true);
				if ("1".equals(flag)) {
					playpauseImg.setTag("1");
					playpauseImg.setBackgroundResource(R.drawable.playpause_style);
				} else {
					playpauseImg.setTag("0");
					playpauseImg.setBackgroundResource(R.drawable.playplay_style);
				}
			} else {
				playpauseImg.setEnabled(false);
			}
			// 取消加载中...
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			break;
		case R.id.nextitem_btn:
			if (clickState == 1) {
				nextitemImg.setBackgroundResource(R.drawable.move_next_btn_def);
				nextitemImg.setEnabled(true);
			} else {
				nextitemImg.setBackgroundResource(R.drawable.next_song_press);
				nextitemImg.setEnabled(false);
			}
			// 取消加载中...
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			break;
		case R.id.voice_seekbar:
			if (volumeSeekbarRly.getVisibility() == View.VISIBLE && volumeSeekBar != null) {
				// The snapshot volume is parsed as a double and truncated, e.g. "37.0" gives 37.
				int currentVolume = (int) Double.parseDouble(soundbox.getVolume());
				// While a volume change is pending, the bar is updated and the dialog closed only
				// once the device reports exactly the requested value; otherwise the bar simply
				// follows the snapshot.
				if (volumeFlag) {
					if (oldVolume == currentVolume) {
						volumeSeekBar.setProgress(currentVolume);
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
						volumeFlag = false;
					}
				} else {
					volumeSeekBar.setProgress(currentVolume);
					volumeFlag = false;
				}

			}
			break;
		default:
			break;
		}
	}

	// 初始收藏实例
	private void initFavoriteUtil() {
		playFavorite = new PlayFavoriteUtil(this);
		playFavorite.setFavoriteListener(new PlayFavoriteUtil.FavoriteListener() {

			@Override
			public void favorite(boolean ret, int pos, String columnId) {
				if (ret) {
					// For column lists the list entry at pos is marked as favourite; live and
					// single-song ids have no list entry to mark.
					if (!"-2".equals(columnId) && !"-1".equals(columnId)) {
						SingleSong obj = songlist.get(pos);
						if (obj != null) {
							songlist.get(pos).setFavoriteId("-1");
							songlist.get(pos).setFavorite(true);
							
							Message msg = new Message();
							msg.what = 804;
							mHandler.sendMessage(msg);
						}
					}
					setImageUI(favoriteImg, "1", 1);
					// After a successful change, an online device is asked to resynchronise its
					// channels on a background thread.
					DeviceDisplay device = FrameService.getCurrentDevice(getCurDeviceId(), false);
					if (!device.offLine) {
						DyDataSync(getCurDeviceId());
					}
					Toast.makeText(MPlayMainActivity.this, "收藏成功！", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(MPlayMainActivity.this, "收藏失败！", Toast.LENGTH_SHORT).show();
				}

				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
			}

			@Override
			public void checkFavorite(boolean ret) {
				if (ret) {
					setImageUI(favoriteImg, "1", 1);
				} else {
					setImageUI(favoriteImg, "0", 1);
				}
			}

			@Override
			public void cancelFavorite(boolean ret, int pos, String columnId,String songId) {
				if (ret) {
					// The entry is located by song id, overriding pos; if no song id matches, the
					// pos passed in is used.
					if(songlist != null && songlist.size() > 0){
						for (int i = 0; i < songlist.size(); i++) {
							if(songlist.get(i).getSongId().equals(songId)){
								pos = i;
								break;
							}	
						}
					}
					if (!"-2".equals(columnId) && !"-1".equals(columnId)) {// 非我喜欢歌单
						 songlist.get(pos).setFavoriteId("-1");
						 songlist.get(pos).setFavorite(false);
						
						 Message msg = new Message();
						 msg.what=804;
						 mHandler.sendMessage(msg);
					}
					setImageUI(favoriteImg, "0", 1);
					DeviceDisplay device = FrameService.getCurrentDevice(getCurDeviceId(), false);
					if (!device.offLine) {
						DyDataSync(getCurDeviceId());
					}
					Toast.makeText(MPlayMainActivity.this, "已取消收藏！", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(MPlayMainActivity.this, "取消收藏失败！", Toast.LENGTH_SHORT).show();
				}

				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}

			}

			@Override
			public void favoriteZhiBo(boolean ret, String des) {
				if (ret) {
					// A description of "1" means the station is now a favourite; any other value
					// means it was removed.
					if (des.trim().equals("1")) {
						setImageUI(favoriteImg, "1", 1);
						Toast.makeText(MPlayMainActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
					} else {
						setImageUI(favoriteImg, "0", 1);
						Toast.makeText(MPlayMainActivity.this, "取消收藏！", Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(MPlayMainActivity.this, "收藏失败！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}


	/**
	 * Builds a blurred background: with null, the default artwork is decoded at half size
	 * (inSampleSize 2), copied as mutable ARGB_4444 and blurred; otherwise the given bitmap is
	 * copied and blurred. Message 802 then applies it.
	 */
	private void setBgImage(Bitmap bitmap) {
		if (bitmap == null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 2;
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.default_play, opts)
					.copy(Bitmap.Config.ARGB_4444, true);
			drawbg = new BitmapDrawable(getResources(), PlayUtil.blurBmp(MPlayMainActivity.this, bmp));
		} else {
			Bitmap bit = PlayUtil.blurBmp(MPlayMainActivity.this, bitmap.copy(Bitmap.Config.ARGB_4444, true));
			drawbg = new BitmapDrawable(getResources(), bit);
		}
		
		Message msg = new Message();
		msg.what = 802;
		mHandler.sendMessage(msg);
	}

	/**
	 * Only the exact state "PLAYING" draws the pause button and starts the animation; any other
	 * value, including empty, draws the play button and pauses it.
	 */
	public void updatePlayState(String state) {
		if (StringUtils.isNotEmpty(state) && state.equals("PLAYING")) {
			setImageUI(playpauseImg, "1", 1);

			if (!mPlayView.ismIsPlay()) {
				mPlayView.play();
			}
		} else {
			setImageUI(playpauseImg, "0", 1);

			if (mPlayView.ismIsPlay()) {
				mPlayView.pause();
			}
		}
	}

	/**
	 * True when the URL starts with the phone's local server address; an empty URL or empty
	 * address gives false.
	 */
	public boolean isLocalSong(String playUrl) {
		boolean isLocal = false;
		String localServerUrl = NetWorkUtil.getLocalServerUrl(this);
		if (StringUtils.isNotEmpty(playUrl) && StringUtils.isNotEmpty(localServerUrl)) {
			if (playUrl.startsWith(localServerUrl)) {
				isLocal = true;
			}
		}

		return isLocal;
	}

	/**
	 * 当前设备 id
	 */
	public String getCurDeviceId() {
		return SharePreferenceDataUtil.getSharedStringData(this, "devid");
	}

	/**
	 * 获取当前播放歌曲信息
	 * 
	 * @param deviceId
	 */
	public void initPlayBackInfoUtil(String deviceId) {

		DevicePlayBackInfoUtil playBackInfoUtil = new DevicePlayBackInfoUtil();
		playBackInfoUtil.getPlayInfo(deviceId);
		playBackInfoUtil.setPlayback(new DevicePlayBackInfoUtil.PlayBackListener() {
			@Override
			public void setDevicePlayInfo(PlaybackInfo pbi) {
				String songName = "";
				if (pbi != null && StringUtils.isNotEmpty(pbi.songName)) {
					songName = MPlayUtil.urlDecode(pbi.songName);
				}
				for (int i = 0; i < songlist.size(); i++) {
					if(songlist.get(i) != null && StringUtils.isNotEmpty(songlist.get(i).getPlayUrl())){
						String songNames = songlist.get(i).getSongName();
						// 在列表中有此歌曲；
						if (songNames.equals(songName)) {
							pressIndex = i;
							curIndex = i + "";
						}
					}
				}
				if(StringUtils.isNotEmpty(curIndex)){
					boxAdapter.setCurIndex(curIndex);
				}
				
				// An empty song name is still posted; message 803 ignores empty names.
				Message msgs = new Message();
				msgs.what = 814;
				mHandler.sendMessage(msgs);
				
				Message msg = new Message();
				msg.what = 803;
				msg.getData().putString("songName", songName);
				mHandler.sendMessage(msg);

				if (pbi != null) {
					Message msg2 = new Message();
					msg2.what = 805;
					Bundle data2 = msg2.getData();
					data2.putString("picUrl", pbi.picUrl);
					mHandler.sendMessage(msg2);
				}
			}

		});
	}

	/**
	 * 设置logo图
	 * 
	 * @param logoUrl
	 */
	public void setPlayImage(String logoUrl) {
		if (StringUtils.isNotEmpty(logoUrl) && !logoUrl.equals(_curPlayLogo)) {
			Constants.curPlayLogo = logoUrl;
			_curPlayLogo = logoUrl;
			
			mPlayView.setTag(logoUrl);
			imgLoader.addTask(this,logoUrl, mPlayView);
		}
	}

	/**
	 * 设置进度条
	 */
	public void setPlaySchedule() {
		if (soundbox != null && Double.parseDouble((soundbox.getPosition())) != 0) {
			String position = soundbox.getPosition();
			// The position may be fractional; it is cut at the dot, e.g. "125.6" gives 125 and
			// curSongTime 125000 ms.
			if (soundbox.getPosition().contains(".")) {
				position = soundbox.getPosition().substring(0, soundbox.getPosition().indexOf("."));
			}
			if (StringUtils.isNotEmpty(position)) {
				curSongTime = Integer.valueOf(position) * 1000;
			}
			
			// In single-repeat mode, during the first six seconds of a song, lyrics are reparsed
			// and repositioned (806) so they restart when the song loops.
			if (Integer.valueOf(position) < 6 && soundbox.getPlaymode().equals("repeat-single")) {
				Message msg = new Message();
				msg.what = 806;
				mHandler.sendMessage(msg);
			}
			
			// Time 0 is already past in uptime terms, so message 807 is handled as soon as the
			// queue reaches it, advancing the lyric scroll once per snapshot.
			mHandler.sendEmptyMessageAtTime(807, 0);
			
			int val = MPlayUtil.getSeekValue(Double.parseDouble(soundbox.getPosition()),
					Double.parseDouble(soundbox.getDuration()));
			
			currentTime.setText(TimerUtils.douToTime(Double.parseDouble(soundbox.getPosition())));
			totalTime.setText(TimerUtils.douToTime(Double.parseDouble(soundbox.getDuration())));
			
			// While a user seek is pending, the bar stays where the user left it until the
			// reported position maps to the requested value.
			if (songSeekFlag) {
				if (setProgress == val) {
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					songSeekFlag = false;
					songSeekBar.setProgress(val);
				}
			} else {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				songSeekFlag = false;
				songSeekBar.setProgress(val);
			}
		}
	}

	/**
	 * seek功能
	 */
	private class Forward extends AsyncTask<Double, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Double... params) {
			boolean suc = false;
			if (device != null) {
				suc = DeviceControlImpl.getInstance(getCurDeviceId()).seekPercentage(params[0]);
			} else {
				Log.i("luohl", "---> PlayActivity 快进：device is null...");
			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				Log.i("luohl", "---> PlayActivity 快进成功...");
			} else {
				// 取消加载中...
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				songSeekBar.setProgress(seekInitVal);
				Toast.makeText(MPlayMainActivity.this, "快进失败！", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

	/** 上一首、下一首异步任务处理 */
	public class PlayPreOrNext extends AsyncTask<Integer, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean suc = false;
			if (device != null) {
				if (params[0] == 1) {
					suc = DeviceControlImpl.getInstance(getCurDeviceId()).prevItem();
				} else if (params[0] == 2) {
					suc = DeviceControlImpl.getInstance(getCurDeviceId()).nextItem();
				}
			} else {
				Log.i("luohl", "---> 设置为null,上下曲失败...");
			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On success the list highlight is recomputed by message 804.
			if (nextOrPre == 1) {
				if (result) {
					if (boxAdapter != null) {
						Message msg = new Message();
						msg.what = 804;
						mHandler.sendMessage(msg);
					}
					Log.i("luohl", "---> PlayActivity 上曲成功！");
				}
			} else if (nextOrPre == 2) {
				if (result) {
					if (boxAdapter != null) {
						Message msg = new Message();
						msg.what = 804;
						mHandler.sendMessage(msg);
					}
					Log.i("luohl", "---> PlayActivity 下曲成功！");
				}
			}
		}
	}

	/**
	 * Parameter "1" (button shows pause) sends pause; any other value sends playpause. A null
	 * device returns false, which shows the failure toast.
	 */
	public class PlayTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			boolean suc = false;
			if (device != null) {
				if (params[0].equals("1")) {

					suc = DeviceControlImpl.getInstance(getCurDeviceId()).pause();
				} else {

					suc = DeviceControlImpl.getInstance(getCurDeviceId()).playpause();
				}
			}

			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (!result) {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				Toast.makeText(MPlayMainActivity.this, "操作失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Parameter "2" switches the device to single repeat, anything else to list repeat; a null
	 * device returns false without sending.
	 */
	public class ModelTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean suc = false;
			if (device == null)
				return suc;
			if (params[0].equals("2")) {

				suc = DeviceControlImpl.getInstance(getCurDeviceId()).repeatSingle();
			} else {

				suc = DeviceControlImpl.getInstance(getCurDeviceId()).repeatList();
			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On success the tag and icon flip to the new mode; on failure the icon for the
			// unchanged mode is redrawn.
			if (playmodeImg.getTag().equals("2")) {
				if (result) {
					playmodeImg.setTag("1");
					playmodeImg.setBackgroundResource(R.drawable.play_single_btn);
				} else {
					playmodeImg.setBackgroundResource(R.drawable.play_loop_btn);
				}
			} else {
				if (result) {
					playmodeImg.setTag("2");
					playmodeImg.setBackgroundResource(R.drawable.play_loop_btn);
				} else {
					playmodeImg.setBackgroundResource(R.drawable.play_single_btn);
				}
			}
		}
	}

	// 歌曲列表接口
	private void getSongListXQ(String columnId, String providerCode, String deviceId, int pageIndex) {

		RequestParam rp = new RequestParam();
		rp.setPid(columnId);
		rp.setProviderCode(providerCode);
		rp.setPageIndex(pageIndex + "");
		rp.setDevId(deviceId);
		this.pageIndex = pageIndex;

		AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
		albumUtil.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails() {
			@Override
			public void setAlbumDetails(JsonResult<SingleSong> jsonList, boolean isSuccess) {
				if (isSuccess) {
					if (jsonList != null) {
						initCurPlayList(jsonList);
					}
				}
			}
		});
		albumUtil.getAbumDetails(rp);

	}

	// 歌曲列表
	private void initCurPlayList(JsonResult<SingleSong> jr) {
		HashMap<String, String> retMap = jr.getRetMap();

		Constants.curColumnName = retMap.get("columnName");
		songCount = retMap.get("count");
		// Subscription is disabled for local playback; otherwise the button is set only when the
		// page is non-empty and carries a subscription flag.
		if (soundbox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)) {
			setImageUI(dingyueImg, "0", 0);
		} else {
			String subscribe = retMap.get("isSubscribe");

			if (jr.getList() != null && jr.getList().size() > 0) {

				if (StringUtils.isNotEmpty(subscribe)) {
					if ("1".equals(subscribe)) {
						subId = retMap.get("subscribeId");
						isSub = retMap.get("isSubscribe");
						setImageUI(dingyueImg, "1", 1);
					} else {
						subId = retMap.get("subscribeId");
						isSub = retMap.get("isSubscribe");
						setImageUI(dingyueImg, "0", 1);
					}
				}
			}
			subId = retMap.get("subscribeId");
		}
		
		
		// Each page replaces the list rather than appending to it. A load-more reply that is empty
		// keeps the current list; a normal reply always replaces it.
		if(is_onLoadMore){
			if(jr.getList() != null && jr.getList().size() != 0){
				songlist.clear();
				songlist.addAll(jr.getList());
				
				Constants.curSongList.clear();
				Constants.curSongList.addAll(jr.getList());
				
				for (int i = 0; i < songlist.size(); i++) {
					if(songlist.get(i) != null && songlist.get(i).getPlayUrl() != null 
							&& songlist.get(i).getPlayUrl().equals(soundbox.getCurrUrl())){
						pressIndex = i;
					}
				}
			}
			is_onLoadMore = false;
		}else{
			songlist.clear();
			songlist.addAll(jr.getList());
			
			Constants.curSongList.clear();
			Constants.curSongList.addAll(jr.getList());
			for (int i = 0; i < songlist.size(); i++) {
				if(songlist.get(i) != null && songlist.get(i).getPlayUrl() != null 
						&& songlist.get(i).getPlayUrl().equals(soundbox.getCurrUrl())){
					pressIndex = i;
				}
			}
		}
		// Posts the column description (813) to the lyric page.
		if(pressIndex > -1){
			Message message = new Message();
			message.what = 813;
			Bundle datas = message.getData();
			datas.putString("descriptions", retMap.get("descriptions"));
			mHandler.sendMessage(message);
		}
		
		Message msg = new Message();
		msg.what = 804;
		mHandler.sendMessage(msg);
		
		if (isFavorite()) {
			setImageUI(favoriteImg, "1", 1);
		} else {
			setImageUI(favoriteImg, "0", 1);
		}
	}

	/**
	 * Applies the loop or single-repeat icon and tag; an unrecognised mode string is drawn as loop
	 * and always redrawn.
	 */
	private void setPlayMode(String playMode) {
		if ("repeat".equals(playMode)) {
			if (!curMode.equals(playMode)) {
				curMode = playMode;
				playmodeImg.setTag("2");
				playmodeImg.setBackgroundResource(R.drawable.play_loop_btn);
			}
		} else if ("repeat-single".equals(playMode)) {
			if (!curMode.equals(playMode)) {
				curMode = playMode;
				playmodeImg.setTag("1");
				playmodeImg.setBackgroundResource(R.drawable.play_single_btn);
			}
		} else {
			curMode = playMode;
			playmodeImg.setTag("2");
			playmodeImg.setBackgroundResource(R.drawable.play_loop_btn);
		}
	}

	/**
	 * Returns the favourite flag of the list entry whose URL matches the snapshot's current URL;
	 * the last match wins, and an empty list gives false.
	 */
	private boolean isFavorite() {
		boolean isFavorite = false;
		if(songlist != null && songlist.size() > 0){
			for (int i = 0; i < songlist.size(); i++) {
				if (soundbox.getCurrUrl().equals(songlist.get(i).getPlayUrl())) {
					isFavorite = songlist.get(i).isFavorite();
				}
			}
		}
		return isFavorite;
	}

	// 滚动值不能保持的问题
	private int scrolledX;
	private int scrolledY;

	/**
	 * All view updates posted by this activity's callbacks and threads go through these numbered
	 * messages on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 801:
				setBgImage(bgBitmap);
				break;
			case 802:
				if (playMainRly != null) {
					playMainRly.setBackgroundDrawable(drawbg);
				}
				break;
			// Sets the title only when the name is non-empty and differs from the one shown, and
			// mirrors it into Constants.curSongName.
			case 803:
				String songName = msg.getData().getString("songName");
				if (StringUtils.isNotEmpty(songName)) {
					if (!_curSongName.equals(songName)) {
						Constants.curSongName = songName;
						_curSongName = songName;
						songNameTxt.setText(songName);
					}
				}
				break;
			case 804:
				// Finds the playing song by URL, last match wins; the index stays "-1" when
				// nothing matches, and pressIndex then becomes -1.
				String index = "-1";
				if(songlist != null){
					for (int i = 0; i < songlist.size(); i++) {
						String tempUrl = songlist.get(i).getPlayUrl();
						String curUrl = soundbox.getCurrUrl();
						if (tempUrl.equals(curUrl)) {
							index = i + "";
						}
					}
				}
				
				// When local music plays on a remote device, the adapter index and pressIndex are
				// left alone, because the prev/next and item handlers manage them in that mode.
				if (soundbox == null || soundbox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)
						|| !Constants.curLocalMusic.equals("local")
						|| soundbox.getColumnId().length() > 2) {
					boxAdapter.setCurIndex(index);
					if (StringUtils.isNotEmpty(index)) {
						pressIndex = Integer.valueOf(index);
					}
				}
				// Scrolls the list so the current song sits 20 pixels below the top.
				curMusicList.setSelectionFromTop(pressIndex, 20);
				boxAdapter.notifyDataSetChanged();
				break;
			case 805:
				String picUrl = msg.getData().getString("picUrl");
				setPlayImage(picUrl);
				break;
			case 806:

				// Parses songLrc and positions the lyric view. Example: if getSIZEWORD() returned
				// 20 and SelectIndex returned 3, the offset is 80 - 3 * (20 + 35 - 1) = -82.
				SerchLrc(songLrc);
				lyricView.SetTextSize((int) songNameTxt.getTextSize() - 5);

				lyricView.setOffsetY((float) 80 - lyricView.SelectIndex(curSongTime)
						* (lyricView.getSIZEWORD() + INTERVAL - 1));
				isStart = true;
				break;
			case 807:
				// Scrolling only starts after message 806 has loaded lyrics and set isStart.
				if (isStart) {
					lyricView.setOffsetY(lyricView.getOffsetY() - lyricView.SpeedLrc());
					lyricView.SelectIndex(curSongTime);
					lyricView.invalidate();
				}
				break;
			// Result of a subscription request made through PlayDingYueUtil: "add" or "cancel"
			// broadcasts the change, stores the new id and redraws the button; other values only
			// close the dialog.
			case 809:
				// 取消加载中...
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				Bundle data = msg.getData();
				String dyFlag = data.getString("dyflag");
				String id = data.getString("subId");
				if ("add".equals(dyFlag)) {
					sendZhiBoDyIntent(getCurDeviceId(), _curSongURL);
					isSub = "1";
					subId = id;
					setImageUI(dingyueImg, "1", 1);
				} else if ("cancel".equals(dyFlag)) {
					sendZhiBoDyIntent(getCurDeviceId(), _curSongURL);
					isSub = "0";
					subId = id;
					setImageUI(dingyueImg, "0", 1);
				}
				break;
			// Posted 1.5 s after a local seek to end the pending seek, so the bar follows playback
			// again.
			case 810:
				songSeekFlag = false;
				setProgress = 0;
				break;
			// Fallback that closes the wait dialog 6 s after a local prev/next if no state update
			// has done so.
			case 811:
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				break;
			// Shows the programme list with the programme airing now highlighted, or, when there
			// is no schedule, the description area alone.
			case 812:
				if (playBill != null && playBill.size() > 0) {
					curMusicList.setVisibility(View.GONE);
					playbillIndex = getCurPlayProgramIndex();
					playBillAdapter.setCurIndex(playbillIndex);
					playBillAdapter.notifyDataSetChanged();
					playNoLyricLly.setVisibility(View.VISIBLE);
					playbillListView.setVisibility(View.VISIBLE);
					lyricView.setVisibility(View.GONE);
					playbillLine.setVisibility(View.VISIBLE);
				} else {

					playNoLyricLly.setVisibility(View.VISIBLE);
					playbillListView.setVisibility(View.GONE);
					lyricView.setVisibility(View.GONE);
					playbillLine.setVisibility(View.GONE);
				}
				break;
			case 813:
				String descriptions = msg.getData().getString("descriptions");
				// A missing description, or the text "null", is shown as empty.
				if (descriptions == null || "".equals(descriptions)
						|| descriptions.equals("null")) {
					descriptions = "";
				}
				playNoLyricTxt.setText(descriptions);
				break;
			case 814:
				boxAdapter.notifyDataSetChanged();
				break;

			}
		}
	};

	/**
	 * 根据歌词内容取得相应点播
	 * 
	 * @param lrc
	 */
	public void SerchLrc(String lrc) {

		LyricView.read(lrc);
		lyricView.SetTextSize((int) songNameTxt.getTextSize() - 5);
		lyricView.setOffsetY(100);

	}

	/**
	 * Set by onLoadMore and cleared when initCurPlayList handles the reply.
	 */
	private boolean is_onLoadMore = false;

	/**
	 * The activity-level item listener is empty; the song list uses MulicListItemListener instead.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * Plays the tapped song. List positions are offset by one, so pos - 1 indexes songlist.
	 */
	private class MulicListItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {
			// 显示加载中...
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(MPlayMainActivity.this, "加载中...", -1);
			}

			// The song's own index string is what the remote playback command receives.
			int p = Integer.valueOf(songlist.get(pos - 1).getIndex());

			pressIndex = pos - 1;
			// Locally the global song state is set and MyPlayer plays the list on demand; the list
			// redraws through 804.
			if (soundbox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)) {
				
				Constants.curSongList.clear();
				Constants.curSongList.addAll(songlist);
				Constants.curSong = songlist.get(pos - 1);
				Constants.curColumnId = _curColumnId;
				Constants.curSongUrl = songlist.get(pos - 1).getPlayUrl();
				Constants.curSongName = songlist.get(pos - 1).getSongName();
				_songId = songlist.get(pos - 1).getSongId();
				MyPlayer.getInstance(MPlayMainActivity.this).mPlay(51, PlayRuntimeVariable.CurrentPlayType.ON_DEMAND, Constants.curLocalMusic);
				MyPlayer.getInstance(MPlayMainActivity.this).mPlay(51, PlayRuntimeVariable.CurrentPlayType.ON_DEMAND, Constants.curLocalMusic);
				Message msg = new Message();
				msg.what = 804;
				mHandler.sendMessage(msg);
			} else {
				deviceId = SharePreferenceDataUtil.getSharedStringData(MPlayMainActivity.this,
						"devid");

				// 判断是否连接机器
				if (DeviceState.isDeviceState(MPlayMainActivity.this)) {
					// Local music on a remote device is sent as a one-song list built from
					// Constants.curSong; other remote lists send the whole page with the tapped
					// song's index.
					if (!soundbox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)
							&& Constants.curLocalMusic.equals("local")
							&& soundbox.getColumnId().length() <= 2) {
						
						Constants.curSongList.clear();
						Constants.curSongList.addAll(songlist);
						Constants.curSong = songlist.get(pos - 1);
						Constants.curColumnId = _curColumnId;
						Constants.curSongUrl = songlist.get(pos - 1).getPlayUrl();
						Constants.curSongName = songlist.get(pos - 1).getSongName();
						_songId = songlist.get(pos - 1).getSongId();
						
						new PlayList().execute();
						initPlayBackInfoUtil(deviceId);
					} else {
						new PlayListSong().execute(p, 0);
					}
				}
			}

		}
	}
	
	/**
	 * Builds the JSON entry for one local song so a remote device can fetch it from the phone's
	 * local server.
	 */
	public String genJsonStr(SingleSong music) {
		String tempN = "";
		try {
			tempN = URLEncoder.encode(music.getSongName(), "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String path = music.getPlayUrl();
		// Example: "/storage/emulated/0/Music/a b.mp3" becomes "/sdcard/Music/a b.mp3"; the part
		// up to the first slash is dropped, giving "sdcard/Music/a b.mp3" after the server
		// address.
		if (path.contains("/storage/emulated/0/")) {
			String str = "/storage/emulated/0/";
			path = "/sdcard/" + path.substring(path.indexOf(str) + str.length());
		}
		
		String playUrl = NetWorkUtil.getLocalServerUrl(this)
				+ path.substring(path.indexOf("/") + "/".length());
		String url = playUrl.substring(0, playUrl.lastIndexOf("/") + 1);
		String name = playUrl.substring(playUrl.lastIndexOf("/") + 1);
		// Only the file name is encoded, with "+" turned into "%20", so "a b.mp3" becomes
		// "a%20b.mp3" and the directory part stays readable.
		try {
			name = URLEncoder.encode(name, "UTF-8");
			name = name.replaceAll("\\+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		playUrl = url + name;
		
		// The object is concatenated by hand with index fixed at 1; songId is written without
		// quotes and the name is URL-encoded.
		int index = 1;
		String reStr = "{";
		reStr += "\"songId\":" + music.getSongId() + ",";
		reStr += "\"index\":" + index + ",";
		reStr += "\"songName\":" + "\"" + tempN + "\"" + ",";
		reStr += "\"playUrl\":" + "\"" + playUrl + "\"" + ",";
		reStr += "\"picUrl\":" + "\"" + music.getPicUrl() + "\"";
		reStr += "}";
		return reStr;
	}

	// 播放异步处理
	public class PlayList extends AsyncTask<Integer, Void, Boolean> {
		@Override
		protected void onPreExecute() {

			// 歌曲列表json结构
			songsJson = "{\"con\":[" + genJsonStr(Constants.curSong) + "]}";
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			String zN = "";
			String pN = "";
			try {
				zN = URLEncoder.encode("本地音乐", "utf-8");
				pN = URLEncoder.encode("本地音乐", "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// deviceId is the field set by the caller just before execute().
			return DeviceControlImpl.getInstance(deviceId).playSpecial("-1", pN, "-2", zN, songsJson, 1, 0, "1");

		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (!result) {
				DialogShow.showMessage(MPlayMainActivity.this, "播放失败");
			}
			super.onPostExecute(result);
		}
	}

	// 播放异步处理
	public class PlayListSong extends AsyncTask<Integer, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			songsJson = getSongJson();
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean suc = false;
			if (device != null) {

				String pN = "";
				String zN = "";
				try {
					pN = URLEncoder.encode(Constants.curProName, "utf-8");
					zN = URLEncoder.encode(Constants.curColumnName, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if(songlist != null){
					int nSubId = 0;
					// A subscription id that is not numeric is treated as 0; a positive id plays
					// through the subscribed channel instead of the column.
					if(StringUtils.isNotEmpty(subId)){
						try {
							nSubId = Integer.valueOf(subId);
						} catch (NumberFormatException e) {
							nSubId = 0;
						}
					}
					
					if (nSubId > 0) {
						suc = DeviceControlImpl.getInstance(getCurDeviceId()).playDingyueSpecial(channelId, params[0], params[1]);
					} else {
						suc = DeviceControlImpl.getInstance(getCurDeviceId()).playSpecial(
								Constants.curProCode, pN, Constants.curColumnId,
								zN, songsJson, params[0], params[1], songCount);
					}
					
				}
				
			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On success the entry at pressIndex is marked selected and all others unselected.
			if (result) {
				if(songlist != null){
					for (int i = 0; i < songlist.size(); i++) {
						if (pressIndex == i) {
							songlist.get(pressIndex).setSelect(true);
						} else {
							songlist.get(i).setSelect(false);
						}
					}
					
					Message msg = new Message();
					msg.what = 804;
					mHandler.sendMessage(msg);
				}
				
			}
			super.onPostExecute(result);
		}
	}

	// 获取歌曲列表json结构
	private String songsJson;

	/**
	 * Builds the page JSON with pressIndex as the selected entry.
	 */
	private String getSongJson() {
		String songsJson = PlayJsonUtil.getPlayJson(songlist, pressIndex);
		return songsJson;
	}

	/*
	 * 为播放页面初始化从主页点击进入传递过来的播放服务器的名字
	 */
	private void setProviderName() {
		String pName = soundbox.getProviderName();

		if (currentItem == 1) {
			if (StringUtils.isNotEmpty(pName)) {
				proNameTxt.setText(pName);
			} else {
				proNameTxt.setText("");
			}
		} else if (currentItem == 0) {
			if (StringUtils.isNotEmpty(pName)) {
				proNameTxt.setText(pName);
			} else {
				proNameTxt.setText("");
			}
		}
	}

	/**
	 * Handles user seeks on the song bar.
	 */
	private SeekBar.OnSeekBarChangeListener songSeekListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar seekBar) {

			String dId = SharePreferenceDataUtil.getSharedStringData(MPlayMainActivity.this, "devid");
			DeviceDisplay deviceDisplay = FrameService.getCurrentDevice(dId, false);
			// An offline device first has its bar returned to the starting position.
			if (deviceDisplay != null && deviceDisplay.isOffLine()) {
				songSeekBar.setProgress(seekInitVal);
			}

			if (soundbox != null) {
				// 判断是否连接机器
				if (DeviceState.isDeviceState(MPlayMainActivity.this)) {

					if (!DialogUtils.isShowWaitDialog()) {
						DialogUtils.showWaitDialog(MPlayMainActivity.this, "加载中...", -1);
					}

					int val = seekBar.getProgress();
					// The seek is sent only when TimerUtils.isRepeatTooShort() returns true;
					// otherwise the wait dialog stays up and the bar stays where the user dropped
					// it.
					if (TimerUtils.isRepeatTooShort()) {
						setProgress = val;
						double temp = val;
						songSeekBar.setProgress(val);
						// Local playback seeks MyPlayer directly and clears the pending flag after
						// 1.5 s; a remote device seeks through Forward.
						if (soundbox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)) {
							MyPlayer.getInstance(MPlayMainActivity.this).mSeekTo(val, false);
							mHandler.sendEmptyMessageDelayed(810, 1500);
						} else {
							new Forward().execute(temp);
						}
						songSeekFlag = true;
					}
				}
			} else {
				// 当没有连接机器or本地还没有歌曲时，恢复进度条位置
				songSeekBar.setProgress(seekInitVal);
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			seekInitVal = seekBar.getProgress();
		}

		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}
	};

	/** 音量SeekBar */
	private SeekBar.OnSeekBarChangeListener volumeSeekListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Converts progress to a percentage; with the maximum of 100 set at startup the value
			// is unchanged.
			int volume = volumeSeekBar.getProgress() * 100 / volumeSeekBar.getMax();
			volumeSeekBar.setProgress(volume);
			
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(MPlayMainActivity.this, "加载中...", -1);
			}
			volumeFlag = true;
			oldVolume = volume;
			if (soundbox != null && soundbox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)) {
				AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				// Maps the percentage onto the music stream range, e.g. 60% of a stream maximum of
				// 15 gives 9.
				int vol = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)*volume/100;
				audio.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
			} else {
				new SetVoice().execute(volume);
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			Log.i(TAG, "onStartTrackingTouch");
		}

		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		}
	};

	/**
	 * 页面适配器
	 * 
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}
	}

	// 播放服务接收的广播
	private class PlayMsgInfoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			try {
				soundbox = (SoundBoxInfo) intent.getSerializableExtra("info");
				// Snapshots for other devices are ignored, and any exception in handling is
				// swallowed, leaving the screen as it was.
				if (soundbox.getDeviceid().equals(getCurDeviceId()) && soundbox != null) {
					
					initVolume();

					updatePlayState(soundbox.getState());
					
					String columnId = soundbox.getColumnId();

					// Same routing as LoadFram, except that a snapshot without column or URL
					// changes nothing here instead of disabling the controls.
					if (StringUtils.isNotEmpty(columnId)
							&& StringUtils.isNotEmpty(soundbox.getCurrUrl())) {

						if ("-1".equals(columnId)) {
							if (StringUtils.isEmpty(soundbox.getCurrUrl())) {
								noPlaySongInitUI();
							} else {
								updateZhiBoUI();
							}
						} else if ("-2".equals(soundbox.getColumnId())
								&& !"local".equals(Constants.curLocalMusic)) {
							// 单曲
							updateSingleSongUI();
						} else {
							// 列表
							updatePlayColumnUI();
						}
					}
				}
			} catch (Exception e) {
			}

		}

	}

	/**
	 * Broadcasts a subscription change for the device and stream URL on "android.playmsg.zhibo".
	 */
	private void sendZhiBoDyIntent(String deviceId, String playUrl) {
		Intent infoIntent = new Intent("android.playmsg.zhibo");
		infoIntent.putExtra("deviceId", deviceId);
		infoIntent.putExtra("playUrl", playUrl);

		sendBroadcast(infoIntent);
	}

	// 查找当前歌曲id
	public String findCurMusicId() {
		String id = "";
		if(songlist != null){
			for (int i = 0; i < songlist.size(); i++) {
				if (!"-1".equals(curIndex) && songlist.get(i).getIndex().equals(curIndex)) {
					id = songlist.get(i).getSongId();
				}
			}
		}
		return id;
	}

	/**
	 * Toggles the subscription: "1" is passed when currently subscribed and "0" otherwise. A live
	 * stream sends its own URL, a column sends its first song's URL, so a column needs a non-empty
	 * list. The result arrives as message 809.
	 */
	private void onClickDingyue() {

		if (StringUtils.isEmpty(subId)) {
			subId = "";
		}
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...", 5000);
		}
		if ("1".equals(isSub)) {
			if ("-1".equals(_curColumnId)) {
				PlayDingYueUtil.getInstance(this).deviceState("1",subId, _curColumnId,
						Constants.curColumnName, _curSongURL, Constants.curProCode, mHandler);
			} else {
				PlayDingYueUtil.getInstance(this).deviceState("1",subId, _curColumnId,
						Constants.curColumnName, songlist.get(0).getPlayUrl(), Constants.curProCode, mHandler);
			}

		} else {
			if ("-1".equals(_curColumnId)) {
				PlayDingYueUtil.getInstance(this).deviceState("0",subId, _curColumnId,
						Constants.curColumnName, _curSongURL, Constants.curProCode, mHandler);
			} else {
				PlayDingYueUtil.getInstance(this).deviceState("0",subId, _curColumnId,
						Constants.curColumnName, songlist.get(0).getPlayUrl(), Constants.curProCode, mHandler);
			}
		}

	}

	/**
	 * Shares the current song once a title has been shown, using the song id found through
	 * curIndex.
	 */
	private void onClickWXShare() {

		if (!"".equals(_curSongName)) {
			String musicid = findCurMusicId();
			PlayWxShareUtil.getInstance(this).wxShare(Constants.curProCode, _curColumnId,
					musicid, _curSongName, Constants.curPlayLogo, Constants.curSongUrl, "",
					Constants.curPlayLogo, Constants.curSongName, Constants.curSongUrl,Constants.curColumnName);
		}
	}

	/**
	 * Adds or removes a favourite for the logged-in user; without a login, a dialog offers the
	 * login screen.
	 */
	private void onClickFavorite() {
		if (Constants.isLogin && Constants.userMode != null) {
			String tag = favoriteImg.getTag().toString();
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(this, "加载中...", -1);
			}
			// Lists pass curIndex minus one, e.g. "5" gives 4; live and single songs pass 0.
			int index = 1;
			if ("-1".equals(_curColumnId) || "-2".equals(_curColumnId)) {
				index = 0;
			} else {
				if (StringUtils.isNotEmpty(curIndex)) {
					index = Integer.valueOf(curIndex) - 1;
				}
			}

			// Tag "1" means the item is already a favourite, so the tap cancels it; a live station
			// uses favoriteZhiBo in both cases.
			if ("1".equals(tag)) {
				if (is_zhibo) {
					playFavorite.favoriteZhiBo(Constants.userMode.getPhone(),
							Constants.curZhiBo.getPlayUrl(), Constants.curZhiBo.getId(),
							Constants.curZhiBo.getName(), Constants.curZhiBo.getLogoUrl());
				} else {
					// Songs played from the user's own favourites use the album and provider
					// stored for that favourite entry.
					if (is_sc() && Constants.curSongs != null) {
						playFavorite.cancelFavoriteSong(index, Constants.curSongs.getAlbumId(),
								Constants.curSongs.getProviderCode(), _songId);
					} else {
						playFavorite.cancelFavoriteSong(index, _curColumnId, Constants.curProCode,_songId);
					}
				}
			} else {
				if (is_zhibo) {
					playFavorite.favoriteZhiBo(Constants.userMode.getPhone(),
							Constants.curZhiBo.getPlayUrl(), Constants.curZhiBo.getId(),
							Constants.curZhiBo.getName(), Constants.curZhiBo.getLogoUrl());
				} else {
					
					if (is_sc() && Constants.curSongs != null) {
						playFavorite.favoriteSong(0, Constants.curSongs.getAlbumId(), Constants.curSongs
								.getProviderCode(), Constants.curSongs.getProviderName(), Constants.curSongs.getAlbumName(), _songId,
										Constants.curSongs.getSongName(), _curSongURL, Constants.curPlayLogo);
					} else {
						playFavorite.favoriteSong(index, _curColumnId, Constants.curProCode,
								Constants.curProName, Constants.curColumnName, _songId,
								Constants.curSongName, _curSongURL, Constants.curPlayLogo);
					}
				}
			}
		} else {
			final LoginInfoDialog loginDialog = new LoginInfoDialog(this, "请先登录！");
			loginDialog.show();
			loginDialog.setOnLoginDialogClickListener(
					new com.dravovel.hfyt.view.LoginInfoDialog.OnLoginDialogClickListener() {

						@Override
						public void onClickConfirmListener() {
							Intent intent2 = new Intent();
							intent2.setClass(MPlayMainActivity.this, LoginActivity.class);
							startActivity(intent2);
							loginDialog.dismiss();
						}

						@Override
						public void onClickCancel() {
							loginDialog.dismiss();
						}
					});
		}
	}

	/**
	 * Asks the device to resynchronise its channels on a background thread without waiting for the
	 * result.
	 */
	private void DyDataSync(String deviceId) {
		new Thread(new Runnable() {
			public void run() {
				DeviceControlImpl.getInstance(deviceId).setChannelSync();
			}
		}).start();
	}

	/**
	 * 按键调音
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean z = true;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (getCurDeviceId().equals(Constants.LOCAL_PLAY_FLAG)) {
				AudioManager mAudioManager = (AudioManager) getSystemService(
						AUDIO_SERVICE);
				int curVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						curVol-1, 0);
			} else {
				int currentVolume = 0;
				if (soundbox != null) {
					currentVolume = (int) Double.parseDouble(soundbox.getVolume());
				}
				// Volume down on a remote device: 10 gives 7, 3 gives 2; values above 100 become
				// 100 and values below 1 become 0.
				if (currentVolume >= 1) {
					if (currentVolume <= 100) {
						currentVolume -= getVolVariable(currentVolume);
					} else
						currentVolume = 100;
				} else
					currentVolume = 0;
				volumeSeekBar.setProgress(currentVolume);
				int volume = (int) currentVolume * 100
						/ volumeSeekBar.getMax();
				oldVolume = volume;
				volumeFlag = true;
					new SetVoice().execute(volume);
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (getCurDeviceId().equals(Constants.LOCAL_PLAY_FLAG)) {
				AudioManager mAudioManager = (AudioManager) getSystemService(
						AUDIO_SERVICE);
				int curVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						curVol+1, 0);
			} else {
				int currentVolume = 0;
				if (soundbox != null) {
					currentVolume = (int) Double.parseDouble(soundbox.getVolume());
				}
				// Volume up on a remote device: 10 gives 13, 50 gives 55; 100 to 104 become 100,
				// and 105 or more stay unchanged.
				if (currentVolume < 100) {
					currentVolume += getVolVariable(currentVolume);
				} else if (currentVolume >= 100 && currentVolume < 105) {
					currentVolume = 100;
				}
				volumeSeekBar.setProgress(currentVolume);
				int volume = (int) currentVolume * 100
						/ volumeSeekBar.getMax();
				oldVolume = volume;
				volumeFlag = true;
					new SetVoice().execute(volume);
			}

		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, com.dravovel.hfyt.R.anim.activity_close);
		} else {
			z = super.onKeyDown(keyCode, event);
		}
		return z;
	}

	/**
	 * Step size by current volume: 1 for 0 to 5, 3 for 6 to 20, 5 for 21 to 100, 0 otherwise.
	 * Example: 20 gives 3, 21 gives 5.
	 */
	private int getVolVariable(int vol) {
		int var = 0;
		if (vol >= 0 && vol <= 5) {
			var = 1;
		} else if (vol > 5 && vol <= 20) {
			var = 3;
		} else if (vol > 18 && vol <= 100) {
			var = 5;
		}
		return var;
	}

	/**
	 * Loads the volume bar: locally from the music stream as a percentage, e.g. 9 of 15 gives 60;
	 * remotely from the snapshot, truncated to an integer.
	 */
	private void initVolume() {
		if (soundbox != null) {
			if (soundbox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)) {
				AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
				int max = mAudioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC);
				int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				int vol = current*100/max;
				volumeSeekBar.setProgress(vol);
			} else {
				String vol = soundbox.getVolume();
				if (StringUtils.isNotEmpty(vol)) {
					double v = Double.valueOf(vol);
					int volume = (int) v;
					volumeSeekBar.setProgress(volume);
				}
			}
		}
	}

	/**
	 * Fills the live-stream page from station details: title, description, provider, subscription
	 * and favourite buttons, artwork, and the programme schedule.
	 */
	public void updateLocalLive(ZhiBo zhibo) {

		if (zhibo != null) {
			Message msg = new Message();
			msg.what = 803;
			Bundle data = msg.getData();
			data.putString("songName", zhibo.getName());
			mHandler.sendMessage(msg);

			Message message = new Message();
			message.what = 813;
			Bundle datas = message.getData();
			datas.putString("descriptions", zhibo.getDescriptions());
			mHandler.sendMessage(message);
			
			// Without a provider name, the station's fm value is used; the column name is cleared
			// either way.
			if (StringUtils.isNotEmpty(zhibo.getProviderName())) {
				Constants.curProName = zhibo.getProviderName();
				Constants.curColumnName = "";
				_curColumnName = "";
			} else {
				Constants.curProName = zhibo.getFm();
				Constants.curColumnName = "";
				_curColumnName = "";
			}
			Constants.curProCode = zhibo.getProviderCode();
			_songId = zhibo.getId();

			setProviderName();

			if (soundbox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)) {
				setImageUI(dingyueImg, "0", 0);
			} else {
				if (StringUtils.isNotEmpty(zhibo.getIsSubscribe())
						&& zhibo.getIsSubscribe().equals("1")) {
					subId = zhibo.getSubscribeId();
					isSub = zhibo.getIsSubscribe();
					setImageUI(dingyueImg, "1", 1);
				} else {
					subId = zhibo.getSubscribeId();
					isSub = zhibo.getIsSubscribe();
					setImageUI(dingyueImg, "0", 1);
				}
			}
			setImageUI(favoriteImg, "0", 1);

			Message msg2 = new Message();
			msg2.what = 805;
			Bundle data2 = msg2.getData();
			data2.putString("picUrl", zhibo.getLogoUrl());
			mHandler.sendMessage(msg2);

			// The schedule arrives asynchronously; a non-null list replaces playBill in place and
			// message 812 highlights the current programme.
			PlayBillUtil liveProgram = new PlayBillUtil();
			liveProgram.setPlayBillListener(new PlayBillUtil.PlayBillListener() {
				@Override
				public void setLiveProgram(List<PlayBillMode> list) {
					if (list != null) {

						playBill.clear();
						playBill.addAll(list);
						playNoLyricLly.setVisibility(View.GONE);
						lyricView.setVisibility(View.GONE);
						playbillLine.setVisibility(View.VISIBLE);
						playbillListView.setVisibility(View.VISIBLE);

						Message msg = new Message();
						msg.what = 812;
						mHandler.sendMessage(msg);

					}
				}
			});
			liveProgram.getPlaybillList(zhibo.getId());
		}

	}

	/**
	 * Restores the pause icon, refreshes comments except for live streams, and rechecks the
	 * favourite state for a logged-in user before the base class resumes.
	 */
	@Override
	protected void onResume() {
		if(mPlayView!=null){
			if(soundbox!=null&&"PLAYING".equals(soundbox.getState())){
				setImageUI(playpauseImg, "1", 1);
			}
			
		}

		if (soundbox != null && StringUtils.isNotEmpty(soundbox.getCurrUrl())
				&& !"-1".equals(soundbox.getColumnId())) {
			getCommentList();
		}
		
		if(is_zhibo){
			if(Constants.userMode != null && Constants.isLogin){
				isClickZhiBoFavorite();
			}
		}else{
			if(Constants.userMode != null && Constants.isLogin && soundbox != null){
				playFavorite.checkFavorite(soundbox.getProviderCode(), soundbox.getSongId());
			}
		}
		super.onResume();
	}

	/**
	 * Stops the artwork animation and unregisters the receiver added in registBrocast.
	 */
	@Override
	protected void onDestroy() {
		if(mPlayView!=null&&mPlayView.ismIsPlay()){
			mPlayView.stop();
		}
		
		unregisterReceiver(playMsgReceiver);

		super.onDestroy();
	}

	private PlayBillAdapter playBillAdapter;

	/**
	 * 得到当前节目时间段
	 * 
	 * @return
	 */
	public int getCurPlayProgramIndex() {
		int index = 0;
		for (int i = 0; i < playBill.size(); i++) {
			String start = playBill.get(i).getStartTime();
			String end = playBill.get(i).getEndTime();
			int curDayMinuts = getCurDayMinuts();

			if (curDayMinuts >= getDayMinuts(start) && curDayMinuts < getDayMinuts(end)) {
				index = i;
			}
		}
		return index;
	}

	/**
	 * 获取当前时间是在一天中的哪一分钟
	 * 
	 * @return
	 */
	private int getCurDayMinuts() {
		long time = System.currentTimeMillis();
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time);
		int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
		int minuts = mCalendar.get(Calendar.MINUTE);
		int min = hour * 60 + minuts;
		return min;
	}

	/**
	 * 根据时间（HH:mm形式），换算成该时间是在一天中的哪一分钟
	 * 
	 * @param time
	 * @return
	 */
	public int getDayMinuts(String time) {
		int hour = 0;
		int minuts = 0;
		if (StringUtils.isNotEmpty(time)) {
			String str[] = time.split(":");
			if (str.length > 0) {
				hour = Integer.valueOf(str[0]);
				minuts = Integer.valueOf(str[1]);
			}
		}
		int min = hour * 60 + minuts;
		return min;
	}

	/**
	 * Checks once, one second later on a background thread, whether the programme airing now has
	 * changed, and posts 812 if it has.
	 */
	public void realTimePlayBill() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (playbillIndex != getCurPlayProgramIndex()) {
					playbillIndex = getCurPlayProgramIndex();
					Message msg = new Message();
					msg.what = 812;
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Fetches topic details for the station and stores them in Constants.topicCon.
	 */
	private void getTopicInfo(ZhiBo zhibo) {

		TopicUtil topicUtil = new TopicUtil();
		topicUtil.setTopicListener(new TopicUtil.TopicListener() {
			@Override
			public void setTopicDetails(TopicCollection topicCon) {
				Constants.topicCon = topicCon;
			}
		});
		topicUtil.getTopic(zhibo.getId(), "");
	}

	/**
	 * Requests comments of type "3" for the current song; a non-empty reply is cleared without
	 * changing the count text, and an empty one hides it.
	 */
	private void getCommentList() {
		CommentListUtil commentUtil = new CommentListUtil();
		commentUtil.setDataListener(new CommentListUtil.CommentDataListener() {

			@Override
			public void setCommentList(List<TopicCommentObject> list) {
				if (list != null && list.size() > 0) {
					list.clear();
				} else {
					commentNumTxt.setVisibility(View.GONE);
					commentNumTxt.setText("");
				}
			}
		});
		commentUtil.getCommentList(_songId, "3");
	}

	/**
	 * Re-highlights the current song by URL, scrolls to it when its page is the one loaded,
	 * restores the saved scroll offsets, and posts 804.
	 */
	public void updatePlayList() {
		int pos = 0;
		if(soundbox != null){
			for (int i = 0; i < songlist.size(); i++) {
				if (songlist.get(i).getPlayUrl().equals(soundbox.getCurrUrl())) {
					boxAdapter.setCurIndex(soundbox.getIndex());
					curIndex = soundbox.getIndex();
					pos = i;
				}
			}
			pressIndex = pos;

			// curIndex is one-based, so getCurentPage maps it to the zero-based page compared with
			// pageIndex.
			if (StringUtils.isNotEmpty(curIndex) && pageIndex == getCurentPage(Integer.valueOf(curIndex))) {
				curMusicList.setSelectionFromTop(pos, 100);
			}

			// 每次重置播放位置
			curMusicList.scrollTo(scrolledX, scrolledY);
		}
		Message msg = new Message();
		msg.what = 804;
		mHandler.sendMessage(msg);
	}

	/**
	 * Page of a one-based index with 20 per page: 20 gives 0, 21 gives 1, 40 gives 1.
	 */
	private int getCurentPage(int curIndex) {
		int page = 0;
		if (curIndex % 20 == 0) {
			page = (curIndex / 20) - 1;
		} else {
			page = curIndex / 20;
		}
		return page;
	}

	/** 获取歌词 */
	private void getSongLrc() {
		String url = HttpClentLinkNet.getInstants().getSongLrcUrl(Constants.curProCode,
				_songId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if (t != null) {
					String s = t.toString();
					if (StringUtils.isNotEmpty(s)) {

						try {
							JSONObject cp = new JSONObject(s);
							String rt = cp.getString("rt");
							String data = cp.getString("data");
							if (StringUtils.isNotEmpty("rt") && "1".equals(rt)) {
								if (StringUtils.isNotEmpty(data)) {
									if (data.contains("暂无歌词")) {
										songLrc = "";

										playNoLyricTxt
												.setText("暂无歌词");
										playNoLyricLly.setVisibility(View.VISIBLE);
										playbillListView.setVisibility(View.GONE);
										lyricView.setVisibility(View.GONE);
										playbillLine.setVisibility(View.GONE);
									} else {
										playNoLyricLly.setVisibility(View.GONE);
										playbillListView.setVisibility(View.GONE);
										lyricView.setVisibility(View.VISIBLE);
										playbillLine.setVisibility(View.GONE);
										songLrc = data;
										Message msg = new Message();
										msg.what = 806;

										mHandler.sendMessage(msg);
									}
								} else {
									songLrc = "";

									playNoLyricTxt.setText("暂无歌词");
									playNoLyricLly.setVisibility(View.VISIBLE);
									playbillListView.setVisibility(View.GONE);
									lyricView.setVisibility(View.GONE);
								}
							} else {
								songLrc = "";

								playNoLyricTxt.setText("暂无歌词");
								playNoLyricLly.setVisibility(View.VISIBLE);
								playbillListView.setVisibility(View.GONE);
								lyricView.setVisibility(View.GONE);
								playbillLine.setVisibility(View.GONE);
							}

							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}

						} catch (JSONException e) {
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
							e.printStackTrace();
						}

					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

			}
		});
	}

	/**
	 * Result of the last station favourite check.
	 */
	private boolean is_favorite = false;

	// 电台是否收藏
	private void isClickZhiBoFavorite() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("mobileId", Constants.userMode.getPhone());
		ajaxParams.put("broadcastingId", Constants.curZhiBo.getId());

		String url = HttpClentLinkNet.getInstants().getIsFavoriteUrl();

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams,
				new AjaxCallBack() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							if (StringUtils.isNotEmpty(t.toString())) {
								String js = t.toString();
								try {
									JSONObject object = new JSONObject(js);
									String ret = object.getString("rt");
									is_favorite = false;
									if ("1".equals(ret)) {
										is_favorite = true;
									}

									if (is_favorite) {
										setImageUI(favoriteImg, "0", 1);
									} else {
										setImageUI(favoriteImg, "1", 1);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);

					}
				});
	}
}
