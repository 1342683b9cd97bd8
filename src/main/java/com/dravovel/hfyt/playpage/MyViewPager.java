package com.dravovel.hfyt.playpage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * 播放页的左右翻页：在进度条、音量条上横向拖动时不翻页，留给拖动条
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v instanceof SeekBar) {
			return true;
		}
		return super.canScroll(v, checkV, dx, x, y);
	}
}
