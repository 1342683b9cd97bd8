package com.dravovel.hfyt.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.constant.Constants;

import java.io.File;
import java.util.Arrays;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 下载新版本安装包：存到下载目录的 Constants.APP_name + 版本号 + ".apk"（首页据此提示安装），
 * 通知栏显示进度，下载完成后打开安装界面
 *
 * 用法：new UpdateService().startDownload(activity, url, version)，或 startService 并带 "url"（可带 "version"）
 */
public class UpdateService extends Service {

	private static final int NOTIFY_ID = 0x5550;
	private static final String CHANNEL_ID = "update";
	private static boolean downloading = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getStringExtra("url") != null) {
			download(this, intent.getStringExtra("url"), intent.getStringExtra("version"));
		}
		return START_NOT_STICKY;
	}

	/** 开始下载新版本 */
	public void startDownload(Context context, String url, String version) {
		download(context.getApplicationContext(), url, version);
	}

	private static void download(final Context context, String url, String version) {
		if (downloading) {
			Toast.makeText(context, "正在下载新版本", Toast.LENGTH_SHORT).show();
			return;
		}
		if (url == null || url.length() == 0) {
			return;
		}
		String name = Constants.APP_name + (version == null ? "" : version) + ".apk";
		final File apk = new File(downloadDir(context), name);
		final File tmp = new File(apk.getAbsolutePath() + ".tmp");
		downloading = true;
		final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新",
					NotificationManager.IMPORTANCE_LOW));
		}
		nm.notify(NOTIFY_ID, progressNotification(context, 0));
		new FinalHttp().download(url, tmp.getAbsolutePath(), new AjaxCallBack<File>() {
			@Override
			public void onLoading(long count, long current) {
				if (count > 0) {
					nm.notify(NOTIFY_ID, progressNotification(context, (int) (current * 100 / count)));
				}
			}

			@Override
			public void onSuccess(File file) {
				downloading = false;
				apk.delete();
				if (!tmp.renameTo(apk) || !isOwnPackageArchive(context, apk)) {
					apk.delete();
					nm.notify(NOTIFY_ID, doneNotification(context, "新版本下载失败", null));
					return;
				}
				Intent install = installIntent(apk);
				nm.notify(NOTIFY_ID, doneNotification(context, "下载完成，点击安装", install));
				try {
					context.startActivity(install);
				} catch (Exception e) {
					// 没有能安装的界面时只留通知
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				downloading = false;
				tmp.delete();
				nm.notify(NOTIFY_ID, doneNotification(context, "新版本下载失败", null));
			}
		}.progress(true, 1000));
	}

	/** 下载目录：公共 Download 目录，不可写时用应用自己的外部目录 */
	static File downloadDir(Context context) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		dir.mkdirs();
		if (!dir.canWrite()) {
			dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			if (dir == null) {
				dir = context.getFilesDir();
			}
			dir.mkdirs();
		}
		return dir;
	}

	private static Notification progressNotification(Context context, int percent) {
		return builder(context).setContentTitle(Constants.APP_NAME).setContentText("正在下载新版本 " + percent + "%")
				.setProgress(100, percent, false).setOngoing(true).build();
	}

	private static Notification doneNotification(Context context, String text, Intent install) {
		Notification.Builder b = builder(context).setContentTitle(Constants.APP_NAME).setContentText(text)
				.setAutoCancel(true);
		if (install != null) {
			b.setContentIntent(PendingIntent.getActivity(context, 0, install,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		return b.build();
	}

	@SuppressWarnings("deprecation")
	private static Notification.Builder builder(Context context) {
		Notification.Builder b = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, CHANNEL_ID)
				: new Notification.Builder(context);
		return b.setSmallIcon(R.drawable.ic_launcher);
	}

	private static Intent installIntent(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(UpdateFileProvider.uri(apk), "application/vnd.android.package-archive");
		return intent;
	}

	/** 安装包是本应用、且签名相同 */
	@SuppressWarnings("deprecation")
	private static boolean isOwnPackageArchive(Context context, File apk) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
		} catch (Exception e) {
			return false;
		}
	}
}
