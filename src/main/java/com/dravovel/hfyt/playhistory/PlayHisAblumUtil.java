/*
 * Turns the play-history JSON response into a list of PlayHistoryMode objects; the returned list
 * is never null.
 */
package com.dravovel.hfyt.playhistory;

import com.dravovel.hfyt.mode.PlayHistoryMode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayHisAblumUtil {

	public static List<PlayHistoryMode> getPlayHistoryList(String result){
		List<PlayHistoryMode> historylist = new ArrayList<PlayHistoryMode>();
		try {
			JSONObject json = new JSONObject(result);
			String resultCode = json.getString("rt");
			// Entries are read only when "rt" is the string "1"; any other code yields an empty
			// list.
			if("1".equals(resultCode)){
				JSONArray jsonArray = json.getJSONArray("con");
				PlayHistoryMode mode = null;
				for(int i = 0;i<jsonArray.length();i++){
					JSONObject itemJson = jsonArray.getJSONObject(i);
					mode = new PlayHistoryMode();
					// getString throws when a key is missing, so one incomplete entry ends the
					// loop, and the list keeps only the entries parsed before it.
					mode.setDeviceId(itemJson.getString("deviceId"));
					mode.setProviderCode(itemJson.getString("providerCode"));
					mode.setProviderName(itemJson.getString("providerName"));
					mode.setColumnId(itemJson.getString("columnId"));
					mode.setColumnName(itemJson.getString("columnName"));
					mode.setChannelId(itemJson.getString("channelId"));
					mode.setNindex(itemJson.getString("nindex"));
					mode.setPlayUrl(itemJson.getString("playUrl"));
					mode.setPlayTime(itemJson.getString("playTime"));
					mode.setType(itemJson.getString("type"));
					mode.setZhuanJiIconUrl(itemJson.getString("pic"));
					mode.setLastPlayTime(itemJson.getString("ptime"));
					historylist.add(mode);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return historylist;
	}
}
