/*
 * Fetches album details with an HTTP POST and hands the parsed result to a registered AlbumDetails
 * listener. The request is posted to a URL from HttpClentLinkNet, and the response text goes
 * through SingleParseDataUtil.parseXiangQing. setAlbumdetails must be called before a response
 * arrives, because every callback path calls the listener.
 */
package com.dravovel.hfyt.single;

import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.RequestParam;
import com.dravovel.hfyt.mode.SingleSong;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class AlbumDetailsUtil {

	private AlbumDetails albumdetails;
	
	/**
	 * 获取专辑详情数据，结果通过 AlbumDetails 回调返回
	 */
	public void getAbumDetails(final RequestParam rp) {
		final AjaxParams params = new AjaxParams();
		params.put("providerCode", rp.getProviderCode());
		params.put("pid", rp.getPid());
		params.put("pageIndex", rp.getPageIndex());
		params.put("deviceId", rp.getDevId());
		//手机号码
		if (Constants.isLogin) {
			if (Constants.userMode != null) {
				params.put("mobileId", Constants.userMode.getPhone());
			}
		} 
		
		String url = HttpClentLinkNet.getInstants().getOnXiangqingPath(rp);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack() {
					@Override
					public void onLoading(long length, long progress) {
						super.onLoading(length, progress);
					}

					@Override
					public void onSuccess(Object t) {
						if(t!=null){
							System.out.println("专辑详情》》》》"+t);
							JsonResult<SingleSong> jsonList = SingleParseDataUtil
									.parseXiangQing(String.valueOf(t));
							// The boolean tells the listener whether parsing worked; a null result
							// means the parser could not read the response.
							if(jsonList!=null){
								albumdetails.setAlbumDetails(jsonList, true);
							} else {
								albumdetails.setAlbumDetails(jsonList, false);
							}
						} else {
							albumdetails.setAlbumDetails(null, false);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// A network failure is reported like an empty response: null with false.
						albumdetails.setAlbumDetails(null, false);
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}
	
	
	public void setAlbumdetails(AlbumDetails albumdetails) {
		this.albumdetails = albumdetails;
	}
	
	public interface AlbumDetails{
		void setAlbumDetails(JsonResult<SingleSong> jsonList, boolean b);
	}
	
}
