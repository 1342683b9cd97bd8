package com.dravovel.hfyt.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的设置（一个 SharedPreferences 文件 "hfyt"）
 */
public class SharePreferenceDataUtil {

	public static final String FILE_NAME = "hfyt";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/** 没有时返回 "" */
	public static String getSharedStringData(Context context, String key) {
		return sp(context).getString(key, "");
	}

	public static void setSharedStringData(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	/** 没有时返回 0 */
	public static int getSharedIntData(Context context, String key) {
		return sp(context).getInt(key, 0);
	}

	public static void setSharedIntData(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	/** 没有时返回 false */
	public static boolean getSharedBooleanData(Context context, String key) {
		return sp(context).getBoolean(key, false);
	}

	public static void setSharedBooleanData(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}
}
