package com.dravovel.hfyt.choiceness;

import android.content.Context;
import android.util.AttributeSet;

import com.dravovel.hfyt.favorite.FavoriteDragListView;

/**
 * 编辑分类列表：拖动排序我的分类(拖动方式见 FavoriteDragListView)，锁定时不能拖动
 */
public class EditClassifyDragListView extends FavoriteDragListView {
	private boolean isLock;

	public EditClassifyDragListView(Context context) {
		super(context);
	}

	public EditClassifyDragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLock(boolean isLock) {
		this.isLock = isLock;
	}

	@Override
	public void itemTouch() {
		if (!isLock) {
			super.itemTouch();
		}
	}

	@Override
	protected void moveItem(int from, int to) {
		((EditClassifyAdapter) getAdapter()).update(from, to);
	}
}
