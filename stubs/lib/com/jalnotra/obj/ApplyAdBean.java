/*
 * Replacement for the jalnotra ad SDK's ApplyAdBean (the SDK is not served): an ad request (app, device,
 * size, test mode); toString() writes it as the request's XML.
 */
package com.jalnotra.obj;

public class ApplyAdBean {

	private String appId;
	private int system;
	private int sdkType;
	private String adSize;
	private int sex;
	private int serviceId;
	private String token;
	private String uuid;
	private String resolution;
	private int testMode;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setSystem(int system) {
		this.system = system;
	}

	public void setSdkType(int sdkType) {
		this.sdkType = sdkType;
	}

	public void setAdSize(String adSize) {
		this.adSize = adSize;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public int getTestMode() {
		return testMode;
	}

	public void setTestMode(int testMode) {
		this.testMode = testMode;
	}

	@Override
	public String toString() {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><application><appId>" + appId + "</appId><system>" + system
				+ "</system><sdkType>" + sdkType + "</sdkType><adSize>" + adSize + "</adSize><sex>" + sex
				+ "</sex><serviceId>" + serviceId + "</serviceId><token>" + token + "</token><uuid>" + uuid
				+ "</uuid><resolution>" + resolution + "</resolution><testMode>" + testMode + "</testMode></application>";
	}
}
