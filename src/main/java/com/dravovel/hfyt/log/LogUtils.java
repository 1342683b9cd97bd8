package com.dravovel.hfyt.log;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {

	private static final String TAG = "hfyt";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
