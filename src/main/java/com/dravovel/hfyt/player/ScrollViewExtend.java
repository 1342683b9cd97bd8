/*
 * A ScrollView that shares its touch stream with a registered TTListViewHandleEvent and lets
 * horizontal drags pass through to its children. onInterceptTouchEvent forwards DOWN and MOVE
 * events to the handler and decides whether to intercept from the accumulated drag distances.
 * fling reports fast vertical flings to the same handler as up or down. close animates the scroll
 * offset to 150 px. Every call to the handler is guarded by a null check, so the view acts as a
 * plain ScrollView until setLVHE is called.
 */
package com.dravovel.hfyt.player;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class ScrollViewExtend extends ScrollView {
	// 起始坐标
	private int clickX;
	private int clickY;
	private float xLast;
	private float yLast;
	private float xDistance;
	private float yDistance;
	/**
	 * True while the close animation runs; set by its start callback and cleared by its end
	 * callback.
	 */
	private boolean isTouchOrRunning;
	private int itemPos;
	private int range;
	private boolean is_top = false;
	private boolean isActionCancel;
	private RelativeLayout tops;
	private RelativeLayout headline_bg;
	private ObjectAnimator objectAnimator;
	private RelativeLayout relativeLayout1;
	//ListView拦截实现类
	private TTListViewHandleEvent listViewHandleEvent;

	public ScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		setVerticalScrollBarEnabled(false);
	}

	// 触摸事件同时转给listViewHandleEvent；横向滑动时不拦截
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		// 设置开始的点击坐标
		case MotionEvent.ACTION_DOWN:
			// Distances restart on every new gesture, so movement from one gesture never carries
			// into the next.
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			if (listViewHandleEvent != null) {
				listViewHandleEvent.handleTouchEvent(ev);
			}
			break;
			// 移动的时候累计滑动距离，判断是否拦截
		case MotionEvent.ACTION_MOVE:
			// Whenever a move arrives while the view is scrolled to the very top, the handler is
			// told velocityYTouchEvent(false).
			if (getScrollY() == 0 && listViewHandleEvent != null) {
				listViewHandleEvent.velocityYTouchEvent(false);
			}
			final float curX = ev.getX();
			final float curY = ev.getY();

			// Sums absolute step lengths, not net displacement: moves of +10 px and then -10 px on
			// X add 20 to xDistance.
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			xLast = curX;
			yLast = curY;
			if (listViewHandleEvent != null) {
				listViewHandleEvent.handleTouchEvent(ev);
			}

			// 左右手势滑动
			if (xDistance > yDistance) {
				return false;
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	public void close() {
		// A new animation is built only when none is running, so repeated calls during the 250 ms
		// animation are ignored.
		if (objectAnimator == null || !objectAnimator.isRunning()) {
			// Animates scrollY through its setter from the current offset to 150 px, whether that
			// means scrolling up or down.
			objectAnimator = ObjectAnimator.ofInt(this, "scrollY", getScrollY(), 150);
			objectAnimator.setInterpolator(new DecelerateInterpolator()); // 减速
			objectAnimator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					isTouchOrRunning = true;
				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					isTouchOrRunning = false;
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
			objectAnimator.setDuration(250);
			objectAnimator.start();
		}

	}

	public void setLVHE(TTListViewHandleEvent listViewHandleEvent) {
		this.listViewHandleEvent = listViewHandleEvent;
	}

	public interface TTListViewHandleEvent {
		public boolean handleTouchEvent(MotionEvent event);
		public boolean velocityYTouchEvent(boolean up);
	}

	@Override
	public void fling(int velocityY) {
		if (listViewHandleEvent != null) {
			// Velocities between -500 and 500 reach neither branch; the fling still happens, but
			// the handler hears nothing.
			if (velocityY > 500) {
				//向上滑动
				listViewHandleEvent.velocityYTouchEvent(true);
			}
			if(velocityY < -500) {
				//向下滑动
				listViewHandleEvent.velocityYTouchEvent(false);
			}
		}
		super.fling(velocityY);
	}
}
