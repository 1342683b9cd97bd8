/*
 * Replacement for the Youzan shop SDK's YouzanSDK (the Youzan SDK is not served): there is no Youzan account
 * service here, so registering a user keeps them as the shop's user and answers through the callback on the
 * main thread: success when the user has an id, failure otherwise.
 */
package com.youzan.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.youzan.sdk.http.engine.OnRegister;
import com.youzan.sdk.http.engine.QueryError;

public class YouzanSDK {

	private static YouzanUser user;

	public static void asyncRegisterUser(final YouzanUser newUser, final OnRegister callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (newUser == null || TextUtils.isEmpty(newUser.getUserId())) {
					callback.onFailed(new QueryError("有赞用户注册失败：没有用户ID"));
				} else {
					user = newUser;
					callback.onSuccess();
				}
			}
		});
	}
}
