/*
 * Posts a comment reply id, count, type and provider code to the comment head-portrait URL, and
 * parses the JSON reply into a result code, a description and an array of strings. The parsed
 * values go to the GetCommendHeadListener, which has to be set before the response arrives because
 * it is read inside the success callback. A failed request or malformed JSON only logs or falls
 * through, so the listener is not called in those cases.
 */
package com.dravovel.hfyt.player;

import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.util.StringUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能： 获取评论人头像
 */
public class GetCommendHeadPortraitURL {

	private GetCommendHeadListener headListener;

	public void sendGetHead(String commentReplyId, String sum, String type,
			String providerCode) {

		String url = HttpClentLinkNet.getInstants().getCommendHeadPortraitURL();

		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("commentReplyId", commentReplyId);
		ajaxParams.put("sum", sum);
		ajaxParams.put("type", type);
		ajaxParams.put("providerCode", providerCode);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams,
				new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						// An empty or missing body returns early without notifying the listener.
						if (t == null || !StringUtils.isNotEmpty(t.toString())) {
							return;
						}
						String js = t.toString();
						try {
							JSONObject cp = new JSONObject(js);
							String rt = "";
							// Missing rt or des keys leave empty strings rather than throwing.
							if (cp.has("rt"))
								rt = cp.getString("rt");

							String des = "";
							if (cp.has("des"))
								des = cp.getString("des");
							JSONArray cplist = new JSONArray();
							String[] con = null;
							// con stays null when the key is missing or the array is empty, so the
							// listener must accept a null array; a two-entry array yields a
							// String[2] in the same order.
							if (cp.has("con")) {
								cplist = cp.getJSONArray("con");
								if (cplist != null && cplist.length() > 0) {
									con = new String[cplist.length()];
									for (int i = 0; i < cplist.length(); i++) {
										con[i] = cplist.getString(i);
									}
								}
							}
							headListener.setConmmendHead(rt, des, con);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);

					}

				});
	}

	public GetCommendHeadListener getCommendHeadListener() {
		return headListener;
	}

	public void setGetCommendHeadListener(GetCommendHeadListener headListener) {
		this.headListener = headListener;
	}

	public interface GetCommendHeadListener {
		void setConmmendHead(String rt, String des, String[] con);
	}
}
