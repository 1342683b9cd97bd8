package com.dravovel.hfyt;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import android.app.Application;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.dravovel.hfyt.constant.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用：保存单例、初始化图片加载器和本机物理地址
 */
public class CntCenteApp extends Application {

	private static CntCenteApp instance;
	/** 页面名 -> 页面编号 */
	private HashMap<String, Integer> activityIds = new HashMap<String, Integer>();

	public static CntCenteApp getApplication() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		Constants.MAC = readMac();
	}

	/**
	 * 页面编号：每个页面名第一次取时分配一个，之后不变
	 */
	public synchronized int getActivityId(String name) {
		Integer id = activityIds.get(name);
		if (id == null) {
			id = activityIds.size() + 1;
			activityIds.put(name, id);
		}
		return id;
	}

	/**
	 * 本机 WiFi 网卡的物理地址；取不到（新系统返回 02:00:00:00:00:00）时用 ANDROID_ID
	 */
	private String readMac() {
		String mac = null;
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				byte[] b = nif.getHardwareAddress();
				if ("wlan0".equalsIgnoreCase(nif.getName()) && b != null && b.length > 0) {
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < b.length; i++) {
						sb.append(String.format("%02X", b[i])).append(i < b.length - 1 ? ":" : "");
					}
					mac = sb.toString();
				}
			}
		} catch (Exception e) {
			mac = null;
		}
		if (mac == null) {
			try {
				WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
				WifiInfo info = wm == null ? null : wm.getConnectionInfo();
				mac = info == null ? null : info.getMacAddress();
			} catch (Exception e) {
				mac = null;
			}
		}
		if (mac == null || mac.length() == 0 || "02:00:00:00:00:00".equals(mac)) {
			mac = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return mac == null ? "" : mac;
	}
}
