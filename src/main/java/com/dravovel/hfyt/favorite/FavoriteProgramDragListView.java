/*
 * A ListView that lets a row of a FavorProgramAdapter be dragged by its handle to a new place.
 * onInterceptTouchEvent records where each press lands. itemTouch, which is public and not called
 * within this class, then checks whether that press is on the favorite_item_arrows handle and, if
 * so, snapshots the row into a floating ImageView added through the WindowManager. While that
 * image exists, onTouchEvent moves it, moves the adapter's item row by row as the finger crosses
 * rows, and scrolls near the edges. Lifting or cancelling removes the image, refreshes the adapter
 * and notifies UploadSort. setLock turns the gesture off, and the adapter set on this list must be
 * a FavorProgramAdapter.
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

public class FavoriteProgramDragListView extends ListView {
    private ImageView dragImageView;// 被拖拽的项，其实就是一个ImageView
    private int dragSrcPosition;// 手指拖动项原始在列表中的位置
    private int dragPosition;// 手指拖动的时候，当前拖动项在列表中的位置

    private int dragPoint;// 在当前数据项中的位置
    private int dragOffset;// 当前视图和屏幕的距离(这里只使用了y方向上)

    private WindowManager windowManager;// windows窗口控制类
    private WindowManager.LayoutParams windowParams;// 用于控制拖拽项的显示的参数

    private int scaledTouchSlop;

    private int upScrollBounce;// 拖动到此高度以上时向上滚动

    private int downScrollBounce;// 拖动到此高度以下时向下滚动

    /**
     * The smallest scroll step doScroller adds inside the top band.
     */
    private static final int step = 1;
    private int current_Step;

    /**
     * Index where the dragged item now sits in the adapter's list; onChange compares it with
     * dragPosition to decide when to move the item.
     */
    private int temChangId;
    /**
     * While true, presses are not recorded and onTouchEvent skips all drag handling.
     */
    private boolean isLock;
    private View drView;

    /**
     * The press point in list coordinates from the last unlocked ACTION_DOWN; rawY is its screen
     * y, so rawY - y is the list's offset from the top of the screen.
     */
    private int x;
    private int y;
    private float rawY;
    public FavoriteProgramDragListView(Context context) {
        super(context);

    }

    public FavoriteProgramDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    private DragListViewHandleEvent dlvhe;

    public void setDlvhe(DragListViewHandleEvent dlvhe) {
        this.dlvhe = dlvhe;
    }

    public interface DragListViewHandleEvent {
        public void handleTouchEvent(MotionEvent ev);
    }

    public void setLock(boolean isLock) {
        this.isLock = isLock;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the press point is recorded here; the event still goes to ListView, so normal taps
        // and scrolling keep working.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !isLock) {
            x = (int) ev.getX();
            y = (int) ev.getY();

            rawY = ev.getRawY();

        }
        return super.onInterceptTouchEvent(ev);
    }


    /**
     * 触摸事件触发时，开启拖拽
     *
     */

    public void itemTouch() {
        // All three positions start at the pressed row. A press outside any row gives
        // INVALID_POSITION, and no drag begins.
        dragPosition = dragSrcPosition = temChangId = pointToPosition(x, y);

        if (dragPosition == INVALID_POSITION) {
            return;

        }

        // getChildAt takes an index among the visible children, hence the subtraction. Example:
        // pressing adapter row 12 with row 10 at the top gives child 2.
        ViewGroup itemView = (ViewGroup) getChildAt(dragPosition
                - getFirstVisiblePosition());

        // The finger's distance from the row's top, kept so the floating image stays at the same
        // offset under the finger.
        dragPoint = y - itemView.getTop();

        dragOffset = (int) (rawY - y);

        View dragger = itemView.findViewById(R.id.favorite_item_arrows);

        drView = itemView.findViewById(R.id.all_line);
        // A drag starts only when the row has the handle and the press x lies beyond the handle's
        // left edge less 20 pixels. The scroll bands are then set to the top and bottom thirds of
        // the list's height.
        if (dragger != null && x > dragger.getLeft() - 20) {

            upScrollBounce = getHeight() / 3;

            downScrollBounce = getHeight() * 2 / 3;

            drView.setBackgroundColor(getResources().getColor(R.color.fg_1a1a));
            // 设置绘图高速缓存可用
            itemView.setDrawingCacheEnabled(true);

            // The row's drawing cache, copied, becomes the picture in the floating image.
            Bitmap bm = Bitmap.createBitmap(itemView.getDrawingCache());

            startDrag(bm, y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if(dlvhe!=null)

        {
            dlvhe.handleTouchEvent(ev);
        }
        // Drag handling runs only while a floating image exists, the start row was valid and the
        // list is unlocked, and it then consumes every event, so the list does not scroll by touch
        // during a drag. dlvhe sees every event first either way.
        if (dragImageView != null && dragPosition != INVALID_POSITION && !isLock) {
            int action = ev.getAction();
            switch (action) {

                // UP and CANCEL end the drag the same way: remove the image first, then commit
                // with the last y.
                case MotionEvent.ACTION_UP:
                    int upY = (int) ev.getY();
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

            }

            return true;
        }
        return super.onTouchEvent(ev);
    }


    // 准备拖动，初始化拖动项的图像

    private void startDrag(Bitmap bm, int y) {

        windowParams = new WindowManager.LayoutParams();

        windowParams.gravity = Gravity.TOP;

        windowParams.x = 0;

        // The image's top in screen coordinates. Example: with the list's top at screen y 200 and
        // a press at y 150 in a row whose top is 120, dragPoint is 30 and dragOffset is 200, so y
        // = 150 - 30 + 200 = 320, the row's own top on screen.
        windowParams.y = y - dragPoint + dragOffset;


        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // The image takes neither focus nor touches, so the events keep reaching this list.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE

                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE

                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON

                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;


        windowParams.windowAnimations = 0;


        ImageView imageView = new ImageView(getContext());

        imageView.setImageBitmap(bm);

        // "window" is the name behind Context.WINDOW_SERVICE.
        windowManager = (WindowManager) getContext()

                .getSystemService("window");
        windowManager.addView(imageView, windowParams);

        dragImageView = imageView;

    }



    public void onDrag(int y) {

        // The image follows only while its top stays at or below the list's top; above that it
        // stays put, but the target row is still tracked. It is drawn half transparent while
        // moving.
        int drag_top = y - dragPoint;
        if (dragImageView != null && drag_top >= 0) {
            windowParams.alpha = 0.5f;
            windowParams.y = y - dragPoint + dragOffset;

            //更新ImageView的位置
            windowManager.updateViewLayout(dragImageView, windowParams);

        }



        // Hit-tests at the list's left edge; over a gap the previous target is kept.
        int tempPosition = pointToPosition(0, y);
        if (tempPosition != INVALID_POSITION) {
            dragPosition = tempPosition;
        }



        onChange(y);

        doScroller(y);
    }

    /**
     * Above the top band the step is positive and grows by one per 10 pixels; below the bottom
     * band it is negative. Example: height 900 gives bands 300 and 600. y 100 gives (300-100)/10+1
     * = 21, which places the target row 21 pixels lower and shows rows above. y 800 gives
     * -(800-600+1)/10 = -20.
     */
    public void doScroller(int y) {
        if (y < upScrollBounce) {
            current_Step = (upScrollBounce - y) / 10 + step;

        }
        else if (y > downScrollBounce) {
            current_Step = -(y - downScrollBounce + step) / 10;

        }
        else {
            current_Step = 0;
        }
        View view = getChildAt(dragPosition - getFirstVisiblePosition());
        if (view != null) {
            // Re-placing the target row relative to its current top is what produces the scroll.
            setSelectionFromTop(dragPosition, view.getTop() + current_Step);
        }
    }

    /**
     * Has no effect when no image is shown; otherwise it removes the image and clears the field,
     * which also stops the drag handling in onTouchEvent.
     */
    public void stopDrag() {
        if (dragImageView != null) {

            windowManager.removeView(dragImageView);

            dragImageView = null;

        }

    }

    /**
     * When the target differs from where the item sits, the adapter moves the item from temChangId
     * to dragPosition, so the list reorders live, one move per change. The target is then
     * recomputed: y above the first visible child's top clamps it to 0, and y below the last
     * visible child's bottom clamps it to the last index.
     */
    private void onChange(int y) {
        if (dragPosition < getAdapter().getCount()) {
            FavorProgramAdapter adapter = ((FavorProgramAdapter) getAdapter());

            if (dragPosition != temChangId) {
                adapter.update(temChangId, dragPosition);
                temChangId = dragPosition;
            }
        }
        int tempPosition = pointToPosition(0, y);
        if (tempPosition != INVALID_POSITION) {
            dragPosition = tempPosition;
        }
        if (y < getChildAt(0).getTop()) {
            // 超过上边界了

            dragPosition = 0;
        }
        else if (y > getChildAt(getChildCount() - 1).getBottom()) {
            // 超过下边界了

            dragPosition = getAdapter().getCount() - 1;
        }
    }


    /**
     * The item has already been moved during the drag, so a drop only refreshes the adapter and
     * tells UploadSort that the order changed.
     */
    public void onDrop(int y) {
        if (dragPosition < getAdapter().getCount()) {

            FavorProgramAdapter adapter = ((FavorProgramAdapter) getAdapter());

            adapter.notifyDataSetChanged();

            if (upload != null) {
                upload.updateChange();
            }
        }
        // Restores the background that itemTouch changed when the drag started.
        drView.setBackgroundColor(getResources().getColor(R.color.device_bg));
    }


    /**
     * Notified on each drop while the target is within the adapter, once it has been set.
     */
    private UploadSort upload;

    public void setUpload(UploadSort upload) {
        this.upload = upload;
    }

    public interface UploadSort {
        public void updateChange();
    }
}
