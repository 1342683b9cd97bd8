package com.dravovel.hfyt.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 网络图片加载（内存缓存 + 应用缓存目录下的文件缓存），由 LoaderImage.ImageLoader 完成
 */
public class ImageLoader {

	private static ImageLoader instance;

	private Context context;
	private com.dravovel.hfyt.LoaderImage.ImageLoader loader;

	protected ImageLoader(Context context) {
		setContext(context);
		loader = com.dravovel.hfyt.LoaderImage.ImageLoader.getInstance(3,
				com.dravovel.hfyt.LoaderImage.ImageLoader.Type.LIFO);
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		instance.setContext(context);
		return instance;
	}

	/** 文件缓存放在该应用的缓存目录 */
	protected void setContext(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** 异步加载 url 到 imageView */
	public void addTask(String url, ImageView imageView) {
		loader.loadImage(url, imageView, true, null, 0);
	}

	/** 同 addTask（列表图标用） */
	public void addTasks(String url, ImageView imageView) {
		addTask(url, imageView);
	}

	/** 同步取图片（在后台线程调用） */
	public Bitmap getBitmap(String url) {
		return loader.getBitmap(url, com.dravovel.hfyt.LoaderImage.ImageLoader.getCacheDir(context));
	}
}
