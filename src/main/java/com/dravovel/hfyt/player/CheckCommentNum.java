/*
 * Posts a comment-count request carrying the reply id, code, type and provider code. The reply's
 * "rt", "des", "tag" and "sum" strings are passed to the registered listener. The listener must be
 * set before the reply arrives, because onSuccess calls it directly.
 */
package com.dravovel.hfyt.player;

import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.util.StringUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @功能描述 : 检查评论数
 */
public class CheckCommentNum {
	
	private CheckCommentNumListener commentNumListener;
	
	/**
	 * 请求评论数
	 * @param commentReplyId 评论id
	 * @param code 
	 * @param type 
	 */
	public void sendCheckCommentNumURL(String commentReplyId,String code,String type){
		// The three-argument form fixes the provider code to "5010".
		sendCheckCommentNumURL(commentReplyId, code, type, "5010");
	}

	public void sendCheckCommentNumURL(String commentReplyId,String code,String type,String providerCode){
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("commentReplyId", commentReplyId);
		ajaxParams.put("code", code);
		ajaxParams.put("type", type);
		ajaxParams.put("providerCode", providerCode);
		
		String url = HttpClentLinkNet.getInstants().getCheckCommentNumURL();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams,
				new AjaxCallBack() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// A failed request only reaches the superclass, so the listener gets no
						// call.
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object t) {
						String result = "" ;
						if (t != null) {
							result = t.toString();
						}
						// A null or empty reply also produces no listener call.
						if (StringUtils.isNotEmpty(result)) {
							try {
								JSONObject cp = new JSONObject(result);
								// Each key missing from the reply is passed on as "".
								String rt = "";
								if (cp.has("rt")) {
									rt = cp.getString("rt");
								}
								String des = "";
								if (cp.has("des")) {
									des = cp.getString("des");
								}
								
								String tag = "";
								if (cp.has("tag")) {
									tag = cp.getString("tag");
								}
								
								String sum = "";
								if (cp.has("sum")) {
									sum = cp.getString("sum");
								}
								commentNumListener.setCheckCommentNum(rt, des, tag, sum);
							} catch (JSONException e) {
								// Unparsable JSON is reported as four empty strings.
								commentNumListener.setCheckCommentNum("", "", "", "");
							}
						}
					}
				});
	}
	
	public CheckCommentNumListener getCommentNumListener() {
		return commentNumListener;
	}

	public void setCommentNumListener(CheckCommentNumListener commentNumListener) {
		this.commentNumListener = commentNumListener;
	}

	public interface CheckCommentNumListener{
		/**
		 * 设置评论数回调
		 * @param rt 
		 * @param des
		 * @param tag
		 * @param sum
		 */
		public void setCheckCommentNum(String rt,String des,String tag,String sum);
	}
}
