/*
 * Builds a top bar for the current playback device: its name with an online, offline or
 * SmartLink-offline prefix, an animated play icon, a back button and a device-list entry. Status
 * changes arrive as message codes on mHandler, sent from the constructor, from the offline
 * broadcast receiver and from setFlag. While attached, a runnable on the same handler polls every
 * 1500 ms, updating tag and the play animation. Host code must set activity and either a back
 * listener or a callback before the matching buttons are tapped.
 */
package com.dravovel.hfyt.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.anchor.RecordPlayerActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.device.DeviceListActivity;
import com.dravovel.hfyt.main1.MainActivity;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.player.MyPlayerActivitys;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.util.DeviceUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.util.TimerUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 用于显示上移菜单
 *
 */
public class TopView extends LinearLayout {

	public ImageView playImg;
	private ImageView topArrowImg;
	public ImageView main_search;
	public ImageView backbtnImg;
	public ImageView backbtnImgs;
	private LinearLayout playDiskLly;
	private LinearLayout deviceLly;
	private TextView devNameTxt;
	private TextView centerTxt;
	private Context cxt;
	/**
	 * Holds the last value given to setFlag. 105 means the bar is in its raised state: the arrow
	 * shows top_up and tapping the device area finishes the activity.
	 */
	private int flag = -1;
	private String proCode;
	
	private boolean isTelnet = false;
	private DeviceDisplay device = null;
	private DeviceOffLineReceiver deviceReceiver = null;
	private AnimationDrawable animationDrawable = null;
	/**
	 * Stays "-1" until updatePlayState first runs. After that it is "1" for PLAYING or "0" for
	 * anything else, so the "no playback" toast shows only before the first state update.
	 */
	private String tag = "-1";
	public MainActivity activity;
	private setTopBackListener backListener;
	private TopCallBack callBack;

	// 获取当前播放设备的状态和信息的handler
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// For a local-play device the bare name is shown. Any other device gets the online
			// prefix string before its name.
			case 101:// 正常上线
				if (device.getDevice() != null) {

					// The same arrow choice repeats in cases 101 to 104, so a status update keeps
					// the arrow that matches the raised state.
					if (flag == 105) {
						topArrowImg.setBackgroundResource(R.drawable.top_up);
					} else {
						topArrowImg.setBackgroundResource(R.drawable.top_down);
					}

					if (DeviceUtil.getInstance(cxt).getCurDeviceId()
							.equals(Constants.LOCAL_PLAY_FLAG)) {
						devNameTxt.setText(device.getDevice().getDeviceName());
					} else {
						devNameTxt
								.setText(cxt.getResources().getString(
										R.string.online_txt)
										+ device.getDevice().getDeviceName());
					}
				}
				break;
			case 102:// 离线
				if (device != null) {
					if (flag == 105) {
						topArrowImg.setBackgroundResource(R.drawable.top_up);
					} else {
						topArrowImg.setBackgroundResource(R.drawable.top_down);
					}
					devNameTxt.setText(cxt.getResources().getString(R.string.offline_txt)
						+ device.getDevice().getDeviceName());
				}
				break;
			// Raised state: the play icon and play-disk area are hidden and the animation stops.
			// The device text is left unchanged.
			case 105:
				topArrowImg.setBackgroundResource(R.drawable.top_up);
				stopAnim();
				playImg.setVisibility(View.GONE);
				playDiskLly.setVisibility(View.GONE);
				break;
			case 103: // SmartLink离线 
				if (device.getDevice() != null) {

					if (flag == 105) {
						topArrowImg.setBackgroundResource(R.drawable.top_up);
					} else {
						topArrowImg.setBackgroundResource(R.drawable.top_down);
					}
					devNameTxt.setText(cxt.getResources().getString(R.string.telnet_txt)
							+ device.getDevice().getDeviceName());	
					// Only the SmartLink cases 103 and 104 reset the text colour to white.
					devNameTxt.setTextColor(cxt.getResources().getColor(R.color.white));
				}
				break;
			case 104:// SmartLink正常上线
				if (device.getDevice() != null) {

					if (flag == 105) {
						topArrowImg.setBackgroundResource(R.drawable.top_up);
					} else {
						topArrowImg.setBackgroundResource(R.drawable.top_down);
					}
					devNameTxt.setText(device.getDevice().getDeviceName());	
					devNameTxt.setTextColor(cxt.getResources().getColor(R.color.white));
				}
				break;
			}
		};
	};

	public TopView(final Context ct, AttributeSet attrs) {
		super(ct, attrs);
		this.cxt = ct;
		LayoutInflater inflater = (LayoutInflater) ct
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.top_view, this);

		centerTxt = (TextView) findViewById(R.id.center_txt);
		playImg = (ImageView) findViewById(R.id.play_img);
		playImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Until updatePlayState runs, tapping play only shows a short toast. After that
				// the column id "-2" opens RecordPlayerActivity, and any other id opens
				// MyPlayerActivitys.
				if (tag.equals("-1")) {
					Toast.makeText(ct, "暂无播放", 0).show();
				} else {
					Intent intent;
					if (Constants.curSoundBox.getColumnId().equals("-2")) {
						intent = new Intent(ct, RecordPlayerActivity.class);
					} else {
						intent = new Intent(ct, MyPlayerActivitys.class);
					}
					ct.startActivity(intent);
					((Activity) ct).overridePendingTransition(
							R.anim.new_push_right_in,
							R.anim.new_push_left_out);
				}
			}
		});
		topArrowImg = (ImageView) findViewById(R.id.top_arrow);
		main_search = (ImageView)findViewById(R.id.main_search);
		backbtnImg = (ImageView)findViewById(R.id.back_button);
		backbtnImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the public activity field, which the host must assign before this button
				// can be tapped. The button hides itself after popping the back stack.
				activity.getSupportFragmentManager().popBackStack();
				setBackBtnvisibility(View.GONE);
			}
		});
		backbtnImgs = (ImageView)findViewById(R.id.back_buttons);
		backbtnImgs.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A registered TopCallBack takes precedence. Without one, backListener must have
				// been set.
				if (callBack != null) { callBack.onMenueClick(); return; }
				backListener.back();
				
			}
		});
		playDiskLly = (LinearLayout) findViewById(R.id.play_disk_lly_1);
		deviceLly = (LinearLayout) findViewById(R.id.device_name_lly);
		devNameTxt = (TextView) findViewById(R.id.device_name_txt);
		deviceLly.setOnClickListener(new OnClickListener() { // 点击项目和点击箭头
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(cxt, "user_action_devices");
						// The tap is acted on only when TimerUtils.isRepeatTooShort returns true.
						if (TimerUtils.isRepeatTooShort()) {
							// In the raised state a tap closes the current activity with a
							// slide-up exit. Otherwise it opens the device list, passing proCode,
							// with request code 0xC8 for the host's onActivityResult.
							if (flag == 105) {
								stopAnim();
								((Activity) cxt).finish();
								((Activity) cxt).overridePendingTransition(
										0, R.anim.new_push_up_out);
							} else {
								stopAnim();
								Intent intent = new Intent(cxt,
										DeviceListActivity.class);
								intent.putExtra("proCode", proCode);
								((Activity) cxt).startActivityForResult(
										intent, 0xC8);
								((Activity) cxt).overridePendingTransition(
										R.anim.new_push_up_in, 0);
							}
						}
					}
				});

		/* 获取当前播放的设备信息*/
		device = FrameService.getCurrentDevice(SharePreferenceDataUtil
				.getSharedStringData(cxt, "devid"), true);
		if (device != null) {
			// The boolean preference keyed by device id plus "telnet" decides between the
			// SmartLink-offline code 103 and the plain offline code 102.
			isTelnet = SharePreferenceDataUtil.getSharedBooleanData(cxt,  device.getDevice().getDeviceid()+"telnet");
			if (device.isOffLine()) {
				if(isTelnet){//smartlink离线
					// The messages are queued rather than handled here, so the text is updated
					// only after the constructor returns.
					Message msg = new Message();
					msg.what = 103;
					mHandler.sendMessage(msg);
				}else{//正常离线
					Message msg = new Message();
					msg.what = 102;
					mHandler.sendMessage(msg);
				}
			} else {
				Message msg = new Message();
				msg.what = 101;
				mHandler.sendMessage(msg);
			}
		}
		if (playImg != null && animationDrawable == null) {
			// The cast requires the play image's drawable to be an AnimationDrawable. With
			// setOneShot(false) it loops until it is stopped.
			animationDrawable = (AnimationDrawable) playImg.getDrawable();
			animationDrawable.setOneShot(false);
		}
		startOrStopAnim();
		// Broadcasts a device change every time a TopView is constructed.
		sendDevChange();
	}
	
	/**
	 * 设置backBtn是否可见
	 */
	public void setBackBtnvisibility(int visibility) {
		backbtnImg.setVisibility(visibility);
	}
	/**
	 * 隐藏searchBtn（参数不使用）
	 */
	public void setSearchBtnvisibility(int visibility) {
		main_search.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 设置backBtns是否可见
	 */
	public void setBackBtnsvisibility(int visibility) {
		backbtnImgs.setVisibility(visibility);
	}

	/**
	 * When hiding the device area, the play icon's visibility is left as it was. Only centerTxt
	 * takes the given name.
	 */
	public void setShowDevice(Boolean bShow,String name) {
		if (bShow) {
			deviceLly.setVisibility(View.VISIBLE);
			playImg.setVisibility(View.VISIBLE);
			centerTxt.setVisibility(View.GONE);
		} else {
			deviceLly.setVisibility(View.GONE);
			centerTxt.setText(name);
			centerTxt.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 发送信息至播放页面,播放设备已改变
	 */
	private void sendDevChange() {
		// The broadcast carries only the action string, with no extras.
		Intent infoIntent = new Intent("cloundbox.play.devchange");
		cxt.sendBroadcast(infoIntent);
	}

	/**
	 * 接受离线广播注册
	 */
	public void registerReceiverTopView() {
		// The null check stops a second registration when onAttachedToWindow runs again. Clearing
		// the field on unregister allows registering again later.
		if (deviceReceiver == null) {
			deviceReceiver = new DeviceOffLineReceiver();
			IntentFilter infoFilter = new IntentFilter("android.offlinemsg.info");
			cxt.registerReceiver(deviceReceiver, infoFilter);
		}
		
	}
	
	/**
	 * 停止接受离线广播
	 */
	public void unregisterReceiverTopView() {
		if (deviceReceiver != null) {
			cxt.unregisterReceiver(deviceReceiver);
			deviceReceiver = null;
		}
	}
	
	/**
	 * 刷新动画、注册离线广播并开始定时刷新播放状态
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startOrStopAnim();
		registerReceiverTopView();
		// Removing the runnable first keeps repeated attaches from starting two polling loops.
		mHandler.removeCallbacks(runnable);
		mHandler.postDelayed(runnable, 1500);
	}
	
	/**
	 * 注销离线广播并停止定时刷新播放状态
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		unregisterReceiverTopView();
		// Removing the runnable here is the only thing that ends the polling loop, since run
		// reposts itself.
		mHandler.removeCallbacks(runnable);
	}

	/**
	 * 广播接收设备离线
	 */
	private class DeviceOffLineReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Unlike the constructor, this looks the device up by DeviceUtil's current id with
			// false. It replaces the shared device field that later handler cases read.
			device = FrameService.getCurrentDevice(DeviceUtil.getInstance(cxt)
					.getCurDeviceId(), false);
			if (device != null) {
				isTelnet  = SharePreferenceDataUtil.getSharedBooleanData(context, device.getDevice().getDeviceid()+"telnet");
				Message msg = new Message();
				if (device.offLine) {
					if(isTelnet){
						msg.what = 103;
					}else{
						msg.what = 102;
					}
				} else {
					msg.what = 101;
				}
				mHandler.sendMessage(msg);
			}
			
		}
	}
	

	/**
	 * 设置标记，为105时显示上移状态
	 * 
	 * @param flag
	 */
	public void setFlag(int flag) {
		this.flag = flag;
		// Values other than 105 are only stored. They change the arrow on the next 101 to 104
		// message.
		if (flag == 105) {
			Message msg = new Message();
			msg.what = 105;
			mHandler.sendMessage(msg);
		}
	}

	public void setProCode(String proCode) {
		this.proCode = proCode;
	}

	public void startAnim() {
		if (animationDrawable != null) {
			if (!animationDrawable.isRunning()) {
				animationDrawable.start();
			}
		} else if (playImg != null) {
			// This is the lazy path when the drawable was not captured yet. It needs the same
			// AnimationDrawable cast as the constructor.
			animationDrawable = (AnimationDrawable) playImg.getDrawable();
			animationDrawable.setOneShot(false);
			animationDrawable.start();
		}
	}
	
	private void stopAnim() {
		if (animationDrawable != null) {
			animationDrawable.stop();
		}
	}
	
	/**
	 * The animation runs only when curSoundBox is set, its device id is non-empty and equals the
	 * current device id, the device lookup finds an online device, and the state is "PLAYING". For
	 * example, a matching id with an offline device stops the animation.
	 */
	private void startOrStopAnim() {
		DeviceDisplay device = FrameService.getCurrentDevice(DeviceUtil
				.getInstance(cxt).getCurDeviceId(), false);

		if (Constants.curSoundBox != null) {
			if (StringUtils.isNotEmpty(Constants.curSoundBox.getDeviceid())
					&& Constants.curSoundBox.getDeviceid().equals(
							DeviceUtil.getInstance(cxt).getCurDeviceId())) {

				if (device != null && !device.isOffLine()) {
					if ("PLAYING".equals(Constants.curSoundBox
							.getState())) {
						startAnim();
					} else {
						stopAnim();
					}
				} else {
					stopAnim();
				}
			} else {
				stopAnim();
			}
		} else {
			stopAnim();
		}
	}
	public void updatePlayState(String state) {
		// A null, empty or non-PLAYING state, such as "PAUSED", sets tag to "0".
		if (StringUtils.isNotEmpty(state) && state.equals("PLAYING")) {
			tag = "1";
		} else {
			tag = "0";
		}
	}

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// When no sound box is set, or it belongs to another device, nothing is updated, but
			// the loop still reposts.
			if (Constants.curSoundBox != null
					&& DeviceUtil.getInstance(cxt).getCurDeviceId()
					.equals(Constants.curSoundBox.getDeviceid())) {
				updatePlayState(Constants.curSoundBox.getState());
				startOrStopAnim();
			}
			mHandler.postDelayed(this, 1500);
		}
	}; // end runnable
	
	/* 设置时点击按钮返回的接口 */
	
	public interface setTopBackListener{
		void back();
	}
	
	public void setBackListener(setTopBackListener backListener){
		this.backListener = backListener;
	}

	/* 旧版页面的菜单按钮(左上角)点击回调 */
	public interface TopCallBack {
		void onMenueClick();
	}

	public void setCallBack(TopCallBack callBack) {
		this.callBack = callBack;
		// Setting a callback also shows the second back button, since that button's tap then goes
		// to this callback.
		backbtnImgs.setVisibility(View.VISIBLE);
	}
}
