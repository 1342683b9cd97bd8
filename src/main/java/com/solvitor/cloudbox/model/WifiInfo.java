package com.solvitor.cloudbox.model;

public class WifiInfo {

	private String ssid;
	private String auth;
	private String authMode;
	private String pairCipher;
	private int signal;
	private String other;
	private String encryptionMode;
	private boolean connected;
	private int keyIndex;

	public WifiInfo() {
	}

	public WifiInfo(String ssid, String auth, String authMode, String pairCipher, int signal, String other) {
		this.ssid = ssid;
		this.auth = auth;
		this.authMode = authMode;
		this.pairCipher = pairCipher;
		this.signal = signal;
		this.other = other;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getAuth() {
		return auth;
	}

	public String getAuthMode() {
		return authMode;
	}

	public void setAuthMode(String authMode) {
		this.authMode = authMode;
	}

	public String getPairCipher() {
		return pairCipher;
	}

	public int getSignal() {
		return signal;
	}

	public void setEncryptionMode(String encryptionMode) {
		this.encryptionMode = encryptionMode;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public void setKeyIndex(int keyIndex) {
		this.keyIndex = keyIndex;
	}
}
