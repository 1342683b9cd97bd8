package com.dravovel.hfyt.mode;

public class PlayHistoryMode {

	private String deviceId;
	private String providerCode;
	private String providerName;
	private String columnId;
	private String columnName;
	private String channelId;
	private String nindex;
	private String playUrl;
	private String playTime;
	private String type;
	private String zhuanJiIconUrl;
	private String lastPlayTime;
	private String songName;

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getProviderCode() {
		return providerCode;
	}

	public void setProviderCode(String providerCode) {
		this.providerCode = providerCode;
	}

	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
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

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getNindex() {
		return nindex;
	}

	public void setNindex(String nindex) {
		this.nindex = nindex;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getPlayTime() {
		return playTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getZhuanJiIconUrl() {
		return zhuanJiIconUrl;
	}

	public void setZhuanJiIconUrl(String zhuanJiIconUrl) {
		this.zhuanJiIconUrl = zhuanJiIconUrl;
	}

	public String getLastPlayTime() {
		return lastPlayTime;
	}

	public void setLastPlayTime(String lastPlayTime) {
		this.lastPlayTime = lastPlayTime;
	}

	public String getSongNmae() {
		return songName;
	}
}
