package com.dravovel.hfyt.pugc;

public class wavtomp3 { 
	 static {
			// Loaded once at class initialisation, before any native method can run.
			System.loadLibrary("mp3lame");
	 }
	 
	 /**
	 * 初始化mp3编码器
	 * @param inSamplerate 采集原始音频文件采样率
	 * @param outChannel 输出声道的数量
	 * @param outSamplerate 输出文件采样率
	 * @param outBitrate 输出比特率
	 * @param quality 输出质量
	 */
	 public native void initEncoder(int inSamplerate, int outChannel, int outSamplerate, int outBitrate, int quality);
	 
	 /**
	  * Releases what initEncoder set up.
	  */
	 public native void destroyEncoder();
	 /**
	 * 转码 wav->mp3
	 * @param wav wav格式原始文件地址
	 * @param mp3 将要输出的mp3的文件地址
	 */
	 public native int encodeFile(String wav, String mp3);
}
