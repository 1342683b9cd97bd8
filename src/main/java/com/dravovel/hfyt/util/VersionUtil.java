package com.dravovel.hfyt.util;

import android.os.Environment;

/**
 * 版本升级
 */
public class VersionUtil {

	/** 能否下载安装包：外部存储可写 */
	public static boolean isCanDown() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
