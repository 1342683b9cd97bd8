/*
 * Turns the news-list response into a JsonResult. Only when the "rt" field is 1 is the "con"
 * string decoded by Gson into PhotoNewsItem objects and set as the list. Any other rt value, or
 * any parse error, returns a result whose list was never set.
 */
package com.dravovel.hfyt.photonews;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.hfyt.mode.JsonResult;

import java.util.ArrayList;

import org.json.JSONObject;

public class PhotoNewsDataParseUtil {
	
	
	public static JsonResult<PhotoNewsItem> parseNewsListData(String jsStr){
		JsonResult<PhotoNewsItem> result = new JsonResult<PhotoNewsItem>();
		ArrayList<PhotoNewsItem> data = new ArrayList<PhotoNewsItem>();
		
		try{
			JSONObject jsObj = new JSONObject(jsStr);
			int rt = jsObj.getInt("rt");
			switch(rt){
			case 1:
				String con = jsObj.getString("con");
				data = new Gson().fromJson(con, new TypeToken<ArrayList<PhotoNewsItem>>() {}.getType());
				if(data != null){
					result.setList(data);
				}
				break;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

}
