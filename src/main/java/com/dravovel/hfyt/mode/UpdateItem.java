package com.dravovel.hfyt.mode;

public class UpdateItem {

	private String id;
	private String versionNo;
	private String updateDesc;
	private String size;
	private String downUrl;
	private String platform;
	private String forceUpdateFlag;

	public void setId(String id) {
		this.id = id;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	public void setUpdateDesc(String updateDesc) {
		this.updateDesc = updateDesc;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getForceUpdateFlag() {
		return forceUpdateFlag;
	}

	public void setForceUpdateFlag(String forceUpdateFlag) {
		this.forceUpdateFlag = forceUpdateFlag;
	}
}
