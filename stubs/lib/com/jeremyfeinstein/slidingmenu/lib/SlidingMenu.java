/*
 * Replacement for SlidingMenu's SlidingMenu (the library is not served): a RelativeLayout whose first child is
 * the content, the second the menu and the third the secondary menu; the menus start hidden, showMenu() shows
 * the menu (drawn over the content, which comes before it) and showContent() hides both menus again.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {

	public SlidingMenu(Context context) {
		super(context);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (indexOfChild(child) > 0) {
			child.setVisibility(View.GONE);
		}
	}

	public boolean isMenuShowing() {
		return isShowing(1);
	}

	public boolean isSecondaryMenuShowing() {
		return isShowing(2);
	}

	public void showMenu() {
		setShowing(2, false);
		setShowing(1, true);
	}

	public void showContent() {
		setShowing(1, false);
		setShowing(2, false);
	}

	private boolean isShowing(int index) {
		View menu = getChildAt(index);
		return menu != null && menu.getVisibility() == View.VISIBLE;
	}

	private void setShowing(int index, boolean showing) {
		View menu = getChildAt(index);
		if (menu != null) {
			menu.setVisibility(showing ? View.VISIBLE : View.GONE);
		}
	}
}
