/*
 * Plain holder for one topic-detail response: the current topic, its related topics, its comments
 * and a ret string. Any field may be null, and TopicActivity treats a null list as empty.
 */
package com.dravovel.hfyt.topic;

import java.util.List;

public class TopicCollection {

	private TopicObject currentTopic;
	private List<TopicObject> relevantCon;
	private List<TopicCommentObject> commentCon;
	private String ret;

	public TopicObject getCurrentTopic() {
		return currentTopic;
	}

	public void setCurrentTopic(TopicObject currentTopic) {
		this.currentTopic = currentTopic;
	}

	public List<TopicObject> getRelevantCon() {
		return relevantCon;
	}

	public void setRelevantCon(List<TopicObject> relevantCon) {
		this.relevantCon = relevantCon;
	}

	public List<TopicCommentObject> getCommentCon() {
		return commentCon;
	}

	public void setCommentCon(List<TopicCommentObject> commentCon) {
		this.commentCon = commentCon;
	}

	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

}
