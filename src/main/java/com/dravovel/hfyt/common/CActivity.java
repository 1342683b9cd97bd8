/*
 * Abstract base activity that fixes the screen to portrait with no title bar and stores itself in
 * a static instance. When a device list exists, it restores the selected device from the stored
 * "devid". onCreate runs setId, LoadFram, Init and InitView in that order, so subclasses set their
 * id before filling the layout and set up views afterwards. Pause and resume report to
 * MobclickAgent analytics and share a static timestamp that marks three tab fragments for refresh
 * after more than 20 minutes away. Volume keys change the phone's music stream for local playback,
 * or send a stepped volume to the selected device through a background SetVoice task.
 */
package com.dravovel.hfyt.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.solvitor.cloudbox.deviceinfo.DeviceInfoListener;
import com.solvitor.cloudbox.model.SoundBoxInfo;
import com.dravovel.hfyt.activity.TabEventsFragment;
import com.dravovel.hfyt.choiceness.TabHitfmFragment;
import com.dravovel.hfyt.club.TabClubFragment;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.log.LogUtils;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.util.DeviceUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.ShareUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public abstract class CActivity extends FragmentActivity {

	/**
	 * Most recently created activity, used as the context for DeviceUtil in volume handling.
	 */
	protected static CActivity instance;
	/**
	 * Shared by every subclass and reset on each pause and resume, so onResume measures time since
	 * the last pause or resume of any page.
	 */
	static protected Date curDate = new Date();
	public DeviceDisplay device;
	public SoundBoxInfo soundbox;
	private int currentVolume;
	/**
	 * Device volume runs 0 to 100; volume-down below minVolume sets 0.
	 */
	private int maxVolume = 100;
	private int minVolume = 1;
	/** 页面编号（子类在 setId() 里设置） */
	protected int id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		instance = this;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);   
		// The device is looked up only when a device list and a stored id both exist; otherwise
		// device keeps its earlier value or null.
		if(DeviceInfoListener.getDeviceList() != null && !StringUtils.isEmpty(SharePreferenceDataUtil.getSharedStringData(this, "devid"))){
			device=FrameService.getCurrentDevice(SharePreferenceDataUtil.getSharedStringData(this, "devid"), false);
		}

		LogUtils.i("跳转--> " + getLocalClassName());
		setId();
		LoadFram();
		Init();
		InitView();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 离开超过20分钟后，标记各页面需要刷新
		Date newData = new Date();
		// 20 minutes is 1,200,000 ms; resuming 25 minutes after the last pause, for example, sets
		// all three refresh flags.
		if (newData.getTime() - curDate.getTime() > 1000 * 60 * 20) {
			TabHitfmFragment.bRefresh = true;
			TabEventsFragment.bRefresh = true;
			TabClubFragment.bRefresh = true;
		}
		curDate = new Date();

	}

	private void Init() {

	}

	/**
	 * 设置页面编号 id
	 */
	protected void setId() {
	}

	/**
	 * 进行布局填充
	 */
	protected abstract void LoadFram();

	/**
	 * 初始化控件参数，
	 */
	protected abstract void InitView();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		// Back finishes the activity and falls through into default, so the superclass still
		// handles the key and its result is returned.
		case KeyEvent.KEYCODE_BACK:
			finish();
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (DeviceUtil.getInstance(instance).getCurDeviceId()
					.equals(Constants.LOCAL_PLAY_FLAG)) {
				AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				int curVol = mAudioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				// Local playback moves the music stream by one unit; flag 1 shows the system
				// volume UI.
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						curVol + 1, 1);
			} else {
				// Remote playback reads the device's volume as a decimal string and truncates it
				// to int; with no play info, the last cached currentVolume is used.
				soundbox = DeviceInfoListener.getCurrentPlayInfo(SharePreferenceDataUtil
						.getSharedStringData(this, "devid"));
				if (soundbox != null) {
					currentVolume = (int) Double.parseDouble(soundbox
							.getVolume());
				}
				// Below 100 the volume grows by a step that depends on its level, for example 12 +
				// 3 = 15; values from 100 to 104 are clamped to 100.
				if (currentVolume < maxVolume) {
					currentVolume = currentVolume
							+ getVolVariable(currentVolume);
				} else if (currentVolume >= 100 && currentVolume < 105) {
					currentVolume = 100;
				}
				// The device call runs on an AsyncTask background thread, not on the UI thread.
				new SetVoice().execute(currentVolume);
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (DeviceUtil.getInstance(instance).getCurDeviceId()
					.equals(Constants.LOCAL_PLAY_FLAG)) {
				AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				int curVol = mAudioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						curVol - 1, 1);
			} else {
				soundbox =DeviceInfoListener.getCurrentPlayInfo(SharePreferenceDataUtil
						.getSharedStringData(this, "devid"));
				if (soundbox != null) {
					currentVolume = (int) Double.parseDouble(soundbox
							.getVolume());
				}
				// For volume-down, values 1 to 100 drop by the level's step (for example 20 - 3 =
				// 17 and 1 - 1 = 0), values above 100 reset to 100, and values below 1 become 0.
				if (currentVolume >= minVolume) {
					if (currentVolume <= maxVolume) {
						currentVolume = currentVolume
								- getVolVariable(currentVolume);
					} else {
						currentVolume = 100;
					}
				} else {
					currentVolume = 0;
				}
				new SetVoice().execute(currentVolume);
			}
			break;
		}
		return flag;
	}

	/**
	 * Sets the selected device's volume in the background after re-reading the device from the
	 * stored id; it returns true only when an online device accepted the value.
	 */
	public class SetVoice extends AsyncTask<Integer, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean suc = false;
			if(DeviceInfoListener.getDeviceList() != null && !StringUtils.isEmpty(SharePreferenceDataUtil.getSharedStringData(CActivity.this, "devid"))){
				device=FrameService.getCurrentDevice( SharePreferenceDataUtil.getSharedStringData(CActivity.this, "devid"), false);
			}
			// A missing or offline device is skipped, and the task returns false.
			if (device != null&&!device.isOffLine()) {
				suc = DeviceControlImpl.getInstance(
						device.getDevice().getDeviceid()).setVolume(params[0]);
			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
	};

	/**
	 * 获取音量增长变量
	 */
	private int getVolVariable(int vol) {
		// The step is 1 for levels 0 to 5, 3 for 6 to 20, 5 for 21 to 100 and 0 outside 0 to 100;
		// for example, 4 steps by 1 and 50 steps by 5.
		int step = 0;
		if (vol >= 0 && vol <= 5) {
			step = 1;
		} else if (vol > 5 && vol <= 20) {
			step = 3;
		} else if (vol > 18 && vol <= 100) {
			step = 5;
		}
		return step;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard of the focused view before the page loses focus.
		if (getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
		}
		MobclickAgent.onPause(this);
		// Stamps the leave time that onResume compares against.
		curDate = new Date();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result to the ShareUtil instance.
		ShareUtil sharenUtil = ShareUtil.getInstance(this);
		sharenUtil.onActivityResult(requestCode, resultCode, data);
	}

}
