package com.dravovel.hfyt.LoaderImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.dravovel.hfyt.player.MD5Util;
import com.dravovel.hfyt.playpage.PlayViewUtil;
import com.dravovel.hfyt.util.StringUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：内存缓存（LruCache）+ 文件缓存，线程池按 FIFO/LIFO 顺序取任务，结果在主线程显示
 */
public class ImageLoader {

	public enum Type {
		FIFO, LIFO
	}

	/** 图片取到后在主线程回调 */
	public interface ImageCallback {
		void imageLoaded(String path, Bitmap bitmap);
	}

	private static ImageLoader mInstance;

	private LruCache<String, Bitmap> mLruCache;
	private ExecutorService mThreadPool;
	private LinkedList<Runnable> mTaskQueue = new LinkedList<Runnable>();
	private Type mType;
	private Handler mUIHandler = new Handler(Looper.getMainLooper());
	/** 每个 ImageView 最后请求的图片（列表复用时不显示旧图） */
	private Map<ImageView, String> mViewKeys = new WeakHashMap<ImageView, String>();

	private ImageLoader(int threadCount, Type type) {
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mLruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
		mThreadPool = Executors.newFixedThreadPool(threadCount);
		mType = type;
	}

	public static synchronized ImageLoader getInstance(int threadCount, Type type) {
		if (mInstance == null) {
			mInstance = new ImageLoader(threadCount, type);
		}
		return mInstance;
	}

	/** 应用缓存目录下的图片文件缓存 */
	public static File getCacheDir(Context context) {
		return new File(context.getCacheDir(), "images");
	}

	/**
	 * 加载图片到 ImageView。isFromNet 为 true 时 path 是网址，否则是本地文件；
	 * defaultBitmap 不为空时先显示它；radius 大于 0 时裁成该半径的圆形
	 */
	public void loadImage(String path, ImageView imageView, boolean isFromNet, Bitmap defaultBitmap, int radius) {
		displayImage(path, imageView, isFromNet ? getCacheDir(imageView.getContext()) : null, defaultBitmap, radius);
	}

	/**
	 * 加载图片到 ImageView，网址下载到 diskDir 下（diskDir 为空时 path 是本地文件）
	 */
	public void displayImage(String path, final ImageView imageView, File diskDir, Bitmap defaultBitmap, int radius) {
		final String key = StringUtils.isEmpty(path) ? "" : cacheKey(path, radius);
		mViewKeys.put(imageView, key);
		Bitmap bitmap = mLruCache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (defaultBitmap != null) {
			imageView.setImageBitmap(radius > 0 ? PlayViewUtil.getCroppedRoundBitmap(defaultBitmap, radius) : defaultBitmap);
		}
		if (key.length() == 0) {
			return;
		}
		ImageSizeUtil.ImageSize size = ImageSizeUtil.getImageViewSize(imageView);
		load(path, diskDir, size.width, size.height, radius, new ImageCallback() {
			@Override
			public void imageLoaded(String path, Bitmap bitmap) {
				if (key.equals(mViewKeys.get(imageView))) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
	}

	/** 异步取原图，取到后在主线程回调 */
	public void loadBitmap(String path, File diskDir, ImageCallback callback) {
		if (StringUtils.isNotEmpty(path)) {
			load(path, diskDir, 0, 0, 0, callback);
		}
	}

	/** 同步取原图（在后台线程调用），取不到返回 null */
	public Bitmap getBitmap(String path, File diskDir) {
		if (StringUtils.isEmpty(path)) {
			return null;
		}
		Bitmap bitmap = mLruCache.get(path);
		if (bitmap == null) {
			bitmap = fetch(path, diskDir, 0, 0);
			if (bitmap != null) {
				mLruCache.put(path, bitmap);
			}
		}
		return bitmap;
	}

	private String cacheKey(String path, int radius) {
		return radius > 0 ? path + "#" + radius : path;
	}

	private void load(final String path, final File diskDir, final int reqWidth, final int reqHeight,
			final int radius, final ImageCallback callback) {
		final String key = cacheKey(path, radius);
		Bitmap bitmap = mLruCache.get(key);
		if (bitmap != null) {
			callback.imageLoaded(path, bitmap);
			return;
		}
		addTask(new Runnable() {
			@Override
			public void run() {
				Bitmap bm = mLruCache.get(key);
				if (bm == null) {
					bm = fetch(path, diskDir, reqWidth, reqHeight);
					if (bm != null && radius > 0) {
						bm = PlayViewUtil.getCroppedRoundBitmap(bm, radius);
					}
					if (bm == null) {
						return;
					}
					mLruCache.put(key, bm);
				}
				final Bitmap result = bm;
				mUIHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(path, result);
					}
				});
			}
		});
	}

	private synchronized void addTask(Runnable task) {
		mTaskQueue.add(task);
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Runnable next = takeTask();
				if (next != null) {
					next.run();
				}
			}
		});
	}

	private synchronized Runnable takeTask() {
		if (mTaskQueue.isEmpty()) {
			return null;
		}
		return mType == Type.LIFO ? mTaskQueue.removeLast() : mTaskQueue.removeFirst();
	}

	/** 从文件缓存或网络（先下载到 diskDir）取图片，按显示宽高压缩 */
	private Bitmap fetch(String path, File diskDir, int reqWidth, int reqHeight) {
		File file = new File(path);
		if (diskDir != null) {
			String name = MD5Util.MD5(path);
			file = new File(diskDir, name);
			if (!file.exists()) {
				diskDir.mkdirs();
				File tmp = new File(diskDir, name + "." + Thread.currentThread().getId() + ".tmp");
				boolean saved = DownloadImgUtils.downloadImgByUrl(path, tmp) && (tmp.renameTo(file) || file.exists());
				tmp.delete();
				if (!saved) {
					return null;
				}
			}
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		opts.inSampleSize = ImageSizeUtil.caculateInSampleSize(opts, reqWidth, reqHeight);
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
		if (bitmap == null && diskDir != null) {
			// 不是图片（如错误页），删掉以便下次重新下载
			file.delete();
		}
		return bitmap;
	}
}
