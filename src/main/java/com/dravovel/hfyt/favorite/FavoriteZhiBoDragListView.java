/*
 * Lets the user drag a row to a new place while the adapter's data is reordered live. A touch down
 * records its point. itemTouch, the only path into startDrag, turns that point into a drag if it
 * lies right of the row's favorite_item_arrow view, and puts a snapshot of the row into a floating
 * window. Later moves go through onTouchEvent to onDrag, which moves the snapshot, calls onChange
 * to shift the entry in the FavoriteZhiBoAdapter the list must hold, and calls doScroller to
 * scroll near the edges. Up or cancel removes the snapshot, and onDrop refreshes the list and
 * calls UploadSort.
 */
package com.dravovel.hfyt.favorite;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.dravovel.hfyt.R;

public class FavoriteZhiBoDragListView extends ListView {
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	private ImageView dragImageView;                                    //这是拖动的时候镜像的那个imageview
	private int scaledTouchSlop;                                        //这是滚动的最小距离了
	private int dragPosition;                                            //记录当前拖拽的item哪一个
	private int dragPoint;                                                //这是记录在一个item里的位置（因为一个item并不只有一个px嘛，所以记录一下）
	/**
	 * Computed as the raw y of the down event minus its list y; adding it turns list coordinates
	 * into window coordinates.
	 */
	private int dragOffset;                                            //被拖拽的view距离屏幕的距离
	/**
	 * Auto-scroll bounds, set in itemTouch to a third and two thirds of the list height.
	 */
	private int upScrollBounce;
	private int downScrollBounce;
	private static final int step = 1;
	private int current_Step;
	private int dragSrcPosition;
	/**
	 * The adapter position where the dragged entry sits now; onChange moves the entry from here to
	 * dragPosition.
	 */
	private int temChangId;
	/**
	 * Highlighted while dragging and set back to all_background by onDrop.
	 */
	private View drView;
	private int x;
	private int y;
	private float rawY;
	/**
	 * While true, down points are not recorded and onTouchEvent skips drag handling.
	 */
	private boolean isLock;

	public void setLock(boolean isLock) {
		this.isLock = isLock;
	}

	public FavoriteZhiBoDragListView(Context context) {
		super(context);
	}

	public FavoriteZhiBoDragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDlvhe(DragListViewHandleEvent dlvhe) {
		this.dlvhe = dlvhe;
	}

	private DragListViewHandleEvent dlvhe = null;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only the down point matters: x and y are in list coordinates and rawY is on the screen,
		// and itemTouch reads all three later.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && !isLock) {
			x = (int) ev.getX();                                    //这个点是在item上的相对位置
			y = (int) ev.getY();                                    //同x
			rawY = ev.getRawY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	public void itemTouch() {

		dragPosition = pointToPosition(x, y);
		dragSrcPosition = pointToPosition(x, y);
		temChangId = pointToPosition(x, y);

		if (dragPosition != INVALID_POSITION) {
			// getChildAt only counts visible rows, so the adapter position is shifted by the first
			// visible one: position 12 with 10 first visible is child 2.
			int itemnum = dragPosition - getFirstVisiblePosition();
			ViewGroup itemView = (ViewGroup) getChildAt(itemnum);            //看这个getChildAt()是最关键的一个对应的不要错了，只要有这个值，其他的都很简单啦
			dragPoint = y - itemView.getTop();
			dragOffset = (int) (rawY - y);

			View dragger = itemView.findViewById(R.id.favorite_item_arrow);            //很简单，对着这个画，就是dragger这个左边一点有效好吧
			drView = itemView.findViewById(R.id.all_line);
			// The hit area starts 20 px left of the view's getLeft. With getLeft at 600, any x
			// above 580 starts a drag, and a touch elsewhere does nothing.
			if (dragger != null && x > dragger.getLeft() - 20) {        //这一块根据你画的而定，x要大于这个左边点，才有效。
				upScrollBounce = getHeight() / 3;
				downScrollBounce = getHeight() * 2 / 3;
				drView.setBackgroundColor(getResources().getColor(
						R.color.fg_1a1a));

				// The drawing cache gives a picture of the row as it looks now, which is shown as
				// the floating copy.
				itemView.setDrawingCacheEnabled(true);
				Bitmap bm = Bitmap.createBitmap(itemView.getDrawingCache());
				startDrag(bm, y);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 将触摸事件交给外部处理，
		// ListView只处理自己的拖动事件。
		if (dlvhe != null) {
			dlvhe.handleTouchEvent(ev);
		}

		// Returning true here keeps ListView from scrolling on its own while a snapshot is being
		// dragged.
		if (dragImageView != null && dragPosition != INVALID_POSITION && !isLock) {
			int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_UP:
				int upY = (int) ev.getY();
				// The snapshot is removed first, then onDrop refreshes the rows.
				stopDrag();
				onDrop(upY);
				break;
			case MotionEvent.ACTION_CANCEL:
				stopDrag();
				onDrop((int) ev.getY());
				break;
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				int moveY = (int) ev.getY();
				onDrag(moveY);
				break;
			case MotionEvent.ACTION_OUTSIDE:
				break;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void startDrag(Bitmap bm, int y) {
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP;
		windowParams.x = 0;
		// This is the screen y of the row top. With the list at 200 on screen, a touch at list y
		// 350 and 30 px into the row, the window sits at 350 - 30 + 200 = 520.
		windowParams.y = y - dragPoint + dragOffset;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// FLAG_NOT_TOUCHABLE lets touches pass through the snapshot to the list below, which keeps
		// receiving the moves.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowParams.windowAnimations = 0;

		ImageView imageView = new ImageView(getContext());
		imageView.setImageBitmap(bm);
		// "window" is the value of Context.WINDOW_SERVICE.
		windowManager = (WindowManager) getContext().getSystemService("window");
		windowManager.addView(imageView, windowParams);
		dragImageView = imageView;
	}

	public void onDrag(int y) {
		int drag_top = y - dragPoint;
		// The snapshot only follows while its top stays at or below the list top, and it becomes
		// half transparent from the first move.
		if (dragImageView != null && drag_top >= 0) {

			windowParams.alpha = 0.5f;
			windowParams.y = y - dragPoint + dragOffset;
			windowManager.updateViewLayout(dragImageView, windowParams);
		}

		// 根据y的值计算出当前移动到的item
		int tempPosition = pointToPosition(0, y);
		if (tempPosition != INVALID_POSITION) {
			dragPosition = tempPosition;
		}

		// onChange runs before doScroller, so the scroll uses the dragPosition that onChange
		// leaves behind.
		onChange(y);
		doScroller(y);
	}

	public void doScroller(int y) {
		// 实现滚动啦
		if (y < upScrollBounce) {
			// Inside the top third the step grows with distance from the bound: with a height of
			// 900 and y 100, (300 - 100) / 10 + 1 = 21, and moving the row 21 px down scrolls the
			// list toward its start. In the bottom third, y 800 gives -(200 + 1) / 10 = -20 and
			// scrolls the other way. Between the bounds the step is 0.
			current_Step = (upScrollBounce - y) / 10 + step;
		} else if (y > downScrollBounce) {
			current_Step = -(y - downScrollBounce + step) / 10;
		} else {
			current_Step = 0;
		}

		// Nothing scrolls when the row at dragPosition is off screen, since getChildAt returns
		// null for it.
		View view = getChildAt(dragPosition - getFirstVisiblePosition());
		if (view != null) {
			setSelectionFromTop(dragPosition, view.getTop() + current_Step);
		}
	}

	public void stopDrag() {
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
	}

	private void onChange(int y) {

		// Moves the entry from temChangId to dragPosition through the adapter and remembers the
		// new spot, so each move only shifts by the difference since the last one.
		if (dragPosition < this.getAdapter().getCount()) {
			final FavoriteZhiBoAdapter adapter = (FavoriteZhiBoAdapter) this
					.getAdapter();
			if (dragPosition != temChangId) {
				adapter.update(temChangId, dragPosition);
				temChangId = dragPosition;
			}
		}

		int tempPosition = pointToPosition(0, y);
		if (tempPosition != INVALID_POSITION) {
			dragPosition = tempPosition;
		}

		// Past the first or last visible row, dragPosition is clamped to the first or last adapter
		// position; the adapter move for it happens on the next onChange.
		if (y < getChildAt(0).getTop()) {
			// 超过上边界了
			dragPosition = 0;
		} else if (y > getChildAt(getChildCount() - 1).getBottom()) {
			// 超过下边界了
			dragPosition = getAdapter().getCount() - 1;
		}
	}

	public void onDrop(int y) {
		// 刷新列表并通知外部排序已变化
		if (dragPosition < this.getAdapter().getCount()) {
			final FavoriteZhiBoAdapter adapter = (FavoriteZhiBoAdapter) getAdapter();
			adapter.notifyDataSetChanged();
			if (upload != null) {
				upload.updateChange();
			}
		}

		// The row highlighted in itemTouch is set back to the normal colour.
		drView.setBackgroundColor(getResources().getColor(
				R.color.all_background));
	}

	/**
	 * Receives every touch the list gets, before drag handling.
	 */
	public interface DragListViewHandleEvent {
		void handleTouchEvent(MotionEvent ev);
	}

	private UploadSort upload;

	public void setUpload(UploadSort upload) {
		this.upload = upload;
	}

	/**
	 * Called after each drop whose dragPosition is within the adapter's count.
	 */
	public interface UploadSort {
		public abstract void updateChange();
	}
}
