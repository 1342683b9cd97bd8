package com.dravovel.hfyt.mode;

import java.util.ArrayList;
import java.util.List;

public class TabContent {

	private String columnId;
	private String columnName;
	private String channelId;
	private List<TabContentItem> aTypeList = new ArrayList<TabContentItem>();

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public List<TabContentItem> getaTypeList() {
		return aTypeList;
	}

	public void setaTypeList(ArrayList<TabContentItem> aTypeList) {
		this.aTypeList = aTypeList;
	}
}
