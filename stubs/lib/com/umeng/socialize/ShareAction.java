/*
 * Replacement for Umeng social's ShareAction (Umeng social is not served): open() shows the share panel with
 * the platforms of the display list; picking one acts as that platform's app would after the user shares: it
 * takes the app's content unchanged (logged under the tag "ShareAction") and tells the callback that the share
 * started and succeeded. Nothing is sent anywhere.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

	private final Activity activity;
	private String text;
	private UMWeb web;
	private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];
	private UMShareListener callback;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withMedia(UMWeb web) {
		this.web = web;
		return this;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
		this.platforms = platforms;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public void open() {
		String[] names = new String[platforms.length];
		for (int i = 0; i < platforms.length; i++) {
			names[i] = nameOf(platforms[i]);
		}
		new AlertDialog.Builder(activity).setTitle("分享到").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SHARE_MEDIA platform = platforms[which];
				Log.i("ShareAction", nameOf(platform) + ": " + text + " " + web);
				if (callback != null) {
					callback.onStart(platform);
					callback.onResult(platform);
				}
			}
		}).show();
	}

	private static String nameOf(SHARE_MEDIA platform) {
		switch (platform) {
		case WEIXIN:
			return "微信";
		case WEIXIN_CIRCLE:
			return "微信朋友圈";
		case SINA:
			return "新浪微博";
		default:
			return "QQ";
		}
	}
}
