// Stand-in for the cloud-box WiFi speaker (a device, not available here): a WiFi network the speaker can see and join.
package com.solvitor.cloudbox.speaker;

/** A network in the speaker's radio range: what its scan reports, and the key it needs to be joined. */
public class WifiNetwork {

	final String ssid;
	final String auth;
	final String authMode;
	final String pairCipher;
	final int signal;
	final String key;

	/**
	 * @param ssid       network name (plain text)
	 * @param auth       authentication as the scan reports it: "OPEN", "SHARED", "WPAPSK", "WPA2PSK"
	 * @param authMode   cipher as the scan reports it: "NONE", "WEP", "TKIP", "AES"
	 * @param pairCipher pair cipher: "NONE", "TKIP", "CCMP"
	 * @param signal     signal strength 0-100
	 * @param key        the network's password ("" for an open network)
	 */
	public WifiNetwork(String ssid, String auth, String authMode, String pairCipher, int signal, String key) {
		this.ssid = ssid;
		this.auth = auth;
		this.authMode = authMode;
		this.pairCipher = pairCipher;
		this.signal = signal;
		this.key = key == null ? "" : key;
	}

	boolean isOpen() {
		return "OPEN".equalsIgnoreCase(auth) || "NONE".equalsIgnoreCase(authMode);
	}

	/** Whether this key opens the network. */
	boolean accepts(String givenKey) {
		return isOpen() || key.equals(givenKey == null ? "" : givenKey);
	}

	/** One line of the speaker's scan reply, the form DeviceResponse.parseScanWifiLists reads. */
	String scanLine() {
		return "SSID:\"" + ssid + "\"\tAUTH:\"" + auth + "\"\tAUTHMODE:\"" + authMode + "\"\tPAIRCIPHER:\"" + pairCipher
				+ "\"\tSignal:\"" + signal + "\"\n";
	}
}
