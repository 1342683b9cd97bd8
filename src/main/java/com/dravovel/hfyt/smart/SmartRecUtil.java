/*
 * Parses JSON replies shaped as an object with "rt" and a "con" array for the smart-recommendation
 * screens. Each parser returns a fallback instead of throwing and prints any exception. Bad JSON
 * or an "rt" other than "1" yields an empty list or false. A missing item field stops the loop,
 * and the list parsers return the items read before it.
 */
package com.dravovel.hfyt.smart;

import com.dravovel.hfyt.mode.InterestLableMode;
import com.dravovel.hfyt.mode.SmartMode;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmartRecUtil {

	public static List<SmartMode> getSmartList(String js) {
		List<SmartMode> smartlist = new ArrayList<SmartMode>();
		try {
			// Any missing key on an item, such as "playUrl", throws to the outer catch and ends
			// parsing at that item.
			JSONObject cp = new JSONObject(js);
			String rt = cp.getString("rt");
			if ("1".equals(rt)) {
				JSONObject cpitem;
				SmartMode smart;
				JSONArray cplist = cp.getJSONArray("con");
				for (int i = 0; i < cplist.length(); i++) {
					cpitem = cplist.getJSONObject(i);
					smart = new SmartMode();
					smart.setId(cpitem.getString("id"));
					smart.setDeviceId(cpitem.getString("deviceId"));
					smart.setProviderCode(cpitem.getString("providerCode"));
					smart.setProviderName(cpitem.getString("providerName"));
					smart.setColumnId(cpitem.getString("columnId"));
					// The name is URL-decoded, so "a%20b" becomes "a b". A malformed escape leaves
					// the name empty instead of dropping the item.
					String clounName = "";
					try {
						clounName = URLDecoder.decode(cpitem
								.getString("columnName"));
					} catch (Exception e) {
					}
					smart.setColumnName(clounName);
					smart.setPicUrl(cpitem.getString("pic"));
					smart.setIndex(cpitem.getString("index"));
					smart.setPlayUrl(cpitem.getString("playUrl"));
					smart.setPlayTime(cpitem.getString("playTime"));
					smartlist.add(smart);

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return smartlist;
	}

	public static List<InterestLableMode> getInterestList(String js) {
		List<InterestLableMode> interestlist = new ArrayList<InterestLableMode>();
		try {
			JSONObject cp = new JSONObject(js);
			String rt = cp.getString("rt");
			if ("1".equals(rt)) {
				JSONObject cpitem;
				InterestLableMode interest;
				JSONArray cplist = cp.getJSONArray("con");
				for (int i = 0; i < cplist.length(); i++) {
					cpitem = cplist.getJSONObject(i);
					interest = new InterestLableMode();
					interest.setId(cpitem.getString("id"));
					interest.setBname(cpitem.getString("bname"));
					interest.setItime(cpitem.getString("itime"));
					interest.setTagId(cpitem.getString("tagId"));
					boolean flag = false;
					// Removes duplicates by id and keeps the first occurrence, e.g. ids 5, 7, 5
					// give 5, 7. Each new item is compared with all items already kept.
					for (int j = 0; j < interestlist.size(); j++) {
						if (interestlist.get(j).getId()
								.equals(interest.getId())) {
							flag = true;
						}
					}
					if (!flag) {
						interestlist.add(interest);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return interestlist;
	}

	/**
	 * Returns true only when the reply parses and "rt" is "1"; every other case, including bad
	 * JSON, gives false.
	 */
	public static boolean getRet(String js) {
		boolean ret = false;
		try {
			JSONObject cp = new JSONObject(js);
			String rt = cp.getString("rt");
			if ("1".equals(rt)) {
				ret = true;
			} else {
				ret = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

}
