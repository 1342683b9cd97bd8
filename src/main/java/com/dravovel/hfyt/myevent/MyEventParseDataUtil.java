/*
 * Turns a list response into a JsonResult: when rt is 1 it stores the four paging fields as
 * strings and parses the "con" JSON array string into EventItems with Gson.
 */
package com.dravovel.hfyt.myevent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.hfyt.mode.JsonResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyEventParseDataUtil {

	/**
	 * 解析活动列表
	 */
	public static JsonResult<EventItem> parseEventData(String js) {
		JsonResult<EventItem> result = new JsonResult<EventItem>();
		JSONObject jsObj;
		try {
			jsObj = new JSONObject(js);
			HashMap<String, String> mapValue = new HashMap<String, String>();
			ArrayList<EventItem> items = null;
			// Other rt values return an empty result; a missing key or bad JSON is logged and the
			// result returned as filled so far.
			if (jsObj.getInt("rt") == 1) { // 成功获取活动列表
				mapValue.put("totalPage", jsObj.getString("totalPage"));
				mapValue.put("count", jsObj.getString("count"));
				mapValue.put("currentPage", jsObj.getString("currentPage"));
				mapValue.put("perPage", jsObj.getString("perPage"));
				result.setRetMap(mapValue);
				String con = jsObj.getString("con");
				items = new Gson().fromJson(con, new TypeToken<ArrayList<EventItem>>(){}.getType());
				if (items != null) {
					result.setList(items);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
