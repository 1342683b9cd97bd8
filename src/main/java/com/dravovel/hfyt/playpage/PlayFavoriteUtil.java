/*
 * Sends add, cancel and check requests for favorite on-demand songs and live radio, and reports
 * each outcome through the listener set with setFavoriteListener, which must be set before any
 * reply arrives. Each method posts form parameters to a URL from HttpClentLinkNet, parses the
 * reply as JSON and treats rt "1" as success. For the add and cancel calls, an empty reply, bad
 * JSON or a network failure each report false, with the caller's index and ids passed back
 * unchanged.
 */
package com.dravovel.hfyt.playpage;

import android.content.Context;

import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.util.StringUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 播放 添加(取消)收藏(点播，直播)
 */
public class PlayFavoriteUtil {

	private Context context;
	/**
	 * Holds the last des read from a live-radio favorite reply. It starts at "0" and is reused in
	 * later failure reports until a reply overwrites it.
	 */
	private String des = "0";
	
	public PlayFavoriteUtil(Context context){
		this.context=context;
	}
	
	private FavoriteListener favoriteListener;
	
	/**
	 * curentIndex and columnId are not sent as such; they are only handed back to the listener.
	 * The phone is read from Constants.userMode directly, so a user mode must exist.
	 */
	public void favoriteSong(final int curentIndex,final String columnId,final String proCode,final String proName
			,final String columnName,final String songId,final String songName,final String playUrl,final String picUrl){
		
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("mobileId", Constants.userMode.getPhone());
		ajaxParams.put("providerCode", proCode);
		ajaxParams.put("providerName", proName);
		ajaxParams.put("albumId", columnId);
		ajaxParams.put("albumName", columnName);
		ajaxParams.put("songId", songId);
		ajaxParams.put("songName", songName);
		ajaxParams.put("playUrl", playUrl);
		ajaxParams.put("logo", picUrl);
		String url = HttpClentLinkNet.getInstants().getAddFavoriteUrl();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams, new AjaxCallBack() {
			
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			
			@Override
			public void onSuccess(Object t) {
				if(t != null && StringUtils.isNotEmpty(t.toString())){
					String js=t.toString();
					JSONObject cp;
					try {
						cp = new JSONObject(js);
						String ret=cp.getString("rt");
						// Any rt other than "1" reports false. A missing rt throws and is also
						// reported as false.
						favoriteListener.favorite("1".equals(ret),curentIndex,columnId);
					} catch (Exception e) {
						favoriteListener.favorite(false,curentIndex,columnId);
					}
				}else{
					favoriteListener.favorite(false,curentIndex,columnId);
				}
				
				
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				favoriteListener.favorite(false,curentIndex,columnId);
				super.onFailure(t, errorNo, strMsg);
			}
		});
		
	}
	
	public void cancelFavoriteSong(final int curentIndex,final String columnId,final String proCode,final String songId){
		// Returns without any listener call only when the user is not logged in and no user mode
		// exists.
		if(!Constants.isLogin && Constants.userMode == null)return;
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("mobileId", Constants.userMode.getPhone());
		ajaxParams.put("providerCode", proCode);
		ajaxParams.put("songId", songId);
		String url = HttpClentLinkNet.getInstants().getCancelFavoriteUrl();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams, new AjaxCallBack() {
			
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			
			@Override
			public void onSuccess(Object t) {
				if(t != null && StringUtils.isNotEmpty(t.toString())){
				String js=t.toString();
				JSONObject cp;				
				try {
					cp = new JSONObject(js);
					String ret=cp.getString("rt");
					favoriteListener.cancelFavorite("1".equals(ret), curentIndex, columnId, songId);
				} catch (Exception e) {
					favoriteListener.cancelFavorite(false, curentIndex, columnId, songId);
				}
				}else{
					favoriteListener.cancelFavorite(false, curentIndex, columnId, songId);
				}
				
				
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				favoriteListener.cancelFavorite(false, curentIndex, columnId, songId);
				super.onFailure(t, errorNo, strMsg);
			}
		});
		
		
	}
	
	/**
	 * Calls back only for rt "1" (true) or "2" (false). Any other rt, bad JSON, an empty reply or
	 * a network failure gives no callback at all.
	 */
	public void checkFavorite(String providerCode,String songId){
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("mobileId", Constants.userMode.getPhone());
		ajaxParams.put("providerCode", providerCode);
		ajaxParams.put("songId", songId);
		String url = HttpClentLinkNet.getInstants().getCheckFavoriteUrl();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams, new AjaxCallBack() {
			
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			
			@Override
			public void onSuccess(Object t) {
				if(t != null && StringUtils.isNotEmpty(t.toString())){
					String js=t.toString();
					JSONObject cp;				
					try {
						cp = new JSONObject(js);
						String ret=cp.getString("rt");
						if("1".equals(ret))favoriteListener.checkFavorite(true);
						else if("2".equals(ret))favoriteListener.checkFavorite(false);
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
		
	}
	
	
	/**
	 * 电台直播收藏
	 */
	public void favoriteZhiBo(String mobileId,String broadcastingAdderss,String broadcastingId,String broadcastingName,String pic){
		
		
		// Here the caller supplies the mobileId, unlike the song methods, which read it from the
		// user mode.
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("mobileId", mobileId);
		ajaxParams.put("broadcastingAdderss", broadcastingAdderss);
		ajaxParams.put("broadcastingId", broadcastingId);
		ajaxParams.put("broadcastingName", broadcastingName);
		ajaxParams.put("pic", pic);
		String url = HttpClentLinkNet.getInstants().getFavoriteZhiBoUrl();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams, new AjaxCallBack() {
			
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			
			@Override
			public void onSuccess(Object t) {
				if(t != null && StringUtils.isNotEmpty(t.toString())){
					String js=t.toString();
					JSONObject cp;
					try {
						cp = new JSONObject(js);
						String ret=cp.getString("rt");
						// des is stored before the listener call. If rt is present but des is
						// missing, the exception path reports false with the previous des.
						des  =  cp.getString("des");
						favoriteListener.favoriteZhiBo("1".equals(ret),des);
					} catch (Exception e) {
						favoriteListener.favoriteZhiBo(false,des);
					}
				}else{
					favoriteListener.favoriteZhiBo(false,des);
				}
				
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A network failure reports the last stored des, which is "0" if no reply has been
				// parsed yet.
				favoriteListener.favoriteZhiBo(false,des);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	
	public FavoriteListener getFavoriteListener() {
		return favoriteListener;
	}

	public void setFavoriteListener(FavoriteListener favoriteListener) {
		this.favoriteListener = favoriteListener;
	}

	/**
	 * These methods are called from the HTTP library's reply callbacks, once per request, except
	 * for checkFavorite, which may not be called at all.
	 */
	public interface FavoriteListener{
		void favorite(boolean b,int curentIndex,String columnId);
		
		void cancelFavorite(boolean b,int curentIndex,String columnId,String songId);
		
		void checkFavorite(boolean b);
		
		void favoriteZhiBo(boolean b,String des);//电台直播收藏
	}
}
