/*
 * Replacement for the jalnotra ad SDK's AdViewUtils (the SDK is not served): device id, screen size, manifest
 * checks, fetching an ad picture and opening a link in the browser.
 */
package com.jalnotra.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;

public class AdViewUtils {

	/** The phone's IMEI can't be read by apps; the device's Android id stands for it. */
	public static String getImei(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "000000000000000" : id;
	}

	/** Whether the app's manifest declares the component a click needs: type 4 a service, otherwise an activity. */
	public static boolean checkClickPermission(Context context, String className, int type) {
		ComponentName component = new ComponentName(context, className);
		try {
			if (type == 4) {
				context.getPackageManager().getServiceInfo(component, 0);
			} else {
				context.getPackageManager().getActivityInfo(component, 0);
			}
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Fetches the picture at url into the cache folder and gives its path; null when it can't be had. */
	public static Object getInputStreamOrPath(Context context, String url, int type) {
		File file = new File(context.getCacheDir(), "ad_" + Integer.toHexString(url.hashCode()));
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			file.delete();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** The screen's width and height in pixels; portrait: the shorter side first. */
	public static int[] getWidthAndHeight(Context context, boolean portrait) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		if (portrait && width > height) {
			return new int[] { height, width };
		}
		return new int[] { width, height };
	}

	public static void openWebBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
