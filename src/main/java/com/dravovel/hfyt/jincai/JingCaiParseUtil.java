/*
 * Turns the recommendation JSON string into one JsonResult. The "rt" value goes into a map, each
 * "bannerList" entry becomes a JingCaiAD, and each "categoryList" entry becomes a JingCai holding
 * the JingCaiItem objects built from its "columnList". getString and getJSONArray throw on a
 * missing key. The single catch logs the error and returns the result as filled so far, so after a
 * parse failure the later parts stay unset.
 */
package com.dravovel.hfyt.jincai;

import android.util.Log;

import com.dravovel.hfyt.mode.JingCai;
import com.dravovel.hfyt.mode.JingCaiAD;
import com.dravovel.hfyt.mode.JingCaiItem;
import com.dravovel.hfyt.mode.JsonResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JingCaiParseUtil {
	public static JsonResult<JingCaiItem> getJinCaiData(String js){
		JsonResult<JingCaiItem> jrcato = new JsonResult<JingCaiItem>();
		Log.i("luohl","---> JingCaiLogic : 精彩推荐返回 : "+js);
		try {
			JSONObject jiContent = new JSONObject(js);
			ArrayList<JingCaiAD> adList = new ArrayList<JingCaiAD>();
			ArrayList<JingCai> type = new ArrayList<JingCai>();
			
			HashMap<String, String> retmap = new HashMap<String, String>();
			// Stored before the lists, so a failure in the banner loop still leaves the return
			// code readable.
			retmap.put("rt", jiContent.getString("rt"));
			jrcato.setRetMap(retmap);
			
			JSONArray adL = jiContent.getJSONArray("bannerList");
			for(int i = 0;i<adL.length();i++){
				JSONObject ad = adL.getJSONObject(i);
				JingCaiAD adi = new JingCaiAD();
				
				adi.setId(ad.getString("id"));
				adi.setImgUrl(ad.getString("url"));
				adi.setCulumnID(ad.getString("columnId"));
				adi.setProviderCode(ad.getString("prividerCode"));
				adi.setLinkType(ad.getString("linkType"));
				adi.setLinkUrl(ad.getString("linkUrl"));
				// title is the only optional banner field; every other key must be present, or the
				// whole parse stops at this entry.
				if(ad.has("title")){
					adi.setTitle(ad.getString("title"));
				}
				adList.add(adi);
			}
			// Attached only after the loop ends, so one bad banner means no banner list and no
			// category list at all.
			jrcato.setJingCaiAD(adList);
			
			JSONArray types = jiContent.getJSONArray("categoryList");
			for(int i = 0;i<types.length();i++){
				// A fresh list per category, so items from one category never end up in another.
				ArrayList<JingCaiItem> typeItems = new ArrayList<JingCaiItem>();
				JSONObject t = types.getJSONObject(i);
				
				JingCai jc = new JingCai();
				Log.i("luohl","---> JingCaiLogic 类别 :  "+t.getString("id")+" "+t.getString("categoryName"));
				jc.setId(t.getString("id"));
				jc.setCategoryName(t.getString("categoryName"));
				
				JSONArray typesItem = t.getJSONArray("columnList");
				for(int j = 0;j<typesItem.length();j++){
					JSONObject jcio = typesItem.getJSONObject(j);
					JingCaiItem jci = new JingCaiItem();
					
					jci.setId(jcio.getString("columnId"));
					jci.setName(jcio.getString("columnName"));
					jci.setProviderCode(jcio.getString("providerCode"));
					jci.setProviderName(jcio.getString("providerName"));
					jci.setLogoUrl(jcio.getString("columnIcon"));
					typeItems.add(jci);
				}
				Log.i("luohl","---> JingCaiLogic 类别 个数:  "+typeItems.size());
				jc.setJcArray(typeItems);
				type.add(jc);
			}
			// Set only after every category parsed; any failure inside the loop leaves the
			// category list unset.
			jrcato.setJingCaiType(type);
		} catch (JSONException e) {
			Log.e("luohl","---> JingCaiLogic 解释出错..."+e.toString());
		}
		return jrcato;
	}

}
