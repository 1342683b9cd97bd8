/*
 * Runs the app's main screen: a bottom bar with four tabs and a play button and, under the radio
 * tab, a row of up to five genre sub-tabs whose order comes from the "showTypes" preference. The
 * fragments list holds fixed pages at indices 0 to 3 and genre pages from index 4 on. selectIndex
 * picks the page shown, and hitfmIndex remembers the last radio sub-page so the radio tab can
 * return to it. initTopTab restyles the bars and calls initFragmentData to show that one fragment.
 * resetFragment rebuilds the genre part after the preference changes, and startup also restores
 * the last song, checks for updates and polls for new messages.
 */
package com.dravovel.hfyt.main1;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.solvitor.cloudbox.model.SoundBoxInfo;
import com.solvitor.cloudbox.model.SoundBoxState;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.activity.TabEventsFragment;
import com.dravovel.hfyt.anchor.RecordPlayerActivity;
import com.dravovel.hfyt.choiceness.CountryFragment;
import com.dravovel.hfyt.choiceness.EditClassifyActivity;
import com.dravovel.hfyt.choiceness.EdmFragment;
import com.dravovel.hfyt.choiceness.PopFragment;
import com.dravovel.hfyt.choiceness.RbFragment;
import com.dravovel.hfyt.choiceness.RockFragment;
import com.dravovel.hfyt.choiceness.TabHitfmFragment;
import com.dravovel.hfyt.club.TabClubFragment;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.db.CloudBoxDao;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.mode.UpdateItem;
import com.dravovel.hfyt.mode.ZhiBo;
import com.dravovel.hfyt.mycloudbox.TabMeFragment;
import com.dravovel.hfyt.myplayer.MyPlayer;
import com.dravovel.hfyt.player.MyPlayerActivitys;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.service.UpdateFileProvider;
import com.dravovel.hfyt.service.UpdateService;
import com.dravovel.hfyt.service.XPlayerService;
import com.dravovel.hfyt.setting.AboutMeParseUtil;
import com.dravovel.hfyt.util.CommonTools;
import com.dravovel.hfyt.util.LuboUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.DialogShow;
import com.dravovel.hfyt.view.TopView;
import com.umeng.analytics.MobclickAgent;

import io.vov.vitamio.Vitamio;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 主页面
 */
public class MainActivity extends CActivity implements XPlayerService.SoundBoxStateChange,View.OnClickListener
{
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; onKeyDown exits only
	 * when the next press comes less than 2000 ms later.
	 */
	private long touchTime = 0;// 点击事件
	/**
	 * Set by the version response; compareToVersion and the dialog callbacks read element 0, so
	 * they only run after onSuccess has found a non-empty list.
	 */
	private ArrayList<UpdateItem> update = null;

	/**
	 * Index into fragments of the visible page: 0 events, 1 club, 2 me, 3 custom radio page, 4 to
	 * 8 the genre pages in showTypes order.
	 */
	public int selectIndex = 3;
	/**
	 * Last radio sub-page chosen (3 to 8); tapping tab_hitfm copies it into selectIndex so the
	 * radio tab reopens on the same sub-tab.
	 */
	public int hitfmIndex = 3;
	/**
	 * Positions are page indices for initFragmentData; only entries from index 4 on are removed
	 * and rebuilt by resetFragment.
	 */
	public ArrayList<Fragment> fragments = new ArrayList<>();
	/**
	 * The five genre fragments are created once in setChangeView and reused by resetFragment, so
	 * reordering genres moves the same instances rather than making new ones.
	 */
	CountryFragment countryfragment;
	EdmFragment edmfragment;
	PopFragment popfragment;
	RbFragment rbfragment;
	RockFragment rockfragment;
	private ImageView tab_hitfm_image,tab_event_image,tab_club_image,tab_me_image;
	private TextView tab_hitfm_text,tab_event_text,tab_club_text,tab_me_text;
	View scyt_tabs,scyt_tabs1,scyt_tabs2,scyt_tabs3,scyt_tabs4,scyt_tabs5;
	View scyt_tabs1_color,scyt_tabs2_color,scyt_tabs3_color,scyt_tabs4_color,scyt_tabs5_color,scyt_tabs_custom_color;
	TextView scyt_tabs1_text,scyt_tabs2_text,scyt_tabs3_text,scyt_tabs4_text,scyt_tabs5_text,scyt_tabs_custom_text;
    View scyt_describe;
	public TopView topView;
	public DeviceDisplay device;
	private ImageView tab_play;
	private String version;
	/**
	 * Play button state set by onStateChange: "-1" nothing loaded yet, "0" paused or stopped, "1"
	 * playing, "2" loading; getsongInfo sets "0" after restoring a saved song.
	 */
	public String tag="-1";
	private ImageView scyt_progress_annimation;
	AnimationDrawable rocketAnimation;
	/**
	 * Taken from the launching intent; when true, sendVersionReq skips the optional (non-forced)
	 * update and install prompts.
	 */
	boolean isFirstLogin;
	private Animation operatingAnim,loadingAnim;
	ImageView iv_red_point;//红点
	/**
	 * Main-thread handler: 1006 plays the current song on the selected device, and 1009 re-runs
	 * initTopTab after the delay that resetFragment posts.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 1006:
					// The device call runs on its own thread so it does not hold up the main
					// thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							DeviceControlImpl.getInstance(getCurDeviceId()).play(Constants.curSongUrl);
						}
					}).start();
					break;
				case 1009:
					initTopTab();
					break;
				default:
					break;
			}
			return true;
		}
	});
	/**
	 * Builds the screen in a required order: getViews must run before setChangeView and initTopTab
	 * because both use the cached views, and setChangeView must fill fragments before initTopTab
	 * indexes into it.
	 */
	@Override
	protected void LoadFram() {
		setContentView(R.layout.main_activity_layout_scyt);
		 // 初始化视频库
        Vitamio.isInitialized(this);
        LuboUtil.getInstance(this);//初始化
		version = SharePreferenceDataUtil.getSharedStringData(this, "version");
		topView =(TopView)findViewById(R.id.scyt_top_view_cutom);
	    topView.activity = MainActivity.this;
	    // When the stored device exists and its "<devid>telnet" flag is set, it is inserted into
	    // the local box table, unless it is already there or its id is the local-play id.
	    device  = FrameService.getCurrentDevice
				(SharePreferenceDataUtil.getSharedStringData(this, "devid"), false);
		if (device != null) {
			String name = device.getDevice().getDeviceName();
			String devid = device.getDevice().getDeviceid();
			boolean isTelnet = SharePreferenceDataUtil.getSharedBooleanData(this, devid+"telnet");
			if(isTelnet) {
				ArrayList<SoundBoxState> boxs = CloudBoxDao.queryAllBox(this);
				if (!havaDevInDB(boxs, device.getDevice().getDeviceid()) && !Constants.LOCAL_PLAY_FLAG.equals(device.getDevice().getDeviceid())) {
					CloudBoxDao.insertBox(this, device.getDevice().getDeviceid(), name);
				}
			}
		}
	    getViews();
		setChangeView();
		initTopTab();
		isFirstLogin = getIntent().getBooleanExtra("isFirstLogin", false);
		boolean isLoginSuc = getIntent().getBooleanExtra("isLoginSuc", false);
		String password = SharePreferenceDataUtil.getSharedStringData(MainActivity.this, "loginpassword");
		// The toast shows only when the intent explicitly carried isLoginSuc as false and a
		// password is saved; a launch without that extra shows nothing.
		if (getIntent().hasExtra("isLoginSuc") && !isLoginSuc && StringUtils.isNotEmpty(password)) {
			Toast.makeText(this, "自动登录失败，请重新登录！", Toast.LENGTH_LONG).show();
		}
		sendVersionReq();
		sendDeviceIntent("");
		boolean devlist = getIntent().getBooleanExtra("devlist", false);
		if(devlist){
			// The wifi check runs only when the launching intent asked for it through the
			// "devlist" extra.
			wifiSetRemind();
              }
		setListenerToRootView();
		// State changes reach this screen only if the service instance already exists at this
		// point; otherwise the play button is not updated through this listener.
		if (XPlayerService.instance != null) {
			XPlayerService.instance.setSoundBoxStateChange(this);

		}
		// Restores the saved song before the first play tap so tab_play can resume it; the tag
		// becomes "0" if a song was saved.
		getsongInfo();
		getNewMessage();
	}

	/**
	 * Any state other than the four matched strings leaves both the icon and the tag unchanged;
	 * pause and stop clear the spinning animation started by PLAYING or TRANSITIONING.
	 */
	@Override
	public void onStateChange(String currentState) {
		if (currentState.equals("PLAYING")) {
			tab_play.setImageResource(R.drawable.earphone);
			tab_play.startAnimation(operatingAnim);
			tag = "1";
		} else if (currentState.equals("PAUSED_PLAYBACK")||currentState.equals("STOPPED")) {
			tab_play.clearAnimation();
			tab_play.setImageResource(R.drawable.play_red);
			tag = "0";
		} else if (currentState.equals("TRANSITIONING")) {
			tab_play.setImageResource(R.drawable.play_loading);
			tab_play.startAnimation(loadingAnim);
			tag = "2";
		}
	}
	private String curPlayUrl = "";
	/** 首页正在播放的专辑地址 */
	public String getCurPlayUrl() {
		return curPlayUrl;
	}
	public void setCurPlayUrl(String curPlayUrl) {
		this.curPlayUrl = curPlayUrl;
	}
	/** 自定义频道保存成功后重建 HitFM 页 */
	public void customChannelChoosed() {
		// Genre positions may have shifted, so the radio tab goes back to the custom page at index
		// 3 before the rebuild.
		hitfmIndex = 3;
		resetFragment();
	}
	public String getCurDeviceId(){
		return SharePreferenceDataUtil.getSharedStringData(MainActivity.this, "devid");
	}
	/**
	 * Linear scan that returns true on the first box whose device id equals id; an empty list
	 * gives false.
	 */
	public boolean havaDevInDB(ArrayList<SoundBoxState> boxs, String id) {
		boolean z = false;
		for (SoundBoxState d : boxs) {
			if (d.getDeviceid().equals(id)) {
				z = true;
				break;
			}
		}
		return z;
	}

	/**
	 * Caches every view this class touches and registers this activity as the click listener; it
	 * must run before any other method that uses these fields.
	 */
	public void getViews() {
		tab_hitfm_image = (ImageView)findViewById(R.id.tab_hitfm_image);
		tab_event_image = (ImageView)findViewById(R.id.tab_event_image);
		tab_play = (ImageView)findViewById(R.id.tab_play);
		tab_club_image = (ImageView)findViewById(R.id.tab_club_image);
		tab_me_image = (ImageView)findViewById(R.id.tab_me_image);

		tab_hitfm_text = (TextView)findViewById(R.id.tab_hitfm_text);
		tab_event_text = (TextView)findViewById(R.id.tab_event_text);
		tab_club_text = (TextView)findViewById(R.id.tab_club_text);
		tab_me_text = (TextView)findViewById(R.id.tab_me_text);
		
		scyt_tabs = findViewById(R.id.scyt_tabs);
		scyt_tabs1 = findViewById(R.id.scyt_tabs1);
		scyt_tabs1.setOnClickListener(this);
		scyt_tabs2 = findViewById(R.id.scyt_tabs2);
		scyt_tabs2.setOnClickListener(this);
		scyt_tabs3 = findViewById(R.id.scyt_tabs3);
		scyt_tabs3.setOnClickListener(this);
		scyt_tabs4 = findViewById(R.id.scyt_tabs4);
		scyt_tabs4.setOnClickListener(this);
		scyt_tabs5 = findViewById(R.id.scyt_tabs5);
		scyt_tabs5.setOnClickListener(this);
		
		scyt_tabs_custom_color = findViewById(R.id.scyt_tabs_custom_color);
		scyt_tabs1_color = findViewById(R.id.scyt_tabs1_color);
		scyt_tabs2_color = findViewById(R.id.scyt_tabs2_color);
		scyt_tabs3_color = findViewById(R.id.scyt_tabs3_color);
		scyt_tabs4_color = findViewById(R.id.scyt_tabs4_color);
		scyt_tabs5_color = findViewById(R.id.scyt_tabs5_color);
        scyt_describe = findViewById(R.id.scyt_describe);
		
		scyt_tabs_custom_text = (TextView)findViewById(R.id.scyt_tabs_custom_text);
		scyt_tabs1_text = (TextView)findViewById(R.id.scyt_tabs1_text);
		scyt_tabs2_text = (TextView)findViewById(R.id.scyt_tabs2_text);
		scyt_tabs3_text = (TextView)findViewById(R.id.scyt_tabs3_text);
		scyt_tabs4_text = (TextView)findViewById(R.id.scyt_tabs4_text);
		scyt_tabs5_text = (TextView)findViewById(R.id.scyt_tabs5_text);

		
		findViewById(R.id.tab_hitfm).setOnClickListener(this);
		findViewById(R.id.tab_event).setOnClickListener(this);

		findViewById(R.id.tab_play).setOnClickListener(this);
		findViewById(R.id.tab_club).setOnClickListener(this);
		findViewById(R.id.tab_me).setOnClickListener(this);

		findViewById(R.id.scyt_tabs_custom).setOnClickListener(this);
		findViewById(R.id.scyt_tabs_more).setOnClickListener(this);
        findViewById(R.id.scyt_i_know).setOnClickListener(this);
		iv_red_point  = (ImageView) findViewById(R.id.iv_red_point);
		scyt_progress_annimation = (ImageView)findViewById(R.id.scyt_progress_annimation);
		// The frame animation is taken from the background right after it is set, and
		// setannimationvisible starts or stops it.
		scyt_progress_annimation.setBackgroundResource(R.drawable.hitfm_animation);
		rocketAnimation = (AnimationDrawable) scyt_progress_annimation.getBackground();
      // operatingAnim spins the play button while playing and loadingAnim while loading, as chosen
      // in onStateChange.
      operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tips);
      loadingAnim = AnimationUtils.loadAnimation(this, R.anim.loading_faster);
	}
	
	/**
	 * Fills fragments only when it is empty, so a repeated call does nothing; the four fixed pages
	 * go first and the genre pages follow.
	 */
	public void setChangeView()
	{
		synchronized (this) {
	        if (fragments.isEmpty()) 
	        {
				TabEventsFragment eventsFragment = new TabEventsFragment();
				fragments.add(0, eventsFragment);//=0是活动
				TabClubFragment clubFragment = new TabClubFragment();
				fragments.add(1, clubFragment);//=1 是俱乐部
				TabMeFragment meFragment = new TabMeFragment();
				fragments.add(2, meFragment);//=2是我的
				TabHitfmFragment hitfmfragment = new TabHitfmFragment();
				fragments.add(3, hitfmfragment);//=3是hitfm
				popfragment = new PopFragment();
				rockfragment = new RockFragment();
				edmfragment = new EdmFragment();
				rbfragment = new RbFragment();
				countryfragment = new CountryFragment();
				String showTypes = SharePreferenceDataUtil.getSharedStringData(this, "showTypes");
				// On first use the default five genres are written back, together with an empty
				// "moreTypes" list.
				if(showTypes.isEmpty())
				{
					showTypes = "Pop,ROCK,EDM,R&B,Country";
					SharePreferenceDataUtil.setSharedStringData(MainActivity.this, "showTypes", showTypes);
					SharePreferenceDataUtil.setSharedStringData(MainActivity.this, "moreTypes", "");
				}
				String[] allshowType = showTypes.split(",");
				// Each known name goes to index i+4, so "EDM,Pop" puts EDM at 4 and Pop at 5,
				// matching sub-tabs 1 and 2.
				for(int i=0,len=allshowType.length;i<len;i++)
				{
					if(allshowType[i].equals("Pop"))
					{
						fragments.add(i+4, popfragment);
					}
					else if(allshowType[i].equals("ROCK"))
					{
						fragments.add(i+4, rockfragment);
					}
					else if(allshowType[i].equals("EDM"))
					{
						fragments.add(i+4, edmfragment);
					}
					else if(allshowType[i].equals("R&B"))
					{
						fragments.add(i+4, rbfragment);
					}
					else if(allshowType[i].equals("Country"))
					{
						fragments.add(i+4, countryfragment);
					}
				}
	        }
		}
	}
	

	/**
	 * Left empty; all setup happens in LoadFram.
	 */
	@Override
	protected void InitView()
	{
		
	}
	@Override
	protected void onPause() {
		if (topView != null) {
			topView.unregisterReceiverTopView();
		}
		// Cleared on pause so a rebuild in onResume happens only if other code sets the flag while
		// this screen is in the background.
		Constants.bRefreshmain = false;
		super.onPause();
	}
	@Override
	protected void onResume() {
		if (topView != null) {
			topView.registerReceiverTopView();
		}
		// When the flag is set, the genre pages are rebuilt and the radio tab falls back to the
		// custom page.
		if (Constants.bRefreshmain) {
			hitfmIndex = 3;
			resetFragment();
		}
		super.onResume();
	}


	/**
	 * Back with an empty fragment back stack needs two presses: a press at 10000 ms shows the
	 * toast, and a press at 11500 ms (gap 1500) saves the song, stops three services and kills the
	 * process, while a press at 12500 ms (gap 2500) only shows the toast again. Back with entries
	 * pops one entry, and the menu key is consumed without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean z = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				long currentTime = System.currentTimeMillis();
				if ((currentTime - touchTime) >= (long) 2000) {
					Toast.makeText(MainActivity.this, "再按一次 退出程序", Toast.LENGTH_LONG).show();
					touchTime = currentTime;
				} else {
					saveSongToJson();
					Intent intent = new Intent(this,FrameService.class);
					stopService(intent);
					Intent intent2 = new Intent(this,UpdateService.class);
					stopService(intent2);
					Intent intent4 = new Intent(this,XPlayerService.class);
					stopService(intent4);
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			} else
				this.getSupportFragmentManager().popBackStack();
		} else if (keyCode != KeyEvent.KEYCODE_MENU)
			z = super.onKeyDown(keyCode, event);
         return z;
	}
	
	/**
	 * Makes only fragments[index] visible: it empties the back stack, adds the target to the
	 * container if it is new, then hides every other added fragment in one transaction per
	 * fragment.
	 */
	public void initFragmentData(int index)
	{
		// popBackStackImmediate returns true while it removed an entry, so the loop ends once the
		// stack is empty.
		while(getSupportFragmentManager().popBackStackImmediate())  
		{  
			this.getSupportFragmentManager().popBackStack();  
		}  
		Fragment fragmentss = fragments.get(index);
		FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
		if(!fragmentss.isAdded())
		{
			fts.add(R.id.scyt_mainFragment, fragmentss); // 加入
		}
		for(int i = 0; i < fragments.size(); i++)
		{
			Fragment fragment = fragments.get(i);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if(index == i) 
			{
				// A fragment added for the first time is not yet isAdded inside this loop, so it
				// gets no show call; it appears once fts commits.
				if(fragment.isAdded()) 
				{
					ft.show(fragment);
				}
			} 
			else
			{
				if(fragment.isAdded()) 
				{
					ft.hide(fragment);
				}
			}
			ft.commit();
		}
		fts.commit();
	}

	/**
	 * Fetches update info; if the first entry is newer than the stored "version", a forced flag of
	 * "1" shows a dialog whose accept starts the download. Otherwise, unless this is the first
	 * login, it offers an already downloaded APK that passes isOwnPackageArchive, or falls back to
	 * compareToVersion.
	 */
	public void sendVersionReq() {
		String url = HttpClentLinkNet.getInstants().getUpdateUrlPath();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				String jsv = "";
				if (t != null) {
					jsv = String.valueOf(t);
				}
				// A null response is parsed as an empty string; a null or empty list ends the
				// check with no prompt. A failure is only passed to super, with no retry.
				update = AboutMeParseUtil.getAboutMeData(jsv).getList();
				if (update == null || update.size() == 0) {
					return;
				}
				if (CommonTools.newVersion(update.get(0).getVersionNo(), version)) {
					if (!TextUtils.isEmpty(update.get(0).getForceUpdateFlag()) && update.get(0).getForceUpdateFlag().equals("1")) {
						DialogShow.dialogShow6(MainActivity.this, update.get(0).getVersionNo(), new DialogShow.ICheckedCallBack() {

							@Override
							public void OnCheckedCallBackDispath(boolean bSucceed, boolean bChecked) {
								if (bSucceed) {
									UpdateService upService = new UpdateService();
									upService.startDownload(MainActivity.this, update.get(0).getDownUrl(), update.get(0).getVersionNo());
								}
							}
						});

					} else {
						 if(!isFirstLogin){
						// The expected APK sits in the public downloads folder and is named from
						// APP_name plus the new version number.
						File installFile = new File(Environment.getExternalStoragePublicDirectory
								(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
								+"//"+Constants.APP_name+update.get(0).getVersionNo()+".apk");
						     if(installFile.exists() && isOwnPackageArchive(installFile)){
						    	 // Throttles the install prompt: it shows at 0 or 4, otherwise the
						    	 // count goes up by one. After a dismissal resets it to 1, the
						    	 // next three checks raise it to 2, 3 and 4 silently, and the
						    	 // fourth check prompts again.
						    	 int curInstallTime = SharePreferenceDataUtil.getSharedIntData(MainActivity.this, "curInstallTime");
						    	 if(curInstallTime == 0 ||curInstallTime ==4){
						    		 showInstallDialog(installFile, update.get(0).getVersionNo());
						    	 }else{
						    		 curInstallTime++;
						    		 SharePreferenceDataUtil.setSharedIntData(MainActivity.this, "curInstallTime", curInstallTime);
						    	 }
						     }else{
						    	 compareToVersion();
						     }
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
	 * Same throttle as the install prompt, using "curRemindTime"; it is skipped entirely once the
	 * user has chosen to ignore this version. Accept starts the download, dismissing with the box
	 * checked stores ignoreVersion, and a plain dismissal resets the count to 1.
	 */
	private void compareToVersion() {
		String ignoreVersion = SharePreferenceDataUtil.getSharedStringData(MainActivity.this, "ignoreVersion");	
		if(!ignoreVersion.equals(update.get(0).getVersionNo())){
			int curRemindTime = SharePreferenceDataUtil.getSharedIntData(MainActivity.this, "curRemindTime");
			if(curRemindTime == 0 || curRemindTime ==4){
				 DialogShow.dialogShow1(MainActivity.this, true, true, update.get(0).getVersionNo(), new DialogShow.ICheckedCallBack() {
					@Override
					public void OnCheckedCallBackDispath(boolean bSucceed,boolean bChecked) {
						if(bSucceed){
							 UpdateService upService = new UpdateService();
							 upService.startDownload(MainActivity.this, update.get(0).getDownUrl(), update.get(0).getVersionNo());
						}else{
							if(bChecked){
								SharePreferenceDataUtil.setSharedStringData(MainActivity.this, "ignoreVersion",update.get(0).getVersionNo());
							}else{
								SharePreferenceDataUtil.setSharedIntData(MainActivity.this, "curRemindTime", 1);
							}
						}
					}
				});
			}else{
				curRemindTime++;
				SharePreferenceDataUtil.setSharedIntData(MainActivity.this, "curRemindTime", curRemindTime);
			}
		}
	}

	/**
	 * True only when the archive's package name equals this app's and both signature arrays are
	 * equal element by element in order; a null archive, missing signatures or any exception gives
	 * false.
	 */
	private boolean isOwnPackageArchive(File apkFile) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Prompts to install a downloaded APK unless its path was stored as ignored; dismissing with
	 * the box checked stores the path, and a plain dismissal resets curInstallTime to 1.
	 */
	public void showInstallDialog(final File installFile, String version) {
		String ignoreFilePath = SharePreferenceDataUtil.getSharedStringData(MainActivity.this, "ignoreFilePath");	
		if(!installFile.getAbsolutePath().equals(ignoreFilePath)){
			 DialogShow.dialogShow1(MainActivity.this, false, true, version, new DialogShow.ICheckedCallBack() {
				
				@Override
				public void OnCheckedCallBackDispath(boolean bSucceed,
						boolean bChecked) {
					if(bSucceed){
						// The archive is checked again on accept, because the file can change
						// between the first check and the tap.
						if (!isOwnPackageArchive(installFile)) {
							return;
						}
						SharePreferenceDataUtil.setSharedStringData(MainActivity.this, "version", "");
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// The read grant lets the installer open the content uri from
						// UpdateFileProvider, and NEW_TASK starts it in its own task.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setDataAndType(UpdateFileProvider.uri(installFile), "application/vnd.android.package-archive");
						startActivity(intent);
					}else{
						if(bChecked){
							SharePreferenceDataUtil.setSharedStringData(MainActivity.this, "ignoreFilePath",installFile.getAbsolutePath());
						}else{
							SharePreferenceDataUtil.setSharedIntData(MainActivity.this, "curInstallTime", 1);
						}
					}
				}
			});
		}
	}

	/**
	 * Sub-tabs set both selectIndex and hitfmIndex (3 to 8) so the radio tab later reopens there;
	 * bottom tabs set only selectIndex, and tab_hitfm restores hitfmIndex. Each bottom tab logs an
	 * analytics event and refreshes the message count.
	 */
	@Override
	public void onClick(View v) {
	switch(v.getId())
	{
	case R.id.scyt_tabs_custom:
		 selectIndex = 3;
		 hitfmIndex = 3;
		 initTopTab();
		break;
	case R.id.scyt_tabs1:
		 selectIndex = 4;
		 hitfmIndex = 4;
		 initTopTab();
		break;
	case R.id.scyt_tabs2:
		 selectIndex = 5;
		 hitfmIndex = 5;
		 initTopTab();
		break;
	case R.id.scyt_tabs3:
		 selectIndex = 6;
		 hitfmIndex = 6;
		 initTopTab();
		break;
	case R.id.scyt_tabs4:
		 selectIndex = 7;
		 hitfmIndex = 7;
		 initTopTab();
		break;
	case R.id.scyt_tabs5:
		 selectIndex = 8;
		 hitfmIndex = 8;
		 initTopTab();
		break;
	case R.id.scyt_tabs_more:
	{
		Intent intent = new Intent(MainActivity.this,EditClassifyActivity.class);
		// Request 202 returns to onActivityResult, which rebuilds the genre pages when result data
		// is present.
		startActivityForResult(intent, 202);
		break;
	}
		
		case R.id.tab_hitfm:
			selectIndex = hitfmIndex;
			initTopTab();
			MobclickAgent.onEvent(MainActivity.this, "user_action_local");
			getNewMessage();
			break;
		case R.id.tab_event:
			selectIndex  = 0;
			MobclickAgent.onEvent(MainActivity.this, "user_action_category");
			initTopTab();
			getNewMessage();
			break;
		// With no song yet ("-1") or while loading, only a toast shows. A paused song ("0") is
		// resumed through Play_Song first, then column id "-2" opens the record player and any
		// other id opens the main player.
		case R.id.tab_play:
			if(tag.equals("-1"))
			{
				Toast.makeText(this, "暂无播放",Toast.LENGTH_SHORT).show();
			}
			else if(Constants.curSoundBox.getState().equals("TRANSITIONING"))
			{
				Toast.makeText(this, "加载中... 请稍后",Toast.LENGTH_SHORT).show();
			}
			else
			{
				if ("0".equals(tag)) {
					Play_Song();
				}
				 if(Constants.curSoundBox.getColumnId().equals("-2")){
					 Intent intent = new Intent(MainActivity.this, RecordPlayerActivity.class);
					 startActivity(intent);
				 }else{
					 Intent intent = new Intent(MainActivity.this, MyPlayerActivitys.class);
					 startActivity(intent);
				 }
					 overridePendingTransition(R.anim.new_push_right_in, R.anim.new_push_left_out);
			}

			
			break;
		case R.id.tab_club:
			selectIndex = 1;
			MobclickAgent.onEvent(MainActivity.this, "user_action_club");
			initTopTab();
			getNewMessage();
			break;
		case R.id.tab_me:
			selectIndex = 2;
			MobclickAgent.onEvent(MainActivity.this, "user_action_mainActivity");
			initTopTab();
			getNewMessage();
			clearRedpointInfo();
			break;
        case R.id.scyt_i_know:
              scyt_describe.setVisibility(View.GONE);
	        break;
		}
	}
	/**
	 * Toggles playback: tag "1" pauses; otherwise luboType "1" resumes through LuboUtil, and any
	 * other luboType plays through MyPlayer.
	 */
	public void Play_Song() {
		if ("1".equals(tag)) {
			MyPlayer.getInstance(this).mPause();// 暂停
		} else {
			if(Constants.luboType.equals("1")){
				LuboUtil luboytil = LuboUtil.getInstance(this);
				luboytil.getcurrentSongIndex(true);			
				}else{	
					MyPlayer.getInstance(this).mPlay();// 播放
				}
		}

	}
	
	/**
	 * 100/101 redraws only if the events page is showing. 200/201 from WifiSetDialog either
	 * repeats the wifi check and plays on the device 6000 ms later through message 1006, or
	 * resumes local playback. 202 with data rebuilds the genre pages.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==101&&requestCode==100){
			if(selectIndex == 0){
				initTopTab();
			}
		}else if(resultCode == 201&&requestCode==200){ 
			boolean devlist = data.getBooleanExtra("devlist", false);
              if(devlist){
            	  wifiSetRemind();
		    	   mHandler.sendEmptyMessageDelayed(1006, 6000);
			}else {
				if(Constants.luboType.equals("1")){
					LuboUtil luboytil = LuboUtil.getInstance(this);
					luboytil.getcurrentSongIndex(true);			
					}else{	
						MyPlayer.getInstance(this).mPlay();// 播放
					}
			}
		}else if(requestCode == 202 && data != null){
			resetFragment();
		}
	}
	
	/**
	 * Single entry point for changing the visible page. It sets the top view code ("-1" on the
	 * events page, "-2" elsewhere), resets every bottom tab to normal and highlights the selected
	 * one. Any index of 3 or more counts as the radio tab: the sub-tab row is shown and the
	 * matching sub-tab is turned red. It then shows the fragment.
	 */
	private void initTopTab() {
		if (selectIndex == 0) {
			topView.setProCode("-1");
		} else {
			topView.setProCode("-2");
		}

		tab_hitfm_image.setImageResource(R.drawable.hifmnormal);
		tab_event_image.setImageResource(R.drawable.eventsnormal);
		tab_club_image.setImageResource(R.drawable.clubnormal);
		tab_me_image.setImageResource(R.drawable.menormal);

		tab_hitfm_text.setTextColor(getResources().getColor(R.color.background_textcolor));
		tab_event_text.setTextColor(getResources().getColor(R.color.background_textcolor));
		tab_club_text.setTextColor(getResources().getColor(R.color.background_textcolor));
		tab_me_text.setTextColor(getResources().getColor(R.color.background_textcolor));

		if (selectIndex == 0) {
			tab_event_image.setImageResource(R.drawable.eventspressed);
			tab_event_text.setTextColor(getResources().getColor(R.color.main_buttom_color));
			scyt_tabs.setVisibility(View.GONE);
		} else if (selectIndex == 1) {
			tab_club_image.setImageResource(R.drawable.clubpressed);
			tab_club_text.setTextColor(getResources().getColor(R.color.main_buttom_color));
			scyt_tabs.setVisibility(View.GONE);
		} else if (selectIndex == 2) {
			tab_me_image.setImageResource(R.drawable.mepressed);
			tab_me_text.setTextColor(getResources().getColor(R.color.main_buttom_color));
			scyt_tabs.setVisibility(View.GONE);
		} else {
			tab_hitfm_image.setImageResource(R.drawable.hifmpressed);
			tab_hitfm_text.setTextColor(getResources().getColor(R.color.main_buttom_color));
			scyt_tabs.setVisibility(View.VISIBLE);
			scyt_tabs_custom_text.setTextColor(getResources().getColor(R.color.background_textcolor));
			scyt_tabs1_text.setTextColor(getResources().getColor(R.color.background_textcolor));
			scyt_tabs2_text.setTextColor(getResources().getColor(R.color.background_textcolor));
			scyt_tabs3_text.setTextColor(getResources().getColor(R.color.background_textcolor));
			scyt_tabs4_text.setTextColor(getResources().getColor(R.color.background_textcolor));
			scyt_tabs5_text.setTextColor(getResources().getColor(R.color.background_textcolor));
			
			scyt_tabs_custom_color.setBackgroundColor(getResources().getColor(R.color.all_background));
			scyt_tabs1_color.setBackgroundColor(getResources().getColor(R.color.all_background));
			scyt_tabs2_color.setBackgroundColor(getResources().getColor(R.color.all_background));
			scyt_tabs3_color.setBackgroundColor(getResources().getColor(R.color.all_background));
			scyt_tabs4_color.setBackgroundColor(getResources().getColor(R.color.all_background));
			scyt_tabs5_color.setBackgroundColor(getResources().getColor(R.color.all_background));
			if(selectIndex == 3)
			{
				scyt_tabs_custom_text.setTextColor(getResources().getColor(R.color.red));
				scyt_tabs_custom_color.setBackgroundColor(getResources().getColor(R.color.red));
			}
			else if(selectIndex == 4)
			{
				scyt_tabs1_text.setTextColor(getResources().getColor(R.color.red));
				scyt_tabs1_color.setBackgroundColor(getResources().getColor(R.color.red));
			}
			else if(selectIndex == 5)
			{
				scyt_tabs2_text.setTextColor(getResources().getColor(R.color.red));
				scyt_tabs2_color.setBackgroundColor(getResources().getColor(R.color.red));
			}
			else if(selectIndex == 6)
			{
				scyt_tabs3_text.setTextColor(getResources().getColor(R.color.red));
				scyt_tabs3_color.setBackgroundColor(getResources().getColor(R.color.red));
			}
			else if(selectIndex == 7)
			{
				scyt_tabs4_text.setTextColor(getResources().getColor(R.color.red));
				scyt_tabs4_color.setBackgroundColor(getResources().getColor(R.color.red));
			}
			else if(selectIndex == 8)
			{
				scyt_tabs5_text.setTextColor(getResources().getColor(R.color.red));
				scyt_tabs5_color.setBackgroundColor(getResources().getColor(R.color.red));
			}
		}
		
		topView.setBackBtnvisibility(View.GONE);
		topView.setSearchBtnvisibility(View.INVISIBLE);
		initFragmentData(selectIndex);
	}
	
	private void sendDeviceIntent(String url) {
	     // Broadcasts the device state action carrying the given firmware url; startup passes an
	     // empty string.
	     Intent infoIntent = new Intent("android.device.state");
	     infoIntent.putExtra("firmwareUrl", url);
	     sendBroadcast(infoIntent);
	}


	/**
	 * Re-reads the stored device and opens WifiSetDialog with request 200 only when the device is
	 * online and its wifi text is non-empty and not "true" in any letter case, since
	 * Boolean.valueOf is false for any other text.
	 */
	private void wifiSetRemind() {
			device =
					FrameService.getCurrentDevice(SharePreferenceDataUtil.getSharedStringData
							(MainActivity.this, "devid"),false);
			boolean wifibool = false;
			if(device!=null){
				if(!device.isOffLine()){
					String wifi = device.getDevice().getWifi();
					if (StringUtils.isNotEmpty(wifi)) {
						wifibool = Boolean.valueOf(wifi);
						if (!wifibool) {
							Intent intent = new Intent(MainActivity.this, WifiSetDialog.class);
							startActivityForResult(intent, 200);
						}
					}
				}
			}
	}
	/**
	 * Shows the progress image and runs its frame animation, or hides it and stops the animation.
	 */
	public void setannimationvisible(  boolean bVisible)
	{
		if( bVisible )
		{
			scyt_progress_annimation.setVisibility(View.VISIBLE);
			rocketAnimation.start();
		}else
		{
			scyt_progress_annimation.setVisibility(View.GONE);
			rocketAnimation.stop();
		}
	}
/**
 * On every layout pass, re-reads showTypes and makes the first N sub-tabs (at most five) visible
 * with their genre labels. Labels therefore follow the preference without an explicit refresh, but
 * this never hides a sub-tab; hiding happens only in resetFragment.
 */
public void setListenerToRootView(){
  final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
  activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
  {

          @Override
          public void onGlobalLayout() {
                  String showTypes = SharePreferenceDataUtil.getSharedStringData(MainActivity.this, "showTypes");
                  String[] allshowType = showTypes.split(",");
                  for(int i=0,len=allshowType.length;i<len;i++)
                  {
                  	if (i == 0) {
              			scyt_tabs1.setVisibility(View.VISIBLE);
              		}else if(i == 1){
              			scyt_tabs2.setVisibility(View.VISIBLE);
              		}else if(i == 2){
              			scyt_tabs3.setVisibility(View.VISIBLE);
              		}else if(i == 3){
              			scyt_tabs4.setVisibility(View.VISIBLE);
              		}else if(i == 4){
              			scyt_tabs5.setVisibility(View.VISIBLE);
              		}
                  	if(allshowType[i].equals("Pop")){
                  		if (i == 0) {
                			scyt_tabs1_text.setText("Pop");
                		}else if(i == 1){
                			scyt_tabs2_text.setText("Pop");
                		}else if(i == 2){
                			scyt_tabs3_text.setText("Pop");
                		}else if(i == 3){
                			scyt_tabs4_text.setText("Pop");
                		}else if(i == 4){
                			scyt_tabs5_text.setText("Pop");
                		}
                  	}else if(allshowType[i].equals("ROCK")){
                  		if (i == 0) {
                			scyt_tabs1_text.setText("ROCK");
                		}else if(i == 1){
                			scyt_tabs2_text.setText("ROCK");
                		}else if(i == 2){
                			scyt_tabs3_text.setText("ROCK");
                		}else if(i == 3){
                			scyt_tabs4_text.setText("ROCK");
                		}else if(i == 4){
                			scyt_tabs5_text.setText("ROCK");
                		}
                  	}else if(allshowType[i].equals("EDM")){
                  		if (i == 0) {
                			scyt_tabs1_text.setText("EDM");
                		}else if(i == 1){
                			scyt_tabs2_text.setText("EDM");
                		}else if(i == 2){
                			scyt_tabs3_text.setText("EDM");
                		}else if(i == 3){
                			scyt_tabs4_text.setText("EDM");
                		}else if(i == 4){
                			scyt_tabs5_text.setText("EDM");
                		}
                  	}else if(allshowType[i].equals("R&B")){
                  		if (i == 0) {
                			scyt_tabs1_text.setText("R&B");
                		}else if(i == 1){
                			scyt_tabs2_text.setText("R&B");
                		}else if(i == 2){
                			scyt_tabs3_text.setText("R&B");
                		}else if(i == 3){
                			scyt_tabs4_text.setText("R&B");
                		}else if(i == 4){
                			scyt_tabs5_text.setText("R&B");
                		}
                  	}else if(allshowType[i].equals("Country")){
                  		if (i == 0) {
                			scyt_tabs1_text.setText("Country");
                		}else if(i == 1){
                			scyt_tabs2_text.setText("Country");
                		}else if(i == 2){
                			scyt_tabs3_text.setText("Country");
                		}else if(i == 3){
                			scyt_tabs4_text.setText("Country");
                		}else if(i == 4){
                			scyt_tabs5_text.setText("Country");
                		}
                  	}
                  }
          }
  });
}

/**
 * Rebuilds the genre pages from the current showTypes: it drops every entry after index 3, clears
 * and hides all five sub-tabs, then appends the known genres in order, so preference position i
 * becomes page i+4 and sub-tab i+1. Indices past the new size fall back to 3; with three genres
 * the size is 7, so selectIndex 8 becomes 3. initTopTab then runs 800 ms later through message
 * 1009.
 */
public void resetFragment()
{
	while(fragments.size() > 4)
	{
		FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
		// Removed fragments are hidden, not detached, so a genre added back later is found already
		// added and is only shown again.
		if(fragments.get(4).isAdded()) {
			fts.hide(fragments.get(4));
			// commitAllowingStateLoss lets this run from onResume or onActivityResult without
			// failing if state was already saved.
			fts.commitAllowingStateLoss();
		}
		fragments.remove(4);
	}
	scyt_tabs1.setVisibility(View.GONE);
	scyt_tabs2.setVisibility(View.GONE);
	scyt_tabs3.setVisibility(View.GONE);
	scyt_tabs4.setVisibility(View.GONE);
	scyt_tabs5.setVisibility(View.GONE);
	scyt_tabs1_text.setText("");
	scyt_tabs2_text.setText("");
	scyt_tabs3_text.setText("");
	scyt_tabs4_text.setText("");
	scyt_tabs5_text.setText("");
	String showTypes = SharePreferenceDataUtil.getSharedStringData(this, "showTypes");
	String[] allIds = showTypes.split(",");
	for(int i=0,len=allIds.length;i<len;i++)
	{
	if (i == 0) {
		scyt_tabs1.setVisibility(View.VISIBLE);
	}else if(i == 1){
		scyt_tabs2.setVisibility(View.VISIBLE);
	}else if(i == 2){
		scyt_tabs3.setVisibility(View.VISIBLE);
	}else if(i == 3){
		scyt_tabs4.setVisibility(View.VISIBLE);
	}else if(i == 4){
		scyt_tabs5.setVisibility(View.VISIBLE);
	}	
	if(allIds[i].equals("Pop"))
	{
		fragments.add( popfragment);
		if (i == 0) {
			scyt_tabs1_text.setText("Pop");
		}else if(i == 1){
			scyt_tabs2_text.setText("Pop");
		}else if(i == 2){
			scyt_tabs3_text.setText("Pop");
		}else if(i == 3){
			scyt_tabs4_text.setText("Pop");
		}else if(i == 4){
			scyt_tabs5_text.setText("Pop");
		}
	}
	else if(allIds[i].equals("ROCK"))
	{
		fragments.add( rockfragment);
		if (i == 0) {
			scyt_tabs1_text.setText("ROCK");
		}else if(i == 1){
			scyt_tabs2_text.setText("ROCK");
		}else if(i == 2){
			scyt_tabs3_text.setText("ROCK");
		}else if(i == 3){
			scyt_tabs4_text.setText("ROCK");
		}else if(i == 4){
			scyt_tabs5_text.setText("ROCK");
		}
	}
	else if(allIds[i].equals("EDM"))
	{
		fragments.add( edmfragment);
		if (i == 0) {
			scyt_tabs1_text.setText("EDM");
		}else if(i == 1){
			scyt_tabs2_text.setText("EDM");
		}else if(i == 2){
			scyt_tabs3_text.setText("EDM");
		}else if(i == 3){
			scyt_tabs4_text.setText("EDM");
		}else if(i == 4){
			scyt_tabs5_text.setText("EDM");
		}
	}
	else if(allIds[i].equals("R&B"))
	{
		fragments.add( rbfragment);
		if (i == 0) {
			scyt_tabs1_text.setText("R&B");
		}else if(i == 1){
			scyt_tabs2_text.setText("R&B");
		}else if(i == 2){
			scyt_tabs3_text.setText("R&B");
		}else if(i == 3){
			scyt_tabs4_text.setText("R&B");
		}else if(i == 4){
			scyt_tabs5_text.setText("R&B");
		}
	}
	else if(allIds[i].equals("Country"))
	{
		fragments.add( countryfragment);
		if (i == 0) {
			scyt_tabs1_text.setText("Country");
		}else if(i == 1){
			scyt_tabs2_text.setText("Country");
		}else if(i == 2){
			scyt_tabs3_text.setText("Country");
		}else if(i == 3){
			scyt_tabs4_text.setText("Country");
		}else if(i == 4){
			scyt_tabs5_text.setText("Country");
		}
	}
	}
	if(selectIndex >= fragments.size()){
		selectIndex = 3;
	}
	if(hitfmIndex >= fragments.size()){
		hitfmIndex = 3;
	}
	scyt_tabs.invalidate();
	mHandler.sendEmptyMessageDelayed(1009, 800);
}

	public void showDescribe() {
		scyt_describe.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Saves the current song as JSON under "songInfo" only when it has a url, so an earlier save
	 * is kept when nothing is loaded.
	 */
	public void saveSongToJson()
	{
		if(!TextUtils.isEmpty(Constants.curSoundBox.getCurrUrl())){//当前歌曲不为空的时候
			Gson gson = new Gson();
			String curSongStr = gson.toJson(Constants.curSoundBox);
			SharePreferenceDataUtil.setSharedStringData(this, "songInfo", curSongStr);
		}

	}
	/**
	 * Restores the saved song as paused with its position cleared. Column id "-1" rebuilds a
	 * live-radio entry; any other id rebuilds a single song and rewrites the column id to "-2",
	 * which tab_play uses to open the record player.
	 */
	public void getsongInfo(){
		String curSongStr = SharePreferenceDataUtil.getSharedStringData(this, "songInfo");
		if(!curSongStr.isEmpty()){
			Gson gson = new Gson();
			Constants.curSoundBox = gson.fromJson(curSongStr, SoundBoxInfo.class);
			Constants.curSoundBox.setState("PAUSED_PLAYBACK");
			Constants.curSoundBox.setPosition("");
			Constants.curColumnId = Constants.curSoundBox.getColumnId();
			if(Constants.curColumnId.equals("-1")){
				ZhiBo zhibo = new ZhiBo();
				zhibo.setId(Constants.curSoundBox.getSongId());
				zhibo.setFm(Constants.curSoundBox.getColumnName());
				zhibo.setLogoUrl(Constants.curSoundBox.getSongPicUrl());
				zhibo.setPlayUrl(Constants.curSoundBox.getCurrUrl());
				zhibo.setName(Constants.curSoundBox.getColumnName());
				Constants.curZhiBo = zhibo;
				Constants.curColumnId = "-1";
				Constants.curColumnName =  Constants.curSoundBox.getColumnName();
				Constants.curProCode = Constants.curSoundBox.getProviderCode();
				Constants.curProName = Constants.curSoundBox.getProviderName();
				Constants.curPlayLogo = Constants.curSoundBox.getSongPicUrl();
				Constants.curSongName = Constants.curSoundBox.getSongName();
				Constants.curPlayMode = 50;
			}else{
				SingleSong song = new SingleSong();
				song.setRecordId(Constants.curSoundBox.getSongId());
				song.setRadioUrl(Constants.curSoundBox.getCurrUrl());
				song.setRecordName(Constants.curSoundBox.getSongName());
				song.setCoverUrl(Constants.curSoundBox.getSongPicUrl());
				Constants.curSong = song;
				Constants.curColumnId = "-2";
				Constants.curColumnName = "";
				Constants.curProCode = "5010";
				Constants.curSongUrl = Constants.curSong.getRadioUrl();
				Constants.curSongName = Constants.curSong.getRecordName();
				Constants.luboType = "";
				Constants.curPlayLogo = Constants.curSong.getCoverUrl();
				Constants.curPlayMode = 51;
			}
			tag = "0";
		}
	}

	/**
	 * POSTs the install time and a user id: the phone number with type "-1" when logged in,
	 * otherwise the device MAC with type "0". A count above zero shows the red dot and passes the
	 * result to the "me" page; a zero count does not hide the dot, only clearRedpointInfo does.
	 */
	public void getNewMessage(){
		String url = HttpClentLinkNet.getInstants().getNewMessageUrl();
		String installTime = SharePreferenceDataUtil.
				getSharedStringData(this,"FIRST_INSTALL_TIME");
		AjaxParams params = new AjaxParams();
		params.put("installTime",installTime);

		if(Constants.isLogin&&Constants.userMode!=null){
			params.put("userId",Constants.userMode.getPhone());
			params.put("type","-1");
		}else{
			params.put("userId",Constants.MAC);
			params.put("type","0");
		}
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if (t != null){
					String msgStr = String.valueOf(t);
					Gson gson = new Gson();
					NewMessageBean newMessageBean = gson.fromJson(msgStr, new TypeToken<NewMessageBean>() {
					}.getType());
					if (newMessageBean != null && newMessageBean.getEntity() > 0) {
						iv_red_point.setVisibility(View.VISIBLE);
						if(fragments != null &&
								fragments.size() >= 2){
							if(fragments.get(1) != null) {
								// Index 2 holds the "me" page, as set up in setChangeView.
								TabMeFragment tabMeFragment = (TabMeFragment) fragments.get(2);
								if (tabMeFragment != null){
									tabMeFragment.updateNewMessage(newMessageBean);
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * 清除小红点的信息
	 */
	public void clearRedpointInfo(){
		iv_red_point.setVisibility(View.GONE);
	}
}
