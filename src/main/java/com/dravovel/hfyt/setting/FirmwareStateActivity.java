/*
 * Shows a device firmware upgrade as a five-step progress indicator and lets the user cancel it,
 * confirm a failure or reboot the device. After InitView starts it, a background thread polls the
 * device's upgrade state every five seconds while flag is true and passes each code to sendMsg,
 * which turns a changed code into a handler message. The handler runs on the UI thread; it
 * recolours the steps, sets the status text and changes the action button's text and tag. The
 * button tag decides what confirmFunction and the back key do. Cancel and reboot requests run on
 * their own threads and report back through the same handler.
 */
package com.dravovel.hfyt.setting;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.player.MyRectangleView;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.util.TimerUtils;
import com.dravovel.hfyt.util.Util;

import java.util.Timer;
import java.util.TimerTask;

public class FirmwareStateActivity extends CActivity
{
	/**
	 * Read once in LoadFram and used by the polling thread; the other methods read "devid" from
	 * preferences again each time.
	 */
	private String devId = "";
	private TextView updateMsgTxt;
	private MyRectangleView firmwareBtn;
	private TextView step_txt_1;// 固件下载
	private TextView step_txt_2;// 校验
	private TextView step_txt_3;// 刷写
	private TextView step_txt_4;// 重启
	private TextView step_txt_5;// 刷新
	private View view_1, view_2, view_3, view_4, view_5, view_6, view_7, view_8;
	private ProgressBar updateProgressBar;
	/**
	 * Keeps the polling loop running and guards the success and failure cases 112 and 113. It is
	 * cleared on terminal failures, on a successful cancel, on the back arrow or back key, and on
	 * final success. The loop then ends after its current sleep.
	 */
	private boolean flag = true;
	private LinearLayout firmwareLly;
	/**
	 * Last code read by the poll; it is left unchanged while the device is offline, so the same
	 * value is sent again and sendMsg drops it.
	 */
	private int state = 0;
	/**
	 * Last state code sendMsg acted on; it starts at 0, so the first code from 1 to 9 is always
	 * handled.
	 */
	private int initState = 0;
	private String hardUpdateUrl = "";
	private String softNo = "";
	private String initStateStr = "";
	/**
	 * Cleared only by the success case 112; the 90-second timer in restartFunction reports a
	 * reboot failure if it is still true.
	 */
	private boolean rebootflag = true;// 重启中
	/**
	 * Cleared when flash success 104 is handled; the 90-second timer scheduled on state 4 reports
	 * a flash failure if it is still true.
	 */
	private boolean writeFlag = true;// 刷写中
	
	/**
	 * Message codes 101 to 113 come from sendMsg, the timers and the worker threads. Each progress
	 * case fills every step up to the current one, so a step skipped by polling is still shown as
	 * done.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				//下载
				case 101:
					step_txt_1.setBackgroundResource(R.drawable.step_orange_circle);
					view_1.setBackgroundResource(R.drawable.step_orange_line);
					updateMsgTxt.setText("固件下载中...");
					String deviceId = SharePreferenceDataUtil.getSharedStringData(FirmwareStateActivity.this, "devid");// 获取当前deviceid
					DeviceDisplay device = FrameService.getCurrentDevice(deviceId, false);
					// Cancel is offered during download only when the device's protocol version
					// passes Util.isNewFireware; tag "1" sends the click to unDoUpdate.
					if(device!=null&&Util.isNewFireware(device.getDevice().getProtovers()))
					{
						firmwareLly.setVisibility(View.VISIBLE);
						firmwareBtn.settextStr("撤销升级");
						firmwareBtn.setTag("1");
					}
					else
					{
						firmwareLly.setVisibility(View.GONE);
					}
					break;
				//校验
				case 102:
					step_txt_1.setBackgroundResource(R.drawable.step_orange_circle);
					view_1.setBackgroundResource(R.drawable.step_orange_line);
					step_txt_2.setBackgroundResource(R.drawable.step_orange_circle);
					view_2.setBackgroundResource(R.drawable.step_orange_line);
					view_3.setBackgroundResource(R.drawable.step_orange_line);
					updateMsgTxt.setText("校验中...");
					firmwareLly.setVisibility(View.GONE);
					break;
				//刷写
				case 103:
					step_txt_1.setBackgroundResource(R.drawable.step_orange_circle);
					view_1.setBackgroundResource(R.drawable.step_orange_line);
					step_txt_2.setBackgroundResource(R.drawable.step_orange_circle);
					view_2.setBackgroundResource(R.drawable.step_orange_line);
					view_3.setBackgroundResource(R.drawable.step_orange_line);
					step_txt_3.setBackgroundResource(R.drawable.step_orange_circle);
					view_4.setBackgroundResource(R.drawable.step_orange_line);
					view_5.setBackgroundResource(R.drawable.step_orange_line);
					updateMsgTxt.setText("刷写新固件中，请勿拔电源...");
					firmwareLly.setVisibility(View.GONE);
					break;
				// 刷写成功
				case 104:
					writeFlag=false;
					step_txt_1.setBackgroundResource(R.drawable.step_orange_circle);
					view_1.setBackgroundResource(R.drawable.step_orange_line);
					step_txt_2.setBackgroundResource(R.drawable.step_orange_circle);
					view_2.setBackgroundResource(R.drawable.step_orange_line);
					view_3.setBackgroundResource(R.drawable.step_orange_line);
					step_txt_3.setBackgroundResource(R.drawable.step_orange_circle);
					view_4.setBackgroundResource(R.drawable.step_orange_line);
					view_5.setBackgroundResource(R.drawable.step_orange_line);
					step_txt_4.setBackgroundResource(R.drawable.step_orange_circle);
					view_6.setBackgroundResource(R.drawable.step_orange_line);
					view_7.setBackgroundResource(R.drawable.step_orange_line);
					updateProgressBar.setVisibility(View.GONE);
					updateMsgTxt.setText("刷写成功");
					String deviceId2 = SharePreferenceDataUtil.getSharedStringData(FirmwareStateActivity.this, "devid");// 获取当前deviceid
					DeviceDisplay device2 = FrameService.getCurrentDevice(deviceId2, false);
					// Devices that pass the check wait for the user to press reboot (tag "3"). For
					// the rest, the handler posts 105 itself, so the display moves straight to the
					// rebooting state.
					if(device2!=null&&Util.isNewFireware(device2.getDevice().getProtovers()))
					{
						firmwareLly.setVisibility(View.VISIBLE);
						firmwareBtn.settextStr("重启设备");
						firmwareBtn.setTag("3");
					}
					else
					{
						firmwareLly.setVisibility(View.GONE);
						Message mg = new Message();
						mg.what = 105;
						mHandler.sendMessage(mg);
					}
					
					break;
				//重启中
				case 105:
					step_txt_1.setBackgroundResource(R.drawable.step_orange_circle);
					view_1.setBackgroundResource(R.drawable.step_orange_line);
					step_txt_2.setBackgroundResource(R.drawable.step_orange_circle);
					view_2.setBackgroundResource(R.drawable.step_orange_line);
					view_3.setBackgroundResource(R.drawable.step_orange_line);
					step_txt_3.setBackgroundResource(R.drawable.step_orange_circle);
					view_4.setBackgroundResource(R.drawable.step_orange_line);
					view_5.setBackgroundResource(R.drawable.step_orange_line);
					step_txt_4.setBackgroundResource(R.drawable.step_orange_circle);
					view_6.setBackgroundResource(R.drawable.step_orange_line);
					view_7.setBackgroundResource(R.drawable.step_orange_line);
					step_txt_5.setBackgroundResource(R.drawable.step_orange_circle);
					view_8.setBackgroundResource(R.drawable.step_orange_line);
					updateProgressBar.setVisibility(View.VISIBLE);
					updateMsgTxt.setText("设备重启中请稍等...");
					firmwareLly.setVisibility(View.GONE);
					break;
				//校验失败
				case 106:
					// Each failure case stops polling and sets tag "2", which returns to
					// FirmwareActivity with isSuccess "false".
					flag=false;
					updateProgressBar.setVisibility(View.GONE);
					updateMsgTxt.setText("固件校验失败，升级终止。");
					firmwareLly.setVisibility(View.VISIBLE);
					firmwareBtn.settextStr("确认");
					firmwareBtn.setTag("2");
					break;
				//固件刷写失败
				case 107:
					flag=false;
					updateProgressBar.setVisibility(View.GONE);
					updateMsgTxt.setText("固件刷写失败，升级终止。");
					firmwareLly.setVisibility(View.VISIBLE);
					firmwareBtn.settextStr("确认");
					firmwareBtn.setTag("2");
					break;
				//撤销成功
				case 108:
					// Re-enabled because confirmFunction disables the button before starting the
					// cancel request.
					firmwareBtn.setClickable(true);
					flag = false;
					FirmwareStateActivity.this.finish();
					Toast.makeText(FirmwareStateActivity.this, "撤销成功", Toast.LENGTH_LONG).show();
					Intent intent2 = new Intent(FirmwareStateActivity.this,
							FirmwareActivity.class);
					intent2.putExtra("firmwareUrl",hardUpdateUrl);
					intent2.putExtra("softNo",softNo);
					intent2.putExtra("state","");
					intent2.putExtra("isSuccess","false");
					startActivity(intent2);
					break;
				//撤销失败
				case 109:
					Toast.makeText(FirmwareStateActivity.this, "撤销失败", Toast.LENGTH_LONG).show();
					firmwareBtn.setClickable(true);
					break;
				//下载失败
				case 110:
					flag=false;
					updateProgressBar.setVisibility(View.GONE);
					updateMsgTxt.setText("固件下载失败，升级终止。");
					firmwareLly.setVisibility(View.VISIBLE);
					firmwareBtn.settextStr("确认");
					firmwareBtn.setTag("2");
					break;
				//重启失败
				case 111:
					flag=false;
					updateProgressBar.setVisibility(View.GONE);
					updateMsgTxt.setText("设备重启失败，请手动断电重启设备，\n 并连接设备至当前无线局域网。");
					firmwareLly.setVisibility(View.VISIBLE);
					firmwareBtn.settextStr("确认");
					firmwareBtn.setTag("2");
					break;
				case 112://固件成功
					// The flag check keeps the finish-and-relaunch from running after polling was
					// already stopped by a failure, a cancel or the user leaving.
					if(flag)
					{
						flag=false;
						rebootflag=false;
						Toast.makeText(FirmwareStateActivity.this, "固件升级成功", Toast.LENGTH_LONG).show();
						FirmwareStateActivity.this.finish();
						Intent intent = new Intent(FirmwareStateActivity.this,
								FirmwareActivity.class);
						intent.putExtra("firmwareUrl",hardUpdateUrl);
						intent.putExtra("softNo",softNo);
						intent.putExtra("state","");
						intent.putExtra("isSuccess","true");
						startActivity(intent);
					}
					break;
				case 113://固件失败
					if(flag)
					{
						flag=false;
						Toast.makeText(FirmwareStateActivity.this, "固件升级失败", Toast.LENGTH_LONG).show();
						FirmwareStateActivity.this.finish();
						Intent intent = new Intent(FirmwareStateActivity.this,
								FirmwareActivity.class);
						intent.putExtra("firmwareUrl",hardUpdateUrl);
						intent.putExtra("softNo",softNo);
						intent.putExtra("state","");
						intent.putExtra("isSuccess","false");
						startActivity(intent);
					}
					break;
				default:
					break;
			}
		}
	};
	
	@Override
	protected void InitView()
	{
		step_txt_1 = (TextView) findViewById(R.id.state_1);
		step_txt_2 = (TextView) findViewById(R.id.state_2);
		step_txt_3 = (TextView) findViewById(R.id.state_3);
		step_txt_4 = (TextView) findViewById(R.id.state_4);
		step_txt_5 = (TextView) findViewById(R.id.state_5);
		view_1 = (View) findViewById(R.id.line_1);
		view_2 = (View) findViewById(R.id.line_2);
		view_3 = (View) findViewById(R.id.line_3);
		view_4 = (View) findViewById(R.id.line_4);
		view_5 = (View) findViewById(R.id.line_5);
		view_6 = (View) findViewById(R.id.line_6);
		view_7 = (View) findViewById(R.id.line_7);
		view_8 = (View) findViewById(R.id.line_8);
		updateMsgTxt = (TextView) findViewById(R.id.update_msg);
		updateProgressBar = (ProgressBar) findViewById(R.id.update_progress);
		firmwareLly=(LinearLayout) findViewById(R.id.firmware_state_confirm_lly);
		firmwareBtn=(MyRectangleView) findViewById(R.id.firmware_state_confirm);
		firmwareBtn.setRectangleColor(getResources().getColor(R.color.device_bg));
		firmwareBtn.settextStr("撤销升级");
		firmwareBtn.setbFill(true);
		firmwareBtn.setTag("1");
		
		// 设置状态的初始显示状态
		step_txt_1.setBackgroundResource(R.drawable.step_orange_circle);
		view_1.setBackgroundResource(R.drawable.step_orange_line);
		// A "state" extra lets the screen resume in the middle of an upgrade; without it the
		// screen starts as downloading (code 2). Integer.valueOf throws NumberFormatException if
		// the extra is not numeric.
		if(StringUtils.isNotEmpty(initStateStr)){
			int state=Integer.valueOf(initStateStr);
			sendMsg(state);
		}else{
			// 发送handler
			sendMsg(2);
		}
		// 检查更新状态
		checkUpdateState();
		//点击确认
		firmwareBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				// The click acts only when TimerUtils.isRepeatTooShort returns true; the button's
				// tag string is parsed into the action code for confirmFunction.
				if(TimerUtils.isRepeatTooShort()){
					String tag=firmwareBtn.getTag().toString();
					if(StringUtils.isNotEmpty(tag)){
						confirmFunction(Integer.valueOf(tag));
					}
					
				}
				
			}
		});
		
	}
	
	@Override
	protected void LoadFram()
	{
		// InitView needs this layout and the extras read below, so this method must run first.
		setContentView(R.layout.firmware_state_activity);
		findViewById(R.id.firmware_icon_back).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				// Clearing flag ends the polling thread after its current sleep.
				flag=false;
				FirmwareStateActivity.this.finish();
			}
		});
		// 获取需要的数据
		devId = SharePreferenceDataUtil.getSharedStringData(FirmwareStateActivity.this, "devid");
		hardUpdateUrl=this.getIntent().getStringExtra("firmwareUrl");
		softNo=this.getIntent().getStringExtra("softNo");
		initStateStr=this.getIntent().getStringExtra("state");
	}
	
	/**
	 * 描述：检查更新的状态
	 */
	private void checkUpdateState()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				// Each pass sleeps first, then queries; an interrupt is only logged and the loop
				// goes on. An offline or missing device is not queried, so the previous state is
				// sent again.
				while(flag)
				{
					try
					{
						Thread.sleep(1000 * 5);// 升级查询间隔时间
						
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					DeviceDisplay current = FrameService.getCurrentDevice(devId, false);
					if (current != null && !current.isOffLine())
					{
						// The returned code is one of those mapped in sendMsg.
						state = DeviceControlImpl.getInstance(devId).checkUpgradeState_my(current.getDevice()); // 获得当前的升级状态
					}
					sendMsg(state);
				}
			}	
		}).start();
	}
	
	// 1-升级结束、2-下载中、3-校验中、4-刷写中、5/6-下载失败、7-校验失败、8-刷写失败、9-刷写成功
	private void sendMsg(int state)
	{
		// Runs on the polling thread and from InitView, and acts only on a code that differs from
		// initState. Example: polls returning 2, 3, 3 post 101 and then 102, and the second 3 is
		// dropped. Codes outside 1 to 9 post nothing but still become initState.
		Message msg = new Message();
		if(initState!=state)
		{
			switch (state)
			{
				case 1:
					//判断固件是否升级成功
					if(isFirmwareSuccess())
					{
						msg.what = 112;
						mHandler.sendMessage(msg);
					}
					else if(initState!=1)
					{
						msg.what = 113;
						mHandler.sendMessage(msg);
					}
					break;
				case 2:
					msg.what=101;
					mHandler.sendMessage(msg);
					break;
				case 3:
					msg.what = 102;
					mHandler.sendMessage(msg);
					break;
				case 4:
					msg.what = 103;
					mHandler.sendMessage(msg);
					DeviceDisplay device = FrameService.getCurrentDevice(SharePreferenceDataUtil.getSharedStringData(FirmwareStateActivity.this, "devid"), false);
					Log.i("Firmware==", "1000==FirmwareStateActivity.start time=" + System.currentTimeMillis());
					// For devices whose protocol version passes Util.isNewFireware, a 90-second
					// timer starts from entering flashing. If flash success 104 has not cleared
					// writeFlag by then, the timer posts flash failure 107.
					if (device != null&&StringUtils.isNotEmpty(device.getDevice().getProtovers())&&Util.isNewFireware(device.getDevice().getProtovers()))
					{
						Timer timer = new Timer();
						timer.schedule(new TimerTask()
						{
							@Override
							public void run()
							{
								if (writeFlag)
								{
									Message mg = new Message();
									mg.what = 107;
									mHandler.sendMessage(mg);
								}
							}

						}, 90 * 1000);
					}
					break;
				// Codes 5 and 6 both map to download failure 110.
				case 5:
					msg.what=110;
					mHandler.sendMessage(msg);
					break;
				case 6:
					msg.what=110;
					mHandler.sendMessage(msg);
					break;
				case 7:
					msg.what = 106;
					mHandler.sendMessage(msg);
					break;
				case 8:
					msg.what = 107;
					mHandler.sendMessage(msg);
					break;
				case 9:
					Log.i("Firmware==", "1001==FirmwareStateActivity.end time=" + System.currentTimeMillis());
					msg.what = 104;
					mHandler.sendMessage(msg);
					break;
			}
			// Recorded for every differing code, so a code repeated by later polls is ignored.
			initState=state;
		}
	}
	/**
	 * 操作确认
	 * @param flag
	 */
	private void confirmFunction(int flag)
	{
		// The parameter shadows the field, so the field must be written as this.flag here.
		switch (flag)
		{
			case 1:
				// Cancel proceeds only when DeviceState.isDeviceState returns true and the upgrade
				// has not ended. The button stays disabled until case 108 or 109 re-enables it.
				if(DeviceState.isDeviceState(this)&&this.initState!=1){
					firmwareBtn.setClickable(false);
					unDoUpdate();
				}
				break;
			case 2:
				this.flag=false;
				FirmwareStateActivity.this.finish();
				Intent intent = new Intent(FirmwareStateActivity.this,
						FirmwareActivity.class);
				intent.putExtra("firmwareUrl",hardUpdateUrl);
				intent.putExtra("softNo",softNo);
				intent.putExtra("state","");
				intent.putExtra("isSuccess","false");
				startActivity(intent);
				break;
			case 3:
				// Reboot is requested only when DeviceState.isDeviceState returns true.
				if(DeviceState.isDeviceState(this)){
					restartFunction();
				}
				break;
		}
	}
	
	/**
	 * 下载升级撤销
	 */
	private void unDoUpdate()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				String deviceId = SharePreferenceDataUtil.getSharedStringData(FirmwareStateActivity.this, "devid");// 获取当前deviceid
				// On success, flag is cleared before posting 108, so polling stops before the
				// screen is replaced; a failure posts 109, which only shows a toast.
				boolean suc = DeviceControlImpl.getInstance(deviceId).cancelUpgrade(); // 撤销升级
				Log.i("Firmware==", "77==undo downloading  ==" + suc);
				if (suc)
				{
					flag=false;
					Message msg = new Message();
					msg.what = 108;
					mHandler.sendMessage(msg);
				}
				else
				{
					Message msg = new Message();
					msg.what = 109;
					mHandler.sendMessage(msg);
				}

			}
		}).start();
	}
	
	/**
	 * 重启设备
	 */
	private void restartFunction()
	{
		// 重启
		new Thread(new Runnable()
		{
			public void run()
			{
				String deviceId = SharePreferenceDataUtil.getSharedStringData(FirmwareStateActivity.this, "devid");// 获取当前deviceid
				// A successful reboot command shows the rebooting step and starts a 90-second
				// timer measured from t1. If success 112 has not cleared rebootflag by then, the
				// timer posts reboot failure 111. A failed command posts 111 at once.
				boolean suc = DeviceControlImpl.getInstance(deviceId).rebootDevice(); // 重启
				if(suc)
				{
					Message msg = new Message();
					msg.what = 105;
					mHandler.sendMessage(msg);
					Timer timer = new Timer();
					final long t1 = System.currentTimeMillis();
					timer.schedule(new TimerTask()
					{
						@Override
						public void run()
						{
							if (rebootflag)
							{
								long t2 = System.currentTimeMillis();
								long t3 = t2 - t1;
								Log.i("Firmware==", "55==FirmwareStateActivity.write flush time ==" + t3);
								Message msg = new Message();
								msg.what = 111;
								mHandler.sendMessage(msg);
							}
						}

					}, 90 * 1000);
				}
				else{
					Message msg = new Message();
					msg.what = 111;
					mHandler.sendMessage(msg);
				}
			}
		}).start();
		
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Any non-empty tag makes the back key stop polling and consume the event. Tag "2" (after
		// a failure) returns to FirmwareActivity with isSuccess "false"; other tags only finish.
		String tag=firmwareBtn.getTag().toString();
		if(StringUtils.isNotEmpty(tag)&&(event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode))
		{
			flag=false;
			if(Integer.valueOf(tag)==2){
				FirmwareStateActivity.this.finish();
				Intent intent = new Intent(FirmwareStateActivity.this,
						FirmwareActivity.class);
				intent.putExtra("firmwareUrl",hardUpdateUrl);
				intent.putExtra("softNo",softNo);
				intent.putExtra("state","");
				intent.putExtra("isSuccess","false");
				startActivity(intent);
			}else{
				FirmwareStateActivity.this.finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 判断固件升级是否真正升级成功
	 */
	private boolean isFirmwareSuccess(){
		// This local shadows the field. The result is true only when the device is found and its
		// software version equals softNo from the launching intent.
		boolean flag=false;
		DeviceDisplay device = FrameService.getCurrentDevice(SharePreferenceDataUtil.getSharedStringData(
				FirmwareStateActivity.this, "devid"), false);
		if (device != null)
		{
			String newVer=device.getDevice().getSoftvers();
			if(softNo.equals(newVer))
			{
				flag=true;
			}
		}
		return flag;
	}
}
