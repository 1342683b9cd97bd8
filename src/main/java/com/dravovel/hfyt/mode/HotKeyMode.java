package com.dravovel.hfyt.mode;

public class HotKeyMode {

	private String key;
	private String count;

	public String getKey() {
		return key;
	}

	public String getCount() {
		return count;
	}
}
