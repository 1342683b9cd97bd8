/*
 * Replacement for the jalnotra ad SDK's OnAdViewListener (the SDK is not served): told what became of an ad.
 */
package com.jalnotra.interfaces;

import android.view.View;
import android.view.ViewGroup;

public interface OnAdViewListener {
	void onAdClicked(View view);

	void onAdDisplayed(View view);

	void onAdRecieved(View view);

	void onAdRecieveFailed(View view, String msg);

	void onAdClosedAd(View view);

	void onAdSpreadPrepareClosed();

	void onAdClosedByUser();

	void onAdNotifyCustomCallback(ViewGroup view, int what, int value);
}
