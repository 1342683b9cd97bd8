/*
 * Static parsers that turn live-TV JSON replies into model objects. Each walks the con array and
 * copies id, name and pic from every item, and reads the top-level rt field and others where it
 * needs them. getNewZhiBo feeds ZhiBoHomePageActivity and getZhiBoTypesList feeds
 * ZhiBoTypeActivity. Parse errors are printed, and the partly built result is returned rather than
 * thrown.
 */
package com.dravovel.hfyt.zhibo;

import android.util.Log;

import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.ZhiBo;
import com.dravovel.hfyt.mode.ZhiBoType;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析直播部分数据
 *
 */
public class ZhiBoType_ParseUtil {
	
	/**
	 * 首页（地方台直播） 第一个界面栏目
	 */
	public static JsonResult<ZhiBo> getNewZhiBo(String josonStr){
		JSONObject s ;
		String jsStr = josonStr.toString();
		Log.i("zbparse","---> \u76f4\u64ad\u8fd4\u56de\uff1a"+jsStr);
		JsonResult<ZhiBo> jrcato = new JsonResult<ZhiBo>();
		ArrayList<ZhiBo> cis = new ArrayList<ZhiBo>();
		HashMap<String, String> retmap = new HashMap<String, String>();
		
		// Any exception is caught, not only JSON errors. The map is attached only after both rt
		// and des are read, and the list only after every item parses, so one bad item leaves the
		// result with no list.
		try {
			s = new JSONObject(jsStr);
			retmap.put("rt", s.getString("rt"));
			retmap.put("des", s.getString("des"));
			jrcato.setRetMap(retmap);
			JSONArray cplist = s.getJSONArray("con");
			int i = 0;
			int len = cplist.length();
			for ( i= 0; i < len; i++) {
				JSONObject cpitem = cplist.getJSONObject(i);
				
				ZhiBo cato = new ZhiBo();

				cato.setId(cpitem.getString("id"));//栏目ID
				cato.setName(cpitem.getString("name"));//播放名称
				// itemtype holds the Channel or Category value that the activities branch on.
				cato.setType(cpitem.getString("itemtype"));
				cato.setLogoUrl(cpitem.getString("pic"));//播放频道LOGO
				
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
	 * 地方台直播Type 
	 */
	public static ArrayList<ZhiBoType> getZhiBoTypesList(String js){
		Log.i("zbparse","\u76f4\u64ad\u7c7b\u578b\u8fd4\u56de\uff1a"+js);
		ArrayList<ZhiBoType> types = new ArrayList<ZhiBoType>();
		try{
			JSONObject jsObj = new JSONObject(js);
			String rt = jsObj.getString("rt");
			// Items are read only when rt is exactly "1"; any other value returns an empty list.
			if("1".equals(rt)){
				JSONArray array = jsObj.getJSONArray("con");
				for(int i=0;i<array.length();i++){
					JSONObject item = array.getJSONObject(i);
					ZhiBoType type = new ZhiBoType();
					type.setId(item.getString("id"));
					type.setName(item.getString("name"));
					type.setType(item.getString("itemtype"));
					type.setImgUrl(item.getString("pic"));
					types.add(type);
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return types;
	}
	
	/**
	 * 具体的直播栏目ZhiBo
	 */
	public static JsonResult<ZhiBo> getZhiBoList(String js){
		Log.i("zbparse","\u76f4\u64ad\u8be6\u60c5\uff1a"+js);
		JsonResult<ZhiBo> result = new JsonResult<ZhiBo>();
		ArrayList<ZhiBo> contents = new ArrayList<ZhiBo>();
		HashMap<String,String> retMap = new HashMap<String,String>();
		try{
			JSONObject jsObj = new JSONObject(js);
			jsObj.getString("rt");
			retMap.put("rt", jsObj.getString("rt"));
			retMap.put("des", jsObj.getString("des"));
			// Paging fields are kept as strings. A reply missing any of them throws before
			// setRetMap, which leaves the result with neither map nor list.
			retMap.put("totalPage", jsObj.getString("totalPage"));
			retMap.put("count", jsObj.getString("count"));
			retMap.put("currentPage", jsObj.getString("currentPage"));
			retMap.put("perPage", jsObj.getString("perPage"));
			result.setRetMap(retMap);
			JSONArray array = jsObj.getJSONArray("con");
			for(int i=0;i<array.length();i++){
				JSONObject item = array.getJSONObject(i);
				ZhiBo zb = new ZhiBo();
				zb.setId(item.getString("id"));
				zb.setName(item.getString("name"));
				zb.setLogoUrl(item.getString("pic"));
				// Each item also needs frequency, playUrl, isSubscribe and subscribeId. One
				// missing key ends the loop, and the list is never attached.
				zb.setFm(item .getString("frequency"));//播放频率
				zb.setPlayUrl(item.getString("playUrl"));//播放url
				zb.setIsSubscribe(item.getString("isSubscribe"));
				zb.setSubscribeId(item.getString("subscribeId"));
				contents.add(zb);
			}
			
			result.setList(contents);
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return result;
	}
}
