/*
 * Groups player data: a top-section bean, a live object or a topic comment, a title, a comment
 * count, a type code and a first-item flag. It has only fields and accessors; the top bean starts
 * as a new PlayerTopBean, so getPlayerTopBean returns non-null unless it is explicitly set to
 * null.
 */
package com.dravovel.hfyt.player;

import com.dravovel.hfyt.topic.TopicCommentObject;

public class PlayerBean {
	private PlayerTopBean playerTopBean = new PlayerTopBean();
	private LiveObject liveObject;
	private TopicCommentObject commentObject;
	private boolean is_first;
	public String getmTitle() {
		return mTitle;
	}
	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	private String mTitle;
	private int commentNumber;
	private int type ;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public LiveObject getLiveObject() {
		return liveObject;
	}
	public void setLiveObject(LiveObject liveObject) {
		this.liveObject = liveObject;
	}
	public TopicCommentObject getCommentObject() {
		return commentObject;
	}
	public void setCommentObject(TopicCommentObject commentObject) {
		this.commentObject = commentObject;
	}
	public boolean isIs_first() {
		return is_first;
	}
	public void setIs_first(boolean is_first) {
		this.is_first = is_first;
	}
	public int getCommentNumber() {
		return commentNumber;
	}
	public void setCommentNumber(int commentNumber) {
		this.commentNumber = commentNumber;
	}
	public PlayerTopBean getPlayerTopBean() {
		return playerTopBean;
	}
	public void setPlayerTopBean(PlayerTopBean playerTopBean) {
		this.playerTopBean = playerTopBean;
	}

}
