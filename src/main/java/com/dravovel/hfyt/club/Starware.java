package com.dravovel.hfyt.club;

/**
 * 星尊享商品（getHitFmStarwareList 返回的 starWareList 项）
 */
public class Starware {

	private String id;
	private String link;
	private String picture;
	private String title;
	private String synopsis;
	/** "0" 仅会员 */
	private String buytype;

	public String getId() {
		return id;
	}

	public String getLink() {
		return link;
	}

	public String getPicture() {
		return picture;
	}

	public String getTitle() {
		return title;
	}

	public String getSynopsis() {
		return synopsis;
	}

	public String getBuytype() {
		return buytype;
	}
}
