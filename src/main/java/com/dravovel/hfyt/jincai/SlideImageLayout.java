package com.dravovel.hfyt.jincai;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravovel.hfyt.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 广告条各页的图片和底部圆点的生成
 */
public class SlideImageLayout {
	private final Context context;
	private ImageView[] imageViews;

	public SlideImageLayout(Context context) {
		this.context = context;
	}

	/** 准备size个圆点 */
	public void setCircleImageLayout(int size) {
		imageViews = new ImageView[size];
	}

	/** 一页广告：铺满的图片，从url加载 */
	public View getSlideImageLayout2(String url) {
		LinearLayout layout = new LinearLayout(context);
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		layout.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		loader.displayImage(url, imageView);
		return layout;
	}

	/** 第index个圆点，第一个为选中 */
	public ImageView getCircleImageLayout(int index) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setBackgroundResource(index == 0 ? R.drawable.dot_selected : R.drawable.dot_none);
		imageViews[index] = imageView;
		return imageView;
	}

	/** 把圆点放进一个带左右间距的布局 */
	public View getLinearLayout(ImageView view, int width, int height) {
		LinearLayout layout = new LinearLayout(context);
		layout.setPadding(10, 0, 10, 0);
		layout.addView(view, new LinearLayout.LayoutParams(width, height));
		return layout;
	}
}
