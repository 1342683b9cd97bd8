package com.dravovel.hfyt.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 播放页工具
 */
public class PlayUtil {

	/** 播放页的模糊背景 */
	public static Bitmap blurBmp(Context context, Bitmap bmp) {
		return Util.blur(bmp, 8, 6);
	}
}
