/*
 * Static parsers that turn server JSON strings into JsonResult objects. Each reads top-level
 * status and paging fields into a String map set as retMap, then walks the "con" array, building
 * one model object per entry into a list set as the result's list. Exceptions raised inside their
 * try blocks are caught and the partly filled JsonResult is returned instead of being thrown.
 * getTabContentData differs in that it fills nothing unless rt is "1".
 */
package com.dravovel.hfyt.musiclist;

import android.util.Log;

import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.MusicItem;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.mode.TabContentItem;
import com.dravovel.hfyt.mode.ZhiBo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析接口返回的数据
 */
public class MusicListParseDataUtil {

	/**
	 * 音视频栏目/列表
	 * @param jsonStr 接口获取的json串
	 * @return 用于保存解析后的数据结构
	 */
	public static JsonResult<MusicItem> getMusicList(String jsonStr) {
		// toString on a String returns the same value; a null argument throws NullPointerException
		// here, outside the try, so it reaches the caller.
		String js = jsonStr.toString();
		JsonResult<MusicItem> jrcato = new JsonResult<MusicItem>();
		ArrayList<MusicItem> cis = new ArrayList<MusicItem>();
		HashMap<String, String> retmap = new HashMap<String, String>();
		try {
			JSONObject cp = new JSONObject(js);
			// getString throws when a key is missing, so one absent paging field aborts the whole
			// parse before setRetMap runs.
			retmap.put("rt", cp.getString("rt"));
			retmap.put("perPage", cp.getString("perPage"));
			retmap.put("currentPage", cp.getString("currentPage"));
			retmap.put("count", cp.getString("count"));
			retmap.put("totalPage", cp.getString("totalPage"));
			jrcato.setRetMap(retmap);

			JSONArray cplist = cp.getJSONArray("con");

			for (int i = 0; i < cplist.length(); i++) {
				JSONObject cpitem = cplist.getJSONObject(i);
				MusicItem cato = new MusicItem();
				// id, name, parentId and type are required for every entry, while the has() checks
				// below make logoUrl, sonCount and providerCode optional, leaving them at
				// MusicItem's defaults.
				cato.setId(cpitem.getString("id"));
				cato.setName(cpitem.getString("name"));
				cato.setParentId(cpitem.getString("parentId"));
				cato.setType(cpitem.getString("type"));

				if (cpitem.has("logoUrl")) {
					cato.setLogoUrl(cpitem.getString("logoUrl"));
				}

				if (cpitem.has("sonCount")) {
					cato.setSonCount(cpitem.getString("sonCount"));
				}

				if (cpitem.has("providerCode")) {
					cato.setProviderCode(cpitem.getString("providerCode"));
				}
				
				cis.add(cato);
			}
			// The list is attached only after every entry has parsed, so a bad entry partway
			// through gives a result that has retMap set but no list.
			jrcato.setList(cis);
			return jrcato;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jrcato;

	}

	/**
	 * 音视频二级：直播列表
	 * @param josonStr 接口获取的json串
	 * @return 用于保存解析后的数据结构
	 */
	public static JsonResult<ZhiBo> getZhiBo(String josonStr) {

		String jsz = josonStr.toString();
		// The raw response is logged under the devlog tag before parsing.
		Log.i("devlog", "---> 直播返回：" + jsz);
		JsonResult<ZhiBo> jrcato = new JsonResult<ZhiBo>();
		ArrayList<ZhiBo> cis = new ArrayList<ZhiBo>();
		HashMap<String, String> retmap = new HashMap<String, String>();
		try {
			JSONObject cp = new JSONObject(jsz);

			retmap.put("rt", cp.getString("rt"));
			// Unlike getMusicList, this parser also requires a des field.
			retmap.put("des", cp.getString("des"));
			retmap.put("perPage", cp.getString("perPage"));
			retmap.put("currentPage", cp.getString("currentPage"));
			retmap.put("count", cp.getString("count"));
			retmap.put("totalPage", cp.getString("totalPage"));
			jrcato.setRetMap(retmap);

			JSONArray cplist = cp.getJSONArray("con");
			for (int i = 0; i < cplist.length(); i++) {
				JSONObject cpitem = cplist.getJSONObject(i);
				ZhiBo cato = new ZhiBo();

				cato.setId(cpitem.getString("id"));
				cato.setName(cpitem.getString("name"));
				// All five per-entry fields are required, so one entry without logoUrl or remark
				// stops the whole list from being attached.
				cato.setLogoUrl(cpitem.getString("logoUrl"));
				cato.setPlayUrl(cpitem.getString("playUrl"));
				cato.setRemark(cpitem.getString("remark"));
				
				cis.add(cato);
			}
			jrcato.setList(cis);
			return jrcato;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jrcato;
	}

	/**
	 * 音视频新直播列表
	 * 
	 * @param josonStr 接口获取的json串
	 * @return 用于保存解析后的数据结构
	 */
	public static JsonResult<ZhiBo> getNewZhiBo(String josonStr) {

		String jsStr = josonStr.toString();
		Log.i("devlog", "---> 直播返回：" + jsStr);
		// Only rt and des are read here; this response carries no paging fields.
		JsonResult<ZhiBo> jrcato = new JsonResult<>();
		ArrayList<ZhiBo> cis = new ArrayList<ZhiBo>();
		HashMap<String, String> retmap = new HashMap<String, String>();
		try {
			JSONObject cp = new JSONObject(jsStr);

			retmap.put("rt", cp.getString("rt"));
			retmap.put("des", cp.getString("des"));
			jrcato.setRetMap(retmap);

			JSONArray cplist = cp.getJSONArray("con");
			for (int i = 0; i < cplist.length(); i++) {
				JSONObject cpitem = cplist.getJSONObject(i);
				ZhiBo cato = new ZhiBo();

				cato.setId(cpitem.getString("id"));
				cato.setName(cpitem.getString("name"));
				// Keys differ from getZhiBo: type comes from itemtype and the logo from pic.
				cato.setType(cpitem.getString("itemtype"));
				cato.setLogoUrl(cpitem.getString("pic"));
                cis.add(cato);
			}
			jrcato.setList(cis);
			return jrcato;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jrcato;
	}

	/**
	 * 随机播放专辑
	 */
	public static JsonResult<SingleSong> getRandomZhuanji(String jsonStr) {

		String jsr = jsonStr.toString();
		JsonResult<SingleSong> jrcato = new JsonResult<SingleSong>();
		ArrayList<SingleSong> cis = new ArrayList<SingleSong>();
		HashMap<String, String> retmap = new HashMap<String, String>();
		try {
			JSONObject cp = new JSONObject(jsr);

			retmap.put("rt", cp.getString("rt"));
			retmap.put("des", cp.getString("des"));
			retmap.put("perPage", cp.getString("perPage"));
			retmap.put("currentPage", cp.getString("currentPage"));
			retmap.put("count", cp.getString("count"));
			retmap.put("totalPage", cp.getString("totalPage"));
			// retMap also carries album-level fields; subscribeId is the only optional one, and a
			// missing key for any of the others aborts the parse.
			retmap.put("logoUrl", cp.getString("logoUrl"));
			retmap.put("columnName", cp.getString("columnName"));
			retmap.put("isSubscribe", cp.getString("isSubscribe"));
			if (cp.has("subscribeId")) {
				retmap.put("subscribeId", cp.getString("subscribeId"));
			}
			retmap.put("providerCode", cp.getString("providerCode"));
			retmap.put("providerName", cp.getString("providerName"));
			retmap.put("columnId", cp.getString("columnId"));
			jrcato.setRetMap(retmap);

			// The album logo is read once and copied into every song as its picUrl, so all songs
			// share the album cover.
			String picUrl = cp.getString("logoUrl");

			JSONArray cplist = cp.getJSONArray("con");
			for (int i = 0; i < cplist.length(); i++) {
				JSONObject cpitem = cplist.getJSONObject(i);
				SingleSong cato = new SingleSong();

				cato.setSongId(cpitem.getString("id"));
				cato.setIndex(cpitem.getString("index"));
				cato.setSongName(cpitem.getString("name"));
				cato.setProviderName(cpitem.getString("providerName"));
				cato.setPlayUrl(cpitem.getString("playUrl"));
				cato.setPicUrl(picUrl);
				// artist is the only optional per-song field; the other five must be present.
				if (cpitem.has("artist")) {
					cato.setArtist(cpitem.getString("artist"));
				}

				cis.add(cato);
			}
			jrcato.setList(cis);
			return jrcato;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jrcato;
	}
	
	
	
	/**
	 * 音视频栏目二级目录
	 * 标签内容 Tab标签内页面数据
	 * @return JsonResult<TabContentItem>
	 */
	public static JsonResult<TabContentItem> getTabContentData(String js){
		Log.i("devlog", "Tab二级目录数据返回：" + js);
		JsonResult<TabContentItem> tabContent = new JsonResult<TabContentItem>();
		ArrayList<TabContentItem> types = new ArrayList<TabContentItem>();
		ArrayList<TabContentItem> tabTypes = new ArrayList<TabContentItem>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		
		JSONObject obj;
		try {
			obj = new JSONObject(js);
			// Only a response whose rt is "1" is parsed; any other rt returns a JsonResult with
			// neither retMap nor list set, so the caller cannot read des from it.
			if ("1".equals(obj.getString("rt"))) {
				
				retMap.put("rt", obj.getString("rt"));
				retMap.put("des", obj.getString("des"));
				retMap.put("totalPage", obj.getString("totalPage"));
				retMap.put("count", obj.getString("count"));
				retMap.put("currentPage", obj.getString("currentPage"));
				retMap.put("perPage", obj.getString("perPage"));
				tabContent.setRetMap(retMap);
				
				JSONArray typeItems = obj.getJSONArray("con");
				
				for (int j = 0; j < typeItems.length(); j++) {
					
					JSONObject tItem = typeItems.getJSONObject(j);
					TabContentItem item = new TabContentItem();
					
					item.setAtypeId(tItem.getString("atypeId"));
					item.setAtypeName(tItem.getString("atypeName"));
					item.setColumnId(tItem.getString("columnId"));//theColumnId 是音视频分类页 columnId播放列表页
					item.setLogoUrl(tItem.getString("logo"));
					// logoH is stored as the raw string, with no conversion to a number.
					item.setLogoH(tItem.getString("logoH"));
					
					tabTypes.add(item);
				}
				tabContent.setList(tabTypes);
				return tabContent;
			}
		} catch (JSONException e) {
			Log.e("devlog", "---> Tab 二级目录数据解析出错..." + e.toString());
			e.printStackTrace();
		}
		
		return tabContent;
	}

}
