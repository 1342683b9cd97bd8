/*
 * Fetches a list by GET for a channel, a count and a type, and hands it to the listener as
 * LiveObject items decoded with Gson from the "con" field. Every other outcome calls the listener
 * with null: a failed request, an empty body, an rt other than "1", or a parse error. A null list
 * therefore signals failure, and the listener must be set before the request completes.
 */
package com.dravovel.hfyt.player;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.util.StringUtils;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

public class LiveListUtil {
	private TopicListListener topicListListener;
	/**
	 * 获取聊吧列表
	 * @param channelId
	 * @param bubbleShowCount
	 * @param type 
	 */
	public void getTopicList(String channelId,int bubbleShowCount,String type){
		String url = HttpClentLinkNet.getInstants().getLiveListUrl(channelId, bubbleShowCount,type);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(Object t) {
				if(t!=null && StringUtils.isNotEmpty(t.toString())){
					String js= t.toString();
					try {
						JSONObject cp = new JSONObject(js);
						// rt "1" is treated as success. "con" is a JSON array string decoded
						// through a TypeToken so that the List element type survives erasure.
						if (cp.getString("rt").equals("1")) {//获取数据成功
							Gson gson = new Gson();
							String commentConJson = cp.getString("con");
							List<LiveObject> topicCommentList = gson.fromJson(commentConJson,
									new TypeToken<List<LiveObject>>() {
									}.getType());
							topicListListener.getTopicList(topicCommentList);
						} else {
							//失败了
							topicListListener.getTopicList(null);
						}
					} catch (Exception e) {
						topicListListener.getTopicList(null);
					}
				}else{
					topicListListener.getTopicList(null);
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// The listener is notified before the superclass handles the failure.
				topicListListener.getTopicList(null);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	
	public TopicListListener getTopicListListener() {
		return topicListListener;
	}

	public void setTopicListListener(TopicListListener topicListListener) {
		this.topicListListener = topicListListener;
	}
	
	
	public interface TopicListListener{
		/**
		 * 返回聊吧数据
		 * @param topicList
		 */
		public void getTopicList(List<LiveObject> topicList);
	}
}
