package com.dravovel.hfyt.player;

import android.content.Context;
import android.util.AttributeSet;

import com.dravovel.hfyt.view.ListViewNoScroll;

/**
 * 嵌在ScrollView里的列表，完整显示所有行(见 ListViewNoScroll)
 */
public class ListViewForScrollView extends ListViewNoScroll {

	public ListViewForScrollView(Context context) {
		super(context);
	}

	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
