package com.dravovel.hfyt.player;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dravovel.hfyt.LoaderImage.ImageLoader;

/**
 * 评论头像异步加载：先显示默认图，再显示裁成圆形的网络图片
 */
public class AsyncImageLoader {

	private ImageLoader loader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);

	public void showImageAsyn(ImageView imageView, String url, Bitmap defaultBitmap, int radius) {
		loader.loadImage(url, imageView, true, defaultBitmap, radius);
	}
}
