package com.dravovel.hfyt.mode;

public class InterestLableMode {

	private String id;
	private String tagId;
	private String bname;
	private String itime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public String getBname() {
		return bname;
	}

	public void setBname(String bname) {
		this.bname = bname;
	}

	public void setItime(String itime) {
		this.itime = itime;
	}
}
