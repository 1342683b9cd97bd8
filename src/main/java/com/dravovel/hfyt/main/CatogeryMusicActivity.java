/*
 * Builds a home screen of music categories: a two-column waterfall of logo tiles under a rotating
 * ad banner. LoadFram sets up the views, shows a wait dialog and records the current device in the
 * local box table when its telnet flag is set. InitView then requests the home page and posts a
 * 15-second timeout message. A successful response goes through mainData, which merges the server
 * categories with rows stored locally and decides whether the new-category dot shows. It then
 * builds the banner once and rebuilds the columns through InitLayout, AddItemToContainer and
 * AddImage. The catos list and the two running column heights are shared by those steps and must
 * be reset together before a rebuild.
 */
package com.dravovel.hfyt.main;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solvitor.cloudbox.model.SoundBoxState;
import com.dravovel.hfyt.service.XPlayerService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dravovel.hfyt.CntCenteApp;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.db.CloudBoxDao;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.image.ImageLoader1;
import com.dravovel.hfyt.jincai.JingCaiActivity;
import com.dravovel.hfyt.localhttpserver.WebService;
import com.dravovel.hfyt.mode.CatogeryItem;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.MainAD;
import com.dravovel.hfyt.mode.UpdateItem;
import com.dravovel.hfyt.musichtml.MusicHtmlActivity;
import com.dravovel.hfyt.musiclist.MusicListActivity;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.service.UpdateService;
import com.dravovel.hfyt.setting.AboutMeParseUtil;
import com.dravovel.hfyt.tiantian.TianTianActivity;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.util.MainSizeUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.util.VersionUtil;
import com.dravovel.hfyt.view.CircleFlowIndicator;
import com.dravovel.hfyt.view.DialogShow;
import com.dravovel.hfyt.view.ICallBack;
import com.dravovel.hfyt.view.ScrollViewExtend;
import com.dravovel.hfyt.view.TopView;
import com.dravovel.hfyt.view.ViewFlow;
import com.dravovel.hfyt.zhuanji.ZhuanJiActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.tsz.afinal.http.AjaxCallBack;

public class CatogeryMusicActivity extends CActivity implements
		View.OnClickListener {

	/**
	 * Categories currently shown, sorted by serial number during layout; each tile's click
	 * listener reads this list by index at click time, so changing it without rebuilding the tiles
	 * makes a tile open a different category.
	 */
	private ArrayList<CatogeryItem> catos = new ArrayList<CatogeryItem>();
	/**
	 * Every category from server responses, with the recommended item from list1 first when
	 * present; index 0 is treated as the recommended entry everywhere below.
	 */
	private ArrayList<CatogeryItem> catoAlls = new ArrayList<CatogeryItem>();
	private ArrayList<View> views = new ArrayList<View>();
	// 图片加载工具
	private ImageLoader1 mImageLoader;
	/**
	 * Time window in milliseconds within which a second back press exits; touchTime holds the time
	 * of the previous press.
	 */
	private long waitTime = 2000;
	private long touchTime = 0;
	private ArrayList<UpdateItem> update = null;
	private String version = "";

	/**
	 * Sets how many column layouts InitLayout creates and divides the screen width for itemWidth;
	 * AddImage sets margins only for columns 0 and 1.
	 */
	private int column_count = 2;//default value is 2

	/**
	 * Overwritten with catos.size() in InitLayout; AddImage treats any index at or above it as a
	 * blank tile.
	 */
	private int page_count = 15;//default value is 15

	private int current_page = 0;

	/**
	 * Set to 2 in LoadFram, then replaced by the real ad count in loadBanner.
	 */
	private int adNum = 0; // 广告页个数

	private ArrayList<CatogeryItem> query_db;// 数据库查询数组

	private boolean isFirst;// 是否第一次进入

	private ArrayList<MainAD> MainAD;// 图片数组

	private boolean showNew;// 是否显示新栏目红点

	/** side_drawer view */
	protected SlidingMenu side_drawer;
	/**
	 * Running heights of the left and right columns, in logo pixels, used to place each new tile
	 * in the shorter column; reset in LoadFram and onActivityResult.
	 */
	private int oneLlyHeight = 0;
	private int twoLlyHeight = 0;

	private LinearLayout waterfall_container;// 瀑布流容器
	private ArrayList<LinearLayout> waterfall_items;// 瀑布流child

	/**
	 * Set by InitView so that the first onResume after creation does not request the home page a
	 * second time.
	 */
	private boolean loadMainData;// 是否取主界面数据

	private String devid = ""; // 当前设备ID

	private TopView topView;
	/**
	 * Stays true until the first successful response, and the 101 timeout only shows the failure
	 * screen while it is true.
	 */
	private boolean loadFlag = true;
	private boolean offLine;// 是否离线

	private DeviceDisplay device;
	private ScrollViewExtend mainDataContainer;
	private LinearLayout loadFail;

	private Display display;
	private int itemWidth;

	private boolean firstLoad;

	/**
	 * Message 101 is the load timeout and message 102 is the retry sent when the failure screen is
	 * tapped.
	 */
	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:// loadFail
				// Once a response has arrived, later timeouts leave the content on screen.
				if (loadFlag) {
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					mainDataContainer.setVisibility(View.GONE);
					loadFail.setVisibility(View.VISIBLE);
				}
				break;
			case 102:// show dialog,reload
				if (!DialogUtils.isShowWaitDialog()) {
					DialogUtils.showWaitDialog(CatogeryMusicActivity.this,
							"加载中...", -1);
				}
				mainDataContainer.setVisibility(View.VISIBLE);
				loadFail.setVisibility(View.GONE);
				sendMsg();
				// Each retry posts its own 15-second timeout for the new request.
				mHandle.sendEmptyMessageDelayed(101, 15000);
				break;
			}
		}
	};

	@Override
	protected void InitView() {

		// Reads mainDataContainer and loadFail, which LoadFram assigns, so LoadFram has to run
		// before this.
		mainDataContainer.setVisibility(View.VISIBLE);
		loadFail.setVisibility(View.GONE);
		loadMainData = true;
		if (loadMainData) {
			sendMsg();
		}
		mHandle.sendEmptyMessageDelayed(101, 15000);
	}

	/**
	 * Reads the device id from preferences on every call, so a device switch is picked up on the
	 * next reload, and passes any non-empty response to mainData.
	 */
	private void sendMsg() {
		String deviceId = SharePreferenceDataUtil.getSharedStringData(
				CatogeryMusicActivity.this, "devid");// 当前设备
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(
				HttpClentLinkNet.getInstants().getHomePagePath(deviceId),
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						// Cleared before parsing, so a pending timeout cannot hide the content
						// even when the response body is empty.
						loadFlag = false;
						String jsv = String.valueOf(t);
						if (StringUtils.isNotEmpty(jsv)) {
							mainData(CatogeryDataParseUtil.getCatogeryData(jsv));
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.music_catogery);
		adNum = 2;
		// When the offline flag is set, mainData leaves out stored categories whose provider type
		// is 3.
		offLine = SharePreferenceDataUtil.getSharedBooleanData(
				CatogeryMusicActivity.this, "offline");
		isFirst = true;
		firstLoad = true;
		oneLlyHeight = 0;
		twoLlyHeight = 0;
		mImageLoader = ImageLoader1.getInstance(this);
		version = getIntent().getStringExtra("version");
		version = SharePreferenceDataUtil.getSharedStringData(
				CatogeryMusicActivity.this, "version");
		devid = SharePreferenceDataUtil.getSharedStringData(
				CatogeryMusicActivity.this, "devid");// 当前设备
		topView = (TopView) findViewById(R.id.top_view_cutom);
		topView.setFlag(CntCenteApp.getApplication().getActivityId(
				"CatogeryMusicActivity"));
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
		topView.setProCode("-1");
		waterfall_container = (LinearLayout) findViewById(R.id.waterfall_container);
		mainDataContainer = (ScrollViewExtend) this
				.findViewById(R.id.main_data_container);
		loadFail = (LinearLayout) findViewById(R.id.main_load_fail_lly);
		// Tapping the failure area sends 102, which shows the dialog again, repeats the request
		// and starts a fresh timeout.
		loadFail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 102;
				mHandle.sendMessage(msg);
			}
		});
		display = getWindowManager().getDefaultDisplay();
		// Screen width split evenly between the columns, e.g. 1080 px / 2 = 540 px.
		itemWidth = (display.getWidth()) / column_count;

		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(CatogeryMusicActivity.this, "加载中...",
					-1);
		}
		// 添加默认设备
		device = FrameService.getCurrentDevice(
				SharePreferenceDataUtil.getSharedStringData(
						CatogeryMusicActivity.this, "devid"), false);
		// No device may be stored yet; in that case the box table is left unchanged.
		if (device == null) {
			Log.i("luohl", "---> CatogeryMusicActivity 音箱为null...");
		} else {
			String name = device.getDevice().getDeviceName();
			String devid = device.getDevice().getDeviceid();
			// The telnet flag is kept per device under the key of its id followed by "telnet";
			// only then is the device added, and only if it is not already stored and is not the
			// local playback id.
			boolean isTelnet = SharePreferenceDataUtil.getSharedBooleanData(
					this, devid + "telnet");
			if (isTelnet) {
				ArrayList<SoundBoxState> boxs = CloudBoxDao
						.queryAllBox(CatogeryMusicActivity.this);
				if (!havaDevInDB(boxs, device.getDevice().getDeviceid())
						&& !Constants.LOCAL_PLAY_FLAG.equals(device.getDevice()
								.getDeviceid())) {
					CloudBoxDao.insertBox(CatogeryMusicActivity.this, device
							.getDevice().getDeviceid(), name);
				}
			}
		}

		// isFirst was set to true above, so this runs once for each creation.
		if (isFirst) {
			initSlidingMenu(false);
		}
	}

	@SuppressWarnings("deprecation")
	protected void initSlidingMenu(boolean reload) {
	}

	@Override
	protected void onResume() {
		// After the first resume isFirst is false, so every later resume calls
		// initSlidingMenu(true).
		if (!isFirst) {
			initSlidingMenu(true);
		} else {
			if (side_drawer != null) {
				if (side_drawer.isShown()) {
					initSlidingMenu(true);
				}
			}
		}
		isFirst = false;
		// The first resume only consumes the flag set by InitView; later resumes reload only when
		// the "p_change" preference is set, and then clear it so the reload happens once.
		if (loadMainData) {
			loadMainData = false;
		} else {
			if (!loadMainData
					&& SharePreferenceDataUtil.getSharedBooleanData(this,
							"p_change")) {
				sendMsg();
				SharePreferenceDataUtil.setSharedBooleanData(this, "p_change",
						false);
			}
		}
		if (topView != null) {
			// Registered here and unregistered in onPause, so the top view listens only while the
			// screen is in the foreground.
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

	/**
	 * Linear scan that returns true at the first box whose id equals the given id and false for an
	 * empty list; every stored box needs a non-null id.
	 */
	public boolean havaDevInDB(ArrayList<SoundBoxState> boxs, String id) {
		for (SoundBoxState box : boxs) {
			if (box.getDeviceid().equals(id)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.i("test", "进入 onNewIntent()... ");
		super.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both column heights start at zero again, because the columns are cleared and refilled
		// below.
		oneLlyHeight = 0;
		twoLlyHeight = 0;
		switch (requestCode) {
		// Request 10 with result 100 takes the current server category ids as already seen, hides
		// the new-category dot and rebuilds the columns from the recommended item plus this
		// device's stored non-fixed rows.
		case 10:
			switch (resultCode) {
			case 100:
				// 将最新栏目数组写入本地，同时不显示红点
				showNew = false;
				SharePreferenceDataUtil.setSharedStringData(
						CatogeryMusicActivity.this, "showNew", "noshow");
				StringBuffer sb = new StringBuffer();
				// Joins provider ids with commas and no trailing comma, e.g. ids a, b, c give
				// "a,b,c"; mainData later splits this string to detect new ids.
				for (int k = 0; k < catoAlls.size(); k++) {
					if (k == catoAlls.size() - 1) {
						sb.append(catoAlls.get(k).getProviderId());
					} else {
						sb.append(catoAlls.get(k).getProviderId() + ",");
					}
				}
				String providers1 = sb.toString();
				SharePreferenceDataUtil.setSharedStringData(
						CatogeryMusicActivity.this, "p_new", providers1);
				/**
				 * 首先清空容器，然后再把全部推荐的栏目添加进去
				 */
				views.clear();
				catos.clear();
				query_db = CloudBoxDao.queryAll(
						CatogeryMusicActivity.this, devid);
				// Needs at least one server category, because index 0 is always taken as the
				// recommended tile.
				catos.add(catoAlls.get(0));
				for (int i = 0; i < query_db.size(); i++) {
					if (query_db.get(i).getIsFixed().equals("0")) {
						catos.add(query_db.get(i));
					}
				}
				waterfall_container.removeAllViews();
				InitLayout();

				break;

			}
			break;

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		catos.clear();
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		boolean bFlag = true;

		// Back first closes an open side or secondary menu; otherwise the first press shows a
		// toast and records its time, and a second press within waitTime exits.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			if (side_drawer != null
					&& (side_drawer.isMenuShowing()
							|| side_drawer.isSecondaryMenuShowing())) {
				side_drawer.showContent();
			} else {
				long currentTime = System.currentTimeMillis();
				// Example: a press at 10000 ms followed by one at 11500 ms gives 1500 < 2000, so
				// the app exits; a second press at 12500 ms gives 2500 and only shows the toast
				// again.
				if (currentTime - touchTime >= waitTime) {
					Toast.makeText(this, "再按一次 退出程序",
							Toast.LENGTH_LONG).show();
					touchTime = currentTime;
				} else {
					// All four services are stopped before the process is killed, so none of them
					// keep running after exit.
					Intent frameServiceIntent = new Intent(this,
							FrameService.class);
					stopService(frameServiceIntent);
					Intent updateServiceIntent = new Intent(this,
							UpdateService.class);
					stopService(updateServiceIntent);
					Intent webServiceIntent = new Intent(this,
							WebService.class);
					stopService(webServiceIntent);
					Intent xPlayerServiceIntent = new Intent(this,
							XPlayerService.class);
					stopService(xPlayerServiceIntent);
					ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
					android.os.Process.killProcess(android.os.Process
							.myPid());
					am.restartPackage(getPackageName());
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {

		} else {
			bFlag = super.onKeyDown(keyCode, event);
		}

		return bFlag;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void InitLayout() {
		// With one category or fewer the container is left-aligned with the standard margin
		// instead of filling the width; this branch expects catos to hold at least one item.
		page_count = catos.size();
		waterfall_items = new ArrayList<LinearLayout>();
		waterfall_items.clear();
		/*
		 * 只有一个栏目时，容器靠左并留出左边距
		 */
		if (page_count <= 1) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			if (width < 500) {
				catos.get(0).getAndroidLogoMinH();
			} else if (width > 500 && width < 850) {
				catos.get(0).getAndroidLogoH();
			} else {
				catos.get(0).getAndroidLogoMaxH();
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					-1, -1);
			waterfall_container.setGravity(Gravity.LEFT);
			int left = MainSizeUtil.getMarginWidth(this);// 左侧边距
			params.setMargins(left, 0, 0, 0);
			waterfall_container.setLayoutParams(params);
		}
		// 初始化容器
		for (int i = 0; i < column_count; i++) {
			LinearLayout itemLayout = new LinearLayout(this);
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setLayoutParams(itemParam);
			waterfall_items.add(itemLayout);
			waterfall_container.addView(itemLayout);

		}
		page_count = catos.size();
		AddItemToContainer(current_page, page_count);

	}

	/**
	 * Sorts catos by serial number and then places tiles greedily. Logo heights come from the
	 * width bucket: under 500 px the min height, strictly between 500 and 850 the normal height,
	 * otherwise the max height (exactly 500 px also falls here). The first tile always goes left.
	 * A later tile goes right when the left column is taller; the right column also grows by 20
	 * for spacing.
	 */
	private void AddItemToContainer(int pageindex, int pagecount) {
		int j = 0;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int imageHeight = 0;
		// 通过所有的栏目排序
		Collections.sort(catos, new SortBySerialNum());
		for (int i = 0; i < pagecount; i++) {
			if (width < 500) {
				imageHeight = catos.get(i).getAndroidLogoMinH();
			} else if (width > 500 && width < 850) {
				imageHeight = catos.get(i).getAndroidLogoH();
			} else {
				imageHeight = catos.get(i).getAndroidLogoMaxH();
			}
			if (i == 0) {
				j = 0;
				oneLlyHeight += imageHeight;
			} else {
				// Example with heights 300, 200, 250, 100: left gets 300; 300 > 0 so right = 220;
				// 300 > 220 so right = 490; 300 < 490 so left = 400.
				if (oneLlyHeight > twoLlyHeight) {
					j = 1;
					twoLlyHeight = twoLlyHeight + imageHeight + 20;
				} else {
					j = 0;
					oneLlyHeight += imageHeight;
				}
			}
			AddImage(j, i);
		}
		// index equals pagecount here, so AddImage appends a blank, unsized tile to the column
		// that took the last real tile.
		AddImage(j, pagecount);
	}

	/**
	 * Inflates a tile for every call, but sizes it, loads its image and attaches a click handler
	 * only when index is below page_count.
	 */
	private void AddImage(final int columnIndex, final int index) {
		ImageView item = (ImageView) LayoutInflater.from(this).inflate(
				R.layout.waterfallitem, null);
		if (index < page_count) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int bh = MainSizeUtil.getPinterestWidth(this);
			// Short tiles are two fifths of the tile width, e.g. a width of 500 gives height 200;
			// tiles whose max logo height is 500 or more are square.
			int mh = (bh * 2) / 5;

			String url = "";
			if (width < 500) {
				url = catos.get(index).getAndroidLogoMinUrl();
			} else if (width > 500 && width < 850) {
				url = catos.get(index).getAndroidLogoUrl();
			} else {
				url = catos.get(index).getAndroidLogoMaxUrl();
			}
			url = catos.get(index).getAndroidLogoMaxUrl();
			int mHeight = catos.get(index).getAndroidLogoMaxH();
			int itemH;
			if (mHeight < 500) {
				itemH = mh;
			} else {
				itemH = bh;
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					bh, itemH);
			int left = MainSizeUtil.getMarginWidth(this);// 左侧边距
			// Each column gets half the side margin on its inner edge, so the gap between the
			// columns equals one full margin; both columns get a full top margin.
			if (columnIndex == 0) {
				params.setMargins(0, left, left / 2, 0);
			} else if (columnIndex == 1) {
				params.setMargins(left / 2, left, 0, 0);
			}

			item.setLayoutParams(params);

			if (StringUtils.isNotEmpty(url)) {
				// Images load asynchronously through the shared loader; an empty url leaves the
				// inflated default.
				mImageLoader.addTask(url, item);
			}
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = null;
					// The first matching rule wins: provider codes 200, 210 and 260 first, then
					// provider type 3, then column type 1 or 2. A category that matches none opens
					// nothing.
					if ("200".equals(catos.get(index).getProviderCode())) {
						// 进入精彩
						intent = new Intent(CatogeryMusicActivity.this,
								JingCaiActivity.class);
					} else if ("210".equals(catos.get(index).getProviderCode())) {
						// 进入网页
						intent = new Intent(CatogeryMusicActivity.this,
								MusicHtmlActivity.class);
						intent.putExtra("htmlurl",
								"http://www.xiami.com/web/spark");
					} else if ("260".equals(catos.get(index).getProviderCode())) {
						// 进入天天
						intent = new Intent(CatogeryMusicActivity.this,
								TianTianActivity.class);
					} else if ("3".equals(catos.get(index).getProviderType())) {
						// 进入有声书
						intent = new Intent(CatogeryMusicActivity.this,
								MusicListActivity.class);
					} else if ("1".equals(catos.get(index).getColumnType())) {
						// 进入单曲
						intent = new Intent(CatogeryMusicActivity.this,
								MusicListActivity.class);
					} else if ("2".equals(catos.get(index).getColumnType())) {
						// 进入专辑
						intent = new Intent(CatogeryMusicActivity.this,
								ZhuanJiActivity.class);
					}
					if (intent == null) {
						return;
					}
					intent.putExtra("providerCode", catos.get(index)
							.getProviderCode());// 可区分“首页更多推荐”
					intent.putExtra("columnId", catos.get(index)
							.getProviderColumnId());// columnId配合
					// ColumnType使用
					if ("270".equals(catos.get(index).getProviderCode())
							|| "1403765395".equals(catos.get(index)
									.getProviderCode())
							|| "240".equals(catos.get(index).getProviderCode())) {
						intent.putExtra("firstin", false);
					} else {
						intent.putExtra("firstin", true);
					}
					intent.putExtra("columnType", catos.get(index)
							.getColumnType());
					intent.putExtra("titleName", catos.get(index)
							.getProviderName());
					intent.putExtra("providerType", catos.get(index)
							.getProviderType());
					intent.putExtra("providerLogo", catos.get(index)
							.getAndroidLogoMaxUrl());
					// The name and code are also saved to preferences before the target screen
					// starts.
					SharePreferenceDataUtil.setSharedStringData(
							CatogeryMusicActivity.this, "providername",
							catos.get(index).getProviderName());
					SharePreferenceDataUtil.setSharedStringData(
							CatogeryMusicActivity.this, "proviercode",
							catos.get(index).getProviderCode());
					startActivity(intent);
				}
			});
		}

		// columnIndex must be below the number of column layouts created in InitLayout.
		waterfall_items.get(columnIndex).addView(item);
	}

	@Override
	protected void setId() {
		// Uses the same activity id lookup as the top view flag in LoadFram.
		id = CntCenteApp.getApplication().getActivityId(
				"CatogeryMusicActivity");
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.new_push_right_in,
				R.anim.new_push_left_out);
	}

	/**
	 * Rounds to the nearest integer by adding 0.5 before truncation, e.g. 101 px at density 2.0
	 * gives 50.5 + 0.5 = 51 dp.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int dip2px(Context context, float dpValue) {
		// Example: 50 dp at density 1.5 gives 75 + 0.5 = 75.5, which truncates to 75 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	// 显示数据
	private void mainData(JsonResult<CatogeryItem> data) {
		// Appends the recommended item and the server list to catoAlls. On later runs ("firstcato"
		// already set) it shows stored categories that still match a server category. On the first
		// run it shows the server items not marked as recommended, stores them and records their
		// ids.
		views.clear();
		MainAD = data.getMainAdList();
		if (data.getList1().size() > 0) {
			catoAlls.add(data.getList1().get(0));
		}
		for (int i = 0; i < data.getList().size(); i++) {
			catoAlls.add(data.getList().get(i));
		}

		catos.clear();
		showNew = false;
		// 如果已经不是第一次进入，就读取本地数据库
		if (!StringUtils.isEmpty(SharePreferenceDataUtil.getSharedStringData(
				CatogeryMusicActivity.this, "firstcato"))) {
			/* 读取本地数据库 */
			ArrayList<CatogeryItem> catosss = CloudBoxDao
					.queryAll(CatogeryMusicActivity.this);
			// Without server categories the method returns before the banner and the layout are
			// built.
			if (catoAlls.size() <= 0) {
				return;
			}
			catos.add(catoAlls.get(0));
			// Output follows the stored order; index 0 of catoAlls is skipped, and the break stops
			// the scan at the first server item with the same provider code.
			for (int k = 0; k < catosss.size(); k++) {
				for (int x = 1; x < catoAlls.size(); x++) {
					if (catosss.get(k).getProviderCode()
							.equals(catoAlls.get(x).getProviderCode())) {
						if (offLine) {
							if (!catosss.get(k).getProviderType().equals("3")) {
								catos.add(catosss.get(k));
							}
						} else {
							catos.add(catosss.get(k));
						}
						break;
					}
				}
			}
			String providers = SharePreferenceDataUtil.getSharedStringData(
					CatogeryMusicActivity.this, "p_new");
			if (!StringUtils.isEmpty(providers)) {
				String[] pIds = providers.split(",");
				if (pIds != null && pIds.length > 0) {
					for (int j = 0; j < catoAlls.size(); j++) {
						String newPId = catoAlls.get(j).getProviderId();
						// A current id counts as new only when it fails to match every stored id,
						// e.g. stored "a,b" against current c: a fails at m = 0, b fails at the
						// last index, so showNew becomes true. Empty ids on either side are
						// skipped.
						for (int m = 0; m < pIds.length; m++) {
							String oldPId = pIds[m];
							if (!StringUtils.isEmpty(newPId)
									&& !StringUtils.isEmpty(oldPId)) {
								if (newPId.equals(oldPId)) {
									break;
								} else {
									if (m == (pIds.length - 1)) {
										showNew = true;
									}
								}
							}

						}
					}
					if (!showNew) {
						SharePreferenceDataUtil.setSharedStringData(
								CatogeryMusicActivity.this, "showNew", "noshow");
					} else {
						SharePreferenceDataUtil.setSharedStringData(
								CatogeryMusicActivity.this, "showNew", "show");
					}
				}
			}
		} else {
			// 将接口返回的推荐栏目取出，放到集合中

			if (data.getList1() != null) {
				// The recommended item is marked with isRecommend "1" so the loop below, which
				// starts at index 1, does not add it a second time.
				if (data.getList1().size() > 0) {
					data.getList1().get(0).setIsRecommend("1");
					catos.add(data.getList1().get(0));
				}
			}

			boolean show = false;// 标识是否要显示红点
			for (int m = 1; m < catoAlls.size(); m++) {
				// getIsRecommend must be non-null for every server item after the first.
				if (catoAlls.get(m).getIsRecommend().equals("0")) {
					catos.add(catoAlls.get(m));
					show = true;
				}
			}
			StringBuffer sb = new StringBuffer();
			for (int j = 0; j < catoAlls.size(); j++) {
				if (j == catoAlls.size() - 1) {
					sb.append(catoAlls.get(j).getProviderId());
				} else {
					sb.append(catoAlls.get(j).getProviderId() + ",");
				}
			}
			String providers = sb.toString();
			SharePreferenceDataUtil.setSharedStringData(
					CatogeryMusicActivity.this, "p_new", providers);
			SharePreferenceDataUtil.setSharedStringData(
					CatogeryMusicActivity.this, "showNew", "noshow");
			// Starts at 1, so the recommended item is never written to the provider table.
			for (int i = 1; i < catos.size(); i++) {
				CloudBoxDao.insert_provider(catos.get(i),
						CatogeryMusicActivity.this);
			}
			if (show) {
				SharePreferenceDataUtil.setSharedStringData(
						CatogeryMusicActivity.this, "showNew", "show");
			}
		}
		SharePreferenceDataUtil.setSharedStringData(
				CatogeryMusicActivity.this, "firstcato", "1");
		// The banner is built only on the first successful load of this activity instance.
		if (firstLoad) {
			loadBanner();
			firstLoad = false;
		}
		// Old column views are removed before InitLayout adds new ones, so repeated loads do not
		// stack columns.
		waterfall_container.removeAllViews();
		InitLayout();
		SharePreferenceDataUtil.setSharedStringData(
				CatogeryMusicActivity.this, "firstcato", "1");
	}

	public void loadBanner() {
		// Takes the ad count from the list mainData stored; the slider is configured only when
		// there is at least one ad.
		adNum = MainAD.size();
		LinearLayout container = (LinearLayout) findViewById(R.id.linearlayout_images_slide);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int left = MainSizeUtil.getMarginWidth(this);// 左侧边距
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
		params.setMargins(left, left, left, 0);
		container.setLayoutParams(params);
		if (adNum > 0) {
			ViewFlow viewFlow = (ViewFlow) findViewById(R.id.viewflow);
			CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
			viewFlow.setAdapter(new ImageAdapter(CatogeryMusicActivity.this,
					MainAD), adNum);
			viewFlow.setmSideBuffer(adNum); // 实际图片张数
			viewFlow.setFlowIndicator(indic);
			viewFlow.setTimeSpan(4500);
			// Starts far from position zero at a multiple of the ad count, e.g. 3 ads start at
			// position 3000.
			viewFlow.setSelection(adNum * 1000); // 设置初始位置
			viewFlow.startAutoFlowTimer(); // 启动自动播放
		}
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		boolean isUpdate = SharePreferenceDataUtil.getSharedBooleanData(
				CatogeryMusicActivity.this, "versionFlag");
		// The version check runs only when the "versionFlag" preference is set; sendVersionReq
		// clears it straight away.
		if (isUpdate) {
			sendVersionReq();
		}
	}

	public void sendVersionReq() {
		// Cleared before the request is sent, so the check runs once until something sets the flag
		// again.
		SharePreferenceDataUtil.setSharedBooleanData(
				CatogeryMusicActivity.this, "versionFlag", false);
		String url = HttpClentLinkNet.getInstants().getUpdateUrlPath();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url,
				new AjaxCallBack() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						// A null response is passed to the parser as an empty string.
						String jsv = "";
						if (t != null) {
							jsv = String.valueOf(t);
						}
						compareToVersion(AboutMeParseUtil.getAboutMeData(jsv));
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	@SuppressWarnings("unchecked")
	private void compareToVersion(JsonResult<UpdateItem> updateR) {
		// Returns without any dialog when the server sends no update entries; only the first entry
		// is compared with the stored version.
		update = updateR.getList();
		Log.i("luohl", "--->现版本：" + version);
		if (update == null || update.size() == 0)
			return;

		Log.i("luohl", "--->服务器版本：" + update.get(0).getVersionNo());
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		if (CatogeryDataParseUtil.isUpdate(version, update.get(0)
				.getVersionNo())) {
			DialogShow
					.dialogShow(
							CatogeryMusicActivity.this,
							"提示",
							"\n发现新版本，是否升级？\n",
							new ICallBack() {
								@Override
								public boolean OnCallBackDispath(
										boolean bSucceed, Object obj) {
									// Confirming starts UpdateService with the download url only
									// when VersionUtil.isCanDown allows it; otherwise a message
									// reports too little space.
									if (VersionUtil.isCanDown()) {
										Intent intent = new Intent();
										intent.setClass(
												CatogeryMusicActivity.this,
												UpdateService.class);
										intent.putExtra("url", update.get(0)
												.getDownUrl());
										startService(intent);
									} else {
										DialogShow.dialogShow3(
												CatogeryMusicActivity.this,
												"提示", "空间不足，无法安装", null);
									}
									return false;
								}
							});
		}
	}

	/**
	 * Orders categories by ascending serial number, e.g. 3 against 7 returns -4, so 3 comes first;
	 * Collections.sort is stable, so equal serial numbers keep their previous order.
	 */
	class SortBySerialNum implements Comparator<CatogeryItem> {
		public int compare(CatogeryItem o1, CatogeryItem o2) {
			if (o1.getSerialNum() != o2.getSerialNum()) {
				return o1.getSerialNum() - o2.getSerialNum();
			} else {
				return 0;
			}
		}
	}

}
