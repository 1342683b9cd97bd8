/*
 * Exposes native blur routines from the JNI_ImageBlur library, loaded at class initialization.
 */
package com.dravovel.xlyt.blur.jni;

import android.graphics.Bitmap;

public class ImageBlur {

	static {
		System.loadLibrary("JNI_ImageBlur");
	}
	
	public static native void blurBitMap(Bitmap bit,int times);
	
	public static native void blurIntArray(int[] pix,int w,int h,int times);
}
