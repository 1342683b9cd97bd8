package com.dravovel.hfyt.mynews;

public class MyNewsItem {

	private String type;
	private String icon;
	private String content;
	private String createTime;
	private String isPresenter;
	private String replyUserName;
	private String replyContent;

	public String getType() {
		return type;
	}

	public String getIcon() {
		return icon;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getIsPresenter() {
		return isPresenter;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public String getReplyContent() {
		return replyContent;
	}
}
