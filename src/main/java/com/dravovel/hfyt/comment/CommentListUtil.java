/*
 * Fetches one page of comments for an item with a POST request and parses the JSON into
 * TopicCommentObject items, each holding its nested replies. The result goes to a listener. The
 * four-argument getCommentList sends the request. The two-argument one loads the first page and
 * forwards the list through a wrapper to the listener set with setDataListener. Every outcome
 * calls datadesListener without a null check, so it must be set before the response arrives.
 * Failures, an empty body, an rt other than "1" and parse errors all report des "0" along with
 * whatever topicCommentList holds. That one list instance is cleared and refilled on each
 * successful response.
 */
package com.dravovel.hfyt.comment;

import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.topic.TopicCommentObject;
import com.dravovel.hfyt.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListUtil {

	/**
	 * Shared result list, cleared only when the server answers rt "1". Other outcomes pass it on
	 * unchanged or partly filled.
	 */
	private List<TopicCommentObject> topicCommentList = new ArrayList<TopicCommentObject>();
	private CommentDatadesListener datadesListener;
	private CommentDataListener dataListener;

	/**
	 * 取一级评论列表（fId "0"），结果交给 setDataListener 设的监听
	 */
	public void getCommentList(String correlateId, String type) {
		// Replaces any listener set earlier with setDatadesListener and drops des.
		setDatadesListener(new CommentDatadesListener() {
			@Override
			public void setCommentList(List<TopicCommentObject> list, String des) {
				if (dataListener != null)
					dataListener.setCommentList(list);
			}
		});
		getCommentList(correlateId, "0", type, false);
	}
	
	public void getCommentList(String correlateId, final String fId,
			String type, boolean bNewComment) {
		
		String url;
		// bNewComment only chooses between the two list URLs.
		if (bNewComment)
		    url = HttpClentLinkNet.getInstants().getNewCommentListUrl();
		else
		    url = HttpClentLinkNet.getInstants().getCommentListUrl();
        
        // Identifies the requester by phone when logged in, otherwise by the local user id.
        String mobileId = "";
        if (Constants.isLogin && Constants.userMode != null)
            mobileId = Constants.userMode.getPhone();
        else
            mobileId = Constants.LocalUserId;

		AjaxParams ajaxParams = new AjaxParams();
		// Empty correlateId or type are left out of the request rather than sent blank.
		if (StringUtils.isNotEmpty(correlateId))
			ajaxParams.put("correlateId", correlateId);

		if (StringUtils.isNotEmpty(type))
			ajaxParams.put("type", type);

		ajaxParams.put("mobileId", mobileId);
		// fId is sent as given. CommentActivity passes "0" for the first page or the last shown
		// comment's id for the next one.
		ajaxParams.put("fId", fId);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams,
				new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {

						if (t != null && StringUtils.isNotEmpty(t.toString())) {
							String js = t.toString();
							try {
								JSONObject cp = new JSONObject(js);

								// rt "1" marks a successful response. Any other value reports des
								// "0".
								if (cp.getString("rt").equals("1")) {
									topicCommentList.clear();
									JSONArray eventArray = cp
											.getJSONArray("con");
									for (int i = 0; i < eventArray.length(); i++) {
										JSONObject typeItemArray = eventArray
												.getJSONObject(i);
										TopicCommentObject topicitem = new TopicCommentObject();
										// These keys are required: getString throws JSONException
										// when one is missing, and the catch below reports the
										// items parsed so far.
										topicitem.setId(typeItemArray
												.getString("id"));
										topicitem.setCorrelateId(typeItemArray
												.getString("correlateId"));
										topicitem.setContent(typeItemArray
												.getString("content"));
										topicitem.setType(typeItemArray
												.getString("type"));
										topicitem.setSupplierId(typeItemArray
												.getString("supplierId"));
										topicitem.setPraiseCount(typeItemArray
												.getString("praiseCount"));
										topicitem.setStatus(typeItemArray
												.getString("status"));
										topicitem.setDiscussantId(typeItemArray
												.getString("discussantId"));
										topicitem
												.setDiscussantName(typeItemArray
														.getString("discussantName"));
										topicitem
												.setDiscussantIcon(typeItemArray
														.getString("discussantIcon"));
										topicitem.setCreateTime(typeItemArray
												.getString("createTime"));
										topicitem.setIsPraise(typeItemArray
												.getString("isPraise"));
                                        // replyUserId, replyUserName and detailsCount are optional
                                        // and set only when present.
                                        if (typeItemArray
                                                .has("replyUserId"))
                                            topicitem.setReplyUserId(typeItemArray
                                                .getString("replyUserId"));
                                        if (typeItemArray
                                                .has("replyUserName"))
                                            topicitem.setReplyUserName(typeItemArray
                                                .getString("replyUserName"));
										
										topicitem
												.setReplyCommentId(typeItemArray
														.getString("replyCommentId"));
										topicitem.setIsPresenter(typeItemArray
												.getString("isPresenter"));
										
										if (typeItemArray.has("detailsCount"))
		                                    topicitem.setdetailsCount(typeItemArray.getString("detailsCount"));
										topicitem.setStatus(typeItemArray
												.getString("status"));

										// A JSON null reads back through getString as the text
										// "null", so that value counts as having no replies.
										if (typeItemArray.has("details")
												&& !typeItemArray.getString(
														"details").equals(
														"null")) {
											JSONArray commentArray = typeItemArray
													.getJSONArray("details");
											for (int j = 0; j < commentArray
													.length(); j++) {
												JSONObject secondCommentitem = commentArray
														.getJSONObject(j);
												// Replies are inner-class instances bound to their
												// parent item and added to its list.
												TopicCommentObject.SecondCommentObject seconditem = topicitem.new SecondCommentObject();
												seconditem.setreplyUserId(secondCommentitem.getString("replyUserId"));
												seconditem.setreplyUserName(secondCommentitem.getString("replyUserName"));
												seconditem.setdiscussantId(secondCommentitem.getString("discussantId"));
												seconditem.setdiscussantName(secondCommentitem.getString("discussantName"));
												seconditem.setcontent(secondCommentitem.getString("content"));
												seconditem.setcreateTime(secondCommentitem.getString("createTime"));
												topicitem
														.getsecondCommentList()
														.add(seconditem);
											}
										}

										topicCommentList.add(topicitem);
									}
									// Passes the server's des message on; the error paths below
									// pass "0".
									datadesListener.setCommentList(
											topicCommentList,
											cp.getString("des"));
								} else
									datadesListener.setCommentList(
											topicCommentList, "0");
							} catch (Exception e) {
								datadesListener
										.setCommentList(topicCommentList, "0");
							}
						} else
							datadesListener.setCommentList(topicCommentList,
									"0");
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// Reports before the base handler runs, so the caller can reset its
						// loading state.
						datadesListener.setCommentList(topicCommentList, "0");
						super.onFailure(t, errorNo, strMsg);
					}
				});

	}
	/**
	 * Full result callback: the parsed list plus the server's des text, or "0" on any failure.
	 */
	public interface CommentDatadesListener {

		public void setCommentList(
				List<TopicCommentObject> topicCommentListstr, String des);
	}

	/**
	 * Simplified callback, used only through the two-argument getCommentList.
	 */
	public interface CommentDataListener {

		public void setCommentList(List<TopicCommentObject> topicCommentList);
	}

	public void setDataListener(CommentDataListener dataListener) {
		this.dataListener = dataListener;
	}

	public void setDatadesListener(CommentDatadesListener datadesListener) {
		this.datadesListener = datadesListener;
	}
}
