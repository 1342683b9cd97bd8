package com.dravovel.hfyt.classify;

import android.content.Context;
import android.util.AttributeSet;

import com.dravovel.hfyt.view.ListViewNoScroll;

/**
 * 分类页并排的两列列表，嵌在ScrollView里完整显示所有行(见 ListViewNoScroll)
 */
public class ClassifyListView extends ListViewNoScroll {

	public ClassifyListView(Context context) {
		super(context);
	}

	public ClassifyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
