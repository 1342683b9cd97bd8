/*
 * Fetches the recommendation message list for a given "sum" and hands the parsed result to a
 * registered listener. A reply whose "rt" is "1" with a non-empty "con" array is parsed with Gson
 * into HitFMRecommendMessage objects. Other replies and JSON errors deliver null. Empty replies
 * and network failures never reach the listener.
 */
package com.dravovel.hfyt.choiceness;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.util.StringUtils;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class GetHitFMRecommendMessageList {
	/**
	 * Must be set before a reply arrives: every delivery path calls it without a null check.
	 */
	public HitFMRecommendMessageListListener listListener;	
	
	public void sendHitFMRecommendMessageUrl(String sum)
	{
		String url = HttpClentLinkNet.getInstants().getHitFMRecommendMessageList();
		AjaxParams params = new AjaxParams();
		params.put("sum", sum);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,new AjaxCallBack(){

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {	
				// A null or empty reply returns silently, without calling the listener.
				if(t==null || !StringUtils.isNotEmpty(t.toString())){
					return;
				}
				String js = t.toString();
				try {
					JSONObject cp = new JSONObject(js);
					String rt = "";
					if (cp.has("rt")) {
						// getString also accepts a numeric "rt", so both 1 and "1" compare equal
						// to "1".
						rt = cp.getString("rt");
					}
					if(rt.equals("1")){
						String con = "";
						if (cp.has("con")) {
							con = cp.getString("con");
						}
						if(!con.equals(""))
						{
							Gson gson = new Gson();
				            // The TypeToken keeps the generic element type, so Gson builds
				            // HitFMRecommendMessage objects rather than untyped maps.
				            List<HitFMRecommendMessage> list= gson.fromJson(con,
				            		new TypeToken<List<HitFMRecommendMessage>>(){}.getType());							
							listListener.setHitFMRecommendMessageList(list);
						}else{							
							listListener.setHitFMRecommendMessageList(null);
						}
					}else{										
						listListener.setHitFMRecommendMessageList(null);
						
					}	
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply is reported to the listener as null, the same as a reply
					// whose "rt" is not "1".
					listListener.setHitFMRecommendMessageList(null);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
		
	}
	
	 public HitFMRecommendMessageListListener getListListener() {
	        return listListener;
	    }

	 public void setListListener(HitFMRecommendMessageListListener listListener) {
	        this.listListener = listListener;
	    }
	
	 // 推荐消息列表回调
	 public interface HitFMRecommendMessageListListener {
	        void setHitFMRecommendMessageList(List<HitFMRecommendMessage> list);
	    }

}
