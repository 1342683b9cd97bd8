package com.dravovel.hfyt.mode;

public class MainAD {

	private String id;
	private String columnId;
	private String imgUrl;
	private String prividerCode;
	private String linkType;
	private String linkUrl;
	private String title;
	private String androidMin;
	private Integer androidMinW;
	private Integer androidMinH;
	private String androidMedi;
	private Integer androidMediW;
	private Integer androidMediH;
	private String androidMax;
	private Integer androidMaxW;
	private Integer androidMaxH;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getPrividerCode() {
		return prividerCode;
	}

	public void setPrividerCode(String prividerCode) {
		this.prividerCode = prividerCode;
	}

	public String getLinkType() {
		return linkType;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAndroidMin() {
		return androidMin;
	}

	public void setAndroidMin(String androidMin) {
		this.androidMin = androidMin;
	}

	public void setAndroidMinW(Integer androidMinW) {
		this.androidMinW = androidMinW;
	}

	public void setAndroidMinH(Integer androidMinH) {
		this.androidMinH = androidMinH;
	}

	public String getAndroidMedi() {
		return androidMedi;
	}

	public void setAndroidMedi(String androidMedi) {
		this.androidMedi = androidMedi;
	}

	public void setAndroidMediW(Integer androidMediW) {
		this.androidMediW = androidMediW;
	}

	public void setAndroidMediH(Integer androidMediH) {
		this.androidMediH = androidMediH;
	}

	public String getAndroidMax() {
		return androidMax;
	}

	public void setAndroidMax(String androidMax) {
		this.androidMax = androidMax;
	}

	public void setAndroidMaxW(Integer androidMaxW) {
		this.androidMaxW = androidMaxW;
	}

	public void setAndroidMaxH(Integer androidMaxH) {
		this.androidMaxH = androidMaxH;
	}
}
