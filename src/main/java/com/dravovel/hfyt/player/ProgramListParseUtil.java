package com.dravovel.hfyt.player;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播节目单解析
 */
public class ProgramListParseUtil {

	public List<ProgramListItem> parseNewsListData(String jsStr) {
		List<ProgramListItem> programList = new ArrayList<ProgramListItem>();
		try {
			JSONObject jsObj = new JSONObject(jsStr);
			if (jsObj.has("rt") && jsObj.getString("rt").equals("1")) {
				JSONArray programArray = jsObj.getJSONArray("con");
				for (int i = 0; i < programArray.length(); i++) {
					JSONObject itemObj = programArray.getJSONObject(i);
					ProgramListItem item = new ProgramListItem();
					item.setname(itemObj.getString("name"));
					item.setstartTime(itemObj.getString("startTime"));
					item.setendTime(itemObj.getString("endTime"));
					item.setprogramDate(itemObj.optString("programDate"));
					programList.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return programList;
	}

	public static class ProgramListItem {
		private String name;
		private String startTime;
		private String endTime;
		private String programDate;
		private boolean bCurrent;
		private boolean bPlaying;

		public String getname() {
			return name;
		}

		public void setname(String name) {
			this.name = name;
		}

		public String getstartTime() {
			return startTime;
		}

		public void setstartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getendTime() {
			return endTime;
		}

		public void setendTime(String endTime) {
			this.endTime = endTime;
		}

		public String getprogramDate() {
			return programDate;
		}

		public void setprogramDate(String programDate) {
			this.programDate = programDate;
		}

		public boolean getbCurrent() {
			return bCurrent;
		}

		public void setbCurrent(boolean bCurrent) {
			this.bCurrent = bCurrent;
		}

		public boolean getbPlaying() {
			return bPlaying;
		}

		public void setbPlaying(boolean bPlaying) {
			this.bPlaying = bPlaying;
		}
	}
}
