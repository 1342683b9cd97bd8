/*
 * Checks whether the device saved under the "devid" preference can be used, showing a prompt
 * through the view package's DialogShow whenever the answer is false. Both methods look the device
 * up through FrameService and treat a device that is not found as offline. They also read a telnet
 * flag stored under the id followed by "telnet".
 */
package com.dravovel.hfyt.util;

import android.content.Context;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.service.FrameService;

/**
 * 
 * 类描述：设备状态
 * 
 */
public class DeviceState {
	/**
	 * 
	 * MethodName: isDeviceState <BR>
	 * Description:设备状态 <BR>
	 * Remark:
	 * 
	 * @param cxt
	 * @return 设备在线状态
	 */
	public static boolean isDeviceState(Context cxt) {
		String dId = SharePreferenceDataUtil.getSharedStringData(cxt,
				"devid");
		DeviceDisplay dev = FrameService.getCurrentDevice(dId, false);
		boolean isTelnet = SharePreferenceDataUtil.getSharedBooleanData(cxt,
				dId + "telnet");
		boolean isOffLine = true; // 默认离线
		if (dev != null) {
			isOffLine = dev.isOffLine();
		}
		boolean state = false;
		// An empty stored id is reported as no device, before the online state is considered.
		if (StringUtils.isEmpty(dId)) {
			state = false;
			com.dravovel.hfyt.view.DialogShow.dialogShow3(cxt, "提示", cxt.getResources().getString(
					R.string.not_find_device_state));
		} else if (isOffLine) {
			// Here the telnet flag does not help: an offline device is unusable either way, and
			// only the prompt differs.
			if (isTelnet) {
				state = false;
				com.dravovel.hfyt.view.DialogShow
						.dialogShow3(
								cxt,
								"提示",
								cxt.getResources().getString(
										R.string.device_telnet_state));
			} else {
				state = false;
				com.dravovel.hfyt.view.DialogShow.dialogShow3(cxt, "提示", cxt.getResources().getString(
						R.string.device_offline_state));
			}
		} else {
			state = true;
		}
		return state;
	}

	/**
	 * 
	 * MethodName: isDeviceOffLine <BR>
	 * Description:设备在线/离线状态 <BR>
	 * Remark:
	 * 
	 * @param cxt
	 * @return 设备在线或处于telnet状态时返回true，否则返回false
	 */
	public static boolean isDeviceOffLine(Context cxt) {
		String dId = SharePreferenceDataUtil.getSharedStringData(cxt,
				"devid");
		DeviceDisplay dev = FrameService.getCurrentDevice(dId, false);
		boolean isTelnet = SharePreferenceDataUtil.getSharedBooleanData(cxt,
				dId + "telnet");
		boolean isOffLine = true; // 默认离线
		if (dev != null) {
			isOffLine = dev.isOffLine();
		}
		boolean state = false;
		if (StringUtils.isEmpty(dId)) {
			state = false;
			com.dravovel.hfyt.view.DialogShow.dialogShow3(cxt, "提示", cxt.getResources().getString(
					R.string.not_find_device_state));
		} else if (isOffLine) {
			// Unlike isDeviceState, an offline device with the telnet flag set counts as usable
			// and shows no prompt.
			if (isTelnet) {
				state = true;
			} else {
				state = false;
				com.dravovel.hfyt.view.DialogShow.dialogShow3(cxt, "提示", cxt.getResources().getString(
						R.string.device_offline_state));
			}
		} else {
			state = true;
		}
		return state;
	}
}
