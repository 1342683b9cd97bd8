/*
 * Adds pull-to-refresh to a vertical LinearLayout whose first child is an inflated header, hidden
 * by a top margin of -60 equal to minus its height. onInterceptTouchEvent takes over move events
 * when the second child, a ListView or ScrollView, is at its top. onTouchEvent then feeds finger
 * deltas to doMovement, which pushes the header margin down by 0.3 of the finger travel. On
 * release, fling calls refresh if the margin passed 0 and otherwise returns the header, and a
 * Scroller drives the margin back to -60 through computeScroll. mRefreshState and nowpull are
 * shared by these paths.
 */
package com.dravovel.hfyt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.dravovel.hfyt.R;

//下拉刷新帖子的头布局
public class RefreshHeaderView extends LinearLayout{

	private Context mContext;
	public Scroller scroller;//弹性滑动对象，用于实现View的弹性滑动
	private View refreshView;//头布局
	/**
	 * Hidden margin. init also uses it to give the header a height of 60, and computeScroll clamps
	 * the margin to it as a floor.
	 */
	private int refreshTargetTop =-60;//头布局的高等于头布局的初始上边距，-60为隐藏
	private boolean isRecord1;
	private int lastY1;
	/**
	 * -1 when idle. 0 marks a downward pull from the top, set by doMovement or canScroll, and
	 * fling and doMovement need it before the header moves.
	 */
	public int nowpull = -1;//判断是否是下拉状态;
	/**
	 * Read only by doMovement. When it is null, only canScroll can start a pull.
	 */
	public ScrollView sv; //ScrollView对象
	private static final int TAP_TO_REFRESH = 1; //初始化的标志位
	private static final int PULL_TO_REFRESH = 2;//下拉状态
	private static final int RELEASE_TO_REFRESH = 3;//松开状态
	private static final int REFRESHING = 4;//正在刷新状态
	/**
	 * Holds one of TAP_TO_REFRESH, PULL_TO_REFRESH, RELEASE_TO_REFRESH or REFRESHING.
	 */
	public int mRefreshState;
	private RefreshListener refreshListener;
	private ProgressBar bar;//进度条
	private TextView downTextView;// 下拉刷新
	public TextView mfooterViewText;
	private LinearLayout ll; //刷新提示布局
	private boolean isRecord;//是否已记录按下时的位置
	/**
	 * Raw screen Y of the last handled event, shared by both touch handlers.
	 */
	private int lastY;//上一次触摸的Y值
	
	
	public RefreshHeaderView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	
	public RefreshHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	
	private void init() {
		scroller = new Scroller(mContext);
		refreshView = LayoutInflater.from(mContext).inflate(R.layout.pull_to_refresh_header, null);
		bar = (ProgressBar) refreshView
				.findViewById(R.id.pull_to_refresh_progress1);
		downTextView = (TextView) refreshView.findViewById(R.id.pull_to_refresh_text1);
		ll = (LinearLayout)refreshView.findViewById(R.id.show_refresh1);
		ll.setVisibility(View.INVISIBLE);
		refreshView.setMinimumHeight(50);

		// Height is minus the hidden margin, so with topMargin -60 the whole header sits above the
		// layout's top edge.
		LayoutParams lp = new LayoutParams(
				LayoutParams.FILL_PARENT, -refreshTargetTop);
		lp.topMargin = refreshTargetTop;
		lp.gravity = Gravity.CENTER;
		addView(refreshView,lp);
		isRecord = false;
		isRecord1 = false;
		mRefreshState = TAP_TO_REFRESH;
	}
	
	public interface RefreshListener{
		public void onRefresh();
	}
	
	
	/**
	 * lastY is updated after each move so doMovement gets per-event deltas. After an intercept,
	 * the first delta here still runs from the down position recorded by onInterceptTouchEvent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {	
		int y = (int) event.getRawY(); //记录Y的值
		switch (event.getAction()) {
	
		case MotionEvent.ACTION_DOWN://按下屏幕
			//手指按下时记录当前位置
			if (!isRecord) {
				Log.i("test","onTouchEvent : "+y);
				isRecord = true;
				lastY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE://滑动
			int m = y - lastY;
			Log.i("test","onTouchEvent  move: "+m);
			doMovement(m);
			lastY = y;
			break;
		case MotionEvent.ACTION_UP://抬起
			Log.i("test", "onTouchEvent ACTION_UP ");
			fling();
			isRecord = false;
			break;
		}
		return true;
	}
	
	
	public void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/*
	 * fling()根据不同的条件判定如何弹回原来的位置以及补间动画的滑动
	 * */
	private void fling() { 
		// Acts only on a pull that started from the top. A margin above 0 means the header was
		// dragged fully into view.
		if (nowpull == 0 && mRefreshState != REFRESHING) {
			LayoutParams lp = (LayoutParams) refreshView
					.getLayoutParams();
			Log.i("TAG", "fling()" + lp.topMargin);
			if (lp.topMargin > 0) {
				refresh();
			} else {
				returnInitState();
			}
		}
	}
	
	
	private void returnInitState() {
		mRefreshState = TAP_TO_REFRESH;
		LayoutParams lp = (LayoutParams) refreshView
				.getLayoutParams();
		// Above 0, the scroll ends at -60. Otherwise the target overshoots: from -30 it aims at
		// -30 + (-90) = -120, but computeScroll clamps each step to -60, so the header still
		// settles hidden.
		int i = lp.topMargin;
		if(i>0){
			scroller.startScroll(0, i, 0, refreshTargetTop - i);//实现弹性滑动
		}
		else{
			scroller.startScroll(0, i, 0, refreshTargetTop + i);
		}
		
		invalidate();
	}


	/**
	 * The header scrolls back and the hint is hidden before the listener runs. Once the listener
	 * returns, the state goes back to TAP_TO_REFRESH and nowpull to -1, so a later finishRefresh
	 * call does nothing.
	 */
	private void refresh() {
		mRefreshState = REFRESHING;
		LayoutParams lp = (LayoutParams) refreshView
				.getLayoutParams();
		int i = lp.topMargin;
		scroller.startScroll(0, i, 0, refreshTargetTop - i);
		invalidate();
		ll.setVisibility(View.INVISIBLE);
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
		if (mRefreshState != TAP_TO_REFRESH) {
			mRefreshState = TAP_TO_REFRESH;
			nowpull = -1;
		}
	}
	
	
	@Override
	public void computeScroll() {
		// On each animation frame, copies the scroller's Y into the header margin, never below
		// -60, and invalidates to request the next frame.
		if (scroller.computeScrollOffset()) {
			int i = scroller.getCurrY();
			LayoutParams lp = (LayoutParams) refreshView
					.getLayoutParams();
			int k = Math.max(i, refreshTargetTop);
			lp.topMargin = k;
			refreshView.setLayoutParams(lp);
			refreshView.invalidate();
			invalidate();
		}
	}
	
	
	public void doMovement(int moveY) {
		LayoutParams lp = (LayoutParams) refreshView
				.getLayoutParams();
		if (sv != null && sv.getScrollY() == 0 && moveY > 0) {
			nowpull = 0;
		}
		if (nowpull == 0 && mRefreshState != REFRESHING) {
			float f1 = lp.topMargin;
			// Only 0.3 of the move reaches the margin, and the cast truncates toward zero. From
			// -60, a 50-pixel drag gives -45, while a 3-pixel drag gives -59.1, stored as -59.
			float f2 = f1 + moveY * 0.3F;
			int i = (int) f2;
			lp.topMargin = i;
			refreshView.setLayoutParams(lp);
			refreshView.invalidate();
			invalidate();
			// Rising above 0 shows the release hint and arms refresh. Falling back to 0 or below
			// returns to the pull state.
			if (lp.topMargin > 0 && mRefreshState != RELEASE_TO_REFRESH) {
				mRefreshState = RELEASE_TO_REFRESH;
				ll.setVisibility(View.VISIBLE);
				Log.i("TAG", "现在处于下拉状态");
			} else if (lp.topMargin <= 0 && mRefreshState != PULL_TO_REFRESH) {
				mRefreshState = PULL_TO_REFRESH;
			}
		}
	}
	
	
	public void setRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	
	
	/*
	 * 下拉刷新完成后隐藏头布局
	 * */
	public void finishRefresh() {
		// Does nothing when already idle. Otherwise it scrolls the header from its current margin
		// back to -60.
		if (mRefreshState != TAP_TO_REFRESH) {
			mRefreshState = TAP_TO_REFRESH;
			LayoutParams lp = (LayoutParams) refreshView
					.getLayoutParams();
			int i = lp.topMargin;
			scroller.startScroll(0, i, 0, refreshTargetTop - i);
			invalidate();
		}

	}
	
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		final int action = ev.getAction();
		int y = (int) ev.getRawY(); //记录Y的值
		switch (action) {
		
		// A down event always records the start position again, and onTouchEvent depends on it if
		// it takes over the gesture.
		case MotionEvent.ACTION_DOWN: //按下屏幕
			isRecord = false;
			if (!isRecord) {
				isRecord = true;
				Log.i("test","onInterceptTouchEvent : "+y);
				lastY = y;
			}
			break;
		case MotionEvent.ACTION_CANCEL: //取消
			Log.i("test", "onInterceptTouchEvent ACTION_CANCEL ");
			break;
		case MotionEvent.ACTION_UP: //抬起
			Log.i("test", "onInterceptTouchEvent ACTION_UP ");
			isRecord = false;
			break;
			
		case MotionEvent.ACTION_MOVE:
			// The difference is measured from the down position, because lastY is not updated
			// here. Returning true sends the rest of the gesture to onTouchEvent.
			int m = y - lastY;
			if (canScroll(m)) {
				return true;
			}
			break;

		}
		return false;
	}
	
	
	/**
	 * While refreshing, every move is intercepted. Otherwise only the child at index 1 is checked,
	 * since index 0 is the header. A ListView counts as at its top, in either direction, when its
	 * first row is within 3 pixels of the list padding and position 0 is first visible; it must
	 * have at least one row laid out. A ScrollView must be at scroll 0 with a downward move, which
	 * also sets nowpull.
	 */
	private boolean canScroll(int diff) {
		boolean flag = false;
		if (mRefreshState != REFRESHING) {
			View child = null;
			if (getChildCount() > 1) {
				child = getChildAt(1);
				//如果布局中第子控件为ListView
				if (child instanceof ListView) {
					int top = ((ListView) child).getChildAt(0).getTop();
					int pad = ((ListView) child).getListPaddingTop();
					//如果ListView第一个子控件与顶部无间隙并且当前第一个可见项的位置索引为0时，Flag才为true
					if ((Math.abs(top - pad) < 3)
							&& ((ListView) child).getFirstVisiblePosition() == 0) {
						flag = true;
					} else {
						flag = false;
					}
				}
				//如果布局中第子控件为ScrollView
				else if (child instanceof ScrollView) {
					//ScrollView滚动到顶部并且向下滑动时Flag为true,否则为false
					Log.i("test","onInterceptTouchEvent  diff : "+diff);
					if (((ScrollView) child).getScrollY() == 0 && diff > 0) {
						Log.i("test","onInterceptTouchEvent  scrollY : "+((ScrollView) child).getScrollY());
						nowpull = 0;
						flag = true;
					} else {
						flag = false;
					}
				}
			}
		}
		else{
			flag = true;
		}
		return flag;
	}

	
	
	
}
