/*
 * Static helpers used around the app: a login prompt dialog, a server refresh of the logged-in
 * user's membership into Constants, version comparison, recursive deletion and renumbering of
 * draft record folders, and text measures. getcharcount, getsubStringt and getWidthByString share
 * one rule: any char above 0xFF counts as two units and any other as one. The music type lookups
 * both search the shared Constants.allmusicType list.
 */
package com.dravovel.hfyt.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mycloudbox.LoginActivity;
import com.dravovel.hfyt.mycloudbox.UserMode;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonTools {
	/**
	 * 提示登录的对话框
	 */
	public static void loginInfo(final Context context) {
		try {
			final AlertDialog alertDialog = new AlertDialog.Builder(context)
					.create();
			// The dialog is not cancelable, so only the two buttons close it. show() runs before
			// setContentView so the custom layout replaces the dialog's built-in content.
			alertDialog.setCancelable(false);
			alertDialog.show();

			Window window = alertDialog.getWindow();
			window.setContentView(R.layout.login_info_dialog);
			window.findViewById(R.id.login_negative_layout).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
			window.findViewById(R.id.login_positive_layout).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent2 = new Intent();
							intent2.setClass(context, LoginActivity.class);
							context.startActivity(intent2);
							alertDialog.dismiss();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requires Constants.userMode to be set, since its phone is sent. The context must be an
	 * Activity: it is finished after a network failure (with a toast) and after any parsed reply,
	 * whatever rt is. An empty body or a JSON error leaves it open.
	 */
	public static void getNewXVipInfo(final Context context) {
		String url = HttpClentLinkNet.getInstants().getXVipInfo();
		AjaxParams params = new AjaxParams();
		params.put("phone", Constants.userMode.getPhone());
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Toast.makeText(context, "网络迟缓,星会员未同步。",
								Toast.LENGTH_LONG).show();
						((Activity) context).finish();
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null && StringUtils.isNotEmpty(t.toString())) {
							// 提取数据
							String js = t.toString();
							try {
								JSONObject cp = new JSONObject(js);
								String ret = cp.getString("rt");
								String msgStr = cp.getString("con");
								// des is only read, so a reply without it throws and skips the
								// finish below.
								cp.getString("des");
								if ("1".equals(ret)) {
									Gson gson = new Gson();
									List<UserMode> list = gson
											.fromJson(
													msgStr,
													new TypeToken<List<UserMode>>() {
													}.getType());
									if (list != null && list.size() > 0) {
										Constants.userMode = list.get(0);
										Constants.isLogin = true;
										// VIP status is true only when the first user's XvipId is
										// non-null and non-empty.
										Constants.user_is_vip = ((list.get(0)
												.getXvipId() != null) && !list
												.get(0).getXvipId().equals(""));
										SharePreferenceDataUtil.setSharedStringData(
												context, "loginphone",
												Constants.userMode.getPhone());
									}
								}
								((Activity) context).finish();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						super.onSuccess(t);
					}
				});
	}

	/**
	 * 判断第一个版本是否比第二个版本新
	 * 
	 */
	public static boolean newVersion(String first, String second) {
		// Compares only the first three dot-separated parts numerically, so both strings need at
		// least three numeric parts. For "1.2.10" against "1.2.9" the third part decides, 10 > 9,
		// giving true. Equal versions, or ones differing only after the third part, give false.
		String[] firsts = first.split("\\.");
		String[] seconds = second.split("\\.");
		for (int i = 0; i < 3; i++) {
			int firstToNum = Integer.parseInt(firsts[i]);
			int secondToNum = Integer.parseInt(seconds[i]);
			if (firstToNum != secondToNum) {
				return firstToNum > secondToNum;
			}
		}
		return false;
	}

	/**
	 * 
	 * MethodName: deleteDir <BR>
	 * Description: 递归删除文件夹 <BR>
	 * Remark:
	 * 
	 * @param dir
	 *            文件夹路径
	 */
	public static void deleteDir(File dir) {
		// Children are deleted first because a directory must be empty for delete() to succeed; a
		// plain file goes straight to delete().
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				File file = new File(dir, children[i]);
				deleteDir(file);
			}
		}
		dir.delete();
	}

	public static String url2uft8(String url) {
		String utf8url = "";
		try {
			for (int i = 0; i < url.length(); i++) {
				// Only chars above 0xFF are percent-encoded as UTF-8, and spaces become %20. Every
				// other char, including reserved ones like '?' and '&', is copied as is, so "a
				// b?c" becomes "a%20b?c".
				if (url.charAt(i) > 0xFF) {
					utf8url += URLEncoder.encode(url.charAt(i) + "", "UTF-8");
				} else {
					if (url.charAt(i) == ' ') {
						utf8url += "%20";
					} else
						utf8url += url.charAt(i);
				}

			}
		} catch (UnsupportedEncodingException e) {
			return "";
		}
		return utf8url;

	}

	/**
	 * 
	 * MethodName: deleteCurDraft <BR>
	 * Description: 删除当前文件夹，并将后面的文件夹编号前移<BR>
	 * Remark:
	 * 
	 * @param position
	 *            文件夹名的标号
	 */
	public static void deleteCurDraft(int position) {
		File draftDirectory = new File(Environment
				.getExternalStorageDirectory()
				+ "/HitFmRecord");
		String[] filelist = draftDirectory.list();
		// Nothing is done if the draft folder does not exist or cannot be listed.
		if (filelist == null) {
			return;
		} else {
			File nowRecordDirectory = new File(
					draftDirectory.getAbsolutePath() + "/record"
							+ position);
			deleteDir(nowRecordDirectory);
			// Folders are named record0, record1 and so on, and the entry count is taken before
			// deleting. With four entries and position 1, record1 is deleted, record2 becomes
			// record1 and record3 becomes record2.
			for (int i = position; i < filelist.length - 1; i++) {
				File directory = new File(draftDirectory.getAbsolutePath()
						+ "/record" + (i + 1));
				File newTagDirectory = new File(draftDirectory
						.getAbsolutePath() + "/record" + (i));
				if (directory.isDirectory()) {
					directory.renameTo(newTagDirectory);
				}
			}
		}
	}

	/**
	 * 
	 * MethodName: getcharcount <BR>
	 * Description: 计算字符串的个数，非ascii占二个，ascii占一个<BR>
	 * Remark:
	 * 
	 * @param str
	 *            输入的字符串
	 * @return 字符串的个数
	 */
	public static int getcharcount(String str) {
		int count = 0;
		for (int i = 0; i < str.length(); i++) {
			// Two ASCII letters followed by one char above 0xFF count 1 + 1 + 2 = 4.
			if (str.charAt(i) > 0xFF) {
				count += 2;
			} else {
				count++;
			}
		}
		return count;
	}

	/**
	 * 
	 * MethodName: getsubStringt <BR>
	 * Description: 取指定区域的字符串，非ascii占二个，ascii占一个<BR>
	 * Remark:
	 * 
	 * @param str
	 *            字符串
	 * @param length
	 *            指定的长度
	 * @return
	 */
	public static String getsubStringt(String str, int length) {
		String returnStr = "";
		int count = 0;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) > 0xFF) {
				count += 2;
			} else {
				count++;
			}
			// The char that makes the count reach length is excluded, so the result's width stays
			// below length. "abcde" with length 3 gives "ab", and a length of 0 or less gives an
			// empty string.
			if (count >= length) {
				break;
			} else {
				returnStr = returnStr + str.charAt(i);
			}
		}
		return returnStr;
	}

	/**
	 * 
	 * MethodName: getmusicTypeValue <BR>
	 * Description: 取音乐类型的类型值 <BR>
	 * Remark:
	 * 
	 * @param typeName
	 *            类型的名字
	 * @return 类型的类型值
	 */
	public static String getmusicTypeValue(String typeName) {
		// Linear search returning the first match, or an empty string if none; getmusicTypeName
		// below does the reverse lookup the same way.
		for (int i = 0; i < Constants.allmusicType.size(); i++) {
			if (Constants.allmusicType.get(i).getTypeName().equals(typeName)) {
				return Constants.allmusicType.get(i).getTypeValue();
			}
		}
		return "";
	}

	/**
	 * 
	 * MethodName: getmusicTypeName <BR>
	 * Description: 取音乐类型的类型名 <BR>
	 * Remark:
	 * 
	 * @param typeValue
	 *            类型的类型值
	 * @return 类型的类型名
	 */
	public static String getmusicTypeName(String typeValue) {
		for (int i = 0; i < Constants.allmusicType.size(); i++) {
			if (Constants.allmusicType.get(i).getTypeValue().equals(typeValue)) {
				return Constants.allmusicType.get(i).getTypeName();
			}
		}
		return "";
	}

	/**
	 * 
	 * MethodName: getWidthByString <BR>
	 * Description:根据字符串取控件的宽度 <BR>
	 * Remark:
	 * 
	 * @param context
	 * @param str
	 *            输入的字符串
	 * @return 控件的宽度
	 */
	public static int getWidthByString(Context context, String str) {
		if (str == null)
			return 0;
		int dimen = context.getResources().getDimensionPixelSize(
				R.dimen.fourteen_text_size);
		int returnwidth = 0;
		// Wide chars take one text size and narrow ones half (integer division), plus two text
		// sizes of padding. With a 28 px size, "ab" gives 14 + 14 + 56 = 84, and an empty string
		// gives 56.
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) > 0xFF) {
				returnwidth += dimen;
			} else {
				returnwidth += dimen / 2;
			}
		}
		returnwidth += dimen * 2;
		return returnwidth;
	}
}
