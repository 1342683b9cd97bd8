/*
 * Posts an access token and openid to the given URL and turns the JSON reply into a WeiXinUserInfo
 * that is passed to the listener registered through setGetGsonListener. The request is
 * asynchronous, so the listener must be set before the reply arrives. Network failures, empty
 * replies and JSON errors produce no callback at all.
 */
package com.dravovel.hfyt.mycloudbox;

import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.util.StringUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class GetWXGsonByToken {

	private GetWXGosnListener wxGsonListener;

	/**
	 * Returns at once; the result arrives later through wxGsonListener.
	 */
	public void GetUserInfoByToken(String playUrl,String access_token,String openid) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("access_token", access_token);
		ajaxParams.put("openid", openid);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(playUrl, ajaxParams, new AjaxCallBack() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				String result = "";
				if (t != null) {
					result = t.toString();
				}
				if (StringUtils.isNotEmpty(result)) {
					try {
						JSONObject json = new JSONObject(result);
						WeiXinUserInfo userInfo = new WeiXinUserInfo();

						// Every key is required: one missing key throws JSONException, which is
						// printed, and the listener is not called; sex must be numeric because it
						// is read with getInt.
						String openid = json.getString("openid");
						
						String nickname = json.getString("nickname");
						int sex = json.getInt("sex");
						String language = json.getString("language");

						String province = json.getString("province");
						String country = json.getString("country");
						String headimgurl = json.getString("headimgurl");
						String privilege = json.getString("privilege");

						userInfo.setOpenid(openid);
						userInfo.setNickname(nickname);
						userInfo.setSex(sex);
						userInfo.setLanguage(language);
						userInfo.setProvince(province);
						userInfo.setCountry(country);
						userInfo.setHeadimgurl(headimgurl);
						userInfo.setPrivilege(privilege);

						wxGsonListener.setGetTokes(userInfo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public interface GetWXGosnListener{
		public void setGetTokes(WeiXinUserInfo userInfo);
	}
	
	
	/**
	 * Replaces any earlier listener; only the last one set receives results.
	 */
	public void setGetGsonListener(GetWXGosnListener getGsonListener){
		this.wxGsonListener=getGsonListener;
	}
	
}
