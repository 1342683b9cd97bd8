/*
 * Firmware upgrade screen. LoadFram reads the saved device id, looks up the current device and
 * takes the firmwareUrl, softNo and isSuccess extras. It shows softNo and enables the start button
 * unless isSuccess is "true". Confirming opens a dialog whose callback runs firmwareUpdate on a
 * background thread. mHandler receives the result: on 106 it opens FirmwareStateActivity with the
 * URL and version, and on 103 it shows a failure toast.
 */
package com.dravovel.hfyt.setting;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.DialogShow;
import com.dravovel.hfyt.util.ICallBack;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.TimerUtils;

public class FirmwareActivity extends CActivity{
	private LinearLayout confirmLly;
	private Button confirmBtn;
	private String devId = "";
	private TextView vFirmwareVersion;
	private int initState = 0;
	private int state = 0;
	private String info = "";
	private DeviceDisplay device = null;
	String url = "";
	String softNo = "";
	private String hardUpdateUrl;
	String isSuccess="";
	@Override
	protected void InitView() {
		
	}
	
	@Override
	protected void LoadFram() {
		setContentView(R.layout.firmware_activity);
		devId  = SharePreferenceDataUtil.getSharedStringData(this, "devid");
		device = FrameService.getCurrentDevice(devId, false);
		Intent intent = getIntent();    
		hardUpdateUrl = intent.getStringExtra("firmwareUrl");
		softNo = intent.getStringExtra("softNo");
		isSuccess = intent.getStringExtra("isSuccess");
		vFirmwareVersion = (TextView)findViewById(R.id.firmware_version); 
		vFirmwareVersion.setText(softNo);
		confirmLly = (LinearLayout)findViewById(R.id.firmware_confirm_lly);
		confirmBtn = (Button)findViewById(R.id.firmware_confirm);
		confirmBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The dialog appears only when TimerUtils.isRepeatTooShort() returns true;
				// otherwise the click does nothing.
				if(TimerUtils.isRepeatTooShort()){
				DialogShow.dialogShow4(FirmwareActivity.this, "提示", "继续","取消", getResources().getString(R.string.firmware_msg), new ICallBack() {
					
					@Override
					public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
						// The button stays unclickable until the handler receives 103 or 106.
						confirmBtn.setClickable(false);
						if (DeviceState.isDeviceState(FirmwareActivity.this)) {
							firmwareUpdate();
						}
						return false;
					}
				});
				}
			}
		});
		findViewById(R.id.firmware_icon_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FirmwareActivity.this.finish();
			}
		});
		// Boolean.valueOf gives true only for "true", ignoring case. A null or any other value
		// gives false, which leaves the button enabled.
		boolean suc = Boolean.valueOf(isSuccess);
		if (suc) {
			confirmBtn.setBackgroundResource(R.drawable.start_update_gray);
			confirmBtn.setClickable(false);
		}else{
			confirmBtn.setBackgroundResource(R.drawable.start_update_style);
			confirmBtn.setClickable(true);
		}
	}
	
	private void firmwareUpdate(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (device != null) {
					// The upgrade-state query needs a device, so it is skipped when none was
					// found. The upgrade itself still runs.
					initState = DeviceControlImpl.getInstance(devId).checkUpgradeState_my(device.getDevice());
				}
				// The boolean returned by the upgrade call alone decides which message is posted.
				boolean suc = DeviceControlImpl.getInstance(devId).checkUpgrade_my(hardUpdateUrl);
				if(suc){
					Message msg = new Message();
					msg.what = 106;
					mHandler.sendMessage(msg);
				}else{
					// info is set before sending, because the handler's toast reads this field.
					info = "固件升级失败";
					Message msg = new Message();
					msg.what = 103;
					mHandler.sendMessage(msg);
				}
				
			}
		}).start();
		
	}
	
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 103:
				confirmBtn.setClickable(true);
				Toast.makeText(FirmwareActivity.this, info, Toast.LENGTH_LONG).show();
				break;
			case 106:
				confirmBtn.setClickable(true);
				// This screen is closed before the state screen starts. The state screen receives
				// the same URL and version with an empty state.
				FirmwareActivity.this.finish();
				Intent intent = new Intent(FirmwareActivity.this,FirmwareStateActivity.class);
				intent.putExtra("firmwareUrl", hardUpdateUrl);
				intent.putExtra("softNo", softNo);
				intent.putExtra("state", "");
				startActivity(intent);
				break;
			}
		};
	};
}
