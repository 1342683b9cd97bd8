/*
 * Parses two kinds of server JSON reply into JsonResult objects: app update info and firmware
 * version info. Both copy top-level fields into a string map on the result. The app-update parser
 * also builds one UpdateItem from the nested "obj". On any parse error the stack trace is printed
 * and the result is returned with only the parts set before the failure.
 */
package com.dravovel.hfyt.setting;

import android.util.Log;

import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.UpdateItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AboutMeParseUtil {
	/**
	 * 解析APP版本更新信息
	 */
	public static JsonResult<UpdateItem> getAboutMeData(String jsv){
		Log.i("appdebug", "软件版本返回："+jsv);
		JsonResult<UpdateItem> jsonResult = new JsonResult<UpdateItem>();
		try {
			UpdateItem stItem;
			JSONObject obj;
			JSONObject ojv = new JSONObject(jsv);
			ArrayList<UpdateItem> value = new ArrayList<UpdateItem>();
			HashMap<String,String> retMap = new HashMap<String, String>();
			// getString throws when "rt" or "des" is absent, so the result then has no retMap and
			// no list.
			retMap.put("rt", ojv.getString("rt"));
			retMap.put("des", ojv.getString("des"));
			jsonResult.setRetMap(retMap);
			// "obj" is required. If it is missing, retMap is already set but no list is attached.
			obj =ojv.getJSONObject("obj");
			stItem = new UpdateItem();
			// Each field below is optional, and a missing key leaves that UpdateItem property at
			// its default.
			if(obj.has("id")){
				stItem.setId(obj.getString("id"));
			}
			if (obj.has("versionNo")) {
				stItem.setVersionNo(obj.getString("versionNo"));
			}
			if(obj.has("updateDesc")){
				stItem.setUpdateDesc(obj.getString("updateDesc"));
			}
			if(obj.has("size")){
				stItem.setSize(obj.getString("size"));
			}
			if (obj.has("downUrl")) {
				stItem.setDownUrl(obj.getString("downUrl"));
			}
			if(obj.has("platform")){
				stItem.setPlatform(obj.getString("platform"));
			}
			if(obj.has("forceUpdateFlag")){
				stItem.setForceUpdateFlag(obj.getString("forceUpdateFlag"));
			}
			// Once reached, the list always holds exactly one item.
			value.add(stItem);
			jsonResult.setList(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonResult;
		
	}
	/**
	 * 解析固件版本信息
	 */
	public static JsonResult<UpdateItem> getFirmwareVersion(String jsdev){
		Log.i("appdebug", "--->"+"版本信息："+jsdev);
		JsonResult<UpdateItem> jsonResult = new JsonResult<UpdateItem>();
		try {
			JSONObject ojv = new JSONObject(jsdev);
			HashMap<String,String> retMap = new HashMap<String, String>();
			retMap.put("rt", ojv.getString("rt"));
			retMap.put("des", ojv.getString("des"));
			// The server key "path" is stored under "url". Since setRetMap runs last, a missing
			// key among these four leaves the result with no map at all.
			retMap.put("url", ojv.getString("path"));
			retMap.put("softNo", ojv.getString("softNo"));
			jsonResult.setRetMap(retMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonResult;
		
	}
}
