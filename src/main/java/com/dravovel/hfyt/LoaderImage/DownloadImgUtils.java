/*
 * Downloads images over HTTP in two ways. One saves the response body to a file and reports true
 * or false. The other reads the whole body into memory and decodes it twice with BitmapFactory.
 * The first pass reads only the image bounds. The sample size is then taken from the target
 * ImageView's size, and the second pass decodes the scaled bitmap. Both swallow any exception
 * after printing it and close their streams in finally.
 */
package com.dravovel.hfyt.LoaderImage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImgUtils {

	/*
	 * 根据路径图片下载
	 */
	public static boolean downloadImgByUrl(String urlStr, File file) {

		FileOutputStream fos = null;
		InputStream is = null;

		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			is = conn.getInputStream();
			fos = new FileOutputStream(file);
			// Copies the body in 512-byte chunks until read returns -1 at end of stream.
			byte[] buf = new byte[512];
			int len = 0;
			while ((len = is.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}
			fos.flush();
			// True only when the whole body was written and flushed; any exception skips this and
			// ends at the false return below.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each stream is closed in its own try so a failure closing one still lets the other
			// close.
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
			}
		}
		return false;

	}

	public static Bitmap downloadImgByUrl(String urlStr, ImageView imageview) {
		FileOutputStream fos = null;
		InputStream is = null;

		Bitmap bitmap = null;

		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			is = new BufferedInputStream(conn.getInputStream());// 获取图像的输入流

			// The body is buffered fully in memory because the byte-array stream supports mark and
			// reset, so it can be decoded twice.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[512];
			int len = 0;
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			is.close();
			is = new ByteArrayInputStream(bos.toByteArray());

			// Marks the start with a read limit equal to the full length, so the reset before the
			// second decode returns to byte zero.
			is.mark(is.available());
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, opts); // 获取图像配置

			// 获取图像显示尺寸
			ImageSizeUtil.ImageSize imageViewSize = ImageSizeUtil.getImageViewSize(imageview);

			// 计算压缩比率
			opts.inSampleSize = ImageSizeUtil.caculateInSampleSize(opts,
					imageViewSize.width, imageViewSize.height);

			opts.inJustDecodeBounds = false;

			// The bounds-only pass consumed the stream, so it must be rewound before the real
			// decode.
			is.reset();
			
			bitmap = BitmapFactory.decodeStream(is, null, opts);
			conn.disconnect();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
			}
		}
		// Null means the URL, connection, read or decode threw.
		return null;
	}

}
