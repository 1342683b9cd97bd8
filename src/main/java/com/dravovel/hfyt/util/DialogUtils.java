package com.dravovel.hfyt.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;

/**
 * 加载中对话框（全局只有一个），可设超时
 */
public class DialogUtils {

	/** 加载超时回调 */
	public interface LoadingTimeOut {
		void loadTimeout();
	}

	/** 超时时回调（3 参数的 showWaitDialog 用），调用方在显示对话框后设置 */
	public static LoadingTimeOut ltt;

	private static Dialog dialog;
	private static Handler handler = new Handler(Looper.getMainLooper());
	private static Runnable timeoutTask;

	public static boolean isShowWaitDialog() {
		return dialog != null && dialog.isShowing();
	}

	/** 不超时 */
	public static void showWaitDialog(Context context, String msg) {
		show(context, msg, -1, null);
	}

	/** timeout 毫秒后关闭对话框并回调 ltt；timeout <= 0 不超时 */
	public static void showWaitDialog(Context context, String msg, long timeout) {
		show(context, msg, timeout, null);
	}

	/** timeout 毫秒后关闭对话框并回调 timeOut */
	public static void showWaitDialog(Context context, String msg, LoadingTimeOut timeOut, int timeout) {
		show(context, msg, timeout, timeOut);
	}

	public static void dismissDialog() {
		cancelTimeout();
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				// 页面已关闭
			}
			dialog = null;
		}
	}

	private static void show(Context context, String msg, long timeout, final LoadingTimeOut timeOut) {
		dismissDialog();
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		ImageView img = (ImageView) v.findViewById(R.id.imgView);
		TextView tip = (TextView) v.findViewById(R.id.tipTextView);
		img.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_animation));
		tip.setText(msg);
		Dialog d = new Dialog(context, R.style.loading_dialog);
		d.setCancelable(true);
		d.setContentView(v);
		d.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface di) {
				dismissDialog();
			}
		});
		try {
			d.show();
		} catch (Exception e) {
			return;
		}
		dialog = d;
		if (timeout > 0) {
			timeoutTask = new Runnable() {
				@Override
				public void run() {
					timeoutTask = null;
					dismissDialog();
					LoadingTimeOut callBack = timeOut != null ? timeOut : ltt;
					if (callBack != null) {
						callBack.loadTimeout();
					}
				}
			};
			handler.postDelayed(timeoutTask, timeout);
		}
	}

	private static void cancelTimeout() {
		if (timeoutTask != null) {
			handler.removeCallbacks(timeoutTask);
			timeoutTask = null;
		}
	}
}
