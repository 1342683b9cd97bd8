/*
 * Static helpers that turn server JSON replies into result objects. Each one reads the "rt" and
 * "des" strings. The two list methods also hand the "con" field, a JSON array, to Gson to build
 * TimingPlayItem objects. Only JSONException is caught: it is printed, and the partly filled
 * result is returned instead of thrown.
 */
package com.dravovel.hfyt.timingplay;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.hfyt.mode.JsonResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TimingPlayDataUtil {

	public static JsonResult<TimingPlayItem> parsePersonalRadioData(String js) {

		JsonResult<TimingPlayItem> result = new JsonResult<TimingPlayItem>();
		ArrayList<TimingPlayItem> list = new ArrayList<TimingPlayItem>();
		HashMap<String, String> retMap = new HashMap<String, String>();

		try {
			// getString throws if a key is missing, which skips every later step, so setRetMap and
			// setList are never called on that path.
			JSONObject obj = new JSONObject(js);
			retMap.put("rt", obj.getString("rt"));
			retMap.put("des", obj.getString("des"));

			String con = obj.getString("con");

			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
			// TimingPlayItem objects rather than plain maps.
			list = gson.fromJson(con, new TypeToken<List<TimingPlayItem>>() {
			}.getType());

			result.setRetMap(retMap);
			result.setList(list);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static HashMap<String, String> parseRadioDeleteData(String js) {

		HashMap<String, String> result = new HashMap<String, String>();
		try {
			// If "des" is missing, the returned map holds only "rt"; if the text is not JSON, the
			// map is empty.
			JSONObject obj = new JSONObject(js);
			result.put("rt", obj.getString("rt"));
			result.put("des", obj.getString("des"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * This method parses exactly like parsePersonalRadioData, just for the create-timer reply.
	 */
	public static JsonResult<TimingPlayItem> parseCreateTimingPlayData(String js) {
		JsonResult<TimingPlayItem> result = new JsonResult<TimingPlayItem>();
		ArrayList<TimingPlayItem> list = new ArrayList<TimingPlayItem>();
		HashMap<String, String> retMap = new HashMap<String, String>();

		try {
			JSONObject obj = new JSONObject(js);
			retMap.put("rt", obj.getString("rt"));
			retMap.put("des", obj.getString("des"));

			String con = obj.getString("con");

			Gson gson = new Gson();
			list = gson.fromJson(con, new TypeToken<List<TimingPlayItem>>() {
			}.getType());

			result.setRetMap(retMap);
			result.setList(list);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
