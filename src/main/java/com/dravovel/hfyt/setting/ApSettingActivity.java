/*
 * Screen for setting the Wi-Fi password used in a device's access-point mode. A click validates
 * the two inputs, then settingApPwd works on a background thread: it arms a 10-second timer and
 * calls the device control. The shared flag lets only the first of timeout (801) or completion
 * (802) post to mHandler. mHandler then shows a toast on the UI thread, and on success it closes
 * the screen.
 */
package com.dravovel.hfyt.setting;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ApSettingActivity extends CActivity {
	private String deviceId = "";
	private EditText apNewPwdTxt;
	private EditText apConfirmPwdTxt;
	private String apNewPwdStr;
	private String apConfirmPwdStr;
	private TextView apPwdEorror;
	private Button apPwdConfirmBtn;
	private Timer timerout;
	private TimerTask taskout;
	/**
	 * True while neither outcome has been reported. Whichever path clears it first wins, and the
	 * other stays silent.
	 */
	private boolean flag = true;
	@Override
	protected void InitView() {
		
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.ap_password_activity);
		apNewPwdTxt = (EditText)findViewById(R.id.ap_new_pwd_edt); 
		apConfirmPwdTxt = (EditText)findViewById(R.id.ap_confirm_pwd_edt); 
		apPwdEorror = (TextView)findViewById(R.id.ap_pwd_error); 
		apPwdConfirmBtn = (Button)findViewById(R.id.ap_pwd_confirm);
		apPwdConfirmBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The device id is read at click time from shared preferences under "devid".
				deviceId  = SharePreferenceDataUtil.getSharedStringData(ApSettingActivity.this, "devid");
				apNewPwdStr = apNewPwdTxt.getText().toString().trim();
				apConfirmPwdStr = apConfirmPwdTxt.getText().toString().trim();
				if(!"".equals(apNewPwdStr)){
					// The trimmed length must be 8 to 63. For example, 7 characters is rejected,
					// 63 is accepted, and 64 is rejected. Every rejection clears both fields.
					if(apNewPwdStr.length()>7&& apNewPwdStr.length()<64){
						if(apNewPwdStr.equals(apConfirmPwdStr)){
							settingApPwd(deviceId,apNewPwdStr);
						}else{
							apPwdEorror.setVisibility(View.VISIBLE);
							apPwdEorror.setText("两次密码输入不一致");
							apNewPwdTxt.setText("");
							apConfirmPwdTxt.setText("");
						}
					}else{
						apPwdEorror.setVisibility(View.VISIBLE);
						apPwdEorror.setText("WIFI密码长度不正确，至少为8位，最长为63位");
						apNewPwdTxt.setText("");
						apConfirmPwdTxt.setText("");
					}
				}else{
					apPwdEorror.setVisibility(View.VISIBLE);
					apPwdEorror.setText("新密码不能为空");
					apNewPwdTxt.setText("");
					apConfirmPwdTxt.setText("");
				}
			}
		});
		findViewById(R.id.ap_icon_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	//设置AP模式wifi密码
	private void settingApPwd(final String deviceId,final String pwd){
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Cancelling the previous timer keeps an earlier attempt's timeout from reporting
				// failure during this attempt.
				if (timerout != null) {
					timerout.cancel();
				}
				flag = true;
				timerout = new Timer();
				taskout = new TimerTask() {
					@Override
					public void run() {
						if (flag) {
							flag = false;
							Message msg = new Message();
							msg.what = 801;
							mHandler.sendMessage(msg);
						}
					}
				};
				// Fires once after 10000 ms. If the device call has not reported by then, the
				// failure toast is shown.
				timerout.schedule(taskout, 10000);
				DeviceDisplay apdevice = FrameService.getCurrentDevice(deviceId, false);
				// With no current device nothing is sent here, so the timer later reports 801.
				if (apdevice != null) {
					// The SSID is "YT-" plus the last six characters of the device id. For
					// example, id "ABC123456789" gives "YT-456789". The id needs at least six
					// characters for this substring.
					String apssid = "YT-"+apdevice.getDevice()
						.getDeviceid().substring(apdevice.getDevice().getDeviceid().length()-6,apdevice.getDevice().getDeviceid().length());
					DeviceControlImpl.getInstance(deviceId).setApWifiPwd(apssid,"WPA2PSK","AES",pwd);
					// If the timeout already fired, flag is false and success is not reported even
					// though the call returned.
					if (flag) {
						flag = false;
						Message msg = new Message();
						msg.what = 802;
						mHandler.sendMessage(msg);
					}
				}
			}
			
		}).start();
	}
	/**
	 * Runs on the thread that created the activity, so toasts and finish() are called on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 801:
				Toast.makeText(ApSettingActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
				break;
			case 802:
				Toast.makeText(ApSettingActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
				ApSettingActivity.this.finish();
				break;
			}
		};
	};
}
