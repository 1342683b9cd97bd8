package com.dravovel.hfyt.eventlist;

/**
 * 活动（EventListDataParseUtil.EventListItem），用旧的取值名
 */
public class EventListItem extends EventListDataParseUtil.EventListItem {

	public EventListItem() {
		new EventListDataParseUtil().super();
	}

	public String getCover() {
		return getcover();
	}

	public String getConent() {
		return getconent();
	}

	public String getStartDate() {
		return getstartDate();
	}

	public String getEndDate() {
		return getendDate();
	}

	public String getCreateTime() {
		return getcreateTime();
	}

	public String getRank() {
		return getrank();
	}

	public String getActType() {
		return getactType();
	}

	public String getCommentCount() {
		return getcommentCount();
	}
}
