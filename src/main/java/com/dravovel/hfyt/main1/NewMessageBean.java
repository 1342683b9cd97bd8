/*
 * Holds a message reply as plain fields: two ints, a description string and a list of
 * NewMessageItem entries, each pairing a messageNum with a type value.
 */
package com.dravovel.hfyt.main1;

import java.util.List;

public class NewMessageBean {

	private int entity;
	private int rt;
	private String des;
	/**
	 * Null until setCon runs; the setter keeps the caller's list itself, so later changes to that
	 * list show through getCon.
	 */
	private List<NewMessageItem> con;

	public int getEntity() {
		return entity;
	}

	public void setEntity(int entity) {
		this.entity = entity;
	}

	public int getRt() {
		return rt;
	}

	public void setRt(int rt) {
		this.rt = rt;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public List<NewMessageItem> getCon() {
		return con;
	}

	public void setCon(List<NewMessageItem> con) {
		this.con = con;
	}

	public static class NewMessageItem {

		private int messageNum;
		private int type;

		public int getMessageNum() {
			return messageNum;
		}

		public void setMessageNum(int messageNum) {
			this.messageNum = messageNum;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

	}

}
