package com.dravovel.hfyt.playpage;

import com.dravovel.hfyt.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class MPlayUtil {
	
	/** URL Decode (UTF-8); returns an empty string for empty input or on failure */
	public static String urlDecode(String urlID) {
		String str = "";
		if (StringUtils.isNotEmpty(urlID)) {
			try {
				str = URLDecoder.decode(urlID, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return str;
	}
	
	/**
	 * Returns the percent of durMils reached, truncated toward zero: 1500 of 6000 gives 25. A zero
	 * durMils makes the cast give 0 or Integer.MAX_VALUE.
	 */
	public static int getSeekValue(double currProgress, double durMils) {
		int progress = 0;
			progress = (int) ((double)currProgress / (double)durMils*100);
		return progress;
	}
	
}
