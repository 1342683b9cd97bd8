package com.dravovel.hfyt.photonews;

public class PhotoNewsItem {

	private String id;
	private String title;
	private String cover;
	private String createTime;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCover() {
		return cover;
	}

	public String getCreateTime() {
		return createTime;
	}
}
