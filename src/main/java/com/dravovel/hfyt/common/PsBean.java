package com.dravovel.hfyt.common;

/**
 * 开机启动页（广告）配置，由 GetPsBean 从 getPS_BEAN 的返回填入
 */
public class PsBean {

	private String rt;
	private String des;
	private String pageId;
	/** 点击后打开的网页 */
	private String urlInfo;
	/** 广告图片地址 */
	private String PicAddress;
	private String beginTime;
	private String endTime;
	private String popState;
	/** 网页标题（urlName） */
	private String name;
	/** "0" 无广告，"1" 图片广告，"2" 广告平台开屏 */
	private String adView;

	public PsBean() {
	}

	public String getRt() {
		return rt;
	}

	public void setRt(String rt) {
		this.rt = rt;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getUrlInfo() {
		return urlInfo;
	}

	public void setUrlInfo(String urlInfo) {
		this.urlInfo = urlInfo;
	}

	public String getPicAddress() {
		return PicAddress;
	}

	public void setPicAddress(String picAddress) {
		PicAddress = picAddress;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getPopState() {
		return popState;
	}

	public void setPopState(String popState) {
		this.popState = popState;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAdView() {
		return adView;
	}

	public void setAdView(String adView) {
		this.adView = adView;
	}
}
