/*
 * Horizontal scroller for a row of columns that shows or hides left and right arrow images as the
 * scroll offset changes. Until setParam has supplied the activity, screen width, the three layouts
 * and both arrows as non-null values, scroll changes leave the arrows untouched.
 */
package com.dravovel.hfyt.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.dravovel.hfyt.util.Util;

public class ColumnHorizontalScrollView extends HorizontalScrollView {
	private int ad_height;
	private Activity activity;
	private View rl_layout = null;
	private View ll_layout = null;
	private View ll_add_layout = null;

	private ImageView left_img = null;
	private ImageView right_img = null;
	private float xDistance, yDistance, xLast, yLast;
	private int screenWidth;

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	public ColumnHorizontalScrollView(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {
		
		ad_height = Util.dip2px(context, 122);
	}

	public void setParam(Activity activity, int screenWidth, View rl_layout, View ll_layout, View ll_add_layout,
			ImageView left_img, ImageView r_img) {
		this.activity = activity;
		this.screenWidth = screenWidth;
		this.rl_layout = rl_layout;
		this.ll_layout = ll_layout;
		this.ll_add_layout = ll_add_layout;
		this.left_img = left_img;
		this.right_img = r_img;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (activity == null || rl_layout == null || ll_layout == null || ll_add_layout == null || left_img == null
				|| right_img == null) {

			return;
		}

		// 左右箭头按滚动位置显示或隐藏
		if (ll_layout.getWidth() <= screenWidth) {
			// A row no wider than the screen cannot scroll, so both arrows are hidden.
			left_img.setVisibility(View.GONE);
			right_img.setVisibility(View.GONE);

		} else if (l == 0) {
			// At offset zero the row is at its start, so only the right arrow shows.
			left_img.setVisibility(View.GONE);
			right_img.setVisibility(View.VISIBLE);
		} else if ((ll_layout.getWidth() - l + ll_add_layout.getWidth() + rl_layout.getLeft()) == screenWidth) {
			left_img.setVisibility(View.VISIBLE);
			right_img.setVisibility(View.GONE);
		} else {
			left_img.setVisibility(View.VISIBLE);
			right_img.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}
}
