/*
 * Sends a POST with a comment reply id, count, type and provider code to the URL that
 * HttpClentLinkNet returns for comment head portraits, then parses the response as JSON. Only the
 * rt field is read from the reply.
 */
package com.dravovel.hfyt.player;

import com.dravovel.hfyt.http.HttpClentLinkNet;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能： 获取点赞用户的头像
 */
public class GetPraiseUserImg {

	private PraiseUserListener praiseUserListener;

	public void sendCheckCommentNumURL(String commentReplyId, String sum,
			String type, String providerCode) {
		AjaxParams ajaxParams = new AjaxParams();// 请求参数
		ajaxParams.put("commentReplyId", commentReplyId);
		ajaxParams.put("sum", sum);
		ajaxParams.put("type", type);
		ajaxParams.put("providerCode", providerCode);

		String url = HttpClentLinkNet.getInstants().getCommendHeadPortraitURL();

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams,
				new AjaxCallBack() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);

					}

					@Override
					public void onSuccess(Object t) {
						// A null response returns at once; a body that is not JSON, or that lacks
						// rt, ends in the catch, which prints the stack trace.
						if (t == null) {
							return;
						}
						String result = t.toString();

						try {
							JSONObject object = new JSONObject(result);
							String rt = object.getString("rt");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	public PraiseUserListener getPraiseUserListener() {
		return praiseUserListener;
	}

	public void setPraiseUserListener(PraiseUserListener praiseUserListener) {
		this.praiseUserListener = praiseUserListener;
	}

	public interface PraiseUserListener {
		void setPraiseImg(String[] imgs);
	}
}
