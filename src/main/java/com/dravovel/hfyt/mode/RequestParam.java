/*
 * Gathers the parameters of one request as strings, set through setters or the six-argument
 * constructor and read back unchanged through matching getters. No field is validated or
 * converted, so paging values and ids travel as text. It implements Serializable with a fixed
 * serialVersionUID of 1.
 */
package com.dravovel.hfyt.mode;

import java.io.Serializable;

public class RequestParam implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The first ten fields start as empty strings, so their getters return "" when never set; a
	 * setter given null replaces that default.
	 */
	private String isRecommend = "";// 是否推荐
	private String pageIndex = "";// 分页
	private String providerCode = "";// 服务提供商编码
	private String pid = "";// 方案id
	private String word = "";// 词条
	private String playUrl = "";// 播放url
	private String playList = "";// 播放列表
	private String softvers = "";
	private String hwvers = "";
	private String feedbackmsg = "";
	/**
	 * From hardNo on, fields have no initializer and read back as null until set.
	 */
	private String hardNo;
	private String softNo;
	private String boxModel;
	private String platFormType;
	/**
	 * clumnId and columnId are two separate fields with separate accessors; setting one leaves the
	 * other unchanged.
	 */
	private String clumnId;
	private String devId;
	private String pdId;
	private String activationNum;//机顶盒激活码
	private String columnId;
	private String columnName;
	private String listId;

	/**
	 * Leaves every field at its default: "" for the first ten, null for the rest.
	 */
	public RequestParam() {
	}

	/**
	 * Sets only the first six fields in order; playList, softvers, hwvers and feedbackmsg stay "",
	 * and hardNo through listId stay null. For example, new RequestParam("1", "0", "p", "", "",
	 * "") gives getPageIndex() "0" and getHardNo() null.
	 */
	public RequestParam(String isRecommend, String pageIndex,
			String providerCode, String pid, String word, String playUrl) {
		super();
		this.isRecommend = isRecommend;
		this.pageIndex = pageIndex;
		this.providerCode = providerCode;
		this.pid = pid;
		this.word = word;
		this.playUrl = playUrl;
	}

	public String getIsRecommend() {
		return isRecommend;
	}

	public void setIsRecommend(String isRecommend) {
		this.isRecommend = isRecommend;
	}

	public String getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getProviderCode() {
		return providerCode;
	}

	public void setProviderCode(String providerCode) {
		this.providerCode = providerCode;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getPlayList() {
		return playList;
	}

	public void setPlayList(String playList) {
		this.playList = playList;
	}

	public String getSoftvers() {
		return softvers;
	}

	public void setSoftvers(String softvers) {
		this.softvers = softvers;
	}

	public String getHwvers() {
		return hwvers;
	}

	public void setHwvers(String hwvers) {
		this.hwvers = hwvers;
	}

	public String getFeedbackmsg() {
		return feedbackmsg;
	}

	public void setFeedbackmsg(String feedbackmsg) {
		this.feedbackmsg = feedbackmsg;
	}

	public String getHardNo() {
		return hardNo;
	}

	public void setHardNo(String hardNo) {
		this.hardNo = hardNo;
	}

	public String getSoftNo() {
		return softNo;
	}

	public void setSoftNo(String softNo) {
		this.softNo = softNo;
	}

	public String getBoxModel() {
		return boxModel;
	}

	public void setBoxModel(String boxModel) {
		this.boxModel = boxModel;
	}

	public String getPlatFormType() {
		return platFormType;
	}

	public void setPlatFormType(String platFormType) {
		this.platFormType = platFormType;
	}

	public String getClumnId() {
		return clumnId;
	}

	public void setClumnId(String clumnId) {
		this.clumnId = clumnId;
	}

	public String getDevId() {
		return devId;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public String getPdId() {
		return pdId;
	}

	public void setPdId(String pdId) {
		this.pdId = pdId;
	}

	public String getActivationNum() {
		return activationNum;
	}

	public void setActivationNum(String activationNum) {
		this.activationNum = activationNum;
	}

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

	public String getListId() {
		return listId;
	}

	public void setListId(String listId) {
		this.listId = listId;
	}

}
