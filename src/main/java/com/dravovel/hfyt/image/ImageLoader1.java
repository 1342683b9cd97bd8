package com.dravovel.hfyt.image;

import android.content.Context;

/**
 * 网络图片加载，与 ImageLoader 相同
 */
public class ImageLoader1 extends ImageLoader {

	private static ImageLoader1 instance;

	private ImageLoader1(Context context) {
		super(context);
	}

	public static synchronized ImageLoader1 getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader1(context);
		}
		instance.setContext(context);
		return instance;
	}
}
