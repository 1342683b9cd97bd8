/*
 * Turns JSON response strings into JsonResult objects. Each parser copies top-level status fields
 * into a string map on the result, then builds one model object per entry of the "con" array. The
 * two parsers handle failure differently: one returns null, the other returns the partly filled
 * result.
 */
package com.dravovel.hfyt.search;

import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.SearchResultItem;
import com.dravovel.hfyt.mode.SingleSong;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchParseDataUtil {
	
	/**
	 * 解析详情，出错时返回null
	 * @param str 源码
	 * @return
	 */
	public static JsonResult<SingleSong> parseXiangQing(String str){
		JsonResult<SingleSong> jrcato = new JsonResult<SingleSong>();
		ArrayList<SingleSong> cis = new ArrayList<SingleSong>();
		// Header values are kept as strings. subscribeId is added only when the response has that
		// key, so callers must treat it as optional. Every other listed key is required, since
		// getString throws on a missing key and sends control to the catch block.
		HashMap<String, String> retmap = new HashMap<String, String>();
		try {
			JSONObject cp = new JSONObject(str);
			retmap.put("rt", cp.getString("rt"));
			retmap.put("des", cp.getString("des"));
			retmap.put("perPage", cp.getString("perPage"));
			retmap.put("currentPage", cp.getString("currentPage"));
			retmap.put("count", cp.getString("count"));
			retmap.put("totalPage", cp.getString("totalPage"));
			retmap.put("logoUrl", cp.getString("logoUrl"));
			retmap.put("columnName", cp.getString("columnName"));
			
			retmap.put("isSubscribe", cp.getString("isSubscribe"));
			
			if (cp.has("subscribeId")) {
				retmap.put("subscribeId", cp.getString("subscribeId"));
			}
			jrcato.setRetMap(retmap);
			
			cp.getString("logoUrl");
			JSONArray cplist = cp.getJSONArray("con");
			for (int i = 0; i < cplist.length(); i++) {
				cplist.getJSONObject(i);
				SingleSong cato = new SingleSong();
				cis.add(cato);
			}
			jrcato.setList(cis);
		} catch(Exception e) {
			e.printStackTrace();
			jrcato = null;
		}
		return jrcato;
	}
	
	
	/**
	 * 解析搜索结果
	 * @param re
	 * @param offLine 为true时只保留类型为"3"的条目
	 * @return
	 */
	public static JsonResult<SearchResultItem> parseSearchContent(String re,
	        boolean offLine) {
		String js = re.toString();
		
		// Created outside the try so that a parse failure still returns this object; if the error
		// comes after setRetMap, rt and des are present but the list is never set.
		JsonResult<SearchResultItem> jrcato = new JsonResult<SearchResultItem>();
		try {
			ArrayList<SearchResultItem> cis = new ArrayList<SearchResultItem>();
			if (js != null) {
				JSONObject cp = new JSONObject(js);
				/**
				* 接口获取结果及描述
				*/
				HashMap<String, String> retmap = new HashMap<String, String>();
				retmap.put("rt", cp.getString("rt"));
				retmap.put("des", cp.getString("des"));
				jrcato.setRetMap(retmap);
				
				/**
				* 解析内容
				*/
				JSONArray cplist = cp.getJSONArray("con");
				for (int i = 0; i < cplist.length(); i++) {
					JSONObject cpitem = cplist.getJSONObject(i);
					SearchResultItem cato = new SearchResultItem();
					/**
					* 获取id
					*/
					cato.setId(cpitem.getString("id"));
					/**
					* 栏目名称
					*/
					cato.setName(cpitem.getString("name"));
					/**
					* 父栏目id
					*/
					cato.setParentId(cpitem.getString("parentId"));
					/**
					* 获取栏目播放路径
					*/
					cato.setPlayUrl(cpitem.getString("playUrl"));
					/**
					* 获取栏目图标地址
					*/
					cato.setLogoUrl(cpitem.getString("logoUrl"));
					/**
					* 获取栏目类型
					*/
					cato.setType(cpitem.getString("type"));
					
					/**
					* 获取提供者编号
					*/
					cato.setProviderCode(cpitem.getString("providerCode"));
					/**
					* 获取提供者名称
					*/
					cato.setProviderName(cpitem.getString("providerName"));
					
					// With offLine false every parsed item is kept; with it true a response of
					// three items typed "3", "4", "3" yields a list of two.
					if (offLine) {
						if (cato.getType().equals("3")) {
							cis.add(cato);
						}
					} else {
						cis.add(cato);
					}
				}
				jrcato.setList(cis);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jrcato;
	}
}
