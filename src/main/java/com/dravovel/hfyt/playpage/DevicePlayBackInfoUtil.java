/*
 * Fetches a device's playback info on a background thread and passes it to the registered
 * listener. setPlayback must be called before getPlayInfo, because the worker thread calls the
 * listener directly.
 */
package com.dravovel.hfyt.playpage;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.solvitor.cloudbox.deviceinfo.DeviceInfoListener;
import com.solvitor.cloudbox.model.PlaybackInfo;
import com.dravovel.hfyt.util.StringUtils;

public class DevicePlayBackInfoUtil {

	private PlayBackListener playback;
	
	public void getPlayInfo(final String devId){
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Three conditions must hold: the device list exists, the id is non-empty and a
				// controller exists for that id. If any fails, the listener is never called.
				if(DeviceInfoListener.getDeviceList()!=null && StringUtils.isNotEmpty(devId) 
						&& DeviceControlImpl.getInstance(devId)!=null){
					PlaybackInfo pbi=DeviceControlImpl.getInstance(devId).getPlaybackInfo();
					// This runs on the worker thread, not on the caller's thread.
					playback.setDevicePlayInfo(pbi);
				}
			}
		}).start();
	}
	
	public interface PlayBackListener{
		void setDevicePlayInfo(PlaybackInfo pbInfo);
	}

	public PlayBackListener getPlayback() {
		return playback;
	}

	public void setPlayback(PlayBackListener playback) {
		this.playback = playback;
	}
}
