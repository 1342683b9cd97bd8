package hfyt.hzlh.com.ptrlib;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;

/**
 * 带经典头部(提示文字加动画图标)的下拉刷新容器
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {
	private TextView mTitleTextView;
	private ImageView mAnimationView;

	public PtrClassicFrameLayout(Context context) {
		super(context);
		initViews(context);
	}

	public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		View header = LayoutInflater.from(context).inflate(R.layout.cube_ptr_classic_default_header, this, false);
		mTitleTextView = (TextView) header.findViewById(R.id.ptr_classic_header_rotate_view_header_title);
		mAnimationView = (ImageView) header.findViewById(R.id.ptr_classic_header_rotate_animation);
		setHeaderView(header);
		onUIStatusChange(PTR_STATUS_INIT, false);
	}

	@Override
	protected void onUIStatusChange(byte status, boolean overRefreshLine) {
		Drawable drawable = mAnimationView.getBackground();
		AnimationDrawable animation = drawable instanceof AnimationDrawable ? (AnimationDrawable) drawable : null;
		if (status == PTR_STATUS_LOADING) {
			mTitleTextView.setText(R.string.cube_ptr_refreshing);
			if (animation != null && !animation.isRunning()) {
				animation.start();
			}
			return;
		}
		if (animation != null && animation.isRunning()) {
			animation.stop();
		}
		if (status == PTR_STATUS_COMPLETE) {
			mTitleTextView.setText(R.string.cube_ptr_refresh_complete);
		} else if (overRefreshLine && !isPullToRefresh()) {
			mTitleTextView.setText(R.string.cube_ptr_release_to_refresh);
		} else if (isPullToRefresh()) {
			mTitleTextView.setText(R.string.cube_ptr_pull_down_to_refresh);
		} else {
			mTitleTextView.setText(R.string.cube_ptr_pull_down);
		}
	}
}
