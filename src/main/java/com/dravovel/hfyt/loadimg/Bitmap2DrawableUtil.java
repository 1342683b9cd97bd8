/*
 * Wraps a Bitmap in a BitmapDrawable through the constructor that takes no Resources object.
 */
package com.dravovel.hfyt.loadimg;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class Bitmap2DrawableUtil {
	public static Drawable getDrawable(Bitmap bitmap){
		Drawable d = new BitmapDrawable(bitmap);
		return d;
	}
}
