/*
 * Sends the ids of a CollectZhiBoBean list to the server as one comma-separated string and tells a
 * listener whether they were accepted. The POST goes to getCOLLECT_EDIT_ZHIBO_LIST with the
 * logged-in user's phone as mobileId. Every reply or failure ends in a single setBackResult call,
 * so setSendFavoriteZhiBoListListener has to be called first.
 */
package com.dravovel.hfyt.favorite;

import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.util.StringUtils;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 编辑直播收藏列表
 */
public class SendFavoriteZhiBoList {
    private SendFavoriteZhiBoListListener sendFavoriteZhiBoListListener;

    public void sendFavoriteZhiBoList(List<CollectZhiBoBean> collectZhiBosList) {
        StringBuffer sb = new StringBuffer();
        // getId values are joined with commas and no trailing one: ids 3 and 7 give "3,7", and no
        // ids gives "".
        if (collectZhiBosList.size() > 0) {
            for (int i = 0; i < collectZhiBosList.size(); i++) {
                if (i != (collectZhiBosList.size() - 1)) {
                    sb.append(collectZhiBosList.get(i).getId() + ",");
                } else {
                    sb.append(collectZhiBosList.get(i).getId());
                }
            }
        } else {
            sb.append("");
        }

        // Only a logged-in user with a known userMode supplies a phone; otherwise null is sent.
        String mobileId = null;
        if (Constants.isLogin && Constants.userMode != null)
            mobileId = Constants.userMode.getPhone();
        String url = HttpClentLinkNet.getInstants().getCOLLECT_EDIT_ZHIBO_LIST();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("mobileId", mobileId);
        ajaxParams.put("ids", sb.toString().trim());
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams,
                new AjaxCallBack() {
                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        // Acceptance means a body StringUtils sees as non-empty whose JSON rt
                        // equals "1". JSON errors fall into the catch and count as rejection.
                        if (t != null && StringUtils.isNotEmpty(t.toString())) {
                            String js = t.toString();
                            try {
                                JSONObject cp = new JSONObject(js);
                                if (cp.getString("rt").equals("1")) {
                                    sendFavoriteZhiBoListListener
                                            .setBackResult(true);
                                } else {
                                    sendFavoriteZhiBoListListener
                                            .setBackResult(false);
                                }
                            } catch (Exception e) {
                                sendFavoriteZhiBoListListener
                                        .setBackResult(false);
                            }
                        } else {
                            sendFavoriteZhiBoListListener
                                    .setBackResult(false);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // Network or server failures report false, the same as a rejected reply.
                        sendFavoriteZhiBoListListener.setBackResult(false);
                    }
                });
    }

    public interface SendFavoriteZhiBoListListener {
        public abstract void setBackResult(boolean result);
    }

    public SendFavoriteZhiBoListListener getSendFavoriteZhiBoListListener() {
        return sendFavoriteZhiBoListListener;
    }

    public void setSendFavoriteZhiBoListListener(SendFavoriteZhiBoListListener listener) {
        this.sendFavoriteZhiBoListListener = listener;
    }
}
