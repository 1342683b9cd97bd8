package com.dravovel.hfyt.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的容器：包住一个GridView/ListView/ScrollView，
 * 内容在顶部时下拉、在底部时上拉，松开后回调 onHeaderRefresh / onFooterRefresh，
 * 页面加载完调用 onHeaderRefreshComplete / onFooterRefreshComplete 收起。
 */
public class PullToRefreshView extends LinearLayout {
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private View mHeaderView;
	private TextView mHeaderText;
	private TextView mHeaderUpdateText;
	private ProgressBar mHeaderProgress;
	private View mFooterView;
	private TextView mFooterText;
	private ProgressBar mFooterProgress;
	private View mContentView;
	private int mHeaderHeight;
	private int mFooterHeight;
	private int mTouchSlop;
	private int mLastMotionY;
	private int mPullState = PULL_NONE;
	private boolean mHeaderRefreshing = false;
	private boolean mFooterRefreshing = false;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		float density = getResources().getDisplayMetrics().density;
		mHeaderHeight = (int) (60 * density);
		mFooterHeight = (int) (60 * density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		LinearLayout header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context);
		mHeaderProgress.setVisibility(View.GONE);
		header.addView(mHeaderProgress, new LayoutParams((int) (24 * density), (int) (24 * density)));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER);
		mHeaderText = new TextView(context);
		mHeaderText.setText("下拉刷新");
		texts.addView(mHeaderText);
		mHeaderUpdateText = new TextView(context);
		mHeaderUpdateText.setVisibility(View.GONE);
		texts.addView(mHeaderUpdateText);
		header.addView(texts);
		mHeaderView = header;
		LayoutParams headerLp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		headerLp.topMargin = -mHeaderHeight;
		addView(mHeaderView, 0, headerLp);

		LinearLayout footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER);
		mFooterProgress = new ProgressBar(context);
		mFooterProgress.setVisibility(View.GONE);
		footer.addView(mFooterProgress, new LayoutParams((int) (24 * density), (int) (24 * density)));
		mFooterText = new TextView(context);
		mFooterText.setText("上拉加载更多");
		footer.addView(mFooterText);
		mFooterView = footer;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 布局里的子控件在头部之后，第一个即为内容
		if (getChildCount() > 1) {
			mContentView = getChildAt(1);
		}
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
		lp.topMargin = topMargin;
		mHeaderView.setLayoutParams(lp);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isRefreshViewScroll(y - mLastMotionY)) {
				return true;
			}
			break;
		}
		return false;
	}

	private boolean isRefreshViewScroll(int deltaY) {
		if (mHeaderRefreshing || mFooterRefreshing || mContentView == null || Math.abs(deltaY) < mTouchSlop) {
			return false;
		}
		if (deltaY > 0 && mOnHeaderRefreshListener != null && !mContentView.canScrollVertically(-1)) {
			mPullState = PULL_DOWN;
			return true;
		}
		if (deltaY < 0 && mOnFooterRefreshListener != null && !mContentView.canScrollVertically(1)) {
			mPullState = PULL_UP;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			mLastMotionY = y;
			if (mPullState == PULL_DOWN) {
				int top = Math.max(-mHeaderHeight, (int) (getHeaderTopMargin() + deltaY * 0.3f));
				setHeaderTopMargin(top);
				mHeaderText.setText(top >= 0 ? "松开刷新" : "下拉刷新");
			} else if (mPullState == PULL_UP) {
				int top = Math.min(-mHeaderHeight, (int) (getHeaderTopMargin() + deltaY * 0.3f));
				setHeaderTopMargin(top);
				mFooterText.setText(Math.abs(top) >= mHeaderHeight + mFooterHeight ? "松开加载" : "上拉加载更多");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int top = getHeaderTopMargin();
			if (mPullState == PULL_DOWN && top >= 0) {
				headerRefreshing();
			} else if (mPullState == PULL_UP && Math.abs(top) >= mHeaderHeight + mFooterHeight) {
				footerRefreshing();
			} else {
				setHeaderTopMargin(-mHeaderHeight);
			}
			mPullState = PULL_NONE;
			break;
		}
		return true;
	}

	private void headerRefreshing() {
		mHeaderRefreshing = true;
		setHeaderTopMargin(0);
		mHeaderText.setText("正在刷新...");
		mHeaderProgress.setVisibility(View.VISIBLE);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterRefreshing = true;
		setHeaderTopMargin(-(mHeaderHeight + mFooterHeight));
		mFooterText.setText("正在加载...");
		mFooterProgress.setVisibility(View.VISIBLE);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/** 刷新完成，lastUpdated不为空时显示为最近更新时间 */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		if (TextUtils.isEmpty(lastUpdated)) {
			mHeaderUpdateText.setVisibility(View.GONE);
		} else {
			mHeaderUpdateText.setText("最近更新:" + lastUpdated);
			mHeaderUpdateText.setVisibility(View.VISIBLE);
		}
		onHeaderRefreshComplete();
	}

	public void onHeaderRefreshComplete() {
		mHeaderRefreshing = false;
		mHeaderText.setText("下拉刷新");
		mHeaderProgress.setVisibility(View.GONE);
		setHeaderTopMargin(-mHeaderHeight);
	}

	public void onFooterRefreshComplete() {
		mFooterRefreshing = false;
		mFooterText.setText("上拉加载更多");
		mFooterProgress.setVisibility(View.GONE);
		setHeaderTopMargin(-mHeaderHeight);
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	/** 列表触摸事件转给页面 */
	public interface GridViewHandleEvent {
		void handleTouchEvent(MotionEvent ev);
	}
}
