package com.dravovel.hfyt.mycloudbox;

/**
 * Plain holder for a user's registration profile: nickname, phone, password, icon URL, name, sex,
 * birthday and address. Each field has a getter and setter that store values as given, without any
 * checks.
 */
public class RegUserInfo {
	private String yNickName;
	private String yPhone;     // 手机号
	private String yPassword;
	private String yIconUrl;
	private String yName;
	/**
	 * This is a primitive int, so an unset sex reads as 0. The code here gives its values no
	 * meaning.
	 */
	private int ySex;
	private String yBirthday;
	private String yAddress;

	public String getyNickName() {
		return yNickName;
	}

	public void setyNickName(String yNickName) {
		this.yNickName = yNickName;
	}

	public String getyPhone() {
		return yPhone;
	}

	public void setyPhone(String yPhone) {
		this.yPhone = yPhone;
	}

	public String getyPassword() {
		return yPassword;
	}

	public void setyPassword(String yPassword) {
		this.yPassword = yPassword;
	}

	public String getyIconUrl() {
		return yIconUrl;
	}

	public void setyIconUrl(String yIconUrl) {
		this.yIconUrl = yIconUrl;
	}

	public String getyName() {
		return yName;
	}

	public void setyName(String yName) {
		this.yName = yName;
	}

	public int getySex() {
		return ySex;
	}

	public void setySex(int ySex) {
		this.ySex = ySex;
	}

	public String getyBirthday() {
		return yBirthday;
	}

	public void setyBirthday(String yBirthday) {
		this.yBirthday = yBirthday;
	}
	
	public String getyAddress() {
		return yAddress;
	}

	public void setyAddress(String yAddress) {
		this.yAddress = yAddress;
	}
	
}
