/*
 * Converts JSON response strings into JsonResult objects. Both parsers copy the paging fields rt,
 * des, perPage, currentPage, count and totalPage into a string map and build one model for each
 * element of the "con" array. parseZhuanJiData returns null on any exception, while
 * parseTabGridData returns its JsonResult whether parsing succeeds or not.
 */
package com.dravovel.hfyt.zhuanji;

import android.util.Log;

import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.MusicItem;
import com.dravovel.hfyt.mode.TabGridItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhuanjiParseDataUtil {

    public static JsonResult<MusicItem> parseZhuanJiData(String jsonStr) {
        // A null jsonStr throws here, outside the try, so the exception reaches the caller instead
        // of producing null.
        String js = jsonStr.toString();
        try {
            JSONObject cp = new JSONObject(js);

            JsonResult<MusicItem> result = new JsonResult<MusicItem>();
            ArrayList<MusicItem> cis = new ArrayList<MusicItem>();
            HashMap<String, String> retmap = new HashMap<String, String>();

            // getString coerces numbers to strings, so a numeric perPage such as 20 is stored as
            // "20". Any missing key throws and makes the method return null.
            retmap.put("rt", cp.getString("rt"));
            retmap.put("des", cp.getString("des"));
            retmap.put("perPage", cp.getString("perPage"));
            retmap.put("currentPage", cp.getString("currentPage"));
            retmap.put("count", cp.getString("count"));
            retmap.put("totalPage", cp.getString("totalPage"));

            result.setRetMap(retmap);

            JSONArray cplist = cp.getJSONArray("con");
            // Every field except providerCode is required, so one item that lacks, say, "sonCount"
            // discards the whole page.
            for (int i = 0; i < cplist.length(); i++) {
                JSONObject cpitem = (JSONObject) cplist.getJSONObject(i);
                MusicItem cato = new MusicItem();
                cato.setId(cpitem.getString("id"));
                cato.setName(cpitem.getString("name"));
                cato.setParentId(cpitem.getString("parentId"));
                cato.setLogoUrl(cpitem.getString("logoUrl"));
                cato.setType(cpitem.getString("type"));
                cato.setSonCount(cpitem.getString("sonCount"));
                 if(cpitem.has("providerCode")){
                	 cato.setProviderCode(cpitem.getString("providerCode"));
                 }
                cis.add(cato);
            }
            result.setList(cis);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
			return null;
        }

    }
    
    /**
     * 解析Tab九宫格数据
     * **/
   public static JsonResult<TabGridItem> parseTabGridData(String jsonStr){
	   Log.i("appdev","得到Tab九宫格数据："+jsonStr);
	   JsonResult<TabGridItem> result= new JsonResult<TabGridItem>();
	   ArrayList<TabGridItem> tabList=new ArrayList<TabGridItem>();
	   HashMap<String, String> retmap = new HashMap<String, String>();
	   try {
		JSONObject cp = new JSONObject(jsonStr);
		// Only rt equal to "1" is parsed. For an rt of "0", or for a JSONException, the result is
		// returned without its map or list being set.
		if("1".equals(cp.getString("rt"))){
		 retmap.put("rt", cp.getString("rt"));
         retmap.put("des", cp.getString("des"));
         retmap.put("totalPage", cp.getString("totalPage"));
         retmap.put("count", cp.getString("count"));
         retmap.put("currentPage", cp.getString("currentPage"));
         retmap.put("perPage", cp.getString("perPage"));
         result.setRetMap(retmap);
     
          // If an item fails after this point, the map has already been stored but the list has
          // not, so the caller gets a result with paging data and no list.
          JSONArray arr= cp.getJSONArray("con");
          for (int i = 0; i < arr.length(); i++) {
        	  JSONObject item =arr.getJSONObject(i);
        	  TabGridItem gItem =new TabGridItem();
        	  gItem.setId(item.getString("id"));
        	  gItem.setAtypeId(item.getString("atypeId"));
        	  gItem.setAlbumId(item.getString("albumId"));
        	  gItem.setAlbumName(item.getString("albumName"));
        	  gItem.setProviderId(item.getString("providerId"));
        	  gItem.setProviderName(item.getString("providerName"));
        	  // The JSON key "logo" is stored as the model's logo URL, which the adapter loads.
        	  gItem.setLogoUrl(item.getString("logo"));
        	  tabList.add(gItem);
          }
          result.setList(tabList);
          return result;
		}
	} catch (JSONException e) {
		Log.i("error"," Tab九宫格数据解析错误："+e.getMessage());
		e.printStackTrace();
	}
	return result;
   }

}
