/*
 * Holds one tab entry as six strings, filled through setters after the empty constructor and read
 * back unchanged; every field is null until set.
 */
package com.dravovel.hfyt.mode;

public class TabContentItem {
	private String atypeId;
	private String atypeName;
	private String columnId;
	private String logoUrl;
	/**
	 * count and logoH are kept as text, so any numeric use needs parsing by the caller.
	 */
	private String count;
	private String logoH;

	public TabContentItem() {
	}

	public String getAtypeId() {
		return atypeId;
	}

	public void setAtypeId(String atypeId) {
		this.atypeId = atypeId;
	}

	public String getAtypeName() {
		return atypeName;
	}

	public void setAtypeName(String atypeName) {
		this.atypeName = atypeName;
	}

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getLogoH() {
		return logoH;
	}

	public void setLogoH(String logoH) {
		this.logoH = logoH;
	}

}
