/*
 * Turns an album-details JSON response into a JsonResult that holds a map of header fields and a
 * list of SingleSong entries. The whole parse sits in one try block, so any missing required key
 * or malformed text makes the method return null instead of a partial result.
 */
package com.dravovel.hfyt.single;

import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.SingleSong;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单曲解析
 */
public class SingleParseDataUtil {

	// 处理对象json数据格式
	public static JsonResult<SingleSong> parseXiangQing(String catalogxml) {

		JsonResult<SingleSong> jrcato = new JsonResult<SingleSong>();
		ArrayList<SingleSong> cis = new ArrayList<SingleSong>();
		HashMap<String, String> retmap = new HashMap<String, String>();
		try {

			JSONObject cp = new JSONObject(catalogxml);
			// These header keys are read with getString, so each one is required and numbers come
			// back as text; descriptions, providerCode and providerName below fall back to
			// defaults when absent.
			retmap.put("rt", cp.getString("rt"));
			retmap.put("des", cp.getString("des"));
			retmap.put("perPage", cp.getString("perPage"));
			retmap.put("currentPage", cp.getString("currentPage"));
			retmap.put("count", cp.getString("count"));
			retmap.put("totalPage", cp.getString("totalPage"));
			retmap.put("logoUrl", cp.getString("logoUrl"));
			retmap.put("columnName", cp.getString("columnName"));
			retmap.put("isSubscribe", cp.getString("isSubscribe"));
			retmap.put("subscribeId", cp.getString("subscribeId"));
			retmap.put("collect", cp.getString("collect"));
			retmap.put("columnId", cp.getString("columnId"));
			// This default text is kept when the response has no descriptions key.
			String descriptions = "暂无简介";
			if(cp.has("descriptions")){
				descriptions = cp.getString("descriptions");
			}
			retmap.put("descriptions", descriptions);
			
			String providerCode = "";
			if(cp.has("providerCode")){
				providerCode = cp.getString("providerCode");
			}
			retmap.put("providerCode", providerCode);
			
			String providerName = "";
			if(cp.has("providerName")){
				providerName = cp.getString("providerName");
			}
			retmap.put("providerName", providerName);
			
			if(cp.has("subscribeId")){
				retmap.put("subscribeId", cp.getString("subscribeId"));
			}
			jrcato.setRetMap(retmap);
			

			cp.getString("logoUrl");// 图片

			JSONArray cplist = cp.getJSONArray("con");
			// Song fields use optString, so a missing song key becomes an empty string instead of
			// failing the parse. Every song gets the album-level columnName.
			for (int i = 0; i < cplist.length(); i++) {
				JSONObject so = cplist.getJSONObject(i);
				SingleSong cato = new SingleSong();
				cato.setSongId(so.optString("songId"));
				cato.setSongName(so.optString("songName"));
				cato.setIndex(so.optString("index"));
				cato.setPlayUrl(so.optString("playUrl"));
				cato.setPicUrl(so.optString("picUrl"));
				cato.setProviderName(so.optString("providerName"));
				cato.setColumnName(cp.getString("columnName"));
				cis.add(cato);
			}
			
			// With an empty "con" array the result still carries the header map and an empty list.
			jrcato.setList(cis);

		} catch (Exception e) {
			e.printStackTrace();
			jrcato = null;
		}

		return jrcato;
	}

}
