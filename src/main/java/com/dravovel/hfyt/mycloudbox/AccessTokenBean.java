package com.dravovel.hfyt.mycloudbox;

public class AccessTokenBean {

	private String access_token;
	private String expires_in;
	private String openid;
	private String refresh_token;
	private String scope;
	private String unionid;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}
}
