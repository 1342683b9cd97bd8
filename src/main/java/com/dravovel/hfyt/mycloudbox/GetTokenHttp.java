/*
 * Exchanges an authorization code for an access token. GetTokenByCode POSTs appid, secret, code
 * and grant_type to the given URL through HttpClentLinkNet. When the response is non-empty, the
 * JSON is parsed and access_token and openid are copied into LoginActivity's static fields. An
 * AccessTokenBean is then filled and passed to the listener. setGetTokenListener must be called
 * before the response arrives, because onSuccess calls the listener directly.
 */
package com.dravovel.hfyt.mycloudbox;

import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.util.StringUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTokenHttp {
	private GetTokenListener getTokenListener;

	public void GetTokenByCode(String url, String appid, String secret, String code,
			String grant_type) {
		AjaxParams params = new AjaxParams();
		params.put("appid", appid);
		params.put("secret", secret);
		params.put("code", code);
		params.put("grant_type", grant_type);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				String result = "";
				// A null response becomes an empty string, so the isNotEmpty check below skips
				// parsing.
				if (t != null)
					result = t.toString();
				if (StringUtils.isNotEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						AccessTokenBean accessTokenBean = new AccessTokenBean();

						// These statics are written before the other keys are read. If a later
						// getString throws, LoginActivity is already updated but the listener is
						// not called.
						LoginActivity.access_token = jsonObject.getString("access_token");
						LoginActivity.openid = jsonObject.getString("openid");

						String access_token = jsonObject.getString("access_token");
						String expires_in = jsonObject.getString("expires_in");
						String refresh_token = jsonObject.getString("refresh_token");
						String openid = jsonObject.getString("openid");
						// unionid is read with optString, so a missing key gives an empty string.
						// Each other key uses getString, which throws JSONException when the key
						// is missing; the catch below then skips the listener.
						String unionid = jsonObject.optString("unionid");
						String scope = jsonObject.getString("scope");

						accessTokenBean.setAccess_token(access_token);
						accessTokenBean.setExpires_in(expires_in);
						accessTokenBean.setOpenid(openid);
						accessTokenBean.setRefresh_token(refresh_token);
						accessTokenBean.setScope(scope);
						accessTokenBean.setUnionid(unionid);

						getTokenListener.setGetToke(accessTokenBean);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public void setGetTokenListener(GetTokenListener getTokenListener) {
		this.getTokenListener = getTokenListener;
	}

	public interface GetTokenListener {
		public void setGetToke(AccessTokenBean tokenBean);
	}
}
