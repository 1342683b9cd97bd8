/*
 * Asks a server for live-broadcast details that match a play URL and device id, then hands the
 * result to a registered listener. sendZhiBo posts both values with AjaxParams and returns at
 * once. The response arrives later in onSuccess, which parses it as JSON and fills in a ZhiBo only
 * when "rt" is "1". The listener is read inside the callbacks, so it must be set before the
 * response comes back.
 */
package com.dravovel.hfyt.playpage;

import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mode.ZhiBo;
import com.dravovel.hfyt.util.StringUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayPageZhiBoXQ {

    /**
     * Gets a filled ZhiBo when rt is "1" and null on a JSONException. It is not called on a
     * transport failure, on an empty body, or when rt differs.
     */
    private PlayZhiBoListener zhiBoListener;

    public PlayPageZhiBoXQ() {

    }

    /**
     * Runs asynchronously. The outcome reaches the caller only through zhiBoListener, never
     * through a return value.
     */
    public void sendZhiBo(String playUrl, String deviceId) {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("deviceId", deviceId);
        ajaxParams.put("playUrl", playUrl);
        String url = HttpClentLinkNet.getInstants().getOnWifiZhiPath();
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams, new AjaxCallBack() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Only the base class handling runs here, so the listener hears nothing when the
                // request fails.
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(Object t) {
                // A null response becomes "" so that the isNotEmpty check below skips parsing
                // instead of failing.
                String result = "";
                if (t != null) {
                    result = t.toString();
                }
                System.out.println("直播反查》》》" + result);
                boolean notEmpty = StringUtils.isNotEmpty(result);
                try {
                    if (notEmpty) {
                        JSONObject json = new JSONObject(result);
                        if (json != null && json.has("rt") && json.getString("rt").equals("1")) {
                            ZhiBo zhiBo = new ZhiBo();
                            String name = "";
                            if (json.has("name")) {
                                name = json.getString("name");
                            }
                            String logoUrl = "";
                            if (json.has("logoUrl")) {
                                logoUrl = json.getString("logoUrl");
                            }
                            // "pic" wins over "logoUrl" when both are present. For example,
                            // logoUrl "a" and pic "b" give "b".
                            if (json.has("pic")) {
                                logoUrl = json.getString("pic");
                            }
                            String providerName = "";
                            // providerName falls back to the trimmed "frequency" when its own
                            // value is blank after trimming. Example: providerName "  " and
                            // frequency " 97.5 " give "97.5".
                            if (json.has("providerName")) {
                                providerName = json.getString("providerName").trim();
                                if (StringUtils.isEmpty(providerName) && json.has("frequency") && StringUtils.isNotEmpty(json.getString("frequency").trim())) {
                                    providerName = json.getString("frequency").trim();
                                }
                            } else {
                                // With no "providerName" key at all, the same frequency fallback
                                // applies. Otherwise providerName stays "".
                                if (json.has("frequency") && StringUtils.isNotEmpty(json.getString("frequency").trim())) {
                                    providerName = json.getString("frequency").trim();
                                }
                            }
                            String isSub = "";
                            if (json.has("isSubscribe") && StringUtils.isNotEmpty(json.getString("isSubscribe").trim())) {
                                isSub = json.getString("isSubscribe").trim();
                            }
                            String subId = "";
                            if (json.has("subscribeId") && StringUtils.isNotEmpty(json.getString("subscribeId").trim())) {
                                subId = json.getString("subscribeId").trim();
                            }
                            String proCode = "";
                            if (json.has("provideCode") && StringUtils.isNotEmpty(json.getString("provideCode").trim())) {
                                proCode = json.getString("provideCode").trim();
                            }

                            // "playUrl" and "id" are required. getString throws JSONException when
                            // either is missing, and the catch then reports null to the listener.
                            String mplayUrl = json.getString("playUrl");
                            // Default shown when the response has no descriptions.
                            String descriptions = "暂无简介";
                            if (json.has("descriptions")) {
                                descriptions = json.getString("descriptions");
                            }
                            zhiBo.setName(name);// 广播名称（string）
                            zhiBo.setId(json.getString("id"));// 广播Id（string）
                            zhiBo.setProviderName(providerName);// 广播群名字（string）
                            zhiBo.setLogoUrl(logoUrl);// 广播的logo（string）
                            zhiBo.setIsSubscribe(isSub);// 是否订阅：1.未订阅，2.已订阅（string）
                            zhiBo.setSubscribeId(subId);// 用户的订阅Id（string）
                            zhiBo.setProviderCode(proCode);// 电台providerCode（string）
                            zhiBo.setPlayUrl(mplayUrl);
                            if (json.has("frequency")) {
                                // Unlike providerName, the frequency here is stored untrimmed and
                                // only when the key exists.
                                zhiBo.setFm(json.getString("frequency"));
                            }
                            zhiBo.setDescriptions(descriptions);
                            zhiBoListener.setZhiboInfo(zhiBo);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // null tells the listener that the response could not be parsed.
                    zhiBoListener.setZhiboInfo(null);
                }


            }
        });

    }

    public PlayZhiBoListener getZhiBoListener() {
        return zhiBoListener;
    }

    public void setZhiBoListener(PlayZhiBoListener zhiBoListener) {
        this.zhiBoListener = zhiBoListener;
    }


    /**
     * Callback contract: one call per parsed response, with null meaning a parse error.
     */
    public interface PlayZhiBoListener {
        public void setZhiboInfo(ZhiBo zhibo);
    }
}
