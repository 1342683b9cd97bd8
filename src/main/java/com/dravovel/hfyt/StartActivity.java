/*
 * Runs the launch screen: it picks the guide screen or the main screen, may show a
 * server-configured splash ad, and starts background services and startup network requests. All
 * navigation goes through message 101 on mHandler, which is posted with a three-second delay and
 * then cancelled or re-posted by the ad callbacks, the skip view and the ad image click; the
 * bfinished flag lets only the first 101 navigate. Startup results are kept in shared preferences
 * and static Constants fields: the ad bean, the music type list, the logged-in user, and pending
 * publish and delete queues stored as semicolon-separated strings. A successful auto-login goes on
 * to fetch the user's category tags and to upload each pending record folder.
 */
package com.dravovel.hfyt;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvitor.cloudbox.model.SoundBoxState;
import com.jalnotra.adbid.AdSpreadBIDView;
import com.jalnotra.interfaces.OnAdViewListener;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.common.GetPsBean;
import com.dravovel.hfyt.common.PsBean;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.db.CloudBoxDao;
import com.dravovel.hfyt.guid.GuideActivity;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.main1.MainActivity;
import com.dravovel.hfyt.musichtml.MusicHtmlActivity;
import com.dravovel.hfyt.mycloudbox.UserMode;
import com.dravovel.hfyt.pugc.musicType;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.service.NotificationService;
import com.dravovel.hfyt.service.XPlayerService;
import com.dravovel.hfyt.user_action.apptracker.AppTracker;
import com.dravovel.hfyt.util.CommonTools;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends CActivity {

	/**
	 * Container handed to the spread ad view as its parent layout when the ad mode is "2".
	 */
	RelativeLayout advertisement_layout;
	/**
	 * Package info of this app, read in LoadFram; its versionCode keys the first-run flag and its
	 * versionName is sent with the ad request and stored as the version.
	 */
	private PackageInfo info;
	/**
	 * Skip view: hidden until an ad is ready, then shown so the user can leave the splash at once.
	 */
	private View delet;
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 means the first press
	 * always shows the hint.
	 */
	private long touchTime=0;
	
	/**
	 * 是否是第一次安装。
	 * */
	private boolean firstLoad = false;
	/**
	 * version is passed on to the next screen; phone is the stored login phone, put into the ad
	 * link when present.
	 */
	private String version,phone;
	/**
	 * bReadAdv is set once the spread ad has been displayed, so onResume navigates at once;
	 * bfinished stops a second 101 message from starting another screen.
	 */
	private boolean bReadAdv = false,bfinished = false;
	/**
	 * Login state passed on to the next screen; it is also true when no credentials are stored at
	 * all.
	 */
	private boolean isLoginSuc=false;
	private ImageView advImg;
	/**
	 * Shared image loader instance, configured in LoadFram and used by gotoHome for the ad
	 * picture.
	 */
	private ImageLoader imageLoader;
	
	/**
	 * Message 101 leaves the splash (guide screen on a first run for this version, main screen
	 * otherwise); message 109 stops the notification service.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				// A skip press, onResume and the delayed post can all deliver 101, so only the
				// first one may start a screen.
				if(!bfinished)
				{
					if (firstLoad) {
						Intent intent = new Intent(StartActivity.this,
								GuideActivity.class);
						startActivity(intent);
						finish();
					} else {
						Intent intent = new Intent(StartActivity.this,
								MainActivity.class);
						intent.putExtra("version", version);
						intent.putExtra("showHint", true);
						intent.putExtra("isFirstLogin", false);
						intent.putExtra("isLoginSuc", StartActivity.this.isLoginSuc);
						intent.putExtra("devlist", true);
						startActivity(intent);
						finish();
					}
					bfinished = true;
				}
				break;
			// Posted by InitView one second after it starts the same service.
			case 109:
				Intent intent4 = new Intent(StartActivity.this, NotificationService.class);
				stopService(intent4);
				break;
			default:
				break;
			}
			return true;
		}
	});

	@Override
	protected void LoadFram() {
		setContentView(R.layout.advertisement_activity);
		
		try
		{
			// getPackageInfo for this app's own package name is expected to succeed; info is read
			// right after without a null check.
			info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0); 
		}catch(Exception ex)
		{
			
		}

		/**
		 * 当前版本尚未显示过引导页时，标记为已显示并记录安装时间。
		 * */
		if (StringUtils.isEmpty(SharePreferenceDataUtil.getSharedStringData(this, "isshow"+info.versionCode))) {
			firstLoad = true;
			SharePreferenceDataUtil.setSharedStringData(this, "isshow"+info.versionCode,
					"yes");
			String installTime = Util.getNowDateStr("yyyy-MM-dd HH:mm:ss" );
			SharePreferenceDataUtil.setSharedStringData(this, "FIRST_INSTALL_TIME",
					installTime);
		}
		
		// Runs before any request in this method, so test-setting addresses are in place before
		// the ad, login and type requests are built.
		initSettingIP();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// A first run for this version skips the ad request and goes straight to gotoHome, which
		// then sees whatever Constants.psBean already holds.
		if (firstLoad) {
			gotoHome();
		}else{
			// gotoHome runs whether or not the request succeeds; only a success replaces
			// Constants.psBean.
			GetPsBean getPsBean = new GetPsBean();
			getPsBean.setPsBeanListener(new GetPsBean.GetPsBeanListener() {
				
				@Override
				public void setPsBean(PsBean _psBean, boolean _isSucceed) {
					if(_isSucceed){
						Constants.psBean = _psBean;
					}
					gotoHome();
				}
			});
			getPsBean.sendGetPsBean(info.versionName);
		}

		delet = this.findViewById(R.id.delet);
		
		advertisement_layout = (RelativeLayout) findViewById(R.id.advertisement_layout);
		advImg = (ImageView) findViewById(R.id.advertisement_img);
		// Tapping the ad opens its link only when the bean has a non-empty URL; the pending 101 is
		// removed first so the timer does not also open the next screen.
		advImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Constants.psBean != null){
					if(!StringUtils.isEmpty(Constants.psBean.getUrlInfo())){
						if(mHandler.hasMessages(101))
						{
							mHandler.removeMessages(101);
						}
						System.out.println(isLoginSuc+"/"+phone);
						String url = "";
						// When a login phone is stored, a fixed marker substring in the link is
						// replaced with it; otherwise the link is used as given.
						if(phone != null && !phone.equals("")){
							url = Constants.psBean.getUrlInfo().replace("linker2583781229caodan001", phone);
						}else{
							url = Constants.psBean.getUrlInfo();
						}
						AppTracker.WEB_TYPE = AppTracker.WebType.WEB;
						Intent intent = new Intent(StartActivity.this, MusicHtmlActivity.class);
						intent.putExtra("htmlurl", url);
						intent.putExtra("htmltitle", Constants.psBean.getName());
						intent.putExtra("type", "3");
						intent.putExtra("version", version);
						intent.putExtra("setIsLoginSuc", isLoginSuc);
						startActivity(intent);
						finish();
					}
				}
			}
		});
		// The skip view cancels the queued delayed 101 and sends one right away, so navigation
		// happens now rather than after the delay.
		delet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mHandler.hasMessages(101))
				{
					mHandler.removeMessages(101);
				}
				mHandler.sendEmptyMessage(101);
			}
		});
		// A new local user id on each launch: the current time in milliseconds as a string.
		Constants.LocalUserId = String.valueOf(System.currentTimeMillis());// 本地用户id

		Constants.LOCAL_PLAY_FLAG = "localplay";
		
		/**
		 * 读取或保存版本信息
		 * */
		if (StringUtils.isEmpty(SharePreferenceDataUtil.getSharedStringData(
				this, "version").trim()))
			try {
				// Only when no version is stored yet are the name and code saved; once the key is
				// set, later launches read the stored name instead of the installed one.
				version = info.versionName;
				SharePreferenceDataUtil.setSharedStringData(this, "version",
						version);
				SharePreferenceDataUtil.setSharedIntData(this, 
			 			"versioncode", info.versionCode);
			} catch (Exception ex) {
			}
		else
			version = SharePreferenceDataUtil.getSharedStringData(this,
					"version");
		// The device id preference is reset to empty on every launch.
		SharePreferenceDataUtil.setSharedStringData(this, "devid", "");
		// 如果用户登陆了就需要自动登录。
		autoLogin();
		getMusicType();
		
		// 把需要删除的直播删除掉。
		String delete = SharePreferenceDataUtil.getSharedStringData(this, "delete");
		// The "delete" preference holds record ids joined by ";", e.g. "12;34" sends two delete
		// requests, one per id.
		if(!delete.isEmpty()){
			String[] allRecordIds = delete.split(";");
			for(int i = 0; i < allRecordIds.length; i++){
				deleteCurProgram(allRecordIds[i]);
			}
		}
	}

	@Override
	protected void InitView() {
		// Starts the frame service, then loads every saved sound box from the local database into
		// it with the flag set to true.
		Intent intent = new Intent(this, com.dravovel.hfyt.service.FrameService.class); 
		startService(intent);
		
		ArrayList<SoundBoxState> boxs = CloudBoxDao.queryAllBox(StartActivity.this);
		for(int i=0;i<boxs.size();i++)
		{
			//加载云盒设备
			FrameService.addSoundStateInList(boxs.get(i),true);
		}
		
		//自有推送
		Intent intent4 = new Intent(this, NotificationService.class);
		// The notification and player services are started here; message 109 stops the
		// notification service again about one second later.
		startService(intent4);
		
		Intent intent5=new Intent(this,
				XPlayerService.class);
		startService(intent5);
		mHandler.sendEmptyMessageDelayed(109, 1000);
	}

	/**
	 * After the spread ad has been displayed (bReadAdv), coming back to this screen navigates
	 * right away instead of waiting for a timer.
	 */
	protected void onResume() {
		super.onResume();
		if (bReadAdv) {
			mHandler.sendEmptyMessage(101);
		}
	}

	/**
	 * Back needs two presses within three seconds: a press at t=0 shows the hint, a press at t=2s
	 * kills the process, and a press at t=4s only shows the hint again and restarts the window.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN 
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			long currentTime = System.currentTimeMillis();
			if ((currentTime - touchTime) >= 3 * 1000) {
				Toast.makeText(this, "再按一次 退出程序",
						Toast.LENGTH_SHORT).show();
				touchTime = currentTime;
			} else {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Always ends by posting 101 after three seconds; the ad paths below may cancel that post and
	 * re-post it to give the ad its own three seconds.
	 */
	private void gotoHome(){
		// Ad mode "1": load the bean's picture with disk caching and show it only if loading took
		// under three seconds.
		if(Constants.psBean != null && Constants.psBean.getAdView().equals("1")){
			final long millionSeconds = System.currentTimeMillis();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheOnDisk(true)
			.build();
			imageLoader.loadImage(Constants.psBean.getPicAddress(), options, new SimpleImageLoadingListener(){
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					long curMillionSeconds = System.currentTimeMillis();
					// Example: if the picture arrives at 1.2s, the pending 101 is replaced and
					// navigation happens near 4.2s; a picture arriving after 3s is ignored because
					// the first 101 has already fired.
					if((curMillionSeconds - millionSeconds) < 3 * 1000){
						if(mHandler.hasMessages(101))
						{
							mHandler.removeMessages(101);
						}
						imageLoader.displayImage(Constants.psBean.getPicAddress(), advImg);
						delet.setVisibility(View.VISIBLE);
						mHandler.sendEmptyMessageDelayed(101, 3000L);
					}
				}
			});
		}else if(Constants.psBean != null && Constants.psBean.getAdView().equals("2")){
			String [] keys = new String[1];
			keys[0] = Constants.adview_key;
			AdSpreadBIDView adViewBIDSpread = new AdSpreadBIDView(this, Constants.adview_key, advertisement_layout);
			adViewBIDSpread.setSpreadNotifyType(0);
			adViewBIDSpread.getParentLayout().setBackgroundResource(R.drawable.start);
			adViewBIDSpread.setOnAdSpreadListener(new OnAdViewListener(){
				@Override
				public void onAdClicked(View v) {
				}
				@Override
				public void onAdDisplayed(View v) {
					// Once the ad is on screen the timer is dropped and bReadAdv is set, so
					// navigation waits for onResume or the skip view.
					if(mHandler.hasMessages(101))
					{
						mHandler.removeMessages(101);
					}
					bReadAdv = true;
				}
				@Override
				public void onAdRecieved(View v) {
					
					// Receiving the ad restarts the three-second countdown and shows the skip
					// view.
					if(mHandler.hasMessages(101))
					{
						mHandler.removeMessages(101);
					}
					
					delet.setVisibility(View.VISIBLE);
					mHandler.sendEmptyMessageDelayed(101, 3000L);
				}
				@Override
				public void onAdRecieveFailed(View v, String msg) {
				}
				@Override
				public void onAdClosedAd(View v) {
				}
				@Override
				public void onAdSpreadPrepareClosed() {
				}

				@Override
				public void onAdClosedByUser() {
				}
				@Override
				public void onAdNotifyCustomCallback(ViewGroup vg, int a, int b) {
				}
			});
		}
		
		// Fallback timer, so the splash closes after three seconds when no ad is set up or the ad
		// never loads.
		mHandler.sendEmptyMessageDelayed(101, 3000L);
	}
	
	
	
	//用户自动登录
	private void autoLogin()
	{
		// Auto-login only happens when both a phone and a password are stored; with no stored
		// credentials isLoginSuc is set to true and no request is sent.
		String aPhone = SharePreferenceDataUtil.getSharedStringData(this,
				"loginphone");
		String passs = SharePreferenceDataUtil.getSharedStringData(this,
				"loginpassword");
		if (StringUtils.isNotEmpty(aPhone) && StringUtils.isNotEmpty(passs)) {
			this.phone = aPhone;
			login(aPhone, passs);
		}else{
			this.isLoginSuc = true;
		}
	}
	
	private void getMusicType()
	{
		// Fetches the list of music types; a response with rt "1" replaces Constants.allmusicType
		// with the typeName and typeValue pairs from the "con" array.
		String url = HttpClentLinkNet.getInstants().getMusicType();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if (t != null && StringUtils.isNotEmpty(t.toString())) {
					String js = t.toString();
					try {
						JSONObject jsObj = new JSONObject(js);
						if (jsObj.has("rt")
								&& jsObj.getString("rt").equals("1")) {
							
							JSONArray eventArray = jsObj.getJSONArray("con");
							Constants.allmusicType.clear();
							for (int i = 0; i < eventArray.length(); i++) {
								JSONObject typeItemArray = eventArray
										.getJSONObject(i);
								musicType eventitem = new musicType();
								
								eventitem.setTypeName(typeItemArray
										.getString("typeName"));
								eventitem.setTypeValue(typeItemArray
										.getString("typeValue"));
								Constants.allmusicType.add(eventitem);	
							}
							// Sets a default only when no showTypes is stored yet: every type name
							// joined by commas, e.g. names A, B, C give "A,B,C" with no trailing
							// comma.
							String curShowTypes = SharePreferenceDataUtil.getSharedStringData(StartActivity.this, "showTypes");
							if(curShowTypes.isEmpty()){
								String showTypes = "";
								for(int i = 0; i < Constants.allmusicType.size(); i++){
									showTypes = showTypes + Constants.allmusicType.get(i).getTypeName();
									if(i != (Constants.allmusicType.size() - 1)){
										showTypes = showTypes + ",";
									}
								}
								SharePreferenceDataUtil.setSharedStringData(StartActivity.this, "showTypes", showTypes);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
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
	 * Posts phone and password; on rt "1" the "con" field is parsed with Gson as a list of users
	 * and the first entry becomes the session user.
	 */
	private void login(final String phone, final String password) {
		String url = HttpClentLinkNet.getInstants().getLoginUrl();
		AjaxParams params = new AjaxParams();
		params.put("phone", phone);
		params.put("password", password);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if (t != null && StringUtils.isNotEmpty(t.toString())) {
					String js = t.toString();
					try {
						JSONObject cp = new JSONObject(js);
						String ret = cp.getString("rt");
						String msgStr = cp.getString("con");
						String desc = cp.getString("des");
						if("1".equals(ret)){
							Gson gson = new Gson();
							List<UserMode> list = gson.fromJson(msgStr, new TypeToken<List<UserMode>>() {
							}.getType());
							if(list != null && list.size() > 0){
								Constants.userMode = list.get(0);
								Constants.isLogin = true;
								// The user counts as VIP when their vip id is non-null and
								// non-empty.
								Constants.user_is_vip = (list.get(0).getXvipId()!=null && !list.get(0).getXvipId().equals(""));
								
								String anchorId = Constants.userMode.getAnchorId();
								String anchorType = Constants.userMode.getAnchorType();
								
								// The phone saved is the one the server returns, together with the
								// password used for this request, for the next auto-login.
								SharePreferenceDataUtil.setSharedStringData(StartActivity.this, "loginphone", Constants.userMode.getPhone());
								SharePreferenceDataUtil.setSharedStringData(StartActivity.this, "loginpassword", password);
								
								isLoginSuc = true;
								AppTracker.trackerBaseMessage(StartActivity.this, AppTracker.ActionType.LOGIN.toString(), Constants.userMode, "", "");
								// Requires Constants.userMode to be set, so it is only called
								// after a successful login.
								getMusicClassify();
								// Each folder in the ";"-separated "publish" preference is
								// uploaded in turn; each upload that succeeds removes its own
								// entry.
								String pulishFolder = SharePreferenceDataUtil.getSharedStringData(StartActivity.this, "publish");
								if(!pulishFolder.isEmpty()){
									String[] allFolders = pulishFolder.split(";");
									for(int i = 0; i < allFolders.length; i++){
										sendRecordsToServer(allFolders[i]);
									}
								}
							} 
						}
					} catch (JSONException e) {
						e.printStackTrace();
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
	 * Fetches the user's shown and hidden category tags, turning each typeValue into a name
	 * through CommonTools and dropping values that map to an empty name.
	 */
	public void getMusicClassify()
	{
		//登录成功后，获取展示标签和更多标签
		String url = HttpClentLinkNet.getInstants().getMusicClassify();
		AjaxParams params = new AjaxParams();
		params.put("userId", Constants.userMode.getId());
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if (t != null && StringUtils.isNotEmpty(t.toString())) {
					String jsStr = t.toString();
					
					ArrayList<String> curShowList = new ArrayList<String>();
					ArrayList<String> curHideList = new ArrayList<String>();
					try {
						JSONObject jsObj = new JSONObject(jsStr);
						if (jsObj.has("rt")
								&& jsObj.getString("rt").equals("1")) {
							JSONArray showList = jsObj.getJSONArray("showList");
							for(int i = 0; i < showList.length(); i++){
								String curName = CommonTools.getmusicTypeName(showList.getJSONObject(i).getString("typeValue"));
								if(!curName.isEmpty()){
									curShowList.add(curName);
								}				
							}
							JSONArray hiddenList = jsObj.getJSONArray("hiddenList");
							for(int i = 0; i < hiddenList.length(); i++){
								String curName = CommonTools.getmusicTypeName(hiddenList.getJSONObject(i).getString("typeValue"));
								if(!curName.isEmpty()){
									curHideList.add(curName);
								}
							}
						}
					} catch (JSONException e) {
					}
					
					// Both preferences are written whenever the response is non-empty, even if rt
					// is not "1" or parsing fails part way; in those cases they get an empty or
					// partial comma-joined list.
					String showTypes = "";
					for(int i = 0; i < curShowList.size(); i++){
						showTypes = showTypes + curShowList.get(i);
						if(i != (curShowList.size() - 1)){
							showTypes = showTypes + ",";
						}
					}
					SharePreferenceDataUtil.setSharedStringData(StartActivity.this, "showTypes", showTypes);
					
					String moreTypes = "";
					for(int i = 0; i < curHideList.size(); i++){
						moreTypes = moreTypes + curHideList.get(i);
						if(i != (curHideList.size() - 1)){
							moreTypes = moreTypes + ",";
						}
					}
					SharePreferenceDataUtil.setSharedStringData(StartActivity.this, "moreTypes", moreTypes);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	/**
	 * Only in test-setting mode, and only when all three stored addresses are non-empty, do they
	 * replace the static addresses used to build request URLs.
	 */
	public void initSettingIP() {
		if (HttpClentLinkNet.isOpenTestSetting) {
			String interfaceIp = SharePreferenceDataUtil.getSharedStringData(
					this, "interfaceIp");
			String weixinIp = SharePreferenceDataUtil.getSharedStringData(this,
					"weixinIp");
			String baseAddress = SharePreferenceDataUtil
					.getSharedStringData(this, "baseAddress");
			if (StringUtils.isNotEmpty(interfaceIp)
					&& StringUtils.isNotEmpty(weixinIp)
					&& StringUtils.isNotEmpty(baseAddress)) {
				HttpClentLinkNet.ip = interfaceIp;
				HttpClentLinkNet.wx_ip = weixinIp;
				HttpClentLinkNet.BaseAddr = baseAddress;
			}
		}
	}
	
	/**
	 * Builds one publish request from the text files in a record folder; any exception while
	 * building it, such as too few fields, is swallowed and nothing is sent.
	 */
	private void sendRecordsToServer(final String curFolderName)
	{
		try{
			String url = HttpClentLinkNet.getInstants().publishRecords();
			AjaxParams params = new AjaxParams();
			//设置直播名称
			String recordName = "";
			try{
				// The \Z delimiter makes next() return the whole file in one token; a missing file
				// leaves the value empty, and for content.txt any exception does.
				recordName = new Scanner(new File(curFolderName+"/tittle.txt" )).useDelimiter("\\Z").next();	
			} catch (FileNotFoundException e) {}		
			String recordContent =  "";
			//设置直播简介
			try{
				recordContent = new Scanner(new File(curFolderName+"/content.txt" )).useDelimiter("\\Z").next();
			} catch (Exception e) {}
			//设置直播风格模式权限
			String styleModeAttitude =  "";
			try{
				styleModeAttitude = new Scanner(new File(curFolderName+"/style.txt" )).useDelimiter("\\Z").next();
			} catch (FileNotFoundException e) {}
			//设置ids
			String ids = "";
			try{
				ids = new Scanner(new File(curFolderName+"/ids.txt" )).useDelimiter("\\Z").next();
			} catch (FileNotFoundException e) {}
			//设置直播时间截取
			String indexs = "";
			try{
				indexs = new Scanner(new File(curFolderName+"/index.txt" )).useDelimiter("\\Z").next();
			} catch (FileNotFoundException e) {}
			
			// style.txt needs at least four ";"-separated fields: index 0 is the record type, 1
			// the music mode, 2 the music power and 3 the clip type; index.txt needs at least
			// four, and index 3 is the clip position.
			String styles[] = styleModeAttitude.split(";");		
			String recordPostions[] = indexs.split(";");
			params.put("songurl", ids);
			params.put("movieClipType", styles[3]);
			params.put("movieClip_position", recordPostions[3]);
			//设置直播的对应封面
			String tempName = System.currentTimeMillis()+ "";
			File temp = new File(curFolderName+"/1.jpg");
			temp.renameTo(new File(curFolderName+"/"+tempName+".jpg"));
			File coverImg = new File(curFolderName+"/"+tempName+".jpg");
			params.put("coverImg", coverImg);
			temp = new File(curFolderName+"/"+tempName+".jpg");
			temp.renameTo(new File(curFolderName+"/1.jpg"));
			
			params.put("recordName", recordName);
			params.put("recordContent", recordContent);
			params.put("recordType", styles[0]);
			params.put("musicMode", styles[1]);
			params.put("musicPower", styles[2]);
			params.put("anchorId", Constants.userMode.getAnchorId());
			params.put("anchorType", Constants.userMode.getAnchorType());
			params.put("operateType", "1");
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}

				@Override
				public void onSuccess(Object t) {
					if (t != null
							&& StringUtils.isNotEmpty(t.toString())) {
						String jsStr = t.toString();
						try {
							JSONObject jsObj = new JSONObject(jsStr);
							if(jsObj.has("rt") && jsObj.getString("rt").equals("1")){
								// On rt "1" the returned record id is written into the folder,
								// then this folder is removed from the pending list, e.g. "a;b;c"
								// after b becomes "a;c"; empty entries are dropped along the way.
								saveRecordId(curFolderName, jsObj.getString("con"));
								String pending = SharePreferenceDataUtil.getSharedStringData(StartActivity.this, "publish");
								String remain = "";
								for (String folder : pending.split(";")) {
									if (!folder.isEmpty() && !folder.equals(curFolderName)) {
										remain = remain.isEmpty() ? folder : remain + ";" + folder;
									}
								}
								SharePreferenceDataUtil.setSharedStringData(StartActivity.this, "publish", remain);
							}
						} catch (JSONException e) {
						}
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo,
						String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}
			});
		}catch(Exception ex){}
	}
	
	/**
	 * Writes the record id into recordId.txt inside the folder, replacing any earlier contents;
	 * returns false if opening or writing throws.
	 */
	private boolean saveRecordId(String curFolderName, String recordId) {

		try{
			OutputStream outTittle = new FileOutputStream(curFolderName+"/recordId.txt");
			outTittle.write(recordId.getBytes());
			outTittle.flush();
			outTittle.close();
			return true;			
		}catch(FileNotFoundException e){
		}
		catch(Exception ex){
		}
		return false;
	}
	
	/**
	 * Sends a delete request for one record id; on rt "1" the whole "delete" preference is set to
	 * empty.
	 */
	public void  deleteCurProgram(String recordId)
	{
		String url = HttpClentLinkNet.getInstants().deleteRecord();
		AjaxParams params = new AjaxParams();
		params.put("recordId", recordId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if (t != null
						&& StringUtils.isNotEmpty(t.toString())) {
					String jsStr = t.toString();
					try {
						JSONObject jsObj = new JSONObject(jsStr);
						if(jsObj.has("rt") && jsObj.getString("rt").equals("1")){
							SharePreferenceDataUtil.setSharedStringData(StartActivity.this, "delete", "");
						}
					} catch (JSONException e) {
					}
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
