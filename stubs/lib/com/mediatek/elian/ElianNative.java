/*
 * Replacement for MediaTek's ElianNative (its smart-connection native library is not served): the phone would
 * send the router's name and password over the air for a new speaker to pick up. There is no radio here: while it
 * is sending, it hands them, once a second, to the speakers of this process that listen for them (the speaker
 * stand-in, com.solvitor.cloudbox.speaker.Speaker.smartConfig); a speaker that joins is found when it announces
 * itself.
 */
package com.mediatek.elian;

import com.solvitor.cloudbox.speaker.Speaker;

public class ElianNative {

	private String target;
	private int mode1;
	private int mode2;
	private String ssid;
	private String password;
	private String custom;
	private volatile boolean sending;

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
		if (sending) {
			return;
		}
		sending = true;
		Thread sender = new Thread(new Runnable() {
			public void run() {
				while (sending) {
					Speaker.smartConfig(ElianNative.this.ssid, ElianNative.this.password);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "elian-sender");
		sender.setDaemon(true);
		sender.start();
	}

	public void StopSmartConnection() {
		sending = false;
	}
}
