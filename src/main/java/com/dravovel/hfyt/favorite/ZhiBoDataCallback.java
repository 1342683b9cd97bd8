/*
 * Fetches the current user's CollectZhiBoBean list from the getCollectZhiBo address and hands it
 * to a ZhiBoListener. The phone is sent as mobileId only when a user is logged in. A reply whose
 * rt is "1" has its con field parsed by Gson into the list. Every other outcome passes null, so
 * setListener must be called before getCollect.
 */
package com.dravovel.hfyt.favorite;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.log.LogUtils;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class ZhiBoDataCallback {

	public void getCollect() {
		String url = HttpClentLinkNet.getInstants().getCollectZhiBo();
		AjaxParams params = new AjaxParams();
        if (Constants.userMode != null && Constants.isLogin) {
            params.put("mobileId", Constants.userMode.getPhone());
        }
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						LogUtils.i("我收藏的直播失败---" + strMsg);
                        // A failure reaches the listener as null, the same value as an empty or
                        // refused reply.
                        listener.setCollectZhiBo(null);
					}

					@Override
					public void onSuccess(Object t) {
						// The trimmed text decides whether the body is empty; the untrimmed text
						// is what gets parsed.
						String result = t.toString().trim();
						LogUtils.i("我收藏的直播---" + result);
                        if (result != null && !"".equals(result)) {
                            String js = t.toString();
                            try {
                                JSONObject cp = new JSONObject(js);
                                if (cp.getString("rt").equals("1")) {
                                    //获取返回列表,将复杂的json数据转换成列表
                                    Gson gson = new Gson();
                                    String commentConJson = cp.getString("con");

                                    // The anonymous TypeToken subclass keeps the element type,
                                    // which a plain List class would lose, so Gson builds
                                    // CollectZhiBoBean objects.
                                    List<CollectZhiBoBean> list = gson
                                            .fromJson(commentConJson,
                                                    new TypeToken<List<CollectZhiBoBean>>() {
                                                    }.getType());
                                    listener.setCollectZhiBo(list);
                                } else {
                                    listener.setCollectZhiBo(null);
                                }
                            } catch (Exception e) {
                                listener.setCollectZhiBo(null);
                            }
                        } else {
                            listener.setCollectZhiBo(null);
                        }
						// The base callback runs only after the listener has been given the
						// result.
						super.onSuccess(t);
					}

				});
	}

	public interface ZhiBoListener {
		public void setCollectZhiBo(List<CollectZhiBoBean> list);
	}

	private ZhiBoListener listener;

	public void setListener(ZhiBoListener listener) {
		this.listener = listener;
	}
}
