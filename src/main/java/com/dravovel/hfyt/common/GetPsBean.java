/*
 * Requests the startup page data for the given version and this device's MAC address, builds a
 * PsBean from the JSON reply and hands it to the listener. The listener gets the bean with true
 * only when the server answers rt "1" and adView is not "0". Empty replies, any other rt, parse
 * errors and network failures all deliver null with false. The listener is optional, since each
 * delivery checks it for null first.
 */
package com.dravovel.hfyt.common;

import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.util.StringUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 获取开机启动页返回的Bean
 */
public class GetPsBean {
	/**
	 * 接口回调
	 */
	private GetPsBeanListener psBeanListener;

	/**
	 * 获取开机启动页
	 * @param versionNo--版本号
	 */
	public void sendGetPsBean(String versionNo) {
		
		String url = HttpClentLinkNet.getInstants().getPS_BEAN();
		// 请求参数
		AjaxParams params = new AjaxParams();
		params.put("versionNo", versionNo);
		
		// 物理地址
		params.put("macId", Constants.MAC);
		
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack() {
			
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
					
					@Override
					public void onSuccess(Object obj) {
				if (obj != null&&StringUtils.isNotEmpty(obj.toString())) {
					String js = obj.toString();
					
					try {
						JSONObject cp = new JSONObject(js);
						String rt = cp.getString("rt");
						if (rt.equals("1")) {
							PsBean psBean = new PsBean();
							// Each field is copied only if its key is present, so missing keys
							// leave the bean's defaults.
							if (cp.has("rt")) {
								psBean.setRt(cp.getString("rt"));
							}
							if (cp.has("des")) {
								psBean.setDes(cp.getString("des"));
							}
							if (cp.has("pageId")) {
								psBean.setPageId(""+cp.getString("pageId"));
							}
							if (cp.has("urlInfo")) {
								psBean.setUrlInfo(cp.getString("urlInfo"));
							}
							if (cp.has("PicAddress")) {
								psBean.setPicAddress(cp.getString("PicAddress"));
							}
							if (cp.has("beginTime")) {
								psBean.setBeginTime(cp.getString("beginTime"));
							}
							if (cp.has("endTime")) {
								psBean.setEndTime(cp.getString("endTime"));
							}
							if (cp.has("popState")) {
								psBean.setPopState(""+cp.getString("popState"));
							}
							if (cp.has("urlName")) {
								psBean.setName(""+cp.getString("urlName"));
							}
							if (cp.has("adView")) {
								psBean.setAdView(cp.getString("adView"));
							}
							// An adView of "0" means there is nothing to show, so the bean is
							// dropped. If adView was absent, getAdView returns the bean's default,
							// and any exception here lands in the catch, which also reports null
							// with false.
							if(!psBean.getAdView().equals("0")){
								if (psBeanListener != null) {
									psBeanListener.setPsBean(psBean,true);
								}
							}else{
								if (psBeanListener != null) {
									psBeanListener.setPsBean(null,false);
								}
							}
							
						} else {
							if (psBeanListener != null) {
								psBeanListener.setPsBean(null,false);
							}
						}
					} catch (Exception e) {
						// Any JSON error, including a missing rt, reports no bean.
						if (psBeanListener != null) {
							psBeanListener.setPsBean(null,false);
						}
					}
				} else {
					if (psBeanListener != null) {
						psBeanListener.setPsBean(null,false);
					}
				}
			}
					
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
						// The listener is notified before the base failure handler runs.
						if (psBeanListener != null) {
							psBeanListener.setPsBean(null,false);
						}
				super.onFailure(t, errorNo, strMsg);
			}
		});

	}

	/**
	 * 
	 * [接口回调] <br/>
	 */
	public interface GetPsBeanListener {
		void setPsBean(PsBean psBean,boolean ishasBitmap);
	}

	public GetPsBeanListener getPsBeanListener() {
		return psBeanListener;
	}

	public void setPsBeanListener(GetPsBeanListener psBeanListener) {
		this.psBeanListener = psBeanListener;
	}

}
