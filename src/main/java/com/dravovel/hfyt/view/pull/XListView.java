package com.dravovel.hfyt.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravovel.hfyt.R;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 第0行固定是下拉头部(所以页面的行号要减1)；在顶部下拉超过刷新高度后松开调用onRefresh，
 * 在底部上拉超过刷新高度后松开(或点底部"查看更多")调用onLoadMore。
 */
public class XListView extends ListView {
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListener;
	private int mListenerId;
	private ListViewHandleEvent mHandleEvent;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = false;
	private boolean mNoreset = false;
	private boolean mRefreshing = false;
	private boolean mLoading = false;
	private float mLastY = -1;
	private float mPullUp = 0;
	private int mRefreshHeight;

	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mFooterText;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);

		LinearLayout header = new LinearLayout(context);
		header.setGravity(Gravity.BOTTOM);
		mHeaderContent = LayoutInflater.from(context).inflate(R.layout.head, null);
		mHeaderArrow = (ImageView) mHeaderContent.findViewById(R.id.head_arrowImageView);
		mHeaderProgress = (ProgressBar) mHeaderContent.findViewById(R.id.head_progressBar);
		mHeaderHint = (TextView) mHeaderContent.findViewById(R.id.head_tipsTextView);
		header.addView(mHeaderContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setText("查看更多");
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(mFooterText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addFooterView(footer, null, false);
		setHeaderHeight(0);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterText.getLayoutParams();
		lp.height = enable ? mRefreshHeight : 0;
		mFooterText.setLayoutParams(lp);
		mFooterText.setText("查看更多");
	}

	/** 设置刷新/加载回调，id原样回传给回调 */
	public void setXListViewListener(IXListViewListener listener, int id) {
		mListener = listener;
		mListenerId = id;
	}

	/** 设置触摸事件的观察者 */
	public void setLVHE(ListViewHandleEvent handleEvent) {
		mHandleEvent = handleEvent;
	}

	/** true: 刷新/加载后头部、底部保持"正在加载"，不自动收起，页面加载完后调用stopRefresh/stopLoadMore */
	public void setNoreset(boolean noreset) {
		mNoreset = noreset;
	}

	/** 收起下拉头部，可以再次下拉刷新 */
	public void stopRefresh() {
		mRefreshing = false;
		setHeaderHeight(0);
		updateHeaderHint();
	}

	/** 底部恢复"查看更多"，可以再次加载 */
	public void stopLoadMore() {
		mLoading = false;
		mFooterText.setText("查看更多");
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void updateHeaderHint() {
		mHeaderArrow.setVisibility(mRefreshing ? View.GONE : View.VISIBLE);
		mHeaderProgress.setVisibility(mRefreshing ? View.VISIBLE : View.GONE);
		if (mRefreshing) {
			mHeaderHint.setText("正在刷新...");
		} else if (getHeaderHeight() >= mRefreshHeight) {
			mHeaderHint.setText("松开刷新");
		} else {
			mHeaderHint.setText("下拉刷新");
		}
	}

	private void startRefresh() {
		mRefreshing = true;
		setHeaderHeight(mRefreshHeight);
		updateHeaderHint();
		if (mListener != null) {
			mListener.onRefresh(mListenerId);
		}
		if (!mNoreset) {
			stopRefresh();
		}
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mLoading) {
			return;
		}
		mLoading = true;
		mFooterText.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore(mListenerId);
		}
		if (!mNoreset) {
			stopLoadMore();
		}
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	private boolean atBottom() {
		return getLastVisiblePosition() == getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mHandleEvent != null) {
			mHandleEvent.handleTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY < 0) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && !mRefreshing && atTop() && (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
				updateHeaderHint();
				setSelection(0);
				return true;
			}
			if (mEnablePullLoad && !mLoading && atBottom() && (mPullUp > 0 || deltaY < 0)) {
				mPullUp = Math.max(0, mPullUp - deltaY / OFFSET_RADIO);
				mFooterText.setText(mPullUp >= mRefreshHeight ? "松开载入更多" : "查看更多");
			}
			break;
		default:
			mLastY = -1;
			if (getHeaderHeight() > 0 && !mRefreshing) {
				if (mEnablePullRefresh && getHeaderHeight() >= mRefreshHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
					updateHeaderHint();
				}
			}
			if (mPullUp >= mRefreshHeight) {
				startLoadMore();
			} else if (!mLoading && mEnablePullLoad) {
				mFooterText.setText("查看更多");
			}
			mPullUp = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** 刷新、加载更多回调，id为setXListViewListener时传入的值 */
	public interface IXListViewListener {
		void onRefresh(int id);

		void onLoadMore(int id);
	}

	/** 列表触摸事件转给页面(页面用来区分点击与滑动) */
	public interface ListViewHandleEvent {
		void handleTouchEvent(MotionEvent event);
	}
}
