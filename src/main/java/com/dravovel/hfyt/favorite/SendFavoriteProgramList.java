/*
 * Sends a list of program records to the server and reports the outcome through a listener.
 * sendFavoriteProgramList joins the record ids of the given SingleSong list with commas, so 5, 8
 * and 13 become "5,8,13". It POSTs them with the user id to the setRecordCollect address of
 * HttpClentLinkNet. Every outcome calls setBackResult, so the listener must be set before the
 * reply arrives.
 */
package com.dravovel.hfyt.favorite;

import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.util.StringUtils;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 编辑节目收藏列表
 */
public class SendFavoriteProgramList {
    private SendFavoriteProgramListListener sendFavoriteProgramListListener;

    public void sendFavoriteProgramList(List<SingleSong> recordList) {
        StringBuffer sb = new StringBuffer();
        // The last id gets no trailing comma, and an empty list sends an empty string.
        if (recordList.size() > 0) {
            for (int i = 0; i < recordList.size(); i++) {
                if (i != (recordList.size() - 1)) {
                    sb.append(recordList.get(i).getRecordId() + ",");
                } else {
                    sb.append(recordList.get(i).getRecordId());
                }
            }
        } else {
            sb.append("");
        }

        // Stays null unless a user is logged in and known, and is still put into the parameters.
        String userId = null;
        if (Constants.isLogin && Constants.userMode != null)
            userId = Constants.userMode.getId();
        String url = HttpClentLinkNet.getInstants().setRecordCollect();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("userId", userId);
        ajaxParams.put("recordId", sb.toString().trim());
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams,
                new AjaxCallBack() {
                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        // The result is true only for a body that StringUtils sees as non-empty,
                        // that parses as JSON, and whose rt field equals "1". Any other reply, a
                        // missing field or a parse error gives false.
                        if (t != null && StringUtils.isNotEmpty(t.toString())) {
                            String js = t.toString();
                            try {
                                JSONObject cp = new JSONObject(js);
                                if (cp.getString("rt").equals("1")) {
                                    sendFavoriteProgramListListener
                                            .setBackResult(true);
                                } else {
                                    sendFavoriteProgramListListener
                                            .setBackResult(false);
                                }
                            } catch (Exception e) {
                                sendFavoriteProgramListListener
                                        .setBackResult(false);
                            }
                        } else {
                            sendFavoriteProgramListListener
                                    .setBackResult(false);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // A failed request also reports false, so the listener cannot tell a
                        // network failure from a refused request.
                        sendFavoriteProgramListListener.setBackResult(false);
                    }
                });
    }

    public interface SendFavoriteProgramListListener {
        public abstract void setBackResult(boolean result);
    }

    public SendFavoriteProgramListListener getSendFavoriteProgramListListener() {
        return sendFavoriteProgramListListener;
    }

    public void setSendFavoriteProgramListListener(
            SendFavoriteProgramListListener sendFavoriteProgramListListener) {
        this.sendFavoriteProgramListListener = sendFavoriteProgramListListener;
    }
}
