package com.dravovel.hfyt.loadimg.imagecache;

import android.content.Context;
import android.widget.ImageView;

import com.dravovel.hfyt.LoaderImage.ImageLoader;
import com.dravovel.hfyt.loadimg.FileManager;

import java.io.File;

/**
 * 图片缓存：内存缓存 + FileManager 目录下的文件缓存（该目录不可写时用应用缓存目录）
 */
public class ImageCache {

	private static ImageCache instance;

	private ImageLoader loader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
	private File diskDir;

	private ImageCache(Context context) {
		File dir = new File(FileManager.getSaveFilePath());
		if (!(dir.isDirectory() || dir.mkdirs()) || !dir.canWrite()) {
			dir = ImageLoader.getCacheDir(context);
		}
		diskDir = dir;
	}

	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCache(context);
		}
		return instance;
	}

	/** 先显示默认图 defaultResId，再异步显示 url 的图片 */
	public void displayImage(ImageView imageView, String url, int defaultResId) {
		imageView.setImageResource(defaultResId);
		loader.displayImage(url, imageView, diskDir, null, 0);
	}
}
