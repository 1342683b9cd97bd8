package com.dravovel.hfyt.tabmenu;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 横向滑动不拦截的ScrollView(见 com.dravovel.hfyt.view.ScrollViewExtend)
 */
public class ScrollViewExtend extends com.dravovel.hfyt.view.ScrollViewExtend {

	public ScrollViewExtend(Context context) {
		super(context);
	}

	public ScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
