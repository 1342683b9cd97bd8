package com.solvitor.cloudbox.model;

import java.io.Serializable;

public class SoundBoxState implements Serializable {

	private static final long serialVersionUID = 1L;

	private String deviceid;
	private String deviceName;
	private String model;
	private String protovers;
	private String softvers;
	private String hwvers;
	private String features;
	private String ipaddr;
	private String port;
	private String wifi;
	private String lan;
	private String internet;
	private String ssid;
	private String bssid;
	private long lastTimes;

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getProtovers() {
		return protovers;
	}

	public void setProtovers(String protovers) {
		this.protovers = protovers;
	}

	public String getSoftvers() {
		return softvers;
	}

	public void setSoftvers(String softvers) {
		this.softvers = softvers;
	}

	public String getHwvers() {
		return hwvers;
	}

	public void setHwvers(String hwvers) {
		this.hwvers = hwvers;
	}

	public void setFeatures(String features) {
		this.features = features;
	}

	public String getIpaddr() {
		return ipaddr;
	}

	public void setIpaddr(String ipaddr) {
		this.ipaddr = ipaddr;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getWifi() {
		return wifi;
	}

	public void setWifi(String wifi) {
		this.wifi = wifi;
	}

	public void setLan(String lan) {
		this.lan = lan;
	}

	public void setInternet(String internet) {
		this.internet = internet;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public long getLastTimes() {
		return lastTimes;
	}

	public void setLastTimes(long lastTimes) {
		this.lastTimes = lastTimes;
	}
}
