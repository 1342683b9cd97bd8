/*
 * Offers one static method taking a string; its body is empty, so calls have no effect.
 */
package com.dravovel.hfyt.mymsg;

public class MyMsgParseUtil {

	public static void parseMyMsgInfo(String ret) {
	}
}
