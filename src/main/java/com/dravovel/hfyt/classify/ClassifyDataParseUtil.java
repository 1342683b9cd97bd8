/*
 * Turns the classify JSON response into a JsonResult holding two lists of ClassifyItem and a
 * status map. Entries of "con" are split by index into two lists: even positions go to one list,
 * odd positions to the other.
 */
package com.dravovel.hfyt.classify;

import com.dravovel.hfyt.mode.ClassifyItem;
import com.dravovel.hfyt.mode.JsonResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyDataParseUtil {

    /* 解析数据源 */
    public static JsonResult<ClassifyItem> getClassifyData(String jsStr) {
        JsonResult<ClassifyItem> jr = new JsonResult<ClassifyItem>();

        ArrayList<ClassifyItem> lt = new ArrayList<ClassifyItem>();
        ArrayList<ClassifyItem> lt1 = new ArrayList<ClassifyItem>();
        // Keeps "rt" and "des"; it is attached to the result only when rt is "1".
        HashMap<String,String> retmap = new HashMap<String,String>();

        try {
            JSONObject jo = new JSONObject(jsStr);
            retmap.put("rt",jo.getString("rt"));
            retmap.put("des",jo.getString("des"));
            // Only rt "1" is treated as success. For any other value, the result is returned
            // without lists or map.
            if ("1".equals(jo.getString("rt"))){
                JSONArray array = jo.getJSONArray("con");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    ClassifyItem ci = new ClassifyItem();
                    // getString throws when "id" or "name" is missing. The whole parse then ends
                    // in the catch, and no list is set on jr.
                    ci.setChannelId(item.getString("id"));
                    ci.setTitle(item.getString("name"));
                    // Logo fields are optional; any that are absent leave the item's setter
                    // uncalled.
                    if (item.has("androidLogoMin")){
                        ci.setImgMinUrl(item.getString("androidLogoMin"));
                    }
                    if (item.has("androidLogoMinH")){
                        ci.setImgMinH(item.getString("androidLogoMinH"));
                    }
                    if (item.has("androidLogo")){
                        ci.setImgUrl(item.getString("androidLogo"));
                    }
                    if (item.has("androidLogoH")){
                        ci.setImgH(item.getString("androidLogoH"));
                    }
                    if (item.has("androidLogoMax")){
                        ci.setImgMaxUrl(item.getString("androidLogoMax"));
                    }
                    if (item.has("androidLogoMaxH")){
                        ci.setImgMaxH(item.getString("androidLogoMaxH"));
                    }
                    // Example with five entries: indices 0, 2 and 4 go to lt1, and indices 1 and 3
                    // go to lt.
                    if (i % 2 == 0){
                        lt1.add(ci);
                    }else {
                        lt.add(ci);
                    }
                }
                // The lists are set only after the loop, so a failure part-way through leaves jr
                // without lists.
                jr.setList(lt);
                jr.setList1(lt1);
                jr.setRetMap(retmap);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jr;
    }
}
