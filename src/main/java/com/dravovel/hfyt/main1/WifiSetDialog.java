/*
 * Shows a prompt about the current device's Wi-Fi setup and records the user's choice per device
 * in shared preferences. onCreate reads the stored "devid", looks the device up through
 * FrameService and shows its name if found. Each click reads "devid" again and writes under the
 * key devId plus "wifiset"; for a devId of "abc" that key is "abcwifiset".
 */
package com.dravovel.hfyt.main1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.setting.WifiSettingActivity;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;

public class WifiSetDialog extends Activity implements View.OnClickListener {
	private TextView deviceNameTxt;
	private LinearLayout atOnceSettingLly;
	private LinearLayout noRemindLly;
	private LinearLayout nextRemindLly;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_setting_dialog_lly);
		deviceNameTxt = (TextView) findViewById(R.id.wifi_set_device_name_txt);
		atOnceSettingLly = (LinearLayout) findViewById(R.id.at_once_setting_lly);
		noRemindLly = (LinearLayout) findViewById(R.id.no_remind_lly);
		nextRemindLly = (LinearLayout) findViewById(R.id.next_remind_lly);
		atOnceSettingLly.setOnClickListener(this);
		noRemindLly.setOnClickListener(this);
		nextRemindLly.setOnClickListener(this);
		String devId = SharePreferenceDataUtil.getSharedStringData(this,
				"devid");
		// The name view is filled only when both the lookup result and its wrapped state are
		// non-null; otherwise it keeps the layout's text.
		DeviceDisplay device = FrameService.getCurrentDevice(devId, false);
		if (device != null && device.getDevice() != null) {
			deviceNameTxt.setText(device.getDevice().getDeviceName());

		}
	}

	@Override
	public void onClick(View v) {
		String devId = SharePreferenceDataUtil.getSharedStringData(this,
				"devid");
		switch (v.getId()) {
		// Stores "-1", opens WifiSettingActivity and finishes without setResult, so a caller
		// waiting for a result receives RESULT_CANCELED.
		case R.id.at_once_setting_lly://立即设置
			SharePreferenceDataUtil.setSharedStringData(this, devId
					+ "wifiset", "-1");
			Intent intent2 = new Intent(this, WifiSettingActivity.class);
			startActivity(intent2);
			this.finish();
			break;
		// This branch and the next store "1" and "0" and both return result code 201 with
		// "devlist" false, so the caller can tell them apart only by the stored value.
		case R.id.no_remind_lly://不再提示
			SharePreferenceDataUtil.setSharedStringData(this, devId
					+ "wifiset", "1");
			Intent intent1 = new Intent();
			intent1.putExtra("devlist", false);
			setResult(201, intent1);
			this.finish();
			break;
		case R.id.next_remind_lly://下次再提醒
			SharePreferenceDataUtil.setSharedStringData(this, devId
					+ "wifiset", "0");
			Intent intent3 = new Intent();
			intent3.putExtra("devlist", false);
			setResult(201, intent3);
			this.finish();
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				this.finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
