package com.dravovel.hfyt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 广告轮播(新版页面用)：同ViewFlow，只有一张图时不能滑动
 */
public class ViewFlow1 extends ViewFlow {
	private int mCount = -1;

	public ViewFlow1(Context context) {
		super(context);
	}

	public ViewFlow1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmCount(int count) {
		mCount = count;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mCount != 1 && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mCount != 1 && super.onTouchEvent(ev);
	}
}
