/*
 * Lists the device's audio files from the media store, plays a chosen song on the phone or sends
 * it to a remote box, and lets the user mark songs to hide. Scanning runs on a worker thread that
 * fills sList and posts message codes to mHandler, which moves the results into listPlaylist on
 * the main thread and switches between the list view and the search view. Marked songs collect in
 * the shared Constants.delList, are saved through CloudBoxDao, and are reloaded on every resume so
 * the next scan filters them out. Playing first publishes the song and list through the
 * Constants.cur* fields, then either calls MyPlayer directly or runs PlayList, which builds a
 * one-song JSON payload with genJsonStr and sends it through DeviceControlImpl.
 */
package com.dravovel.hfyt.localplay;

import android.app.Dialog;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.MediaColumns;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.solvitor.player.constant.PlayRuntimeVariable;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.db.CloudBoxDao;
import com.dravovel.hfyt.localhttpserver.WebService;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.myplayer.MyPlayer;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.DeviceUtil;
import com.dravovel.hfyt.util.DialogShow;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.util.GoToPlayPageUtil;
import com.dravovel.hfyt.util.NetWorkUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.SortListUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.PlayButtomView;
import com.dravovel.hfyt.view.TopView;
import com.dravovel.hfyt.view.pull.XListView1;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地音乐播放类
 * 
 */
public class LocalPlayActivity extends CActivity implements View.OnClickListener,
		XListView1.IXListViewListener, XListView1.ListViewHandleEvent {

	private RelativeLayout bottom_del_rly;
	private PlayButtomView buttomView;
	private TopView topView;// 顶部view
	private Button localSearchBtn;
	private RelativeLayout localListRly;// 本地音乐列表view
	private LinearLayout localSearchLly;// 本地音乐扫描view
	private RelativeLayout delRly;// 删除view

	private XListView1 localListView;// 本地音乐listview
	private TextView refreshBtn;
	private TextView localEditBtn;// 更多编辑
	private TextView localDelBtn;// 本地音乐删除
	private LinearLayout selectAllLly;// 全选
	private ImageView selectDelAllImg;// 全选图标
	private MusicAdapter musicAdapter;// 本地音乐适配器
	/**
	 * Backs the adapter; only the main-thread handler replaces its contents. The list's item-click
	 * handler subtracts one from the position before indexing here, while the adapter's play
	 * callback uses its position directly.
	 */
	private List<SingleSong> listPlaylist = new ArrayList<SingleSong>();// 播放列表
	/**
	 * Written by scannerMusic on the worker thread and drained by handler case 102, which copies
	 * it into listPlaylist and then clears it.
	 */
	private List<SingleSong> sList = new ArrayList<SingleSong>();// 临组

	private int startX;
	private int startY;
	private int endX;
	private int endY;
	private int interval;
	private int moveY;
	private int tempStartH;
	/**
	 * True from ACTION_DOWN until the finger moves more than 10 px vertically; handleTouchEvent
	 * only records tempStartH while it is still true.
	 */
	private boolean isClick;

	private View bottom_line;// 下面的线条
	/**
	 * The song most recently chosen for playback; PlayList.onPreExecute reads it, so it must be
	 * set before the task is executed.
	 */
	private SingleSong music = null;
	/**
	 * Read again from the "devid" preference before each play; PlayList passes it to
	 * DeviceControlImpl.getInstance.
	 */
	private String deviceId = "";// 当前设备
	protected SlidingMenu side_drawer;
	/**
	 * Built on the main thread in PlayList.onPreExecute and read in doInBackground.
	 */
	private String songsJson = "";
	/**
	 * True from LoadFram until the end of the first onResume, so initSlidingMenu runs once with
	 * false at creation and with true on every later resume.
	 */
	private boolean isFirst;
	private LinearLayout local_top_lly_1;
	private LinearLayout cancel_edit;
	private Dialog progressDialog;
	private ImageView local_no_select;
	
	private int screenWidth = 0;
	private int thirdWidth = 0;

	/**
	 * Builds the screen once: inflates the layout, starts WebService, measures the display, wires
	 * the list, the adapter callbacks and every button, then sets up the top bar.
	 */
	@Override
	protected void LoadFram() {
		setContentView(R.layout.activity_local);
		startService(new android.content.Intent(this, WebService.class));// 音箱从这里取本地歌曲
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // Integer division, so a 1080 px wide screen gives 360 and a 1081 px screen also gives
        // 360.
        thirdWidth = screenWidth/3;
		isFirst = true;
		localListRly = (RelativeLayout) findViewById(R.id.local_list_rly);
		bottom_del_rly = (RelativeLayout) findViewById(R.id.bottom_del_rly);
		localListView = (XListView1) findViewById(R.id.loacl_listview);
		localListView.setPullLoadEnable(true);
		localListView.setPullRefreshEnable(true);
		// Pull refresh and load more are enabled, but onRefresh and onLoadMore below have empty
		// bodies.
		localListView.setXListViewListener(this, 2);
		localListView.setClickable(true);
		// Routes the list's touch events to handleTouchEvent.
		localListView.setLVHE(this);
		localListView.setNoreset(false);
		buttomView = (PlayButtomView) findViewById(R.id.bottom_play);
		musicAdapter = new MusicAdapter(this, listPlaylist);
		musicAdapter
				.setPlayClick(new MusicAdapter.PlayClickInf() {
					@Override
					public void mClick(int pos) {
						deviceId = SharePreferenceDataUtil.getSharedStringData(
								LocalPlayActivity.this, "devid");
						music = listPlaylist.get(pos);
						deviceId = SharePreferenceDataUtil.getSharedStringData(
								LocalPlayActivity.this, "devid");
						if (music != null) {
							// Plays on the phone when the current device id equals
							// LOCAL_PLAY_FLAG; otherwise plays on the box only if
							// DeviceState.isDeviceState is true, and if neither holds nothing
							// happens.
							if (Constants.LOCAL_PLAY_FLAG.equals(DeviceUtil
									.getInstance(LocalPlayActivity.this)
									.getCurDeviceId())) {// 本地播放
								// The song and the whole list are published through Constants
								// before mPlay, which receives no song argument of its own.
								Constants.curSong = music;
								Constants.curSongList = listPlaylist;
								Constants.curColumnId = "-2";
								Constants.curColumnName = "";
								Constants.curProCode = "-1";
								Constants.curProName = "本地音乐";
								Constants.curPlayLogo = "";
								Constants.curSongUrl = music.getPlayUrl();
								Constants.curSongName = music.getSongName();
								MyPlayer.getInstance(LocalPlayActivity.this)
										.mPlay(
												51,
												PlayRuntimeVariable.CurrentPlayType.LOCAL, "local");
							} else if (DeviceState
									.isDeviceState(LocalPlayActivity.this)) {// 云盒播放
								// Only the box branch sets curLocalMusic; the phone branch leaves
								// it unchanged.
								Constants.curLocalMusic = "local";
								Constants.curSong = music;
								Constants.curSongList = listPlaylist;
								Constants.curColumnId = "-2";
								Constants.curColumnName = "";
								Constants.curProCode = "-1";
								Constants.curProName = "本地音乐";
								Constants.curPlayLogo = "";
								Constants.curSongUrl = music.getPlayUrl();
								Constants.curSongName = music.getSongName();
								// PlayList reads the music and deviceId fields assigned just
								// above.
								new PlayList().execute();
							}
						}
					}
				});
		localListView.setAdapter(musicAdapter);
		localListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int pos, long id) {
				// In edit mode a tap toggles the row's delete mark instead of playing it.
				if (musicAdapter.isEditFlag()) {
					// The select-all tag is read before any change; the unmark branch uses it to
					// clear the select-all state.
					String tag = selectAllLly.getTag().toString();

					if (!listPlaylist.get(pos - 1).isDelete()) {// 添加到删除列表
						// A song is matched by play URL, so a URL already in delList is not added
						// a second time even if its row was not flagged.
						int idx = -1;
						for (int i = 0; i < Constants.delList.size(); i++) {
							if (Constants.delList.get(i).getPlayUrl()
									.equals(listPlaylist.get(pos - 1).getPlayUrl())) {
								idx = i;
							}
						}
						if (idx == -1) {
							Constants.delList.add(listPlaylist.get(pos - 1));
						}

						// The label shows the delList size; when Constants.delNum is set, it is
						// combined with that size instead.
						String str = "";
						if (Constants.delList != null) {
							str = "删除(" + Constants.delList.size() + ")";
						}
						if (Constants.delNum != null) {
							str = "删除("
									+ (Constants.delList.size() + Constants.delNum)
									+ ")";
						}
						localDelBtn.setText(str);
						listPlaylist.get(pos - 1).setDelete(true);
						musicAdapter.setEditFlag(true);
						musicAdapter.notifyDataSetChanged();

						// Once every row is marked, the select-all control switches to its "1"
						// state.
						if (Constants.delList.size() == listPlaylist.size()) {// 全选框选中
							selectAllLly.setTag("1");
							selectDelAllImg
									.setBackgroundResource(R.drawable.local_selected);
						}
					} else {
						// Unmarking any single row also clears the select-all state.
						if ("1".equals(tag)) {
							selectAllLly.setTag("0");
							selectDelAllImg
									.setBackgroundResource(R.drawable.local_no_select);
						}
						Constants.delList.remove(listPlaylist.get(pos - 1));
						String str = "";
						if (Constants.delList != null) {
							str = "删除(" + Constants.delList.size() + ")";
						}
						if (Constants.delNum != null) {
							str = "删除("
									+ (Constants.delList.size() + Constants.delNum)
									+ ")";
						}
						localDelBtn.setText(str);
						listPlaylist.get(pos - 1).setDelete(false);
						musicAdapter.setEditFlag(true);
						musicAdapter.notifyDataSetChanged();
					}

				} else {
					// Same playback logic as the adapter callback above, with the position shifted
					// by one.
					deviceId = SharePreferenceDataUtil.getSharedStringData(
							LocalPlayActivity.this, "devid");

					music = listPlaylist.get(pos - 1);
					if (music != null) {
						if (Constants.LOCAL_PLAY_FLAG.equals(DeviceUtil
								.getInstance(LocalPlayActivity.this)
								.getCurDeviceId())) {// 如果本地播放
							Constants.curSong = music;
							Constants.curSongList = listPlaylist;
							Constants.curColumnId = "-2";
							Constants.curColumnName = "";
							Constants.curProCode = "-1";
							Constants.curProName = "本地音乐";
							Constants.curPlayLogo = "";
							Constants.curSongUrl = music.getPlayUrl();
							Constants.curSongName = music.getSongName();
							MyPlayer.getInstance(LocalPlayActivity.this)
									.mPlay(
											51,
											PlayRuntimeVariable.CurrentPlayType.LOCAL, "local");
						} else if (DeviceState
								.isDeviceState(LocalPlayActivity.this)) {
							Constants.curLocalMusic = "local";
							Constants.curSong = music;
							Constants.curSongList = listPlaylist;
							Constants.curColumnId = "-2";
							Constants.curColumnName = "";
							Constants.curProCode = "-1";
							Constants.curProName = "本地音乐";
							Constants.curPlayLogo = "";
							Constants.curSongUrl = music.getPlayUrl();
							Constants.curSongName = music.getSongName();
							new PlayList().execute();

						}
					}
				}
			}
		});

		refreshBtn = (TextView) findViewById(R.id.refresh_local_btn);
		refreshBtn.setOnClickListener(this);
		localSearchLly = (LinearLayout) findViewById(R.id.local_search_lly);
		local_top_lly_1 = (LinearLayout) findViewById(R.id.local_top_lly_1);
		cancel_edit = (LinearLayout) findViewById(R.id.cancel_edit);
		cancel_edit.setOnClickListener(this);
		localSearchBtn = (Button) findViewById(R.id.local_search_btn);
		localSearchBtn.setOnClickListener(this);
		topView = (TopView) findViewById(R.id.local_play_top_view);
		localEditBtn = (TextView) findViewById(R.id.local_edit_btn);
		delRly = (RelativeLayout) findViewById(R.id.bottom_del_rly);
		delRly.setWillNotDraw(false);
		bottom_line = (View) findViewById(R.id.bottom_line);
		selectAllLly = (LinearLayout) findViewById(R.id.select_all_lly);
		selectAllLly.setOnClickListener(this);
		selectDelAllImg = (ImageView) findViewById(R.id.select_del_all_img);
		selectDelAllImg.setTag("0");
		selectDelAllImg
				.setBackgroundResource(R.drawable.local_no_select);
		localDelBtn = (TextView) findViewById(R.id.local_del_btn);
		localDelBtn.setOnClickListener(this);
		localEditBtn.setOnClickListener(this);

		// Toggles the side drawer; nothing happens while side_drawer is null.
		topView.setCallBack(new TopView.TopCallBack() {
			
			@Override
			public void onMenueClick() {
				if (null != side_drawer) {
					if (side_drawer.isMenuShowing()) {
						side_drawer.showContent();
					} else {
						side_drawer.showMenu();
					}
				}
				
			}
		});
		topView.setProCode("-2");
		// isFirst was set true above, so this call always happens here, with false.
		if (isFirst) {
			initSlidingMenu(false);
		}
	}

	/**
	 * Moves scannerMusic off the main thread; its results reach the UI only through mHandler
	 * messages 102 and 103.
	 */
	public void asyncScan() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				scannerMusic();
			}
		}).start();
	}

	/**
	 * Drops every marked URL from the visible list, then stores the marked songs through
	 * CloudBoxDao, passing mHandler, whose case 104 handles the end of a deletion. It must run
	 * before the delete button clears Constants.delList, because both the filtering and the insert
	 * read that list.
	 */
	public void asyncInsertDeleteData() {
		for (SingleSong musiceMode : Constants.delList) {
			for (int j = 0; j < listPlaylist.size(); j++) {
				if (musiceMode.getPlayUrl().equals(listPlaylist.get(j).getPlayUrl())) {
					listPlaylist.remove(j);
				}
			}
		}
		CloudBoxDao.insert_localList(Constants.delList, LocalPlayActivity.this,
				mHandler);
	}

	// 处理扫描、删除和播放的结果
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 101 redraws the list after a box play, 102 applies scan results, 103
			// reports an empty scan, 104 finishes a deletion, 105 closes the loading dialog.
			switch (msg.what) {
			case 101:// 刷新列表
				musicAdapter.notifyDataSetChanged();
				break;
			case 102:// 显示扫描结果
				// sList is filled with addAll, so it is cleared after the copy; otherwise the next
				// scan would add to the old results.
				listPlaylist.clear();
				listPlaylist.addAll(sList);
				sList.clear();

				if (listPlaylist != null && listPlaylist.size() > 0) {
					// "firstlocal" is set only when the scan found songs; onResume checks it to
					// decide whether to rescan automatically.
					SharePreferenceDataUtil.setSharedStringData(
							LocalPlayActivity.this, "firstlocal", "yes");
					localListRly.setVisibility(View.VISIBLE);
					localSearchLly.setVisibility(View.GONE);
					musicAdapter.setEditFlag(false);
					musicAdapter.notifyDataSetChanged();
					// The song count is kept both in Constants and in the "localnumkey"
					// preference.
					Constants.localMusicCount = listPlaylist.size();
					SharePreferenceDataUtil.setSharedIntData(LocalPlayActivity.this, "localnumkey", Constants.localMusicCount);

				} else {
					localListRly.setVisibility(View.GONE);
					localSearchLly.setVisibility(View.VISIBLE);
					musicAdapter.setEditFlag(false);
					musicAdapter.notifyDataSetChanged();
					Constants.localMusicCount = 0;
					SharePreferenceDataUtil.setSharedIntData(LocalPlayActivity.this, "localnumkey", Constants.localMusicCount);
				}
				// The loading dialog stays up one more second after the list is shown.
				mHandler.sendEmptyMessageDelayed(105, 1000);
				break;
			case 103:// 没有可播放的文件
				Toast.makeText(LocalPlayActivity.this, "本地没有可播放的音频文件", Toast.LENGTH_LONG)
						.show();
				// An empty scan only shows a toast and resets the count; the list and search views
				// keep their current visibility.
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				Constants.localMusicCount = 0;
				SharePreferenceDataUtil.setSharedIntData(LocalPlayActivity.this, "localnumkey", Constants.localMusicCount);
				break;
			case 104:// 删除完成
				// The second call wins, so the delete bar ends up INVISIBLE and still takes its
				// layout space.
				delRly.setVisibility(View.GONE);
				delRly.setVisibility(View.INVISIBLE);
				bottom_line.setVisibility(View.GONE);
				musicAdapter.setEditFlag(false);
				musicAdapter.notifyDataSetChanged();
				// Re-enables the delete button that the delete click disabled.
				localDelBtn.setClickable(true);
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				// Counted after asyncInsertDeleteData has already removed the marked rows.
				Constants.localMusicCount = listPlaylist.size();
				SharePreferenceDataUtil.setSharedIntData(LocalPlayActivity.this, "localnumkey", Constants.localMusicCount);
				break;
			case 105:// 关闭loading
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				break;

			}
		}
	};

	@Override
	protected void InitView() {

	}

	@Override
	protected void setId() {

	}

	/**
	 * Empty hook here; the flag is false when called from LoadFram and true when called from
	 * onResume.
	 */
	protected void initSlidingMenu(boolean isFromOnResume) {

	}

	/**
	 * Order matters: the dialog is shown first, updateGallery starts a media rescan whose callback
	 * dismisses it, and delList is reloaded from the database before asyncScan so that
	 * scannerMusic filters out hidden songs.
	 */
	@Override
	public void onResume() {
		if (!DialogUtils.isShowWaitDialog()) {// 添加loading
			DialogUtils.showWaitDialog(this, "加载中...");
		}

		updateGallery();// 刷新图库data
		Constants.delList.clear();
		Constants.delList.addAll(CloudBoxDao
				.queryAllLocalMusic(LocalPlayActivity.this));
		// A non-empty "firstlocal" means an earlier scan found songs, so the list is shown and
		// refreshed in the background.
		if (!StringUtils.isEmpty(SharePreferenceDataUtil.getSharedStringData(
				LocalPlayActivity.this, "firstlocal"))) {
			asyncScan();
			localListRly.setVisibility(View.VISIBLE);
			localSearchLly.setVisibility(View.GONE);
		} else {// 第一次
			localListRly.setVisibility(View.GONE);
			localSearchLly.setVisibility(View.VISIBLE);
		}
		// 判断是否需要有本地列表
		if (StringUtils.isEmpty(SharePreferenceDataUtil.getSharedStringData(
				LocalPlayActivity.this, "firstlocal"))) {// 第一次
			// On a first visit the list view is shown only if rows are already loaded.
			if (listPlaylist != null && listPlaylist.size() > 0) {
				localListRly.setVisibility(View.VISIBLE);
				localSearchLly.setVisibility(View.GONE);
				musicAdapter.notifyDataSetChanged();
			} else {
				localListRly.setVisibility(View.GONE);
				localSearchLly.setVisibility(View.VISIBLE);
			}
		} else {
			// On later visits the list view is shown at once while the background scan runs.
			if (listPlaylist != null && musicAdapter != null) {
				localListRly.setVisibility(View.VISIBLE);
				localSearchLly.setVisibility(View.GONE);
				musicAdapter.notifyDataSetChanged();
			}
		}
		if (!isFirst) {
			initSlidingMenu(true);
		}

		isFirst = false;
		// Receivers registered here are unregistered in onPause, keeping each resume and pause
		// pair balanced.
		if (topView != null) {
			topView.registerReceiverTopView();
		}
		if (null != buttomView) {
			buttomView.registBrocast();
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		if (topView != null) {
			topView.unregisterReceiverTopView();
		}
		if (null != buttomView) {
			buttomView.CancalReceiver();
		}
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// REFRESH
		// 搜索本地音乐
		case R.id.refresh_local_btn: {
			// A full rescan: every stored hidden song is deleted from the database and delList is
			// emptied, so the new scan shows every file again.
			selectDelAllImg
					.setBackgroundResource(R.drawable.local_no_select);
			delRly.setVisibility(View.GONE);
			bottom_line.setVisibility(View.GONE);
			Constants.delList.clear();
			List<SingleSong> list121 = CloudBoxDao
					.queryAllLocalMusic(LocalPlayActivity.this);
			for (int i = 0; i < list121.size(); i++) {
				CloudBoxDao.deleteLocalMusic(LocalPlayActivity.this,
						list121.get(i));
			}
			listPlaylist.clear();
			musicAdapter.notifyDataSetChanged();

			if (!DialogUtils.isShowWaitDialog()) {// 添加loading
				DialogUtils.showWaitDialog(this, "扫描中...", -1L);
			}
			asyncScan();
		}
			break;
		// Leaves edit mode without touching delList or the rows' delete flags, so the marks stay
		// for the next edit.
		case R.id.cancel_edit:
			local_top_lly_1.setVisibility(View.VISIBLE);
			cancel_edit.setVisibility(View.GONE);
			musicAdapter.setEditFlag(false);
			musicAdapter.notifyDataSetChanged();
			buttomView.setVisibility(View.VISIBLE);
			bottom_del_rly.setVisibility(View.GONE);
			break;
		// 更多编辑
		case R.id.local_edit_btn: {
			buttomView.setVisibility(View.GONE);
			bottom_del_rly.setVisibility(View.VISIBLE);
			if (!musicAdapter.isEditFlag()) {
				local_top_lly_1.setVisibility(View.GONE);
				cancel_edit.setVisibility(View.VISIBLE);

				buttomView.setVisibility(View.GONE);
				musicAdapter.setEditFlag(true);
				musicAdapter.notifyDataSetChanged();
				delRly.setVisibility(View.VISIBLE);
				bottom_line.setVisibility(View.VISIBLE);

				String num = "";
				if (Constants.delList != null) {
					num = "删除(" + Constants.delList.size() + ")";
				}
				if (Constants.delNum != null) {
					num = "删除("
							+ (Constants.delList.size() + Constants.delNum) + ")";
				}
				localDelBtn.setText(num);
			}
		}
			break;
		// 全选
		case R.id.select_all_lly: {
			// Tag "0" marks every row and replaces delList with the whole list; the label then
			// uses the list size and ignores delNum. Any other tag clears every mark.
			String tag = selectAllLly.getTag().toString();
			if ("0".equals(tag)) {
				Constants.delList.clear();
				Constants.delList.addAll(listPlaylist);

				for (int i = 0; i < listPlaylist.size(); i++) {
					listPlaylist.get(i).setDelete(true);
				}

				String str = "删除(" + listPlaylist.size() + ")";
				localDelBtn.setText(str);
				selectDelAllImg
						.setBackgroundResource(R.drawable.local_selected);
				selectAllLly.setTag("1");
			} else {
				Constants.delList.clear();
				for (int i = 0; i < listPlaylist.size(); i++) {
					listPlaylist.get(i).setDelete(false);
				}

				String str = "删除(" + 0 + ")";
				localDelBtn.setText(str);
				selectDelAllImg
						.setBackgroundResource(R.drawable.local_no_select);
				selectAllLly.setTag("0");
			}
			musicAdapter.notifyDataSetChanged();
		}
			break;
		// 删除音乐
		case R.id.local_del_btn:
			// The button stays disabled until handler case 104 re-enables it; delList and delNum
			// are reset only after asyncInsertDeleteData has read the list.
			local_top_lly_1.setVisibility(View.VISIBLE);
			cancel_edit.setVisibility(View.GONE);
			buttomView.setVisibility(View.VISIBLE);
			localDelBtn.setClickable(false);
			if (!DialogUtils.isShowWaitDialog()) {// 添加loading
				DialogUtils.showWaitDialog(this, "删除中...", -1L);
			}
			asyncInsertDeleteData();
			if (Constants.delList != null)
				Constants.delList.clear();
			Constants.delNum = null;
			break;
		// 本地界面第一次进入，添加搜索空空显示
		case R.id.local_search_btn: {
			// Same reset and scan as the refresh button, without resetting the edit controls.
			Constants.delList.clear();
			List<SingleSong> list121 = CloudBoxDao
					.queryAllLocalMusic(LocalPlayActivity.this);
			for (int i = 0; i < list121.size(); i++) {
				CloudBoxDao.deleteLocalMusic(LocalPlayActivity.this,
						list121.get(i));
			}
			listPlaylist.clear();
			musicAdapter.notifyDataSetChanged();

			if (!DialogUtils.isShowWaitDialog()) {// 添加loading
				DialogUtils.showWaitDialog(this, "扫描中...", -1L);
			}
			asyncScan();
		}
			break;
		}
	}

	/**
	 * 扫描本地音频资源
	 */
	public void scannerMusic() {
		// Runs on the worker thread and queries external audio sorted by TITLE_KEY.
		List<SingleSong> list = new ArrayList<SingleSong>();
		Cursor cursor = this.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
				MediaStore.Audio.Media.TITLE_KEY);
		int ablum_id_Column, duration_Column, name_Column, url_Column, size_Column, tname_Column, artist_Column;
		// Incremented before use, so the first song gets index "101" and the second "102".
		int _id = 100;

		if (cursor != null && cursor.moveToFirst()) {
			// The _ID index is overwritten at once by the ALBUM_ID index, so songId is filled from
			// the album id.
			ablum_id_Column = cursor
					.getColumnIndexOrThrow(MediaColumns._ID);
			ablum_id_Column = cursor
					.getColumnIndexOrThrow(AudioColumns.ALBUM_ID);
			name_Column = cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
			tname_Column = cursor
					.getColumnIndexOrThrow(AudioColumns.ALBUM);
			artist_Column = cursor
					.getColumnIndexOrThrow(AudioColumns.ARTIST);
			// The DATA path becomes the play URL and is the key used to match hidden songs.
			url_Column = cursor.getColumnIndexOrThrow(AudioColumns.DATA);
			duration_Column = cursor
					.getColumnIndexOrThrow(AudioColumns.DURATION);
			size_Column = cursor.getColumnIndexOrThrow(AudioColumns.SIZE);

			int _display_name_Column = cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
			do {
				int ablum_id = cursor.getInt(ablum_id_Column);
				String name = cursor.getString(name_Column);
				String tname = cursor.getString(tname_Column);
				String artist = cursor.getString(artist_Column);
				String url = cursor.getString(url_Column);
				int duration = cursor.getInt(duration_Column);
				Long size = cursor.getLong(size_Column);
				String _display_name = cursor.getString(_display_name_Column);
				SingleSong music = new SingleSong();
				music.setSongId(Integer.valueOf(ablum_id).toString());
				music.setSongName(name);
				music.setArtist(artist);
				music.setPlayUrl(url);
				_id = _id + 1;
				music.setIndex(Integer.valueOf(_id).toString());
				// 没有扩展名的文件不按视频处理
				int dotIndex = url.lastIndexOf(".");
				// For "/music/clip.3GP" the suffix is ".3GP", which is skipped because the match
				// ignores case.
				String tp = dotIndex >= 0 ? url.substring(dotIndex) : "";
				if (tp.equalsIgnoreCase(".mp4")
						|| (tp.equalsIgnoreCase(".3gp"))) {

				} else {
					list.add(music);
				}
			} while (cursor.moveToNext());
			cursor.close();

		}

		// Hidden URLs are removed, the rest is sorted by SortListUtil and appended to sList, and
		// 102 is posted; an empty scan posts 103 instead.
		if (list != null && list.size() > 0) {
			if (Constants.delList.size() > 0) {
				for (SingleSong musiceMode : Constants.delList) {
					for (int j = 0; j < list.size(); j++) {
						if (musiceMode.getPlayUrl().equals(list.get(j).getPlayUrl())) {
							list.remove(j);
						}
					}
				}
			}
			sList.addAll(SortListUtil.sortArrayList(list));
			Message msg = new Message();
			msg.what = 102;
			mHandler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = 103;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 用户点击播放单首音乐，向云盒发送页面跟，播放一首歌的播放列表的信息<br>
	 */
	public class PlayList extends AsyncTask<Integer, Void, Boolean> {

		/**
		 * Runs on the main thread, so the payload comes from music as it is when execute is
		 * called; the "con" array holds this one song.
		 */
		@Override
		protected void onPreExecute() {
			songsJson = "{\"con\":[" + genJsonStr(music) + "]}";
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			// If encoding throws, both names stay empty strings.
			String pro_name = "";
			String column_name = "";
			boolean result;
			try {
				column_name = URLEncoder.encode("本地音乐", "utf-8");
				pro_name = URLEncoder.encode("本地音乐", "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The "-1" and "-2" arguments match curProCode and curColumnId, which were set before
			// the task started.
			DeviceControlImpl controlImpl = DeviceControlImpl
					.getInstance(deviceId);
			result = controlImpl.playSpecial("-1", pro_name,
					"-2", column_name, songsJson, 1, 0,
					"1");
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On success it stores "type" = "4" and redraws the list after 1500 ms; on failure it
			// shows a message.
			if (result) {
				SharePreferenceDataUtil.setSharedStringData(
						LocalPlayActivity.this, "type",
						"4");
				mHandler.sendEmptyMessageDelayed(101, 1500);
			} else {
				DialogShow.showMessage(LocalPlayActivity.this, "播放失败");
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 生成播放每一首歌的json结构
	 * 
	 * @param music
	 */
	public String genJsonStr(SingleSong music) {
		// On an encoding failure the name stays empty.
		String songName = "";
		try {
			songName = URLEncoder.encode(music.getSongName(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String temp = music.getPlayUrl();
		String subTemp = temp;
		// Rewrites the storage root, e.g. "/storage/emulated/0/Music/My Song.mp3" becomes
		// "/sdcard/Music/My Song.mp3".
		if (temp.contains("/storage/emulated/0/")) {
			subTemp = subTemp.substring(temp.indexOf("/storage/emulated/0/")
					+ "/storage/emulated/0/".length());
			temp = "/sdcard/" + subTemp;
		}
		// Drops everything up to and including the first "/", so the example becomes the local
		// server URL followed by "sdcard/Music/My Song.mp3".
		String playUrl = NetWorkUtil.getLocalServerUrl(LocalPlayActivity.this)
				+ temp.substring(temp.indexOf("/")
						+ "/".length());
		// Only the last path segment is encoded; URLEncoder turns spaces into "+", which are
		// replaced so "My Song.mp3" becomes "My%20Song.mp3", while directory names stay as they
		// are.
		String tempPart1 = playUrl.substring(0,
				playUrl.lastIndexOf("/") + 1);
		String tempPart2 = playUrl.substring(playUrl
				.lastIndexOf("/") + 1);
		try {
			tempPart2 = URLEncoder.encode(tempPart2, "UTF-8");
			tempPart2 = tempPart2.replaceAll("\\+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		playUrl = tempPart1 + tempPart2;
		// The payload carries one song, so its index is always 1.
		int localIdx = 1;
		String songJsonStr = "{";
		// songId is written unquoted; the name is URL-encoded, so a quote in a title becomes %22
		// and cannot break the JSON string.
		songJsonStr = songJsonStr + "\"songId\""
				+ ":" + music.getSongId()
				+ ",";
		songJsonStr = songJsonStr + "\"index\"" + ":"
				+ localIdx + ",";
		songJsonStr = songJsonStr + "\"songName\""
				+ ":" + "\"" + songName
				+ "\"" + ",";
		songJsonStr = songJsonStr + "\"playUrl\""
				+ ":" + "\"" + playUrl
				+ "\"" + ",";
		songJsonStr = songJsonStr + "\"picUrl\""
				+ ":" + "\""
				+ music.getPicUrl() + "\""
				+ "}";

		return songJsonStr;
	}

	@Override
	public void onRefresh(int id) {

	}

	@Override
	public void onLoadMore(int id) {

	}

	/**
	 * Down records the start point, a move of more than 10 px vertically cancels the click, and up
	 * on a click sets tempStartH; interval keeps its default 0 in this class, so startY 200 gives
	 * 200.
	 */
	@Override
	public void handleTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			isClick = true;
			startX = (int) event.getX();
			startY = (int) event.getY();
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			moveY = (int) event.getY();
			if (Math.abs(moveY - startY) > 10) {
				isClick = false;
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (isClick) {
				tempStartH = interval + startY;
			}
		}
	}

	/**
	 * Combines a linear horizontal move with an accelerating vertical one over one duration;
	 * AnimationSet(false) lets each keep its own interpolator. The play page opens right after the
	 * start, without waiting for the animation to end.
	 */
	public void startAnimation(View mAnim, int startX, int startY, int endX,
			int endY, long millionSecond) {
		AnimationSet set = new AnimationSet(false);

		TranslateAnimation trasAnimationX = new TranslateAnimation(startX, endX,
				0, 0);
		trasAnimationX.setInterpolator(new LinearInterpolator());
		TranslateAnimation trasAnimationY = new TranslateAnimation(0, 0,
				startY, endY);
		trasAnimationY.setInterpolator(new AccelerateInterpolator());
		set.addAnimation(trasAnimationY);
		set.addAnimation(trasAnimationX);
		set.setDuration(millionSecond);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {}
		});
		mAnim.startAnimation(set);
		GoToPlayPageUtil.gotoPlayPage(LocalPlayActivity.this);
	}
	
	/**
	 * 更新本地音乐
	 */
	private void updateGallery() {
		// Asks the media scanner to scan the external storage root; its completion callback
		// dismisses the loading dialog shown in onResume.
		MediaScannerConnection.scanFile(this, new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()}, 
		null, new MediaScannerConnection.OnScanCompletedListener() {
			
			@Override
			public void onScanCompleted(String arg0, Uri arg1) {
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
			}
		});
	}
}
