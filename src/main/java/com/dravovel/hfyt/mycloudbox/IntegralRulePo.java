package com.dravovel.hfyt.mycloudbox;

public class IntegralRulePo {

	private String name;
	private String integral;
	private String describes;

	public String getName() {
		return name;
	}

	public String getIntegral() {
		return integral;
	}

	public String getDescribes() {
		return describes;
	}
}
