package com.dravovel.hfyt.tabmenu;

import android.content.Context;

import com.dravovel.hfyt.jincai.SlideImageLayout;

/**
 * 栏目页广告条的图片和圆点生成(见 SlideImageLayout)
 */
public class TabMenuSlideImageLayout extends SlideImageLayout {

	public TabMenuSlideImageLayout(Context context) {
		super(context);
	}
}
