package hfyt.hzlh.com.ptrlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 下拉刷新容器：头部在内容上方，内容在顶部时下拉带出头部，
 * 拉过刷新线松开(或设为下拉即刷新时拉过刷新线)即调用 PtrHandler.onRefreshBegin，
 * 页面加载完调用 refreshComplete 收起头部。
 */
public class PtrFrameLayout extends ViewGroup {
	public static final byte PTR_STATUS_INIT = 1;
	public static final byte PTR_STATUS_PREPARE = 2;
	public static final byte PTR_STATUS_LOADING = 3;
	public static final byte PTR_STATUS_COMPLETE = 4;
	private static final int FRAME_DELAY = 16;

	private View mHeaderView;
	private View mContent;
	private PtrHandler mPtrHandler;
	private float mResistance = 1.7f;
	private float mRatioOfHeaderHeightToRefresh = 1.2f;
	private int mDurationToClose = 200;
	private int mDurationToCloseHeader = 1000;
	private boolean mPullToRefresh = false;
	private boolean mKeepHeaderWhenRefresh = true;
	private boolean mDisableWhenHorizontalMove = false;
	private byte mStatus = PTR_STATUS_INIT;
	private int mHeaderHeight;
	private int mCurrentPos = 0;
	private int mTouchSlop;
	private float mDownX, mDownY, mLastY;
	private boolean mUnderTouch = false;
	private boolean mPreventForHorizontal = false;
	private boolean mMovedContent = false;
	private boolean mAutoRefreshPending = false;
	private final Scroller mScroller;
	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				setPos(mScroller.getCurrY());
			}
			if (!mScroller.isFinished()) {
				postDelayed(this, FRAME_DELAY);
			}
		}
	};

	public PtrFrameLayout(Context context) {
		this(context, null);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	protected void setHeaderView(View header) {
		if (mHeaderView != null) {
			removeView(mHeaderView);
		}
		mHeaderView = header;
		if (header.getLayoutParams() == null) {
			header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		addView(header);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) != mHeaderView) {
				mContent = getChildAt(i);
			}
		}
		if (mHeaderView != null) {
			mHeaderView.bringToFront();
		}
	}

	public void setPtrHandler(PtrHandler ptrHandler) {
		mPtrHandler = ptrHandler;
	}

	/** 下拉阻力，越大越难拉 */
	public void setResistance(float resistance) {
		mResistance = resistance;
	}

	/** 下拉距离达到头部高度的这个倍数即可刷新 */
	public void setRatioOfHeaderHeightToRefresh(float ratio) {
		mRatioOfHeaderHeightToRefresh = ratio;
	}

	/** 未到刷新线松开时回弹的时间 */
	public void setDurationToClose(int duration) {
		mDurationToClose = duration;
	}

	/** 刷新完成后收起头部的时间 */
	public void setDurationToCloseHeader(int duration) {
		mDurationToCloseHeader = duration;
	}

	/** true: 下拉到刷新线立即刷新；false: 松开才刷新 */
	public void setPullToRefresh(boolean pullToRefresh) {
		mPullToRefresh = pullToRefresh;
	}

	/** 刷新时是否保持头部显示 */
	public void setKeepHeaderWhenRefresh(boolean keepOrNot) {
		mKeepHeaderWhenRefresh = keepOrNot;
	}

	/** 横向滑动时不下拉(留给里面的横向控件) */
	public void disableWhenHorizontalMove(boolean disable) {
		mDisableWhenHorizontalMove = disable;
	}

	protected int getOffsetToRefresh() {
		return (int) (mHeaderHeight * mRatioOfHeaderHeightToRefresh);
	}

	protected boolean isPullToRefresh() {
		return mPullToRefresh;
	}

	/** 状态或下拉位置变化，子类据此更新头部显示 */
	protected void onUIStatusChange(byte status, boolean overRefreshLine) {
	}

	/** 显示头部的正在刷新状态；数据由页面自己去加载 */
	public void autoRefresh() {
		mStatus = PTR_STATUS_LOADING;
		onUIStatusChange(mStatus, true);
		if (mHeaderHeight > 0) {
			scrollToPos(mHeaderHeight, mDurationToClose);
		} else {
			mAutoRefreshPending = true;
		}
	}

	public void refreshComplete() {
		if (mStatus != PTR_STATUS_LOADING) {
			return;
		}
		mStatus = PTR_STATUS_COMPLETE;
		mAutoRefreshPending = false;
		onUIStatusChange(mStatus, false);
		if (!mUnderTouch || mCurrentPos == 0) {
			scrollToPos(0, mDurationToCloseHeader);
		}
	}

	private void performRefresh() {
		mStatus = PTR_STATUS_LOADING;
		onUIStatusChange(mStatus, true);
		if (mPtrHandler != null) {
			mPtrHandler.onRefreshBegin(this);
		}
	}

	private void scrollToPos(int to, int duration) {
		removeCallbacks(mScrollRunnable);
		mScroller.forceFinished(true);
		if (to == mCurrentPos) {
			setPos(to);
			return;
		}
		mScroller.startScroll(0, mCurrentPos, 0, to - mCurrentPos, Math.max(duration, 1));
		postDelayed(mScrollRunnable, FRAME_DELAY);
	}

	private void setPos(int to) {
		to = Math.max(0, to);
		int change = to - mCurrentPos;
		mCurrentPos = to;
		if (change != 0) {
			if (mHeaderView != null) {
				mHeaderView.offsetTopAndBottom(change);
			}
			if (mContent != null) {
				mContent.offsetTopAndBottom(change);
			}
			invalidate();
		}
		if (mStatus == PTR_STATUS_INIT && to > 0) {
			mStatus = PTR_STATUS_PREPARE;
		}
		if (mStatus == PTR_STATUS_PREPARE && mUnderTouch && mPullToRefresh && to >= getOffsetToRefresh()) {
			performRefresh();
		}
		if (to == 0 && (mStatus == PTR_STATUS_PREPARE || mStatus == PTR_STATUS_COMPLETE)) {
			mStatus = PTR_STATUS_INIT;
		}
		onUIStatusChange(mStatus, to >= getOffsetToRefresh());
	}

	private void onRelease() {
		if (mStatus == PTR_STATUS_PREPARE && mCurrentPos >= getOffsetToRefresh()) {
			performRefresh();
		}
		if (mStatus == PTR_STATUS_LOADING) {
			if (!mKeepHeaderWhenRefresh) {
				scrollToPos(0, mDurationToCloseHeader);
			} else if (mCurrentPos > mHeaderHeight) {
				scrollToPos(mHeaderHeight, mDurationToClose);
			}
		} else if (mStatus == PTR_STATUS_COMPLETE) {
			scrollToPos(0, mDurationToCloseHeader);
		} else {
			scrollToPos(0, mDurationToClose);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		if (!isEnabled() || mContent == null || mHeaderView == null) {
			return super.dispatchTouchEvent(e);
		}
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mUnderTouch = true;
			mPreventForHorizontal = false;
			mMovedContent = false;
			mDownX = e.getX();
			mDownY = e.getY();
			mLastY = e.getY();
			if (!mScroller.isFinished()) {
				removeCallbacks(mScrollRunnable);
				mScroller.forceFinished(true);
			}
			super.dispatchTouchEvent(e);
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = e.getY() - mLastY;
			mLastY = e.getY();
			float dx = Math.abs(e.getX() - mDownX);
			if (mDisableWhenHorizontalMove && !mPreventForHorizontal && mCurrentPos == 0
					&& dx > mTouchSlop && dx > Math.abs(e.getY() - mDownY)) {
				mPreventForHorizontal = true;
			}
			if (mPreventForHorizontal || (!mMovedContent && Math.abs(e.getY() - mDownY) < mTouchSlop)) {
				return super.dispatchTouchEvent(e);
			}
			boolean moveDown = dy > 0;
			boolean canMoveUp = mCurrentPos > 0;
			if (moveDown && !canMoveUp && mPtrHandler != null
					&& !mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView)) {
				return super.dispatchTouchEvent(e);
			}
			if ((!moveDown && canMoveUp) || moveDown) {
				if (!mMovedContent) {
					// 开始下拉，取消子控件的点击
					mMovedContent = true;
					MotionEvent cancel = MotionEvent.obtain(e);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				setPos(mCurrentPos + (int) (dy / mResistance));
				return true;
			}
			return super.dispatchTouchEvent(e);
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mUnderTouch = false;
			if (mCurrentPos > 0) {
				onRelease();
				if (mMovedContent) {
					return true;
				}
			}
			return super.dispatchTouchEvent(e);
		}
		return super.dispatchTouchEvent(e);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mHeaderHeight = mHeaderView.getMeasuredHeight();
		}
		if (mContent != null) {
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		if (mHeaderView != null) {
			int headerTop = top + mCurrentPos - mHeaderHeight;
			mHeaderView.layout(left, headerTop, left + mHeaderView.getMeasuredWidth(), headerTop + mHeaderHeight);
		}
		if (mContent != null) {
			int contentTop = top + mCurrentPos;
			mContent.layout(left, contentTop, left + mContent.getMeasuredWidth(), contentTop + mContent.getMeasuredHeight());
		}
		if (mAutoRefreshPending && mHeaderHeight > 0) {
			mAutoRefreshPending = false;
			scrollToPos(mHeaderHeight, mDurationToClose);
		}
	}
}
