package com.dravovel.hfyt.util;

import java.util.Collection;
import java.util.Map;

/**
 * 类描述: Collection工具类 功能: isNotEmpty方法
 * 
 */
public class CollectionUtil {
	/*
	 * 类型不定的Collection列表
	 */
	public static <E> boolean isNotEmptyCollection(Collection<E> obj) {
		// null and empty are treated alike, so callers need no separate null check.
		return obj != null && !obj.isEmpty();
	}

	/*
	 * 类型不定的map对象是否有用
	 */
	public static <K, V> boolean isNotEmptyMap(Map<K, V> obj) {
		return obj != null && !obj.isEmpty();
	}

	/**
	 * 
	 * 方法描述: 数组是否不为空 参数: @param array 输入参数 @return 返回值: boolean 是否不为空
	 */
	public static boolean isNotEmptyArray(Object[] array) {
		return (array != null && array.length > 0);
	}
}
