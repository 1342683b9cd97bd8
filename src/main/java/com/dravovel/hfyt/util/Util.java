package com.dravovel.hfyt.util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 常用工具
 */
public class Util {

	/** 当前时间，按 format 格式化 */
	public static String getNowDateStr(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	/** 毛玻璃背景：缩小后模糊 */
	public static Bitmap blurBitmap(Context context, Bitmap bitmap) {
		return blur(bitmap, 8, 6);
	}

	/**
	 * 把图缩小 scale 倍后做三次半径为 radius 的方框模糊
	 */
	static Bitmap blur(Bitmap src, int scale, int radius) {
		int w = Math.max(1, src.getWidth() / scale);
		int h = Math.max(1, src.getHeight() / scale);
		Bitmap small = Bitmap.createScaledBitmap(src, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
		int[] pix = new int[w * h];
		small.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pix, tmp, w, h, radius, true);
			boxBlur(tmp, pix, w, h, radius, false);
		}
		small.setPixels(pix, 0, w, 0, 0, w, h);
		return small;
	}

	/** 一行（horizontal）或一列方向的滑动平均 */
	private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < len; i++) {
				int a = 0, red = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
					int c = in[horizontal ? line * w + k : k * w + line];
					a += c >>> 24;
					red += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				out[horizontal ? line * w + i : i * w + line] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
	}

	/** 图片转 PNG 字节（微信分享缩略图） */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}

	public static Bitmap getBitmapFromResources(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * 音箱协议版本（protovers）高于 1.0 的为新固件（支持撤销升级）
	 */
	public static boolean isNewFireware(String protovers) {
		if (StringUtils.isEmpty(protovers)) {
			return false;
		}
		try {
			return Double.parseDouble(protovers.trim().replaceAll("[^0-9.].*$", "")) > 1.0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static String getURLEncode(String str) {
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}

	public static int dip2px(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
