/*
 * Turns the provider list response into CatogeryItem objects, one per element of the "con" array.
 * String fields are copied as given, and the four logo height fields are parsed as integers. Items
 * get serial numbers from 1 in array order. Any exception is caught and printed, and the result is
 * returned without a list.
 */
package com.dravovel.hfyt.dingyue;

import android.content.Context;

import com.dravovel.hfyt.mode.CatogeryItem;
import com.dravovel.hfyt.mode.JsonResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DingyueParseDataUtil {
	/**
	 * Parses the provider list from the "con" array of the response.
	 * @param context
	 * @param js response text
	 * @param devid
	 * @return the parsed providers; without a list if parsing failed
	 */
	public static JsonResult<CatogeryItem> getCatogeryList(Context context,String js,String devid) {
		JsonResult<CatogeryItem> jrcato = new JsonResult<CatogeryItem>();
		try {
			JSONObject cp = new JSONObject(js);// 这个类用来将字符解析类转成json模式
			CatogeryItem cato = null;
			ArrayList<CatogeryItem> cis = new ArrayList<CatogeryItem>();
			// Throws if "con" is absent or not an array, which jumps to the catch.
			JSONArray cplist = cp.getJSONArray("con");
			JSONObject cpitem;
			for (int i = 0; i < cplist.length(); i++) {
				cpitem = cplist.getJSONObject(i);
				cato = new CatogeryItem();
				cato.setProviderId(cpitem.getString("id"));
				cato.setProviderName(cpitem.getString("name"));
				cato.setProviderCode(cpitem.getString("code"));
				cato.setProviderType(cpitem.getString("type"));
				cato.setProviderLogoUrl(cpitem.getString("logoUrl"));
				cato.setProviderColumnId(cpitem.getString("columnId"));
				cato.setIsRecommend(cpitem.getString("isRecommend"));
				cato.setColumnType(cpitem.getString("columnType"));
				cato.setIsFixed(cpitem.getString("isFixed"));
				cato.setRemark(cpitem.getString("remark"));
				cato.setAndroidLogoMinUrl(cpitem.getString("androidLogoMin"));
				cato.setAndroidLogoUrl(cpitem.getString("androidLogo"));
				cato.setAndroidLogoMaxUrl(cpitem.getString("androidLogoMax"));
				// Heights arrive as strings; "48" becomes 48, while a non-numeric value throws and
				// aborts the whole parse.
				cato.setLogoH((Integer.valueOf(cpitem.getString("iosLogoH"))));
				cato.setAndroidLogoMinH(((Integer.valueOf(cpitem.getString("androidLogoMinH")))));
				cato.setAndroidLogoH((Integer.valueOf(cpitem.getString("androidLogoH"))));
				cato.setAndroidLogoMaxH((Integer.valueOf(cpitem.getString("androidLogoMaxH"))));
				// Serial numbers are 1-based, so the third element gets 3.
				cato.setSerialNum(i + 1);
				cis.add(cato);
			}
			// The list is set only after every element has parsed, so one bad element discards all
			// earlier ones as well.
			jrcato.setList(cis);
			return jrcato;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jrcato;
	}
}
