/*
 * ListView that measures to the full height of its rows so it can sit inside another scrolling
 * layout. It passes touches on enabled rows to an optional listener set with setLVHE. Only down
 * and up events go to the normal ListView handling, and move events are never intercepted, which
 * leaves scrolling to the parent.
 */
package com.dravovel.hfyt.tiantian;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class TTMyListView extends ListView {
	private int curheight = 0;
	private int clickX;
	private int clickY;
	private int itemPos;
	private TTListViewHandleEvent lvhe;

	public TTMyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TTMyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TTMyListView(final Context context) {
		super(context);
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		clickX = (int)event.getX();
        clickY = (int)event.getY();
		// Maps the touch point to a row; the listener hears the event only when it lands on an
		// enabled row, so touches on dividers or empty space are not reported.
		itemPos = pointToPosition(clickX, clickY);
		if (itemPos != INVALID_POSITION && getAdapter() != null && getAdapter().isEnabled(itemPos)) {
        	if (lvhe!=null){
        		lvhe.handleTouchEvent(event);
        	}
        }
		boolean result = false;
		// Only ACTION_DOWN and ACTION_UP reach ListView's own handling; any other action,
		// including ACTION_MOVE, returns false.
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			result = super.onTouchEvent(event);
			break;
		case MotionEvent.ACTION_UP:
			result = super.onTouchEvent(event);
			break;
		}
		return result;
	}

	public int getCurheight() {
		return curheight;
	}
	public void setCurheight(int curheight) {
		this.curheight = curheight;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 按全部内容高度测量，以便嵌套在可滚动布局中完整显示
	    int expandSpec = MeasureSpec.makeMeasureSpec(  
	            Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);  
	    // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec, whose top two
	    // bits hold the mode; with AT_MOST, the list measures every row and reports their total
	    // height.
	    super.onMeasure(widthMeasureSpec, expandSpec);  
	}
	
	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // 滑动事件不拦截，交给子视图和父布局处理
                return false;
            default:
                return super.onInterceptTouchEvent(ev);
        }
    }
	
	/**
	 * 事件处理
	 */
	public interface TTListViewHandleEvent{
		public void handleTouchEvent(MotionEvent event);
	}
	
	/**
	 * 设置ListView此处的TouchListener（观察者）
	 * @param le
	 */
	public void setLVHE(TTListViewHandleEvent le){
		lvhe = le;
	}
	
}
