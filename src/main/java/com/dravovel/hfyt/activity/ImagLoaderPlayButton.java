package com.dravovel.hfyt.activity;

import android.content.Context;
import android.widget.ImageView;

import com.dravovel.hfyt.LoaderImage.ImageLoader;

/**
 * 底部播放条的圆形封面加载
 */
public class ImagLoaderPlayButton {

	private static ImagLoaderPlayButton instance;

	private ImageLoader loader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);

	public static synchronized ImagLoaderPlayButton getInstance(Context context) {
		if (instance == null) {
			instance = new ImagLoaderPlayButton();
		}
		return instance;
	}

	public void addTask(String url, ImageView imageView, int radius) {
		loader.loadImage(url, imageView, true, null, radius);
	}
}
