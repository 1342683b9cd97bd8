package com.dravovel.hfyt.util;

/**
 * 字符串判断
 */
public class StringUtils {

	/** null 或只有空白 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/** str 中是否含有 sub */
	public static boolean isHave(String str, String sub) {
		return str != null && sub != null && str.contains(sub);
	}
}
