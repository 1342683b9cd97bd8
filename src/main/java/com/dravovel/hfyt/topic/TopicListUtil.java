/*
 * Fetches one page of topics over HTTP and turns the JSON reply into a TopicListCon handed to a
 * single listener. A caller sets the listener first, then calls getTopicList. On success the
 * listener is called exactly once, whether or not the body parsed; on network failure it is not
 * called. Each completion path dismisses the shared wait dialog if it is showing.
 */
package com.dravovel.hfyt.topic;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.util.StringUtils;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

public class TopicListUtil {
	private TopicListListener topicListListener;
	public void getTopicList(String channelId, int pageIndex, int sum) {
		String url = HttpClentLinkNet.getInstants().getTopicListUrl(channelId, pageIndex, sum);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack(){
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(Object t) {
				// Each branch below fills either the page data or only rt, so the listener tells a
				// list from an error by which fields are set.
				TopicListCon topicCon = new TopicListCon();
				if(t != null && StringUtils.isNotEmpty(t.toString())){
					String js = t.toString();
					try {
						JSONObject cp = new JSONObject(js);
						// getString throws when rt is absent, which lands in the catch and marks
						// the result rt "0".
						String ret = cp.getString("rt");
						
						// On rt "1" the paging fields are copied as strings only when present, and
						// the con array is decoded by Gson into TopicObject items.
						if(ret.equals("1")){
							Gson gson = new Gson();
							if(cp.has("count")){
								topicCon.setCount(cp.getString("count"));
							}
							if(cp.has("totalPage")){
								topicCon.setTotalPage(cp.getString("totalPage"));
							}
							if(cp.has("currentPage")){
								topicCon.setCurrentPage(cp.getString("currentPage"));
							}
							if(cp.has("perPage")){
								topicCon.setPerPage(cp.getString("perPage"));
							}
							String commentConJson = cp.getString("con");
							List<TopicObject> topicCommentList = gson.fromJson(commentConJson, new TypeToken<List<TopicObject>>(){}.getType());
							topicCon.setRelevantCon(topicCommentList);
						}else{
							topicCon.setRt(ret);
						}
						if(DialogUtils.isShowWaitDialog()){
							DialogUtils.dismissDialog();
						}
					} catch (Exception e) {
						// Malformed JSON or a missing con field ends here with rt "0".
						topicCon.setRt("0");
						if(DialogUtils.isShowWaitDialog()){
			    			DialogUtils.dismissDialog();
			    		}
					}
				}else{
					topicCon.setRt("0");
					if(DialogUtils.isShowWaitDialog()){
		    			DialogUtils.dismissDialog();
		    		}
				}
				// Called in every success path, so the listener must be set before the request is
				// sent, or this throws.
				topicListListener.getTopicList(topicCon);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
		    	if(DialogUtils.isShowWaitDialog()){
	    			DialogUtils.dismissDialog();
	    		}
				// The listener is not notified here, so the caller keeps whatever it showed
				// before.
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	public interface TopicListListener{
		public void getTopicList(TopicListCon topicCon);
	}

	public TopicListListener getTopicListListener() {
		return topicListListener;
	}

	public void setTopicListListener(TopicListListener topicListListener) {
		this.topicListListener = topicListListener;
	}
	
}
