package com.dravovel.hfyt.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dravovel.hfyt.LoaderImage.ImageLoader;

/**
 * 播放页圆形头像加载：先显示默认图，再显示裁成圆形的网络图片
 */
public class ImgLoader_MP {

	private static ImgLoader_MP instance;

	private ImageLoader loader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);

	public static synchronized ImgLoader_MP getInstance(Context context) {
		if (instance == null) {
			instance = new ImgLoader_MP();
		}
		return instance;
	}

	public void addTask(String url, ImageView imageView, Bitmap defaultBitmap, int radius) {
		loader.loadImage(url, imageView, true, defaultBitmap, radius);
	}
}
