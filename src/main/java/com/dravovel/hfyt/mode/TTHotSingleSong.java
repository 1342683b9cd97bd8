/*
 * Groups SingleSong entries under one column, with its name, ids, provider details, subscription
 * flag and logo URL stored as strings.
 */
package com.dravovel.hfyt.mode;

import java.util.ArrayList;

/**
 * 听听播放页包含的单曲
 */
public class TTHotSingleSong {
	private String columnName;
	private String isSubscribe;
	private String providerCode;
	private String providerName;
	private String columnId;
	private String logoUrl;
	/**
	 * Starts as an empty list so add works on a new object; setSongs replaces the list itself, and
	 * after setSongs(null) a call to add throws NullPointerException.
	 */
	private ArrayList<SingleSong> songs = new ArrayList<SingleSong>() ;
	
	public String getColumnName() {
		return columnName;
	}
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	public String getIsSubscribe() {
		return isSubscribe;
	}
	public void setIsSubscribe(String isSubscribe) {
		this.isSubscribe = isSubscribe;
	}
	public String getProviderCode() {
		return providerCode;
	}
	public void setProviderCode(String providerCode) {
		this.providerCode = providerCode;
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
	/**
	 * Returns the live list, not a copy, so changes made by callers appear here and in later add
	 * calls.
	 */
	public ArrayList<SingleSong> getSongs() {
		return songs;
	}
	public void setSongs(ArrayList<SingleSong> songs) {
		this.songs = songs;
	}
	public void add(SingleSong ss){
		this.songs.add(ss) ;
	}
	public String getProviderName() {
		return providerName;
	}
	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}
}
