/*
 * Plain data holder for one second-level classification entry: a channel id, a title and three
 * image variants (base, min and max), each with a URL and a height. It has no logic; values go in
 * through setters or the two-argument constructor and come back out unchanged through the getters.
 */
package com.dravovel.hfyt.mode;

/**
 * 二级栏目分类
 */
public class ClassifyItem {

	private String channelId;
	private String title;
	private String imgUrl;
	private String imgMinUrl;
	/**
	 * All three heights are kept as Strings, so callers must parse them before using them as
	 * sizes.
	 */
	private String imgH;
	private String imgMinH;
	private String imgMaxUrl;
	private String imgMaxH;
	
	
	public ClassifyItem() {
		super();
	}
	
	
	/**
	 * Sets only the title and the base image URL; channelId, the min and max images and every
	 * height stay null.
	 */
	public ClassifyItem(String title, String url) {
		this.title = title;
		imgUrl = url;
	}
	
	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	
	/**
	 * @return the imgMinUrl
	 */
	public String getImgMinUrl() {
		return imgMinUrl;
	}

	/**
	 * @param imgMinUrl the imgMinUrl to set
	 */
	public void setImgMinUrl(String imgMinUrl) {
		this.imgMinUrl = imgMinUrl;
	}

	public String getImgMinH() {
		return imgMinH;
	}

	public void setImgMinH(String imgMinH) {
		this.imgMinH = imgMinH;
	}

	public String getImgH() {
		return imgH;
	}

	public void setImgH(String imgH) {
		this.imgH = imgH;
	}

	/**
	 * @return the imgMaxUrl
	 */
	public String getImgMaxUrl() {
		return imgMaxUrl;
	}

	/**
	 * @param imgMaxUrl the imgMaxUrl to set
	 */
	public void setImgMaxUrl(String imgMaxUrl) {
		this.imgMaxUrl = imgMaxUrl;
	}

	/**
	 * @return the imgMaxH
	 */
	public String getImgMaxH() {
		return imgMaxH;
	}

	/**
	 * @param imgMaxH the imgMaxH to set
	 */
	public void setImgMaxH(String imgMaxH) {
		this.imgMaxH = imgMaxH;
	}

}
