/*
 * Plain data holder. Its string fields, for ids, a broadcasting name, an address and a picture,
 * have getters only. Its two boolean flags, select and is_cancle, are the only values with
 * setters, and both start false.
 */
package com.dravovel.hfyt.favorite;

public class CollectZhiBoBean {
	private boolean select;
	private String id;
	private boolean is_cancle;
	private String broadcastingId;
	private String broadcastingAdderss;
	private String broadcastingName;
	private String pic;
	private String mobileId;



	public boolean isIs_cancle() {
		return is_cancle;
	}
	public void setIs_cancle(boolean is_cancle) {
		this.is_cancle = is_cancle;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
	public String getId() {
		return id;
	}
	public String getBroadcastingId() {
		return broadcastingId;
	}
	public String getBroadcastingAdderss() {
		return broadcastingAdderss;
	}
	public String getBroadcastingName() {
		return broadcastingName;
	}
	public String getPic() {
		return pic;
	}




}
