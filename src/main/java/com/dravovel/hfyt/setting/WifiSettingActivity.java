/*
 * Lets the user choose a Wi-Fi network for the current cloud box and connect it. The box's scan
 * runs on a worker thread and is sorted by signal, and the UI handler then fills the list and
 * marks the network the box is already on. Tapping a row sends the SSID and password, encoded for
 * new firmware, then starts a 30-second failure timer and a polling thread that watches for the
 * box to report that SSID. Threads and the timer report back only through mHandler codes: 801 for
 * success, 802 for connecting, 803 for failure and 804 for scan done. Shared flags, position and
 * ssid tie these steps together.
 */
package com.dravovel.hfyt.setting;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.solvitor.cloudbox.model.WifiInfo;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.PwdInputDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * wifi选择页面
 */
public class WifiSettingActivity extends CActivity implements
		AdapterView.OnItemClickListener {
	private ListView wifiListview;
	private List<WifiInfo> wifilist = new ArrayList<WifiInfo>();
	private WifiHotAdapter wifiAdapter;
	private PwdInputDialog dialog;
	private DeviceDisplay device;
	private String devId;
	private Timer timerout;
	private TimerTask taskout;
	/**
	 * Keeps the polling loop in checkWifiState running; the timeout, a match or the handler's 801
	 * and 803 cases clear it.
	 */
	private boolean flag = true;
	private WifiInfo wifiInfo = null;
	private List<WifiInfo> newWifiList = new ArrayList<WifiInfo>(); // wifi列表
	private int position; // 设置wifi密码的位置
	private LinearLayout failLly; // 加载失败
	private boolean refreshflag = true; // wifi列表刷新标识
	private boolean checkWifiFlag = true; // 检测wifi是否设置成功前是否需要先等待
	private boolean wifiItemFlag = true; // 防止短期内多次点击wifi项，true可操作

	@Override
	protected void InitView() {
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.wifiset_activity);
		// The device id saved in shared preferences chooses which box every later call talks to.
		devId = SharePreferenceDataUtil.getSharedStringData(this, "devid");
		if (StringUtils.isNotEmpty(devId)) {
			device = FrameService.getCurrentDevice(devId, false);
		}

		failLly = (LinearLayout) findViewById(R.id.load_fail_lly);
		failLly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retrying empties the list first, because case 804 appends to wifilist rather
				// than replacing it.
				wifilist.clear();
				wifiAdapter.notifyDataSetChanged();
				if (DeviceState.isDeviceState(WifiSettingActivity.this))
					startFindBox();
			}
		});
		wifiListview = (ListView) findViewById(R.id.wifi_list);
		wifiAdapter = new WifiHotAdapter(this, wifilist);
		wifiListview.setAdapter(wifiAdapter);
		wifiListview.setOnItemClickListener(this);
		findViewById(R.id.wifiset_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// The first scan starts as soon as the layout is ready; its result arrives later as
		// message 804.
		getWifiList();
	}

	/**
	 * 获取cloudBox当前连接的wifi ssid
	 */
	private void getWifiInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The device is read again here because this runs after a scan, and its connection
				// state may have changed.
				device = FrameService.getCurrentDevice(devId, false);
				if (device.getDevice() != null) {
					boolean isConn = Boolean.valueOf(device.getDevice()
							.getWifi()); // wifi是否连接
					if (isConn) { // 连接成功
						WifiInfo wifi = DeviceControlImpl.getInstance(devId)
								.getWifiInfo();
						if (wifilist != null && wifilist.size() > 0) {
							for (int i = 0; i < wifilist.size(); i++) {
								if (wifilist.get(i) != null && wifi != null) {									
									String wssid = wifilist.get(i).getSsid();
									// New firmware reports the SSID in encoded form, so the list's
									// SSID is encoded the same way before comparing.
									if (isNewSoftver()) {										
										wssid = urlEcode(wifilist.get(i)
												.getSsid()).trim();
									}
									if (wifi.getSsid().equals(wssid)) {
										position = i;
										mHandler.sendEmptyMessage(801);
									}
								}
							}
						}
					}
				}
			}
		}).start();
	}

	/**
	 * 获取wifi列表
	 */
	private void getWifiList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				newWifiList = DeviceControlImpl.getInstance(devId)
						.ScanWifiLists();
				if (newWifiList != null) {
					// Sorting happens on the worker thread so the handler gets the list strongest
					// first.
					Collections.sort(newWifiList, new WifiInfoComparator());
				}
				mHandler.sendEmptyMessage(804);
			}
		}).start();
	}

	/**
	 * 点击wifi项
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		if (DeviceState.isDeviceState(this) && wifiItemFlag) {
			wifiItemFlag = false;
			// The tapped row is mapped one index back into wifilist, and position keeps that index
			// for setWifiPwd and the adapter.
			position = pos - 1;
			wifiInfo = wifilist.get(pos - 1);
			// Open networks skip the password dialog and connect at once with an empty password.
			if ("open".equalsIgnoreCase(wifiInfo.getAuth())) {// 认证方式为open
				Message msg = new Message();
				msg.what = 802;
				mHandler.sendMessage(msg);
				refreshflag = false;
				setWifiPwd(position, "");
			} else {
				dialog = new PwdInputDialog(this, 1001);
				dialog.setsText(wifilist.get(pos - 1).getSsid());
				dialog.setOnDialogClickListener(new PwdInputDialog.OnDialogClickListener() {
					@Override
					public void onClickConfirmListener(String retInfo) {
						// Length is measured after trimming, so surrounding spaces do not count.
						int len = retInfo.trim().length();
						// WEP模式密码长度需为5、13或16
						if ("WEP".equalsIgnoreCase(wifiInfo.getAuthMode())) {// 认证模式是WEP
							// For WEP, 5, 13 or 16 characters are accepted; for example a
							// 10-character key is refused with code 1004 and the dialog stays
							// open.
							if (len != 5 && len != 13 && len != 16) {
								dialog.setCallBackInfo(1004); // 密码错误
							} else {
								Message msg = new Message();
								msg.what = 802;
								mHandler.sendMessage(msg);
								refreshflag = false;
								setWifiPwd(position, retInfo);
								dialog.myDismiss();
							}
						} else {
							// Other modes accept 8 to 63 characters.
							if (len > 7 && len < 64) {
								Message msg = new Message();
								msg.what = 802;
								mHandler.sendMessage(msg);
								setWifiPwd(position, retInfo);
								dialog.myDismiss();
							} else {
								dialog.setCallBackInfo(1004); // 密码错误																											
							}
						}
					}

					@Override
					public void onClickCancel() {
						// Cancelling re-enables row clicks, since no connection attempt was
						// started.
						wifiItemFlag = true;
						dialog.myDismiss();
					}

					@Override
					public void forgetPwdClick() {
					}

				});
				dialog.show();
			}
		}
	}

	/**
	 * 设置wifi连接
	 */
	private void setWifiPwd(final int pos, final String pwd) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// If nothing cancels it first, the timer reports failure with 803 after 30
				// seconds, even while polling is still running.
				timerout = new Timer();
				taskout = new TimerTask() {
					@Override
					public void run() {
						flag = false;
						mHandler.sendEmptyMessage(803);
					}
				};
				timerout.schedule(taskout, 30000);
				WifiInfo wifi = wifilist.get(pos);
				// The sent SSID is kept in the field so checkWifiState can compare the box's
				// reported SSID with the same form.
				ssid = wifi.getSsid();
				// 新固件支持中文wifi连接
				if (isNewSoftver()) {
					ssid = urlEcode(ssid);
				}
				DeviceControlImpl.getInstance(devId).setWifiMode(ssid,
						wifi.getAuth(), pwd, -1, wifi.getAuthMode(),
						wifi.getPairCipher());
				// These are set only after setWifiMode returns, so the poll starts fresh with its
				// initial 10-second wait.
				flag = true;
				checkWifiFlag = true;
				checkWifiState();
			}
		}).start();
	}

	private String ssid = "";

	/**
	 * 轮询检测wifi是否设置成功
	 */
	private void checkWifiState() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (flag) {
					// The 10-second wait happens once per attempt, giving the box time to switch
					// networks before the first check.
					if (checkWifiFlag) {
						try {
							Thread.sleep(10000);
						} catch (InterruptedException e) {
						}
						checkWifiFlag = false;
					}
					DeviceDisplay dev = FrameService.getCurrentDevice(devId,
							false);
					// An offline box is normal while it reconnects, so the loop just waits 3
					// seconds and tries again.
					if (!dev.isOffLine()) {
						boolean isConn = Boolean.valueOf(dev.getDevice()
								.getWifi()); // wifi是否连接
						if (isConn) { // 连接成功
							WifiInfo wifi = DeviceControlImpl.getInstance(devId)
									.getWifiInfo();
							if (dev != null && dev.getDevice() != null
									&& wifi != null) {
								if (Boolean.valueOf(dev.getDevice().getWifi())) {
									// Success needs the reported SSID to equal exactly what was
									// sent; a different SSID keeps the loop polling until the
									// timeout.
									if (wifi.getSsid().equals(ssid)) {
										flag = false; // 跳出循环
										mHandler.sendEmptyMessage(801);
									}
								}else{
									flag = false; // 跳出循环
									mHandler.sendEmptyMessage(803);
								}
							}
						}

					}
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
					}
				}
			}
		}).start();
	}

	/**
	 * 开始搜索
	 */
	private void startFindBox() {
		if (refreshflag) {
			refreshflag = false;
			getWifiList();
		}
	}

	/**
	 * Cancels both the pending timeout task and its Timer thread so a late 803 cannot follow a
	 * success; it is safe to call twice because each field is nulled.
	 */
	private void cleanModeTimerTask() {
		if (taskout != null) {
			taskout.cancel();
			taskout = null;
		}
		if (timerout != null) {
			timerout.cancel();
			timerout.purge();
			timerout = null;
		}
	}

	/*
	 * 处理更新和报错的handler
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Success: the list is rebuilt from the last scan, the row gets state 101, polling and
			// the timer stop, and "<devId>wifiset" is stored as "1".
			case 801:
				wifiItemFlag = true;
				if (wifilist != null && wifilist.size() > 0 && newWifiList != null
						&& newWifiList.size() > 0) {
					wifilist.clear();
					wifilist.addAll(newWifiList);
					wifiAdapter.setSelect(position, 101);
					wifiAdapter.notifyDataSetChanged();
					refreshflag = true;
					flag = false;
					cleanModeTimerTask();
					devId = SharePreferenceDataUtil.getSharedStringData(WifiSettingActivity.this, "devid");
					SharePreferenceDataUtil.setSharedStringData(WifiSettingActivity.this, 
							devId + "wifiset", "1");// 标识wifi连接成功
				}
				break;
			// Connecting: the chosen row shows the spinner, state 102, while setWifiPwd runs.
			case 802:
				if (wifilist != null && wifilist.size() > 0 && newWifiList != null
						&& newWifiList.size() > 0) {
					wifilist.clear();
					wifilist.addAll(newWifiList);
					wifiAdapter.setSelect(position, 102);
					wifiAdapter.notifyDataSetChanged();
				}
				break;
			// Failure: unlike 801, this resets the list and row state even when the scan list is
			// empty.
			case 803:
				wifiItemFlag = true;
				Toast.makeText(WifiSettingActivity.this, "设置失败，请重试", 0)
						.show();
				wifilist.clear();
				if (newWifiList != null && newWifiList.size() > 0
						&& newWifiList != null && newWifiList.size() > 0) {
					wifilist.addAll(newWifiList);
				}
				wifiAdapter.setSelect(position, 103);
				wifiAdapter.notifyDataSetChanged();
				refreshflag = true;
				flag = false;
				cleanModeTimerTask();
				break;
			case 804: // 刷新wifi列表
				// Scan results are appended; when the list is empty the fail layout is shown
				// instead, and tapping it retries.
				if (newWifiList != null) {
					wifilist.addAll(newWifiList);
				}
				if (wifilist != null && wifilist.size() > 0 && newWifiList != null
						&& newWifiList.size() > 0) {
					refreshflag = true;
					failLly.setVisibility(View.GONE);
					wifiAdapter.setSelect(-1, -1);
					wifiAdapter.notifyDataSetChanged();
					getWifiInfo();
				} else {
					failLly.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	/**
	 * 比较wifi信号
	 */
	public class WifiInfoComparator implements Comparator<WifiInfo> {
		@Override
		public int compare(WifiInfo p1, WifiInfo p2) {
			// Orders by signal from high to low; for example 80 comes before 40 because 40 − 80 is
			// negative.
			return p2.getSignal() - p1.getSignal();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back re-enables row clicks and closes an open password dialog before it closes the page;
		// returning true consumes every key.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				wifiItemFlag = true;
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					} else {
						finish();
					}
				} else {
					finish();
				}
				break;
			default:
				break;
			}
		}
		return true;
	}

	/**
	 * Counts CJK ideographs and also CJK, full-width and general punctuation as characters that
	 * need GB2312 encoding.
	 */
	private static boolean isChinese(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
				|| ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
			return true;
		}
		return false;
	}

	public static String urlEcode(String str) {
		// Starts with a space that the final trim removes, so an empty input gives an empty
		// string.
		String retURL = " ";
		try {
			char[] chars = str.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				String tmpstr = "" + chars[i];
				byte[] myByte = tmpstr.getBytes();
				if (isChinese(chars[i])) {
					// A Chinese character becomes GB2312 percent-escapes through URLEncoder.
					String encodStr = URLEncoder.encode(tmpstr, "gb2312");
					retURL += encodStr;
				} else {
					// Each other character is hex-escaped byte by byte in the default charset; for
					// example 'A' gives "%41".
					for (int j = 0; j < myByte.length; j++) {
						new Integer(myByte[j]);
						String strTmp = Integer.toHexString(myByte[j]);
						retURL += "%" + strTmp;
					}
				}
			}

		} catch (Exception localException) {

		}
		// If encoding throws, whatever was built so far is returned.
		return retURL.trim();
	}

	public boolean isNewSoftver() {
		boolean isNew = false;
		DeviceDisplay device = FrameService.getCurrentDevice(devId, false);
		String softver = device.getDevice().getSoftvers();
		// The version is read up to the first space, with the dashes removed; for example "1-2-3
		// rc" becomes "123".
		String[] ver = softver.substring(0, softver.indexOf(" ")).split("-");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ver.length; i++) {
			sb.append(ver[i]);
		}
		// The joined digits are compared as an integer with a fixed threshold, so "123" counts as
		// old firmware.
		if (Integer.valueOf(sb.toString()) >= 20140929) {
			isNew = true;
		}
		return isNew;
	}
}
