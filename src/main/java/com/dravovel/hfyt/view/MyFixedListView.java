package com.dravovel.hfyt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 播放页评论列表：带头部(播放信息)和底部(加载更多)的普通ListView
 */
public class MyFixedListView extends ListView {

	public MyFixedListView(Context context) {
		super(context);
	}

	public MyFixedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
