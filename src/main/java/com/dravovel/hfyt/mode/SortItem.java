package com.dravovel.hfyt.mode;

public class SortItem {

	private String[] delIds;
	private String[] sortIds;

	public void setDelIds(String[] delIds) {
		this.delIds = delIds;
	}

	public void setSortIds(String[] sortIds) {
		this.sortIds = sortIds;
	}
}
