package com.dravovel.hfyt.device;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 嵌在外层列表条目里的列表：按下时让外层不拦截，里面的列表自己滚动
 */
public class InsideListView extends ListView {

	public InsideListView(Context context) {
		super(context);
	}

	public InsideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.onInterceptTouchEvent(ev);
	}
}
