package com.dravovel.hfyt.player;

public class LiveObject {

	private String type;
	private String contentType;
	private String relatId;
	private String channelId;
	private String title;
	private String icon;
	private String relatTime;
	private String content;

	public String getType() {
		return type;
	}

	public String getContentType() {
		return contentType;
	}

	public String getRelatId() {
		return relatId;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public String getRelatTime() {
		return relatTime;
	}

	public String getContent() {
		return content;
	}
}
