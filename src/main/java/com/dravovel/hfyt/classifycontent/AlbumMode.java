package com.dravovel.hfyt.classifycontent;

import java.util.ArrayList;
import java.util.List;

public class AlbumMode {

	private String id;
	private String type;
	private String albumId;
	private String albumName;
	private String providerId;
	private String providerName;
	private String logo;
	private String playUrl;
	private String linkUrl;
	private String createTime;
	private String descriptions;
	private String luboAlbumId;
	private String luboType;
	private List<commentItem> commentList = new ArrayList<commentItem>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAlbumId() {
		return albumId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getProviderId() {
		return providerId;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public String getProviderName() {
		return providerName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(String descriptions) {
		this.descriptions = descriptions;
	}

	public String getluboAlbumId() {
		return luboAlbumId;
	}

	public void setluboAlbumId(String luboAlbumId) {
		this.luboAlbumId = luboAlbumId;
	}

	public String getluboType() {
		return luboType;
	}

	public void setluboType(String luboType) {
		this.luboType = luboType;
	}

	public List<commentItem> getcommentList() {
		return commentList;
	}

	public class commentItem {

		private String id;
		private String correlateId;
		private String type;
		private String supplierId;
		private String content;
		private String contentType;
		private String praiseCount;
		private String isPraise;
		private String discussantId;
		private String discussantIcon;
		private String discussantName;
		private String createTime;
		private int detailsCount;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setCorrelateId(String correlateId) {
			this.correlateId = correlateId;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setSupplierId(String supplierId) {
			this.supplierId = supplierId;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setContentType(String contentType) {
			this.contentType = contentType;
		}

		public String getPraiseCount() {
			return praiseCount;
		}

		public void setPraiseCount(String praiseCount) {
			this.praiseCount = praiseCount;
		}

		public String getIsPraise() {
			return isPraise;
		}

		public void setIsPraise(String isPraise) {
			this.isPraise = isPraise;
		}

		public void setDiscussantId(String discussantId) {
			this.discussantId = discussantId;
		}

		public String getDiscussantIcon() {
			return discussantIcon;
		}

		public void setDiscussantIcon(String discussantIcon) {
			this.discussantIcon = discussantIcon;
		}

		public String getDiscussantName() {
			return discussantName;
		}

		public void setDiscussantName(String discussantName) {
			this.discussantName = discussantName;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public int getDetailsCount() {
			return detailsCount;
		}

		public void setDetailsCount(int detailsCount) {
			this.detailsCount = detailsCount;
		}
	}
}
