/*
 * Replacement for the jalnotra ad SDK's AdSpreadBIDView (the SDK is not served): the splash ad in the given
 * layout. There is no ad service here, so once its listener is set it reports, on the main thread, that no ad
 * was received, and the app goes on with its own splash.
 */
package com.jalnotra.adbid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.jalnotra.interfaces.OnAdViewListener;

public class AdSpreadBIDView {

	private final String key;
	private final RelativeLayout parentLayout;
	private int notifyType;

	public AdSpreadBIDView(Context context, String key, RelativeLayout parentLayout) {
		this.key = key;
		this.parentLayout = parentLayout;
	}

	public void setSpreadNotifyType(int type) {
		notifyType = type;
	}

	public RelativeLayout getParentLayout() {
		return parentLayout;
	}

	public void setOnAdSpreadListener(final OnAdViewListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdRecieveFailed(parentLayout, "没有收到广告");
			}
		});
	}
}
