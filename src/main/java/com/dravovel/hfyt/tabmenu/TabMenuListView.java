/*
 * A ListView whose measured height is always curheight, as set by
 * TabMenuFragment.setListViewHeightBasedOnChildren, so the list lays out at that fixed height.
 * Until it is set, the height is 0.
 */
package com.dravovel.hfyt.tabmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 重新测量ListView的高度
 */
public class TabMenuListView extends ListView {
	private int curheight = 0;

	public TabMenuListView(Context context) {
		super(context);
	}

	public TabMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TabMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getCurheight() {
		return curheight;
	}

	public void setCurheight(int curheight) {
		this.curheight = curheight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Replaces the parent's height spec with EXACTLY curheight, so whatever the parent's
		// height constraint, the list is measured at exactly curheight.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(
				curheight, View.MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
