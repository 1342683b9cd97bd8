package com.dravovel.hfyt.jincai;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不滚动的GridView，完整显示所有行(见 com.dravovel.hfyt.view.MyGridView)
 */
public class MyGridView extends com.dravovel.hfyt.view.MyGridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
