package com.dravovel.hfyt.player;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 按所有行的高度设置列表高度，使其在ScrollView中完整显示
 */
public class Utility {

	public static void setListViewHeightBasedOnChildren(ListViewForScrollView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}
}
