/*
 * Replacement for the Youzan shop SDK's GoodsShareModel (the Youzan SDK is not served): what a shop page gives
 * to be shared: title, text, link and picture.
 */
package com.youzan.sdk.model.goods;

public class GoodsShareModel {

	private final String title;
	private final String desc;
	private final String link;
	private final String imgUrl;

	public GoodsShareModel(String title, String desc, String link, String imgUrl) {
		this.title = title;
		this.desc = desc;
		this.link = link;
		this.imgUrl = imgUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getLink() {
		return link;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
