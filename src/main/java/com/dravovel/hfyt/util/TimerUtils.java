package com.dravovel.hfyt.util;

/**
 * 时间显示与防重复点击
 */
public class TimerUtils {

	/** 两次操作的最短间隔（毫秒） */
	private static final long MIN_INTERVAL = 500;
	private static long lastTime;

	/** 秒数 -> "mm:ss"（超过一小时为 "h:mm:ss"） */
	public static String intToTime(int seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		int h = seconds / 3600;
		int m = seconds % 3600 / 60;
		int s = seconds % 60;
		if (h > 0) {
			return String.format("%d:%02d:%02d", h, m, s);
		}
		return String.format("%02d:%02d", m, s);
	}

	/** 秒数（小数） -> "mm:ss" */
	public static String douToTime(double seconds) {
		return intToTime((int) seconds);
	}

	/**
	 * 防止重复点击：距上次调用已超过 MIN_INTERVAL 时返回 true（可以执行），否则返回 false
	 */
	public static synchronized boolean isRepeatTooShort() {
		long now = System.currentTimeMillis();
		if (now - lastTime < MIN_INTERVAL) {
			return false;
		}
		lastTime = now;
		return true;
	}
}
