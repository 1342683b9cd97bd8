/*
 * Parses a channel-list JSON reply into a JsonResult. The "rt" and "des" strings go into the ret
 * map. Each object of the "con" array becomes a PingDaoItem with its string fields copied.
 */
package com.dravovel.hfyt.pingdao;

import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.PingDaoItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 频道数据解析
 */
public class PingDaoParseDataUtil {
	/**
	 * 解析频道数据
	 * @param js json数据
	 * @param num 显示的数量
	 * @return
	 */
	public static JsonResult<PingDaoItem> getPingDaoData(String js,int num){
		JsonResult<PingDaoItem> result=new JsonResult<PingDaoItem>();
		// A missing key or bad JSON jumps to the catch and keeps whatever was already set; for
		// example, a missing "con" leaves a ret map but no list.
		try {
			JSONObject j=new JSONObject(js);
			PingDaoItem baseInfo;
			JSONObject item;
			ArrayList<PingDaoItem> list=new ArrayList<PingDaoItem>();
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("rt", j.getString("rt"));
			map.put("des", j.getString("des"));
			result.setRetMap(map);//保存返回状态
			JSONArray arr=j.getJSONArray("con");
			for (int i = 0; i < arr.length(); i++) {
				item=arr.getJSONObject(i);
				baseInfo=new PingDaoItem();
				baseInfo.setPdId(item.getString("id"));
				baseInfo.setDeviceId(item.getString("deviceId"));
				baseInfo.setProviderCode(item.getString("providerCode"));
				baseInfo.setColumnId(item.getString("columnId"));
				baseInfo.setColumnName(item.getString("columnName"));
				baseInfo.setSongIndex(item.getString("index"));
				baseInfo.setPlayUrl(item.getString("playUrl"));
				baseInfo.setPlayTime(item.getString("playTime"));
				baseInfo.setIsLast(item.getString("isLast"));
				list.add(baseInfo);
				// A num of -1 means no limit; num 3 keeps indices 0 to 2. Any other num below 1
				// never matches i, so every item is kept.
				if(num!=-1){
					if(i==num-1){
						break;
					}
				}
			}
			result.setList(list);//保存频道数据
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return result;
	}
}
