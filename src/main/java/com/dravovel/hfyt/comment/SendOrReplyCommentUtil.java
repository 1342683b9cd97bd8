/*
 * Posts either a comment or reply, or a second-level comment, to the server and reports the result
 * to a listener. Each send first records a user action through UploadUserAction with the related
 * object and supplier id, then POSTs the form fields. The JSON reply's rt decides success, and des
 * carries the message text. The two send methods report to separate listeners, so sendComment
 * needs setSendCommentListener and sendSeCommentnew needs setSendCommentListenernew before a
 * response arrives.
 */
package com.dravovel.hfyt.comment;

import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.user_action.UploadUserAction;
import com.dravovel.hfyt.util.StringUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 
 * [发送、回复评论] <br/>
 */
public class SendOrReplyCommentUtil
{
	/**
	 * Receives sendComment results; the callback uses it without a null check.
	 */
	private SendCommentListener sendCommentListener;
	/**
	 * Receives sendSeCommentnew results, kept apart so the two kinds of send can report to
	 * different receivers.
	 */
	private SendCommentListenerNew sendCommentListenernew;

	/**
	 * 
	 * [发送评论或回复评论] <br/>
	 * @param correlateId 评论关联对象的id
	 * @param content  评论内容
	 * @param type  评论类型
	 * @param supplierId 提供方id
	 * @param discussantId 评论用户id
	 * @param songName 音频名称
	 * @param replyUserId 被回复的用户id
	 * @param replyCommentId 被回复的评论id
	 */
	public void sendComment(String correlateId, 
			String content, 
			String type, 
			String supplierId,
			String discussantId,
			String songName, 
			String replyUserId,
			String replyCommentId)
	{
		String url = HttpClentLinkNet.getInstants().sendOrReplyCommentURL();
		AjaxParams params = new AjaxParams();
		params.put("correlateId", correlateId);
		params.put("content", content);
		params.put("type", type);
		params.put("supplierId", supplierId);
		params.put("discussantId", discussantId);
		params.put("songName", songName);
		params.put("replyUserId", replyUserId);
		params.put("replyCommentId", replyCommentId);

		// Records the comment as a user action before the request goes out, so it is logged
		// whatever the server answers; sendSeCommentnew passes the same arguments.
		UploadUserAction.UploadAction("0", correlateId,
				supplierId, "7", "SendOrReplyCommentUtil");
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
						// Null or empty bodies are dropped without notifying the listener.
						if (obj != null && StringUtils.isNotEmpty(obj.toString()))
						{
							String js = obj.toString();

							try
							{
								JSONObject cp = new JSONObject(js);
								String rt = cp.getString("rt");

								// rt "1" means success, and des is forwarded in both cases; a
								// missing rt or des key throws, the empty catch swallows it, and
								// the listener is not called.
								if (rt.equals("1"))
								{
									sendCommentListener.sendComment(true, cp.getString("des"));
								}
								else
								{
									sendCommentListener.sendComment(false, cp.getString("des"));
								}

							}
							catch (Exception e)
							{

							}
						}
					}

					// Network failures go only to the base handler; sendCommentListener is not
					// notified.
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg)
					{
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * 
	 * [发送评论监听器] <br/>
	 */
	public interface SendCommentListener
	{
		void sendComment(boolean isSuccess, String des);
	}

	public SendCommentListener getSendCommentListener()
	{
		return sendCommentListener;
	}

	public void setSendCommentListener(SendCommentListener sendCommentListener)
	{
		this.sendCommentListener = sendCommentListener;
	}

	/**
	 * 
	 * [发送二级评论]  
	 * @param correlateId 评论关联对象的id
	 * @param content 发表评论时，填写的内容
	 * @param type 评论类型
	 * @param supplierId 提供方id
	 * @param discussantId 评论用户id
	 * @param songName 音频名称
	 * @param replyUserId 被回复的用户id
	 * @param replyCommentId 被回复的评论id
	 * @param replyUserName 被回复的用户名
	 * @param discussantName 评论用户名
	 */
	public void sendSeCommentnew(String correlateId, 
			String content, 
			String type, 
			String supplierId,
			String discussantId,
			String songName, 
			String replyUserId,
			String replyCommentId,
			String replyUserName,
			String discussantName)
	{
		// Uses the second-level comment endpoint and sends the same fields as sendComment plus the
		// two user names.
		String url = HttpClentLinkNet.getInstants().sendOrReplySecondCommentURL();// 二级评论接口

		AjaxParams params = new AjaxParams();
		params.put("correlateId", correlateId);
		params.put("content", content);
		params.put("type", type);
		params.put("supplierId", supplierId);
		params.put("discussantId", discussantId);
		params.put("songName", songName);
		params.put("replyUserId", replyUserId);
		params.put("replyCommentId", replyCommentId);
		
		params.put("replyUserName", replyUserName);
		params.put("discussantName", discussantName);
		
		UploadUserAction.UploadAction("0", correlateId,
				supplierId, "7", "SendOrReplyCommentUtil");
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
						if (obj != null && StringUtils.isNotEmpty(obj.toString()))
						{
							String js = obj.toString();

							try
							{
								JSONObject cp = new JSONObject(js);
								String rt = cp.getString("rt");

								// Handles the reply the same way as sendComment, but delivers it
								// to sendCommentListenernew.
								if (rt.equals("1"))
								{
									sendCommentListenernew.sendComment(true, cp.getString("des"));
								}
								else
								{
									sendCommentListenernew.sendComment(false, cp.getString("des"));
								}

							}
							catch (Exception e)
							{

							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg)
					{
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * 
	 * [发送二级评论监听器] <br/>
	 */
	public interface SendCommentListenerNew
	{
		void sendComment(boolean isSuccess, String des);
	}

	public SendCommentListenerNew getSendCommentListenernew()
	{
		return sendCommentListenernew;
	}

	public void setSendCommentListenernew(SendCommentListenerNew sendCommentListenernew)
	{
		this.sendCommentListenernew = sendCommentListenernew;
	}

}
