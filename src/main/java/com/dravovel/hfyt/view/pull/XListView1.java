package com.dravovel.hfyt.view.pull;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新、上拉加载更多的ListView(新版页面用)，同 XListView
 */
public class XListView1 extends XListView {

	public XListView1(Context context) {
		super(context);
	}

	public XListView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
