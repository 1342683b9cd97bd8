package com.dravovel.hfyt.topic;

import java.util.ArrayList;
import java.util.List;

public class TopicCommentObject {

	private String id;
	private String correlateId;
	private String content;
	private String type;
	private String supplierId;
	private String status;
	private String praiseCount;
	private String isPraise;
	private String discussantId;
	private String discussantName;
	private String discussantIcon;
	private String createTime;
	private String replyUserId;
	private String replyUserName;
	private String replyCommentId;
	private String isPresenter;
	private String detailsCount;
	private List<SecondCommentObject> secondCommentList = new ArrayList<SecondCommentObject>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCorrelateId(String correlateId) {
		this.correlateId = correlateId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setSupplierId(String supplierId) {
		this.supplierId = supplierId;
	}

	public void setStatus(String status) {
		this.status = status;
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

	public String getDiscussantId() {
		return discussantId;
	}

	public void setDiscussantId(String discussantId) {
		this.discussantId = discussantId;
	}

	public String getDiscussantName() {
		return discussantName;
	}

	public void setDiscussantName(String discussantName) {
		this.discussantName = discussantName;
	}

	public String getDiscussantIcon() {
		return discussantIcon;
	}

	public void setDiscussantIcon(String discussantIcon) {
		this.discussantIcon = discussantIcon;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setReplyUserId(String replyUserId) {
		this.replyUserId = replyUserId;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
	}

	public String getReplyCommentId() {
		return replyCommentId;
	}

	public void setReplyCommentId(String replyCommentId) {
		this.replyCommentId = replyCommentId;
	}

	public String getIsPresenter() {
		return isPresenter;
	}

	public void setIsPresenter(String isPresenter) {
		this.isPresenter = isPresenter;
	}

	public String getdetailsCount() {
		return detailsCount;
	}

	public void setdetailsCount(String detailsCount) {
		this.detailsCount = detailsCount;
	}

	public List<SecondCommentObject> getsecondCommentList() {
		return secondCommentList;
	}

	public class SecondCommentObject {

		private String discussantId;
		private String discussantName;
		private String replyUserId;
		private String replyUserName;
		private String content;
		private String createTime;

		public String getdiscussantId() {
			return discussantId;
		}

		public void setdiscussantId(String discussantId) {
			this.discussantId = discussantId;
		}

		public String getdiscussantName() {
			return discussantName;
		}

		public void setdiscussantName(String discussantName) {
			this.discussantName = discussantName;
		}

		public void setreplyUserId(String replyUserId) {
			this.replyUserId = replyUserId;
		}

		public String getreplyUserName() {
			return replyUserName;
		}

		public void setreplyUserName(String replyUserName) {
			this.replyUserName = replyUserName;
		}

		public String getcontent() {
			return content;
		}

		public void setcontent(String content) {
			this.content = content;
		}

		public String getcreateTime() {
			return createTime;
		}

		public void setcreateTime(String createTime) {
			this.createTime = createTime;
		}
	}
}
