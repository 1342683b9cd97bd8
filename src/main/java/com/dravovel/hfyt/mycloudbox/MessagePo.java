package com.dravovel.hfyt.mycloudbox;

public class MessagePo {

	private String title;
	private String content;
	private String updateTime;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
