/*
 * Fetches one topic's details from the server and hands them to a registered listener. getTopic
 * posts the optional topic and channel ids plus a mobile id, then parses the asynchronous JSON
 * reply into a TopicCollection whose ret field carries the outcome. setTopicListener must be
 * called before a reply arrives, because onSuccess calls the listener unconditionally.
 * setTopicDetails is called only from onSuccess, so a network failure produces no listener call.
 */
package com.dravovel.hfyt.topic;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class TopicUtil {
	private TopicListener topicListener;

	public void getTopic(String channelId, String topicId) {

		String url = HttpClentLinkNet.getInstants().getTopicUrl();
		String mobileId = "";
		// The logged-in user's phone identifies the caller; otherwise the locally stored user id
		// is sent instead.
		if (Constants.isLogin && Constants.userMode != null) {
			mobileId = Constants.userMode.getPhone();
		} else {
			mobileId = Constants.LocalUserId;
		}
		AjaxParams ajaxParams = new AjaxParams();
		// Empty ids are left out of the request rather than sent as empty values.
		if (StringUtils.isNotEmpty(topicId)) {
			ajaxParams.put("topicId", topicId);
		}
		if (StringUtils.isNotEmpty(channelId)) {
			ajaxParams.put("channelId", channelId);
		}
		ajaxParams.put("mobileId", mobileId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams,
				new AjaxCallBack() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);

					}

					@Override
					public void onSuccess(Object t) {
						TopicCollection topicCon = new TopicCollection();
						if (t != null && StringUtils.isNotEmpty(t.toString())) {
							// 提取数据
							String js = t.toString();
							try {
								JSONObject cp = new JSONObject(js);
								// rt "1" means data is present; any other rt is copied into ret
								// unchanged, with the other fields left unset.
								String ret = cp.getString("rt");
								if (ret.equals("1")) {// 成功获取数据
									Gson gson = new Gson();
									String topicJson = cp
											.getString("currentTopic");
									TopicObject currentTopic = gson.fromJson(
											topicJson, TopicObject.class);

									String relevantConJson = cp
											.getString("relevantCon");
									List<TopicObject> topiclist = gson
											.fromJson(
													relevantConJson,
													new TypeToken<List<TopicObject>>() {
													}.getType());

									String commentConJson = cp
											.getString("commentCon");
									List<TopicCommentObject> topicCommentList = gson
											.fromJson(
													commentConJson,
													new TypeToken<List<TopicCommentObject>>() {
													}.getType());
									// The comment list is rebuilt in reverse, so server order [a,
									// b, c] reaches the listener as [c, b, a]; a null or empty
									// list becomes an empty list, not null.
									List<TopicCommentObject> topicCommentLists = new ArrayList<TopicCommentObject>();
									if (topicCommentList != null
											&& topicCommentList.size() > 0) {
										for (int i = 0; i < topicCommentList
												.size(); i++) {
											topicCommentLists
													.add(topicCommentList
															.get(topicCommentList
																	.size()
																	- 1 - i));
										}
									}

									topicCon.setCurrentTopic(currentTopic);
									topicCon.setRelevantCon(topiclist);
									topicCon.setCommentCon(topicCommentLists);
									topicCon.setRet(ret);

								} else {// 出错情况
									topicCon.setRet(ret);
								}
							} catch (Exception e) {
								// Malformed JSON or a missing key (org.json getString throws)
								// reports ret "0", as does an empty body below.
								topicCon.setRet("0");
							}
						} else {
							topicCon.setRet("0");
						}
						topicListener.setTopicDetails(topicCon);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});

	}

	public void setTopicListener(TopicListener topicListener) {
		this.topicListener = topicListener;
	}

	public interface TopicListener {
		public void setTopicDetails(TopicCollection topicCollection);
	}

}
