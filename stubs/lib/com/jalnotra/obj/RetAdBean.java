/*
 * Replacement for the jalnotra ad SDK's RetAdBean (the SDK is not served): how the ad service answered
 * (which of its servers answered, whether a click asks to be confirmed).
 */
package com.jalnotra.obj;

public class RetAdBean {

	private int sc;
	private int server;
	private int agt;

	/** 1: a click on the ad asks the user to confirm first */
	public int getSc() {
		return sc;
	}

	public void setServerAgent(int server) {
		this.server = server;
	}

	public void setAgt(int agt) {
		this.agt = agt;
	}
}
