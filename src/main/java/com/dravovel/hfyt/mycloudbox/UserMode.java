package com.dravovel.hfyt.mycloudbox;

public class UserMode {

	private String id;
	private String phone;
	private String nickName;
	private String icon;
	private String name;
	private String sex;
	private String birthday;
	private String address;
	private String anchorId;
	private String anchorType;
	private String xvipId;

	public String getId() {
		return id;
	}

	public String getPhone() {
		return phone;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAnchorId() {
		return anchorId;
	}

	public String getAnchorType() {
		return anchorType;
	}

	public String getXvipId() {
		return xvipId;
	}
}
