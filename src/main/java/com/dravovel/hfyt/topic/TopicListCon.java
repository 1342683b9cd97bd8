package com.dravovel.hfyt.topic;

import java.util.List;

public class TopicListCon {

	private String count;
	private String totalPage;
	private String currentPage;
	private String perPage;
	private String rt;
	private List<TopicObject> relevantCon;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

	public String getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public String getPerPage() {
		return perPage;
	}

	public void setPerPage(String perPage) {
		this.perPage = perPage;
	}

	public void setRt(String rt) {
		this.rt = rt;
	}

	public List<TopicObject> getRelevantCon() {
		return relevantCon;
	}

	public void setRelevantCon(List<TopicObject> relevantCon) {
		this.relevantCon = relevantCon;
	}
}
