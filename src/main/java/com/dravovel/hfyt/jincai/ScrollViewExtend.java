package com.dravovel.hfyt.jincai;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 横向滑动不拦截的ScrollView(见 com.dravovel.hfyt.view.ScrollViewExtend)，触摸事件同时转给页面
 */
public class ScrollViewExtend extends com.dravovel.hfyt.view.ScrollViewExtend {
	private TTListViewHandleEvent listViewHandleEvent;

	public ScrollViewExtend(Context context) {
		super(context);
	}

	public ScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLVHE(TTListViewHandleEvent listViewHandleEvent) {
		this.listViewHandleEvent = listViewHandleEvent;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (listViewHandleEvent != null) {
			listViewHandleEvent.handleTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 触摸事件的观察者(页面用来区分点击与滑动) */
	public interface TTListViewHandleEvent {
		void handleTouchEvent(MotionEvent event);
	}
}
