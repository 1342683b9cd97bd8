package com.dravovel.hfyt.searchdevice;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机 WiFi 管理：扫描附近的 WiFi，取扫描结果
 */
public class WifiAdmin {

	private WifiManager mWifiManager;

	public WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** 打开 WiFi（未打开时）并开始扫描 */
	public void startScan() {
		if (mWifiManager == null) {
			return;
		}
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
		mWifiManager.startScan();
	}

	/** 最近一次扫描到的 WiFi（去掉无名称的，同名只留信号最强的） */
	public List<ScanResult> getWifiList() {
		List<ScanResult> list = new ArrayList<ScanResult>();
		if (mWifiManager == null) {
			return list;
		}
		List<ScanResult> results = mWifiManager.getScanResults();
		if (results == null) {
			return list;
		}
		for (ScanResult r : results) {
			if (r.SSID == null || r.SSID.length() == 0) {
				continue;
			}
			int same = -1;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).SSID.equals(r.SSID)) {
					same = i;
					break;
				}
			}
			if (same < 0) {
				list.add(r);
			} else if (r.level > list.get(same).level) {
				list.set(same, r);
			}
		}
		return list;
	}
}
