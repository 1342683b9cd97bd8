/*
 * Turns server JSON strings into JsonResult objects for the tab menu screens. getJinCaiData reads
 * a status code, a banner list and a two-level list of categories and their columns;
 * getTabContentData reads banners, an album grid and columns that each hold a type list, but only
 * when the status is "1". Both methods fill the result step by step and catch JSONException. A
 * missing required key therefore stops parsing and returns whatever was already stored. The two
 * methods share no state and can be called in any order.
 */
package com.dravovel.hfyt.tabmenu;

import android.util.Log;

import com.dravovel.hfyt.mode.JingCai;
import com.dravovel.hfyt.mode.JingCaiAD;
import com.dravovel.hfyt.mode.JingCaiItem;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.TabContent;
import com.dravovel.hfyt.mode.TabContentItem;
import com.dravovel.hfyt.mode.TabGridItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabMenuParseUtil {
	
	
	/**
	 * 解释麒麟源进入的Tab菜单内容
	 */
	public static JsonResult<JingCaiItem> getJinCaiData(String js){
		// Created before the try so the catch path can still return it; if the input cannot be
		// parsed at all, the caller gets a result with nothing set.
		JsonResult<JingCaiItem> jrcato = new JsonResult<JingCaiItem>();
		Log.i("devtag", "---> JingCaiLogic : TabMenu内容返回 : " + js);
		try {
			JSONObject jiContent = new JSONObject(js);
			//AD详细数据
			ArrayList<JingCaiAD> adList = new ArrayList<JingCaiAD>();
			//类别列表数据
			ArrayList<JingCai> type = new ArrayList<JingCai>();
			//返回状态码map表
			HashMap<String, String> retmap = new HashMap<String, String>();
			// The status is copied as it is and not checked here, so banners and categories are
			// parsed whatever its value; callers must read "rt" from the map to judge success.
			retmap.put("rt", jiContent.getString("rt"));
			jrcato.setRetMap(retmap);
			
			//解释Ad数据
			JSONArray adL = jiContent.getJSONArray("bannerList");
			// bannerList and every key read with getString are required: a banner without, say,
			// linkUrl throws, leaving retMap set but no banners or categories. Only title is
			// optional and stays unset when absent.
			for (int i=0;i<adL.length();i++){
				JSONObject ad = adL.getJSONObject(i);
				JingCaiAD adi = new JingCaiAD();
				adi.setId(ad.getString("id"));
				adi.setImgUrl(ad.getString("url"));
				adi.setCulumnID(ad.getString("columnId"));
				// Banner entries carry this value under "prividerCode", while column entries below
				// use "providerCode".
				adi.setProviderCode(ad.getString("prividerCode"));
				adi.setLinkType(ad.getString("linkType"));
				adi.setLinkUrl(ad.getString("linkUrl"));
				if (ad.has("title")){
					adi.setTitle(ad.getString("title"));
				}
				adList.add(adi);
			}
			// Set only after the whole loop finishes, so a failure in any banner leaves the result
			// with no banner list rather than a partial one.
			jrcato.setJingCaiAD(adList);
			
			
			//解释麒麟Type列表数据
			//先得到类别列表
			JSONArray types = jiContent.getJSONArray("categoryList");
			// Each category gets its own item list; for example, a category with three columns
			// yields one JingCai whose list holds three JingCaiItem objects in server order.
			for (int i=0;i<types.length();i++){
				//存放每个类下面的内容
				ArrayList<JingCaiItem> typeItems = new ArrayList<JingCaiItem>();
				JSONObject t = types.getJSONObject(i);
				JingCai jc = new JingCai();
				Log.i("devtag", "---> JingCaiLogic 类别 :  " + t.getString("id") + " " + t.getString("categoryName"));
				jc.setId(t.getString("id"));
				jc.setCategoryName(t.getString("categoryName"));
				JSONArray typesItem = t.getJSONArray("columnList");
				for (int j=0;j<typesItem.length();j++){
					JSONObject jcio = typesItem.getJSONObject(j);
					JingCaiItem jci = new JingCaiItem();
					jci.setId(jcio.getString("columnId"));
					jci.setName(jcio.getString("columnName"));
					jci.setProviderCode(jcio.getString("providerCode"));
					jci.setProviderName(jcio.getString("providerName"));
					jci.setLogoUrl(jcio.getString("columnIcon"));
					typeItems.add(jci);
				}
				Log.i("devtag", "---> JingCaiLogic 类别 个数:  " + typeItems.size());
				jc.setJcArray(typeItems);
				type.add(jc);
			}
			// Reached only if every category and column parsed; a failure in the second category
			// means no categories are stored, even though the first one parsed.
			jrcato.setJingCaiType(type);
			
			return jrcato;
		} catch (JSONException e) {
			Log.e("devtag", "---> JingCaiLogic 解释出错..." + e.toString());
		}
		return jrcato;
	}
	
	
	/**
	 * 解释tab首页传递的内容
	 */
	public static JsonResult<TabGridItem> getTabContentData(String js){
		Log.i("devtag", "Tab首页数据返回：" + js);
		// The result and all lists are created before parsing, so every exit returns a non-null
		// object.
		JsonResult<TabGridItem> tabContent = new JsonResult<TabGridItem>();
		ArrayList<TabContent> contents = new ArrayList<TabContent>();
		ArrayList<TabGridItem> gItems = new ArrayList<TabGridItem>();
		ArrayList<JingCaiAD> mainAdList = new ArrayList<JingCaiAD>();
		try{
			JSONObject obj = new JSONObject(js);
			// Only the exact string "1" leads to parsing; any other status returns the empty
			// result, and unlike getJinCaiData the status is not stored in a retMap.
			if ("1".equals(obj.getString("rt"))){
				//解释头部滚动条数据
				if (obj.has("bannerList")){
					// Banners are optional here: when the key is absent, setJingCaiAD is never
					// called. No title is read for these banners.
					JSONArray jArr = obj.getJSONArray("bannerList");
					for (int p=0;p<jArr.length();p++){
						JSONObject aItem = jArr.getJSONObject(p);
						JingCaiAD adItem = new JingCaiAD();
						adItem.setId(aItem.getString("id"));
						adItem.setCulumnID(aItem.getString("columnId"));
						adItem.setImgUrl(aItem.getString("url"));
						adItem.setLinkType(aItem.getString("linkType"));
						adItem.setLinkUrl(aItem.getString("linkUrl"));
						adItem.setProviderCode(aItem.getString("prividerCode"));
						mainAdList.add(adItem);
					}
					tabContent.setJingCaiAD(mainAdList);
				}
				//解释首页第一个item列表
				JSONArray gList = obj.getJSONArray("albumList");
				// albumList and columns are required; if one is missing, parsing throws and the
				// result keeps only what was set before, for example banners but no grid.
				for (int g=0;g<gList.length();g++){
					JSONObject gItem = gList.getJSONObject(g);
					TabGridItem tgi = new TabGridItem();
					tgi.setId(gItem.getString("id"));
					tgi.setAtypeId(gItem.getString("atypeId"));
					tgi.setAlbumId(gItem.getString("albumId"));
					tgi.setAlbumName(gItem.getString("albumName"));
					tgi.setProviderId(gItem.getString("providerId"));
					tgi.setProviderName(gItem.getString("providerName"));
					tgi.setLogoUrl(gItem.getString("logo"));
					gItems.add(tgi);
				}
				tabContent.setList(gItems);
				
				//解释列表详细数据
				JSONArray columns = obj.getJSONArray("columns");
				for (int c=0;c<columns.length();c++){
					JSONObject citem = columns.getJSONObject(c);
					TabContent content = new TabContent();
					content.setColumnId(citem.getString("columnId"));
					content.setColumnName(citem.getString("columnName"));
					content.setChannelId(citem.getString("channelId"));
					ArrayList<TabContentItem> conItems = new ArrayList<TabContentItem>();
					JSONArray typeList = citem.getJSONArray("aTypeList");
					// Within each type entry, logo and logoH are optional and stay unset when
					// absent; atypeId, atypeName and columnId are required.
					for (int t=0;t<typeList.length();t++){
						JSONObject tt = typeList.getJSONObject(t);
						TabContentItem tci = new TabContentItem();
						tci.setAtypeId(tt.getString("atypeId"));
						tci.setAtypeName(tt.getString("atypeName"));
						tci.setColumnId(tt.getString("columnId"));
						if (tt.has("logo")){
							tci.setLogoUrl(tt.getString("logo"));
						}
						if (tt.has("logoH")){
							tci.setLogoH(tt.getString("logoH"));
						}
						conItems.add(tci);
					}
					content.setaTypeList(conItems);
					contents.add(content);
				}
				
				// Set only once all columns parse, so after a failure in a later column setList
				// may already be filled while the tab content stays unset.
				tabContent.setTabContent(contents);
				return tabContent;
			}
			
		}catch (JSONException e) {
			Log.e("devtag", "---> Tab 首页数据解析出错..." + e.toString());
			e.printStackTrace();
		}
		return tabContent;
	}

}
