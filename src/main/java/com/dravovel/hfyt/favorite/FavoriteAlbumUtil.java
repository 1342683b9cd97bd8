/*
 * Fetches the user's favorite albums with a POST and reports them through FavoriteAlbumInf. A list
 * is reported only when the response JSON has rt equal to "1"; its con field is then parsed by
 * Gson into a list of FavoriteAlbumMode. Every other outcome reports null: an empty body, a
 * different rt, a parse error or a network failure. setFavoriteAlbum must be called before the
 * response arrives.
 */
package com.dravovel.hfyt.favorite;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.util.StringUtils;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class FavoriteAlbumUtil {
	
	public FavoriteAlbumUtil(){
		
	}

	public void getFavoriteAlbumList(){
		AjaxParams params = new AjaxParams();
		// With no user data the request is sent without a mobileId parameter.
		if(Constants.userMode != null){
			params.put("mobileId", Constants.userMode.getPhone());
		}
		String url = HttpClentLinkNet.getInstants().getFavoriteAlbumListUrl();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack(){

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if(t != null && StringUtils.isNotEmpty(t.toString())){
					String js = t.toString();
					try {
						JSONObject cp = new JSONObject	(js);
						String rt = cp.getString("rt");
						if("1".equals(rt)){
							String dataStr = cp.getString("con");
							Gson gson = new Gson();
							List<FavoriteAlbumMode> list = gson.fromJson(dataStr, new TypeToken<List<FavoriteAlbumMode>>(){}.getType());
							favoriteAlbum.favoriteAlbumList(list);
						}else{
							favoriteAlbum.favoriteAlbumList(null);
						}
					} catch (Exception e) {
						favoriteAlbum.favoriteAlbumList(null);
					}
				}else{
					favoriteAlbum.favoriteAlbumList(null);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				favoriteAlbum.favoriteAlbumList(null);
			}
		});
	}
	
	public FavoriteAlbumInf favoriteAlbum;

	public FavoriteAlbumInf getFavoriteAlbum() {
		return favoriteAlbum;
	}

	public void setFavoriteAlbum(FavoriteAlbumInf favoriteAlbum) {
		this.favoriteAlbum = favoriteAlbum;
	}
	
	public interface FavoriteAlbumInf{
		public void favoriteAlbumList(List<FavoriteAlbumMode> list);
	}
}
