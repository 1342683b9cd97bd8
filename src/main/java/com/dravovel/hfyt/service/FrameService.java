/*
 * Background service that keeps a shared list of sound-box devices, with one entry for playback on
 * the phone itself, and follows the playback state of the chosen device. onCreate blanks every
 * field of Constants.curSoundBox and then calls OnStartApp, which sets fsInstants, takes a Wi-Fi
 * multicast lock, starts two polling threads, sets the DeviceInfoListener callbacks and registers
 * the playlist receiver. The callbacks add or update entries in the static deviceList and
 * playInfoList by device id. A 3-second thread marks entries offline when they have not been seen
 * for more than 5000 ms and broadcasts device status. onDestroy closes the listener, interrupts
 * both threads and releases the lock.
 */
package com.dravovel.hfyt.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;

import com.solvitor.cloudbox.deviceinfo.DeviceInfoListener;
import com.solvitor.cloudbox.model.SoundBoxInfo;
import com.solvitor.cloudbox.model.SoundBoxState;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.myplayer.MyPlayer;
import com.dravovel.hfyt.util.DeviceUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FrameService extends Service {

	// 感应设备列表
	public static List<DeviceDisplay> deviceList = Collections.synchronizedList(new ArrayList<DeviceDisplay>());
	// 播放器信息列表
	public static List<SoundBoxInfo> playInfoList = new ArrayList<SoundBoxInfo>();
	/**
	 * Created in startTimer and closed first in onDestroy; its callbacks go to devListener.
	 */
	private DeviceInfoListener device;
	private WifiManager.MulticastLock multicastLock;
	/**
	 * Set in OnStartApp. The static broadcast helpers and PlayListListener use it as their
	 * Context, so they need OnStartApp to have run.
	 */
	public static FrameService fsInstants = null;
	/**
	 * Read again from DeviceUtil on every handleDeviceInfo call, so it always holds the latest
	 * chosen device id.
	 */
	private String devid;
	private DeviceInfoListener.MDeviceListener devListener;
	private PlayListListener playListReceiver; // 播放结束监听
	private Thread timerThread;
	private Thread compareThread;

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Blanking the fields means no values from a previous run show before new info arrives; a
		// blank play mode makes PlayListListener fall through to mPlay.
		Constants.curSoundBox.setDeviceid("");
        Constants.curSoundBox.setPlayingList("");
        Constants.curSoundBox.setCurrUrl("");
        Constants.curSoundBox.setDuration("");
        Constants.curSoundBox.setPosition("");
        Constants.curSoundBox.setVolume("");
        Constants.curSoundBox.setState("");
        
        Constants.curSoundBox.setPlaymode("");
        Constants.curSoundBox.setPlayeffect("");
        Constants.curSoundBox.setProviderCode("");
        Constants.curSoundBox.setProviderName("");
        Constants.curSoundBox.setColumnId("");
        Constants.curSoundBox.setColumnName("");
        Constants.curSoundBox.setIndex("");
        Constants.curSoundBox.setChannelId("");
        Constants.curSoundBox.setSongName("");
        Constants.curSoundBox.setSongPicUrl("");
        Constants.curSoundBox.setRemainingTime("");
        Constants.curSoundBox.setPowerOffTime("");
        
        Constants.curSoundBox.setSongId("");
		OnStartApp();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	protected void OnStartApp() {
		fsInstants = this;
		// The lock is held before startTimer creates the discovery listener and is released in
		// onDestroy.
		allowMulticast();
		startTimer();
		registerPlayListBroadcast();
	}

	public void startTimer() {
		// Ticks every 1000 ms to keep the phone's own entry in deviceList with a fresh timestamp,
		// so the 5000 ms offline check never marks it offline.
		timerThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						// An interrupt, sent by onDestroy, ends the loop here.
						return;
					}
					
					// Keeps the last matching index; -1 means the phone's entry does not exist
					// yet.
					int index = -1;
					for (int i = 0; i < deviceList.size(); i++) {
						if (Constants.LOCAL_PLAY_FLAG.equals(deviceList.get(i).getDevice().getDeviceid())) {
							index = i;
						}
					}
					// On the first tick this creates the phone's entry with blank fields, and
					// addSoundStateInList puts it at position 0.
					if (index == -1) {
						SoundBoxState device = new SoundBoxState();
						device.setDeviceid(Constants.LOCAL_PLAY_FLAG);
						device.setDeviceName("手机播放");
						device.setFeatures("");
						device.setHwvers("");
						device.setIpaddr("");
						device.setLastTimes(System.currentTimeMillis());
						device.setModel("");
						device.setPort("");
						device.setProtovers("");
						device.setSoftvers("");
						device.setWifi("");
						addSoundStateInList(device, false);
					} else {
						// Passes the entry's own state object back in, which rewrites its fields
						// from itself and stamps the current time.
						deviceList.get(index).setOffLine(false);
						deviceList.get(index).getDevice().setLastTimes(System.currentTimeMillis());
						addSoundStateInList(deviceList.get(index).getDevice(), false);
					}
				}
			}
		});
		timerThread.start();
		device = new DeviceInfoListener(this);
		devListener = new DeviceInfoListener.MDeviceListener() {
					@Override
					public void retDeviceInfo(final SoundBoxInfo soundInfo) {
						for (int i = 0; i < deviceList.size(); i++) {
							if (deviceList.get(i).getDevice().getDeviceid().equals(soundInfo.getDeviceid())) {
								deviceList.get(i).getDevice().setLastTimes(System.currentTimeMillis());
							}
						}
						
						addSoundInfoInList(soundInfo);
						handleDeviceInfo(soundInfo);
						sendCutDownIntent(soundInfo);
					}
					@Override
					public void retDeviceState(final SoundBoxState state) {
						// Any state report counts as a sighting, so the device is inserted or
						// updated as online.
						addSoundStateInList(state, false);
						
					}
				};
		device.setListener(devListener);
		CompareCoudBoxThread thread = new CompareCoudBoxThread();
		compareThread = thread;
		thread.start();
	}

	/**
	 * Returns early when info or its id is null, when the phone is the chosen device, or when the
	 * info is for another device. For example, with devid "A", info for "B" is ignored.
	 */
	public void handleDeviceInfo(SoundBoxInfo info) {
		SoundBoxInfo box;
		devid = DeviceUtil.getInstance(fsInstants).getCurDeviceId();
		
		if(info == null || info.getDeviceid() == null){
    		return;
    	}
		
		if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {
			return;
		}
		if(devid.equals(info.getDeviceid())){
			box = info;
		}else{
			return;
		}
		
		if (box != null && box.getDeviceid() != null) {
			if(StringUtils.isNotEmpty(box.getCurrUrl())){
				if (devid.equals(box.getDeviceid())) {
					// 播放地址不为空则说明有正在播放的歌，这里做个过滤
					
					Constants.curSoundBox = box;
					sendBroadcast(new Intent("android.playmsg.infos").putExtra("info", box));// 旧播放页、底部播放条按此更新
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// Closing the listener first stops new callbacks. The threads then exit at their next
		// sleep, and the lock is released only if still held.
		device.closeAll();
		if (timerThread != null) {
			timerThread.interrupt();
		}
		if (compareThread != null) {
			compareThread.interrupt();
		}
		if (multicastLock != null && multicastLock.isHeld()) {
			multicastLock.release();
		}
		super.onDestroy();
	}

	private void allowMulticast() {
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		multicastLock = wifiManager.createMulticastLock("multicast.test");
		multicastLock.acquire();
	}

	/**
	 * Empty strings become 0. For example, a remaining time of "120" and a power-off time of
	 * "1800" give curTime 120 and totalTime 1800. Non-numeric text makes Integer.valueOf throw
	 * NumberFormatException on the callback's thread.
	 */
	private void sendCutDownIntent(SoundBoxInfo soundbox) {
		int curTime = 0;
		int totalTime = 0;
		if(StringUtils.isNotEmpty(soundbox.getRemainingTime())){
			curTime = Integer.valueOf(soundbox.getRemainingTime());
		}
		if(StringUtils.isNotEmpty(soundbox.getPowerOffTime())){
			totalTime = Integer.valueOf(soundbox.getPowerOffTime());
		}
		
		Intent infoIntent = new Intent("android.cutdowntime.info");
		infoIntent.putExtra("curTime", curTime);
		infoIntent.putExtra("totalTime", totalTime);
		infoIntent.putExtra("deviceId", soundbox.getDeviceid());
		sendBroadcast(infoIntent);
	}

	/**
	 * Upsert keyed by device id: a known device is replaced at the same index so the list order
	 * stays stable, and a new one is appended.
	 */
	private void addSoundInfoInList(SoundBoxInfo info) {
		int index = -1;
		if (playInfoList.size() > 0) {
			for (int i = 0; i < playInfoList.size(); i++) {
				if (playInfoList.get(i).getDeviceid().equals(info.getDeviceid())) {
					index = i;
				}
			}
		}
		if (index != -1) {
			playInfoList.remove(index);
			playInfoList.add(index, info);
		} else {
			playInfoList.add(info);
		}
	}

	/**
	 * Synchronized so that the timer thread and the listener callbacks insert one at a time.
	 * Passing true for flag marks the entry offline and false marks it online. The state's
	 * lastTimes is always overwritten with the current time.
	 */
	public synchronized static void addSoundStateInList(SoundBoxState state, boolean flag) {
		int index = -1;
		if (deviceList.size() > 0) {
			for (int i = 0; i < deviceList.size(); i++) {
				if (deviceList.get(i).getDevice().getDeviceid().equals(state.getDeviceid()))
					index = i;
			}
		}
		long lastTimes = System.currentTimeMillis();
		state.setLastTimes(lastTimes);
		if (index != -1) {
			// Every update clears the current mark.
			deviceList.get(index).setCurrent(false);
			if (flag) {
				deviceList.get(index).setOffLine(true);
			} else {
				deviceList.get(index).setOffLine(false);
			}
			deviceList.get(index).getDevice().setDeviceid(state.getDeviceid());
			deviceList.get(index).getDevice().setDeviceName(state.getDeviceName());
			deviceList.get(index).getDevice().setFeatures(state.getDeviceName());
			deviceList.get(index).getDevice().setHwvers(state.getHwvers());
			deviceList.get(index).getDevice().setIpaddr(state.getIpaddr());
			deviceList.get(index).getDevice().setLastTimes(System.currentTimeMillis());
			deviceList.get(index).getDevice().setModel(state.getModel());
			deviceList.get(index).getDevice().setPort(state.getPort());
			deviceList.get(index).getDevice().setProtovers(state.getProtovers());
			deviceList.get(index).getDevice().setSoftvers(state.getSoftvers());
			deviceList.get(index).getDevice().setWifi(state.getWifi());
		} else {
			DeviceDisplay device = new DeviceDisplay(state);
			device.setCurrent(false);
			if (flag) {
				device.setOffLine(true);
			} else {
				device.setOffLine(false);
			}
			// 本地播放器放在第一个位置，其他设备插在它后面
			if((Constants.LOCAL_PLAY_FLAG).equals(device.getDevice().getDeviceid())){
				deviceList.add(0, device);
			}else{
				boolean flag1 = false;
				for (int i = 0; i < deviceList.size(); i++) {
					if (deviceList.get(i).getDevice().getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)) {
						flag1 = true;
					}
				}
				if(flag1){
					// The newest device goes right after the phone entry. For example, [local, A]
					// plus B gives [local, B, A].
					deviceList.add(1, device);
				}else{
					deviceList.add(0, device);
				}
			}
		}
	}

	/**
	 * Sends the whole DeviceDisplay as a Serializable under the key "device".
	 */
	private static void sendDeviceIntent(DeviceDisplay device) {
		Intent infoIntent = new Intent("android.offlinemsg.info");
		Bundle bundle = new Bundle();
		bundle.putSerializable("device", device);
		infoIntent.putExtras(bundle);
		fsInstants.getApplicationContext().sendBroadcast(infoIntent);
	}


	/**
	 * Has no extras; receivers are expected to read getDeviceList.
	 */
	private static void sendDeviceListIntent() {
		Intent infoIntent = new Intent("android.devicelist.info");
		fsInstants.getApplicationContext().sendBroadcast(infoIntent);
	}

	/**
	 * With a non-empty id, returns the last entry with that id, or null. With an empty id, returns
	 * the first online entry, or index 0 if all are offline, or null if the list is empty.
	 */
	public static DeviceDisplay getCurrentDevice(String devid, boolean flag) {
		DeviceDisplay current = null;
		if (StringUtils.isNotEmpty(devid)) {
			for (int i = 0; i < deviceList.size(); i++) {
				if (devid.equals(deviceList.get(i).getDevice().getDeviceid())) {
					current = deviceList.get(i);
				}
			}
		} else {
			if (deviceList != null && deviceList.size() > 0) {
				int index = -1;
				for (int i = 0; i < deviceList.size(); i++) {
					if (!deviceList.get(i).isOffLine()) {
						index = i;
						break;
					}
				}
				if (index == -1) {
					current = deviceList.get(0);
				} else {
					current = deviceList.get(index);
				}
			}
		}
		
		return current;
	}

	public static List<DeviceDisplay> getDeviceList() {
		return deviceList;
	}

	/**
	 * Every 3000 ms marks an entry offline when its last sighting is more than 5000 ms old; for
	 * example, a device last seen 6000 ms ago is offline. It then broadcasts the saved device, or
	 * picks and saves one, and sends one list broadcast per pass.
	 */
	private class CompareCoudBoxThread extends Thread {
		@Override
		public void run() {
			while (true) {
				try {
					sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
				long curTimes = System.currentTimeMillis();
				if (deviceList.size() > 0) {
					for (int i = 0; i < deviceList.size(); i++) {
						if ((curTimes - deviceList.get(i).getDevice().getLastTimes()) > 5000) {
							deviceList.get(i).setOffLine(true);
						} else {
							deviceList.get(i).setOffLine(false);
						}
						
						String devid = SharePreferenceDataUtil.getSharedStringData(FrameService.this, "devid");
						if(StringUtils.isNotEmpty(devid)){
							if(deviceList.get(i).getDevice() != null && devid.equals(deviceList.get(i).getDevice().getDeviceid())){
								SharePreferenceDataUtil.setSharedStringData(FrameService.this, "devid", deviceList.get(i).getDevice().getDeviceid());
								sendDeviceIntent(deviceList.get(i));
							}
						}else{
							// The saved id is empty here, so this returns the first online entry.
							// Saving its id makes later passes take the branch above.
							DeviceDisplay d = getCurrentDevice(devid, false);
							if(d != null && StringUtils.isNotEmpty(d.getDevice().getDeviceid())){
								SharePreferenceDataUtil.setSharedStringData(FrameService.this, "devid", d.getDevice().getDeviceid());
								sendDeviceIntent(d);
							}
						}
					}
					sendDeviceListIntent();
				}
			}
		}
	}

	private void registerPlayListBroadcast() {
		playListReceiver = new PlayListListener();
		IntentFilter filter = new IntentFilter();
		filter.addAction(PlayerConstant.BROAD_ORIGINATOR_PLAYLIST);
		registerReceiver(playListReceiver, filter);
	}

	/**
	 * In repeat mode with more than one song in the list, a playlist broadcast moves to the next
	 * song. In every other case it calls mPlay; for example, repeat mode with a single song calls
	 * mPlay.
	 */
	private class PlayListListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Constants.curSoundBox.getPlaymode().equals("repeat")) {
				if (Constants.curSongList != null && Constants.curSongList.size() > 1) {
					MyPlayer.getInstance(fsInstants).mNextSong();
				} else {
					MyPlayer.getInstance(fsInstants).mPlay();
				}
			} else {
				MyPlayer.getInstance(fsInstants).mPlay();
			}
		}
	}
}
