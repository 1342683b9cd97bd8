package com.dravovel.hfyt.view;

/**
 * 旋转选框用到的接口
 */
public interface RadianClickListener {

	/**
	 * 旋转选框
	 *
	 * @param angle
	 */
	public void onRadianClickListener(double angle);
}
