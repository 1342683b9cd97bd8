/*
 * Parses the server's JSON replies for the home screen into JsonResult objects: banners, category
 * entries, the update record, tab menus, setting items and subscription status, plus a dotted
 * version-number comparison. Each parser builds its result from a single JSON string and shares no
 * state with the others. Most parsers catch parse errors and print them, so callers get a
 * JsonResult whose lists may never have been set instead of an exception. Lists are stored into
 * the result only after all their entries parse, so one bad entry leaves that list unset.
 */
package com.dravovel.hfyt.main;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.hfyt.main1.SettingItem;
import com.dravovel.hfyt.mode.CatogeryItem;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.MainAD;
import com.dravovel.hfyt.mode.TabMenuItem;
import com.dravovel.hfyt.mode.UpdateItem;
import com.dravovel.hfyt.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据解析
 * 
 *
 */
public class CatogeryDataParseUtil {
	/**
	 * Reads the "bannerList" array into MainAD objects, the "con" array into numbered category
	 * items, and an optional "sparkling" object into a second list. Any missing required key or
	 * non-numeric size field throws, and the catch below returns the result with none of its three
	 * lists set.
	 */
	public static JsonResult<CatogeryItem> getCatogeryData(String js) {
		Log.i("devtag", "---> 首页返回数据：" + js);
		JsonResult<CatogeryItem> jrcato = new JsonResult<CatogeryItem>();
		
		try {

			JSONObject cp = new JSONObject(js);

			ArrayList<CatogeryItem> cis = new ArrayList<CatogeryItem>();
			ArrayList<CatogeryItem> cis1 = new ArrayList<CatogeryItem>();
			ArrayList<MainAD> madList = new ArrayList<MainAD>();

			// Each banner must carry columnId, id, url, prividerCode, linkType, linkUrl and all
			// six androidMin/Medi/Max width and height fields, or getString throws and the whole
			// parse stops.
			JSONArray adList = cp.getJSONArray("bannerList");
			for (int i = 0; i < adList.length(); i++) {
				JSONObject aditem = adList.getJSONObject(i);

				MainAD ad = new MainAD();
				ad.setColumnId(aditem.getString("columnId"));
				ad.setId(aditem.getString("id"));
				ad.setImgUrl(aditem.getString("url"));
				ad.setPrividerCode(aditem.getString("prividerCode"));
				ad.setLinkType(aditem.getString("linkType"));
				ad.setLinkUrl(aditem.getString("linkUrl"));
				if (aditem.has("title")) {
					ad.setTitle(aditem.getString("title"));
				}
				if (aditem.has("androidMin")) {
					ad.setAndroidMin(aditem.getString("androidMin"));
				} else {
					// A banner without its own small image uses the generic "url" image, and the
					// medium and large images below fall back the same way, so ImageAdapter always
					// has some address for every size.
					ad.setAndroidMin(aditem.getString("url"));
				}

				// The sizes arrive as JSON strings and are parsed with Integer.valueOf, so a value
				// like "abc" raises NumberFormatException, which the outer catch also handles.
				ad.setAndroidMinW(Integer.valueOf(aditem
						.getString("androidMinW")));
				ad.setAndroidMinH(Integer.valueOf(aditem
						.getString("androidMinH")));

				if (aditem.has("androidMedi")) {
					ad.setAndroidMedi(aditem.getString("androidMedi"));
				} else {
					ad.setAndroidMedi(aditem.getString("url"));
				}

				ad.setAndroidMediW(Integer.valueOf(aditem
						.getString("androidMediW")));
				ad.setAndroidMediH(Integer.valueOf(aditem
						.getString("androidMediH")));

				if (aditem.has("androidMax")) {
					ad.setAndroidMax(aditem.getString("androidMax"));
				} else {
					ad.setAndroidMax(aditem.getString("url"));
				}
				ad.setAndroidMaxW(Integer.valueOf(aditem
						.getString("androidMaxW")));
				ad.setAndroidMaxH(Integer.valueOf(aditem
						.getString("androidMaxH")));

				madList.add(ad);
			}

			JSONArray cplist = cp.getJSONArray("con");

			for (int i = 0; i < cplist.length(); i++) {
				JSONObject cpitem = cplist.getJSONObject(i);

				CatogeryItem cato = new CatogeryItem();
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

				cato.setLogoH(Integer.valueOf(cpitem.getString("iosLogoH")));
				cato.setAndroidLogoMinH(Integer.valueOf(cpitem
						.getString("androidLogoMinH")));
				cato.setAndroidLogoH(Integer.valueOf(cpitem
						.getString("androidLogoH")));
				cato.setAndroidLogoMaxH(Integer.valueOf(cpitem
						.getString("androidLogoMaxH")));

				cato.setNineSpaceFlag(cpitem.getString("nineSpaceFlag"));
				// An empty nineSpaceIosLogoH string gives 0 instead of failing in Integer.valueOf.
				cato.setNineSpaceIosLogoH((StringUtils.isNotEmpty(cpitem
						.getString("nineSpaceIosLogoH")) ? Integer.valueOf(cpitem
						.getString("nineSpaceIosLogoH")) : 0));
				cato.setNineSpaceSndroidLogoMinH((StringUtils.isNotEmpty(cpitem
						.getString("nineSpaceIosLogoH")) ? Integer
						.valueOf(cpitem.getString("nineSpaceAndroidLogoMinH"))
						: 0));
				cato.setNineSpaceAndroidLogoH((StringUtils.isNotEmpty(cpitem
						.getString("nineSpaceIosLogoH")) ? Integer
						.valueOf(cpitem.getString("nineSpaceAndroidLogoH")) : 0));
				cato.setNineSpaceAndroidLogoMaxH((StringUtils.isNotEmpty(cpitem
						.getString("nineSpaceIosLogoH")) ? Integer
						.valueOf(cpitem.getString("nineSpaceAndroidLogoMaxH"))
						: 0));
				cato.setNineSpaceSndroidLogoMin(cpitem
						.getString("nineSpaceAndroidLogoMin"));
				cato.setNineSpaceSndroidLogo(cpitem
						.getString("nineSpaceAndroidLogo"));
				cato.setNineSpaceSndroidLogoMax(cpitem
						.getString("nineSpaceAndroidLogoMax"));
				cato.setNineSpaceIosLogo(cpitem.getString("nineSpaceIosLogo"));

				// Serial numbers are 1-based in server order, so the third entry of "con" gets 3;
				// the featured entry below uses 0.
				cato.setSerialNum(i + 1);
				cis.add(cato);
			}

			
			// The featured entry is optional and is read with fewer fields than a "con" entry (no
			// nine-space values). It is forced to isFixed "1" and kept in list1, apart from the
			// numbered list.
			if (cp.has("sparkling")) {
				JSONObject cpitem = cp.getJSONObject("sparkling");

				CatogeryItem cato = new CatogeryItem();
				cato.setProviderId(cpitem.getString("id"));
				cato.setProviderName(cpitem.getString("name"));
				cato.setProviderCode(cpitem.getString("code"));
				cato.setProviderType(cpitem.getString("type"));
				cato.setProviderLogoUrl(cpitem.getString("logoUrl"));

				cato.setProviderColumnId(cpitem.getString("columnId"));
				cato.setIsRecommend(cpitem.getString("isRecommend"));

				cato.setColumnType(cpitem.getString("columnType"));
				cato.setIsFixed("1");
				cato.setRemark(cpitem.getString("remark"));
				cato.setAndroidLogoMinUrl(cpitem.getString("androidLogoMin"));
				cato.setAndroidLogoUrl(cpitem.getString("androidLogo"));
				cato.setAndroidLogoMaxUrl(cpitem.getString("androidLogoMax"));

				cato.setLogoH(Integer.valueOf(cpitem.getString("iosLogoH")));
				cato.setAndroidLogoMinH(Integer.valueOf(cpitem
						.getString("androidLogoMinH")));
				cato.setAndroidLogoH(Integer.valueOf(cpitem
						.getString("androidLogoH")));
				cato.setAndroidLogoMaxH(Integer.valueOf(cpitem
						.getString("androidLogoMaxH")));

				cato.setSerialNum(0);
				cis1.add(cato);
			}

			// The lists are stored only here, after every entry has parsed.
			jrcato.setList(cis);
			jrcato.setList1(cis1);
			jrcato.setMainAdList(madList);
			Log.i("devtag", "--->CatogeryLogic : 属性条数："
					+ jrcato.getRetMap().size() + "  提应商个数："
					+ jrcato.getList().size());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jrcato;
	}

	/**
	 * Copies "rt" and "des" into the result map, then wraps the "obj" object as the only
	 * UpdateItem in the list. A missing rt, des or obj aborts the parse and leaves the list unset,
	 * while absent fields inside obj are just left unset on the item.
	 */
	public static JsonResult<UpdateItem> getUpdateVersionData(String jsv) {
		Log.i("devtag", "--->版本信息：" + jsv);
		JsonResult<UpdateItem> result = new JsonResult<UpdateItem>();
		try {
			JSONObject object = new JSONObject(jsv);
			ArrayList<UpdateItem> upList = new ArrayList<UpdateItem>();
			HashMap<String, String> valueMap = new HashMap<String, String>();

			valueMap.put("rt", object.getString("rt"));
			valueMap.put("des", object.getString("des"));
			result.setRetMap(valueMap);

			JSONObject item = object.getJSONObject("obj");
			UpdateItem uItem = new UpdateItem();

			if (item.has("id")) {
				uItem.setId(item.getString("id"));
			}
			if (item.has("versionNo")) {
				uItem.setVersionNo(item.getString("versionNo"));
			}
			if (item.has("updateDesc")) {
				uItem.setUpdateDesc(item.getString("updateDesc"));
			}
			if (item.has("size")) {
				uItem.setSize(item.getString("size"));
			}
			if (item.has("downUrl")) {
				uItem.setDownUrl(item.getString("downUrl"));
			}
			if (item.has("platform")) {
				uItem.setPlatform(item.getString("platform"));
			}
			upList.add(uItem);
			result.setList(upList);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 检查版本是否需要更新
	 * 
	 * @param oldVersionNo
	 *            旧版本
	 * @param newVersionNo
	 *            新版本
	 */
	public static boolean isUpdate(String oldVersionNo, String newVersionNo) {
		// Splits both versions on dots and compares them part by part as integers, padding the
		// shorter one with zeros. For example, "1.2" against "1.10" compares 2 with 10 and returns
		// true, and "1.0" against "1.0.0" is equal and returns false. A non-numeric part throws
		// NumberFormatException to the caller, and a null argument throws as well.
		String[] oldStr = oldVersionNo.trim().split("\\.");
		String[] newStr = newVersionNo.trim().split("\\.");
		String oldStr1 = "";
		for (int i = 0; i < oldStr.length; i++) {
			oldStr1 += oldStr[i];
		}

		// If either version has nothing but dots or is blank once joined, no comparison is made
		// and the answer is false.
		if (!StringUtils.isEmpty(oldStr1)) {
			String newStr1 = "";
			for (int i = 0; i < newStr.length; i++) {
				newStr1 += newStr[i];
			}
			if (!StringUtils.isEmpty(newStr1)) {
				for (int i = 0; i < Math.max(oldStr.length, newStr.length); i++) {
					int os = (i < oldStr.length && oldStr[i].trim().length() > 0) ? Integer.parseInt(oldStr[i].trim()) : 0;
					int ns = (i < newStr.length && newStr[i].trim().length() > 0) ? Integer.parseInt(newStr[i].trim()) : 0;
					if (ns != os) {
						return ns > os;
					}
				}
				return false;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	 /**
	  * Builds the tab list only when "rt" is the string "1". Otherwise, or on a JSONException, the
	  * result comes back with no list set.
	  */
	 public static JsonResult<TabMenuItem> getTabMenuResult(String js) {
			Log.i("devtag", "Tab 菜单返回：" + js);
			JsonResult<TabMenuItem> jr = new JsonResult<TabMenuItem>();
			ArrayList<TabMenuItem> items = new ArrayList<TabMenuItem>();
			try {
				JSONObject cp = new JSONObject(js);

				if ("1".equals(cp.getString("rt"))) {
					JSONArray jArr = cp.getJSONArray("con");
					for (int i = 0; i < jArr.length(); i++) {
						JSONObject obj = jArr.getJSONObject(i);

						TabMenuItem menuItem = new TabMenuItem();
						menuItem.setId(obj.getString("id"));
						menuItem.setTitle(obj.getString("name"));

						items.add(menuItem);
					}
					jr.setList(items);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jr;
		}

	 /**
	  * "rt" defaults to 0 when it is absent, so a reply without it yields an empty result. The
	  * "con" and "userColumns" values are JSON text that Gson decodes into lists.
	  */
	 public static JsonResult<SettingItem> getMainSettingData(String js) {
			JsonResult<SettingItem> result = new JsonResult<SettingItem>();
			ArrayList<SettingItem> items = new ArrayList<SettingItem>();
			try {
				JSONObject jsStr = new JSONObject(js);
				int ret = 0;
				if (jsStr.has("rt")) {
					ret = jsStr.getInt("rt");
				}
				if (1 == ret) {
					String con = jsStr.getString("con");
					items = new Gson().fromJson(con,
							new TypeToken<ArrayList<SettingItem>>() {
							}.getType());
					if (items != null) {
						result.setList(items);
					}

					// A missing "userColumns" throws here after the setting list was already
					// stored, so the result keeps its items but has no selected-column list.
					String userColumns = jsStr.getString("userColumns");
					if (userColumns != null) {
						ArrayList<Integer> selectList = new Gson().fromJson(
								userColumns,
								new TypeToken<ArrayList<Integer>>() {
								}.getType());

						if (selectList != null) {
							result.setIntList(selectList);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	 
	 /**
	  * Returns true only when "rt" is present and equals the integer 1. Bad JSON or a non-numeric
	  * rt is caught and reported as false.
	  */
	 public static boolean addUserSubscribe(String js) {
			boolean result = false;
			try {
				JSONObject jsStr = new JSONObject(js);
				int ret = 0;
				if (jsStr.has("rt")) {
					ret = jsStr.getInt("rt");
				}
				if (1 == ret) {
					result = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}
}
