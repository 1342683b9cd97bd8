package com.dravovel.hfyt.user_action;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;

/**
 * 上报用户点击（播放直播、专辑、单曲，打开活动等）
 */
public class UploadUserAction {

	/**
	 * @param parentId     上级id（单曲所在专辑；没有时为 "0"）
	 * @param id           点击的内容id
	 * @param providerCode 内容提供商编码
	 * @param type         内容类型："1" 直播，"2" 单曲，"3" 专辑，"9" 活动
	 * @param source       来源页面
	 */
	public static void UploadAction(String parentId, String id, String providerCode, String type, String source) {
		UploadAction(parentId, id, providerCode, type, source, "");
	}

	/**
	 * @param clickType 点击位置类型（"4" 广告图、活动列表）
	 */
	public static void UploadAction(String parentId, String id, String providerCode, String type, String source,
			String clickType) {
		AjaxParams params = new AjaxParams();
		params.put("parentId", parentId);
		params.put("id", id);
		params.put("providerCode", providerCode);
		params.put("type", type);
		params.put("source", source);
		params.put("clickType", clickType);
		if (Constants.isLogin && Constants.userMode != null) {
			params.put("userId", Constants.userMode.getPhone());
		} else {
			params.put("userId", Constants.LocalUserId);
		}
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(HttpClentLinkNet.getInstants().getUploadUserActionUrl(),
				params, new AjaxCallBack<Object>() {
				});
	}
}
