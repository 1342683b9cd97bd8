package com.solvitor.cloudbox.util;

/**
 * 字符串判断（null 安全）
 */
public class StrUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
