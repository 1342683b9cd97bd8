/*
 * Receives dialog button results; DialogShow passes true and null.
 */
package com.dravovel.hfyt.util;

public interface ICallBack {
	public boolean OnCallBackDispath(boolean flag, Object object);
}
