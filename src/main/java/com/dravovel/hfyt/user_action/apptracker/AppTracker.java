package com.dravovel.hfyt.user_action.apptracker;

import java.util.HashMap;

import android.content.Context;

import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mycloudbox.UserMode;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 用户行为统计（友盟自定义事件，并上报服务器）
 */
public class AppTracker {

	/** 行为 */
	public static class ActionType {
		public static final String LOGIN = "login";
		public static final String READ = "read";
		public static final String SHARE = "share";
		public static final String FAVOURITE = "favourite";
		public static final String PRAISE = "praise";
		public static final String COMMENT = "comment";
	}

	/** 网页类型 */
	public static class WebType {
		public static final String WEB = "web";
		public static final String EVENT = "event";
		public static final String IMG_TEXT = "img_text";
		public static final String SHOP = "shop";
		public static final String SELF = "self";
	}

	/** 即将打开的网页的类型（打开网页前设置） */
	public static String WEB_TYPE = WebType.WEB;

	/** 登录等账号行为 */
	public static void trackerBaseMessage(Context context, String action, UserMode user, String extra1,
			String extra2) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (user != null) {
			put(map, "userId", user.getId());
			put(map, "phone", user.getPhone());
			put(map, "nickName", user.getNickName());
		}
		put(map, "extra1", extra1);
		put(map, "extra2", extra2);
		send(context, action, map);
	}

	/** 阅读、分享网页等行为 */
	public static void trackerBehaviorMessage(Context context, String action, String title, String url,
			String columnId, String columnName, String providerCode, String providerName, String songId,
			String contentType, String extra) {
		HashMap<String, String> map = new HashMap<String, String>();
		put(map, "title", title);
		put(map, "url", url);
		put(map, "columnId", columnId);
		put(map, "columnName", columnName);
		put(map, "providerCode", providerCode);
		put(map, "providerName", providerName);
		put(map, "songId", songId);
		put(map, "contentType", contentType);
		put(map, "extra", extra);
		send(context, action, map);
	}

	/** 收藏、点赞、评论等行为 */
	public static void trackerSimpleBehaviorMessage(Context context, String action, String title,
			String contentType, String extra) {
		HashMap<String, String> map = new HashMap<String, String>();
		put(map, "title", title);
		put(map, "contentType", contentType);
		put(map, "extra", extra);
		send(context, action, map);
	}

	/** 友盟自定义事件，同时上报服务器（与 UploadUserAction 同一接口，带 action） */
	private static void send(Context context, String action, HashMap<String, String> map) {
		MobclickAgent.onEvent(context, "tracker_" + action, map);
		AjaxParams params = new AjaxParams(map);
		params.put("action", action);
		if (Constants.isLogin && Constants.userMode != null) {
			params.put("userId", Constants.userMode.getPhone());
		} else {
			params.put("userId", Constants.LocalUserId);
		}
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(HttpClentLinkNet.getInstants().getUploadUserActionUrl(),
				params, new AjaxCallBack<Object>() {
				});
	}

	private static void put(HashMap<String, String> map, String key, String value) {
		if (value != null && value.length() > 0) {
			map.put(key, value);
		}
	}
}
