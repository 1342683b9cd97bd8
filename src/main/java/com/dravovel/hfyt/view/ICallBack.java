/*
 * Single-method callback taking a flag and any object, and returning a boolean.
 */
package com.dravovel.hfyt.view;

public interface ICallBack {
    public boolean OnCallBackDispath(boolean bCheck, Object object);
}
