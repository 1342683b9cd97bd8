/*
 * Gives the file cache directory: the CommonUtil root path plus "framekel/files/", the same string
 * whether or not an SD card is reported.
 */
package com.dravovel.hfyt.loadimg;

public class FileManager {
	/**
	 * 得到文件缓存的存储路径
	 */
	public static String getSaveFilePath(){
		if(CommonUtil.hasSDCard()){
			//存储到外存卡
		 	return CommonUtil.getRootFilePath() + "framekel"+ "/files/";//保存到sd卡
		}else{
			//存储到内存
			return CommonUtil.getRootFilePath() + "framekel" + "/files/";//保存到本应用程序目录下
		}
	}
	
}
