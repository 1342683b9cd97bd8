package com.dravovel.hfyt.jincai;

import android.content.Context;
import android.util.AttributeSet;

import com.dravovel.hfyt.tabmenu.TabMenuListView;

/**
 * 按页面算好的高度(setCurheight)显示的列表(见 TabMenuListView)
 */
public class MyListView extends TabMenuListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
