/*
 * Singleton that reads the current device id from shared preferences.
 */
package com.dravovel.hfyt.util;

import android.content.Context;

public class DeviceUtil {

	private Context context;
	private static DeviceUtil instance;

	public DeviceUtil(Context context) {
		this.context = context;
	}

	/**
	 * The first context passed is kept and later calls ignore theirs, though the public
	 * constructor still allows separate instances.
	 */
	public static DeviceUtil getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceUtil(context);
		}
		return instance;
	}

	/**
	 * 
	 * MethodName: getCurDeviceId <BR>
	 * Description:获得当前的设备id <BR>
	 * Remark:
	 * 
	 * @return
	 */
	public String getCurDeviceId() {
		String devId = SharePreferenceDataUtil.getSharedStringData(context,
				"devid");
		return devId;
	}

}
