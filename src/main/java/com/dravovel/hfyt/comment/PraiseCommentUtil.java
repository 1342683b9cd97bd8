/*
 * Sends a like or unlike for a comment reply to the server and reports the server's answer to one
 * registered listener. The caller sets the listener first, then calls sendSomePraise. The POST
 * goes through the shared HTTP client. The callback parses the JSON reply into a success flag, the
 * resulting type and the reply's like count.
 */
package com.dravovel.hfyt.comment;

import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.util.StringUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 
 * [点赞评论] <br/>
 */
public class PraiseCommentUtil
{
	/**
	 * Receives the outcome of each request; it must be set before a response arrives, because the
	 * success callback calls it without a null check.
	 */
	private PraiseCommentListener praiseCommentListener;

	/**
	 * 
	 * [发送点赞] <br/>
	 * @param type 0取消赞    1点赞
	 */
	public void sendSomePraise(String commentReplyId, String type)
	{
		// Uses the provider code "5010" for callers that don't pass one.
		sendSomePraise(commentReplyId, type, "5010");
	}

	public void sendSomePraise(String commentReplyId, String type, String providerCode)
	{
		String url = HttpClentLinkNet.getInstants().praiseCommentURL();
		AjaxParams params = new AjaxParams();
		params.put("commentReplyId", commentReplyId);// 点赞的对象
		String userId = "";// 登录时为用户手机号，否则为本地用户ID
		if (Constants.isLogin && Constants.userMode != null)
		{
			userId = Constants.userMode.getPhone();
		}
		else
		{
			userId = Constants.LocalUserId;
		}
		params.put("code", userId);
		params.put("type", type);// 1-点赞 0-取消赞
		params.put("providerCode", providerCode);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack()
				{

					@Override
					public void onLoading(long count, long current)
					{
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object obj)
					{
						// Null or empty bodies are ignored, so the listener hears nothing in that
						// case.
						if (obj != null && StringUtils.isNotEmpty(obj.toString()))
						{
							String js = obj.toString();

							try
							{
								JSONObject cp = new JSONObject(js);
								String rt = cp.getString("rt");
								String type = cp.getString("tag");// 1-点赞 0-取消赞
								String commentReplySum = cp.getString("sum");
								// Only rt "1" counts as success, and tag and sum are passed
								// through either way; a missing key throws into the empty catch
								// and the listener is not called.
								if (rt.equals("1"))
								{
									praiseCommentListener.praiseComment(true, type, commentReplySum);
								}
								else
								{
									praiseCommentListener.praiseComment(false, type, commentReplySum);
								}

							}
							catch (Exception e)
							{
							}
						}
					}

					// A network failure goes only to the base handler; the listener is not told.
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg)
					{
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * 
	 * [点赞评论监听器] <br/>
	 */
	public interface PraiseCommentListener
	{
		void praiseComment(boolean isSuccess, String type, String commentReplySum);
	}

	public PraiseCommentListener getPraiseCommentListener()
	{
		return praiseCommentListener;
	}

	public void setPraiseCommentListener(PraiseCommentListener praiseCommentListener)
	{
		this.praiseCommentListener = praiseCommentListener;
	}

}
