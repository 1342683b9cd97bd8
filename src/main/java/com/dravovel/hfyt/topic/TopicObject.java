package com.dravovel.hfyt.topic;

public class TopicObject {

	private String id;
	private String title;
	private String content;
	private String cover;
	private String createTime;
	private String commentCount;
	private String channelId;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCover() {
		return cover;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public String getChannelId() {
		return channelId;
	}
}
