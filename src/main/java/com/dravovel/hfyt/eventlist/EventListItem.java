package com.dravovel.hfyt.eventlist;

public class EventListItem {

	private String id;
	private String title;
	private String cover;
	private String conent;
	private String startDate;
	private String endDate;
	private String createTime;
	private String rank;
	private String actType;
	private String commentCount;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCover() {
		return cover;
	}

	public String getConent() {
		return conent;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getRank() {
		return rank;
	}

	public String getActType() {
		return actType;
	}

	public String getCommentCount() {
		return commentCount;
	}
}
