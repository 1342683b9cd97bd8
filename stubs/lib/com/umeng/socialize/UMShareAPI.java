/*
 * Replacement for Umeng social's UMShareAPI (Umeng social is not served): log-in with a platform account. It
 * acts as the platform's app would after the user agrees: the authorisation and then the profile request
 * complete on the main thread, with this stand-in's own WeChat account (openid "o-hfyt-standin-wx", unionid
 * "u-hfyt-standin-wx", nickname "云听宝微信用户", no avatar), in the keys the platform hands them back with.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

	public static final int ACTION_AUTHORIZE = 0;
	public static final int ACTION_GET_PROFILE = 2;

	private static UMShareAPI instance;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	/** The platform's answer comes straight back to the listener, so there is nothing left to hand on here. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		Map<String, String> data = account();
		data.put("access_token", "standin-token-" + System.currentTimeMillis());
		data.put("expires_in", "7200");
		complete(platform, ACTION_AUTHORIZE, data, listener);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		Map<String, String> data = account();
		data.put("screen_name", "云听宝微信用户");
		data.put("profile_image_url", "");
		data.put("gender", "男");
		complete(platform, ACTION_GET_PROFILE, data, listener);
	}

	private static Map<String, String> account() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("openid", "o-hfyt-standin-wx");
		data.put("unionid", "u-hfyt-standin-wx");
		return data;
	}

	private void complete(final SHARE_MEDIA platform, final int action, final Map<String, String> data,
			final UMAuthListener listener) {
		if (listener == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				listener.onComplete(platform, action, data);
			}
		});
	}
}
