package com.dravovel.hfyt.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * 网络工具
 */
public class NetWorkUtil {

	/** 手机上本地音乐文件服务（localhttpserver.WebService）的端口 */
	public static final int LOCAL_SERVER_PORT = 8089;

	/**
	 * 本地音乐文件服务的地址 "http://<手机局域网 IP>:<端口>/"，音箱从这里取手机上的歌曲
	 */
	public static String getLocalServerUrl(Context context) {
		return "http://" + getLocalIp(context) + ":" + LOCAL_SERVER_PORT + "/";
	}

	/** WiFi 的 IPv4 地址；没有时取任一局域网 IPv4 地址，再没有时为 127.0.0.1 */
	private static String getLocalIp(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			int ip = wm == null || wm.getConnectionInfo() == null ? 0 : wm.getConnectionInfo().getIpAddress();
			if (ip != 0) {
				return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
			}
		} catch (Exception e) {
			// 再从网卡取
		}
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
					if (addr instanceof Inet4Address && addr.isSiteLocalAddress()) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// 用本机地址
		}
		return "127.0.0.1";
	}
}
