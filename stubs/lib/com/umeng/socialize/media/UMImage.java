/*
 * Replacement for Umeng social's UMImage (Umeng social is not served): the picture of a share, from a URL or
 * a drawable resource.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private String url;
	private int resId;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	public UMImage(Context context, int resId) {
		this.resId = resId;
	}
}
