package com.dravovel.hfyt.playpage;

public class PlayBillMode {

	private String name;
	private String startTime;
	private String endTime;

	public String getName() {
		return name;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}
}
