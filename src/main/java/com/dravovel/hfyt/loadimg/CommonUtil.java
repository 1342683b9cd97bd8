package com.dravovel.hfyt.loadimg;

import android.os.Environment;

/**
 * 存储卡工具
 */
public class CommonUtil {

	/** 是否有可写的存储卡 */
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 文件根目录：有存储卡时是存储卡根目录，否则是 /data/data/ */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		} else {
			return Environment.getDataDirectory().getAbsolutePath() + "/data/";
		}
	}
}
