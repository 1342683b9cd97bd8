/*
 * Settings screen for the currently selected sound box: it shows the device name and firmware
 * version and opens sub-screens for name, Wi-Fi, password, AP, timed play, timed close and FM.
 * Each resume re-reads the selected device id from preferences and posts a firmware version query.
 * The shared isNewFirmware flag decides whether the reply only marks an update as available or
 * goes on into the upgrade flow. Two broadcast receivers feed a shutdown countdown into the
 * close-time label. Worker threads and receivers pass results to the main thread through mHandle
 * message codes 801 to 806.
 */
package com.dravovel.hfyt.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.solvitor.cloudbox.model.SoundBoxState;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.db.CloudBoxDao;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.UpdateItem;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.single.MyFrameLayout;
import com.dravovel.hfyt.timingplay.TimingCloseActivity;
import com.dravovel.hfyt.timingplay.TimingPlayActivity;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.DeviceUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.util.TimerUtils;
import com.dravovel.hfyt.view.DialogShow;
import com.dravovel.hfyt.view.FMInputDialog;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SettingActivity1 extends CActivity implements
		View.OnClickListener {
	
	/**
	 * Cached copy of the per-device preference stored under devId + "telnet"; it is refreshed from
	 * preferences before every toggle.
	 */
	private boolean isTelnet = false;

	private RelativeLayout devNameRly;

	private RelativeLayout wifiRly;

	private RelativeLayout pwdRly;

	private RelativeLayout firwareRly;

	private RelativeLayout apSettingRly;
	
	private RelativeLayout timingpPlay;
	
	private RelativeLayout timingClose;
	
	private ImageView telnetBtn;

	/**
	 * Id of the selected device, read from the "devid" preference in LoadFram, onResume and the
	 * firmware click; it also prefixes the telnet preference key.
	 */
	private String devId = "";

	private String deviceName = "";

	private TextView deviceNameTxt;
	private TextView firmwareVersion;
	
	private String hardUpdateUrl = "";
	private String softNo = "";
	private String stateFlag = "";
	/**
	 * True while the version query runs from onResume, where the reply only sets the "new" badge.
	 * False when the firmware row was tapped, where the reply starts the upgrade flow. The flag is
	 * read when the reply arrives, not when the request is sent.
	 */
	private boolean isNewFirmware = false;
	private ImageView setFirmwareNew;
	
	private CutDownTimeReceiver cutdownReceiver = null;
	
	/**
	 * Remaining and total countdown values taken from the countdown broadcast. curTime stays in
	 * seconds; totalTime is stored in whole minutes.
	 */
	private int curTime = 0;
	private int totalTime = 0;
	private String timeDeviceId = "";
	
	private TextView closeTime;
	private LinearLayout settingPart4;
	
	private MyFrameLayout settingTipsFly;
	private View settingTipsView;
	private View settingTipsBgView;
	
	private DeviceOffLineReceiver deviceofflineReceiver = null;
	
	private RelativeLayout fmSetting;
	
	@Override
	protected void InitView() {

	}

	/**
	 * Inflates the layout, binds the rows to this listener and registers both receivers; onDestroy
	 * unregisters the same two, so the pair must stay matched.
	 */
	@Override
	protected void LoadFram() {
		setContentView(R.layout.setting_activity1);
		devNameRly = (RelativeLayout) findViewById(R.id.index_1);
		wifiRly = (RelativeLayout) findViewById(R.id.index_2);
		pwdRly = (RelativeLayout) findViewById(R.id.index_3);
		firwareRly = (RelativeLayout) findViewById(R.id.index_4);
		apSettingRly = (RelativeLayout) findViewById(R.id.index_6);
		timingpPlay = (RelativeLayout) findViewById(R.id.index_7);
		timingClose = (RelativeLayout) findViewById(R.id.index_8);
		fmSetting = (RelativeLayout) findViewById(R.id.index_9);
		settingPart4 = (LinearLayout) findViewById(R.id.setting_part4);
		
		closeTime = (TextView) findViewById(R.id.set_close_time);
		
		deviceNameTxt = (TextView) findViewById(R.id.set_device_name_txt);
		telnetBtn = (ImageView) findViewById(R.id.set_telnet_btn);
		devId = SharePreferenceDataUtil.getSharedStringData(this,
				"devid");
		isTelnet = SharePreferenceDataUtil.getSharedBooleanData(this, devId
				+ "telnet");

		// The button image reflects the stored state before any tap: wifi_open when telnet is on,
		// wifi_close otherwise.
		if (isTelnet) {
			telnetBtn.setBackgroundResource(R.drawable.wifi_open);
		} else {
			telnetBtn.setBackgroundResource(R.drawable.wifi_close);
		}

		firmwareVersion = (TextView) findViewById(R.id.set_firmware_version);
		setFirmwareNew = (ImageView) findViewById(R.id.set_firmware_new);
		
		settingTipsFly = (MyFrameLayout) findViewById(R.id.setting_tips_fly);
		settingTipsView = findViewById(R.id.setting_tips_view);
		settingTipsBgView = findViewById(R.id.setting_tips_bg_view);
		
		boolean isFisrt = SharePreferenceDataUtil.getSharedBooleanData(
				SettingActivity1.this, "issettingtips");
		
		if(isFisrt){
			settingTipsFly.setVisibility(View.GONE);
		}else{
			settingTipsFly.setVisibility(View.GONE);
		}
		// Tapping the tips overlay hides it and stores "issettingtips" as true.
		settingTipsView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				settingTipsFly.setVisibility(View.GONE);
				SharePreferenceDataUtil.setSharedBooleanData(SettingActivity1.this, "issettingtips", true);
			}
		});

		telnetBtn.setOnClickListener(this);
		devNameRly.setOnClickListener(this);
		wifiRly.setOnClickListener(this);
		pwdRly.setOnClickListener(this);
		firwareRly.setOnClickListener(this);
		apSettingRly.setOnClickListener(this);
		timingpPlay.setOnClickListener(this);
		timingClose.setOnClickListener(this);
		fmSetting.setOnClickListener(this);
		this.findViewById(R.id.setting_icon_back).setOnClickListener(this);
		
		
		cutdownReceiver = new CutDownTimeReceiver();

		// Countdown updates arrive on "android.cutdowntime.info" and are handled by
		// CutDownTimeReceiver.
		IntentFilter infoFilter = new IntentFilter(
				"android.cutdowntime.info");
		registerReceiver(cutdownReceiver, infoFilter);
		
		//当设备不在线时广播
		deviceofflineReceiver = new DeviceOffLineReceiver();
		IntentFilter infoFilter1 = new IntentFilter(
				"android.offlinemsg.info");
		registerReceiver(deviceofflineReceiver, infoFilter1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_icon_back:
			finish();
			break;
		case R.id.index_1:
			// Each navigation row opens its screen only when DeviceState.isDeviceState accepts the
			// current device state.
			if (DeviceState.isDeviceState(this)) {

				Intent intent = new Intent(this, SettingDevNameActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.index_2:

			if (DeviceState.isDeviceState(this)) {
				Intent intent = new Intent(this, WifiSettingActivity.class);
				startActivity(intent);
			}

			break;
			
		case R.id.index_6:
			if (DeviceState.isDeviceState(this)) {
				Intent intent = new Intent(this, ApSettingActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.index_7:
			if (DeviceState.isDeviceState(this)) {
				Intent intent = new Intent(this, TimingPlayActivity.class);
				startActivity(intent);
				
			}
			
			break;
		case R.id.index_8:
			if (DeviceState.isDeviceState(this)) {
				Intent intent = new Intent(this,TimingCloseActivity.class);
				// Passes the total already converted to minutes by CutDownTimeReceiver, e.g. 1800
				// seconds arrives here as 30.
				intent.putExtra("totalTime", totalTime);
				startActivity(intent);
			}
			break;
		case R.id.set_telnet_btn:
			// Toggles the telnet flag for this device. Turning it off also deletes the box from
			// CloudBoxDao. Turning it on inserts devId and deviceName, but only when the device is
			// not already stored and is not the local-play pseudo device.
			if (StringUtils.isNotEmpty(devId)) {
				isTelnet = SharePreferenceDataUtil.getSharedBooleanData(this,
						devId + "telnet");
				
				if (isTelnet) {
					
					SharePreferenceDataUtil.setSharedBooleanData(this, devId
							+ "telnet", false);
					
					telnetBtn.setBackgroundResource(R.drawable.wifi_close);
					CloudBoxDao.deleteBox(SettingActivity1.this, devId);
				} else {
					SharePreferenceDataUtil.setSharedBooleanData(this, devId
							+ "telnet", true);
					telnetBtn.setBackgroundResource(R.drawable.wifi_open);
					
					if (device != null) {
						ArrayList<SoundBoxState> boxs = CloudBoxDao
								.queryAllBox(SettingActivity1.this);
						
						// The duplicate check uses the id reported by the device object, while the
						// insert uses devId from preferences.
						if (!havaDevInDB(boxs,
								device.getDevice().getDeviceid())
								&& !Constants.LOCAL_PLAY_FLAG.equals(device
										.getDevice().getDeviceid())) {
							CloudBoxDao.insertBox(SettingActivity1.this, devId,
									deviceName);
						}
					}
				}

			} else {
				DialogShow.dialogShow3(SettingActivity1.this, "提示",
						getResources().getString(R.string.not_find_device_state));
			}

			break;
		case R.id.index_3:
			if (DeviceState.isDeviceState(this)) {
				Intent intent = new Intent(this, SettingPwdActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.index_4: {
			// TimerUtils.isRepeatTooShort gates repeated taps. When it passes, the device is
			// fetched again and isNewFirmware is cleared so the reply goes through firmwareVersion
			// into the upgrade flow.
			if (TimerUtils.isRepeatTooShort()) {
				devId = SharePreferenceDataUtil.getSharedStringData(this,
						"devid");
				device = FrameService.getCurrentDevice(devId, false);

				if (device != null && device.getDevice()!= null) {
					isNewFirmware = false;
					sendDeviceVersionReq(device.getDevice().getModel(), device
							.getDevice().getHwvers(), device.getDevice()
							.getSoftvers());
				}
			}

			break;
		}
		case R.id.index_9: {
			if (DeviceState.isDeviceState(this)) {
				final FMInputDialog fmdialog = new FMInputDialog(this);
				
				fmdialog.setOnDialogClickListener(new FMInputDialog.OnDialogClickListener() {
					@Override
					public void onClickConfirmListener(final String retInfo) {
						// The FM call runs on a worker thread, and the outcome returns to the UI
						// as message 805 (success) or 806 (failure).
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								// An empty input falls back to 87.5. Otherwise the text goes
								// through Float.valueOf, which throws NumberFormatException on
								// text that is not a number.
								float fm = 87.5f;
								if (StringUtils.isNotEmpty(retInfo)) {
									fm = Float.valueOf(retInfo);
								}
								
								String deviceId = SharePreferenceDataUtil.getSharedStringData(SettingActivity1.this, "devid");
								boolean flag = DeviceControlImpl.getInstance(deviceId).settingFm(fm);
								if (flag) {
									mHandle.sendEmptyMessage(805);
									fmdialog.myDismiss();
								}else{
									mHandle.sendEmptyMessage(806);
									fmdialog.myDismiss();
								}
								
							}
						}).start();
					}

					@Override
					public void onClickCancel() {
						fmdialog.myDismiss();
					}
				});
				fmdialog.show();
				
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(cutdownReceiver);
		unregisterReceiver(deviceofflineReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Rebuilds state on every return to the screen, because the selected device may have
		// changed while another screen was open.
		devId = SharePreferenceDataUtil.getSharedStringData(this,
				"devid");
		isTelnet = SharePreferenceDataUtil.getSharedBooleanData(this, devId
				+ "telnet");
		
		// This local device is separate from the device used by the firmware click and
		// getFirmwareState.
		DeviceDisplay device = FrameService.getCurrentDevice(devId, false);
		
		String version = "";
		String mode = "";
		if (device != null && device.getDevice()!= null) {
			deviceName = device.getDevice().getDeviceName();
			version = device.getDevice().getSoftvers();
			mode = device.getDevice().getModel();
		}
		
		if (StringUtils.isNotEmpty(deviceName)) {
			deviceNameTxt.setText(deviceName);
			// The extra settings block and its two divider lines are shown only for model "YT-CAR"
			// (case-insensitive) and only when a device name is known.
			if (StringUtils.isNotEmpty(mode)
					&& mode.equalsIgnoreCase("YT-CAR")) {
				settingPart4.setVisibility(View.VISIBLE);
				this.findViewById(R.id.setting_line7).setVisibility(View.VISIBLE);
				this.findViewById(R.id.setting_line8).setVisibility(View.VISIBLE);
			}else {
				settingPart4.setVisibility(View.GONE);
				this.findViewById(R.id.setting_line7).setVisibility(View.GONE);
				this.findViewById(R.id.setting_line8).setVisibility(View.GONE);
			}
		}else {
			settingPart4.setVisibility(View.GONE);
			this.findViewById(R.id.setting_line7).setVisibility(View.GONE);
			this.findViewById(R.id.setting_line8).setVisibility(View.GONE);
		}
		
		// Sets the flag before sending, so the reply only updates the badge through isNewFirm.
		if (device != null) {
			isNewFirmware = true;
			sendDeviceVersionReq(device.getDevice().getModel(), device
					.getDevice().getHwvers(), device.getDevice().getSoftvers());
		}
		firmwareVersion.setText(version);
		firmwareVersion.setVisibility(View.VISIBLE);
		
		super.onResume();
	}

	/**
	 * Linear scan that returns true at the first stored box whose id equals id; an empty list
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with a slide-out animation, and the event is still passed to the
		// superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN){
			if (KeyEvent.KEYCODE_BACK == keyCode){
				finish();
				overridePendingTransition(0, R.anim.new_push_right_out);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Posts model, hardware and software versions to the update endpoint. On success the reply
	 * text (empty when null) is parsed by AboutMeParseUtil and handed to isNewFirm or
	 * firmwareVersion according to isNewFirmware. On failure a retry toast is shown.
	 */
	public void sendDeviceVersionReq(String mode, String hardNo, String softNo) {
		String url = HttpClentLinkNet.getInstants().getUpdateDevicePath();

		AjaxParams params = new AjaxParams();
		params.put("boxModel", mode);
		params.put("hardNo", hardNo);
		params.put("softNo", softNo);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						String str = "";
						if (t != null) {
							str = String.valueOf(t);
						}

						if (isNewFirmware) {
							isNewFirm(AboutMeParseUtil.getFirmwareVersion(str));
						} else {
							firmwareVersion(AboutMeParseUtil
									.getFirmwareVersion(str));
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						
						Toast.makeText(SettingActivity1.this, "获取固件信息失败，请重试！",
								Toast.LENGTH_SHORT).show();
						
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}

	/**
	 * Stores the update url and target software number for messages 801 and 802, then proceeds
	 * only if the device state check passes.
	 */
	private void firmwareVersion(JsonResult<UpdateItem> updateDev) {
		hardUpdateUrl = (String) updateDev.getRetMap().get("url");
		softNo = (String) updateDev.getRetMap().get("softNo");
		
		if (DeviceState.isDeviceState(this)){
			updateFirmware(hardUpdateUrl);
		}
	}

	/**
	 * An empty url means no newer firmware, so only an "already latest" toast is shown.
	 */
	private void updateFirmware(String url) {
		if (StringUtils.isNotEmpty(url)) {
			getFirmwareState();

		} else {
			Toast.makeText(this, "已是最新版本", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Asks the device for its upgrade state off the main thread. States 0, 1, 5, 6, 7 and 8 post
	 * 801, which opens FirmwareActivity. Any other state is saved as text in stateFlag and posts
	 * 802, which opens FirmwareStateActivity with that state.
	 */
	public void getFirmwareState() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int initState = DeviceControlImpl.getInstance(devId)
						.checkUpgradeState_my(device.getDevice());
				if (initState == 1 || initState == 0 || initState == 5
						|| initState == 6 || initState == 7 || initState == 8) {
					mHandle.sendEmptyMessage(801);
				} else {
					stateFlag = "" + initState;
					mHandle.sendEmptyMessage(802);
				}
			}
		}).start();
	}

	/**
	 * A non-empty url shows the "new" badge in place of the version text. Either way the url is
	 * broadcast so other screens can react.
	 */
	public void isNewFirm(JsonResult<UpdateItem> updateDev) {
		hardUpdateUrl = (String) updateDev.getRetMap().get("url");
		softNo = (String) updateDev.getRetMap().get("softNo");

		if (StringUtils.isNotEmpty(hardUpdateUrl)) {
			setFirmwareNew.setVisibility(View.VISIBLE);
			firmwareVersion.setVisibility(View.GONE);
		} else {
			setFirmwareNew.setVisibility(View.INVISIBLE);
			firmwareVersion.setVisibility(View.VISIBLE);
		}
		sendDeviceIntent(hardUpdateUrl);
	}
	
	private void sendDeviceIntent(String url){
		// 发设备状态广播
		Intent infoIntent = new Intent("android.device.state");
		infoIntent.putExtra("firmwareUrl", url);
		sendBroadcast(infoIntent);
	}

	/**
	 * Accepts a countdown only for the currently selected device. It keeps curTime in seconds,
	 * converts totalTime to minutes by integer division (e.g. 150 gives 2) and posts 803.
	 */
	private class CutDownTimeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
				timeDeviceId = intent.getStringExtra("deviceId");
				
				if (timeDeviceId.equals(SharePreferenceDataUtil
						.getSharedStringData(SettingActivity1.this,
								"devid"))) {
					curTime = intent.getIntExtra("curTime", 0);
					totalTime = intent.getIntExtra("totalTime", 0);
					totalTime = totalTime/60;
					
					mHandle.sendEmptyMessage(803);
				}
		}
	}
	
	/**
	 * Shows the remaining time only when both totals are positive and the countdown belongs to the
	 * selected device; otherwise the label is cleared and hidden. Example: curTime 125 gives m =
	 * 2, s = 5, shown as "(02:05)". Minutes are zero-padded only below 10, so 6000 seconds shows
	 * "(100:00)".
	 */
	public void updateCloseTime() {
		if (totalTime > 0) {
			if (curTime > 0) {
				if (timeDeviceId.equals(SharePreferenceDataUtil
						.getSharedStringData(SettingActivity1.this, "devid"))) {
					closeTime.setVisibility(View.VISIBLE);

					int m = curTime / 60;
					int s = curTime % 60;
					
					String mStr = m +"";
					if (m<10) {
						mStr = "0" + mStr;
					}
					
					String sStr = s +"";
					if (s<10) {
						sStr = "0" + sStr;
					}
					
					String timeStr = "(" + mStr + ":" + sStr + ")";
					closeTime.setText(timeStr);
				}else {
					closeTime.setText("");
					closeTime.setVisibility(View.GONE);
				}
			} else {
				closeTime.setText("");
				closeTime.setVisibility(View.GONE);
			}
		} else {
			closeTime.setText("");
			closeTime.setVisibility(View.GONE);
		}
	}
	
	/**
	 * When the current device is reported offline and it is the one the countdown came from, posts
	 * 804 to hide the close-time label.
	 */
	public class DeviceOffLineReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			DeviceDisplay device = FrameService.getCurrentDevice(DeviceUtil.getInstance(SettingActivity1.this).getCurDeviceId(), false);
			if (device.offLine) {
				if (timeDeviceId.equals(device.getDevice().getDeviceid())) {
					mHandle.sendEmptyMessage(804);
				}
			}
		}
	}
	/**
	 * Runs on the main thread so that background threads and receivers can change views and start
	 * activities. The 801 and 802 intents read hardUpdateUrl, softNo and stateFlag at handling
	 * time.
	 */
	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 801:
				Intent intent = new Intent(SettingActivity1.this,
						FirmwareActivity.class);
				
				intent.putExtra("firmwareUrl", hardUpdateUrl);
				intent.putExtra("softNo", softNo);
				intent.putExtra("isSuccess", "false");
				startActivity(intent);
				break;
			case 802:
				Intent intent1 = new Intent(SettingActivity1.this,
						FirmwareStateActivity.class);
				intent1.putExtra("firmwareUrl", hardUpdateUrl);
				intent1.putExtra("softNo", softNo);
				intent1.putExtra("state", stateFlag);
				startActivity(intent1);
				break;
				
			case 803:
				updateCloseTime();
				break;
				
			case 804:
				closeTime.setText("");
				closeTime.setVisibility(View.GONE);
				break;
			case 805:
				Toast.makeText(SettingActivity1.this, "设置成功！", Toast.LENGTH_LONG).show();
				break;
			case 806:
				Toast.makeText(SettingActivity1.this, "设置失败！", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	
}
