/*
 * Sends "add to favorites" and "remove from favorites" requests for an album as HTTP POSTs through
 * HttpClentLinkNet. Each outcome is reported as a boolean to the AlbumFavoriteInterface listener
 * installed with setAlbumFavoriteInf. A reply counts as success only when its JSON has "rt" equal
 * to "1". A JSON error or a transport failure reports false. The listener must be set before a
 * request finishes, because each result path calls it without a null check.
 */
package com.dravovel.hfyt.single;

import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏相册到个人中心
 * 
 */
public class AlbumFavoriteUtil {

	/**
	 * Listener that receives both results; it stays null until setAlbumFavoriteInf is called.
	 */
	private AlbumFavoriteInterface albumFavoriteInf;

	/**
	 * 图集收藏
	 */
	public void favoriteAlbum(String mobileId, String cpCode, String resId, String resName, String pic) {
		String url = HttpClentLinkNet.getInstants().getAlbumFavoriteUrl();
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("mobileId", mobileId);
		// The server field names differ from the parameter names: cpCode is sent as providerCode,
		// resId as columnId and resName as columnName.
		ajaxParams.put("providerCode", cpCode);
		ajaxParams.put("columnId", resId);
		ajaxParams.put("columnName", resName);
		ajaxParams.put("pic", pic);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams, new AjaxCallBack() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				// A null response body reports nothing to the listener.
				if (t != null) {
					try {
						JSONObject object = new JSONObject(t.toString());
						// A reply without "rt" throws JSONException from getString, so it reaches
						// the catch below and reports false.
						if ("1".equals(object.getString("rt"))) {
							albumFavoriteInf.favoriteAlbumResult(true);
						} else {
							albumFavoriteInf.favoriteAlbumResult(false);
						}
					} catch (JSONException e) {
						albumFavoriteInf.favoriteAlbumResult(false);
						e.printStackTrace();
					}

				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Transport or HTTP failures report false before the default failure handling
				// runs.
				albumFavoriteInf.favoriteAlbumResult(false);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * 取消图集收藏
	 */
	public void cancelFavoriteAlbum(String mobileId, String cpCode, String resId) {
		// Removal identifies the album by the same three ids as favoriteAlbum, without the name or
		// picture.
		String url = HttpClentLinkNet.getInstants().getCancelAlbumFavoriteUrl();
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("mobileId", mobileId);
		ajaxParams.put("providerCode", cpCode);
		ajaxParams.put("columnId", resId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams, new AjaxCallBack() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if (t != null) {
					try {
						JSONObject json = new JSONObject(t.toString());
						if ("1".equals(json.getString("rt"))) {
							albumFavoriteInf.cancelFavoriteAlbumResult(true);
							// The shared flag is set only when a reply parses; a JSON error or
							// transport failure leaves its previous value unchanged.
							Constants.CANCEL_FAVORITE = true;
						} else {
							albumFavoriteInf.cancelFavoriteAlbumResult(false);
							Constants.CANCEL_FAVORITE = false;
						}

					} catch (JSONException e) {

						albumFavoriteInf.cancelFavoriteAlbumResult(false);
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				albumFavoriteInf.cancelFavoriteAlbumResult(false);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	public AlbumFavoriteInterface getAlbumFavoriteInf() {
		return albumFavoriteInf;
	}

	public void setAlbumFavoriteInf(AlbumFavoriteInterface albumFavoriteInf) {
		this.albumFavoriteInf = albumFavoriteInf;
	}

	/**
	 * Callback for the two requests; true means the server answered with "rt" equal to "1".
	 */
	public interface AlbumFavoriteInterface {
		/**
		 * 图集收藏接口
		 */
		public void favoriteAlbumResult(boolean flag);

		/**
		 * 图集收藏取消
		 */
		public void cancelFavoriteAlbumResult(boolean flag);
	}
}
