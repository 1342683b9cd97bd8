package com.dravovel.hfyt.classifycontent;

public class BannerMode {

	private String id;
	private String url;
	private String title;
	private String linkType;
	private String linkUrl;
	private String columnId;
	private String prividerCode;
	private String broadcastLogo;
	private String buytype;

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getLinkType() {
		return linkType;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getColumnId() {
		return columnId;
	}

	public String getPrividerCode() {
		return prividerCode;
	}

	public String getBroadcastLogo() {
		return broadcastLogo;
	}

	public String getbuytype() {
		return buytype;
	}
}
