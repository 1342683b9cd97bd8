package com.dravovel.hfyt.partners;

import android.content.Context;
import android.util.AttributeSet;

import com.dravovel.hfyt.view.MyGridView;

/**
 * 合作伙伴页的宫格，完整显示所有行(见 MyGridView)
 */
public class PartnertGridView extends MyGridView {

	public PartnertGridView(Context context) {
		super(context);
	}

	public PartnertGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
