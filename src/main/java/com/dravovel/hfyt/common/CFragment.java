/*
 * Base fragment that gives subclasses an empty InitView hook to override.
 */
package com.dravovel.hfyt.common;

import android.support.v4.app.Fragment;

public class CFragment extends Fragment {

	/**
	 * 初始化控件参数
	 */
	protected void InitView() {
	}
}
