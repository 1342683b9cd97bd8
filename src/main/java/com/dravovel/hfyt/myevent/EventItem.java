package com.dravovel.hfyt.myevent;

public class EventItem {

	private String id;
	private String title;
	private String cover;
	private String linkUrl;
	private String applyDate;
	private String rank;
	private String status;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCover() {
		return cover;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getApplyDate() {
		return applyDate;
	}

	public String getRank() {
		return rank;
	}

	public String getStatus() {
		return status;
	}
}
