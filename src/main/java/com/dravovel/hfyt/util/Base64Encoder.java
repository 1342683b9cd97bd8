package com.dravovel.hfyt.util;

import java.io.UnsupportedEncodingException;

import android.util.Base64;

/**
 * Base64 编码
 */
public class Base64Encoder {

	/** UTF-8 字节的 Base64（不换行） */
	public static String encode(String str) {
		try {
			return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			return Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
		}
	}
}
