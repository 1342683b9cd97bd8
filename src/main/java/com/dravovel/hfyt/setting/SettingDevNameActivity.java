/*
 * Lets the user rename the current device. The name field is filled from the device record found
 * by the id stored under "devid". Confirming a changed name sends it, URL-encoded, to the device
 * control on a background thread. After a successful call, a second thread polls every three
 * seconds until the device record shows the new name or the activity is finishing. Both threads
 * report back only through mHandler, which either closes the screen or shows a retry toast.
 * getFocus needs devNameEdt already bound by LoadFram.
 */
package com.dravovel.hfyt.setting;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.util.Util;

import java.util.Timer;
import java.util.TimerTask;

public class SettingDevNameActivity extends CActivity implements View.OnClickListener {

	private Button confirmBtn;
	private EditText devNameEdt;
	private String devId = "";
	/**
	 * Name shown when the screen loads. Confirm does nothing while the trimmed input equals it.
	 */
	private String oldNameStr = "";
	private String newNameStr = "";
	private String ecoderName = "";
	/**
	 * Keeps the checkName loop running. It is set true before polling starts and false once the
	 * device reports the new name.
	 */
	private boolean flag = true;

	/**
	 * Built with the no-argument constructor on the activity's thread, so both background threads
	 * hand results here. 101 means the name was confirmed, 102 means the device call failed, and
	 * any other code is ignored.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				oldNameStr = newNameStr;
				Toast.makeText(SettingDevNameActivity.this, "设置成功",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 102:
				Toast.makeText(SettingDevNameActivity.this, "设置失败，请重试",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_name_back:
			finish();
			break;
		case R.id.set_name_confirm:
			if (DeviceState.isDeviceState(this)) {
				newNameStr = devNameEdt.getText().toString().trim();
				// Example: the field loaded "Kitchen" and the user submits " Kitchen ". After
				// trimming, the two strings are equal, so no request is sent.
				if (oldNameStr != null && !oldNameStr.equals(newNameStr)) {
					changeName(newNameStr);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void InitView() {
		getFocus();
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.set_name_activity);
		confirmBtn = (Button) this.findViewById(R.id.set_name_confirm);
		confirmBtn.setOnClickListener(this);
		devNameEdt = (EditText) findViewById(R.id.dev_name_edt);
		devId = SharePreferenceDataUtil.getSharedStringData(this,
				"devid");
		DeviceDisplay device = FrameService.getCurrentDevice(devId, false);
		// With no device record, oldNameStr keeps its empty default and the field starts blank.
		if (device != null && device.getDevice() != null) {
			oldNameStr = device.getDevice().getDeviceName();
		}
		devNameEdt.setText(oldNameStr);
		findViewById(R.id.setting_name_back).setOnClickListener(this);
		
	}
	
	private void getFocus(){
		devNameEdt.setFocusable(true);
		devNameEdt.setFocusableInTouchMode(true);
		devNameEdt.requestFocus();
		// Show the soft keyboard shortly after the field gains focus
		Timer timer = new Timer();   
		// The keyboard request runs on the Timer's own thread, 50 ms after focus is requested.
		timer.schedule(new TimerTask() {   
		    @Override
			public void run() {   
		        InputMethodManager inputManager =   
		                (InputMethodManager) devNameEdt.getContext().getSystemService(
		                		SettingDevNameActivity.this.INPUT_METHOD_SERVICE);   
		            inputManager.showSoftInput(devNameEdt, 0);   
		    }   
		},   
		50);
	}

	private void changeName(final String name) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				boolean suc = false;
				ecoderName = Util.getURLEncode(name);
				// An empty encoded name skips the device call, so suc stays false and message 102
				// is sent.
				if (StringUtils.isNotEmpty(ecoderName)) {
					suc = DeviceControlImpl.getInstance(devId).setDeviceName(
							ecoderName);
				}
				if (suc) {
					// Reset before polling so a loop ended by an earlier success can run again.
					flag = true;
					checkName();
				} else {
					Message msg = new Message();
					msg.what = 102;
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	// Polls the device until it reports the new name
	private void checkName(){
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Each round sleeps first, so the earliest check comes three seconds after the
				// call succeeds. A missing device record or a different name simply loops again.
				while (flag && !isFinishing()) {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The stored id is read again each round rather than reusing the field.
					devId = SharePreferenceDataUtil
							.getSharedStringData(
									SettingDevNameActivity.this,
									"devid");
					DeviceDisplay device = FrameService.getCurrentDevice(devId,
							false);
					if (device != null && device.getDevice() != null) {
						if (newNameStr.equals(device.getDevice()
								.getDeviceName())) {
							flag = false;
							Message msg = new Message();
							msg.what = 101;
							mHandler.sendMessage(msg);
							newNameStr = device.getDevice().getDeviceName();
						} else {
							flag = true;
						}
					}
				}
			}
		}).start();
	}
}
