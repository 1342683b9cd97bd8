/*
 * Shows Toast messages and non-cancelable alert dialogs, at most one at a time per context. All
 * four dialog methods share the static isShowing and showingContext fields. A call is ignored
 * while a dialog for the same context is still open, while a different context always gets a new
 * dialog. The flags are set only after show() returns, so a failed show, whose exception is
 * printed and swallowed, leaves them unchanged.
 */
package com.dravovel.hfyt.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * 
 * 类描述：提示框提示统一
 * 
 */
public class DialogShow {

	/**
	 * Holds only the most recently built dialog builder; nothing else reads it.
	 */
	private static AlertDialog.Builder builder;
	/**
	 * Cleared only by button clicks, since the dialogs cannot be cancelled by back presses or
	 * outside touches.
	 */
	private static boolean isShowing = false;
	private static Context showingContext;

	/**
	 * Shown as a long Toast, independent of the dialog flags.
	 */
	public static void showMessage(Context context, String mes) {
		Toast.makeText(context, mes, Toast.LENGTH_LONG).show();
	}

	public static void dialogShow(Context context, String title, String msg,
			final ICallBack callBack) {
		try {
			if (!isShowing || showingContext != context) {
				// The positive slot only dismisses, and the negative slot runs the callback with
				// (true, null).
				builder = new AlertDialog.Builder(context)
						.setTitle(title)
						.setMessage(msg)
						.setPositiveButton("否",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										isShowing = false;
									}

								})
						.setNegativeButton("是",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										callBack.OnCallBackDispath(true, null);
										isShowing = false;
									}

								});
				builder.setCancelable(false);
				builder.show();
				isShowing = true;
				showingContext = context;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void dialogShow2(Context context, String title, String msg,
			final ICallBack callBack) {
		try {
			if (!isShowing || showingContext != context) {
				// A single button, which runs the callback and clears isShowing.
				builder = new AlertDialog.Builder(context)
						.setTitle(title)
						.setMessage(msg)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										callBack.OnCallBackDispath(true, null);
										isShowing = false;
									}
								});
				builder.setCancelable(false);
				builder.show();
				isShowing = true;
				showingContext = context;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void dialogShow3(Context context, String title, String msg,
			final ICallBack callBack) {
		try {
			// callBack is not used here; the only button just dismisses.
			if (!isShowing || showingContext != context) {
				builder = new AlertDialog.Builder(context)
						.setTitle(title)
						.setMessage(msg)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										isShowing = false;
									}
								});
				builder.setCancelable(false);
				builder.show();
				isShowing = true;
				showingContext = context;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * MethodName: dialogShow4 <BR>
	 * Description: <BR>
	 * Remark:
	 * 
	 * @param context
	 * @param title
	 *            标题的内容
	 * @param leftStr
	 *            选择提示
	 * @param rightStr
	 *            选择确认
	 * @param msg
	 *            提示的内容
	 * @param callBack
	 *            接口
	 */
	public static void dialogShow4(Context context, String title,
			String leftStr, String rightStr, String msg,
			final ICallBack callBack) {
		try {
			// leftStr labels the negative slot, which runs the callback; rightStr labels the
			// positive slot, which only dismisses.
			if (!isShowing || showingContext != context) {
				builder = new AlertDialog.Builder(context)
						.setTitle(title)
						.setMessage(msg)
						.setPositiveButton(rightStr,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										isShowing = false;
									}

								})
						.setNegativeButton(leftStr,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										callBack.OnCallBackDispath(true, null);
										isShowing = false;
									}

								});
				builder.setCancelable(false);
				builder.show();
				isShowing = true;
				showingContext = context;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
