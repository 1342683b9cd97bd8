package com.dravovel.hfyt.choiceness;

import android.content.Context;
import android.util.AttributeSet;

import com.dravovel.hfyt.view.ListViewNoScroll;

/**
 * 精选分类条目里的列表，完整显示所有行(见 ListViewNoScroll)
 */
public class NewListView extends ListViewNoScroll {

	public NewListView(Context context) {
		super(context);
	}

	public NewListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
