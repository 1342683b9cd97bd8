package com.dravovel.hfyt.loadimg;

import android.graphics.Bitmap;
import android.os.Handler;

import com.dravovel.hfyt.LoaderImage.ImageLoader;
import com.dravovel.hfyt.playpage.MPlayMainActivity;
import com.dravovel.hfyt.playpage.PlayView;

/**
 * 播放页节目图：显示到转盘（PlayView），并作为模糊背景（MPlayMainActivity.bgBitmap，消息 801）
 */
public class ImageLoader2 {

	/** 播放页 Handler 设置背景的消息 */
	private static final int MSG_SET_BG = 801;

	private static ImageLoader2 instance;

	private ImageLoader loader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
	private Handler handler;
	/** 最后请求的图片，较早的请求晚到时不显示 */
	private String lastUrl;

	public static synchronized ImageLoader2 getInstance(MPlayMainActivity activity, Handler handler) {
		if (instance == null) {
			instance = new ImageLoader2();
		}
		instance.handler = handler;
		return instance;
	}

	public void addTask(MPlayMainActivity activity, String url, final PlayView playView) {
		lastUrl = url;
		loader.loadBitmap(url, ImageLoader.getCacheDir(activity), new ImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(String path, Bitmap bitmap) {
				if (!path.equals(lastUrl)) {
					return;
				}
				playView.setImageBitmap(bitmap);
				MPlayMainActivity.bgBitmap = bitmap;
				if (handler != null) {
					handler.sendEmptyMessage(MSG_SET_BG);
				}
			}
		});
	}
}
