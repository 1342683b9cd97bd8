package com.solvitor.cloudbox.model;

import java.io.Serializable;

public class SoundBoxInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String deviceid;
	private String playingList;
	private String currUrl;
	private String duration;
	private String position;
	private String volume;
	private String state;
	private String playmode;
	private String playeffect;
	private String providerCode;
	private String providerName;
	private String columnId;
	private String columnName;
	private String index;
	private String channelId;
	private String songId;
	private String songName;
	private String songPicUrl;
	private String remainingTime;
	private String powerOffTime;

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public void setPlayingList(String playingList) {
		this.playingList = playingList;
	}

	public String getCurrUrl() {
		return currUrl;
	}

	public void setCurrUrl(String currUrl) {
		this.currUrl = currUrl;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPlaymode() {
		return playmode;
	}

	public void setPlaymode(String playmode) {
		this.playmode = playmode;
	}

	public void setPlayeffect(String playeffect) {
		this.playeffect = playeffect;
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

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getSongId() {
		return songId;
	}

	public void setSongId(String songId) {
		this.songId = songId;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getSongPicUrl() {
		return songPicUrl;
	}

	public void setSongPicUrl(String songPicUrl) {
		this.songPicUrl = songPicUrl;
	}

	public String getRemainingTime() {
		return remainingTime;
	}

	public void setRemainingTime(String remainingTime) {
		this.remainingTime = remainingTime;
	}

	public String getPowerOffTime() {
		return powerOffTime;
	}

	public void setPowerOffTime(String powerOffTime) {
		this.powerOffTime = powerOffTime;
	}
}
