/*
 * Turns a server list response into SingleSong objects. Only a response whose rt is "1" is read,
 * and each element of its con array becomes one song with its fields plus, when present, the first
 * advertInfo entry. A JSONException is swallowed, and the songs read before it are returned.
 */
package com.dravovel.hfyt.choiceness;

import com.dravovel.hfyt.mode.SingleSong;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordListDataParseUtil {
	public ArrayList<SingleSong> parseNewsListData(String jsStr) {
		ArrayList<SingleSong> recordlist = new ArrayList<SingleSong>();
		try {
			JSONObject jsObj = new JSONObject(jsStr);
			// rt is compared as a string, and getString also converts a numeric 1 to "1".
			if (jsObj.has("rt") && jsObj.getString("rt").equals("1")) {
				JSONArray eventArray = jsObj.getJSONArray("con");
				for (int i = 0; i < eventArray.length(); i++) {
					JSONObject typeItemArray = eventArray.getJSONObject(i);
					SingleSong song = new SingleSong();
					// Every key read with getString is required. A missing key throws, leaving
					// this item and the rest of the array unread.
					song.setRecordId(typeItemArray.getString("recordId"));
					song.setRecordName(typeItemArray.getString("recordName"));
					song.setCoverUrl(typeItemArray.getString("coverUrl"));
					song.setRecordContent(typeItemArray.getString("recordContent"));
					song.setListenTimes(typeItemArray.getString("listenTimes"));
					song.setCollectTimes(typeItemArray.getString("collectTimes"));
					song.setLikeTimes(typeItemArray.getString("likeTimes"));
					song.setReplyTimes(typeItemArray.getString("replyTimes"));
					song.setRadioUrl(typeItemArray.getString("radioUrl"));
					// The recordType key is stored as the song's music type.
					song.setMusicType(typeItemArray.getString("recordType"));
					song.setIfcollect(typeItemArray.getString("ifcollect"));
					song.setIfpriase(typeItemArray.getString("ifpriase"));
					song.setAnchorId(typeItemArray.getString("anchorId"));
					// sort_num is the only optional song field.
					if(typeItemArray.has("sort_num")){
						song.setSort_num(typeItemArray.getString("sort_num"));
					}

					//解析广告数据
					JSONArray advArray = typeItemArray.getJSONArray("advertInfo");
					// advertInfo itself is required. Only its first entry is used, and an empty
					// array leaves the advert fields unset.
					if(advArray.length() >0){
						JSONObject advitem = advArray.getJSONObject(0);
						song.setAdvertId(advitem.getString("advertId"));
						song.setAdvertSttm(advitem.getString("advertSttm"));
						song.setEndSttm(advitem.getString("endSttm"));
					}
					recordlist.add(song);
				}
			}
		} catch (JSONException e) {
		}
		return recordlist;
	}
	
}
