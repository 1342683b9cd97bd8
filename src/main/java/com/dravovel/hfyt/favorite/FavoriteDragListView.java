package com.dravovel.hfyt.favorite;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 可拖动排序的收藏列表：长按(itemTouch)开始拖动按下的那一行，
 * 拖到哪一行就把它移到哪里，松手结束；触摸事件同时转给页面。
 */
public class FavoriteDragListView extends ListView {
	private int downX;
	private int downY;
	private int dragPosition = INVALID_POSITION;
	private DragListViewHandleEvent dlvhe;

	public FavoriteDragListView(Context context) {
		super(context);
	}

	public FavoriteDragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDlvhe(DragListViewHandleEvent dlvhe) {
		this.dlvhe = dlvhe;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = (int) ev.getX();
			downY = (int) ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	/** 从最近一次按下的位置开始拖动 */
	public void itemTouch() {
		dragPosition = pointToPosition(downX, downY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dlvhe != null) {
			dlvhe.handleTouchEvent(ev);
		}
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int to = pointToPosition(downX, (int) ev.getY());
			if (to != INVALID_POSITION && to != dragPosition) {
				moveItem(dragPosition, to);
				dragPosition = to;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragPosition = INVALID_POSITION;
			break;
		}
		return true;
	}

	/** 把from行移到to行 */
	protected void moveItem(int from, int to) {
		((FavoriteAdapter) getAdapter()).update(from, to);
	}

	public interface DragListViewHandleEvent {
		void handleTouchEvent(MotionEvent ev);
	}
}
