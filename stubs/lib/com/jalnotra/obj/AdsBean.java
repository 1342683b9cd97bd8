/*
 * Replacement for the jalnotra ad SDK's AdsBean (the SDK is not served): an ad as the ad service describes it
 * (link, picture, page, size, kind).
 */
package com.jalnotra.obj;

public class AdsBean {

	private String adLink;
	private String xhtml;
	private String adWidth;
	private String adHeight;
	private int adType;
	private String adPic;
	private String getImageUrl;

	public String getAdLink() {
		return adLink;
	}

	public String getXhtml() {
		return xhtml;
	}

	public String getAdWidth() {
		return adWidth;
	}

	public String getAdHeight() {
		return adHeight;
	}

	public int getAdType() {
		return adType;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public String getAdPic() {
		return adPic;
	}

	public String getGetImageUrl() {
		return getImageUrl;
	}
}
