/*
 * Replacement for MediaTek's ElianNative (its smart-connection native library is not served): the phone would
 * send the router's name and password over the air for a new speaker to pick up. There is no radio here to
 * send on, so it keeps what it was given while it is sending; the speaker joins through its own set-up and
 * is found when it announces itself.
 */
package com.mediatek.elian;

public class ElianNative {

	private String target;
	private int mode1;
	private int mode2;
	private String ssid;
	private String password;
	private String custom;
	private boolean sending;

	/** target: the speaker to send to (null: any); mode1, mode2: the two ways of sending to use */
	public void InitSmartConnection(String target, int mode1, int mode2) {
		this.target = target;
		this.mode1 = mode1;
		this.mode2 = mode2;
	}

	public void StartSmartConnection(String ssid, String password, String custom) {
		this.ssid = ssid;
		this.password = password;
		this.custom = custom;
		sending = true;
	}

	public void StopSmartConnection() {
		sending = false;
	}
}
