/*
 * Derives layout sizes from the current display's pixel width: a side margin chosen by exact
 * width, a two-column tile width built on that margin, and a banner height picked by width range.
 */
package com.dravovel.hfyt.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class MainSizeUtil {
	
	public static int getMarginWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int margin_width = 0;
		// Only these exact widths get their own margin; any other width, such as 768, gets 10.
		switch (width) {
		case 1080:
			margin_width = 18;
			break;
		case 720:
			margin_width = 14;
			break;
		case 480:
			margin_width = 14;
			break;
		case 540:
			margin_width = 10;
			break;
		case 320:
			margin_width = 5;
			break;
		default:
			margin_width = 10;
			break;
		}
		return margin_width;
	}

	public static int getPinterestWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int margin_width = getMarginWidth(activity);
		// Three margins (left, middle, right) split the rest into two columns: at 1080 pixels,
		// (1080 - 3 * 18) / 2 = 513.
		int pinterestwidth = (width - margin_width * 3) / 2;
		return pinterestwidth;
	}

	public static int getBannerHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int bannerHeight;
		if (width < 500) {
			bannerHeight = 182;
		} else if (width >= 500 && width <= 850) {
			bannerHeight = 273;
		} else {
			bannerHeight = 410;
		}
		return bannerHeight;
	}

}
