/*
 * Parses two kinds of server JSON into JsonResult objects. parseTTData reads a status, a poster
 * list, a new-song list and a hot-song block with its songs, filling MainAD, MusicItem and
 * SingleSong objects. parseTTHotData reads a status with paging values and one page of MusicItem
 * entries. Each method fills its result in steps; on a parse failure it logs the error and returns
 * what it had stored so far.
 */
package com.dravovel.hfyt.tiantian;

import android.util.Log;

import com.dravovel.hfyt.mode.JingCaiItem;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.MainAD;
import com.dravovel.hfyt.mode.MusicItem;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.mode.TTHotSingleSong;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TTParseUtil {
	
	/**
	 * 获取天天内容解析
	 */
	public static JsonResult<JingCaiItem> parseTTData(String s){
		// Created before the try so a failed parse still returns a non-null result; callers should
		// read "rt" from the retMap, which is set first.
		JsonResult<JingCaiItem> jrcato = new JsonResult<JingCaiItem>();
		Log.i("devtag", "---> TianTian : 天天返回 : " + s);
		try {
			JSONObject jo = new JSONObject(s);
			//AD详细数据
			ArrayList<MainAD> adList = new ArrayList<MainAD>();
			ArrayList<MusicItem> newSongs = new ArrayList<MusicItem>();
			TTHotSingleSong ttss = new TTHotSingleSong();
			//返回状态码map表
			HashMap<String, String> retmap = new HashMap<String, String>();
			// The status is stored but not checked, so parsing continues whatever its value.
			retmap.put("rt", jo.getString("rt"));
			jrcato.setRetMap(retmap);
			
			//解释图片滚动AD数据
			JSONArray adArray = jo.getJSONArray("poster_list");
			// Every getString key in these loops is required; one poster without, say, pic throws
			// and leaves the result holding only the retMap.
			for (int i=0;i<adArray.length();i++){
				JSONObject to = adArray.getJSONObject(i);
				MainAD adt = new MainAD();
				adt.setId(to.getString("msg_id"));
				adt.setImgUrl(to.getString("pic"));
				adt.setLinkType(to.getString("type"));
				adt.setPrividerCode(to.getString("provider_code"));
				adList.add(adt);
			}
			// Each list is set only after its loop completes, so after a failure the result holds
			// the lists from earlier sections and nothing from the failing one.
			jrcato.setMainAdList(adList);
			
			//解释newsong_list数据
			JSONArray newSongsArray = jo.getJSONArray("newsong_list");
			for (int i=0;i<newSongsArray.length();i++){
				JSONObject to = newSongsArray.getJSONObject(i);
				MusicItem mi = new MusicItem();
				mi.setId(to.getString("msg_id"));
				mi.setName(to.getString("title"));
				mi.setLogoUrl(to.getString("pic"));
				mi.setProviderCode(to.getString("provider_code"));
				newSongs.add(mi);
			}
			jrcato.setNewSongs(newSongs);
			//在这里解释 歌曲列表
			JSONObject ss = jo.getJSONObject("hotsong");
			// hotsong must be an object; its header fields are read before the songs, and the
			// TTHotSingleSong is attached only after all its songs parse.
			ttss.setColumnName(ss.getString("columnName"));
			ttss.setIsSubscribe(ss.getString("isSubscribe"));
			ttss.setProviderCode(ss.getString("providerCode"));
			ttss.setProviderName(ss.getString("providerName"));
			ttss.setColumnId(ss.getString("columnId"));
			//下方数据
			JSONArray ssCon = ss.getJSONArray("con");
			for (int i=0;i<ssCon.length();i++){
				JSONObject sss = ssCon.getJSONObject(i);
				SingleSong song = new SingleSong();
				song.setSongId(sss.getString("id"));
				song.setSongName(sss.getString("name"));
				song.setIndex(sss.getString("index"));
				song.setProviderName(sss.getString("providerName"));
				song.setPlayUrl(sss.getString("playUrl"));
				// artist is optional and stays unset when absent; id, name, index, providerName
				// and playUrl are required.
				if (sss.has("artist")){
					song.setArtist(sss.getString("artist"));
				}
				ttss.add(song);
			}
			jrcato.setSingleSongs(ttss);
			return jrcato;
		} catch (JSONException e) {
			Log.e("error", "---> TianTian : 天天解析出错 : " + s.toString());
			e.printStackTrace();
		}
		
		return jrcato;
	}
	
	/**
	 * 天天热门内容解析
	 */
	public static JsonResult<MusicItem> parseTTHotData(String str){
		JsonResult<MusicItem> jrcato = new JsonResult<MusicItem>();
		try {
			JSONObject cp = new JSONObject(str);
			ArrayList<MusicItem> cis =new ArrayList<MusicItem>();
			HashMap<String,String> retmap=new HashMap<String, String>();
			// Paging values are kept as strings; org.json's getString also turns numeric values
			// into text, so a count of 25 is stored as "25".
			retmap.put("rt",cp.getString("rt"));
			retmap.put("perPage",cp.getString("perPage"));
			retmap.put("currentPage",cp.getString("currentPage"));
			retmap.put("count",cp.getString("count"));
			retmap.put("totalPage",cp.getString("totalPage"));
			jrcato.setRetMap(retmap);
			JSONArray cplist =cp.getJSONArray("con");
			for (int i=0;i<cplist.length();i++){
				JSONObject cpitem=cplist.getJSONObject(i);
				MusicItem cato = new MusicItem();
				cato.setId(cpitem.getString("id"));
				cato.setName(cpitem.getString("name"));
				cato.setParentId(cpitem.getString("parentId"));
				cato.setType(cpitem.getString("type"));
				// logoUrl, sonCount and providerCode are optional and stay unset when absent; id,
				// name, parentId and type are required.
				if (cpitem.has("logoUrl")){
					cato.setLogoUrl(cpitem.getString("logoUrl"));
				}
				if (cpitem.has("sonCount")){
					cato.setSonCount(cpitem.getString("sonCount"));
				}
				if (cpitem.has("providerCode")){
					cato.setProviderCode(cpitem.getString("providerCode"));
				}
				cis.add(cato);
			}
			
			jrcato.setList(cis);
			return jrcato;
		} catch (Exception e) {
			Log.e("error", "---> TianTian : 天天解析热门出错 : " + e.toString());
			e.printStackTrace();
		}
		
		return jrcato;
	}

}
