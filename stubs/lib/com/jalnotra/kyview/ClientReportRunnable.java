/*
 * Replacement for the jalnotra ad SDK's ClientReportRunnable (the SDK is not served): would send a display or
 * click report to the ad service at host. There is no ad service here: the report is kept, nothing is sent.
 */
package com.jalnotra.kyview;

public class ClientReportRunnable implements Runnable {

	private final String report;
	private final String host;
	private final boolean post;

	public ClientReportRunnable(String report, String host, boolean post) {
		this.report = report;
		this.host = host;
		this.post = post;
	}

	@Override
	public void run() {
	}
}
