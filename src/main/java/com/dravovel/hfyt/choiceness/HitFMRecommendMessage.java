package com.dravovel.hfyt.choiceness;

public class HitFMRecommendMessage {

	private String type;
	private String providerCode;
	private String relevanceId;
	private String relevanceName;
	private String linkUrl;
	private String sort;
	private String name;

	public String getType() {
		return type;
	}

	public String getProviderCode() {
		return providerCode;
	}

	public String getRelevanceId() {
		return relevanceId;
	}

	public String getRelevanceName() {
		return relevanceName;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getSort() {
		return sort;
	}

	public String getName() {
		return name;
	}
}
