package com.dravovel.hfyt.mode;

public class SingleSong {

	private String songId;
	private String songName;
	private String index;
	private String playUrl;
	private String picUrl;
	private String artist;
	private String providerCode;
	private String providerName;
	private String albumId;
	private String albumName;
	private String columnName;
	private String favoriteId;
	private boolean favorite;
	private boolean select;
	private boolean delete;
	private String recordId;
	private String recordName;
	private String coverUrl;
	private String recordContent;
	private String listenTimes;
	private String collectTimes;
	private String likeTimes;
	private String replyTimes;
	private String radioUrl;
	private String musicType;
	private String ifcollect;
	private String ifpriase = "0";// 未点赞
	private String anchorId;
	private String sort_num;
	private String advertId;
	private String advertSttm;
	private String endSttm;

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

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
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

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getFavoriteId() {
		return favoriteId;
	}

	public void setFavoriteId(String favoriteId) {
		this.favoriteId = favoriteId;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getRecordName() {
		return recordName;
	}

	public void setRecordName(String recordName) {
		this.recordName = recordName;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getRecordContent() {
		return recordContent;
	}

	public void setRecordContent(String recordContent) {
		this.recordContent = recordContent;
	}

	public String getListenTimes() {
		return listenTimes;
	}

	public void setListenTimes(String listenTimes) {
		this.listenTimes = listenTimes;
	}

	public String getCollectTimes() {
		return collectTimes;
	}

	public void setCollectTimes(String collectTimes) {
		this.collectTimes = collectTimes;
	}

	public String getLikeTimes() {
		return likeTimes;
	}

	public void setLikeTimes(String likeTimes) {
		this.likeTimes = likeTimes;
	}

	public String getReplyTimes() {
		return replyTimes;
	}

	public void setReplyTimes(String replyTimes) {
		this.replyTimes = replyTimes;
	}

	public String getRadioUrl() {
		return radioUrl;
	}

	public void setRadioUrl(String radioUrl) {
		this.radioUrl = radioUrl;
	}

	public String getMusicType() {
		return musicType;
	}

	public void setMusicType(String musicType) {
		this.musicType = musicType;
	}

	public String getIfcollect() {
		return ifcollect;
	}

	public void setIfcollect(String ifcollect) {
		this.ifcollect = ifcollect;
	}

	public String getIfpriase() {
		return ifpriase;
	}

	public void setIfpriase(String ifpriase) {
		this.ifpriase = ifpriase;
	}

	public String getAnchorId() {
		return anchorId;
	}

	public void setAnchorId(String anchorId) {
		this.anchorId = anchorId;
	}

	public String getSort_num() {
		return sort_num;
	}

	public void setSort_num(String sort_num) {
		this.sort_num = sort_num;
	}

	public String getAdvertId() {
		return advertId;
	}

	public void setAdvertId(String advertId) {
		this.advertId = advertId;
	}

	public String getAdvertSttm() {
		return advertSttm;
	}

	public void setAdvertSttm(String advertSttm) {
		this.advertSttm = advertSttm;
	}

	public String getEndSttm() {
		return endSttm;
	}

	public void setEndSttm(String endSttm) {
		this.endSttm = endSttm;
	}
}
